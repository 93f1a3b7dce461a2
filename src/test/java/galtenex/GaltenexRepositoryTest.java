/*
 * Tests GaltenexRepository on a shared SQLite database. The database is prepared once per class,
 * with article '11' at a warehouse price of 2 (CijenaPDV), an active partner '7' and a deleted
 * partner '8'. novaPrimka makes a receipt header for partner 7. The tests add and change items,
 * post the receipt to the stock cards, cancel it and export it to PDF. stanje and vrijednost read
 * the posted results straight from SklKarticeMP1. Both tests use the same database, so their
 * counts of article '11' rows add up across tests.
 */
package galtenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import login.InicijalizacijaDirektorija;
import postavke.RadnaGodinaPostavke;

public class GaltenexRepositoryTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own repository object over
     * the one shared database.
     */
    private final GaltenexRepository repo = new GaltenexRepository();

    @BeforeAll
    static void baza() throws Exception {
        sqliteBaza();
        izvrsi("INSERT INTO SkladisteMP1 (ABCSifra, Artikl, JedMj, Cijena, CijenaPDV, Grupa, Normativ) VALUES ('11', 'MLIJEKO', 'kom', 1.6, 2, 3, 0)");
        izvrsi("INSERT INTO Drareno (Sifra, ImeFirme, Obrisano) VALUES ('7', 'DOBAVLJAC D.O.O.', 0)");
        izvrsi("INSERT INTO Drareno (Sifra, ImeFirme, Obrisano) VALUES ('8', 'STARI', 1)");
    }

    /** A temporary EPOS root with the working year's SQLite database made by the program. */
    public static void sqliteBaza() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        BazaDrajverSeting.setBazaDriveri(3);
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();
    }

    public static void izvrsi(String sql) throws Exception {
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * Returns the stock of one article as the sum of Ulaz minus the sum of Izlaz, or 0 when there
     * are no rows. stripTrailingZeros with toPlainString turns a value such as 14.0000 into "14".
     * The count in column 1 is not used, and sifra is pasted into the SQL.
     */
    static String stanje(String sifra) throws Exception {
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT COUNT(*), COALESCE(SUM(Ulaz) - SUM(Izlaz), 0) FROM SklKarticeMP1 WHERE ABCSifra = '" + sifra + "'")) {
            rs.next();
            return rs.getBigDecimal(2).stripTrailingZeros().toPlainString();
        }
    }

    /** Value of the stock-card rows of one article. */
    public static String vrijednost(String sifra) throws Exception {
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT SUM(Vrijednost) FROM SklKarticeMP1 WHERE ABCSifra = '" + sifra + "'")) {
            rs.next();
            return rs.getBigDecimal(1).stripTrailingZeros().toPlainString();
        }
    }

    /**
     * The partner code is looked up with surrounding spaces (" 7 ") and still finds partner 7. The
     * header is saved under the next free number, which is returned.
     */
    private int novaPrimka() throws Exception {
        GaltenexRepository.PrimkaZaglavlje z = new GaltenexRepository.PrimkaZaglavlje();
        z.broj = repo.ucitajNoviBrojGaltenex();
        GaltenexRepository.PartnerPodatak p = repo.pronadjiPartneraPoSifri(" 7 ");
        z.sifraDobavljaca = p.sifra;
        z.dobavljac = p.naziv;
        repo.spremiIliAzurirajPrimku(z);
        return z.broj;
    }

    @Test
    void primkaSeKnjiziJedanRedKarticePoStavciIPonistava() throws Exception {
        int broj = novaPrimka();
        // 10 × 1.2 and 5 × 1.2. Item 2 then becomes 4 × 1.5, so the amount is 12 + 6 = 18 and the
        // quantity is 14.
        repo.dodajStavkuGaltenex(broj, "11", "MLIJEKO", "kom", new BigDecimal("10"), new BigDecimal("1.2"));
        repo.dodajStavkuGaltenex(broj, "11", "MLIJEKO", "kom", new BigDecimal("5"), new BigDecimal("1.2"));
        repo.azurirajStavkuGaltenex(broj, 2, new BigDecimal("4"), new BigDecimal("1.5"));
        assertEquals(0, new BigDecimal("18").compareTo(repo.ucitajPrimku(broj).iznos));

        repo.knjiziPrimkuUObroto(broj);
        assertEquals("14", stanje("11"));
        // 14 at the warehouse price 2.00
        assertEquals("28", vrijednost("11"));
        assertTrue(repo.ucitajPrimku(broj).knjizeno);
        // A posted receipt cannot be posted again.
        assertThrows(IllegalStateException.class, () -> repo.knjiziPrimkuUObroto(broj));

        // Cancelling twice is allowed and leaves the stock at 0. A post, cancel and post cycle
        // then ends at 14 again, with no rows left over.
        repo.ponistiKnjizenjeGaltenex(broj);
        repo.ponistiKnjizenjeGaltenex(broj);
        assertEquals("0", stanje("11"));
        repo.knjiziPrimkuUObroto(broj);
        repo.ponistiKnjizenjeGaltenex(broj);
        repo.knjiziPrimkuUObroto(broj);
        assertEquals("14", stanje("11"));

        // The PDF goes to a fresh folder, and page 1 holds the items, the supplier and the totals
        // line.
        File dir = Files.createTempDirectory("pdf").toFile();
        String pdf = new PrimkaPdfExporter().exportirajPrimku(broj, dir.getPath());
        String tekst = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
        assertTrue(tekst.contains("MLIJEKO") && tekst.contains("DOBAVLJAC D.O.O."), tekst);
        // 10 x 1.2 + 4 x 1.5: quantity 14, amount 18, and no sum of unit prices.
        assertTrue(tekst.contains("UKUPNO: 14 18"), tekst);

        // Lorvador posts the same document under its own wording; F12 here takes those rows back too.
        izvrsi("UPDATE SklKarticeMP1 SET Opis = 'Kalkulacija br. " + broj + "' WHERE Opis = 'Primka br." + broj + "'");
        // Cancelling also removes the rows relabelled "Kalkulacija br.", so the stock returns to
        // 0.
        repo.ponistiKnjizenjeGaltenex(broj);
        assertEquals("0", stanje("11"));
    }

    @Test
    void obrisanPartnerSeNeNalaziAObrisanaPrimkaNestajeSaStavkama() throws Exception {
        // Partner 8 has Obrisano = 1 and is not returned.
        assertEquals(null, repo.pronadjiPartneraPoSifri("8"));
        int broj = novaPrimka();
        repo.dodajStavkuGaltenex(broj, "11", "MLIJEKO", "kom", BigDecimal.ONE, BigDecimal.ONE);
        // Deleting the receipt removes its header and its items.
        repo.obrisiPrimku(broj);
        assertEquals(null, repo.ucitajPrimku(broj));
        assertEquals(0, repo.ucitajStavkeGaltenex(broj).size());
    }
}
