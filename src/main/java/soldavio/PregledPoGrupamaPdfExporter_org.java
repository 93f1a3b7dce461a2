/*
 * Renders a turnover-by-group report as an A4 PDF with iText. exportiraj takes a PodaciIspisa
 * holder filled by the caller and writes a company header, a centred title and the date range.
 * Then, for each GrupaSekcija, it adds an item table and a borderless totals table, and it returns
 * the absolute path of the written file. The two table builders use the same 5:2:2 column widths,
 * so the totals line up under the item columns. Every text and amount passes through safe or
 * format, so null fields print as empty text or 0.00.
 */
package soldavio;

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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PregledPoGrupamaPdfExporter_org {

    /**
     * Plain data holder that the caller fills before exporting. Any String may be null and then
     * prints as empty text, and sekcije starts as an empty list, so a report with no groups still
     * gets its header.
     */
    static class PodaciIspisa {
        String nazivFirme;
        String adresaFirme;
        String mjestoFirme;
        String oibFirme;
        String serija;
        String datumOd;
        String datumDo;
        List<PregledPoGrupamaRepository.GrupaSekcija> sekcije = new ArrayList<PregledPoGrupamaRepository.GrupaSekcija>();
    }

    /**
     * The pattern gives grouping and exactly two decimals using the default locale's symbols.
     * DecimalFormat's default half-even rounding applies, so 2.345 prints as 2.34 where the
     * decimal sign is a point.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    String exportiraj(PodaciIspisa podaci, String direktorijPutanja) throws Exception {
        File direktorij = new File(direktorijPutanja);
        // Creation is attempted only when the directory is absent, and a failed mkdirs stops the
        // export before any file is opened.
        if (!direktorij.exists() && !direktorij.mkdirs()) {
            throw new IllegalStateException("Ne mogu kreirati direktorij za PDF: " + direktorij.getAbsolutePath());
        }

        // Both dates go through safeFile, so the same range always maps to the same name and a
        // repeated export overwrites the earlier PDF.
        File pdf = new File(direktorij, "SoldavioPoGrupama_" + safeFile(podaci.datumOd) + "_" + safeFile(podaci.datumDo) + ".pdf");
        // A4 page with 28pt left and right margins and 24pt top and bottom margins. The writer
        // must be attached before open() for content to reach the file.
        Document document = new Document(PageSize.A4, 28f, 28f, 24f, 24f);
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();

        // close() in finally ends the document and flushes the file even when a font or content
        // step throws.
        try {
            // Built-in Helvetica with the Cp1250 code page, so Croatian letters such as č and ž
            // render; false means the font is not embedded.
            BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1250, false);
            Font naslov = new Font(baseFont, 13f, Font.BOLD);
            Font bold = new Font(baseFont, 10f, Font.BOLD);
            Font normal = new Font(baseFont, 9f, Font.NORMAL);
            Font small = new Font(baseFont, 8f, Font.NORMAL);

            // The company name is always added, even when empty, while the address, place and OIB
            // lines appear only when non-empty.
            document.add(new Paragraph(safe(podaci.nazivFirme), naslov));
            if (!safe(podaci.adresaFirme).isEmpty()) document.add(new Paragraph(safe(podaci.adresaFirme), normal));
            if (!safe(podaci.mjestoFirme).isEmpty()) document.add(new Paragraph(safe(podaci.mjestoFirme), normal));
            if (!safe(podaci.oibFirme).isEmpty()) document.add(new Paragraph("OIB: " + safe(podaci.oibFirme), normal));
            document.add(new Paragraph(" "));

            Paragraph naslovIspisa = new Paragraph("PREGLED PROMETA PO GRUPAMA ZA " + safe(podaci.serija), bold);
            naslovIspisa.setAlignment(Element.ALIGN_CENTER);
            document.add(naslovIspisa);
            document.add(new Paragraph("Od datuma " + safe(podaci.datumOd) + " do datuma " + safe(podaci.datumDo), normal));
            document.add(linija());

            // Each section adds a title, a rule, the item table, a rule, the totals and a blank
            // spacer, in that order.
            for (PregledPoGrupamaRepository.GrupaSekcija sekcija : podaci.sekcije) {
                document.add(new Paragraph("Soldavio za grupu: " + safe(sekcija.grupaNaziv), bold));
                document.add(linija());
                // small (8pt) is passed as the row font, so item rows print smaller than the bold
                // header.
                document.add(kreirajTablicuGrupe(sekcija, bold, small));
                document.add(linija());
                document.add(kreirajUkupnoTablicuGrupe(sekcija, bold));
                document.add(new Paragraph(" "));
            }
        } finally {
            document.close();
        }
        return pdf.getAbsolutePath();
    }

    private PdfPTable kreirajTablicuGrupe(PregledPoGrupamaRepository.GrupaSekcija sekcija, Font bold, Font normal) {
        // Relative widths 5:2:2 give the article column 5/9 of the page width, about 56%, and each
        // amount column about 22%.
        PdfPTable tablica = new PdfPTable(new float[]{5.0f, 2.0f, 2.0f});
        tablica.setWidthPercentage(100f);

        tablica.addCell(cell("Artikl", bold, Element.ALIGN_LEFT, false));
        tablica.addCell(cell("Količina", bold, Element.ALIGN_RIGHT, false));
        tablica.addCell(cell("Cijena", bold, Element.ALIGN_RIGHT, false));

        // Header cells keep their borders. Each item row adds exactly three cells, which keeps the
        // table aligned.
        for (PregledPoGrupamaRepository.ArtiklGrupaRed red : sekcija.redovi) {
            tablica.addCell(cell(safe(red.artikl), normal, Element.ALIGN_LEFT, false));
            tablica.addCell(cell(format(red.kolicina), normal, Element.ALIGN_RIGHT, false));
            tablica.addCell(cell(format(red.cijena), normal, Element.ALIGN_RIGHT, false));
        }
        return tablica;
    }

    /**
     * Builds three borderless rows in the same column widths as the item table. Only the Ukupno
     * row fills the quantity column; the two VAT rows leave it blank.
     */
    private PdfPTable kreirajUkupnoTablicuGrupe(PregledPoGrupamaRepository.GrupaSekcija sekcija, Font bold) {
        PdfPTable tablica = new PdfPTable(new float[]{5.0f, 2.0f, 2.0f});
        tablica.setWidthPercentage(100f);
        tablica.addCell(cell("Osnovica PDV", bold, Element.ALIGN_LEFT, true));
        tablica.addCell(cell("", bold, Element.ALIGN_RIGHT, true));
        tablica.addCell(cell(format(sekcija.ukupnaOsnovicaPdv), bold, Element.ALIGN_RIGHT, true));

        tablica.addCell(cell("Ukupno PDV", bold, Element.ALIGN_LEFT, true));
        tablica.addCell(cell("", bold, Element.ALIGN_RIGHT, true));
        tablica.addCell(cell(format(sekcija.ukupniPdv), bold, Element.ALIGN_RIGHT, true));

        tablica.addCell(cell("Ukupno", bold, Element.ALIGN_LEFT, true));
        tablica.addCell(cell(format(sekcija.ukupnaKolicina), bold, Element.ALIGN_RIGHT, true));
        tablica.addCell(cell(format(sekcija.ukupnaCijena), bold, Element.ALIGN_RIGHT, true));
        return tablica;
    }

    /**
     * Wraps text in a cell with 4pt padding, turning null text into empty text. borderless removes
     * all borders; otherwise the cell keeps iText's default full border.
     */
    private PdfPCell cell(String text, Font font, int align, boolean borderless) {
        PdfPCell cell = new PdfPCell(new Phrase(safe(text), font));
        cell.setHorizontalAlignment(align);
        cell.setPadding(4f);
        if (borderless) cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * A one-cell, full-width table whose only border is the bottom one, which draws a horizontal
     * rule with 6pt of height above it.
     */
    private PdfPTable linija() {
        PdfPTable tablica = new PdfPTable(1);
        tablica.setWidthPercentage(100f);
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(Rectangle.BOTTOM);
        cell.setPadding(0f);
        cell.setFixedHeight(6f);
        tablica.addCell(cell);
        return tablica;
    }

    private String format(BigDecimal value) {
        // Null prints as 0.00, and the Unicode minus sign that some locales' symbols use is
        // swapped for an ASCII hyphen.
        return decimalFormat.format(value == null ? BigDecimal.ZERO : value).replace('\u2212', '-');
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    private String safeFile(String value) {
        String text = safe(value).trim();
        // An empty or blank value falls back to the current time in epoch milliseconds, so two
        // exports with blank dates get different names.
        if (text.isEmpty()) return String.valueOf(new Date().getTime());
        // Dots are dropped, path and colon characters become hyphens and spaces become
        // underscores: "a.b/c d" gives "ab-c_d".
        return text.replace(".", "").replace("/", "-").replace("\\", "-").replace(":", "-").replace(" ", "_");
    }
}
