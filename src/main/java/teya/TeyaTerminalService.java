/*
 * Declares the operations each terminal backend provides: taking a payment, setup and connection
 * test, listing and binding terminals, refunding by gateway payment id, and logout, any of which
 * may throw.
 */
package teya;

import java.math.BigDecimal;
import java.util.List;

public interface TeyaTerminalService {
    TeyaPaymentResult naplati(TeyaPaymentRequest zahtjev) throws Exception;

    TeyaSetupInfo setup() throws Exception;

    TeyaSetupInfo testVeze() throws Exception;

    List<TeyaTerminalInfo> dohvatiTerminale(boolean osvjezi) throws Exception;

    TeyaTerminalInfo poveziTerminal(String vrijednost) throws Exception;

    TeyaRefundResult pokreniPovrat(String gatewayPaymentId, BigDecimal iznos, String razlog) throws Exception;

    void logout() throws Exception;
}
