/*
 * Renders one stored calculation, looked up by its number, as a landscape A4 PDF: a header block
 * from the company settings and the calculation header, a 17-column item table, a totals row on
 * the same column widths, a purchase summary per VAT rate, and signature lines. exportirajPrimku
 * drives the whole flow, and the private helpers only build cells and paragraphs or format values.
 * The helpers keep no state of their own beyond the shared repository and euroFormat. Numbers are
 * formatted three ways: item figures with a dot and up to four decimals, rates with a comma, and
 * euro sums with Croatian grouping and two decimals.
 */
package lorvador;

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
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import postavke.FirmaPostavke;

class LorvadorPdfExporter {
    private final LorvadorRepository repository = new LorvadorRepository();
    private final DecimalFormat euroFormat;

    LorvadorPdfExporter() {
        // Separators are set explicitly so the output does not depend on the locale's defaults;
        // with the pattern below, 1234.5 prints as 1.234,50.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("hr", "HR"));
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        symbols.setMinusSign('-');
        euroFormat = new DecimalFormat("#,##0.00", symbols);
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 0.125 becomes 0,13 rather than
        // 0,12.
        euroFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Writes Kalkulacija_<broj>.pdf into the given directory and returns its absolute path. A
     * missing header or a directory that cannot be created throws IllegalStateException. Both
     * checks run before the output stream is opened, so no file is created in those cases. An
     * existing file with the same name is overwritten.
     */
    String exportirajPrimku(int brojGaltenex, String direktorijPutanja) throws Exception {
        LorvadorRepository.PrimkaZaglavlje zaglavlje = repository.ucitajPrimku(brojGaltenex);
        if (zaglavlje == null) {
            throw new IllegalStateException("Kalkulacija nije pronadjena.");
        }

        List<LorvadorRepository.StavkaGaltenex> stavke = repository.ucitajStavkeGaltenex(brojGaltenex);

        File direktorij = new File(direktorijPutanja);
        // mkdirs also creates missing parent directories; a path that already exists is accepted
        // as it is.
        if (!direktorij.exists() && !direktorij.mkdirs()) {
            throw new IllegalStateException("Ne mogu kreirati direktorij za PDF: " + direktorij.getAbsolutePath());
        }

        File pdf = new File(direktorij, "Kalkulacija_" + brojGaltenex + ".pdf");

        // Landscape A4 with 20pt margins on each side leaves room for the 17 item columns.
        Document document = new Document(PageSize.A4.rotate(), 20f, 20f, 20f, 20f);
        // The writer has to be attached before open(); opening the stream creates the file, so it
        // exists from here even if rendering fails later.
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();

        // The finally block closes the document on both success and failure, which finalises the
        // PDF output, and any exception still propagates to the caller.
        try {
            // Cp1250 encoding lets the built-in Helvetica show Central European letters; false
            // means the font is not embedded in the file.
            BaseFont baseFont = BaseFont.createFont("Helvetica", "Cp1250", false);
            Font naslov = new Font(baseFont, 14, Font.BOLD);
            Font podnaslov = new Font(baseFont, 10, Font.BOLD);
            Font obicni = new Font(baseFont, 9, Font.NORMAL);
            Font sitni = new Font(baseFont, 7, Font.NORMAL);
            Font sitniBold = new Font(baseFont, 7, Font.BOLD);

            document.add(paragraph("KALKULACIJA br. " + brojGaltenex, naslov, Paragraph.ALIGN_LEFT, 0f));
            document.add(paragraph(oznakaSkladista(), podnaslov, Paragraph.ALIGN_LEFT, 3f));
            document.add(paragraph(FirmaPostavke.getNazivFirme(), obicni, Paragraph.ALIGN_LEFT, 0f));
            document.add(paragraph(sastaviAdresuFirme(), obicni, Paragraph.ALIGN_LEFT, 0f));
            document.add(paragraph("OIB: " + safe(FirmaPostavke.getOib()) + "   Poslovna jedinica: " + poslovnaJedinica(),
                    obicni, Paragraph.ALIGN_LEFT, 6f));

            // The empty third cell fills the row so that "DOBAVLJAC" sits in the wider middle
            // column.
            PdfPTable top = new PdfPTable(new float[] {1f, 1.3f, 1f});
            top.setWidthPercentage(100f);
            top.addCell(infoCell("Datum: " + formatDatum(zaglavlje.datumGaltenex), obicni, Element.ALIGN_LEFT));
            top.addCell(infoCell("DOBAVLJAC", podnaslov, Element.ALIGN_CENTER));
            top.addCell(infoCell("", obicni, Element.ALIGN_RIGHT));
            document.add(top);

            document.add(paragraph("[" + safe(zaglavlje.sifraDobavljaca) + "] " + safe(zaglavlje.dobavljac),
                    obicni, Paragraph.ALIGN_CENTER, 4f));

            PdfPTable ufRow = new PdfPTable(new float[] {1f, 1f});
            ufRow.setWidthPercentage(100f);
            ufRow.addCell(infoCell("UF: " + safe(zaglavlje.brojUf), obicni, Element.ALIGN_LEFT));
            ufRow.addCell(infoCell("Racun br.: " + safe(zaglavlje.brojRacuna), obicni, Element.ALIGN_LEFT));
            document.add(ufRow);
            document.add(new Paragraph(" "));

            // Seventeen relative widths, one per header below. Each item row must add exactly 17
            // cells in the same order, or values shift into the wrong columns. createUkupnoTablica
            // repeats these widths so that its totals line up under this table.
            PdfPTable tablica = new PdfPTable(new float[] {0.9f, 1.2f, 3.3f, 0.9f, 1.1f, 1.2f, 1.2f, 0.9f, 1.0f, 0.9f, 1.2f, 0.8f, 1.0f, 1.2f, 1.3f, 1.3f, 1.4f});
            tablica.setWidthPercentage(100f);
            addHeader(tablica, "Red. broj", sitniBold);
            addHeader(tablica, "Sifra", sitniBold);
            addHeader(tablica, "Naziv robe", sitniBold);
            addHeader(tablica, "Jed.mj.", sitniBold);
            addHeader(tablica, "Kolicina", sitniBold);
            addHeader(tablica, "Fak. cijena", sitniBold);
            addHeader(tablica, "Fak. iznos", sitniBold);
            addHeader(tablica, "Rabat", sitniBold);
            addHeader(tablica, "Zavisni", sitniBold);
            addHeader(tablica, "Marza %", sitniBold);
            addHeader(tablica, "Marza iznos", sitniBold);
            addHeader(tablica, "PDV", sitniBold);
            addHeader(tablica, "NCBP", sitniBold);
            addHeader(tablica, "Nab. cijena", sitniBold);
            addHeader(tablica, "Nab. iznos", sitniBold);
            addHeader(tablica, "Prod. cijena", sitniBold);
            addHeader(tablica, "Prod. iznos", sitniBold);

            // Running totals for the UKUPNO row. With no items they stay zero, and the table shows
            // only its header row.
            BigDecimal ukupnoKol = BigDecimal.ZERO;
            BigDecimal ukupnoFakIznos = BigDecimal.ZERO;
            BigDecimal ukupnoZavisni = BigDecimal.ZERO;
            BigDecimal ukupnoMarzaIznos = BigDecimal.ZERO;
            BigDecimal ukupnoNabIznos = BigDecimal.ZERO;
            BigDecimal ukupnoProdIznos = BigDecimal.ZERO;

            for (LorvadorRepository.StavkaGaltenex stavka : stavke) {
                // Read once per item because each value is both printed and added to a total.
                BigDecimal zavisniIznos = stavka.getZavisniIznos();
                BigDecimal marzaIznos = stavka.getMarzaIznos();

                tablica.addCell(dataCell(String.valueOf(stavka.redBr), sitni, Element.ALIGN_CENTER));
                tablica.addCell(dataCell(stavka.abcSifra, sitni, Element.ALIGN_LEFT));
                tablica.addCell(dataCell(stavka.artikl, sitni, Element.ALIGN_LEFT));
                tablica.addCell(dataCell(stavka.jedMj, sitni, Element.ALIGN_CENTER));
                tablica.addCell(dataCell(formatBroj(stavka.kolicina), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(stavka.fakCijena), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(stavka.getFakturniIznos()), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatStopa(stavka.rabat), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(zavisniIznos), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatStopa(stavka.marza), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(marzaIznos), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatStopa(stavka.pdv), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(stavka.cijenaOrg), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(stavka.getNabavnaCijena()), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(stavka.getNabavniIznos()), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(stavka.prodCijena), sitni, Element.ALIGN_RIGHT));
                tablica.addCell(dataCell(formatBroj(stavka.getUkupnoSaAmbalazom()), sitni, Element.ALIGN_RIGHT));

                // Totals add the unrounded values and only the printed text is rounded, so a total
                // can differ in its last decimals from the sum of the printed figures.
                ukupnoKol = ukupnoKol.add(stavka.kolicina);
                ukupnoFakIznos = ukupnoFakIznos.add(stavka.getFakturniIznos());
                ukupnoZavisni = ukupnoZavisni.add(zavisniIznos);
                ukupnoMarzaIznos = ukupnoMarzaIznos.add(marzaIznos);
                ukupnoNabIznos = ukupnoNabIznos.add(stavka.getNabavniIznos());
                ukupnoProdIznos = ukupnoProdIznos.add(stavka.getUkupnoSaAmbalazom());
            }
            document.add(tablica);
            document.add(new Paragraph(" "));
            document.add(createUkupnoTablica(sitniBold, ukupnoKol, ukupnoFakIznos, ukupnoZavisni, ukupnoMarzaIznos, ukupnoNabIznos, ukupnoProdIznos));
            document.add(new Paragraph(" "));
            addBottomSummary(document, stavke, obicni, podnaslov);

            PdfPTable potpisi = new PdfPTable(new float[] {1f, 1f});
            potpisi.setWidthPercentage(100f);
            potpisi.addCell(infoCell("Kalkulirao", obicni, Element.ALIGN_LEFT));
            potpisi.addCell(infoCell("Odobrio", obicni, Element.ALIGN_RIGHT));
            document.add(new Paragraph(" "));
            document.add(potpisi);
        } finally {
            document.close();
        }

        return pdf.getAbsolutePath();
    }

    /**
     * Builds one totals row on the main table's widths. "UKUPNO" spans the first four columns, and
     * the other 13 cells fill columns 5 to 17, so 4 + 13 = 17. Columns that hold per-unit prices
     * or rates are left blank because their values are not summed.
     */
    private PdfPTable createUkupnoTablica(Font font, BigDecimal ukupnoKol, BigDecimal ukupnoFakIznos,
                                          BigDecimal ukupnoZavisni, BigDecimal ukupnoMarzaIznos,
                                          BigDecimal ukupnoNabIznos, BigDecimal ukupnoProdIznos) throws Exception {
        PdfPTable tablica = new PdfPTable(new float[] {0.9f, 1.2f, 3.3f, 0.9f, 1.1f, 1.2f, 1.2f, 0.9f, 1.0f, 0.9f, 1.2f, 0.8f, 1.0f, 1.2f, 1.3f, 1.3f, 1.4f});
        tablica.setWidthPercentage(100f);

        tablica.addCell(totalCell("UKUPNO", font, Element.ALIGN_LEFT, 4));
        tablica.addCell(totalCell(formatBroj(ukupnoKol), font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell("", font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell(formatBroj(ukupnoFakIznos), font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell("", font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell(formatBroj(ukupnoZavisni), font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell("", font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell(formatBroj(ukupnoMarzaIznos), font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell("", font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell("", font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell("", font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell(formatBroj(ukupnoNabIznos), font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell("", font, Element.ALIGN_RIGHT, 1));
        tablica.addCell(totalCell(formatBroj(ukupnoProdIznos), font, Element.ALIGN_RIGHT, 1));

        return tablica;
    }

    /**
     * Groups item purchase amounts by VAT rate and lays out two side-by-side blocks. The left
     * block holds the per-rate purchase values, the deposit total, and the purchase value plus
     * deposit. The right block holds the deposit total and the sales value.
     */
    private void addBottomSummary(Document document,
                                  List<LorvadorRepository.StavkaGaltenex> stavke,
                                  Font obicni,
                                  Font podnaslov) throws Exception {
        Map<BigDecimal, BigDecimal> nabavnaPoStopama = new LinkedHashMap<>();
        BigDecimal ukupnaAmbalaza = BigDecimal.ZERO;
        BigDecimal ukupnaNabavnaVrijednost = BigDecimal.ZERO;
        BigDecimal ukupnaProdajnaVrijednost = BigDecimal.ZERO;

        for (LorvadorRepository.StavkaGaltenex stavka : stavke) {
            // Scaling to two decimals makes 25, 25.0 and 25.000 equal map keys, since
            // BigDecimal.equals also compares scale. A null rate is keyed as BigDecimal.ZERO.
            BigDecimal stopa = stavka.pdv == null
                    ? BigDecimal.ZERO
                    : stavka.pdv.setScale(2, RoundingMode.HALF_UP);
            BigDecimal nabavniIznos = stavka.getNabavniIznos();
            // The deposit per line is the unit deposit times the quantity at four decimals, e.g.
            // 0.10 × 24 = 2.4000.
            BigDecimal ambalazaIznos = stavka.ambalaza.multiply(stavka.kolicina).setScale(4, RoundingMode.HALF_UP);

            // Purchase amounts are accumulated per rate in insertion order, and sortedRates fixes
            // the printed order afterwards.
            nabavnaPoStopama.put(stopa, nabavnaPoStopama.getOrDefault(stopa, BigDecimal.ZERO).add(nabavniIznos));
            ukupnaNabavnaVrijednost = ukupnaNabavnaVrijednost.add(nabavniIznos);
            ukupnaAmbalaza = ukupnaAmbalaza.add(ambalazaIznos);
            ukupnaProdajnaVrijednost = ukupnaProdajnaVrijednost.add(stavka.getUkupnoSaAmbalazom());
        }

        Paragraph lijevo = new Paragraph();
        lijevo.setLeading(14f);
        for (Map.Entry<BigDecimal, BigDecimal> entry : sortedRates(nabavnaPoStopama).entrySet()) {
            lijevo.add(new Phrase("Nabavna vrijednost robe po stopi " + formatStopa(entry.getKey()) + " %: "
                    + formatEur(entry.getValue()) + "\n", obicni));
        }
        lijevo.add(new Phrase("Vrijednost povratne naknade uracunate u nabavni iznos lorvador: "
                + formatEur(ukupnaAmbalaza) + "\n", obicni));
        // The purchase value with deposit is the sum of item purchase amounts plus the deposit
        // total, e.g. 100.00 + 2.40 prints as 102,40 EUR.
        lijevo.add(new Phrase("Nabavna vrijednost robe s porezom: "
                + formatEur(ukupnaNabavnaVrijednost.add(ukupnaAmbalaza)), obicni));

        Paragraph desno = new Paragraph();
        desno.setLeading(14f);
        desno.add(new Phrase("Vrijednost povratne naknade uracunate u prodajni iznos lorvador: "
                + formatEur(ukupnaAmbalaza) + "\n", obicni));
        // The sales value is the sum of getUkupnoSaAmbalazom over all items and is set in the bold
        // subheading font.
        desno.add(new Phrase("Prodajna vrijednost robe: " + formatEur(ukupnaProdajnaVrijednost), podnaslov));

        PdfPTable summary = new PdfPTable(new float[] {1f, 1f});
        summary.setWidthPercentage(100f);
        summary.addCell(summaryCell(lijevo));
        summary.addCell(summaryCell(desno));
        document.add(summary);
    }

    /**
     * Header cells are boxed and centred with 3pt padding, whereas item cells from dataCell have
     * no border.
     */
    private void addHeader(PdfPTable tablica, String tekst, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(tekst, font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(3f);
        cell.setBorder(Rectangle.BOX);
        tablica.addCell(cell);
    }

    private PdfPCell dataCell(String tekst, Font font, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(tekst == null ? "" : tekst, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(2f);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * colspan lets one cell cover several columns; the caller must keep the spans in a row summing
     * to the table's column count.
     */
    private PdfPCell totalCell(String tekst, Font font, int align, int colspan) {
        PdfPCell cell = new PdfPCell(new Phrase(tekst == null ? "" : tekst, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(3f);
        cell.setBorder(Rectangle.BOX);
        cell.setColspan(colspan);
        return cell;
    }

    /**
     * Used for the header and signature blocks; its settings match those of dataCell.
     */
    private PdfPCell infoCell(String tekst, Font font, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(tekst == null ? "" : tekst, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(2f);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Zero padding and no border, so the nested paragraph's own 14pt leading alone sets the line
     * spacing.
     */
    private PdfPCell summaryCell(Paragraph paragraph) {
        PdfPCell cell = new PdfPCell();
        cell.addElement(paragraph);
        cell.setPadding(0f);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    private Paragraph paragraph(String text, Font font, int alignment, float spacingAfter) {
        Paragraph paragraph = new Paragraph(text == null ? "" : text, font);
        paragraph.setAlignment(alignment);
        paragraph.setSpacingAfter(spacingAfter);
        return paragraph;
    }

    /**
     * Null gives an empty string. A new SimpleDateFormat is made per call, so no instance of that
     * non-thread-safe class is shared, and the JVM's default time zone applies.
     */
    private String formatDatum(Timestamp value) {
        if (value == null) {
            return "";
        }
        return new SimpleDateFormat("dd.MM.yyyy").format(value);
    }

    /**
     * Rounds to four decimals and then drops trailing zeros, while toPlainString avoids exponent
     * form: 2.50000 prints as 2.5, and 100.0000 (stripped to 1E+2) prints as 100. A dot is the
     * separator here, unlike in formatEur and formatStopa. Null prints as an empty string.
     */
    private String formatBroj(BigDecimal value) {
        return value == null ? "" : value.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Null prints as 0,00 EUR, and 1234.567 rounds to 1234.57 and prints as 1.234,57 EUR.
     */
    private String formatEur(BigDecimal value) {
        BigDecimal sigurna = value == null ? BigDecimal.ZERO : value.setScale(2, RoundingMode.HALF_UP);
        return euroFormat.format(sigurna) + " EUR";
    }

    /**
     * Strips trailing zeros, then uses a comma only when a fraction remains. For example, 25.00
     * gives 25, 13.50 gives 13,5, and 20.00 (stripped to 2E+1, scale -1) gives 20 through
     * toPlainString. Null prints as 0.
     */
    private String formatStopa(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        BigDecimal sigurna = value.stripTrailingZeros();
        return sigurna.scale() <= 0 ? sigurna.toPlainString() : sigurna.toPlainString().replace('.', ',');
    }

    /**
     * The trimmed setting is compared in upper case. Any value not ending in VP1, including an
     * empty or null one, selects the retail heading.
     */
    private String oznakaSkladista() {
        String tablica = safe(FirmaPostavke.getLorvador()).toUpperCase(Locale.ROOT);
        if (tablica.endsWith("VP1")) {
            return "OBROTO VELEPRODAJE";
        }
        return "OBROTO MALOPRODAJE";
    }

    /**
     * An empty or "0" location falls back to unit 1.
     */
    private String poslovnaJedinica() {
        String lokacija = safe(FirmaPostavke.getLokacija());
        return lokacija.isEmpty() || "0".equals(lokacija) ? "1" : lokacija;
    }

    /**
     * Joins street and house number, then postal code and city, each pair with single spaces. The
     * two groups are separated by a comma only when both are non-empty. For example, parts A, 5,
     * 10000 and B give "A 5, 10000 B", and a missing street and number give "10000 B".
     */
    private String sastaviAdresuFirme() {
        StringBuilder sb = new StringBuilder();
        addPart(sb, FirmaPostavke.getUlica());
        addPart(sb, FirmaPostavke.getKucniBroj());
        String prviRed = sb.toString().trim();

        sb.setLength(0);
        addPart(sb, FirmaPostavke.getPostanskiBroj());
        addPart(sb, FirmaPostavke.getGrad());
        String drugiRed = sb.toString().trim();

        if (prviRed.isEmpty()) {
            return drugiRed;
        }
        if (drugiRed.isEmpty()) {
            return prviRed;
        }
        return prviRed + ", " + drugiRed;
    }

    /**
     * Blank parts are skipped and a space is added only before a later part, so no leading or
     * double spaces appear.
     */
    private void addPart(StringBuilder sb, String value) {
        String dio = safe(value);
        if (dio.isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(' ');
        }
        sb.append(dio);
    }

    /**
     * Copies the keys and sorts them numerically with compareTo (5.00, 13.00, 25.00). It then
     * rebuilds a LinkedHashMap so that iteration follows that order.
     */
    private Map<BigDecimal, BigDecimal> sortedRates(Map<BigDecimal, BigDecimal> izvor) {
        List<BigDecimal> stope = new ArrayList<BigDecimal>(izvor.keySet());
        Collections.sort(stope, Comparator.naturalOrder());
        Map<BigDecimal, BigDecimal> sortirano = new LinkedHashMap<BigDecimal, BigDecimal>();
        for (BigDecimal stopa : stope) {
            sortirano.put(stopa, izvor.get(stopa));
        }
        return sortirano;
    }

    /**
     * Null becomes an empty string, and other values are trimmed.
     */
    private String safe(String value) {
        return value == null ? "" : value.trim();
    }
}
