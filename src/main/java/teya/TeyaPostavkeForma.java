/*
 * Provides a Swing window for editing the Teya card-terminal settings, which are kept in two
 * settings stores: TeyaPostavke, saved through TeyaXmlPostavke, and TeyaPkcePostavke, saved
 * through TeyaPkceXmlPostavke. The constructor builds the form and then fills it from both stores.
 * Each action button first writes the whole form back with spremiBezZatvaranja, then calls a
 * service from TeyaTerminalServiceFactory, copies any returned store or terminal data into the
 * fields, and saves again. The OAuth login runs on a background worker. The shared oauthUToku flag
 * stops saves made during that login from overwriting the token fields in the PKCE store.
 */
package teya;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URI;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import ixneVia.TeyaPkcePostavke;
import ixneVia.TeyaPkceService;
import ixneVia.TeyaPkceXmlPostavke;

public class TeyaPostavkeForma extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Window to show again when this form closes. It may be null, as when the form is started from
     * main, and then closing only disposes this window.
     */
    private final JFrame roditelj;

    private final JCheckBox ukljucenoCheck = new JCheckBox("Ukljuci POS uredaj za karticno placanje");
    private final JComboBox<TeyaSdkVrsta> sdkVrstaCombo = new JComboBox<>(TeyaSdkVrsta.values());
    private final JTextField aplikacijaNazivField = new JTextField(24);
    private final JTextField providerField = new JTextField(24);
    private final JComboBox<TeyaOkruzenje> okruzenjeCombo = new JComboBox<>(TeyaOkruzenje.values());
    private final JTextField apiBaseUrlField = new JTextField(28);
    private final JTextField authorizationUrlField = new JTextField(28);
    private final JTextField tokenUrlField = new JTextField(28);
    private final JTextField redirectUriField = new JTextField(28);
    private final JTextField oauthScopeField = new JTextField(28);
    private final JTextField valutaField = new JTextField(10);
    private final JTextField timeoutSekundiField = new JTextField(8);
    private final JTextField posLinkClientIdField = new JTextField(28);
    /**
     * A password field, so the secret is read through getPassword and turned into a String each
     * time it is saved to either store.
     */
    private final JPasswordField posLinkClientSecretField = new JPasswordField(28);
    private final JTextField loginHintEmailField = new JTextField(28);
    private final JTextField accessTokenField = new JTextField(28);
    private final JTextField refreshTokenField = new JTextField(28);
    private final JTextField merchantStoreIdField = new JTextField(28);
    private final JTextField merchantStoreNazivField = new JTextField(28);
    private final JTextField terminalIdField = new JTextField(28);
    private final JTextField terminalNazivField = new JTextField(28);
    private final JTextField terminalSerijskiBrojField = new JTextField(28);
    private final JTextField eposInstanceIdField = new JTextField(28);
    private final JTextField integrationsAppPutanjaField = new JTextField(28);
    private final JTextField integrationsAppUiScaleField = new JTextField(8);
    private final JTextField jvmSdkJavaPutanjaField = new JTextField(28);
    private final JTextField jvmSdkBridgePutanjaField = new JTextField(28);
    private final JTextField zadnjaGreskaField = new JTextField(28);
    /**
     * True from the moment the OAuth worker is started until its done() runs. Both points run on
     * the event thread, as does every save, so spremiPkcePostavke always sees the current value.
     */
    private boolean oauthUToku;

    /**
     * Components must exist before ucitajUFormu writes into them, so the two calls stay in this
     * order.
     */
    public TeyaPostavkeForma(JFrame roditelj) {
        super("Teya postavke");
        this.roditelj = roditelj;
        initComponents();
        ucitajUFormu();
    }

    /**
     * Opens the form on its own with no parent window, on the Swing event thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new TeyaPostavkeForma(null).setVisible(true));
    }

    private void initComponents() {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout(8, 8));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 4, 3, 4);
        gbc.anchor = GridBagConstraints.WEST;

        // Each row index is used once and then incremented. The action panel takes the first free
        // row after the last field.
        int row = 0;
        // The checkbox has no label, so it sits in column 1 to line up with the input components.
        gbc.gridx = 1;
        gbc.gridy = row++;
        panel.add(ukljucenoCheck, gbc);

        dodajRed(panel, gbc, row++, "Teya SDK:", sdkVrstaCombo);
        dodajRed(panel, gbc, row++, "Naziv aplikacije:", aplikacijaNazivField);
        dodajRed(panel, gbc, row++, "Provider:", providerField);
        dodajRed(panel, gbc, row++, "Okruzenje:", okruzenjeCombo);
        dodajRed(panel, gbc, row++, "API Base URL:", apiBaseUrlField);
        dodajRed(panel, gbc, row++, "Authorization URL:", authorizationUrlField);
        dodajRed(panel, gbc, row++, "Token URL:", tokenUrlField);
        dodajRed(panel, gbc, row++, "Redirect URI:", redirectUriField);
        dodajRed(panel, gbc, row++, "OAuth scope:", oauthScopeField);
        dodajRed(panel, gbc, row++, "Valuta:", valutaField);
        dodajRed(panel, gbc, row++, "Timeout (sek):", timeoutSekundiField);
        dodajRed(panel, gbc, row++, "PosLink Client ID:", posLinkClientIdField);
        dodajRed(panel, gbc, row++, "PosLink Client Secret:", posLinkClientSecretField);
        dodajRed(panel, gbc, row++, "Teya e-mail (login_hint):", loginHintEmailField);
        dodajRed(panel, gbc, row++, "Access Token:", accessTokenField);
        dodajRed(panel, gbc, row++, "Refresh Token:", refreshTokenField);
        dodajRed(panel, gbc, row++, "Merchant Store ID:", merchantStoreIdField);
        dodajRed(panel, gbc, row++, "Merchant Store naziv:", merchantStoreNazivField);
        dodajRed(panel, gbc, row++, "Terminal ID:", terminalIdField);
        dodajRed(panel, gbc, row++, "Terminal naziv:", terminalNazivField);
        dodajRed(panel, gbc, row++, "Terminal serijski broj:", terminalSerijskiBrojField);
        dodajRed(panel, gbc, row++, "ePOS Instance ID:", eposInstanceIdField);
        dodajRed(panel, gbc, row++, "Teya app putanja (stari setup):", integrationsAppPutanjaField);
        dodajRed(panel, gbc, row++, "Teya UI scale (stari setup):", integrationsAppUiScaleField);
        dodajRed(panel, gbc, row++, "Java 17 putanja (Linux SDK):", jvmSdkJavaPutanjaField);
        dodajRed(panel, gbc, row++, "Linux SDK bridge JAR:", jvmSdkBridgePutanjaField);
        dodajRed(panel, gbc, row++, "Zadnja greska:", zadnjaGreskaField);

        JButton testVezeButton = new JButton("Provjeri SDK vezu");
        JButton oauthPrijavaButton = new JButton("PKCE login (odvojeno)");
        JButton dohvatiTrgovineButton = new JButton("Pokreni setup (SDK)");
        JButton poveziSetupButton = new JButton("Upute za SDK terminal");
        JButton uputeKodButton = new JButton("Upute za verify (stari setup)");
        JButton otvoriVerifyButton = new JButton("Otvori id.teya.com/verify (stari setup)");
        JButton dohvatiTerminaleButton = new JButton("Dohvati terminale (SDK)");
        JButton poveziTerminalButton = new JButton("Povezi odabrani terminal (SDK)");
        JButton spremiButton = new JButton("Spremi");
        JButton zatvoriButton = new JButton("Zatvori");

        JPanel akcijePanel = new JPanel(new GridLayout(0, 2, 6, 6));
        akcijePanel.add(testVezeButton);
        akcijePanel.add(oauthPrijavaButton);
        akcijePanel.add(dohvatiTrgovineButton);
        akcijePanel.add(dohvatiTerminaleButton);
        akcijePanel.add(poveziTerminalButton);
        akcijePanel.add(spremiButton);
        akcijePanel.add(poveziSetupButton);
        akcijePanel.add(uputeKodButton);
        akcijePanel.add(otvoriVerifyButton);
        akcijePanel.add(zatvoriButton);

        // gridwidth and fill are set on the shared constraints only after every dodajRed call.
        // Moving a dodajRed call below this point would make its label and field span both columns
        // and stretch.
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(akcijePanel, gbc);

        // These three fields are filled by setup results or by errors rather than typed in. They
        // still take part in every save.
        providerField.setEditable(false);
        merchantStoreNazivField.setEditable(false);
        zadnjaGreskaField.setEditable(false);

        spremiButton.addActionListener(e -> spremiIzForme());
        zatvoriButton.addActionListener(e -> zatvoriFormu());
        testVezeButton.addActionListener(e -> testVeze());
        oauthPrijavaButton.addActionListener(e -> oauthPrijava());
        dohvatiTrgovineButton.addActionListener(e -> dohvatiTrgovine());
        poveziSetupButton.addActionListener(e -> prikaziUputeZaCloudTerminal());
        uputeKodButton.addActionListener(e -> prikaziUputeZaKod());
        otvoriVerifyButton.addActionListener(e -> otvoriTeyaVerify());
        dohvatiTerminaleButton.addActionListener(e -> dohvatiTerminale());
        poveziTerminalButton.addActionListener(e -> poveziTerminal());
        // Switching the SDK type enables the Linux JVM path fields or the older integrations-app
        // fields, never both groups at once.
        sdkVrstaCombo.addActionListener(e -> osvjeziSdkPolja());

        JScrollPane scrollPane = new JScrollPane(panel);
        // The scroll pane gets a size that is capped to the screen, so the long form scrolls
        // instead of growing past the screen.
        scrollPane.setPreferredSize(izracunajVelicinuProzora());
        add(scrollPane, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Both stores are loaded, or created, before any getter is read. The login hint and both
     * tokens come from the PKCE store; every other field comes from TeyaPostavke.
     */
    private void ucitajUFormu() {
        TeyaXmlPostavke.ucitajIliKreiraj();
        TeyaPkceXmlPostavke.ucitajIliKreiraj();
        ukljucenoCheck.setSelected(TeyaPostavke.jeUkljuceno());
        sdkVrstaCombo.setSelectedItem(TeyaPostavke.getSdkVrsta());
        aplikacijaNazivField.setText(TeyaPostavke.getAplikacijaNaziv());
        providerField.setText(TeyaPostavke.getProvider());
        okruzenjeCombo.setSelectedItem(TeyaPostavke.getOkruzenje());
        apiBaseUrlField.setText(TeyaPostavke.getApiBaseUrl());
        authorizationUrlField.setText(TeyaPostavke.getAuthorizationUrl());
        tokenUrlField.setText(TeyaPostavke.getTokenUrl());
        redirectUriField.setText(TeyaPostavke.getRedirectUri());
        oauthScopeField.setText(TeyaPostavke.getOauthScope());
        valutaField.setText(TeyaPostavke.getValuta());
        // The timeout is held as an int and shown as text. It is saved back as text, so parsing
        // happens inside the setter.
        timeoutSekundiField.setText(Integer.toString(TeyaPostavke.getTimeoutSekundi()));
        posLinkClientIdField.setText(TeyaPostavke.getPosLinkClientId());
        posLinkClientSecretField.setText(TeyaPostavke.getPosLinkClientSecret());
        loginHintEmailField.setText(TeyaPkcePostavke.getLoginHintEmail());
        accessTokenField.setText(TeyaPkcePostavke.getAccessToken());
        refreshTokenField.setText(TeyaPkcePostavke.getRefreshToken());
        merchantStoreIdField.setText(TeyaPostavke.getMerchantStoreId());
        merchantStoreNazivField.setText(TeyaPostavke.getMerchantStoreNaziv());
        terminalIdField.setText(TeyaPostavke.getTerminalId());
        terminalNazivField.setText(TeyaPostavke.getTerminalNaziv());
        terminalSerijskiBrojField.setText(TeyaPostavke.getTerminalSerijskiBroj());
        eposInstanceIdField.setText(TeyaPostavke.getEposInstanceId());
        integrationsAppPutanjaField.setText(TeyaPostavke.getIntegrationsAppPutanja());
        integrationsAppUiScaleField.setText(TeyaPostavke.getIntegrationsAppUiScale());
        jvmSdkJavaPutanjaField.setText(TeyaPostavke.getJvmSdkJavaPutanja());
        jvmSdkBridgePutanjaField.setText(TeyaPostavke.getJvmSdkBridgePutanja());
        zadnjaGreskaField.setText(TeyaPostavke.getZadnjaGreska());
        // Sets the enabled state of the SDK-specific fields from the SDK type that was just
        // loaded.
        osvjeziSdkPolja();
    }

    /**
     * Handler for the Spremi button. It saves and, on success, closes the form; any exception
     * leaves the form open and shows the error.
     */
    private void spremiIzForme() {
        try {
            // Only these fields are set on TeyaPostavke here. URLs, credentials, store, terminal
            // and last-error values reach only the PKCE store, through spremiPkcePostavke.
            // spremiBezZatvaranja sets all of them on both stores.
            TeyaPostavke.setUkljuceno(ukljucenoCheck.isSelected() ? "1" : "0");
            TeyaPostavke.setSdkVrsta(((TeyaSdkVrsta) sdkVrstaCombo.getSelectedItem()).name());
            TeyaPostavke.setAplikacijaNaziv(aplikacijaNazivField.getText());
            TeyaPostavke.setProvider(providerField.getText());
            TeyaPostavke.setOkruzenje(((TeyaOkruzenje) okruzenjeCombo.getSelectedItem()).name());
            TeyaPostavke.setEposInstanceId(eposInstanceIdField.getText());
            TeyaPostavke.setIntegrationsAppPutanja(integrationsAppPutanjaField.getText());
            TeyaPostavke.setIntegrationsAppUiScale(integrationsAppUiScaleField.getText());
            TeyaPostavke.setJvmSdkJavaPutanja(jvmSdkJavaPutanjaField.getText());
            TeyaPostavke.setJvmSdkBridgePutanja(jvmSdkBridgePutanjaField.getText());
            TeyaXmlPostavke.spremi();
            spremiPkcePostavke();
            JOptionPane.showMessageDialog(this, "Teya postavke su spremljene.");
            // Reached only when both saves finished without throwing.
            zatvoriFormu();
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu spremiti Teya postavke", ex);
        }
    }

    /**
     * Shows the parent window again, centered, before this form is disposed.
     */
    private void zatvoriFormu() {
        if (roditelj != null) {
            roditelj.setVisible(true);
            roditelj.setLocationRelativeTo(null);
        }
        dispose();
    }

    private void prikaziUputeZaCloudTerminal() {
        // The width style in the HTML body makes the dialog wrap the text at that width instead of
        // showing one long line.
        String poruka =
                "<html><body style='width:360px'>" +
                        "<b>Za SDK tok napravi setup na samom terminalu:</b><br><br>" +
                        "1. Postavke na terminalu<br>" +
                        "2. POS integracije<br>" +
                        "3. Vanjske ePOS integracije<br>" +
                        "4. Dovrsi setup / povezivanje trgovine i terminala<br><br>" +
                        "Nakon toga u EPOS-u napravi:<br>" +
                        "- Pokreni setup (SDK)<br>" +
                        "- po potrebi Dohvati terminale (SDK)<br>" +
                        "- Povezi odabrani terminal (SDK)" +
                        "</body></html>";
        JOptionPane.showMessageDialog(this, poruka, "Teya SDK terminal", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Runs the SDK setup. The form is saved first, so the stored settings match the screen before
     * the service is created.
     */
    private void dohvatiTrgovine() {
        try {
            spremiBezZatvaranja();
            TeyaSetupInfo info = TeyaTerminalServiceFactory.kreiraj().setup();
            // Copies the returned store and terminal into the fields and saves them.
            primijeniSetupInfo(info);
            // Each line shows the name if it is not blank, otherwise the ID. For example, a blank
            // store name with ID "S1" shows "S1".
            JOptionPane.showMessageDialog(this,
                    "SDK setup je zavrsen.\nTrgovina: " + sigurno(merchantStoreNazivField.getText(), merchantStoreIdField.getText()) +
                            "\nTerminal: " + sigurno(terminalNazivField.getText(), terminalIdField.getText()),
                    "Teya SDK setup",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            prikaziDetaljnuGresku("SDK setup nije uspio", ex);
        }
    }

    private void prikaziUputeZaKod() {
        Object[] opcije = {"Otvori verify stranicu", "U redu"};
        String poruka =
                "<html><body style='width:320px'>" +
                        "<b>Ovo vrijedi samo za stari setup/device-code tok.</b><br><br>" +
                        "Ako koristimo novi <b>PKCE cloud login</b>, tada se verifikacijski kod uopce ne dobiva ovdje, " +
                        "nego browser otvara Teya prijavu i merchant se prijavi direktno svojim Teya racunom." +
                        "<br><br>Verify stranica <b>id.teya.com/verify</b> ima smisla samo kad Teya stvarno prikaze kod na svom setup ekranu ili QR/device-code toku." +
                        "</body></html>";
        // Returns 0 for the first option and 1 for "U redu". Closing the dialog returns -1. Only 0
        // opens the page.
        int izbor = JOptionPane.showOptionDialog(this, poruka, "Teya verifikacija",
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, opcije, opcije[1]);
        if (izbor == 0) {
            otvoriTeyaVerify();
        }
    }

    private void otvoriTeyaVerify() {
        try {
            // Without desktop support or the BROWSE action, the URL is shown for the user to open
            // by hand, and no exception is thrown.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                JOptionPane.showMessageDialog(this,
                        "Ne mogu otvoriti browser automatski. Otvori rucno https://id.teya.com/verify");
                return;
            }
            Desktop.getDesktop().browse(new URI("https://id.teya.com/verify"));
        } catch (Exception ex) {
            // A failed browse also offers the address for manual use, together with the root-cause
            // message from opisGreske.
            JOptionPane.showMessageDialog(this,
                    "Ne mogu otvoriti Teya verify stranicu:\n\n" + opisGreske(ex) +
                            "\n\nRucno otvori: https://id.teya.com/verify",
                    "Teya verify", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lists terminals and lets the user pick one. The pick is only stored here; poveziTerminal
     * does the actual linking.
     */
    private void dohvatiTerminale() {
        try {
            spremiBezZatvaranja();
            List<TeyaTerminalInfo> terminali = TeyaTerminalServiceFactory.kreiraj().dohvatiTerminale(true);
            // An empty list ends the action with a notice, so terminali.get(0) below always has an
            // element.
            if (terminali.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Teya nije vratio nijedan terminal.");
                return;
            }
            // The options are TeyaTerminalInfo objects, so the dialog returns one of them, or null
            // when cancelled, and the cast holds. Each entry is shown through its toString, and
            // the first terminal is preselected.
            TeyaTerminalInfo odabrani = (TeyaTerminalInfo) JOptionPane.showInputDialog(
                    this,
                    "Odaberi terminal:",
                    "Teya terminali",
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    terminali.toArray(),
                    terminali.get(0));
            if (odabrani != null) {
                terminalIdField.setText(odabrani.getTerminalId());
                terminalNazivField.setText(odabrani.getTerminalNaziv());
                terminalSerijskiBrojField.setText(odabrani.getSerialNumber());
                // Saves the chosen terminal at once, so it stays stored even if the form is later
                // closed without using Spremi.
                spremiBezZatvaranja();
            }
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu dohvatiti terminale", ex);
        }
    }

    /**
     * Starts the PKCE browser login. If the settings cannot be saved first, the login does not
     * start.
     */
    private void oauthPrijava() {
        try {
            // This save runs before oauthUToku is set, so the token fields are still written once,
            // with whatever they hold now.
            spremiBezZatvaranja();
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu spremiti Teya postavke prije OAuth prijave", ex);
            return;
        }

        setTitle("Teya postavke - OAuth prijava u toku...");
        JOptionPane.showMessageDialog(this,
            "Browser ce se otvoriti za Teya prijavu.\n\n" +
            "EPOS ostaje aktivan i ne mora\u0161 \u010dekati u ovom prozoru.\n" +
            "Kad prijava zavr\u0161i, tokeni ce se sami upisati.",
            "Teya OAuth",
            JOptionPane.INFORMATION_MESSAGE);

        // The login runs on a SwingWorker so the browser round trip never blocks the event thread,
        // and the form stays usable meanwhile. The token fields are only refreshed in done(), so
        // saves made before then leave the stored tokens untouched.
        SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
            // Set in doInBackground and read in done(). A null value means the login returned
            // normally.
            private Exception greska;

            @Override
            protected String doInBackground() {
                try {
                    // Any exception is kept rather than thrown, so that done() can report it. The
                    // returned text is the message shown on success.
                    return new TeyaPkceService().autorizirajIVratiPoruku();
                } catch (Exception ex) {
                    greska = ex;
                    return null;
                }
            }

            @Override
            protected void done() {
                // done() runs on the event thread, so it may touch the components. It clears the
                // flag first, so the next save writes token fields again.
                setTitle("Teya postavke");
                oauthUToku = false;
                toFront();
                requestFocus();
                if (greska != null) {
                    // The error text goes into both stores and both files are saved, so the
                    // last-error field matches in both places.
                    TeyaPkcePostavke.setZadnjaGreska(opisGreske(greska));
                    TeyaPostavke.setZadnjaGreska(opisGreske(greska));
                    TeyaXmlPostavke.spremi();
                    TeyaPkceXmlPostavke.spremi();
                    zadnjaGreskaField.setText(TeyaPostavke.getZadnjaGreska());
                    JOptionPane.showMessageDialog(TeyaPostavkeForma.this,
                            "Ne mogu dohvatiti Teya tokene:\n\n" + opisGreske(greska) +
                                    "\n\n" + TeyaDnevnik.detalji(greska) +
                                    "\n\nProvjeri je li u Teya portalu za ovu aplikaciju dozvoljen OAuth code flow" +
                                    "\ni je li isti Redirect URI upisan i tamo i ovdje.",
                            "Teya OAuth", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The worker filled the PKCE store, so the fields are reloaded from it. This keeps
                // a later save from writing older text back.
                accessTokenField.setText(TeyaPkcePostavke.getAccessToken());
                refreshTokenField.setText(TeyaPkcePostavke.getRefreshToken());
                zadnjaGreskaField.setText(TeyaPkcePostavke.getZadnjaGreska());
                try {
                    // get() returns the string from doInBackground. It could throw, for example on
                    // interruption, and that case only shows a warning.
                    JOptionPane.showMessageDialog(TeyaPostavkeForma.this,
                        get(), "Teya OAuth", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(TeyaPostavkeForma.this,
                        "Teya prijava je zavrsila, ali ne mogu procitati rezultat.\n\n" + opisGreske(ex) +
                        "\n\n" + TeyaDnevnik.detalji(ex),
                        "Teya OAuth", JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        // Set just before execute, so any save made while the browser login runs skips the token
        // fields.
        oauthUToku = true;
        worker.execute();
    }

    /**
     * Links the terminal whose ID is in the form. A blank ID stops the action before any service
     * is created.
     */
    private void poveziTerminal() {
        try {
            spremiBezZatvaranja();
            if (terminalIdField.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Prvo odaberi terminal.");
                return;
            }
            // The trimmed ID is sent. For example, " T7 " is sent as "T7". The fields are then
            // replaced with what the service returns.
            TeyaTerminalInfo povezani = TeyaTerminalServiceFactory.kreiraj().poveziTerminal(terminalIdField.getText().trim());
            terminalIdField.setText(povezani.getTerminalId());
            terminalNazivField.setText(povezani.getTerminalNaziv());
            terminalSerijskiBrojField.setText(povezani.getSerialNumber());
            // A second save stores the terminal data returned by the service, which may differ
            // from what was typed.
            spremiBezZatvaranja();
            JOptionPane.showMessageDialog(this, "Odabrani terminal je povezan i spremljen.",
                    "Teya terminal", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Ne mogu spremiti terminal", ex);
        }
    }

    /**
     * Checks the SDK connection and, like setup, copies any returned store or terminal data into
     * the form and saves it.
     */
    private void testVeze() {
        try {
            spremiBezZatvaranja();
            TeyaSetupInfo info = TeyaTerminalServiceFactory.kreiraj().testVeze();
            primijeniSetupInfo(info);
            JOptionPane.showMessageDialog(this,
                    "SDK veza radi.\nOdgovor: " + sigurno(info.getResponse(), "nepoznato") +
                            "\nStore: " + sigurno(merchantStoreNazivField.getText(), merchantStoreIdField.getText()) +
                            "\nTerminal: " + sigurno(terminalNazivField.getText(), terminalIdField.getText()),
                    "Teya test",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            prikaziDetaljnuGresku("Teya test nije uspio", ex);
        }
    }

    /**
     * Writes every field to TeyaPostavke and saves it, then does the same for the PKCE store.
     * Either save may throw, and each caller catches the exception and shows it.
     */
    private void spremiBezZatvaranja() {
        TeyaPostavke.setUkljuceno(ukljucenoCheck.isSelected() ? "1" : "0");
        TeyaPostavke.setSdkVrsta(((TeyaSdkVrsta) sdkVrstaCombo.getSelectedItem()).name());
        TeyaPostavke.setAplikacijaNaziv(aplikacijaNazivField.getText());
        TeyaPostavke.setProvider(providerField.getText());
        TeyaPostavke.setOkruzenje(((TeyaOkruzenje) okruzenjeCombo.getSelectedItem()).name());
        TeyaPostavke.setApiBaseUrl(apiBaseUrlField.getText());
        TeyaPostavke.setAuthorizationUrl(authorizationUrlField.getText());
        TeyaPostavke.setTokenUrl(tokenUrlField.getText());
        TeyaPostavke.setRedirectUri(redirectUriField.getText());
        TeyaPostavke.setOauthScope(oauthScopeField.getText());
        TeyaPostavke.setValuta(valutaField.getText());
        TeyaPostavke.setTimeoutSekundi(timeoutSekundiField.getText());
        TeyaPostavke.setPosLinkClientId(posLinkClientIdField.getText());
        // The secret is copied out of the password field's char array into a String for the
        // setter.
        TeyaPostavke.setPosLinkClientSecret(new String(posLinkClientSecretField.getPassword()));
        TeyaPostavke.setMerchantStoreId(merchantStoreIdField.getText());
        TeyaPostavke.setMerchantStoreNaziv(merchantStoreNazivField.getText());
        TeyaPostavke.setTerminalId(terminalIdField.getText());
        TeyaPostavke.setTerminalNaziv(terminalNazivField.getText());
        TeyaPostavke.setTerminalSerijskiBroj(terminalSerijskiBrojField.getText());
        TeyaPostavke.setEposInstanceId(eposInstanceIdField.getText());
        TeyaPostavke.setIntegrationsAppPutanja(integrationsAppPutanjaField.getText());
        TeyaPostavke.setIntegrationsAppUiScale(integrationsAppUiScaleField.getText());
        TeyaPostavke.setJvmSdkJavaPutanja(jvmSdkJavaPutanjaField.getText());
        TeyaPostavke.setJvmSdkBridgePutanja(jvmSdkBridgePutanjaField.getText());
        // The last-error field is saved too, so clearing it in primijeniSetupInfo also clears the
        // stored value.
        TeyaPostavke.setZadnjaGreska(zadnjaGreskaField.getText());
        TeyaXmlPostavke.spremi();
        spremiPkcePostavke();
    }

    private void osvjeziSdkPolja() {
        // Compares by identity, which is valid for enum constants. A null selection counts as not
        // Linux.
        boolean linux = sdkVrstaCombo.getSelectedItem() == TeyaSdkVrsta.LINUX_JVM;
        jvmSdkJavaPutanjaField.setEnabled(linux);
        jvmSdkBridgePutanjaField.setEnabled(linux);
        integrationsAppPutanjaField.setEnabled(!linux);
        integrationsAppUiScaleField.setEnabled(!linux);
    }

    /**
     * Copies the form into the PKCE store and saves it. The SDK type and the path fields are not
     * part of this store.
     */
    private void spremiPkcePostavke() {
        TeyaPkcePostavke.setUkljuceno(ukljucenoCheck.isSelected() ? "1" : "0");
        TeyaPkcePostavke.setAplikacijaNaziv(aplikacijaNazivField.getText());
        TeyaPkcePostavke.setProvider(providerField.getText());
        TeyaPkcePostavke.setOkruzenje(((TeyaOkruzenje) okruzenjeCombo.getSelectedItem()).name());
        TeyaPkcePostavke.setApiBaseUrl(apiBaseUrlField.getText());
        TeyaPkcePostavke.setAuthorizationUrl(authorizationUrlField.getText());
        TeyaPkcePostavke.setTokenUrl(tokenUrlField.getText());
        TeyaPkcePostavke.setRedirectUri(redirectUriField.getText());
        TeyaPkcePostavke.setOauthScope(oauthScopeField.getText());
        TeyaPkcePostavke.setValuta(valutaField.getText());
        TeyaPkcePostavke.setTimeoutSekundi(timeoutSekundiField.getText());
        TeyaPkcePostavke.setPosLinkClientId(posLinkClientIdField.getText());
        TeyaPkcePostavke.setPosLinkClientSecret(new String(posLinkClientSecretField.getPassword()));
        TeyaPkcePostavke.setLoginHintEmail(loginHintEmailField.getText());
        // While a login is running, the token fields still hold the values from before it.
        // Skipping them keeps this save from overwriting the tokens the worker is storing.
        if (!oauthUToku) {
            TeyaPkcePostavke.setAccessToken(accessTokenField.getText());
            TeyaPkcePostavke.setRefreshToken(refreshTokenField.getText());
        }
        TeyaPkcePostavke.setMerchantStoreId(merchantStoreIdField.getText());
        TeyaPkcePostavke.setMerchantStoreNaziv(merchantStoreNazivField.getText());
        TeyaPkcePostavke.setTerminalId(terminalIdField.getText());
        TeyaPkcePostavke.setTerminalNaziv(terminalNazivField.getText());
        TeyaPkcePostavke.setTerminalSerijskiBroj(terminalSerijskiBrojField.getText());
        TeyaPkcePostavke.setEposInstanceId(eposInstanceIdField.getText());
        TeyaPkcePostavke.setZadnjaGreska(zadnjaGreskaField.getText());
        TeyaPkceXmlPostavke.spremi();
    }

    /**
     * Places a label in column 0 and the component in column 1 of the given row. It changes the
     * shared constraints, so other settings on them, such as insets and anchor, apply to every
     * row.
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
     * Follows getCause to the deepest exception and uses its message. For example, a
     * RuntimeException wrapping IOException("timeout") gives "timeout". A blank or null message
     * falls back to toString, such as "java.io.IOException".
     */
    private String opisGreske(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        return message == null || message.trim().isEmpty() ? root.toString() : message;
    }

    /**
     * Returns the trimmed name, or the trimmed fallback if the name is null or blank, and an empty
     * string if both are. For example, ("  ", " T1 ") gives "T1".
     */
    private String sigurno(String naziv, String fallback) {
        String vrijednost = naziv == null ? "" : naziv.trim();
        if (!vrijednost.isEmpty()) {
            return vrijednost;
        }
        return fallback == null ? "" : fallback.trim();
    }

    /**
     * Logs the full exception before showing the dialog, so the log entry exists even while the
     * modal dialog is still open.
     */
    private void prikaziDetaljnuGresku(String naslov, Exception ex) {
        TeyaDnevnik.logException(naslov, ex);
        JOptionPane.showMessageDialog(this,
                naslov + ":\n\n" + opisGreske(ex) + "\n\n" + TeyaDnevnik.detalji(ex),
                "Teya", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A null result changes nothing and saves nothing. Store and terminal are applied separately,
     * so a result that has only one of them leaves the other fields as they were.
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
        // A successful result clears the shown error, and the save below clears the stored one in
        // both stores.
        zadnjaGreskaField.setText("");
        spremiBezZatvaranja();
    }

    private Dimension izracunajVelicinuProzora() {
        Dimension ekran = Toolkit.getDefaultToolkit().getScreenSize();
        // Each size is the screen minus a margin, limited to a range. For width 1366, 1366 - 120 =
        // 1246 is capped to 760. For width 768, 768 - 120 = 648 is raised to 680.
        int sirina = Math.min(760, Math.max(680, ekran.width - 120));
        // For height 768, 768 - 160 = 608, which lies inside 500 to 640 and is kept. For height
        // 1080, 920 is capped to 640.
        int visina = Math.min(640, Math.max(500, ekran.height - 160));
        return new Dimension(sirina, visina);
    }
}
