/*
 * Drives the register window through a saved sale of one article, then clicks the second item of
 * its first menu and checks that a non-empty R1.pdf appears in the A4 receipt folder. The test is
 * skipped unless the print system lists a service named PDF, matched without regard to case.
 * Receipt 1 must already be saved and readable by A4RacunDokumentFactory before the menu item is
 * clicked, because that item prints the window's last receipt by number.
 */
package kasa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.Arrays;

import javax.print.PrintServiceLookup;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import a4_print.A4RacunDokumentFactory;
import draraDor.PutanjeDirektorija;
import postavke.BlagajnaPostavke;
import obroto.Dijalozi;

class IspisA4RacunaTest {

    @Test
    void registerMenuPrintsASavedReceiptByNumberToPdf() throws Exception {
        // The PDF printer is the CUPS queue "PDF" (cups-pdf), set as the register's PDF printer.
        assumeTrue(Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
                .anyMatch(p -> p.getName().equalsIgnoreCase("PDF")), "CUPS queue PDF");
        BlagajnaOkolina.pripremi();
        BlagajnaOkolina.artikl("SkladisteMP1", "1001", "Kava", "2.00", 1, "0", 1);
        BlagajnaOkolina.odgovarajNaDijaloge();

        // The one-element array lets the Swing lambdas below reach the window, since a lambda can
        // only capture effectively final locals.
        Kasa[] kasa = {BlagajnaOkolina.kasa("1001", "1001")};
        SwingUtilities.invokeAndWait(() -> {
            Dijalozi.klik(Dijalozi.gumb(kasa[0].getContentPane(), alvitia.JKasa.getRacun()));
        });
        // Looks for the article name in the first table row of the A4 document for receipt 1;
        // orElse("") turns a missing cell into a plain assertion failure rather than an exception.
        assertEquals("Kava", new A4RacunDokumentFactory().kreirajRacun("1").getTablica().getRedovi().get(0)
                .stream().filter("Kava"::equals).findFirst().orElse(""));

        BlagajnaPostavke.setPrinterPDF("PDF");
        SwingUtilities.invokeAndWait(() -> {
            // The number asked for is the last receipt of this window.
            ((JMenuItem) kasa[0].getJMenuBar().getMenu(0).getMenuComponent(1)).doClick();
        });

        // File.length returns 0 for a missing file, so this assertion fails both when the PDF is
        // absent and when it is empty; the collected messages go into the failure text.
        File pdf = new File(PutanjeDirektorija.getRacunA4folder(), "R1.pdf");
        assertTrue(pdf.length() > 0, pdf + " " + BlagajnaOkolina.PORUKE);
    }
}
