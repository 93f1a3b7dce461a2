/*
 * Checks how a new receipt number is derived and that customer fields set on SpremiRacun are
 * written with the receipt. It also checks the number parsing, rounding, formatting and date
 * helpers of BlagajnaFunkcije.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class NoviBrojRacunaTest {

    @Test
    void numberIsOneOnAnEmptyTableAndTheHighestPlusOneAfterwards() throws Exception {
        BlagajnaOkolina.pripremi();
        assertEquals("1", new NoviBrojRacuna().NoviRacun());

        // The rows go in out of order (41, then 9), so the next number must come from the highest:
        // 41 + 1 = 42, not the last row or the row count.
        BlagajnaOkolina.sql("INSERT INTO RacuniBL11 (BrojRacuna, UID, Iznos) VALUES (41, 41, 1), (9, 9, 1)");

        assertEquals("42", new NoviBrojRacuna().NoviRacun());

        // Customer data as typed is saved on the receipt.
        SpremiRacun.setImeKupca("Ivo Ivić");
        SpremiRacun.setNaziv("Caffe D'Oro");
        SpremiRacun.setAdresa("Ilica 1, Zagreb");
        SpremiRacun.setOIB_kupca("12345678903");
        new SpremiRacun().IzracunajRacun("7", "2026-12-17", "10:00:00");
        assertEquals(List.of("Ivo Ivić|Caffe D'Oro|Ilica 1, Zagreb|12345678903"),
                BlagajnaOkolina.redovi("SELECT ImeKupca, Naziv, Adresa, OIB_kupca FROM RacuniBL11 WHERE BrojRacuna = 7"));
    }

    @Test
    void typedNumbersAndStoredTimesAreReadForTheReceipt() {
        assertEquals("1.5", BlagajnaFunkcije.UkloniZarez("1,5"));
        assertEquals("", BlagajnaFunkcije.UkloniZarez(""));
        // A comma becomes a point, an empty string comes back unchanged, and text that is not a
        // number throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> BlagajnaFunkcije.UkloniZarez("x"));
        // Expects 2.345 to become exactly 2.35 with delta 0, so the rounding must go up at the
        // half.
        assertEquals(2.35, BlagajnaFunkcije.ZaokruziBigDouble(2.345), 0);
        assertEquals("1234.57", BlagajnaFunkcije.porezniFormat("#.##").format(1234.567));
        // Stored date-time strings are cut to the parts that get printed: day.month.year for the
        // date, and only the time of day for the hour, whatever date part comes before it.
        assertEquals("17.12.2026", BlagajnaFunkcije.FormatirajDatumZARacun("2026-12-17 00:00:00"));
        assertEquals("14:05:09", BlagajnaFunkcije.FormatirajSatZaStampu("1899-12-30 14:05:09"));
    }
}
