/*
 * Keeps the working year in radna_godina.xml in the XML folder and pushes it into Vrijeme, the
 * directory paths and the database drivers. At startup ucitajIliKreiraj reads the file, or creates
 * it with the current year. spremiIRazvjezi applies a chosen year and writes it back.
 */
package postavke;

import draraDor.Bazedrajveri;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class RadnaGodinaPostavke {
	/**
	 * Computed once when the class is initialised, from the XML path at that moment.
	 */
	private static final String FILE = PutanjeDirektorija.getXmlPutanja() + File.separator + "radna_godina.xml";

	private RadnaGodinaPostavke() {
	}

	public static void ucitajIliKreiraj() {
		File file = new File(FILE);
		try {
			new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
			if (!file.exists()) {
				// The year must be applied before spremi, because spremi writes whatever
				// Vrijeme.getRadnaGodina returns.
				primijeniRadnuGodinu(Vrijeme.getTekucaGodina());
				spremi();
				return;
			}

			Properties properties = new Properties();
			try (FileInputStream fis = new FileInputStream(file)) {
				properties.loadFromXML(fis);
			}
			primijeniRadnuGodinu(properties.getProperty("RadnaGodina", Vrijeme.getTekucaGodina()));
		} catch (Exception e) {
			e.printStackTrace();
			// On an unreadable file the current year is used, but the file is not rewritten.
			primijeniRadnuGodinu(Vrijeme.getTekucaGodina());
		}
	}

	public static void spremi() {
		try {
			new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
			Properties properties = new Properties();
			properties.setProperty("RadnaGodina", Vrijeme.getRadnaGodina());
			try (FileOutputStream fos = new FileOutputStream(FILE)) {
				properties.storeToXML(fos, "Radna godina", "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void spremiIRazvjezi(String godina) {
		primijeniRadnuGodinu(godina);
		spremi();
	}

	public static void primijeniRadnuGodinu(String godina) {
		// " 2023 " becomes "2023"; null, "23" or "abcd" fall back to the current year.
		String normalizirana = normalizirajGodinu(godina);
		Vrijeme.setRadnaGodina(normalizirana);
		try {
			Vrijeme.setGodinaOdabrana(Integer.parseInt(normalizirana));
		} catch (Exception e) {
			Vrijeme.setGodinaOdabrana(Integer.parseInt(Vrijeme.getTekucaGodina()));
		}
		// Paths and drivers are refreshed only after Vrijeme already holds the new year.
		PutanjeDirektorija.osvjeziPutanje();
		Bazedrajveri.SetirajDrivere();
	}

	private static String normalizirajGodinu(String godina) {
		String kandidat = godina == null ? "" : godina.trim();
		if (kandidat.matches("\\d{4}")) {
			return kandidat;
		}
		return Vrijeme.getTekucaGodina();
	}
}
