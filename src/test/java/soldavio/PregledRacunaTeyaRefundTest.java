/*
 * Checks the TEYA REFUND button of the receipt review. A card receipt authorised through the Teya
 * stub is refunded at the terminal, and the storno the window then offers is saved. The stub
 * answers every prompt with Yes, so the storno question is accepted. The test waits for the status
 * messages, checks the logged transactions, and reads the storno receipt from the database.
 */
package soldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.KonekcijaFactory;
import kasa.VrstaKartice;
import postavke.BlagajnaPostavke;
import teya.TeyaAutorizacijaPlacanja;
import teya.TeyaZaTest;

class PregledRacunaTeyaRefundTest {

    @Test
    void teyaRefundOfACardReceiptRefundsAtTheTerminalAndOffersTheStorno() throws Exception {
        ProdajaZaTest.pripremiBazu();
        TeyaZaTest.pripremi();
        TeyaZaTest.odgovaraj(pane -> JOptionPane.YES_OPTION);

        // The sale as the register makes it: card authorisation first, then the receipt.
        BlagajnaPostavke.setNaciniPlacanja("K");
        // Card type 2 is set before the authorisation and the sale, and the storno is expected to
        // keep it.
        new VrstaKartice().setVrstaKartice("2");
        // The authorised 7.00 equals the receipt total of 2 × 2.00 + 3.00, which is the amount the
        // refund reports.
        assertTrue(TeyaAutorizacijaPlacanja.autoriziraj(null, "1", new BigDecimal("7.00")));
        ProdajaZaTest.prodaj(1, new Date(), "K",
                ProdajaZaTest.stavka("100", "Kava", "2", "2.00", "1", "1"),
                ProdajaZaTest.stavka("101", "Sok", "1", "3.00", "2", "1"));

        PregledRacuna[] p = new PregledRacuna[1];
        // The window is built, filled with receipt 1 and shown on the event thread before its
        // button is clicked.
        SwingUtilities.invokeAndWait(() -> {
            p[0] = new PregledRacuna();
            p[0].PopuniTabluStavke(1);
            p[0].setVisible(true);
        });
        TeyaZaTest.klikni(p[0].getContentPane(), "TEYA REFUND");

        assertTrue(TeyaZaTest.cekajPoruku("Refund status: USPJESNO").contains("Iznos: 7.00 EUR"));
        TeyaZaTest.cekajPoruku("Refund je odobren. Želiš li odmah izdati storno računa?");
        List<Map<String, String>> redovi = TeyaZaTest.transakcije();
        // The refund is the last transaction logged, and it must refer to the same gateway payment
        // as the first row, the authorisation.
        Map<String, String> povrat = redovi.get(redovi.size() - 1);
        assertEquals("REFUND_USPJESNO", povrat.get("Status"));
        assertEquals(redovi.get(0).get("GatewayPaymentId"), povrat.get("GatewayPaymentId"));
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT * FROM RacuniBL11 WHERE BrojRacuna = 2");
            assertTrue(rs.next(), "refund storno receipt saved");
            assertEquals(1, rs.getInt("Storno"));
            assertEquals("K", rs.getString("NacinPlacanja"));
            assertEquals("2", rs.getString("SifraKartice"));
            assertEquals(0, new BigDecimal("-7").compareTo(rs.getBigDecimal("Iznos")));
        }
        // No POS printer here: only the print failed, and the message says so.
        assertTrue(TeyaZaTest.cekajPoruku("ali ispis nije uspio")
                .startsWith("Refund je proveden i refund storno račun je spremljen"));
        SwingUtilities.invokeAndWait(p[0]::dispose);
    }
}
