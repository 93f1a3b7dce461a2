package draraDor;

public class BazaDrajverSeting {

    /**
     * The default 1 selects Access. Bazedrajveri copies this value only when SetirajDrivere runs.
     */
    private static int BazaDriveri = 1;
    /*
    BazaDriveri određuje na koju se bazu aplikacija spaja:
    1 - drajveri za Access
    2 - drajveri za MySQL
    3 - drajveri za SQLite
     */
    public static int getBazaDriveri() {
        return BazaDriveri;
    }

    public static void setBazaDriveri(int BazaDriveri) {
        BazaDrajverSeting.BazaDriveri = BazaDriveri;
    }

    public String getOperativniSustav() {
        return operativniSustav;
    }

    public void setOperativniSustav(String operativniSustav) {
        this.operativniSustav = operativniSustav;
    }

    private String operativniSustav = "1";
}
