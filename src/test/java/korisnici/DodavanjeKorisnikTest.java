/*
 * Starts the user form through its main method in a new temporary home directory, fills its
 * private text fields by reflection, and checks that an OIB that fails validation only turns the
 * field pink and shows a message while saving still succeeds. The saved row is then read back: ID
 * 1, a password hash that LozinkaSigurnost accepts for the typed password, and the OIB as typed.
 * Actions that raise a message run through invokeLater, so the test thread is not blocked and can
 * take the message text with LoginTest.zatvoriPoruku.
 */
package korisnici;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import login.LoginTest;
import login.LozinkaSigurnost;

class DodavanjeKorisnikTest {

    /**
     * Searches only the container's direct children, not nested panels, and fails with the wanted
     * text when no button matches.
     */
    private static JButton gumb(Container c, String tekst) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && tekst.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
        }
        throw new AssertionError(tekst);
    }

    /**
     * Reads the private field by reflection, sets its text and returns the field so the caller can
     * keep working on it.
     */
    private static JTextField upisi(DodavanjeKorisnik f, String polje, String vrijednost) throws Exception {
        Field fl = DodavanjeKorisnik.class.getDeclaredField(polje);
        fl.setAccessible(true);
        JTextField tekst = (JTextField) fl.get(f);
        tekst.setText(vrijednost);
        return tekst;
    }

    @Test
    void mainMakesTheFirstAdministratorAndABadOibIsOnlyMarked() throws Exception {
        // A new temporary directory is set as epos.home before firmaXml and main run, so both work
        // under it.
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        LoginTest.firmaXml("3");

        DodavanjeKorisnik.main(new String[0]);
        DodavanjeKorisnik[] forma = new DodavanjeKorisnik[1];
        SwingUtilities.invokeAndWait(() -> {
            // The last DodavanjeKorisnik in the window list is taken, whether it is showing or
            // not.
            for (Window w : Window.getWindows()) {
                if (w instanceof DodavanjeKorisnik) {
                    forma[0] = (DodavanjeKorisnik) w;
                }
            }
        });
        DodavanjeKorisnik f = forma[0];
        upisi(f, "txtKorisnik", "admin");
        upisi(f, "txtPass", "tajna");
        upisi(f, "txtIme", "Ana");
        JTextField oib = upisi(f, "txtOIb", "12345678901");
        // a bad OIB is marked when the field loses focus, and saving goes on
        SwingUtilities.invokeLater(() -> {
            for (FocusListener l : oib.getFocusListeners()) {
                l.focusLost(new FocusEvent(oib, FocusEvent.FOCUS_LOST));
            }
        });
        assertEquals("Oib je neispravan", LoginTest.zatvoriPoruku());
        assertEquals(Color.PINK, oib.getBackground());

        SwingUtilities.invokeLater(gumb(f.getContentPane(), "SPREMI")::doClick);
        assertEquals("Korisnik je spremljen.", LoginTest.zatvoriPoruku());

        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT ID, SifraHash, OIB FROM Korisnici WHERE AliasName = 'admin'")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("ID"));
            assertTrue(LozinkaSigurnost.provjeri("tajna", rs.getString("SifraHash")));
            assertEquals("12345678901", rs.getString("OIB"));
        }
        // postojiIme finds the saved alias afterwards.
        assertTrue(f.postojiIme("admin"));
    }
}
