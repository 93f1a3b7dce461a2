package teya;

import draraDor.PutanjeDirektorija;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Appends timestamped lines to teya.log in the teya folder under epos1, beside the bridge jar.
 * Nothing here throws, since it is called from catch blocks.
 */
public final class TeyaDnevnik {

    private static final DateTimeFormatter LOG_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TeyaDnevnik() {
    }

    public static synchronized void log(String poruka) {
        try {
            Path logFile = putanjaLoga();
            Files.createDirectories(logFile.getParent());
            String red = LOG_FORMAT.format(LocalDateTime.now()) + " - " + poruka + System.lineSeparator();
            Files.write(logFile, red.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logException(String naslov, Throwable greska) {
        String detalji = detalji(greska);
        log((naslov == null ? "" : naslov) + (detalji.isEmpty() ? " (nema dodatnih detalja)" : System.lineSeparator() + detalji));
    }

    /**
     * The stack trace with its cause chain, or "" for null.
     */
    public static String detalji(Throwable greska) {
        if (greska == null) {
            return "";
        }
        try {
            StringWriter sw = new StringWriter();
            greska.printStackTrace(new PrintWriter(sw, true));
            return sw.toString().trim();
        } catch (Exception e) {
            return String.valueOf(greska);
        }
    }

    /**
     * The description followed by the stack of the calling thread.
     */
    public static String detaljiTrenutnogPoziva(String opis) {
        return detalji(new Throwable(opis == null ? "" : opis));
    }

    /**
     * The last n lines of the log, or "" when there is no log.
     */
    public static synchronized String zadnjeLinije(int n) {
        try {
            Path logFile = putanjaLoga();
            if (n <= 0 || !Files.isRegularFile(logFile)) {
                return "";
            }
            List<String> linije = Files.readAllLines(logFile, StandardCharsets.UTF_8);
            return String.join(System.lineSeparator(), linije.subList(Math.max(0, linije.size() - n), linije.size())).trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static Path putanjaLoga() {
        return Path.of(PutanjeDirektorija.getEpos1(), "teya", "teya.log");
    }
}
