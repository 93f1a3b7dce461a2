/*
 * Runs a full sale on the register window: it scans three articles, discounts one, saves the
 * receipt and checks the header, the items, the stock card rows, the saved text file and the next
 * receipt number. Two more sales follow, one after a receipt number has been taken outside the
 * window and one in direct print mode. All window work runs on the event thread through
 * invokeAndWait, and the assertions read the results back from the tables afterwards.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import alvitia.JKasa;
import alvitia.JezikPrintPos;
import draraDor.PutanjeDirektorija;
import obroto.Dijalozi;
import pos_print.PostavkeIspis;

class KasaTest {

    @Test
    void saleOfThreeArticlesWithDiscountIsSavedAndTheNumberAdvances() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1002", "Sok", "3.00", 1, "0.10", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1003", "Sendvic", "5.00", 2, "0", 2);
        BlagajnaOkolina.odgovarajNaDijaloge();

        Kasa[] kasa = {BlagajnaOkolina.kasa()};
        // prije[0] holds the receipt number before the sale and prije[1] the total shown after the
        // last scan; both are filled on the event thread and read after invokeAndWait returns.
        String[] prije = new String[2];
        JTextField sifra = kasa[0].txtSifra;
        JTextField iznos = BlagajnaOkolina.polje(kasa[0], "txtIznos");
        JTextField broj = BlagajnaOkolina.polje(kasa[0], "txtBrojRacuna");
        SwingUtilities.invokeAndWait(() -> {
            prije[0] = broj.getText();
            // Scanning 1001 twice gives one row of quantity 2, as the saved items below show
            // (1001|2|4).
            kasa[0].NadjenaSifra("1001");
            kasa[0].NadjenaSifra("1001");
            kasa[0].NadjenaSifra("1003");
            kasa[0].NadjenaSifra("1002");
            // Insert gives the last row 10 % discount; scanning it again keeps the discount.
            sifra.dispatchEvent(new KeyEvent(sifra, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));
            kasa[0].NadjenaSifra("1002");
            prije[1] = iznos.getText();
        });
        assertEquals("1", prije[0]);
        // Sok carries 0.10 packaging a piece, charged with the items.
        assertEquals(4 + 5 + 5.4 + 0.2, Double.parseDouble(prije[1]), 0.001);

        SwingUtilities.invokeAndWait(() -> Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getRacun())));

        // The header amount and the sum of item amount plus packaging must both be 14.6, so
        // packaging counts in the header total but sits in its own item column.
        assertEquals(14.6, BlagajnaOkolina.broj("SELECT Iznos FROM RacuniBL11 WHERE BrojRacuna = 1"), 0.001);
        assertEquals(14.6, BlagajnaOkolina.broj("SELECT SUM(Iznos + Ambalaza) FROM RacStavkeBL11 WHERE BrojRacuna = 1"), 0.001);
        assertEquals(List.of("1001|2|4", "1002|2|5.4", "1003|1|5"),
                BlagajnaOkolina.redovi("SELECT ABCSifra, Kol, Iznos FROM RacStavkeBL11 ORDER BY ABCSifra"));
        // One stock card row per article, each with the quantity sold as its output.
        assertEquals(List.of("1001|2", "1002|2", "1003|1"),
                BlagajnaOkolina.redovi("SELECT ABCSifra, Izlaz FROM SklKarticeMP1 ORDER BY ABCSifra"));
        // The number field moves from 1 to 2 after saving.
        assertEquals("2", broj.getText());
        assertTrue(new File(PutanjeDirektorija.getRacunFolderPos() + "1.txt").isFile());
        // No POS printer here, so the print fails; the saved rows must still be cleared.
        assertEquals(0, Kasa.tableRacun.getRowCount());

        // A tip saved meanwhile (BAKSA, its form still open) took number 2; the next sale takes 3.
        BlagajnaOkolina.sql("INSERT INTO RacuniBL11 (BrojRacuna, UID) VALUES (2, 2)");
        SwingUtilities.invokeAndWait(() -> {
            kasa[0].NadjenaSifra("1001");
            Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getRacun()));
        });
        // Because row 2 already exists, the next sale is saved under 3, not under the 2 the field
        // still shows, so the number is taken from the table at save time.
        assertEquals(2, BlagajnaOkolina.broj("SELECT Iznos FROM RacuniBL11 WHERE BrojRacuna = 3"), 0.001);

        // Direkni print: the text goes to the port; the CUPS POS printer (none here) is not looked up.
        BlagajnaOkolina.PORUKE.clear();
        PostavkeIspis.setModPrintanja(JezikPrintPos.getDirektniPrint());
        // The finally block restores printer-choice mode, so direct print does not outlast this
        // sale even if the sale throws.
        try {
            SwingUtilities.invokeAndWait(() -> {
                kasa[0].NadjenaSifra("1001");
                Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), JKasa.getRacun()));
            });
        } finally {
            PostavkeIspis.setModPrintanja(JezikPrintPos.getIzaborPrinter());
        }
        assertEquals(2, BlagajnaOkolina.broj("SELECT Iznos FROM RacuniBL11 WHERE BrojRacuna = 4"), 0.001);
        // Direct print must raise no message containing "ispis nije uspio"; the whole message list
        // is given as the failure text.
        assertTrue(BlagajnaOkolina.PORUKE.stream().noneMatch(p -> p.contains("ispis nije uspio")),
                BlagajnaOkolina.PORUKE.toString());
    }
}
