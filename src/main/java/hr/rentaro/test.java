/*
 * Opens the working JKS key store from the CertPodaci path and steps through its alias list. main
 * uses a password written in the code, while Provjeri uses the one from CertPodaci. In both, a
 * load error such as a wrong password or a missing file is printed, not thrown.
 */
package hr.rentaro;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.Enumeration;

public class test {

    public static void main(String[] args) {

        File certJKS = new File(CertPodaci.getCertPutanjaRadni());

        // The stream is closed by try-with-resources whether loading succeeds or fails.
        try (FileInputStream is = new FileInputStream(CertPodaci.getCertPutanjaRadni())) {
            KeyStore ks = KeyStore.getInstance("JKS");
            String lozinka = "KEYSTORE_PASSWORD";
            ks.load(is, lozinka.toCharArray());

            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String s = aliases.nextElement();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void Provjeri() {
        try (FileInputStream is = new FileInputStream(CertPodaci.getCertPutanjaRadni())) {
            KeyStore ks = KeyStore.getInstance("JKS");
            // Same check as main, but with the configured working password.
            ks.load(is, CertPodaci.getCertPassRadni().toCharArray());

            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String s = aliases.nextElement();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
