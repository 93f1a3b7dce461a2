/*
 * Saves the virtual keyboard choice through PostavkeFormaVirtual and checks that postavke.xml
 * holds virtual.keyboard and its size. If /usr/bin/onboard exists, it then opens Login and clicks
 * the keyboard toggle. It waits for an onboard child process started with --size=700x250, which is
 * expected for size S, then clicks close and waits for that process to exit. epos.home points at a
 * fresh temporary folder, so every settings file is written there, and firma_postavke.xml with
 * BazaDriveri 3 is written before any form opens.
 */
package ixtelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import login.Login;
import pos_print.DijaloziZaTest;

/** E6: the keyboard choice is saved, and the login's toggle starts and stops onboard in that size. */
class VirtualKeyboardTest {

	/**
	 * Searches every descendant of this JVM, not only direct children, and keeps live processes
	 * whose command line contains the expected size. A command line that cannot be read counts as
	 * empty.
	 */
	static Optional<ProcessHandle> onboard() {
		return ProcessHandle.current().descendants()
				.filter(p -> p.isAlive() && p.info().commandLine().orElse("").contains("onboard --size=700x250"))
				.findFirst();
	}

	@Test
	void izborSeSpremaATipkaNaPrijaviPalIGasiOnboard() throws Exception {
		// Must be set before PutanjeDirektorija resolves any path, since every file below is
		// placed under it.
		System.setProperty("epos.home", Files.createTempDirectory("epos-tipkovnica").toString());
		File xml = new File(PutanjeDirektorija.getXmlPutanja(), "firma_postavke.xml");
		xml.getParentFile().mkdirs();
		Properties firma = new Properties();
		firma.setProperty("BazaDriveri", "3");
		try (FileOutputStream out = new FileOutputStream(xml)) {
			firma.storeToXML(out, null);
		}
		DijaloziZaTest.zatvarajDijaloge();

		PostavkeFormaVirtual[] f = new PostavkeFormaVirtual[1];
		SwingUtilities.invokeAndWait(() -> f[0] = new PostavkeFormaVirtual());
		SwingUtilities.invokeAndWait(() -> {
			// Both lookups throw checked exceptions, which the Runnable given to invokeAndWait
			// cannot declare, so they are wrapped.
			try {
				((JComboBox<?>) DijaloziZaTest.polje(f[0], "cmbTipkovnica")).setSelectedItem("onboard");
				((JComboBox<?>) DijaloziZaTest.polje(f[0], "cmbVelicina")).setSelectedItem("S");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		DijaloziZaTest.klikni(f[0].getContentPane(), "Spremi");
		Properties spremljeno = new Properties();
		try (FileInputStream in = new FileInputStream(new File(PutanjeDirektorija.getXmlPutanja(), "postavke.xml"))) {
			spremljeno.loadFromXML(in);
		}
		assertEquals("onboard", spremljeno.getProperty("virtual.keyboard"));
		assertEquals("S", spremljeno.getProperty("virtual.keyboard.size"));

		// Without onboard the rest of the test is skipped, not failed, and the saving checks above
		// have already run.
		Assumptions.assumeTrue(Files.isExecutable(Path.of("/usr/bin/onboard")), "onboard nije instaliran");
		Login[] login = new Login[1];
		SwingUtilities.invokeAndWait(() -> login[0] = new Login());
		DijaloziZaTest.klikni(login[0].getContentPane(), "⌨ Tipkovnica");
		// Polls at most 50 times 100 ms, about 5 seconds, for the process to appear.
		for (int i = 0; i < 50 && onboard().isEmpty(); i++) {
			Thread.sleep(100);
		}
		ProcessHandle tipkovnica = onboard().orElseThrow(() -> new AssertionError("onboard nije pokrenut"));
		DijaloziZaTest.klikni(login[0].getContentPane(), "✖ Zatvori");
		// Waits at most 10 seconds; if onboard is still running then, get throws a
		// TimeoutException.
		tipkovnica.onExit().get(10, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(!tipkovnica.isAlive());
		// Disposed on the event thread, like the other Swing calls.
		SwingUtilities.invokeAndWait(login[0]::dispose);
	}
}
