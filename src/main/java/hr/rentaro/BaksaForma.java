/*
 * A Swing window that records a baksa against an existing invoice, submits it through
 * RentaroBakseService, prints it on the POS printer, and can resend baksas that are still waiting.
 * The original invoice number is checked against the Access repository twice: when its field loses
 * focus, and again on the event thread before any submit starts. Each SwingWorker reloads the
 * settings and builds its own repository, signer and service. While a worker runs, both buttons
 * are disabled, and its done() turns them back on. A second button resends baksas in a batch after
 * the user confirms a count.
 */
package hr.rentaro;

import draraDor.PutanjeDirektorija;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import hr.ellator.fin._2012.types.f73.NacinPlacanjaType;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import pos_print.IspisPos;
import pos_print.NapraviPosRacun;
import pos_print.PosPrinterHelper;

import postavke.BlagajnaPostavke;

public class BaksaForma extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JTextField brojOriginalnogRacunaField = new JTextField(12);
    private final JTextField iznosBakseField = new JTextField(12);
    private final JComboBox<NacinPlacanjaStavka> nacinPlacanjaCombo = new JComboBox<NacinPlacanjaStavka>();
    private final JCheckBox uSustavuPdvCheck = new JCheckBox("Firma je u sustavu PDV-a");
    private final JButton fiskalizirajButton = new JButton("Kreiraj i fiskaliziraj baksu");
    private final JButton ponovnoFiskalizirajButton = new JButton("Ponovo fiskaliziraj");
    private final JTextArea rezultatArea = new JTextArea(8, 42);

    /**
     * Loaded once in the constructor and used only to show the PDV state; each worker reloads the
     * settings itself, so later changes reach the workers but not this checkbox.
     */
    private PodesavanjaFiskalizacije podesavanja;
    // Prevents re-entrant checks while the warning dialog moves focus away from the field
    private boolean validacijaOriginalnogRacunaUTijeku;

    public BaksaForma() {
        super("Rentaro bakse");
        initComponents();
    }

    /**
     * Builds and shows the frame on the event dispatch thread, as Swing requires.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new BaksaForma().setVisible(true);
            }
        });
    }

    /**
     * ucitajPodesavanja must run before the checkbox reads podesavanja. If loading fails, its
     * IllegalStateException leaves the constructor and no frame is shown.
     */
    private void initComponents() {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout(8, 8));

        // JComboBox selects the first item added, so cash is the default and procitajNacinPlacanja
        // normally finds a selection.
        nacinPlacanjaCombo.addItem(new NacinPlacanjaStavka("Gotovina", NacinPlacanjaType.G));
        nacinPlacanjaCombo.addItem(new NacinPlacanjaStavka("Kartica", NacinPlacanjaType.K));
        nacinPlacanjaCombo.addItem(new NacinPlacanjaStavka("Transakcijski racun", NacinPlacanjaType.T));
        nacinPlacanjaCombo.addItem(new NacinPlacanjaStavka("Ostalo", NacinPlacanjaType.O));

        ucitajPodesavanja();
        uSustavuPdvCheck.setSelected(podesavanja.isUSustavuPdv());
        // The checkbox is display-only; its value is never read back when building the request.
        uSustavuPdvCheck.setEnabled(false);

        JPanel unosPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;

        // The GridBagConstraints object is shared and changed for every add, so each placement
        // sets both gridx and gridy. Labels and fields take rows 0 to 2, and the checkbox and both
        // buttons sit in column 1 of rows 3 to 5.
        dodajRed(unosPanel, gbc, 0, "Broj racuna na koji se baksa odnosi:", brojOriginalnogRacunaField);
        dodajRed(unosPanel, gbc, 1, "Iznos bakse:", iznosBakseField);
        dodajRed(unosPanel, gbc, 2, "Nacin placanja bakse:", nacinPlacanjaCombo);

        gbc.gridx = 1;
        gbc.gridy = 3;
        unosPanel.add(uSustavuPdvCheck, gbc);

        gbc.gridx = 1;
        gbc.gridy = 4;
        unosPanel.add(fiskalizirajButton, gbc);

        gbc.gridx = 1;
        gbc.gridy = 5;
        unosPanel.add(ponovnoFiskalizirajButton, gbc);

        rezultatArea.setEditable(false);
        rezultatArea.setLineWrap(true);
        rezultatArea.setWrapStyleWord(true);

        add(unosPanel, BorderLayout.NORTH);
        add(new JScrollPane(rezultatArea), BorderLayout.CENTER);
        // Enter moves focus from field to field. Leaving the invoice field runs the check so that
        // focus is returned on error and nothing is thrown, since a focus listener has no caller
        // to catch it.
        brojOriginalnogRacunaField.addActionListener(e -> iznosBakseField.requestFocusInWindow());
        brojOriginalnogRacunaField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                provjeriOriginalniRacunNaFormi(true, false);
            }
        });
        iznosBakseField.addActionListener(e -> nacinPlacanjaCombo.requestFocusInWindow());
        // Enter in a component that does not handle it itself fires fiskalizirajButton.
        getRootPane().setDefaultButton(fiskalizirajButton);
        fiskalizirajButton.addActionListener(e -> fiskalizirajBaksu());
        ponovnoFiskalizirajButton.addActionListener(e -> ponovnoFiskalizirajBakse());

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Puts the label in column 0 and the component in column 1 of row red.
     */
    private void dodajRed(JPanel panel, GridBagConstraints gbc, int red, String label, Component component) {
        gbc.gridx = 0;
        gbc.gridy = red;
        panel.add(new JLabel(label), gbc);

        gbc.gridx = 1;
        gbc.gridy = red;
        panel.add(component, gbc);
    }

    /**
     * Input is read and the original invoice is checked on the event thread before any button is
     * disabled. A bad number, amount or invoice therefore throws into the outer catch, and no
     * worker starts. An empty invoice field fails in procitajBrojOriginalnogRacuna first, so the
     * empty-text return in the check never matters here.
     */
    private void fiskalizirajBaksu() {
        try {
            int brojOriginalnogRacuna = procitajBrojOriginalnogRacuna();
            provjeriOriginalniRacunNaFormi(false, true);
            BigDecimal iznosBakse = procitajIznosBakse();
            NacinPlacanjaType nacinPlacanja = procitajNacinPlacanja();

            // Stops a second submit or a batch re-send while the worker runs; done() re-enables
            // both on every path.
            fiskalizirajButton.setEnabled(false);
            ponovnoFiskalizirajButton.setEnabled(false);
            rezultatArea.setText("Kreiram ili pronalazim racun bakse i saljem zahtjev Poreznoj...");

            // The background task loads the settings and SSL setup, then builds a signer,
            // repository, request factory and service.
            new SwingWorker<BaksaRentaroRezultat, Void>() {
                @Override
                protected BaksaRentaroRezultat doInBackground() throws Exception {
                    PodesavanjaFiskalizacije p = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
                    PodesavanjaFiskalizacijeServis.ucitajSslPostavke(p);

                    AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(p);
                    Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(p);
                    AccessRacunRepository repo = new AccessRacunRepository(postavke);
                    NapojnicaZahtjevFactory factory = new NapojnicaZahtjevFactory(signer);

                    RentaroBakseService service = new RentaroBakseService(repo, factory, signer);
                    // The status text calls this step create-or-find. If it throws, the exception
                    // reaches done() through get(), and nothing is printed because no baksa number
                    // exists.
                    int brojRacunaBakse = service.pripremiBaksuZaFiskalizaciju(
                            brojOriginalnogRacuna,
                            iznosBakse,
                            nacinPlacanja
                    );

                    // Once a baksa number exists, a failed submit is turned into a result object
                    // rather than thrown. done() can then still print the saved baksa and tell the
                    // user it remains pending.
                    try {
                        RentaroRezultat rezultat = service.fiskalizirajBaksu(brojRacunaBakse);
                        return new BaksaRentaroRezultat(
                                brojOriginalnogRacuna,
                                brojRacunaBakse,
                                rezultat
                        );
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return new BaksaRentaroRezultatSaGreskom(
                                brojOriginalnogRacuna,
                                brojRacunaBakse,
                                ex
                        );
                    }
                }

                @Override
                protected void done() {
                    fiskalizirajButton.setEnabled(true);
                    ponovnoFiskalizirajButton.setEnabled(true);

                    try {
                        // get() throws ExecutionException when doInBackground threw; the catch
                        // below unwraps it with rootCause to reach the real message.
                        BaksaRentaroRezultat rezultat = get();
                        // Printing happens for both the success and the error result. ispisiBaksu
                        // catches its own failures, so the message below is still shown.
                        ispisiBaksu(rezultat.getBrojRacunaBakse());

                        if (rezultat instanceof BaksaRentaroRezultatSaGreskom) {
                            Throwable greska = ((BaksaRentaroRezultatSaGreskom) rezultat).getGreska();
                            String poruka = "Baksa je spremljena, ali rentaro nije uspjela.\n\n"
                                    + "Broj bakse: " + rezultat.getBrojRacunaBakse() + "\n"
                                    + "Greska: " + opisGreske(rootCause(greska)) + "\n\n"
                                    + "Baksa ostaje za naknadnu fiskalizaciju.";
                            rezultatArea.setText(poruka);
                            JOptionPane.showMessageDialog(BaksaForma.this, poruka, "Upozorenje", JOptionPane.WARNING_MESSAGE);
                        } else {
                            rezultatArea.setText(rezultat.opisZaPrikaz());
                            JOptionPane.showMessageDialog(BaksaForma.this, rezultat.opisZaPrikaz());
                            // The window closes only after a successful submit; on error it stays
                            // open so the resend button can be used.
                            dispose();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Throwable root = rootCause(ex);
                        root.printStackTrace();
                        rezultatArea.setText("Greska:\n\n" + opisGreske(root));
                        JOptionPane.showMessageDialog(BaksaForma.this, "Greska kod fiskalizacije bakse:\n\n" + opisGreske(root));
                    }
                }
            }.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, opisGreske(ex));
        }
    }

    /**
     * Counts pending baksas with a quick read on the event thread, shows "none" when the count is
     * zero, and starts the batch only after a YES answer.
     */
    private void ponovnoFiskalizirajBakse() {
        try {
            PodesavanjaFiskalizacije p = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
            AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(p);
            AccessRacunRepository repo = new AccessRacunRepository(postavke);
            NefiskaliziraniDokumentiService.StanjeNefiskalizacije stanje = new NefiskaliziraniDokumentiService(repo).procitajStanje();

            if (stanje.getBrojNefiskaliziranihBaksi() == 0) {
                JOptionPane.showMessageDialog(this, "Nema baksi bez fiskalizacije.");
                return;
            }

            int odgovor = JOptionPane.showConfirmDialog(
                    this,
                    "Pronadjeno je " + stanje.getBrojNefiskaliziranihBaksi() + " baksi bez fiskalizacije.\n\n"
                    + stanje.opisZaPoruku() + "\n\n"
                    + "Zelis li ih sada ponovo poslati?",
                    "Ponovno slanje baksi",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
            );
            if (odgovor != JOptionPane.YES_OPTION) {
                return;
            }

            fiskalizirajButton.setEnabled(false);
            ponovnoFiskalizirajButton.setEnabled(false);
            rezultatArea.setText("Ponovno saljem nefiskalizirane bakse...");

            new SwingWorker<String, Void>() {
                @Override
                protected String doInBackground() throws Exception {
                    // The worker reads the list again, so the baksas sent can differ from the
                    // count the user confirmed, and the list can even be empty.
                    PodesavanjaFiskalizacije p = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
                    PodesavanjaFiskalizacijeServis.ucitajSslPostavke(p);

                    AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(p);
                    Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(p);
                    AccessRacunRepository repo = new AccessRacunRepository(postavke);
                    NapojnicaZahtjevFactory factory = new NapojnicaZahtjevFactory(signer);
                    RentaroBakseService service = new RentaroBakseService(repo, factory, signer);

                    // At most p.getMaksimalnoNaknadnihRacuna() baksa numbers come back from
                    // pronadjiBakseBezUuid in one run.
                    List<Integer> racuniBakse = repo.pronadjiBakseBezUuid(p.getMaksimalnoNaknadnihRacuna());
                    if (racuniBakse.isEmpty()) {
                        return "Nema baksi bez fiskalizacije.";
                    }

                    int uspjesno = 0;
                    StringBuilder poslani = new StringBuilder();
                    // Items are sent in list order with no per-item catch. The first failure ends
                    // the loop and goes to done(), and the uspjesno count and numbers gathered so
                    // far are not shown. For [101, 102, 103] all succeeding, poslani reads "101,
                    // 102, 103" and uspjesno is 3.
                    for (Integer brojRacunaBakse : racuniBakse) {
                        service.fiskalizirajBaksu(brojRacunaBakse.intValue());
                        if (poslani.length() > 0) {
                            poslani.append(", ");
                        }
                        poslani.append(brojRacunaBakse);
                        uspjesno++;
                    }

                    return "Naknadna rentaro baksi je gotova.\n\n"
                            + "Uspjesno fiskalizirano: " + uspjesno + "\n"
                            + "Brojevi baksi: " + poslani;
                }

                @Override
                protected void done() {
                    fiskalizirajButton.setEnabled(true);
                    ponovnoFiskalizirajButton.setEnabled(true);

                    try {
                        String poruka = get();
                        rezultatArea.setText(poruka);
                        JOptionPane.showMessageDialog(BaksaForma.this, poruka);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Throwable root = rootCause(ex);
                        root.printStackTrace();
                        rezultatArea.setText("Greska:\n\n" + opisGreske(root));
                        JOptionPane.showMessageDialog(BaksaForma.this, "Greska kod ponovne fiskalizacije baksi:\n\n" + opisGreske(root));
                    }
                }
            }.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Ne mogu provjeriti nefiskalizirane bakse:\n\n" + opisGreske(ex));
        }
    }

    /**
     * The text file path uses the same number given to ZaglavljePosNapravi; for baksa 57 it is
     * getRacunFolderPos() + "57.txt". Any failure is caught and shown, so a print problem never
     * hides that the baksa was saved.
     */
    private void ispisiBaksu(int brojRacunaBakse) {
        try {
            String brojRacuna = String.valueOf(brojRacunaBakse);
            NapraviPosRacun.ZaglavljePosNapravi(brojRacuna);

            String putanjaRacunaTxt = PutanjeDirektorija.getRacunFolderPos() + brojRacuna + ".txt";
            IspisPos posIspis = new IspisPos();
            posIspis.ispisNaPosTermal(putanjaRacunaTxt);
            odreziPapirAkoTreba();

            rezultatArea.append("\n\nIspis bakse je poslan na printer.");
        } catch (Exception ex) {
            ex.printStackTrace();
            rezultatArea.append("\n\nIspis bakse nije uspio:\n" + opisGreske(ex));
            JOptionPane.showMessageDialog(this, "Baksa je spremljena, ali ispis nije uspio:\n\n" + opisGreske(ex));
        }
    }

    /**
     * Cuts only when printing did not go straight to the port and the knife setting equals 1. It
     * then feeds 6 lines and sends a full cut over ESC/POS to the POS print service, and the
     * finally block closes the stream even if the cut fails.
     */
    private void odreziPapirAkoTreba() throws Exception {
        if (IspisPos.direktniPrint()) {
            return; // the text went to the port
        }
        if (BlagajnaPostavke.getNozDaNE() != 1) {
            return;
        }

        PrintService printService = PosPrinterHelper.pronadjiPosPrinter();
        PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
        EscPos escpos = new EscPos(printerOutputStream);
        try {
            escpos.feed(6);
            escpos.cut(EscPos.CutMode.FULL);
        } finally {
            escpos.close();
        }
    }

    /**
     * Wraps any load failure in an unchecked exception so initComponents needs no throws clause.
     */
    private void ucitajPodesavanja() {
        try {
            podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException("Ne mogu ucitati postavke fiskalizacije.", ex);
        }
    }

    /**
     * Whitespace is trimmed, so " 42 " gives 42, while "4.2" or "abc" ends in the integer message.
     * The message is shown as is, with the NumberFormatException dropped.
     */
    private int procitajBrojOriginalnogRacuna() {
        String text = brojOriginalnogRacunaField.getText().trim();
        if (text.isEmpty()) {
            throw new IllegalArgumentException("Upisi broj racuna na koji se baksa odnosi.");
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Broj racuna mora biti cijeli broj.");
        }
    }

    /**
     * A decimal comma becomes a dot, so "12,50" is passed on as "12.50". Zero and negative amounts
     * are rejected after parsing.
     */
    private BigDecimal procitajIznosBakse() {
        String text = iznosBakseField.getText().trim().replace(',', '.');
        if (text.isEmpty()) {
            throw new IllegalArgumentException("Upisi iznos bakse.");
        }
        BigDecimal iznos = FiskalniIznosi.izTeksta(text);
        if (iznos.compareTo(BigDecimal.ZERO) <= 0) {
            throw new IllegalArgumentException("Iznos bakse mora biti veci od 0.");
        }
        return iznos;
    }

    private NacinPlacanjaType procitajNacinPlacanja() {
        NacinPlacanjaStavka stavka = (NacinPlacanjaStavka) nacinPlacanjaCombo.getSelectedItem();
        if (stavka == null) {
            throw new IllegalArgumentException("Odaberi nacin placanja bakse.");
        }
        return stavka.getValue();
    }

    /**
     * Follows getCause until it is null. For an ExecutionException wrapping A wrapping B, it
     * returns B.
     */
    private Throwable rootCause(Throwable throwable) {
        Throwable current = throwable;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        return current;
    }

    /**
     * Falls back to toString when the message is null or blank; a bare NullPointerException gives
     * "java.lang.NullPointerException".
     */
    private String opisGreske(Throwable throwable) {
        String message = throwable.getMessage();
        if (message == null || message.trim().isEmpty()) {
            message = throwable.toString();
        }
        return message;
    }

    /**
     * Two callers use this. Focus loss passes (true, false), so it warns and puts focus back
     * without throwing. Submit passes (false, true), so it warns and throws to stop the submit.
     * The repository check runs on the event thread. The service gets null for the factory and
     * signer because only provjeriOriginalniRacunZaBaksu is called.
     */
    private void provjeriOriginalniRacunNaFormi(boolean vratiFokusKodGreske, boolean baciGresku) {
        if (validacijaOriginalnogRacunaUTijeku) {
            return;
        }

        String text = brojOriginalnogRacunaField.getText().trim();
        if (text.isEmpty()) {
            return;
        }

        // The flag is set before anything can fail, including a non-integer number, so the warning
        // dialog's focus change cannot start a nested check.
        validacijaOriginalnogRacunaUTijeku = true;
        try {
            int brojOriginalnogRacuna = procitajBrojOriginalnogRacuna();
            PodesavanjaFiskalizacije p = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
            AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(p);
            AccessRacunRepository repo = new AccessRacunRepository(postavke);
            RentaroBakseService service = new RentaroBakseService(repo, null, null);

            service.provjeriOriginalniRacunZaBaksu(brojOriginalnogRacuna);
            rezultatArea.setText("Originalni racun " + brojOriginalnogRacuna + " je ispravan za baksu.");
        } catch (Exception ex) {
            ex.printStackTrace();
            Throwable root = rootCause(ex);
            root.printStackTrace();
            String poruka = opisGreske(root);
            JOptionPane.showMessageDialog(BaksaForma.this, poruka, "Provjera racuna", JOptionPane.WARNING_MESSAGE);

            if (vratiFokusKodGreske) {
                // invokeLater postpones the refocus until after the dialog has closed and pending
                // focus events have run; an immediate request would compete with the dialog for
                // focus.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        brojOriginalnogRacunaField.requestFocusInWindow();
                        brojOriginalnogRacunaField.selectAll();
                    }
                });
            }
            if (baciGresku) {
                // A RuntimeException is rethrown unchanged; a checked exception is wrapped with
                // the root-cause message. The finally block still clears the flag first.
                throw ex instanceof RuntimeException ? (RuntimeException) ex : new IllegalStateException(poruka, ex);
            }
        } finally {
            validacijaOriginalnogRacunaUTijeku = false;
        }
    }

    /**
     * Marks a baksa that was saved but whose submit failed. The parent's rentaro result is null,
     * and done() tells the two cases apart with instanceof.
     */
    private static class BaksaRentaroRezultatSaGreskom extends BaksaRentaroRezultat {

        private final Throwable greska;

        BaksaRentaroRezultatSaGreskom(int brojOriginalnogRacuna, int brojRacunaBakse, Throwable greska) {
            super(brojOriginalnogRacuna, brojRacunaBakse, null);
            this.greska = greska;
        }

        public Throwable getGreska() {
            return greska;
        }
    }

    /**
     * Pairs a display label with a payment enum; toString supplies the text the combo box shows.
     */
    private static class NacinPlacanjaStavka {
        private final String label;
        private final NacinPlacanjaType value;

        NacinPlacanjaStavka(String label, NacinPlacanjaType value) {
            this.label = label;
            this.value = value;
        }

        NacinPlacanjaType getValue() {
            return value;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
