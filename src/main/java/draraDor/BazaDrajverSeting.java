package draraDor;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BazaDrajverSeting {

    /**
     * Read from firma_postavke.xml (key BazaDriveri, kept by XmlFirmaPostavke) when the class
     * loads, so every entry point connects to the chosen kind; without the file or key the default
     * 1 selects Access. Bazedrajveri copies this value only when SetirajDrivere runs.
     */
    private static int BazaDriveri = procitajIzPostavki();

    private static int procitajIzPostavki() {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(PutanjeDirektorija.getXmlPutanja(), "firma_postavke.xml"))) {
            p.loadFromXML(in);
            return Integer.parseInt(p.getProperty("BazaDriveri", "1").trim());
        } catch (Exception e) {
            return 1;
        }
    }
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
