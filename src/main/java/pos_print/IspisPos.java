/*
 * Prints a receipt text file on the POS printer. In direct mode the file goes to a port through
 * IzborIspisaPort. Otherwise an initialisation byte sequence is built with EscPos and sent to the
 * printer found by PosPrinterHelper, waiting for confirmation. The file is then read line by line
 * and sent as text, and fiscal QR marker lines are printed as QR images in their place.
 */
package pos_print;

import com.github.anastaciocintra.escpos.EscPos;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;

import alvitia.JezikPrintPos;

public class IspisPos{
		/** MOD PRINTANJA "Direkni print": the receipt goes to the port, the CUPS POS printer is not used. */
		public static boolean direktniPrint() {
			return JezikPrintPos.getDirektniPrint().equals(PostavkeIspis.getModPrintanja());
		}

		public void ispisNaPosTermal(String Putanja) {
			

			File racunTxt = new File(Putanja);
			// A missing file fails before anything is sent, in either mode.
			if (!racunTxt.isFile()) {
				throw new IllegalStateException("POS txt za ispis nije pronadjen: " + racunTxt.getAbsolutePath());
			}
			// MOD PRINTANJA "Direkni print" salje tekst na odabrani port (COM, LPT1), kao TEST POS
			if (direktniPrint()) {
				new IzborIspisaPort().ispisi(Putanja);
				return;
			}

			PrintService printService = PosPrinterHelper.pronadjiPosPrinter();

			DocPrintJob dpj = printService.createPrintJob();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			
			outputStream.write(0x1B); // ESC
			outputStream.write(0x0F); // SI

			// The initialisation and the CP852 code table are only written into the in-memory
			// buffer here; nothing reaches the printer until the print job below.
			EscPos escpos = new EscPos(outputStream);

			
			
			try {
				escpos.initializePrinter();
				escpos.setCharacterCodeTable(EscPos.CharacterCodeTable.CP852_Latin2);
				escpos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			
			
			try {
				outputStream.close();
			} catch (IOException e1) {
				
				e1.printStackTrace();
			}

			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray()); 
			DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE; 

			Doc doc = new SimpleDoc(inputStream, flavor, null); 
			try {
				// Blocks until the job finishes or times out; any failure is rethrown as
				// IllegalStateException, so the receipt text is not printed after a failed
				// initialisation.
				PosPrintJobHelper.printAndWait(dpj, doc, "inicijalizacija POS printera " + printService.getName());
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new IllegalStateException(
						"Ne mogu poslati inicijalizaciju na POS printer: " + printService.getName(), e1);
			}
			

			
			PrintPosVarijablestari printPosVarijable=new PrintPosVarijablestari();

			InputStreamReader file = null;

			
			try {
				 file = new InputStreamReader(new FileInputStream(Putanja), StandardCharsets.UTF_8);

				 String printer=PostavkeIspis.getPosIzabraniPrinter();
				 BufferedReader reader = new BufferedReader(file);
					String line = "";
					StringBuilder tekstZaIspis = new StringBuilder();
					
					while ((line = reader.readLine()) != null) {
					
						// Text collected so far is flushed before the QR is printed, so the code
						// appears in the same position as its marker in the file.
						if (FiskalniQrKod.isMarker(line)) {
							if (tekstZaIspis.length() > 0) {
								printPosVarijable.printString(printer, tekstZaIspis.toString());
								tekstZaIspis.setLength(0);
							}
				 			FiskalniQrKod.ispisiNaPosPrinter(printer, FiskalniQrKod.urlIzMarkera(line));
						} else {
							tekstZaIspis.append(line).append('\n');
						}
					}
					// Sends whatever text followed the last marker, or the whole file when it has
					// no marker.
					if (tekstZaIspis.length() > 0) {
						printPosVarijable.printString(printer, tekstZaIspis.toString());
					}
					reader.close();
			} 
					
					catch (Exception e) {
						e.printStackTrace();
						throw new IllegalStateException(
								"Ne mogu ispisati POS racun na printer: " + PostavkeIspis.getPosIzabraniPrinter(),
								e);
						}
					finally {
						if (file != null) {
							try {
								file.close();
							} catch (IOException e) {
							}
						}
					}
			
	}
	
	
}
