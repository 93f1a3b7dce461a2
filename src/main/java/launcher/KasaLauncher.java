/*
 * Entry point: the program is started in a tuned child JVM when possible. Otherwise Croatian Swing
 * settings are applied and the Login window starts.
 */
package launcher;

import java.util.Locale;

import javax.swing.UIManager;

import login.Login;

public final class KasaLauncher {

    private KasaLauncher() {
    }

    public static void main(String[] args) throws Exception {
        if (JvmSigurniPokretac.osiguraj(KasaLauncher.class.getName(), args)) {
            return;
        }

        // Postavi hrvatsku lokalizaciju Swing
        postaviHrvatskiSwing();

        // Login and the code it loads then resolve resources through this class's loader.
        Thread.currentThread().setContextClassLoader(KasaLauncher.class.getClassLoader());
        Login.main(args);
        System.out.println("pokrenuto");
    }

    private static void postaviHrvatskiSwing() {
        // Dialog button and title texts below replace the Swing defaults for every later
        // JOptionPane.
        Locale.setDefault(new Locale("hr", "HR"));

        UIManager.put("OptionPane.yesButtonText", "Da");
        UIManager.put("OptionPane.noButtonText", "Ne");
        UIManager.put("OptionPane.cancelButtonText", "Odustani");
        UIManager.put("OptionPane.okButtonText", "U redu");
        UIManager.put("OptionPane.titleText", "Poruka");
        UIManager.put("OptionPane.messageDialogTitle", "Poruka");
        UIManager.put("OptionPane.inputDialogTitle", "Unos");
    }
}
