/*
 * Covers the Access path end to end. It builds an Access 2003 file through UCanAccess at the
 * working-database location and logs in against it. It then checks that a user marked Obrisano is
 * refused and converts the file to SQLite with AccessUSqliteKonverter. Finally it runs the two
 * comparator mains in separate JVMs and reads their printed output. The MDBs are made by
 * napraviMdb with the same schema and one differing Artikl value, so the value comparator finds
 * exactly one difference. A third file with a changed column type drives the schema comparator.
 */
package draraDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import WelmeRa.AccessSchemaComparator;
import WelmeRa.TableComparatorVrijednosti;
import login.Login;
import login.LoginTest;
import login.LozinkaSigurnost;
import postavke.Operater;

class AccessUSqliteKonverterTest {

    /**
     * Writes a V2003 MDB with Korisnici holding one admin (ID 1, Ovlast 999, password hashed by
     * LozinkaSigurnost), an empty OtpremniceVP1 and one OtpStavkeVP1 row. artikl is pasted into
     * the SQL, so it must be a plain literal without quotes.
     */
    private static void napraviMdb(File mdb, String artikl) throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + mdb.getAbsolutePath() + ";newdatabaseversion=V2003", "", "");
             Statement st = con.createStatement()) {
            st.execute("CREATE TABLE Korisnici (ID INTEGER, AliasName VARCHAR(15), Sifra VARCHAR(8), SifraHash VARCHAR(100), "
                    + "Ime VARCHAR(30), Prezime VARCHAR(30), OIB VARCHAR(11), Ovlast INTEGER, Obrisano SMALLINT)");
            st.execute("INSERT INTO Korisnici (ID, AliasName, SifraHash, Ime, Ovlast) VALUES (1, 'admin', '"
                    + LozinkaSigurnost.pripremiZaSpremanje("tajna") + "', 'Ana', 999)");
            st.execute("CREATE TABLE OtpremniceVP1 (Broj INTEGER, Kupac VARCHAR(30), Iznos DECIMAL(19,4))");
            st.execute("CREATE TABLE OtpStavkeVP1 (RedBr INTEGER, Artikl VARCHAR(255))");
            st.execute("INSERT INTO OtpStavkeVP1 (RedBr, Artikl) VALUES (1, '" + artikl + "')");
        }
    }

    /** Runs a main the way a user does, in its own JVM, and returns what it printed. */
    private static String pokreni(Class<?> glavna, String... args) throws Exception {
        // The child uses this JVM's java binary and classpath and merges stderr into stdout. The
        // whole output is read before waitFor, so a full pipe cannot stall the child. The exit
        // code is ignored.
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), glavna.getName()));
        cmd.addAll(java.util.List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String izlaz = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return izlaz;
    }

    @Test
    void accessLoginConverterAndComparators() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        Login[] login = new Login[1];
        SwingUtilities.invokeAndWait(() -> login[0] = new Login());
        // Building Login in a fresh root leaves driver setting 1, and the MDB is then made at the
        // file name Bazedrajveri gives for the working database.
        assertEquals(1, BazaDrajverSeting.getBazaDriveri());
        File mdb = new File(PutanjeDirektorija.getPoslovnaJedinica(), Bazedrajveri.getBazaRadnaAcces());
        napraviMdb(mdb, "Kava");

        SwingUtilities.invokeAndWait(() -> login[0].ProvjeriLogin("admin", "tajna"));
        assertEquals(1, Operater.getOperaterID());
        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement("UPDATE Korisnici SET Obrisano = ? WHERE ID = 1")) {
            ps.setBoolean(1, true);
            ps.executeUpdate();
        }
        // invokeLater, because the refusal shows a message on the event thread. zatvoriPoruku
        // closes that message and returns its text, which would be impossible if this thread
        // waited for the event thread.
        SwingUtilities.invokeLater(() -> login[0].ProvjeriLogin("admin", "tajna"));
        assertEquals("Pogresan korisnik ili lozinka.", LoginTest.zatvoriPoruku());
        assertEquals(0, Operater.getOperaterID());

        File db = new File(mdb.getParentFile(), "kopija.db");
        // The converter takes the source MDB and the target SQLite path as its two arguments.
        AccessUSqliteKonverter.main(new String[] { mdb.getAbsolutePath(), db.getAbsolutePath() });
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT AliasName, Ovlast FROM Korisnici")) {
            assertTrue(rs.next());
            assertEquals("admin", rs.getString(1));
            assertEquals(999, rs.getInt(2));
        }

        File druga = new File(mdb.getParentFile(), "druga.mdb");
        napraviMdb(druga, "Caj");
        String schema = pokreni(AccessSchemaComparator.class, mdb.getAbsolutePath(), druga.getAbsolutePath());
        assertTrue(schema.contains("Schemas match!"), schema);
        String razlike = pokreni(TableComparatorVrijednosti.class, mdb.getAbsolutePath(), druga.getAbsolutePath());
        // Column 2 of OtpStavkeVP1 is Artikl, the only value the two files differ in, so the
        // tables cannot be reported identical.
        assertTrue(razlike.contains("Difference found in column 2: Kava (db1) != Caj (db2)"), razlike);
        assertFalse(razlike.contains("Tables are identical."), razlike);

        // The third file differs from the first in one column type, with Kupac as INTEGER instead
        // of VARCHAR, so the schema comparator must name Kupac and must not report a match.
        File treca = new File(mdb.getParentFile(), "treca.mdb");
        try (Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + treca.getAbsolutePath() + ";newdatabaseversion=V2003", "", "");
             Statement st = con.createStatement()) {
            st.execute("CREATE TABLE OtpremniceVP1 (Broj INTEGER, Kupac INTEGER, Iznos DECIMAL(19,4))");
        }
        String drugaSchema = pokreni(AccessSchemaComparator.class, mdb.getAbsolutePath(), treca.getAbsolutePath());
        assertTrue(drugaSchema.contains("Data type for Kupac differs"), drugaSchema);
        assertFalse(drugaSchema.contains("Schemas match!"), drugaSchema);
    }
}
