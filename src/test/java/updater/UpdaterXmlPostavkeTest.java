/*
 * Writes updater_postavke.xml by hand with a BLOCKED licence status and a manifest URL, then
 * forces a LicencaHeartbeatService report, which may save the settings. It then reads the file
 * back from disk and checks that both values are unchanged.
 */
package updater;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import draraDor.PutanjeDirektorija;
import postavke.FirmaPostavke;
import postavke.XmlFirmaPostavke;

/**
 * A report sent before anything loaded the updater settings (POSALJI PODATKE in a window started
 * without the login) must not overwrite the saved licence status with the built-in ACTIVE.
 */
class UpdaterXmlPostavkeTest {

    @TempDir
    Path tmp;

    @Test
    void saveBeforeLoadKeepsSavedLicenceStatus() throws Exception {
        // The per-test @TempDir is a fresh folder, so no settings file from another test class can
        // be read here.
        System.setProperty("epos.home", tmp.toString());
        FirmaPostavke.setVrstaPrograma("1");
        XmlFirmaPostavke.spremi();
        Path xml = Path.of(PutanjeDirektorija.getXmlPutanja(), "updater_postavke.xml");
        Files.createDirectories(xml.getParent());
        Properties p = new Properties();
        p.setProperty("LicencaStatus", "BLOCKED");
        p.setProperty("ManifestUrl1", "http://localhost:9/kasa/manifest.php");
        try (FileOutputStream out = new FileOutputStream(xml.toFile())) {
            // storeToXML writes the same XML properties format that loadFromXML reads, as the
            // settings file uses.
            p.storeToXML(out, null, "UTF-8");
        }

        // The forced report must not overwrite the values read from disk with built-in defaults
        // such as ACTIVE.
        new LicencaHeartbeatService().posaljiAkoTrebaForce();

        Properties spremljeno = new Properties();
        try (FileInputStream in = new FileInputStream(xml.toFile())) {
            spremljeno.loadFromXML(in);
        }
        assertEquals("BLOCKED", spremljeno.getProperty("LicencaStatus"));
        assertEquals("http://localhost:9/kasa/manifest.php", spremljeno.getProperty("ManifestUrl1"));
    }
}
