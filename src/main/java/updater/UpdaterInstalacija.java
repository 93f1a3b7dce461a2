/*
 * Command-line step that copies an updater JAR to updater/Updater.jar under the epos1 directory.
 * It creates the folder and replaces any existing copy. It stops with IllegalStateException if the
 * source file does not exist.
 */
package updater;

import draraDor.PutanjeDirektorija;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Instalacija vanjskog updater JAR-a u epos1/updater/Updater.jar.
 * Pokretanje:
 *   java -cp target/Updater.jar updater.UpdaterInstalacija target/Updater.jar
 */
public final class UpdaterInstalacija {

    private UpdaterInstalacija() {
    }

    public static void main(String[] args) throws Exception {
        // Without arguments, the source path is resolved against the current working directory.
        String izvor = args != null && args.length > 0 ? args[0] : "target/Updater.jar";
        Path izvorJar = Path.of(izvor).toAbsolutePath();
        if (!Files.exists(izvorJar)) {
            throw new IllegalStateException("Updater.jar nije pronaden: " + izvorJar);
        }

        Path cilj = Path.of(PutanjeDirektorija.getEpos1(), "updater", "Updater.jar").toAbsolutePath();
        Files.createDirectories(cilj.getParent());
        Files.copy(izvorJar, cilj, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Updater.jar kopiran u: " + cilj);
    }
}
