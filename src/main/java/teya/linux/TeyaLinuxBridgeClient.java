/*
 * Runs one operation in a separate JVM bridge process and returns its JSON reply as a map. execute
 * builds a single request from stored settings plus the caller's arguments, writes it to the
 * child's stdin and closes it. An OutputReader on a single-thread executor then drains the child's
 * merged output until end of stream. Result-prefixed lines become the reply, while progress and
 * SDK log lines are masked and sent to the optional listener and the log. execute waits for the
 * reader up to an operation-dependent timeout, parses the reply, and kills the child and stops the
 * executor in a finally block.
 */
package teya.linux;

import draraDor.KorijenskiFolder;
import draraDor.PutanjeDirektorija;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import teya.TeyaDnevnik;
import teya.TeyaJson;
import teya.TeyaOkruzenje;
import teya.TeyaPostavke;

final class TeyaLinuxBridgeClient {
    /**
     * Marks the output line whose remainder is the JSON reply; if several lines carry it, the last
     * one wins because OutputReader overwrites its result each time.
     */
    private static final String RESULT_PREFIX = "TEYA_BRIDGE_RESULT:";
    /**
     * Marks a progress line; its remainder is trimmed, masked and then passed to both the listener
     * and the log.
     */
    private static final String PROGRESS_PREFIX = "TEYA_BRIDGE_PROGRESS:";

    /**
     * May be null, in which case progress messages are dropped without error.
     */
    private final Consumer<String> progressListener;
    /**
     * When non-null, bridgeJar ignores the configured path, but the file is still launched with
     * java -jar.
     */
    private final String program;

    TeyaLinuxBridgeClient() {
        this(null);
    }

    TeyaLinuxBridgeClient(Consumer<String> progressListener) {
        this(progressListener, null);
    }

    /**
     * A non-null program is run in place of the configured bridge jar.
     */
    TeyaLinuxBridgeClient(Consumer<String> progressListener, String program) {
        this.progressListener = progressListener;
        this.program = program;
    }

    /**
     * Throws before starting anything if the resolved jar is not a regular file. Caller arguments
     * are added after the standard fields, so a key such as terminalId in arguments replaces the
     * stored setting while keeping its original position in the LinkedHashMap.
     */
    Map<String, Object> execute(String operation, Map<String, Object> arguments) throws Exception {
        File bridgeJar = bridgeJar();
        if (!bridgeJar.isFile()) {
            throw new IllegalStateException("Ne mogu pronaci Linux Teya SDK bridge: " + bridgeJar.getAbsolutePath()
                    + ". Izgradi projekt teya_linuks i upisi putanju do teya-linux-bridge.jar u Teya postavkama.");
        }
        progress("Bridge: " + bridgeJar.getAbsolutePath());
        progress("Pokrecem Linux SDK operaciju: " + operation + ".");
        // Credentials travel inside the stdin request rather than on the command line.
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("operation", operation);
        request.put("clientId", TeyaPostavke.getPosLinkClientId());
        request.put("clientSecret", TeyaPostavke.getPosLinkClientSecret());
        request.put("eposInstanceId", TeyaPostavke.getEposInstanceId());
        // production is true only for the PRODUKCIJA environment and false for every other value.
        request.put("production", TeyaPostavke.getOkruzenje() == TeyaOkruzenje.PRODUKCIJA);
        request.put("storeId", TeyaPostavke.getMerchantStoreId());
        request.put("storeName", TeyaPostavke.getMerchantStoreNaziv());
        request.put("terminalId", TeyaPostavke.getTerminalId());
        request.put("terminalName", TeyaPostavke.getTerminalNaziv());
        request.put("terminalSerialNumber", TeyaPostavke.getTerminalSerijskiBroj());
        if (arguments != null) {
            request.putAll(arguments);
        }

        ProcessBuilder builder = new ProcessBuilder(
                TeyaPostavke.getJvmSdkJavaPutanja(),
                "-jar",
                bridgeJar.getAbsolutePath());
        // The child runs with the jar's own folder as its working directory.
        builder.directory(bridgeJar.getParentFile());
        // Stderr is merged into stdout so one reader drains both; an unread stderr pipe could
        // otherwise fill up and block the child.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        progress("Linux SDK proces je pokrenut. PID=" + process.pid() + ".");
        // The request is passed to the bridge as a single JSON line on stdin.
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8))) {
            writer.write(TeyaJson.uJson(request));
            // Leaving the try block closes stdin, which gives the child end-of-file after the one
            // request line.
            writer.newLine();
        }

        // Reading on its own thread lets get enforce a timeout, since readLine blocks until the
        // child writes or closes its output.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> output = executor.submit(new OutputReader(process, progressListener));
        int timeoutSeconds = timeoutZaOperaciju(operation);
        try {
            String resultJson = output.get(timeoutSeconds, TimeUnit.SECONDS);
            // The reader returns once the stream ends; the child then gets 10 more seconds to exit
            // before it is killed.
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
            // A null result means no result-prefixed line ever arrived. The exit code is read
            // through safeExitCode because the process may still be running or may just have been
            // killed.
            if (resultJson == null || resultJson.trim().isEmpty()) {
                throw new IllegalStateException("Linux Teya SDK bridge nije vratio rezultat. Exit code: "
                        + safeExitCode(process));
            }
            Map<String, Object> response = TeyaJson.procitajObjekt(resultJson);
            if (response.isEmpty()) {
                throw new IllegalStateException("Linux Teya SDK bridge vratio je prazan odgovor.");
            }
            progress("Linux SDK operacija " + operation + " je zavrsena.");
            return response;
        } catch (java.util.concurrent.TimeoutException ex) {
            process.destroyForcibly();
            throw new IllegalStateException("Linux Teya SDK nije zavrsio operaciju u roku od "
                    + timeoutSeconds + " sekundi.", ex);
        } catch (ExecutionException ex) {
            // Unwraps the reader's failure, such as an IOException, so the message shows the real
            // cause.
            Throwable cause = ex.getCause() == null ? ex : ex.getCause();
            throw new IllegalStateException("Ne mogu procitati odgovor Linux Teya SDK-a: " + cause.getMessage(), cause);
        } finally {
            // Runs after success, timeout and error alike, so a child that is still alive at this
            // point is killed.
            if (process.isAlive()) {
                process.destroyForcibly();
            }
            executor.shutdownNow();
        }
    }

    // Setup and status may wait for an interactive login, so they get a longer minimum.
    private int timeoutZaOperaciju(String operation) {
        // For a configured 30 seconds, setup gets max(660, 360) = 660 and payment gets max(60,
        // 360) = 360; for 400 seconds, both get 730.
        if ("setup".equalsIgnoreCase(operation) || "status".equalsIgnoreCase(operation)) {
            return Math.max(660, TeyaPostavke.getTimeoutSekundi() + 330);
        }
        return Math.max(60, TeyaPostavke.getTimeoutSekundi() + 330);
    }

    /**
     * Sends only trimmed, non-blank messages; an exception thrown by the listener is logged so it
     * cannot abort the operation.
     */
    private void progress(String message) {
        if (progressListener == null || message == null || message.trim().isEmpty()) {
            return;
        }
        try {
            progressListener.accept(message.trim());
        } catch (RuntimeException ex) {
            TeyaDnevnik.logException("Ne mogu prikazati Linux SDK status", ex);
        }
    }

    /**
     * Resolution order is the explicit program, then the configured path after
     * premjestiStaruEposPutanju if it names an existing file, then teya/teya-linux-bridge.jar
     * under PutanjeDirektorija.getEpos1(). A configured path that does not exist falls through, so
     * the error raised by execute shows the default path instead.
     */
    private File bridgeJar() {
        if (program != null) {
            return new File(program.trim()).getAbsoluteFile();
        }
        String configured = TeyaPostavke.getJvmSdkBridgePutanja();
        if (configured != null && !configured.trim().isEmpty()) {
            File odabrani = new File(KorijenskiFolder.premjestiStaruEposPutanju(configured.trim())).getAbsoluteFile();
            if (odabrani.isFile()) {
                return odabrani;
            }
        }
        return new File(PutanjeDirektorija.getEpos1(), "teya/teya-linux-bridge.jar").getAbsoluteFile();
    }

    /**
     * exitValue throws while the process is still running, and -1 is reported in that case.
     */
    private int safeExitCode(Process process) {
        try {
            return process.exitValue();
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Returns the payload of the last result line seen before end of stream, or null if none
     * arrived.
     */
    private static final class OutputReader implements Callable<String> {
        private final Process process;
        private final Consumer<String> progressListener;

        private OutputReader(Process process, Consumer<String> progressListener) {
            this.process = process;
            this.progressListener = progressListener;
        }

        @Override
        public String call() throws Exception {
            String result = null;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(RESULT_PREFIX)) {
                        result = line.substring(RESULT_PREFIX.length());
                    } else if (line.startsWith(PROGRESS_PREFIX)) {
                        // Masking happens before both the listener and the log see the text.
                        String progress = maskirajTajnu(line.substring(PROGRESS_PREFIX.length()).trim());
                        notifyProgress(progressListener, progress);
                        TeyaDnevnik.log("Teya Linux SDK: " + progress);
                    } else if (!line.trim().isEmpty()) {
                        TeyaDnevnik.log("Teya Linux SDK: " + maskirajTajnu(line));
                        if (line.startsWith("TEYA SDK INFO:")
                                || line.startsWith("TEYA SDK WARN:")
                                || line.startsWith("TEYA SDK ERROR:")) {
                            notifyProgress(progressListener, siguranSdkStatus(line));
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Replaces each occurrence of the configured client secret with ***; when no secret is
         * set, the text is returned unchanged.
         */
        private static String maskirajTajnu(String text) {
            String secret = TeyaPostavke.getPosLinkClientSecret();
            if (text == null || secret == null || secret.isEmpty()) {
                return text;
            }
            return text.replace(secret, "***");
        }

        private static void notifyProgress(Consumer<String> listener, String message) {
            if (listener == null || message == null || message.trim().isEmpty()) {
                return;
            }
            try {
                listener.accept(message.trim());
            } catch (RuntimeException ex) {
                TeyaDnevnik.logException("Ne mogu prikazati Linux SDK status", ex);
            }
        }

        /**
         * Masks like maskirajTajnu and then caps listener text at 800 characters. For example, a
         * 1000-character line becomes its first 800 characters followed by "...", while the log
         * keeps the full line.
         */
        private static String siguranSdkStatus(String line) {
            String status = line == null ? "" : line.trim();
            String secret = TeyaPostavke.getPosLinkClientSecret();
            if (secret != null && !secret.isEmpty()) {
                status = status.replace(secret, "***");
            }
            if (status.length() > 800) {
                status = status.substring(0, 800) + "...";
            }
            return status;
        }
    }
}
