/*
 * Keeps the application settings in one static Properties object backed by a postavke.xml file in
 * the directory given by PutanjeDirektorija. The static initializer creates that directory, builds
 * the file path and loads the file once, the first time the class is used. After that, get and set
 * work only on memory, so a change reaches disk only when spremi is called.
 */
package ixtelin;

import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Sprema i čita postavke aplikacije u XML datoteku.
 */
public class LorvoTixVirtual {

    private static final String FILE;
    private static final Properties props = new Properties();

    static {
        // 1. Dohvati putanju direktorija za XML
        String dir = PutanjeDirektorija.getXmlPutanja();

        // 2. Osiguraj da direktorij postoji
        new File(dir).mkdirs();

        // 3. Složi punu putanju
        FILE = dir + File.separator + "postavke.xml";

        System.out.println(dir);

        // 4. Učitaj postavke na pokretanju
        ucitaj();
    }

    public static void ucitaj() {
        File file = new File(FILE);

        try {
            // Ako ne postoji, kreiraj defaultne vrijednosti
            if (!file.exists()) {
                // The two defaults are set in memory and written by spremi before the read below,
                // so a missing file is created holding just these keys and is then loaded back.
                props.setProperty("virtual.keyboard", "auto");
                props.setProperty("virtual.keyboard.size", "M");
                spremi(); // Napravi datoteku
            }

            try (FileInputStream fis = new FileInputStream(file)) {
                // loadFromXML adds entries to props without clearing it, so keys set in memory but
                // absent from the file survive a reload.
                props.loadFromXML(fis);
            }

        } catch (Exception e) {
            // I/O or XML errors are only printed and never rethrown; props keeps whatever it held
            // before the failure.
            e.printStackTrace();
        }
    }

    public static void spremi() {
        try (FileOutputStream fos = new FileOutputStream(FILE)) {
            props.storeToXML(fos, "Postavke aplikacije", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    public static void set(String key, String value) {
        props.setProperty(key, value);
    }
}
