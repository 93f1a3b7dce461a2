/*
 * Checks that fiscalising one receipt from the turnover list gets it a JIR and writes the outgoing
 * request with the late-delivery flag. The fiscal environment is closed by try-with-resources. Its
 * stub is started only after the sale is saved, so the JIR must come from pressing the button.
 */
package soldavio;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import hr.rentaro.FiskalOkolina;
import postavke.PostavkeRadnika;

class FiskalizirajJedanRacunTest {

    /** A receipt left without a JIR, sent from the turnover list, goes as a late delivery. */
    @Test
    void fiskalizirajJedanSendsTheReceiptWithNakDost() throws Exception {
        try (FiskalOkolina o = new FiskalOkolina()) {
            ProdajaZaTest.prijavi(1, 999, "Ana", "Admin");
            PostavkeRadnika.setOIBDjelatnika(FiskalOkolina.OIB);
            ProdajaZaTest.prodaj(1, new Date(), "G", ProdajaZaTest.stavka("100", "Kava", "1", "2.00", "1", "1"));
            o.pokreniStub();

            // Both dates are today's midnight, so the list holds only receipt 1, which row 0
            // selects.
            SoldavioTabela tabela = new SoldavioTabela(ProdajaZaTest.dan(0), ProdajaZaTest.dan(0));
            JTable table = (JTable) ProdajaZaTest.polje(tabela, "table");
            SwingUtilities.invokeAndWait(() -> {
                table.setRowSelectionInterval(0, 0);
                // The button is found by its text among the direct children of the content pane
                // and clicked on the event thread.
                for (Component k : tabela.getContentPane().getComponents()) {
                    if (k instanceof JButton && "FISKALIZIRAJ JEDAN RAČUN".equals(((JButton) k).getText())) {
                        ((JButton) k).doClick();
                    }
                }
            });

            // If the JIR is missing, the dialogs the environment recorded become the failure
            // message.
            assertNotNull(o.stupac(1, "JIR"), o.dijalozi.toString());
            File out = new File(PutanjeDirektorija.getPoslovnaJedinica(),
                    Calendar.getInstance().get(Calendar.YEAR) + "/outbox/1_PJ1-1_OUT.xml");
            assertTrue(Files.readString(out.toPath()).contains("<NakDost>true</NakDost>"));
            tabela.dispose();
        }
    }
}
