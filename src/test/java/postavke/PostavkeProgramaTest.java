/*
 * Fills the firm settings window and saves it. It then puts other values into FirmaPostavke and
 * reloads firma_postavke.xml, showing that the saved values come back from the file, both in the
 * settings class and in a newly built window.
 */
package postavke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import pos_print.DijaloziZaTest;

/** E2: POSTAVKE - firm data, register type and R1/R2 go to firma_postavke.xml and come back. */
class PostavkeProgramaTest {

	static PostavkePrograma forma() throws Exception {
		PostavkePrograma[] f = new PostavkePrograma[1];
		SwingUtilities.invokeAndWait(() -> f[0] = new PostavkePrograma());
		return f[0];
	}

	/**
	 * Finds the content-pane combo whose item at index 1 equals the given text, so the combo needs
	 * at least two items. If none matches, the test fails with that text.
	 */
	static JComboBox<?> combo(PostavkePrograma f, String prvaStavka) {
		for (java.awt.Component c : f.getContentPane().getComponents()) {
			if (c instanceof JComboBox && ((JComboBox<?>) c).getItemCount() > 1
					&& prvaStavka.equals(((JComboBox<?>) c).getItemAt(1))) {
				return (JComboBox<?>) c;
			}
		}
		throw new AssertionError(prvaStavka);
	}

	@Test
	void podaciFirmeVrstaBlagajneIR1OstajuSpremljeni() throws Exception {
		System.setProperty("epos.home", Files.createTempDirectory("epos-postavke").toString());
		new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
		XmlFirmaPostavke.ucitajIliKreiraj();
		DijaloziZaTest.zatvarajDijaloge();
		PostavkePrograma f = forma();
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JTextField) DijaloziZaTest.polje(f, "txtNaziv")).setText("Mala Kava d.o.o.");
				((JTextField) DijaloziZaTest.polje(f, "txtOib")).setText("12345678903");
				((JTextField) DijaloziZaTest.polje(f, "txtMjesto")).setText("Split");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Choosing "Tipkovnica" is stored as vrsta blagajne "2", as checked after the reload.
			combo(f, "Touch blagajna").setSelectedItem("Tipkovnica");
			combo(f, "R1").setSelectedItem("R1");
		});
		DijaloziZaTest.klikni(f.getContentPane(), "Spremi");
		assertTrue(new File(PutanjeDirektorija.getXmlPutanja(), "firma_postavke.xml").isFile());

		// Putting other values in memory means the later asserts pass only if ucitajIliKreiraj
		// really reads the saved file.
		FirmaPostavke.setNazivFirme("x");
		FirmaPostavke.setOib("x");
		FirmaPostavke.setGrad("x");
		FirmaPostavke.setVrstaBlagajne("1");
		FirmaPostavke.setVrstaRacuna("R2");
		XmlFirmaPostavke.ucitajIliKreiraj();
		assertEquals("2", FirmaPostavke.getVrstaBlagajne());
		assertEquals("R1", FirmaPostavke.getVrstaRacuna());
		// A new window must show the reloaded name, OIB and place.
		PostavkePrograma g = forma();
		assertEquals("Mala Kava d.o.o.", ((JTextField) DijaloziZaTest.polje(g, "txtNaziv")).getText());
		assertEquals("12345678903", ((JTextField) DijaloziZaTest.polje(g, "txtOib")).getText());
		assertEquals("Split", ((JTextField) DijaloziZaTest.polje(g, "txtMjesto")).getText());
	}
}
