/*
 * Keeps the SQLite URL prefix and the file name of the working-year database in two static fields
 * that are set when the class loads and can be replaced through the setters.
 */
package elroRia;

import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

public class BazuNapravi {
    /**
     * Ends in a slash, so the file name can be appended directly.
     */
    private static String NovaBazaUrl = "jdbc:sqlite:" + PutanjeDirektorija.getPoslovnaJedinica() + "/";
    private static String NazivBazeNove = "firm" + Vrijeme.getRadnaGodina() + ".db";

    public static String getNovaBazaUrl() {
        return NovaBazaUrl;
    }

    public static void setNovaBazaUrl(String NovaBazaUrl) {
        BazuNapravi.NovaBazaUrl = NovaBazaUrl;
    }

    public static String getNazivBazeNove() {
        return NazivBazeNove;
    }

    public static void setNazivBazeNove(String NazivBazeNove) {
        BazuNapravi.NazivBazeNove = NazivBazeNove;
    }
}
