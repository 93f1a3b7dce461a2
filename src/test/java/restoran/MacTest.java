/*
 * Drives the touch-screen order window through its own buttons and reads the resulting basket from
 * its Swing panels. All work on components runs inside invokeAndWait on the event thread. Results
 * are copied out through one-element arrays because the lambdas cannot assign local variables.
 */
package restoran;

import static obroto.Dijalozi.gumb;
import static obroto.Dijalozi.klik;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import kasa.BlagajnaOkolina;

class MacTest {

    /** The basket line of the review, as "quantity/amount". */
    private static String red(JPanel kosarica, int i) {
        // Each basket row holds, at index 1, a container whose labels 1 and 3 carry the quantity
        // and the amount. The comma is replaced so the result does not depend on the locale.
        Container kontrola = (Container) ((Container) kosarica.getComponent(i)).getComponent(1);
        return ((JLabel) kontrola.getComponent(1)).getText() + "/"
                + ((JLabel) kontrola.getComponent(3)).getText().replace(',', '.');
    }

    @Test
    void basketAndOrderReviewAreBuiltFromTheTouchGroupsAndTheirArticles() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.sql("INSERT INTO GrupeZaTouch (Grupa, Naziv) VALUES (1, 'Pice'), (2, 'Hrana')");
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1002", "Sok", "3.00", 1, "0", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1003", "Sendvic", "5.50", 2, "0", 2);

        Mac[] m = new Mac[1];
        SwingUtilities.invokeAndWait(() -> {
            m[0] = new Mac();
            m[0].setVisible(true);
        });
        // Panels and fields are fetched by field name once the window has been built and shown.
        JPanel grupe = BlagajnaOkolina.polje(m[0], "panelGrupe");
        JPanel artikli = BlagajnaOkolina.polje(m[0], "panelArtikliGrid");
        JPanel kosarica = BlagajnaOkolina.polje(m[0], "panelKosarica");
        JTextField ukupno = BlagajnaOkolina.polje(m[0], "txtUkupnoNaplata");
        String[] r = new String[4];
        SwingUtilities.invokeAndWait(() -> {
            // Group 1 is shown at start with two articles. Kava is tapped twice, then the second
            // group button shows its single article, Sendvic, which is tapped once.
            r[0] = artikli.getComponentCount() + "";
            klik(artikli.getComponent(0));
            klik(artikli.getComponent(0));
            klik(grupe.getComponent(1));
            r[0] += "/" + artikli.getComponentCount();
            klik(artikli.getComponent(0));
            gumb(m[0].getContentPane(), "NAPLATA").doClick();
            // "+" on the Sendvic line of the review.
            gumb((Container) kosarica.getComponent(1), "+").doClick();
            // Kava is 2 × 2.00. After "+", Sendvic is 2 × 5.50 = 11.00, and the total 15.00 is the
            // sum of the two lines.
            r[1] = red(kosarica, 0);
            r[2] = red(kosarica, 1);
            r[3] = ukupno.getText().replace(',', '.');
        });
        assertEquals("2/1", r[0]);
        assertEquals("2/4.00 EUR", r[1]);
        assertEquals("2/11.00 EUR", r[2]);
        assertEquals("15.00 EUR", r[3]);
    }
}
