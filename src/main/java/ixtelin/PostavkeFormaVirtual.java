/*
 * A small Swing window for editing the two virtual keyboard settings stored by LorvoTixVirtual.
 * The constructor builds the layout, fills both combo boxes from the stored values and then wires
 * the buttons. Spremi copies both selections into the settings and writes the file. Zatvori only
 * disposes the window, so any unsaved choice is lost.
 */
package ixtelin;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Forma za promjenu virtualne tipkovnice.
 */
public class PostavkeFormaVirtual extends JFrame {

    private JComboBox<String> cmbTipkovnica;
    private JComboBox<String> cmbVelicina;

    public PostavkeFormaVirtual() {
        setTitle("Postavke virtualne tipkovnice");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setSize(430, 210);
        setLocationRelativeTo(null);

        // A grid of 3 rows by 2 columns is filled row by row in add order: a label and combo, a
        // second label and combo, then the two buttons, so reordering the add calls moves the
        // widgets.
        JPanel panel = new JPanel(new GridLayout(3, 2, 10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setContentPane(panel);

        // The chosen text is stored verbatim as virtual.keyboard; VirtualKeyboard resolves "auto"
        // itself and runs any other value as a command, adding size flags only for onboard and
        // matchbox-keyboard.
        cmbTipkovnica = new JComboBox<>(new String[]{
                "auto",
                "TabTip.exe",
                "osk.exe",
                "onboard",
                "matchbox-keyboard",
                "florence"
        });

        // These codes must match the case labels in VirtualKeyboard.napraviLinuxNaredbu; any other
        // value there launches the keyboard without a size flag.
        cmbVelicina = new JComboBox<>(new String[]{
                "S", "M", "L", "XL", "XXL"
        });

        panel.add(new JLabel("Virtualna tipkovnica:"));
        panel.add(cmbTipkovnica);

        panel.add(new JLabel("Veličina tipkovnice:"));
        panel.add(cmbVelicina);

        JButton btnSpremi = new JButton("Spremi");
        JButton btnZatvori = new JButton("Zatvori");

        panel.add(btnSpremi);
        panel.add(btnZatvori);

        // Loads before the listeners are attached; the first call into LorvoTixVirtual reads or
        // creates the settings file.
        ucitajVrijednosti();

        btnSpremi.addActionListener(ev -> spremiVrijednosti());
        btnZatvori.addActionListener(ev -> dispose());
    }

    private void ucitajVrijednosti() {
        // On a non-editable combo box, setSelectedItem ignores a value that is not in the list, so
        // an unknown stored value leaves the first item selected.
        cmbTipkovnica.setSelectedItem(LorvoTixVirtual.get("virtual.keyboard", "auto"));
        cmbVelicina.setSelectedItem(LorvoTixVirtual.get("virtual.keyboard.size", "M"));
    }

    private void spremiVrijednosti() {
        // Neither combo box is editable or empty, so getSelectedItem is never null here.
        LorvoTixVirtual.set("virtual.keyboard", cmbTipkovnica.getSelectedItem().toString());
        LorvoTixVirtual.set("virtual.keyboard.size", cmbVelicina.getSelectedItem().toString());
        // set alone changes only memory; this call is what persists both values.
        LorvoTixVirtual.spremi();

        JOptionPane.showMessageDialog(this, "Postavke su spremljene.");
    }

    public static void main(String[] args) {
        // The window is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(() -> new PostavkeFormaVirtual().setVisible(true));
    }
}
