package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class NoviBrojRacunaTest {

    @Test
    void numberIsOneOnAnEmptyTableAndTheHighestPlusOneAfterwards() throws Exception {
        BlagajnaOkolina.pripremi();
        assertEquals("1", new NoviBrojRacuna().NoviRacun());

        BlagajnaOkolina.sql("INSERT INTO RacuniBL11 (BrojRacuna, UID, Iznos) VALUES (41, 41, 1), (9, 9, 1)");

        assertEquals("42", new NoviBrojRacuna().NoviRacun());
    }

    @Test
    void typedNumbersAndStoredTimesAreReadForTheReceipt() {
        assertEquals("1.5", BlagajnaFunkcije.UkloniZarez("1,5"));
        assertEquals("", BlagajnaFunkcije.UkloniZarez(""));
        assertThrows(NumberFormatException.class, () -> BlagajnaFunkcije.UkloniZarez("x"));
        assertEquals(2.35, BlagajnaFunkcije.ZaokruziBigDouble(2.345), 0);
        assertEquals("1234.57", BlagajnaFunkcije.porezniFormat("#.##").format(1234.567));
        assertEquals("17.12.2026", BlagajnaFunkcije.FormatirajDatumZARacun("2026-12-17 00:00:00"));
        assertEquals("14:05:09", BlagajnaFunkcije.FormatirajSatZaStampu("1899-12-30 14:05:09"));
    }
}
