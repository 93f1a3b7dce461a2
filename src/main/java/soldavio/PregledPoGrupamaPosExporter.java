/*
 * Prints the same group report on a receipt printer. ispisiNaPos lays out fixed-width text lines
 * sized by FormatIspisa.brojKolona() and writes them to a .txt file. It then sends that file to
 * the printer through IspisPos and feeds, and optionally cuts, the paper over ESC/POS. The layout
 * helpers pad or cut lines to the column count, and amounts use the same two-decimal format as the
 * PDF export. The returned value is the absolute path of the text file.
 */
package soldavio;

import draraDor.PutanjeDirektorija;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pos_print.FormatIspisa;
import pos_print.IspisPos;
import pos_print.PosPrinterHelper;
import pos_print.WriteFile;

import postavke.BlagajnaPostavke;

class PregledPoGrupamaPosExporter {

    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    String ispisiNaPos(PregledPoGrupamaPdfExporter.PodaciIspisa podaci) throws Exception {
        File direktorij = new File(PutanjeDirektorija.getRacunFolderPos());
        if (!direktorij.exists()) direktorij.mkdirs();
        // The same range gives the same file name, so a repeated run reuses that file; blank dates
        // fall back to GRUPE.
        File txt = new File(direktorij, "GRUPE_" + safeFile(podaci.datumOd) + "_" + safeFile(podaci.datumDo) + ".txt");

        // Every layout helper below receives this column count, so all lines are measured against
        // the printer's character width.
        int sirina = FormatIspisa.brojKolona();
        List<String> redovi = new ArrayList<String>();
        redovi.add(center(safe(podaci.nazivFirme), sirina));
        if (!safe(podaci.adresaFirme).isEmpty()) redovi.add(trim(safe(podaci.adresaFirme), sirina));
        if (!safe(podaci.mjestoFirme).isEmpty()) redovi.add(trim(safe(podaci.mjestoFirme), sirina));
        if (!safe(podaci.oibFirme).isEmpty()) redovi.add(trim("OIB: " + safe(podaci.oibFirme), sirina));
        redovi.add(center("SOLDAVIO PO GRUPAMA " + safe(podaci.serija), sirina));
        redovi.add(trim("Od: " + safe(podaci.datumOd) + "  Do: " + safe(podaci.datumDo), sirina));
        redovi.add(line('=', sirina));

        for (PregledPoGrupamaRepository.GrupaSekcija sekcija : podaci.sekcije) {
            redovi.add(trim("SOLDAVIO ZA GRUPU: " + safe(sekcija.grupaNaziv), sirina));
            redovi.add(line('-', sirina));
            redovi.add(threeCols("Artikl", "Kol", "Cijena", sirina));
            redovi.add(line('-', sirina));
            for (PregledPoGrupamaRepository.ArtiklGrupaRed red : sekcija.redovi) {
                // Each item row is cut into three fixed columns, so a long article name is
                // truncated to the first column's width.
                redovi.add(threeCols(safe(red.artikl), format(red.kolicina), format(red.cijena), sirina));
            }
            redovi.add(line('-', sirina));
            redovi.add(twoCols("OSNOVICA PDV", format(sekcija.ukupnaOsnovicaPdv), sirina));
            redovi.add(twoCols("UKUPNO PDV", format(sekcija.ukupniPdv), sirina));
            redovi.add(threeCols("UKUPNO", format(sekcija.ukupnaKolicina), format(sekcija.ukupnaCijena), sirina));
            redovi.add(line('=', sirina));
        }

        // The file must be complete before IspisPos reads it by path, and the feed and cut run
        // only after the text has been sent.
        zapisi(txt.getAbsolutePath(), redovi);
        new IspisPos().ispisNaPosTermal(txt.getAbsolutePath());
        odreziPapirAkoTreba();
        return txt.getAbsolutePath();
    }

    /**
     * Opens a separate ESC/POS stream to the printer found by PosPrinterHelper and feeds the
     * configured number of blank lines. It makes a full cut only when the knife setting is 1, and
     * the finally block closes the EscPos wrapper even when the feed or cut throws.
     */
    private void odreziPapirAkoTreba() throws Exception {
        PrinterOutputStream printerOutputStream = new PrinterOutputStream(PosPrinterHelper.pronadjiPosPrinter());
        EscPos escpos = new EscPos(printerOutputStream);
        try {
            escpos.feed(BlagajnaPostavke.getPraznihLinija());
            if (BlagajnaPostavke.getNozDaNE() == 1) escpos.cut(EscPos.CutMode.FULL);
        } finally {
            escpos.close();
        }
    }

    private void zapisi(String putanja, List<String> redovi) throws Exception {
        // The first writer has the append flag false and writes an empty string. The second has it
        // true and writes the lines in list order.
        WriteFile clear = new WriteFile(putanja, false);
        clear.WritetoFile("");
        WriteFile append = new WriteFile(putanja, true);
        for (String red : redovi) append.WritetoFile(red);
    }

    private String twoCols(String left, String right, int width) {
        String l = safe(left);
        String r = safe(right);
        // leftMax keeps at least one space before the right value but never drops below 10. For
        // example, width 32 with the right value 1,234.56 (8 chars) gives leftMax 23; the left
        // text is padded to 24, giving a 32-character line.
        int leftMax = Math.max(10, width - r.length() - 1);
        if (l.length() > leftMax) l = l.substring(0, leftMax);
        StringBuilder sb = new StringBuilder(l);
        while (sb.length() < width - r.length()) sb.append(' ');
        sb.append(r);
        // When the right value is long enough that leftMax is clamped to 10, the built line can
        // exceed width, and this trim cuts it from its end.
        return trim(sb.toString(), width);
    }

    private String threeCols(String c1, String c2, String c3, int width) {
        // For width 42: w1=24, w2=8, w3=10. For width 32: w1=14. The line matches width whenever
        // width is at least 19 characters.
        int w1 = Math.max(1, width - 18);
        int w2 = 8;
        int w3 = Math.max(10, width - w1 - w2);
        return fit(c1, w1, false) + fit(c2, w2, true) + fit(c3, w3, true);
    }

    /**
     * Cuts text to width, then pads it with spaces on the left when rightAlign is set and on the
     * right otherwise. For the positive widths threeCols passes, the result is exactly width
     * characters.
     */
    private String fit(String text, int width, boolean rightAlign) {
        String value = safe(text);
        if (value.length() > width) value = value.substring(0, width);
        String format = rightAlign ? "%" + width + "s" : "%-" + width + "s";
        return String.format(format, value);
    }

    /**
     * Produces width copies of the character; a width of zero or less gives an empty string.
     */
    private String line(char znak, int sirina) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sirina; i++) sb.append(znak);
        return sb.toString();
    }

    private String center(String text, int width) {
        return WriteFile.centerText(safe(text), width);
    }

    private String trim(String text, int width) {
        String value = safe(text);
        // Cuts from the end, keeping the first width characters.
        return value.length() <= width ? value : value.substring(0, width);
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    private String format(BigDecimal value) {
        // Uses the same rules as the PDF export: null prints as 0.00 and a Unicode minus becomes
        // an ASCII hyphen.
        return decimalFormat.format(value == null ? BigDecimal.ZERO : value).replace('\u2212', '-');
    }

    private String safeFile(String value) {
        // Unlike the PDF variant, this does not trim and keeps colons. Dots are removed first, so
        // a value made only of dots also falls back to GRUPE.
        String text = safe(value).replace(".", "");
        return text.isEmpty() ? "GRUPE" : text.replace("/", "-").replace("\\", "-").replace(" ", "_");
    }
}
