/*
 * Replaces the cash register JAR with a downloaded update when the program is started with
 * "--apply <source> <target> [pid]". An entry call first drops legacy update.bin requests that
 * carry no PID. It then waits for the old process to exit and stages the update as
 * updater/staged/Kasa.next.jar, either as a plain copy or extracted from a ZIP. The staged JAR
 * must pass a manifest check before the target is touched. On Windows a generated cmd script does
 * the copy, the backup and the relaunch after this JVM returns; elsewhere the copy loop and the
 * relaunch run in-process. The only state shared across methods is the system properties
 * java.home, os.name and epos.home, plus the log kept by UpdaterDnevnik.
 */
package updater;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * All members are static, and the private constructor keeps the class from being instantiated.
 */
public final class UpdaterPrimjena {
    private UpdaterPrimjena() {
    }

    /**
     * Returns false only when there are fewer than three arguments or the first is not "--apply"
     * (any case). Every apply request returns true, even when applying fails, because exceptions
     * are logged and swallowed. Example: {"--apply","u.zip","Kasa.jar","1234"} waits on PID 1234
     * and then applies.
     */
    public static boolean pokusajPrimjeneIzArgumenata(String[] args) {
        if (args == null || args.length < 3 || !"--apply".equalsIgnoreCase(args[0])) {
            return false;
        }

        try {
            Path izvor = Path.of(args[1]).toAbsolutePath();
            Path cilj = Path.of(args[2]).toAbsolutePath();
            // The PID is optional: if it is missing or not a number, broj yields -1, which
            // disables both the wait and the legacy check below.
            long pidZaCekanje = args.length >= 4 ? broj(args[3]) : -1L;

            // A source named update.bin with no PID to wait for counts as a legacy request, so it
            // is only deleted and reported as handled.
            if (jeLegacyUpdateBinZahtjev(izvor, pidZaCekanje)) {
                log("Preskacem legacy apply zahtjev za " + izvor + " jer je novi update tok vec preuzeo posao.");
                obrisiAkoPostoji(izvor);
                return true;
            }

            log("Pokrenuta primjena updatea. Izvor: " + izvor + " | cilj: " + cilj + " | pidZaCekanje=" + pidZaCekanje);
            pricekajGasenjeProcesa(pidZaCekanje);

            // On Windows this method only starts the script and returns, and the copy happens in
            // the detached cmd process; on other systems the copy and the relaunch finish before
            // returning.
            if (jeWindows()) {
                pokreniPrimjenuPutemSkripte(izvor, cilj);
                log("Windows helper skripta je pokrenuta za zamjenu Kasa.jar.");
            } else {
                primijeni(izvor, cilj);
                log("Primjena updatea uspjela. Pokrecem kasu ponovno: " + cilj);
                pokreniKasuPonovno(cilj);
            }
        } catch (Exception e) {
            log("Greska kod primjene updatea: " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The update is staged and verified before anything touches the target, so an invalid package
     * throws without overwriting it. There are up to 30 attempts, one second apart, and each one
     * refreshes <target>.bak before copying. If all 30 fail, the last exception is rethrown.
     */
    public static void primijeni(Path izvor, Path cilj) throws Exception {
        Files.createDirectories(cilj.getParent());
        Path backup = Path.of(cilj.toString() + ".bak");
        Path pripremljeniJar = pripremiIzvorJar(izvor, cilj);
        log("Pripremljeni JAR za primjenu: " + pripremljeniJar);
        provjeriJar(pripremljeniJar);
        log("Provjera JAR-a uspjesna: " + pripremljeniJar);

        oslobodiProceseKojiDrzeKasaJar(cilj);

        Exception zadnja = null;
        for (int i = 0; i < 30; i++) {
            try {
                if (Files.exists(cilj)) {
                    Files.copy(cilj, backup, StandardCopyOption.REPLACE_EXISTING);
                    log("Napravljen backup postojeceg Kasa.jar: " + backup);
                }
                Files.copy(pripremljeniJar, cilj, StandardCopyOption.REPLACE_EXISTING);
                log("Nova verzija kopirana preko Kasa.jar: " + cilj);
                return;
            } catch (Exception e) {
                zadnja = e;
                log("Pokusaj " + (i + 1) + " nije uspio: " + e.getMessage());
                // This text is the Windows sharing-violation message, so only that failure
                // triggers another round of freeing the processes that hold the file.
                if (e.getMessage() != null && e.getMessage().toLowerCase(Locale.ROOT)
                        .contains("being used by another process")) {
                    oslobodiProceseKojiDrzeKasaJar(cilj);
                }
                Thread.sleep(1000L);
            }
        }
        if (zadnja != null) {
            throw zadnja;
        }
    }

    private static void pokreniPrimjenuPutemSkripte(Path izvor, Path cilj) throws Exception {
        Files.createDirectories(cilj.getParent());
        Path pripremljeniJar = pripremiIzvorJar(izvor, cilj);
        log("Pripremljeni JAR za batch primjenu: " + pripremljeniJar);
        provjeriJar(pripremljeniJar);
        log("Provjera JAR-a uspjesna: " + pripremljeniJar);

        // The script and its log live in an updater folder next to the target JAR, the same folder
        // that pripremiIzvorJar stages into.
        Path updaterDir = cilj.getParent().resolve("updater");
        Files.createDirectories(updaterDir);

        Path script = updaterDir.resolve("apply-update.cmd");
        Path backup = Path.of(cilj.toString() + ".bak");
        Path logFile = updaterDir.resolve("update.log");
        // This is the legacy package location relative to the target's folder; the script deletes
        // it before copying.
        Path legacyUpdateBin = cilj.getParent()
                .resolve("01")
                .resolve("updater")
                .resolve("download")
                .resolve("update.bin");

        // The script relaunches with javaw.exe from the JRE that runs this updater.
        Path javaBin = Path.of(System.getProperty("java.home"), "bin", "javaw.exe").toAbsolutePath();

        // The file is written as UTF-8, and the script's first commands switch cmd to code page
        // 65001, so non-ASCII paths in the set lines are read correctly.
        try (BufferedWriter writer = Files.newBufferedWriter(
                script,
            StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING
        )) {
            writer.write("@echo off");
            writer.newLine();
            writer.write("chcp 65001 >nul");
            writer.newLine();
            writer.write("setlocal");
            writer.newLine();
            // Each value is placed inside set "NAME=value", and escapeCmd doubles any embedded
            // quote characters.
            writer.write("set \"SRC=" + escapeCmd(pripremljeniJar.toString()) + "\"");
            writer.newLine();
            writer.write("set \"DST=" + escapeCmd(cilj.toString()) + "\"");
            writer.newLine();
            writer.write("set \"BAK=" + escapeCmd(backup.toString()) + "\"");
            writer.newLine();
            writer.write("set \"JAVA_BIN=" + escapeCmd(javaBin.toString()) + "\"");
            writer.newLine();
            writer.write("set \"LOG=" + escapeCmd(logFile.toString()) + "\"");
            writer.newLine();
            writer.write("echo %date% %time% - Batch helper pokrenut.>>\"%LOG%\"");
            writer.newLine();
            writer.write("if exist \"" + escapeCmd(legacyUpdateBin.toString()) + "\" del /q \""
                    + escapeCmd(legacyUpdateBin.toString()) + "\" >nul 2>nul");
            writer.newLine();
            // The retry loop allows 180 tries with a one-second timeout between them, which is
            // roughly three minutes before it jumps to :fail.
            writer.write("set /a tries=0");
            writer.newLine();
            writer.write(":retry");
            writer.newLine();
            writer.write("set /a tries+=1");
            writer.newLine();
            // A failed backup copy is silenced and not checked; only the errorlevel of the
            // following copy decides whether to retry.
            writer.write("copy /y \"%DST%\" \"%BAK%\" >nul 2>nul");
            writer.newLine();
            writer.write("copy /y \"%SRC%\" \"%DST%\" >nul 2>nul");
            writer.newLine();
            // "if errorlevel 1" is true for any exit code of 1 or higher, that is, any failed
            // copy.
            writer.write("if errorlevel 1 (");
            writer.newLine();
            writer.write("  echo %date% %time% - Batch pokusaj %tries% nije uspio.>>\"%LOG%\"");
            writer.newLine();
            writer.write("  if %tries% GEQ 180 goto fail");
            writer.newLine();
            writer.write("  timeout /t 1 /nobreak >nul");
            writer.newLine();
            writer.write("  goto retry");
            writer.newLine();
            writer.write(")");
            writer.newLine();
            writer.write("echo %date% %time% - Batch uspjesno kopirao novu verziju.>>\"%LOG%\"");
            writer.newLine();
            String eposHome = System.getProperty("epos.home");
            // The empty "" is the window title, because start otherwise treats the first quoted
            // argument as the title and not the program.
            writer.write("start \"\" \"%JAVA_BIN%\""
                    + (eposHome != null ? " \"-Depos.home=" + escapeCmd(eposHome) + "\"" : "")
                    + " -jar \"%DST%\"");
            writer.newLine();
            writer.write("echo %date% %time% - Batch ponovno pokrenuo kasu.>>\"%LOG%\"");
            writer.newLine();
            // The staged JAR is deleted only on the success path; after :fail it stays in the
            // staging folder.
            writer.write("del /q \"%SRC%\" >nul 2>nul");
            writer.newLine();
            writer.write("exit /b 0");
            writer.newLine();
            writer.write(":fail");
            writer.newLine();
            writer.write("echo %date% %time% - Batch helper nije uspio zamijeniti Kasa.jar.>>\"%LOG%\"");
            writer.newLine();
            writer.write("exit /b 1");
            writer.newLine();
        }

        // The script is started and not waited on, so its exit code is seen only in update.log.
        new ProcessBuilder("cmd", "/c", script.toString()).start();
    }

    private static boolean jeLegacyUpdateBinZahtjev(Path izvor, long pidZaCekanje) {
        // A path with no file name is compared as "", so it never counts as legacy.
        String naziv = izvor.getFileName() == null ? "" : izvor.getFileName().toString().toLowerCase(Locale.ROOT);
        return pidZaCekanje <= 0L && "update.bin".equals(naziv);
    }

    private static void obrisiAkoPostoji(Path datoteka) {
        try {
            Files.deleteIfExists(datoteka);
            log("Obrisan je stari legacy update paket: " + datoteka);
        } catch (Exception e) {
            log("Ne mogu obrisati legacy update paket " + datoteka + ": " + e.getMessage());
        }
    }

    /**
     * Polls once per second, up to 60 times. A PID that ProcessHandle.of cannot find counts as
     * already exited. When the wait runs out, or tracking throws, the update goes ahead anyway.
     */
    private static void pricekajGasenjeProcesa(long pidZaCekanje) {
        if (pidZaCekanje <= 0L) {
            return;
        }
        try {
            log("Cekam gasenje procesa koji trenutno drzi Kasa.jar. PID=" + pidZaCekanje);
            for (int i = 0; i < 60; i++) {
                ProcessHandle handle = ProcessHandle.of(pidZaCekanje).orElse(null);
                if (handle == null || !handle.isAlive()) {
                    log("Proces je ugasen, nastavljam s primjenom updatea. PID=" + pidZaCekanje);
                    return;
                }
                Thread.sleep(1000L);
            }
            log("Proces PID=" + pidZaCekanje + " jos je ziv nakon isteka cekanja. Pokusavam svejedno.");
        } catch (Exception e) {
            log("Ne mogu pouzdano pratiti PID=" + pidZaCekanje + ": " + e.getMessage());
        }
    }

    /**
     * Finds processes whose command line mentions the target and waits up to 10 seconds for them
     * to exit. On Windows only, any processes still running are force-killed with taskkill,
     * followed by a two-second pause. All errors are logged and not thrown.
     */
    private static void oslobodiProceseKojiDrzeKasaJar(Path cilj) {
        try {
            // Normalising slashes and case lets C:\Kasa\Kasa.jar match a command line that
            // contains c:/kasa/Kasa.jar.
            String trazenaPutanja = cilj.toAbsolutePath().toString().replace("\\", "/").toLowerCase(Locale.ROOT);
            List<ProcessHandle> procesi = pronadiProceseKojiKoristeJar(trazenaPutanja);
            if (procesi.isEmpty()) {
                log("Ne vidim aktivne procese koji prijavljuju koristenje " + cilj);
                return;
            }

            log("Pronadeni procesi koji jos drze " + cilj + ": " + opisProcesa(procesi));

            for (int i = 0; i < 10; i++) {
                List<ProcessHandle> aktivni = pronadiProceseKojiKoristeJar(trazenaPutanja);
                if (aktivni.isEmpty()) {
                    log("Procesi koji su drzali Kasa.jar vise nisu aktivni.");
                    return;
                }
                Thread.sleep(1000L);
            }

            if (jeWindows()) {
                List<ProcessHandle> aktivni = pronadiProceseKojiKoristeJar(trazenaPutanja);
                if (!aktivni.isEmpty()) {
                    log("Procesi i dalje drze Kasa.jar, saljem taskkill: " + opisProcesa(aktivni));
                    for (ProcessHandle handle : aktivni) {
                        pokusajTaskkill(handle.pid());
                    }
                    Thread.sleep(2000L);
                }
            }
        } catch (Exception e) {
            log("Ne mogu osloboditi procese koji drze Kasa.jar: " + e.getMessage());
        }
    }

    private static List<ProcessHandle> pronadiProceseKojiKoristeJar(String trazenaPutanja) {
        List<ProcessHandle> rezultat = new ArrayList<>();
        // The updater's own command line contains the target path as its third argument, so the
        // current process must be excluded or it would match itself.
        ProcessHandle current = ProcessHandle.current();
        ProcessHandle.allProcesses().forEach(handle -> {
            try {
                if (!handle.isAlive() || handle.pid() == current.pid()) {
                    return;
                }
                // A process whose command line cannot be read gives "", so it never matches.
                // Exceptions for a single process are ignored, and the scan of the rest continues.
                String commandLine = handle.info().commandLine().orElse("");
                String normalized = commandLine.replace("\\", "/").toLowerCase(Locale.ROOT);
                if (normalized.contains(trazenaPutanja)) {
                    rezultat.add(handle);
                }
            } catch (Exception ignored) {
            }
        });
        return rezultat;
    }

    private static String opisProcesa(List<ProcessHandle> procesi) {
        List<String> opisi = new ArrayList<>();
        for (ProcessHandle handle : procesi) {
            String cmd = handle.info().commandLine().orElse("(bez command line)");
            opisi.add("PID=" + handle.pid() + " [" + cmd + "]");
        }
        return String.join(" | ", opisi);
    }

    private static void pokusajTaskkill(long pid) {
        try {
            // /T also ends child processes and /F forces termination. waitFor makes the kill
            // finish before the caller's two-second pause.
            new ProcessBuilder("taskkill", "/PID", Long.toString(pid), "/T", "/F")
                    .start().waitFor();
            log("Poslan taskkill za PID=" + pid);
        } catch (Exception e) {
            log("Taskkill nije uspio za PID=" + pid + ": " + e.getMessage());
        }
    }

    /**
     * Always writes updater/staged/Kasa.next.jar, replacing any earlier staged file. A source
     * whose name does not end in .zip is copied as it is; otherwise one JAR entry is extracted. If
     * the ZIP holds no JAR, it throws IllegalStateException.
     */
    private static Path pripremiIzvorJar(Path izvor, Path cilj) throws Exception {
        String naziv = izvor.getFileName().toString().toLowerCase();
        Path stageDir = cilj.getParent().resolve("updater").resolve("staged");
        Files.createDirectories(stageDir);

        Path stagedJar = stageDir.resolve("Kasa.next.jar");

        if (!naziv.endsWith(".zip")) {
            log("Izvor nije ZIP, koristi se direktno: " + izvor);
            Files.copy(izvor, stagedJar, StandardCopyOption.REPLACE_EXISTING);
            return stagedJar;
        }

        try (ZipFile zip = new ZipFile(izvor.toFile())) {
            ZipEntry entry = pronadjiJarEntry(zip);
            if (entry == null) {
                log("U ZIP-u nije pronaden Kasa.jar ni drugi .jar entry: " + izvor);
                throw new IllegalStateException("U update ZIP-u nije pronaden Kasa.jar.");
            }

            try (InputStream in = zip.getInputStream(entry)) {
                Files.copy(in, stagedJar, StandardCopyOption.REPLACE_EXISTING);
            }
            log("Iz ZIP-a izdvojen JAR entry: " + entry.getName() + " -> " + stagedJar);
            return stagedJar;
        }
    }

    /**
     * An entry named kasa.jar at any depth, in any case, wins at once. Otherwise the first .jar in
     * enumeration order is used, and null means there is none. Example: {lib/a.jar, app/Kasa.jar}
     * gives app/Kasa.jar; {lib/a.jar, lib/b.jar} gives lib/a.jar.
     */
    private static ZipEntry pronadjiJarEntry(ZipFile zip) {
        ZipEntry prviJar = null;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            String ime = entry.getName().replace("\\", "/");
            String lower = ime.toLowerCase();
            if (lower.endsWith("/kasa.jar") || "kasa.jar".equals(lower)) {
                return entry;
            }
            if (lower.endsWith(".jar") && prviJar == null) {
                prviJar = entry;
            }
        }
        return prviJar;
    }

    /**
     * Requires the exact entry META-INF/MANIFEST.MF and a line starting with "Main-Class:" after
     * trimming. The check stops at the first such line and throws IllegalStateException when
     * either is missing.
     */
    private static void provjeriJar(Path jarPutanja) throws Exception {
        try (ZipFile zip = new ZipFile(jarPutanja.toFile())) {
            ZipEntry manifest = zip.getEntry("META-INF/MANIFEST.MF");
            if (manifest == null) {
                log("Provjera nije prosla, nedostaje MANIFEST.MF: " + jarPutanja);
                throw new IllegalStateException("Update datoteka nije valjan JAR: nedostaje MANIFEST.MF");
            }

            boolean imaMainClass = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(manifest)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().startsWith("Main-Class:")) {
                        imaMainClass = true;
                        break;
                    }
                }
            }

            if (!imaMainClass) {
                log("Provjera nije prosla, nedostaje Main-Class: " + jarPutanja);
                throw new IllegalStateException("Update JAR nema Main-Class u manifestu.");
            }
        }
    }

    private static void pokreniKasuPonovno(Path kasaJar) {
        try {
            // javaw.exe on Windows avoids a console window; elsewhere the plain java launcher is
            // used.
            Path javaBin = Path.of(System.getProperty("java.home"), "bin", jeWindows() ? "javaw.exe" : "java").toAbsolutePath();
            ProcessBuilder pokretanje = new ProcessBuilder(javaBin.toString(), "-jar", kasaJar.toAbsolutePath().toString());
            // The restarted program keeps the EPOS root this updater was given.
            String eposHome = System.getProperty("epos.home");
            if (eposHome != null) {
                // The property is inserted at index 1, before -jar, because options placed after
                // the JAR path would reach the program and not the JVM.
                pokretanje.command().add(1, "-Depos.home=" + eposHome);
            }
            pokretanje.start();
            log("Ponovno pokretanje kase poslano procesu: " + kasaJar);
        } catch (Exception e) {
            log("Greska kod ponovnog pokretanja kase: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * If os.name is missing, the empty default makes this false, so the non-Windows path is taken.
     */
    private static boolean jeWindows() {
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }

    /**
     * Null, blank or non-numeric text gives -1, which callers treat as no PID.
     */
    private static long broj(String tekst) {
        try {
            return Long.parseLong(tekst == null ? "" : tekst.trim());
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Null becomes "", and each quote is doubled for use inside a quoted cmd set value, for
     * example a"b becomes a""b.
     */
    private static String escapeCmd(String vrijednost) {
        return vrijednost == null ? "" : vrijednost.replace("\"", "\"\"");
    }

    /**
     * Every message in the class is routed through UpdaterDnevnik.log.
     */
    private static void log(String poruka) {
        UpdaterDnevnik.log(poruka);
    }
}
