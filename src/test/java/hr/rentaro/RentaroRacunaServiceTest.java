/*
 * Covers two failure paths of receipt fiscalization. With the service stopped, receipt 1 keeps a
 * null JIR but already holds a 32-hex-digit ZKI. After the service starts, Naknadna.main sends it
 * later: the JIR gets set, the ZKI stays the same, and the archived outbox XML carries NakDost
 * true. With the company OIB set to an invalid value, RentaroRacunaService refuses receipt 2. The
 * exception message then includes the error code, its description and the error detail, the JIR
 * stays null, and the response is archived under greske.
 */
package hr.rentaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;
import kasa.RentaroKasa;
import postavke.FirmaPostavke;

class RentaroRacunaServiceTest {

    /**
     * Archive path: business-unit folder, then the current year, then the given folder, then the
     * file name.
     */
    private static File arhiva(String mapa, String datoteka) {
        return new File(PutanjeDirektorija.getPoslovnaJedinica(),
                Calendar.getInstance().get(Calendar.YEAR) + "/" + mapa + "/" + datoteka);
    }

    @Test
    void receiptsLeftWithoutJirAreSentLaterWithNakDostAndRefusalsShowTheirDescription() throws Exception {
        try (FiskalOkolina o = new FiskalOkolina()) {
            // The service is down: the sale stays saved without a JIR and without archived XML.
            o.dodajRacun(1);
            // The send fails because nothing is listening yet.
            assertThrows(Exception.class, () -> new RentaroKasa().fiskalizirajRacun(1));
            assertNull(o.stupac(1, "JIR"));
            // The ZKI is computed here, so it is kept for the printed receipt; the late delivery keeps it.
            String zki = o.stupac(1, "ZKI");
            // Thirty-two lowercase hex characters is the length of an MD5 hex digest, so the ZKI
            // was computed before the send failed.
            assertTrue(zki != null && zki.matches("[0-9a-f]{32}"), zki);

            o.pokreniStub();
            Naknadna.main(new String[0]);
            assertEquals(zki, o.stupac(1, "ZKI"));

            assertTrue(o.dijalozi.get(o.dijalozi.size() - 1).contains("Uspjesno fiskalizirano: 1"), o.dijalozi.toString());
            assertNotNull(o.stupac(1, "JIR"));
            // The archive name follows receipt number, underscore, premises-device, then _OUT.xml;
            // here that gives 1_PJ1-1_OUT.xml.
            String out = Files.readString(arhiva("outbox", "1_PJ1-1_OUT.xml").toPath());
            assertTrue(out.contains("<NakDost>true</NakDost>"), out);

            // A refused request keeps the receipt unfiscalized and shows the code's description.
            FirmaPostavke.setOib("12345678901");
            o.dodajRacun(2);
            RentaroRacunaService service = new RentaroRacunaService(
                    new AccessRacunRepository(PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(o.postavke)),
                    new RacunZahtjevFactory(PodesavanjaFiskalizacijeServis.kreirajSigner(o.postavke)),
                    PodesavanjaFiskalizacijeServis.kreirajSigner(o.postavke));
            IllegalStateException ex = assertThrows(IllegalStateException.class, () -> service.fiskalizirajRacun(2, false));

            assertTrue(ex.getMessage().contains("Sifra greske: s001"), ex.getMessage());
            assertTrue(ex.getMessage().contains("Opis sifre: Poruka nije u skladu s XML shemom"), ex.getMessage());
            assertTrue(ex.getMessage().contains("- 101 - OIB obveznika nije ispravan."), ex.getMessage());
            assertNull(o.stupac(2, "JIR"));
            // The refusal's response is archived under greske, named with the same receipt and
            // premises-device pattern plus _GRESKA_IN.xml.
            assertTrue(arhiva("greske", "2_PJ1-1_GRESKA_IN.xml").isFile());
        }
    }
}
