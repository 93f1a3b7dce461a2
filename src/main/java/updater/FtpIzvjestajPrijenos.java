/*
 * Uploads one local file to an FTP server that UpdaterPostavke configures, over plain FTP or
 * explicit TLS. The sequence runs connect, check reply, log in, then secure the data channel when
 * TLS is used. It then switches to passive binary mode, walks to or creates the target folder, and
 * stores the file under its own name. Any refused step throws an IllegalStateException carrying
 * the server reply. The finally block logs out and disconnects whenever a connection is open, and
 * it ignores errors during that cleanup.
 */
package updater;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

final class FtpIzvjestajPrijenos {

    private FtpIzvjestajPrijenos() {
    }

    static void prenesi(Path lokalnaDatoteka) throws Exception {
        // FTPSClient(false) selects explicit TLS, so the connection starts in plain text on the
        // configured port and is upgraded.
        FTPClient ftp = UpdaterPostavke.koristiIzvjestajFtpTls() ? new FTPSClient(false) : new FTPClient();

        try {
            // The values are milliseconds, giving 10 seconds to connect, 10 seconds for control
            // replies and 15 seconds of data-channel inactivity.
            ftp.setConnectTimeout(10_000);
            ftp.setDefaultTimeout(10_000);
            ftp.setDataTimeout(15_000);
            ftp.connect(UpdaterPostavke.getIzvjestajFtpHost(), UpdaterPostavke.getIzvjestajFtpPort());

            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IllegalStateException("FTP posluzitelj je odbio vezu: " + ftp.getReplyString());
            }

            if (!ftp.login(UpdaterPostavke.getIzvjestajFtpKorisnik(), UpdaterPostavke.getIzvjestajFtpLozinka())) {
                throw new IllegalStateException("FTP prijava nije uspjela: " + ftp.getReplyString());
            }

            // PBSZ 0 followed by PROT P asks the server to encrypt the data channel as well as the
            // control channel.
            if (ftp instanceof FTPSClient) {
                FTPSClient ftps = (FTPSClient) ftp;
                ftps.execPBSZ(0);
                ftps.execPROT("P");
            }

            ftp.enterLocalPassiveMode();
            // Binary mode stops the server from rewriting line endings in the uploaded file.
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
            otvoriIliKreirajFolder(ftp, UpdaterPostavke.getIzvjestajFtpFolder());

            try (InputStream input = Files.newInputStream(lokalnaDatoteka)) {
                // Only the file name is used, so the file is stored in whatever directory
                // otvoriIliKreirajFolder left as current.
                if (!ftp.storeFile(lokalnaDatoteka.getFileName().toString(), input)) {
                    throw new IllegalStateException("FTP spremanje nije uspjelo: " + ftp.getReplyString());
                }
            }
        } finally {
            if (ftp.isConnected()) {
                try {
                    ftp.logout();
                } catch (Exception ignored) {
                    // Ignoriraj greske pri odjavi.
                }
                try {
                    ftp.disconnect();
                } catch (Exception ignored) {
                    // Ignoriraj greske pri disconnect-u.
                }
            }
        }
    }

    private static void otvoriIliKreirajFolder(FTPClient ftp, String putanja) throws Exception {
        // A null, blank or "." path leaves the upload in the directory the login landed in.
        if (putanja == null || putanja.trim().isEmpty() || ".".equals(putanja.trim())) {
            return;
        }

        String normalizirana = putanja.trim().replace('\\', '/');
        // A leading slash starts the walk from the server root; otherwise segments are resolved
        // relative to the login directory.
        if (normalizirana.startsWith("/")) {
            ftp.changeWorkingDirectory("/");
        }

        // For "\reports\x", backslashes become slashes to give "/reports/x", which splits into "",
        // "reports" and "x". The empty piece is skipped, and each other piece is entered, or
        // created and then entered.
        for (String dio : normalizirana.split("/")) {
            if (dio.isEmpty() || ".".equals(dio)) {
                continue;
            }
            if (ftp.changeWorkingDirectory(dio)) {
                continue;
            }
            if (ftp.makeDirectory(dio) && ftp.changeWorkingDirectory(dio)) {
                continue;
            }
            throw new IllegalStateException("Ne mogu otvoriti FTP folder '" + dio + "': " + ftp.getReplyString());
        }
    }
}
