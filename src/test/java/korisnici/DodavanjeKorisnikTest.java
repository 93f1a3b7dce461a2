package korisnici;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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

    private static JButton gumb(Container c, String tekst) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && tekst.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
        }
        throw new AssertionError(tekst);
    }

    private static void upisi(DodavanjeKorisnik f, String polje, String vrijednost) throws Exception {
        Field fl = DodavanjeKorisnik.class.getDeclaredField(polje);
        fl.setAccessible(true);
        ((JTextField) fl.get(f)).setText(vrijednost);
    }

    private static int brojKorisnika() throws Exception {
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM Korisnici")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void mainMakesTheFirstAdministratorAndABadOibIsRefused() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        LoginTest.firmaXml("3");

        DodavanjeKorisnik.main(new String[0]);
        DodavanjeKorisnik[] forma = new DodavanjeKorisnik[1];
        SwingUtilities.invokeAndWait(() -> {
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
        upisi(f, "txtOIb", "12345678901");
        JButton spremi = gumb(f.getContentPane(), "SPREMI");

        SwingUtilities.invokeLater(spremi::doClick);
        assertEquals("Korisnik nije spremljen:\n\nOib je neispravan", LoginTest.zatvoriPoruku());
        assertEquals(0, brojKorisnika());

        String oib = null;
        for (int d = 0; d <= 9 && oib == null; d++) {
            oib = DodavanjeKorisnik.validirajOIB("1234567890" + d) ? "1234567890" + d : null;
        }
        upisi(f, "txtOIb", oib);
        SwingUtilities.invokeLater(spremi::doClick);
        assertEquals("Korisnik je spremljen.", LoginTest.zatvoriPoruku());

        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT ID, SifraHash, OIB FROM Korisnici WHERE AliasName = 'admin'")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("ID"));
            assertTrue(LozinkaSigurnost.provjeri("tajna", rs.getString("SifraHash")));
            assertEquals(oib, rs.getString("OIB"));
        }
        assertTrue(f.postojiIme("admin"));
    }
}
