/*
 * Shows a modal dialog with a running log while NovaGodinaSqliteServis.otvoriNovuGodinu copies a
 * source year into a target year on a SwingWorker thread. The worker's progress messages reach the
 * event thread through publish/process and are added to the text area with a timestamp. The caller
 * constructs the dialog, then calls pokreni, which starts the worker and blocks in setVisible
 * until the user closes the dialog. The dialog cannot be closed until done() records the outcome
 * in uspjesno or greska, so pokreni's return value and getGreska are final when the call returns.
 */
package postavke;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

final class NovaGodinaProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final String izvornaGodina;
    private final String ciljnaGodina;

    private final JTextArea txtNapredak = new JTextArea();
    private final JButton btnZatvori = new JButton("ZATVORI");

    /**
     * Written in done() on the event thread and read once the modal setVisible returns; volatile
     * so these reads see the last write.
     */
    private volatile boolean uspjesno = false;
    private volatile Throwable greska = null;

    NovaGodinaProgressDialog(Component parent, String izvornaGodina, String ciljnaGodina) {
        // The dialog is application-modal, so setVisible(true) in pokreni does not return until
        // dispose() is called.
        super(vlasnik(parent), "Otvaranje nove godine", Dialog.ModalityType.APPLICATION_MODAL);
        this.izvornaGodina = izvornaGodina;
        this.ciljnaGodina = ciljnaGodina;
        inicijaliziraj(parent);
    }

    /**
     * Returns true only if otvoriNovuGodinu finished without throwing; on failure the cause stays
     * available through getGreska.
     */
    boolean pokreni() {
        SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
            @Override
            protected Void doInBackground() throws Exception {
                // Each message passed to the callback is published from the background thread, and
                // Swing may deliver several of them to process() in one batch.
                NovaGodinaSqliteServis.otvoriNovuGodinu(izvornaGodina, ciljnaGodina, poruka -> publish(poruka));
                return null;
            }

            @Override
            protected void process(List<String> poruke) {
                for (String poruka : poruke) {
                    dodajRed(poruka);
                }
            }

            @Override
            protected void done() {
                try {
                    get();
                    uspjesno = true;
                    dodajRed("GOTOVO: nova godina je uspjesno otvorena.");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    greska = e;
                    dodajGresku(e);
                } catch (ExecutionException e) {
                    // Keeps the service's own exception rather than its wrapper, so the log and
                    // getGreska show the real cause.
                    greska = e.getCause() == null ? e : e.getCause();
                    dodajGresku(greska);
                } finally {
                    // Closing is allowed only now, for both the window's close control and the
                    // ZATVORI button, whether the work succeeded or failed.
                    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    btnZatvori.setEnabled(true);
                    btnZatvori.requestFocusInWindow();
                }
            }
        };

        worker.execute();
        setVisible(true);
        return uspjesno;
    }

    Throwable getGreska() {
        return greska;
    }

    private void inicijaliziraj(Component parent) {
        // Blocks closing through the window frame while the worker runs; done() later switches
        // this to DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(660, 390));
        setSize(780, 500);
        setLayout(new BorderLayout(8, 8));

        // A null source year is labelled "prazna baza", so the title reads, for example, "prazna
        // baza -> firm2025".
        String izvor = izvornaGodina == null ? "prazna baza" : "firm" + izvornaGodina;
        JLabel naslov = new JLabel("  " + izvor + "  ->  firm" + ciljnaGodina);
        naslov.setFont(naslov.getFont().deriveFont(Font.BOLD, 15f));
        naslov.setBorder(BorderFactory.createEmptyBorder(10, 10, 2, 10));
        add(naslov, BorderLayout.NORTH);

        txtNapredak.setEditable(false);
        txtNapredak.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        txtNapredak.setLineWrap(true);
        txtNapredak.setWrapStyleWord(true);
        txtNapredak.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(new JScrollPane(txtNapredak), BorderLayout.CENTER);

        btnZatvori.setEnabled(false);
        btnZatvori.setPreferredSize(new Dimension(150, 38));
        btnZatvori.addActionListener(e -> dispose());

        JPanel gumbi = new JPanel();
        gumbi.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 8));
        gumbi.add(btnZatvori);
        add(gumbi, BorderLayout.SOUTH);

        setLocationRelativeTo(parent);
        dodajRed("Pripremam otvaranje nove godine.");
        dodajRed("Stara baza ostaje nepromijenjena; obrada ce se izvrsiti samo u novoj kopiji.");
    }

    private void dodajRed(String poruka) {
        // Each line gets the current wall-clock time, for example "14:05:09  Pripremam otvaranje
        // nove godine.".
        String vrijeme = new SimpleDateFormat("HH:mm:ss").format(new Date());
        txtNapredak.append(vrijeme + "  " + poruka + System.lineSeparator());
        // Moving the caret to the end of the document keeps the newest line scrolled into view.
        txtNapredak.setCaretPosition(txtNapredak.getDocument().getLength());
    }

    private void dodajGresku(Throwable throwable) {
        dodajRed("GRESKA: " + sigurnaPoruka(throwable));
        StringWriter sw = new StringWriter();
        // Appends the full stack trace below the one-line GRESKA summary.
        throwable.printStackTrace(new PrintWriter(sw));
        txtNapredak.append(System.lineSeparator() + sw.toString());
        txtNapredak.setCaretPosition(txtNapredak.getDocument().getLength());
    }

    private static String sigurnaPoruka(Throwable throwable) {
        if (throwable == null) {
            return "Nepoznata greska.";
        }
        // Falls back to toString(), which gives the class name, when the exception has no message.
        return throwable.getMessage() == null ? throwable.toString() : throwable.getMessage();
    }

    /**
     * Uses the parent itself when it is a window, otherwise its enclosing window, and null when
     * there is no parent.
     */
    private static Window vlasnik(Component parent) {
        if (parent instanceof Window) {
            return (Window) parent;
        }
        return parent == null ? null : SwingUtilities.getWindowAncestor(parent);
    }
}
