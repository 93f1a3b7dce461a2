/*
 * Builds a plain-text stock overview sized to the configured POS column width, writes it to a
 * timestamped .txt file in the POS receipt folder and sends that file to the thermal printer.
 * ispisiNaPos builds a header from the company and register settings, then two lines per item row
 * and a closing total line, using the column helpers below, all of which treat null text as empty.
 * After the file is handed to the printer, a separate ESC/POS stream feeds blank lines and may cut
 * the paper, and the file path is returned to the caller.
 */
package obroto;

import draraDor.PutanjeDirektorija;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pos_print.FormatIspisa;
import pos_print.IspisPos;
import pos_print.PosPrinterHelper;
import pos_print.WriteFile;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

class ObrotoPosExporter {

	String ispisiNaPos(List<ObrotoPdfExporter.RedakIspisa> redovi, BigDecimal ukupno) throws Exception {

		File direktorij = new File(PutanjeDirektorija.getRacunFolderPos());
		if (!direktorij.exists()) {
			direktorij.mkdirs();
		}

		// The name has one-second resolution, so two prints within the same second use the same
		// file name.
		String oznaka = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
		File txt = new File(direktorij, "OBROTO_" + oznaka + ".txt");
		int sirina = FormatIspisa.brojKolona();
		List<String> linije = new ArrayList<>();

		linije.add(WriteFile.centerText(FirmaPostavke.getNazivFirme(), sirina));
		linije.add(WriteFile.centerText(sastaviAdresu(), sirina));
		linije.add(WriteFile.centerText("OIB: " + sigurno(FirmaPostavke.getOib()), sirina));
		linije.add(WriteFile.centerText("OBROTO za " + sigurno(BlagajnaPostavke.getOznakaPoslovnogProstora()), sirina));
		linije.add(WriteFile.centerText("PREGLED SKLADISTA", sirina));
		linije.add(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()));
		linije.add(crta('=', sirina));
		linije.add(triKolone("Sifra", "Kolicina", "Iznos", sirina));
		linije.add(crta('-', sirina));

		for (ObrotoPdfExporter.RedakIspisa red : redovi) {
			// Each item takes two lines: code and name cut to the full width, then quantity and
			// amount right-aligned in the second and third columns after an empty first column.
			linije.add(skrati(red.sifra + " " + red.naziv, sirina));
			linije.add(triKolone("", red.kolicinaTekst, red.iznosTekst, sirina));
		}

		linije.add(crta('=', sirina));
		linije.add(dvijeKolone("UKUPNO VRIJEDNOST SKLADISTA", format(ukupno), sirina));

		// prvo isprazni datoteku, zatim dodaje redak po redak
		WriteFile clear = new WriteFile(txt.getAbsolutePath(), false);
		clear.WritetoFile("");

		WriteFile append = new WriteFile(txt.getAbsolutePath(), true);
		for (String red : linije) {
			append.WritetoFile(red);
		}

		new IspisPos().ispisNaPosTermal(txt.getAbsolutePath());
		odreziPapirAkoTreba();
		return txt.getAbsolutePath();
	}

	/**
	 * Opens its own stream to the POS printer only after ispisNaPosTermal has returned. The close
	 * in finally releases that stream even when feed or cut throws, and the full cut is sent only
	 * when getNozDaNE() returns exactly 1.
	 */
	private void odreziPapirAkoTreba() throws Exception {
		PrinterOutputStream printerOutputStream = new PrinterOutputStream(PosPrinterHelper.pronadjiPosPrinter());
		EscPos escpos = new EscPos(printerOutputStream);

		try {
			escpos.feed(postavke.BlagajnaPostavke.getPraznihLinija());
			if (postavke.BlagajnaPostavke.getNozDaNE() == 1) {
				escpos.cut(EscPos.CutMode.FULL);
			}
		} finally {
			escpos.close();
		}
	}

	private String dvijeKolone(String lijevo, String desno, int sirina) {
		String l = sigurno(lijevo);
		String d = sigurno(desno);
		// When both parts plus one space do not fit, they are joined with a space and cut to
		// width. Otherwise the left text is padded so the right text ends in the last column: at
		// width 48, the 27-character total label with "123.45" is padded to 42 characters, and
		// appending the amount gives exactly 48.
		if (l.length() + d.length() + 1 >= sirina) {
			return skrati(l + " " + d, sirina);
		}
		StringBuilder sb = new StringBuilder(l);
		while (sb.length() < sirina - d.length()) {
			sb.append(' ');
		}
		sb.append(d);
		return sb.toString();
	}

	private String triKolone(String prva, String druga, String treca, int sirina) {
		// Width 48 gives columns of 30, 10 and 8, width 32 gives 14, 10 and 8; the row matches
		// sirina whenever sirina is at least 19.
		int w1 = Math.max(1, sirina - 18);
		int w2 = 10;
		int w3 = Math.max(8, sirina - w1 - w2);
		return fit(prva, w1, false) + fit(druga, w2, true) + fit(treca, w3, true);
	}

	private String fit(String text, int width, boolean rightAlign) {
		String value = sigurno(text);
		// Text longer than the column is cut before padding, so the result is always exactly width
		// characters.
		if (value.length() > width) {
			value = value.substring(0, width);
		}

		String format = rightAlign ? "%" + width + "s" : "%-" + width + "s";
		return String.format(format, value);
	}

	private String crta(char znak, int sirina) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sirina; i++) {
			sb.append(znak);
		}
		return sb.toString();
	}

	private String skrati(String text, int sirina) {
		String value = sigurno(text);
		return value.length() <= sirina ? value : value.substring(0, sirina);
	}

	private String format(BigDecimal value) {
		BigDecimal broj = value == null ? BigDecimal.ZERO : value;
		// Null prints as 0.00; HALF_UP turns 12.345 into 12.35, and toPlainString avoids exponent
		// notation.
		return broj.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private String sigurno(String value) {
		return value == null ? "" : value;
	}

	private String sastaviAdresu() {
		String ulica = sigurno(FirmaPostavke.getUlica()).trim();
		String broj = sigurno(FirmaPostavke.getKucniBroj()).trim();
		String postanski = sigurno(FirmaPostavke.getPostanskiBroj()).trim();
		String grad = sigurno(FirmaPostavke.getGrad()).trim();

		return (ulica + " " + broj + ", " + postanski + " " + grad).trim();
	}
}
