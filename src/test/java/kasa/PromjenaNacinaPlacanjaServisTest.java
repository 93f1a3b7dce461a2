/*
 * Changes the payment method of a saved card receipt. The original receipt stays, a storno with
 * negated amount, quantity and packaging is written, and a new receipt with the chosen method
 * follows, while stock output reflects only the original sale. BlagajnaOkolina.IZBOR picks the
 * entry in the dialog's list of methods and must be set before each change starts.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import alvitia.JKasa;
import obroto.Dijalozi;
import postavke.BlagajnaPostavke;

class PromjenaNacinaPlacanjaServisTest {

    @Test
    void changeOfPaymentWritesAStornoAndANewReceiptWithTheNewMethod() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.artikl("SkladisteMP1", "1002", "Sok", "3.00", 1, "0.10", 1);
        BlagajnaOkolina.odgovarajNaDijaloge();

        Kasa[] kasa = {BlagajnaOkolina.kasa("1002", "1002")};
        // Paid by MasterCard, as F2 > KARTICA > MASTER CARD chooses.
        SwingUtilities.invokeAndWait(() -> {
            BlagajnaPostavke.setNaciniPlacanja("K");
            new VrstaKartice().setVrstaKartice("2");
            Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getRacun()));
        });
        // "Transakcijski racun" in the dialog's list of methods.
        BlagajnaOkolina.IZBOR = 2;
        SwingUtilities.invokeAndWait(() -> Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), "PROMJENA PLACANJA")));

        // Worked rows: receipt 1 is 2 × 3.00 plus 2 × 0.10 packaging = 6.2 by card 2; receipt 2 is
        // its storno at -6.2 with Storno 1 and a note naming receipt 1; receipt 3 repeats 6.2 with
        // method T and card code 0.
        assertEquals(List.of(
                "1|6.2|0|K|2|",
                "2|-6.2|1|K|2|STORNO RACUNA BROJ: 1",
                "3|6.2|0|T|0|"), BlagajnaOkolina.redovi(
                "SELECT BrojRacuna, Iznos, Storno, NacinPlacanja, SifraKartice, Napomena FROM RacuniBL11 ORDER BY BrojRacuna"));
        assertEquals(List.of("1|2|0.2", "2|-2|-0.2", "3|2|0.2"), BlagajnaOkolina.redovi(
                "SELECT BrojRacuna, Kol, Ambalaza FROM RacStavkeBL11 ORDER BY BrojRacuna"));
        // Total stock output stays 2, the quantity of the original sale; replace turns the
        // double's "2.0" into "2".
        assertEquals("2", String.valueOf(BlagajnaOkolina.broj("SELECT SUM(Izlaz) FROM SklKarticeMP1")).replace(".0", ""));

        // Back to card on receipt 3 with VISA chosen: the new card receipt takes VISA.
        BlagajnaOkolina.IZBOR = 1;
        SwingUtilities.invokeAndWait(() -> {
            new VrstaKartice().setVrstaKartice("3");
            // Calls the service directly on receipt 3 instead of through the button, with VISA (3)
            // set as the card kind beforehand.
            PromjenaNacinaPlacanjaServis.pokreni(kasa[0], "3", 502);
        });
        // Two more receipts appear: 4 is the storno of receipt 3 and keeps T with card 0, and 5 is
        // the new card receipt with code 3.
        assertEquals(List.of("4|T|0", "5|K|3"), BlagajnaOkolina.redovi(
                "SELECT BrojRacuna, NacinPlacanja, SifraKartice FROM RacuniBL11 WHERE BrojRacuna > 3 ORDER BY BrojRacuna"));
    }
}
