/*
 * Prints two ESC/POS lines to a printer found by its exact service name. One Style object is
 * changed between the lines, so the second line keeps every setting that is not reset.
 */
package pos_print;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.github.anastaciocintra.output.PrinterOutputStream;

import java.io.IOException;

import javax.print.PrintService;

public class StyledTextExample {
    public static void main(String[] args) {
        try {
            PrintService printService = PrinterOutputStream.getPrintServiceByName("BIXOLON SRP-350III");
            PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
            EscPos escpos = new EscPos(printerOutputStream);
            
            // Bold, one-dot underline, font B and centred apply to the first line.
            Style style = new Style()
                    .setBold(true)
                    .setUnderline(Style.Underline.OneDotThick)
                    .setFontName(Style.FontName.Font_B)
                    .setJustification(EscPosConst.Justification.Center);
            
            escpos.writeLF(style, "Hello, World!");
            
            // Change the style for the next line
            style.setBold(false).setFontSize(Style.FontSize._1, Style.FontSize._1)
                    .setJustification(EscPosConst.Justification.Center);
            
            // Only bold, size and justification were changed, so this line still prints underlined
            // in font B.
            escpos.writeLF(style, "More styled text here");
            
            escpos.close();
        } catch (IOException e) {
            // Failures in the printer output are printed here.
            e.printStackTrace();
        }
    }
}
