/*
 * Swing window that lists articles with Normativ = 0 from NormativRepositoryLorvador and passes
 * the chosen one to a Listener before closing. The table model is filled in the same order as
 * artikliPrikaz, so a model row index is also a list index, while the TableRowSorter only reorders
 * the view. A double click, Enter or the ODABERI button all lead to odaberiTrenutniArtikl. Typed
 * printable characters drive a prefix search over code and name.
 */
package lorvador;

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
import java.util.Collections;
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

import lorvador.NormativRepositoryLorvador.ArtiklPodatak;
import ui.TablicaScrollHelper;

public class OdabirArtiklaLorvador extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Callback that receives the chosen article's fields; odaberiTrenutniArtikl calls it just
     * before disposing the window.
     */
    interface Listener {
        void onArtiklOdabran(String abcSifra,
                             String naziv,
                             String jedMj,
                             BigDecimal cijenaPdv,
                             BigDecimal pdvStopa,
                             int pdvIndex);
    }

    private final Listener listener;
    private final NormativRepositoryLorvador repository = new NormativRepositoryLorvador();

    private JTable table;
    private DefaultTableModel model;
    private TableRowSorter<DefaultTableModel> sorter;
    /**
     * Holds the articles in model-row order and is replaced on each successful load; it starts
     * empty so nothing can be indexed before loading.
     */
    private List<ArtiklPodatak> artikliPrikaz = Collections.emptyList();

    /**
     * Type-ahead buffer and the time of the last keystroke; together they form a 1.2-second window
     * for searches of several characters.
     */
    private final StringBuilder tipkanaPretraga = new StringBuilder();
    private long zadnjeTipkanjeMillis = 0L;

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // With a null listener the window only shows and closes; choosing an article
                    // just disposes it.
                    OdabirArtiklaLorvador frame = new OdabirArtiklaLorvador(null, null);
                    frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public OdabirArtiklaLorvador(JFrame parentFrame, Listener listener) {
        this.listener = listener;

        setTitle("Odabir artikla za primku");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 760, 420);
        getContentPane().setLayout(new BorderLayout(5, 5));

        // Read-only cells make a double click select a row instead of starting an edit.
        model = new DefaultTableModel(
                new Object[] { "Sifra", "Naziv", "JM", "Cijena", "Normativ" }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        table = new JTable(model);
        sorter = new TableRowSorter<DefaultTableModel>(model);
        table.setRowSorter(sorter);
        table.addMouseListener(new MouseAdapter() {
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
                    // Consuming Enter stops JTable's own Enter binding, which would move the
                    // selection to the next row, so the highlighted row is the one chosen.
                    e.consume();
                    odaberiTrenutniArtikl();
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char znak = e.getKeyChar();
                // Control characters such as Backspace are skipped so they never enter the search
                // buffer.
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
            @Override
            public void actionPerformed(ActionEvent e) {
                odaberiTrenutniArtikl();
            }
        });
        panel.add(btnOdaberi);

        JButton btnIzlaz = new JButton("IZLAZ");
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIzlaz.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        panel.add(btnIzlaz);

        getContentPane().add(panel, BorderLayout.SOUTH);

        // Loading runs inside the constructor, so the query finishes before the window is shown.
        ucitajArtikle();
    }

    private void ucitajArtikle() {
        // Clearing first keeps model rows and artikliPrikaz aligned by index.
        ocistiTablicu();

        try {
            artikliPrikaz = repository.ucitajArtikleBezNormativa();

            for (ArtiklPodatak artikl : artikliPrikaz) {
                model.addRow(new Object[] {
                        artikl.abcSifra,
                        artikl.naziv,
                        artikl.jedMj,
                        plain(artikl.cijenaPdv),
                        String.valueOf(artikl.normativ)
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greska kod ucitavanja artikala:\n" + ex.getMessage());
        }

        // Runs even when loading failed.
        TablicaScrollHelper.oznaciZadnjiRed(table);
    }

    private void odaberiTrenutniArtikl() {
        int viewRow = table.getSelectedRow();

        if (viewRow == -1) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite artikl.");
            return;
        }

        // The selected view row is mapped back through the sorter, because after sorting by a
        // column header the view index no longer matches artikliPrikaz.
        int modelRow = table.convertRowIndexToModel(viewRow);

        if (listener != null) {
            ArtiklPodatak artikl = artikliPrikaz.get(modelRow);
            listener.onArtiklOdabran(
                    artikl.abcSifra,
                    artikl.naziv,
                    artikl.jedMj,
                    artikl.cijenaPdv,
                    artikl.pdvStopa,
                    artikl.pdvIndex
            );
        }

        dispose();
    }

    private void ocistiTablicu() {
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
    }

    /**
     * Drops trailing zeros without using scientific notation: 12.50 shows as 12.5 and 100.00 as
     * 100.
     */
    private String plain(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }

    private void oznaciPrviPoTipkanju(char znak) {
        long sada = System.currentTimeMillis();
        // A pause longer than 1200 ms starts a new search. Typing m then l quickly searches "ml",
        // while an l typed after a longer pause searches just "l".
        if (sada - zadnjeTipkanjeMillis > 1200L) {
            tipkanaPretraga.setLength(0);
        }
        zadnjeTipkanjeMillis = sada;

        tipkanaPretraga.append(Character.toLowerCase(znak));
        String trazeno = tipkanaPretraga.toString();

        // Rows are scanned in view order, so the first match is the topmost visible one; code and
        // name are both compared in lowercase. With no match the selection is left unchanged.
        for (int viewRow = 0; viewRow < table.getRowCount(); viewRow++) {
            int modelRow = table.convertRowIndexToModel(viewRow);
            String sifra = safe(model.getValueAt(modelRow, 0)).toLowerCase(Locale.ROOT);
            String naziv = safe(model.getValueAt(modelRow, 1)).toLowerCase(Locale.ROOT);

            if (sifra.startsWith(trazeno) || naziv.startsWith(trazeno)) {
                table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
                table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
                return;
            }
        }
    }

    /**
     * Null cells compare as empty text.
     */
    private String safe(Object value) {
        return value == null ? "" : value.toString();
    }
}
