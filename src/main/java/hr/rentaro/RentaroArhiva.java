/*
 * Keeps a per-year archive of fiscalization traffic under a base path, with inbox, outbox, greske
 * and log subfolders. spremiRezultat writes the request XML to outbox and the response XML to
 * inbox. On an unsuccessful result it also copies both to greske and logs the error. log appends
 * timestamped lines to one file per day. Every write first re-runs osigurajStrukturu, so folders
 * deleted while the program runs are recreated.
 */
package hr.rentaro;

import draraDor.KorijenskiFolder;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RentaroArhiva {

	private final File rootFolder;
	private final File inboxFolder;
	private final File outboxFolder;
	private final File greskeFolder;
	private final File logFolder;

	public RentaroArhiva(String baznaPutanja) {
		// A null or blank path falls back to PutanjeDirektorija.getPoslovnaJedinica. A given path
		// is trimmed, and either way it then passes through
		// KorijenskiFolder.premjestiStaruEposPutanju.
		String putanja = (baznaPutanja == null || baznaPutanja.trim().isEmpty())
				? PutanjeDirektorija.getPoslovnaJedinica()
				: baznaPutanja.trim();
		putanja = KorijenskiFolder.premjestiStaruEposPutanju(putanja);

		// The year is read once here, so an instance that lives past New Year keeps writing into
		// the previous year's folder.
		this.rootFolder = new File(putanja, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		this.inboxFolder = new File(rootFolder, "inbox");
		this.outboxFolder = new File(rootFolder, "outbox");
		this.greskeFolder = new File(rootFolder, "greske");
		this.logFolder = new File(rootFolder, "log");
		osigurajStrukturu();
	}

	public File getRootFolder() {
		return rootFolder;
	}

	public File getInboxFolder() {
		return inboxFolder;
	}

	public File getOutboxFolder() {
		return outboxFolder;
	}

	public File getGreskeFolder() {
		return greskeFolder;
	}

	public File getLogFolder() {
		return logFolder;
	}

	public void spremiRezultat(RacunRentaroPodaci podaci, RentaroRezultat rezultat) {
		spremiXml(outboxFolder, nazivDatoteke(podaci, "OUT"), rezultat.getRequestXml());
		spremiXml(inboxFolder, nazivDatoteke(podaci, "IN"), rezultat.getResponseXml());

		// Both conditions must hold: a result marked successful that still carries a
		// getPorukaGreske value is treated as an error.
		if (rezultat.isUspjesno() && rezultat.getPorukaGreske() == null) {
			log("Uspjesna rentaro racuna " + podaci.getBrojRacuna()
					+ ", IdPoruke=" + rezultat.getIdPoruke()
					+ ", JIR=" + rezultat.getJir(), null);
		} else {
			spremiXml(greskeFolder, nazivDatoteke(podaci, "GRESKA_OUT"), rezultat.getRequestXml());
			spremiXml(greskeFolder, nazivDatoteke(podaci, "GRESKA_IN"), rezultat.getResponseXml());
			log("Greska kod fiskalizacije racuna " + podaci.getBrojRacuna()
					+ ": " + rezultat.opisGreskeZaPrikaz(), null);
		}
	}

	public void log(String poruka, Throwable throwable) {
		// This runs outside the try, so a folder that cannot be created throws
		// IllegalStateException out of log. Write failures inside the try are swallowed.
		osigurajStrukturu();
		File logFile = new File(logFolder, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");

		// FileWriter in append mode adds to the day's file instead of replacing it.
		try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + poruka);

			if (throwable != null) {
				throwable.printStackTrace(writer);
			}
		} catch (Exception ignored) {
		}
	}

	private void spremiXml(File folder, String naziv, String xml) {
		// Null or blank XML writes no file at all, so a result without a response leaves only the
		// request in the archive.
		if (xml == null || xml.trim().isEmpty()) {
			return;
		}

		osigurajStrukturu();
		File file = new File(folder, naziv);

		// The file is written as UTF-8, and an existing file of the same name is truncated first,
		// so a retry for the same invoice replaces the earlier file. A failed write is logged with
		// its stack trace instead of thrown.
		try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
			writer.print(xml);
		} catch (Exception ex) {
			log("Ne mogu spremiti XML: " + file.getAbsolutePath(), ex);
		}
	}

	private String nazivDatoteke(RacunRentaroPodaci podaci, String smjer) {
		String poslovniProstor = podaci.getOznakaPoslovnogProstora() == null ? "" : podaci.getOznakaPoslovnogProstora();
		String naplatniUredjaj = podaci.getOznakaNaplatnogUredjaja() == null ? "" : podaci.getOznakaNaplatnogUredjaja();
		// For example, invoice 12 with premises PP1, device 3 and direction OUT gives
		// 12_PP1-3_OUT.xml. A null premises value gives 12_-3_OUT.xml.
		return podaci.getBrojRacuna() + "_" + poslovniProstor + "-" + naplatniUredjaj + "_" + smjer + ".xml";
	}

	private void osigurajStrukturu() {
		osigurajFolder(rootFolder);
		osigurajFolder(inboxFolder);
		osigurajFolder(outboxFolder);
		osigurajFolder(greskeFolder);
		osigurajFolder(logFolder);
	}

	private void osigurajFolder(File folder) {
		if (!folder.exists()) {
			// mkdirs also creates missing parents. It fails only if the folder cannot be made,
			// which is reported as IllegalStateException.
			if (!folder.mkdirs()) {
				throw new IllegalStateException("Ne mogu napraviti folder: " + folder.getAbsolutePath());
			}
		}
	}
}
