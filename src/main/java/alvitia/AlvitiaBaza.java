/*
 * Holds two database message texts as replaceable statics. Each getter returns the current value,
 * and each setter swaps it for every later caller in the JVM without checking it.
 */
package alvitia;

public class AlvitiaBaza {
    private static String BazaNijeNapravljena="Bazu nije bilo moguće napraviti";
    private static String ConnZatvorenaNije="Konekcija ije zatvorena CreateBazuSqllite";

    public static String getBazaNijeNapravljena() {
        return BazaNijeNapravljena;
    }

    public static void setBazaNijeNapravljena(String bazaNijeNapravljena) {
        // Stores the argument as given, including null or an empty string, which
        // getBazaNijeNapravljena then returns unchanged.
        BazaNijeNapravljena = bazaNijeNapravljena;
    }

    public static String getConnZatvorenaNije() {
        return ConnZatvorenaNije;
    }

    public static void setConnZatvorenaNije(String connZatvorenaNije) {
        ConnZatvorenaNije = connZatvorenaNije;
    }
}
