/*
 * Walks the numbered buttons of TeyaSetupForma in order against the bridge: SDK setup, saving a
 * terminal, an SDK test, two refunds and logout. Each step relies on the state left by the one
 * before it, so the order cannot change. The test starts from switched-off settings with no store
 * or terminal, so the setup step has to fill them in. Results are read from the form's
 * odgovorArea, from settings reloaded off disk, and from the TeyaTransakcije rows.
 */
package teya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import postavke.BlagajnaPostavke;

class TeyaSetupFormaTest {

    @Test
    void setupLinkTestRefundAndLogoutEachReachTheTerminal() throws Exception {
        TeyaZaTest.pripremi();
        // Cleared and saved so that only the setup step can bring back the store and terminal
        // values checked below.
        TeyaPostavke.setUkljuceno("0");
        TeyaPostavke.setMerchantStoreId("");
        TeyaPostavke.setTerminalId("");
        TeyaXmlPostavke.spremi();
        // Every pane this test raises is answered with OK.
        TeyaZaTest.odgovaraj(pane -> JOptionPane.OK_OPTION);

        TeyaSetupForma[] f = new TeyaSetupForma[1];
        SwingUtilities.invokeAndWait(() -> {
            f[0] = new TeyaSetupForma(null);
            f[0].setVisible(true);
        });
        TeyaSetupForma forma = f[0];
        JTextArea odgovor = (JTextArea) TeyaZaTest.polje(forma, "odgovorArea");

        TeyaZaTest.klikni(forma.getContentPane(), "1. SDK setup");
        TeyaZaTest.cekajPoruku("SDK setup je zavrsen.");
        // Reloads from disk, so the checks cover what setup saved, not just memory.
        TeyaXmlPostavke.ucitajIliKreiraj();
        assertEquals("S-1", TeyaPostavke.getMerchantStoreId());
        assertEquals("T-1001", TeyaPostavke.getTerminalId());
        assertEquals("SN-1001", TeyaPostavke.getTerminalSerijskiBroj());
        assertTrue(TeyaPostavke.jeSpremnoZaAutomatskuNaplatu());

        // The terminal id is typed on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) TeyaZaTest.polje(forma, "terminalIdField")).setText("T-1002");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        TeyaZaTest.klikni(forma.getContentPane(), "2. Spremi terminal");
        TeyaXmlPostavke.ucitajIliKreiraj();
        assertEquals("Stand-in terminal 2", TeyaPostavke.getTerminalNaziv());

        TeyaZaTest.klikni(forma.getContentPane(), "3. Test SDK");
        assertTrue(odgovor.getText().contains("Store: Stand-in store | ID=S-1"), odgovor.getText());
        assertTrue(odgovor.getText().contains("Terminal: Stand-in terminal 2 | ID=T-1002"), odgovor.getText());

        BlagajnaPostavke.setNaciniPlacanja("K");
        // Approved payment 201 of 7.00 gives the refund button a payment to refund.
        assertTrue(TeyaAutorizacijaPlacanja.autoriziraj(null, "201", new BigDecimal("7.00")));
        TeyaZaTest.klikni(forma.getContentPane(), "4. Refund");
        assertTrue(odgovor.getText().startsWith("Refund status: USPJESNO"), odgovor.getText());
        List<Map<String, String>> redovi = TeyaZaTest.transakcije();
        // The newest row is the refund; the one before it is the payment, and both must carry the
        // same gateway id.
        Map<String, String> povrat = redovi.get(redovi.size() - 1);
        assertEquals("REFUND_USPJESNO", povrat.get("Status"));
        assertEquals("R", povrat.get("VrstaPlacanja"));
        assertEquals(redovi.get(redovi.size() - 2).get("GatewayPaymentId"), povrat.get("GatewayPaymentId"));

        // A second refund of the whole amount is refused by the terminal and shown as such.
        TeyaZaTest.klikni(forma.getContentPane(), "4. Refund");
        // The whole 7.00 was refunded already, so refunding it again must be refused.
        assertTrue(odgovor.getText().startsWith("Refund status: IZNOS_PREVELIK"), odgovor.getText());

        TeyaZaTest.klikni(forma.getContentPane(), "Logout");
        TeyaZaTest.cekajPoruku("Logout iz Teye je zavrsen.");
        assertEquals("", TeyaPostavke.getTerminalId());
        assertFalse(TeyaPostavke.jeUkljuceno());
        // After logout the bridge's saved state may no longer hold a storeId.
        String stanje = Files.readString(new File(PutanjeDirektorija.getEpos1(), "teya/teya-bridge-stub.properties").toPath());
        assertFalse(stanje.contains("storeId"), stanje);
        // The form is disposed on the event thread.
        SwingUtilities.invokeAndWait(forma::dispose);
    }
}
