/*
 * Converts the rows of a Swing table into StavkaRacuna objects by reading cells from fixed column
 * positions of the table model. Every cell is read as trimmed text. Numeric cells then pass
 * through broj, which strips currency markers, reconciles comma and dot separators and converts
 * the amount into the active currency via ValutaObracuna. odrediPopustPosto derives the discount
 * percentage from several columns, and istina derives the potrosnja flag from its label.
 */
package racuni;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class TablicaRacunaMapper {
    private TablicaRacunaMapper() {
    }

    /**
     * Iterates in view order but reads model rows, so a sorted or filtered table yields items in
     * the order shown and leaves out rows the filter hides. A null table or model gives an empty
     * list.
     */
    public static List<StavkaRacuna> izTablice(JTable table) {
        List<StavkaRacuna> stavke = new ArrayList<>();
        if (table == null || table.getModel() == null) {
            return stavke;
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            int modelRow = table.convertRowIndexToModel(row);
            stavke.add(izRetka(table, modelRow));
        }
        return stavke;
    }

    /**
     * Column positions are fixed: 0 to 15 plus 20. A column the model does not have reads as empty
     * text, and therefore as zero or an empty string, so a narrower table still maps without
     * error.
     */
    public static StavkaRacuna izRetka(JTable table, int modelRow) {
        StavkaRacuna stavka = new StavkaRacuna();
        stavka.setSifra(tekst(table, modelRow, 0));
        stavka.setAbcSifra(tekst(table, modelRow, 1));
        stavka.setNaziv(tekst(table, modelRow, 2));
        stavka.setJedinicaMjere(tekst(table, modelRow, 3));
        BigDecimal kolicina = broj(table, modelRow, 4);
        BigDecimal cijenaPdv = broj(table, modelRow, 5);
        BigDecimal iznosStavke = broj(table, modelRow, 6);
        BigDecimal upisaniPopust = broj(table, modelRow, 7);
        BigDecimal novaCijena = broj(table, modelRow, 20);
        stavka.setKolicina(kolicina);
        stavka.setCijenaPdv(cijenaPdv);
        stavka.setPopustPosto(odrediPopustPosto(cijenaPdv, kolicina, iznosStavke, upisaniPopust, novaCijena));
        stavka.setPdvIndex(tekst(table, modelRow, 8));
        String potrosnjaOznaka = tekst(table, modelRow, 9);
        stavka.setPotrosnjaOznaka(potrosnjaOznaka);
        stavka.setPotrosnja(istina(potrosnjaOznaka));
        stavka.setNormativ(tekst(table, modelRow, 10));
        stavka.setAmbalaza(broj(table, modelRow, 11));
        stavka.setPakiranje(tekst(table, modelRow, 12));
        stavka.setGrupa(tekst(table, modelRow, 13));
        stavka.setCijenaOsnovica(broj(table, modelRow, 14));
        stavka.setPotrosnjaPosto(broj(table, modelRow, 15));
        return stavka;
    }

    /**
     * Works in priority order. A positive typed discount wins. Otherwise a new price below the
     * unit price gives the percentage: price 10 and new price 8 give (10-8)*100/10 = 20.0000,
     * scaled to 20.00. Otherwise a line amount below price times quantity does: price 10, quantity
     * 3 and amount 27 give 3*100/30 = 10.00. Any other case, including amounts at or above list,
     * yields zero.
     */
    private static BigDecimal odrediPopustPosto(BigDecimal cijenaPdv, BigDecimal kolicina, BigDecimal iznosStavke,
                                                BigDecimal upisaniPopust, BigDecimal novaCijena) {
        if (upisaniPopust.compareTo(BigDecimal.ZERO) > 0) {
            return upisaniPopust;
        }
        if (cijenaPdv.compareTo(BigDecimal.ZERO) > 0
                && novaCijena.compareTo(BigDecimal.ZERO) > 0
                && novaCijena.compareTo(cijenaPdv) < 0) {
            return cijenaPdv.subtract(novaCijena)
                    .multiply(new BigDecimal("100"))
                    .divide(cijenaPdv, 4, RoundingMode.HALF_UP)
                    .setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal iznosBezPopusta = cijenaPdv.multiply(kolicina);
        if (iznosBezPopusta.compareTo(BigDecimal.ZERO) > 0
                && iznosStavke.compareTo(BigDecimal.ZERO) > 0
                && iznosStavke.compareTo(iznosBezPopusta) < 0) {
            return iznosBezPopusta.subtract(iznosStavke)
                    .multiply(new BigDecimal("100"))
                    .divide(iznosBezPopusta, 4, RoundingMode.HALF_UP)
                    .setScale(2, RoundingMode.HALF_UP);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Guards the column index so an absent column gives "" instead of an exception; the row index
     * is not checked.
     */
    private static String tekst(JTable table, int row, int column) {
        if (column < 0 || column >= table.getModel().getColumnCount()) {
            return "";
        }
        Object value = table.getModel().getValueAt(row, column);
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static BigDecimal broj(JTable table, int row, int column) {
        return broj(tekst(table, row, column));
    }

    /**
     * Accepts true/da/yes and false/ne/no in any letter case. Any other text counts as true only
     * if it is a positive number, so "1" is true and "0", "-" or unrecognised text is false.
     */
    private static boolean istina(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        String normalizirano = value.trim().toLowerCase();
        if ("true".equals(normalizirano) || "da".equals(normalizirano) || "yes".equals(normalizirano)) {
            return true;
        }
        if ("false".equals(normalizirano) || "ne".equals(normalizirano) || "no".equals(normalizirano)) {
            return false;
        }
        String broj = normalizirajBroj(normalizirano);
        if (broj.isEmpty() || "-".equals(broj)) {
            return false;
        }
        try {
            return new BigDecimal(broj).compareTo(BigDecimal.ZERO) > 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * The currency is detected from markers in the raw text before they are stripped. With no
     * marker, the amount is taken to be in the active currency and returned unchanged. Example:
     * "10,50 kn" while EUR is active becomes 10.50 divided by the conversion rate. Text that still
     * fails to parse gives zero.
     */
    public static BigDecimal broj(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        String original = value.trim().toLowerCase();
        String valutaIznosa = ValutaObracuna.oznaka();
        if (original.contains("kn") || original.contains("hrk")) {
            valutaIznosa = "KN";
        } else if (original.contains("eur") || original.contains("€")) {
            valutaIznosa = "EUR";
        }
        String normalizirano = normalizirajBroj(original);
        if (normalizirano.isEmpty() || "-".equals(normalizirano)) {
            return BigDecimal.ZERO;
        }
        try {
            return ValutaObracuna.uAktivnuValutu(new BigDecimal(normalizirano), valutaIznosa);
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    private static String normalizirajBroj(String value) {
        String samoBroj = value
                .replace("eur", "")
                .replace("euro", "")
                .replace("€", "")
                .replace("hrk", "")
                .replace("kn", "")
                .replaceAll("[^0-9,.-]", "");
        // When both separators appear, whichever occurs last is the decimal point, so "1.234,56"
        // and "1,234.56" both become "1234.56". A comma with no dot becomes the decimal point.
        // With several dots only the last one is kept, so "1.000.50" becomes "1000.50".
        int zadnjiZarez = samoBroj.lastIndexOf(',');
        int zadnjaTocka = samoBroj.lastIndexOf('.');
        if (zadnjiZarez >= 0 && zadnjaTocka >= 0) {
            if (zadnjiZarez > zadnjaTocka) {
                samoBroj = samoBroj.replace(".", "").replace(",", ".");
            } else {
                samoBroj = samoBroj.replace(",", "");
            }
        } else if (zadnjiZarez >= 0) {
            samoBroj = samoBroj.replace(",", ".");
        } else if (brojPojava(samoBroj, '.') > 1) {
            int zadnja = samoBroj.lastIndexOf('.');
            samoBroj = samoBroj.substring(0, zadnja).replace(".", "") + samoBroj.substring(zadnja);
        }
        return samoBroj;
    }

    private static int brojPojava(String value, char znak) {
        int broj = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == znak) {
                broj++;
            }
        }
        return broj;
    }

}
