/*
 * Holds the receipt PDF directory in a static field that starts at a default under
 * getRacunA4folder. ucitajIliKreiraj replaces that default with the saved value, and spremi writes
 * the current value back. Callers must call ucitajIliKreiraj before reading to get the saved
 * value. Each change is also passed on to PdfDirektorijPostavke as its last used directory.
 */
package galtenex;

import draraDor.PdfDirektorijPostavke;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Keeps the receipt PDF directory in galtenex_postavke.xml as XML Properties under the key
 * PdfDirektorijGaltenex.
 */
class GaltenexXmlPostavke {
    private static final String FILE = PutanjeDirektorija.getXmlPutanja() + File.separator + "galtenex_postavke.xml";

    /**
     * Initialised when the class loads, so reads before ucitajIliKreiraj return the default.
     */
    private static String pdfDirektorijGaltenex = zadaniPdfDirektorijGaltenex();

    /**
     * A missing file is created from the current value and the method returns; a read or parse
     * failure falls back to PdfDirektorijPostavke's last directory.
     */
    static void ucitajIliKreiraj() {
        File file = new File(FILE);
        try {
            PdfDirektorijPostavke.ucitajIliKreiraj();
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            if (!file.exists()) {
                spremi();
                return;
            }
            Properties properties = new Properties();
            try (FileInputStream fis = new FileInputStream(file)) {
                properties.loadFromXML(fis);
            }
            // A file without this key also takes PdfDirektorijPostavke's last directory.
            pdfDirektorijGaltenex = properties.getProperty("PdfDirektorijGaltenex", PdfDirektorijPostavke.getZadnjiPdfDirektorij());
        }
        catch (Exception e) {
            e.printStackTrace();
            pdfDirektorijGaltenex = PdfDirektorijPostavke.getZadnjiPdfDirektorij();
        }
    }

    /**
     * Write errors are only printed, so callers cannot tell whether the file was saved.
     */
    static void spremi() {
        try {
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            Properties properties = new Properties();
            properties.setProperty("PdfDirektorijGaltenex", getPdfDirektorijGaltenex());
            try (FileOutputStream fos = new FileOutputStream(FILE)) {
                properties.storeToXML(fos, "Galtenex postavke", "UTF-8");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or blank value is reset to the default before it is returned, so this never returns
     * blank.
     */
    static String getPdfDirektorijGaltenex() {
        if (pdfDirektorijGaltenex == null || pdfDirektorijGaltenex.trim().isEmpty()) {
            pdfDirektorijGaltenex = zadaniPdfDirektorijGaltenex();
        }
        return pdfDirektorijGaltenex;
    }

    /**
     * Trims the input and saves the shared last directory, but does not write this XML file; the
     * caller must call spremi for that.
     */
    static void setPdfDirektorijGaltenex(String direktorij) {
        if (direktorij == null || direktorij.trim().isEmpty()) {
            pdfDirektorijGaltenex = zadaniPdfDirektorijGaltenex();
        }
        else {
            pdfDirektorijGaltenex = direktorij.trim();
        }
        PdfDirektorijPostavke.setZadnjiPdfDirektorij(pdfDirektorijGaltenex);
        PdfDirektorijPostavke.spremi();
    }

    static String zadaniPdfDirektorijGaltenex() {
        return new File(PutanjeDirektorija.getRacunA4folder(), "Galtenex").getAbsolutePath();
    }
}
