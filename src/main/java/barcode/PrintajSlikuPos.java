/*
 * Prints the configured image once, pauses for a time derived from the blank-row setting, calls
 * odrezipapir and exits; a print or I/O error shows a dialog instead of exiting.
 */
package barcode;

import java.io.IOException;

import javax.print.PrintException;
import javax.swing.JOptionPane;

public class PrintajSlikuPos {
	
	public static void main(String[] args) {
	
		EscIspisSlikePOs pedro = new EscIspisSlikePOs();
		try {
			new EscIspisSlikePOs();
		}
		catch(Exception e1) {
			JOptionPane.showMessageDialog(null,
					"greska prilikom pozivanja funkcije za ispis");
		}
		
		try {
			pedro.printImage();
			// Appending "00" turns the text "3" into 300 ms; non-numeric text throws
			// NumberFormatException, which the catch below does not cover.
			int a =Integer.valueOf(BarcodePrinterPostavke.getBrojPraznihRedova()+"00");
			try {
				Thread.sleep(a);
			}
			catch(InterruptedException f) {
				JOptionPane.showMessageDialog(null,
						"greska prilikom pauziranja programa");
				f.printStackTrace();
			}
			
			pedro.odrezipapir();
		
				
			System.exit(0);
		} catch (PrintException | IOException e2) {
			JOptionPane.showMessageDialog(null,
					"desila se greska prilikom pokretanja ispisa qrcoda");
			e2.printStackTrace();
		}
	
	
}
}
