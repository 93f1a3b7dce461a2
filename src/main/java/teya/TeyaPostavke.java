/*
 * Keeps the payment-terminal integration settings as process-wide static strings that the class
 * itself never lets become null or blank. Every setter and getter passes values through praznoIli,
 * which trims them and swaps null or blank input for that field's default. Typed reads are derived
 * when called: the timeout is parsed to an int, and the environment and SDK kind are mapped
 * through their enums' from methods. Two checks combine fields: imaOsnovnuKonfiguraciju needs
 * client id, client secret and instance id, and jeSpremnoZaAutomatskuNaplatu also needs the
 * enabled flag, a store id and a terminal id.
 */
package teya;

public final class TeyaPostavke {

    /**
     * Only the exact text "1" after trimming counts as enabled, so values such as "true" or "yes"
     * leave jeUkljuceno false.
     */
    private static String ukljuceno = "0";
    private static String aplikacijaNaziv = "EPOS_BBSJP";
    private static String provider = "TEYA";
    /**
     * Kept as the enum constant's name and converted back on every read, so a stored value is not
     * checked until getOkruzenje runs.
     */
    private static String okruzenje = TeyaOkruzenje.TEST.name();
    private static String apiBaseUrl = "https://api.teya.com";
    private static String authorizationUrl = "https://id.teya.com/oauth/v2/authorize";
    private static String tokenUrl = "https://id.teya.com/oauth/v2/oauth-token";
    private static String redirectUri = "http://127.0.0.1:38471/teya/oauth/callback";
    /**
     * An empty default here means not set, and the readiness checks test the empty string for
     * that.
     */
    private static String oauthScope = "";
    private static String valuta = "EUR";
    private static String timeoutSekundi = "90";
    private static String posLinkClientId = "";
    private static String posLinkClientSecret = "";
    private static String loginHintEmail = "";
    private static String accessToken = "";
    private static String refreshToken = "";
    private static String merchantStoreId = "";
    private static String merchantStoreNaziv = "";
    private static String terminalId = "";
    private static String terminalNaziv = "";
    private static String terminalSerijskiBroj = "";
    private static String eposInstanceId = "";
    private static String integrationsAppPutanja = "";
    private static String integrationsAppUiScale = "1.20";
    /**
     * Holds an enum name that setSdkVrsta has already normalised, so it can only be WINDOWS_STARI
     * or LINUX_JVM when set through the setter.
     */
    private static String sdkVrsta = TeyaSdkVrsta.WINDOWS_STARI.name();
    private static String jvmSdkJavaPutanja = "java";
    private static String jvmSdkBridgePutanja = "";
    private static String zadnjaGreska = "";

    /**
     * Private constructor, because all state and behaviour are static.
     */
    private TeyaPostavke() {
    }

    public static boolean jeUkljuceno() {
        return "1".equals(getUkljuceno());
    }

    public static String getUkljuceno() {
        return praznoIli(ukljuceno, "0");
    }

    public static void setUkljuceno(String ukljuceno) {
        TeyaPostavke.ukljuceno = praznoIli(ukljuceno, "0");
    }

    public static String getAplikacijaNaziv() {
        return praznoIli(aplikacijaNaziv, "EPOS_BBSJP");
    }

    public static void setAplikacijaNaziv(String aplikacijaNaziv) {
        TeyaPostavke.aplikacijaNaziv = praznoIli(aplikacijaNaziv, "EPOS_BBSJP");
    }

    public static String getProvider() {
        return praznoIli(provider, "TEYA");
    }

    public static void setProvider(String provider) {
        TeyaPostavke.provider = praznoIli(provider, "TEYA");
    }

    public static String getApiBaseUrl() {
        return praznoIli(apiBaseUrl, "https://api.teya.com");
    }

    public static void setApiBaseUrl(String apiBaseUrl) {
        TeyaPostavke.apiBaseUrl = praznoIli(apiBaseUrl, "https://api.teya.com");
    }

    public static String getTokenUrl() {
        return praznoIli(tokenUrl, "https://id.teya.com/oauth/v2/oauth-token");
    }

    public static void setTokenUrl(String tokenUrl) {
        TeyaPostavke.tokenUrl = praznoIli(tokenUrl, "https://id.teya.com/oauth/v2/oauth-token");
    }

    public static String getAuthorizationUrl() {
        return praznoIli(authorizationUrl, "https://id.teya.com/oauth/v2/authorize");
    }

    public static void setAuthorizationUrl(String authorizationUrl) {
        // Unlike the other setters, this one also rewrites the URL through
        // normalizirajAuthorizationUrl before storing it.
        TeyaPostavke.authorizationUrl = normalizirajAuthorizationUrl(authorizationUrl);
    }

    public static String getRedirectUri() {
        return praznoIli(redirectUri, "http://127.0.0.1:38471/teya/oauth/callback");
    }

    public static void setRedirectUri(String redirectUri) {
        TeyaPostavke.redirectUri = praznoIli(redirectUri, "http://127.0.0.1:38471/teya/oauth/callback");
    }

    public static String getOauthScope() {
        return praznoIli(oauthScope, "");
    }

    public static void setOauthScope(String oauthScope) {
        TeyaPostavke.oauthScope = praznoIli(oauthScope, "");
    }

    public static TeyaOkruzenje getOkruzenje() {
        // The stored text is converted by TeyaOkruzenje.from each time, so this returns an enum
        // constant rather than the raw string.
        return TeyaOkruzenje.from(okruzenje);
    }

    public static void setOkruzenje(String okruzenje) {
        // Only blank input is replaced, with the TEST name, and any other text is stored
        // unvalidated until it is read back.
        TeyaPostavke.okruzenje = praznoIli(okruzenje, TeyaOkruzenje.TEST.name());
    }

    public static String getValuta() {
        return praznoIli(valuta, "EUR");
    }

    public static void setValuta(String valuta) {
        TeyaPostavke.valuta = praznoIli(valuta, "EUR");
    }

    /**
     * Parsing happens on each read: " 30 " is trimmed and gives 30, "-5" gives -5, and "abc" or
     * "1.5" make parseInt throw, so 90 is returned instead.
     */
    public static int getTimeoutSekundi() {
        try {
            return Integer.parseInt(praznoIli(timeoutSekundi, "90"));
        } catch (Exception ex) {
            return 90;
        }
    }

    public static void setTimeoutSekundi(String timeoutSekundi) {
        // Stores the raw text, so an unparsable timeout is accepted here and only falls back to 90
        // when getTimeoutSekundi reads it.
        TeyaPostavke.timeoutSekundi = praznoIli(timeoutSekundi, "90");
    }

    public static String getPosLinkClientId() {
        return praznoIli(posLinkClientId, "");
    }

    public static void setPosLinkClientId(String posLinkClientId) {
        TeyaPostavke.posLinkClientId = praznoIli(posLinkClientId, "");
    }

    public static String getPosLinkClientSecret() {
        return praznoIli(posLinkClientSecret, "");
    }

    public static void setPosLinkClientSecret(String posLinkClientSecret) {
        TeyaPostavke.posLinkClientSecret = praznoIli(posLinkClientSecret, "");
    }

    public static String getLoginHintEmail() {
        return praznoIli(loginHintEmail, "");
    }

    public static void setLoginHintEmail(String loginHintEmail) {
        TeyaPostavke.loginHintEmail = praznoIli(loginHintEmail, "");
    }

    public static String getAccessToken() {
        return praznoIli(accessToken, "");
    }

    public static void setAccessToken(String accessToken) {
        TeyaPostavke.accessToken = praznoIli(accessToken, "");
    }

    public static String getRefreshToken() {
        return praznoIli(refreshToken, "");
    }

    public static void setRefreshToken(String refreshToken) {
        TeyaPostavke.refreshToken = praznoIli(refreshToken, "");
    }

    public static String getMerchantStoreId() {
        return praznoIli(merchantStoreId, "");
    }

    public static void setMerchantStoreId(String merchantStoreId) {
        TeyaPostavke.merchantStoreId = praznoIli(merchantStoreId, "");
    }

    public static String getMerchantStoreNaziv() {
        return praznoIli(merchantStoreNaziv, "");
    }

    public static void setMerchantStoreNaziv(String merchantStoreNaziv) {
        TeyaPostavke.merchantStoreNaziv = praznoIli(merchantStoreNaziv, "");
    }

    public static String getTerminalId() {
        return praznoIli(terminalId, "");
    }

    public static void setTerminalId(String terminalId) {
        TeyaPostavke.terminalId = praznoIli(terminalId, "");
    }

    public static String getTerminalNaziv() {
        return praznoIli(terminalNaziv, "");
    }

    public static void setTerminalNaziv(String terminalNaziv) {
        TeyaPostavke.terminalNaziv = praznoIli(terminalNaziv, "");
    }

    public static String getTerminalSerijskiBroj() {
        return praznoIli(terminalSerijskiBroj, "");
    }

    public static void setTerminalSerijskiBroj(String terminalSerijskiBroj) {
        TeyaPostavke.terminalSerijskiBroj = praznoIli(terminalSerijskiBroj, "");
    }

    public static String getEposInstanceId() {
        return praznoIli(eposInstanceId, "");
    }

    public static void setEposInstanceId(String eposInstanceId) {
        TeyaPostavke.eposInstanceId = praznoIli(eposInstanceId, "");
    }

    public static String getIntegrationsAppPutanja() {
        return praznoIli(integrationsAppPutanja, "");
    }

    public static void setIntegrationsAppPutanja(String integrationsAppPutanja) {
        TeyaPostavke.integrationsAppPutanja = praznoIli(integrationsAppPutanja, "");
    }

    public static String getIntegrationsAppUiScale() {
        return praznoIli(integrationsAppUiScale, "1.20");
    }

    public static void setIntegrationsAppUiScale(String integrationsAppUiScale) {
        TeyaPostavke.integrationsAppUiScale = praznoIli(integrationsAppUiScale, "1.20");
    }

    public static TeyaSdkVrsta getSdkVrsta() {
        return TeyaSdkVrsta.from(sdkVrsta);
    }

    public static void setSdkVrsta(String sdkVrsta) {
        // Any text goes through TeyaSdkVrsta.from first: " linux_jvm " is stored as "LINUX_JVM",
        // and null or an unknown name such as "mac" is stored as "WINDOWS_STARI".
        TeyaPostavke.sdkVrsta = TeyaSdkVrsta.from(sdkVrsta).name();
    }

    public static String getJvmSdkJavaPutanja() {
        return praznoIli(jvmSdkJavaPutanja, "java");
    }

    public static void setJvmSdkJavaPutanja(String jvmSdkJavaPutanja) {
        TeyaPostavke.jvmSdkJavaPutanja = praznoIli(jvmSdkJavaPutanja, "java");
    }

    public static String getJvmSdkBridgePutanja() {
        return praznoIli(jvmSdkBridgePutanja, "");
    }

    public static void setJvmSdkBridgePutanja(String jvmSdkBridgePutanja) {
        TeyaPostavke.jvmSdkBridgePutanja = praznoIli(jvmSdkBridgePutanja, "");
    }

    public static String getZadnjaGreska() {
        return praznoIli(zadnjaGreska, "");
    }

    public static void setZadnjaGreska(String zadnjaGreska) {
        TeyaPostavke.zadnjaGreska = praznoIli(zadnjaGreska, "");
    }

    public static boolean imaOsnovnuKonfiguraciju() {
        // The getters trim and default to "", so a field holding only spaces counts as missing
        // here.
        return !getPosLinkClientId().isEmpty()
                && !getPosLinkClientSecret().isEmpty()
                && !getEposInstanceId().isEmpty();
    }

    public static boolean jeSpremnoZaAutomatskuNaplatu() {
        // Builds on imaOsnovnuKonfiguraciju and short-circuits, so when the flag is not "1" none
        // of the other fields are read.
        return jeUkljuceno()
                && imaOsnovnuKonfiguraciju()
                && !getMerchantStoreId().isEmpty()
                && !getTerminalId().isEmpty();
    }

    private static String praznoIli(String vrijednost, String fallback) {
        // The fallback is returned as given and only real values are trimmed: "  EUR " gives
        // "EUR", while null or "   " give the fallback.
        return vrijednost == null || vrijednost.trim().isEmpty() ? fallback : vrijednost.trim();
    }

    // Stari oauth-authorize endpoint zamjenjuje se zadanim; inace se skidaju zavrsni '?' i '&'
    private static String normalizirajAuthorizationUrl(String vrijednost) {
        // Blank input becomes the default authorize URL before any of the checks below run.
        String url = praznoIli(vrijednost, "https://id.teya.com/oauth/v2/authorize");
        if ("https://id.teya.com/oauth/v2/oauth-authorize".equalsIgnoreCase(url)
                || "https://id.teya.com/oauth/v2/oauth-authorize?".equalsIgnoreCase(url)) {
            return "https://id.teya.com/oauth/v2/authorize";
        }
        while (url.endsWith("?") || url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
