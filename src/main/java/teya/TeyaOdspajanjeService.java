/*
 * Disconnects the payment integration. It logs out through the terminal service from the factory,
 * then disables and empties the login, token, store, terminal and error settings in both
 * TeyaPostavke and TeyaPkcePostavke, saving each store. Finally it clears
 * TeyaAktivnaNaplataZastita and logs the result.
 */
package teya;

import ixneVia.TeyaPkcePostavke;
import ixneVia.TeyaPkceXmlPostavke;

public final class TeyaOdspajanjeService {

    private TeyaOdspajanjeService() {
    }

    public static void odspojiTeyu() throws Exception {
        // Logout runs first, so if it throws, nothing below is cleared or saved.
        TeyaTerminalServiceFactory.kreiraj().logout();

        TeyaPostavke.setUkljuceno("0");
        TeyaPostavke.setLoginHintEmail("");
        TeyaPostavke.setAccessToken("");
        TeyaPostavke.setRefreshToken("");
        TeyaPostavke.setMerchantStoreId("");
        TeyaPostavke.setMerchantStoreNaziv("");
        TeyaPostavke.setTerminalId("");
        TeyaPostavke.setTerminalNaziv("");
        TeyaPostavke.setTerminalSerijskiBroj("");
        TeyaPostavke.setZadnjaGreska("");
        TeyaXmlPostavke.spremi();

        TeyaPkcePostavke.setUkljuceno("0");
        TeyaPkcePostavke.setLoginHintEmail("");
        TeyaPkcePostavke.setAccessToken("");
        TeyaPkcePostavke.setRefreshToken("");
        TeyaPkcePostavke.setMerchantStoreId("");
        TeyaPkcePostavke.setMerchantStoreNaziv("");
        TeyaPkcePostavke.setTerminalId("");
        TeyaPkcePostavke.setTerminalNaziv("");
        TeyaPkcePostavke.setTerminalSerijskiBroj("");
        TeyaPkcePostavke.setZadnjaGreska("");
        TeyaPkceXmlPostavke.spremi();

        TeyaAktivnaNaplataZastita.obrisi();

        TeyaDnevnik.log("Teya je odspojena. Obrisani su store, terminal i sesijski podaci.");
    }
}
