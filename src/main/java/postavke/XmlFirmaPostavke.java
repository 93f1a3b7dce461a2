/*
 * Mirrors the static company settings in FirmaPostavke, together with the driver number in
 * BazaDrajverSeting, to firma_postavke.xml. ucitajIliKreiraj writes the in-memory defaults when
 * the file is missing. Otherwise it loads each key, falling back to the current in-memory value,
 * and rewrites the file when certain keys are absent. spremi always writes every field. Both
 * methods print exceptions instead of propagating them.
 */
package postavke;

import draraDor.BazaDrajverSeting;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class XmlFirmaPostavke {

	/**
	 * Fixed at class initialisation from the XML path current at that time.
	 */
	private static final String FILE =
			PutanjeDirektorija.getXmlPutanja() + File.separator + "firma_postavke.xml";

	public static void ucitajIliKreiraj() {
		File file = new File(FILE);

		try {
			// napravi XML folder ako ne postoji
			new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();

			// ako ne postoji xml -> napravi default iz memorije
			if (!file.exists()) {
				// A new file therefore contains whatever defaults FirmaPostavke holds at this
				// point.
				spremi();
				return;
			}

			// ucitaj XML -> napuni FirmaPostavke
			Properties p = new Properties();
			try (FileInputStream fis = new FileInputStream(file)) {
				p.loadFromXML(fis);
			}

			// Each getter supplies the default, so a key missing from the file leaves that field
			// unchanged.
			FirmaPostavke.setNazivFirme(p.getProperty("NazivFirme", FirmaPostavke.getNazivFirme()));
			FirmaPostavke.setUlica(p.getProperty("Ulica", FirmaPostavke.getUlica()));
			FirmaPostavke.setKucniBroj(p.getProperty("KucniBroj", FirmaPostavke.getKucniBroj()));
			FirmaPostavke.setDodatnaOznaka(p.getProperty("DodatnaOznaka", FirmaPostavke.getDodatnaOznaka()));
			FirmaPostavke.setPostanskiBroj(p.getProperty("PostanskiBroj", FirmaPostavke.getPostanskiBroj()));
			FirmaPostavke.setGrad(p.getProperty("Grad", FirmaPostavke.getGrad()));
			FirmaPostavke.setOib(p.getProperty("Oib", FirmaPostavke.getOib()));
			FirmaPostavke.setPdvIDBroj(p.getProperty("PdvIDBroj", FirmaPostavke.getPdvIDBroj()));
			FirmaPostavke.setDjelatnost(p.getProperty("Djelatnost", FirmaPostavke.getDjelatnost()));
			FirmaPostavke.setOznakaDjelatnosti(p.getProperty("OznakaDjelatnosti", FirmaPostavke.getOznakaDjelatnosti()));
			FirmaPostavke.setDirektor(p.getProperty("Direktor", FirmaPostavke.getDirektor()));

			FirmaPostavke.setWeb(p.getProperty("Web", FirmaPostavke.getWeb()));
			FirmaPostavke.setTelefon(p.getProperty("Telefon", FirmaPostavke.getTelefon()));
			FirmaPostavke.setEmail(p.getProperty("Email", FirmaPostavke.getEmail()));
			FirmaPostavke.setZiroRacun(p.getProperty("ZiroRacun", FirmaPostavke.getZiroRacun()));
			FirmaPostavke.setVrstaBlagajne(p.getProperty("VrstaBlagajne", FirmaPostavke.getVrstaBlagajne()));
			// Falls back to the key VrstaBRacuna when VrstaRacuna is absent, and to the in-memory
			// value when both are missing.
			FirmaPostavke.setVrstaRacuna(p.getProperty("VrstaRacuna",
					p.getProperty("VrstaBRacuna", FirmaPostavke.getVrstaRacuna())));
			FirmaPostavke.setVrstaPrograma(p.getProperty("VrstaPrograma", FirmaPostavke.getVrstaPrograma()));
			// 1 Access, 2 MySQL, 3 SQLite; a file without the key keeps the in-memory value.
			BazaDrajverSeting.setBazaDriveri(Integer.parseInt(p.getProperty("BazaDriveri",
					String.valueOf(BazaDrajverSeting.getBazaDriveri())).trim()));

			// boolean
			FirmaPostavke.setUSustavuPDV(Boolean.parseBoolean(
					p.getProperty("USustavuPDV", String.valueOf(FirmaPostavke.getUSustavuPDV()))
			));

			// double
			FirmaPostavke.setPDV25(Double.parseDouble(
					p.getProperty("PDV25", String.valueOf(FirmaPostavke.getPDV25()))
			));
			// A value that does not parse as a number throws into the catch below. Fields set
			// earlier stay loaded, later ones keep their old values, and the rewrite check is
			// skipped.
			FirmaPostavke.setPDV13(Double.parseDouble(
					p.getProperty("PDV13", String.valueOf(FirmaPostavke.getPDV13()))
			));

			FirmaPostavke.setPDV5(Double.parseDouble(
					p.getProperty("PDV5", String.valueOf(FirmaPostavke.getPDV5()))
			));

			FirmaPostavke.setPP(Double.parseDouble(
					p.getProperty("PP", String.valueOf(FirmaPostavke.getPP()))
			));

			FirmaPostavke.setBezPdv(Double.parseDouble(
					p.getProperty("bezPdv", String.valueOf(FirmaPostavke.getBezPdv()))
			));

			// Only these three keys trigger a rewrite. For example, a file without BazaDriveri is
			// saved again with the in-memory driver number, so the next load finds it.
			if (!p.containsKey("VrstaPrograma") || !p.containsKey("VrstaRacuna") || !p.containsKey("BazaDriveri")) {
				spremi();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void spremi() {
		try {
			// 1) osiguraj da folder postoji
			new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();

			// 2) pripremi Properties (ključ -> vrijednost)
			Properties p = new Properties();
			// Properties rejects null values, so a null getter throws here and aborts the save
			// before the file is opened, leaving the old file intact.
			p.setProperty("NazivFirme", FirmaPostavke.getNazivFirme());
			p.setProperty("Ulica", FirmaPostavke.getUlica());
			p.setProperty("KucniBroj", FirmaPostavke.getKucniBroj());
			p.setProperty("DodatnaOznaka", FirmaPostavke.getDodatnaOznaka());
			p.setProperty("PostanskiBroj", FirmaPostavke.getPostanskiBroj());
			p.setProperty("Grad", FirmaPostavke.getGrad());
			p.setProperty("Oib", FirmaPostavke.getOib());
			p.setProperty("PdvIDBroj", FirmaPostavke.getPdvIDBroj());
			p.setProperty("Djelatnost", FirmaPostavke.getDjelatnost());
			p.setProperty("OznakaDjelatnosti", FirmaPostavke.getOznakaDjelatnosti());
			p.setProperty("Direktor", FirmaPostavke.getDirektor());

			p.setProperty("USustavuPDV", String.valueOf(FirmaPostavke.getUSustavuPDV()));

			p.setProperty("Web", FirmaPostavke.getWeb());
			p.setProperty("Telefon", FirmaPostavke.getTelefon());
			p.setProperty("Email", FirmaPostavke.getEmail());
			p.setProperty("ZiroRacun", FirmaPostavke.getZiroRacun());
			p.setProperty("VrstaBlagajne", FirmaPostavke.getVrstaBlagajne());
			p.setProperty("VrstaRacuna", FirmaPostavke.getVrstaRacuna());
			p.setProperty("VrstaPrograma", FirmaPostavke.getVrstaPrograma());
			// Stored as a plain integer string, which the load path trims and parses back.
			p.setProperty("BazaDriveri", String.valueOf(BazaDrajverSeting.getBazaDriveri()));
			
			// String.valueOf writes forms such as "25.0", which Double.parseDouble reads back on
			// load.
			p.setProperty("PDV25", String.valueOf(FirmaPostavke.getPDV25()));
			p.setProperty("PDV13", String.valueOf(FirmaPostavke.getPDV13()));
			p.setProperty("PDV5",  String.valueOf(FirmaPostavke.getPDV5()));
			p.setProperty("PP",    String.valueOf(FirmaPostavke.getPP()));
			p.setProperty("bezPdv",String.valueOf(FirmaPostavke.getBezPdv()));

			// 3) upiši u XML
			try (FileOutputStream fos = new FileOutputStream(FILE)) {
				// Written as UTF-8, so names with diacritics survive; loadFromXML reads the
				// encoding back from the XML declaration.
				p.storeToXML(fos, "Firma postavke", "UTF-8");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
