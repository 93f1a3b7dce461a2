/*
 * Checks the sales-by-group window, its print data, and the PDF and POS-text exports built from
 * that data. It runs first in the US locale, then in hr_HR with a storno added. The window reads
 * the database when it is constructed. kreirajPodatkeIspisa is called by reflection to get the
 * data both exporters share, and the exports are checked as extracted PDF text and as the text
 * file the POS print writes.
 */
package soldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;


import draraDor.PutanjeDirektorija;
import postavke.BlagajnaPostavke;

class PregledPoGrupamaTest {

    @Test
    void groupTotalsEqualItemSumsAndArePrintedToPdfAndPos() throws Exception {
        // Set before any window is built, so amounts are formatted with a decimal point.
        Locale.setDefault(Locale.US);
        File root = ProdajaZaTest.pripremiBazu();
        ProdajaZaTest.zatvarajDijaloge();
        ProdajaZaTest.sql("INSERT INTO Grupe (Grupa, Naziv) VALUES (1, 'Pice'), (2, 'Knjige')");
        Date danas = new Date();
        // Receipt 1 holds Kava 2 × 2.00 at index 1 and Sok 3.00 at index 2, both in group 1.
        // Receipt 2 adds Kava 1 × 2.00 and Knjiga 10.00 at index 3 in group 2.
        ProdajaZaTest.prodaj(1, danas, "G",
                ProdajaZaTest.stavka("100", "Kava", "2", "2.00", "1", "1"),
                ProdajaZaTest.stavka("101", "Sok", "1", "3.00", "2", "1"));
        ProdajaZaTest.prodaj(2, danas, "K",
                ProdajaZaTest.stavka("100", "Kava", "1", "2.00", "1", "1"),
                ProdajaZaTest.stavka("200", "Knjiga", "1", "10.00", "3", "2"));

        PregledPoGrupama prozor = new PregledPoGrupama(null, ProdajaZaTest.dan(0), ProdajaZaTest.dan(0));
        TableModel model = ((JTable) nadji(prozor.getContentPane(), JTable.class)).getModel();
        // Kava from both receipts forms one row with quantity 3 and amount 6.00, so three articles
        // give three rows.
        assertEquals(3, model.getRowCount());
        assertEquals("Kava", model.getValueAt(0, 1));
        assertEquals("3.00", model.getValueAt(0, 2));
        assertEquals("6.00", model.getValueAt(0, 3));

        PregledPoGrupamaPdfExporter.PodaciIspisa podaci =
                (PregledPoGrupamaPdfExporter.PodaciIspisa) ProdajaZaTest.pozovi(prozor, "kreirajPodatkeIspisa");
        List<PregledPoGrupamaRepository.GrupaSekcija> sekcije = podaci.sekcije;
        // Only groups that sold something get a section, and Pice comes first.
        assertEquals(2, sekcije.size());
        assertEquals("Pice", sekcije.get(0).grupaNaziv);
        assertEquals("9.00", sekcije.get(0).ukupnaCijena.setScale(2).toPlainString());
        assertEquals("4.00", sekcije.get(0).ukupnaKolicina.setScale(2).toPlainString());
        // 4.00 + 2.00 at 25 % and 3.00 at 13 %: VAT 0.80 + 0.40 + 0.35, base 3.20 + 1.60 + 2.65.
        assertEquals("1.55", sekcije.get(0).ukupniPdv.toPlainString());
        assertEquals("7.45", sekcije.get(0).ukupnaOsnovicaPdv.toPlainString());
        assertEquals("Knjige", sekcije.get(1).grupaNaziv);
        assertEquals("10.00", sekcije.get(1).ukupnaCijena.setScale(2).toPlainString());
        // 10.00 × 5 / 105 = 0.476, which rounds to 0.48.
        assertEquals("0.48", sekcije.get(1).ukupniPdv.toPlainString());

        String pdf = new PregledPoGrupamaPdfExporter().exportiraj(podaci, new File(root, "pdf").getAbsolutePath());
        String tekst = ProdajaZaTest.pdfTekst(pdf);
        assertTrue(tekst.contains("Soldavio za grupu: Pice"), tekst);
        assertTrue(tekst.contains("Ukupno 4.00 9.00"), tekst);
        assertTrue(tekst.contains("Ukupno PDV 0.48"), tekst);

        // The POS text file is named after both dates with their points removed.
        String txt = ProdajaZaTest.ispisiNaPos(() -> new PregledPoGrupamaPosExporter().ispisiNaPos(podaci),
                PutanjeDirektorija.getRacunFolderPos() + "GRUPE_" + podaci.datumOd.replace(".", "") + "_"
                        + podaci.datumDo.replace(".", "") + ".txt");
        assertTrue(txt.contains("SOLDAVIO ZA GRUPU: Knjige"), txt);
        // Column spacing depends on paper width, so the regex accepts any run of spaces.
        assertTrue(txt.matches("(?s).*UKUPNO +4\\.00 +9\\.00.*"), txt);
        prozor.dispose();

        // A storno in hr_HR, as KasaLauncher sets it: the locale's minus U+2212 prints as '-'.
        ProdajaZaTest.refund(3, danas, 1, ProdajaZaTest.stavka("300", "Kruh", "-1", "1.50", "1", "2"));
        // The locale is switched after the storno is saved and before the window is rebuilt, so
        // the new window formats with decimal commas.
        Locale.setDefault(new Locale("hr", "HR"));
        prozor = new PregledPoGrupama(null, ProdajaZaTest.dan(0), ProdajaZaTest.dan(0));
        PregledPoGrupamaPdfExporter.PodaciIspisa hr =
                (PregledPoGrupamaPdfExporter.PodaciIspisa) ProdajaZaTest.pozovi(prozor, "kreirajPodatkeIspisa");
        tekst = ProdajaZaTest.pdfTekst(new PregledPoGrupamaPdfExporter().exportiraj(hr, new File(root, "pdf-hr").getAbsolutePath()));
        assertTrue(tekst.contains("Kruh -1,00 -1,50"), tekst);
        txt = ProdajaZaTest.ispisiNaPos(() -> new PregledPoGrupamaPosExporter().ispisiNaPos(hr), PutanjeDirektorija.getRacunFolderPos()
                + "GRUPE_" + hr.datumOd.replace(".", "") + "_" + hr.datumDo.replace(".", "") + ".txt");
        assertTrue(txt.matches("(?s).*Kruh +-1,00 +-1,50.*"), txt);
        // On 58 mm paper (32 columns) no row is wider than the paper.
        BlagajnaPostavke.setSirinaPapira("58");
        String uski = PutanjeDirektorija.getRacunFolderPos() + "GRUPE_" + hr.datumOd.replace(".", "") + "_" + hr.datumDo.replace(".", "") + ".txt";
        txt = ProdajaZaTest.ispisiNaPos(() -> new PregledPoGrupamaPosExporter().ispisiNaPos(hr), uski);
        // The width is set back to 80 before the checks, so a failing row still leaves the default
        // for later tests.
        BlagajnaPostavke.setSirinaPapira("80");
        for (String red : txt.split("\r?\n")) {
            assertTrue(red.length() <= 32, red);
        }
        prozor.dispose();
    }

    /**
     * Depth-first search that tests each child before descending into it. It returns the first
     * component of the given type, or null if there is none, and other test classes use it too.
     */
    static java.awt.Component nadji(java.awt.Container c, Class<?> tip) {
        for (java.awt.Component k : c.getComponents()) {
            if (tip.isInstance(k)) {
                return k;
            }
            if (k instanceof java.awt.Container) {
                java.awt.Component u = nadji((java.awt.Container) k, tip);
                if (u != null) {
                    return u;
                }
            }
        }
        return null;
    }
}
