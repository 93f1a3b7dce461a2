/*
 * Pays for one sale by card, chosen through F2, the payment kind window and the card brand window.
 * It then checks the saved header's payment fields and that the register's payment setting reads G
 * afterwards.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import alvitia.JKasa;
import postavke.BlagajnaPostavke;
import obroto.Dijalozi;

class VrstePlacanjaTest {

    /**
     * Returns the first showing window of the class as a JFrame; orElseThrow fails the test when
     * none is showing, and a window that is not a JFrame fails the cast.
     */
    private static JFrame prozor(Class<?> vrsta) {
        return (JFrame) Arrays.stream(Window.getWindows()).filter(w -> vrsta.isInstance(w) && w.isShowing())
                .findFirst().orElseThrow();
    }

    @Test
    void cardPaymentChosenWithItsBrandIsSavedOnTheReceipt() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.odgovarajNaDijaloge();

        Kasa[] kasa = {BlagajnaOkolina.kasa("1001")};
        SwingUtilities.invokeAndWait(() -> {
            JTextField sifra = kasa[0].txtSifra;
            sifra.dispatchEvent(new KeyEvent(sifra, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
            Dijalozi.gumb(prozor(VrstePlacanja.class).getContentPane(), "KARTICA").doClick();
            // The brand button's text is matched including its leading space.
            Dijalozi.gumb(prozor(kartice.class).getContentPane(), " VISA").doClick();
            Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getRacun()));
        });

        // Expected: method K, card code 3 for VISA, Cek 0 and Kartica 2, the same as the 2.00
        // sale.
        assertEquals(List.of("K|3|0|2"), BlagajnaOkolina.redovi(
                "SELECT NacinPlacanja, SifraKartice, Cek, Kartica FROM RacuniBL11 WHERE BrojRacuna = 1"));
        // After saving, the payment setting reads G, not the card kind chosen for this sale.
        assertEquals("G", BlagajnaPostavke.getNaciniPlacanja());
    }
}
