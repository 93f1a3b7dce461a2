/*
 * Keeps the current worker's id, authority level, first and last name and OIB in static fields.
 * One set of values is therefore shared across the whole program until a setter replaces it.
 */
package postavke;

public class PostavkeRadnika {
    
    /**
     * These defaults stay in effect until the setters run. No setter checks ranges or null values.
     */
    private static int Id = 10;
    private static int Ovlast = 999;
    private static String Ime = "Marko";
    private static String Prezime = "Primjeri\u0107";
    private static String OIBDjelatnika = "00000000000";
    

    public static int getOvlast() {
        return Ovlast;
    }

    public static void setOvlast(int ovlast) {
        Ovlast = ovlast;
    }

    public static String getIme() {
        return Ime;
    }

    public static void setIme(String ime) {
        Ime = ime;
    }

    public static String getPrezime() {
        return Prezime;
    }

    public static void setPrezime(String prezime) {
        Prezime = prezime;
    }

    public static String getOIBDjelatnika() {
        return OIBDjelatnika;
    }

    public static void setOIBDjelatnika(String OIBDjelatnika) {
        PostavkeRadnika.OIBDjelatnika = OIBDjelatnika;
    }
	public static int getId() {
		return Id;
	}
	public static void setId(int id) {
		Id = id;
	}
    
    
    
    

}
