/*
 * Shows a window listing the business partners that are not marked deleted, read from a table
 * whose name comes from FirmaPostavke, and lets the user pick one. The constructor builds a
 * read-only five-column table and a row of buttons, then calls ucitajPartnere, which empties the
 * model and refills it from one query. A double click or Enter on the table runs odaberiPartnera.
 * That method reads the code and name of the selected row, hands them to the optional Listener and
 * closes the window.
 */
package drareno;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import postavke.FirmaPostavke;

import ui.TablicaScrollHelper;
import ui.TemaBoja;

public class DrarenoGlavna extends JFrame {

    /**
     * Receives the chosen row's columns 0 and 1 through String.valueOf; loaded cells pass through
     * tekst, so they arrive trimmed and as "" rather than null.
     */
    public interface Listener {
        void onPartnerOdabran(String sifra, String naziv);
    }

    private static final long serialVersionUID = 1L;

    private JPanel contentPane;
    private JTable table;
    private DefaultTableModel model;

    /**
     * May be null, as main passes it; then picking a row only closes the window.
     */
    private final Listener listener;

    private JButton btnNoviPartner;
    private JButton btnIzmjenaPartnera;
    private JButton btnBrisanjePartnera;
    private JButton btnKarticaPartnera;
    private JButton btnIspis;
    private JButton btnIzlaz;

    /**
     * Starts this window on its own with no listener, on the Swing event thread; centring runs
     * after setVisible.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    DrarenoGlavna frame = new DrarenoGlavna(null);
                    frame.setVisible(true);
                    frame.setLocationRelativeTo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public DrarenoGlavna(Listener listener) {
        this.listener = listener;

        setTitle("Drareno");
        // DISPOSE_ON_CLOSE closes only this window, so the JVM and any other frames keep running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 844, 604);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        // With a null layout every component is placed by its absolute setBounds values, so
        // resizing the frame neither moves nor stretches them.
        contentPane.setLayout(null);

        // Returning false for every cell means a double click opens no cell editor, and the values
        // from the query can't be changed in the grid.
        model = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // This column order fixes the indexes used elsewhere: odaberiPartnera reads 0 as the code
        // and 1 as the name, 0 and 2 get the centred renderer, and addRow in ucitajPartnere must
        // list its values in the same order.
        model.addColumn("SIFRA");
        model.addColumn("NAZIV");
        model.addColumn("OIB");
        model.addColumn("ADRESA");
        model.addColumn("MJESTO");

        table = new JTable(model);
        table.setRowHeight(30);
        table.setFont(new Font("Tahoma", Font.BOLD, 14));
        TemaBoja.primijeniBojeTablice(table);

        JTableHeader header = table.getTableHeader();
        header.setFont(new Font("Tahoma", Font.BOLD, 14));

        DefaultTableCellRenderer center = new DefaultTableCellRenderer();
        center.setHorizontalAlignment(SwingConstants.CENTER);

        table.getColumnModel().getColumn(0).setCellRenderer(center);
        table.getColumnModel().getColumn(2).setCellRenderer(center);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBounds(10, 11, 808, 500);
        contentPane.add(scrollPane);

        btnNoviPartner = new JButton("NOVI PARTNER");
        btnNoviPartner.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnNoviPartner.setBounds(10, 512, 129, 42);
        contentPane.add(btnNoviPartner);

        btnIzmjenaPartnera = new JButton("IZMJENA ");
        btnIzmjenaPartnera.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIzmjenaPartnera.setBounds(140, 512, 129, 42);
        contentPane.add(btnIzmjenaPartnera);

        btnBrisanjePartnera = new JButton("BRISANJE");
        btnBrisanjePartnera.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnBrisanjePartnera.setBounds(269, 512, 129, 42);
        contentPane.add(btnBrisanjePartnera);

        btnKarticaPartnera = new JButton("KARTICA");
        btnKarticaPartnera.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnKarticaPartnera.setBounds(398, 512, 129, 42);
        contentPane.add(btnKarticaPartnera);

        btnIspis = new JButton("ISPIS");
        btnIspis.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIspis.setBounds(529, 512, 129, 42);
        contentPane.add(btnIspis);

        btnIzlaz = new JButton("IZLAZ");
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIzlaz.setBounds(658, 512, 129, 42);
        contentPane.add(btnIzlaz);

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    odaberiPartnera();
                }
            }
        });

        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consuming the event stops the JTable's own Enter key binding, so the
                    // selection does not also move down a row.
                    e.consume();
                    odaberiPartnera();
                }
            }
        });

        // Loading runs last because ucitajPartnere writes straight into model and table, which
        // must already exist.
        ucitajPartnere();
    }

    private void ucitajPartnere() {
        ocistiTablicu();

        // Keeps rows whose Obrisano is 0 or NULL, sorted by company name and then code; MB is read
        // under the alias OIB.
        String sql =
                "SELECT Sifra, ImeFirme, MB AS OIB, Ulica, Grad " +
                "FROM " + FirmaPostavke.getDrareno() + " " +
                "WHERE Obrisano = 0 OR Obrisano IS NULL " +
                "ORDER BY ImeFirme, Sifra";

        try {
            // Driver setup and class loading run before every load; a failure there or in the
            // query goes to the catch, which prints the trace and shows the message.
            Bazedrajveri.SetirajDrivere();

            Class.forName(Bazedrajveri.getClassForName());

            // try-with-resources closes the result set, statement and connection in reverse order,
            // even when reading a row throws.
            try (Connection conn = otvoriKonekciju();
                 PreparedStatement ps = conn.prepareStatement(sql);
                 ResultSet rs = ps.executeQuery()) {

                while (rs.next()) {
                    model.addRow(new Object[] {
                            tekst(rs.getString("Sifra")),
                            tekst(rs.getString("ImeFirme")),
                            tekst(rs.getString("OIB")),
                            tekst(rs.getString("Ulica")),
                            tekst(rs.getString("Grad"))
                    });
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greska kod ucitavanja partnera:\n" + e.getMessage());
        }

        // Runs after both success and failure; after a failure the table holds only the rows added
        // before the error.
        TablicaScrollHelper.oznaciZadnjiRed(table);
    }

    private Connection otvoriKonekciju() throws Exception {
        return KonekcijaFactory.otvori();
    }

    private void odaberiPartnera() {
        int row = table.getSelectedRow();

        // -1 means no row is selected, for example when a failed load left the table empty.
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite partnera.");
            return;
        }

        // With no sorter set, view and model indexes are equal, but reading the model with a view
        // index would pick the wrong row once sorting or filtering is added.
        int modelRow = table.convertRowIndexToModel(row);

        String sifra = String.valueOf(table.getModel().getValueAt(modelRow, 0));
        String naziv = String.valueOf(table.getModel().getValueAt(modelRow, 1));

        if (listener != null) {
            listener.onPartnerOdabran(sifra, naziv);
        }

        // The listener has already returned by the time the window is disposed.
        dispose();
    }

    private void ocistiTablicu() {
        // Removing index 0 until the count reaches zero empties the model; for 3 rows that means
        // three removals.
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
    }

    /**
     * Maps a NULL column to "" and trims padding, e.g. "  Split " becomes "Split".
     */
    private String tekst(String value) {
        return value == null ? "" : value.trim();
    }
}
