package alvitia;

/**
 * Static error and prompt texts. The accessors come before the fields, but the fields still get
 * their values when the class loads, before any getter can run.
 */
public class Jgreske {
	
    /**
     * @return the SlanjeIzvjestaja
     */
    public static String getSlanjeIzvjestaja() {
        return SlanjeIzvjestaja;
    }

    /**
     * @param aSlanjeIzvjestaja the SlanjeIzvjestaja to set
     */
    public static void setSlanjeIzvjestaja(String aSlanjeIzvjestaja) {
        SlanjeIzvjestaja = aSlanjeIzvjestaja;
    }

    /**
     * @return the NePostojiDjelatnik
     */
    public static String getNePostojiDjelatnik() {
        return NePostojiDjelatnik;
    }

    /**
     * @param aNePostojiDjelatnik the NePostojiDjelatnik to set
     */
    public static void setNePostojiDjelatnik(String aNePostojiDjelatnik) {
        NePostojiDjelatnik = aNePostojiDjelatnik;
    }

	
	 /**
	  * The prompt tells the user to press YES, so the dialog that shows it needs a YES button.
	  */
	 private static String SlanjeIzvjestaja="AKO ŽELITE POSLATI IZVJEŠTAJ O GREŠCI STISNITE YES";
	 private static String NePostojiDjelatnik="Ne mogu naći djelatnika";
}
