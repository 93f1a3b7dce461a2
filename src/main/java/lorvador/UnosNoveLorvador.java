/*
 * A Swing form that creates a new receipt header or edits an existing one, then hands off to an
 * items window. The constructor lays out every field, sets up Enter-key focus movement and then
 * fills the form. It either asks the repository for a fresh number or loads the header for
 * brojZaUcitavanje through popuniFormu. The supplier code field looks up a partner, or opens a
 * picker when it is left empty. The ULAZ button rebuilds a header from the form text, saves it,
 * opens the items window and hides this frame. trenutniUid and trenutniIznos carry the loaded
 * header's identifier and amount through to the save, since no field shows them.
 */
package lorvador;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DateFormatter;

import drareno.DrarenoGlavna;

public class UnosNoveLorvador extends JFrame {

    private static final long serialVersionUID = 1L;

    private JPanel contentPane;
    private JTextField txtBroj;
    private JTextField txtSifraDobavljaca;
    private JTextField txtDobavljac;
    private JTextField txtBrojUF;
    private JTextField txtbrojRacuna;
    private JTextField txtbrojOtpremnice;
    private JTextField txtNapomena;
    private JTextField txtAkcija;
    private JTextField txtKasaSkonto;
    private JFormattedTextField txtDatumGaltenex;
    private JFormattedTextField txtDatumRacuna;
    private JFormattedTextField txtVrijeme;

    /**
     * Each frame owns its own repository instance, and every load, lookup and save in this form
     * goes through it.
     */
    private final LorvadorRepository repository = new LorvadorRepository();
    /**
     * May be null. It is run from windowClosed, so it fires once this frame is disposed, whether
     * by Escape, the close button or the items window's callback.
     */
    private final Runnable onCloseCallback;
    /**
     * Null means a new receipt, whose number comes from the repository. Any other value is the
     * number of a stored receipt to load and edit.
     */
    private final Integer brojZaUcitavanje;
    /**
     * Read only in the items window's callback, which re-shows and refreshes it when it is a
     * Lorvador.
     */
    private final JFrame parentFrame;

    private JButton btnUlazUNovuPrimku;
    /**
     * Stays ZERO for a new receipt and takes the loaded header's uid otherwise. The form never
     * edits it and passes it back unchanged on every save.
     */
    private BigDecimal trenutniUid = BigDecimal.ZERO;
    /**
     * No field displays the amount, so it is copied from the loaded header to keep the stored
     * value when the header is saved again.
     */
    private BigDecimal trenutniIznos = BigDecimal.ZERO;

    /**
     * Standalone launch with no parent, no number and no callback, so the form opens for a new
     * receipt.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    UnosNoveLorvador frame = new UnosNoveLorvador();
                    frame.setVisible(true);
                    frame.setLocationRelativeTo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public UnosNoveLorvador() {
        this(null, null, null);
    }

    /**
     * Order matters here. All fields and the button must exist before the Enter bindings, before
     * ucitajPocetnePodatke writes into them, and before enterPrelaziNaSljedecePolje scans the
     * panel.
     */
    public UnosNoveLorvador(JFrame parentFrame, Integer brojZaUcitavanje, Runnable onCloseCallback) {
        this.parentFrame = parentFrame;
        this.brojZaUcitavanje = brojZaUcitavanje;
        this.onCloseCallback = onCloseCallback;

        setTitle("Unos nove lorvador");
        // Disposing rather than hiding on close is what makes windowClosed fire and run
        // onCloseCallback.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 414);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        // With no layout manager, every component below is placed by its own setBounds in fixed
        // pixels, so resizing the window does not move anything.
        contentPane.setLayout(null);

        // Binding at WHEN_IN_FOCUSED_WINDOW makes Escape work from whichever field has focus. The
        // dispose it triggers also runs the close callback.
        KeyStroke esc = KeyStroke.getKeyStroke("ESCAPE");
        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
        contentPane.getActionMap().put("ESCAPE", new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // With invalid edits disallowed and overwrite mode on, each keystroke replaces a character
        // and any edit that would not parse as dd.MM.yyyy is refused, so the text keeps its shape.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        DateFormatter df = new DateFormatter(format);
        df.setAllowsInvalid(false);
        df.setOverwriteMode(true);

        // Same editing rules for the time field, in HH:mm form.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        DateFormatter tf = new DateFormatter(timeFormat);
        tf.setAllowsInvalid(false);
        tf.setOverwriteMode(true);

		JLabel lblBrojGaltenex = new JLabel("Broj galtenex");
		lblBrojGaltenex.setBounds(10, 11, 78, 14);
		contentPane.add(lblBrojGaltenex);

        JLabel lblSifraDobavljaca = new JLabel("Sifra dobavljaca");
        lblSifraDobavljaca.setBounds(10, 36, 100, 14);
        contentPane.add(lblSifraDobavljaca);

		JLabel lblDobavljac = new JLabel("Dobavljac");
		lblDobavljac.setBounds(10, 61, 78, 14);
		contentPane.add(lblDobavljac);

		JLabel lblBrojUf = new JLabel("Broj UF");
		lblBrojUf.setBounds(10, 86, 78, 14);
		contentPane.add(lblBrojUf);

		JLabel lblBrojRacuna = new JLabel("Broj racuna");
		lblBrojRacuna.setBounds(10, 111, 78, 14);
		contentPane.add(lblBrojRacuna);

		JLabel lblBrojOtpremnice = new JLabel("Broj otpremnice");
		lblBrojOtpremnice.setBounds(10, 136, 92, 14);
		contentPane.add(lblBrojOtpremnice);

		JLabel lblNapomena = new JLabel("Napomena");
		lblNapomena.setBounds(10, 161, 78, 14);
		contentPane.add(lblNapomena);

		JLabel lblAkcija = new JLabel("Akcija %");
		lblAkcija.setBounds(10, 186, 78, 14);
		contentPane.add(lblAkcija);

		JLabel lblKasaSkonto = new JLabel("Kasa skonto %");
		lblKasaSkonto.setBounds(10, 211, 90, 14);
		contentPane.add(lblKasaSkonto);

		JLabel lblDatumGaltenex = new JLabel("Datum galtenex");
		lblDatumGaltenex.setBounds(10, 236, 90, 14);
		contentPane.add(lblDatumGaltenex);

		JLabel lblDatumRacuna = new JLabel("Datum racuna");
		lblDatumRacuna.setBounds(10, 261, 90, 14);
		contentPane.add(lblDatumRacuna);

		JLabel lblVrijeme = new JLabel("Vrijeme");
		lblVrijeme.setBounds(258, 239, 78, 14);
		contentPane.add(lblVrijeme);

		txtBroj = new JTextField();
		txtBroj.setBounds(98, 8, 326, 20);
		// Read-only because the number comes from the repository, either freshly issued or from
		// the loaded header.
		txtBroj.setEditable(false);
		txtBroj.setColumns(10);
		contentPane.add(txtBroj);

        txtSifraDobavljaca = new JTextField();
        // Enter here runs the partner lookup instead of moving focus, which is why
        // enterPrelaziNaSljedecePolje skips this field.
        txtSifraDobavljaca.addActionListener(e -> obradiUnosSifreDobavljaca());
        txtSifraDobavljaca.setColumns(10);
        txtSifraDobavljaca.setBounds(98, 33, 326, 20);
        contentPane.add(txtSifraDobavljaca);

        txtDobavljac = new JTextField();
        txtDobavljac.setColumns(10);
        txtDobavljac.setBounds(98, 58, 326, 20);
        contentPane.add(txtDobavljac);

        txtBrojUF = new JTextField();
        txtBrojUF.setColumns(10);
        txtBrojUF.setBounds(98, 83, 326, 20);
        contentPane.add(txtBrojUF);

        txtbrojRacuna = new JTextField();
        txtbrojRacuna.setColumns(10);
        txtbrojRacuna.setBounds(98, 108, 326, 20);
        contentPane.add(txtbrojRacuna);

        txtbrojOtpremnice = new JTextField();
        txtbrojOtpremnice.setColumns(10);
        txtbrojOtpremnice.setBounds(98, 133, 326, 20);
        contentPane.add(txtbrojOtpremnice);

        txtNapomena = new JTextField();
        txtNapomena.setColumns(10);
        txtNapomena.setBounds(98, 158, 326, 20);
        contentPane.add(txtNapomena);

        txtAkcija = new JTextField();
        txtAkcija.setColumns(10);
        txtAkcija.setBounds(98, 183, 326, 20);
        contentPane.add(txtAkcija);

        txtKasaSkonto = new JTextField();
        txtKasaSkonto.setColumns(10);
        txtKasaSkonto.setBounds(98, 208, 326, 20);
        contentPane.add(txtKasaSkonto);

        txtDatumGaltenex = new JFormattedTextField(df);
        txtDatumGaltenex.setFont(new Font("Tahoma", Font.BOLD, 12));
        txtDatumGaltenex.setColumns(10);
        txtDatumGaltenex.setBounds(98, 233, 78, 20);
        // Defaults to today. popuniFormu overwrites it when an existing receipt is loaded.
        txtDatumGaltenex.setValue(new java.util.Date());
        txtDatumGaltenex.addActionListener(e -> {
            commitSilently(txtDatumGaltenex);
            txtVrijeme.requestFocusInWindow();
        });
        contentPane.add(txtDatumGaltenex);

        // Each formatted field gets its own DateFormatter, since a formatter is installed into one
        // field at a time.
        DateFormatter dfRacuna = new DateFormatter(new SimpleDateFormat("dd.MM.yyyy"));
        dfRacuna.setAllowsInvalid(false);
        dfRacuna.setOverwriteMode(true);
        txtDatumRacuna = new JFormattedTextField(dfRacuna);
        txtDatumRacuna.setFont(new Font("Tahoma", Font.BOLD, 12));
        txtDatumRacuna.setColumns(10);
        txtDatumRacuna.setBounds(98, 258, 78, 20);
        txtDatumRacuna.setValue(new java.util.Date());
        txtDatumRacuna.addActionListener(e -> {
            commitSilently(txtDatumRacuna);
            btnUlazUNovuPrimku.requestFocusInWindow();
        });
        contentPane.add(txtDatumRacuna);

        txtVrijeme = new JFormattedTextField(tf);
        txtVrijeme.setColumns(10);
        txtVrijeme.setBounds(346, 236, 78, 20);
        txtVrijeme.setValue(new java.util.Date());
        txtVrijeme.addActionListener(e -> {
            commitSilently(txtVrijeme);
            txtDatumRacuna.requestFocusInWindow();
        });
        // The time field's target already exists here. The two date fields are bound further down,
        // after the button they lead to has been created.
        poveziEnterNaSljedecePolje(txtVrijeme, txtDatumRacuna);
        contentPane.add(txtVrijeme);

        btnUlazUNovuPrimku = new JButton("ULAZ");
        btnUlazUNovuPrimku.addActionListener(e -> otvoriStavkeGaltenex());
        btnUlazUNovuPrimku.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnUlazUNovuPrimku.setBounds(10, 300, 414, 71);
        contentPane.add(btnUlazUNovuPrimku);

        // Bound only once the target components exist
        poveziEnterNaSljedecePolje(txtDatumGaltenex, txtVrijeme);
        poveziEnterNaSljedecePolje(txtDatumRacuna, btnUlazUNovuPrimku);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (onCloseCallback != null) {
                    onCloseCallback.run();
                }
            }
        });

        // Runs after every component is added. enterPrelaziNaSljedecePolje comes last so its scan
        // of the panel sees the complete set of fields.
        ucitajPocetnePodatke();
        enterPrelaziNaSljedecePolje();
    }

    /**
     * A failure shows the error but leaves the frame open with its default values, so the user can
     * still close it.
     */
    private void ucitajPocetnePodatke() {
        try {
            if (brojZaUcitavanje == null) {
                txtBroj.setText(String.valueOf(repository.ucitajNoviBrojGaltenex()));
                return;
            }

            LorvadorRepository.PrimkaZaglavlje zaglavlje = repository.ucitajPrimku(brojZaUcitavanje);
            if (zaglavlje == null) {
                JOptionPane.showMessageDialog(this, "Primka nije pronadjena.");
                // The frame is disposed only after the current event finishes, since this can run
                // while the constructor is still on the stack. The "not found" message is shown
                // first.
                SwingUtilities.invokeLater(this::dispose);
                return;
            }

            popuniFormu(zaglavlje);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod ucitavanja galtenex:\n" + ex.getMessage());
        }
    }

    /**
     * Percentages go through plain, so a stored 5.00 shows as "5". A null date or time falls back
     * to the current moment.
     */
    private void popuniFormu(LorvadorRepository.PrimkaZaglavlje zaglavlje) {
        trenutniUid = zaglavlje.uid;
        trenutniIznos = zaglavlje.iznos;

        txtBroj.setText(String.valueOf(zaglavlje.broj));
        txtSifraDobavljaca.setText(zaglavlje.sifraDobavljaca);
        txtDobavljac.setText(zaglavlje.dobavljac);
        txtBrojUF.setText(zaglavlje.brojUf);
        txtbrojRacuna.setText(zaglavlje.brojRacuna);
        txtbrojOtpremnice.setText(zaglavlje.brojOtpremnice);
        txtNapomena.setText(zaglavlje.napomena);
        txtAkcija.setText(plain(zaglavlje.akcija));
        txtKasaSkonto.setText(plain(zaglavlje.sconto));
        postaviDatum(txtDatumGaltenex, zaglavlje.datumGaltenex);
        postaviDatum(txtDatumRacuna, zaglavlje.datumRacuna);
        postaviVrijeme(txtVrijeme, zaglavlje.vrijeme);
    }

    /**
     * An empty code opens the partner picker. A known code writes the repository's code and name
     * and moves on to Broj UF. An unknown code keeps focus here with the text selected so it can
     * be retyped.
     */
    private void obradiUnosSifreDobavljaca() {
        String sifra = txtSifraDobavljaca.getText().trim();
        if (sifra.isEmpty()) {
            otvoriPartnere();
            return;
        }

        try {
            LorvadorRepository.PartnerPodatak partner = repository.pronadjiPartneraPoSifri(sifra);
            if (partner == null) {
                JOptionPane.showMessageDialog(this, "Partner sa tom sifrom nije pronadjen.");
                txtSifraDobavljaca.requestFocusInWindow();
                txtSifraDobavljaca.selectAll();
                return;
            }

            // The typed text is replaced with the code exactly as the repository returned it.
            txtSifraDobavljaca.setText(partner.sifra);
            txtDobavljac.setText(partner.naziv);
            txtBrojUF.requestFocusInWindow();
            txtBrojUF.selectAll();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod trazenja partnera:\n" + ex.getMessage());
        }
    }

    /**
     * The picker's listener fills both supplier fields and turns null values into empty strings,
     * then moves on to Broj UF just like a successful lookup.
     */
    private void otvoriPartnere() {
        DrarenoGlavna part = new DrarenoGlavna(new DrarenoGlavna.Listener() {
            @Override
            public void onPartnerOdabran(String sifra, String naziv) {
                txtSifraDobavljaca.setText(sifra == null ? "" : sifra);
                txtDobavljac.setText(naziv == null ? "" : naziv);
                txtBrojUF.requestFocusInWindow();
                txtBrojUF.selectAll();
            }
        });
        part.setVisible(true);
        part.setLocationRelativeTo(this);
    }

    /**
     * The header is saved before the items window opens, so the items always belong to a stored
     * receipt. This frame is only hidden here. It is disposed by the items window's callback,
     * which returns to a Lorvador parent if there is one, else runs onCloseCallback, else opens
     * a new Lorvador list. Any failure, including a validation message, keeps this frame open
     * and shows the error.
     */
    private void otvoriStavkeGaltenex() {
        try {
            // Validation and parsing happen before the save. A missing supplier, a bad date or
            // time, or a bad number throws here, so nothing is stored and the frame stays visible.
            LorvadorRepository.PrimkaZaglavlje zaglavlje = pripremiZaglavljeIzForme();
            repository.spremiIliAzurirajPrimku(zaglavlje);

            // This same text was already parsed in pripremiZaglavljeIzForme, so it cannot fail
            // here once the save has happened.
            Integer brojGaltenex = Integer.valueOf(txtBroj.getText().trim());
            UnosStavkiKalkulacija stav = new UnosStavkiKalkulacija(brojGaltenex, new Runnable() {
                @Override
                public void run() {
                    dispose();
                    if (parentFrame instanceof Lorvador) {
                        Lorvador galtenex = (Lorvador) parentFrame;
                        galtenex.setVisible(true);
                        galtenex.osvjeziPodatke();
                    } else if (onCloseCallback != null) {
                        // windowClosed runs onCloseCallback once dispose has closed this frame.
                    } else {
						Lorvador galtenex = new Lorvador();
						galtenex.setVisible(true);
						galtenex.setLocationRelativeTo(null);
                    }
                }
            });
            stav.setVisible(true);
            stav.setLocationRelativeTo(this);
            // Only hidden, so windowClosed and onCloseCallback do not fire until the items
            // callback disposes this frame.
            setVisible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod spremanja galtenex:\n" + ex.getMessage());
        }
    }

    /**
     * Only the supplier code and name are required. Other empty text fields are saved as empty
     * strings and empty percentages as zero. knjizeno is set to false on every save, including
     * re-saves of a loaded receipt.
     */
    private LorvadorRepository.PrimkaZaglavlje pripremiZaglavljeIzForme() {
        if (txtSifraDobavljaca.getText().trim().isEmpty()) {
            throw new IllegalStateException("Sifra dobavljaca je obavezna.");
        }
        if (txtDobavljac.getText().trim().isEmpty()) {
            throw new IllegalStateException("Naziv dobavljaca je obavezan.");
        }

        LorvadorRepository.PrimkaZaglavlje zaglavlje = new LorvadorRepository.PrimkaZaglavlje();
        zaglavlje.broj = Integer.parseInt(txtBroj.getText().trim());
        zaglavlje.uid = trenutniUid;
        zaglavlje.brojUf = txtBrojUF.getText().trim();
        zaglavlje.brojRacuna = txtbrojRacuna.getText().trim();
        zaglavlje.sifraDobavljaca = txtSifraDobavljaca.getText().trim();
        zaglavlje.dobavljac = txtDobavljac.getText().trim();
        zaglavlje.brojOtpremnice = txtbrojOtpremnice.getText().trim();
        zaglavlje.napomena = txtNapomena.getText().trim();
        zaglavlje.akcija = decimalOrZero(txtAkcija.getText());
        zaglavlje.sconto = decimalOrZero(txtKasaSkonto.getText());
        zaglavlje.iznos = trenutniIznos;
        // Reads the displayed text rather than the committed value, so whatever the field shows is
        // what gets saved, whether or not it was committed.
        zaglavlje.datumGaltenex = timestampFromDate(txtDatumGaltenex.getText());
        zaglavlje.datumRacuna = timestampFromDate(txtDatumRacuna.getText());
        zaglavlje.vrijeme = timestampFromTime(txtVrijeme.getText());
        zaglavlje.knjizeno = false;
        return zaglavlje;
    }

    /**
     * Gives every plain JTextField a transferFocus on Enter. The supplier code field has its own
     * lookup, and the formatted fields use poveziEnterNaSljedecePolje instead.
     */
    private void enterPrelaziNaSljedecePolje() {
        for (Component c : contentPane.getComponents()) {
            if (c instanceof JTextField) {
                JTextField txt = (JTextField) c;
                if (txt != txtSifraDobavljaca && !(txt instanceof JFormattedTextField)) {
                    txt.addActionListener(e -> txt.transferFocus());
                }
            }
        }
    }

    /**
     * commitEdit throws when the text does not parse. The failure is swallowed, so the field keeps
     * its previous value and focus movement still goes ahead.
     */
    private void commitSilently(JFormattedTextField field) {
        try {
            field.commitEdit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Tab stops acting as a focus traversal key in these fields. Enter is handled twice, by a key
     * binding and by a key listener, and both route to prebaciFokus.
     */
    private void poveziEnterNaSljedecePolje(final JFormattedTextField field, final Component next) {
        field.setFocusTraversalKeysEnabled(false);

        // The action name includes the field's hash code, so each bound field registers its own
        // entry.
        final String key = "ENTER_MOVE_" + field.hashCode();
        field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), key);
        field.getActionMap().put(key, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                prebaciFokus(field, next);
            }
        });

        // Key listeners see the event before key bindings, so consuming the Enter press here makes
        // this listener the one that moves focus. The release is consumed too, so nothing else
        // reacts to it.
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                    prebaciFokus(field, next);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                }
            }
        });
    }

    /**
     * Commits first so the typed text becomes the field's value before focus leaves. With a null
     * target only the commit happens. The focus request is deferred until the current key event
     * has finished. A text target has its content selected, so typing replaces it.
     */
    private void prebaciFokus(JFormattedTextField field, Component next) {
        commitSilently(field);
        if (next == null) return;
        SwingUtilities.invokeLater(() -> {
            next.requestFocus();
            next.requestFocusInWindow();
            if (next instanceof JTextField) {
                ((JTextField) next).selectAll();
            }
        });
    }

    /**
     * Copies the Timestamp into a plain Date for the DateFormatter. A null value shows the current
     * date.
     */
    private void postaviDatum(JFormattedTextField field, Timestamp value) {
        field.setValue(value == null ? new java.util.Date() : new java.util.Date(value.getTime()));
    }

    /**
     * Same conversion as postaviDatum. Only the hours and minutes show, through the HH:mm
     * formatter.
     */
    private void postaviVrijeme(JFormattedTextField field, Timestamp value) {
        field.setValue(value == null ? new java.util.Date() : new java.util.Date(value.getTime()));
    }

    /**
     * Non-lenient parsing rejects impossible dates, such as day 31 in February, instead of rolling
     * them into the next month. The result is midnight, local time, of the parsed day.
     */
    private Timestamp timestampFromDate(String datum) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            format.setLenient(false);
            java.util.Date parsed = format.parse(datum.trim());
            return new Timestamp(parsed.getTime());
        } catch (Exception ex) {
            throw new IllegalStateException("Datum nije ispravan.");
        }
    }

    /**
     * Only hours and minutes are parsed, so the timestamp falls on the epoch day in the default
     * time zone. The receipt date itself comes from datumGaltenex.
     */
    private Timestamp timestampFromTime(String vrijeme) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            format.setLenient(false);
            java.util.Date parsed = format.parse(vrijeme.trim());
            return new Timestamp(parsed.getTime());
        } catch (Exception ex) {
            throw new IllegalStateException("Vrijeme nije ispravno.");
        }
    }

    /**
     * A comma is accepted as the decimal separator, so "2,5" becomes 2.5. "1.234,5" turns into
     * "1.234.5", which fails and raises an error naming the original text.
     */
    private BigDecimal decimalOrZero(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim().replace(",", "."));
        } catch (Exception ex) {
            throw new IllegalStateException("Broj nije ispravan: " + value);
        }
    }

    /**
     * Drops trailing zeros and avoids exponent notation, so 10.50 shows as "10.5" and 1E+1 as
     * "10". Null shows as an empty field.
     */
    private String plain(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }
}
