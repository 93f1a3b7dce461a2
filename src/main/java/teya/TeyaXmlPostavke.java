/*
 * Keeps the static TeyaPostavke fields and TeyaPostavke.xml in step: ucitajIliKreiraj passes each
 * key from the file to its setter, and spremi writes each getter back out as Properties XML. Both
 * methods lock on the class, so a load and a save never interleave, and the save inside a
 * first-run load re-enters the same lock. Failures go to TeyaDnevnik with the file's absolute path
 * and are not rethrown, so callers keep running on the values in memory.
 */
package teya;

import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Reads and writes every TeyaPostavke field as Properties XML in TeyaPostavke.xml in the settings
 * folder. A missing file is created from the current values; errors are only logged.
 */
public final class TeyaXmlPostavke {

    private static final String FILE_NAME = "TeyaPostavke.xml";

    private TeyaXmlPostavke() {
    }

    /**
     * Resolved on every call rather than cached, so a change to the XML folder takes effect on the
     * next load or save.
     */
    public static String getAktivnaPutanja() {
        return new File(PutanjeDirektorija.getXmlPutanja(), FILE_NAME).getAbsolutePath();
    }

    public static synchronized void ucitajIliKreiraj() {
        File file = new File(getAktivnaPutanja());
        try {
            // On a first run, the current in-memory values become the file's contents, and nothing
            // is read back.
            if (!file.exists()) {
                spremi();
                return;
            }
            Properties p = new Properties();
            // try-with-resources closes the stream even when loadFromXML rejects the file; a
            // malformed file throws here, before any setter runs, so every field keeps its prior
            // value.
            try (FileInputStream fis = new FileInputStream(file)) {
                p.loadFromXML(fis);
            }
            // A key missing from the file makes getProperty return null, and that null is what the
            // setter receives; unlike UpdaterXmlPostavke, no in-memory default is passed.
            TeyaPostavke.setUkljuceno(p.getProperty("Ukljuceno"));
            TeyaPostavke.setAplikacijaNaziv(p.getProperty("AplikacijaNaziv"));
            TeyaPostavke.setProvider(p.getProperty("Provider"));
            TeyaPostavke.setOkruzenje(p.getProperty("Okruzenje"));
            TeyaPostavke.setApiBaseUrl(p.getProperty("ApiBaseUrl"));
            TeyaPostavke.setAuthorizationUrl(p.getProperty("AuthorizationUrl"));
            TeyaPostavke.setTokenUrl(p.getProperty("TokenUrl"));
            TeyaPostavke.setRedirectUri(p.getProperty("RedirectUri"));
            TeyaPostavke.setOauthScope(p.getProperty("OauthScope"));
            TeyaPostavke.setValuta(p.getProperty("Valuta"));
            // TimeoutSekundi is read as text; spremi writes it back with Integer.toString of the
            // int getter.
            TeyaPostavke.setTimeoutSekundi(p.getProperty("TimeoutSekundi"));
            TeyaPostavke.setPosLinkClientId(p.getProperty("PosLinkClientId"));
            TeyaPostavke.setPosLinkClientSecret(p.getProperty("PosLinkClientSecret"));
            TeyaPostavke.setLoginHintEmail(p.getProperty("LoginHintEmail"));
            TeyaPostavke.setAccessToken(p.getProperty("AccessToken"));
            TeyaPostavke.setRefreshToken(p.getProperty("RefreshToken"));
            TeyaPostavke.setMerchantStoreId(p.getProperty("MerchantStoreId"));
            TeyaPostavke.setMerchantStoreNaziv(p.getProperty("MerchantStoreNaziv"));
            TeyaPostavke.setTerminalId(p.getProperty("TerminalId"));
            TeyaPostavke.setTerminalNaziv(p.getProperty("TerminalNaziv"));
            TeyaPostavke.setTerminalSerijskiBroj(p.getProperty("TerminalSerijskiBroj"));
            TeyaPostavke.setEposInstanceId(p.getProperty("EposInstanceId"));
            TeyaPostavke.setIntegrationsAppPutanja(p.getProperty("IntegrationsAppPutanja"));
            TeyaPostavke.setIntegrationsAppUiScale(p.getProperty("IntegrationsAppUiScale"));
            TeyaPostavke.setSdkVrsta(p.getProperty("SdkVrsta"));
            TeyaPostavke.setJvmSdkJavaPutanja(p.getProperty("JvmSdkJavaPutanja"));
            TeyaPostavke.setJvmSdkBridgePutanja(p.getProperty("JvmSdkBridgePutanja"));
            TeyaPostavke.setZadnjaGreska(p.getProperty("ZadnjaGreska"));
        } catch (Exception e) {
            // Setters that ran before the failure keep their new values, and the rest stay as they
            // were.
            TeyaDnevnik.logException("Ne mogu ucitati " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Writes every field in one pass with no merge, so a value changed only on disk since the last
     * load is overwritten.
     */
    public static synchronized void spremi() {
        File file = new File(getAktivnaPutanja());
        try {
            file.getParentFile().mkdirs();
            Properties p = new Properties();
            // Properties.setProperty throws a NullPointerException for a null value, so a null
            // from any getter jumps to the catch before the output stream opens, and the old file
            // stays as it was.
            p.setProperty("Ukljuceno", TeyaPostavke.getUkljuceno());
            p.setProperty("AplikacijaNaziv", TeyaPostavke.getAplikacijaNaziv());
            p.setProperty("Provider", TeyaPostavke.getProvider());
            // Enum-typed settings are stored by constant name(); the load hands that text back to
            // the matching setter.
            p.setProperty("Okruzenje", TeyaPostavke.getOkruzenje().name());
            p.setProperty("ApiBaseUrl", TeyaPostavke.getApiBaseUrl());
            p.setProperty("AuthorizationUrl", TeyaPostavke.getAuthorizationUrl());
            p.setProperty("TokenUrl", TeyaPostavke.getTokenUrl());
            p.setProperty("RedirectUri", TeyaPostavke.getRedirectUri());
            p.setProperty("OauthScope", TeyaPostavke.getOauthScope());
            p.setProperty("Valuta", TeyaPostavke.getValuta());
            p.setProperty("TimeoutSekundi", Integer.toString(TeyaPostavke.getTimeoutSekundi()));
            p.setProperty("PosLinkClientId", TeyaPostavke.getPosLinkClientId());
            p.setProperty("PosLinkClientSecret", TeyaPostavke.getPosLinkClientSecret());
            p.setProperty("LoginHintEmail", TeyaPostavke.getLoginHintEmail());
            p.setProperty("AccessToken", TeyaPostavke.getAccessToken());
            p.setProperty("RefreshToken", TeyaPostavke.getRefreshToken());
            p.setProperty("MerchantStoreId", TeyaPostavke.getMerchantStoreId());
            p.setProperty("MerchantStoreNaziv", TeyaPostavke.getMerchantStoreNaziv());
            p.setProperty("TerminalId", TeyaPostavke.getTerminalId());
            p.setProperty("TerminalNaziv", TeyaPostavke.getTerminalNaziv());
            p.setProperty("TerminalSerijskiBroj", TeyaPostavke.getTerminalSerijskiBroj());
            p.setProperty("EposInstanceId", TeyaPostavke.getEposInstanceId());
            p.setProperty("IntegrationsAppPutanja", TeyaPostavke.getIntegrationsAppPutanja());
            p.setProperty("IntegrationsAppUiScale", TeyaPostavke.getIntegrationsAppUiScale());
            p.setProperty("SdkVrsta", TeyaPostavke.getSdkVrsta().name());
            p.setProperty("JvmSdkJavaPutanja", TeyaPostavke.getJvmSdkJavaPutanja());
            p.setProperty("JvmSdkBridgePutanja", TeyaPostavke.getJvmSdkBridgePutanja());
            p.setProperty("ZadnjaGreska", TeyaPostavke.getZadnjaGreska());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Opening the stream truncates the file, so a failure while storing can leave it
                // partly written; UTF-8 is declared in the XML header.
                p.storeToXML(fos, "Teya postavke", "UTF-8");
            }
        } catch (Exception e) {
            TeyaDnevnik.logException("Ne mogu spremiti " + file.getAbsolutePath(), e);
        }
    }
}
