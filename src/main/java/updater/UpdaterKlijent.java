/*
 * Fetches the update manifest from two mirror URLs in turn, copies its licence flags and any
 * non-blank URLs into UpdaterPostavke, and persists them through UpdaterXmlPostavke. New program
 * files are downloaded with the same first-then-second fallback. postojiNovaVerzija compares the
 * version of a manifest returned by sinkronizirajSaServera with the installed one. All HTTP goes
 * through otvori, which accepts only status 200. Each failed attempt is logged to UpdaterDnevnik,
 * and the last error is rethrown when no URL works.
 */
package updater;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import com.google.gson.Gson;

/**
 * Talks to the update server: reads the manifest into UpdaterPostavke and downloads new versions.
 */
public class UpdaterKlijent {

    /**
     * Applied per connection by otvori: 5 s to connect, and 15 s for each single blocking read,
     * not for the whole download.
     */
    private static final int CONNECT_TIMEOUT_MS = 5_000;
    private static final int READ_TIMEOUT_MS = 15_000;

    /**
     * onStatus fires once for each URL tried, before connecting. onProgress fires after every
     * chunk with the running byte count and the Content-Length, which is -1 when the server sends
     * none.
     */
    public interface DownloadProgressListener {
        void onStatus(String poruka);

        void onProgress(long procitano, long ukupno);
    }

    public UpdaterKlijent() {
    }

    /**
     * Reads the manifest from manifestUrl1, then manifestUrl2, and saves its values to the updater
     * settings. Throws the last error when neither server answers.
     */
    public UpdaterManifest sinkronizirajSaServera() throws Exception {
        Exception zadnja = null;
        // Blank entries are skipped, so with only manifestUrl2 set the loop goes straight to it.
        for (String url : new String[] { UpdaterPostavke.getManifestUrl1(), UpdaterPostavke.getManifestUrl2() }) {
            if (prazno(url)) {
                continue;
            }
            try {
                String json;
                try (InputStream in = otvori(url).getInputStream()) {
                    json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Gson returns null for empty JSON; such a result is logged and returned as null
                // without touching the settings.
                UpdaterManifest manifest = new Gson().fromJson(json, UpdaterManifest.class);
                if (manifest != null) {
                    primijeniNaPostavke(manifest);
                }
                UpdaterDnevnik.log("Manifest procitan s " + url + " | verzija=" + (manifest == null ? "" : manifest.getVerzija())
                        + " | licenca=" + UpdaterPostavke.getLicencaStatus());
                return manifest;
            } catch (Exception e) {
                // Any failure, including a non-200 status or invalid JSON, is kept as the error to
                // rethrow, and the next URL is tried.
                zadnja = e;
                UpdaterDnevnik.log("Manifest nije dostupan na " + url + ": " + e);
            }
        }
        // IllegalStateException only when both URLs are blank; otherwise the error of the last URL
        // attempted.
        throw zadnja != null ? zadnja : new IllegalStateException("Manifest URL nije postavljen");
    }

    private static void primijeniNaPostavke(UpdaterManifest m) {
        // Licence and updater-jar fields are copied as the manifest gives them, even when they are
        // null or empty.
        UpdaterPostavke.setLicencaStatus(m.getLicencaStatus());
        UpdaterPostavke.setLicencaPoruka(m.getLicencaPoruka());
        UpdaterPostavke.setOgraniceniRad(m.getOgraniceniRad());
        UpdaterPostavke.setOnemoguciKasu(m.getOnemoguciKasu());
        UpdaterPostavke.setZahtijevajUpdaterJar(m.getZahtijevajUpdaterJar());
        UpdaterPostavke.setUpdaterJarPutanja(m.getUpdaterJarPutanja());
        // A URL the manifest leaves out keeps the one already set.
        if (!prazno(m.getManifestUrl1())) {
            UpdaterPostavke.setManifestUrl1(m.getManifestUrl1());
        }
        if (!prazno(m.getManifestUrl2())) {
            UpdaterPostavke.setManifestUrl2(m.getManifestUrl2());
        }
        if (!prazno(m.getDownloadUrl1())) {
            UpdaterPostavke.setDownloadUrl1(m.getDownloadUrl1());
        }
        if (!prazno(m.getDownloadUrl2())) {
            UpdaterPostavke.setDownloadUrl2(m.getDownloadUrl2());
        }
        if (!prazno(m.getLicencaUrl1())) {
            UpdaterPostavke.setLicencaUrl1(m.getLicencaUrl1());
        }
        if (!prazno(m.getLicencaUrl2())) {
            UpdaterPostavke.setLicencaUrl2(m.getLicencaUrl2());
        }
        UpdaterXmlPostavke.spremi();
    }

    public boolean postojiNovaVerzija(UpdaterManifest manifest) {
        // A null manifest or a blank version means no update; equal versions also give false,
        // because only a strictly greater result counts.
        return manifest != null && !prazno(manifest.getVerzija())
                && usporediVerzije(manifest.getVerzija(), UpdaterPostavke.getTrenutnaVerzija()) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers, so 1.0.10 is newer than 1.0.9; a missing
     * part counts as 0.
     */
    static int usporediVerzije(String a, String b) {
        // Splitting on runs of non-digits accepts other separators, so 2.1-3 gives 2,1,3. A
        // leading non-digit, as in v2.1, yields an empty first part that counts as 0, so v2.1
        // compares as 0,2,1.
        String[] prvi = a.trim().split("[^0-9]+");
        String[] drugi = b.trim().split("[^0-9]+");
        for (int i = 0; i < Math.max(prvi.length, drugi.length); i++) {
            // Trace of 1.2 against 1.2.0: the parts are 1,2 and 1,2,0; at index 2 the missing part
            // is 0 against 0, so the result is 0. A digit run beyond the long range makes
            // parseLong throw.
            long x = i < prvi.length && !prvi[i].isEmpty() ? Long.parseLong(prvi[i]) : 0L;
            long y = i < drugi.length && !drugi[i].isEmpty() ? Long.parseLong(drugi[i]) : 0L;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    public boolean manifestSadrziPlaceholderUrlove(UpdaterManifest manifest) {
        if (manifest == null) {
            return false;
        }
        // True as soon as any one of the six URLs is a placeholder, even when the others are real.
        for (String url : new String[] { manifest.getManifestUrl1(), manifest.getManifestUrl2(),
                manifest.getDownloadUrl1(), manifest.getDownloadUrl2(),
                manifest.getLicencaUrl1(), manifest.getLicencaUrl2() }) {
            if (jePlaceholderUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The built-in URLs of UpdaterPostavke use the reserved .example hosts.
     */
    static boolean jePlaceholderUrl(String url) {
        // A plain case-sensitive substring test; null is never a placeholder.
        return url != null && url.contains(".example/");
    }

    public Path preuzmiDatotekuSaFallbackom(String url1, String url2, String verzija, Path ciljniDir) throws Exception {
        return preuzmiDatotekuSaFallbackom(url1, url2, verzija, ciljniDir, null);
    }

    /**
     * A download URL that ends in .jar or .zip is the file itself; otherwise it is a folder that
     * holds Kasa-&lt;verzija&gt;.jar. The file is saved under its own name in ciljniDir.
     */
    public Path preuzmiDatotekuSaFallbackom(String url1, String url2, String verzija, Path ciljniDir,
            DownloadProgressListener listener) throws Exception {
        Files.createDirectories(ciljniDir);
        Exception zadnja = null;
        for (String url : new String[] { url1, url2 }) {
            // Placeholders are skipped like blank URLs, so a pair of placeholders ends in the
            // IllegalStateException below.
            if (prazno(url) || jePlaceholderUrl(url)) {
                continue;
            }
            String adresa = url.trim();
            String lower = adresa.toLowerCase();
            if (!lower.endsWith(".jar") && !lower.endsWith(".zip")) {
                // With verzija 2.1, a URL ending in /rel becomes …/rel/Kasa-2.1.jar. The extension
                // check ignores case, so .JAR is taken as the file itself.
                adresa = adresa + (adresa.endsWith("/") ? "" : "/") + "Kasa-" + verzija + ".jar";
            }
            Path cilj = ciljniDir.resolve(adresa.substring(adresa.lastIndexOf('/') + 1));
            // Bytes go to a .part file first, and the move below replaces cilj only after a
            // complete download, so an interrupted one never leaves a truncated jar under the
            // final name.
            Path privremena = ciljniDir.resolve(cilj.getFileName() + ".part");
            try {
                if (listener != null) {
                    listener.onStatus("Preuzimam " + adresa);
                }
                HttpURLConnection veza = otvori(adresa);
                long ukupno = veza.getContentLengthLong();
                try (InputStream in = veza.getInputStream(); OutputStream out = Files.newOutputStream(privremena)) {
                    byte[] buffer = new byte[16 * 1024];
                    long procitano = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        procitano += n;
                        if (listener != null) {
                            listener.onProgress(procitano, ukupno);
                        }
                    }
                    // Checked only when the server gave a length; with -1, any amount is accepted.
                    if (ukupno > 0 && procitano != ukupno) {
                        throw new IOException("Preuzeto " + procitano + " od " + ukupno + " bajtova");
                    }
                }
                Files.move(privremena, cilj, StandardCopyOption.REPLACE_EXISTING);
                UpdaterDnevnik.log("Preuzeta nova verzija " + verzija + " s " + adresa + " -> " + cilj);
                return cilj;
            } catch (Exception e) {
                zadnja = e;
                // The partial file is removed before the next URL is tried, so a retry starts from
                // zero bytes.
                Files.deleteIfExists(privremena);
                UpdaterDnevnik.log("Preuzimanje nije uspjelo s " + adresa + ": " + e);
            }
        }
        throw zadnja != null ? zadnja : new IllegalStateException("Download URL nije postavljen");
    }

    private static HttpURLConnection otvori(String url) throws IOException {
        HttpURLConnection veza = (HttpURLConnection) new URL(url).openConnection();
        veza.setConnectTimeout(CONNECT_TIMEOUT_MS);
        veza.setReadTimeout(READ_TIMEOUT_MS);
        // getResponseCode sends the request. Anything but 200, including 204 or 206, fails the
        // attempt, and the connection is dropped first.
        int kod = veza.getResponseCode();
        if (kod != HttpURLConnection.HTTP_OK) {
            veza.disconnect();
            throw new IOException("HTTP " + kod + " za " + url);
        }
        return veza;
    }

    private static boolean prazno(String vrijednost) {
        return vrijednost == null || vrijednost.trim().isEmpty();
    }
}
