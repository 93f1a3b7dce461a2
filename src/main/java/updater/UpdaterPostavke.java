/*
 * Holds process-wide static settings for updates, licence status and FTP reports. Values are kept
 * as strings. Every getter passes its value through praznoIli, so readers get a trimmed value or a
 * built-in default and never null. Some setters normalise when storing and others store raw input,
 * leaving the getter to apply the default. Boolean helpers at the end read the "0"/"1" flags and
 * the ACTIVE/LIMITED/BLOCKED status words. The updater jar path also falls back to the default
 * under the EPOS root when the stored path does not suit the OS or names no file.
 */
package updater;

import draraDor.PutanjeDirektorija;

import java.io.File;

public final class UpdaterPostavke {

    /**
     * Set once when the class loads. Later blanks fall back to AplikacijaVerzija again in the
     * getter and setter.
     */
    private static String trenutnaVerzija = AplikacijaVerzija.getVerzija();
    private static String manifestUrl1 = "https://updates.example/kasa/manifest.php";
    private static String manifestUrl2 = "http://mirror.example/kasa/manifest.php";
    private static String downloadUrl1 = "https://updates.example/kasa/Download/";
    private static String downloadUrl2 = "http://mirror.example/kasa/Download/";
    private static String licencaUrl1 = "https://updates.example/kasa/heartbeat-receiver.php";
    private static String licencaUrl2 = "http://mirror.example/kasa/heartbeat-receiver.php";
    /**
     * Computed when the class loads. getUpdaterJarPutanja recomputes the default on each call, so
     * later changes to the EPOS root are still picked up there.
     */
    private static String updaterJarPutanja = zadanaUpdaterJarPutanja();
    private static String zahtijevajUpdaterJar = "0";
    private static String licencaStatus = "ACTIVE";
    private static String licencaPoruka = "";
    private static String ograniceniRad = "0";
    private static String onemoguciKasu = "0";
    private static String zadnjeSlanjeLicence = "";
    private static String strojId = "";
    private static String izvjestajFtpHost = "";
    private static String izvjestajFtpPort = "21";
    private static String izvjestajFtpKorisnik = "";
    private static String izvjestajFtpLozinka = "";
    private static String izvjestajFtpFolder = "kasa";
    /**
     * "1" means TLS is on. koristiIzvjestajFtpTls treats any value other than "0" as on.
     */
    private static String izvjestajFtpTls = "1";

    private UpdaterPostavke() {
    }

    private static String zadanaUpdaterJarPutanja() {
        // The EPOS root is joined to "updater" with no separator between them, so the root value
        // must end with a separator to give a path inside it.
        return PutanjeDirektorija.getEpos1() + "updater" + File.separator + "Updater.jar";
    }

    public static String getTrenutnaVerzija() {
        return praznoIli(trenutnaVerzija, AplikacijaVerzija.getVerzija());
    }

    public static void setTrenutnaVerzija(String trenutnaVerzija) {
        // Normalised on store, so the field never holds a blank value after this setter runs.
        UpdaterPostavke.trenutnaVerzija = praznoIli(trenutnaVerzija, AplikacijaVerzija.getVerzija());
    }

    public static String getManifestUrl1() {
        return praznoIli(manifestUrl1, "https://updates.example/kasa/manifest.php");
    }

    public static void setManifestUrl1(String manifestUrl1) {
        // Stored raw, even blank or null. The getter then supplies the default, so setting "  "
        // makes getManifestUrl1 return the built-in URL.
        UpdaterPostavke.manifestUrl1 = manifestUrl1;
    }

    public static String getManifestUrl2() {
        return praznoIli(manifestUrl2, "http://mirror.example/kasa/manifest.php");
    }

    public static void setManifestUrl2(String manifestUrl2) {
        UpdaterPostavke.manifestUrl2 = manifestUrl2;
    }

    public static String getDownloadUrl1() {
        return praznoIli(downloadUrl1, "https://updates.example/kasa/Download/");
    }

    public static void setDownloadUrl1(String downloadUrl1) {
        UpdaterPostavke.downloadUrl1 = downloadUrl1;
    }

    public static String getDownloadUrl2() {
        return praznoIli(downloadUrl2, "http://mirror.example/kasa/Download/");
    }

    public static void setDownloadUrl2(String downloadUrl2) {
        UpdaterPostavke.downloadUrl2 = downloadUrl2;
    }

    /**
     * Uses the stored path, or the default when the stored one is blank. The default replaces the
     * stored path only when the stored one is unsuitable for this OS or names no file, and the
     * default file exists. If both are missing, the stored path is returned, and
     * dopustiPokretanjeBlagajne then reports it as missing.
     */
    public static String getUpdaterJarPutanja() {
        String zadana = zadanaUpdaterJarPutanja();
        String spremljena = praznoIli(updaterJarPutanja, zadana);

        if ((putanjaJeNeprikladnaZaOs(spremljena) || !postojiDatoteka(spremljena)) && postojiDatoteka(zadana)) {
            return zadana;
        }

        return spremljena;
    }

    public static void setUpdaterJarPutanja(String updaterJarPutanja) {
        String kandidat = praznoIli(updaterJarPutanja, zadanaUpdaterJarPutanja());
        // Only OS suitability is checked on store. A path to a file that does not exist is kept
        // and handled later by the getter.
        if (putanjaJeNeprikladnaZaOs(kandidat)) {
            UpdaterPostavke.updaterJarPutanja = zadanaUpdaterJarPutanja();
            return;
        }
        UpdaterPostavke.updaterJarPutanja = kandidat;
    }

    public static String getLicencaUrl1() {
        return praznoIli(licencaUrl1, "https://updates.example/kasa/heartbeat-receiver.php");
    }

    public static void setLicencaUrl1(String licencaUrl1) {
        UpdaterPostavke.licencaUrl1 = licencaUrl1;
    }

    public static String getLicencaUrl2() {
        return praznoIli(licencaUrl2, "http://mirror.example/kasa/heartbeat-receiver.php");
    }

    public static void setLicencaUrl2(String licencaUrl2) {
        UpdaterPostavke.licencaUrl2 = licencaUrl2;
    }

    public static String getZahtijevajUpdaterJar() {
        return praznoIli(zahtijevajUpdaterJar, "0");
    }

    public static void setZahtijevajUpdaterJar(String zahtijevajUpdaterJar) {
        UpdaterPostavke.zahtijevajUpdaterJar = zahtijevajUpdaterJar;
    }

    public static String getLicencaStatus() {
        return praznoIli(licencaStatus, "ACTIVE");
    }

    public static void setLicencaStatus(String licencaStatus) {
        UpdaterPostavke.licencaStatus = praznoIli(licencaStatus, "ACTIVE");
    }

    public static String getLicencaPoruka() {
        return praznoIli(licencaPoruka, "");
    }

    public static void setLicencaPoruka(String licencaPoruka) {
        UpdaterPostavke.licencaPoruka = licencaPoruka;
    }

    public static String getOgraniceniRad() {
        return praznoIli(ograniceniRad, "0");
    }

    public static void setOgraniceniRad(String ograniceniRad) {
        UpdaterPostavke.ograniceniRad = ograniceniRad;
    }

    public static String getOnemoguciKasu() {
        return praznoIli(onemoguciKasu, "0");
    }

    public static void setOnemoguciKasu(String onemoguciKasu) {
        UpdaterPostavke.onemoguciKasu = onemoguciKasu;
    }

    public static String getZadnjeSlanjeLicence() {
        return praznoIli(zadnjeSlanjeLicence, "");
    }

    public static void setZadnjeSlanjeLicence(String zadnjeSlanjeLicence) {
        UpdaterPostavke.zadnjeSlanjeLicence = praznoIli(zadnjeSlanjeLicence, "");
    }

    public static String getStrojId() {
        return praznoIli(strojId, "");
    }

    public static void setStrojId(String strojId) {
        UpdaterPostavke.strojId = praznoIli(strojId, "");
    }

    public static String getIzvjestajFtpHost() {
        return praznoIli(izvjestajFtpHost, "");
    }

    public static void setIzvjestajFtpHost(String izvjestajFtpHost) {
        UpdaterPostavke.izvjestajFtpHost = izvjestajFtpHost;
    }

    public static int getIzvjestajFtpPort() {
        try {
            // Any integer text is returned as it stands, for example "2121" gives 2121.
            // Non-numeric text such as "abc" gives 21.
            return Integer.parseInt(praznoIli(izvjestajFtpPort, "21"));
        } catch (NumberFormatException ex) {
            return 21;
        }
    }

    public static String getIzvjestajFtpPortTekst() {
        // Round-trips through parsing, so " 0021 " is trimmed to "0021", parsed to 21 and returned
        // as "21".
        return Integer.toString(getIzvjestajFtpPort());
    }

    public static void setIzvjestajFtpPort(String izvjestajFtpPort) {
        // Stores the trimmed text or "21". Non-numeric text is kept here and only replaced by 21
        // when read.
        UpdaterPostavke.izvjestajFtpPort = praznoIli(izvjestajFtpPort, "21");
    }

    public static String getIzvjestajFtpKorisnik() {
        return praznoIli(izvjestajFtpKorisnik, "");
    }

    public static void setIzvjestajFtpKorisnik(String izvjestajFtpKorisnik) {
        UpdaterPostavke.izvjestajFtpKorisnik = izvjestajFtpKorisnik;
    }

    public static String getIzvjestajFtpLozinka() {
        return praznoIli(izvjestajFtpLozinka, "");
    }

    public static void setIzvjestajFtpLozinka(String izvjestajFtpLozinka) {
        UpdaterPostavke.izvjestajFtpLozinka = izvjestajFtpLozinka;
    }

    public static String getIzvjestajFtpFolder() {
        return praznoIli(izvjestajFtpFolder, "kasa");
    }

    public static void setIzvjestajFtpFolder(String izvjestajFtpFolder) {
        UpdaterPostavke.izvjestajFtpFolder = praznoIli(izvjestajFtpFolder, "kasa");
    }

    public static String getIzvjestajFtpTls() {
        return praznoIli(izvjestajFtpTls, "1");
    }

    public static void setIzvjestajFtpTls(String izvjestajFtpTls) {
        UpdaterPostavke.izvjestajFtpTls = praznoIli(izvjestajFtpTls, "1");
    }

    public static boolean jeIzvjestajFtpKonfiguriran() {
        // Host, user and password must all be non-blank. Port and folder always have defaults, so
        // they are not checked.
        return !getIzvjestajFtpHost().isEmpty()
                && !getIzvjestajFtpKorisnik().isEmpty()
                && !getIzvjestajFtpLozinka().isEmpty();
    }

    public static boolean koristiIzvjestajFtpTls() {
        // Only the exact text "0" turns TLS off, so "false" or "no" still leave it on.
        return !"0".equals(getIzvjestajFtpTls());
    }

    public static boolean zahtijevaUpdaterJar() {
        // True only for "1" after trimming. "true" or "yes" count as off.
        return "1".equals(getZahtijevajUpdaterJar());
    }

    public static boolean jeOgraniceniRad() {
        // True when either the flag is "1" or the status is LIMITED in any letter case.
        return "1".equals(getOgraniceniRad()) || "LIMITED".equalsIgnoreCase(getLicencaStatus());
    }

    public static boolean jeKasaOnemogucena() {
        // True when either the flag is "1" or the status is BLOCKED in any letter case.
        // dopustiPokretanjeBlagajne checks this before limited mode.
        return "1".equals(getOnemoguciKasu()) || "BLOCKED".equalsIgnoreCase(getLicencaStatus());
    }

    private static String praznoIli(String vrijednost, String fallback) {
        // Shared normalisation for every getter and some setters. Null or whitespace returns the
        // fallback as given; anything else returns the value trimmed.
        return vrijednost == null || vrijednost.trim().isEmpty() ? fallback : vrijednost.trim();
    }

    private static boolean postojiDatoteka(String putanja) {
        if (putanja == null || putanja.trim().isEmpty()) {
            return false;
        }

        try {
            // isFile returns false for a directory with that name. Any exception from the check
            // also counts as no file.
            return new File(putanja).isFile();
        } catch (Exception ex) {
            return false;
        }
    }

    // Detects a drive-letter path on a non-Windows system or a root-relative path on Windows.
    private static boolean putanjaJeNeprikladnaZaOs(String putanja) {
        // Blank input is not judged here. The callers replace it with the default path first.
        if (putanja == null || putanja.trim().isEmpty()) {
            return false;
        }

        // Backslashes become slashes so one pattern covers both styles. For example,
        // "C:\epos\Updater.jar" becomes "C:/epos/Updater.jar".
        String normalized = putanja.trim().replace("\\", "/");
        boolean windows = System.getProperty("os.name", "").toLowerCase().contains("win");

        // On a non-Windows system, a drive letter followed by a slash is unsuitable, so
        // "C:/epos/Updater.jar" returns true. A bare "C:" with no slash does not match.
        if (!windows && normalized.matches("^[A-Za-z]:/.*")) {
            return true;
        }

        // On Windows, a path starting with a single "/" (such as "/opt/x") is unsuitable. A
        // network path starting with "//" or "\\" is allowed.
        return windows && normalized.startsWith("/") && !normalized.startsWith("//");
    }
}
