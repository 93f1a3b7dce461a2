/*
 * Opens PodesavanjaFiskalizacijeForma on the event thread, finds text fields by their label and
 * buttons by their text, and checks four things. Saving writes the settings XML, and
 * ucitajIliKreiraj reads the same values back. Premises and device marks come from the form's
 * file, not from BlagajnaPostavke. ECHO TEST succeeds against the running service, while an empty
 * echo raises an error. DIJAGNOSTIKA reports the JKS contents, and an empty timeout is reported as
 * a parse error. Each result is read from the last entry of FiskalOkolina's dialog log, so each
 * check must come right after the click that produced it.
 */
package hr.rentaro.podesavanja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import hr.rentaro.AccessRentaroPostavke;
import hr.rentaro.FiskalOkolina;
import postavke.BlagajnaPostavke;

class PodesavanjaFiskalizacijeFormaTest {

    /**
     * Depth-first search in component order that returns the first match, or null if there is
     * none. A matching container is returned before its children are searched.
     */
    private static Component nadji(Container c, java.util.function.Predicate<Component> uvjet) {
        for (Component d : c.getComponents()) {
            if (uvjet.test(d)) {
                return d;
            }
            if (d instanceof Container) {
                Component r = nadji((Container) d, uvjet);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Assumes the field is the component that directly follows its label in the same parent. A
     * missing label causes a NullPointerException at getParent.
     */
    private static JTextField polje(Container forma, String labela) {
        JLabel l = (JLabel) nadji(forma, d -> d instanceof JLabel && labela.equals(((JLabel) d).getText()));
        Container p = l.getParent();
        for (int i = 0; i < p.getComponentCount(); i++) {
            if (p.getComponent(i) == l) {
                return (JTextField) p.getComponent(i + 1);
            }
        }
        return null;
    }

    /**
     * invokeAndWait lets the click and its handler finish on the event thread before the test
     * reads the dialog log.
     */
    private static void klikni(Container forma, String tekst) throws Exception {
        AbstractButton b = (AbstractButton) nadji(forma, d -> d instanceof AbstractButton
                && tekst.equals(((AbstractButton) d).getText()));
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /**
     * The most recent dialog message; throws if none has been recorded.
     */
    private static String zadnji(FiskalOkolina o) {
        return o.dijalozi.get(o.dijalozi.size() - 1);
    }

    @Test
    void formSavesAndReloadsTheSettingsFileAndRunsEchoAndDiagnostics() throws Exception {
        try (FiskalOkolina o = new FiskalOkolina()) {
            o.pokreniStub();
            PodesavanjaFiskalizacijeForma[] f = new PodesavanjaFiskalizacijeForma[1];
            // The one-element array carries the form created on the event thread out of the
            // lambda.
            SwingUtilities.invokeAndWait(() -> f[0] = new PodesavanjaFiskalizacijeForma());
            PodesavanjaFiskalizacijeForma forma = f[0];
            assertEquals(o.postavke.getUrlWs(), polje(forma, "URL web servisa:").getText());

            SwingUtilities.invokeAndWait(() -> {
                polje(forma, "Naziv web servisa:").setText("/FiskalTest");
                polje(forma, "Timeout ms:").setText("4000");
                polje(forma, "Oznaka poslovnog prostora:").setText("PP9");
                polje(forma, "Oznaka naplatnog uredjaja:").setText("7");
            });
            klikni(forma, "Spremi postavke");

            assertTrue(zadnji(o).startsWith("Postavke su spremljene."), o.dijalozi.toString());
            File xml = new File(PodesavanjaFiskalizacijeServis.DEFAULT_PUTANJA_XML);
            // The settings file is a Properties XML, so each setting is an entry element keyed by
            // its name.
            assertTrue(Files.readString(xml.toPath()).contains("<entry key=\"nazivWs\">/FiskalTest</entry>"));
            PodesavanjaFiskalizacije ucitane = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
            assertEquals("/FiskalTest", ucitane.getNazivWs());
            assertEquals(4000, ucitane.getTimeoutMs());
            assertEquals(o.postavke.getPutanjaJks(), ucitane.getPutanjaJks());
            // The marks are the register's own (PODACI O BLAGAJNI): the reopened form shows them
            // from its file and receipts are sent with them.
            BlagajnaPostavke.setOznakaPoslovnogProstora("PJ1");
            BlagajnaPostavke.setBrojBlagajne("1");
            SwingUtilities.invokeAndWait(() -> f[0] = new PodesavanjaFiskalizacijeForma());
            assertEquals("PP9", polje(f[0], "Oznaka poslovnog prostora:").getText());
            assertEquals("7", polje(f[0], "Oznaka naplatnog uredjaja:").getText());
            AccessRentaroPostavke zaRacun = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(ucitane);
            assertEquals("PP9/7", zaRacun.getOznakaPoslovnogProstora() + "/" + zaRacun.getOznakaNaplatnogUredjaja());

            // ECHO TEST: the stand-in returns the text sent; a SOAP Fault is no success.
            klikni(forma, "ECHO TEST");
            String echo = zadnji(o);
            assertTrue(echo.startsWith("Echo provjera je uspjela."), echo);
            assertTrue(echo.contains("Odgovor servera: Provjera fiskalizacije "), echo);
            IllegalStateException fault = assertThrows(IllegalStateException.class,
                    () -> PodesavanjaFiskalizacijeServis.kreirajSigner(ucitane).echo(""));
            assertTrue(fault.getMessage().contains("EchoRequest nema teksta"), fault.getMessage());

            // DIJAGNOSTIKA lists the JKS aliases and the certificate's dates.
            klikni(forma, "DIJAGNOSTIKA");
            String dijagnostika = zadnji(o);
            assertTrue(dijagnostika.contains("Svi aliasi: fiskal"), dijagnostika);
            assertTrue(dijagnostika.contains("Privatni kljuc: PRONADJEN"), dijagnostika);
            assertTrue(dijagnostika.contains("Subject: CN=Fiskal Test,O=Test,C=HR"), dijagnostika);
            // (?s) lets .* cross line breaks; the expiry date must be dd.MM.yyyy followed by a
            // space.
            assertTrue(dijagnostika.matches("(?s).*Vrijedi do: \\d\\d\\.\\d\\d\\.\\d{4} .*"), dijagnostika);

            // An empty timeout is reported, as SPREMI does.
            SwingUtilities.invokeAndWait(() -> polje(forma, "Timeout ms:").setText(""));
            klikni(forma, "ECHO TEST");
            // Integer parsing of an empty string fails with "For input string", and that message
            // is shown after the failure text.
            assertTrue(zadnji(o).startsWith("Echo provjera nije uspjela:\n\nFor input string"), zadnji(o));
        }
    }
}
