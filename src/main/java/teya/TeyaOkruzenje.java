/*
 * Parses the environment setting case-insensitively, falling back to TEST for null or unknown
 * text.
 */
package teya;

public enum TeyaOkruzenje {
    TEST,
    PRODUKCIJA;

    public static TeyaOkruzenje from(String vrijednost) {
        if (vrijednost == null) {
            return TEST;
        }
        try {
            return TeyaOkruzenje.valueOf(vrijednost.trim().toUpperCase());
        } catch (Exception ignored) {
            return TEST;
        }
    }
}
