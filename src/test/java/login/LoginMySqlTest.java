/*
 * Logs in against a MySQL or MariaDB server on localhost, and is skipped when no root connection
 * with an empty password can be opened. It drops and recreates a database named firm followed by
 * Vrijeme.getRadnaGodina(), holding one admin user, and selects driver 2 in the firm setting. It
 * then checks the built URL, the operator id after login, the next free user id, a soft delete
 * from the users list and that the deleted user can no longer log in.
 */
package login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;
import korisnici.DodavanjeKorisnik;
import korisnici.KorisniciPregled;
import postavke.Operater;

/** Needs a local MariaDB/MySQL on port 3306 whose root has an empty password (see README). */
class LoginMySqlTest {

    @Test
    void loginAgainstTheLocalMySqlServer() throws Exception {
        Connection server;
        try {
            // Any failure to connect, a missing driver included, leaves server null, so the
            // assumption below skips the test instead of failing it.
            server = DriverManager.getConnection("jdbc:mysql://localhost/", "root", "");
        } catch (Exception e) {
            server = null;
        }
        assumeTrue(server != null, "nema lokalnog MySQL/MariaDB servera");
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        String baza = "firm" + Vrijeme.getRadnaGodina();
        try (Statement st = server.createStatement()) {
            // Dropping first lets the test run again on the same server; the name must match the
            // database the login URL points to, as checked below.
            st.execute("DROP DATABASE IF EXISTS " + baza);
            st.execute("CREATE DATABASE " + baza);
            st.execute("CREATE TABLE " + baza + ".Korisnici (ID INTEGER, AliasName VARCHAR(15), Sifra VARCHAR(8), "
                    + "Ime VARCHAR(30), Prezime VARCHAR(30), OIB VARCHAR(11), Ovlast INTEGER, Obrisano TINYINT(1))");
            // The user row holds the plain password 1234 in Sifra, the same pair the login below
            // uses.
            st.execute("INSERT INTO " + baza + ".Korisnici (ID, AliasName, Sifra, Ime, Ovlast, Obrisano) VALUES (1, 'admin', '1234', 'Ana', 999, 0)");
        } finally {
            // Closed in finally, so the root connection is released even when a setup statement
            // fails.
            server.close();
        }
        LoginTest.firmaXml("2");

        Login[] login = new Login[1];
        SwingUtilities.invokeAndWait(() -> login[0] = new Login());
        // Constructing Login picks up the setting written by firmaXml("2"), which gives driver
        // setting 2 and a URL to this database with parameters after ?.
        assertEquals(2, BazaDrajverSeting.getBazaDriveri());
        assertTrue(Bazedrajveri.getDB_URL().startsWith("jdbc:mysql://localhost/" + baza + "?"), Bazedrajveri.getDB_URL());

        SwingUtilities.invokeAndWait(() -> login[0].ProvjeriLogin("admin", "1234"));
        assertEquals(1, Operater.getOperaterID());
        // With only ID 1 present, the next free ID is 2.
        assertEquals(2, new DodavanjeKorisnik().getNoviId());

        // soft delete from the users list: MariaDB refuses the text 'true' in the TINYINT column
        KorisniciPregled[] pregled = new KorisniciPregled[1];
        SwingUtilities.invokeAndWait(() -> pregled[0] = new KorisniciPregled());
        JTable tablica = (JTable) polje(pregled[0], "table");
        JButton obrisi = (JButton) polje(pregled[0], "btnBrisanje");
        SwingUtilities.invokeAndWait(() -> tablica.setRowSelectionInterval(0, 0));
        // invokeLater lets the test thread take the confirmation message while the click is still
        // waiting on it.
        SwingUtilities.invokeLater(obrisi::doClick);
        assertEquals("Korisnik je Obrisan", LoginTest.zatvoriPoruku());
        try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/" + baza, "root", "");
             ResultSet rs = con.createStatement().executeQuery("SELECT Obrisano FROM Korisnici WHERE ID = 1")) {
            assertTrue(rs.next());
            // The flag reads back as 1 through a separate connection.
            assertEquals(1, rs.getInt(1));
        }
        // Logging in again with the same pair is refused and leaves the operator id at 0.
        SwingUtilities.invokeLater(() -> login[0].ProvjeriLogin("admin", "1234"));
        assertEquals("Pogresan korisnik ili lozinka.", LoginTest.zatvoriPoruku());
        assertEquals(0, Operater.getOperaterID());
    }

    /**
     * Reads a field declared on the object's own class; an inherited field is not found and throws
     * NoSuchFieldException.
     */
    private static Object polje(Object o, String ime) throws Exception {
        Field f = o.getClass().getDeclaredField(ime);
        f.setAccessible(true);
        return f.get(o);
    }
}
