/*
 * Decides at start-up whether the till may open, and runs background sync and forced upgrades.
 * pokreniTihuSinkronizaciju starts a daemon thread that syncs, sends a licence heartbeat and, when
 * the manifest demands a newer version, downloads it. It then starts the external updater with
 * --apply and shuts this JVM down. dopustiPokretanjeBlagajne shows a dialog for each blocking
 * condition and returns false. All licence and update flags are read from the static
 * UpdaterPostavke, so the sync must run before those checks to affect them. The free edition skips
 * every network step.
 */
package updater;

import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JOptionPane;

import postavke.XmlFirmaPostavke;

public final class UpdaterPokretanje {

    private UpdaterPokretanje() {
    }

    /**
     * Called first by pokreniTihuSinkronizaciju and dopustiPokretanjeBlagajne, so both see the
     * stored settings loaded or created before any getter runs.
     */
    public static void inicijaliziraj() {
        XmlFirmaPostavke.ucitajIliKreiraj();
        UpdaterXmlPostavke.ucitajIliKreiraj();
    }

    public static void pokreniTihuSinkronizaciju() {
        inicijaliziraj();

        // Returns before any thread is created, so the free edition makes no sync, heartbeat or
        // download calls.
        if (ProgramIzdanje.jeBesplatno()) {
            UpdaterDnevnik.log("Tihi updater i mjesecni izvjestaj iskljuceni su za besplatnu verziju.");
            return;
        }

        // Runs off the calling thread so a slow or unreachable server does not block the caller.
        Thread nit = new Thread(() -> {
            try {
                UpdaterKlijent klijent = new UpdaterKlijent();
                UpdaterManifest manifest = klijent.sinkronizirajSaServera();
                // The heartbeat runs after every sync that does not throw, even when the manifest
                // is null.
                new LicencaHeartbeatService().posaljiAkoTreba();

                // The download needs all three conditions: a manifest, its mandatory flag set to
                // "1", and a newer version reported by the client.
                if (manifest != null
                        && manifest.jeUltimatNadogradnja()
                        && klijent.postojiNovaVerzija(manifest)) {
                    preuzmiUltimativnuNadogradnju(klijent, manifest);
                }
            } catch (Exception ex) {
                // Errors end only this background run. They are logged and nothing reaches the
                // code that started the thread.
                UpdaterDnevnik.logException("Greska kod pozadinske sinkronizacije updatera", ex);
            }
        }, "updater-sync");
        // A daemon thread does not keep the JVM alive if the application exits mid-sync.
        nit.setDaemon(true);
        nit.start();
    }

    /**
     * The checks run in a fixed order: working year, free edition, sync, disabled till, required
     * updater jar, limited mode. The first failing check shows its dialog and returns false.
     * Limited mode only warns and still returns true.
     */
    public static boolean dopustiPokretanjeBlagajne(Component parent) {
        inicijaliziraj();

        // The year check comes before the edition check, so it blocks the free edition too.
        if (!Vrijeme.jeRadnaGodinaTekuca()) {
            JOptionPane.showMessageDialog(parent,
                    "Otvaranje blagajne nije dozvoljeno jer je radna godina "
                            + Vrijeme.getRadnaGodina()
                            + ", a teku\u0107a godina je "
                            + Vrijeme.getTekucaGodina()
                            + ".\n\nMo\u017ee\u0161 raditi pregled podataka te godine, ali ne i izdavati nove ra\u010dune.");
            return false;
        }

        // The free edition skips the sync and every subscription check below.
        if (ProgramIzdanje.jeBesplatno()) {
            return true;
        }

        try {
            // The result is discarded and any exception is swallowed, so the checks below read
            // whatever UpdaterPostavke holds at this point.
            new UpdaterKlijent().sinkronizirajSaServera();
        } catch (Exception ex) {
        }

        // Checked before limited mode, so a BLOCKED status wins even when limited mode is also
        // set. A blank licence message falls back to the fixed text.
        if (UpdaterPostavke.jeKasaOnemogucena()) {
            JOptionPane.showMessageDialog(parent,
                    porukaIliDefault(UpdaterPostavke.getLicencaPoruka(),
                            "Koristenje blagajne je trenutno onemoguceno. Provjeri status pretplate ili update postavke."));
            return false;
        }

        if (UpdaterPostavke.zahtijevaUpdaterJar()) {
            // The path comes from getUpdaterJarPutanja, which may swap a stored path for the
            // default one.
            File updaterJar = new File(UpdaterPostavke.getUpdaterJarPutanja());
            if (!updaterJar.exists()) {
                JOptionPane.showMessageDialog(parent,
                        "Nedostaje updater jar:\n" + updaterJar.getAbsolutePath() + "\n\nBlagajna se nece pokrenuti.");
                return false;
            }
        }

        if (UpdaterPostavke.jeOgraniceniRad()) {
            JOptionPane.showMessageDialog(parent,
                    porukaIliDefault(UpdaterPostavke.getLicencaPoruka(),
                            "Pretplata je ogranicena. Blagajna radi u ogranicenom modu."));
        }

        return true;
    }

    /**
     * Returns true as soon as the child process has started. It does not wait for the update to be
     * applied. The arguments after --apply are the downloaded file, the till jar to replace and
     * this process's PID.
     */
    public static boolean pokreniVanjskiUpdaterZaPrimjenu(Path preuzetaDatoteka) {
        if (ProgramIzdanje.jeBesplatno()) {
            UpdaterDnevnik.log("Primjena nadogradnje preskocena je za besplatnu verziju.");
            return false;
        }

        try {
            File updaterJar = new File(UpdaterPostavke.getUpdaterJarPutanja());
            if (!updaterJar.exists()) {
                throw new IllegalStateException("Nedostaje updater jar: " + updaterJar.getAbsolutePath());
            }

            // Uses the java binary of the running JRE. On Windows it is javaw.exe, which starts
            // without a console window.
            Path javaBin = Paths.get(System.getProperty("java.home"), "bin", jeWindows() ? "javaw.exe" : "java");
            Path ciljKasaJar = odrediCiljniKasaJar();
            long trenutniPid = ProcessHandle.current().pid();

            new ProcessBuilder(
                    javaBin.toString(),
                    // The updater works in the same EPOS root as this program.
                    "-Depos.home=" + PutanjeDirektorija.getEpos1(),
                    "-jar",
                    updaterJar.getAbsolutePath(),
                    "--apply",
                    preuzetaDatoteka.toAbsolutePath().toString(),
                    ciljKasaJar.toAbsolutePath().toString(),
                    Long.toString(trenutniPid)
            ).start();

            UpdaterDnevnik.log("Pokrenut vanjski updater. PID glavne aplikacije=" + trenutniPid + " | cilj=" + ciljKasaJar.toAbsolutePath());
            return true;
        } catch (Exception ex) {
            UpdaterDnevnik.logException("Greska kod pokretanja vanjskog updatera", ex);
            return false;
        }
    }

    /**
     * Hides and disposes each window inside its own try, so one failing window does not stop the
     * others from closing. The JVM then exits with status 0.
     */
    public static void ugasiAplikacijuZaUpdate() {
        UpdaterDnevnik.log("Pokrenuto gasenje aplikacije za update.");

        try {
            for (Window window : Window.getWindows()) {
                try {
                    if (window != null) {
                        window.setVisible(false);
                        window.dispose();
                    }
                } catch (Exception ex) {
                    UpdaterDnevnik.log("Ne mogu zatvoriti jedan prozor: " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            UpdaterDnevnik.logException("Greska kod zatvaranja prozora prije updatea", ex);
        }

        // Forces the process down if System.exit hangs on shutdown hooks.
        Thread fallback = new Thread(() -> {
            try {
                // After 4000 ms the thread halts the JVM. halt skips shutdown hooks, so it ends
                // the process even if System.exit is stuck in one. If exit finishes first, this
                // daemon thread dies with the JVM.
                Thread.sleep(4000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }

            UpdaterDnevnik.log("System.exit nije ugasio proces, pozivam Runtime.halt(0).");
            Runtime.getRuntime().halt(0);
        }, "updater-force-halt");
        fallback.setDaemon(true);
        // Started before System.exit, so the 4000 ms count is already running when the exit
        // begins.
        fallback.start();

        System.runFinalization();
        System.gc();
        System.exit(0);
    }

    /**
     * Returns the first class path entry when it is a .jar other than Updater.jar (any case).
     * Example: "/opt/epos/Kasa.jar:lib/a.jar" gives "/opt/epos/Kasa.jar". Otherwise, for instance
     * with a classes directory first or Updater.jar run on its own, it returns Kasa.jar under the
     * EPOS root.
     */
    public static Path odrediCiljniKasaJar() {
        String classPath = System.getProperty("java.class.path", "");
        if (classPath != null && !classPath.trim().isEmpty()) {
            // File.pathSeparator is ";" on Windows and ":" elsewhere, so the split matches how the
            // JVM built the class path.
            String prvi = classPath.split(File.pathSeparator)[0];
            // Updater.jar started on its own is not the program to replace.
            if (prvi != null && prvi.toLowerCase().endsWith(".jar")
                    && !Paths.get(prvi).getFileName().toString().equalsIgnoreCase("Updater.jar")) {
                return Paths.get(prvi).toAbsolutePath();
            }
        }

        return Paths.get(PutanjeDirektorija.getEpos1(), "Kasa.jar").toAbsolutePath();
    }

    private static boolean jeWindows() {
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }

    private static String porukaIliDefault(String poruka, String fallback) {
        // Returns the trimmed message, or the fallback when the message is null or only
        // whitespace.
        return poruka == null || poruka.trim().isEmpty() ? fallback : poruka.trim();
    }

    /**
     * Downloads into <business unit>/updater/download. The download URLs come from
     * UpdaterPostavke, and only the version comes from the manifest. The app is shut down only
     * when the external updater started. Any failure is logged and the app keeps running.
     */
    private static void preuzmiUltimativnuNadogradnju(UpdaterKlijent klijent, UpdaterManifest manifest) {
        try {
            String verzijaZaPreuzimanje = manifest.getVerzija();
            Path ciljniDirektorij = Path.of(
                    PutanjeDirektorija.getPoslovnaJedinica(),
                    "updater",
                    "download"
            );

            Path preuzeta = klijent.preuzmiDatotekuSaFallbackom(
                    UpdaterPostavke.getDownloadUrl1(),
                    UpdaterPostavke.getDownloadUrl2(),
                    verzijaZaPreuzimanje,
                    ciljniDirektorij
            );
            if (pokreniVanjskiUpdaterZaPrimjenu(preuzeta)) {
                ugasiAplikacijuZaUpdate();
            }
        } catch (Exception ex) {
            UpdaterDnevnik.logException("Greska kod preuzimanja obavezne nadogradnje", ex);
        }
    }
}
