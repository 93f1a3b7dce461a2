/*
 * Lists the two terminal SDK kinds, each with a display label that toString returns, and maps
 * stored text back to a constant, defaulting to the Windows kind.
 */
package teya;

public enum TeyaSdkVrsta {
    WINDOWS_STARI("Windows SDK (postojeci)"),
    LINUX_JVM("Linux JVM SDK (novi)");

    private final String opis;

    TeyaSdkVrsta(String opis) {
        this.opis = opis;
    }

    public static TeyaSdkVrsta from(String vrijednost) {
        if (vrijednost == null) {
            return WINDOWS_STARI;
        }
        try {
            // valueOf throws for unknown or blank names, and the catch below turns that into
            // WINDOWS_STARI, so from never throws and never returns null.
            return TeyaSdkVrsta.valueOf(vrijednost.trim().toUpperCase());
        } catch (Exception ex) {
            return WINDOWS_STARI;
        }
    }

    @Override
    public String toString() {
        return opis;
    }
}
