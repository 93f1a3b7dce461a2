/*
 * Checks the turnover list window against receipts saved over two days: its rows, its total
 * fields, the PDF and POS exports, and that an operator without authority 999 sees only his own
 * receipts. Before each sale the payment method, card type and logged-in operator are set, in the
 * order the register uses. The window loads on construction, and kreirajPdfPodatke is called by
 * reflection to get the data both exporters use. A final receipt with consumption tax, dated two
 * days back, is checked for its base alone.
 */
package soldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;


import draraDor.PutanjeDirektorija;
import hr.ellator.fin._2012.types.f73.NacinPlacanjaType;
import hr.rentaro.AccessRacunRepository;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;
import kasa.VrstaKartice;
import postavke.BlagajnaPostavke;
import racuni.StavkaRacuna;

class SoldavioTabelaTest {

    /**
     * Two days, two operators: cash, card (Visa, Maestro), transfer, a tip and a card refund,
     * with items at 25 %, 13 % and 5 % VAT.
     */
    @Test
    void listTotalsPdfAndPosMatchTheSavedReceiptsAndOperatorSeesOwnOnly() throws Exception {
        // Not hr_HR, as when started other than through KasaLauncher: "10.00" must stay 10.
        Locale.setDefault(Locale.US);
        File root = ProdajaZaTest.pripremiBazu();
        ProdajaZaTest.zatvarajDijaloge();
        Date danas = new Date();
        // 24 hours back, so the receipts fall inside the range that starts at dan(-1).
        Date jucer = new Date(danas.getTime() - 24L * 3600 * 1000);

        // Receipts 1 (cash, 7.00) and 2 (card type 3, 10.00 at 5 %) are Ana's, from yesterday.
        ProdajaZaTest.prodaj(1, jucer, "G",
                ProdajaZaTest.stavka("100", "Kava", "2", "2.00", "1", "1"),
                ProdajaZaTest.stavka("101", "Sok", "1", "3.00", "2", "1"));
        new VrstaKartice().setVrstaKartice("3");
        ProdajaZaTest.prodaj(2, jucer, "K", ProdajaZaTest.stavka("200", "Knjiga", "1", "10.00", "3", "2"));

        // Ivo has authority 1 and saves receipts 3 to 6 today. They are a card sale of 10.00 with
        // card type 1, a transfer of 6.00, the 2.00 tip and a refund of -2.00 against receipt 3.
        ProdajaZaTest.prijavi(2, 1, "Ivo", "Konobar");
        new VrstaKartice().setVrstaKartice("1");
        ProdajaZaTest.prodaj(3, danas, "K", ProdajaZaTest.stavka("100", "Kava", "5", "2.00", "1", "1"));
        ProdajaZaTest.prodaj(4, danas, "T", ProdajaZaTest.stavka("101", "Sok", "2", "3.00", "2", "1"));
        // The tip as BAKSA writes it: receipt 5 linked to receipt 4 by VezniRacBaksa.
        assertEquals(5, new AccessRacunRepository(PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(
                PodesavanjaFiskalizacijeServis.ucitajIliKreiraj())).kreirajRacunBakse(4, new BigDecimal("2.00"), NacinPlacanjaType.G));
        ProdajaZaTest.refund(6, danas, 3, ProdajaZaTest.stavka("100", "Kava", "-1", "2.00", "1", "1"));

        // The operator without authority 999 sees only receipts 3 to 6; hr_HR as KasaLauncher sets it.
        Locale.setDefault(new Locale("hr", "HR"));
        SoldavioTabela vlastiti = new SoldavioTabela(ProdajaZaTest.dan(-1), ProdajaZaTest.dan(0));
        TableModel model = ((JTable) PregledPoGrupamaTest.nadji(vlastiti.getContentPane(), JTable.class)).getModel();
        // His four rows sum to 10 + 6 + 2 - 2 = 16.
        assertEquals(4, model.getRowCount());
        assertEquals("3", model.getValueAt(0, 0));
        assertEquals("Ivo Konobar", model.getValueAt(0, 5));
        assertEquals("16,00", tekst(vlastiti, "txtUkupnoSoldavio"));
        // The locale's minus sign U+2212 has no glyph in the PDF font and prints as '-'.
        String vlastitiPdf = new SoldavioPdfExporter().exportiraj(
                (SoldavioPdfExporter.PodaciIzvjestaja) ProdajaZaTest.pozovi(vlastiti, "kreirajPdfPodatke"),
                new File(root, "pdf-ivo").getAbsolutePath());
        String vlastitiTekst = ProdajaZaTest.pdfTekst(vlastitiPdf);
        assertTrue(vlastitiTekst.contains("Refund -2,00"), vlastitiTekst);
        // In his per-card section the one card gives 10 less the 2.00 refund, which is 8.
        assertTrue(vlastitiTekst.contains("Ukupno: 8,00"), vlastitiTekst);
        vlastiti.dispose();
        Locale.setDefault(Locale.US);

        ProdajaZaTest.prijavi(1, 999, "Ana", "Admin");
        SoldavioTabela tabela = new SoldavioTabela(ProdajaZaTest.dan(-1), ProdajaZaTest.dan(0));
        model = ((JTable) PregledPoGrupamaTest.nadji(tabela.getContentPane(), JTable.class)).getModel();
        assertEquals(6, model.getRowCount());
        assertEquals(6, model.getColumnCount());
        assertEquals("Djelatnik", model.getColumnName(5));
        // Row 1 is receipt 2, and column 4 holds its amount as a BigDecimal, not as text.
        assertEquals(0, new java.math.BigDecimal("10").compareTo((java.math.BigDecimal) model.getValueAt(1, 4)));

        // 7 + 10 + 10 + 6 + 2 - 2
        assertEquals("33.00", tekst(tabela, "txtUkupnoSoldavio"));
        // Cash of 9 is receipt 1's 7 plus the tip. Cards of 20 are receipts 2 and 3, and the net
        // 18 subtracts the 2.00 refund.
        assertEquals("9.00", tekst(tabela, "txtGotovina"));
        assertEquals("20.00", tekst(tabela, "txtSoldavioKartice"));
        assertEquals("2.00", tekst(tabela, "txtSoldavioRefund"));
        assertEquals("18.00", tekst(tabela, "txtSoldavioKarticeNeto"));
        assertEquals("6.00", tekst(tabela, "txtSoldavioTransakcijski"));
        // The per-rate fields hold amounts including VAT: 4 + 10 - 2 at 25 %, 3 + 6 at 13 % and 10
        // at 5 %. The tip's 2 goes to no rate.
        assertEquals("2.00", tekst(tabela, "txtOsnovicaNula"));
        assertEquals("12.00", tekst(tabela, "txtOsnovica25"));
        assertEquals("9.00", tekst(tabela, "txtOsnovica13"));
        assertEquals("10.00", tekst(tabela, "txtOsnovica5"));
        // VAT per receipt: 0.80 + 2.00 - 0.40; 0.35 + 0.69; 0.48.
        assertEquals("2.40", tekst(tabela, "txtPdv25"));
        // 3 × 13 / 113 rounds to 0.35 and 6 × 13 / 113 to 0.69. The total tax is 2.40 + 1.04 +
        // 0.48 = 3.92.
        assertEquals("1.04", tekst(tabela, "txtPdv13"));
        assertEquals("0.48", tekst(tabela, "txtPdv5"));
        assertEquals("3.92", tekst(tabela, "txtUkupnoPorez"));
        assertEquals("2.00", tekst(tabela, "txtUkupnoNapojnice"));
        assertEquals("333.00", tekst(tabela, "txtSaldo"));

        SoldavioPdfExporter.PodaciIzvjestaja podaci =
                (SoldavioPdfExporter.PodaciIzvjestaja) ProdajaZaTest.pozovi(tabela, "kreirajPdfPodatke");
        String pdf = new SoldavioPdfExporter().exportiraj(podaci, new File(root, "pdf").getAbsolutePath());
        String od = podaci.datumOd.replace(".", "");
        String doDatuma = podaci.datumDo.replace(".", "");
        // The PDF file name carries both dates with their points taken out.
        assertEquals("Soldavio_" + od + "_" + doDatuma + ".pdf", new File(pdf).getName());
        String tekst = ProdajaZaTest.pdfTekst(pdf);
        assertTrue(tekst.contains("Soldavio gotovina: 9.00"), tekst);
        assertTrue(tekst.contains("Prom. kartice - refund: 18.00"), tekst);
        // 7.96 is the 9.00 at 13 % less its 1.04 VAT.
        assertTrue(tekst.contains("PDV 13 % 7.96 1.04"), tekst);
        // The 2.00 beside Ivo matches the tip, which was saved while he was logged in.
        assertTrue(tekst.contains("Ivo Konobar 2.00"), tekst);
        // Per card: Visa 10 + Maestro 10 - refund 2.
        String poKarticama = tekst.substring(tekst.indexOf("SOLDAVIO PO KARTICAMA"));
        assertTrue(poKarticama.contains("Refund -2.00"), poKarticama);
        assertTrue(poKarticama.contains("Ukupno: 18.00"), poKarticama);

        // The POS text is built from the same data, and the regexes allow any run of spaces
        // between each label and its amount.
        String txt = ProdajaZaTest.ispisiNaPos(() -> new SoldavioPosExporter().ispisiNaPos(podaci),
                PutanjeDirektorija.getRacunFolderPos() + "SOLDAVIO_" + od + "_" + doDatuma + ".txt");
        assertTrue(txt.matches("(?s).*Ukupno soldavio +33\\.00.*"), txt);
        assertTrue(txt.matches("(?s).*Kartice-refund +18\\.00.*"), txt);
        assertTrue(txt.matches("(?s).*Visa +10\\.00.*"), txt);
        tabela.dispose();

        // 12.80 with 25 % VAT and 3 % PP: base 10.00, and the PP base lies inside it.
        BlagajnaPostavke.setObracunPotrosnje(true);
        BlagajnaPostavke.setPotrosnja(3);
        StavkaRacuna pivo = ProdajaZaTest.stavka("300", "Pivo", "1", "12.80", "1", "1");
        pivo.setPotrosnja(true);
        // Dated two days back, so a window for that single day holds only this receipt. 12.80 =
        // 10.00 base + 2.50 VAT + 0.30 PP.
        ProdajaZaTest.prodaj(7, ProdajaZaTest.dan(-2), "G", pivo);
        SoldavioTabela pp = new SoldavioTabela(ProdajaZaTest.dan(-2), ProdajaZaTest.dan(-2));
        assertEquals("10.00", ((SoldavioPdfExporter.PodaciIzvjestaja) ProdajaZaTest.pozovi(pp, "kreirajPdfPodatke")).ukupnaOsnovica);
        pp.dispose();
    }

    /**
     * Reads a named text field of the window by reflection.
     */
    private static String tekst(SoldavioTabela tabela, String polje) throws Exception {
        return ((JTextField) ProdajaZaTest.polje(tabela, polje)).getText();
    }
}
