/*
 * Swing form that records one line under a main article code: a component article code, its
 * quantity and an amount, saved through NormativRepository. Enter in the code field looks the
 * article up or opens a picker, and either path fills the read-only name and price. Enter in the
 * quantity field computes the amount as quantity times price and moves to the amount field, and
 * Enter there or the SNIMI button saves. Saving validates the input in a fixed order, writes the
 * row, runs the optional callback and closes the form; on any failure the form stays open and
 * shows a message.
 */
package obroto;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class UnosNormativa extends JFrame {

    private static final long serialVersionUID = 1L;

    private JPanel contentPane;
    private final JFrame parentFrame;
    /**
     * Trimmed, and null becomes empty; an empty value makes every save stop at the first check.
     */
    private final String abcSifraArtikla;
    /**
     * Upper limit for the saved amount; null becomes zero, and zero or less turns the limit off.
     */
    private final BigDecimal ciljnaCijenaArtikla;
    private final Runnable onSaveCallback;
    /**
     * When not null, its values prefill the fields in the constructor.
     */
    private final Normativ.NormativStavka stavkaZaIzmjenu;

    private final NormativRepository repository = new NormativRepository();

    private JTextField txtSifra;
    private JTextField txtNaziv;
    private JTextField txtKolicina;
    private JTextField txtCijena;
    private JTextField txtIznos;

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Opened with an empty main code, so any save from this launch stops with the
                    // missing-main-code message.
                    UnosNormativa frame = new UnosNormativa(null, "", BigDecimal.ZERO, null, null);
                    frame.setVisible(true);
                    frame.setLocationRelativeTo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public UnosNormativa(JFrame parentFrame, String abcSifraArtikla, BigDecimal ciljnaCijenaArtikla, Normativ.NormativStavka stavkaZaIzmjenu, Runnable onSaveCallback) {
        this.parentFrame = parentFrame;
        this.abcSifraArtikla = abcSifraArtikla == null ? "" : abcSifraArtikla.trim();
        this.ciljnaCijenaArtikla = ciljnaCijenaArtikla == null ? BigDecimal.ZERO : ciljnaCijenaArtikla;
        this.stavkaZaIzmjenu = stavkaZaIzmjenu;
        this.onSaveCallback = onSaveCallback;

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 260);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        // Null layout: every component is placed by the fixed pixel bounds below.
        contentPane.setLayout(null);

        JLabel lblSifra = new JLabel("SIFRA");
        lblSifra.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblSifra.setBounds(10, 24, 70, 14);
        contentPane.add(lblSifra);

        JLabel lblNaziv = new JLabel("NAZIV");
        lblNaziv.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblNaziv.setBounds(10, 49, 70, 14);
        contentPane.add(lblNaziv);

        JLabel lblKolicina = new JLabel("KOLICINA");
        lblKolicina.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblKolicina.setBounds(10, 74, 70, 14);
        contentPane.add(lblKolicina);

        JLabel lblCijena = new JLabel("CIJENA");
        lblCijena.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblCijena.setBounds(10, 99, 70, 14);
        contentPane.add(lblCijena);

        JLabel lblIznos = new JLabel("IZNOS");
        lblIznos.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblIznos.setBounds(10, 124, 70, 14);
        contentPane.add(lblIznos);

        txtSifra = new JTextField();
        txtSifra.setBounds(90, 22, 301, 20);
        contentPane.add(txtSifra);

        txtNaziv = new JTextField();
        txtNaziv.setBounds(90, 47, 301, 20);
        // Name and price are read-only; they are filled only by the code lookup, the picker or the
        // item being edited.
        txtNaziv.setEditable(false);
        contentPane.add(txtNaziv);

        txtKolicina = new JTextField();
        txtKolicina.setBounds(90, 72, 301, 20);
        contentPane.add(txtKolicina);

        txtCijena = new JTextField();
        txtCijena.setBounds(90, 97, 301, 20);
        txtCijena.setEditable(false);
        contentPane.add(txtCijena);

        txtIznos = new JTextField();
        txtIznos.setBounds(90, 122, 301, 20);
        // Amount stays editable, so a value typed here replaces the computed one; spremi reads
        // this field, not quantity times price.
        txtIznos.setEditable(true);
        contentPane.add(txtIznos);

        JButton btnSnimi = new JButton("SNIMI");
        btnSnimi.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnSnimi.setBounds(0, 165, 424, 38);
        btnSnimi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                spremi();
            }
        });
        contentPane.add(btnSnimi);

        if (stavkaZaIzmjenu != null) {
            txtSifra.setText(stavkaZaIzmjenu.abcSifra2);
            txtNaziv.setText(stavkaZaIzmjenu.naziv);
            txtKolicina.setText(plain(stavkaZaIzmjenu.kolicina));
            txtCijena.setText(plain(stavkaZaIzmjenu.cijena));
            txtIznos.setText(plain(stavkaZaIzmjenu.iznos));
        }

        postaviEnterNavigaciju();

        // Deferred to the event queue so it runs after the caller's current task; when launched
        // from main, that is after setVisible, once the window can take focus.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                txtSifra.requestFocusInWindow();
                txtSifra.selectAll();
            }
        });
    }

    /**
     * Normalises the typed code and writes it back to the field; an empty code, or one the
     * repository does not find, opens the picker instead. A hit fills code, name and price and
     * moves focus to quantity. A lookup exception only shows the message and leaves name and price
     * as they were.
     */
    private void traziArtiklPoSifri() {
        String sifra = normalizirajSifru(txtSifra.getText());
        txtSifra.setText(sifra);
        if (sifra.isEmpty()) {
            otvoriPicker();
            return;
        }

        try {
            NormativRepository.ArtiklPodatak artikl = repository.pronadjiArtiklZaNormativ(sifra);
            if (artikl == null) {
                otvoriPicker();
                return;
            }
            txtSifra.setText(normalizirajSifru(artikl.abcSifra));
            txtNaziv.setText(artikl.naziv);
            txtCijena.setText(plain(artikl.cijenaPdv));
            txtKolicina.requestFocusInWindow();
            txtKolicina.selectAll();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod trazenja artikla:\n" + ex.getMessage());
        }
    }

    private void otvoriPicker() {
        OdabirArtiklaNormativ picker = new OdabirArtiklaNormativ(this,
                new OdabirArtiklaNormativ.Listener() {
                    // Fills the same fields as a repository hit, so both paths leave the form in
                    // the same state; a null name becomes empty.
                    public void onArtiklOdabran(String abcSifra, String naziv, BigDecimal cijenaPdv) {
                        txtSifra.setText(normalizirajSifru(abcSifra));
                        txtNaziv.setText(naziv == null ? "" : naziv);
                        txtCijena.setText(plain(cijenaPdv));
                        txtKolicina.requestFocusInWindow();
                        txtKolicina.selectAll();
                    }
                });
        picker.setLocationRelativeTo(this);
        picker.setVisible(true);
    }

    /**
     * Blank fields count as zero and commas become points: quantity "0,5" and price "12.40" give
     * 6.200, shown as "6.2". A parse error only shows a message and leaves the amount as it was.
     */
    private void izracunajIznos() {
        try {
            BigDecimal kolicina = decimalOrZero(txtKolicina.getText());
            BigDecimal cijena = decimalOrZero(txtCijena.getText());
            txtIznos.setText(plain(kolicina.multiply(cijena)));
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Neispravan broj u polju kolicina ili cijena.");
        }
    }

    /**
     * Checks run in this order, and the first failure returns after moving focus: main code,
     * component code, numeric quantity and amount, quantity above zero, amount above zero, then
     * amount not above the article price when that price is positive. For example, price 10
     * rejects amount 12, while price 0 accepts it.
     */
    private void spremi() {
        String abcSifra2 = normalizirajSifru(txtSifra.getText());
        if (abcSifraArtikla.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Nije zadana glavna sifra artikla za normativ.");
            return;
        }
        if (abcSifra2.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Upisite ili odaberite sifru artikla.");
            txtSifra.requestFocusInWindow();
            return;
        }

        BigDecimal kolicina;
        BigDecimal iznos;
        try {
            kolicina = decimalOrZero(txtKolicina.getText());
            iznos = decimalOrZero(txtIznos.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Kolicina i iznos moraju biti brojevi.");
            txtKolicina.requestFocusInWindow();
            return;
        }
        if (kolicina.compareTo(BigDecimal.ZERO) <= 0) {
            JOptionPane.showMessageDialog(this, "Kolicina mora biti veca od nule.");
            txtKolicina.requestFocusInWindow();
            return;
        }
        if (iznos.compareTo(BigDecimal.ZERO) <= 0) {
            JOptionPane.showMessageDialog(this, "Iznos mora biti veci od nule.");
            txtIznos.requestFocusInWindow();
            return;
        }
        if (ciljnaCijenaArtikla.compareTo(BigDecimal.ZERO) > 0 && iznos.compareTo(ciljnaCijenaArtikla) > 0) {
            JOptionPane.showMessageDialog(this,
                    "Iznos normativa ne moze biti veci od cijene artikla.\n"
                            + "Cijena artikla: " + plain(ciljnaCijenaArtikla) + "\n"
                            + "Uneseni iznos: " + plain(iznos));
            txtKolicina.requestFocusInWindow();
            txtKolicina.selectAll();
            return;
        }

        // The callback runs and the form closes only after the repository call returns; if the
        // call throws, the form stays open with the error shown.
        try {
            repository.spremiIliAzurirajRed(abcSifraArtikla, abcSifra2, kolicina, iznos, 0);
            if (onSaveCallback != null) {
                onSaveCallback.run();
            }
            dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod spremanja normativa:\n" + ex.getMessage());
        }
    }

    // zadrzava samo slova i znamenke
    private String normalizirajSifru(String value) {
        // For example, " AB-12 " becomes "AB12"; null or all-punctuation input gives an empty
        // code, which the callers treat as no code.
        if (value == null) return "";
        StringBuilder sb = new StringBuilder();
        String trimmed = value.trim();
        for (int i = 0; i < trimmed.length(); i++) {
            char ch = trimmed.charAt(i);
            if (Character.isLetterOrDigit(ch)) sb.append(ch);
        }
        return sb.toString();
    }

    private String plain(BigDecimal value) {
        // Trailing zeros are dropped and toPlainString keeps whole numbers plain: 2.500 shows as
        // "2.5", and 100 stays "100" rather than exponent form.
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }

    private BigDecimal decimalOrZero(String value) {
        if (value == null || value.trim().isEmpty()) return BigDecimal.ZERO;
        // Only the comma is swapped, so "1,5" parses as 1.5, while "1.234,5" becomes "1.234.5" and
        // throws NumberFormatException, which the callers catch.
        return new BigDecimal(value.trim().replace(",", "."));
    }

    /**
     * A JTextField fires its action listener on Enter, so these listeners chain the fields: the
     * code lookup, then the amount calculation from quantity, then the save.
     */
    private void postaviEnterNavigaciju() {
        txtSifra.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                traziArtiklPoSifri();
            }
        });
        txtKolicina.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                izracunajIznos();
                txtIznos.requestFocusInWindow();
                txtIznos.selectAll();
            }
        });
        txtIznos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                spremi();
            }
        });
    }
}
