/*
 * Runs stubs/UpdateServerStub.java in a child JVM, passing 0 as its port argument and the given
 * folder, with its output and errors merged into one temp file. That file is polled up to 300
 * times, 100 ms apart (about 30 s), for the "UpdateServerStub port N" line that gives the port.
 * Its GET lines are later counted as requests, and close stops the process and deletes the file.
 */
package updater;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts stubs/UpdateServerStub.java on a free port for a test and stops it after.
 */
final class UpdateServerStubProces implements AutoCloseable {

    final Process proces;
    final Path izlaz;
    final int port;

    UpdateServerStubProces(Path folder) throws Exception {
        izlaz = Files.createTempFile("update-stub", ".out");
        proces = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/UpdateServerStub.java", "0", folder.toString())
                .redirectErrorStream(true).redirectOutput(izlaz.toFile()).start();
        Pattern uzorak = Pattern.compile("UpdateServerStub port (\\d+)");
        for (int i = 0; i < 300; i++) {
            Matcher m = uzorak.matcher(Files.readString(izlaz));
            if (m.find()) {
                port = Integer.parseInt(m.group(1));
                return;
            }
            // A process that exits without printing its port ends the wait early, and the
            // constructor then throws with all output captured so far.
            if (!proces.isAlive()) {
                break;
            }
            Thread.sleep(100);
        }
        proces.destroy();
        throw new IllegalStateException("Stand-in se nije pokrenuo: " + Files.readString(izlaz));
    }

    String manifestUrl() {
        return "http://localhost:" + port + "/kasa/manifest.php";
    }

    /** Requests the stand-in has printed so far. */
    long brojZahtjeva() throws Exception {
        return Files.readAllLines(izlaz).stream().filter(l -> l.startsWith("GET ")).count();
    }

    @Override
    public void close() {
        proces.destroy();
        izlaz.toFile().delete();
    }
}
