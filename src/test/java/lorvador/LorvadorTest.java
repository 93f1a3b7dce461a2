/*
 * Takes one purchase calculation through its whole life on SQLite. It creates a header and one
 * item, checks the item's margin and the document value, posts it to the stock cards, undoes and
 * reposts it, exports a PDF, and reads the list window's table. It then undoes a posting whose
 * descriptions were rewritten, and finally starts Lorvador.main to check that it loads the firm
 * settings. stanje sums the card movements of one article code and is the measure after each
 * posting step. The database choice, working year and directories are set up in that order before
 * the repository is created.
 */
package lorvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import galtenex.GaltenexRepositoryTest;
import login.InicijalizacijaDirektorija;
import postavke.FirmaPostavke;
import postavke.RadnaGodinaPostavke;

class LorvadorTest {

    static String stanje(String sifra) throws Exception {
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT COALESCE(SUM(Ulaz) - SUM(Izlaz), 0) FROM SklKarticeMP1 WHERE ABCSifra = '" + sifra + "'")) {
            rs.next();
            // stripTrailingZeros and toPlainString give "10" or "0" instead of a scaled form such
            // as "10.00".
            return rs.getBigDecimal(1).stripTrailingZeros().toPlainString();
        }
    }

    @Test
    void kalkulacijaSMarzomIPdvomSeKnjiziIspisujeIPrikazujeUPopisu() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        // Driver 3 is set directly here, with no firm settings XML.
        BazaDrajverSeting.setBazaDriveri(3);
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();
        LorvadorRepository repo = new LorvadorRepository();

        LorvadorRepository.PrimkaZaglavlje z = new LorvadorRepository.PrimkaZaglavlje();
        // The new document number is kept in the header and used for every later call.
        z.broj = repo.ucitajNoviBrojGaltenex();
        z.sifraDobavljaca = "7";
        z.dobavljac = "DOBAVLJAC";
        repo.spremiIliAzurirajPrimku(z);
        // 10 x 12.50 less 10 % rebate plus 0.30 dependent cost = 11.55 cost; sold at 25.00 with 25 % VAT.
        repo.dodajStavkuGaltenex(z.broj, new LorvadorRepository.StavkaGaltenex(0, "22", "SOK", "kom",
                new BigDecimal("10"), new BigDecimal("12.50"), new BigDecimal("25"), BigDecimal.ZERO,
                new BigDecimal("10"), new BigDecimal("0.30"), BigDecimal.ZERO, new BigDecimal("25.00"),
                BigDecimal.ZERO, 1, BigDecimal.ZERO));
        LorvadorRepository.StavkaGaltenex s = repo.ucitajStavkeGaltenex(z.broj).get(0);
        // 25.00 gross at 25 % VAT is 20.00 net, and 20.00 less the 11.55 cost gives 8.45.
        assertEquals(0, new BigDecimal("8.45").compareTo(s.getMarzaIznosJedinicno()));
        // The document value is the selling total: 10 × 25.00 = 250.
        assertEquals(0, new BigDecimal("250").compareTo(repo.ucitajPrimku(z.broj).iznos));

        // Gives article 22 a row in SkladisteMP1 at the same gross price of 25 before the posting.
        GaltenexRepositoryTest.izvrsi("INSERT INTO SkladisteMP1 (ABCSifra, Artikl, JedMj, CijenaPDV) VALUES ('22', 'SOK', 'kom', 25)");
        repo.knjiziPrimkuUObroto(z.broj);
        // The posting adds 10 pieces in, and the stored value is 250.
        assertEquals("10", stanje("22"));
        assertEquals("250", GaltenexRepositoryTest.vrijednost("22"));
        repo.ponistiKnjizenjeGaltenex(z.broj);
        // A second undo must leave the stock at 0, not at -10.
        repo.ponistiKnjizenjeGaltenex(z.broj);
        assertEquals("0", stanje("22"));
        // Posted again, so the PDF and the list below see a posted document.
        repo.knjiziPrimkuUObroto(z.broj);

        String pdf = new LorvadorPdfExporter().exportirajPrimku(z.broj, Files.createTempDirectory("pdf").toString());
        // Only the text of page 1 is read.
        String tekst = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
        assertTrue(new File(pdf).isFile() && tekst.contains("SOK"), tekst);

        Lorvador[] prozor = new Lorvador[1];
        SwingUtilities.invokeAndWait(() -> prozor[0] = new Lorvador());
        // model is private, so it is read by reflection, and the newest calculation is taken to be
        // the last row.
        Field f = Lorvador.class.getDeclaredField("model");
        f.setAccessible(true);
        DefaultTableModel model = (DefaultTableModel) f.get(prozor[0]);
        int red = model.getRowCount() - 1;
        // Invoice 112.50 (firm outside the VAT system); the calculation's value is the selling total.
        assertEquals("112.5", model.getValueAt(red, 4));
        assertEquals("250", model.getValueAt(red, 5));
        // DA comes from the reposting above.
        assertEquals("DA", model.getValueAt(red, model.findColumn("Knjiženo")));
        SwingUtilities.invokeAndWait(prozor[0]::dispose);

        // GALTENEX posts the same document under its own wording; undoing it here takes those rows back too.
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
            // Gives the card rows the other wording for the same number; the undo below must still
            // find and remove them.
            st.executeUpdate("UPDATE SklKarticeMP1 SET Opis = 'Primka br." + z.broj + "' WHERE Opis = 'Kalkulacija br. " + z.broj + "'");
        }
        repo.ponistiKnjizenjeGaltenex(z.broj);
        assertEquals("0", stanje("22"));

        // Started from its own main, it loads the firm settings first, as GlavnaBeltarex does.
        Properties p = new Properties();
        p.setProperty("Oib", "12345678903");
        try (FileOutputStream out = new FileOutputStream(new File(PutanjeDirektorija.getXmlPutanja(), "firma_postavke.xml"))) {
            p.storeToXML(out, null);
        }
        Lorvador.main(new String[0]);
        // An empty invokeAndWait returns only after the events that main queued before it have run
        // on the event thread.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("12345678903", FirmaPostavke.getOib());
    }
}
