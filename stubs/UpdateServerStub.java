/*
 * Stand-in for the update and licence server of the updater package (UpdaterKlijent).
 * Not the real service: a small JDK-only HTTP server for tests and local tries.
 *
 *   java stubs/UpdateServerStub.java <port> <folder>      (port 0 = any free port, printed on start)
 *
 * GET .../manifest.php   the manifest as JSON. The version and the download URL come from the newest
 *                        Kasa-<version>.jar or Kasa-<version>.zip in <folder>, so a newer file placed
 *                        there is offered. As the licence server it always refuses: licencaStatus is
 *                        BLOCKED, with its message. A file named "ultimat" in <folder> marks that
 *                        version as a forced update (ultimatNadogradnje "1").
 * GET .../Download/<f>   the file <f> of <folder>, with Content-Length.
 * Each request is printed on stdout.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServerStub {

    private static final Pattern IME = Pattern.compile("Kasa-([0-9][0-9A-Za-z.]*)\\.(jar|zip)");
    private static final String PORUKA = "Licencni posluzitelj odbija ovu kasu: licenca nije aktivna (BLOCKED).";

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 1 ? args[1] : ".").getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args.length > 0 ? args[0] : "0")), 0);
        server.createContext("/", ex -> {
            try {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
                obradi(ex, folder);
            } catch (Exception e) {
                e.printStackTrace();
                posalji(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
        System.out.println("UpdateServerStub port " + server.getAddress().getPort() + " folder " + folder);
    }

    private static void obradi(HttpExchange ex, File folder) throws IOException {
        String put = ex.getRequestURI().getPath();
        if (put.endsWith("manifest.php")) {
            String baza = "http://" + ex.getRequestHeaders().getFirst("Host") + put.substring(0, put.lastIndexOf('/') + 1);
            posalji(ex, 200, "application/json", manifest(folder, baza).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int i = put.indexOf("/Download/");
        File datoteka = i < 0 ? null : new File(folder, put.substring(i + "/Download/".length()));
        if (datoteka == null || !datoteka.isFile() || !datoteka.getParentFile().equals(folder)) {
            posalji(ex, 404, "text/plain", "Nema datoteke".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, datoteka.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(datoteka.toPath(), out);
        }
    }

    private static String manifest(File folder, String baza) {
        String verzija = "";
        String datoteka = "";
        File[] datoteke = folder.listFiles();
        for (File f : datoteke == null ? new File[0] : datoteke) {
            Matcher m = IME.matcher(f.getName());
            if (m.matches() && (verzija.isEmpty() || usporedi(m.group(1), verzija) > 0)) {
                verzija = m.group(1);
                datoteka = f.getName();
            }
        }
        String download = baza + "Download/" + datoteka;
        return "{\n"
                + "  \"verzija\": \"" + verzija + "\",\n"
                + "  \"manifestUrl1\": \"" + baza + "manifest.php\",\n"
                + "  \"manifestUrl2\": \"" + baza + "manifest.php\",\n"
                + "  \"downloadUrl1\": \"" + download + "\",\n"
                + "  \"downloadUrl2\": \"" + download + "\",\n"
                + "  \"licencaUrl1\": \"" + baza + "heartbeat-receiver.php\",\n"
                + "  \"licencaUrl2\": \"" + baza + "heartbeat-receiver.php\",\n"
                + "  \"licencaStatus\": \"BLOCKED\",\n"
                + "  \"licencaPoruka\": \"" + PORUKA + "\",\n"
                + "  \"ograniceniRad\": \"0\",\n"
                + "  \"onemoguciKasu\": \"0\",\n"
                + "  \"zahtijevajUpdaterJar\": \"0\",\n"
                + "  \"ultimatNadogradnje\": \"" + (new File(folder, "ultimat").isFile() ? "1" : "0") + "\"\n"
                + "}\n";
    }

    private static int usporedi(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static void posalji(HttpExchange ex, int kod, String tip, byte[] tijelo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tip);
        ex.sendResponseHeaders(kod, tijelo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(tijelo);
        }
    }
}
