/*
 * Builds the header for receipt "6", prints the file 6.txt from the POS receipt folder through
 * IspisPos, then opens the selected POS printer through ESC/POS to feed paper and make a full cut.
 */
package pos_print;

import draraDor.PutanjeDirektorija;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.print.PrintService;

import printnatermalpos.PrinterTermalni;

public class proba {

	public static void main(String[] args) {

		new NapraviPosRacun();
		try {
			new PutanjeDirektorija();
			String filepath1 = PutanjeDirektorija.getRacunFolderPos() + "6.txt";
			// The header is built first so that 6.txt exists before it is printed.
			NapraviPosRacun.ZaglavljePosNapravi("6");
			new PrinterTermalni();
			IspisPos posispis = new IspisPos();
			posispis.ispisNaPosTermal(filepath1);

			PrintService printService = PrinterOutputStream
					.getPrintServiceByName(PostavkeIspis.getPosIzabraniPrinter());
			PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
			new ByteArrayOutputStream();
			EscPos escpos = new EscPos(printerOutputStream);

			// Feeds ten lines of paper before the full cut.
			escpos.feed(10);
			escpos.cut(EscPos.CutMode.FULL);

			escpos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
