/*
 * Presents stock articles with Normativ = 0 from NormativRepositoryGaltenex in a read-only,
 * sortable table of code, name, price and flag, filled once in the constructor. Double-click,
 * Enter and the ODABERI button all lead to odaberiTrenutniArtikl. That method maps the selected
 * view row to the model, passes code, name and price to the package-private Listener and disposes
 * the frame. Printable keys typed in the table drive a type-ahead that selects the first visible
 * row whose code or name starts with the typed text, restarting after a pause over 1200 ms.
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

public class OdabirArtiklaNormativGaltenex extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Receives the chosen article's code, name and price, with no unit, just before the frame
     * disposes itself.
     */
    interface Listener {
        void onArtiklOdabran(String abcSifra, String naziv, BigDecimal cijenaPdv);
    }

    private final Listener listener;
    private final NormativRepositoryGaltenex repository = new NormativRepositoryGaltenex();

    private JTable table;
    private DefaultTableModel model;
    private TableRowSorter<DefaultTableModel> sorter;
    /**
     * Lowercased type-ahead text; it is cleared when more than 1200 ms have passed since
     * zadnjeTipkanjeMillis.
     */
    private final StringBuilder tipkanaPretraga = new StringBuilder();
    private long zadnjeTipkanjeMillis = 0L;

    /**
     * With a null listener, choosing an article only closes the window.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    OdabirArtiklaNormativGaltenex frame = new OdabirArtiklaNormativGaltenex(null, null);
                    frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public OdabirArtiklaNormativGaltenex(JFrame parentFrame, Listener listener) {
        this.listener = listener;

        setTitle("Odabir artikla za primku");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 720, 420);
        getContentPane().setLayout(new BorderLayout(5, 5));

        // Cells are not editable, so a double-click selects instead of starting an editor. The
        // indexes used later follow this order: 0 code, 1 name, 2 price.
        model = new DefaultTableModel(new Object[]{"Sifra", "Naziv", "Cijena", "Normativ"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        table = new JTable(model);
        // Sorting can reorder the view, so row lookups always go through convertRowIndexToModel.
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
                    // Consuming Enter stops the table's own Enter action, which moves the
                    // selection, from also running.
                    e.consume();
                    odaberiTrenutniArtikl();
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char znak = e.getKeyChar();
                // Control characters, for example Backspace or Escape, are not added to the search
                // text.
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
                // Price is kept as plain text without trailing zeros, so 7.50 becomes '7.5';
                // selection parses it back from column 2.
                model.addRow(new Object[]{
                        artikl.abcSifra,
                        artikl.naziv,
                        plain(artikl.cijenaPdv),
                        String.valueOf(artikl.normativ)
                });
            }
        } catch (Exception ex) {
            // A load failure is printed and shown in a dialog, leaving the table empty; the helper
            // call below still runs.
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
        // Column 2 always holds a number because ArtiklPodatak replaces a null price with zero, so
        // the BigDecimal parse here succeeds.
        if (listener != null) {
            listener.onArtiklOdabran(
                    String.valueOf(model.getValueAt(modelRow, 0)),
                    String.valueOf(model.getValueAt(modelRow, 1)),
                    new BigDecimal(String.valueOf(model.getValueAt(modelRow, 2)).replace(",", "."))
            );
        }
        // Disposes the frame whether or not a listener received the article.
        dispose();
    }

    private void ocistiTablicu() {
        // Clears the model by repeatedly removing its first row.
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
        // The first key always resets the buffer, because zadnjeTipkanjeMillis starts at 0. Typing
        // 'k' then 'o' within 1200 ms searches for 'ko'; after a longer pause only 'o' is
        // searched.
        if (sada - zadnjeTipkanjeMillis > 1200) {
            tipkanaPretraga.setLength(0);
        }
        zadnjeTipkanjeMillis = sada;
        tipkanaPretraga.append(Character.toLowerCase(znak));

        String trazeno = tipkanaPretraga.toString();
        // Checks rows in view order and stops at the first match. With no match the current
        // selection is left unchanged.
        for (int viewRow = 0; viewRow < table.getRowCount(); viewRow++) {
            int modelRow = table.convertRowIndexToModel(viewRow);
            // Both cells are lowercased with Locale.ROOT to match the lowercased typed character,
            // so the search ignores case.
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
