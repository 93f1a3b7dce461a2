/*
 * Desktop entry point that asks the user, in a fixed order of Swing dialogs, for the PKCS12 file,
 * its password, the key alias, the trusted-certificate folder and the output file. It then passes
 * them to CertifikatAlat.napraviJks and shows either the result text or the message of the deepest
 * cause of the error. Cancelling any step ends the program quietly without writing anything.
 */
package hr.rentaro.certifikati;

import draraDor.PutanjeDirektorija;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class IzradaCertifikata {

    public static void main(String[] args) {
        try {
            File p12Datoteka = odaberiP12();
            if (p12Datoteka == null) {
                return;
            }

            char[] sifra = upisiSifru();
            // An empty password counts as cancel, as does an empty or blank alias below.
            if (sifra == null || sifra.length == 0) {
                return;
            }

            // The alias field is pre-filled with the PKCS12 file name without its extension.
            String alias = upisiAlias(nazivBezEkstenzije(p12Datoteka));
            if (alias == null || alias.trim().isEmpty()) {
                return;
            }

            // Choosing a folder is required here, although CertifikatAlat would accept none.
            File mapaTrusted = odaberiMapuTrustedCertifikata();
            if (mapaTrusted == null) {
                return;
            }

            File izlazniJks = odaberiIzlazniJks(p12Datoteka, alias);
            if (izlazniJks == null) {
                return;
            }

            CertifikatPostavke postavke = new CertifikatPostavke();
            postavke.setP12Datoteka(p12Datoteka);
            postavke.setSifraCertifikata(sifra);
            postavke.setAliasPrivatnogKljuca(alias);
            postavke.setMapaTrustedCertifikata(mapaTrusted);
            postavke.setIzlazniJks(izlazniJks);

            CertifikatRezultat rezultat = new CertifikatAlat().napraviJks(postavke);
            JOptionPane.showMessageDialog(null, rezultat.opisZaPrikaz());

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(
                    null,
                    "Izrada JKS certifikata nije uspjela.\n\n" + opisGreske(ex)
            );
        }
    }

    private static File odaberiP12() {
        JFileChooser chooser = new JFileChooser(osigurajFolder(PutanjeDirektorija.getCertFolder()));
        chooser.setDialogTitle("Odaberi FINA .p12 ili .pfx certifikat");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int result = chooser.showOpenDialog(null);
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private static char[] upisiSifru() {
        JPanel panel = new JPanel();
        panel.add(new JLabel("Sifra certifikata iz FINA .p12/.pfx:"));
        JPasswordField password = new JPasswordField(20);
        panel.add(password);

        int result = JOptionPane.showConfirmDialog(
                null,
                panel,
                "Sifra certifikata",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE
        );

        return result == JOptionPane.OK_OPTION ? password.getPassword() : null;
    }

    private static String upisiAlias(String defaultAlias) {
        JTextField alias = new JTextField(defaultAlias == null ? "" : defaultAlias, 25);
        JPanel panel = new JPanel();
        panel.add(new JLabel("Alias za privatni kljuc u JKS-u:"));
        panel.add(alias);

        int result = JOptionPane.showConfirmDialog(
                null,
                panel,
                "Alias certifikata",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE
        );

        return result == JOptionPane.OK_OPTION ? alias.getText() : null;
    }

    private static File odaberiMapuTrustedCertifikata() {
        JFileChooser chooser = new JFileChooser(osigurajFolder(PutanjeDirektorija.getCertFolder()));
        chooser.setDialogTitle("Odaberi mapu s trusted certifikatima Porezne/FINE/servera");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int result = chooser.showOpenDialog(null);
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Starts in the PKCS12 file's folder, or in the certificate folder when there is no file, and
     * suggests alias + ".jks" as the name.
     */
    private static File odaberiIzlazniJks(File p12Datoteka, String alias) {
        File defaultFolder = p12Datoteka == null
                ? osigurajFolder(PutanjeDirektorija.getCertFolder())
                : p12Datoteka.getParentFile();

        JFileChooser chooser = new JFileChooser(defaultFolder);
        chooser.setDialogTitle("Gdje spremiti gotovi .jks certifikat");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setSelectedFile(new File(defaultFolder, alias + ".jks"));

        int result = chooser.showSaveDialog(null);
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File selected = chooser.getSelectedFile();
        // The check ignores case, so "out.JKS" is kept as is while "out" becomes "out.jks".
        if (!selected.getName().toLowerCase().endsWith(".jks")) {
            selected = new File(selected.getParentFile(), selected.getName() + ".jks");
        }

        // An existing file is only overwritten after a yes; any other answer cancels the save.
        if (selected.exists()) {
            int overwrite = JOptionPane.showConfirmDialog(
                    null,
                    "Datoteka vec postoji:\n\n" + selected.getAbsolutePath()
                            + "\n\nZelis li je prepisati?",
                    "Potvrda",
                    JOptionPane.YES_NO_OPTION
            );
            if (overwrite != JOptionPane.YES_OPTION) {
                return null;
            }
        }

        return selected;
    }

    /**
     * Creates the folder if needed so the file chooser can open inside it; the result of mkdirs is
     * not checked.
     */
    private static File osigurajFolder(String putanja) {
        File folder = new File(putanja);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Unlike the CertifikatAlat version, a null file gives "" here rather than null.
     */
    private static String nazivBezEkstenzije(File file) {
        if (file == null) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Follows getCause to the innermost exception. For a wrapped error, only the inner exception's
     * text is shown, not the wrapper's. If that text is null or blank, toString is used, which
     * gives at least the class name.
     */
    private static String opisGreske(Exception ex) {
        Throwable root = ex;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        if (message == null || message.trim().isEmpty()) {
            message = root.toString();
        }
        return message;
    }
}
