/*
 * Starts a card payment from a receipt number and amount, using the configured currency and no
 * tipIznosMinor value.
 */
package teya;

import java.math.BigDecimal;

public final class TeyaPlacanjeFacade {

    private TeyaPlacanjeFacade() {
    }

    public static TeyaPaymentResult pokreniNaplatu(String brojRacuna, BigDecimal iznos, String opis) throws Exception {
        TeyaTerminalService service = TeyaTerminalServiceFactory.kreiraj();
        TeyaPaymentRequest zahtjev = new TeyaPaymentRequest(
                brojRacuna,
                iznos,
                TeyaPostavke.getValuta(),
                null,
                opis
        );
        return service.naplati(zahtjev);
    }
}
