/*
 * Runs a full backup against a fresh temporary folder set as epos.home. It checks that the zip
 * lands in the configured backup folder and holds the working-year database, the settings XML
 * files and backup-info.txt.
 */
package backup;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import draraDor.BazaDrajverSeting;
import draraDor.Vrijeme;
import login.InicijalizacijaDirektorija;
import postavke.RadnaGodinaPostavke;
import postavke.XmlFirmaPostavke;

class BackupServisTest {

    @Test
    void backupZipHoldsTheDatabaseAndTheSettingsFolder() throws Exception {
        Path root = Files.createTempDirectory("epos");
        System.setProperty("epos.home", root.toString());
        BazaDrajverSeting.setBazaDriveri(3);
        XmlFirmaPostavke.ucitajIliKreiraj();
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();
        // Saved before the backup runs; the first assertion checks that the zip lies under this
        // kopije folder.
        BackupPostavke.setDirektorijBackupa(root.resolve("kopije").toString());
        BackupPostavke.spremi();

        BackupRezultat rezultat = BackupServis.napraviBackup();

        assertTrue(rezultat.getZipDatoteka().toPath().startsWith(root.resolve("kopije")));
        // Entry names are collected into a set, and the set is used as the failure message, so a
        // miss shows every entry.
        Set<String> unosi = new HashSet<>();
        try (ZipFile zip = new ZipFile(rezultat.getZipDatoteka())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                unosi.add(e.getName());
            }
        }
        // The database entry name is built from the working year that Vrijeme reports, under
        // baza/.
        assertTrue(unosi.contains("baza/firm" + Vrijeme.getRadnaGodina() + ".db"), unosi.toString());
        assertTrue(unosi.contains("postavke_xml/firma_postavke.xml"), unosi.toString());
        assertTrue(unosi.contains("postavke_xml/backup_postavke.xml"), unosi.toString());
        assertTrue(unosi.contains("backup-info.txt"));
    }
}
