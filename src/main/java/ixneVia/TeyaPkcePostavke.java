/*
 * Holds the PKCE login settings and the tokens it produces as process-wide static strings, so
 * every caller shares one configuration. Each setter and each String getter passes its value
 * through prazno, which trims it and replaces null or blank text with a fixed per-field default,
 * so String getters never return null. A few getters turn the stored text into typed values: the
 * enabled flag into a boolean, the environment name into a TeyaOkruzenje, and the timeout into an
 * int. The authorization URL setter also normalises the address so that query parameters can be
 * appended to it safely.
 */
package ixneVia;

import teya.TeyaOkruzenje;

public final class TeyaPkcePostavke {

    private static String ukljuceno = "0";          // 1 = PKCE flow u EPOS-u

    private static String aplikacijaNaziv = "EPOS_BBSJP";
    private static String provider = "TEYA";

    /**
     * The environment is kept as the enum's name text and converted only when read, so a blank
     * value written through the setter falls back to the TEST name.
     */
    private static String okruzenje = TeyaOkruzenje.TEST.name();
    private static String apiBaseUrl = "https://api.teya.com";

    private static String authorizationUrl = "https://id.teya.com/oauth/v2/authorize";
    private static String tokenUrl = "https://id.teya.com/oauth/v2/oauth-token";
    private static String redirectUri = "http://127.0.0.1:38471/teya/oauth/callback";

    private static String oauthScope = "";
    private static String valuta = "EUR";
    private static String timeoutSekundi = "90";

    private static String posLinkClientId = "";
    private static String posLinkClientSecret = "";
    private static String loginHintEmail = "";

    /**
     * Both tokens start empty and are filled only after a successful code exchange; the refresh
     * token may stay empty if the token response has none.
     */
    private static String accessToken = "";
    private static String refreshToken = "";

    private static String merchantStoreId = "";
    private static String merchantStoreNaziv = "";
    private static String terminalId = "";
    private static String terminalNaziv = "";
    private static String terminalSerijskiBroj = "";
    private static String eposInstanceId = "";
    /**
     * Last error text, reset to empty after a successful token exchange.
     */
    private static String zadnjaGreska = "";

    /**
     * Private constructor: the class is used only through its static members and is never
     * instantiated.
     */
    private TeyaPkcePostavke() {
    }

    public static boolean jeUkljuceno() {
        // Only the exact text "1", after trimming, enables the flow, so values such as "true" or
        // "yes" count as disabled.
        return "1".equals(getUkljuceno());
    }

    public static String getUkljuceno() {
        return prazno(ukljuceno, "0");
    }

    public static void setUkljuceno(String vrijednost) {
        ukljuceno = prazno(vrijednost, "0");
    }

    public static String getAplikacijaNaziv() {
        return prazno(aplikacijaNaziv, "EPOS_BBSJP");
    }

    public static void setAplikacijaNaziv(String vrijednost) {
        aplikacijaNaziv = prazno(vrijednost, "EPOS_BBSJP");
    }

    public static String getProvider() {
        return prazno(provider, "TEYA");
    }

    public static void setProvider(String vrijednost) {
        provider = prazno(vrijednost, "TEYA");
    }

    public static TeyaOkruzenje getOkruzenje() {
        // The stored text goes to TeyaOkruzenje.from without further checks; the setter only
        // guards against blank input.
        return TeyaOkruzenje.from(okruzenje);
    }

    public static void setOkruzenje(String vrijednost) {
        okruzenje = prazno(vrijednost, TeyaOkruzenje.TEST.name());
    }

    public static String getApiBaseUrl() {
        return prazno(apiBaseUrl, "https://api.teya.com");
    }

    public static void setApiBaseUrl(String vrijednost) {
        apiBaseUrl = prazno(vrijednost, "https://api.teya.com");
    }

    public static String getAuthorizationUrl() {
        return prazno(authorizationUrl, "https://id.teya.com/oauth/v2/authorize");
    }

    public static void setAuthorizationUrl(String vrijednost) {
        // Unlike the other setters, this one normalises the value before storing it, so the
        // service can append parameters without doubling separators.
        authorizationUrl = normalizirajAuthorizationUrl(vrijednost);
    }

    public static String getTokenUrl() {
        return prazno(tokenUrl, "https://id.teya.com/oauth/v2/oauth-token");
    }

    public static void setTokenUrl(String vrijednost) {
        tokenUrl = prazno(vrijednost, "https://id.teya.com/oauth/v2/oauth-token");
    }

    public static String getRedirectUri() {
        return prazno(redirectUri, "http://127.0.0.1:38471/teya/oauth/callback");
    }

    public static void setRedirectUri(String vrijednost) {
        redirectUri = prazno(vrijednost, "http://127.0.0.1:38471/teya/oauth/callback");
    }

    public static String getOauthScope() {
        // Ako scope ostane prazan u PKCE konfiguraciji, spajanje ne šalje scope.
        return prazno(oauthScope, "");
    }

    public static void setOauthScope(String vrijednost) {
        oauthScope = prazno(vrijednost, "");
    }

    public static String getValuta() {
        return prazno(valuta, "EUR");
    }

    public static void setValuta(String vrijednost) {
        valuta = prazno(vrijednost, "EUR");
    }

    public static int getTimeoutSekundi() {
        try {
            // The setter stores any non-blank text, so a value like "9O" is kept and then makes
            // parseInt fail; the catch returns 90 instead. Numeric values pass through unchanged,
            // including zero or negatives, e.g. "-5" gives -5.
            return Integer.parseInt(prazno(timeoutSekundi, "90"));
        } catch (Exception ex) {
            return 90;
        }
    }

    public static void setTimeoutSekundi(String vrijednost) {
        timeoutSekundi = prazno(vrijednost, "90");
    }

    public static String getPosLinkClientId() {
        return prazno(posLinkClientId, "");
    }

    public static void setPosLinkClientId(String vrijednost) {
        posLinkClientId = prazno(vrijednost, "");
    }

    public static String getPosLinkClientSecret() {
        return prazno(posLinkClientSecret, "");
    }

    public static void setPosLinkClientSecret(String vrijednost) {
        posLinkClientSecret = prazno(vrijednost, "");
    }

    public static String getLoginHintEmail() {
        return prazno(loginHintEmail, "");
    }

    public static void setLoginHintEmail(String vrijednost) {
        loginHintEmail = prazno(vrijednost, "");
    }

    public static String getAccessToken() {
        return prazno(accessToken, "");
    }

    public static void setAccessToken(String vrijednost) {
        accessToken = prazno(vrijednost, "");
    }

    public static String getRefreshToken() {
        return prazno(refreshToken, "");
    }

    public static void setRefreshToken(String vrijednost) {
        refreshToken = prazno(vrijednost, "");
    }

    public static String getMerchantStoreId() {
        return prazno(merchantStoreId, "");
    }

    public static void setMerchantStoreId(String vrijednost) {
        merchantStoreId = prazno(vrijednost, "");
    }

    public static String getMerchantStoreNaziv() {
        return prazno(merchantStoreNaziv, "");
    }

    public static void setMerchantStoreNaziv(String vrijednost) {
        merchantStoreNaziv = prazno(vrijednost, "");
    }

    public static String getTerminalId() {
        return prazno(terminalId, "");
    }

    public static void setTerminalId(String vrijednost) {
        terminalId = prazno(vrijednost, "");
    }

    public static String getTerminalNaziv() {
        return prazno(terminalNaziv, "");
    }

    public static void setTerminalNaziv(String vrijednost) {
        terminalNaziv = prazno(vrijednost, "");
    }

    public static String getTerminalSerijskiBroj() {
        return prazno(terminalSerijskiBroj, "");
    }

    public static void setTerminalSerijskiBroj(String vrijednost) {
        terminalSerijskiBroj = prazno(vrijednost, "");
    }

    public static String getEposInstanceId() {
        return prazno(eposInstanceId, "");
    }

    public static void setEposInstanceId(String vrijednost) {
        eposInstanceId = prazno(vrijednost, "");
    }

    public static String getZadnjaGreska() {
        return prazno(zadnjaGreska, "");
    }

    public static void setZadnjaGreska(String vrijednost) {
        zadnjaGreska = prazno(vrijednost, "");
    }

    /**
     * Checks only client id, secret and instance id, because the URL fields always read back a
     * default and so can never be empty here.
     */
    public static boolean imaOsnovnuKonfiguraciju() {
        return !getPosLinkClientId().isEmpty()
                && !getPosLinkClientSecret().isEmpty()
                && !getEposInstanceId().isEmpty();
    }

    private static String prazno(String vrijednost, String defaultVrijednost) {
        // Example: "  abc " becomes "abc", while null, "" or "   " all give the supplied default.
        return vrijednost == null || vrijednost.trim().isEmpty() ? defaultVrijednost : vrijednost.trim();
    }

    private static String normalizirajAuthorizationUrl(String vrijednost) {
        String url = prazno(vrijednost, "https://id.teya.com/oauth/v2/authorize");
        // The two alternate-path forms, matched ignoring case and with or without a trailing
        // question mark, are mapped to the default address. The comparison runs before any
        // separators are stripped.
        if ("https://id.teya.com/oauth/v2/oauth-authorize".equalsIgnoreCase(url)
                || "https://id.teya.com/oauth/v2/oauth-authorize?".equalsIgnoreCase(url)) {
            return "https://id.teya.com/oauth/v2/authorize";
        }
        // Trailing separators are stripped repeatedly because sloziAuthorizeUrl adds "?" or "&"
        // itself. Example: "x?a=1&" becomes "x?a=1" and gets "&" appended, while "x?&" becomes "x"
        // and gets "?".
        while (url.endsWith("?") || url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
