/*
 * Keeps the last used PDF folder in an XML properties file under the XML settings path, with the
 * absolute A4 receipt folder as the default. ucitajIliKreiraj loads or creates the file, and
 * spremi writes the current value back.
 */
package draraDor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PdfDirektorijPostavke {
    /**
     * Fixed at class load from the paths current at that moment, so later changes in
     * PutanjeDirektorija do not move this file.
     */
    private static final String FILE = PutanjeDirektorija.getXmlPutanja() + File.separator + "pdf_postavke.xml";
    private static String zadnjiPdfDirektorij = zadaniPdfDirektorij();

    private PdfDirektorijPostavke() {
    }

    /**
     * A missing file is created holding the default value. A missing key or any read error leaves
     * the default in place, and the error is only printed.
     */
    public static void ucitajIliKreiraj() {
        File file = new File(FILE);
        try {
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            if (!file.exists()) {
                spremi();
                return;
            }

            Properties properties = new Properties();
            try (FileInputStream fis = new FileInputStream(file)) {
                properties.loadFromXML(fis);
            }
            zadnjiPdfDirektorij = properties.getProperty("ZadnjiPdfDirektorij", zadaniPdfDirektorij());
        } catch (Exception e) {
            e.printStackTrace();
            zadnjiPdfDirektorij = zadaniPdfDirektorij();
        }
    }

    public static void spremi() {
        try {
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            Properties properties = new Properties();
            properties.setProperty("ZadnjiPdfDirektorij", getZadnjiPdfDirektorij());
            try (FileOutputStream fos = new FileOutputStream(FILE)) {
                properties.storeToXML(fos, "PDF direktorij postavke", "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns blank: a blank stored value is replaced by the default first.
     */
    public static String getZadnjiPdfDirektorij() {
        if (zadnjiPdfDirektorij == null || zadnjiPdfDirektorij.trim().isEmpty()) {
            zadnjiPdfDirektorij = zadaniPdfDirektorij();
        }
        return zadnjiPdfDirektorij;
    }

    public static void setZadnjiPdfDirektorij(String direktorij) {
        if (direktorij == null || direktorij.trim().isEmpty()) {
            zadnjiPdfDirektorij = zadaniPdfDirektorij();
            return;
        }
        zadnjiPdfDirektorij = direktorij.trim();
    }

    private static String zadaniPdfDirektorij() {
        return new File(PutanjeDirektorija.getRacunA4folder()).getAbsolutePath();
    }
}
