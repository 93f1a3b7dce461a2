/*
 * Runs a sale on the touch register. Group buttons fill the article panel, article buttons add
 * rows, and the keypad with the quantity and discount buttons changes the selected row until RAČUN
 * saves the receipt. The test checks the screen total, the saved header and items, the stock rows,
 * the next number and that the screen is emptied after saving; it then checks that confirming a
 * quantity with nothing typed adds one piece. Every click runs on the event thread, and the panels
 * are read from the window's fields.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import obroto.Dijalozi;

class TouchBlagajnaTest {

    /**
     * Clicks the button held in the form's named field, which is fetched through
     * BlagajnaOkolina.polje.
     */
    private static void gumb(Object forma, String polje) throws Exception {
        BlagajnaOkolina.<JButton>polje(forma, polje).doClick();
    }

    @Test
    void saleFromGroupAndArticleButtonsWithQuantityAndDiscount() throws Exception {
        BlagajnaOkolina.pripremi();
        // Two touch groups give the group panel its two buttons, the first 2 in the "2/2" checked
        // below.
        BlagajnaOkolina.sql("INSERT INTO GrupeZaTouch (Grupa, Naziv) VALUES (1, 'Pice'), (2, 'Hrana')");
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1002", "Sok", "3.00", 1, "0", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1003", "Sendvic", "5.00", 2, "0", 2);
        BlagajnaOkolina.odgovarajNaDijaloge();

        touchBlagajna[] t = new touchBlagajna[1];
        String[] ekran = new String[3];
        SwingUtilities.invokeAndWait(() -> {
            t[0] = new touchBlagajna();
            t[0].setVisible(true);
        });
        JPanel grupe = t[0].panelGrupe;
        JPanel artikli = t[0].panelArtikli;
        JTextField iznos = BlagajnaOkolina.polje(t[0], "txtIznos");
        SwingUtilities.invokeAndWait(() -> {
            try {
                ekran[0] = t[0].txtBrojRacuna.getText();
                // ekran[1] records the group button count, then the article count after the first
                // group is opened, giving "2/2".
                ekran[1] = grupe.getComponentCount() + "/";
                ((AbstractButton) grupe.getComponent(0)).doClick();
                ekran[1] += artikli.getComponentCount();
                ((AbstractButton) artikli.getComponent(0)).doClick();
                ((AbstractButton) artikli.getComponent(1)).doClick();
                ((AbstractButton) grupe.getComponent(1)).doClick();
                ((AbstractButton) artikli.getComponent(0)).doClick();
                // Row 3 (Sendvic): quantity 3 from the keypad; row 2 (Sok): 10 % discount.
                touchBlagajna.tableRacun.setRowSelectionInterval(2, 2);
                // The quantity button, a keypad digit and confirm all act on the selected row; row
                // indices start at 0, so 2 is the third row.
                gumb(t[0], "btnKoliina");
                Dijalozi.gumb(t[0].getContentPane(), "3").doClick();
                gumb(t[0], "btnPotvrdi");
                touchBlagajna.tableRacun.setRowSelectionInterval(1, 1);
                // Typing 1 and then 0 gives 10, applied as a percent discount to the selected Sok
                // row.
                gumb(t[0], "btnPopust");
                Dijalozi.gumb(t[0].getContentPane(), "1").doClick();
                Dijalozi.gumb(t[0].getContentPane(), "0").doClick();
                gumb(t[0], "btnPotvrdi");
                // The same article again keeps its discount.
                ((AbstractButton) grupe.getComponent(0)).doClick();
                ((AbstractButton) artikli.getComponent(1)).doClick();
                ekran[2] = iznos.getText();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("1", ekran[0]);
        assertEquals("2/2", ekran[1]);
        // Worked total: Kava 1 × 2.00 = 2, Sok scanned twice 2 × 3.00 less 10 % = 5.4, Sendvic 3 ×
        // 5.00 = 15, giving 22.4.
        assertEquals(2 + 5.4 + 15, Double.parseDouble(ekran[2]), 0.001);

        // A tip saved meanwhile (BAKSA, its form still open) took number 1 shown on screen.
        BlagajnaOkolina.sql("INSERT INTO RacuniBL11 (BrojRacuna, UID) VALUES (1, 1)");
        // Because row 1 already exists, the receipt is saved under 2 even though the screen showed
        // 1, and the screen then shows 3.
        SwingUtilities.invokeAndWait(() -> Dijalozi.gumb(t[0].getContentPane(), "RAČUN").doClick());

        assertEquals(List.of("22.4"), BlagajnaOkolina.redovi("SELECT Iznos FROM RacuniBL11 WHERE BrojRacuna = 2"));
        assertEquals(List.of("1001|1|2", "1002|2|5.4", "1003|3|15"),
                BlagajnaOkolina.redovi("SELECT ABCSifra, Kol, Iznos FROM RacStavkeBL11 ORDER BY ABCSifra"));
        // Three stock rows, one per article.
        assertEquals(List.of("3"), BlagajnaOkolina.redovi("SELECT COUNT(*) FROM SklKarticeMP1"));
        assertEquals("3", t[0].txtBrojRacuna.getText());
        // No POS printer here, so the print fails; the saved rows and their total must still go.
        assertEquals(0, touchBlagajna.tableRacun.getRowCount());
        assertEquals("", iznos.getText());

        // Quantity confirmed with nothing typed adds one piece to the selected row.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((AbstractButton) grupe.getComponent(0)).doClick();
                ((AbstractButton) artikli.getComponent(0)).doClick();
                // The new sale's only row, a single Kava, is selected; confirming the quantity
                // with an empty keypad raises it from 1 to 2, saved as 2 × 2.00 = 4 on receipt 3.
                touchBlagajna.tableRacun.setRowSelectionInterval(0, 0);
                gumb(t[0], "btnKoliina");
                gumb(t[0], "btnPotvrdi");
                Dijalozi.gumb(t[0].getContentPane(), "RAČUN").doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(List.of("1001|2|4"),
                BlagajnaOkolina.redovi("SELECT ABCSifra, Kol, Iznos FROM RacStavkeBL11 WHERE BrojRacuna = 3"));
    }
}
