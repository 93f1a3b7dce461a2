/*
 * Holds the folder layout of one business unit as static strings derived from the EPOS root: the
 * unit folder, then the year folder, then the inbox, outbox, print, error and receipt folders
 * under them. The field initialisers build the layout once at class load, in declaration order,
 * and obnoviPutanje rebuilds every derived path after the root or unit folder changes. Each setter
 * overwrites a single value without touching the others, and any later rebuild overwrites those
 * values again.
 */
package draraDor;

import java.io.File;

import postavke.BlagajnaPostavke;

public class PutanjeDirektorija {

    /**
     * Declaration order matters, because each following initialiser reads the fields above it.
     * Calling BlagajnaPostavke and Vrijeme here also initialises those classes.
     */
    private static String Epos1 = zadaniEposFolder();
    //Poslovna jedinica zavisno od broja jedinice
    private static String PoslovnaJedinica = getEpos1() + "0" + BlagajnaPostavke.getBrojPoslovneJedinice() + "/";
    //Certifikat zavisno od broja poslovne jedinice
    private static String CertFolder = putanjaPostojecegPodfoldera(PoslovnaJedinica, "Certifikat");
    /**
     * The certificate and XML folders keep an existing folder's spelling when one matches ignoring
     * case. The other subfolders use fixed names.
     */
    private static String XmlPutanja = putanjaPostojecegPodfoldera(PoslovnaJedinica, "Postavke_xml");
    private static String IniPutanja = PoslovnaJedinica + "ini/";
    private static String PoslovnaGodina = PoslovnaJedinica + Vrijeme.getRadnaGodina() + "/";

    private static String Print = "print/";

    /**
     * Inbox and outbox sit one level deeper, in a folder named by the bare unit number rather than
     * the zero-prefixed one.
     */
    private static String DolazniXml = PoslovnaGodina + BlagajnaPostavke.getBrojPoslovneJedinice() + "/Inbox/";
    private static String OdlazniXml = PoslovnaGodina + BlagajnaPostavke.getBrojPoslovneJedinice() + "/Outbox/";

    private static String Greske = PoslovnaGodina + "Greske/";//greska u logu
    private static String Greskefiskalizacije = PoslovnaGodina + "GreskeFiskalizacije/";
    private static String BrojPosloneZaXml = PoslovnaGodina + BlagajnaPostavke.getBrojPoslovneJedinice();

    private static String PrintFolder = PoslovnaGodina + Print;

    private static String RacunFolderPos = PoslovnaGodina + "pos/";
    private static String RacunA4folder = PrintFolder + "/A4";
    private static String DeklaracijaPutanja = PrintFolder + "/Deklaracija";

    private static String SlikeFolder = PoslovnaJedinica + "slike/";
    private static String KasaIzvjestajiFolder = PoslovnaJedinica + "kasa/";//po poslovnoj jedinici
    /**
     * The temporary folder hangs off the EPOS root, not off the unit folder.
     */
    private static String PrivremeniFolder = Epos1 + "tmp/";

    public static String getPoslovnaJedinica() {
        return PoslovnaJedinica;
    }

    /**
     * A null or blank value is rebuilt from the EPOS root, and a value with no trailing slash or
     * backslash gets a slash. All derived paths are then recomputed.
     */
    public static void setPoslovnaJedinica(String poslovnaJedinica) {
        PoslovnaJedinica = poslovnaJedinica;
        obnoviPutanje();
    }

    public static String getEpos1() {
        return Epos1;
    }

    /**
     * Clearing PoslovnaJedinica makes obnoviPutanje derive it anew from the new root, so a changed
     * root never keeps the old unit folder.
     */
    public static void setEpos1(String epos1) {
        Epos1 = normalizirajEposFolder(epos1);
        PoslovnaJedinica = "";
        obnoviPutanje();
    }

    private static String zadaniEposFolder() {
        return KorijenskiFolder.eposFolder();
    }

    /**
     * Blank input falls back to KorijenskiFolder. Otherwise slashes are made forward and a
     * trailing slash is ensured, and a path ending at a MISCOM folder gets EPOS appended:
     * "C:\MISCOM" becomes "C:/MISCOM/EPOS/".
     */
    private static String normalizirajEposFolder(String putanja) {
        if (putanja == null || putanja.trim().isEmpty()) {
            return zadaniEposFolder();
        }
        String normalized = putanja.trim().replace("\\", "/");
        if (!normalized.endsWith("/")) {
            normalized = normalized + "/";
        }
        String bezZadnje = normalized.substring(0, normalized.length() - 1).toLowerCase();
        if (bezZadnje.endsWith("/miscom")) {
            normalized = normalized + "EPOS/";
        }
        return normalized;
    }

    /**
     * Recomputes in dependency order: root, unit, unit subfolders, year, then year subfolders. If
     * the unit number call returns 1 and the root is "/opt/EPOS/", the unit is "/opt/EPOS/01/" and
     * the year folder is that plus the working year and a slash. Print is not reset, so a value
     * from setPrint carries into PrintFolder.
     */
    private static void obnoviPutanje() {

        // Normalising a root that is already normalised leaves it unchanged.
        Epos1 = normalizirajEposFolder(Epos1);

        if (PoslovnaJedinica == null || PoslovnaJedinica.trim().isEmpty()) {
            PoslovnaJedinica = Epos1 + "0" + BlagajnaPostavke.getBrojPoslovneJedinice() + "/";
        } else if (!PoslovnaJedinica.endsWith("/") && !PoslovnaJedinica.endsWith("\\")) {
            PoslovnaJedinica = PoslovnaJedinica + "/";
        }

        CertFolder = putanjaPostojecegPodfoldera(PoslovnaJedinica, "Certifikat");

        XmlPutanja = putanjaPostojecegPodfoldera(PoslovnaJedinica, "Postavke_xml");

        IniPutanja = PoslovnaJedinica + "ini/";

        // Reads the working year at call time, so after Vrijeme.setRadnaGodina the year paths move
        // only once this method runs.
        PoslovnaGodina = PoslovnaJedinica + Vrijeme.getRadnaGodina() + "/";

        DolazniXml = PoslovnaGodina + BlagajnaPostavke.getBrojPoslovneJedinice() + "/Inbox/";
        OdlazniXml = PoslovnaGodina + BlagajnaPostavke.getBrojPoslovneJedinice() + "/Outbox/";

        Greske = PoslovnaGodina + "Greske/";
        Greskefiskalizacije = PoslovnaGodina + "GreskeFiskalizacije/";
        BrojPosloneZaXml = PoslovnaGodina + BlagajnaPostavke.getBrojPoslovneJedinice();

        PrintFolder = PoslovnaGodina + Print;

        RacunFolderPos = PoslovnaGodina + "pos/";
        RacunA4folder = PrintFolder + "/A4";
        DeklaracijaPutanja = PrintFolder + "/Deklaracija";

        SlikeFolder = PoslovnaJedinica + "slike/";
        KasaIzvjestajiFolder = PoslovnaJedinica + "kasa/";
        PrivremeniFolder = Epos1 + "tmp/";
    }

    /**
     * Public trigger for the rebuild. The unit folder is kept unless it is blank, while the year
     * and unit-number subpaths are read afresh.
     */
    public static void osvjeziPutanje() {
        obnoviPutanje();
    }

    /**
     * Tries the exact name first, then a case-insensitive directory match from the listing, and
     * both return an absolute path. With no match the joined path is returned as given, possibly
     * relative, still with forward slashes and a trailing slash.
     */
    private static String putanjaPostojecegPodfoldera(String roditelj, String naziv) {
        File roditeljskiFolder = new File(roditelj == null ? "" : roditelj);
        File tocnoIme = new File(roditeljskiFolder, naziv);
        if (tocnoIme.isDirectory()) {
            return osigurajZavrsnuKosu(tocnoIme.getAbsolutePath());
        }

        File[] podfolderi = roditeljskiFolder.listFiles();
        if (podfolderi != null) {
            for (File podfolder : podfolderi) {
                if (podfolder.isDirectory() && naziv.equalsIgnoreCase(podfolder.getName())) {
                    return osigurajZavrsnuKosu(podfolder.getAbsolutePath());
                }
            }
        }
        return osigurajZavrsnuKosu(new File(roditeljskiFolder, naziv).getPath());
    }

    private static String osigurajZavrsnuKosu(String putanja) {
        String normalizirana = putanja == null ? "" : putanja.replace('\\', '/');
        return normalizirana.endsWith("/") ? normalizirana : normalizirana + "/";
    }

    public static String getXmlPutanja() {
        return XmlPutanja;
    }

    /**
     * Sets only this field, so derived paths are not recomputed and the next obnoviPutanje call
     * replaces the value.
     */
    public static void setXmlPutanja(String XmlPutanja) {
        PutanjeDirektorija.XmlPutanja = XmlPutanja;
    }

    public static String getIniPutanja() {
        return IniPutanja;
    }

    public static void setIniPutanja(String IniPutanja) {
        PutanjeDirektorija.IniPutanja = IniPutanja;
    }

    public static String getPrint() {
        return Print;
    }

    /**
     * Print is the one value that obnoviPutanje reads but never resets, and PrintFolder picks up a
     * change only on the next rebuild.
     */
    public static void setPrint(String Print) {
        PutanjeDirektorija.Print = Print;
    }

    public static String getPrintFolder() {
        return PrintFolder;
    }

    public static void setPrintFolder(String PrintFolder) {
        PutanjeDirektorija.PrintFolder = PrintFolder;
    }

    public static String getOdlazniXml() {
        return OdlazniXml;
    }

    public static void setOdlazniXml(String OdlazniXml) {
        PutanjeDirektorija.OdlazniXml = OdlazniXml;
    }

    public static String getDolazniXml() {
        return DolazniXml;
    }

    public static void setDolazniXml(String DolazniXml) {
        PutanjeDirektorija.DolazniXml = DolazniXml;
    }

    public static String getRacunA4folder() {
        return RacunA4folder;
    }

    public static void setRacunA4folder(String RacunA4folder) {
        PutanjeDirektorija.RacunA4folder = RacunA4folder;
    }

    public static String getRacunFolderPos() {
        return RacunFolderPos;
    }

    public static void setRacunFolderPos(String RacunFolderPos) {
        PutanjeDirektorija.RacunFolderPos = RacunFolderPos;
    }

    public static String getGreske() {
        return Greske;
    }

    public static void setGreske(String Greske) {
        PutanjeDirektorija.Greske = Greske;
    }

    public static String getDeklaracijaPutanja() {
        return DeklaracijaPutanja;
    }

    public static void setDeklaracijaPutanja(String DeklaracijaPutanja) {
        PutanjeDirektorija.DeklaracijaPutanja = DeklaracijaPutanja;
    }

    public static String getPoslovnaGodina() {
        return PoslovnaGodina;
    }

    public static void setPoslovnaGodina(String PoslovnaGodina) {
        PutanjeDirektorija.PoslovnaGodina = PoslovnaGodina;
    }

    public static String getGreskefiskalizacije() {
        return Greskefiskalizacije;
    }

    public static void setGreskefiskalizacije(String Greskefiskalizacije) {
        PutanjeDirektorija.Greskefiskalizacije = Greskefiskalizacije;
    }

    public static String getBrojPosloneZaXml() {
        return BrojPosloneZaXml;
    }

    public static void setBrojPosloneZaXml(String BrojPosloneZaXml) {
        PutanjeDirektorija.BrojPosloneZaXml = BrojPosloneZaXml;
    }

    public static String getCertFolder() {
        return CertFolder;
    }

    public static void setCertFolder(String CertFolder) {
        PutanjeDirektorija.CertFolder = CertFolder;
    }

    public static String getSlikeFolder() {
        return SlikeFolder;
    }

    public static String getKasaIzvjestajiFolder() {
        return KasaIzvjestajiFolder;
    }

    public static String getPrivremeniFolder() {
        return PrivremeniFolder;
    }
}
