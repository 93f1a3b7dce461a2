/*
 * Command-line installer that copies the main Kasa jar into the EPOS root directory. The source
 * comes from the first argument or a default relative path and must exist. The copy is retried
 * when the target is locked. If every retry fails, the jar is written beside the target under a
 * waiting name, and the program prints a warning.
 */
package updater;

import draraDor.PutanjeDirektorija;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class KasaInstalacija {

    private KasaInstalacija() {
    }

    public static void main(String[] args) throws Exception {
        // The default path is resolved against the current working directory.
        String izvor = args != null && args.length > 0 ? args[0] : "target/Kasa.jar";
        Path izvorJar = Path.of(izvor).toAbsolutePath();
        if (!Files.exists(izvorJar)) {
            throw new IllegalStateException("Glavni jar nije pronaden: " + izvorJar);
        }

        Path eposRoot = Path.of(PutanjeDirektorija.getEpos1()).toAbsolutePath();
        Path cilj = eposRoot.resolve("Kasa.jar");
        // Creates the EPOS root and any missing parents before copying.
        Files.createDirectories(cilj.getParent());

        Path stvarniCilj = kopirajSaFallbackom(izvorJar, cilj);
        System.out.println("Kasa.jar kopiran u: " + stvarniCilj);
        // A returned path that differs from the target means the fallback name was used.
        if (!cilj.equals(stvarniCilj)) {
            System.err.println("UPOZORENJE: Primarni Kasa.jar je ostao zakljucan. Aplikacija i dalje koristi staru verziju dok se nova nalazi u: " + stvarniCilj);
        }
    }

    /**
     * Tries five times with a one-second pause after each failure. If the final fallback copy also
     * fails, its exception propagates.
     */
    private static Path kopirajSaFallbackom(Path izvor, Path cilj) throws Exception {
        Exception zadnja = null;
        for (int i = 0; i < 5; i++) {
            try {
                Files.copy(izvor, cilj, StandardCopyOption.REPLACE_EXISTING);
                return cilj;
            } catch (Exception e) {
                zadnja = e;
                Thread.sleep(1000L);
            }
        }

        Path cekanje = cilj.resolveSibling("Kasa.next.jar");
        Files.copy(izvor, cekanje, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Primarni Kasa.jar je zakljucan, nova verzija spremljena je kao: " + cekanje);
        if (zadnja != null) {
            return cekanje;
        }
        return cekanje;
    }
}
