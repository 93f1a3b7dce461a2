/*
 * Writes a landscape A4 PDF stock card from already formatted rows into a given directory and
 * returns the new file's absolute path. exportiraj builds the file name from the article name or
 * code plus a timestamp, then splits the rows into pages of 28. Each page repeats the company
 * header, a separate column-header table, the row table and a running total of iznosBroj summed up
 * to that page's last row. Both tables use the same width array, so their columns line up. Company
 * and business-unit details are read from FirmaPostavke and BlagajnaPostavke each time a header is
 * drawn.
 */
package obroto;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

class KarticaObrotoPdfExporter {

	/**
	 * One printed row. The display fields are preformatted strings written as given. iznosBroj is
	 * the numeric amount used only for the running total, and it starts at zero.
	 */
	static class RedakIspisa {
		String sifra;
		String datum;
		String opis;
		String ulaz;
		String izlaz;
		String stanje;
		String cijena;
		String iznos;
		BigDecimal iznosBroj = BigDecimal.ZERO;
	}

	/**
	 * Throws IllegalStateException when the directory cannot be created. Any iText or stream error
	 * is passed on to the caller.
	 */
	String exportiraj(List<RedakIspisa> redovi, String direktorijPutanja, String aktivnaSifra, String nazivArtikla)
			throws Exception {

		File direktorij = new File(direktorijPutanja);

		if (!direktorij.exists() && !direktorij.mkdirs()) {
			throw new IllegalStateException("Ne mogu kreirati direktorij za PDF: " + direktorij.getAbsolutePath());
		}

		// The timestamp goes down to seconds, so repeated exports of the same article get distinct
		// names unless two run within the same second.
		String oznaka = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

		// The name part falls back from article name to active code, then to "Artikl" when
		// cleaning leaves nothing. For example, a blank name with code "A/1" gives "A_1".
		String nazivDio = ocistiZaNazivDatoteke(sigurno(nazivArtikla).trim());

		if (nazivDio.isEmpty()) {
			nazivDio = ocistiZaNazivDatoteke(sigurno(aktivnaSifra).trim());
		}

		if (nazivDio.isEmpty()) {
			nazivDio = "Artikl";
		}

		File pdf = new File(direktorij, "KarticaSkladista_" + nazivDio + "_" + oznaka + ".pdf");

		// Landscape A4 with 24-point margins on every side.
		Document document = new Document(PageSize.A4.rotate(), 24, 24, 24, 24);
		PdfWriter.getInstance(document, new FileOutputStream(pdf));
		document.open();

		// The finally block closes the document even when building a page throws, so the writer
		// finishes and releases the output stream.
		try {
			// CP1250 is the Central European code page, so letters such as č and š in row text can
			// be drawn with the built-in Helvetica; false means the font is not embedded.
			BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1250, false);

			Font naslov = new Font(baseFont, 13, Font.BOLD);
			Font bold = new Font(baseFont, 9, Font.BOLD);
			Font normal = new Font(baseFont, 8, Font.NORMAL);

			final int redovaPoStranici = 28;
			BigDecimal kumulativno = BigDecimal.ZERO;

			// An empty list still produces a one-page PDF with the header and a notice.
			if (redovi.isEmpty()) {
				dodajZaglavlje(document, naslov, bold, normal, aktivnaSifra);
				document.add(new Paragraph("Nema zapisa za ispis.", normal));
			} else {
				// Pages hold 28 rows each. For example, 60 rows give pages with rows 0–27, 28–55
				// and 56–59, and kraj clamps the last page to 60.
				for (int pocetak = 0; pocetak < redovi.size(); pocetak += redovaPoStranici) {
					if (pocetak > 0) {
						document.newPage();
					}

					int kraj = Math.min(pocetak + redovaPoStranici, redovi.size());

					dodajZaglavlje(document, naslov, bold, normal, aktivnaSifra);
					document.add(kreirajHeaderTablicu(bold));
					document.add(new Paragraph(" "));
					document.add(kreirajRetkeTablice(redovi, pocetak, kraj, normal));

					// kumulativno carries across pages, so each page's total covers the first row
					// through that page's last. With an amount of 10 on every row, page two of 60
					// rows shows 560.00. A null iznosBroj counts as zero.
					for (int i = pocetak; i < kraj; i++) {
						kumulativno = kumulativno.add(siguranBroj(redovi.get(i).iznosBroj));
					}

					document.add(new Paragraph(" "));
					document.add(kreirajUkupnoDoReda("Ukupno do ovog reda", kumulativno, bold));
				}
			}
		} finally {
			document.close();
		}

		return pdf.getAbsolutePath();
	}

	/**
	 * The header is repeated on each page, and the printed time is taken at each call. The
	 * article-code line appears only when the code is not blank.
	 */
	private void dodajZaglavlje(Document document, Font naslov, Font bold, Font normal, String aktivnaSifra)
			throws Exception {

		Paragraph pNaslov = new Paragraph("KARTICA SKLADISTA", naslov);
		pNaslov.setAlignment(Element.ALIGN_CENTER);
		document.add(pNaslov);

		document.add(new Paragraph(FirmaPostavke.getNazivFirme(), bold));
		document.add(new Paragraph(sastaviAdresu(), normal));
		document.add(new Paragraph(sastaviMjesto(), normal));
		document.add(new Paragraph("OIB: " + sigurno(FirmaPostavke.getOib()), normal));
		document.add(new Paragraph("Poslovna jedinica: " + sigurno(BlagajnaPostavke.getOznakaPoslovnogProstora()), bold));

		if (!sigurno(aktivnaSifra).trim().isEmpty()) {
			document.add(new Paragraph("Sifra artikla: " + sigurno(aktivnaSifra), normal));
		}

		document.add(new Paragraph(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()), normal));
		document.add(new Paragraph(" "));
	}

	/**
	 * These width proportions must stay equal to those in kreirajRetkeTablice, or the header and
	 * row columns drift apart. Header cells keep default borders, while row cells have none.
	 */
	private PdfPTable kreirajHeaderTablicu(Font bold) throws Exception {
		PdfPTable tablica = new PdfPTable(new float[] { 1.30f, 1.60f, 4.80f, 1.10f, 1.10f, 1.10f, 1.20f, 1.30f });
		tablica.setWidthPercentage(100);

		tablica.addCell(headerCell("Sifra", bold));
		tablica.addCell(headerCell("Datum", bold));
		tablica.addCell(headerCell("Opis", bold));
		tablica.addCell(headerCell("Ulaz", bold));
		tablica.addCell(headerCell("Izlaz", bold));
		tablica.addCell(headerCell("Stanje", bold));
		tablica.addCell(headerCell("Cijena", bold));
		tablica.addCell(headerCell("Iznos", bold));

		return tablica;
	}

	/**
	 * Adds rows from pocetak inclusive to kraj exclusive. Null fields become empty cells, text
	 * columns align left and numeric columns align right.
	 */
	private PdfPTable kreirajRetkeTablice(List<RedakIspisa> redovi, int pocetak, int kraj, Font normal)
			throws Exception {

		PdfPTable tablica = new PdfPTable(new float[] { 1.30f, 1.60f, 4.80f, 1.10f, 1.10f, 1.10f, 1.20f, 1.30f });
		tablica.setWidthPercentage(100);

		for (int i = pocetak; i < kraj; i++) {
			RedakIspisa red = redovi.get(i);

			tablica.addCell(dataCell(red.sifra, normal, Element.ALIGN_LEFT));
			tablica.addCell(dataCell(red.datum, normal, Element.ALIGN_LEFT));
			tablica.addCell(dataCell(red.opis, normal, Element.ALIGN_LEFT));
			tablica.addCell(dataCell(red.ulaz, normal, Element.ALIGN_RIGHT));
			tablica.addCell(dataCell(red.izlaz, normal, Element.ALIGN_RIGHT));
			tablica.addCell(dataCell(red.stanje, normal, Element.ALIGN_RIGHT));
			tablica.addCell(dataCell(red.cijena, normal, Element.ALIGN_RIGHT));
			tablica.addCell(dataCell(red.iznos, normal, Element.ALIGN_RIGHT));
		}

		return tablica;
	}

	/**
	 * Two cells in an 8.5:1.5 width split. Only their top border is drawn, which gives a rule
	 * above the label and the total.
	 */
	private PdfPTable kreirajUkupnoDoReda(String labela, BigDecimal ukupno, Font bold) throws Exception {
		PdfPTable tablica = new PdfPTable(new float[] { 8.50f, 1.50f });
		tablica.setWidthPercentage(100);

		PdfPCell naziv = new PdfPCell(new Phrase(sigurno(labela), bold));
		naziv.setBorder(Rectangle.TOP);
		naziv.setHorizontalAlignment(Element.ALIGN_RIGHT);
		naziv.setPaddingTop(5f);
		naziv.setPaddingBottom(3f);
		naziv.setPaddingRight(6f);
		tablica.addCell(naziv);

		PdfPCell iznos = new PdfPCell(new Phrase(format(ukupno), bold));
		iznos.setBorder(Rectangle.TOP);
		iznos.setHorizontalAlignment(Element.ALIGN_RIGHT);
		iznos.setPaddingTop(5f);
		iznos.setPaddingBottom(3f);
		iznos.setPaddingRight(4f);
		tablica.addCell(iznos);

		return tablica;
	}

	private PdfPCell headerCell(String tekst, Font font) {
		PdfPCell cell = new PdfPCell(new Phrase(sigurno(tekst), font));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPadding(4f);
		return cell;
	}

	private PdfPCell dataCell(String tekst, Font font, int align) {
		PdfPCell cell = new PdfPCell(new Phrase(sigurno(tekst), font));
		cell.setHorizontalAlignment(align);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPaddingTop(2f);
		cell.setPaddingBottom(2f);
		cell.setPaddingLeft(3f);
		cell.setPaddingRight(3f);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	/**
	 * Null counts as zero, and the value is rounded half up to two decimals. For example, 2.345
	 * gives "2.35", and toPlainString prints 1E+3 as "1000.00" rather than in exponent form.
	 */
	private String format(BigDecimal value) {
		return siguranBroj(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private BigDecimal siguranBroj(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	private String sigurno(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Characters Windows forbids in file names become spaces, each run of whitespace becomes one
	 * underscore, and the result is cut to 60 characters. For example, "Kava: 1/2 kg" gives
	 * "Kava_1_2_kg".
	 */
	private String ocistiZaNazivDatoteke(String value) {
		if (value == null) {
			return "";
		}

		String ocisceno = value.trim();
		ocisceno = ocisceno.replaceAll("[\\\\/:*?\"<>|]", " ");
		ocisceno = ocisceno.replaceAll("\\s+", "_");

		if (ocisceno.length() > 60) {
			ocisceno = ocisceno.substring(0, 60);
		}

		return ocisceno;
	}

	/**
	 * The outer trim drops the joining space when either part is blank, so a street alone, such as
	 * "Ilica", prints without a trailing space.
	 */
	private String sastaviAdresu() {
		String ulica = sigurno(FirmaPostavke.getUlica()).trim();
		String broj = sigurno(FirmaPostavke.getKucniBroj()).trim();
		return (ulica + " " + broj).trim();
	}

	/**
	 * Same joining rule as sastaviAdresu, applied to postal code and city.
	 */
	private String sastaviMjesto() {
		String postanski = sigurno(FirmaPostavke.getPostanskiBroj()).trim();
		String grad = sigurno(FirmaPostavke.getGrad()).trim();
		return (postanski + " " + grad).trim();
	}
}
