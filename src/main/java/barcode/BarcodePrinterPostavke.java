package barcode;

import draraDor.PutanjeDirektorija;

import pos_print.PostavkeIspis;
import pos_print.PrinterPostavkeSync;

/**
 * Klasa koja vodi postavke ispisa barkoda preko postavki iz PostavkeIspis
 */
public final class BarcodePrinterPostavke {

	/**
	 * These static values are fallbacks, used only when PostavkeIspis returns null or blank. The
	 * image path fallback is read once, when the class loads.
	 */
	private static String putanjaSlike = PostavkeIspis.getPutanjaSlikePos();
	/**
	 * Same sequence postaviNoz sets for "NozESCi", so the fallback and the default knife agree.
	 */
	private static String sekvencaNoza = "\u001Bi"; //NozESCi
	/**
	 * EscIspisSlikePOs matches "BitImage", "Raster" and "Graphics" exactly and case-sensitively.
	 * Any other value gives a job with no image.
	 */
	private static String modPretvaranja = "Raster"; // { "BitImage", "Raster", "Graphics" }
	private static String epson = "Epson";

	/**
	 * Both paths are built once at class load, so a later change of the XML directory is not
	 * picked up.
	 */
	private static final String putanjaXmlPrinter = PutanjeDirektorija.getXmlPutanja() + "PrinterPostavke.xml";
	private static final String putanjaXMLfoldera = PutanjeDirektorija.getXmlPutanja();

	private BarcodePrinterPostavke() {

	}

	/**
	 * Vraca noz koji je u postavkama ispisa opcenito definiran
	 */
	public static String getNozIzabran() {
		String vrijednost = PostavkeIspis.getNoz();

		// A blank or missing knife name falls back to "NozESCi", which postaviNoz maps to the
		// default sequence.
		return prazno(vrijednost) ? "NozESCi" : vrijednost;
	}

	/**
	 * Postavlja noz u postavke ispisa kao noz koji se treba koristiti
	 */
	public static void setNozIzabran(String nozIzabran) {
		PostavkeIspis.setNoz(nozIzabran);
	}

	/**
	 * Vraca POS printer kojeg se definiralo da kao general koristimo
	 */
	public static String getPrinterIzabrani() {
		String vrijednost = PostavkeIspis.getPosIzabraniPrinter();

		// Returns "" rather than null when no printer is set, so callers never get null.
		return prazno(vrijednost) ? "" : vrijednost;
	}

	/**
	 * Postavlja POS printer kao printer koji ce sluziti za podrazumijevani
	 */
	public static void setPrinterIzabrani(String printerIzabrani) {
		PostavkeIspis.setPosIzabraniPrinter(printerIzabrani);
	}

	/**
	 * Vraca putanju slike koja se treba ispisati
	 */
	public static String getPutanjaSlike() {
		String vrijednost = PostavkeIspis.getPutanjaSlikePos();

		// The stored setting wins; the static field only covers a blank setting.
		return prazno(vrijednost) ? putanjaSlike : vrijednost;
	}

	/**
	 * Postavlja putanju slike koja ce sluziti za ispis
	 */
	public static void setPutanjaSlike(String novaPutanjaSlike) {
		// Both the fallback and the shared setting are updated, so the getter returns the new
		// value even if the setting later reads back blank.
		putanjaSlike = novaPutanjaSlike;
		PostavkeIspis.setPutanjaSlikePos(novaPutanjaSlike);
	}

	/**
	 * Vraca sekvencu noza koja je definirana
	 */
	public static String getSekvencaNoza() {
		String vrijednost = PostavkeIspis.getSekvencaNoza();

		return prazno(vrijednost) ? sekvencaNoza : vrijednost;
	}

	/**
	 * Postavlja sekvencu noza koja ce se koristiti za rezanje
	 */
	public static void setSekvencaNoza(String novaSekvencaNoza) {
		sekvencaNoza = novaSekvencaNoza;
		PostavkeIspis.setSekvencaNoza(novaSekvencaNoza);
	}

	/**
	 * Vraca aktualan mod koji se koristi za pretvaranje slike u POS podatke
	 */
	public static String getModPretvaranja() {
		String vrijednost = PostavkeIspis.getModPretvaranjaSlike();

		return prazno(vrijednost) ? modPretvaranja : vrijednost;
	}

	/**
	 * Postavlja mod pretvaranja slike u POS podatke
	 */
	public static void setModPretvaranja(String noviModPretvaranja) {
		modPretvaranja = noviModPretvaranja;
		PostavkeIspis.setModPretvaranjaSlike(noviModPretvaranja);
	}

	/**
	 * Vraca broj ispisa praznih redova
	 */
	public static String getBrojPraznihRedova() {
		return String.valueOf(PostavkeIspis.getBrojPraznihRedova());
	}

	/**
	 * Postavlja broj praznih redova za ispis
	 */
	public static void setBrojPraznihRedova(String brojPraznihRedova) {
		try {
			// Trimmed first, so " 3 " is accepted as 3. Non-numeric or null input throws and keeps
			// the old count. The sync runs only after a successful set.
			PostavkeIspis.setBrojPraznihRedova(Integer.parseInt(brojPraznihRedova.trim()));
			PrinterPostavkeSync.preslikajIzPosUBlagajnu();
		} catch (Exception ignorable) {
			// ignoriramo - ostaje postojeca vrijednost
		}
	}

	/**
	 * Vraca putanju xml printer postavki
	 */
	public static String getPutanjaXmlPrinter() {
		return putanjaXmlPrinter;
	}

	/**
	 * Vraca Epson printer
	 */
	public static String getEpson() {
		return epson;
	}

	/**
	 * Postavlja Epson printer
	 */
	public static void setEpson(String epsonPrinter) {
		epson = epsonPrinter;
	}

	/**
	 * Vraca lokaciju xml foldera
	 */
	public static String getPutanjaXMLfoldera() {
		return putanjaXMLfoldera;
	}

	/**
	 * Vraca true ako je predana prazna vrijednost
	 */
	private static boolean prazno(String vrijednost) {
		// Whitespace-only counts as empty, so "  " also takes the fallback.
		return vrijednost == null || vrijednost.trim().isEmpty();
	}

}
