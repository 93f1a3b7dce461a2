package ispisi;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

//**************************************************************************************************
//***  Klasa koja služi za jednostavno zapisivanje vrijednosti u tekstualnu datoteku             ***
//***  Klasa ima mogućnost ubacivanja path file u konstruktor i označavanja apend                 ***
//***  Primjer:                                                                                   ***
//***               PisiUTxtFile OpenFile=new PisiUTxtFile("Apath.txt",false);                    ***
//***               OpenFile.WritetoFile("vrijednost za upis u file")                             ***
//***                                                                                             ***
//**************************************************************************************************
public class PisiUTxtFile {
    /**
     * Set only by the constructors and never changed afterwards.
     */
    private String path;
    /**
     * Defaults to true, so the one-argument constructor appends to an existing file instead of
     * replacing it.
     */
    private boolean apend_to_file = true;

    public PisiUTxtFile( String file_path ){
        path = file_path;
    }

    public PisiUTxtFile( String file_path, boolean apend_value ){
        path = file_path;
        apend_to_file = apend_value;
    }

    /**
     * Opens, writes one line and closes the file on every call. With append false, each call
     * empties the file first, so only the last line written stays in it.
     */
    public void WritetoFile( String textLine ) throws IOException {
        FileWriter fr = new FileWriter( path, StandardCharsets.UTF_8, apend_to_file );
        PrintWriter print_line = new PrintWriter( fr );
        // PrintWriter does not throw on write errors, so the declared IOException can only come
        // from opening the FileWriter.
        print_line.printf( "%s%n", textLine );
        print_line.close();
    }
}
