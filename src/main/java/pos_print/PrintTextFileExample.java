/*
 * Reads proba.txt from the system temp directory line by line and prints each line to a printer
 * found by its exact service name, through ESC/POS, in bold, underlined, font B and centred. The
 * nested finally blocks close the reader first and the EscPos writer second, even when reading
 * fails.
 */
package pos_print;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.github.anastaciocintra.output.PrinterOutputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.print.PrintService;

public class PrintTextFileExample {
    public static void main(String[] args) {
        try {
            PrintService printService = PrinterOutputStream.getPrintServiceByName("BIXOLON SRP-350III");
            PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
            EscPos escpos = new EscPos(printerOutputStream);
            try {
            
            File file = new File(System.getProperty("java.io.tmpdir"), "proba.txt");
            
            BufferedReader br = new BufferedReader(new FileReader(file));
            try {
            String line;
            
            while ((line = br.readLine()) != null) {
				// The same style is rebuilt on every line, so each line is sent with identical
				// formatting.
				Style style = new Style()
                        .setBold(true)
                        .setUnderline(Style.Underline.OneDotThick)
                        .setFontName(Style.FontName.Font_B)
                        .setJustification(EscPosConst.Justification.Center);
                
                line.length();
                line = line.substring(0);
                
                escpos.writeLF(style, line);
            }
            
            } finally {
                br.close();
            }
            } finally {
                escpos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
