/*
 * Copies the static UpdaterPostavke settings to and from updater_postavke.xml in the XML settings
 * folder. The static flag ucitano links the two methods: a save that runs before any load first
 * loads. The load sets the flag before it may call spremi for a missing file, so the two never
 * call each other endlessly. Saving writes every key the load reads, in the same order. Errors are
 * printed to standard error and not rethrown.
 */
package updater;

import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Mirrors the static UpdaterPostavke settings to updater_postavke.xml in the XML settings folder.
 */
public final class UpdaterXmlPostavke {

    /**
     * Set at the start of every load attempt, even one that later fails, so after a failed load a
     * save writes the in-memory values over the file.
     */
    private static boolean ucitano;

    private UpdaterXmlPostavke() {
    }

    /**
     * Built fresh on each call from the current XML folder.
     */
    private static File datoteka() {
        return new File(PutanjeDirektorija.getXmlPutanja(), "updater_postavke.xml");
    }

    /**
     * A missing file is written from the in-memory values. For an existing file, any absent key
     * keeps its in-memory value.
     */
    public static void ucitajIliKreiraj() {
        // Must come before the spremi call below; otherwise spremi would see false and call back
        // into this method.
        ucitano = true;
        File file = datoteka();
        try {
            // Makes sure the folder exists before the file test; mkdirs returns quietly when it
            // already does.
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
            if (!file.exists()) {
                spremi();
                return;
            }

            Properties p = new Properties();
            try (FileInputStream fis = new FileInputStream(file)) {
                p.loadFromXML(fis);
            }

            // TrenutnaVerzija is the installed program's, saved by it at its start.
            UpdaterPostavke.setTrenutnaVerzija(p.getProperty("TrenutnaVerzija", UpdaterPostavke.getTrenutnaVerzija()));
            UpdaterPostavke.setManifestUrl1(p.getProperty("ManifestUrl1", UpdaterPostavke.getManifestUrl1()));
            UpdaterPostavke.setManifestUrl2(p.getProperty("ManifestUrl2", UpdaterPostavke.getManifestUrl2()));
            UpdaterPostavke.setDownloadUrl1(p.getProperty("DownloadUrl1", UpdaterPostavke.getDownloadUrl1()));
            UpdaterPostavke.setDownloadUrl2(p.getProperty("DownloadUrl2", UpdaterPostavke.getDownloadUrl2()));
            UpdaterPostavke.setLicencaUrl1(p.getProperty("LicencaUrl1", UpdaterPostavke.getLicencaUrl1()));
            UpdaterPostavke.setLicencaUrl2(p.getProperty("LicencaUrl2", UpdaterPostavke.getLicencaUrl2()));
            UpdaterPostavke.setUpdaterJarPutanja(p.getProperty("UpdaterJarPutanja", UpdaterPostavke.getUpdaterJarPutanja()));
            UpdaterPostavke.setZahtijevajUpdaterJar(p.getProperty("ZahtijevajUpdaterJar", UpdaterPostavke.getZahtijevajUpdaterJar()));
            UpdaterPostavke.setLicencaStatus(p.getProperty("LicencaStatus", UpdaterPostavke.getLicencaStatus()));
            UpdaterPostavke.setLicencaPoruka(p.getProperty("LicencaPoruka", UpdaterPostavke.getLicencaPoruka()));
            UpdaterPostavke.setOgraniceniRad(p.getProperty("OgraniceniRad", UpdaterPostavke.getOgraniceniRad()));
            UpdaterPostavke.setOnemoguciKasu(p.getProperty("OnemoguciKasu", UpdaterPostavke.getOnemoguciKasu()));
            UpdaterPostavke.setZadnjeSlanjeLicence(p.getProperty("ZadnjeSlanjeLicence", UpdaterPostavke.getZadnjeSlanjeLicence()));
            UpdaterPostavke.setStrojId(p.getProperty("StrojId", UpdaterPostavke.getStrojId()));
            UpdaterPostavke.setIzvjestajFtpHost(p.getProperty("IzvjestajFtpHost", UpdaterPostavke.getIzvjestajFtpHost()));
            // The port goes through its text getter and setter, so the file holds it as text;
            // spremi uses the same getter.
            UpdaterPostavke.setIzvjestajFtpPort(p.getProperty("IzvjestajFtpPort", UpdaterPostavke.getIzvjestajFtpPortTekst()));
            UpdaterPostavke.setIzvjestajFtpKorisnik(p.getProperty("IzvjestajFtpKorisnik", UpdaterPostavke.getIzvjestajFtpKorisnik()));
            UpdaterPostavke.setIzvjestajFtpLozinka(p.getProperty("IzvjestajFtpLozinka", UpdaterPostavke.getIzvjestajFtpLozinka()));
            UpdaterPostavke.setIzvjestajFtpFolder(p.getProperty("IzvjestajFtpFolder", UpdaterPostavke.getIzvjestajFtpFolder()));
            UpdaterPostavke.setIzvjestajFtpTls(p.getProperty("IzvjestajFtpTls", UpdaterPostavke.getIzvjestajFtpTls()));
        } catch (Exception e) {
            // A failure after some setters ran leaves those values changed and the rest as they
            // were.
            e.printStackTrace();
        }
    }

    /**
     * A save before any load first reads the saved file, so the values of an earlier run (the
     * licence status among them) are not overwritten with the built-in defaults.
     */
    public static void spremi() {
        if (!ucitano) {
            // On a first save with no file, this load itself writes the file through spremi, and
            // the save below then writes it a second time.
            ucitajIliKreiraj();
        }
        try {
            new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();

            Properties p = new Properties();
            // setProperty throws a NullPointerException for a null value, so a null from any
            // getter ends the save in the catch before the file is opened, and the old file stays
            // as it was.
            p.setProperty("TrenutnaVerzija", UpdaterPostavke.getTrenutnaVerzija());
            p.setProperty("ManifestUrl1", UpdaterPostavke.getManifestUrl1());
            p.setProperty("ManifestUrl2", UpdaterPostavke.getManifestUrl2());
            p.setProperty("DownloadUrl1", UpdaterPostavke.getDownloadUrl1());
            p.setProperty("DownloadUrl2", UpdaterPostavke.getDownloadUrl2());
            p.setProperty("LicencaUrl1", UpdaterPostavke.getLicencaUrl1());
            p.setProperty("LicencaUrl2", UpdaterPostavke.getLicencaUrl2());
            p.setProperty("UpdaterJarPutanja", UpdaterPostavke.getUpdaterJarPutanja());
            p.setProperty("ZahtijevajUpdaterJar", UpdaterPostavke.getZahtijevajUpdaterJar());
            p.setProperty("LicencaStatus", UpdaterPostavke.getLicencaStatus());
            p.setProperty("LicencaPoruka", UpdaterPostavke.getLicencaPoruka());
            p.setProperty("OgraniceniRad", UpdaterPostavke.getOgraniceniRad());
            p.setProperty("OnemoguciKasu", UpdaterPostavke.getOnemoguciKasu());
            p.setProperty("ZadnjeSlanjeLicence", UpdaterPostavke.getZadnjeSlanjeLicence());
            p.setProperty("StrojId", UpdaterPostavke.getStrojId());
            p.setProperty("IzvjestajFtpHost", UpdaterPostavke.getIzvjestajFtpHost());
            p.setProperty("IzvjestajFtpPort", UpdaterPostavke.getIzvjestajFtpPortTekst());
            p.setProperty("IzvjestajFtpKorisnik", UpdaterPostavke.getIzvjestajFtpKorisnik());
            p.setProperty("IzvjestajFtpLozinka", UpdaterPostavke.getIzvjestajFtpLozinka());
            p.setProperty("IzvjestajFtpFolder", UpdaterPostavke.getIzvjestajFtpFolder());
            p.setProperty("IzvjestajFtpTls", UpdaterPostavke.getIzvjestajFtpTls());

            // Opened only after every property is set; opening truncates the file.
            try (FileOutputStream fos = new FileOutputStream(datoteka())) {
                p.storeToXML(fos, "Updater postavke", "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
