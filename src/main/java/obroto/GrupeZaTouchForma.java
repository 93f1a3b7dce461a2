/*
 * Maintains the rows of the GrupeZaTouch database table (group code, name, image path) in a Swing
 * window. The rows appear in a read-only table, and selecting one copies it into three text fields
 * that SPREMI upserts and OBRISI deletes. Construction first adds the PutanjaSlike column if it is
 * missing, then builds the UI, then loads the rows, so the SELECT that names that column can
 * succeed. An image path inside the images folder is stored relative to that folder, and a preview
 * label shows the resolved file or a drawn placeholder. Closing shows the parent frame again and
 * then runs the close callback.
 */
package obroto;

import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Frame that stands in for its parent while open; the parent is not hidden here, only restored on
 * close.
 */
public class GrupeZaTouchForma extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Frame brought back and raised when this window closes; null when launched from main, in
     * which case nothing is restored.
     */
    private final JFrame parentFrame;
    /**
     * Runs after the window closes, once the parent has been restored; may be null.
     */
    private final Runnable onCloseCallback;

    private JPanel contentPane;
    private JTable table;
    private JTextField txtGrupa;
    private JTextField txtNaziv;
    private JTextField txtPutanjaSlike;
    /**
     * Fixed 190x130 label whose width and height set the size of both the scaled preview and the
     * placeholder image.
     */
    private JLabel lblPreviewSlike;

    /**
     * Standalone launch with no parent and no callback, built on the event dispatch thread like
     * every Swing call here.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    GrupeZaTouchForma frame = new GrupeZaTouchForma(null, null);
                    frame.setVisible(true);
                    // Called after setVisible, so the 100,100 position from setBounds is replaced
                    // by a screen-centred one.
                    frame.setLocationRelativeTo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public GrupeZaTouchForma(JFrame parentFrame, Runnable onCloseCallback) {
        this.parentFrame = parentFrame;
        this.onCloseCallback = onCloseCallback;

        // The schema check must run before ucitajGrupe, whose SELECT reads PutanjaSlike; the UI
        // must exist before loading because rows go into the table model.
        osigurajShemuGrupeZaTouch();
        initUi();
        ucitajGrupe();
    }

    private void initUi() {
        setTitle("Grupe za touch");
        // DISPOSE_ON_CLOSE makes windowClosed fire for the title-bar close as well as for IZLAZ,
        // which calls dispose directly.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 840, 620);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        // With no layout manager every component relies on its absolute bounds, so resizing the
        // window does not move or stretch anything.
        contentPane.setLayout(null);
        setContentPane(contentPane);

        addWindowListener(new WindowAdapter() {
            // windowClosed fires only after dispose, so the parent is shown once this frame is
            // gone.
            public void windowClosed(WindowEvent e) {
                if (parentFrame != null) {
                    parentFrame.setVisible(true);
                    parentFrame.toFront();
                }

                if (onCloseCallback != null) {
                    onCloseCallback.run();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 11, 804, 280);
        contentPane.add(scrollPane);

        // Cells are read-only so edits go through the text fields; column order Grupa, Naziv,
        // PutanjaSlike is relied on by index 0 to 2 when filling fields and when reselecting a
        // saved row.
        table = new JTable(new DefaultTableModel(new Object[]{"Grupa", "Naziv", "PutanjaSlike"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Waiting until the selection stops adjusting fills the fields once per click instead of
        // once per intermediate step.
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                popuniPoljaIzTablice();
            }
        });
        scrollPane.setViewportView(table);

        dodajLabel("Grupa", 10, 318);
        dodajLabel("Naziv", 10, 350);
        dodajLabel("Putanja slike", 10, 382);

        txtGrupa = dodajTextField(120, 315, 120);
        txtNaziv = dodajTextField(120, 347, 694);
        txtPutanjaSlike = dodajTextField(120, 379, 650);

        lblPreviewSlike = new JLabel();
        lblPreviewSlike.setHorizontalAlignment(SwingConstants.CENTER);
        lblPreviewSlike.setVerticalAlignment(SwingConstants.CENTER);
        lblPreviewSlike.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Bounds must be set before osvjeziPreviewSlike runs, because scaling reads the label's
        // width and height and a zero size would make the scaled image unusable.
        lblPreviewSlike.setBounds(624, 411, 190, 130);
        contentPane.add(lblPreviewSlike);

        JLabel lblPreview = new JLabel("Preview");
        lblPreview.setFont(new Font("Tahoma", Font.PLAIN, 14));
        lblPreview.setBounds(560, 412, 58, 21);
        contentPane.add(lblPreview);

        JButton btnOdaberiSliku = new JButton("...");
        btnOdaberiSliku.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnOdaberiSliku.setBounds(776, 378, 38, 22);
        btnOdaberiSliku.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                odaberiSliku();
            }
        });
        contentPane.add(btnOdaberiSliku);

        JButton btnNovi = new JButton("NOVI");
        btnNovi.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnNovi.setBounds(10, 552, 190, 42);
        btnNovi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing also drops the table selection, so the next SPREMI inserts a new row
                // unless the typed code already exists.
                ocistiPolja();
                txtGrupa.requestFocusInWindow();
            }
        });
        contentPane.add(btnNovi);

        JButton btnSpremi = new JButton("SPREMI");
        btnSpremi.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnSpremi.setBounds(210, 552, 190, 42);
        btnSpremi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                spremiGrupu();
            }
        });
        contentPane.add(btnSpremi);

        JButton btnObrisi = new JButton("OBRISI");
        btnObrisi.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnObrisi.setBounds(410, 552, 190, 42);
        btnObrisi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                obrisiGrupu();
            }
        });
        contentPane.add(btnObrisi);

        JButton btnIzlaz = new JButton("IZLAZ");
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnIzlaz.setBounds(610, 552, 204, 42);
        btnIzlaz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        contentPane.add(btnIzlaz);

        // The path field is still empty here, so the preview starts with the placeholder.
        osvjeziPreviewSlike();
    }

    private void ucitajGrupe() {
        // Clears the model and refills it in ORDER BY Grupa order; on any failure the table stays
        // empty and the error message is shown.
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        model.setRowCount(0);

        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement(
                     "SELECT Grupa, Naziv, PutanjaSlike FROM GrupeZaTouch ORDER BY Grupa");
             ResultSet rs = ps.executeQuery()) {

            while (rs.next()) {
                Vector<Object> red = new Vector<>();
                // Grupa is kept as the driver's own object, so its type follows the column; Naziv
                // and PutanjaSlike pass through siguranTekst so SQL NULL shows as empty.
                red.add(rs.getObject("Grupa"));
                red.add(siguranTekst(rs.getString("Naziv")));
                red.add(siguranTekst(rs.getString("PutanjaSlike")));
                model.addRow(red);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Ne mogu ucitati grupe:\n" + ex.getMessage());
        }
    }

    private void popuniPoljaIzTablice() {
        int viewRow = table.getSelectedRow();
        if (viewRow < 0) {
            return;
        }

        // Maps the view row to the model row, which only differs when rows are sorted or filtered.
        int row = table.convertRowIndexToModel(viewRow);
        // String.valueOf turns a null cell into the text "null", which siguranTekst then turns
        // into an empty field.
        txtGrupa.setText(siguranTekst(String.valueOf(table.getModel().getValueAt(row, 0))));
        txtNaziv.setText(siguranTekst(String.valueOf(table.getModel().getValueAt(row, 1))));
        txtPutanjaSlike.setText(siguranTekst(String.valueOf(table.getModel().getValueAt(row, 2))));
        osvjeziPreviewSlike();
    }

    private void spremiGrupu() {
        String grupa = siguranTekst(txtGrupa.getText());
        String naziv = siguranTekst(txtNaziv.getText());
        String putanjaSlike = siguranTekst(txtPutanjaSlike.getText());

        // Code and name are required after trimming; the image path may be empty and is then
        // stored as an empty string.
        if (grupa.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Upisi sifru grupe.");
            txtGrupa.requestFocusInWindow();
            return;
        }
        if (naziv.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Upisi naziv grupe.");
            txtNaziv.requestFocusInWindow();
            return;
        }

        try (Connection con = KonekcijaFactory.otvori()) {
            // A COUNT query decides between UPDATE and INSERT, both on the same connection but as
            // separate statements.
            if (postojiGrupa(con, grupa)) {
                try (PreparedStatement ps = con.prepareStatement(
                        "UPDATE GrupeZaTouch SET Naziv = ?, PutanjaSlike = ? WHERE Grupa = ?")) {
                    ps.setString(1, naziv);
                    ps.setString(2, putanjaSlike);
                    ps.setString(3, grupa);
                    ps.executeUpdate();
                }
            } else {
                try (PreparedStatement ps = con.prepareStatement(
                        "INSERT INTO GrupeZaTouch (Grupa, Naziv, PutanjaSlike) VALUES (?, ?, ?)")) {
                    ps.setString(1, grupa);
                    ps.setString(2, naziv);
                    ps.setString(3, putanjaSlike);
                    ps.executeUpdate();
                }
            }

            // Reloading replaces all rows; reselecting the saved code then triggers the selection
            // listener, which refills the fields and preview from the stored row.
            ucitajGrupe();
            oznaciGrupuUTablici(grupa);
            JOptionPane.showMessageDialog(this, "Grupa je spremljena.");

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Ne mogu spremiti grupu:\n" + ex.getMessage());
        }
    }

    private void obrisiGrupu() {
        String grupa = siguranTekst(txtGrupa.getText());
        if (grupa.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Odaberi grupu za brisanje.");
            return;
        }

        // Nothing is deleted unless the user answers YES; closing the dialog counts as no.
        int potvrda = JOptionPane.showConfirmDialog(this,
                "Obrisati grupu " + grupa + "?",
                "Potvrda",
                JOptionPane.YES_NO_OPTION);
        if (potvrda != JOptionPane.YES_OPTION) {
            return;
        }

        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement("DELETE FROM GrupeZaTouch WHERE Grupa = ?")) {
            ps.setString(1, grupa);
            // Deletes every row with that code; a code that no longer exists simply affects zero
            // rows and raises no error.
            ps.executeUpdate();

            ucitajGrupe();
            // Fields are cleared after the reload so the form does not keep showing the deleted
            // group.
            ocistiPolja();

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Ne mogu obrisati grupu:\n" + ex.getMessage());
        }
    }

    private boolean postojiGrupa(Connection con, String grupa) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM GrupeZaTouch WHERE Grupa = ?")) {
            ps.setString(1, grupa);
            try (ResultSet rs = ps.executeQuery()) {
                // COUNT(*) returns one row, so the result is true only when at least one row has
                // this code.
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    /**
     * Finds the first row whose column 0, turned into cleaned text, equals the code; for a numeric
     * column value 5 matches "5" but not "05", and with no match nothing is selected.
     */
    private void oznaciGrupuUTablici(String grupa) {
        if (grupa == null || grupa.trim().isEmpty()) {
            return;
        }

        for (int i = 0; i < table.getRowCount(); i++) {
            Object value = table.getModel().getValueAt(i, 0);
            if (grupa.equals(siguranTekst(String.valueOf(value)))) {
                // The loop index is a model row used as a view row, which matches because the
                // table has no sorter or filter.
                table.setRowSelectionInterval(i, i);
                table.scrollRectToVisible(table.getCellRect(i, 0, true));
                return;
            }
        }
    }

    private void ocistiPolja() {
        txtGrupa.setText("");
        txtNaziv.setText("");
        txtPutanjaSlike.setText("");
        // clearSelection fires the listener, but getSelectedRow is then -1 so the cleared fields
        // are not refilled.
        table.clearSelection();
        osvjeziPreviewSlike();
    }

    /**
     * Opens a file chooser in the images folder, preselecting the file the current path resolves
     * to, and writes the chosen file back in normalized form.
     */
    private void odaberiSliku() {
        File slikeDir = osigurajFolderSlika();
        JFileChooser chooser = new JFileChooser(slikeDir);
        chooser.setDialogTitle("Odaberi sliku grupe");
        chooser.setFileFilter(new FileNameExtensionFilter("Slike", "jpg", "jpeg", "png", "bmp", "gif", "webp"));

        File trenutna = razrijesiSlikuDatoteku(txtPutanjaSlike.getText(), slikeDir);
        if (trenutna != null) {
            // The chooser moves to the current file's folder only if that folder exists; otherwise
            // it stays in the images folder.
            if (trenutna.getParentFile() != null && trenutna.getParentFile().isDirectory()) {
                chooser.setCurrentDirectory(trenutna.getParentFile());
            }
            chooser.setSelectedFile(trenutna);
        }

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtPutanjaSlike.setText(normalizirajPutanjuSlike(chooser.getSelectedFile(), slikeDir));
            osvjeziPreviewSlike();
        }
    }

    /**
     * Refreshes the configured paths and creates the images folder if needed; on failure it
     * retries without the refresh. It runs on every preview refresh and chooser open.
     */
    private File osigurajFolderSlika() {
        try {
            PutanjeDirektorija.osvjeziPutanje();
            File slikeDir = new File(PutanjeDirektorija.getSlikeFolder());
            if (!slikeDir.exists()) {
                slikeDir.mkdirs();
            }
            return slikeDir;
        } catch (Exception ex) {
            ex.printStackTrace();
            File fallback = new File(PutanjeDirektorija.getSlikeFolder());
            if (!fallback.exists()) {
                fallback.mkdirs();
            }
            return fallback;
        }
    }

    /**
     * Empty text gives null; an absolute path to an existing file is used as is; an absolute path
     * to a missing file falls back to its file name in the images folder (C:/old/a.png becomes
     * slikeDir/a.png); a relative path is resolved under the images folder.
     */
    private File razrijesiSlikuDatoteku(String putanja, File slikeDir) {
        if (putanja == null || putanja.trim().isEmpty()) {
            return null;
        }

        File file = new File(putanja.trim());
        if (file.isAbsolute()) {
            if (file.isFile()) {
                return file;
            }
            return new File(slikeDir, file.getName());
        }

        return new File(slikeDir, putanja.trim());
    }

    /**
     * Inside the images folder the result is relative with forward slashes, so
     * slikeDir/grupe/a.png becomes "grupe/a.png"; anywhere else it is the absolute path with
     * forward slashes.
     */
    private String normalizirajPutanjuSlike(File file, File slikeDir) {
        if (file == null) {
            return "";
        }

        try {
            // Canonical paths resolve ".." and links so the prefix test compares real locations;
            // Path.startsWith matches whole name elements, so a sibling folder "slike2" is not
            // inside "slike".
            Path slikePath = slikeDir.getCanonicalFile().toPath();
            Path filePath = file.getCanonicalFile().toPath();
            if (filePath.startsWith(slikePath)) {
                return slikePath.relativize(filePath).toString().replace("\\", "/");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return file.getAbsolutePath().replace("\\", "/");
    }

    /**
     * Adds PutanjaSlike when the table lacks it; errors are only printed, so a missing table
     * surfaces later as a load failure.
     */
    private void osigurajShemuGrupeZaTouch() {
        try (Connection con = KonekcijaFactory.otvori()) {
            DatabaseMetaData meta = con.getMetaData();
            if (!imaKolonu(meta, "GrupeZaTouch", "PutanjaSlike")) {
                try (PreparedStatement ps = con.prepareStatement("ALTER TABLE GrupeZaTouch ADD COLUMN PutanjaSlike VARCHAR(255)")) {
                    ps.executeUpdate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Some databases store identifiers in upper case, so both spellings are checked
    private boolean imaKolonu(DatabaseMetaData meta, String tablica, String kolona) throws SQLException {
        try (ResultSet rs = meta.getColumns(null, null, tablica, kolona)) {
            if (rs.next()) {
                return true;
            }
        }
        // Retried with both names upper-cased, since getColumns matches names as stored.
        try (ResultSet rs = meta.getColumns(null, null, tablica.toUpperCase(), kolona.toUpperCase())) {
            return rs.next();
        }
    }

    private void dodajLabel(String tekst, int x, int y) {
        JLabel label = new JLabel(tekst);
        label.setFont(new Font("Tahoma", Font.PLAIN, 14));
        label.setBounds(x, y, 100, 21);
        contentPane.add(label);
    }

    private JTextField dodajTextField(int x, int y, int width) {
        JTextField textField = new JTextField();
        textField.setFont(new Font("Tahoma", Font.BOLD, 14));
        textField.setBounds(x, y, width, 20);
        contentPane.add(textField);
        textField.setColumns(10);
        return textField;
    }

    /**
     * Null becomes empty, other text is trimmed, and text that is only the word null in any case
     * (" NULL ") also becomes empty, so such a value fails the required-field checks.
     */
    private String siguranTekst(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.trim();
        return "null".equalsIgnoreCase(trimmed) ? "" : trimmed;
    }

    private void osvjeziPreviewSlike() {
        // Guards calls made before initUi has created the label.
        if (lblPreviewSlike == null) {
            return;
        }

        String putanja = siguranTekst(txtPutanjaSlike == null ? "" : txtPutanjaSlike.getText());
        File slikeDir = osigurajFolderSlika();
        File file = razrijesiSlikuDatoteku(putanja, slikeDir);

        BufferedImage image = null;
        // A missing file leaves image null; ImageIO.read also returns null for a format with no
        // installed reader, so both cases fall through to the placeholder.
        if (file != null && file.isFile()) {
            try {
                image = ImageIO.read(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (image == null) {
            image = kreirajPlaceholderSliku();
        }

        // Scales to exactly the label size, 190x130 here, without keeping the image's aspect
        // ratio.
        Image scaled = image.getScaledInstance(
                lblPreviewSlike.getWidth(),
                lblPreviewSlike.getHeight(),
                Image.SCALE_SMOOTH);
        lblPreviewSlike.setIcon(new ImageIcon(scaled));
        lblPreviewSlike.setText("");
    }

    private BufferedImage kreirajPlaceholderSliku() {
        // The placeholder matches the label size but is never smaller than 120x90; with the
        // 190x130 label it is 190x130.
        int sirina = Math.max(120, lblPreviewSlike == null ? 190 : lblPreviewSlike.getWidth());
        int visina = Math.max(90, lblPreviewSlike == null ? 130 : lblPreviewSlike.getHeight());
        BufferedImage image = new BufferedImage(sirina, visina, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(245, 245, 245));
            g.fillRect(0, 0, sirina, visina);
            g.setColor(Color.BLACK);
            g.drawRect(0, 0, sirina - 1, visina - 1);
            g.setFont(new Font("Tahoma", Font.BOLD, 16));
            String tekst = "Nema slike";
            FontMetrics fm = g.getFontMetrics();
            // Centres the text horizontally but never closer than 10 pixels to the left edge; the
            // baseline is the vertically centred text box top plus the ascent, so the glyphs sit
            // in the middle of the height.
            int x = Math.max(10, (sirina - fm.stringWidth(tekst)) / 2);
            int y = ((visina - fm.getHeight()) / 2) + fm.getAscent();
            g.drawString(tekst, x, y);
        } finally {
            // Releases the graphics context even if drawing throws.
            g.dispose();
        }
        return image;
    }
}
