/*
 * Works out the root EPOS folder of the installation and maps stored paths onto it. eposFolder
 * tries its sources in a fixed order and returns at the first hit, always as an absolute path with
 * forward slashes and a trailing slash. miscomFolder and eposDatoteka build on that result, and
 * premjestiStaruEposPutanju moves an old absolute path under it before pronadiPostojecuPutanju
 * repairs letter case segment by segment. Nothing is cached, so each call rereads system
 * properties, the environment and the file system.
 */
package draraDor;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Centralno rješavanje korijenskog EPOS foldera.
 *
 * Prioritet:
 * 1. -Depos.home=... ili EPOS_HOME environment varijabla
 * 2. nadređeni folder naziva EPOS od jar-a ili trenutnog radnog foldera
 * 3. trenutni radni folder, ako izgleda kao EPOS folder
 * 4. ~/MISCOM/EPOS, ako izgleda kao EPOS folder
 * 5. folder pokrenutog jar-a, ako izgleda kao EPOS folder
 * 6. postojeći C:/MISCOM/EPOS na Windowsu ili ~/MISCOM/EPOS drugdje
 * 7. folder pokrenutog jar-a
 * 8. EPOS unutar trenutnog radnog foldera
 */
public final class KorijenskiFolder {

    private static final String EPOS_HOME_PROPERTY = "epos.home";
    private static final String EPOS_HOME_ENV = "EPOS_HOME";

    private KorijenskiFolder() {
    }

    public static String pathOsnova() {
        return curentFolder();
    }

    public static String curentFolder() {
        return normaliziraj(Paths.get("").toAbsolutePath().normalize().toString());
    }

    /**
     * eposFolder ends in a slash, which File drops, so the parent is the real enclosing folder:
     * "/opt/MISCOM/EPOS/" gives "/opt/MISCOM/". With no parent, the EPOS folder itself is
     * returned.
     */
    public static String miscomFolder() {
        File epos = new File(eposFolder());
        File parent = epos.getParentFile();
        return osigurajKosu(parent == null ? epos.getAbsolutePath() : parent.getAbsolutePath());
    }

    /**
     * Every branch passes through osigurajKosu, so callers can append child names directly. A
     * non-blank system property wins over the environment variable, and a relative override is
     * resolved against the working directory.
     */
    public static String eposFolder() {
        String override = prvaNeprazna(System.getProperty(EPOS_HOME_PROPERTY), System.getenv(EPOS_HOME_ENV));
        if (!prazno(override)) {
            return osigurajKosu(new File(override.trim()).getAbsolutePath());
        }

        // This may be a jar file or, when run from a classes directory, a directory. It is null if
        // the location cannot be turned into a file, and the EPOS-ancestor search accepts any of
        // these.
        File codeSource = codeSourceLokacija();
        File pronadjen = pronadiEposPretka(codeSource);
        if (pronadjen != null) {
            return osigurajKosu(pronadjen.getAbsolutePath());
        }

        File current = new File(System.getProperty("user.dir", ".")).getAbsoluteFile();
        pronadjen = pronadiEposPretka(current);
        if (pronadjen != null) {
            return osigurajKosu(pronadjen.getAbsolutePath());
        }

        if (izgledaKaoEposFolder(current)) {
            return osigurajKosu(current.getAbsolutePath());
        }

        File korisnickiEpos = new File(System.getProperty("user.home", "."), "MISCOM/EPOS");
        if (izgledaKaoEposFolder(korisnickiEpos)) {
            return osigurajKosu(korisnickiEpos.getAbsolutePath());
        }

        // Folder u kojem je pokrenuti jar.
        if (codeSource != null && codeSource.isFile() && codeSource.getName().toLowerCase().endsWith(".jar")) {
            File parent = codeSource.getParentFile();
            if (izgledaKaoEposFolder(parent)) {
                return osigurajKosu(parent.getAbsolutePath());
            }
        }

        // Used only if that folder already exists. On Windows it sits under the root of the
        // working directory's drive rather than under the home folder.
        File stariZadani = stariZadaniEpos(current);
        if (stariZadani.isDirectory()) {
            return osigurajKosu(stariZadani.getAbsolutePath());
        }

        // The last two fallbacks need no markers: the jar's folder even if it holds no EPOS files,
        // otherwise an EPOS child of the working directory that may not exist yet.
        if (codeSource != null && codeSource.isFile() && codeSource.getName().toLowerCase().endsWith(".jar") && codeSource.getParentFile() != null) {
            return osigurajKosu(codeSource.getParentFile().getAbsolutePath());
        }

        return osigurajKosu(new File(current, "EPOS").getAbsolutePath());
    }

    /**
     * Joins the parts under the EPOS folder, skipping null and blank ones, so with no usable parts
     * the EPOS folder itself comes back. The parts are not checked for existence.
     */
    public static File eposDatoteka(String... dijelovi) {
        File rezultat = new File(eposFolder());
        if (dijelovi != null) {
            for (String dio : dijelovi) {
                if (!prazno(dio)) {
                    rezultat = new File(rezultat, dio);
                }
            }
        }
        return rezultat;
    }

    /**
     * Ako stara apsolutna putanja ne postoji, dio iza EPOS foldera
     * preusmjerava na trenutni EPOS folder.
     */
    public static String premjestiStaruEposPutanju(String putanja) {
        if (prazno(putanja)) {
            return putanja;
        }
        File postojeca = new File(putanja.trim());
        if (postojeca.exists()) {
            return postojeca.getAbsolutePath();
        }

        // Only the first "/epos/" match, found case-insensitively after backslashes become
        // slashes, is used. Example: "D:\Stari\EPOS\01\slike" gives relativno "01/slike", which is
        // placed under the current eposFolder and then case-corrected.
        String normalizirano = normaliziraj(putanja.trim());
        String lower = normalizirano.toLowerCase();
        int index = lower.indexOf("/epos/");
        if (index >= 0) {
            String relativno = normalizirano.substring(index + "/epos/".length());
            return pronadiPostojecuPutanju(new File(eposFolder(), relativno).getAbsolutePath());
        }
        // A path ending at the EPOS folder maps to the current EPOS folder. Any other missing path
        // only gets its letter case repaired.
        if (lower.endsWith("/epos")) {
            return pronadiPostojecuPutanju(new File(eposFolder()).getAbsolutePath());
        }
        return pronadiPostojecuPutanju(putanja.trim());
    }

    /**
     * Pronalazi postojeću putanju bez obzira na velika/mala slova.
     * Npr. /opt/epos/01 treba čitati /opt/EPOS/01.
     */
    public static String pronadiPostojecuPutanju(String putanja) {
        if (prazno(putanja)) {
            return putanja;
        }
        File izravno = new File(putanja.trim()).getAbsoluteFile();
        if (izravno.exists()) {
            return izravno.getAbsolutePath();
        }
        Path apsolutnaPutanja;
        try {
            apsolutnaPutanja = izravno.toPath().normalize();
        } catch (Exception ex) {
            return putanja;
        }
        Path korijen = apsolutnaPutanja.getRoot();
        if (korijen == null) {
            return putanja;
        }
        File trenutni = korijen.toFile();
        // Iterating a Path yields its name segments without the root. Each segment is tried with
        // its exact spelling first, then matched case-insensitively in the parent's listing. One
        // unmatched segment makes the call return the input string as given, untrimmed.
        for (Path dio : apsolutnaPutanja) {
            File tocno = new File(trenutni, dio.toString());
            if (tocno.exists()) {
                trenutni = tocno;
                continue;
            }
            File pronadjen = pronadiDijeteBezObziraNaVelicinuSlova(trenutni, dio.toString());
            if (pronadjen == null) {
                return putanja;
            }
            trenutni = pronadjen;
        }
        return trenutni.getAbsolutePath();
    }

    /**
     * Returns the first child whose name matches ignoring case, in listFiles order, which is not
     * sorted. Returns null when roditelj is null, is not a directory, or cannot be listed.
     */
    private static File pronadiDijeteBezObziraNaVelicinuSlova(File roditelj, String naziv) {
        File[] djeca = roditelj == null ? null : roditelj.listFiles();
        if (djeca == null) {
            return null;
        }
        for (File dijete : djeca) {
            if (naziv.equalsIgnoreCase(dijete.getName())) {
                return dijete;
            }
        }
        return null;
    }

    /**
     * Any failure, such as a missing code source or a non-file URI, yields null.
     */
    private static File codeSourceLokacija() {
        try {
            URI uri = KorijenskiFolder.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            return new File(uri).getAbsoluteFile();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks up from the start folder, or from a file's parent, and returns the first folder named
     * epos in any case, the start included. Example: /opt/EPOS/lib/Kasa.jar checks /opt/EPOS/lib,
     * then /opt/EPOS, which matches.
     */
    private static File pronadiEposPretka(File pocetak) {
        File trenutni = pocetak;
        if (trenutni != null && trenutni.isFile()) {
            trenutni = trenutni.getParentFile();
        }
        while (trenutni != null) {
            if ("epos".equalsIgnoreCase(trenutni.getName())) {
                return trenutni;
            }
            trenutni = trenutni.getParentFile();
        }
        return null;
    }

    private static boolean izgledaKaoEposFolder(File folder) {
        return folder != null && folder.isDirectory() && (new File(folder, "Kasa.jar").isFile()
                || new File(folder, "Kasa-Raspberry.jar").isFile()
                || new File(folder, "01").isDirectory());
    }

    /**
     * Windows is detected by the backslash separator, so a working directory of C:\work gives
     * C:\MISCOM\EPOS. Elsewhere, or with no root, the result is home/MISCOM/EPOS.
     */
    private static File stariZadaniEpos(File current) {
        Path root = current == null ? null : current.toPath().getRoot();
        if (root != null && File.separatorChar == '\\') {
            return root.resolve("MISCOM").resolve("EPOS").toFile();
        }
        return new File(System.getProperty("user.home", "."), "MISCOM/EPOS");
    }

    private static String prvaNeprazna(String prva, String druga) {
        return !prazno(prva) ? prva : druga;
    }

    private static boolean prazno(String vrijednost) {
        return vrijednost == null || vrijednost.trim().isEmpty();
    }

    private static String normaliziraj(String putanja) {
        return putanja == null ? "" : putanja.replace('\\', '/');
    }

    private static String osigurajKosu(String putanja) {
        String normalizirano = normaliziraj(putanja);
        return normalizirano.endsWith("/") ? normalizirano : normalizirano + "/";
    }
}
