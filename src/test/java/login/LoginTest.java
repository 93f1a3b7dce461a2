/*
 * Runs the login window end to end against a new SQLite database in a temporary home directory. It
 * writes the firm settings XML, builds Login on the event thread, inserts three users whose
 * passwords are stored in different ways, and checks which attempts set the operator and which
 * bring up the refusal message. zatvoriPoruku polls the open windows from the test thread, so a
 * login started with invokeLater can show its modal message without blocking the test. After the
 * admin login it takes the showing Izbornik and checks that PREGLED PROMETA hides one menu and
 * that ESC on its date form shows one again.
 */
package login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import alvitia.JGlavniIzbornik;
import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import obroto.Dijalozi;
import postavke.Operater;
import soldavio.SoldavioDatum;

public class LoginTest {

    /** Waits for the modal message of the program, returns its text and closes it. */
    public static String zatvoriPoruku() throws Exception {
        // Polls up to 200 times with a 50 ms pause, so for roughly ten seconds, then gives up and
        // returns null, which makes the caller's assertEquals fail.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Takes the first component of the showing JDialog to be a JOptionPane, as it
                    // is for the program's message boxes.
                    JOptionPane op = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    String poruka = String.valueOf(op.getMessage());
                    // The dialog is disposed on the event thread, and invokeAndWait waits for
                    // that, so the modal call in the login started with invokeLater returns before
                    // the test goes on.
                    SwingUtilities.invokeAndWait(w::dispose);
                    return poruka;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** A firma_postavke.xml that picks this kind of database. */
    public static void firmaXml(String bazaDriveri) throws Exception {
        File xml = new File(PutanjeDirektorija.getXmlPutanja(), "firma_postavke.xml");
        // On a new temporary home the directory does not exist yet, and FileOutputStream would
        // throw FileNotFoundException without it.
        xml.getParentFile().mkdirs();
        Properties p = new Properties();
        p.setProperty("BazaDriveri", bazaDriveri);
        try (FileOutputStream out = new FileOutputStream(xml)) {
            // Writes the standard java.util.Properties XML with no comment; only the BazaDriveri
            // key is set.
            p.storeToXML(out, null);
        }
    }

    @Test
    void loginWithHashOrPlainPasswordOpensTheMenuAndAWrongOneIsRefused() throws Exception {
        // Each run gets a new temporary home, so the database and the settings start empty.
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        // A new installation picks SQLite in firma_postavke.xml.
        firmaXml("3");

        // The one-element array lets the lambda that runs on the event thread hand the new window
        // back to the test.
        Login[] login = new Login[1];
        SwingUtilities.invokeAndWait(() -> login[0] = new Login());
        // The constructor has read driver 3 from the XML written above, and the test takes the
        // title ending in " s" as the sign of that choice.
        assertEquals(3, BazaDrajverSeting.getBazaDriveri());
        assertTrue(login[0].getTitle().endsWith(" s"), login[0].getTitle());

        // The users go straight into Korisnici through the connection factory, and Ovlast is fixed
        // at 999 for all three rows.
        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement(
                     "INSERT INTO Korisnici (ID, AliasName, Sifra, SifraHash, Ime, Ovlast) VALUES (?, ?, ?, ?, ?, 999)")) {
            ps.setInt(1, 1); ps.setString(2, "admin"); ps.setString(3, "");
            // admin keeps an empty plain Sifra, and only the salted value from pripremiZaSpremanje
            // is stored.
            ps.setString(4, LozinkaSigurnost.pripremiZaSpremanje("tajna")); ps.setString(5, "Ana");
            ps.executeUpdate();
            // stari has only the plain password "1234" and a null SifraHash.
            ps.setInt(1, 2); ps.setString(2, "stari"); ps.setString(3, "1234"); ps.setString(4, null);
            ps.setString(5, "Ivo");
            ps.executeUpdate();
            // Ime is not set again here, so this row keeps "Ivo", because PreparedStatement
            // parameters stay bound until they are replaced or cleared.
            ps.setInt(1, 3); ps.setString(2, "sha"); ps.setString(3, "");
            ps.setString(4, "sha256:50794a91d858997dd137b114c6f1ab233d0907e1f869e3cc08bf5eebbe78751c");
            ps.executeUpdate();
        }
        // Salted: the same password is stored differently each time; an earlier SHA-256 row still logs in.
        assertNotEquals(LozinkaSigurnost.pripremiZaSpremanje("tajna"), LozinkaSigurnost.pripremiZaSpremanje("tajna"));
        // A successful login shows no modal message, so invokeAndWait can wait for it, and the
        // operator becomes user 3.
        SwingUtilities.invokeAndWait(() -> login[0].ProvjeriLogin("sha", "tajna"));
        assertEquals(3, Operater.getOperaterID());

        // invokeLater is used because the refusal is a modal message that would block
        // invokeAndWait; the operator ID then drops to 0.
        SwingUtilities.invokeLater(() -> login[0].ProvjeriLogin("admin", "kriva"));
        assertEquals("Pogresan korisnik ili lozinka.", zatvoriPoruku());
        assertEquals(0, Operater.getOperaterID());

        SwingUtilities.invokeAndWait(() -> login[0].ProvjeriLogin("stari", "1234"));
        assertEquals(2, Operater.getOperaterID());

        // KORISNICI > OBRIŠI only sets Obrisano: the deleted user is refused
        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement("UPDATE Korisnici SET Obrisano = ? WHERE ID = 2")) {
            // Only the Obrisano flag is set, and the correct password then gets the same message
            // as a wrong one.
            ps.setBoolean(1, true);
            ps.executeUpdate();
        }
        SwingUtilities.invokeLater(() -> login[0].ProvjeriLogin("stari", "1234"));
        assertEquals("Pogresan korisnik ili lozinka.", zatvoriPoruku());
        assertEquals(0, Operater.getOperaterID());

        SwingUtilities.invokeAndWait(() -> login[0].ProvjeriLogin("admin", "tajna"));
        assertEquals(1, Operater.getOperaterID());
        // 999 is the Ovlast value inserted above.
        assertEquals(999, Operater.getOvlast());
        Izbornik izbornik = null;
        // If more than one menu is showing, the loop keeps the last one found.
        for (Window w : Window.getWindows()) {
            if (w instanceof Izbornik && w.isShowing()) {
                izbornik = (Izbornik) w;
            }
        }
        assertNotNull(izbornik);

        // PREGLED PROMETA hides the menu behind its date form; ESC there brings a menu back.
        long izbornika = otvoreniIzbornici();
        Izbornik glavni = izbornik;
        // The button is found by the label JGlavniIzbornik gives it and clicked on the event
        // thread, and exactly one menu must then be hidden.
        SwingUtilities.invokeAndWait(() -> Dijalozi.gumb(glavni.getContentPane(), JGlavniIzbornik.getPregledPrometa()).doClick());
        assertEquals(izbornika - 1, otvoreniIzbornici());
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof SoldavioDatum && w.isShowing()) {
                    JComponent c = (JComponent) ((SoldavioDatum) w).getContentPane();
                    // Runs the action bound to ESCAPE in the content pane's WHEN_IN_FOCUSED_WINDOW
                    // map directly, with a null event, so keyboard focus plays no part.
                    c.getActionMap().get(c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ESCAPE"))).actionPerformed(null);
                }
            }
        });
        assertEquals(izbornika, otvoreniIzbornici());
    }

    /**
     * Counts only the Izbornik windows that are showing.
     */
    private static long otvoreniIzbornici() {
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof Izbornik && w.isShowing()).count();
    }
}
