/*
 * A Swing window for entering or editing one stock item, with a live price calculation. The inputs
 * are quantity, purchase price, discount, dependent costs, margin, return fee, selling price and
 * VAT. Every edit to a numeric input runs izracunaj, which fills the read-only totals column.
 * Margin and gross selling price are derived from each other, and the direction depends on which
 * of the two the user last changed. The interniUpdate flag keeps text written by code from
 * re-triggering the listeners. Saving builds a LorvadorRepository.StavkaGaltenex, passes it to the
 * Listener, re-shows the parent window and disposes this one.
 */
package lorvador;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import postavke.FirmaPostavke;

public class UnosArtiklaKal extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Demo entry point that opens the form on the Swing event thread with a sample item, no parent
     * and no listener, so saving only validates and closes.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Read in the argument order kreirajStavku uses, this sample has quantity 1,
                    // purchase price 1 and VAT 25, with the other amounts at zero.
                    LorvadorRepository.StavkaGaltenex prazna =
                    		new LorvadorRepository.StavkaGaltenex(0, "1004", "Test artikl", "KOM",
                    				BigDecimal.ONE,
                    				BigDecimal.ONE,
                    				BigDecimal.valueOf(25),
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    1,
                                    BigDecimal.ZERO);

                    UnosArtiklaKal frame = new UnosArtiklaKal(null, prazna, null);
                    frame.setVisible(true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Selects which of the pair margin/selling price is the input: MARZA computes the price from
     * the margin, CIJENA computes the margin from the price.
     */
    private enum NacinIzracuna {
        MARZA,
        CIJENA
    }

    private final JPanel contentPane;
    private final JFrame parentFrame;
    private final Listener listener;

    /**
     * True while code itself writes into a field; document listeners return early so programmatic
     * updates neither recurse into izracunaj nor change zadnjiNacin.
     */
    private boolean interniUpdate = false;
    /**
     * Set only after a successful save, so that windowClosed does not re-show the parent a second
     * time after spremi already did.
     */
    private boolean spremljeno = false;
    /**
     * Starts as CIJENA, so on opening the loaded selling price is kept and the margin is
     * recalculated from it.
     */
    private NacinIzracuna zadnjiNacin = NacinIzracuna.CIJENA;

    // unosna polja
    private JTextField txtSifra;
    private JTextField txtNaziv;
    private JTextField txtJedinicaMjere;
    private JTextField txtKolicina;
    private JTextField txtFakturnaCijena;
    private JTextField txtRabat;
    private JTextField txtZavisni;
    private JTextField txtMarza;
    private JTextField txtPovratnaNaknada;
    private JTextField txtCijena;
    private JTextField txtPdv;

    // read-only polja
    private JTextField txtFakturniIznos;
    private JTextField txtRabatIznos;
    private JTextField txtNabavnaCijena;
    private JTextField txtNabavniIznos;
    private JTextField txtZavisniIznos;
    private JTextField txtMarzaIznos;
    private JTextField txtProdBezPdv;
    private JTextField txtProdBezPdvIznos;
    private JTextField txtPorezIznos;
    private JTextField txtProdajniIznos;

    /**
     * Callback that receives the built item on save; an exception thrown here keeps the window
     * open and is shown to the user.
     */
    interface Listener {
        void onSpremi(LorvadorRepository.StavkaGaltenex stavka) throws Exception;
    }

    public UnosArtiklaKal(JFrame parentFrame, LorvadorRepository.StavkaGaltenex stavka, Listener listener) {
        this.parentFrame = parentFrame;
        this.listener = listener;

        setTitle("Unos artikla lorvador");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 920, 470);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        // Null layout: every component is placed with absolute setBounds coordinates, so moving
        // one field means adjusting its numbers by hand.
        contentPane.setLayout(null);

        JLabel lblSifra = new JLabel("Sifra artikla");
        lblSifra.setBounds(10, 11, 100, 20);
        contentPane.add(lblSifra);

        JLabel lblNaziv = new JLabel("Naziv robe");
        lblNaziv.setBounds(10, 42, 100, 20);
        contentPane.add(lblNaziv);

        JLabel lblJm = new JLabel("Jedinica mj.");
        lblJm.setBounds(10, 73, 100, 20);
        contentPane.add(lblJm);

        JLabel lblKolicina = new JLabel("Kolicina");
        lblKolicina.setBounds(10, 104, 100, 20);
        contentPane.add(lblKolicina);

        JLabel lblFakturna = new JLabel("Nabavna cijena");
        lblFakturna.setBounds(10, 135, 100, 20);
        contentPane.add(lblFakturna);

        JLabel lblRabat = new JLabel("Rabat %");
        lblRabat.setBounds(10, 166, 100, 20);
        contentPane.add(lblRabat);

        JLabel lblZavisni = new JLabel("Zavisni trosk.");
        lblZavisni.setBounds(10, 197, 100, 20);
        contentPane.add(lblZavisni);

        JLabel lblMarza = new JLabel("Marza %");
        lblMarza.setBounds(10, 228, 100, 20);
        contentPane.add(lblMarza);

        JLabel lblAmb = new JLabel("Povr. naknada");
        lblAmb.setBounds(10, 259, 100, 20);
        contentPane.add(lblAmb);
        
        JLabel lblProdajna = new JLabel("Prodajna cijena");
        lblProdajna.setBounds(10, 290, 110, 20);
        contentPane.add(lblProdajna);
        
        JLabel lblPdv = new JLabel("PDV %");
        lblPdv.setBounds(10, 321, 100, 20);
        contentPane.add(lblPdv);

        txtSifra = new JTextField();
        txtSifra.setBounds(120, 11, 260, 22);
        txtSifra.setFont(new Font("Tahoma", Font.PLAIN, 14));
        contentPane.add(txtSifra);

        txtNaziv = new JTextField();
        txtNaziv.setBounds(120, 42, 260, 22);
        txtNaziv.setFont(new Font("Tahoma", Font.PLAIN, 14));
        contentPane.add(txtNaziv);

        txtJedinicaMjere = new JTextField();
        txtJedinicaMjere.setBounds(120, 73, 100, 22);
        txtJedinicaMjere.setFont(new Font("Tahoma", Font.PLAIN, 14));
        // Unit of measure is shown but not editable; it is still saved from the field text.
        txtJedinicaMjere.setEditable(false);
        contentPane.add(txtJedinicaMjere);

        txtKolicina = numericField("0.00", 120, 104);
        txtFakturnaCijena = numericField("0.0000", 120, 135);
        txtRabat = numericField("0.00", 120, 166);
        txtZavisni = numericField("0.0000", 120, 197);
        txtMarza = numericField("0.00", 120, 228);
        txtPovratnaNaknada = numericField("0.0000", 120, 259);
        txtCijena = numericField("0.0000", 120, 290);
        txtPdv = numericField("0.00", 120, 321);

        int x2 = 430;
        contentPane.add(label("Fakturni iznos", x2, 11));
        contentPane.add(label("Rabat iznos", x2, 42));
        contentPane.add(label("Nabavna cijena", x2, 73));
        contentPane.add(label("Nabavni iznos", x2, 104));
        contentPane.add(label("Zavisni iznos", x2, 135));
        contentPane.add(label("Marza iznos", x2, 166));
        contentPane.add(label("Cijena bez PDV", x2, 197));
        contentPane.add(label("Iznos bez PDV", x2, 228));
        contentPane.add(label("Porez", x2, 259));
        contentPane.add(label("Prodajni iznos", x2, 290));

        txtFakturniIznos = readonlyField(560, 11);
        txtRabatIznos = readonlyField(560, 42);
        txtNabavnaCijena = readonlyField(560, 73);
        txtNabavniIznos = readonlyField(560, 104);
        txtZavisniIznos = readonlyField(560, 135);
        txtMarzaIznos = readonlyField(560, 166);
        txtProdBezPdv = readonlyField(560, 197);
        txtProdBezPdvIznos = readonlyField(560, 228);
        txtPorezIznos = readonlyField(560, 259);
        txtProdajniIznos = readonlyField(560, 290);

        JButton btnSnimi = new JButton("SNIMI");
        btnSnimi.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnSnimi.setBounds(10, 364, 435, 50);
        btnSnimi.addActionListener(e -> spremi());
        contentPane.add(btnSnimi);

        JButton btnOdustani = new JButton("ODUSTANI");
        btnOdustani.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnOdustani.setBounds(455, 364, 435, 50);
        btnOdustani.addActionListener(e -> dispose());
        contentPane.add(btnOdustani);

        // When the company is not in the VAT system the VAT input is hidden, and izracunaj and
        // kreirajStavku treat the rate as zero regardless of its text.
        if (!FirmaPostavke.getUSustavuPDV()) {
            lblPdv.setVisible(false);
            txtPdv.setVisible(false);
        }

        // Listeners are attached before popuniFormu, which is why popuniFormu sets interniUpdate
        // while filling and then calls izracunaj once itself.
        spojiListenere();
        spojiEnterPrelaze(btnSnimi);

        popuniFormu(stavka);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Closing without a successful save returns to the parent window; after a save
                // spremi has already shown it.
                if (!spremljeno && parentFrame != null) {
                    parentFrame.setVisible(true);
                }
            }
        });
    }

    /**
     * Most inputs only trigger recalculation; margin and price also record themselves as the last
     * driving field, which decides the direction izracunaj uses.
     */
    private void spojiListenere() {
        dodajListener(txtKolicina, false, null);
        dodajListener(txtFakturnaCijena, false, null);
        dodajListener(txtRabat, false, null);
        dodajListener(txtZavisni, false, null);
        dodajListener(txtPovratnaNaknada, false, null);
        dodajListener(txtPdv, false, null);

        dodajListener(txtMarza, true, NacinIzracuna.MARZA);
        dodajListener(txtCijena, true, NacinIzracuna.CIJENA);
    }

    /**
     * Enter in each field recalculates and moves focus to the next one, ending on the save button.
     * txtPdv joins the chain only when the company is in the VAT system; otherwise the chain ends
     * at the price field.
     */
    private void spojiEnterPrelaze(JButton btnSnimi) {
        poveziEnter(txtSifra, txtNaziv);
        poveziEnter(txtNaziv, txtKolicina);
        poveziEnter(txtJedinicaMjere, txtKolicina);
        poveziEnter(txtKolicina, txtFakturnaCijena);
        poveziEnter(txtFakturnaCijena, txtRabat);
        poveziEnter(txtRabat, txtZavisni);
        poveziEnter(txtZavisni, txtMarza);
        poveziEnter(txtMarza, txtPovratnaNaknada);
        poveziEnter(txtPovratnaNaknada, txtCijena);

        if (FirmaPostavke.getUSustavuPDV()) {
            poveziEnter(txtCijena, txtPdv);
            txtPdv.addActionListener(e -> {
                izracunaj();
                btnSnimi.requestFocusInWindow();
            });
        }
        else {
            txtCijena.addActionListener(e -> {
                izracunaj();
                btnSnimi.requestFocusInWindow();
            });
        }
    }

    /**
     * Enter first recalculates, then focuses the next field and selects its text so the next value
     * typed replaces it.
     */
    private void poveziEnter(JTextField trenutno, JTextField sljedece) {
        trenutno.addActionListener(e -> {
            izracunaj();
            sljedece.requestFocusInWindow();
            sljedece.selectAll();
        });
    }

    /**
     * Any insert, remove or attribute change in the document calls promjena, so each keystroke
     * recalculates the whole form.
     */
    private void dodajListener(JTextField field, boolean mijenjaNacin, NacinIzracuna nacin) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                promjena();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                promjena();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                promjena();
            }

            // The interniUpdate guard must come first; otherwise writing the derived price in
            // MARZA mode would switch the mode to CIJENA through txtCijena's listener.
            private void promjena() {
                if (interniUpdate)
                    return;

                if (mijenjaNacin && nacin != null)
                    zadnjiNacin = nacin;

                izracunaj();
            }
        });
    }

    /**
     * A null item leaves the numeric fields at their defaults from numericField. Amounts are
     * written with 4 decimals and percentages with 2, matching the scales parse uses.
     */
    private void popuniFormu(LorvadorRepository.StavkaGaltenex stavka) {
        if (stavka == null)
            return;

        interniUpdate = true;
        try {
            txtSifra.setText(stavka.abcSifra);
            txtNaziv.setText(stavka.artikl);
            txtJedinicaMjere.setText(stavka.jedMj);
            txtKolicina.setText(format(stavka.kolicina, 2));
            txtFakturnaCijena.setText(format(stavka.fakCijena, 4));
            txtRabat.setText(format(stavka.rabat, 2));
            txtZavisni.setText(format(stavka.zavisni, 4));
            txtMarza.setText(format(stavka.marza, 2));
            txtPovratnaNaknada.setText(format(stavka.ambalaza, 4));
            txtCijena.setText(format(stavka.prodCijena, 4));
            txtPdv.setText(format(stavka.pdv, 2));
        }
        finally {
            interniUpdate = false;
        }

        izracunaj();
    }

    /**
     * Recomputes every derived value from the current field text. Example in MARZA mode with
     * quantity 2, price 10, discount 10, dependent costs 1, margin 20 and VAT 25: invoice total
     * 20, discount 2, unit discount 1, unit cost 10, net price 12, gross 15, net total 24, gross
     * total 30, tax 6, margin amount 4.
     */
    private void izracunaj() {
        BigDecimal kolicina = parse(txtKolicina, 2);
        BigDecimal fakturna = parse(txtFakturnaCijena, 4);
        BigDecimal rabatPostotak = parse(txtRabat, 2);
        BigDecimal zavisniJedinicno = parse(txtZavisni, 4);
        BigDecimal marzaPostotak = parse(txtMarza, 2);
        BigDecimal povratna = parse(txtPovratnaNaknada, 4);
        // When the company is not in the VAT system the rate is forced to zero, so gross and net
        // prices are equal.
        BigDecimal pdvStopa = FirmaPostavke.getUSustavuPDV() ? parse(txtPdv, 2) : BigDecimal.ZERO;
        BigDecimal prodajnaSaPdv = parse(txtCijena, 4);

        // Every intermediate amount is rounded to 4 decimals HALF_UP through novac4, so each later
        // step works on rounded values.
        BigDecimal fakturniIznos = novac4(fakturna.multiply(kolicina));
        BigDecimal rabatIznos = novac4(
                fakturniIznos.multiply(rabatPostotak).divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)
        );

        // The discount is applied to the line total first and then spread per unit; the
        // zero-quantity check avoids dividing by zero.
        BigDecimal rabatJedinicno = kolicina.compareTo(BigDecimal.ZERO) == 0
                ? BigDecimal.ZERO
                : novac4(rabatIznos.divide(kolicina, 6, RoundingMode.HALF_UP));

        // Unit cost is the invoice price minus the per-unit discount plus dependent costs, which
        // are entered per unit.
        BigDecimal nabavnaJedinicna = novac4(
                fakturna.subtract(rabatJedinicno).add(zavisniJedinicno)
        );

        BigDecimal nabavniIznos = novac4(nabavnaJedinicna.multiply(kolicina));
        BigDecimal zavisniIznos = novac4(zavisniJedinicno.multiply(kolicina));

        // MARZA: net price = cost × (1 + margin/100), then VAT is added and written into the price
        // field without firing its listener.
        if (zadnjiNacin == NacinIzracuna.MARZA) {
            BigDecimal prodBezPdv = novac4(
                    nabavnaJedinicna.multiply(
                            BigDecimal.ONE.add(
                                    marzaPostotak.divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)
                            )
                    )
            );

            prodajnaSaPdv = izracunajProdajnuSaPdv(prodBezPdv, pdvStopa);
            postaviTekstBezPetlje(txtCijena, format(prodajnaSaPdv, 4));
        }
        else {
            // CIJENA: the margin is derived from the entered gross price. For example, gross 15 at
            // VAT 25 gives net 12; with cost 10 that is (12−10)/10×100 = 20.
            BigDecimal prodBezPdv = izracunajProdajnuBezPdv(prodajnaSaPdv, pdvStopa);

            // A zero or negative cost would make the margin undefined, so it is shown as 0.
            if (nabavnaJedinicna.compareTo(BigDecimal.ZERO) > 0) {
                marzaPostotak = novac4(
                        prodBezPdv.subtract(nabavnaJedinicna)
                                .divide(nabavnaJedinicna, 6, RoundingMode.HALF_UP)
                                .multiply(BigDecimal.valueOf(100))
                );
            }
            else {
                marzaPostotak = BigDecimal.ZERO;
            }

            postaviTekstBezPetlje(txtMarza, format(marzaPostotak, 2));
        }

        // Totals always use the net price derived from the final gross price. In MARZA mode that
        // value comes from the rounded gross and may differ in the last decimal from the net price
        // computed above.
        BigDecimal prodajnaBezPdv = izracunajProdajnuBezPdv(prodajnaSaPdv, pdvStopa);
        BigDecimal prodBezPdvIznos = novac4(prodajnaBezPdv.multiply(kolicina));
        BigDecimal prodIznos = novac4(prodajnaSaPdv.multiply(kolicina));
        // Tax is the difference between the gross and net line totals, not the rate applied to the
        // net total, so it absorbs rounding.
        BigDecimal porezIznos = novac4(prodIznos.subtract(prodBezPdvIznos));
        BigDecimal marzaIznos = novac4(prodBezPdvIznos.subtract(nabavniIznos));

        postaviTekstBezPetlje(txtFakturniIznos, format(fakturniIznos, 4));
        postaviTekstBezPetlje(txtRabatIznos, format(rabatIznos, 4));
        postaviTekstBezPetlje(txtNabavnaCijena, format(nabavnaJedinicna, 4));
        postaviTekstBezPetlje(txtNabavniIznos, format(nabavniIznos, 4));
        postaviTekstBezPetlje(txtZavisniIznos, format(zavisniIznos, 4));
        postaviTekstBezPetlje(txtMarzaIznos, format(marzaIznos, 4));
        postaviTekstBezPetlje(txtProdBezPdv, format(prodajnaBezPdv, 4));
        postaviTekstBezPetlje(txtProdBezPdvIznos, format(prodBezPdvIznos, 4));
        postaviTekstBezPetlje(txtPorezIznos, format(porezIznos, 4));
        // The return fee × quantity is added only to the final total; it does not enter tax,
        // margin or the net totals. With fee 0.5 and quantity 2 in the example, 30 becomes 31.
        postaviTekstBezPetlje(txtProdajniIznos, format(prodIznos.add(novac4(povratna.multiply(kolicina))), 4));
    }

    /**
     * Strips VAT by dividing by (1 + rate/100) to 6 decimals, then rounds to 4. Without VAT or
     * with a non-positive rate, the price is only rounded.
     */
    private BigDecimal izracunajProdajnuBezPdv(BigDecimal prodajnaSaPdv, BigDecimal pdvStopa) {
        if (FirmaPostavke.getUSustavuPDV() && pdvStopa.compareTo(BigDecimal.ZERO) > 0) {
            return novac4(
                    prodajnaSaPdv.divide(
                            BigDecimal.ONE.add(
                                    pdvStopa.divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)
                            ),
                            6,
                            RoundingMode.HALF_UP
                    )
            );
        }
        return novac4(prodajnaSaPdv);
    }

    /**
     * Inverse of izracunajProdajnuBezPdv: multiplies by (1 + rate/100) under the same conditions;
     * 12 at 25 gives 15.0000.
     */
    private BigDecimal izracunajProdajnuSaPdv(BigDecimal prodajnaBezPdv, BigDecimal pdvStopa) {
        if (FirmaPostavke.getUSustavuPDV() && pdvStopa.compareTo(BigDecimal.ZERO) > 0) {
            return novac4(
                    prodajnaBezPdv.multiply(
                            BigDecimal.ONE.add(
                                    pdvStopa.divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)
                            )
                    )
            );
        }
        return novac4(prodajnaBezPdv);
    }

    /**
     * Any exception from validation or the listener is printed and shown in a dialog, and the
     * window stays open with spremljeno still false.
     */
    private void spremi() {
        try {
            LorvadorRepository.StavkaGaltenex stavka = kreirajStavku();

            if (listener != null) {
                listener.onSpremi(stavka);
            }

            spremljeno = true;

            if (parentFrame != null)
                parentFrame.setVisible(true);

            dispose();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod spremanja stavke:\n" + ex.getMessage());
        }
    }

    /**
     * Builds the item from the field text rather than the displayed results, so the derived margin
     * or price already written into the fields is what gets stored.
     */
    private LorvadorRepository.StavkaGaltenex kreirajStavku() {
        BigDecimal kolicina = parse(txtKolicina, 2);
        // Quantity must be positive; text that cannot be parsed also reads as zero here and is
        // rejected.
        if (kolicina.compareTo(BigDecimal.ZERO) <= 0) {
            throw new IllegalStateException("Kolicina mora biti veca od nule.");
        }

        // Only the purchase price and the selling price reject unparseable text; the other amounts
        // fall back to zero through parse.
        BigDecimal fakturna = parseZaSpremanje(txtFakturnaCijena, 4);
        BigDecimal rabat = parse(txtRabat, 2);
        BigDecimal zavisni = parse(txtZavisni, 4);
        BigDecimal marza = parse(txtMarza, 2);
        BigDecimal prodajna = parseZaSpremanje(txtCijena, 4);
        BigDecimal ambalaza = parse(txtPovratnaNaknada, 4);
        BigDecimal pdv = FirmaPostavke.getUSustavuPDV() ? parse(txtPdv, 2) : BigDecimal.ZERO;

        // The VAT class and the net price are derived here, so the stored net price always matches
        // the stored gross price and rate.
        int pdvIndex = odrediPdvIndex(pdv);
        BigDecimal prodBezPdv = izracunajProdajnuBezPdv(prodajna, pdv);

        return new LorvadorRepository.StavkaGaltenex(
        		0,
                txtSifra.getText().trim(),
                txtNaziv.getText().trim(),
                txtJedinicaMjere.getText().trim(),
                kolicina,
                fakturna,
                pdv,
                BigDecimal.ZERO,
                rabat,
                zavisni,
                marza,
                prodajna,
                ambalaza,
                pdvIndex,
                prodBezPdv
        );
    }

    /**
     * Maps the rate to an index: 1, 2 or 3 when it equals the configured rate from getPDV25,
     * getPDV13 or getPDV5, otherwise 0. compareTo ignores scale, so 25.00 matches 25.
     */
    private int odrediPdvIndex(BigDecimal pdv) {
        if (pdv == null)
            return 0;

        if (pdv.compareTo(BigDecimal.valueOf(FirmaPostavke.getPDV25())) == 0)
            return 1;

        if (pdv.compareTo(BigDecimal.valueOf(FirmaPostavke.getPDV13())) == 0)
            return 2;

        if (pdv.compareTo(BigDecimal.valueOf(FirmaPostavke.getPDV5())) == 0)
            return 3;

        return 0;
    }

    /**
     * Creates an editable input at the given position with its initial text and adds it to the
     * content pane; the text also sets the format shown before the form is filled.
     */
    private JTextField numericField(String text, int x, int y) {
        JTextField field = new JTextField(text);
        field.setFont(new Font("Tahoma", Font.PLAIN, 14));
        field.setBounds(x, y, 260, 22);
        contentPane.add(field);
        return field;
    }

    /**
     * Result fields are read-only and narrower (180 wide), and they are added to the pane here,
     * unlike label which only builds the component.
     */
    private JTextField readonlyField(int x, int y) {
        JTextField field = new JTextField();
        field.setFont(new Font("Tahoma", Font.PLAIN, 14));
        field.setEditable(false);
        field.setBounds(x, y, 180, 22);
        contentPane.add(field);
        return field;
    }

    private JLabel label(String text, int x, int y) {
        JLabel lbl = new JLabel(text);
        lbl.setBounds(x, y, 120, 20);
        return lbl;
    }

    /**
     * Writes a field with interniUpdate raised, restoring it in finally so that an exception
     * cannot leave every listener switched off.
     */
    private void postaviTekstBezPetlje(JTextField field, String value) {
        interniUpdate = true;
        try {
            field.setText(value);
        }
        finally {
            interniUpdate = false;
        }
    }

    /**
     * Accepts a comma as the decimal separator and rounds HALF_UP to the requested scale: "12,345"
     * at scale 2 gives 12.35. Empty text, a lone minus sign or anything unparseable gives zero, so
     * typing in progress never breaks the calculation.
     */
    private BigDecimal parse(JTextField field, int scale) {
        try {
            String text = field.getText() == null ? "" : field.getText().trim().replace(",", ".");
            if (text.isEmpty() || "-".equals(text))
                return BigDecimal.ZERO.setScale(scale, RoundingMode.HALF_UP);
            return new BigDecimal(text).setScale(scale, RoundingMode.HALF_UP);
        }
        catch (Exception ex) {
            return BigDecimal.ZERO.setScale(scale, RoundingMode.HALF_UP);
        }
    }

    /**
     * Same normalisation as parse, but non-empty text that is not a number throws an
     * IllegalStateException with the raw text, which spremi shows to the user.
     */
    private BigDecimal parseZaSpremanje(JTextField field, int scale) {
        String text = field.getText() == null ? "" : field.getText().trim().replace(",", ".");
        if (!text.isEmpty() && !"-".equals(text)) {
            try {
                new BigDecimal(text);
            }
            catch (NumberFormatException ex) {
                throw new IllegalStateException("Neispravan broj: " + field.getText());
            }
        }
        return parse(field, scale);
    }

    /**
     * Rounds an amount to 4 decimals HALF_UP; null is treated as 0.0000.
     */
    private BigDecimal novac4(BigDecimal value) {
        return value == null ? BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP) : value.setScale(4, RoundingMode.HALF_UP);
    }

    /**
     * Uses toPlainString so large or small values are shown without exponent notation; null is
     * shown as zero at the given scale.
     */
    private String format(BigDecimal value, int scale) {
        return (value == null ? BigDecimal.ZERO : value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
