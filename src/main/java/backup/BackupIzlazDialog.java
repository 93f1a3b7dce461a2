/*
 * A modal dialog asks, before the program exits, whether to make a backup, and it shows the
 * directory the backup will go to. prikazi blocks in setVisible until a button or the window's
 * close box disposes the dialog, then returns rezultat. Changing the location writes the chosen
 * directory into BackupPostavke and saves it at once, so the new path is kept even if the user
 * then presses Odustani. The dialog makes no backup itself; it only returns one of the two codes.
 */
package backup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class BackupIzlazDialog extends JDialog {

    /**
     * Result codes returned by prikazi; rezultat is only ever set to these two values.
     */
    public static final int IZLAZ = 0;
    public static final int NAPRAVI_BACKUP = 2;

    /**
     * Starts as IZLAZ, so closing the window through its title bar, which just disposes the
     * dialog, also yields IZLAZ.
     */
    private int rezultat = IZLAZ;
    private final JTextArea opis;

    public BackupIzlazDialog(Frame owner, String backupPutanja) {
        // The modal flag is what makes setVisible(true) in prikazi block until dispose is called.
        super(owner, "Izlaz iz programa", true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(500, 260);
        setLocationRelativeTo(owner);

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(new EmptyBorder(12, 12, 12, 12));
        setContentPane(content);

        JLabel naslov = new JLabel("Želite li napraviti backup prije izlaza?");
        content.add(naslov, BorderLayout.NORTH);

        opis = new JTextArea();
        opis.setEditable(false);
        opis.setOpaque(false);
        opis.setLineWrap(true);
        opis.setWrapStyleWord(true);
        // A null or blank path passed in is replaced by the directory currently held in
        // BackupPostavke.
        osvjeziOpis(backupaPutanjaOrFallback(backupPutanja));
        content.add(opis, BorderLayout.CENTER);

        JPanel gumbi = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnPromijeniLokaciju = new JButton("Promijeni lokaciju");
        btnPromijeniLokaciju.addActionListener(e -> promijeniLokaciju());
        gumbi.add(btnPromijeniLokaciju);

        JButton btnOtkazi = new JButton("Odustani");
        // Odustani gives the same code as closing the window; only the backup button gives
        // NAPRAVI_BACKUP.
        btnOtkazi.addActionListener(e -> {
            rezultat = IZLAZ;
            dispose();
        });
        gumbi.add(btnOtkazi);

        JButton btnBackup = new JButton("Napravi backup");
        btnBackup.addActionListener(e -> {
            rezultat = NAPRAVI_BACKUP;
            dispose();
        });
        gumbi.add(btnBackup);

        content.add(gumbi, BorderLayout.SOUTH);
    }

    /**
     * Returns only after one of the handlers or the close box has disposed the modal dialog, so
     * rezultat already holds the user's choice.
     */
    public int prikazi() {
        setVisible(true);
        return rezultat;
    }

    /**
     * A cancelled chooser or an empty selection leaves the setting untouched; otherwise the new
     * path is stored, written to XML and shown.
     */
    private void promijeniLokaciju() {
        // The chooser opens in the current backup directory and, through the next two lines,
        // accepts only directories.
        JFileChooser chooser = new JFileChooser(BackupPostavke.getDirektorijBackupa());
        chooser.setDialogTitle("Odaberite mjesto za backup");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File odabraniDirektorij = chooser.getSelectedFile();
        if (odabraniDirektorij == null) {
            return;
        }

        BackupPostavke.setDirektorijBackupa(odabraniDirektorij.getAbsolutePath());
        BackupPostavke.spremi();
        // The text is read back through the getter, so it shows the trimmed absolute path that
        // setDirektorijBackupa actually stored.
        osvjeziOpis(BackupPostavke.getDirektorijBackupa());
    }

    private void osvjeziOpis(String backupPutanja) {
        String tekst = "Backup će spremiti bazu i postavke na:\n"
                + backupPutanja
                + "\nLokaciju možeš promijeniti ovdje ili kroz meni Backup.";
        opis.setText(tekst);
    }

    private String backupaPutanjaOrFallback(String backupPutanja) {
        if (backupPutanja == null || backupPutanja.trim().isEmpty()) {
            return BackupPostavke.getDirektorijBackupa();
        }
        return backupPutanja;
    }
}
