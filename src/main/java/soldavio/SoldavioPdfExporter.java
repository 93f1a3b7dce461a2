/*
 * Builds an A4 turnover report PDF from a PodaciIzvjestaja holder of preformatted strings and
 * writes it to a file. exportiraj resolves the output folder and names the file from the date
 * range. It then adds the company header, the report title, the daily turnover table and a fixed
 * sequence of summary sections, and closes the document even if building fails. Each summary
 * section is a one-column wrapper table holding a heading, a rule and a nested table, built from
 * small cell and table factories that pass text through sigurno. The tax-rate sections appear only
 * when FirmaPostavke.getUSustavuPDV() returns true, and the card and tip sections appear only when
 * their maps are non-empty.
 */
package soldavio;

import draraDor.PutanjeDirektorija;

import com.itextpdf.text.BaseColor;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import postavke.FirmaPostavke;

/**
 * Generira PDF pregleda prometa.
 */
class SoldavioPdfExporter {

    /**
     * One row of the daily table, holding five preformatted texts printed in the column order
     * date, discount, PNP, PDV, Soldavio; a null field shows as an empty cell.
     */
    static class DnevniRedPrometa {
        String datum;
        String popust;
        String pnp;
        String pdv;
        String soldavio;
    }

    /**
     * All values arrive as preformatted text. Amounts that get summed must use the default
     * locale's "#,##0.00" form, and null fields print as empty.
     */
    static class PodaciIzvjestaja {
        /**
         * Company header lines: ziroRacun gets a line only when it is non-empty after
         * null-to-empty conversion, while the other four always get a line, even an empty one.
         */
        String nazivFirme;
        String adresaFirme;
        String mjestoFirme;
        String oibFirme;
        String ziroRacun;

        /**
         * Report parameters shown under the title; datumOd and datumDo also form the file name
         * through sigurnoZaNaziv.
         */
        String operator;
        String datumOd;
        String datumDo;
        String brojRacunaOd;
        String brojRacunaDo;
        String serija;

        /**
         * Printed in list order, one table row each; an empty list leaves only the header row and
         * the UKUPNO row.
         */
        List<DnevniRedPrometa> dnevniRedovi = new ArrayList<>();

        /**
         * Column totals for the UKUPNO row; ukupnoSoldavio is also printed as the total line of
         * the rate section and the payment-method section.
         */
        String ukupnoPopust;
        String ukupnoPnp;
        String ukupnoPdv;
        String ukupnoSoldavio;
        String ukupnoSoldavioNula;
        String ukupnoSoldavioPet;
        String ukupnoSoldavioTrinaest;
        String ukupnoSoldavioDvajstPet;
        String ukupnoSoldavioPp;

        /**
         * ukupnoOstalo, ukupnoKarticeNeto and ukupnoTransakcijski appear in both payment sections,
         * and ukupnoBezgotovinsko is printed as the second section's total without being
         * recomputed from them.
         */
        String ukupnoGotovina;
        String ukupnoKartice;
        String ukupnoRefund;
        String ukupnoKarticeNeto;
        String ukupnoTransakcijski;
        String ukupnoOstalo;
        String ukupnoBezgotovinsko;

        /**
         * Base and tax per rate for the first tax table; ukupnaOsnovica and ukupanPorez are
         * printed as given, not summed here.
         */
        String osnovicaPp;
        String osnovicaPet;
        String osnovicaTrinaest;
        String osnovicaDvajstPet;
        String porezPp;
        String porezPet;
        String porezTrinaest;
        String porezDvajstPet;
        String ukupnaOsnovica;
        String ukupanPorez;

        /**
         * Card amounts per rate; the card tax total has no field because it is summed from the
         * four karticePorez values by zbrojTeksta.
         */
        String karticeSoldavioPp;
        String karticeSoldavioPet;
        String karticeSoldavioTrinaest;
        String karticeSoldavioDvajstPet;
        String karticePorezPp;
        String karticePorezPet;
        String karticePorezTrinaest;
        String karticePorezDvajstPet;
        String karticeUkupnoSoldavio;

        /**
         * LinkedHashMap keeps insertion order, which becomes the print order; an empty map omits
         * its whole section.
         */
        Map<String, String> rekapitulacijaPoKarticama = new LinkedHashMap<>();
        Map<String, String> napojnicePoDjelatnicima = new LinkedHashMap<>();
        /**
         * When non-blank it replaces the sum computed from napojnicePoDjelatnicima; when null or
         * blank, the computed sum is printed.
         */
        String ukupnoNapojnice;
    }

    /**
     * Returns the absolute path of the written PDF. Throws IllegalStateException when the folder
     * is missing and cannot be created; an existing file with the same name is overwritten,
     * because FileOutputStream truncates it.
     */
    String exportiraj(PodaciIzvjestaja podaci, String direktorijPutanja) throws Exception {
        File direktorij = odrediDirektorij(direktorijPutanja);
        if (!direktorij.exists() && !direktorij.mkdirs()) {
            throw new IllegalStateException("Ne mogu kreirati direktorij za soldavio PDF: " + direktorij.getAbsolutePath());
        }

        String oznakaOd = sigurnoZaNaziv(podaci.datumOd);
        String oznakaDo = sigurnoZaNaziv(podaci.datumDo);
        // Both date parts go through sigurnoZaNaziv, so an empty range end becomes a millisecond
        // timestamp and each such export gets its own name.
        File pdf = new File(direktorij, "Soldavio_" + oznakaOd + "_" + oznakaDo + ".pdf");

        // A4 page with margins of 28 points left and right and 24 points top and bottom.
        Document document = new Document(PageSize.A4, 28, 28, 24, 24);
        // The writer has to be attached before open, otherwise the document content never reaches
        // the file.
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();

        // Closing in finally finishes the document even when building a section throws; the
        // exception still propagates to the caller.
        try {
            // Helvetica with CP1250 encoding lets labels with Č or Ž print; the false flag means
            // the font is not embedded.
            BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1250, false);
            Font naslov = new Font(baseFont, 13, Font.BOLD);
            Font bold = new Font(baseFont, 10, Font.BOLD);
            Font obicni = new Font(baseFont, 9, Font.NORMAL);
            Font sitni = new Font(baseFont, 8, Font.NORMAL);

            document.add(kreirajZaglavljeFirme(podaci, naslov, obicni));
            document.add(prazanRed(3f));
            document.add(debljaCrta(1.1f));
            document.add(prazanRed(6f));

            Paragraph naslovIzvjestaja = new Paragraph("PREGLED PROMETA ZA " + sigurno(podaci.serija), bold);
            naslovIzvjestaja.setAlignment(Element.ALIGN_CENTER);
            document.add(naslovIzvjestaja);
            document.add(prazanRed(8f));

            document.add(lijeviRed("Operater: " + sigurno(podaci.operator), obicni));
            document.add(lijeviRed("Od datuma " + sigurno(podaci.datumOd) + " do datuma " + sigurno(podaci.datumDo), obicni));
            document.add(lijeviRed("Od broja računa " + sigurno(podaci.brojRacunaOd) + " do broja računa " + sigurno(podaci.brojRacunaDo), obicni));
            document.add(prazanRed(8f));

            // sitni is passed in as the data font, so data rows are 8 pt while the header row and
            // the total row stay bold.
            document.add(kreirajTablicuDnevnogPrometa(podaci, bold, sitni));
            document.add(prazanRed(10f));

            if (FirmaPostavke.getUSustavuPDV()) {
                document.add(kreirajSekcijuDesno("Porez po poreznim stopama :", new String[][]{
                        {"Soldavio 0 %:", podaci.ukupnoSoldavioNula},
                        {"Soldavio PP 3 %:", podaci.ukupnoSoldavioPp},
                        {"Soldavio 5 %:", podaci.ukupnoSoldavioPet},
                        {"Soldavio 13 %:", podaci.ukupnoSoldavioTrinaest},
                        {"Soldavio 25 %:", podaci.ukupnoSoldavioDvajstPet}
                }, "Ukupno:", podaci.ukupnoSoldavio, bold, obicni));
            }

            // Always printed; its total is ukupnoSoldavio as supplied, not a sum of the six lines
            // above it.
            document.add(kreirajSekcijuDesno("Soldavio prema načinu plaćanja", new String[][]{
                    {"Soldavio gotovina:", podaci.ukupnoGotovina},
                    {"Soldavio kartice:", podaci.ukupnoKartice},
                    {"Refund:", podaci.ukupnoRefund},
                    {"Prom. kartice - refund:", podaci.ukupnoKarticeNeto},
                    {"Soldavio po trans. računu:", podaci.ukupnoTransakcijski},
                    {"Soldavio ostalo:", podaci.ukupnoOstalo}
            }, "Ukupno:", podaci.ukupnoSoldavio, bold, obicni));

            // The three lines repeat values from the previous section, regrouped under the
            // non-cash total.
            document.add(kreirajSekcijuDesno("REKAPITULACIJA BEZGOTOVINSKOG NAČINA PLAĆANJA", new String[][]{
                    {"Soldavio OSTALO:", podaci.ukupnoOstalo},
                    {"Prom. kartice - refund:", podaci.ukupnoKarticeNeto},
                    {"Soldavio po trans. računu:", podaci.ukupnoTransakcijski}
            }, "Ukupno:", podaci.ukupnoBezgotovinsko, bold, obicni));

            // Both tax recap tables share this condition; the first labels its middle column
            // Osnovica, the second Soldavio.
            if (FirmaPostavke.getUSustavuPDV()) {
                document.add(kreirajSekcijuSredina("REKAPITULACIJA PREMA POREZNIM STOPAMA",
                        kreirajTablicuPoreza(new String[][]{
                                {"PP 3 %", podaci.osnovicaPp, podaci.porezPp},
                                {"PDV 5 %", podaci.osnovicaPet, podaci.porezPet},
                                {"PDV 13 %", podaci.osnovicaTrinaest, podaci.porezTrinaest},
                                {"PDV 25 %", podaci.osnovicaDvajstPet, podaci.porezDvajstPet}
                        }, "Ukupno:", podaci.ukupnaOsnovica, podaci.ukupanPorez, bold, obicni, "Osnovica")));

                // Only the tax-amount total is computed here, from the four card tax values; for
                // example "1,50", "2,00", null and "" give "3,50" in a comma-decimal locale. The
                // middle total is karticeUkupnoSoldavio as supplied.
                document.add(kreirajSekcijuSredina("REKAPITULACIJA PREMA POREZNIM STOPAMA ZA KARTICE",
                        kreirajTablicuPoreza(new String[][]{
                                {"PP 3 %", podaci.karticeSoldavioPp, podaci.karticePorezPp},
                                {"PDV 5 %", podaci.karticeSoldavioPet, podaci.karticePorezPet},
                                {"PDV 13 %", podaci.karticeSoldavioTrinaest, podaci.karticePorezTrinaest},
                                {"PDV 25 %", podaci.karticeSoldavioDvajstPet, podaci.karticePorezDvajstPet}
                        }, "Ukupno:", podaci.karticeUkupnoSoldavio,
                                zbrojTeksta(new String[]{podaci.karticePorezPp, podaci.karticePorezPet, podaci.karticePorezTrinaest, podaci.karticePorezDvajstPet}),
                        bold, obicni, "Soldavio")));
            }

            if (!podaci.rekapitulacijaPoKarticama.isEmpty()) {
                document.add(kreirajSekcijuSredina("SOLDAVIO PO KARTICAMA", kreirajSoldavioPoKarticama(podaci.rekapitulacijaPoKarticama, bold, sitni)));
            }

            // Tips use a 72 percent table and pass ukupnoNapojnice as the precomputed total.
            if (!podaci.napojnicePoDjelatnicima.isEmpty()) {
                document.add(kreirajSekcijuSredina("NAPOJNICE PO DJELATNIKU",
                        kreirajDvoStupacnuRekapitulaciju(podaci.napojnicePoDjelatnicima, "Djelatnik", "Napojnica", "Ukupno:", podaci.ukupnoNapojnice, bold, sitni, 72f)));
            }

        } finally {
            document.close();
        }

        return pdf.getAbsolutePath();
    }

    /**
     * Single-column borderless table, so each header value sits on its own line with the company
     * name in the larger title font.
     */
    private PdfPTable kreirajZaglavljeFirme(PodaciIzvjestaja podaci, Font naslov, Font obicni) {
        PdfPTable tablica = new PdfPTable(1);
        tablica.setWidthPercentage(100);
        tablica.addCell(noBorderCell(sigurno(podaci.nazivFirme), naslov, Element.ALIGN_LEFT));
        tablica.addCell(noBorderCell(sigurno(podaci.adresaFirme), obicni, Element.ALIGN_LEFT));
        tablica.addCell(noBorderCell(sigurno(podaci.mjestoFirme), obicni, Element.ALIGN_LEFT));
        tablica.addCell(noBorderCell("OIB: " + sigurno(podaci.oibFirme), obicni, Element.ALIGN_LEFT));
        if (!sigurno(podaci.ziroRacun).isEmpty()) {
            tablica.addCell(noBorderCell("Žiro račun: " + sigurno(podaci.ziroRacun), obicni, Element.ALIGN_LEFT));
        }
        return tablica;
    }

    private PdfPTable kreirajTablicuDnevnogPrometa(PodaciIzvjestaja podaci, Font bold, Font obicni) {
        // Relative widths give the date column slightly more room than the four amount columns.
        PdfPTable tablica = new PdfPTable(new float[]{1.4f, 1.1f, 1.1f, 1.1f, 1.2f});
        tablica.setWidthPercentage(100);

        dodajHeader(tablica, "Datum", bold);
        dodajHeader(tablica, "Popust", bold);
        dodajHeader(tablica, "PNP (PP)", bold);
        dodajHeader(tablica, "PDV", bold);
        dodajHeader(tablica, "Soldavio", bold);

        // Each row must add exactly five cells so that it fills one table row; data cells have
        // full box borders.
        for (DnevniRedPrometa red : podaci.dnevniRedovi) {
            tablica.addCell(dataCell(red.datum, obicni, Element.ALIGN_LEFT, Rectangle.BOX));
            tablica.addCell(dataCell(red.popust, obicni, Element.ALIGN_RIGHT, Rectangle.BOX));
            tablica.addCell(dataCell(red.pnp, obicni, Element.ALIGN_RIGHT, Rectangle.BOX));
            tablica.addCell(dataCell(red.pdv, obicni, Element.ALIGN_RIGHT, Rectangle.BOX));
            tablica.addCell(dataCell(red.soldavio, obicni, Element.ALIGN_RIGHT, Rectangle.BOX));
        }

        // The total row uses heavy top and bottom borders only, so it reads as a separated footer.
        tablica.addCell(totalCell("UKUPNO", bold, Element.ALIGN_LEFT));
        tablica.addCell(totalCell(sigurno(podaci.ukupnoPopust), bold, Element.ALIGN_RIGHT));
        tablica.addCell(totalCell(sigurno(podaci.ukupnoPnp), bold, Element.ALIGN_RIGHT));
        tablica.addCell(totalCell(sigurno(podaci.ukupnoPdv), bold, Element.ALIGN_RIGHT));
        tablica.addCell(totalCell(sigurno(podaci.ukupnoSoldavio), bold, Element.ALIGN_RIGHT));
        return tablica;
    }

    /**
     * Heading, thick rule, the label/amount rows, a second rule, then a one-row list with the
     * total in bold, all nested in a wrapper that iText tries to keep on one page.
     */
    private PdfPTable kreirajSekcijuDesno(String naslov, String[][] redovi, String labelUkupno, String ukupno, Font bold, Font obicni) {
        PdfPTable wrapper = sekcijskiWrapper();
        wrapper.addCell(wrapperCell(new Paragraph(naslov, bold)));
        wrapper.addCell(wrapperCell(debljaCrta(1.7f)));
        wrapper.addCell(wrapperCell(kreirajDesnuListu(redovi, obicni)));
        wrapper.addCell(wrapperCell(debljaCrta(1.7f)));
        wrapper.addCell(wrapperCell(kreirajDesnuListu(new String[][]{{labelUkupno, ukupno}}, bold)));
        return wrapper;
    }

    /**
     * The heading uses a fresh 10-pt bold standard Helvetica created here, not the CP1250 bold
     * font used by the other sections.
     */
    private PdfPTable kreirajSekcijuSredina(String naslov, PdfPTable sadrzaj) {
        PdfPTable wrapper = sekcijskiWrapper();
        wrapper.addCell(wrapperCell(new Paragraph(naslov, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD))));
        wrapper.addCell(wrapperCell(debljaCrta(1.7f)));
        wrapper.addCell(wrapperCell(sadrzaj));
        return wrapper;
    }

    /**
     * Each inner array is read as [label, amount]; with 2.4:1 relative widths the label column
     * gets about 70 percent of the table.
     */
    private PdfPTable kreirajDesnuListu(String[][] redovi, Font font) {
        PdfPTable tablica = new PdfPTable(new float[]{2.4f, 1f});
        tablica.setWidthPercentage(48);
        tablica.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tablica.setKeepTogether(true);
        for (String[] red : redovi) {
            tablica.addCell(noBorderCell(red[0], font, Element.ALIGN_LEFT));
            tablica.addCell(noBorderCell(red[1], font, Element.ALIGN_RIGHT));
        }
        return tablica;
    }

    /**
     * Each inner array must hold three entries: label, middle value and tax amount. The totals in
     * the last row are printed as given, and nazivSredine names the middle column.
     */
    private PdfPTable kreirajTablicuPoreza(String[][] redovi, String labelUkupno, String sredinaUkupno, String porezUkupno, Font bold, Font obicni, String nazivSredine) {
        PdfPTable tablica = new PdfPTable(new float[]{1.3f, 1.4f, 1.1f});
        tablica.setWidthPercentage(74);
        tablica.setKeepTogether(true);

        tablica.addCell(noBorderCell("Porez", bold, Element.ALIGN_LEFT));
        tablica.addCell(noBorderCell(nazivSredine, bold, Element.ALIGN_RIGHT));
        tablica.addCell(noBorderCell("Iznos poreza", bold, Element.ALIGN_RIGHT));

        // Each lineCell draws a rule under one column, so three calls cover the full three-column
        // row.
        tablica.addCell(lineCell());
        tablica.addCell(lineCell());
        tablica.addCell(lineCell());

        for (String[] red : redovi) {
            tablica.addCell(noBorderCell(red[0], obicni, Element.ALIGN_LEFT));
            tablica.addCell(noBorderCell(red[1], obicni, Element.ALIGN_RIGHT));
            tablica.addCell(noBorderCell(red[2], obicni, Element.ALIGN_RIGHT));
        }

        tablica.addCell(lineCell());
        tablica.addCell(lineCell());
        tablica.addCell(lineCell());

        tablica.addCell(noBorderCell(labelUkupno, bold, Element.ALIGN_LEFT));
        tablica.addCell(noBorderCell(sredinaUkupno, bold, Element.ALIGN_RIGHT));
        tablica.addCell(noBorderCell(porezUkupno, bold, Element.ALIGN_RIGHT));
        return tablica;
    }

    /**
     * Passes null as the precomputed total, so the printed total is always the sum of the map
     * values.
     */
    private PdfPTable kreirajSoldavioPoKarticama(Map<String, String> kartice, Font bold, Font obicni) {
        return kreirajDvoStupacnuRekapitulaciju(kartice, "Kartica", "Ukupni soldavio po kartici", "Ukupno:", null, bold, obicni, 65f);
    }

    /**
     * Two-column list with headings and a total. The total is either summed from the map values or
     * taken from unaprijedIzracunatoUkupno; sirinaPosto sets the table width.
     */
    private PdfPTable kreirajDvoStupacnuRekapitulaciju(Map<String, String> stavke, String lijeviNaslov, String desniNaslov, String labelUkupno, String unaprijedIzracunatoUkupno, Font bold, Font obicni, float sirinaPosto) {
        PdfPTable tablica = new PdfPTable(new float[]{2f, 1.2f});
        tablica.setWidthPercentage(sirinaPosto);
        tablica.setKeepTogether(true);

        tablica.addCell(noBorderCell(lijeviNaslov, bold, Element.ALIGN_LEFT));
        tablica.addCell(noBorderCell(desniNaslov, bold, Element.ALIGN_RIGHT));
        tablica.addCell(lineCell());
        tablica.addCell(lineCell());

        // Seed of the running sum; any text that does not parse is skipped by zbrojTeksta, so the
        // sum starts at zero either way.
        String ukupno = "0,00";
        for (Map.Entry<String, String> entry : stavke.entrySet()) {
            tablica.addCell(noBorderCell(entry.getKey(), obicni, Element.ALIGN_LEFT));
            tablica.addCell(noBorderCell(entry.getValue(), obicni, Element.ALIGN_RIGHT));
            // Each step re-parses the previous formatted result. A value that does not parse still
            // prints in its row but adds nothing, so "10,00" and "abc" give a total of "10,00".
            ukupno = zbrojTeksta(new String[]{ukupno, entry.getValue()});
        }

        // A non-blank precomputed total wins even if it differs from the sum of the printed rows.
        if (unaprijedIzracunatoUkupno != null && !unaprijedIzracunatoUkupno.trim().isEmpty()) {
            ukupno = unaprijedIzracunatoUkupno;
        }

        tablica.addCell(lineCell());
        tablica.addCell(lineCell());
        tablica.addCell(noBorderCell(labelUkupno, bold, Element.ALIGN_LEFT));
        tablica.addCell(noBorderCell(ukupno, bold, Element.ALIGN_RIGHT));
        return tablica;
    }

    private PdfPTable sekcijskiWrapper() {
        PdfPTable wrapper = new PdfPTable(1);
        wrapper.setWidthPercentage(100);
        wrapper.setKeepTogether(true);
        // Leaves an 8-point gap after every section.
        wrapper.setSpacingAfter(8);
        return wrapper;
    }

    private PdfPCell wrapperCell(PdfPTable table) {
        // Zero padding and no border let the nested table line up with the wrapper edges.
        PdfPCell cell = new PdfPCell(table);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(0);
        return cell;
    }

    private PdfPCell wrapperCell(Paragraph paragraph) {
        PdfPCell cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(0);
        // addElement puts the cell in composite mode, so the paragraph keeps its own font and
        // spacing.
        cell.addElement(paragraph);
        return cell;
    }

    /**
     * Header cell with a light gray background of RGB 235 and centered text.
     */
    private void dodajHeader(PdfPTable tablica, String tekst, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(tekst, font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(4);
        cell.setBackgroundColor(new BaseColor(235, 235, 235));
        tablica.addCell(cell);
    }

    private PdfPCell noBorderCell(String tekst, Font font, int alignment) {
        // Every text goes through sigurno, so a null label or amount shows as an empty cell
        // instead of failing.
        PdfPCell cell = new PdfPCell(new Phrase(sigurno(tekst), font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        cell.setPadding(0);
        cell.setPaddingBottom(2);
        return cell;
    }

    private PdfPCell dataCell(String tekst, Font font, int alignment, int border) {
        PdfPCell cell = new PdfPCell(new Phrase(sigurno(tekst), font));
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(4);
        cell.setBorder(border);
        return cell;
    }

    private PdfPCell totalCell(String tekst, Font font, int alignment) {
        PdfPCell cell = new PdfPCell(new Phrase(sigurno(tekst), font));
        cell.setHorizontalAlignment(alignment);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(4);
        cell.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cell.setBorderWidthTop(1.7f);
        cell.setBorderWidthBottom(1.7f);
        return cell;
    }

    /**
     * A short 3-point cell whose 1.2-point bottom border acts as a horizontal rule under one
     * column.
     */
    private PdfPCell lineCell() {
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(1.2f);
        cell.setFixedHeight(3f);
        return cell;
    }

    /**
     * A one-space paragraph gives a blank line, with extra space after it.
     */
    private Paragraph prazanRed(float after) {
        Paragraph p = new Paragraph(" ");
        p.setSpacingAfter(after);
        return p;
    }

    private Paragraph lijeviRed(String tekst, Font font) {
        Paragraph p = new Paragraph(tekst, font);
        p.setAlignment(Element.ALIGN_LEFT);
        p.setSpacingAfter(3f);
        return p;
    }

    /**
     * Full-width single-cell table used as a horizontal rule whose thickness comes from the
     * argument.
     */
    private PdfPTable debljaCrta(float debljina) {
        PdfPTable line = new PdfPTable(1);
        line.setWidthPercentage(100);
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(debljina);
        cell.setFixedHeight(4f);
        line.addCell(cell);
        return line;
    }

    /**
     * Null becomes "". The minus sign U+2212 that some locales (hr_HR) format becomes '-', because
     * the CP1250 font has no glyph for it and a negative amount would print without its sign.
     */
    private String sigurno(String vrijednost) {
        return vrijednost == null ? "" : vrijednost.replace('\u2212', '-');
    }

    /**
     * Turns a range-end text into a file-name part: blank input becomes the current epoch
     * milliseconds, dots are removed, slashes, backslashes and colons become '-', and spaces
     * become '_', so "x.y/z w" becomes "xy-z_w".
     */
    private String sigurnoZaNaziv(String vrijednost) {
        String tekst = sigurno(vrijednost).trim();
        if (tekst.isEmpty()) {
            return String.valueOf(new Date().getTime());
        }
        return tekst.replace(".", "").replace("/", "-").replace("\\", "-").replace(":", "-").replace(" ", "_");
    }

    /**
     * Returns the sum of the given amounts, formatted the same way as its inputs. For example,
     * "1.234,50" and "0,50" give "1.235,00" in a locale with comma decimals.
     */
    private String zbrojTeksta(String[] vrijednosti) {
        // The amounts arrive formatted by SoldavioTabela with "#,##0.00" in the default locale, so
        // the same format reads them and writes the sum, which can be fed back into this method.
        // Null, blank or unparsable values are skipped without an error.
        DecimalFormat format = new DecimalFormat("#,##0.00");
        // Makes parse return a BigDecimal, which the cast below relies on, and avoids double
        // rounding errors in the sum.
        format.setParseBigDecimal(true);
        BigDecimal suma = BigDecimal.ZERO;
        for (String vrijednost : vrijednosti) {
            try {
                String broj = vrijednost == null ? "" : vrijednost.trim();
                if (!broj.isEmpty()) {
                    suma = suma.add((BigDecimal) format.parse(broj));
                }
            } catch (Exception ignored) {
            }
        }
        // Formatting keeps two decimals, using DecimalFormat's default half-even rounding.
        return format.format(suma);
    }

    /**
     * Without a path, the output goes to a "Soldavio" subfolder of the A4 invoice folder. A given
     * path is trimmed before use.
     */
    private File odrediDirektorij(String direktorijPutanja) {
        if (direktorijPutanja == null || direktorijPutanja.trim().isEmpty()) {
            return new File(PutanjeDirektorija.getRacunA4folder(), "Soldavio");
        }
        return new File(direktorijPutanja.trim());
    }
}
