/*
 * Drives the stock forms of this package directly. BeforeAll builds the SQLite database through
 * GaltenexRepositoryTest, adds a group, a touch group and three articles, and starts the Dijalozi
 * answering thread so every message box is confirmed. Each test builds a form on the event thread
 * with naEdt, fills its private fields with upisi and odaberi, calls its private save or delete
 * methods through pozovi, and checks the table rows that redovi reads back. All tests share this
 * one database, mostly working on article codes of their own, while the touch group test reads
 * every group in the table.
 */
package obroto;

import static obroto.Dijalozi.gumb;
import static obroto.Dijalozi.naEdt;
import static obroto.Dijalozi.polje;
import static obroto.Dijalozi.pozovi;
import static galtenex.GaltenexRepositoryTest.izvrsi;
import static obroto.Dijalozi.upisi;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import galtenex.GaltenexRepositoryTest;
import galtenex.UnosSKLKartice;
import postavke.FirmaPostavke;

class ObrotoTest {

    @BeforeAll
    static void baza() throws Exception {
        // Every test in the class uses this one database.
        GaltenexRepositoryTest.sqliteBaza();
        izvrsi("INSERT INTO Grupe (Grupa, Naziv) VALUES (4, 'PEKARA')");
        izvrsi("INSERT INTO GrupeZaTouch (Grupa, Naziv) VALUES (7, 'KOLACI')");
        izvrsi("INSERT INTO SkladisteMP1 (ABCSifra, Sifra, Artikl, JedMj, Cijena, CijenaPDV, PDV, Normativ) VALUES ('11', 11, 'MLIJEKO', 'kom', 1.6, 2, 25, 0)");
        izvrsi("INSERT INTO SkladisteMP1 (ABCSifra, Sifra, Artikl, JedMj, Cijena, CijenaPDV, PDV, Normativ) VALUES ('12', 12, 'JOGURT', 'kom', 0.8, 1, 25, 0)");
        izvrsi("INSERT INTO SkladisteMP1 (ABCSifra, Sifra, Artikl, JedMj, Cijena, CijenaPDV, PDV, Normativ) VALUES ('200', 200, 'PUDING', 'kom', 10, 12.5, 25, 1)");
        // With no inputs this only starts the answering thread, which confirms questions such as
        // the delete confirmation in the card test.
        Dijalozi.odgovaraj();
    }

    /**
     * Joins each row's columns with "|"; a SQL NULL appears as "null" because StringBuilder.append
     * writes a null String that way.
     */
    static List<String> redovi(String sql) throws Exception {
        List<String> r = new ArrayList<>();
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                r.add(sb.toString());
            }
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static void odaberi(Object forma, String combo, int index) throws Exception {
        // setSelectedIndex runs on the event thread and fires the combo's listeners as a user's
        // choice would.
        JComboBox<Object> c = (JComboBox<Object>) polje(forma, combo);
        naEdt(() -> {
            c.setSelectedIndex(index);
            return null;
        });
    }

    private static String tekst(Object forma, String ime) throws Exception {
        // Reads the text from the test thread; it is used only after the form's work on the event
        // thread has finished.
        return ((JTextField) polje(forma, ime)).getText();
    }

    @Test
    void artiklSeDodajeIMijenjaSaSvimPoljima() throws Exception {
        // Puts the firm in the VAT system for this test.
        FirmaPostavke.setUSustavuPDV(true);
        // The missing SkladisteMP2 must not keep the form from adding a column SkladisteVP1 lacks.
        izvrsi("ALTER TABLE SkladisteVP1 DROP COLUMN Opis");
        Artikl a = naEdt(Artikl::new);
        // The query succeeds only if building the form added the Opis column back, and the table
        // holds no rows yet.
        assertEquals(List.of(), redovi("SELECT Opis FROM SkladisteVP1"));
        upisi(a, "txtBarCod", "385AB12");
        upisi(a, "txtSifra", "100");
        upisi(a, "txtNaziv", "KOLAC");
        upisi(a, "txtJedinicaMjere", "kom");
        // The decimal comma is expected to be read as 12.5.
        upisi(a, "txtCijena", "12,50");
        upisi(a, "txtKalo", "1");
        upisi(a, "txtPopust", "5");
        upisi(a, "txtPakiranje", "6");
        upisi(a, "txtPorijeklo", "HR");
        upisi(a, "txtBarcode2", "3850001");
        upisi(a, "txtSifraKPD", "10.71");
        upisi(a, "txtNazivKPD", "KRUH");
        upisi(a, "txtPutanjaSlike", "kolac.png");
        upisi(a, "txtOpis", "domaci");
        odaberi(a, "cmbPorez", 1);
        odaberi(a, "cmbGrupaPP", 0);
        odaberi(a, "cmbGrupePrikaz", 0);
        odaberi(a, "cmbVrstaRobe", 1);
        odaberi(a, "cmbPovratna", 1);
        pozovi(a, "spremiArtikl");
        // A bar code with letters is kept as typed.
        assertEquals(List.of("385AB12|KOLAC|12.5|10|1|0|4|4|7|2|1|5|6|HR|3850001.0|10.71|KRUH|kolac.png|domaci"),
                redovi("SELECT Sifra, Artikl, CijenaPDV, Cijena, PDVIndex, Normativ, Grupa, GrupaPP, GrupeZaTouch, StavkaID, Kalo, Popust, Pakiranje, "
                        + "Porijeklo, BarCode2, sifra_kpd, naziv_kpd, PutanjaSlike, Opis FROM SkladisteMP1 WHERE ABCSifra = '100'"));

        // Opening the form by ABCSifra must load back every saved field, including the touch
        // group, whose combo item has a private id of 7.
        Artikl b = naEdt(() -> new Artikl("100"));
        assertEquals("385AB12", tekst(b, "txtBarCod"));
        assertEquals("10.71", tekst(b, "txtSifraKPD"));
        assertEquals("kolac.png", tekst(b, "txtPutanjaSlike"));
        assertEquals("domaci", tekst(b, "txtOpis"));
        assertEquals("7", polje(((JComboBox<?>) polje(b, "cmbGrupePrikaz")).getSelectedItem(), "id").toString());
        assertEquals(1, ((JComboBox<?>) polje(b, "cmbPorez")).getSelectedIndex());
        upisi(b, "txtNaziv", "KOLAC VELIKI");
        upisi(b, "txtCijena", "15");
        pozovi(b, "spremiArtikl");
        // A COUNT of 1 shows that the second save updated the existing row instead of adding one.
        assertEquals(List.of("1|KOLAC VELIKI|15|kolac.png"),
                redovi("SELECT COUNT(*), Artikl, CijenaPDV, PutanjaSlike FROM SkladisteMP1 WHERE Sifra = '385AB12'"));

        // Without CijenaPDV the form shows the gross of the base Cijena, so saving keeps the price.
        izvrsi("INSERT INTO SkladisteMP1 (ABCSifra, Sifra, Artikl, JedMj, Cijena, PDV, PDVIndex, Normativ) VALUES ('300', 300, 'KEKS', 'kom', 10, 25, 1, 0)");
        Artikl c = naEdt(() -> new Artikl("300"));
        pozovi(c, "spremiArtikl");
        // 10 × 1.25 = 12.5 is shown, and saving stores that gross while Cijena stays 10.
        assertEquals(List.of("10|12.5"), redovi("SELECT Cijena, CijenaPDV FROM SkladisteMP1 WHERE ABCSifra = '300'"));
    }

    @Test
    void normativDobivaKomponenteIRedRada00() throws Exception {
        // Article 200 is the seeded PUDING, with a price of 12.5.
        Normativ n = naEdt(() -> new Normativ(null, "200", new BigDecimal("12.5"), null));
        // The cast to Object passes null as a single argument instead of as a null array.
        pozovi(n, "otvoriUnos", (Object) null);
        // The entry window opened by otvoriUnos is looked up among the showing frames.
        UnosNormativa u = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof UnosNormativa && f.isShowing()) {
                u = (UnosNormativa) f;
            }
        }
        upisi(u, "txtSifra", "11");
        upisi(u, "txtKolicina", "2");
        upisi(u, "txtIznos", "4");
        // Component 11 is taken twice for an amount of 4.
        pozovi(u, "spremi");
        // Closed from the title bar, as IZLAZ does.
        naEdt(() -> { n.dispatchEvent(new WindowEvent(n, WindowEvent.WINDOW_CLOSING)); return n; });
        // The labour row takes the gap up to the article's price: 12.50 - 4 = 8.50.
        assertEquals(List.of("00|1|8.5", "11|2|4"),
                redovi("SELECT ABCSifra2, Kolicina, Iznos FROM NormativiMP1 WHERE ABCSifra = '200' ORDER BY ABCSifra2"));
    }

    @Test
    void stanjeJeZbrojNestorniranihRedovaIIspisNaPdfIPos() throws Exception {
        izvrsi("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz, Izlaz, Storno) VALUES ('11', 10, 0, 0)");
        izvrsi("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz, Izlaz, Storno) VALUES ('11', 0, 3, NULL)");
        // Article 11 gets +10 with Storno 0, -3 with Storno NULL and +100 with Storno 1; the
        // expected 7 shows that only Storno 1 is left out.
        izvrsi("INSERT INTO SklKarticeMP1 (ABCSifra, Ulaz, Izlaz, Storno) VALUES ('11', 100, 0, 1)");
        Obroto o = naEdt(Obroto::new);
        pozovi(o, "PopuniTabluBarcod");
        JTable t = (JTable) polje(o, "table");
        String mlijeko = null;
        String puding = null;
        for (int i = 0; i < t.getModel().getRowCount(); i++) {
            if ("11".equals(t.getModel().getValueAt(i, 0))) {
                mlijeko = (String) t.getModel().getValueAt(i, 3);
            }
            if ("200".equals(t.getModel().getValueAt(i, 0))) {
                puding = (String) t.getModel().getValueAt(i, 3);
            }
        }
        assertEquals("7", mlijeko);
        // PUDING is seeded with Normativ 1, and its state column shows "*" instead of a quantity.
        assertEquals("*", puding);
        // After the key 'm', the selected row must be MLIJEKO.
        pozovi(o, "oznaciPrviPoTipkanju", 'm');
        assertEquals("MLIJEKO", t.getValueAt(t.getSelectedRow(), 1));

        Object redovi = pozovi(o, "pripremiRetkeZaIspis");
        BigDecimal ukupno = (BigDecimal) pozovi(o, "izracunajUkupnuVrijednost", redovi);
        @SuppressWarnings("unchecked")
        List<ObrotoPdfExporter.RedakIspisa> lista = (List<ObrotoPdfExporter.RedakIspisa>) redovi;
        String pdf = new ObrotoPdfExporter().exportiraj(lista, Files.createTempDirectory("pdf").toString(), ukupno);
        String tekst = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
        // 14 matches 7 pieces of MLIJEKO at a CijenaPDV of 2.
        assertTrue(tekst.contains("MLIJEKO") && tekst.contains("14"), tekst);

        try {
            // Without a printer the call may throw, but the text file has been written by then.
            new ObrotoPosExporter().ispisiNaPos(lista, ukupno);
        } catch (Exception bezPrintera) {
            // the text file is written before it goes to the printer
        }
        // The first file starting with OBROTO_ in the POS receipt folder is read.
        File[] txt = new File(PutanjeDirektorija.getRacunFolderPos()).listFiles((d, ime) -> ime.startsWith("OBROTO_"));
        String pos = Files.readString(txt[0].toPath(), StandardCharsets.UTF_8);
        assertTrue(pos.contains("MLIJEKO") && pos.contains("UKUPNO VRIJEDNOST SKLADISTA"), pos);
    }

    @Test
    void karticaUnosPromjenaIBrisanjeMijenjajuSamoOdabraniRedIPdfImaNaziv() throws Exception {
        // Article 12 gets +10 and -2, so the state shows 8.00.
        izvrsi("INSERT INTO SklKarticeMP1 (RecordID, ABCSifra, Opis, Ulaz, Izlaz) VALUES (601, '12', 'Primka br.1', 10, 0)");
        izvrsi("INSERT INTO SklKarticeMP1 (RecordID, ABCSifra, Opis, Ulaz, Izlaz) VALUES (0, '12', 'Racun 1', 0, 2)");
        KarticaObroto k = naEdt(KarticaObroto::new);
        naEdt(() -> {
            k.PopuniTabluBarcod("12");
            return null;
        });
        assertEquals("8.00", tekst(k, "txtStanje"));

        naEdt(() -> {
            // UNOS opens an UnosSKLKartice window, which otvorenUnos finds.
            gumb(k.getContentPane(), "UNOS").doClick();
            return null;
        });
        UnosSKLKartice unos = otvorenUnos();
        upisi(unos, "txtOpis", "POCETNO");
        upisi(unos, "txtUlaz", "5");
        odaberi(unos, "cmbObjasnjene", 1);
        pozovi(unos, "spremiZapis");
        // The +5 entry brings the state to 13.00.
        assertEquals("13.00", tekst(k, "txtStanje"));

        JTable t = (JTable) polje(k, "table");
        naEdt(() -> {
            // Row 0 is the Primka row, and only that row may change.
            t.setRowSelectionInterval(0, 0);
            gumb(k.getContentPane(), "PROMJENA").doClick();
            return null;
        });
        UnosSKLKartice promjena = otvorenUnos();
        upisi(promjena, "txtUlaz", "12");
        odaberi(promjena, "cmbObjasnjene", 2);
        pozovi(promjena, "spremiZapis");
        // The chosen explanation sets RecordID: index 1 gave 100 for the new row, and index 2 gave
        // 110 for the edited row.
        assertEquals(List.of("110|Primka br.1|12|0", "0|Racun 1|0|2", "100|POCETNO|5|0"),
                redovi("SELECT RecordID, Opis, Ulaz, Izlaz FROM SklKarticeMP1 WHERE ABCSifra = '12' ORDER BY INC"));

        naEdt(() -> {
            t.setRowSelectionInterval(1, 1);
            // The delete confirmation is answered by the answering thread started in BeforeAll.
            gumb(k.getContentPane(), "BRISANJE").doClick();
            return null;
        });
        assertEquals(List.of("Primka br.1", "POCETNO"), redovi("SELECT Opis FROM SklKarticeMP1 WHERE ABCSifra = '12' ORDER BY INC"));
        // Once Racun 1 (-2) is deleted, 12 + 5 = 17.
        assertEquals("17.00", tekst(k, "txtStanje"));

        @SuppressWarnings("unchecked")
        List<KarticaObrotoPdfExporter.RedakIspisa> lista = (List<KarticaObrotoPdfExporter.RedakIspisa>) pozovi(k, "pripremiRetkeZaIspis");
        String pdf = new KarticaObrotoPdfExporter().exportiraj(lista, Files.createTempDirectory("pdf").toString(),
                "12", (String) polje(k, "aktivniNazivArtikla"));
        String tekst = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1, new SimpleTextExtractionStrategy());
        // The PDF file name carries the article name taken from aktivniNazivArtikla.
        assertTrue(pdf.contains("KarticaSkladista_JOGURT_") && tekst.contains("POCETNO"), pdf + tekst);
    }

    @Test
    void karticaNeSpremaNepostojeciDatumNiNecitljivIznos() throws Exception {
        UnosSKLKartice unos = naEdt(() -> new UnosSKLKartice(null, "13"));
        odaberi(unos, "cmbObjasnjene", 1);
        // 31.02.2024 is not a real date, so this save must store nothing.
        upisi(unos, "txtDatum", "31.02.2024");
        upisi(unos, "txtUlaz", "5");
        pozovi(unos, "spremiZapis");
        upisi(unos, "txtDatum", "01.02.2024");
        // An amount with grouping, such as "1.234,5", must not be saved either.
        upisi(unos, "txtUlaz", "1.234,5");
        pozovi(unos, "spremiZapis");
        assertEquals(List.of(), redovi("SELECT Datum, Ulaz FROM SklKarticeMP1 WHERE ABCSifra = '13'"));
    }

    /**
     * Returns the first showing card entry window, or null when none is showing.
     */
    private static UnosSKLKartice otvorenUnos() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof UnosSKLKartice && f.isShowing()) {
                return (UnosSKLKartice) f;
            }
        }
        return null;
    }

    @Test
    void touchGrupeSeDodajuPreimenujuIBrisu() throws Exception {
        GrupeZaTouchForma g = naEdt(() -> new GrupeZaTouchForma(null, null));
        upisi(g, "txtGrupa", "8");
        upisi(g, "txtNaziv", "PICA");
        upisi(g, "txtPutanjaSlike", "pice/cola.png");
        // Group 8 is saved, then saved again under the same number, which renames it and keeps the
        // image path still in the field.
        pozovi(g, "spremiGrupu");
        upisi(g, "txtNaziv", "SOKOVI");
        pozovi(g, "spremiGrupu");
        upisi(g, "txtGrupa", "9");
        upisi(g, "txtNaziv", "VISAK");
        pozovi(g, "spremiGrupu");
        // Group 9 is deleted again, so only the seeded 7 and group 8 remain, both in the table and
        // in the form's list.
        pozovi(g, "obrisiGrupu");
        assertEquals(List.of("7|KOLACI|null", "8|SOKOVI|pice/cola.png"), redovi("SELECT Grupa, Naziv, PutanjaSlike FROM GrupeZaTouch ORDER BY Grupa"));
        assertEquals(2, ((JTable) polje(g, "table")).getRowCount());
    }
}
