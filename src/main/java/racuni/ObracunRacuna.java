/*
 * Accumulates the per-item results of an invoice calculation into invoice totals. Each call to
 * dodaj appends one item and adds its amounts into running sums, and every sum is rounded half-up
 * to two decimals after each addition. The getters return the sums as they stand after the last
 * dodaj, so totals are complete only once every item has been added. With no items the sums stay
 * at an unscaled zero.
 */
package racuni;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObracunRacuna {

    private static final RoundingMode ZAOKRUZIVANJE_POREZA = RoundingMode.HALF_UP;

    /**
     * Items are kept in the order they were added; getStavke exposes them read-only.
     */
    private final List<ObracunStavke> stavke = new ArrayList<>();

    private BigDecimal ukupnoBezPopusta = BigDecimal.ZERO;
    private BigDecimal ukupnoAmbalaza = BigDecimal.ZERO;
    private BigDecimal ukupno = BigDecimal.ZERO;
    private BigDecimal ukupnoPopust = BigDecimal.ZERO;

    private BigDecimal ukupnoPdvOsnovica = BigDecimal.ZERO;
    private BigDecimal ukupnoPdv = BigDecimal.ZERO;

    private BigDecimal ukupnoPotrosnjaOsnovica = BigDecimal.ZERO;
    private BigDecimal ukupnoPotrosnja = BigDecimal.ZERO;

    private BigDecimal ukupnoOslobPdv = BigDecimal.ZERO;
    private BigDecimal ukupnoNePodlOpor = BigDecimal.ZERO;

    public void dodaj(ObracunStavke stavka) {
        stavke.add(stavka);

        // Packaging is recomputed as the per-unit amount times the item's quantity, e.g. 0.10 per
        // unit * 3 = 0.30.
        BigDecimal ambalazaStavke = novac(
                stavka.getAmbalazaJedinicno().multiply(stavka.getStavka().getKolicina())
        );

        ukupnoAmbalaza = novac(ukupnoAmbalaza.add(ambalazaStavke));
        // The total without discount is gross plus packaging, so gross 10.00 with packaging 0.30
        // adds 10.30 here.
        ukupnoBezPopusta = novac(ukupnoBezPopusta.add(stavka.getBruto()).add(ambalazaStavke));

        // The item total already contains packaging, so packaging is not added again.
        ukupno = novac(ukupno.add(stavka.getUkupno()));
        ukupnoPopust = novac(ukupnoPopust.add(stavka.getIznosPopusta()));

        ukupnoPdvOsnovica = novac(ukupnoPdvOsnovica.add(stavka.getPdvOsnovica()));
        ukupnoPdv = novac(ukupnoPdv.add(stavka.getPdvIznos()));

        ukupnoPotrosnjaOsnovica = novac(ukupnoPotrosnjaOsnovica.add(stavka.getPotrosnjaOsnovica()));
        ukupnoPotrosnja = novac(ukupnoPotrosnja.add(stavka.getPotrosnjaIznos()));

        ukupnoOslobPdv = novac(ukupnoOslobPdv.add(stavka.getIznosOslobPdv()));
        ukupnoNePodlOpor = novac(ukupnoNePodlOpor.add(stavka.getIznosNePodlOpor()));
    }

    public List<ObracunStavke> getStavke() {
        // This is a read-only view over the live list, so items added later through dodaj still
        // appear in it.
        return Collections.unmodifiableList(stavke);
    }

    public BigDecimal getUkupno() {
        return ukupno;
    }

    public BigDecimal getUkupnoBezPopusta() {
        return ukupnoBezPopusta;
    }

    public BigDecimal getUkupnoAmbalaza() {
        return ukupnoAmbalaza;
    }

    public BigDecimal getUkupnoPopust() {
        return ukupnoPopust;
    }

    public BigDecimal getUkupnoPdvOsnovica() {
        return ukupnoPdvOsnovica;
    }

    public BigDecimal getUkupnoPdv() {
        return ukupnoPdv;
    }

    public BigDecimal getUkupnoPotrosnjaOsnovica() {
        return ukupnoPotrosnjaOsnovica;
    }

    public BigDecimal getUkupnoPotrosnja() {
        return ukupnoPotrosnja;
    }

    public BigDecimal getUkupnoOslobPdv() {
        return ukupnoOslobPdv;
    }

    public BigDecimal getUkupnoNePodlOpor() {
        return ukupnoNePodlOpor;
    }

    /**
     * A null value becomes 0.00, and any other value is rounded half-up to two decimals.
     */
    private static BigDecimal novac(BigDecimal value) {
        if (value == null) {
            return BigDecimal.ZERO.setScale(2, ZAOKRUZIVANJE_POREZA);
        }

        return value.setScale(2, ZAOKRUZIVANJE_POREZA);
    }
}
