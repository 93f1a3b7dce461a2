/*
 * Runs the year change on a real SQLite file. It seeds the 2024 database with two stock items,
 * three stock card rows for one of them and a receipt, then calls
 * NovaGodinaSqliteServis.otvoriNovuGodinu. It then opens both yearly files directly to check the
 * new working year, the carried stock, one opening card row per item, an empty receipts table and
 * an unchanged 2024 card history.
 */
package postavke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import draraDor.BazaDrajverSeting;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;
import elroRia.KreatorSqliteBaze;

class NovaGodinaSqliteServisTest {

    /**
     * Opens firm<year>.db in the business-unit folder straight through JDBC rather than through
     * the program's connection factory, so either year can be read on its own.
     */
    private static Connection baza(String godina) throws Exception {
        return DriverManager.getConnection("jdbc:sqlite:" + new File(PutanjeDirektorija.getPoslovnaJedinica(), "firm" + godina + ".db"));
    }

    @Test
    void newYearCarriesTheStockCardBalanceOverAndClearsReceipts() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        BazaDrajverSeting.setBazaDriveri(3);
        RadnaGodinaPostavke.spremiIRazvjezi("2024");
        KreatorSqliteBaze.kreirajAkoNePostoji("2024");
        try (Connection con = baza("2024"); Statement st = con.createStatement()) {
            st.executeUpdate("INSERT INTO SkladisteMP1 (ABCSifra, Artikl, Cijena, Stanje, Normativ) VALUES ('A1', 'Kava', 2.5, 99, 0)");
            st.executeUpdate("INSERT INTO SkladisteMP1 (ABCSifra, Artikl, Cijena, Stanje, Normativ) VALUES ('A2', 'Caj', 1, 4, 0)");
            // A1's cards give 10 in, 3 out, and a 5 marked Storno. The expected 7 = 10 − 3 shows
            // the storno row is left out, and the stored Stanje of 99 is not carried.
            st.executeUpdate("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz, Izlaz, Storno) VALUES ('A1', 10, 0, 0)");
            st.executeUpdate("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz, Izlaz, Storno) VALUES ('A1', 0, 3, 0)");
            st.executeUpdate("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz, Izlaz, Storno) VALUES ('A1', 5, 0, 1)");
            st.executeUpdate("INSERT INTO RacuniBL11 (BrojRacuna, Iznos) VALUES (1, 10)");
        }

        NovaGodinaSqliteServis.otvoriNovuGodinu("2024", "2025");

        assertEquals("2025", Vrijeme.getRadnaGodina());
        try (Connection con = baza("2025"); Statement st = con.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT ABCSifra, Stanje FROM SkladisteMP1 ORDER BY ABCSifra")) {
                assertTrue(rs.next());
                assertEquals(7.0, rs.getDouble("Stanje"), 1e-9);
                assertTrue(rs.next());
                assertEquals(4.0, rs.getDouble("Stanje"), 1e-9);
            }
            try (ResultSet rs = st.executeQuery("SELECT SUM(Ulaz - Izlaz), COUNT(*) FROM SklKarticeMP1 WHERE ABCSifra = 'A1'")) {
                rs.next();
                // All of A1's card history collapses into a single row whose net is 7.
                assertEquals(7.0, rs.getDouble(1), 1e-9);
                assertEquals(1, rs.getInt(2));
            }
            // A2 has no cards, keeps its 4, and still gets a carry-over card naming the old year.
            try (ResultSet rs = st.executeQuery("SELECT Opis FROM SklKarticeMP1 WHERE ABCSifra = 'A2'")) {
                assertTrue(rs.next());
                assertEquals("DONOS IZ GODINE 2024", rs.getString(1));
            }
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM RacuniBL11")) {
                // Passes when the count is zero or when no row comes back.
                assertFalse(rs.next() && rs.getInt(1) > 0);
            }
        }
        try (Connection con = baza("2024"); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SklKarticeMP1")) {
            rs.next();
            assertEquals(3, rs.getInt(1));
        }
    }
}
