/*
 * Holds the backup target directory in a static field and persists it, under the key
 * DirektorijBackupa, in an XML properties file in the program's XML directory. ucitajIliKreiraj
 * reads that file, or writes the current value when the file is missing; spremi writes it; both
 * create the XML directory first. A null or blank value always falls back to a backup folder under
 * getEpos1. Errors are printed and never thrown to the caller.
 */
package backup;

import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class BackupPostavke {

    private static final String FILE = PutanjeDirektorija.getXmlPutanja() + File.separator + "backup_postavke.xml";

    /**
     * Holds the default until ucitajIliKreiraj or the setter replaces it.
     */
    private static String direktorijBackupa = zadaniDirektorijBackupa();

    private BackupPostavke() {}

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

            // A file without the key gives the default directory.
            direktorijBackupa = properties.getProperty("DirektorijBackupa", zadaniDirektorijBackupa());
        }
        catch (Exception e) {
            e.printStackTrace();
            direktorijBackupa = zadaniDirektorijBackupa();
        }
    }

    public static void spremi() {
        try {
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();

            Properties properties = new Properties();
            properties.setProperty("DirektorijBackupa", getDirektorijBackupa());

            try (FileOutputStream fos = new FileOutputStream(FILE)) {
                properties.storeToXML(fos, "Backup postavke", "UTF-8");
            }
        }
        catch (Exception e) {
            // A failed save is only printed, so callers cannot tell it did not persist.
            e.printStackTrace();
        }
    }

    public static String getDirektorijBackupa() {
        // Repairs a blank value on read, so callers never get null or an empty string.
        if (direktorijBackupa == null || direktorijBackupa.trim().isEmpty()) {
            direktorijBackupa = zadaniDirektorijBackupa();
        }
        return direktorijBackupa;
    }

    public static void setDirektorijBackupa(String direktorij) {
        if (direktorij == null || direktorij.trim().isEmpty()) {
            direktorijBackupa = zadaniDirektorijBackupa();
        } else {
            // Trims and makes the path absolute; a relative " bk " becomes the working directory
            // plus bk.
            direktorijBackupa = new File(direktorij.trim()).getAbsolutePath();
        }
    }

    private static String zadaniDirektorijBackupa() {
        return new File(PutanjeDirektorija.getEpos1(), "backup").getAbsolutePath();
    }
}
