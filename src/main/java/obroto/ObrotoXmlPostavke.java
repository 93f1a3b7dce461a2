/*
 * Keeps the warehouse PDF directory in a static field, which is loaded from and saved to
 * obroto_postavke.xml as a Java Properties XML file. ucitajIliKreiraj loads the shared PDF
 * directory settings first, because both a missing key and any read error fall back to the shared
 * last PDF directory. When the file does not exist yet, it is written with the current value,
 * which starts as the Obroto folder under the A4 receipt folder.
 */
package obroto;

import draraDor.PdfDirektorijPostavke;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class ObrotoXmlPostavke {

	private static final String FILE = PutanjeDirektorija.getXmlPutanja() + File.separator + "obroto_postavke.xml";

	private static String pdfDirektorijSkladista = zadaniPdfDirektorijSkladista();

	static void ucitajIliKreiraj() {
		File file = new File(FILE);
		try {
			PdfDirektorijPostavke.ucitajIliKreiraj();
			new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();

			if (!file.exists()) {
				spremi();
				return;
			}

			Properties properties = new Properties();
			try (FileInputStream fis = new FileInputStream(file)) {
				properties.loadFromXML(fis);
			}

			pdfDirektorijSkladista = properties.getProperty(
					"PdfDirektorijSkladista",
					PdfDirektorijPostavke.getZadnjiPdfDirektorij());
		} catch (Exception e) {
			e.printStackTrace();
			pdfDirektorijSkladista = PdfDirektorijPostavke.getZadnjiPdfDirektorij();
		}
	}

	static void spremi() {
		try {
			new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
			Properties properties = new Properties();
			properties.setProperty("PdfDirektorijSkladista", getPdfDirektorijSkladista());

			try (FileOutputStream fos = new FileOutputStream(FILE)) {
				properties.storeToXML(fos, "Obroto postavke", "UTF-8");
			}
		} catch (Exception e) {
			// Failures are only printed, so a failed save keeps the in-memory value and gives the
			// caller no signal.
			e.printStackTrace();
		}
	}

	/**
	 * Never returns blank: null or whitespace falls back to the Obroto folder under the A4
	 * folder.
	 */
	static String getPdfDirektorijSkladista() {
		if (pdfDirektorijSkladista == null || pdfDirektorijSkladista.trim().isEmpty()) {
			// Writing the default back into the field means later spremi() calls store it instead
			// of a blank value.
			pdfDirektorijSkladista = zadaniPdfDirektorijSkladista();
		}
		return pdfDirektorijSkladista;
	}

	/**
	 * Also stores the value as the shared last PDF directory, but does not write
	 * obroto_postavke.xml; that needs spremi().
	 */
	static void setPdfDirektorijSkladista(String direktorij) {
		if (direktorij == null || direktorij.trim().isEmpty()) {
			pdfDirektorijSkladista = zadaniPdfDirektorijSkladista();
		} else {
			pdfDirektorijSkladista = direktorij.trim();
		}

		PdfDirektorijPostavke.setZadnjiPdfDirektorij(pdfDirektorijSkladista);
		PdfDirektorijPostavke.spremi();
	}

	static String zadaniPdfDirektorijSkladista() {
		return new File(PutanjeDirektorija.getRacunA4folder(), "Obroto").getAbsolutePath();
	}
}
