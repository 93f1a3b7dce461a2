/*
 * With one receipt saved but not fiscalized, presses the exit button and then the BAKSA button.
 * Each press must produce a message naming that receipt and, with the answer set to NO_OPTION,
 * must open no window. The register has to stay showing, and neither an Izbornik nor a BaksaForma
 * window may be showing afterwards.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import alvitia.JKasa;
import hr.rentaro.BaksaForma;
import login.Izbornik;
import obroto.Dijalozi;

class NefiskaliziraniDokumentiUpozorenjeTest {

    /**
     * True when any showing window is an instance of the given class; hidden or disposed windows
     * of that class do not count.
     */
    private static boolean otvoren(Class<?> vrsta) {
        return Arrays.stream(Window.getWindows()).anyMatch(w -> vrsta.isInstance(w) && w.isShowing());
    }

    @Test
    void unfiscalizedReceiptIsReportedBeforeLeavingTheRegisterAndBeforeTheTipForm() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.odgovarajNaDijaloge();

        Kasa[] kasa = {BlagajnaOkolina.kasa("1001")};
        SwingUtilities.invokeAndWait(() -> {
            // Saved, but not fiscalized (no certificate in this root).
            Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getRacun()));
        });
        BlagajnaOkolina.PORUKE.clear();
        // NO_OPTION is the answer to each warning, so both actions are expected to stop at it.
        BlagajnaOkolina.ODGOVOR = JOptionPane.NO_OPTION;
        SwingUtilities.invokeAndWait(() -> {
            Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getIzlaz()));
            Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), "BAKSA"));
        });

        assertTrue(kasa[0].isShowing());
        assertTrue(!otvoren(Izbornik.class) && !otvoren(BaksaForma.class));
        // Exactly two messages are expected, one per button, each giving the unfiscalized receipt
        // count as 1.
        assertTrue(BlagajnaOkolina.PORUKE.size() == 2 && BlagajnaOkolina.PORUKE.stream()
                .allMatch(p -> p.contains("nisu fiskalizirani") && p.contains("Nefiskalizirani racuni: 1")),
                BlagajnaOkolina.PORUKE.toString());
    }
}
