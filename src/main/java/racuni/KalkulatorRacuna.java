package racuni;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Computes a bill from line items whose prices already include VAT. Every money amount is rounded
 * to 2 decimals HALF_UP, and intermediate divisions keep 10 decimals so rounding happens once, at
 * the cent step.
 */
public class KalkulatorRacuna {

    private static final BigDecimal STO = new BigDecimal("100");

    private static final int SCALE = 10;

    private static final RoundingMode ZAOKRUZIVANJE_POREZA = RoundingMode.HALF_UP;

    public ObracunRacuna obracunaj(List<StavkaRacuna> stavke, PostavkeObracuna postavke) {
        ObracunRacuna racun = new ObracunRacuna();

        // A null or empty list gives a bill with no items and all totals at zero.
        if (stavke == null || stavke.isEmpty()) {
            return racun;
        }

        for (StavkaRacuna stavka : stavke) {
            racun.dodaj(obracunajStavku(stavka, postavke));
        }

        return racun;
    }

    /**
     * Quantity, discount percent and rates must be non-null, or the arithmetic below throws
     * NullPointerException. Rates are percents, so 25 means 25%.
     */
    public ObracunStavke obracunajStavku(StavkaRacuna stavka, PostavkeObracuna postavke) {
        BigDecimal kolicina = stavka.getKolicina();

        BigDecimal jedinicnaCijena = novac(stavka.getCijenaPdv());
        BigDecimal bruto = novac(jedinicnaCijena.multiply(kolicina));

        // The discount is rounded per unit before it is multiplied by quantity. Example: 9.99 at
        // 15% gives 1.4985, rounded to 1.50; for quantity 3 the discount is 4.50, not 4.4955
        // rounded.
        BigDecimal jedinicniPopust = novac(
                jedinicnaCijena
                        .multiply(stavka.getPopustPosto())
                        .divide(STO, SCALE, ZAOKRUZIVANJE_POREZA)
        );

        BigDecimal jedinicnaCijenaNakonPopusta = novac(jedinicnaCijena.subtract(jedinicniPopust));
        BigDecimal ambalazaJedinicno = novac(stavka.getAmbalaza());

        /*
         * Potrošnja ne koristi PDV osnovicu.
         * Koristi se PDV uključen iznos nakon popusta, bez skidanja PDV-a.
         */
        BigDecimal cijenaZaObracunPotrosnjeJedinicno = jedinicnaCijenaNakonPopusta;

        BigDecimal iznosPopusta = novac(jedinicniPopust.multiply(kolicina));
        BigDecimal ukupnoRobaNakonPopusta = novac(jedinicnaCijenaNakonPopusta.multiply(kolicina));

        BigDecimal ukupnoAmbalaza = novac(ambalazaJedinicno.multiply(kolicina));
        // The line total includes packaging, but every tax base below uses only the discounted
        // goods amount, so packaging is never taxed.
        BigDecimal ukupno = novac(ukupnoRobaNakonPopusta.add(ukupnoAmbalaza));

        BigDecimal pdvStopa = postavke.pdvZaIndex(stavka.getPdvIndex());

        BigDecimal pdvOsnovica = BigDecimal.ZERO;
        BigDecimal pdvIznos = BigDecimal.ZERO;

        BigDecimal iznosOslobPdv = BigDecimal.ZERO;
        BigDecimal iznosNePodlOpor = BigDecimal.ZERO;

        /*
         * PP se određuje ovim redoslijedom:
         * 1. ako stavka u tablici ima vlastitu potrošnju, koristi se ona.
         * 2. ako stavka u tablici nema potrošnju, koristi se default potrošnja iz postavki.
         * 3. ako je default = 0, nema potrošnje.
         */
        BigDecimal potrosnjaStopa = odrediPotrosnju(stavka, postavke);

        BigDecimal potrosnjaOsnovicaJedinicno = BigDecimal.ZERO;
        BigDecimal potrosnjaIznosJedinicno = BigDecimal.ZERO;
        BigDecimal potrosnjaOsnovica = BigDecimal.ZERO;
        BigDecimal potrosnjaIznos = BigDecimal.ZERO;

        // Consumption tax applies only when the global switch, the item flag and a positive rate
        // all hold.
        boolean imaPotrosnju =
                postavke.isObracunavaPotrosnju()
                        && stavka.isPotrosnja()
                        && potrosnjaStopa.compareTo(BigDecimal.ZERO) > 0;

        if (postavke.isUSustavuPdv()) {
            // This branch splits the whole line total, not a unit price. Example: 125.00 with VAT
            // 25 and PP 3 gives factor 125/128 = 0.9765625, VAT 24.41, PP 2.93 and base 97.66.
            if (pdvStopa.compareTo(BigDecimal.ZERO) > 0 && imaPotrosnju) {
                /*
                 * Iz stvarne cijene izračunava se iznos koji sadrži PDV i potrošnju.
                 *
                 * Formula:
                 * osnovica + osnovica * PDV% + osnovica * PP% = ukupno
                 *
                 * Zato:
                 * osnovica = ukupno / (1 + PDV% + PP%)
                 *
                 * Pretpostavka:
                 * ukupnoRobaNakonPopusta je PDV uključen iznos.
                 */
                BigDecimal osnovicaFaktor = ukupnoRobaNakonPopusta
                        .divide(STO.add(pdvStopa).add(potrosnjaStopa), SCALE, ZAOKRUZIVANJE_POREZA);

                pdvIznos = novac(osnovicaFaktor.multiply(pdvStopa));
                potrosnjaIznos = novac(osnovicaFaktor.multiply(potrosnjaStopa));

                // The base is taken by subtraction, so base + VAT + PP always equals the line
                // total to the cent.
                pdvOsnovica = novac(ukupnoRobaNakonPopusta.subtract(pdvIznos).subtract(potrosnjaIznos));
                potrosnjaOsnovica = pdvOsnovica;

                // Unit values are derived back from the rounded totals and keep 10 decimals. They
                // are not rounded to cents.
                potrosnjaIznosJedinicno = podijeliPoKomadu(potrosnjaIznos, kolicina);
                potrosnjaOsnovicaJedinicno = podijeliPoKomadu(potrosnjaOsnovica, kolicina);

            } else if (pdvStopa.compareTo(BigDecimal.ZERO) > 0) {
                /*
                 * PDV se računa po jedinici pa se množi kvantitetom.
                 */
                BigDecimal pdvIznosJedinicno = porezIzBruta(jedinicnaCijenaNakonPopusta, pdvStopa);
                BigDecimal pdvOsnovicaJedinicno = novac(jedinicnaCijenaNakonPopusta.subtract(pdvIznosJedinicno));

                pdvOsnovica = novac(pdvOsnovicaJedinicno.multiply(kolicina));
                pdvIznos = novac(pdvIznosJedinicno.multiply(kolicina));

            } else {
                // Reached for a zero or negative VAT rate inside the VAT system. No consumption
                // tax is computed here, even when imaPotrosnju is true.
                iznosNePodlOpor = ukupnoRobaNakonPopusta;
            }

        } else {
            // Outside the VAT system the whole discounted goods amount is VAT-exempt. Packaging is
            // not included.
            iznosOslobPdv = ukupnoRobaNakonPopusta;

            if (imaPotrosnju) {
                /*
                 * PP se računa po jedinici pa se množi kvantitetom.
                 * PNP se računa iz PDV uključene cijene:
                 * cijena / (100 + PP%) * PP%
                 */
                potrosnjaIznosJedinicno = porezIzBruta(jedinicnaCijenaNakonPopusta, potrosnjaStopa);
                potrosnjaOsnovicaJedinicno = novac(jedinicnaCijenaNakonPopusta.subtract(potrosnjaIznosJedinicno));

                potrosnjaIznos = novac(potrosnjaIznosJedinicno.multiply(kolicina));
                potrosnjaOsnovica = novac(potrosnjaOsnovicaJedinicno.multiply(kolicina));
            }
        }

        return new ObracunStavke(
                stavka,
                bruto,
                jedinicnaCijena,
                jedinicniPopust,
                jedinicnaCijenaNakonPopusta,
                ambalazaJedinicno,
                cijenaZaObracunPotrosnjeJedinicno,
                iznosPopusta,
                ukupno,
                pdvStopa,
                pdvOsnovica,
                pdvIznos,
                potrosnjaStopa,
                potrosnjaOsnovicaJedinicno,
                potrosnjaIznosJedinicno,
                potrosnjaOsnovica,
                potrosnjaIznos,
                iznosOslobPdv,
                iznosNePodlOpor
        );
    }

    /**
     * Dohvaća potrošnju za stavku.
     *
     * Prioritet:
     * 1. potrošnja iz tablice za te proizvode
     * 2. ako u tablici nema potrošnje, default iz postavki
     * 3. ako je default 0, nema potrošnje
     */
    private BigDecimal odrediPotrosnju(StavkaRacuna stavka, PostavkeObracuna postavke) {

        // Only a positive item rate overrides the default. Zero or negative falls back to the
        // settings. getPotrosnjaPosto must be non-null.
        if (stavka.getPotrosnjaPosto().compareTo(BigDecimal.ZERO) > 0) {
            return stavka.getPotrosnjaPosto();
        }

        return postavke.getPotrosnja();
    }

    /**
     * Null becomes 0.00. The method is public so callers can round with the same mode.
     */
    public static BigDecimal novac(BigDecimal value) {
        if (value == null) {
            return BigDecimal.ZERO.setScale(2, ZAOKRUZIVANJE_POREZA);
        }

        return value.setScale(2, ZAOKRUZIVANJE_POREZA);
    }

    /**
     * Računa iznos po jedinici ako imamo već ukupni iznos za kvantitet.
     */
    private static BigDecimal podijeliPoKomadu(BigDecimal iznos, BigDecimal kolicina) {
        // A zero quantity returns an unscaled zero instead of dividing by zero.
        if (iznos == null || kolicina == null || kolicina.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }

        return iznos.divide(kolicina, SCALE, ZAOKRUZIVANJE_POREZA);
    }

    /**
     * Porez se računa kad cijena već sadrži porez:
     *
     * iznos poreza = cijena * porezna stopa / (100 + porezna stopa)
     */
    private static BigDecimal porezIzBruta(BigDecimal brutoIznos, BigDecimal stopa) {
        // Example: 12.50 at 25% gives 12.50 * 25 / 125 = 2.50. A null amount or a non-positive
        // rate gives 0.00.
        if (brutoIznos == null || stopa == null || stopa.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO.setScale(2, ZAOKRUZIVANJE_POREZA);
        }

        return brutoIznos
                .multiply(stopa)
                .divide(STO.add(stopa), SCALE, ZAOKRUZIVANJE_POREZA)
                .setScale(2, ZAOKRUZIVANJE_POREZA);
    }
}
