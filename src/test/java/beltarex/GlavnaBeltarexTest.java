/*
 * Checks that the second main window, GlavnaBeltarex, stores its size in the static EposDimenzije
 * values and reads it back on the next start. The test then opens the window, resizes it and waits
 * until the static width and height follow. Reloading through IniEposDimenzije shows what was
 * stored. A second window opened after the statics are reset must come up at the stored size.
 * Clicking "Osnovne dimenzije" then returns the stored size to 800 × 600.
 */
package beltarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import lorvoTix.EposDimenzije;
import pos_print.DijaloziZaTest;

/** E7: the second main window keeps its size across a restart; Osnovne dimenzije resets it. */
class GlavnaBeltarexTest {

	/**
	 * The window is built and shown on the event thread; the array carries it back to the caller.
	 */
	static GlavnaBeltarex otvori() throws Exception {
		GlavnaBeltarex[] g = new GlavnaBeltarex[1];
		SwingUtilities.invokeAndWait(() -> {
			g[0] = new GlavnaBeltarex();
			g[0].setVisible(true);
		});
		return g[0];
	}

	/**
	 * Polls at most 50 times, 100 ms apart, which is about five seconds. Each round flushes the
	 * event queue with an empty invokeAndWait. It never fails on its own: a timeout shows up in
	 * the assertion that follows.
	 */
	static void cekajVelicinu(int sirina, int visina) throws Exception {
		for (int i = 0; i < 50 && !(EposDimenzije.getSirina() == sirina && EposDimenzije.getVisina() == visina); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> { });
		}
	}

	@Test
	void velicinaProzoraOstajeNakonPonovnogPokretanja() throws Exception {
		System.setProperty("epos.home", Files.createTempDirectory("epos-beltarex").toString());
		new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
		DijaloziZaTest.zatvarajDijaloge();
		GlavnaBeltarex g = otvori();
		assertEquals(new Dimension(800, 600), g.getSize());
		SwingUtilities.invokeAndWait(() -> g.setSize(1000, 700));
		cekajVelicinu(1000, 700);
		// back to the startup size is stored too
		SwingUtilities.invokeAndWait(() -> g.setSize(800, 600));
		cekajVelicinu(800, 600);
		// Reloading after the return to 800 × 600 still gives 800, so going back to the start size
		// was written and not skipped.
		SwingUtilities.invokeAndWait(() -> new EposDimenzije().IniEposDimenzije());
		assertEquals(800, EposDimenzije.getSirina());
		SwingUtilities.invokeAndWait(() -> g.setSize(1000, 700));
		cekajVelicinu(1000, 700);
		SwingUtilities.invokeAndWait(g::dispose);

		// a new start reads the stored size
		EposDimenzije.setSirina(800);
		EposDimenzije.setVisina(600);
		GlavnaBeltarex h = otvori();
		assertEquals(new Dimension(1000, 700), h.getSize());

		SwingUtilities.invokeAndWait(() -> {
			// Only top-level menu-bar components are checked. JMenu extends JMenuItem, so a menu
			// with this text would also be clicked.
			for (int i = 0; i < h.getJMenuBar().getComponentCount(); i++) {
				if (h.getJMenuBar().getComponent(i) instanceof JMenuItem
						&& "Osnovne dimenzije".equals(((JMenuItem) h.getJMenuBar().getComponent(i)).getText())) {
					((JMenuItem) h.getJMenuBar().getComponent(i)).doClick();
				}
			}
			h.dispose();
		});
		// A 1 × 1 value that reloads to 800 × 600 proves that the reset was stored and not just
		// set in memory.
		EposDimenzije.setSirina(1);
		EposDimenzije.setVisina(1);
		new EposDimenzije().IniEposDimenzije();
		assertEquals(800, EposDimenzije.getSirina());
		assertEquals(600, EposDimenzije.getVisina());
	}
}
