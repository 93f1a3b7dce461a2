/*
 * Stand-in for the Teya OAuth sign-in service (authorization code flow with PKCE), for trying the
 * "PKCE login" of TeyaPostavkeForma on this machine.
 *
 *   java stubs/TeyaOAuthStub.java [port]        (port 0 or none: a free port, printed on start)
 *
 * Point the settings at it: AuthorizationUrl = http://127.0.0.1:<port>/authorize and
 * TokenUrl = http://127.0.0.1:<port>/token.
 * GET /authorize signs in at once (no login page) and redirects to redirect_uri with a fresh code
 * and the state it got. POST /token exchanges that code once, only when SHA-256 of code_verifier
 * matches the code_challenge and the client id is the same, and answers fresh access and refresh
 * tokens.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TeyaOAuthStub {

    /** code -> {challenge, client id, redirect uri} */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/authorize", TeyaOAuthStub::authorize);
        server.createContext("/token", TeyaOAuthStub::token);
        server.start();
        System.out.println("TeyaOAuthStub listening on port " + server.getAddress().getPort());
    }

    private static void authorize(HttpExchange ex) throws java.io.IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String redirect = q.getOrDefault("redirect_uri", "");
        if (redirect.isEmpty() || q.getOrDefault("client_id", "").isEmpty()
                || !"S256".equals(q.get("code_challenge_method")) || q.getOrDefault("code_challenge", "").isEmpty()) {
            send(ex, 400, "text/plain", "invalid_request");
            return;
        }
        String code = UUID.randomUUID().toString();
        CODES.put(code, new String[] {q.get("code_challenge"), q.get("client_id"), redirect});
        ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?")
                + "code=" + enc(code) + "&state=" + enc(q.getOrDefault("state", "")));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void token(HttpExchange ex) throws java.io.IOException {
        Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] grant = CODES.remove(f.getOrDefault("code", ""));
        if (!"POST".equals(ex.getRequestMethod()) || !"authorization_code".equals(f.get("grant_type"))
                || grant == null || !grant[0].equals(s256(f.getOrDefault("code_verifier", "")))
                || !grant[1].equals(f.get("client_id")) || !grant[2].equals(f.get("redirect_uri"))) {
            send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        send(ex, 200, "application/json", "{\"access_token\":\"AT-" + UUID.randomUUID()
                + "\",\"refresh_token\":\"RT-" + UUID.randomUUID() + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
    }

    private static String s256(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
