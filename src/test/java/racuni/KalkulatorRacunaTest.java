/*
 * Checks the receipt calculator's per-item and receipt totals against amounts worked out by hand.
 * Items are built through a shared factory that RacunRepositoryTest also uses. obracunaj takes the
 * whole item list and obracunajStavku takes one item, and every amount is compared by numeric
 * value.
 */
package racuni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class KalkulatorRacunaTest {

    /**
     * Sets only the fields the calculator reads in these tests. The ABC code is fixed to "1", and
     * callers set another when they need it.
     */
    static StavkaRacuna stavka(String kol, String cijena, String popust, String ambalaza, String pdvIndex) {
        StavkaRacuna s = new StavkaRacuna();
        s.setAbcSifra("1");
        s.setKolicina(new BigDecimal(kol));
        s.setCijenaPdv(new BigDecimal(cijena));
        s.setPopustPosto(new BigDecimal(popust));
        s.setAmbalaza(new BigDecimal(ambalaza));
        s.setPdvIndex(pdvIndex);
        return s;
    }

    /**
     * The expected VAT below matches 25 % for index 1, 13 % for index 2 and 5 % for index 3. The
     * final 3 matches the 0.30 consumption tax on a 10.00 base.
     */
    static PostavkeObracuna pdvSustav(boolean potrosnja) {
        return new PostavkeObracuna(true, potrosnja, BigDecimal.ZERO, new BigDecimal("25"), new BigDecimal("13"),
                new BigDecimal("5"), BigDecimal.ZERO, new BigDecimal("3"));
    }

    private static void iznos(String ocekivano, BigDecimal stvarno) {
        // compareTo ignores scale, so "4.5" and "4.50" count as equal, which BigDecimal.equals
        // would not allow.
        assertEquals(0, new BigDecimal(ocekivano).compareTo(stvarno), ocekivano + " != " + stvarno);
    }

    @Test
    void totalsWithPackagingDiscountAndEachVatIndex() {
        ObracunRacuna r = new KalkulatorRacuna().obracunaj(List.of(
                stavka("2", "12.50", "10", "0.10", "1"),
                stavka("1", "11.30", "0", "0", "2"),
                stavka("3", "2.10", "0", "0", "3"),
                stavka("1", "4.00", "0", "0", "0")), pdvSustav(false));

        ObracunStavke prva = r.getStavke().get(0);
        // 12.50 less 10 % is 11.25. The line total 22.70 is 2 × 11.25 plus 2 × 0.10 packaging. Its
        // VAT of 4.50 is 22.50 × 25 / 125, so the packaging carries no VAT.
        iznos("11.25", prva.getJedinicnaCijenaNakonPopusta());
        iznos("22.70", prva.getUkupno());
        iznos("4.50", prva.getPdvIznos());
        // 11.30 × 13 / 113 = 1.30, and 3 × 2.10 = 6.30 gives 6.30 × 5 / 105 = 0.30. The index-0
        // item goes wholly to the non-taxable amount.
        iznos("1.30", r.getStavke().get(1).getPdvIznos());
        iznos("0.30", r.getStavke().get(2).getPdvIznos());
        iznos("4.00", r.getStavke().get(3).getIznosNePodlOpor());

        iznos("44.30", r.getUkupno());
        // Without the discount the total is 25.00 + 11.30 + 6.30 + 4.00 + 0.20 packaging. The base
        // of 34.00 is 18.00 + 10.00 + 6.00, leaving out the packaging and the index-0 item.
        iznos("46.80", r.getUkupnoBezPopusta());
        iznos("2.50", r.getUkupnoPopust());
        iznos("0.20", r.getUkupnoAmbalaza());
        iznos("6.10", r.getUkupnoPdv());
        iznos("34.00", r.getUkupnoPdvOsnovica());
    }

    @Test
    void consumptionTaxIsSplitOutOfTheVatPriceAndOutsideTheVatSystem() {
        StavkaRacuna s = stavka("1", "12.80", "0", "0", "1");
        s.setPotrosnja(true);
        ObracunStavke u = new KalkulatorRacuna().obracunajStavku(s, pdvSustav(true));
        // 12.80 splits into a base of 10.00, VAT of 2.50 at 25 % and consumption tax of 0.30,
        // which is 3 % of the base.
        iznos("2.50", u.getPdvIznos());
        iznos("0.30", u.getPotrosnjaIznos());
        iznos("10.00", u.getPdvOsnovica());

        // Outside the VAT system the whole 10.30 counts as VAT-exempt and no VAT is taken. The
        // consumption tax is still 3 % of 10.00.
        PostavkeObracuna bezPdv = new PostavkeObracuna(false, true, BigDecimal.ZERO, new BigDecimal("25"),
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, new BigDecimal("3"));
        StavkaRacuna pp = stavka("1", "10.30", "0", "0", "1");
        pp.setPotrosnja(true);
        ObracunStavke w = new KalkulatorRacuna().obracunajStavku(pp, bezPdv);
        iznos("10.30", w.getIznosOslobPdv());
        iznos("0.30", w.getPotrosnjaIznos());
        iznos("0.00", w.getPdvIznos());
    }
}
