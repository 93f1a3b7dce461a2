/*
 * Drives RentaroBakseService against receipts held in FiskalOkolina's database. First it
 * fiscalizes original receipt 3 through RentaroKasa, prepares a linked tip, sends it, and checks
 * the stored row and its item line. It then checks two refusals: a second send, and a tip on an
 * unfiscalized original. Last, a send that fails while the service is stopped leaves the tip
 * without UUID, and NaknadnaBaksa.main later sends it. The steps depend on their order, because
 * receipt numbers, the database rows and whether the service is running carry over from one step
 * to the next.
 */
package hr.rentaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import hr.ellator.fin._2012.types.f73.NacinPlacanjaType;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;
import kasa.RentaroKasa;
import postavke.BlagajnaPostavke;

class RentaroBakseServiceTest {

    /**
     * The SSL settings are loaded before the signer is built, and one signer is shared by the
     * factory and the service.
     */
    private static RentaroBakseService servis(FiskalOkolina o) throws Exception {
        PodesavanjaFiskalizacijeServis.ucitajSslPostavke(o.postavke);
        Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(o.postavke);
        return new RentaroBakseService(
                new AccessRacunRepository(PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(o.postavke)),
                new NapojnicaZahtjevFactory(signer), signer);
    }

    @Test
    void tipIsCreatedLinkedFiscalizedAndResentWhenItsFirstSendFailed() throws Exception {
        try (FiskalOkolina o = new FiskalOkolina()) {
            o.pokreniStub();
            new RentaroKasa().fiskalizirajRacun(o.dodajRacun(3));
            RentaroBakseService servis = servis(o);

            // As BaksaForma does it: create (or find) the tip receipt, then send it.
            int baksa = servis.pripremiBaksuZaFiskalizaciju(3, new BigDecimal("5"), NacinPlacanjaType.K);
            RentaroRezultat rezultat = servis.fiskalizirajBaksu(baksa);

            // The tip takes the next receipt number after the only existing receipt, 3, so it
            // becomes 4.
            assertEquals(4, baksa);
            assertEquals("Napojnica zaprimljena.", rezultat.getPorukaOdgovora());
            assertEquals("3", o.stupac(baksa, "VezniRacBaksa"));
            assertEquals(AccessRacunRepository.JIR_OZNAKA_NAPOJNICA, o.stupac(baksa, "JIR"));
            assertEquals(rezultat.getIdPoruke(), o.stupac(baksa, "UUID"));
            // The tip row keeps the original's ZKI rather than computing its own.
            assertEquals(o.stupac(3, "ZKI"), o.stupac(baksa, "ZKI"));
            // Comparing with signum and compareTo ignores scale, so a stored "5.00" equals 5 and
            // "0.00" counts as zero.
            assertEquals(0, new BigDecimal(o.stupac(baksa, "Cek")).signum());
            assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(o.stupac(baksa, "Kartica"))));
            assertEquals("K", o.stupac(baksa, "NacinPlacanja"));
            assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(o.stupac(baksa, "IznosUsluga"))));
            // The item table's name comes from BlagajnaPostavke, and the tip's item line is named
            // after the original receipt number.
            try (Connection c = o.veza(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                    "SELECT Artikl, Iznos FROM " + BlagajnaPostavke.getImeTblStavkeRacuni() + " WHERE BrojRacuna = " + baksa)) {
                assertTrue(rs.next());
                assertEquals("NAPOJNICA ZA RACUN 3", rs.getString(1));
            }
            // A tip is sent once; an unfiscalized original takes no tip.
            assertThrows(IllegalStateException.class, () -> servis.fiskalizirajBaksu(baksa, false));
            // Receipt 5 is added but never fiscalized, so preparing a tip on it must fail.
            o.dodajRacun(5);
            assertThrows(IllegalStateException.class,
                    () -> servis.pripremiBaksuZaFiskalizaciju(5, new BigDecimal("2"), NacinPlacanjaType.G));

            // Sent while the service is down, the tip waits without UUID and "Ponovo" sends it.
            new RentaroKasa().fiskalizirajRacun(o.dodajRacun(6));
            o.zaustaviStub();
            // Preparing the tip still works with the service stopped; only the send fails.
            int druga = servis.pripremiBaksuZaFiskalizaciju(6, new BigDecimal("2"), NacinPlacanjaType.G);
            assertThrows(Exception.class, () -> servis.fiskalizirajBaksu(druga, false));
            // A null UUID marks the tip as not yet delivered, which is what NaknadnaBaksa.main
            // picks up once pokreniStub has run again.
            assertNull(o.stupac(druga, "UUID"));
            o.pokreniStub();
            NaknadnaBaksa.main(new String[0]);
            // The whole dialog log is the failure message, so a mismatch shows what was reported.
            assertTrue(o.dijalozi.get(o.dijalozi.size() - 1).contains("Uspjesno fiskalizirano: 1"), o.dijalozi.toString());
            assertNotNull(o.stupac(druga, "UUID"));
        }
    }
}
