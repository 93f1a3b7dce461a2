/*
 * Fiscalizes two receipts through RentaroKasa against a stub started by FiskalOkolina. It checks
 * the JIR, message id and ZKI stored in the receipt row, and the outgoing and incoming XML files
 * archived under the business unit folder for the current year. The first receipt gets packaging,
 * which must appear in the request as a fee; the second gets negative amounts, which its tax
 * blocks must carry. FiskalOkolina is closed by try-with-resources.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import hr.rentaro.FiskalOkolina;
import hr.rentaro.RentaroRezultat;

class RentaroKasaTest {

    @Test
    void receiptIsFiscalizedItsJirStoredAndTheXmlArchived() throws Exception {
        try (FiskalOkolina o = new FiskalOkolina()) {
            o.pokreniStub();
            // The update and the archive file names below use 7 directly, so they assume
            // dodajRacun(7) returns 7.
            int broj = o.dodajRacun(7);
            // Packaging in the header goes to the request as a fee.
            try (Connection c = o.veza(); Statement st = c.createStatement()) {
                st.executeUpdate("UPDATE RacuniBL11 SET Ambalaza = 0.20 WHERE BrojRacuna = 7");
            }

            RentaroRezultat rezultat = new RentaroKasa().fiskalizirajRacun(String.valueOf(broj));

            // A JIR must be 36 characters of lowercase hex digits and hyphens, the UUID shape; the
            // ZKI below must be 32 lowercase hex digits.
            assertTrue(rezultat.getJir().matches("[0-9a-f-]{36}"), rezultat.getJir());
            assertEquals(rezultat.getJir(), o.stupac(broj, "JIR"));
            assertEquals(rezultat.getIdPoruke(), o.stupac(broj, "UUID"));
            assertTrue(o.stupac(broj, "ZKI").matches("[0-9a-f]{32}"));
            File godina = new File(PutanjeDirektorija.getPoslovnaJedinica(),
                    String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            // Archive files are named from the receipt number with an OUT or IN suffix; the number
            // element is accepted with or without a namespace prefix.
            String out = Files.readString(new File(godina, "outbox/7_PJ1-1_OUT.xml").toPath());
            assertTrue(out.contains("<BrOznRac>7</BrOznRac>") || out.contains(":BrOznRac>7<"), out);
            assertTrue(out.contains(
                    "<Naknade><Naknada><NazivN>Povratna naknada</NazivN><IznosN>0.20</IznosN></Naknada></Naknade>"), out);
            assertTrue(Files.readString(new File(godina, "inbox/7_PJ1-1_IN.xml").toPath()).contains(rezultat.getJir()));

            // A minus receipt (a storno) takes back its VAT, consumption tax and not-taxed amount.
            o.dodajRacun(8);
            try (Connection c = o.veza(); Statement st = c.createStatement()) {
                // Worked figures: a base of -10.00 at 25 % gives VAT -2.50 and at 3 % gives
                // consumption tax -0.30, and -10.00 - 2.50 - 0.30 - 0.70 = -13.50 total.
                st.executeUpdate("UPDATE RacuniBL11 SET Iznos = -13.50, OsnovicaPDV1 = -10.00, IznosPDV1 = -2.50,"
                        + " PP = 3, OsnovicaPP = -10.00, IznosPP = -0.30, Iznos0 = -0.70 WHERE BrojRacuna = 8");
            }
            assertEquals(new RentaroKasa().fiskalizirajRacun("8").getJir(), o.stupac(8, "JIR"));
            String minus = Files.readString(new File(godina, "outbox/8_PJ1-1_OUT.xml").toPath());
            // Amounts must be written with two decimals and their minus sign, in the order VAT,
            // consumption tax, not-taxed amount, total.
            assertTrue(minus.contains("<Pdv><Porez><Stopa>25.00</Stopa><Osnovica>-10.00</Osnovica><Iznos>-2.50</Iznos>"
                    + "</Porez></Pdv><Pnp><Porez><Stopa>3.00</Stopa><Osnovica>-10.00</Osnovica><Iznos>-0.30</Iznos>"
                    + "</Porez></Pnp><IznosNePodlOpor>-0.70</IznosNePodlOpor><IznosUkupno>-13.50</IznosUkupno>"), minus);
        }
    }
}
