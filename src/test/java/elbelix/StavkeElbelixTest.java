/*
 * Runs the price-change flow on SQLite. An article is inserted, and a NovaNivelacija header is
 * filled in and its STAVKE ELBELIX button clicked. An article is then added to the StavkeElbelix
 * window that opens, with the input prompts answered in advance. The test then reads the result
 * back three ways: through ElbelixRepository, through a direct query on NivStavkeMP1 and
 * NivelacijeMP1, and by reopening StavkeElbelix for number 1. All Swing work goes through the
 * Dijalozi helpers naEdt, upisi, gumb and pozovi.
 */
package elbelix;

import static obroto.Dijalozi.gumb;
import static obroto.Dijalozi.naEdt;
import static obroto.Dijalozi.polje;
import static obroto.Dijalozi.pozovi;
import static obroto.Dijalozi.upisi;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import login.InicijalizacijaDirektorija;
import obroto.Dijalozi;
import postavke.RadnaGodinaPostavke;

class StavkeElbelixTest {

    @Test
    void zaglavljeIzNoveNivelacijeIStavkeSeSpremajuIPonovnoUcitavaju() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        // Driver 3 with the working-year settings and directories makes the SQLite database that
        // KonekcijaFactory opens.
        BazaDrajverSeting.setBazaDriveri(3);
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
            // Article '5' costs 8 without VAT and 10 with it, under PDVIndex 1.
            st.executeUpdate("INSERT INTO SkladisteMP1 (ABCSifra, Artikl, JedMj, Cijena, CijenaPDV, PDVIndex) VALUES ('5', 'KAVA', 'kom', 8, 10, 1)");
        }

        NovaNivelacija nova = naEdt(NovaNivelacija::new);
        upisi(nova, "textField_2", "AKCIJA");
        upisi(nova, "textField", "03.02.2026");
        // The click must run on the event thread; null fills naEdt's return value.
        naEdt(() -> {
            gumb(nova.getContentPane(), "STAVKE ELBELIX >>").doClick();
            return null;
        });
        StavkeElbelix stavke = null;
        // The window opened by the click is found among all frames; if there were several, the
        // last one would win.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof StavkeElbelix) {
                stavke = (StavkeElbelix) f;
            }
        }
        // A blank number takes the next free one.
        assertEquals("Stavke elbelix broj 1", stavke.getTitle());

        // The article picker hands on code, name, unit and old price; the new price and quantity are asked.
        Dijalozi.odgovaraj("12,50", "4");
        pozovi(stavke, "dodajArtikl", "5", "KAVA", "kom", new BigDecimal("10"));

        ElbelixRepository repo = new ElbelixRepository();
        ElbelixRepository.NivelacijaPregled n = repo.ucitajElbelix().get(0);
        assertEquals(1, n.broj);
        assertEquals(400, n.recordId);
        assertEquals("ZAPISNIK O SNJIŽENJU CIJENA", n.opis);
        // compareTo is used instead of equals, so a stored scale such as 10.0000 still matches 10.
        assertEquals(0, new BigDecimal("10").compareTo(n.iznos));
        assertEquals("2026-02-03", n.datum.toString().substring(0, 10));
        // After one saved document the next free number is 2.
        assertEquals(2, repo.noviBroj());
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT StaraCijena, NovaCijena, Razlika, PDV, Napomena FROM NivStavkeMP1, NivelacijeMP1")) {
            rs.next();
            assertEquals(0, new BigDecimal("8").compareTo(rs.getBigDecimal(1)));
            assertEquals(0, new BigDecimal("10").compareTo(rs.getBigDecimal(2)));
            assertEquals(0, new BigDecimal("8").compareTo(rs.getBigDecimal(3)));
            assertEquals(0, new BigDecimal("2").compareTo(rs.getBigDecimal(4)));
            assertEquals("AKCIJA", rs.getString(5));
        }

        // Reopening with number "1" must load the saved item from the database into the table
        // model.
        StavkeElbelix ponovo = naEdt(() -> new StavkeElbelix("1", "", "", 1, ""));
        DefaultTableModel model = (DefaultTableModel) polje(ponovo, "model");
        assertEquals(1, model.getRowCount());
        assertEquals("KAVA", model.getValueAt(0, 2));
        assertEquals("10", model.getValueAt(0, 6));
    }
}
