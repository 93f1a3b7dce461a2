/*
 * Supplies the main menu title and seven entry captions as process-wide statics. UI code reads
 * them through the getters, and a setter changes the text every later reader gets. A value a
 * caller has already read and stored elsewhere keeps its old text.
 */
package alvitia;

public class JGlavniIzbornik {
    private static String Naslov= "GLAVNI IZBORNIK";
    private static String Blagajna = "BLAGAJNA";
    private static String PregledPrometa = "PREGLED PROMETA";
    /**
     * Starts as SKLADIŠTE here. JKasa.Obroto is a separate field that starts with an F12 prefix,
     * so changing one caption leaves the other as it was.
     */
    private static String Obroto = "SKLADIŠTE";
    private static String KnjigadnevnogPrometa="KNJIGA DNEVNOG PROMETA";
    private static String Galtenex="GALTENEX";
    private static String Postavke="POSTAVKE";
    /**
     * Independent of JKasa.Izlaz and JezObroto.izlazcmb, although all three start as IZLAZ.
     */
    private static String Izlaz="IZLAZ";

    /**
     * Returns this menu's caption. JezObroto.getBlagajna reads its own field with the same
     * starting text, and setting one does not change the other.
     */
    public static String getBlagajna() {
        return Blagajna;
    }

    public static void setBlagajna(String blagajna) {
        Blagajna = blagajna;
    }

    public static String getPregledPrometa() {
        return PregledPrometa;
    }

    public static void setPregledPrometa(String pregledPrometa) {
        PregledPrometa = pregledPrometa;
    }

    public static String getObroto() {
        return Obroto;
    }

    public static void setObroto(String obroto) {
        Obroto = obroto;
    }

    public static String getKnjigadnevnogPrometa() {
        return KnjigadnevnogPrometa;
    }

    public static void setKnjigadnevnogPrometa(String knjigadnevnogPrometa) {
        KnjigadnevnogPrometa = knjigadnevnogPrometa;
    }

    public static String getGaltenex() {
        return Galtenex;
    }

    public static void setGaltenex(String galtenex) {
        Galtenex = galtenex;
    }

    public static String getPostavke() {
        return Postavke;
    }

    public static void setPostavke(String postavke) {
        Postavke = postavke;
    }

    public static String getIzlaz() {
        return Izlaz;
    }

    public static void setIzlaz(String izlaz) {
        Izlaz = izlaz;
    }



    public static String getNaslov() {
        return Naslov;
    }

    /**
     * Naslov is declared first but its accessors come last. The order has no effect, because every
     * static initializer runs when the class loads, before any getter can be called.
     */
    public static void setNaslov(String naslov) {
        Naslov = naslov;
    }
}
