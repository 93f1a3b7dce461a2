/*
 * Checks what starting with driver 3 leaves on disk. The test expects the file firm<year>.db in
 * the business-unit folder, the tables and columns the program reads, and INTEGER keys that SQLite
 * fills by itself. The stock-card table SklKarticeMP1 gets two rows, one of which is deleted by
 * its INC. The private CREATE text for Stolovi in PopisTabliSqllite is run in an in-memory
 * database. Making a 2030 database must then leave the working year's single remaining stock-card
 * row alone.
 */
package elroRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import TorleVel.PopisTabliSqllite;
import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.Vrijeme;
import login.InicijalizacijaDirektorija;
import postavke.PostavkeTabli;
import postavke.RadnaGodinaPostavke;

class KreatorSqliteBazeTest {

    /**
     * Reads column names from JDBC metadata for an exact table name; names are compared
     * case-sensitively.
     */
    private static Set<String> stupci(Connection con, String tablica) throws Exception {
        Set<String> s = new HashSet<>();
        try (ResultSet rs = con.getMetaData().getColumns(null, null, tablica, null)) {
            while (rs.next()) {
                s.add(rs.getString("COLUMN_NAME"));
            }
        }
        return s;
    }

    @Test
    void startMakesTheWorkingYearDatabaseWithTheTablesTheProgramReads() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        BazaDrajverSeting.setBazaDriveri(3);
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();

        // The name is "firm" followed by the working year from Vrijeme, in the business-unit
        // folder.
        File baza = new File(draraDor.PutanjeDirektorija.getPoslovnaJedinica(), "firm" + Vrijeme.getRadnaGodina() + ".db");
        assertTrue(baza.isFile(), baza.toString());

        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
            Set<String> tablice = new HashSet<>();
            try (ResultSet rs = con.getMetaData().getTables(null, null, "%", null)) {
                while (rs.next()) {
                    tablice.add(rs.getString("TABLE_NAME"));
                }
            }
            // The warehouse table's name comes from PostavkeTabli and is not written out here.
            for (String t : new String[] { PostavkeTabli.NazivSkladista(), "GrupeZaTouch", "KalkulacijeVP1",
                    "RNalozi1", "RNaloziStavke1", "Korisnici", "RacuniBL11", "RacStavkeBL11" }) {
                assertTrue(tablice.contains(t), t);
            }
            assertTrue(stupci(con, "SkladisteMP1").containsAll(Set.of("GrupeZaTouch", "PutanjaSlike", "Opis",
                    "sifra_kpd", "naziv_kpd", "Povratna")));
            assertTrue(stupci(con, "RacuniBL11").containsAll(Set.of("VezniRacBaksa", "Adresa_kupca", "Mjesto_kupca",
                    "Kupac", "Placanje")));
            assertTrue(stupci(con, "RacStavkeBL11").contains("PpIndex"));
            assertTrue(stupci(con, "GrupeZaTouch").containsAll(Set.of("Grupa", "Naziv", "PutanjaSlike")));

            // INC is filled by SQLite, so a stock-card row can be found and deleted by it.
            st.executeUpdate("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz) VALUES ('1', 5)");
            st.executeUpdate("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz) VALUES ('1', 7)");
            // In a fresh table, two inserts give INC values 1 and 2, so the maximum is 2.
            try (ResultSet rs = st.executeQuery("SELECT MAX(INC) FROM SklKarticeMP1")) {
                rs.next();
                assertEquals(2, rs.getInt(1));
            }
            // Exactly one row is deleted, which leaves one for the check after the 2030 database
            // is made.
            assertEquals(1, st.executeUpdate("DELETE FROM SklKarticeMP1 WHERE INC = 2"));
        }
        // The same for the tables that PopisTabliSqllite describes, such as Stolovi.ID.
        Field stolovi = PopisTabliSqllite.class.getDeclaredField("Stolovi");
        // The field is private and static, so get(null) reads it after setAccessible; its value is
        // the CREATE statement.
        stolovi.setAccessible(true);
        try (Connection con = DriverManager.getConnection("jdbc:sqlite::memory:"); Statement st = con.createStatement()) {
            st.executeUpdate((String) stolovi.get(null));
            st.executeUpdate("INSERT INTO Stolovi (Broj, Naziv) VALUES (4, 'Terasa')");
            try (ResultSet rs = st.executeQuery("SELECT ID FROM Stolovi")) {
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        }

        // Making another year's database leaves the working year's tables alone.
        KreatorSqliteBaze.kreirajAkoNePostoji("2030");
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SklKarticeMP1")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }
}
