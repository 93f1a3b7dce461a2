package pos_print;

import calraNix.DizanjeSistema;

import postavke.BlagajnaPostavke;

import lorvoTix.NapraviZaBlagajnuXMl;
import lorvoTix.Printer_postavke;

/**
 * Usklađuje postavke printera između PostavkeIspis i BlagajnaPostavke te njihovih XML datoteka.
 */
public final class PrinterPostavkeSync {

	private PrinterPostavkeSync() {
	}

	/** Učitava postavke iz XML datoteka i usklađuje ih između oba skupa postavki. */
	public static void ucitajSveIzXml() {
		// Each copy overwrites the shared fields of the other set, so whatever BlagajnaPostavke
		// holds after IniBlagajnaPostavke ends up in both sets.
		new DizanjeSistema().InicirajPrinter();
		preslikajIzPosUBlagajnu();
		new NapraviZaBlagajnuXMl().IniBlagajnaPostavke();
		preslikajIzBlagajneUPos();
	}

	/** Usklađuje trenutačne postavke i sprema ih u njihove XML datoteke. */
	public static void spremiSveUXml() {
		// Copying POS to the cash register first means PostavkeIspis values win, and the copy back
		// normalises the flags to "Da" or "Ne".
		preslikajIzPosUBlagajnu();
		preslikajIzBlagajneUPos();
		new Printer_postavke().PrinterPostavke();
		new NapraviZaBlagajnuXMl().BlagajnaPostavke();
	}

	/** Preslikava POS postavke ispisa u postavke blagajne. */
	public static void preslikajIzPosUBlagajnu() {
		BlagajnaPostavke.setSirinaPapira(String.valueOf(PostavkeIspis.getSirinaPapira()));
		BlagajnaPostavke.setPraznihLinija(PostavkeIspis.getBrojPraznihRedova());
		BlagajnaPostavke.setNozDaNE(jeDa(PostavkeIspis.getNozDaNe()) ? 1 : 0);
		BlagajnaPostavke.setLadicaDaNe(jeDa(PostavkeIspis.getLadicaDaNe()) ? 1 : 0);
		// The A4 printer is copied only when it is not blank, so an empty value never clears the
		// other side.
		if (!prazno(PostavkeIspis.getA4IzabraniPrinter())) {
			BlagajnaPostavke.setPrinterA4(PostavkeIspis.getA4IzabraniPrinter());
		}
	}

	/** Preslikava postavke blagajne u POS postavke ispisa. */
	public static void preslikajIzBlagajneUPos() {
		// The width is trimmed before parsing, so " 80 " gives 80; a blank width leaves the POS
		// width unchanged.
		if (!prazno(BlagajnaPostavke.getSirinaPapira())) {
			try {
				PostavkeIspis.setSirinaPapira(Integer.parseInt(BlagajnaPostavke.getSirinaPapira().trim()));
			} catch (NumberFormatException ignored) {
				// Neispravna širina papira: zadržava se prethodna vrijednost.
			}
		}
		PostavkeIspis.setBrojPraznihRedova(BlagajnaPostavke.getPraznihLinija());
		// Only 1 counts as yes; any other number becomes "Ne".
		PostavkeIspis.setNozDaNe(BlagajnaPostavke.getNozDaNE() == 1 ? "Da" : "Ne");
		PostavkeIspis.setLadicaDaNe(BlagajnaPostavke.getLadicaDaNe() == 1 ? "Da" : "Ne");
		if (!prazno(BlagajnaPostavke.getPrinterA4())) {
			PostavkeIspis.setA4IzabraniPrinter(BlagajnaPostavke.getPrinterA4());
		}
	}

	private static boolean jeDa(String vrijednost) {
		// Accepts "Da" in any case, or "1"; null gives false.
		return "Da".equalsIgnoreCase(vrijednost) || "1".equals(vrijednost);
	}

	private static boolean prazno(String vrijednost) {
		return vrijednost == null || vrijednost.trim().isEmpty();
	}
}
