/*
 * Returns table and warehouse names, choosing the MP or VP variant on every call from
 * BlagajnaPostavke.getObrotoRazduzenja(). The result therefore follows that setting whenever it
 * changes at runtime, with no caching.
 */
package postavke;

public class PostavkeTabli {

    private static String SklKarticeTabla = "SklKarticeMP1";
    private static String ElbelixTabla = "NivelacijeMP1";
    private static String NivStavkeTabla = "NivStavkeMP1";

    /**
     * Names follow getObrotoRazduzenja(): "0" gives MP names, any other value VP names, e.g.
     * "SkladisteMP1" or "SkladisteVP1". A null value throws NullPointerException.
     */
    public static String NazivSkladista() {
        String Naziv;
        if (BlagajnaPostavke.getObrotoRazduzenja().equals("0")) {
            Naziv = "SkladisteMP" + "1";
        } else {
            Naziv = "SkladisteVP" + "1";
        }
        return Naziv;
    }

    /**
     * Uses the same test as NazivSkladista: only exactly "0" gives SklKarticeMP1. Any other
     * string, including an empty one, gives SklKarticeVP1.
     */
    public static String getSklKarticeTabla() {
        if (BlagajnaPostavke.getObrotoRazduzenja().equals("0")) {
            return "SklKarticeMP1";
        } else {
            return "SklKarticeVP1";
        }
    }

    public static void setSklKarticeTabla(String SklKarticeTabla) {
        PostavkeTabli.SklKarticeTabla = SklKarticeTabla;
    }

    /**
     * Returns NivelacijeMP1 for "0" and NivelacijeVP1 otherwise, and getNivStavkeTabla below
     * follows the same pattern.
     */
    public static String getElbelixTabla() {
        if (BlagajnaPostavke.getObrotoRazduzenja().equals("0")) {
            return "NivelacijeMP1";
        } else {
            return "NivelacijeVP1";
        }
    }

    public static void setElbelixTabla(String ElbelixTabla) {
        PostavkeTabli.ElbelixTabla = ElbelixTabla;
    }

    public static String getNivStavkeTabla() {
        if (BlagajnaPostavke.getObrotoRazduzenja().equals("0")) {
            return "NivStavkeMP1";
        } else {
            return"NivStavkeVP1";
        }
    }

    public static void setNivStavkeTabla(String NivStavkeTabla) {
        PostavkeTabli.NivStavkeTabla = NivStavkeTabla;
    }

}
