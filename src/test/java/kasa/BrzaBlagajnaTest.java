package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import postavke.BlagajnaPostavke;
import obroto.Dijalozi;
import teya.TeyaAktivnaNaplataZastita;
import teya.TeyaZaTest;

class BrzaBlagajnaTest {

    @Test
    void cashThenCardReceiptFromTheQuickButtonsEachGetTheirOwnNumber() throws Exception {
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1002", "Sok", "3.00", 1, "0", 1);
        BlagajnaOkolina.artikl("SkladisteMP1", "1003", "Sendvic", "5.00", 2, "0", 2);
        BlagajnaOkolina.odgovarajNaDijaloge();
        // Both payment buttons shown (setting of PODACI O BLAGAJNI).
        BlagajnaPostavke.setNacinPlacanjaBrzaBlagajna("");

        BrzaBlagajna[] b = new BrzaBlagajna[1];
        SwingUtilities.invokeAndWait(() -> {
            b[0] = new BrzaBlagajna();
            b[0].setVisible(true);
        });
        JPanel gumbi = BlagajnaOkolina.polje(b[0], "panelGumbi");
        JTextField broj = BlagajnaOkolina.polje(b[0], "txtBrojRacuna");
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) gumbi.getComponent(0)).doClick();
            ((AbstractButton) gumbi.getComponent(1)).doClick();
            ((AbstractButton) gumbi.getComponent(1)).doClick();
            Dijalozi.gumb(b[0].getContentPane(), "GOTOVINSKI RAČUN").doClick();
        });
        // The POS print fails here (no printer), yet the next receipt already has a new number.
        assertEquals("2", broj.getText());

        SwingUtilities.invokeAndWait(() -> {
            // The items of receipt 1 were cleared although its print failed: receipt 2 is Sendvic alone.
            b[0].NadjenaSifra("1003");
            Dijalozi.gumb(b[0].getContentPane(), "KARTIČNI RAČUN").doClick();
        });

        assertEquals(List.of("1|8|G|8|0", "2|5|K|0|5"), BlagajnaOkolina.redovi(
                "SELECT BrojRacuna, Iznos, NacinPlacanja, Cek, Kartica FROM RacuniBL11 ORDER BY BrojRacuna"));

        // Card charged through the terminal, then the receipt cannot be saved: the charge stays marked,
        // so the next press asks before charging again.
        TeyaZaTest.pripremi();
        BlagajnaOkolina.sql("ALTER TABLE RacuniBL11 RENAME TO RacuniStari");
        SwingUtilities.invokeAndWait(() -> {
            b[0].NadjenaSifra("1003");
            Dijalozi.gumb(b[0].getContentPane(), "KARTIČNI RAČUN").doClick();
        });
        assertEquals("3", TeyaAktivnaNaplataZastita.ucitaj().getBrojRacuna());
    }
}
