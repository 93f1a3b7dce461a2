/*
 * Holds the fiscalization settings used by the settings form, the service and the echo and
 * diagnostic checks. Most values are plain fields with defaults that callers can overwrite. The
 * receipt table, taxpayer OIB, VAT status and XML archive folder are instead read live from the
 * blagajna, firm and directory settings, and their setters discard the argument. The keystore and
 * truststore defaults come from static helpers, so both point to the same file unless changed.
 */
package hr.rentaro.podesavanja;

import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

public class PodesavanjaFiskalizacije {

    /**
     * Built once, when the object is constructed, from the business-unit folder, the prefix
     * "firm", the working year and ".mdb". A later change to the folder or year does not update an
     * existing instance.
     */
    private String putanjaBaze = PutanjeDirektorija.getPoslovnaJedinica() + "firm" + Vrijeme.getRadnaGodina() + ".mdb";
  
    private String oznakaSlijednosti = "P";
    private String oznakaPoslovnogProstora = "P1";
    private String oznakaNaplatnogUredjaja = "1";

    private String urlWs = "https://cistest.apis-it.hr:8449/";
    private String nazivWs = "/RentaroServiceTest";
    /**
     * Taken from the certificate folder at construction time through zadanaPutanjaJks.
     */
    private String putanjaJks = zadanaPutanjaJks();
    private String lozinkaJks = "Demo2305";
    private String aliasJks = "FISKAL";
    /**
     * By default this is the same file as the keystore, because zadanaPutanjaTrustStore delegates
     * to zadanaPutanjaJks.
     */
    private String putanjaTrustStore = zadanaPutanjaTrustStore();
    private String lozinkaTrustStore = zadanaLozinkaTrustStore();
    /**
     * In milliseconds, so the default of 9000 is nine seconds.
     */
    private int timeoutMs = 9000;
    private int maksimalnoNaknadnihRacuna = 10;

    public String getPutanjaBaze() { return putanjaBaze; }
    public void setPutanjaBaze(String v) { putanjaBaze = v; }

    // Vrijednosti se citaju iz postavki blagajne i firme; setteri ih ne mijenjaju
    public String getTablicaRacuna() { return BlagajnaPostavke.getImeTblRacuni(); }
    public void setTablicaRacuna(String v) { }

    public String getOibObveznika() { return FirmaPostavke.getOib(); }
    public void setOibObveznika(String v) { }

    public boolean isUSustavuPdv() { return FirmaPostavke.getUSustavuPDV(); }
    public void setUSustavuPdv(boolean v) { }

    public String getOznakaSlijednosti() { return oznakaSlijednosti; }
    public void setOznakaSlijednosti(String v) { oznakaSlijednosti = v; }

    public String getOznakaPoslovnogProstora() { return oznakaPoslovnogProstora; }
    public void setOznakaPoslovnogProstora(String v) { oznakaPoslovnogProstora = v; }

    public String getOznakaNaplatnogUredjaja() { return oznakaNaplatnogUredjaja; }
    public void setOznakaNaplatnogUredjaja(String v) { oznakaNaplatnogUredjaja = v; }

    /**
     * Also read live: the XML archive base is the business-unit folder itself, and the setter
     * ignores its argument.
     */
    public String getPutanjaXmlArhive() { return PutanjeDirektorija.getPoslovnaJedinica(); }
    public void setPutanjaXmlArhive(String v) { }
    public String getUrlWs() { return urlWs; }
    public void setUrlWs(String v) { urlWs = v; }
    public String getNazivWs() { return nazivWs; }
    public void setNazivWs(String v) { nazivWs = v; }
    public String getPutanjaJks() { return putanjaJks; }
    public void setPutanjaJks(String v) { putanjaJks = v; }
    public String getLozinkaJks() { return lozinkaJks; }
    public void setLozinkaJks(String v) { lozinkaJks = v; }
    public String getAliasJks() { return aliasJks; }
    public void setAliasJks(String v) { aliasJks = v; }
    public String getPutanjaTrustStore() { return putanjaTrustStore; }
    public void setPutanjaTrustStore(String v) { putanjaTrustStore = v; }
    public String getLozinkaTrustStore() { return lozinkaTrustStore; }
    public void setLozinkaTrustStore(String v) { lozinkaTrustStore = v; }
    public int getTimeoutMs() { return timeoutMs; }
    public void setTimeoutMs(int v) { timeoutMs = v; }
    public int getMaksimalnoNaknadnihRacuna() { return maksimalnoNaknadnihRacuna; }
    public void setMaksimalnoNaknadnihRacuna(int v) { maksimalnoNaknadnihRacuna = v; }

    /**
     * Resolves the certificate folder at call time, then appends the file name FISKAL.jks.
     */
    public static String zadanaPutanjaJks() {
        return PutanjeDirektorija.getCertFolder() + "FISKAL.jks";
    }

    /**
     * Delegates, so one keystore file serves as both the client keystore and the truststore by
     * default.
     */
    public static String zadanaPutanjaTrustStore() {
        return zadanaPutanjaJks();
    }

    public static String zadanaLozinkaTrustStore() {
        return "Demo2305";
    }
}
