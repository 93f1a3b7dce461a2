package pos_print;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;

import obroto.Dijalozi;

/**
 * Test helper for the settings windows: answers their message boxes with OK (recording the
 * messages) and clicks their buttons by caption. Skips the test without a display.
 */
public final class DijaloziZaTest {

	public static final List<String> PORUKE = new ArrayList<>();

	private DijaloziZaTest() {
	}

	public static void zatvarajDijaloge() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "nema zaslona");
		Dijalozi.odgovaraj(PORUKE, pane -> JOptionPane.OK_OPTION);
	}

	/** Clicks the button with this caption and returns once its action (and any message box) is over. */
	public static void klikni(Container u, String tekst) throws Exception {
		SwingUtilities.invokeAndWait(() -> Dijalozi.gumb(u, tekst).doClick());
	}

	public static Object polje(Object objekt, String ime) throws Exception {
		return Dijalozi.polje(objekt, ime);
	}

	public static String zadnjaPoruka() {
		synchronized (PORUKE) {
			return PORUKE.isEmpty() ? "" : PORUKE.get(PORUKE.size() - 1);
		}
	}
}
