/*
 * Holds the shared colour scheme for tables, borders and buttons as fixed constants, and applies
 * it through static methods. Each method that takes a component does nothing when it receives
 * null. The table method colours the selection and the header. It also gives every current column
 * the same centred header renderer. The touch button methods pair a fixed light grey or tinted
 * background with black text. The cash register button method instead resets the colours to the
 * look-and-feel defaults from UIManager.
 */
package ui;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public final class TemaBoja {

    /**
     * The header background is dark grey, but each column's header renderer paints gray, so cells
     * normally show the renderer colour.
     */
    private static final Color TABLICA_SELECTION = new Color(255, 200, 100);
    private static final Color TABLICA_HEADER_BG = new Color(60, 60, 60);
    private static final Color TABLICA_HEADER_FG = Color.WHITE;
    private static final Color TABLICA_HEADER_RENDERER_BG = Color.GRAY;
    private static final Color STANDARDNI_BORDER = Color.BLACK;

    /**
     * Touch button backgrounds step from lighter to darker grey, and the confirm and receipt
     * buttons get slight green and blue tints.
     */
    private static final Color TOUCH_OBRISI_BG = new Color(224, 224, 224);
    private static final Color TOUCH_POPUST_BG = new Color(216, 216, 216);
    private static final Color TOUCH_KOLICINA_BG = new Color(208, 208, 208);
    private static final Color TOUCH_POTVRDI_BG = new Color(184, 194, 184);
    private static final Color TOUCH_RACUN_BG = new Color(170, 182, 196);

    private TemaBoja() {
    }

    /**
     * Primjenjuje zajednicku temu bojanja tablicnih pregleda.
     */
    public static void primijeniBojeTablice(JTable table) {
        if (table == null) {
            return;
        }

        table.setSelectionBackground(TABLICA_SELECTION);

        JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.setBackground(TABLICA_HEADER_BG);
            header.setForeground(TABLICA_HEADER_FG);
        }

        // One renderer instance is shared by all columns and carries white text on a gray
        // background, centred.
        DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
        headerRenderer.setBackground(TABLICA_HEADER_RENDERER_BG);
        headerRenderer.setForeground(TABLICA_HEADER_FG);
        headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // Only the columns present at the time of the call get the renderer, so columns added
        // later keep the default header look.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
        }
    }

    /**
     * Vraća standardni crni border.
     */
    public static LineBorder standardniBorder() {
        // A new border object is created on each call rather than shared.
        return new LineBorder(STANDARDNI_BORDER);
    }

    /**
     * Vraća gumbu zadane boje iz UIManager-a.
     */
    public static void primijeniKasaButton(JButton button) {
        if (button == null) {
            return;
        }
        // Restores the current look-and-feel defaults, which undoes any colour set earlier by the
        // touch methods.
        button.setBackground(UIManager.getColor("Button.background"));
        button.setForeground(UIManager.getColor("Button.foreground"));
    }

    public static void primijeniTouchObrisi(JButton button) {
        primijeniBoju(button, TOUCH_OBRISI_BG);
    }

    public static void primijeniTouchPopust(JButton button) {
        primijeniBoju(button, TOUCH_POPUST_BG);
    }

    public static void primijeniTouchKolicina(JButton button) {
        primijeniBoju(button, TOUCH_KOLICINA_BG);
    }

    public static void primijeniTouchPotvrdi(JButton button) {
        primijeniBoju(button, TOUCH_POTVRDI_BG);
    }

    public static void primijeniTouchRacun(JButton button) {
        primijeniBoju(button, TOUCH_RACUN_BG);
    }

    /**
     * Every touch variant funnels through here, so each one gets black text regardless of its
     * background.
     */
    private static void primijeniBoju(JButton button, Color background) {
        if (button == null) {
            return;
        }
        button.setBackground(background);
        button.setForeground(Color.BLACK);
    }
}
