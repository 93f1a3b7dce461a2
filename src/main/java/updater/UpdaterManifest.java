/*
 * Holds the fields of one update manifest as plain strings. Every field starts non-null: text
 * fields start empty, flags start as "0" and the licence status starts as "ACTIVE". The setters
 * store whatever they are given, including null, without trimming or checking. UpdaterPokretanje
 * gets an instance from UpdaterKlijent.sinkronizirajSaServera, and from this class reads only the
 * version and the mandatory-upgrade flag.
 */
package updater;

public class UpdaterManifest {

    private String verzija = "";
    private String manifestUrl1 = "";
    private String manifestUrl2 = "";
    private String downloadUrl1 = "";
    private String downloadUrl2 = "";
    private String licencaUrl1 = "";
    private String licencaUrl2 = "";
    /**
     * Default status for a new instance. It matches the fallback UpdaterPostavke uses when its own
     * status is blank.
     */
    private String licencaStatus = "ACTIVE";
    private String licencaPoruka = "";
    /**
     * Switches such as this one and the three below hold "0" or "1" as text rather than boolean,
     * so a caller must compare strings.
     */
    private String ograniceniRad = "0";
    private String onemoguciKasu = "0";
    private String zahtijevajUpdaterJar = "0";
    private String updaterJarPutanja = "";
    /**
     * Read by jeUltimatNadogradnja, which only accepts "1" as meaning on.
     */
    private String ultimatNadogradnje = "0";

    public String getVerzija() {
        return verzija;
    }

    public void setVerzija(String verzija) {
        this.verzija = verzija;
    }

    public String getManifestUrl1() {
        return manifestUrl1;
    }

    public void setManifestUrl1(String manifestUrl1) {
        this.manifestUrl1 = manifestUrl1;
    }

    public String getManifestUrl2() {
        return manifestUrl2;
    }

    public void setManifestUrl2(String manifestUrl2) {
        this.manifestUrl2 = manifestUrl2;
    }

    public String getDownloadUrl1() {
        return downloadUrl1;
    }

    public void setDownloadUrl1(String downloadUrl1) {
        this.downloadUrl1 = downloadUrl1;
    }

    public String getDownloadUrl2() {
        return downloadUrl2;
    }

    public void setDownloadUrl2(String downloadUrl2) {
        this.downloadUrl2 = downloadUrl2;
    }

    public String getLicencaUrl1() {
        return licencaUrl1;
    }

    public void setLicencaUrl1(String licencaUrl1) {
        this.licencaUrl1 = licencaUrl1;
    }

    public String getLicencaUrl2() {
        return licencaUrl2;
    }

    public void setLicencaUrl2(String licencaUrl2) {
        this.licencaUrl2 = licencaUrl2;
    }

    public String getLicencaStatus() {
        return licencaStatus;
    }

    public void setLicencaStatus(String licencaStatus) {
        this.licencaStatus = licencaStatus;
    }

    public String getLicencaPoruka() {
        return licencaPoruka;
    }

    public void setLicencaPoruka(String licencaPoruka) {
        this.licencaPoruka = licencaPoruka;
    }

    public String getOgraniceniRad() {
        return ograniceniRad;
    }

    public void setOgraniceniRad(String ograniceniRad) {
        this.ograniceniRad = ograniceniRad;
    }

    public String getOnemoguciKasu() {
        return onemoguciKasu;
    }

    public void setOnemoguciKasu(String onemoguciKasu) {
        this.onemoguciKasu = onemoguciKasu;
    }

    public String getZahtijevajUpdaterJar() {
        return zahtijevajUpdaterJar;
    }

    public void setZahtijevajUpdaterJar(String zahtijevajUpdaterJar) {
        this.zahtijevajUpdaterJar = zahtijevajUpdaterJar;
    }

    public String getUpdaterJarPutanja() {
        return updaterJarPutanja;
    }

    public void setUpdaterJarPutanja(String updaterJarPutanja) {
        this.updaterJarPutanja = updaterJarPutanja;
    }

    public String getUltimatNadogradnje() {
        return ultimatNadogradnje;
    }

    public void setUltimatNadogradnje(String ultimatNadogradnje) {
        this.ultimatNadogradnje = ultimatNadogradnje;
    }

    public boolean jeUltimatNadogradnja() {
        // Null counts as empty and the value is trimmed before an exact match, so " 1 " gives
        // true, while "true", "yes" or "01" give false.
        return "1".equals((ultimatNadogradnje == null ? "" : ultimatNadogradnje).trim());
    }
}
