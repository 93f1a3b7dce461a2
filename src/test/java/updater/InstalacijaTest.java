/*
 * Runs KasaInstalacija.main and UpdaterInstalacija.main on small made-up jar files and checks byte
 * by byte that Kasa.jar lands in the EPOS folder and Updater.jar in its updater subfolder. The
 * epos.home property points the EPOS folder into the temporary directory.
 */
package updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * I4: the install mains copy the built jars into the EPOS folder.
 */
class InstalacijaTest {

    @TempDir
    Path tmp;

    @Test
    void installMainsCopyKasaJarAndUpdaterJar() throws Exception {
        Path epos = tmp.resolve("epos");
        System.setProperty("epos.home", epos.toString());
        Path kasa = Files.write(tmp.resolve("Kasa.jar"), new byte[] { 'P', 'K', 1 });
        Path updater = Files.write(tmp.resolve("Updater.jar"), new byte[] { 'P', 'K', 2 });
        Files.createDirectories(epos);
        // The existing one-byte Kasa.jar must be replaced by the new one.
        Files.write(epos.resolve("Kasa.jar"), new byte[] { 0 });

        KasaInstalacija.main(new String[] { kasa.toString() });
        UpdaterInstalacija.main(new String[] { updater.toString() });

        assertArrayEquals(Files.readAllBytes(kasa), Files.readAllBytes(epos.resolve("Kasa.jar")));
        assertArrayEquals(Files.readAllBytes(updater), Files.readAllBytes(epos.resolve("updater").resolve("Updater.jar")));
    }
}
