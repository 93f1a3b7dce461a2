/*
 * Prints a text file line by line to the POS printer named in the settings, using ESC/POS. It
 * opens the file, finds the print service by name, and sends one buffered block of reset and,
 * optionally, condensed-mode bytes. It then writes each line with a line feed, feeds ten lines and
 * cuts. A failure to close the reader is logged through OpisGreskeTxt, and the user may then send
 * a mail. Other failures reach the caller as IOException.
 */
package welriRo;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.github.anastaciocintra.output.PrinterOutputStream;

import greske.OpisGreskeTxt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.print.PrintService;
import javax.swing.JOptionPane;

import mail.EmailAttachmentSender;

import pos_print.PostavkeIspis;

public class PrintPosEsc {
	

	/**
	 * The ESC SI bytes, sent only when the condensed-mode setting equals 1.
	 */
	public static final byte[] CONDENSED_ON = new byte[] { 0x1B, 0x0F };

	public static void PrintTermalEscpos(String putanja) throws IOException {

		FileReader file = null;
		// definiramo file koji koristimo za ostali dio programa
		file = new FileReader(putanja);

		PrintService printService;
		// If the printer lookup throws, the file is closed here, because the finally block below
		// does not cover this step.
		try {
			printService = PrinterOutputStream.getPrintServiceByName(PostavkeIspis.getPosIzabraniPrinter());
		} catch (RuntimeException e) {
			file.close();
			throw e;
		}
		PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
		// Collects the control bytes so they reach the printer in a single write before any text.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		EscPos escpos = new EscPos(printerOutputStream);
		Style title = new Style().setFontSize(Style.FontSize._1, Style.FontSize._1).setJustification(EscPosConst.Justification.Center);

		// 27 and 64 form ESC @, the ESC/POS printer-initialise command.
		outputStream.write(27);
		outputStream.write(64);
		final byte[] RESET = { 0x1B, 0x40 };
		
		
		outputStream.write(RESET);
		outputStream.flush();

		try {
			// Any exception while reading this setting is ignored, and printing continues without
			// condensed mode.
			if (PostavkeIspis.getCondensedMode() == 1) {
				outputStream.write(27);
				outputStream.write(15);
				outputStream.write(CONDENSED_ON);
			}
		} catch (Exception e) {
		}

		try {

			printerOutputStream.write(outputStream.toByteArray());
			BufferedReader reader = new BufferedReader(file);
			String line = "";
			while ((line = reader.readLine()) != null) {
				escpos.writeLF(line);
			}
		

			try {
				reader.close();
			} catch (Exception e) {
				
				 // Šalji info o grešci na mail
				 
				new OpisGreskeTxt();
				
				// Builds a stack-trace text, with the exception first and then one "\n\tat" line
				// per frame.
				StringBuilder sb = new StringBuilder( e.toString() );
			    for ( StackTraceElement ste : e.getStackTrace() ) {
			        sb.append( "\n\tat " );
			        sb.append( ste );
			    }
			    
			  
			    String trace = sb.toString();
			    
			   try {
				   OpisGreskeTxt.OpisGreske(trace);
			   } catch (IOException se) {
			        se.printStackTrace();
			    }
			   
			    
			    int input = JOptionPane.showConfirmDialog(null, "Alvitia.greske.getSlanjeIzvjestaja()\n" + trace);
			    // 0=yes, 1=no, 2=cancel
			    if (input == 0) {

			    	
			       EmailAttachmentSender. SaljiMail();
			    }
			   
			   
				
				e.printStackTrace();
			} // finish util let's print
			// Feed, cut and close run only after the whole file is read. Any exception while
			// reading skips them and is passed on to the caller.
			escpos.feed(10);
			escpos.cut(EscPos.CutMode.FULL);
			escpos.close();

		} catch (Exception e) {
			// Every failure inside this block, including EscPos errors, reaches the caller wrapped
			// in IOException.
			throw new IOException(e);
			
		} finally {
			// Runs on every path after the lookup succeeds, so the file and the printer stream are
			// both closed.
			file.close();
			printerOutputStream.close();
		}

	}

}
