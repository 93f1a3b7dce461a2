package teya;

import java.math.BigDecimal;
import java.util.List;

import teya.linux.TeyaLinuxPosLinkService;

/**
 * The Windows path of TeyaPosLinkService. The tree holds no protocol of the Windows integrations
 * app, so this speaks the one it does define, the JSON line exchange of the Linux bridge, run
 * against the program at IntegrationsAppPutanja; the same terminal stand-in serves both paths.
 */
public class TeyaRpcAppService {

    private final TeyaLinuxPosLinkService app =
            new TeyaLinuxPosLinkService(null, TeyaPostavke.getIntegrationsAppPutanja());

    public TeyaPaymentResult pokreniNaplatu(TeyaPaymentRequest zahtjev) throws Exception {
        return app.naplati(zahtjev);
    }

    public TeyaSetupInfo poveziTrgovinuITerminal() throws Exception {
        return app.setup();
    }

    public TeyaSetupInfo testVeze() throws Exception {
        return app.testVeze();
    }

    public List<TeyaTerminalInfo> dohvatiTerminale(boolean osvjezi) throws Exception {
        return app.dohvatiTerminale(osvjezi);
    }

    public TeyaTerminalInfo poveziTerminal(String terminalId) throws Exception {
        return app.poveziTerminal(terminalId);
    }

    public TeyaRefundResult pokreniPovrat(String gatewayPaymentId, BigDecimal iznos, String valuta) throws Exception {
        return app.pokreniPovrat(gatewayPaymentId, iznos, valuta);
    }
}
