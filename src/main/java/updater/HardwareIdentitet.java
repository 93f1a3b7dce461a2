/*
 * Builds a per-machine identifier from hardware and environment details and hashes it with
 * SHA-256. prikupiSiroviIdentitet gathers a board or product ID, a disk serial, the host name, the
 * user name and the OS name. On Windows these come from wmic commands; elsewhere they come from
 * system files and lsblk. Any value that cannot be read becomes "0" instead of failing.
 * jedinstveniId strips line breaks from that text and returns the digest as lowercase hex. The
 * identifier therefore changes if any part changes, including the user or host name.
 */
package updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

public final class HardwareIdentitet {

    private HardwareIdentitet() {
    }

    /**
     * The result is always 64 hex characters when SHA-256 is available.
     */
    public static String jedinstveniId() {
        String sirovi = normaliziraj(prikupiSiroviIdentitet());
        return sha256(sirovi);
    }

    public static String prikupiSiroviIdentitet() {
        String os = System.getProperty("os.name", "").toLowerCase();
        String ploca = "";
        String disk = "";
        // COMPUTERNAME is set on Windows, and HOSTNAME is tried when it is missing or blank.
        String host = System.getenv("COMPUTERNAME");
        if (prazno(host)) {
            host = System.getenv("HOSTNAME");
        }
        String korisnik = System.getProperty("user.name", "");

        // The product UUID is preferred, and the baseboard serial is used only when that query
        // returns nothing.
        if (os.contains("win")) {
            ploca = procitajKomandu("wmic", "csproduct", "get", "uuid");
            if (prazno(ploca)) {
                ploca = procitajKomandu("wmic", "baseboard", "get", "serialnumber");
            }
            disk = procitajKomandu("wmic", "diskdrive", "get", "serialnumber");
        } else {
            // Falls back to the DMI board serial when machine-id is missing or empty; that file is
            // often readable only by root.
            ploca = procitajDatoteku("/etc/machine-id");
            if (prazno(ploca)) {
                ploca = procitajDatoteku("/sys/class/dmi/id/board_serial");
            }
            // Runs through a shell so that the pipe keeps only the first serial that lsblk prints.
            disk = procitajKomandu("sh", "-c", "lsblk -ndo serial | head -n 1");
        }

        // An example result is "ploca=abc|disk=0|host=pc1|korisnik=ana|os=linux", where the disk
        // serial could not be read.
        StringBuilder sb = new StringBuilder();
        sb.append("ploca=").append(prazno(ploca) ? "0" : ploca).append('|');
        sb.append("disk=").append(prazno(disk) ? "0" : disk).append('|');
        sb.append("host=").append(prazno(host) ? "0" : host).append('|');
        sb.append("korisnik=").append(prazno(korisnik) ? "0" : korisnik).append('|');
        sb.append("os=").append(os);
        return sb.toString();
    }

    /**
     * Merges stderr into stdout, so a command's error text can end up in the result. Any failure
     * to start or read returns "".
     */
    private static String procitajKomandu(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    String cisto = line == null ? "" : line.trim();
                    if (cisto.isEmpty()) {
                        continue;
                    }
                    String lower = cisto.toLowerCase();
                    // Drops the wmic header line; several disks yield their serials joined by
                    // single spaces.
                    if (lower.contains("uuid") || lower.contains("serialnumber")) {
                        continue;
                    }
                    sb.append(cisto).append(' ');
                }
                // The whole output is read before waiting, so the process cannot block on a full
                // output pipe.
                process.waitFor();
                return sb.toString().trim();
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static String procitajDatoteku(String putanja) {
        try {
            if (!new File(putanja).exists()) {
                return "";
            }
            return new String(Files.readAllBytes(Paths.get(putanja)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static String sha256(String tekst) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(tekst.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Each byte is formatted as two hex digits, with negative bytes giving their
                // unsigned form, so -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Falls back to the hex form of String.hashCode, which is much shorter than a SHA-256
            // digest.
            return Integer.toHexString(tekst.hashCode());
        }
    }

    private static String normaliziraj(String tekst) {
        // Line breaks are removed outright rather than replaced, so text on either side of a
        // newline is joined.
        return tekst == null ? "" : tekst.trim().replace("\r", "").replace("\n", "").replace("\t", " ");
    }

    private static boolean prazno(String vrijednost) {
        return vrijednost == null || vrijednost.trim().isEmpty();
    }
}
