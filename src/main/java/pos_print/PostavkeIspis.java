/*
 * Holds print settings in static mutable fields with defaults, shared by the whole process without
 * synchronization. Setters store values as given, with no checks. Only the QR image path is
 * normalized on read: getPutanjaSlikePos rewrites the stored value into an absolute path under the
 * temporary folder when needed. The temporary folder is created as a side effect of class
 * initialization and of every path resolution.
 */
package pos_print;

import draraDor.KorijenskiFolder;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.IOException;

public class PostavkeIspis {
    private static String kodnastranica = "cp852";

    private static String ModPrintanja = "Izbor Printera";
    private static String PosIzabraniPrinter = "BIXOLON SRP-350III";
    private static String A4IzabraniPrinter = "";
    private static String PortOdaberi = "";
    private static String NozDaNe = "Da";
    /**
     * Stored as raw characters starting with ESC, unlike the semicolon-separated numeric text that
     * PosPrinterKomande parses.
     */
    private static String SekvencaNoza = "\u001Bd0";
    private static String noz = "NozESCi";
    private static String LadicaIzabrana = "";
    /**
     * Kept as a String; the drawer check in PosPrinterKomande reads
     * BlagajnaPostavke.getLadicaDaNe() as an int, not this field.
     */
    private static String ladicaDaNe = "";
    private static int BrojPraznihRedova = 5;
    private static int SirinaPapira = 0;
    private static int CondensedMode = 0;
    private static int BrojZnakovaURedu = 42;
    private static int KonverzijaCSZ = 0;
    private static String QrMod = "QR";
    /**
     * Evaluated at class load, so first use of the class already calls PutanjeDirektorija and may
     * create the temporary folder.
     */
    private static String PutanjaSlikePos = zadanaPutanjaQrSlike();
    private static String ModPretvaranjaSlike = "Raster";

    public static String getKodnastranica() {
        return kodnastranica;
    }

    public static void setKodnastranica(String kodnastranica) {
        PostavkeIspis.kodnastranica = kodnastranica;
    }



    public static String getPortOdaberi() {
        return PortOdaberi;
    }

    public static void setPortOdaberi(String portOdaberi) {
        PortOdaberi = portOdaberi;
    }

    public static String getNoz() {
        return noz;
    }

    public static void setNoz(String noz) {
        PostavkeIspis.noz = noz;
    }

    public static String getNozDaNe() {
        return NozDaNe;
    }

    public static void setNozDaNe(String nozDaNe) {
        NozDaNe = nozDaNe;
    }

    public static String getLadicaIzabrana() {
        return LadicaIzabrana;
    }

    public static void setLadicaIzabrana(String ladicaIzabrana) {
        LadicaIzabrana = ladicaIzabrana;
    }


    /**
     * A failed delete returns false and is ignored; any exception, such as a NullPointerException
     * for a null path, is printed rather than rethrown.
     */
    public void obrisi(String path) throws IOException {
        try {
            File file = new File(path);
            if (file.delete()) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLadicaDaNe() {
        return ladicaDaNe;
    }

    public static void setLadicaDaNe(String ladicaDaNe) {
        PostavkeIspis.ladicaDaNe = ladicaDaNe;
    }

    public static int getBrojPraznihRedova() {
        return BrojPraznihRedova;
    }

    public static void setBrojPraznihRedova(int brojPraznihRedova) {
        BrojPraznihRedova = brojPraznihRedova;
    }

    public static int getSirinaPapira() {
        return SirinaPapira;
    }

    public static void setSirinaPapira(int sirinaPapira) {
        SirinaPapira = sirinaPapira;
    }

    public static String getModPrintanja() {
        return ModPrintanja;
    }

    public static void setModPrintanja(String modPrintanja) {
        ModPrintanja = modPrintanja;
    }

    public static String getPosIzabraniPrinter() {
        return PosIzabraniPrinter;
    }

    public static void setPosIzabraniPrinter(String posIzabraniPrinter) {
        PosIzabraniPrinter = posIzabraniPrinter;
    }

    public static String getA4IzabraniPrinter() {
        return A4IzabraniPrinter;
    }

    public static void setA4IzabraniPrinter(String a4IzabraniPrinter) {
        A4IzabraniPrinter = a4IzabraniPrinter;
    }

    public static String getSekvencaNoza() {
        return SekvencaNoza;
    }

    public static void setSekvencaNoza(String sekvencaNoza) {
        SekvencaNoza = sekvencaNoza;
    }

    public static int getCondensedMode() {
        return CondensedMode;
    }

    public static void setCondensedMode(int condensedMode) {
        CondensedMode = condensedMode;
    }

    public static int getBrojZnakovaURedu() {
        return BrojZnakovaURedu;
    }

    public static void setBrojZnakovaURedu(int brojZnakovaURedu) {
        BrojZnakovaURedu = brojZnakovaURedu;
    }

    public static int getKonverzijaCSZ() {
        return KonverzijaCSZ;
    }

    public static void setKonverzijaCSZ(int konverzijaCSZ) {
        KonverzijaCSZ = konverzijaCSZ;
    }

    public static String getQrMod() {
        return QrMod;
    }

    public static void setQrMod(String qrMod) {
        QrMod = qrMod;
    }

    /**
     * Null or blank values fall back to "qr.bmp" in the temporary folder. Other values first pass
     * through KorijenskiFolder.premjestiStaruEposPutanju and then resolve as follows.
     */
    public static String getPutanjaSlikePos() {
        if (PutanjaSlikePos == null || PutanjaSlikePos.trim().isEmpty()) {
            PutanjaSlikePos = zadanaPutanjaQrSlike();
            return PutanjaSlikePos;
        }

        String premjestena = KorijenskiFolder.premjestiStaruEposPutanju(PutanjaSlikePos.trim());
        File file = new File(premjestena);
        // A relative path such as "slike/qr.bmp" becomes temp/slike/qr.bmp. An absolute path that
        // is missing and has no existing parent directory keeps only its file name, so
        // "/stari/qr.bmp" becomes temp/qr.bmp.
        if (!file.isAbsolute()) {
            file = new File(osigurajPrivremeniFolder(), premjestena);
        } else if (!file.exists()
                && (file.getParentFile() == null || !file.getParentFile().isDirectory())) {
            file = new File(osigurajPrivremeniFolder(), file.getName());
        }
        // Writing the result back means later reads start from this absolute path.
        PutanjaSlikePos = file.getAbsolutePath();
        return PutanjaSlikePos;
    }

    /**
     * Stores the raw value; normalization happens on the next get.
     */
    public static void setPutanjaSlikePos(String putanjaSlikePos) {
        PutanjaSlikePos = putanjaSlikePos;
    }

    private static String zadanaPutanjaQrSlike() {
        return new File(osigurajPrivremeniFolder(), "qr.bmp").getAbsolutePath();
    }

    /**
     * The result of mkdirs is ignored, so the folder is returned even if it could not be created.
     */
    private static File osigurajPrivremeniFolder() {
        File folder = new File(PutanjeDirektorija.getPrivremeniFolder());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static String getModPretvaranjaSlike() {
        return ModPretvaranjaSlike;
    }

    public static void setModPretvaranjaSlike(String modPretvaranjaSlike) {
        ModPretvaranjaSlike = modPretvaranjaSlike;
    }
}
