/*
 * Prints A4 documents through the Java print API in one of two ways: plain text lines split across
 * as many pages as needed, or a single-page structured layout with header fields, a table, a
 * summary box and notes. Every public ispisi overload ends in one of two methods that resolve a
 * printer by name, build a portrait A4 page format with 36-point margins and give a Printable to a
 * PrinterJob. The text printable works out its pagination on its first print callback and caches
 * it per PageFormat. The structured printable draws from top to bottom, and each helper takes the
 * current baseline y and returns the next one.
 */
package a4_print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;

import pos_print.PostavkeIspis;

import postavke.BlagajnaPostavke;

public class IspisA4Dokumenta {
    private static final Font NASLOV_FONT = new Font("SansSerif", Font.BOLD, 13);
    /**
     * Monospaced, so every character has the same width; used both to measure line height for
     * pagination and to draw the text lines.
     */
    private static final Font TEKST_FONT = new Font("Monospaced", Font.PLAIN, 10);

    /**
     * The file is read before any printer lookup, so a missing or unreadable file fails with
     * IOException and nothing reaches the printer.
     */
    public void ispisiTxtDatoteku(String naslov, String putanja) throws IOException, PrinterException {
        A4TekstDokument dokument = ucitajTxtDatoteku(naslov, putanja);
        ispisi(dokument);
    }

    public void ispisi(A4TekstDokument dokument) throws PrinterException {
        // A null printer name makes pronadjiPrinter fall back to the stored A4 printer settings.
        ispisi(dokument, null);
    }

    /**
     * Throws PrinterException when the document is null or no installed service matches the
     * resolved name; no job is started in either case.
     */
    public void ispisi(A4TekstDokument dokument, String nazivPrintera) throws PrinterException {
        if (dokument == null) {
            throw new PrinterException("A4 dokument nije zadan.");
        }

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintService printer = pronadjiPrinter(nazivPrintera);
        if (printer == null) {
            throw new PrinterException("A4 printer nije pronaden u postavkama.");
        }

        printerJob.setPrintService(printer);
        PageFormat pageFormat = kreirajA4Format(printerJob);
        // A4Printable is also Pageable, but it is registered through setPrintable, so the job
        // keeps calling print with rising page indices until it gets NO_SUCH_PAGE.
        printerJob.setPrintable(new A4Printable(dokument), pageFormat);
        printerJob.print();
    }

    public void ispisi(A4StrukturiraniDokument dokument) throws PrinterException {
        ispisi(dokument, null);
    }

    public void ispisi(A4StrukturiraniDokument dokument, String nazivPrintera) throws PrinterException {
        // A null file path means ordinary printing to the device.
        ispisi(dokument, nazivPrintera, null);
    }

    public void ispisi(A4StrukturiraniDokument dokument, String nazivPrintera, String putanjaDatoteke) throws PrinterException {
        if (dokument == null) {
            throw new PrinterException("A4 dokument nije zadan.");
        }

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintService printer = pronadjiPrinter(nazivPrintera);
        if (printer == null) {
            throw new PrinterException("A4 printer nije pronaden u postavkama.");
        }

        printerJob.setPrintService(printer);
        PageFormat pageFormat = kreirajA4Format(printerJob);
        printerJob.setPrintable(new A4StrukturiraniPrintable(dokument), pageFormat);
        PrintRequestAttributeSet atributi = new HashPrintRequestAttributeSet();
        // A null or blank path leaves the attribute set empty, so output goes to the printer.
        // Otherwise the Destination attribute asks the service to write to that file URI, and
        // Path.of throws InvalidPathException for a malformed path.
        if (putanjaDatoteke != null && !putanjaDatoteke.trim().isEmpty()) {
            atributi.add(new Destination(Path.of(putanjaDatoteke).toUri()));
        }
        printerJob.print(atributi);
    }

    public A4TekstDokument ucitajTxtDatoteku(String naslov, String putanja) throws IOException {
        // Each element is one line without its terminator; bytes that are not valid UTF-8 make
        // readAllLines throw an IOException.
        List<String> retci = Files.readAllLines(Path.of(putanja), StandardCharsets.UTF_8);
        return new A4TekstDokument(naslov, retci);
    }

    /**
     * The name comes from, in order: the argument, the BlagajnaPostavke A4 setting, then the
     * PostavkeIspis selected A4 printer; a blank value counts as missing. Matching is
     * case-insensitive on the trimmed name, so " Office A4 " finds a service named "office a4".
     * Returns null when no name is set or nothing matches.
     */
    private PrintService pronadjiPrinter(String nazivPrintera) {
        String trazeniPrinter = nazivPrintera;
        if (trazeniPrinter == null || trazeniPrinter.trim().isEmpty()) {
            trazeniPrinter = BlagajnaPostavke.getPrinterA4();
        }
        if (trazeniPrinter == null || trazeniPrinter.trim().isEmpty()) {
            trazeniPrinter = PostavkeIspis.getA4IzabraniPrinter();
        }
        if (trazeniPrinter == null || trazeniPrinter.trim().isEmpty()) {
            return null;
        }

        for (PrintService service : PrinterJob.lookupPrintServices()) {
            if (service.getName().equalsIgnoreCase(trazeniPrinter.trim())) {
                return service;
            }
        }
        // Second pass over every service the lookup reports, with no flavor or attribute filter,
        // in case the name is not among the services PrinterJob itself lists.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (service.getName().equalsIgnoreCase(trazeniPrinter.trim())) {
                return service;
            }
        }
        return null;
    }

    private PageFormat kreirajA4Format(PrinterJob printerJob) {
        PageFormat format = printerJob.defaultPage();
        Paper paper = new Paper();
        // 595 x 842 points is A4 at 72 points per inch; a 36-point margin on each side gives a 523
        // x 770 imageable area starting at (36, 36).
        double sirina = 595.0;
        double visina = 842.0;
        double margina = 36.0;
        paper.setSize(sirina, visina);
        paper.setImageableArea(margina, margina, sirina - margina * 2, visina - margina * 2);
        format.setPaper(paper);
        format.setOrientation(PageFormat.PORTRAIT);
        return format;
    }

    /**
     * The pagination fields stay empty until pripremi runs inside the first print call, so
     * getPageFormat returns null before that.
     */
    private static final class A4Printable implements Printable, Pageable {
        private final A4TekstDokument dokument;
        private List<String> sveLinije;
        private int brojLinijaPoStranici;
        private int brojStranica;
        private PageFormat zadnjiFormat;

        private A4Printable(A4TekstDokument dokument) {
            this.dokument = dokument;
        }

        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            // Must run before the page check, because brojStranica is unknown until the lines have
            // been measured against this PageFormat.
            pripremi((Graphics2D) graphics, pageFormat);
            // An empty document still has one page, which shows only the title.
            if (pageIndex >= brojStranica) {
                return NO_SUCH_PAGE;
            }

            Graphics2D g2 = (Graphics2D) graphics;
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            int visinaReda = g2.getFontMetrics(TEKST_FONT).getHeight();
            int y = 0;
            int naslovBlok = 0;

            // The title is repeated at the top of every page.
            if (!dokument.getNaslov().isEmpty()) {
                g2.setFont(NASLOV_FONT);
                y += g2.getFontMetrics().getAscent();
                g2.drawString(dokument.getNaslov(), 0, y);
                // The body starts one title line height plus an 8-point gap below the top.
                // Pagination instead reserves NASLOV_FONT.getSize() + 18 = 31 points for the
                // title.
                naslovBlok = g2.getFontMetrics().getHeight() + 8;
            }

            g2.setFont(TEKST_FONT);
            y = naslovBlok + g2.getFontMetrics().getAscent();
            int pocetak = pageIndex * brojLinijaPoStranici;
            int kraj = Math.min(pocetak + brojLinijaPoStranici, sveLinije.size());

            for (int i = pocetak; i < kraj; i++) {
                g2.drawString(sveLinije.get(i), 0, y);
                y += visinaReda;
            }

            return PAGE_EXISTS;
        }

        private void pripremi(Graphics2D g2, PageFormat pageFormat) {
            // The cache is keyed on PageFormat identity, so passing a different PageFormat object
            // recomputes everything.
            if (sveLinije != null && zadnjiFormat == pageFormat) {
                return;
            }

            zadnjiFormat = pageFormat;
            sveLinije = new ArrayList<>();
            for (String red : dokument.getRetci()) {
                // Null lines become empty strings, because drawString throws NullPointerException
                // on null text.
                sveLinije.add(red == null ? "" : red);
            }

            g2.setFont(TEKST_FONT);
            int visinaReda = g2.getFontMetrics().getHeight();
            int naslovVisina = dokument.getNaslov().isEmpty() ? 0 : NASLOV_FONT.getSize() + 18;
            // Example: imageable height 770, a title reserving 31 points and a 13-point line
            // height give (770 - 31) / 13 = 56.8, so 56 lines fit. The Math.max calls keep at
            // least one line per page and avoid dividing by zero.
            brojLinijaPoStranici = Math.max(1, (int) ((pageFormat.getImageableHeight() - naslovVisina) / Math.max(1, visinaReda)));
            // 57 lines at 56 per page give ceil(1.02) = 2 pages, and zero lines still give 1.
            brojStranica = Math.max(1, (int) Math.ceil((double) sveLinije.size() / brojLinijaPoStranici));
        }

        @Override
        public int getNumberOfPages() {
            // Reports one page if print has not yet run pripremi.
            return brojStranica <= 0 ? 1 : brojStranica;
        }

        @Override
        public PageFormat getPageFormat(int pageIndex) {
            // The page index is ignored; every page uses the format cached by the last pripremi.
            return zadnjiFormat;
        }

        @Override
        public Printable getPrintable(int pageIndex) {
            return this;
        }
    }

    /**
     * Draws exactly one page. Content that runs past the bottom of the imageable area does not
     * continue onto a second page.
     */
    private static final class A4StrukturiraniPrintable implements Printable {
        private static final Font NASLOV = new Font("SansSerif", Font.BOLD, 18);
        private static final Font PODNASLOV = new Font("SansSerif", Font.BOLD, 11);
        private static final Font LABEL = new Font("SansSerif", Font.BOLD, 9);
        private static final Font VALUE = new Font("SansSerif", Font.PLAIN, 9);
        private static final Font TABLICA_HEADER = new Font("SansSerif", Font.BOLD, 9);
        private static final Font TABLICA_TEXT = new Font("SansSerif", Font.PLAIN, 9);
        private static final int RED_VISINA = 18;

        private final A4StrukturiraniDokument dokument;

        private A4StrukturiraniPrintable(A4StrukturiraniDokument dokument) {
            this.dokument = dokument;
        }

        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            if (pageIndex > 0) {
                return NO_SUCH_PAGE;
            }

            Graphics2D g2 = (Graphics2D) graphics;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            float width = (float) pageFormat.getImageableWidth();
            float y = 0;

            g2.setFont(NASLOV);
            y += g2.getFontMetrics().getAscent();
            // The title is always drawn, while the subtitle line and its 20-point step only appear
            // when the subtitle is non-empty.
            g2.drawString(dokument.getNaslov(), 0, y);

            if (!dokument.getPodnaslov().isEmpty()) {
                g2.setFont(PODNASLOV);
                y += 20;
                g2.drawString(dokument.getPodnaslov(), 0, y);
            }

            // Fixed gaps separate the sections: 16 before the fields, 16 before the table, 18
            // before the summary and 12 before the notes.
            y += 16;
            y = iscrtajPolja(g2, dokument, width, y);
            y += 16;
            y = iscrtajTablicu(g2, dokument.getTablica(), width, y);
            y += 18;
            y = iscrtajSazetak(g2, dokument, width, y);
            y += 12;
            iscrtajNapomene(g2, dokument, width, y);
            return PAGE_EXISTS;
        }

        private float iscrtajPolja(Graphics2D g2, A4StrukturiraniDokument dokument, float width, float y) {
            float lijevoX = 0;
            // The right column starts 10 points past the middle and each column gets width / 2 -
            // 15. With a width of 523, desnoX is 271.5 and each column is 246.5 wide.
            float desnoX = width / 2 + 10;
            // The longer list sets the row count, and the shorter side leaves its extra rows
            // blank.
            int brojRedova = Math.max(dokument.getLijevaZaglavlja().size(), dokument.getDesnaZaglavlja().size());

            for (int i = 0; i < brojRedova; i++) {
                if (i < dokument.getLijevaZaglavlja().size()) {
                    iscrtajPolje(g2, dokument.getLijevaZaglavlja().get(i), lijevoX, y, width / 2 - 15);
                }
                if (i < dokument.getDesnaZaglavlja().size()) {
                    iscrtajPolje(g2, dokument.getDesnaZaglavlja().get(i), desnoX, y, width / 2 - 15);
                }
                y += 16;
            }
            return y;
        }

        private void iscrtajPolje(Graphics2D g2, A4Polje polje, float x, float y, float width) {
            g2.setFont(LABEL);
            String label = polje.getNaziv() + ":";
            g2.drawString(label, x, y);
            // The label is measured in the LABEL font before the font changes, so the value starts
            // exactly 6 points after the label.
            int labelWidth = g2.getFontMetrics().stringWidth(label);

            g2.setFont(VALUE);
            // The value is shortened to whatever column width is left after the label and the gap.
            g2.drawString(skrati(polje.getVrijednost(), g2, width - labelWidth - 6), x + labelWidth + 6, y);
        }

        private float iscrtajTablicu(Graphics2D g2, A4Tablica tablica, float width, float y) {
            // Without a table or without columns nothing is drawn, and y comes back unchanged even
            // if rows exist.
            if (tablica == null || tablica.getStupci().isEmpty()) {
                return y;
            }

            float[] granice = graniceStupaca(tablica, width);
            g2.setFont(TABLICA_HEADER);
            // The header is ruled above and below, and each data row gets its own rule 4 points
            // under its baseline.
            g2.drawLine(0, Math.round(y), Math.round(width), Math.round(y));
            y += 12;
            for (int i = 0; i < tablica.getStupci().size(); i++) {
                A4TablicaStupac stupac = tablica.getStupci().get(i);
                iscrtajUTablici(g2, stupac.getNaziv(), granice[i], granice[i + 1], y, stupac.getPoravnanje());
            }
            y += 6;
            g2.drawLine(0, Math.round(y), Math.round(width), Math.round(y));

            g2.setFont(TABLICA_TEXT);
            for (List<String> red : tablica.getRedovi()) {
                y += RED_VISINA;
                for (int i = 0; i < tablica.getStupci().size(); i++) {
                    // Short rows are padded with empty cells, and values beyond the column count
                    // are ignored.
                    String vrijednost = i < red.size() ? red.get(i) : "";
                    iscrtajUTablici(g2, vrijednost, granice[i], granice[i + 1], y, tablica.getStupci().get(i).getPoravnanje());
                }
                g2.drawLine(0, Math.round(y + 4), Math.round(width), Math.round(y + 4));
            }
            return y;
        }

        private float iscrtajSazetak(Graphics2D g2, A4StrukturiraniDokument dokument, float width, float y) {
            if (dokument.getSazetak().isEmpty()) {
                return y;
            }

            // The box covers the right 48% of the width: with a width of 523, boxX is 271.96 and
            // boxWidth is 251.04.
            float boxX = width * 0.52f;
            float boxWidth = width - boxX;
            // The box top sits 12 points above the first baseline, and its height is 16 per entry
            // plus 12, so 3 entries give 60.
            g2.drawRect(Math.round(boxX), Math.round(y - 12), Math.round(boxWidth), dokument.getSazetak().size() * 16 + 12);
            for (A4Polje polje : dokument.getSazetak()) {
                g2.setFont(LABEL);
                g2.drawString(polje.getNaziv(), boxX + 8, y);
                g2.setFont(VALUE);
                String vrijednost = polje.getVrijednost();
                // Values are right-aligned 8 points inside the box edge and are drawn at full
                // length, without skrati.
                int sirina = g2.getFontMetrics().stringWidth(vrijednost);
                g2.drawString(vrijednost, boxX + boxWidth - sirina - 8, y);
                y += 16;
            }
            return y;
        }

        private void iscrtajNapomene(Graphics2D g2, A4StrukturiraniDokument dokument, float width, float y) {
            if (dokument.getNapomene().isEmpty()) {
                return;
            }
            g2.setFont(VALUE);
            for (String napomena : dokument.getNapomene()) {
                // Each note is wrapped on its own, and every wrapped line advances y by 14 points.
                for (String red : prijelomiTekst(napomena, g2, width)) {
                    g2.drawString(red, 0, y);
                    y += 14;
                }
            }
        }

        /**
         * Boundaries are running sums of each column's width share. With shares 0.5, 0.3, 0.2 and
         * a width of 500 they are 0, 250, 400, 500.
         */
        private float[] graniceStupaca(A4Tablica tablica, float width) {
            float[] granice = new float[tablica.getStupci().size() + 1];
            granice[0] = 0;
            float trenutni = 0;
            for (int i = 0; i < tablica.getStupci().size(); i++) {
                trenutni += width * (float) tablica.getStupci().get(i).getUdioSirine();
                granice[i + 1] = trenutni;
            }
            // The last boundary is forced to the full width, so the table still ends at the right
            // edge when the shares do not add up to 1 exactly.
            granice[granice.length - 1] = width;
            return granice;
        }

        private void iscrtajUTablici(Graphics2D g2, String tekst, float startX, float endX, float y, A4TablicaStupac.Poravnanje poravnanje) {
            // Each cell keeps 4 points of padding on both sides, so text is shortened to the cell
            // width minus 8.
            String vrijednost = skrati(tekst, g2, endX - startX - 8);
            int textWidth = g2.getFontMetrics().stringWidth(vrijednost);
            float x = startX + 4;
            // Left alignment at startX + 4 is the default; CENTAR centres the text in the cell,
            // and DESNO ends it 4 points before the right boundary.
            if (poravnanje == A4TablicaStupac.Poravnanje.CENTAR) {
                x = startX + (endX - startX - textWidth) / 2;
            } else if (poravnanje == A4TablicaStupac.Poravnanje.DESNO) {
                x = endX - textWidth - 4;
            }
            g2.drawString(vrijednost, x, y);
        }

        /**
         * Removes one trailing character at a time until the text plus "..." fits. The loop stops
         * at a single character, so a very narrow width still returns one character plus "...",
         * even if that is wider than sirina.
         */
        private String skrati(String tekst, Graphics2D g2, float sirina) {
            String vrijednost = tekst == null ? "" : tekst;
            if (g2.getFontMetrics().stringWidth(vrijednost) <= sirina) {
                return vrijednost;
            }
            String suffix = "...";
            while (vrijednost.length() > 1 && g2.getFontMetrics().stringWidth(vrijednost + suffix) > sirina) {
                vrijednost = vrijednost.substring(0, vrijednost.length() - 1);
            }
            return vrijednost + suffix;
        }

        /**
         * Greedy word wrap on runs of whitespace: words are added while the line fits, and a word
         * that does not fit starts a new line. An empty note yields no lines, so y does not move.
         */
        private List<String> prijelomiTekst(String tekst, Graphics2D g2, float sirina) {
            List<String> retci = new ArrayList<>();
            String[] rijeci = (tekst == null ? "" : tekst).split("\\s+");
            StringBuilder red = new StringBuilder();
            for (String rijec : rijeci) {
                String kandidat = red.length() == 0 ? rijec : red + " " + rijec;
                // The red.length() > 0 check keeps a single word wider than the limit on its own
                // line, unbroken, instead of emitting an empty line before it.
                if (g2.getFontMetrics().stringWidth(kandidat) > sirina && red.length() > 0) {
                    retci.add(red.toString());
                    red = new StringBuilder(rijec);
                } else {
                    if (red.length() > 0) {
                        red.append(' ');
                    }
                    red.append(rijec);
                }
            }
            if (red.length() > 0) {
                retci.add(red.toString());
            }
            return retci;
        }
    }
}
