/*
 * Holds a named fee whose amount is rounded to two decimals half-up when built, while a null
 * amount stays null.
 */
package hr.rentaro;

import java.math.BigDecimal;

public class FiskalnaNaknada {

    private final String naziv;
    private final BigDecimal iznos;

    public FiskalnaNaknada(String naziv, BigDecimal iznos) {
        this.naziv = naziv;
        this.iznos = FiskalniIznosi.novacIliNull(iznos);
    }

    public String getNaziv() {
        return naziv;
    }

    public BigDecimal getIznos() {
        return iznos;
    }
}
