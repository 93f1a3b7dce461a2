/*
 * Keeps the lorvador PDF output directory in static state, backed by its own XML properties file.
 * ucitajIliKreiraj first loads the shared PdfDirektorijPostavke setting. It then either creates
 * this file from the current value or reads the value back from it, falling back to the shared
 * last-used directory. Each setter call also pushes the value into that shared setting.
 */
package lorvador;

import draraDor.PdfDirektorijPostavke;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Keeps the PDF output directory for lorvador in its own XML properties file.
 */
class LorvadorXmlPostavke {
    /**
     * The path is fixed when the class is initialised, so later changes to the XML directory are
     * not picked up.
     */
    private static final String FILE = PutanjeDirektorija.getXmlPutanja() + File.separator + "galtenex_postavke.xml";
    private static String pdfDirektorijGaltenex = zadaniPdfDirektorijGaltenex();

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
            // A file without the key falls back to the shared last-used directory, not to the
            // default folder.
            pdfDirektorijGaltenex = properties.getProperty("PdfDirektorijGaltenex", PdfDirektorijPostavke.getZadnjiPdfDirektorij());
        } catch (Exception e) {
            // Any load failure is only printed, and the shared last-used directory is used
            // instead.
            e.printStackTrace();
            pdfDirektorijGaltenex = PdfDirektorijPostavke.getZadnjiPdfDirektorij();
        }
    }

    static void spremi() {
        try {
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            Properties properties = new Properties();
            properties.setProperty("PdfDirektorijGaltenex", getPdfDirektorijGaltenex());
            try (FileOutputStream fos = new FileOutputStream(FILE)) {
                properties.storeToXML(fos, "Galtenex postavke", "UTF-8");
            }
        } catch (Exception e) {
            // Write failures are only printed, so callers are not told that saving failed.
            e.printStackTrace();
        }
    }

    static String getPdfDirektorijGaltenex() {
        // A null or blank value is reset to the default Galtenex folder under the A4 invoice
        // folder.
        if (pdfDirektorijGaltenex == null || pdfDirektorijGaltenex.trim().isEmpty()) {
            pdfDirektorijGaltenex = zadaniPdfDirektorijGaltenex();
        }
        return pdfDirektorijGaltenex;
    }

    static void setPdfDirektorijGaltenex(String direktorij) {
        if (direktorij == null || direktorij.trim().isEmpty()) {
            pdfDirektorijGaltenex = zadaniPdfDirektorijGaltenex();
        } else {
            pdfDirektorijGaltenex = direktorij.trim();
        }
        // This updates and saves only the shared setting; writing this class's own file takes a
        // separate spremi call.
        PdfDirektorijPostavke.setZadnjiPdfDirektorij(pdfDirektorijGaltenex);
        PdfDirektorijPostavke.spremi();
    }

    static String zadaniPdfDirektorijGaltenex() {
        return new File(PutanjeDirektorija.getRacunA4folder(), "Galtenex").getAbsolutePath();
    }
}
