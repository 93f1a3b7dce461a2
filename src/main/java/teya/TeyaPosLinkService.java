/*
 * Implements the terminal service by delegating every call to a new TeyaRpcAppService. Only
 * naplati checks first that the integration is enabled and configured, returning a
 * nijeKonfigurirano result rather than throwing.
 */
package teya;

import java.math.BigDecimal;
import java.util.List;

public class TeyaPosLinkService implements TeyaTerminalService {

    @Override
    public TeyaPaymentResult naplati(TeyaPaymentRequest zahtjev) throws Exception {
        // Reloads the XML settings before each payment so the checks below see the current file.
        TeyaXmlPostavke.ucitajIliKreiraj();
        if (!TeyaPostavke.jeUkljuceno()) {
            return TeyaPaymentResult.nijeKonfigurirano("Teya integracija nije ukljucena u TeyaPostavke.xml.");
        }
        if (!TeyaPostavke.imaOsnovnuKonfiguraciju()) {
            return TeyaPaymentResult.nijeKonfigurirano("Teya PosLink nije konfiguriran. Postavi PosLinkClientId, PosLinkClientSecret i EposInstanceId.");
        }

        // Logs the receipt, application, amount, currency and environment before handing over.
        TeyaDnevnik.log("Pokrenut Teya payment zahtjev za racun " + zahtjev.getBrojRacuna()
                + " | app=" + TeyaPostavke.getAplikacijaNaziv()
                + " | iznos=" + zahtjev.getIznos()
                + " | valuta=" + zahtjev.getValuta()
                + " | okruzenje=" + TeyaPostavke.getOkruzenje().name());

        // A new TeyaRpcAppService is created for each call, as in the methods below.
        return new TeyaRpcAppService().pokreniNaplatu(zahtjev);
    }

    @Override
    public TeyaSetupInfo setup() throws Exception {
        return new TeyaRpcAppService().poveziTrgovinuITerminal();
    }

    @Override
    public TeyaSetupInfo testVeze() throws Exception {
        return new TeyaRpcAppService().testVeze();
    }

    @Override
    public List<TeyaTerminalInfo> dohvatiTerminale(boolean forceRefresh) throws Exception {
        return new TeyaRpcAppService().dohvatiTerminale(forceRefresh);
    }

    @Override
    public TeyaTerminalInfo poveziTerminal(String terminalId) throws Exception {
        return new TeyaRpcAppService().poveziTerminal(terminalId);
    }

    @Override
    public TeyaRefundResult pokreniPovrat(String gatewayPaymentId, BigDecimal iznos, String valuta) throws Exception {
        return new TeyaRpcAppService().pokreniPovrat(gatewayPaymentId, iznos, valuta);
    }

    @Override
    public void logout() {
    }
}
