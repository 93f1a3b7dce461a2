/*
 * Signs the application in through an OAuth authorization-code flow with PKCE and stores the
 * tokens it receives. autorizirajIVratiPoruku checks the settings, starts a local HttpServer on
 * the redirect URI, opens the system browser at the authorization URL and waits for the redirect.
 * The callback handler copies the query parameters into a shared Holder and releases a latch. If
 * nothing arrives in time, the user can paste the redirect URL or the bare code instead. The code
 * and the PKCE verifier are then posted to the token URL, and the tokens are written to
 * TeyaPostavke and saved through TeyaXmlPostavke.
 */
package teya;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

public class TeyaOAuthService {

    /**
     * These timeouts apply only to the token request; the wait for the browser uses its own
     * 180-second limit.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 60000;

    /**
     * Returns a fixed success message; every failure (missing settings, bad redirect URI, provider
     * error, state mismatch, no code, failed token exchange) is thrown as an exception instead.
     * After a timeout it blocks on a Swing input dialog until the user answers.
     */
    public String autorizirajIVratiPoruku() throws Exception {
        osigurajKonfiguraciju();

        URI redirect = new URI(TeyaPostavke.getRedirectUri());
        // Only http and https are accepted, and the scheme also gives the default port when the
        // URI names none.
        if (!"http".equalsIgnoreCase(redirect.getScheme()) && !"https".equalsIgnoreCase(redirect.getScheme())) {
            throw new IllegalStateException("Redirect URI mora biti HTTP ili HTTPS.");
        }
        // The server below binds to this host and the URI's port.
        if (redirect.getHost() == null || redirect.getHost().trim().isEmpty()) {
            throw new IllegalStateException("Redirect URI nema host.");
        }

        // A fresh random state for each call; both the callback page and the final check compare
        // against it, so a redirect belonging to another login attempt is rejected.
        final String state = UUID.randomUUID().toString();
        final String nonce = UUID.randomUUID().toString();
        // The verifier stays in this method until the token exchange; only its SHA-256 challenge
        // goes into the browser URL.
        final String codeVerifier = generirajCodeVerifier();
        final String codeChallenge = generirajCodeChallenge(codeVerifier);

        // With a count of one, the first request that reaches the callback path releases the
        // waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        // Shared between the server's handler thread and this thread; writes on both sides are
        // guarded by synchronizing on it.
        final Holder rezultat = new Holder();

        // Lokalni server na redirect URI-ju prima povratak iz browsera s authorization codeom.
        int port = redirect.getPort() < 0 ? redirect.toURL().getDefaultPort() : redirect.getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(redirect.getHost(), port), 0);
        server.createContext(redirect.getPath().isEmpty() ? "/" : redirect.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    // Missing parameters become empty strings through sigurno, so the later
                    // isEmpty checks never meet null.
                    Map<String, String> parametri = procitajQuery(exchange.getRequestURI().getRawQuery());
                    String primljeniCode = sigurno(parametri.get("code"));
                    String primljeniError = sigurno(parametri.get("error"));
                    String primljeniErrorDescription = sigurno(parametri.get("error_description"));
                    String primljeniState = sigurno(parametri.get("state"));
                    // Once the timeout branch has set zatvoren, late callbacks still get a page
                    // but no longer overwrite what the user pasted.
                    synchronized (rezultat) {
                        if (!rezultat.zatvoren) {
                            rezultat.code = primljeniCode;
                            rezultat.error = primljeniError;
                            rezultat.errorDescription = primljeniErrorDescription;
                            rezultat.state = primljeniState;
                        }
                    }

                    int status;
                    String html;
                    // The state check comes first; a matching state with no error gets the success
                    // page even without a code, because the code is checked later by the waiting
                    // thread.
                    if (!state.equals(primljeniState)) {
                        status = 400;
                        html = "<html><body><h3>Teya prijava nije uspjela.</h3><p>State ne odgovara.</p></body></html>";
                    } else if (!primljeniError.isEmpty()) {
                        status = 400;
                        // Provider-supplied text is HTML-escaped before it is embedded in the
                        // page.
                        html = "<html><body><h3>Teya prijava nije uspjela.</h3><p>"
                                + escapeHtml(primljeniError + " " + primljeniErrorDescription)
                                + "</p></body></html>";
                    } else {
                        status = 200;
                        html = "<html><body><h3>Teya prijava je uspjela.</h3><p>Mozeš zatvoriti ovaj prozor i vratiti se u EPOS.</p></body></html>";
                    }

                    byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                    // The body is built in full beforehand, so its exact length can be sent as a
                    // fixed Content-Length.
                    exchange.sendResponseHeaders(status, bytes.length);
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(bytes);
                    }
                } catch (Exception e) {
                    // Errors are only logged here; the finally block still releases the latch, so
                    // the waiting thread never hangs on a failed callback.
                    TeyaDnevnik.logException("Greska u Teya OAuth callbacku", e);
                } finally {
                    latch.countDown();
                    exchange.close();
                }
            }
        });

        server.start();
        try {
            String authUrl = sloziAuthorizationUrl(state, nonce, codeChallenge);
            TeyaDnevnik.log("Otvaram Teya OAuth prijavu: " + authUrl);
            otvoriBrowser(authUrl);

            // Returns false after 180 seconds without any callback.
            boolean stiglo = latch.await(180, TimeUnit.SECONDS);
            if (!stiglo) {
                synchronized (rezultat) {
                    // Closed before the dialog opens, so a callback arriving during manual entry
                    // cannot mix its values with the pasted ones.
                    rezultat.zatvoren = true;
                }
                // Cancel returns null, which obradiRucniUnos treats as empty and so leaves the
                // Holder unchanged.
                String rucniUnos = JOptionPane.showInputDialog(
                        null,
                        "Browser se nije vratio automatski.\n\n"
                                + "Ako vidiš redirect URL u browseru, zalijepi ga ovdje.\n"
                                + "Možeš zalijepiti cijeli URL ili samo code parametar.",
                        "Teya OAuth",
                        JOptionPane.QUESTION_MESSAGE
                );
                obradiRucniUnos(rezultat, rucniUnos);
            }

            // A provider error is reported before the state and code checks, so its own
            // description reaches the user.
            if (!rezultat.error.isEmpty()) {
                throw new IllegalStateException("Teya prijava nije uspjela: "
                        + rezultat.error
                        + (rezultat.errorDescription.isEmpty() ? "" : " - " + rezultat.errorDescription));
            }
            // A bare pasted code carries no state to compare, so only that case skips the check.
            if (!rezultat.rucniCode && !state.equals(rezultat.state)) {
                throw new IllegalStateException("Teya prijava nije uspjela: state ne odgovara.");
            }
            if (rezultat.code.isEmpty()) {
                throw new IllegalStateException("Nije dobiven authorization code od Teya prijave.");
            }

            osvjeziTokeneIzAuthorizationCode(rezultat.code, codeVerifier);
            return "Teya tokeni su uspjesno dohvaćeni.";
        } finally {
            // Runs on success and on every exception, so the port is released whatever the
            // outcome.
            server.stop(0);
        }
    }

    /**
     * Posts the code and verifier as a form to the token URL. It repeats the same redirect URI
     * that was sent in the authorization URL and authenticates with HTTP Basic client credentials.
     */
    private void osvjeziTokeneIzAuthorizationCode(String code, String codeVerifier) throws Exception {
        String payload = "grant_type=authorization_code"
                + "&code=" + urlEncode(code)
                + "&redirect_uri=" + urlEncode(TeyaPostavke.getRedirectUri())
                + "&code_verifier=" + urlEncode(codeVerifier);

        HttpURLConnection conn = (HttpURLConnection) new URL(TeyaPostavke.getTokenUrl()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Authorization", basicAuthorizationHeader());
            conn.setRequestProperty("User-Agent", "EPOS_BBSJP/1.0");

            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }

            // The body is read before the status is checked; procitajOdgovor picks the error
            // stream for 4xx/5xx, so the failure message can include the server's text, cut to 400
            // characters.
            String odgovor = procitajOdgovor(conn);
            if (conn.getResponseCode() >= 400) {
                throw new IllegalStateException("Teya token exchange nije uspio: HTTP "
                        + conn.getResponseCode() + " | " + skrati(odgovor, 400));
            }

            Map<String, Object> root = TeyaJson.procitajObjekt(odgovor);
            String accessToken = TeyaJson.tekst(root, "access_token");
            String refreshToken = TeyaJson.tekst(root, "refresh_token");

            if (accessToken.isEmpty()) {
                throw new IllegalStateException("Teya nije vratio access_token.");
            }

            TeyaPostavke.setAccessToken(accessToken);
            // An empty refresh_token keeps the previously stored refresh token.
            if (!refreshToken.isEmpty()) {
                TeyaPostavke.setRefreshToken(refreshToken);
            }
            TeyaPostavke.setZadnjaGreska("");
            // Persists the new tokens and the cleared error only after all settings have been
            // updated.
            TeyaXmlPostavke.spremi();
            TeyaDnevnik.log("Teya OAuth tokeni uspjesno dohvaćeni.");
        } finally {
            conn.disconnect();
        }
    }

    private String sloziAuthorizationUrl(String state, String nonce, String codeChallenge) throws Exception {
        StringBuilder url = new StringBuilder(TeyaPostavke.getAuthorizationUrl());
        url.append(TeyaPostavke.getAuthorizationUrl().contains("?") ? "&" : "?")
                .append("response_type=code")
                .append("&client_id=").append(urlEncode(TeyaPostavke.getPosLinkClientId()))
                .append("&redirect_uri=").append(urlEncode(TeyaPostavke.getRedirectUri()))
                .append("&state=").append(urlEncode(state))
                .append("&code_challenge=").append(urlEncode(codeChallenge))
                .append("&code_challenge_method=S256")
                .append("&nonce=").append(urlEncode(nonce));

        String scope = TeyaPostavke.getOauthScope();
        if (scope != null && !scope.trim().isEmpty()) {
            url.append("&scope=").append(urlEncode(scope.trim()));
        }
        String loginHintEmail = TeyaPostavke.getLoginHintEmail();
        if (loginHintEmail != null && !loginHintEmail.trim().isEmpty()) {
            url.append("&login_hint=").append(urlEncode(loginHintEmail.trim()));
        }
        return url.toString();
    }

    private void otvoriBrowser(String url) throws Exception {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(url));
            return;
        }
        // Without desktop browse support the whole login aborts, with the URL in the message, and
        // the server is stopped by the caller's finally.
        throw new IllegalStateException("Ne mogu automatski otvoriti browser. Otvori rucno:\n" + url);
    }

    private void obradiRucniUnos(Holder rezultat, String rucniUnos) throws Exception {
        String unos = sigurno(rucniUnos);
        if (unos.isEmpty()) {
            return;
        }
        if (unos.contains("code=")) {
            URI uri = new URI(unos);
            Map<String, String> query = procitajQuery(uri.getRawQuery());
            rezultat.code = sigurno(query.get("code"));
            rezultat.error = sigurno(query.get("error"));
            rezultat.errorDescription = sigurno(query.get("error_description"));
            rezultat.state = sigurno(query.get("state"));
            rezultat.rucniCode = false;
        } else {
            rezultat.code = unos;
            rezultat.rucniCode = true;
        }
    }

    /**
     * Splits on & and then at the first =, so values may contain =; a pair without = gets an empty
     * value, and a repeated key keeps its last value. Example: a=1&b&c=x%3Dy gives a→1, b→"" and
     * c→x=y.
     */
    private Map<String, String> procitajQuery(String query) throws Exception {
        Map<String, String> rezultat = new HashMap<String, String>();
        if (query == null || query.trim().isEmpty()) {
            return rezultat;
        }
        String[] parovi = query.split("&");
        for (String par : parovi) {
            if (par == null || par.isEmpty()) {
                continue;
            }
            int idx = par.indexOf('=');
            String key = idx >= 0 ? par.substring(0, idx) : par;
            String value = idx >= 0 ? par.substring(idx + 1) : "";
            rezultat.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return rezultat;
    }

    /**
     * Fails fast, before any server is started, when a setting the flow needs is empty.
     */
    private void osigurajKonfiguraciju() {
        if (TeyaPostavke.getPosLinkClientId().isEmpty() || TeyaPostavke.getPosLinkClientSecret().isEmpty()) {
            throw new IllegalStateException("Prvo upiši Client ID i Client Secret.");
        }
        if (TeyaPostavke.getAuthorizationUrl().isEmpty()) {
            throw new IllegalStateException("Authorization URL nije upisan.");
        }
        if (TeyaPostavke.getTokenUrl().isEmpty()) {
            throw new IllegalStateException("Token URL nije upisan.");
        }
        if (TeyaPostavke.getRedirectUri().isEmpty()) {
            throw new IllegalStateException("Redirect URI nije upisan.");
        }
    }

    /**
     * Reads the whole body as UTF-8 in 4096-byte chunks; a missing stream yields an empty string.
     */
    private String procitajOdgovor(HttpURLConnection conn) throws Exception {
        InputStream in = null;
        try {
            in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private String urlEncode(String tekst) throws Exception {
        // Null becomes empty and input is trimmed before form-encoding, where spaces become +.
        return URLEncoder.encode(sigurno(tekst), "UTF-8");
    }

    private String basicAuthorizationHeader() {
        // Example: id abc and secret xyz are encoded as Basic plus base64 of "abc:xyz".
        String credentials = sigurno(TeyaPostavke.getPosLinkClientId()) + ":" + sigurno(TeyaPostavke.getPosLinkClientSecret());
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    private String generirajCodeVerifier() {
        // 48 random bytes encode to exactly 64 base64url characters without padding.
        byte[] bytes = new byte[48];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String generirajCodeChallenge(String codeVerifier) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(codeVerifier.getBytes(StandardCharsets.UTF_8));
        // The 32-byte SHA-256 digest encodes to 43 characters, matching the S256 method named in
        // the authorization URL.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }

    private String sigurno(String tekst) {
        return tekst == null ? "" : tekst.trim();
    }

    private String skrati(String tekst, int max) {
        if (tekst == null) {
            return "";
        }
        // Line breaks become spaces so the text fits on one log line; a 500-character body keeps
        // its first 400 characters plus "...".
        String cisto = tekst.replace("\r", " ").replace("\n", " ").trim();
        return cisto.length() <= max ? cisto : cisto.substring(0, max) + "...";
    }

    private static String escapeHtml(String tekst) {
        if (tekst == null) {
            return "";
        }
        // & is replaced first so the &lt; and &gt; produced afterwards are not escaped a second
        // time.
        return tekst.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Values default to empty strings so checks never meet null. rucniCode marks a bare pasted
     * code, and zatvoren stops callbacks after the timeout.
     */
    private static final class Holder {
        private String code = "";
        private String error = "";
        private String errorDescription = "";
        private String state = "";
        private boolean rucniCode = false;
        private boolean zatvoren = false;
    }
}
