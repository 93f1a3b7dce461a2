package pos_print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import alvitia.JezikPrintPos;
import draraDor.PutanjeDirektorija;
import postavke.BlagajnaPostavke;

/** E4: Printeri postavke - save and reload, TEST POS on a CUPS queue, LPT1, COM, TEST A4. */
class PostavkePrinterTest {

	static PosRedZaTest pos;
	static PosRedZaTest a4;

	@BeforeAll
	static void pripremi() throws Exception {
		System.setProperty("epos.home", Files.createTempDirectory("epos-printer").toString());
		new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
		DijaloziZaTest.zatvarajDijaloge();
		// the queues must exist before the first print service lookup of this JVM
		if (PosRedZaTest.cupsRadi()) {
			pos = PosRedZaTest.otvori("POS_TEST_");
			a4 = PosRedZaTest.otvori("A4_TEST_");
		}
	}

	@AfterAll
	static void ukloni() throws Exception {
		if (pos != null) {
			pos.close();
			a4.close();
		}
	}

	static PostavkePrinter forma() throws Exception {
		PostavkePrinter[] f = new PostavkePrinter[1];
		SwingUtilities.invokeAndWait(() -> f[0] = new PostavkePrinter());
		return f[0];
	}

	@SuppressWarnings("unchecked")
	static void odaberi(PostavkePrinter f, String combo, String vrijednost) throws Exception {
		JComboBox<String> c = (JComboBox<String>) DijaloziZaTest.polje(f, combo);
		SwingUtilities.invokeAndWait(() -> c.setSelectedItem(vrijednost));
	}

	static String odabrano(PostavkePrinter f, String combo) throws Exception {
		return String.valueOf(((JComboBox<?>) DijaloziZaTest.polje(f, combo)).getSelectedItem());
	}

	@Test
	void spremljenoSeVidiNakonPonovnogUcitavanja() throws Exception {
		PostavkePrinter f = forma();
		odaberi(f, "cmbPort", "COM2");
		odaberi(f, "cmbKodnaStranica", "cp1250");
		odaberi(f, "cmbSirinaPapira", "58");
		odaberi(f, "cmbNozDaNe", "Ne");
		odaberi(f, "cmbLadica", "LadicaBel");
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JTextField) DijaloziZaTest.polje(f, "txtBrojPraznihLinija")).setText("3");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		DijaloziZaTest.klikni(f.getContentPane(), "SPREMI POSTAVKE");
		assertEquals("Postavke printera su spremljene.", DijaloziZaTest.zadnjaPoruka());
		SwingUtilities.invokeAndWait(f::dispose);

		// a restart starts from the defaults and reads the files back
		PostavkeIspis.setPortOdaberi("");
		PostavkeIspis.setKodnastranica("cp852");
		PostavkeIspis.setSirinaPapira(80);
		PostavkeIspis.setNozDaNe("Da");
		BlagajnaPostavke.setSirinaPapira("80");
		BlagajnaPostavke.setNozDaNE(1);
		BlagajnaPostavke.setESC_Ladica("");
		PostavkePrinter g = forma();
		assertEquals("COM2", odabrano(g, "cmbPort"));
		assertEquals("cp1250", odabrano(g, "cmbKodnaStranica"));
		assertEquals("58", odabrano(g, "cmbSirinaPapira"));
		assertEquals("Ne", odabrano(g, "cmbNozDaNe"));
		assertEquals("3", ((JTextField) DijaloziZaTest.polje(g, "txtBrojPraznihLinija")).getText());
		assertEquals("58", BlagajnaPostavke.getSirinaPapira());
		assertEquals("7", BlagajnaPostavke.getESC_Ladica());
		SwingUtilities.invokeAndWait(g::dispose);
	}

	@Test
	void spremljeniNozEscV1JeRezKojiSeTestiraGsV1() throws Exception {
		PostavkePrinter f = forma();
		odaberi(f, "cmbNoz", "NozEscV1");
		DijaloziZaTest.klikni(f.getContentPane(), "SPREMI POSTAVKE");
		assertEquals("\u001dV\u0001", PostavkeIspis.getSekvencaNoza());
		SwingUtilities.invokeAndWait(f::dispose);
	}

	@Test
	void testPosNaRedUKodnojStraniciTeNozILadica() throws Exception {
		Assumptions.assumeTrue(pos != null, "nema CUPS-a");
		PostavkePrinter f = forma();
		odaberi(f, "cmbModPrintanja", JezikPrintPos.getIzaborPrinter());
		odaberi(f, "cmbPosPrinter", pos.naziv);
		odaberi(f, "cmbKodnaStranica", "cp1250");
		DijaloziZaTest.klikni(f.getContentPane(), "SPREMI POSTAVKE");
		DijaloziZaTest.klikni(f.getContentPane(), "TEST POS");

		Charset cp1250 = Charset.forName("cp1250");
		byte[] b = pos.cekaj("CĆŽŠĐ".getBytes(cp1250));
		int tekst = PosRedZaTest.indexOf(b, "TEST POS ISPISA".getBytes(cp1250), 0);
		assertTrue(tekst > 0, "tekst testa");
		assertEquals(tekst - 3, PosRedZaTest.indexOf(b, new byte[] { 27, 116, 45 }, 0), "ESC t 45 ispred teksta");
		assertTrue(PosRedZaTest.indexOf(b, "CĆŽŠĐ".getBytes(cp1250), tekst) > tekst);

		// picking a knife or a drawer sends its sequence at once
		odaberi(f, "cmbNoz", "NozEscV1");
		assertTrue(PosRedZaTest.indexOf(pos.cekaj(new byte[] { 0x1d, 'V', 1 }), new byte[] { 0x1d, 'V', 1 }, tekst) > 0, "rez");
		odaberi(f, "cmbLadica", "LadicaESCp");
		byte[] ladica = { 27, 'p', 0, 25, (byte) 250 };
		assertTrue(PosRedZaTest.indexOf(pos.cekaj(ladica), ladica, tekst) > 0, "ladica");
		SwingUtilities.invokeAndWait(f::dispose);
	}

	@Test
	void testPosNaLpt1PiseDatoteku() throws Exception {
		Path lpt1 = Path.of("LPT1");
		try {
			PostavkePrinter f = forma();
			odaberi(f, "cmbModPrintanja", JezikPrintPos.getDirektniPrint());
			odaberi(f, "cmbPort", "LPT1");
			odaberi(f, "cmbKodnaStranica", "cp852");
			DijaloziZaTest.klikni(f.getContentPane(), "SPREMI POSTAVKE");
			DijaloziZaTest.klikni(f.getContentPane(), "TEST POS");
			String ispis = new String(Files.readAllBytes(lpt1), "cp852");
			assertTrue(ispis.startsWith("TEST POS ISPISA\n"), ispis);
			assertTrue(ispis.contains("CĆŽŠĐ") && ispis.endsWith("\f"));
			SwingUtilities.invokeAndWait(f::dispose);
		} finally {
			Files.deleteIfExists(lpt1);
		}
	}

	@Test
	void testPosNaComPortStizeNaDrugiKrajPty() throws Exception {
		Path com = Path.of("/dev/COM4");
		Assumptions.assumeTrue(Files.isWritable(com.getParent()) && !Files.exists(com), "/dev/COM4 nije slobodan");
		Path izlaz = Files.createTempFile("com4", ".out");
		Process socat;
		try {
			socat = new ProcessBuilder("socat", "-u", "pty,raw,echo=0,link=" + com, "OPEN:" + izlaz + ",append").start();
		} catch (java.io.IOException nemaSocat) {
			Assumptions.abort("nema socat-a");
			return;
		}
		try {
			for (int i = 0; i < 50 && !Files.exists(com); i++) {
				Thread.sleep(100);
			}
			PostavkePrinter f = forma();
			odaberi(f, "cmbModPrintanja", JezikPrintPos.getDirektniPrint());
			odaberi(f, "cmbPort", "COM4");
			odaberi(f, "cmbKodnaStranica", "cp852");
			DijaloziZaTest.klikni(f.getContentPane(), "SPREMI POSTAVKE");
			DijaloziZaTest.klikni(f.getContentPane(), "TEST POS");
			byte[] ocekivano = "CĆŽŠĐ".getBytes("cp852");
			for (int i = 0; i < 50 && PosRedZaTest.indexOf(Files.readAllBytes(izlaz), ocekivano, 0) < 0; i++) {
				Thread.sleep(100);
			}
			String primljeno = new String(Files.readAllBytes(izlaz), "cp852");
			assertTrue(primljeno.startsWith("TEST POS ISPISA\n") && primljeno.contains("CĆŽŠĐ"), primljeno);
			SwingUtilities.invokeAndWait(f::dispose);
		} finally {
			socat.destroy();
			socat.waitFor(5, TimeUnit.SECONDS);
			Files.deleteIfExists(izlaz);
		}
	}

	@Test
	void testA4NaRedDajeStranicu() throws Exception {
		Assumptions.assumeTrue(a4 != null, "nema CUPS-a");
		PostavkePrinter f = forma();
		odaberi(f, "cmbA4Printer", a4.naziv);
		DijaloziZaTest.klikni(f.getContentPane(), "TEST A4");
		byte[] b = a4.cekaj("%%EOF".getBytes(StandardCharsets.US_ASCII));
		String ps = new String(b, StandardCharsets.ISO_8859_1);
		assertTrue(ps.startsWith("%!PS") && ps.contains("%%Page: 1"), ps.substring(0, Math.min(200, ps.length())));
		SwingUtilities.invokeAndWait(f::dispose);
	}
}
