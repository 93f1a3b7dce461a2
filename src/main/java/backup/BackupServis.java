/*
 * Builds a zip in the configured backup directory holding the database file (Access or SQLite),
 * the XML settings, ini and certificate directories, and a backup-info.txt summary. napraviBackup
 * first reloads the settings and sets up the drivers, then opens a single ZipOutputStream and
 * passes it, together with a shared notes list, to the helpers. Missing files or directories
 * become notes instead of errors. The info entry is written last, so it lists every note collected
 * before it.
 */
package backup;

import draraDor.Bazedrajveri;
import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

public final class BackupServis {

    private BackupServis() {}

    /**
     * Throws before any zip is opened only when the target directory is missing and cannot be
     * created; read and write errors while zipping propagate as IOException.
     */
    public static BackupRezultat napraviBackup() throws IOException {
        BackupPostavke.ucitajIliKreiraj();
        Bazedrajveri.SetirajDrivere();

        File direktorijBackupa = new File(BackupPostavke.getDirektorijBackupa());
        // Existence is checked first because mkdirs returns false for a directory that already
        // exists.
        if (!direktorijBackupa.exists() && !direktorijBackupa.mkdirs()) {
            throw new IOException("Ne mogu kreirati direktorij za backup: " + direktorijBackupa.getAbsolutePath());
        }

        // Uses hyphens and an underscore instead of colons, which Windows file names do not allow;
        // the resolution is one second.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        File zipDatoteka = new File(direktorijBackupa, kreirajNazivBackupa(timestamp));
        List<String> napomene = new ArrayList<String>();

        // Try-with-resources closes the zip, which finishes the archive before the result is built
        // from it.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipDatoteka))) {
            dodajBazu(zos, napomene);
            dodajDirektorijAkoPostoji(zos, new File(PutanjeDirektorija.getXmlPutanja()), "postavke_xml", napomene);
            dodajDirektorijAkoPostoji(zos, new File(PutanjeDirektorija.getIniPutanja()), "ini", napomene);
            dodajDirektorijAkoPostoji(zos, new File(PutanjeDirektorija.getCertFolder()), "Certifikat", napomene);
            // Added before dodajInfo so this note also ends up in backup-info.txt.
            napomene.add("Godišnji folder " + PutanjeDirektorija.getPoslovnaGodina() + " je namjerno isključen iz backupa.");
            dodajInfo(zos, napomene);
        }

        return new BackupRezultat(zipDatoteka, napomene);
    }

    /**
     * Example: unit 2 and firm "Šuma d.o.o." give "backup_PJ2_Suma_d.o.o_" plus the timestamp plus
     * ".zip".
     */
    private static String kreirajNazivBackupa(String timestamp) {
        String brojPoslovneJedinice = ocistiZaNaziv("PJ" + BlagajnaPostavke.getBrojPoslovneJedinice());
        String nazivFirme = ocistiZaNaziv(FirmaPostavke.getNazivFirme());
        return "backup_" + brojPoslovneJedinice + "_" + nazivFirme + "_" + timestamp + ".zip";
    }

    /**
     * Makes a value usable in a file name; a null, blank or fully stripped value becomes
     * "bez_naziva".
     */
    private static String ocistiZaNaziv(String vrijednost) {
        if (vrijednost == null || vrijednost.trim().isEmpty()) {
            return "bez_naziva";
        }

        // NFD splits letters such as š into a base letter and a combining mark, and \p{M}+ deletes
        // the marks; letters without a decomposition, such as đ, are turned into "_" by the next
        // step.
        String normalizirano = Normalizer.normalize(vrijednost.trim(), Normalizer.Form.NFD)
            .replaceAll("\\p{M}+", "");
        normalizirano = normalizirano.replaceAll("[^A-Za-z0-9._-]+", "_");
        normalizirano = normalizirano.replaceAll("_+", "_");
        // Trims leading and trailing underscores and dots, so "Šuma d.o.o." ends as "Suma_d.o.o";
        // an input such as "!!!" becomes "_", then empty, then "bez_naziva".
        normalizirano = normalizirano.replaceAll("^[_\\.]+|[_\\.]+$", "");

        return normalizirano.isEmpty() ? "bez_naziva" : normalizirano;
    }

    /**
     * The Access or SQLite file is looked up in the business unit directory and stored under baza/
     * in the zip; a missing file becomes a note.
     */
    private static void dodajBazu(ZipOutputStream zos, List<String> napomene) throws IOException {
        int driver = Bazedrajveri.getBazaDriveri();
        // 1 = Access, 3 = SQLite; everything else is treated as MySQL
        if (driver == 1) {
            File accessBaza = new File(PutanjeDirektorija.getPoslovnaJedinica(), Bazedrajveri.getBazaRadnaAcces());
            dodajDatotekuAkoPostoji(zos, accessBaza, "baza/" + accessBaza.getName(), napomene);
        }
        else if (driver == 3) {
            File sqliteBaza = new File(PutanjeDirektorija.getPoslovnaJedinica(), Bazedrajveri.getBazaSql());
            dodajDatotekuAkoPostoji(zos, sqliteBaza, "baza/" + sqliteBaza.getName(), napomene);
        }
        else {
            napomene.add("Koristi se MySQL baza; u backup su spremljene postavke, ali ne i SQL dump baze.");
        }
    }

    /**
     * Writes the summary as UTF-8 with CRLF line endings; new Date() is printed in Date's default
     * text form for the local time zone.
     */
    private static void dodajInfo(ZipOutputStream zos, List<String> napomene) throws IOException {
        StringBuilder info = new StringBuilder();
        info.append("Vrijeme backupa: ").append(new Date()).append("\r\n");
        info.append("Direktorij backupa: ").append(BackupPostavke.getDirektorijBackupa()).append("\r\n");
        info.append("Poslovna jedinica: ").append(PutanjeDirektorija.getPoslovnaJedinica()).append("\r\n");
        info.append("Driver baze: ").append(Bazedrajveri.getBazaDriveri()).append("\r\n");

        if (!napomene.isEmpty()) {
            info.append("\r\nNapomene:\r\n");
            for (String napomena : napomene) {
                info.append("- ").append(napomena).append("\r\n");
            }
        }

        ZipEntry entry = new ZipEntry("backup-info.txt");
        zos.putNextEntry(entry);
        zos.write(info.toString().getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
    }

    private static void dodajDirektorijAkoPostoji(ZipOutputStream zos, File direktorij, String nazivUZipu, List<String> napomene) throws IOException {
        // A null or missing directory only adds a note; for null the note uses the zip name, since
        // there is no path.
        if (direktorij == null || !direktorij.exists()) {
            napomene.add("Direktorij nije pronađen i preskočen je: " + (direktorij == null ? nazivUZipu : direktorij.getAbsolutePath()));
            return;
        }
        dodajDirektorijRekurzivno(zos, direktorij, nazivUZipu);
    }

    private static void dodajDirektorijRekurzivno(ZipOutputStream zos, File direktorij, String nazivUZipu) throws IOException {
        File[] djeca = direktorij.listFiles();
        // listFiles gives null for a path that cannot be listed, such as a regular file; both that
        // case and an empty folder produce a bare "name/" entry, so the folder still appears in
        // the zip.
        if (djeca == null || djeca.length == 0) {
            ZipEntry entry = new ZipEntry(nazivUZipu + "/");
            zos.putNextEntry(entry);
            zos.closeEntry();
            return;
        }

        for (File dijete : djeca) {
            // Entry names are joined with "/" whatever the platform's separator.
            String childEntry = nazivUZipu + "/" + dijete.getName();
            if (dijete.isDirectory()) {
                dodajDirektorijRekurzivno(zos, dijete, childEntry);
            } else {
                dodajDatoteku(zos, dijete, childEntry);
            }
        }
    }

    private static void dodajDatotekuAkoPostoji(ZipOutputStream zos, File datoteka, String nazivUZipu, List<String> napomene) throws IOException {
        // Same rule as for directories: a null or missing file adds a note and nothing else.
        if (datoteka == null || !datoteka.exists()) {
            napomene.add("Datoteka nije pronađena i preskočena je: " + (datoteka == null ? nazivUZipu : datoteka.getAbsolutePath()));
            return;
        }
        dodajDatoteku(zos, datoteka, nazivUZipu);
    }

    private static void dodajDatoteku(ZipOutputStream zos, File datoteka, String nazivUZipu) throws IOException {
        // Backslashes become "/", the separator zip entry names use.
        ZipEntry entry = new ZipEntry(nazivUZipu.replace("\\", "/"));
        zos.putNextEntry(entry);

        // Copies in 8 KB chunks, so large database files never have to fit in memory; only the
        // input stream is closed here, and the zip stays open for the next entry.
        try (FileInputStream fis = new FileInputStream(datoteka)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        }

        zos.closeEntry();
    }
}
