package postavke;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import login.Izbornik;
import pos_print.DijaloziZaTest;

/** E3: PODACI O BLAGAJNI saves every field, and a restart shows them again, the name in the main menu. */
class PodaciOBlagajniTest {

	static final String[][] POLJA = {
			{ "txtNaziv", "Caffe Mala" }, { "txtSeparator", "-" }, { "txtBrojPoslovne", "2" },
			{ "txtBrojBlagajne", "3" }, { "txtRacunnaziv", "RN " }, { "txtTablaRacuni", "RacuniT" },
			{ "txtTablaStavke", "StavkeT" }, { "txtPoruka", "DOVIĐENJA" }, { "txtPolog", "150" },
			{ "txtOznakaPoslovnogProstora", "CAFFE2" }, { "txtBrojButtona", "6" }, { "txtNacinPlacanjaBrzaBlagajna", "K" } };

	static PodaciOBlagajni forma() throws Exception {
		PodaciOBlagajni[] f = new PodaciOBlagajni[1];
		SwingUtilities.invokeAndWait(() -> f[0] = new PodaciOBlagajni());
		return f[0];
	}

	@Test
	void spremljeniPodaciOstajuNakonPonovnogPokretanja() throws Exception {
		System.setProperty("epos.home", Files.createTempDirectory("epos-blagajna").toString());
		new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
		DijaloziZaTest.zatvarajDijaloge();
		PodaciOBlagajni f = forma();
		SwingUtilities.invokeAndWait(() -> {
			for (String[] p : POLJA) {
				try {
					((JTextField) DijaloziZaTest.polje(f, p[0])).setText(p[1]);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		DijaloziZaTest.klikni(f.getContentPane(), "SPREMI");
		assertEquals("Podaci o blagajni su spremljeni u XML.", DijaloziZaTest.zadnjaPoruka());
		SwingUtilities.invokeAndWait(f::dispose);

		// a new start: the in-memory values are gone, the file is read at start-up
		BlagajnaPostavke.setSeparator("/");
		BlagajnaPostavke.setNazivDokumenta("RAČUN br.");
		BlagajnaPostavke.setImeTblRacuni("");
		BlagajnaPostavke.setImeTblstavkeRacuni("");
		BlagajnaPostavke.setPorukaRacun("HVALA NA POSJETI");
		BlagajnaPostavke.setOznakaPoslovnogProstora("PJ1");
		BlagajnaPostavke.setNaziv("Primjer");
		// the main menu shows the saved name and loads the file for the rest of the program
		Izbornik[] izbornik = new Izbornik[1];
		SwingUtilities.invokeAndWait(() -> izbornik[0] = new Izbornik());
		assertEquals("Caffe Mala", ((JTextField) DijaloziZaTest.polje(izbornik[0], "txtInfoIzbornik")).getText());
		SwingUtilities.invokeAndWait(izbornik[0]::dispose);
		PodaciOBlagajni g = forma();
		for (String[] p : POLJA) {
			assertEquals(p[1].trim(), ((JTextField) DijaloziZaTest.polje(g, p[0])).getText(), p[0]);
		}
		SwingUtilities.invokeAndWait(g::dispose);
	}
}
