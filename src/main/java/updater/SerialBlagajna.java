/*
 * Holds the register serial and kind as process-wide statics with defaults. Setters and getters
 * trim the serial and turn null into empty text.
 */
package updater;

public final class SerialBlagajna {

    private static String serialBlagajna = "10000001";
    private static int vrstaKase = 0;

    private SerialBlagajna() {
    }

    public static String getSerialBlagajna() {
        return serialBlagajna == null ? "" : serialBlagajna.trim();
    }

    public static void setSerialBlagajna(String serialBlagajna) {
        SerialBlagajna.serialBlagajna = serialBlagajna == null ? "" : serialBlagajna.trim();
    }

    public static int getVrstaKase() {
        return vrstaKase;
    }

    public static void setVrstaKase(int vrstaKase) {
        SerialBlagajna.vrstaKase = vrstaKase;
    }
}
