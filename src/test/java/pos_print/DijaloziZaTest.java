package pos_print;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;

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
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()
									&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
								JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
								synchronized (PORUKE) {
									PORUKE.add(String.valueOf(pane.getMessage()));
								}
								pane.setValue(JOptionPane.OK_OPTION);
							}
						}
					});
				} catch (Exception e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Clicks the button with this caption and returns once its action (and any message box) is over. */
	public static void klikni(Container u, String tekst) throws Exception {
		SwingUtilities.invokeAndWait(() -> nadji(u, tekst).doClick());
	}

	static AbstractButton nadji(Container u, String tekst) {
		for (Component c : u.getComponents()) {
			if (c instanceof AbstractButton && tekst.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton b = nadji((Container) c, tekst);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	public static Object polje(Object objekt, String ime) throws Exception {
		java.lang.reflect.Field f = objekt.getClass().getDeclaredField(ime);
		f.setAccessible(true);
		return f.get(objekt);
	}

	public static String zadnjaPoruka() {
		synchronized (PORUKE) {
			return PORUKE.isEmpty() ? "" : PORUKE.get(PORUKE.size() - 1);
		}
	}
}
