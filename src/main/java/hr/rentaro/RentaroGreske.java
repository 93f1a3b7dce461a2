/*
 * Builds the user text for a failed rentaro step by pairing the root-cause message with a fresh
 * diagnostic report, and detects errors whose message was already shown.
 */
package hr.rentaro;

import javax.swing.JOptionPane;

/**
 * Turns a rentaro exception into user text, and each call appends a diagnostic report built
 * from the settings loaded at that moment.
 */
public final class RentaroGreske {

    private RentaroGreske() {
    }

    public static void prikazi(Exception ex) {
        JOptionPane.showMessageDialog(null, opis(ex));
    }

    /**
     * Uses the innermost cause's message, or its toString when the message is blank. The report
     * comes from opisIzAktivnihPostavki, which returns text instead of throwing an Exception, so a
     * failed settings load only changes the appended part.
     */
    public static String opis(Exception ex) {
        Throwable root = rootCause(ex);
        String message = root.getMessage();
        if (message == null || message.trim().isEmpty()) {
            message = root.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Greska kod fiskalizacije:\n\n").append(message);

        String dijagnostika = RentaroDijagnostika.opisIzAktivnihPostavki();
        if (dijagnostika != null && !dijagnostika.trim().isEmpty()) {
            sb.append("\n\n").append(dijagnostika);
        }
        return sb.toString();
    }

    /**
     * Walks the chain from the throwable itself through every cause. It returns true when any link
     * is RentaroPrikazanaException, the marker RentaroRacunaService throws after showing its
     * dialog. A null argument gives false.
     */
    public static boolean vecPrikazana(Throwable throwable) {
        Throwable current = throwable;
        while (current != null) {
            if (current instanceof RentaroPrikazanaException) {
                return true;
            }
            current = current.getCause();
        }
        return false;
    }

    private static Throwable rootCause(Throwable throwable) {
        Throwable current = throwable;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        return current;
    }
}
