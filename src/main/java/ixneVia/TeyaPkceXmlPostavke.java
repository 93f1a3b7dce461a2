/*
 * Keeps two static settings holders in step around an XML settings store. Loading first has
 * TeyaXmlPostavke load or create its data, then copies every value held by TeyaPostavke into
 * TeyaPkcePostavke. Saving runs the other way: it copies every value from TeyaPkcePostavke back
 * into TeyaPostavke, then has TeyaXmlPostavke write. Both copies move the same field set in the
 * same order. The environment is passed as its enum constant name and the timeout as a decimal
 * string.
 */
package ixneVia;

import teya.TeyaPostavke;
import teya.TeyaXmlPostavke;

public final class TeyaPkceXmlPostavke {
    private TeyaPkceXmlPostavke() {
    }

    /**
     * The copy must follow the load, or TeyaPkcePostavke would receive the values TeyaPostavke
     * held before the XML was read.
     */
    public static void ucitajIliKreiraj() {
        TeyaXmlPostavke.ucitajIliKreiraj();
        kopirajIzTeyaPostavki();
    }

    /**
     * The copy must come before the write, or edits made through TeyaPkcePostavke would not reach
     * the saved settings.
     */
    public static void spremi() {
        kopirajUTeyaPostavke();
        TeyaXmlPostavke.spremi();
    }

    private static void kopirajIzTeyaPostavki() {
        TeyaPkcePostavke.setUkljuceno(TeyaPostavke.getUkljuceno());
        TeyaPkcePostavke.setAplikacijaNaziv(TeyaPostavke.getAplikacijaNaziv());
        TeyaPkcePostavke.setProvider(TeyaPostavke.getProvider());
        // The environment crosses over as the name of its enum constant, so a value of PRODUCTION
        // arrives as the string "PRODUCTION".
        TeyaPkcePostavke.setOkruzenje(TeyaPostavke.getOkruzenje().name());
        TeyaPkcePostavke.setApiBaseUrl(TeyaPostavke.getApiBaseUrl());
        TeyaPkcePostavke.setAuthorizationUrl(TeyaPostavke.getAuthorizationUrl());
        TeyaPkcePostavke.setTokenUrl(TeyaPostavke.getTokenUrl());
        TeyaPkcePostavke.setRedirectUri(TeyaPostavke.getRedirectUri());
        TeyaPkcePostavke.setOauthScope(TeyaPostavke.getOauthScope());
        TeyaPkcePostavke.setValuta(TeyaPostavke.getValuta());
        // The timeout is read as an int and passed as text, so 30 seconds becomes "30".
        TeyaPkcePostavke.setTimeoutSekundi(Integer.toString(TeyaPostavke.getTimeoutSekundi()));
        TeyaPkcePostavke.setPosLinkClientId(TeyaPostavke.getPosLinkClientId());
        TeyaPkcePostavke.setPosLinkClientSecret(TeyaPostavke.getPosLinkClientSecret());
        TeyaPkcePostavke.setLoginHintEmail(TeyaPostavke.getLoginHintEmail());
        TeyaPkcePostavke.setAccessToken(TeyaPostavke.getAccessToken());
        TeyaPkcePostavke.setRefreshToken(TeyaPostavke.getRefreshToken());
        TeyaPkcePostavke.setMerchantStoreId(TeyaPostavke.getMerchantStoreId());
        TeyaPkcePostavke.setMerchantStoreNaziv(TeyaPostavke.getMerchantStoreNaziv());
        TeyaPkcePostavke.setTerminalId(TeyaPostavke.getTerminalId());
        TeyaPkcePostavke.setTerminalNaziv(TeyaPostavke.getTerminalNaziv());
        TeyaPkcePostavke.setTerminalSerijskiBroj(TeyaPostavke.getTerminalSerijskiBroj());
        TeyaPkcePostavke.setEposInstanceId(TeyaPostavke.getEposInstanceId());
        TeyaPkcePostavke.setZadnjaGreska(TeyaPostavke.getZadnjaGreska());
    }

    /**
     * Mirrors kopirajIzTeyaPostavki field for field, so a field added to one copy method should
     * also be added to the other.
     */
    private static void kopirajUTeyaPostavke() {
        TeyaPostavke.setUkljuceno(TeyaPkcePostavke.getUkljuceno());
        TeyaPostavke.setAplikacijaNaziv(TeyaPkcePostavke.getAplikacijaNaziv());
        TeyaPostavke.setProvider(TeyaPkcePostavke.getProvider());
        // The environment is again passed as its enum constant name rather than as the enum value
        // itself.
        TeyaPostavke.setOkruzenje(TeyaPkcePostavke.getOkruzenje().name());
        TeyaPostavke.setApiBaseUrl(TeyaPkcePostavke.getApiBaseUrl());
        TeyaPostavke.setAuthorizationUrl(TeyaPkcePostavke.getAuthorizationUrl());
        TeyaPostavke.setTokenUrl(TeyaPkcePostavke.getTokenUrl());
        TeyaPostavke.setRedirectUri(TeyaPkcePostavke.getRedirectUri());
        TeyaPostavke.setOauthScope(TeyaPkcePostavke.getOauthScope());
        TeyaPostavke.setValuta(TeyaPkcePostavke.getValuta());
        // As in the load direction, the int timeout is sent to the setter as a decimal string.
        TeyaPostavke.setTimeoutSekundi(Integer.toString(TeyaPkcePostavke.getTimeoutSekundi()));
        TeyaPostavke.setPosLinkClientId(TeyaPkcePostavke.getPosLinkClientId());
        TeyaPostavke.setPosLinkClientSecret(TeyaPkcePostavke.getPosLinkClientSecret());
        TeyaPostavke.setLoginHintEmail(TeyaPkcePostavke.getLoginHintEmail());
        TeyaPostavke.setAccessToken(TeyaPkcePostavke.getAccessToken());
        TeyaPostavke.setRefreshToken(TeyaPkcePostavke.getRefreshToken());
        TeyaPostavke.setMerchantStoreId(TeyaPkcePostavke.getMerchantStoreId());
        TeyaPostavke.setMerchantStoreNaziv(TeyaPkcePostavke.getMerchantStoreNaziv());
        TeyaPostavke.setTerminalId(TeyaPkcePostavke.getTerminalId());
        TeyaPostavke.setTerminalNaziv(TeyaPkcePostavke.getTerminalNaziv());
        TeyaPostavke.setTerminalSerijskiBroj(TeyaPkcePostavke.getTerminalSerijskiBroj());
        TeyaPostavke.setEposInstanceId(TeyaPkcePostavke.getEposInstanceId());
        TeyaPostavke.setZadnjaGreska(TeyaPkcePostavke.getZadnjaGreska());
    }

}
