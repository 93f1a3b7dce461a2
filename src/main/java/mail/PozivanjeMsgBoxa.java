/*
 * Saves the given trace through OpisGreskeTxt, then shows it with a prompt and mails the report
 * only if the user says Yes.
 */
package mail;

import greske.OpisGreskeTxt;

import java.io.IOException;

import javax.swing.JOptionPane;

import alvitia.Jgreske;

public class PozivanjeMsgBoxa {
	
	public static void porukaBox(Exception e, String trace) {
		OpisGreskeTxt opis_greske = new OpisGreskeTxt();
 		try {
			opis_greske.OpisGreske(trace);
		} catch (IOException e1) {

			e1.printStackTrace();
		}
			
			int ask = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja() +"\n"+ trace);
				// 0 is JOptionPane.YES_OPTION; No, Cancel or closing the dialog sends nothing.
				if(ask == 0){
					EmailAttachmentSender.SaljiMail();
			}
 		
	}

}
