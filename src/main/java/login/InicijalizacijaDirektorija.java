/*
 * Creates the program's working folders at startup from the configured paths, then finishes setup
 * in a fixed order. When the driver setting is 3, it creates the working year's SQLite database.
 * It then loads or creates the updater XML settings, stores the running version and saves them,
 * creates the updater JAR's folder, and writes test print files that are missing.
 * `kreirajDirektorij` treats a path ending in a known file extension as a file and creates its
 * parent folder. Failures in database creation or in writing test files are only printed, so
 * startup carries on.
 */
package login;

import draraDor.BazaDrajverSeting;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import elroRia.KreatorSqliteBaze;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import pos_print.PutanjePos;

import updater.AplikacijaVerzija;
import updater.UpdaterPostavke;
import updater.UpdaterXmlPostavke;

/**
 * Static utility; the private constructor below keeps it from being instantiated.
 */
public final class InicijalizacijaDirektorija {

private InicijalizacijaDirektorija() {
}

/**
 * Creates every directory before the database, updater and test-file steps that follow, which
 * write into some of these folders.
 */
public static void osigurajDirektorije() {
    kreirajDirektorij(PutanjeDirektorija.getEpos1());
    kreirajDirektorij(PutanjeDirektorija.getPoslovnaJedinica());
    kreirajDirektorij(PutanjeDirektorija.getPoslovnaGodina());
    kreirajDirektorij(PutanjeDirektorija.getCertFolder());
    kreirajDirektorij(PutanjeDirektorija.getXmlPutanja());
    kreirajDirektorij(PutanjeDirektorija.getIniPutanja());
    kreirajDirektorij(PutanjeDirektorija.getPrintFolder());
    kreirajDirektorij(PutanjeDirektorija.getRacunFolderPos());
    kreirajDirektorij(PutanjeDirektorija.getRacunA4folder());
    kreirajDirektorij(PutanjeDirektorija.getDeklaracijaPutanja());
    kreirajDirektorij(PutanjeDirektorija.getBrojPosloneZaXml());
    kreirajDirektorij(PutanjeDirektorija.getDolazniXml());
    kreirajDirektorij(PutanjeDirektorija.getOdlazniXml());
    kreirajDirektorij(PutanjeDirektorija.getGreskefiskalizacije());
    kreirajDirektorij(PutanjeDirektorija.getGreske());
    kreirajDirektorij(PutanjeDirektorija.getKasaIzvjestajiFolder());

    // SQLite: the working year's database is made here when it is missing.
    if (BazaDrajverSeting.getBazaDriveri() == 3) {
        // Any exception from database creation is printed and swallowed, so the updater settings
        // and test files are still prepared.
        try {
            KreatorSqliteBaze.kreirajAkoNePostoji(Vrijeme.getRadnaGodina());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Nakon kreiranja osnovnih direktorija osiguraj i XML postavke updatera.
    UpdaterXmlPostavke.ucitajIliKreiraj();
    // The running program is the installed version: the updater window compares with the saved one.
    UpdaterPostavke.setTrenutnaVerzija(AplikacijaVerzija.getVerzija());
    // Saved after loading and setting the version, so the written file holds the loaded settings
    // plus the running version.
    UpdaterXmlPostavke.spremi();

    // Osiguraj i direktorij za updater JAR.
    kreirajDirektorij(UpdaterPostavke.getUpdaterJarPutanja());

    osigurajTestneDatoteke();
}

private static void osigurajTestneDatoteke() {
    // All four writes share one try, so the first `IOException` skips the remaining files.
    try {
        kreirajDatotekuAkoNePostoji(PutanjePos.getTesttxt(), sadrzajPosTesta());
        // No separator is inserted before the name here, unlike the two lines below, so the file
        // lands inside the folder only when the configured path ends with one.
        kreirajDatotekuAkoNePostoji(PutanjeDirektorija.getRacunFolderPos() + "TEST_POS.txt", sadrzajPosTesta());
        kreirajDatotekuAkoNePostoji(PutanjeDirektorija.getRacunA4folder() + "/TEST_A4.txt", sadrzajA4Testa());
        kreirajDatotekuAkoNePostoji(PutanjeDirektorija.getDeklaracijaPutanja() + "/TEST_DEKLARACIJA.txt", sadrzajDeklaracijeTest());
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Blank or null paths are ignored. For a file path such as `C:/epos/update/app.jar`, only the
 * parent `C:/epos/update` is created. A bare name like `a.txt` has no parent, so nothing is made.
 * The result of `mkdirs` is not checked, so a failure passes silently.
 */
private static void kreirajDirektorij(String putanja) {
    if (putanja == null || putanja.trim().isEmpty()) {
        return;
    }

    File cilj = new File(putanja);
    if (jeDatoteka(putanja)) {
        cilj = cilj.getParentFile();
    }

    if (cilj != null && !cilj.exists()) {
        cilj.mkdirs();
    }
}

/**
 * Creates the missing parent folders first, so the write cannot fail for a missing directory.
 * `IOException` goes to the caller.
 */
private static void kreirajDatotekuAkoNePostoji(String putanja, String sadrzaj) throws IOException {
    if (putanja == null || putanja.trim().isEmpty()) {
        return;
    }

    Path path = Path.of(putanja);
    Path parent = path.getParent();

    if (parent != null) {
        Files.createDirectories(parent);
    }

    // Postojeću testnu datoteku ne prepisuj.
    if (!Files.exists(path)) {
        Files.write(path, sadrzaj.getBytes(StandardCharsets.UTF_8));
    }
}

private static String sadrzajPosTesta() {
    List<String> retci = new ArrayList<>();

    retci.add("TEST POS ISPISA");
    retci.add("------------------------------");
    retci.add("Ovo je probna datoteka za POS printer.");
    retci.add("Provjera: CĆŽŠĐ / cczzsdj");
    retci.add("Iznos: 12.34");
    retci.add("");

    return spojiRetke(retci);
}

private static String sadrzajA4Testa() {
    List<String> retci = new ArrayList<>();

    retci.add("TEST A4 ISPISA");
    retci.add("==============================");
    retci.add("Ova datoteka je pripremljena za provjeru A4 ispisa.");
    retci.add("Putanja je kreirana automatski pri pokretanju programa.");
    retci.add("Provjera slova: ČĆŽŠĐ");
    retci.add("");

    return spojiRetke(retci);
}

private static String sadrzajDeklaracijeTest() {
    List<String> retci = new ArrayList<>();

    retci.add("DEKLARACIJA - TEST");
    retci.add("==============================");
    retci.add("Naziv artikla: TESTNI ARTIKL");
    retci.add("Zemlja podrijetla: HR");
    retci.add("Cijena: 9.99");
    retci.add("");

    return spojiRetke(retci);
}

/**
 * Puts the platform line separator between items and one more at the end. For example, `["A", "B",
 * ""]` gives `A`, sep, `B`, sep, sep, so the trailing empty item yields a blank last line.
 */
private static String spojiRetke(List<String> retci) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < retci.size(); i++) {
        if (i > 0) {
            sb.append(System.lineSeparator());
        }
        sb.append(retci.get(i));
    }

    sb.append(System.lineSeparator());
    return sb.toString();
}

/**
 * The check ignores case, so `Racun.TXT` counts as a file. Any other extension is treated as a
 * directory.
 */
private static boolean jeDatoteka(String putanja) {
    String malaPutanja = putanja.toLowerCase();
    return malaPutanja.endsWith(".txt")
            || malaPutanja.endsWith(".xml")
            || malaPutanja.endsWith(".pdf")
            || malaPutanja.endsWith(".jar");
}
}
