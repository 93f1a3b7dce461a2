/*
 * Saves receipts through the repository into the prepared test database and checks the rows
 * written to the receipt header and the stock-card tables. Each test resets the environment with
 * BlagajnaOkolina.pripremi and then changes one setting before saving. The setting must come first
 * because spremi reads the program's settings when it is called.
 */
package racuni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kasa.BlagajnaOkolina;
import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

class RacunRepositoryTest {

    /**
     * Calculates and saves with the same settings object, so the header agrees with the calculated
     * totals.
     */
    static void spremi(String broj, StavkaRacuna... stavke) throws Exception {
        PostavkeObracuna p = PostavkeObracuna.izPostavkiPrograma();
        new RacunRepository().spremi(broj, new Date(), new KalkulatorRacuna().obracunaj(List.of(stavke), p), p, 501);
    }

    @Test
    void headerOfAVatReceiptCountsPackagingOnce() throws Exception {
        BlagajnaOkolina.pripremi();
        FirmaPostavke.setUSustavuPDV(true);
        StavkaRacuna sok = KalkulatorRacunaTest.stavka("1", "1.00", "0", "0.10", "1");
        StavkaRacuna kava = KalkulatorRacunaTest.stavka("2", "2.26", "0", "0", "2");

        spremi("1", sok, kava);

        // Iznos 5.62 is 1.00 + 0.10 + 2 × 2.26, with the packaging counted once. Iznos1 holds the
        // 1 without packaging, which appears only in Ambalaza. The VAT parts are 1.00 × 25 / 125
        // and 4.52 × 13 / 113.
        assertEquals(List.of("5.62|1|4.52|0.1|0.2|0.52"), BlagajnaOkolina.redovi(
                "SELECT Iznos, Iznos1, Iznos2, Ambalaza, IznosPDV1, IznosPDV2 FROM RacuniBL11 WHERE BrojRacuna = 1"));
        assertEquals(new BigDecimal("5.62"), new KalkulatorRacuna()
                .obracunaj(List.of(sok, kava), PostavkeObracuna.izPostavkiPrograma()).getUkupno());
    }

    @Test
    void stockCardsGoToTheWarehouseTheSaleIsTakenFrom() throws Exception {
        BlagajnaOkolina.pripremi();
        // With this setting the issue goes to the VP1 stock cards and none goes to MP1.
        BlagajnaPostavke.setObrotoRazduzenja("1");

        spremi("7", KalkulatorRacunaTest.stavka("3", "2.00", "0", "0", "1"));

        String opis = "Racun br.7";
        // The stock-card description is "Racun br." followed by the receipt number passed to
        // spremi.
        assertEquals(List.of("1|3"), BlagajnaOkolina.redovi("SELECT ABCSifra, Izlaz FROM SklKarticeVP1 WHERE Opis = ?", opis));
        assertEquals(List.of("0"), BlagajnaOkolina.redovi("SELECT COUNT(*) FROM SklKarticeMP1 WHERE Opis = ?", opis));
    }

    @Test
    void anArticleWithANormativeIssuesItsComponentsFromStock() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaPostavke.setObrotoRazduzenja("0");
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava zrno", "2.00", 1, "0", 1);
        // Each espresso takes 0.25 of article 1001, so two espressos issue 0.5 of it at 2.00, an
        // amount of 1. The espresso itself is issued 2 for 3.00.
        BlagajnaOkolina.sql("INSERT INTO NormativiMP1 (ABCSifra, ABCSifra2, Kolicina) VALUES ('500', '1001', 0.25)");
        StavkaRacuna espresso = KalkulatorRacunaTest.stavka("2", "1.50", "0", "0", "1");
        espresso.setAbcSifra("500");
        espresso.setNormativ("1");

        spremi("9", espresso);

        assertEquals(List.of("1001|0.5|1", "500|2|3"), BlagajnaOkolina.redovi(
                "SELECT ABCSifra, Izlaz, Iznos FROM SklKarticeMP1 WHERE Opis = 'Racun br.9' ORDER BY ABCSifra"));
    }
}
