/*
 * Writes an A4 PDF stock report. It starts with company details and the business-premises label
 * from the settings classes. These are followed by a four-column table of caller-supplied rows and
 * a closing total line. exportiraj drives the whole layout and builds every data cell through the
 * cell helpers. Quantity and amount arrive as ready-made text, and only the grand total is
 * formatted here. The absolute path of the new file is returned.
 */
package obroto;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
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

class ObrotoPdfExporter {
	/**
	 * One printed row; the text fields are printed as given, with null shown as empty, while iznos
	 * is not read by the exporter.
	 */
	static class RedakIspisa {
		String sifra;
		String naziv;
		String kolicinaTekst;
		String iznosTekst;
		BigDecimal iznos = BigDecimal.ZERO;
	}

	String exportiraj(List<RedakIspisa> redovi, String direktorijPutanja, BigDecimal ukupno) throws Exception {
		File direktorij = new File(direktorijPutanja);
		// A missing directory is created together with its parents; if that fails, the export
		// stops before any file is opened.
		if (!direktorij.exists() && !direktorij.mkdirs()) {
			throw new IllegalStateException("Ne mogu kreirati direktorij za PDF: " + direktorij.getAbsolutePath());
		}

		// The file name carries the day, month, year, hour, minute and second of the export.
		String oznaka = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
		File pdf = new File(direktorij, "Obroto_" + oznaka + ".pdf");

		Document document = new Document(PageSize.A4, 28, 28, 24, 24);
		PdfWriter.getInstance(document, new FileOutputStream(pdf));
		document.open();

		// close() sits in finally so the document is ended even when building the content throws.
		try {
			// The CP1250 encoding lets the built-in Helvetica print Croatian letters such as Š and
			// č.
			BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1250, false);
			Font naslov = new Font(baseFont, 13, Font.BOLD);
			Font bold = new Font(baseFont, 10, Font.BOLD);
			Font normal = new Font(baseFont, 9, Font.NORMAL);

			Paragraph pNaslov = new Paragraph("PREGLED SKLADIŠTA", naslov);
			pNaslov.setAlignment(Element.ALIGN_CENTER);
			document.add(pNaslov);
			document.add(new Paragraph(FirmaPostavke.getNazivFirme(), bold));
			document.add(new Paragraph(sastaviAdresu(), normal));
			document.add(new Paragraph(sastaviMjesto(), normal));
			document.add(new Paragraph("OIB: " + sigurno(FirmaPostavke.getOib()), normal));
			document.add(new Paragraph("OBROTO za " + sigurno(BlagajnaPostavke.getOznakaPoslovnogProstora()), bold));
			document.add(new Paragraph(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()), normal));
			document.add(new Paragraph(" "));

			// Relative column widths 2 : 5 : 1.6 : 2 give the name column about 47% of the table
			// width (5 of 10.6).
			PdfPTable tablica = new PdfPTable(new float[] { 2.0f, 5.0f, 1.6f, 2.0f });
			tablica.setWidthPercentage(100);
			dodajHeader(tablica, "Šifra", bold);
			dodajHeader(tablica, "Naziv", bold);
			dodajHeader(tablica, "Količina", bold);
			dodajHeader(tablica, "Iznos", bold);

			for (RedakIspisa red : redovi) {
				tablica.addCell(cell(red.sifra, normal, Element.ALIGN_LEFT));
				tablica.addCell(cell(red.naziv, normal, Element.ALIGN_LEFT));
				tablica.addCell(cell(red.kolicinaTekst, normal, Element.ALIGN_RIGHT));
				tablica.addCell(cell(red.iznosTekst, normal, Element.ALIGN_RIGHT));
			}

			// The label spans two columns and an empty quantity cell follows, so the total row
			// holds four cells like every data row.
			tablica.addCell(cell("Ukupno vrijednost skladišta", bold, Element.ALIGN_LEFT, 2));
			tablica.addCell(cell("", bold, Element.ALIGN_RIGHT));
			tablica.addCell(cell(format(ukupno), bold, Element.ALIGN_RIGHT));
			document.add(tablica);
		} finally {
			document.close();
		}

		return pdf.getAbsolutePath();
	}

	private void dodajHeader(PdfPTable tablica, String tekst, Font font) {
		PdfPCell cell = new PdfPCell(new Phrase(tekst, font));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPadding(4);
		tablica.addCell(cell);
	}

	private PdfPCell cell(String tekst, Font font, int align) {
		return cell(tekst, font, align, 1);
	}

	private PdfPCell cell(String tekst, Font font, int align, int colspan) {
		PdfPCell cell = new PdfPCell(new Phrase(sigurno(tekst), font));
		cell.setHorizontalAlignment(align);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPadding(4);
		cell.setColspan(colspan);
		return cell;
	}

	/**
	 * Rounds half up to two decimals without exponent notation: 12.345 gives "12.35", and null
	 * gives "0.00".
	 */
	private String format(BigDecimal value) {
		BigDecimal broj = value == null ? BigDecimal.ZERO : value;
		return broj.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private String sigurno(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Trimming after the join drops the separating space when a part is missing, so a missing
	 * house number leaves just the street.
	 */
	private String sastaviAdresu() {
		String ulica = sigurno(FirmaPostavke.getUlica()).trim();
		String broj = sigurno(FirmaPostavke.getKucniBroj()).trim();
		return (ulica + " " + broj).trim();
	}

	private String sastaviMjesto() {
		String postanski = sigurno(FirmaPostavke.getPostanskiBroj()).trim();
		String grad = sigurno(FirmaPostavke.getGrad()).trim();
		return (postanski + " " + grad).trim();
	}
}
