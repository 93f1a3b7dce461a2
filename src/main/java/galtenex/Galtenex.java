/*
 * Shows the receipts (primke) from GaltenexRepository in a read-only table and drives editing,
 * deleting, un-posting (F12) and PDF export from it. Every action reads the selected row's number
 * from column 0 and its posted flag ("DA"/"NE") from column 5. Posted receipts are blocked from
 * editing and deleting until F12 un-posts them. After a delete or un-post succeeds, the table
 * reloads through ucitajGaltenex; the editing window instead hides this frame and its callback
 * shows it again and reloads. The PDF export asks for a directory through GaltenexXmlPostavke and
 * passes the number to PrimkaPdfExporter.
 */
package galtenex;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import login.Izbornik;

import ui.TablicaScrollHelper;
import ui.TemaBoja;

public class Galtenex extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned only in izveziPdf, before the directory dialog opens, so a cancelled or failed
     * export still changes it; stays null until an export runs with a row selected.
     */
    private Integer brojGaltenex;

    private JPanel contentPane;
    private JTable table;
    private DefaultTableModel model;

    /**
     * One repository instance serves loading, deleting and un-posting for the life of the frame.
     */
    private final GaltenexRepository repository = new GaltenexRepository();

    /**
     * Builds the frame on the event dispatch thread; it is centred after it becomes visible.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    Galtenex frame = new Galtenex();
                    frame.setVisible(true);
                    frame.setLocationRelativeTo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Galtenex() {
        setTitle("Galtenex");
        // Closing with the window button disposes only this frame and does not open Izbornik,
        // unlike IZLAZ.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 867, 591);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        // With a null layout every component is placed by its setBounds pixel values, so resizing
        // the window does not move them.
        contentPane.setLayout(null);

        // Cells are read-only; all edits go through the UnosNoveGaltenex window.
        model = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // Column order is relied on by index: 0 (BROJ) is parsed as the receipt number, 5
        // (KNJIZENO) holds the posted flag, and the renderers below align 0, 1, 3, 5 centred and 4
        // (IZNOS) right.
        model.addColumn("BROJ");
        model.addColumn("SIFRA");
        model.addColumn("DOBAVLJAC");
        model.addColumn("DATUM");
        model.addColumn("IZNOS");
        model.addColumn("KNJIZENO");

        table = new JTable(model);
        table.setRowHeight(30);
        table.setFont(new Font("Tahoma", Font.BOLD, 14));
        TemaBoja.primijeniBojeTablice(table);

        JTableHeader header = table.getTableHeader();
        header.setFont(new Font("Tahoma", Font.BOLD, 14));
        DefaultTableCellRenderer center = new DefaultTableCellRenderer();
        center.setHorizontalAlignment(SwingConstants.CENTER);
        table.getColumnModel().getColumn(0).setCellRenderer(center);
        table.getColumnModel().getColumn(1).setCellRenderer(center);
        table.getColumnModel().getColumn(3).setCellRenderer(center);
        table.getColumnModel().getColumn(5).setCellRenderer(center);
        // Without a sorter, view rows equal model rows, which izveziPdf depends on when it reads
        // table.getValueAt with the view index.
        table.setAutoCreateRowSorter(false);
        table.setRowSorter(null);

        DefaultTableCellRenderer right = new DefaultTableCellRenderer();
        right.setHorizontalAlignment(SwingConstants.RIGHT);
        table.getColumnModel().getColumn(4).setCellRenderer(right);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBounds(10, 39, 831, 455);
        contentPane.add(scrollPane);

        JButton btnUnos = new JButton("UNOS");
        // Passes null instead of a selected number, so no selection or posted check applies to
        // UNOS.
        btnUnos.addActionListener(e -> otvoriNovuPrimku(null));
        btnUnos.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnUnos.setBounds(10, 505, 165, 39);
        contentPane.add(btnUnos);

        JButton btnPromjena = new JButton("IZMJENA");
        btnPromjena.addActionListener(e -> otvoriOdabranuPrimku());
        btnPromjena.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnPromjena.setBounds(185, 505, 165, 39);
        contentPane.add(btnPromjena);

        JButton btnBrisanje = new JButton("BRISANJE");
        btnBrisanje.addActionListener(e -> obrisiOdabranuPrimku());
        btnBrisanje.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnBrisanje.setBounds(357, 505, 165, 39);
        contentPane.add(btnBrisanje);

        JButton btnIzlaz = new JButton("IZLAZ");
        // Opens the menu window first, then disposes this frame.
        btnIzlaz.addActionListener(e -> {
            Izbornik izb = new Izbornik();
            izb.setVisible(true);
            izb.setLocationRelativeTo(null);
            dispose();
        });
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnIzlaz.setBounds(676, 505, 165, 39);
        contentPane.add(btnIzlaz);

        JButton btnPdf = new JButton("PDF");
        btnPdf.addActionListener(ev -> izveziPdf());
        btnPdf.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnPdf.setBounds(518, 505, 154, 39);
        contentPane.add(btnPdf);

        // A double-click goes through the same selection and posted checks as IZMJENA.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    otvoriOdabranuPrimku();
                }
            }
        });

        // WHEN_IN_FOCUSED_WINDOW makes F12 work whichever component in this window has focus,
        // including the table.
        KeyStroke f12 = KeyStroke.getKeyStroke("F12");
        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f12, "PONISTI_KNJIZENJE");
        contentPane.getActionMap().put("PONISTI_KNJIZENJE", new AbstractAction() {
            private static final long serialVersionUID = 1L;
            @Override
            public void actionPerformed(ActionEvent e) {
                ponistiKnjizenjeOdabraneGaltenex();
            }
        });

        // Loading runs inside the constructor, so a repository error shows its dialog before the
        // frame is visible.
        ucitajGaltenex();
    }

    /**
     * Clears first and then refills, so if the repository throws, the table stays empty and only
     * the message is shown. Each row holds the number as a String, the date as dd.MM.yyyy, the
     * amount via plain, and "DA"/"NE" for the posted flag.
     */
    private void ucitajGaltenex() {
        ocistiTablicu();

        try {
            List<GaltenexRepository.PrimkaPregled> galtenexPregled = repository.ucitajGaltenex();
            for (GaltenexRepository.PrimkaPregled primka : galtenexPregled) {
                model.addRow(new Object[] {
                    String.valueOf(primka.broj),
                    primka.sifraDobavljaca,
                    primka.dobavljac,
                    formatDatum(primka.datum),
                    plain(primka.iznos),
                    primka.knjizeno ? "DA" : "NE"
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greška kod učitavanja primki:\n" + ex.getMessage());
        }
        // Runs after both a successful and a failed load, passing column index 0.
        TablicaScrollHelper.oznaciNajveciBroj(table, 0);
    }

    /**
     * The editing window is shown before this frame is hidden; its callback makes this frame
     * visible again and reloads the table so changes appear.
     */
    private void otvoriNovuPrimku(Integer broj) {
        UnosNoveGaltenex nova = new UnosNoveGaltenex(this, broj, new Runnable() {
            @Override
            public void run() {
                Galtenex.this.setVisible(true);
                ucitajGaltenex();
            }
        });

        nova.setVisible(true);
        nova.setLocationRelativeTo(this);
        setVisible(false);
    }

    /**
     * Checks in order: a row must be selected, then it must not be posted; only then is the
     * editing window opened with its number.
     */
    private void otvoriOdabranuPrimku() {
        Integer broj = uzmiOdabraniBroj();
        if (broj == null) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite primku.");
            return;
        }
        if (jeOdabranaPrimkaKnjizena()) {
            JOptionPane.showMessageDialog(this, "Knjizena primka se ne moze mijenjati. Pritisnite F12 za ponistenje knjizenja.");
            return;
        }
        otvoriNovuPrimku(broj);
    }

    /**
     * Same two guards as editing, then a YES/NO confirmation; closing the dialog returns
     * CLOSED_OPTION, which is not YES_OPTION, so nothing is deleted. On a repository error the
     * table is left as it was.
     */
    private void obrisiOdabranuPrimku() {
        Integer broj = uzmiOdabraniBroj();
        if (broj == null) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite primku.");
            return;
        }
        if (jeOdabranaPrimkaKnjizena()) {
            JOptionPane.showMessageDialog(this, "Knjizena primka se ne moze mijenjati. Pritisnite F12 za ponistenje knjizenja.");
            return;
        }

        int odgovor = JOptionPane.showConfirmDialog(this,
                "Obrisati primku broj " + broj + " i sve njezine stavke?",
                "Potvrda brisanja",
                JOptionPane.YES_NO_OPTION);
        if (odgovor != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            repository.obrisiPrimku(broj);
            ucitajGaltenex();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greška kod brisanja galtenex:\n" + ex.getMessage());
        }
    }

    /**
     * Returns null when nothing is selected; otherwise parses the column 0 text back to a number,
     * e.g. "17" gives 17.
     */
    private Integer uzmiOdabraniBroj() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return null;
        }
        int modelRow = table.convertRowIndexToModel(row);
        return Integer.valueOf(String.valueOf(table.getModel().getValueAt(modelRow, 0)));
    }

    /**
     * Package-visible hook for other classes in this package to reload the list.
     */
    void osvjeziPodatke() {
        ucitajGaltenex();
    }

    /**
     * Compares column 5 to "DA" ignoring case; no selection counts as not posted.
     */
    private boolean jeOdabranaPrimkaKnjizena() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return false;
        }
        int modelRow = table.convertRowIndexToModel(row);
        return "DA".equalsIgnoreCase(String.valueOf(table.getModel().getValueAt(modelRow, 5)));
    }

    /**
     * The reverse guard of edit and delete: only a selected, posted receipt passes to the
     * confirmation and the repository call.
     */
    private void ponistiKnjizenjeOdabraneGaltenex() {
        Integer broj = uzmiOdabraniBroj();
        if (broj == null) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite primku.");
            return;
        }
        if (!jeOdabranaPrimkaKnjizena()) {
            JOptionPane.showMessageDialog(this, "Odabrana primka nije knjizena.");
            return;
        }

        int odgovor = JOptionPane.showConfirmDialog(this,
                "Poništiti knjiženje za primku broj " + broj + "?",
                "Poništenje knjiženja",
                JOptionPane.YES_NO_OPTION);
        if (odgovor != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            repository.ponistiKnjizenjeGaltenex(broj);
            ucitajGaltenex();
            JOptionPane.showMessageDialog(this, "Knjiženje je poništeno.");
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greška kod poništenja knjiženja:\n" + ex.getMessage());
        }
    }

    /**
     * Removes index 0 until the model is empty.
     */
    private void ocistiTablicu() {
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
    }

    /**
     * stripTrailingZeros followed by toPlainString avoids exponent notation: 12.500 becomes "12.5"
     * and 100.00 becomes "100" rather than "1E+2"; null becomes an empty string.
     */
    private String plain(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * A new SimpleDateFormat per call, date only; e.g. a timestamp on 3 March 2021 at 14:05 shows
     * as "03.03.2021".
     */
    private String formatDatum(Timestamp value) {
        if (value == null) {
            return "";
        }
        return new SimpleDateFormat("dd.MM.yyyy").format(value);
    }
    /**
     * brojGaltenex keeps the last exported number. With no row selected, the previous receipt is
     * exported again, and the message appears only if nothing was ever exported from this window.
     */
    private void izveziPdf() {
        // The view index is used directly as a model row, valid only because the table has no
        // sorter.
        int row = table.getSelectedRow();

        if (row != -1) {
            Object vrijednost = table.getValueAt(row, 0);
            int odabraniBroj = Integer.parseInt(vrijednost.toString());
            brojGaltenex = odabraniBroj;
        }

        if (brojGaltenex == null) {
            JOptionPane.showMessageDialog(this, "Primka jos nije spremljena.");
            return;
        }

        try {
            String direktorij = odaberiPdfDirektorij();
            // A cancelled directory dialog returns null and ends the export without a message.
            if (direktorij == null || direktorij.trim().isEmpty()) {
                return;
            }

            String putanja = new PrimkaPdfExporter().exportirajPrimku(brojGaltenex, direktorij);
            JOptionPane.showMessageDialog(this, "PDF je spremljen u:\n" + putanja);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod izvoza u PDF:\n" + ex.getMessage());
        }
    }

    /**
     * Loads the saved settings first so the dialog starts in the stored directory, preselected
     * only if it exists on disk. An approved choice is stored and saved before its absolute path
     * is returned; a cancel returns null and leaves the settings unchanged.
     */
    private String odaberiPdfDirektorij() {
        GaltenexXmlPostavke.ucitajIliKreiraj();
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Odaberi direktorij za PDF galtenex");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        File zadani = new File(GaltenexXmlPostavke.getPdfDirektorijGaltenex());
        if (zadani.exists()) {
            chooser.setCurrentDirectory(zadani);
            chooser.setSelectedFile(zadani);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File odabrani = chooser.getSelectedFile();
            if (odabrani != null) {
                GaltenexXmlPostavke.setPdfDirektorijGaltenex(odabrani.getAbsolutePath());
                GaltenexXmlPostavke.spremi();
                return odabrani.getAbsolutePath();
            }
        }
        return null;
    }
}
