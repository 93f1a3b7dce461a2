/*
 * Sends one message with a short text part and, when present, the error file as an attachment.
 * Settings come from ucitajPostavke, which reads the XML properties file or creates it with empty
 * values. An empty Host stops the send, so a newly created file never sends mail. Every failure is
 * only printed, and SaljiMail always returns normally.
 */
package mail;

import greske.PutanjaOpisGreske;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import pos_print.PutanjePos;

/**
 * Mails the last error file (PutanjaOpisGreske) as an attachment. SMTP settings are an XML
 * properties file (PutanjePos.getMailPodaci()); a missing file is written with empty values.
 */
public class EmailAttachmentSender {

	public static void SaljiMail() {
		try {
			Properties p = ucitajPostavke();
			String host = p.getProperty("Host", "").trim();
			// The empty values of a freshly created file stop here.
			if (host.isEmpty()) {
				System.out.println("mail.xml: Host nije upisan, izvjestaj nije poslan");
				return;
			}
			Properties smtp = new Properties();
			smtp.put("mail.smtp.host", host);
			// These defaults apply only to missing keys. A key that is present with an empty value
			// yields an empty string.
			smtp.put("mail.smtp.port", p.getProperty("Port", "25").trim());
			smtp.put("mail.smtp.starttls.enable", p.getProperty("StartTls", "false").trim());
			String korisnik = p.getProperty("Korisnik", "");
			String lozinka = p.getProperty("Lozinka", "");
			Authenticator auth = null;
			// SMTP authentication is switched on only when a user name is given. Otherwise the
			// session has no authenticator.
			if (!korisnik.isEmpty()) {
				smtp.put("mail.smtp.auth", "true");
				auth = new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(korisnik, lozinka);
					}
				};
			}
			Session session = Session.getInstance(smtp, auth);
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(p.getProperty("Posiljatelj", "")));
			// InternetAddress.parse accepts a comma-separated list, so several recipients can go
			// in one value.
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(p.getProperty("Primatelj", "")));
			// The subject is encoded as UTF-8, so non-ASCII characters survive.
			msg.setSubject(p.getProperty("Naslov", "Izvjestaj o gresci"), "UTF-8");
			msg.setSentDate(new Date());

			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart tekst = new MimeBodyPart();
			tekst.setText("Izvjestaj o gresci u prilogu.", "UTF-8");
			multipart.addBodyPart(tekst);
			String putanja = PutanjaOpisGreske.getNazivOpisaGreske();
			// When the path is null or not a regular file, the attachment is skipped and the mail
			// still goes out with only its text part.
			if (putanja != null && new File(putanja).isFile()) {
				MimeBodyPart prilog = new MimeBodyPart();
				prilog.attachFile(new File(putanja));
				multipart.addBodyPart(prilog);
			}
			msg.setContent(multipart);
			Transport.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Properties ucitajPostavke() throws Exception {
		Properties p = new Properties();
		File file = new File(PutanjePos.getMailPodaci());
		if (file.isFile()) {
			try (FileInputStream fis = new FileInputStream(file)) {
				p.loadFromXML(fis);
			}
			return p;
		}
		// All eight keys are written empty so the file can be filled in by hand.
		for (String kljuc : new String[] { "Host", "Port", "StartTls", "Korisnik", "Lozinka", "Posiljatelj", "Primatelj", "Naslov" }) {
			p.setProperty(kljuc, "");
		}
		// Parent folders are created before the file is written.
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			p.storeToXML(fos, "Mail postavke", "UTF-8");
		}
		return p;
	}
}
