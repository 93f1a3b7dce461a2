/*
 * Appends timestamped lines to update.log in the updater folder under the epos1 directory,
 * creating the folder when needed. Each call opens, appends and closes the file. Write failures
 * are only printed to stderr and never thrown, so logging cannot break callers. logException
 * records a title and full stack trace as one entry.
 */
package updater;

import draraDor.PutanjeDirektorija;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class UpdaterDnevnik {

    private static final DateTimeFormatter LOG_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private UpdaterDnevnik() {
    }

    public static void log(String poruka) {
        try {
            Path logDir = Path.of(PutanjeDirektorija.getEpos1(), "updater");
            Files.createDirectories(logDir);
            Path logFile = logDir.resolve("update.log");

            // Only the first line of a multi-line entry, such as a stack trace, carries the
            // timestamp.
            String red = LOG_FORMAT.format(LocalDateTime.now()) + " - " + poruka + System.lineSeparator();
            Files.write(logFile, red.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logException(String naslov, Throwable greska) {
        if (greska == null) {
            log(naslov + " (nema dodatnih detalja)");
            return;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (naslov != null && !naslov.trim().isEmpty()) {
            pw.println(naslov);
        }
        greska.printStackTrace(pw);
        pw.flush();
        log(sw.toString().trim());
    }

    /**
     * Flattens line breaks, then cuts to maxDuljina characters plus "...". With 5, "abcdefg"
     * becomes "abcde...". A negative limit leaves only "...".
     */
    public static String skrati(String tekst, int maxDuljina) {
        if (tekst == null) {
            return "";
        }
        String jednaLinija = tekst.replace('\r', ' ').replace('\n', ' ').trim();
        if (jednaLinija.length() <= maxDuljina) {
            return jednaLinija;
        }
        return jednaLinija.substring(0, Math.max(0, maxDuljina)) + "...";
    }

    public static String putanjaLoga() {
        return Path.of(PutanjeDirektorija.getEpos1(), "updater", "update.log").toAbsolutePath().toString();
    }
}
