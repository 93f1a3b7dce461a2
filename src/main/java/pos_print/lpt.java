/*
 * Reads the text file at path, encodes it in the configured code page, writes the bytes to the
 * configured port opened as a file, and ends with a form feed. Errors are only printed.
 */
package pos_print;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class lpt {

	public void ispisLpt(String[] argv, String path){
		
		
		
		
		String port = PostavkeIspis.getPortOdaberi();

		try (FileOutputStream os = new FileOutputStream(port);
		PrintStream ps = new PrintStream(os)) {
		 

		CitanjeIzTxt rac = new CitanjeIzTxt();
		String a = rac.readTextFile(path);
		os.write(a.getBytes(Charset.forName(PostavkeIspis.getKodnastranica())));
		ps.print("\f"); //Send form-feed
		ps.close();
		} catch (Exception e) {e.printStackTrace();}
	}
}
