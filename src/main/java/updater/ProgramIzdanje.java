/*
 * Decides the free edition from the trimmed program type setting: "0" or a missing value means
 * free. Network services are allowed only for other values.
 */
package updater;

import postavke.FirmaPostavke;

public final class ProgramIzdanje {

    private ProgramIzdanje() {
    }

    public static boolean jeBesplatno() {
        return "0".equals(normaliziranaVrsta());
    }

    public static boolean dozvoljavaMrezneUsluge() {
        return !jeBesplatno();
    }

    private static String normaliziranaVrsta() {
        String vrsta = FirmaPostavke.getVrstaPrograma();
        return vrsta == null ? "0" : vrsta.trim();
    }
}
