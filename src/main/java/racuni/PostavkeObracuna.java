/*
 * Holds the switches and rates a calculation reads: two flags, five rates chosen by index, and one
 * further rate. izPostavkiPrograma builds an instance from program settings, and the constructor
 * turns null rates into zero. pdvZaIndex maps a line item's index text to one of the five rates.
 */
package racuni;

import java.math.BigDecimal;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

public class PostavkeObracuna {
    private final boolean uSustavuPdv;
    private final boolean obracunavaPotrosnju;
    private final BigDecimal pdv0;
    private final BigDecimal pdv1;
    private final BigDecimal pdv2;
    private final BigDecimal pdv3;
    private final BigDecimal pdv4;
    private final BigDecimal potrosnja;

    public PostavkeObracuna(boolean uSustavuPdv, boolean obracunavaPotrosnju, BigDecimal pdv0, BigDecimal pdv1,
                            BigDecimal pdv2, BigDecimal pdv3, BigDecimal pdv4, BigDecimal potrosnja) {
        this.uSustavuPdv = uSustavuPdv;
        this.obracunavaPotrosnju = obracunavaPotrosnju;
        this.pdv0 = nullNaNulu(pdv0);
        this.pdv1 = nullNaNulu(pdv1);
        this.pdv2 = nullNaNulu(pdv2);
        this.pdv3 = nullNaNulu(pdv3);
        this.pdv4 = nullNaNulu(pdv4);
        this.potrosnja = nullNaNulu(potrosnja);
    }

    /**
     * Reads the settings once, at the moment of the call, so the returned object is a snapshot and
     * does not follow later changes to the settings.
     */
    public static PostavkeObracuna izPostavkiPrograma() {
        return new PostavkeObracuna(
                FirmaPostavke.getUSustavuPDV(),
                BlagajnaPostavke.getObracunPotrosnje(),
                BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV0()),
                BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV1()),
                BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV2()),
                BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV3()),
                BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV4()),
                BigDecimal.valueOf(BlagajnaPostavke.getPotrosnja()));
    }

    public boolean isUSustavuPdv() { return uSustavuPdv; }
    public boolean isObracunavaPotrosnju() { return obracunavaPotrosnju; }
    public BigDecimal getPotrosnja() { return potrosnja; }

    /**
     * Null, unparsable or out-of-range text falls back to pdv0. For example, " 2 " trims to 2 and
     * returns pdv2, while "x", "7" or "-1" all return pdv0.
     */
    public BigDecimal pdvZaIndex(String pdvIndex) {
        int index = 0;
        try {
            index = Integer.parseInt(pdvIndex == null ? "0" : pdvIndex.trim());
        } catch (NumberFormatException ex) {
            index = 0;
        }
        switch (index) {
            case 1: return pdv1;
            case 2: return pdv2;
            case 3: return pdv3;
            case 4: return pdv4;
            default: return pdv0;
        }
    }

    /**
     * Keeps every stored rate non-null, so callers can do arithmetic without null checks.
     */
    private static BigDecimal nullNaNulu(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
