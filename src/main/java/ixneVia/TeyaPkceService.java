/*
 * Runs an OAuth authorization-code login with PKCE from the desktop and stores the resulting
 * tokens. autorizirajIVratiPoruku checks the settings, creates state, nonce and a
 * verifier/challenge pair, and starts a local HttpServer on the redirect URI's host, port and
 * path. It then opens the authorization URL in the browser and waits on a latch that the callback
 * handler releases after copying code, state and error into a shared OAuthCallback. If nothing
 * arrives within 180 seconds, the user can paste the redirect URL or the bare code instead. After
 * validation, exchangeCodeForTokens posts the code and verifier to the token endpoint and writes
 * the tokens into TeyaPkcePostavke before persisting them through TeyaPkceXmlPostavke.spremi.
 */
package ixneVia;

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

import teya.TeyaDnevnik;
import teya.TeyaJson;

public class TeyaPkceService {

    /**
     * These timeouts apply only to the token POST; the browser wait uses its own fixed 180
     * seconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 60_000;

    public String autorizirajIVratiPoruku() throws Exception {
        osigurajKonfiguraciju();

        URI redirect = new URI(TeyaPkcePostavke.getRedirectUri());
        // Only http and https are accepted, so a custom app scheme fails here with a clear message
        // before toURL and the server bind are attempted.
        if (!"http".equalsIgnoreCase(redirect.getScheme()) && !"https".equalsIgnoreCase(redirect.getScheme())) {
            throw new IllegalStateException("Redirect URI mora biti HTTP ili HTTPS.");
        }

        // The random state must come back unchanged in the callback; the nonce is only sent in the
        // authorize request.
        String state = UUID.randomUUID().toString();
        String nonce = UUID.randomUUID().toString();
        // The verifier stays local and is sent only in the token exchange, while only its hashed
        // challenge goes to the browser.
        String codeVerifier = generirajCodeVerifier();
        String codeChallenge = generirajCodeChallenge(codeVerifier);

        // One count: the handler's finally releases it on the first request to the path, even when
        // that request fails, so the wait cannot hang on a broken callback.
        CountDownLatch latch = new CountDownLatch(1);
        // Written by the server thread before countDown and read here after await; the latch makes
        // those writes visible to this thread.
        OAuthCallback rezultat = new OAuthCallback();

        // An explicit port such as 38471 is used as-is; with no port, an http redirect gives 80
        // and an https redirect gives 443, taken from the URL's default.
        int port = redirect.getPort() < 0 ? redirect.toURL().getDefaultPort() : redirect.getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(redirect.getHost(), port), 0);
        // An empty redirect path is mapped to "/". Contexts match by path prefix, so sub-paths of
        // the redirect path also reach this handler.
        server.createContext(redirect.getPath().isEmpty() ? "/" : redirect.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    Map<String, String> query = procitajQuery(exchange.getRequestURI().getRawQuery());

                    rezultat.code = sigurno(query.get("code"));
                    rezultat.state = sigurno(query.get("state"));
                    rezultat.error = sigurno(query.get("error"));
                    rezultat.errorDescription = sigurno(query.get("error_description"));

                    String html = "<html><body><h3>Teya prijava je zavrsila.</h3><p>Vrati se u EPOS.</p></body></html>";
                    int status = 200;

                    // The error check comes first; the 400 status only changes the page the
                    // browser shows, and the real decision is made again after the wait.
                    if (!rezultat.error.isEmpty()) {
                        html = "<html><body><h3>Teya prijava nije uspjela.</h3><p>"
                                + escapeHtml(rezultat.error + " " + rezultat.errorDescription)
                                + "</p></body></html>";
                        status = 400;
                    } else if (!state.equals(rezultat.state)) {
                        html = "<html><body><h3>Teya prijava nije uspjela.</h3><p>State ne odgovara.</p></body></html>";
                        status = 400;
                    }

                    // The length sent is the UTF-8 byte count rather than the character count, as
                    // sendResponseHeaders requires.
                    byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                    exchange.sendResponseHeaders(status, bytes.length);
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(bytes);
                    }
                } catch (Exception ex) {
                    TeyaDnevnik.logException("Greska kod PKCE callbacka", ex);
                } finally {
                    latch.countDown();
                    exchange.close();
                }
            }
        });
        // The server starts before the browser opens, so a fast redirect cannot arrive before the
        // listener is ready.
        server.start();

        try {
            String authorizeUrl = sloziAuthorizeUrl(state, nonce, codeChallenge);
            TeyaDnevnik.log("PKCE authorize URL: " + authorizeUrl);
            otvoriBrowser(authorizeUrl);

            boolean stiglo = latch.await(180, TimeUnit.SECONDS);
            boolean samoCode = false;
            if (!stiglo) {
                // The server is stopped before the dialog, so a late browser redirect no longer
                // races with the pasted value.
                server.stop(0);
                String rucniUnos = JOptionPane.showInputDialog(null,
                        "Ako vidis redirect URL u browseru, zalijepi ga ovdje.\nMozes zalijepiti cijeli URL ili samo code.",
                        "Teya PKCE",
                        JOptionPane.QUESTION_MESSAGE);
                // A cancelled or empty dialog leaves the result unchanged, so code and state stay
                // empty and the state check below is what fails.
                obradiRucniUnos(rezultat, rucniUnos);
                String unos = sigurno(rucniUnos);
                // samoCode is true when the user pasted a bare code such as "abc123". Such input
                // carries no state, so the state comparison below is skipped only in that case.
                samoCode = !unos.isEmpty() && !unos.contains("code=");
            }

            if (!rezultat.error.isEmpty()) {
                throw new IllegalStateException("Teya prijava nije uspjela: " + rezultat.error
                        + (rezultat.errorDescription.isEmpty() ? "" : " - " + rezultat.errorDescription));
            }
            if (!samoCode && !state.equals(rezultat.state)) {
                throw new IllegalStateException("Teya prijava nije uspjela: state ne odgovara.");
            }
            if (rezultat.code.isEmpty()) {
                throw new IllegalStateException("Nije dobiven authorization code.");
            }

            exchangeCodeForTokens(rezultat.code, codeVerifier);
            return "Teya PKCE tokeni su uspjesno dohvaceni.";
        } finally {
            // Stopping in finally frees the port on every path after start, including exceptions
            // from the browser, the dialog or the exchange.
            server.stop(0);
        }
    }

    private String sloziAuthorizeUrl(String state, String nonce, String codeChallenge) throws Exception {
        StringBuilder url = new StringBuilder(TeyaPkcePostavke.getAuthorizationUrl());
        // The separator depends on whether the configured URL already has a query; the settings
        // normaliser has already removed any trailing "?" or "&".
        url.append(TeyaPkcePostavke.getAuthorizationUrl().contains("?") ? "&" : "?");
        url.append("response_type=code");
        url.append("&client_id=").append(urlEncode(TeyaPkcePostavke.getPosLinkClientId()));
        url.append("&redirect_uri=").append(urlEncode(TeyaPkcePostavke.getRedirectUri()));
        url.append("&state=").append(urlEncode(state));
        url.append("&nonce=").append(urlEncode(nonce));
        url.append("&code_challenge=").append(urlEncode(codeChallenge));
        // S256 matches the SHA-256 and base64url encoding done in generirajCodeChallenge.
        url.append("&code_challenge_method=S256");
        // Scope and login hint are added only when non-blank, so an empty scope setting sends no
        // scope parameter.
        if (!TeyaPkcePostavke.getOauthScope().trim().isEmpty()) {
            url.append("&scope=").append(urlEncode(TeyaPkcePostavke.getOauthScope()));
        }
        if (!TeyaPkcePostavke.getLoginHintEmail().trim().isEmpty()) {
            url.append("&login_hint=").append(urlEncode(TeyaPkcePostavke.getLoginHintEmail()));
        }
        return url.toString();
    }

    private void exchangeCodeForTokens(String code, String codeVerifier) throws Exception {
        // The redirect_uri is read from the same setting as in the authorize request, so both
        // carry the same value. The client credentials go both in this body and in the Basic
        // header.
        String payload = "grant_type=authorization_code"
                + "&code=" + urlEncode(code)
                + "&redirect_uri=" + urlEncode(TeyaPkcePostavke.getRedirectUri())
                + "&code_verifier=" + urlEncode(codeVerifier)
                + "&client_id=" + urlEncode(TeyaPkcePostavke.getPosLinkClientId())
                + "&client_secret=" + urlEncode(TeyaPkcePostavke.getPosLinkClientSecret());

        HttpURLConnection conn = (HttpURLConnection) new URL(TeyaPkcePostavke.getTokenUrl()).openConnection();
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

            // The body is read before the status check, so an error response's text can be put
            // into the exception message, shortened to 400 characters.
            String odgovor = procitajOdgovor(conn);
            if (conn.getResponseCode() >= 400) {
                throw new IllegalStateException("PKCE token exchange nije uspio: HTTP " + conn.getResponseCode()
                        + " | " + skrati(odgovor, 400));
            }

            Map<String, Object> root = TeyaJson.procitajObjekt(odgovor);
            String accessToken = TeyaJson.tekst(root, "access_token");
            String refreshToken = TeyaJson.tekst(root, "refresh_token");

            // Only access_token is required; a response without a refresh token still succeeds and
            // stores it as empty.
            if (accessToken.isEmpty()) {
                throw new IllegalStateException("Teya nije vratio access_token.");
            }

            // The in-memory settings are updated before spremi, so if saving throws, the new
            // tokens remain set for this process anyway.
            TeyaPkcePostavke.setAccessToken(accessToken);
            TeyaPkcePostavke.setRefreshToken(refreshToken);
            TeyaPkcePostavke.setZadnjaGreska("");
            TeyaPkceXmlPostavke.spremi();
            TeyaDnevnik.log("PKCE tokeni uspjesno dohvaceni.");
        } finally {
            conn.disconnect();
        }
    }

    private void otvoriBrowser(String url) throws Exception {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(url));
        } else {
            // The URL is shown ready to copy so it can be opened by hand when desktop browsing is
            // unavailable; the callback listener keeps waiting for it.
            JOptionPane.showInputDialog(null, "Ne mogu automatski otvoriti browser. Otvori rucno:",
                    "Teya PKCE", JOptionPane.INFORMATION_MESSAGE, null, null, url);
        }
    }

    private void obradiRucniUnos(OAuthCallback rezultat, String rucniUnos) throws Exception {
        // Pasted text containing "code=" is parsed as a URI, and all four fields are overwritten
        // from its query; text that is not a valid URI makes new URI throw out of the login. Any
        // other non-blank text is taken whole, trimmed, as the code.
        String unos = sigurno(rucniUnos);
        if (unos.isEmpty()) {
            return;
        }
        if (unos.contains("code=")) {
            URI uri = new URI(unos);
            Map<String, String> query = procitajQuery(uri.getRawQuery());
            rezultat.code = sigurno(query.get("code"));
            rezultat.state = sigurno(query.get("state"));
            rezultat.error = sigurno(query.get("error"));
            rezultat.errorDescription = sigurno(query.get("error_description"));
        } else {
            rezultat.code = unos;
        }
    }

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

    /**
     * Splits on "&" and takes the key up to the first "=", so a pair without "=" gets an empty
     * value and a repeated key keeps its last value. Example: "code=a%2Fb&state=x" gives code
     * "a/b" and state "x"; URLDecoder also turns "+" into a space.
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

    private void osigurajKonfiguraciju() {
        // These checks run before any port is bound or browser opened. Unlike
        // imaOsnovnuKonfiguraciju, they do not require the instance id.
        if (TeyaPkcePostavke.getPosLinkClientId().isEmpty() || TeyaPkcePostavke.getPosLinkClientSecret().isEmpty()) {
            throw new IllegalStateException("Prvo upisi Client ID i Client Secret.");
        }
        if (TeyaPkcePostavke.getAuthorizationUrl().isEmpty()) {
            throw new IllegalStateException("Authorization URL nije upisan.");
        }
        if (TeyaPkcePostavke.getTokenUrl().isEmpty()) {
            throw new IllegalStateException("Token URL nije upisan.");
        }
        if (TeyaPkcePostavke.getRedirectUri().isEmpty()) {
            throw new IllegalStateException("Redirect URI nije upisan.");
        }
    }

    private String basicAuthorizationHeader() {
        // Builds "id:secret", encodes it as UTF-8 and then as Base64 for the Basic scheme.
        String credentials = sigurno(TeyaPkcePostavke.getPosLinkClientId())
                + ":" + sigurno(TeyaPkcePostavke.getPosLinkClientSecret());
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    private String urlEncode(String tekst) throws Exception {
        // Null becomes empty and text is trimmed before form encoding, which writes spaces as "+".
        return URLEncoder.encode(sigurno(tekst), "UTF-8");
    }

    private String sigurno(String tekst) {
        return tekst == null ? "" : tekst.trim();
    }

    private String skrati(String tekst, int max) {
        if (tekst == null) {
            return "";
        }
        // Line breaks become spaces so the message stays on one line. Example: a 500-character
        // body becomes its first 400 characters plus "...".
        String cisto = tekst.replace("\r", " ").replace("\n", " ").trim();
        return cisto.length() <= max ? cisto : cisto.substring(0, max) + "...";
    }

    private String generirajCodeVerifier() {
        // 32 random bytes encode to 43 base64url characters without padding.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String generirajCodeChallenge(String codeVerifier) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The challenge is hashed from the verifier's ASCII bytes; a 32-byte SHA-256 digest also
        // encodes to 43 characters.
        byte[] hash = digest.digest(codeVerifier.getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }

    private static String escapeHtml(String tekst) {
        if (tekst == null) {
            return "";
        }
        // "&" is replaced first so the entities added for "<" and ">" are not escaped a second
        // time.
        return tekst.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Fields start as empty strings, so the isEmpty and equals checks never need null guards, even
     * when no callback arrives.
     */
    private static final class OAuthCallback {
        private String code = "";
        private String state = "";
        private String error = "";
        private String errorDescription = "";
    }
}
