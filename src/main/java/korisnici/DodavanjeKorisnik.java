/*
 * A Swing form that creates a user row in the Korisnici table or edits an existing one.
 * PopuniKorisnika loads a row by ID into the fields and switches the form to edit mode.
 * SpremiKorisnika then either inserts a new row with the next free ID or updates the row by ID,
 * with or without a new password. The mode lives in two places: the static vrsta, shared with
 * every other instance and with callers of the static setters, and the per-frame urediPostojeceg
 * flag. A save inserts only when both say "new". Focus listeners check the username for duplicates
 * and the OIB checksum as the user leaves those fields.
 */
package korisnici;

import draraDor.KonekcijaFactory;

import greske.OpisGreskeTxt;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import login.InicijalizacijaDirektorija;
import login.KorisnikLozinkaSpremiste;
import login.LozinkaSigurnost;

import postavke.RadnaGodinaPostavke;
import postavke.XmlFirmaPostavke;

public class DodavanjeKorisnik extends JFrame {

    private static final long serialVersionUID = 1L;

    private JPanel contentPane;
    private JTextField txtKorisnik;
    private JTextField txtPass;
    private JTextField txtIme;
    private JTextField txtPrezime;
    private JTextField txtOIb;
    /**
     * Row ID kept as text. It is null in new mode and set by PopuniKorisnika or by an insert. Each
     * save parses it with Integer.parseInt, so it must hold digits.
     */
    private String IdKorisnika;
    /**
     * Starts as "1", the id of the Radnik combo item, so a user saved without touching the combo
     * gets that value. The combo listener or a loaded row replaces it, and it must always parse as
     * an int.
     */
    private String Ovlast = "1";
    /**
     * 0 means the form is adding a user and 1 means it is editing one. Being static, it is shared
     * by all frames, and the constructor, the IZLAZ button and the setters below all write it.
     */
    private static int vrsta = 0;
    /**
     * Set once this frame has loaded or saved a user, so a reset of the shared mode by another
     * frame does not turn its saves into inserts.
     */
    private boolean urediPostojeceg = false;

    public static void main(String[] args) {
        // Before any login: settings, folders and the database are made as at the start.
        XmlFirmaPostavke.ucitajIliKreiraj();
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();
        // The frame is built and shown on the event dispatch thread, after the settings and
        // folders above are ready.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    DodavanjeKorisnik frame = new DodavanjeKorisnik();
                    frame.setVisible(true);
                    frame.setLocationRelativeTo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public DodavanjeKorisnik() {
        // Resets the shared mode to "new" for every new frame, so a caller that wants edit mode
        // must call setVrsta or PopuniKorisnika after construction, not before.
        vrsta = 0;
        IdKorisnika = null;
        setTitle("Korisnik");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 475, 450);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        // Null layout: every component below is placed by the absolute bounds it is given.
        contentPane.setLayout(null);

        JLabel lblNewLabel = new JLabel("kORISNIČKO IME");
        lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblNewLabel.setBounds(10, 22, 131, 20);
        contentPane.add(lblNewLabel);

        JLabel lblifra = new JLabel("ŠIFRA :");
        lblifra.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblifra.setBounds(10, 53, 131, 20);
        contentPane.add(lblifra);

        JLabel lblIme = new JLabel("IME :");
        lblIme.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblIme.setBounds(10, 84, 131, 20);
        contentPane.add(lblIme);

        JLabel lblPrezime = new JLabel("PREZIME");
        lblPrezime.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblPrezime.setBounds(10, 115, 131, 20);
        contentPane.add(lblPrezime);

        JLabel lblOib = new JLabel("OIB :");
        lblOib.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblOib.setBounds(10, 146, 131, 20);
        contentPane.add(lblOib);

        JButton btnspremi = new JButton("SPREMI");
        btnspremi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Validation failures and SQL errors from the save both end up here, and the
                    // user sees the deepest cause's message.
                    SpremiKorisnika();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(
                            DodavanjeKorisnik.this,
                            "Korisnik nije spremljen:\n\n" + opisGreske(e1),
                            "Greska",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        btnspremi.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnspremi.setBounds(10, 226, 189, 56);
        contentPane.add(btnspremi);

        JButton btnIzlaz = new JButton("IZLAZ");
        btnIzlaz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Leaving resets the shared mode before the list frame opens. This frame is only
                // hidden, not disposed.
                vrsta = 0;
                KorisniciPregled kor = new KorisniciPregled();
                kor.setVisible(true);
                kor.setLocationRelativeTo(null);
                setVisible(false);
            }
        });
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIzlaz.setBounds(239, 226, 189, 56);
        contentPane.add(btnIzlaz);

        txtKorisnik = new JTextField();
        txtKorisnik.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                String ime = txtKorisnik.getText().trim();
                // The duplicate check runs only in new mode, because when editing, the user's own
                // name would always match. Focus is pulled back through invokeLater, so it runs
                // after the focus change already under way.
                if (vrsta == 0 && !urediPostojeceg && postojiIme(ime)) {
                    JOptionPane.showMessageDialog(null, "Korisnik već postoji!" + vrsta);
                    SwingUtilities.invokeLater(() -> {
                        txtKorisnik.requestFocusInWindow();
                        txtKorisnik.selectAll();
                    });
                }
                else if (e.getOppositeComponent() == txtPass) {
                    // With no duplicate and the password field as the focus target, focus is
                    // requested on it again explicitly.
                    txtPass.requestFocusInWindow();
                }
            }
        });
        txtKorisnik.setFont(new Font("Tahoma", Font.PLAIN, 14));
        txtKorisnik.setBounds(151, 22, 277, 20);
        contentPane.add(txtKorisnik);
        txtKorisnik.setColumns(10);

        txtPass = new JTextField();
        txtPass.setFont(new Font("Tahoma", Font.PLAIN, 14));
        txtPass.setColumns(10);
        txtPass.setBounds(151, 55, 277, 20);
        contentPane.add(txtPass);

        txtIme = new JTextField();
        txtIme.setFont(new Font("Tahoma", Font.PLAIN, 14));
        txtIme.setColumns(10);
        txtIme.setBounds(151, 86, 277, 20);
        contentPane.add(txtIme);

        txtPrezime = new JTextField();
        txtPrezime.setFont(new Font("Tahoma", Font.PLAIN, 14));
        txtPrezime.setColumns(10);
        txtPrezime.setBounds(151, 117, 277, 20);
        contentPane.add(txtPrezime);

        txtOIb = new JTextField();
        txtOIb.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // An empty or malformed OIB also fails here, so leaving the field blank shows the
                // warning and returns focus to it.
                if (validirajOIB(txtOIb.getText())) {
                    txtOIb.setBackground(Color.GREEN);
                }
                else {
                    txtOIb.setBackground(Color.PINK);
                    JOptionPane.showMessageDialog(null, "Oib je neispravan");
                    txtOIb.requestFocus();
                    txtOIb.selectAll();
                }
            }
        });
        txtOIb.setFont(new Font("Tahoma", Font.PLAIN, 14));
        txtOIb.setColumns(10);
        txtOIb.setBounds(151, 148, 277, 20);
        contentPane.add(txtOIb);

        // Enter in each field moves focus to the next component, as Tab would.
        enterKaoTab(txtKorisnik);
        enterKaoTab(txtPass);
        enterKaoTab(txtIme);
        enterKaoTab(txtPrezime);
        enterKaoTab(txtOIb);

        JLabel lblOvlast = new JLabel("OVLAST");
        lblOvlast.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblOvlast.setBounds(10, 177, 131, 20);
        contentPane.add(lblOvlast);

        JComboBox cmbOvlast = new JComboBox();
        // The placeholder is a plain String, so the listener below skips it and Ovlast keeps its
        // previous value.
        cmbOvlast.addItem("-- ODABERI --");
        cmbOvlast.addItem(new StavkaCombo(1, "Radnik"));
        cmbOvlast.addItem(new StavkaCombo(999, "Administrator"));
        cmbOvlast.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Prva stavka je samo tekst, nema ovlast
                Object odabrano = cmbOvlast.getSelectedItem();
                if (odabrano instanceof StavkaCombo) {
                    StavkaCombo s = (StavkaCombo) odabrano;
                    int idpr = s.getId();
                    Ovlast = String.valueOf(idpr);
                }
            }
        });
        cmbOvlast.setBounds(151, 179, 277, 22);
        contentPane.add(cmbOvlast);
    }

    /**
     * Fills the form from the row whose ID equals id. The password field is left empty, so a later
     * save with it still empty keeps the stored password. If no row matches, nothing changes and
     * the form stays in new mode. The combo is not moved to the loaded Ovlast, but that value is
     * what a save uses unless the user picks another item.
     */
    public void PopuniKorisnika(String id) {
        OpisGreskeTxt opgreske = new OpisGreskeTxt();
        try {
            String ObrotoRazduzenja = "Korisnici";
            String sql = "SELECT ID, AliasName, Sifra, Ime, Prezime, OIB ,Ovlast FROM " + ObrotoRazduzenja + " WHERE ID = ?";
            try (Connection con = otvoriKonekciju();
                 PreparedStatement ps = con.prepareStatement(sql)) {
                // A non-numeric id throws NumberFormatException here. The generic catch below logs
                // it, and the form stays unchanged.
                ps.setInt(1, Integer.parseInt(id.trim()));
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        txtKorisnik.setText(rs.getString("AliasName"));
                        txtPass.setText("");
                        txtPass.setToolTipText("Ostavi prazno ako ne zelis promijeniti postojecu lozinku.");
                        txtIme.setText(rs.getString("Ime"));
                        txtPrezime.setText(rs.getString("Prezime"));
                        txtOIb.setText(rs.getString("OIB"));
                        IdKorisnika = rs.getString("ID");
                        Ovlast = rs.getString("Ovlast");
                        vrsta = 1;
                        urediPostojeceg = true;
                    }
                }
            }
        } catch (SQLException se) {
            // Errors are not rethrown. The full stack trace is written through OpisGreskeTxt and
            // printed, and the caller carries on with whatever the form held.
            StringBuilder sb = new StringBuilder(se.toString());
            for (StackTraceElement ste : se.getStackTrace()) {
                sb.append("\n\tat ");
                sb.append(ste);
            }
            String trace = sb.toString();
            try {
                opgreske.OpisGreske(trace);
            } catch (IOException e) {
                e.printStackTrace();
            }
            se.printStackTrace();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder(e.toString());
            for (StackTraceElement ste : e.getStackTrace()) {
                sb.append("\n\tat ");
                sb.append(ste);
            }
            String trace = sb.toString();
            try {
                opgreske.OpisGreske(trace);
            } catch (IOException ignored) {
            }
            e.printStackTrace();
        }
    }

    private Connection otvoriKonekciju() throws Exception {
        return KonekcijaFactory.otvori();
    }

    private void SpremiKorisnika() throws Exception {
        // A save inserts only when both the shared mode and this frame's flag say "new". Either
        // one marking edit makes it an update.
        boolean noviKorisnik = vrsta == 0 && !urediPostojeceg;
        // Both update branches bind IdKorisnika in their WHERE clause, so edit mode without an ID
        // is refused before any database work.
        if (!noviKorisnik && (IdKorisnika == null || IdKorisnika.trim().isEmpty())) {
            throw new IllegalStateException("Nije poznat ID korisnika koji se mijenja.");
        }
        if (txtKorisnik.getText().trim().isEmpty()) {
            throw new IllegalArgumentException("Korisnicko ime ne smije biti prazno.");
        }

        String unesenaLozinka = txtPass.getText() == null ? "" : txtPass.getText().trim();
        // A new user needs a password. When editing, an empty field instead selects the update
        // below that leaves the stored password alone.
        if (noviKorisnik && unesenaLozinka.isEmpty()) {
            throw new IllegalArgumentException("Upisi lozinku novog korisnika.");
        }

        try (Connection con = otvoriKonekciju()) {
            // Runs on the same connection before any statement that writes SifraHash.
            KorisnikLozinkaSpremiste.osigurajStupac(con);

            final int promijenjeno;
            if (noviKorisnik) {
                // The ID is one more than the current maximum, read on the same connection. For
                // example, a maximum of 7 gives 8.
                IdKorisnika = String.valueOf(getNoviId(con));
                String sql = "INSERT INTO Korisnici (AliasName, Sifra, SifraHash, Ime, Prezime, OIB, ID, Ovlast, Obrisano) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    ps.setString(1, txtKorisnik.getText().trim());
                    // Sifra is stored empty, and the entered password goes only into SifraHash, in
                    // the form returned by LozinkaSigurnost.
                    ps.setString(2, "");
                    ps.setString(3, LozinkaSigurnost.pripremiZaSpremanje(unesenaLozinka));
                    ps.setString(4, txtIme.getText().trim());
                    ps.setString(5, txtPrezime.getText().trim());
                    ps.setString(6, txtOIb.getText().trim());
                    ps.setInt(7, Integer.parseInt(IdKorisnika));
                    ps.setInt(8, Integer.parseInt(Ovlast));
                    // New rows start with Obrisano set to false.
                    ps.setBoolean(9, false);
                    promijenjeno = ps.executeUpdate();
                }
            }
            else if (unesenaLozinka.isEmpty()) {
                // This statement leaves out Sifra and SifraHash, so the stored password stays as
                // it was.
                String sql = "UPDATE Korisnici SET AliasName = ?, Ime = ?, Prezime = ?, OIB = ?, Ovlast = ? WHERE ID = ?";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    ps.setString(1, txtKorisnik.getText().trim());
                    ps.setString(2, txtIme.getText().trim());
                    ps.setString(3, txtPrezime.getText().trim());
                    ps.setString(4, txtOIb.getText().trim());
                    ps.setInt(5, Integer.parseInt(Ovlast));
                    ps.setInt(6, Integer.parseInt(IdKorisnika));
                    promijenjeno = ps.executeUpdate();
                }
            }
            else {
                // Nova lozinka se sprema u SifraHash, a stupac Sifra se prazni.
                String sql = "UPDATE Korisnici SET AliasName = ?, Sifra = ?, SifraHash = ?, Ime = ?, Prezime = ?, OIB = ?, Ovlast = ? WHERE ID = ?";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    ps.setString(1, txtKorisnik.getText().trim());
                    ps.setString(2, "");
                    ps.setString(3, LozinkaSigurnost.pripremiZaSpremanje(unesenaLozinka));
                    ps.setString(4, txtIme.getText().trim());
                    ps.setString(5, txtPrezime.getText().trim());
                    ps.setString(6, txtOIb.getText().trim());
                    ps.setInt(7, Integer.parseInt(Ovlast));
                    ps.setInt(8, Integer.parseInt(IdKorisnika));
                    promijenjeno = ps.executeUpdate();
                }
            }

            // Exactly one row must change. For example, editing an ID that no longer exists
            // updates 0 rows and throws, and the button handler shows the error.
            if (promijenjeno != 1) {
                throw new SQLException("Ocekivan je jedan spremljeni korisnik, a promijenjeno je redova: " + promijenjeno);
            }

            // After a successful save the frame switches to edit mode, so a second click updates
            // the same row instead of inserting another. Clearing the password means the next save
            // rehashes only if a new password is typed.
            vrsta = 1;
            urediPostojeceg = true;
            txtPass.setText("");
            JOptionPane.showMessageDialog(this, "Korisnik je spremljen.");
        }
    }

    /**
     * Follows getCause to the innermost exception and returns its trimmed message, or its toString
     * when the message is null or blank.
     */
    private String opisGreske(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String poruka = root.getMessage();
        return poruka == null || poruka.trim().isEmpty() ? root.toString() : poruka.trim();
    }

    private void enterKaoTab(JTextField field) {
        // A JTextField fires an ActionEvent on Enter, and this turns that event into a move to the
        // next focusable component.
        field.addActionListener(e -> field.transferFocus());
    }

    /**
     * True only for exactly 11 digits whose last digit equals the check digit computed from the
     * first ten.
     */
    public static boolean validirajOIB(String oib) {
        if (oib == null || !oib.matches("\\d{11}")) {
            return false;
        }
        // Each digit is added, reduced mod 10 with 0 turned into 10, then doubled and reduced mod
        // 11. For example, a=10 and digit 3 give 13, then 3, then 6, then 6.
        int a = 10;
        for (int i = 0; i < 10; i++) {
            int broj = Character.getNumericValue(oib.charAt(i));
            a += broj;
            a = a % 10;
            // Digit 0 with a=10 gives 10 % 10 = 0, which becomes 10. Doubled that is 20, and 20 %
            // 11 = 9.
            if (a == 0) {
                a = 10;
            }
            a *= 2;
            a = a % 11;
        }
        int kontrolni = 11 - a;
        // A final a of 1 gives 11 - 1 = 10, which is written as 0. A final a of 10 gives check
        // digit 1.
        if (kontrolni == 10) {
            kontrolni = 0;
        }
        int zadnjaZnamenka = Character.getNumericValue(oib.charAt(10));
        return kontrolni == zadnjaZnamenka;
    }

    /**
     * Counts rows whose AliasName equals ime. Any exception is printed and the method returns
     * false, so a database failure never blocks the duplicate check.
     */
    public boolean postojiIme(String ime) {
        String sql = "SELECT COUNT(*) FROM Korisnici WHERE AliasName = ?";
        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, ime);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setVrsta(int vrsta) {
        // Writes the same static field as setvrsta, so it affects every frame, not just this one.
        DodavanjeKorisnik.vrsta = vrsta;
    }

    /**
     * Opens and closes its own connection around the private overload.
     */
    public int getNoviId() throws Exception {
        try (Connection con = otvoriKonekciju()) {
            return getNoviId(con);
        }
    }

    private int getNoviId(Connection con) throws SQLException {
        String sql = "SELECT MAX(ID) FROM Korisnici";
        try (PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            // On an empty table MAX returns NULL, which getInt reads as 0, so the first ID is 1.
            // The case with no result row also gives 1.
            return rs.next() ? rs.getInt(1) + 1 : 1;
        }
    }

    public static void setidKorisnik(int idKorisnik) {
        // The argument is not used. This only switches the shared mode to edit and leaves
        // IdKorisnika as it was, so a save without PopuniKorisnika is refused as having no ID.
        vrsta = 1;
    }

    public static void setvrsta(int vrsta) {
        DodavanjeKorisnik.vrsta = vrsta;
    }

    public static int getvrsta() {
        return vrsta;
    }

    /**
     * Combo entry: toString supplies the shown label, and getId supplies the value copied into
     * Ovlast when the entry is selected.
     */
    public class StavkaCombo {
        private int id;
        private String naziv;

        public StavkaCombo(int id, String naziv) {
            this.id = id;
            this.naziv = naziv;
        }

        public int getId() {
            return id;
        }

        public String getNaziv() {
            return naziv;
        }

        @Override
        public String toString() {
            return naziv;
        }
    }
}
