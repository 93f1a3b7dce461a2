/*
 * Checks the receipt review window: filling it for one receipt, reprinting that receipt, and
 * cancelling it with a storno that keeps the original card payment. The test saves a card sale,
 * reads the window's table and fields, presses its buttons, and then checks the storno rows in the
 * database. Dialogs opened along the way are answered Yes by the helper started at the beginning.
 * Their texts collect in PORUKE and are used in failure messages.
 */
package soldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import kasa.VrstaKartice;
import postavke.BlagajnaPostavke;

class PregledRacunaTest {

    @Test
    void receiptIsShownReprintedAndCancelledWithItsOwnPaymentMethod() throws Exception {
        ProdajaZaTest.pripremiBazu();
        ProdajaZaTest.zatvarajDijaloge();
        // Card type 3 is set before the sale because the storno is expected to carry it into
        // SifraKartice.
        new VrstaKartice().setVrstaKartice("3");
        ProdajaZaTest.prodaj(1, new Date(), "K",
                ProdajaZaTest.stavka("100", "Kava", "2", "2.00", "1", "1"),
                ProdajaZaTest.stavka("101", "Sok", "1", "3.00", "2", "1"));
        // The register's current payment method is cash again after the card sale.
        assertEquals("G", BlagajnaPostavke.getNaciniPlacanja());

        PregledRacuna pregled = new PregledRacuna();
        // Loads receipt 1, whose total of 7 is 2 × 2.00 + 3.00.
        pregled.PopuniTabluStavke(1);
        JTable table = (JTable) PregledPoGrupamaTest.nadji(pregled.getContentPane(), JTable.class);
        assertEquals(2, table.getRowCount());
        assertEquals("Kava", table.getValueAt(0, 1));
        assertEquals("2", table.getValueAt(0, 3));
        assertEquals("1", ((JTextField) ProdajaZaTest.polje(pregled, "txtBrojRacuna")).getText());
        assertEquals(0, new BigDecimal("7").compareTo(
                new BigDecimal(((JTextField) ProdajaZaTest.polje(pregled, "txtIznos")).getText())));

        // The print is wrapped so a missing POS printer does not fail the test. Its text is read
        // from 1.txt, named after the receipt number.
        String ispis = ProdajaZaTest.ispisiNaPos(() -> {
            gumb(pregled.getContentPane(), "ISPIŠI RAČUN").doClick();
            return null;
        }, PutanjeDirektorija.getRacunFolderPos() + "1.txt");
        assertTrue(ispis.contains("Kava"), "reprint: " + ispis);

        // The storno takes the next number, 2, and negates every amount and quantity of receipt 1,
        // including the card amount.
        gumb(pregled.getContentPane(), "STORNIRAJ RAČUN").doClick();

        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT * FROM RacuniBL11 WHERE BrojRacuna = 2");
            assertTrue(rs.next(), "storno receipt saved " + ProdajaZaTest.PORUKE);
            assertEquals(1, rs.getInt("Storno"));
            assertEquals("K", rs.getString("NacinPlacanja"));
            assertEquals(3, rs.getInt("SifraKartice"));
            assertEquals(0, new BigDecimal("-7").compareTo(rs.getBigDecimal("Iznos")));
            assertEquals(0, new BigDecimal("-7").compareTo(rs.getBigDecimal("Kartica")));
            assertEquals("STORNO RACUNA BROJ: 1", rs.getString("Napomena"));
            rs = st.executeQuery("SELECT Artikl, Kol, Iznos FROM RacStavkeBL11 WHERE BrojRacuna = 2 ORDER BY RedBr");
            assertTrue(rs.next());
            assertEquals("Kava", rs.getString("Artikl"));
            assertEquals(0, new BigDecimal("-2").compareTo(rs.getBigDecimal("Kol")));
            assertEquals(0, new BigDecimal("-4").compareTo(rs.getBigDecimal("Iznos")));
            assertTrue(rs.next());
            assertEquals(0, new BigDecimal("-1").compareTo(rs.getBigDecimal("Kol")));
            // The stock list's sum (rows with Storno 0) is back where it was before the sale.
            rs = st.executeQuery("SELECT SUM(Ulaz - Izlaz) FROM SklKarticeMP1 WHERE ABCSifra = '100' AND (Storno = 0 OR Storno IS NULL)");
            assertTrue(rs.next());
            assertEquals(0, rs.getBigDecimal(1).signum());
        }
        // After the storno, as after the sale, the register's payment method is back at cash.
        assertEquals("G", BlagajnaPostavke.getNaciniPlacanja());
        pregled.dispose();
    }

    /**
     * Looks only at the direct children of c and fails the test if no button has exactly this
     * text.
     */
    private static JButton gumb(Container c, String tekst) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && tekst.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
        }
        throw new AssertionError("no button " + tekst);
    }
}
