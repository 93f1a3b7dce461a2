/*
 * Immutable payment request whose constructor normalizes inputs: text is trimmed, the amount is
 * scaled to two decimals and the currency defaults to EUR in upper case.
 */
package teya;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TeyaPaymentRequest {
    private final String brojRacuna;
    private final BigDecimal iznos;
    private final String valuta;
    private final Integer tipIznosMinor;
    private final String opis;

    public TeyaPaymentRequest(String brojRacuna, BigDecimal iznos, String valuta, Integer tipIznosMinor, String opis) {
        this.brojRacuna = brojRacuna == null ? "" : brojRacuna.trim();
        this.iznos = iznos == null ? BigDecimal.ZERO : iznos.setScale(2, RoundingMode.HALF_UP);
        this.valuta = valuta == null || valuta.trim().isEmpty() ? "EUR" : valuta.trim().toUpperCase();
        this.tipIznosMinor = tipIznosMinor;
        this.opis = opis == null ? "" : opis.trim();
    }

    public String getBrojRacuna() {
        return brojRacuna;
    }

    public BigDecimal getIznos() {
        return iznos;
    }

    public String getValuta() {
        return valuta;
    }

    public Integer getTipIznosMinor() {
        return tipIznosMinor;
    }

    public String getOpis() {
        return opis;
    }

    public int getIznosUMinornimJedinicama() {
        // Example: 12.345 is stored as 12.35 and returns 1235; amounts above the int range throw
        // ArithmeticException from intValueExact.
        return iznos.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
    }
}
