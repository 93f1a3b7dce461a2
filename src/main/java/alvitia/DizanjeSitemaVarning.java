/*
 * Keeps two warning message texts as statics shared across the JVM, each read and replaced through
 * its own getter and setter.
 */
package alvitia;

public class DizanjeSitemaVarning {
    private static String NeMoguUcitatiBlagajnu="Ne mogu se učitati postavke plagajne NapraviZablagajnuXMl";
    private static String NeMoguSpremitiBlagajnu="Ne mogu se učitati postavke plagajne NapraviZablagajnuXMl";

    public static String getNeMoguUcitatiBlagajnu() {
        return NeMoguUcitatiBlagajnu;
    }

    public static void setNeMoguUcitatiBlagajnu(String neMoguUcitatiBlagajnu) {
        NeMoguUcitatiBlagajnu = neMoguUcitatiBlagajnu;
    }

    public static String getNeMoguSpremitiBlagajnu() {
        return NeMoguSpremitiBlagajnu;
    }

    /**
     * No check is made, so a null stored here is what getNeMoguSpremitiBlagajnu returns; a caller
     * joining it into a message with + would show the text null.
     */
    public static void setNeMoguSpremitiBlagajnu(String neMoguSpremitiBlagajnu) {
        NeMoguSpremitiBlagajnu = neMoguSpremitiBlagajnu;
    }
}
