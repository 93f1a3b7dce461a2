/*
 * Keeps two PDF output directories in static fields, loads them from and saves them to
 * soldavio_postavke.xml as Java XML properties, and falls back to Soldavio and SoldavioPoGrupama
 * folders under the A4 receipt folder. ucitajIliKreiraj should run before the getters are relied
 * on, since it also loads PdfDirektorijPostavke, whose last-used directory is the fallback for
 * missing keys. The setters update the fields and save PdfDirektorijPostavke, but this file is
 * written only by spremi.
 */
package soldavio;

import draraDor.PdfDirektorijPostavke;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SoldavioXmlPostavke {

    /**
     * The path is fixed once, when the class loads, from the XML folder known at that moment.
     */
    private static final String FILE =
            PutanjeDirektorija.getXmlPutanja() + java.io.File.separator + "soldavio_postavke.xml";

    private static String pdfDirektorij = zadaniPdfDirektorij();
    private static String pdfDirektorijGrupe = zadaniPdfDirektorijGrupe();

    public static void ucitajIliKreiraj() {
        File file = new File(FILE);
        try {
            PdfDirektorijPostavke.ucitajIliKreiraj();
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            // A missing file is created from the current values, which are the defaults on first
            // run, and reading is skipped.
            if (!file.exists()) {
                spremi();
                return;
            }

            Properties properties = new Properties();
            try (FileInputStream fis = new FileInputStream(file)) {
                properties.loadFromXML(fis);
            }
            // A missing key takes the last PDF directory from PdfDirektorijPostavke rather than
            // the default here; if that is null or blank, the getter later swaps in the default.
            pdfDirektorij = properties.getProperty("PdfDirektorij", PdfDirektorijPostavke.getZadnjiPdfDirektorij());
            pdfDirektorijGrupe = properties.getProperty("PdfDirektorijGrupe", PdfDirektorijPostavke.getZadnjiPdfDirektorij());
        } catch (Exception e) {
            e.printStackTrace();
            pdfDirektorij = PdfDirektorijPostavke.getZadnjiPdfDirektorij();
            pdfDirektorijGrupe = PdfDirektorijPostavke.getZadnjiPdfDirektorij();
        }
    }

    /**
     * Reads through the getters, so blank fields become defaults before they are stored; failures
     * are printed, not thrown.
     */
    public static void spremi() {
        try {
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            Properties properties = new Properties();
            properties.setProperty("PdfDirektorij", getPdfDirektorij());
            properties.setProperty("PdfDirektorijGrupe", getPdfDirektorijGrupe());
            try (FileOutputStream fos = new FileOutputStream(FILE)) {
                properties.storeToXML(fos, "Soldavio postavke", "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPdfDirektorij() {
        if (pdfDirektorij == null || pdfDirektorij.trim().isEmpty()) {
            pdfDirektorij = zadaniPdfDirektorij();
        }
        return pdfDirektorij;
    }

    /**
     * Blank input resets to the default and other input is trimmed; the result is also stored as
     * the shared last PDF directory, which setPdfDirektorijGrupe writes too, so whichever setter
     * runs last wins there.
     */
    public static void setPdfDirektorij(String direktorij) {
        if (direktorij == null || direktorij.trim().isEmpty()) {
            pdfDirektorij = zadaniPdfDirektorij();
        } else {
            pdfDirektorij = direktorij.trim();
        }
        PdfDirektorijPostavke.setZadnjiPdfDirektorij(pdfDirektorij);
        PdfDirektorijPostavke.spremi();
    }

    public static String zadaniPdfDirektorij() {
        return new File(PutanjeDirektorija.getRacunA4folder(), "Soldavio").getAbsolutePath();
    }

    public static String getPdfDirektorijGrupe() {
        if (pdfDirektorijGrupe == null || pdfDirektorijGrupe.trim().isEmpty()) {
            pdfDirektorijGrupe = zadaniPdfDirektorijGrupe();
        }
        return pdfDirektorijGrupe;
    }

    public static void setPdfDirektorijGrupe(String direktorij) {
        if (direktorij == null || direktorij.trim().isEmpty()) {
            pdfDirektorijGrupe = zadaniPdfDirektorijGrupe();
        } else {
            pdfDirektorijGrupe = direktorij.trim();
        }
        PdfDirektorijPostavke.setZadnjiPdfDirektorij(pdfDirektorijGrupe);
        PdfDirektorijPostavke.spremi();
    }

    public static String zadaniPdfDirektorijGrupe() {
        return new File(PutanjeDirektorija.getRacunA4folder(), "SoldavioPoGrupama").getAbsolutePath();
    }
}
