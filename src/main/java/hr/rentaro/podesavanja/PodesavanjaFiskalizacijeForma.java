/*
 * Swing window for viewing and editing the fiscalization settings. The constructor builds a
 * labelled grid, then fills it from the service's settings and from the blagajna and firm
 * settings. Save reads the editable fields into a new settings object and persists it through the
 * service. It then writes the premises and device marks into the blagajna settings, rewrites the
 * blagajna XML and switches to the program settings window. Echo and diagnostics run against the
 * current, unsaved form values. Every action reports failures in a dialog that shows the message
 * of the deepest cause.
 */
package hr.rentaro.podesavanja;

import calraNix.DizanjeSistema;
import draraDor.Bazedrajveri;
import draraDor.PutanjeDirektorija;

import hr.rentaro.Echo;
import hr.rentaro.RentaroDijagnostika;
import hr.rentaro.certifikati.IzradaCertifikata;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lorvoTix.NapraviZaBlagajnuXMl;
import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.PostavkePrograma;

public class PodesavanjaFiskalizacijeForma extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JTextField putanjaBazeField = new JTextField(35);
    private final JTextField tablicaRacunaField = new JTextField(12);
    private final JTextField oibObveznikaField = new JTextField(14);
    private final JCheckBox uSustavuPdvCheck = new JCheckBox("Firma je u sustavu PDV-a");
    private final JComboBox<String> oznakaSlijednostiCombo = new JComboBox<>(new String[]{"P", "N"});
    private final JTextField oznakaPoslovnogProstoraField = new JTextField(10);
    private final JTextField oznakaNaplatnogUredjajaField = new JTextField(10);

    private final JTextField putanjaXmlArhiveField = new JTextField(35);
    private final JTextField urlWsField = new JTextField(35);
    private final JTextField nazivWsField = new JTextField(25);
    private final JTextField putanjaJksField = new JTextField(35);
    private final JTextField lozinkaJksField = new JTextField(20);
    private final JTextField aliasJksField = new JTextField(15);
    private final JTextField putanjaTrustStoreField = new JTextField(35);
    private final JTextField lozinkaTrustStoreField = new JTextField(20);
    private final JTextField timeoutMsField = new JTextField(8);
    private final JTextField maksimalnoNaknadnihRacunaField = new JTextField(8);

    private final JButton spremiButton = new JButton("Spremi postavke");
    private final JButton echoButton = new JButton("ECHO TEST");
    private final JButton dijagnostikaButton = new JButton("DIJAGNOSTIKA");
    private final JButton izradaCertifikataButton = new JButton("Izrada JKS certifikata");

    /**
     * Components must exist before ucitajUFormu fills them. A loading failure only shows a dialog,
     * so the window is still created.
     */
    public PodesavanjaFiskalizacijeForma() {
        super("Podesavanja fiskalizacije");
        initComponents();
        ucitajUFormu();
    }

    /**
     * Builds and shows the window on the Swing event thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new PodesavanjaFiskalizacijeForma().setVisible(true);
            }
        });
    }

    private void initComponents() {
        // Closing releases only this window and does not exit the JVM.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout(8, 8));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.WEST;

        // Each dodajRed uses one row. The checkbox takes row 3 on its own, without a label. The
        // remaining fields fill rows 4 to 16, so the buttons land on rows 17 to 20.
        int row = 0;
        dodajRed(panel, gbc, row++, "Putanja baze:", putanjaBazeField);
        dodajRed(panel, gbc, row++, "Tablica racuna:", tablicaRacunaField);
        dodajRed(panel, gbc, row++, "OIB firme:", oibObveznikaField);

        // gbc is shared and dodajRed leaves gridx at 1, so gridx and gridy are set explicitly
        // before every direct add.
        gbc.gridx = 1;
        gbc.gridy = row++;
        panel.add(uSustavuPdvCheck, gbc);

        dodajRed(panel, gbc, row++, "Oznaka slijednosti racuna:", oznakaSlijednostiCombo);
        dodajRed(panel, gbc, row++, "Oznaka poslovnog prostora:", oznakaPoslovnogProstoraField);
        dodajRed(panel, gbc, row++, "Oznaka naplatnog uredjaja:", oznakaNaplatnogUredjajaField);
        dodajRed(panel, gbc, row++, "Bazni folder XML arhive:", putanjaXmlArhiveField);
        dodajRed(panel, gbc, row++, "URL web servisa:", urlWsField);
        dodajRed(panel, gbc, row++, "Naziv web servisa:", nazivWsField);
        dodajRed(panel, gbc, row++, "Putanja JKS:", putanjaJksField);
        dodajRed(panel, gbc, row++, "Lozinka JKS:", lozinkaJksField);
        dodajRed(panel, gbc, row++, "Alias JKS:", aliasJksField);
        dodajRed(panel, gbc, row++, "Putanja truststore:", putanjaTrustStoreField);
        dodajRed(panel, gbc, row++, "Lozinka truststore:", lozinkaTrustStoreField);
        dodajRed(panel, gbc, row++, "Timeout ms:", timeoutMsField);
        dodajRed(panel, gbc, row++, "Max naknadnih racuna:", maksimalnoNaknadnihRacunaField);

        gbc.gridx = 1;
        gbc.gridy = row;
        panel.add(izradaCertifikataButton, gbc);

        gbc.gridx = 1;
        row++;
        gbc.gridy = row;
        panel.add(dijagnostikaButton, gbc);

        gbc.gridx = 1;
        row++;
        gbc.gridy = row;
        panel.add(echoButton, gbc);

        gbc.gridx = 1;
        row++;
        gbc.gridy = row;
        panel.add(spremiButton, gbc);


        // The panel sits in a scroll pane, so scrollbars appear when the window is smaller than
        // the form.
        add(new JScrollPane(panel), BorderLayout.CENTER);

        echoButton.addActionListener(e -> pokreniEcho());
        dijagnostikaButton.addActionListener(e -> prikaziDijagnostiku());
        izradaCertifikataButton.addActionListener(e -> otvoriIzraduCertifikata());
        spremiButton.addActionListener(e -> spremiIzForme());
        // Pressing Enter in any field triggers the save button.
        getRootPane().setDefaultButton(spremiButton);

        // These four show values owned by the firm, blagajna and directory settings.
        // procitajIzForme never copies them back, so editing them would have no effect.
        tablicaRacunaField.setEditable(false);
        oibObveznikaField.setEditable(false);
        uSustavuPdvCheck.setEnabled(false);
        putanjaXmlArhiveField.setEditable(false);

        // pack sizes the window to the panel's preferred size; a null argument centres it on the
        // screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void ucitajUFormu() {
        try {
            // Supplies the sequence mark, web service, keystore, truststore, timeout and limit
            // values shown below.
            PodesavanjaFiskalizacije p = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
            // Loaded first, as PODACI O BLAGAJNI does: saving rewrites the whole blagajna file.
            new DizanjeSistema().InicirajBlagajnuPostavke();
            // The database field is built from the business-unit folder and
            // Bazedrajveri.getBaza(), not from p.getPutanjaBaze().
            putanjaBazeField.setText(PutanjeDirektorija.getPoslovnaJedinica() + Bazedrajveri.getBaza());
            tablicaRacunaField.setText(BlagajnaPostavke.getImeTblRacuni());
            oibObveznikaField.setText(FirmaPostavke.getOib());
            uSustavuPdvCheck.setSelected(FirmaPostavke.getUSustavuPDV());

            // The combo box is not editable, so a stored mark other than P or N leaves the current
            // selection unchanged.
            oznakaSlijednostiCombo.setSelectedItem(p.getOznakaSlijednosti());
            // Both marks are the blagajna settings (PODACI O BLAGAJNI), which receipts are sent
            // and printed with; saving here writes them there.
            oznakaPoslovnogProstoraField.setText(BlagajnaPostavke.getOznakaPoslovnogProstora());
            oznakaNaplatnogUredjajaField.setText(BlagajnaPostavke.getBrojBlagajne());
            putanjaXmlArhiveField.setText(PutanjeDirektorija.getPoslovnaJedinica());
            urlWsField.setText(p.getUrlWs());
            nazivWsField.setText(p.getNazivWs());
            putanjaJksField.setText(p.getPutanjaJks());
            lozinkaJksField.setText(p.getLozinkaJks());
            aliasJksField.setText(p.getAliasJks());
            putanjaTrustStoreField.setText(p.getPutanjaTrustStore());
            lozinkaTrustStoreField.setText(p.getLozinkaTrustStore());
            // Numbers are shown as text and parsed back with Integer.parseInt when the form is
            // read.
            timeoutMsField.setText(String.valueOf(p.getTimeoutMs()));
            maksimalnoNaknadnihRacunaField.setText(String.valueOf(p.getMaksimalnoNaknadnihRacuna()));
        } catch (Exception ex) {
            // Filling stops at the failing step. Fields after it keep their previous content,
            // which is empty on first load.
            JOptionPane.showMessageDialog(this, "Ne mogu ucitati postavke:\n\n" + opisGreske(ex));
        }
    }

    private void spremiIzForme() {
        try {
            // Reading the form first means a non-numeric timeout or limit throws before anything
            // is written.
            PodesavanjaFiskalizacije p = procitajIzForme();
            PodesavanjaFiskalizacijeServis.spremi(p);
            // Runs only after the service save succeeded. If the XML rewrite fails, the two marks
            // have already been changed in memory, but the error dialog is shown instead of the
            // success message.
            BlagajnaPostavke.setOznakaPoslovnogProstora(p.getOznakaPoslovnogProstora());
            BlagajnaPostavke.setBrojBlagajne(p.getOznakaNaplatnogUredjaja());
            new NapraviZaBlagajnuXMl().BlagajnaPostavke();
            // The confirmation appends the service's DEFAULT_PUTANJA_XML value.
            JOptionPane.showMessageDialog(this,
                    "Postavke su spremljene.\n\n" + PodesavanjaFiskalizacijeServis.DEFAULT_PUTANJA_XML);

            // This window is only hidden, not disposed, after the program settings window opens.
            PostavkePrograma prog = new PostavkePrograma();
            prog.setVisible(true);
            prog.setLocationRelativeTo(null);
            setVisible(false);
            
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Ne mogu spremiti postavke:\n\n" + opisGreske(ex));
        }
    }

    private void otvoriIzraduCertifikata() {
        // Starts the certificate tool through its own main with no arguments.
        IzradaCertifikata.main(new String[0]);
    }

    private void pokreniEcho() {
        // Declared outside the try so the catch can tell whether parsing succeeded. If p is still
        // null, for example because the timeout is "9 s", only the error text is shown.
        PodesavanjaFiskalizacije p = null;
        try {
            p = procitajIzForme();
            Echo.provjeri(p);
        } catch (Exception ex) {
            // Shows the root cause together with Echo's description of the settings that were
            // used, when the form could be read.
            JOptionPane.showMessageDialog(this, "Echo provjera nije uspjela:\n\n"
                    + opisGreske(ex) + (p == null ? "" : "\n\n" + Echo.opisDebugPostavki(p)));
        }
    }

    private void prikaziDijagnostiku() {
        try {
            // Runs on the unsaved form values, so settings can be checked before saving.
            RentaroDijagnostika.prikazi(procitajIzForme());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Ne mogu otvoriti dijagnostiku:\n\n" + opisGreske(ex));
        }
    }

    /**
     * Starts from a new object, so anything not set here keeps the class defaults. The read-only
     * values need no copying, because their getters read the firm and blagajna settings directly.
     * Text is trimmed. Integer.parseInt throws NumberFormatException on empty or non-numeric
     * input, which every caller catches and shows. Negative numbers are accepted as they are.
     */
    private PodesavanjaFiskalizacije procitajIzForme() {
        PodesavanjaFiskalizacije p = new PodesavanjaFiskalizacije();

        p.setPutanjaBaze(putanjaBazeField.getText().trim());
   
        p.setOznakaSlijednosti(String.valueOf(oznakaSlijednostiCombo.getSelectedItem()));
        p.setOznakaPoslovnogProstora(oznakaPoslovnogProstoraField.getText().trim());
        p.setOznakaNaplatnogUredjaja(oznakaNaplatnogUredjajaField.getText().trim());
    
        p.setUrlWs(urlWsField.getText().trim());
        p.setNazivWs(nazivWsField.getText().trim());
        p.setPutanjaJks(putanjaJksField.getText().trim());
        p.setLozinkaJks(lozinkaJksField.getText().trim());
        p.setAliasJks(aliasJksField.getText().trim());
        p.setPutanjaTrustStore(putanjaTrustStoreField.getText().trim());
        p.setLozinkaTrustStore(lozinkaTrustStoreField.getText().trim());
        p.setTimeoutMs(Integer.parseInt(timeoutMsField.getText().trim()));
        p.setMaksimalnoNaknadnihRacuna(Integer.parseInt(maksimalnoNaknadnihRacunaField.getText().trim()));
        return p;
    }

    /**
     * Puts the label in column 0 and the component in column 1 of the given row. It leaves the
     * shared gbc with gridx 1 and gridy set to that row.
     */
    private void dodajRed(JPanel panel, GridBagConstraints gbc, int row, String label, Component component) {
        gbc.gridx = 0;
        gbc.gridy = row;
        panel.add(new JLabel(label), gbc);
        gbc.gridx = 1;
        gbc.gridy = row;
        panel.add(component, gbc);
    }

    // Poruka najdublje uzrocne iznimke, ili njen toString ako poruke nema
    private String opisGreske(Throwable throwable) {
        // Follows getCause to the end of the chain. For example, a RuntimeException wrapping an
        // IOException with the message "Connection refused" yields "Connection refused". A blank
        // message falls back to toString, which includes the class name.
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        return message == null || message.trim().isEmpty() ? root.toString() : message;
    }
}
