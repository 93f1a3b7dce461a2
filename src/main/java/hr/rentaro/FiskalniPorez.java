/*
 * Holds one tax line of rate, base and amount, each rounded to two decimals half-up when built; a
 * null value stays null rather than becoming zero.
 */
package hr.rentaro;

import java.math.BigDecimal;

public class FiskalniPorez {

    private final BigDecimal stopa;
    private final BigDecimal osnovica;
    private final BigDecimal iznos;

    public FiskalniPorez(BigDecimal stopa, BigDecimal osnovica, BigDecimal iznos) {
        this.stopa = scale(stopa);
        this.osnovica = scale(osnovica);
        this.iznos = scale(iznos);
    }

    public BigDecimal getStopa() {
        return stopa;
    }
    
    public BigDecimal getOsnovica() {
        return osnovica;
    }

    public BigDecimal getIznos() {
        return iznos;
    }
    
    private static BigDecimal scale(BigDecimal vrijednost) {
        return FiskalniIznosi.novacIliNull(vrijednost);
    }
}
