/*
 * Edits the card-terminal integration settings held in TeyaPostavke and drives the terminal
 * service through SDK setup, terminal linking, a connection test, refund and logout. The
 * constructor builds the components and then fills them from the loaded settings. Every action
 * first writes the whole form back through spremiBezZatvaranja, so the stored settings match the
 * form before TeyaTerminalServiceFactory creates a service. SDK setup runs on a SwingWorker that
 * streams progress lines into the status area, while the other actions call the service directly
 * on the event thread. Service results are copied into the fields by primijeniSetupInfo, which
 * saves again, and every failure goes through prikaziDetaljnuGresku, which logs it and shows a
 * dialog.
 */
package teya;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import ixneVia.TeyaPkceXmlPostavke;

public class TeyaSetupForma extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Frame that zatvoriFormu shows and re-centres again before this one is disposed; it is null
     * when started from main, and then closing only disposes this window.
     */
    private final JFrame roditelj;

    private final JCheckBox ukljucenoCheck = new JCheckBox("Ukljuci POS uredaj za karticno placanje");
    private final JComboBox<TeyaSdkVrsta> sdkVrstaCombo = new JComboBox<>(TeyaSdkVrsta.values());
    private final JRadioButton testnaRadio = new JRadioButton("Testna verzija");
    private final JRadioButton produkcijaRadio = new JRadioButton("Produkcijska verzija");
    private final JTextField aplikacijaNazivField = new JTextField(24);
    private final JTextField eposInstanceIdField = new JTextField(28);
    /**
     * Together with the UI scale field below, this is enabled only while WINDOWS_STARI is
     * selected; osvjeziSdkPolja toggles both.
     */
    private final JTextField integrationsAppPutanjaField = new JTextField(28);
    private final JTextField integrationsAppUiScaleField = new JTextField(8);
    /**
     * Read-only; it is filled from the loaded settings or from setup results and written back on
     * every save.
     */
    private final JTextField merchantStoreIdField = new JTextField(28);
    private final JTextField merchantStoreNazivField = new JTextField(28);
    private final JTextField terminalIdField = new JTextField(28);
    private final JTextField terminalNazivField = new JTextField(28);
    private final JTextField terminalSerijskiBrojField = new JTextField(28);
    private final JTextField aktivniXmlField = new JTextField(28);
    private final JTextField zadnjaGreskaField = new JTextField(28);
    /**
     * Shared status log: postaviOdgovor replaces its whole text, while dodajStatus appends
     * timestamped lines, so setup progress builds up until the next replacing call.
     */
    private final JTextArea odgovorArea = new JTextArea(8, 56);
    /**
     * Kept as a field rather than a local button so the setup worker can disable it while running
     * and re-enable it when done.
     */
    private final JButton sdkSetupButton = new JButton("1. SDK setup");

    /**
     * initComponents must run before ucitajUFormu, because loading writes into the components and
     * ends with osvjeziSdkPolja, which reads the combo.
     */
    public TeyaSetupForma(JFrame roditelj) {
        super("Teya setup");
        this.roditelj = roditelj;
        initComponents();
        ucitajUFormu();
    }

    /**
     * Starts the window on its own on the event thread, with no parent frame to return to.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new TeyaSetupForma(null).setVisible(true));
    }

    private void initComponents() {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout(8, 8));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 4, 3, 4);
        gbc.anchor = GridBagConstraints.WEST;

        // Row 0 holds only the checkbox, placed in column 1 so it lines up with the inputs below
        // and has no label.
        int row = 0;
        gbc.gridx = 1;
        gbc.gridy = row++;
        panel.add(ukljucenoCheck, gbc);

        dodajRed(panel, gbc, row++, "Teya SDK:", sdkVrstaCombo);

        // The button group makes the two environment radios mutually exclusive; both can still be
        // unselected if the stored environment matches neither.
        ButtonGroup grupaOkruzenja = new ButtonGroup();
        grupaOkruzenja.add(testnaRadio);
        grupaOkruzenja.add(produkcijaRadio);
        JPanel okruzenjePanel = new JPanel(new GridLayout(1, 2, 8, 0));
        okruzenjePanel.add(testnaRadio);
        okruzenjePanel.add(produkcijaRadio);
        dodajRed(panel, gbc, row++, "Okruzenje:", okruzenjePanel);

        dodajRed(panel, gbc, row++, "Naziv aplikacije:", aplikacijaNazivField);
        dodajRed(panel, gbc, row++, "ePOS Instance ID:", eposInstanceIdField);
        dodajRed(panel, gbc, row++, "Teya app putanja:", integrationsAppPutanjaField);
        dodajRed(panel, gbc, row++, "Teya UI scale:", integrationsAppUiScaleField);
        dodajRed(panel, gbc, row++, "Merchant Store naziv:", merchantStoreNazivField);
        dodajRed(panel, gbc, row++, "Terminal ID:", terminalIdField);
        dodajRed(panel, gbc, row++, "Terminal naziv:", terminalNazivField);
        dodajRed(panel, gbc, row++, "Terminal serijski broj:", terminalSerijskiBrojField);
        dodajRed(panel, gbc, row++, "Aktivni Teya XML:", aktivniXmlField);
        dodajRed(panel, gbc, row++, "Zadnja greska:", zadnjaGreskaField);

        JButton spremiButton = new JButton("Spremi");
        JButton zatvoriButton = new JButton("Zatvori");
        JButton poveziTerminalButton = new JButton("2. Spremi terminal");
        JButton testSdkButton = new JButton("3. Test SDK");
        JButton refundButton = new JButton("4. Refund");
        JButton odspojiButton = new JButton("Logout");
        // Zero rows and two columns, so the seven buttons fill four rows and the last row has a
        // single button.
        JPanel akcijePanel = new JPanel(new GridLayout(0, 2, 6, 6));
        akcijePanel.add(spremiButton);
        akcijePanel.add(zatvoriButton);
        akcijePanel.add(sdkSetupButton);
        akcijePanel.add(poveziTerminalButton);
        akcijePanel.add(testSdkButton);
        akcijePanel.add(refundButton);
        akcijePanel.add(odspojiButton);
        // The button panel goes in the row after the last labelled field and spans both columns;
        // gridwidth and fill are changed only after every dodajRed call, so they do not affect the
        // labelled rows.
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(akcijePanel, gbc);

        // These fields only display values that loading, setup or errors put into them, but
        // spremiBezZatvaranja still saves them.
        zadnjaGreskaField.setEditable(false);
        aktivniXmlField.setEditable(false);
        merchantStoreIdField.setEditable(false);
        odgovorArea.setEditable(false);
        odgovorArea.setLineWrap(true);
        odgovorArea.setWrapStyleWord(true);

        spremiButton.addActionListener(e -> spremiIzForme());
        zatvoriButton.addActionListener(e -> zatvoriFormu());
        sdkSetupButton.addActionListener(e -> pokreniSdkSetup());
        poveziTerminalButton.addActionListener(e -> poveziTerminal());
        testSdkButton.addActionListener(e -> testirajSdk());
        refundButton.addActionListener(e -> pokreniRefund());
        odspojiButton.addActionListener(e -> odspojiTeyu());
        // Changing the SDK kind only refreshes which fields are enabled; nothing is saved until an
        // action runs.
        sdkVrstaCombo.addActionListener(e -> osvjeziSdkPolja());

        JScrollPane scrollPane = new JScrollPane(panel);
        // Preferred size is at most 860x520, shrunk to fit the screen minus margins; for example a
        // 1024x600 screen gives min(860, 924) = 860 by min(520, 420) = 420.
        scrollPane.setPreferredSize(new Dimension(Math.min(860, Toolkit.getDefaultToolkit().getScreenSize().width - 100),
                Math.min(520, Toolkit.getDefaultToolkit().getScreenSize().height - 180)));

        JPanel southPanel = new JPanel(new BorderLayout(6, 6));
        southPanel.add(new JLabel("Zadnji odgovor / status:"), BorderLayout.NORTH);
        southPanel.add(new JScrollPane(odgovorArea), BorderLayout.CENTER);

        add(scrollPane, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Loads or creates both XML settings stores, then copies every setting into its component;
     * logout calls this again so the form shows whatever settings remain.
     */
    private void ucitajUFormu() {
        TeyaXmlPostavke.ucitajIliKreiraj();
        TeyaPkceXmlPostavke.ucitajIliKreiraj();
        // On Linux the SDK kind is forced to LINUX_JVM and saved at once, before the combo is
        // filled, so the stored value and the form agree.
        if (TeyaTerminalServiceFactory.jeLinux() && TeyaPostavke.getSdkVrsta() != TeyaSdkVrsta.LINUX_JVM) {
            TeyaPostavke.setSdkVrsta(TeyaSdkVrsta.LINUX_JVM.name());
            TeyaXmlPostavke.spremi();
        }
        ukljucenoCheck.setSelected(TeyaPostavke.jeUkljuceno());
        sdkVrstaCombo.setSelectedItem(TeyaPostavke.getSdkVrsta());
        // If the stored environment is neither TEST nor PRODUKCIJA, neither radio is selected, and
        // a later save will store PRODUKCIJA.
        testnaRadio.setSelected(TeyaPostavke.getOkruzenje() == TeyaOkruzenje.TEST);
        produkcijaRadio.setSelected(TeyaPostavke.getOkruzenje() == TeyaOkruzenje.PRODUKCIJA);
        aplikacijaNazivField.setText(TeyaPostavke.getAplikacijaNaziv());
        eposInstanceIdField.setText(TeyaPostavke.getEposInstanceId());
        integrationsAppPutanjaField.setText(TeyaPostavke.getIntegrationsAppPutanja());
        integrationsAppUiScaleField.setText(TeyaPostavke.getIntegrationsAppUiScale());
        merchantStoreIdField.setText(TeyaPostavke.getMerchantStoreId());
        merchantStoreNazivField.setText(TeyaPostavke.getMerchantStoreNaziv());
        terminalIdField.setText(TeyaPostavke.getTerminalId());
        terminalNazivField.setText(TeyaPostavke.getTerminalNaziv());
        terminalSerijskiBrojField.setText(TeyaPostavke.getTerminalSerijskiBroj());
        aktivniXmlField.setText(TeyaXmlPostavke.getAktivnaPutanja());
        aktivniXmlField.setToolTipText(TeyaXmlPostavke.getAktivnaPutanja());
        zadnjaGreskaField.setText(TeyaPostavke.getZadnjaGreska());
        // Expects a non-null stored error, since it is trimmed here; a blank value leaves the
        // status area as it was.
        if (!TeyaPostavke.getZadnjaGreska().trim().isEmpty()) {
            odgovorArea.setText("Zadnja greska iz postavki:\n" + TeyaPostavke.getZadnjaGreska());
        }
        osvjeziSdkPolja();
    }

    private void spremiIzForme() {
        try {
            spremiBezZatvaranja();
            postaviOdgovor("Teya setup podaci su spremljeni.");
            JOptionPane.showMessageDialog(this, "Teya setup podaci su spremljeni.");
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu spremiti Teya setup podatke", ex);
        }
    }

    private void zatvoriFormu() {
        if (roditelj != null) {
            roditelj.setVisible(true);
            roditelj.setLocationRelativeTo(null);
        }
        dispose();
    }

    /**
     * Writes every field into TeyaPostavke, including the read-only ones, so values placed there
     * by setup results are saved too. The XML is then written and the PKCE settings are loaded or
     * created again. Any exception propagates to the caller, which shows it.
     */
    private void spremiBezZatvaranja() {
        // The checkbox is stored as "1" for ticked and "0" for unticked.
        TeyaPostavke.setUkljuceno(ukljucenoCheck.isSelected() ? "1" : "0");
        TeyaPostavke.setSdkVrsta(((TeyaSdkVrsta) sdkVrstaCombo.getSelectedItem()).name());
        // Only the test radio is checked, so an unselected pair is stored as PRODUKCIJA.
        TeyaPostavke.setOkruzenje(testnaRadio.isSelected() ? TeyaOkruzenje.TEST.name() : TeyaOkruzenje.PRODUKCIJA.name());
        TeyaPostavke.setAplikacijaNaziv(aplikacijaNazivField.getText());
        TeyaPostavke.setEposInstanceId(eposInstanceIdField.getText());
        TeyaPostavke.setIntegrationsAppPutanja(integrationsAppPutanjaField.getText());
        TeyaPostavke.setIntegrationsAppUiScale(integrationsAppUiScaleField.getText());
        TeyaPostavke.setMerchantStoreId(merchantStoreIdField.getText());
        TeyaPostavke.setMerchantStoreNaziv(merchantStoreNazivField.getText());
        TeyaPostavke.setTerminalId(terminalIdField.getText());
        TeyaPostavke.setTerminalNaziv(terminalNazivField.getText());
        TeyaPostavke.setTerminalSerijskiBroj(terminalSerijskiBrojField.getText());
        // The error field is saved as it stands; primijeniSetupInfo empties it first, so a
        // successful service result also clears the stored error.
        TeyaPostavke.setZadnjaGreska(zadnjaGreskaField.getText());
        TeyaXmlPostavke.spremi();
        TeyaPkceXmlPostavke.ucitajIliKreiraj();
    }

    /**
     * On Linux the combo is forced to LINUX_JVM and locked. If that selection change fires the
     * combo listener and re-enters here, the nested call finds LINUX_JVM already selected and does
     * not set it again.
     */
    private void osvjeziSdkPolja() {
        if (TeyaTerminalServiceFactory.jeLinux() && sdkVrstaCombo.getSelectedItem() != TeyaSdkVrsta.LINUX_JVM) {
            sdkVrstaCombo.setSelectedItem(TeyaSdkVrsta.LINUX_JVM);
        }
        // Only WINDOWS_STARI uses the app path and UI scale, so every other SDK kind disables both
        // fields.
        boolean windows = sdkVrstaCombo.getSelectedItem() == TeyaSdkVrsta.WINDOWS_STARI;
        integrationsAppPutanjaField.setEnabled(windows);
        integrationsAppUiScaleField.setEnabled(windows);
        sdkVrstaCombo.setEnabled(!TeyaTerminalServiceFactory.jeLinux());
        sdkVrstaCombo.setToolTipText(windows
                ? "Koristi postojecu Windows Teya integrations aplikaciju."
                : "Koristi novi Java 17 PosLink SDK bridge za Linux.");
    }

    /**
     * Saves first and stops on failure before any worker starts. The button stays disabled until
     * done runs, so a second setup cannot start while one is running.
     */
    private void pokreniSdkSetup() {
        try {
            spremiBezZatvaranja();
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu spremiti Teya postavke prije SDK setupa", ex);
            return;
        }
        postaviOdgovor("Pokrecem Teya SDK setup...");
        dodajStatus("Forma ostaje aktivna. Ovdje ce se ispisivati sto SDK trenutno radi.");
        sdkSetupButton.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SwingWorker<SdkSetupRezultat, String> worker = new SwingWorker<SdkSetupRezultat, String>() {
            @Override
            protected SdkSetupRezultat doInBackground() throws Exception {
                publish("1/4 Pokrecem Teya SDK bridge.");
                // The factory's callback hands each service message to publish, so SDK progress
                // reaches the status area on the event thread, in between the numbered steps.
                TeyaTerminalService servis = TeyaTerminalServiceFactory.kreiraj(poruka -> publish(poruka));
                publish("2/4 Pokrecem prijavu i povezivanje trgovine.");
                TeyaSetupInfo info = servis.setup();
                publish("Teya setup je vratio odgovor.");
                // Prefers the terminal ID that setup returned; otherwise it uses the stored ID,
                // which was just saved from the form. For example, a blank form and no terminal in
                // the result skip step 3.
                String terminalId = info != null && info.getTerminal() != null ? info.getTerminal().getTerminalId()
                        : TeyaPostavke.getTerminalId();
                TeyaTerminalInfo povezani = null;
                // With a blank ID, no terminal is linked and povezani stays null, which done uses
                // to decide whether to overwrite the terminal fields.
                if (terminalId != null && !terminalId.trim().isEmpty()) {
                    publish("3/4 Povezujem terminal " + terminalId.trim() + ".");
                    povezani = servis.poveziTerminal(terminalId.trim());
                } else {
                    publish("3/4 Setup nije vratio Terminal ID. Preskacem posebno povezivanje terminala.");
                }
                publish("4/4 Provjeravam spremljenu Teya vezu.");
                TeyaSetupInfo provjera = servis.testVeze();
                return new SdkSetupRezultat(info, povezani, provjera);
            }

            @Override
            protected void process(List<String> poruke) {
                for (String poruka : poruke) {
                    dodajStatus(poruka);
                }
            }

            @Override
            protected void done() {
                try {
                    // get rethrows a background failure wrapped in an exception, and opisGreske
                    // later walks down to its root cause for the message.
                    SdkSetupRezultat rezultat = get();
                    // Applied in order: the setup result, then the linked terminal, then the check
                    // result. Each of these steps saves, so where the final check returns a store
                    // or terminal, its values win.
                    primijeniSetupInfo(rezultat.info);
                    if (rezultat.povezaniTerminal != null) {
                        terminalIdField.setText(rezultat.povezaniTerminal.getTerminalId());
                        terminalNazivField.setText(rezultat.povezaniTerminal.getTerminalNaziv());
                        terminalSerijskiBrojField.setText(rezultat.povezaniTerminal.getSerialNumber());
                        spremiBezZatvaranja();
                    }
                    primijeniSetupInfo(rezultat.provjera);
                    dodajStatus("SDK setup je uspjesno zavrsen.");
                    dodajStatus(opisSetupInfo(rezultat.provjera));
                    JOptionPane.showMessageDialog(TeyaSetupForma.this, "SDK setup je zavrsen.");
                } catch (Exception ex) {
                    prikaziDetaljnuGresku("SDK setup nije uspio", ex);
                } finally {
                    // Runs whether done succeeded or failed, so the button and cursor are always
                    // restored.
                    sdkSetupButton.setEnabled(true);
                    setCursor(Cursor.getDefaultCursor());
                }
            }
        };
        worker.execute();
    }

    /**
     * Runs on the event thread, so the form does not respond until the service call returns. The
     * form is saved even when the terminal ID turns out to be blank and the method returns early.
     */
    private void poveziTerminal() {
        postaviOdgovor("Povezujem Teya terminal...");
        try {
            spremiBezZatvaranja();
            if (terminalIdField.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Prvo upisi ili odaberi terminal.");
                return;
            }
            TeyaTerminalInfo povezani = TeyaTerminalServiceFactory.kreiraj().poveziTerminal(terminalIdField.getText().trim());
            terminalIdField.setText(povezani.getTerminalId());
            terminalNazivField.setText(povezani.getTerminalNaziv());
            terminalSerijskiBrojField.setText(povezani.getSerialNumber());
            // Saves again so the name and serial number returned by linking are stored along with
            // the ID.
            spremiBezZatvaranja();
            postaviOdgovor("Terminal je povezan i spremljen.\n"
                    + povezani.getTerminalNaziv() + " | ID=" + povezani.getTerminalId()
                    + " | SN=" + povezani.getSerialNumber());
            JOptionPane.showMessageDialog(this, "Terminal je povezan i spremljen.");
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu povezati terminal", ex);
        }
    }

    /**
     * Saves the form, asks the service to check the connection, then copies the returned store and
     * terminal into the fields and saves them through primijeniSetupInfo.
     */
    private void testirajSdk() {
        postaviOdgovor("Provjeravam vezu s Teya SDK-om...");
        try {
            spremiBezZatvaranja();
            TeyaSetupInfo info = TeyaTerminalServiceFactory.kreiraj().testVeze();
            primijeniSetupInfo(info);
            postaviOdgovor("SDK test je prosao.\n" + opisSetupInfo(info));
            JOptionPane.showMessageDialog(this, "SDK test je prosao.");
        } catch (Exception ex) {
            prikaziDetaljnuGresku("SDK test nije uspio", ex);
        }
    }

    /**
     * Any answer but Yes, including closing the dialog, leaves everything untouched.
     */
    private void odspojiTeyu() {
        int odgovor = JOptionPane.showConfirmDialog(this,
                "Logout ce obrisati spremljene store, terminal i sesijske podatke.\n"
                        + "Client ID i Client Secret ostaju spremljeni.\n\nNastaviti?",
                "Logout iz Teye",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (odgovor != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            TeyaOdspajanjeService.odspojiTeyu();
            // Reloads the form from the settings after logout, so the fields show what the logout
            // left behind.
            ucitajUFormu();
            postaviOdgovor("Logout iz Teye je zavrsen.\nZa novi rad potrebno je ponovno napraviti SDK setup.");
            JOptionPane.showMessageDialog(this, "Logout iz Teye je zavrsen.\nZa novi rad potrebno je ponovno napraviti SDK setup.");
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu napraviti logout iz Teye", ex);
        }
    }

    /**
     * Saves the form and collects refund data; a null result means the dialog was cancelled, and
     * nothing is sent.
     */
    private void pokreniRefund() {
        postaviOdgovor("Pokrecem Teya refund...");
        try {
            spremiBezZatvaranja();
            RefundPodaci podaci = prikupiRefundPodatke();
            if (podaci == null) {
                return;
            }
            // The request time is taken just before the service call and the response time just
            // after it, and both are stored with the result.
            Date vrijemeZahtjeva = new Date();
            TeyaRefundResult rezultat = TeyaTerminalServiceFactory.kreiraj()
                    .pokreniPovrat(podaci.gatewayPaymentId, podaci.iznos, podaci.valuta);
            // The result is recorded whatever its status; it is skipped only when pokreniPovrat
            // throws, and then the error dialog is shown instead.
            TeyaTransakcijeRepository.spremiRefundRezultat(podaci.brojRacuna, podaci.iznos, podaci.gatewayPaymentId, rezultat, vrijemeZahtjeva, new Date());
            String poruka = opisRefundRezultata(podaci, rezultat);
            postaviOdgovor(poruka);
            // A successful result gets an information dialog, and any other status gets a warning
            // dialog with a different title.
            JOptionPane.showMessageDialog(this, poruka, rezultat.jeUspjesno() ? "Teya refund" : "Teya refund rezultat",
                    rezultat.jeUspjesno() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Refund nije uspio", ex);
        }
    }

    /**
     * A null result changes nothing. The store and terminal fields are replaced only when the
     * result has them. The checkbox is ticked once both the store ID and the terminal ID are
     * non-blank, but is never unticked here. The error is cleared, and everything is saved.
     */
    private void primijeniSetupInfo(TeyaSetupInfo info) {
        if (info == null) {
            return;
        }
        if (info.getStore() != null) {
            merchantStoreIdField.setText(info.getStore().getId());
            merchantStoreNazivField.setText(info.getStore().getNaziv());
        }
        if (info.getTerminal() != null) {
            terminalIdField.setText(info.getTerminal().getTerminalId());
            terminalNazivField.setText(info.getTerminal().getTerminalNaziv());
            terminalSerijskiBrojField.setText(info.getTerminal().getSerialNumber());
        }
        if (!merchantStoreIdField.getText().trim().isEmpty() && !terminalIdField.getText().trim().isEmpty()) {
            ukljucenoCheck.setSelected(true);
        }
        zadnjaGreskaField.setText("");
        spremiBezZatvaranja();
    }

    /**
     * Puts the label in column 0 and the component in column 1 of the same row, using the caller's
     * shared constraints object, so any other settings already on it also apply to both cells.
     */
    private void dodajRed(JPanel panel, GridBagConstraints gbc, int row, String label, Component component) {
        gbc.gridx = 0;
        gbc.gridy = row;
        panel.add(new JLabel(label), gbc);
        gbc.gridx = 1;
        gbc.gridy = row;
        panel.add(component, gbc);
    }

    /**
     * Replaces the whole status text, with null shown as empty, and moves the caret to the start
     * so the top stays in view.
     */
    private void postaviOdgovor(String tekst) {
        odgovorArea.setText(tekst == null ? "" : tekst.trim());
        odgovorArea.setCaretPosition(0);
    }

    /**
     * Blank text is ignored. A newline is added only when the area already has text, and the caret
     * moves to the end so the newest line scrolls into view, for example "14:05:09 - 2/4 Pokrecem
     * prijavu i povezivanje trgovine.".
     */
    private void dodajStatus(String tekst) {
        if (tekst == null || tekst.trim().isEmpty()) {
            return;
        }
        String vrijeme = new SimpleDateFormat("HH:mm:ss").format(new Date());
        if (!odgovorArea.getText().isEmpty()) {
            odgovorArea.append("\n");
        }
        odgovorArea.append(vrijeme + " - " + tekst.trim());
        odgovorArea.setCaretPosition(odgovorArea.getDocument().getLength());
    }

    /**
     * Builds up to two lines, store then terminal, each added only when present, with a newline
     * only when both appear; a null result gives an empty string.
     */
    private String opisSetupInfo(TeyaSetupInfo info) {
        if (info == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (info.getStore() != null) {
            sb.append("Store: ").append(info.getStore().getNaziv()).append(" | ID=").append(info.getStore().getId());
        }
        if (info.getTerminal() != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("Terminal: ").append(info.getTerminal().getTerminalNaziv())
                    .append(" | ID=").append(info.getTerminal().getTerminalId())
                    .append(" | SN=").append(info.getTerminal().getSerialNumber());
        }
        return sb.toString();
    }

    /**
     * Follows getCause down to the deepest exception and uses its message; when that message is
     * null or blank, it falls back to the exception's toString, for example
     * "java.lang.NullPointerException".
     */
    private String opisGreske(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        return message == null || message.trim().isEmpty() ? String.valueOf(root) : message;
    }

    /**
     * Offers the last approved payment, looked up with an empty receipt number, as prefilled
     * values, and returns null if the dialog is not confirmed. Otherwise it fills any gaps from
     * the payment found by receipt number and throws IllegalStateException for a missing payment
     * ID or a non-positive amount. A prefilled payment is expected to have a non-null amount,
     * since that amount is scaled here.
     */
    private RefundPodaci prikupiRefundPodatke() throws Exception {
        TeyaTransakcijeRepository.RefundPlacanjeInfo zadnje = TeyaTransakcijeRepository.nadjiZadnjeOdobrenoPlacanje("");
        JTextField brojRacunaField = new JTextField(zadnje == null ? "" : zadnje.getBrojRacuna(), 18);
        JTextField gatewayPaymentIdField = new JTextField(zadnje == null ? "" : zadnje.getGatewayPaymentId(), 28);
        JTextField iznosField = new JTextField(zadnje == null ? "" : zadnje.getIznos().setScale(2, RoundingMode.HALF_UP).toPlainString(), 12);
        // Uses the stored default currency when there is no prefilled payment or its currency is
        // null or blank.
        JTextField valutaField = new JTextField(zadnje == null || zadnje.getValuta() == null || zadnje.getValuta().trim().isEmpty()
                ? TeyaPostavke.getValuta()
                : zadnje.getValuta(), 8);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 4, 3, 4);
        gbc.anchor = GridBagConstraints.WEST;

        int row = 0;
        dodajRed(panel, gbc, row++, "Broj racuna:", brojRacunaField);
        dodajRed(panel, gbc, row++, "GatewayPaymentId:", gatewayPaymentIdField);
        dodajRed(panel, gbc, row++, "Iznos povrata:", iznosField);
        dodajRed(panel, gbc, row++, "Valuta:", valutaField);
        String zadnjeInfo = zadnje == null
                ? "Nema zadnje odobrene naplate za ponuditi."
                : "Zadnje odobreno placanje: racun " + zadnje.getBrojRacuna()
                        + ", " + zadnje.getIznos().setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + zadnje.getValuta()
                        + (zadnje.getVrijemeOdgovora() == null ? "" : " | " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(zadnje.getVrijemeOdgovora()));
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.gridwidth = 2;
        // The fixed HTML body width makes a long summary wrap inside the dialog instead of
        // widening it.
        panel.add(new JLabel("<html><body style='width:420px'>" + zadnjeInfo + "</body></html>"), gbc);

        int odgovor = JOptionPane.showConfirmDialog(this, panel, "Teya refund", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (odgovor != JOptionPane.OK_OPTION) {
            return null;
        }

        String brojRacuna = brojRacunaField.getText().trim();
        String gatewayPaymentId = gatewayPaymentIdField.getText().trim();
        String valuta = valutaField.getText().trim().toUpperCase();
        // A blank amount parses to zero, which lets the lookup below supply the amount; an
        // unparsable amount throws before any lookup.
        BigDecimal iznos = parsirajIznos(iznosField.getText());

        // Bez GatewayPaymentId-a pokusava se naci zadnje odobreno placanje po broju racuna
        if (gatewayPaymentId.isEmpty() && !brojRacuna.isEmpty()) {
            // Each gap is filled on its own: the payment ID always comes from the payment found,
            // the amount only when it is zero or negative, and the currency only when it is blank.
            // For example, receipt "123" with an empty amount takes that payment's amount, while a
            // typed 5.00 is kept.
            TeyaTransakcijeRepository.RefundPlacanjeInfo poRacunu = TeyaTransakcijeRepository.nadjiZadnjeOdobrenoPlacanje(brojRacuna);
            if (poRacunu != null) {
                gatewayPaymentId = poRacunu.getGatewayPaymentId();
                if (iznos.compareTo(BigDecimal.ZERO) <= 0) {
                    iznos = poRacunu.getIznos();
                }
                if (valuta.isEmpty()) {
                    valuta = poRacunu.getValuta();
                }
            }
        }

        // Checked after the lookup, so a receipt number alone is enough when a matching payment
        // exists.
        if (gatewayPaymentId.isEmpty()) {
            throw new IllegalStateException("GatewayPaymentId nije upisan, a nije ga bilo moguce naci po broju racuna.");
        }
        if (iznos.compareTo(BigDecimal.ZERO) <= 0) {
            throw new IllegalStateException("Iznos povrata mora biti veci od nule.");
        }
        // A currency still blank after the lookup falls back to the stored default, so the refund
        // never goes out without a currency.
        if (valuta.isEmpty()) {
            valuta = TeyaPostavke.getValuta();
        }

        return new RefundPodaci(brojRacuna, gatewayPaymentId, iznos, valuta);
    }

    /**
     * Accepts a comma or a dot as the decimal separator and rounds to two places half-up: "12,345"
     * gives 12.35 and "12,5" gives 12.50. "1.234,56" becomes "1.234.56" and is rejected. Negative
     * values pass here and are rejected later by the greater-than-zero check.
     */
    private BigDecimal parsirajIznos(String tekst) {
        String vrijednost = tekst == null ? "" : tekst.trim().replace(",", ".");
        if (vrijednost.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(vrijednost).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception ex) {
            throw new IllegalStateException("Iznos povrata nije ispravan: " + tekst);
        }
    }

    /**
     * The status, amount and payment ID are always shown; the receipt number, refund ID and
     * message are added only when they are non-blank.
     */
    private String opisRefundRezultata(RefundPodaci podaci, TeyaRefundResult rezultat) {
        StringBuilder sb = new StringBuilder();
        sb.append("Refund status: ").append(rezultat.getStatus().name());
        if (podaci.brojRacuna != null && !podaci.brojRacuna.trim().isEmpty()) {
            sb.append("\nRacun: ").append(podaci.brojRacuna.trim());
        }
        sb.append("\nIznos: ").append(podaci.iznos.setScale(2, RoundingMode.HALF_UP).toPlainString()).append(" ").append(podaci.valuta);
        sb.append("\nGatewayPaymentId: ").append(podaci.gatewayPaymentId);
        if (rezultat.getGatewayRefundId() != null && !rezultat.getGatewayRefundId().trim().isEmpty()) {
            sb.append("\nGatewayRefundId: ").append(rezultat.getGatewayRefundId());
        }
        if (rezultat.getPoruka() != null && !rezultat.getPoruka().trim().isEmpty()) {
            sb.append("\nPoruka: ").append(rezultat.getPoruka().trim());
        }
        return sb.toString();
    }

    /**
     * Logs first, then shows the error in the status area, replacing the text when the area is
     * empty and otherwise appending it, so setup progress lines stay visible. The dialog always
     * shows the details part, which may be empty.
     */
    private void prikaziDetaljnuGresku(String naslov, Exception ex) {
        TeyaDnevnik.logException(naslov, ex);
        String detalji = TeyaDnevnik.detalji(ex);
        String poruka = naslov + ":\n" + opisGreske(ex) + (detalji.isEmpty() ? "" : "\n\n" + detalji);
        if (odgovorArea.getText().trim().isEmpty()) {
            postaviOdgovor(poruka);
        } else {
            dodajStatus(poruka);
        }
        JOptionPane.showMessageDialog(this, naslov + ":\n\n" + opisGreske(ex) + "\n\n" + detalji,
                "Teya", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Immutable refund request. Nulls become an empty string or zero, and the strings are trimmed,
     * with the currency upper-cased, so callers can pass raw input.
     */
    private static final class RefundPodaci {
        private final String brojRacuna;
        private final String gatewayPaymentId;
        private final BigDecimal iznos;
        private final String valuta;

        private RefundPodaci(String brojRacuna, String gatewayPaymentId, BigDecimal iznos, String valuta) {
            this.brojRacuna = brojRacuna == null ? "" : brojRacuna.trim();
            this.gatewayPaymentId = gatewayPaymentId == null ? "" : gatewayPaymentId.trim();
            this.iznos = iznos == null ? BigDecimal.ZERO : iznos;
            this.valuta = valuta == null ? "" : valuta.trim().toUpperCase();
        }
    }

    /**
     * Carries the three setup results from the background thread to done; povezaniTerminal is null
     * when no terminal ID was available, and the two setup results may be null, which
     * primijeniSetupInfo ignores.
     */
    private static final class SdkSetupRezultat {
        private final TeyaSetupInfo info;
        private final TeyaTerminalInfo povezaniTerminal;
        private final TeyaSetupInfo provjera;

        private SdkSetupRezultat(TeyaSetupInfo info, TeyaTerminalInfo povezaniTerminal, TeyaSetupInfo provjera) {
            this.info = info;
            this.povezaniTerminal = povezaniTerminal;
            this.provjera = provjera;
        }
    }
}
