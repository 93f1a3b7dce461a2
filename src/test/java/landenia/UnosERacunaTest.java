/*
 * Starts the e-invoice entry frame through main and clicks each button in the first content
 * component, recording after each click which children of the second component are visible. One
 * panel is expected per button, in button order: PodaciODokumentu, PodaciOPlacanju,
 * PodaciOProdavatelju, PodaciOKupcu and Reference.
 */
package landenia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class UnosERacunaTest {

    @Test
    void eachButtonShowsItsOwnPanel() throws Exception {
        UnosERacuna.main(new String[0]);
        // An empty task waits until the tasks already queued on the event thread, such as those
        // from main, have run, so the frame can be found below.
        SwingUtilities.invokeAndWait(() -> { });
        UnosERacuna[] f = { (UnosERacuna) Arrays.stream(Frame.getFrames()).filter(UnosERacuna.class::isInstance)
                .findFirst().get() };
        Container sadrzaj = f[0].getContentPane();
        Container gumbi = (Container) sadrzaj.getComponent(0);
        JPanel kartice = (JPanel) sadrzaj.getComponent(1);
        List<Class<?>> prikazani = new ArrayList<>();
        for (Component c : gumbi.getComponents()) {
            SwingUtilities.invokeAndWait(() -> {
                ((JButton) c).doClick();
                // Every visible child is recorded, so a click that left two panels visible would
                // add two entries and break the list match.
                for (Component k : kartice.getComponents()) {
                    if (k.isVisible()) {
                        prikazani.add(k.getClass());
                    }
                }
            });
        }
        assertEquals(List.of(PodaciODokumentu.class, PodaciOPlacanju.class, PodaciOProdavatelju.class,
                PodaciOKupcu.class, Reference.class), prikazani);
        SwingUtilities.invokeAndWait(f[0]::dispose);
    }
}
