/*
 * Converts amounts between the active currency and EUR or KN/HRK. The active currency is read from
 * settings and defaults to EUR. The rate comes from settings, or DEFAULT_TECAJ when the configured
 * rate is not positive.
 */
package racuni;

import java.math.BigDecimal;
import java.math.RoundingMode;

import postavke.BlagajnaPostavke;

public class ValutaObracuna {
    private static final BigDecimal DEFAULT_TECAJ = new BigDecimal("7.53450");

    private ValutaObracuna() {
    }

    public static String oznaka() {
        String valuta = BlagajnaPostavke.getValuta();
        if (valuta == null || valuta.trim().isEmpty()) {
            return "EUR";
        }
        return valuta.trim().toUpperCase();
    }

    /**
     * A null currency counts as the active one. Only EUR and KN/HRK are converted, with results
     * scaled to 4 decimals. Any other pairing, including HRK against KN, is returned unchanged.
     */
    public static BigDecimal uAktivnuValutu(BigDecimal iznos, String valutaIznosa) {
        if (iznos == null) {
            return BigDecimal.ZERO;
        }
        String aktivna = oznaka();
        String ulaz = valutaIznosa == null ? aktivna : valutaIznosa.trim().toUpperCase();
        if (aktivna.equals(ulaz)) {
            return iznos;
        }
        if ("EUR".equals(aktivna) && ("KN".equals(ulaz) || "HRK".equals(ulaz))) {
            return iznos.divide(tecaj(), 4, RoundingMode.HALF_UP);
        }
        if (("KN".equals(aktivna) || "HRK".equals(aktivna)) && "EUR".equals(ulaz)) {
            return iznos.multiply(tecaj()).setScale(4, RoundingMode.HALF_UP);
        }
        return iznos;
    }

    private static BigDecimal tecaj() {
        BigDecimal tecaj = BigDecimal.valueOf(BlagajnaPostavke.getTecajKonverzije());
        return tecaj.compareTo(BigDecimal.ZERO) <= 0 ? DEFAULT_TECAJ : tecaj;
    }
}
