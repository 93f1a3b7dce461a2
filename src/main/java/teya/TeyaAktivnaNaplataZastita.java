/*
 * Keeps one on-disk marker for a card charge whose outcome is not yet settled, so a later attempt
 * on the same receipt can warn before charging again. Callers write the marker with
 * oznaciPokretanje before a charge. They overwrite it with oznaciNeizvjesno when the outcome is
 * unclear, clear it with obrisi once it is settled, and read it back with ucitaj. The marker is a
 * properties file in the directory from PutanjeDirektorija.getXmlPutanja(), rewritten whole on
 * each save. The public methods lock on the class, so their reads, writes and deletes do not
 * interleave.
 */
package teya;

import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public final class TeyaAktivnaNaplataZastita {

    private static final String FILE_NAME = "TeyaAktivnaNaplata.properties";
    /**
     * Shared formatter for the save timestamp; it is only used inside spremi, which runs under the
     * class lock held by its synchronized callers.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    private TeyaAktivnaNaplataZastita() {
    }

    public static synchronized AktivnaNaplata ucitaj() {
        File file = file();
        // A missing file, one that cannot be loaded and one without a receipt number all yield
        // null, which callers treat as no pending charge.
        if (!file.exists()) return null;
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (Exception e) {
            TeyaDnevnik.logException("Ne mogu ucitati Teya aktivnu zastitu", e);
            return null;
        }
        AktivnaNaplata a = new AktivnaNaplata();
        a.brojRacuna = trim(p.getProperty("brojRacuna"));
        a.iznos = trim(p.getProperty("iznos"));
        a.valuta = trim(p.getProperty("valuta"));
        a.status = trim(p.getProperty("status"));
        a.poruka = trim(p.getProperty("poruka"));
        a.vrijeme = trim(p.getProperty("vrijeme"));
        // Missing keys become empty strings through trim, so only the receipt number decides
        // whether the marker counts.
        return a.brojRacuna.isEmpty() ? null : a;
    }

    public static synchronized void oznaciPokretanje(String brojRacuna, BigDecimal iznos, String valuta) {
        spremi(brojRacuna, iznos, valuta, "POKRENUTO", "Pokrenuta Teya naplata i ceka se konacni odgovor.");
    }

    public static synchronized void oznaciNeizvjesno(String brojRacuna, BigDecimal iznos, String valuta, String poruka) {
        spremi(brojRacuna, iznos, valuta, "NEIZVJESNO", poruka);
    }

    public static synchronized void obrisi() {
        File file = file();
        if (file.exists() && !file.delete()) {
            TeyaDnevnik.log("Ne mogu obrisati Teya aktivnu zastitu: " + file.getAbsolutePath());
        }
    }

    private static void spremi(String brojRacuna, BigDecimal iznos, String valuta, String status, String poruka) {
        try {
            File file = file();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Properties p = new Properties();
            p.setProperty("brojRacuna", trim(brojRacuna));
            // The amount is stored with two decimals, rounding half up: 12.345 becomes 12.35 and 7
            // becomes 7.00. A null amount is stored as 0.00.
            p.setProperty("iznos", iznos == null ? "0.00" : iznos.setScale(2, RoundingMode.HALF_UP).toPlainString());
            p.setProperty("valuta", trim(valuta));
            p.setProperty("status", trim(status));
            p.setProperty("poruka", trim(poruka));
            p.setProperty("vrijeme", FORMAT.format(new Date()));
            // Only IOException is caught, so a failed save is logged and the caller carries on as
            // if the marker had been written.
            try (FileOutputStream out = new FileOutputStream(file)) {
                p.store(out, "Teya aktivna naplata zastita");
            }
        } catch (IOException e) {
            TeyaDnevnik.logException("Ne mogu spremiti Teya aktivnu zastitu", e);
        }
    }

    private static File file() {
        return new File(PutanjeDirektorija.getXmlPutanja(), FILE_NAME);
    }

    private static String trim(String vrijednost) {
        return vrijednost == null ? "" : vrijednost.trim();
    }

    public static final class AktivnaNaplata {
        private String brojRacuna = "";
        private String iznos = "";
        private String valuta = "";
        private String status = "";
        private String poruka = "";
        private String vrijeme = "";

        public String getBrojRacuna() { return brojRacuna; }
        public String getIznos() { return iznos; }
        public String getValuta() { return valuta; }
        public String getStatus() { return status; }
        public String getPoruka() { return poruka; }
        public String getVrijeme() { return vrijeme; }
    }
}
