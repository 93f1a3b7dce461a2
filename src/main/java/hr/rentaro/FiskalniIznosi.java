/*
 * Static money helpers: they round to two decimals half-up, keep a null or turn it into 0.00,
 * split the tax out of a gross amount, and parse decimals written with a comma or a dot.
 */
package hr.rentaro;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class FiskalniIznosi {

    public static final RoundingMode ZAOKRUZIVANJE_POREZA = RoundingMode.HALF_UP;
    private static final BigDecimal STO = new BigDecimal("100");
    private static final int RACUNSKA_PRECIZNOST = 4;

    private FiskalniIznosi() {
    }

    public static BigDecimal novac(BigDecimal vrijednost) {
        if (vrijednost == null) {
            return BigDecimal.ZERO.setScale(2, ZAOKRUZIVANJE_POREZA);
        }
        return vrijednost.setScale(2, ZAOKRUZIVANJE_POREZA);
    }

    public static BigDecimal novacIliNull(BigDecimal vrijednost) {
        return vrijednost == null ? null : novac(vrijednost);
    }

    /**
     * Tax is gross × rate / (100 + rate), divided at four decimals and then rounded to two: 125.00
     * at rate 25 gives 3125.00 / 125 = 25.00. A null input, or a rate of zero or below, yields
     * 0.00.
     */
    public static BigDecimal porezIzBruta(BigDecimal brutoIznos, BigDecimal stopaPoreza) {
        if (brutoIznos == null || stopaPoreza == null || stopaPoreza.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO.setScale(2, ZAOKRUZIVANJE_POREZA);
        }
        return brutoIznos.multiply(stopaPoreza)
                .divide(STO.add(stopaPoreza), RACUNSKA_PRECIZNOST, ZAOKRUZIVANJE_POREZA)
                .setScale(2, ZAOKRUZIVANJE_POREZA);
    }

    /**
     * Blank or null text gives 0.00, and "12,5" gives 12.50.
     */
    public static BigDecimal izTeksta(String vrijednost) {
        if (vrijednost == null || vrijednost.trim().isEmpty()) {
            return BigDecimal.ZERO.setScale(2, ZAOKRUZIVANJE_POREZA);
        }
        return novac(new BigDecimal(vrijednost.trim().replace(',', '.')));
    }
}
