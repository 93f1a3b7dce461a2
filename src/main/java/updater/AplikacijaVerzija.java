/*
 * Exposes the application version as a fixed string constant.
 */
package updater;

public final class AplikacijaVerzija {

    private static final String VERZIJA = "1.0.0";

    private AplikacijaVerzija() {
    }

    public static String getVerzija() {
        return VERZIJA;
    }
}
