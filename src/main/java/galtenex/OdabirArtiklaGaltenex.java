/*
 * Shows a read-only, sortable table of stock articles with Normativ = 0, with code, name, unit,
 * price and flag columns, loaded once through NormativRepositoryGaltenex when the frame is built.
 * A double-click, Enter and the ODABERI button all go through odaberiTrenutniArtikl. That method
 * maps the selected view row to its model row, hands code, name, unit and price to the Listener
 * and closes the frame. Printable keys typed in the table select the first visible row whose code
 * or name starts with the text typed so far, and a pause over 1200 ms restarts that text.
 */
package galtenex;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import ui.TablicaScrollHelper;

public class OdabirArtiklaGaltenex extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Receives the chosen article's code, name, unit and price just before the frame disposes
     * itself.
     */
    public interface Listener {
        void onArtiklOdabran(String abcSifra, String naziv, String jedMj, BigDecimal cijenaPdv);
    }

    private final Listener listener;
    private final NormativRepositoryGaltenex repository = new NormativRepositoryGaltenex();

    private JTable table;
    private DefaultTableModel model;
    private TableRowSorter<DefaultTableModel> sorter;
    /**
     * Holds the lowercased type-ahead text; zadnjeTipkanjeMillis, the time of the last key,
     * decides when this text is cleared.
     */
    private final StringBuilder tipkanaPretraga = new StringBuilder();
    private long zadnjeTipkanjeMillis = 0L;

    /**
     * Opens the picker with a null listener, so a selection only closes the window.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    OdabirArtiklaGaltenex frame = new OdabirArtiklaGaltenex(null, null);
                    frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public OdabirArtiklaGaltenex(JFrame parentFrame, Listener listener) {
        this.listener = listener;

        setTitle("Odabir artikla za primku");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 760, 420);
        getContentPane().setLayout(new BorderLayout(5, 5));

        // Cells are never editable, so a double-click reaches the mouse listener as a selection
        // instead of opening a cell editor. The column order fixes the indexes read later: 0 code,
        // 1 name, 2 unit, 3 price.
        model = new DefaultTableModel(new Object[]{"Sifra", "Naziv", "JM", "Cijena", "Normativ"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        table = new JTable(model);
        // The sorter can make view order differ from model order, so every lookup below converts
        // view rows with convertRowIndexToModel.
        sorter = new TableRowSorter<DefaultTableModel>(model);
        table.setRowSorter(sorter);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    odaberiTrenutniArtikl();
                }
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consuming Enter keeps the table's own Enter handling, which moves the
                    // selection, from running as well.
                    e.consume();
                    odaberiTrenutniArtikl();
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char znak = e.getKeyChar();
                // Control characters such as Enter, Backspace or Escape never reach the
                // type-ahead.
                if (!Character.isISOControl(znak)) {
                    oznaciPrviPoTipkanju(znak);
                }
            }
        });

        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel panel = new JPanel();
        JButton btnOdaberi = new JButton("ODABERI");
        btnOdaberi.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnOdaberi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                odaberiTrenutniArtikl();
            }
        });
        panel.add(btnOdaberi);

        JButton btnIzlaz = new JButton("IZLAZ");
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIzlaz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        panel.add(btnIzlaz);

        getContentPane().add(panel, BorderLayout.SOUTH);
        ucitajArtikle();
    }

    private void ucitajArtikle() {
        ocistiTablicu();

        try {
            List<NormativRepositoryGaltenex.ArtiklPodatak> artikli = repository.ucitajArtikleBezNormativa();
            for (NormativRepositoryGaltenex.ArtiklPodatak artikl : artikli) {
                // Price is stored as plain text, so 12.500 becomes '12.5' and 100.00 becomes
                // '100'; odaberiTrenutniArtikl parses this text back.
                model.addRow(new Object[]{
                        artikl.abcSifra,
                        artikl.naziv,
                        artikl.jedMj,
                        plain(artikl.cijenaPdv),
                        String.valueOf(artikl.normativ)
                });
            }
        } catch (Exception ex) {
            // On failure the error is printed and shown, and the table stays empty; the helper
            // below is still called.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod ucitavanja artikala:\n" + ex.getMessage());
        }

        TablicaScrollHelper.oznaciZadnjiRed(table);
    }

    private void odaberiTrenutniArtikl() {
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite artikl.");
            return;
        }

        int modelRow = table.convertRowIndexToModel(viewRow);
        // The price cell always holds a number, because ArtiklPodatak turns a null price into
        // zero, so the BigDecimal parse succeeds. The comma-to-dot swap mirrors the repository's
        // parsing.
        if (listener != null) {
            listener.onArtiklOdabran(
                    String.valueOf(model.getValueAt(modelRow, 0)),
                    String.valueOf(model.getValueAt(modelRow, 1)),
                    String.valueOf(model.getValueAt(modelRow, 2)),
                    new BigDecimal(String.valueOf(model.getValueAt(modelRow, 3)).replace(",", "."))
            );
        }
        // The frame closes even when no listener is set.
        dispose();
    }

    /**
     * Removes row 0 until the model is empty.
     */
    private void ocistiTablicu() {
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
    }

    private String plain(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }

    // Brza pretraga tipkanjem; nakon stanke dulje od 1200 ms pretraga krece ispocetka
    private void oznaciPrviPoTipkanju(char znak) {
        long sada = System.currentTimeMillis();
        // zadnjeTipkanjeMillis starts at 0, so the first key always clears the buffer. For
        // example, 'a' then 'b' within 1200 ms searches for 'ab', while 'b' after a two-second
        // pause searches for 'b' alone.
        if (sada - zadnjeTipkanjeMillis > 1200) {
            tipkanaPretraga.setLength(0);
        }
        zadnjeTipkanjeMillis = sada;
        tipkanaPretraga.append(Character.toLowerCase(znak));

        String trazeno = tipkanaPretraga.toString();
        // Scans in view order, so the first match follows the current sort. When nothing matches,
        // the selection stays where it is and the buffer keeps the new character.
        for (int viewRow = 0; viewRow < table.getRowCount(); viewRow++) {
            int modelRow = table.convertRowIndexToModel(viewRow);
            // Cells are lowercased with Locale.ROOT and the typed character with
            // Character.toLowerCase, so matching ignores case.
            String sifra = safe(model.getValueAt(modelRow, 0)).toLowerCase(Locale.ROOT);
            String naziv = safe(model.getValueAt(modelRow, 1)).toLowerCase(Locale.ROOT);

            if (sifra.startsWith(trazeno) || naziv.startsWith(trazeno)) {
                table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
                table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
                return;
            }
        }
    }

    private String safe(Object value) {
        return value == null ? "" : value.toString();
    }
}
