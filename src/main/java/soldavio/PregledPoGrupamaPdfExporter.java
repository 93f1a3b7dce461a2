/*
 * Writes the group summary as an A4 PDF in a given directory. exportiraj creates the directory if
 * needed and names the file after the two period strings. It writes a company header, a centred
 * title with the series and the period, and then, for each section, a bordered item table followed
 * by a borderless totals table, with thin rule lines between them. The document is closed in a
 * finally block, and the absolute path of the file is returned.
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

class PregledPoGrupamaPdfExporter {

    /**
     * A plain holder that the window fills and hands to the PDF and POS exporters; sekcije starts
     * as an empty list, so the loops over it never see null.
     */
    static class PodaciIspisa {
        String nazivFirme;
        String adresaFirme;
        String mjestoFirme;
        String oibFirme;
        String serija;
        String datumOd;
        String datumDo;
        List<PregledPoGrupamaRepository.GrupaSekcija> sekcije = new ArrayList<>();
    }

    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    String exportiraj(PodaciIspisa podaci, String direktorijPutanja) throws Exception {
        File direktorij = new File(direktorijPutanja);
        // Throws IllegalStateException when the directory is missing and mkdirs fails.
        if (!direktorij.exists() && !direktorij.mkdirs()) {
            throw new IllegalStateException("Ne mogu kreirati direktorij za PDF: " + direktorij.getAbsolutePath());
        }

        // Dots are stripped, so a dd.MM.yyyy pair becomes ddMMyyyy_ddMMyyyy, and exporting the
        // same period again overwrites the same file.
        File pdf = new File(direktorij, "SoldavioPoGrupama_" + safeFile(podaci.datumOd) + "_" + safeFile(podaci.datumDo) + ".pdf");

        Document document = new Document(PageSize.A4, 28, 28, 24, 24);
        // The document is opened only after the writer is bound to the output stream; closing it
        // in the finally block finishes and flushes the file.
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();

        try {
            // Cp1250 lets the built-in Helvetica show Central European letters such as č, š and ž
            // without embedding a font.
            BaseFont baseFont = BaseFont.createFont("Helvetica", "Cp1250", false);
            Font naslov = new Font(baseFont, 13, Font.BOLD);
            Font bold = new Font(baseFont, 10, Font.BOLD);
            Font normal = new Font(baseFont, 9, Font.NORMAL);
            Font small = new Font(baseFont, 8, Font.NORMAL);

            // The company name line is always written, even when empty; the address, place and OIB
            // lines appear only when non-empty.
            document.add(new Paragraph(safe(podaci.nazivFirme), naslov));
            if (!safe(podaci.adresaFirme).isEmpty()) {
                document.add(new Paragraph(safe(podaci.adresaFirme), normal));
            }
            if (!safe(podaci.mjestoFirme).isEmpty()) {
                document.add(new Paragraph(safe(podaci.mjestoFirme), normal));
            }
            if (!safe(podaci.oibFirme).isEmpty()) {
                document.add(new Paragraph("OIB: " + safe(podaci.oibFirme), normal));
            }

            // A one-space paragraph is used as vertical spacing.
            document.add(new Paragraph(" "));

            Paragraph naslovIspisa = new Paragraph("PREGLED PROMETA PO GRUPAMA ZA " + safe(podaci.serija), bold);
            naslovIspisa.setAlignment(Element.ALIGN_CENTER);
            document.add(naslovIspisa);

            document.add(new Paragraph("Od datuma " + safe(podaci.datumOd) + " do datuma " + safe(podaci.datumDo), normal));

            document.add(linija());

            // Each section gets a heading, a rule, the item table, a rule, its totals and a blank
            // line, in that order.
            for (PregledPoGrupamaRepository.GrupaSekcija sekcija : podaci.sekcije) {
                document.add(new Paragraph("Soldavio za grupu: " + safe(sekcija.grupaNaziv), bold));
                document.add(linija());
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

    /**
     * The column weights 5:2:2 split the full width into about 55.6%, 22.2% and 22.2%; the caller
     * passes the 8-point font as the normal parameter.
     */
    private PdfPTable kreirajTablicuGrupe(PregledPoGrupamaRepository.GrupaSekcija sekcija, Font bold, Font normal) {
        PdfPTable tablica = new PdfPTable(new float[] {5f, 2f, 2f});
        tablica.setWidthPercentage(100f);

        tablica.addCell(cell("Artikl", bold, Element.ALIGN_LEFT, false));
        tablica.addCell(cell("Količina", bold, Element.ALIGN_RIGHT, false));
        tablica.addCell(cell("Cijena", bold, Element.ALIGN_RIGHT, false));

        for (PregledPoGrupamaRepository.ArtiklGrupaRed red : sekcija.redovi) {
            tablica.addCell(cell(safe(red.artikl), normal, Element.ALIGN_LEFT, false));
            tablica.addCell(cell(format(red.kolicina), normal, Element.ALIGN_RIGHT, false));
            tablica.addCell(cell(format(red.cijena), normal, Element.ALIGN_RIGHT, false));
        }

        return tablica;
    }

    /**
     * Three borderless rows that use the same column widths as the item table; only the final row
     * fills the quantity column, and the first two leave it blank.
     */
    private PdfPTable kreirajUkupnoTablicuGrupe(PregledPoGrupamaRepository.GrupaSekcija sekcija, Font bold) {
        PdfPTable tablica = new PdfPTable(new float[] {5f, 2f, 2f});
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
     * Null text becomes empty; every cell gets 4 points of padding, and borderless removes all
     * four borders.
     */
    private PdfPCell cell(String text, Font font, int align, boolean borderless) {
        PdfPCell cell = new PdfPCell(new Phrase(safe(text), font));
        cell.setHorizontalAlignment(align);
        cell.setPadding(4f);
        if (borderless) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        return cell;
    }

    /**
     * A one-cell, full-width table 6 points high that draws only its bottom border, used as a
     * horizontal rule.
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

    /**
     * Null is printed as zero. Separators follow the default locale, e.g. 1234.5 gives "1,234.50"
     * in English. The hr_HR minus U+2212, which the PDF font lacks, becomes '-'.
     */
    private String format(BigDecimal value) {
        return decimalFormat.format(value == null ? BigDecimal.ZERO : value).replace('\u2212', '-');
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * A blank value is replaced by the current time in milliseconds. Otherwise dots are removed,
     * slashes, backslashes and colons become '-', and spaces become '_', so for example "a/b c"
     * gives "a-b_c".
     */
    private String safeFile(String value) {
        String text = safe(value).trim();
        if (text.isEmpty()) {
            return String.valueOf(new Date().getTime());
        }
        return text.replace(".", "").replace("/", "-").replace("\\", "-").replace(":", "-").replace(" ", "_");
    }
}
