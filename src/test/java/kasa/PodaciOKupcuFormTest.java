/*
 * Opens the customer data form from the register with F1, fills it and checks three things: the
 * OIB field refuses input beyond eleven digits, saving the form leaves the register's item table
 * as it was, and the next saved receipt carries the customer's name, address and OIB. The form is
 * found by scanning showing windows inside the same event-thread task as the key event, so F1 has
 * to open the form before that task ends.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import alvitia.JKasa;
import obroto.Dijalozi;

class PodaciOKupcuFormTest {

    @Test
    void customerDataEnteredBeforeTheSaleIsOnThatReceipt() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.odgovarajNaDijaloge();

        Kasa[] kasa = {BlagajnaOkolina.kasa("1001")};
        // Single-element arrays carry the table and the form out of the event-thread lambda.
        JTable[] tablica = new JTable[1];
        PodaciOKupcuForm[] forma = new PodaciOKupcuForm[1];
        SwingUtilities.invokeAndWait(() -> {
            tablica[0] = Kasa.tableRacun;
            JTextField sifra = kasa[0].txtSifra;
            sifra.dispatchEvent(new KeyEvent(sifra, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
            // If several PodaciOKupcuForm windows are showing, the last one in the window list is
            // kept.
            for (Window w : Window.getWindows()) {
                if (w instanceof PodaciOKupcuForm && w.isShowing()) {
                    forma[0] = (PodaciOKupcuForm) w;
                }
            }
        });
        JTextField oib = BlagajnaOkolina.polje(forma[0], "txtOib");
        String[] odbijeno = new String[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) BlagajnaOkolina.polje(forma[0], "txtNazivKupca")).setText("Kupac d.o.o.");
                ((JTextField) BlagajnaOkolina.polje(forma[0], "txtAderesa")).setText("Ilica 1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // A twelve-digit text set in one go is rejected as a whole, which leaves the field
            // empty.
            oib.setText("123456789012");
            odbijeno[0] = oib.getText();
            // A valid eleven-digit value is set, then one more digit is typed at the caret; the
            // extra digit is dropped and the eleven digits stay.
            oib.setText("12345678903");
            oib.replaceSelection("4");
            odbijeno[1] = oib.getText();
        });
        assertEquals("", odbijeno[0]);
        assertEquals("12345678903", odbijeno[1]);

        SwingUtilities.invokeAndWait(() -> {
            try {
                Dijalozi.klik(BlagajnaOkolina.<JButton>polje(forma[0], "btnSpremi"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Saving the customer leaves the open register's items in place.
        assertSame(tablica[0], Kasa.tableRacun);
        // One row is still in the table, matching the single Kava in the saved amount below.
        assertEquals(1, Kasa.tableRacun.getRowCount());

        SwingUtilities.invokeAndWait(() -> Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getRacun())));

        // Expected row: name, address and OIB as entered, and amount 2 for the single Kava at
        // 2.00.
        assertEquals(List.of("Kupac d.o.o.|Ilica 1|12345678903|2"),
                BlagajnaOkolina.redovi("SELECT Naziv, Adresa, OIB_kupca, Iznos FROM RacuniBL11 WHERE BrojRacuna = 1"));
    }
}
