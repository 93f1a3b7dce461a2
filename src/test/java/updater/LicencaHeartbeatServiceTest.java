/*
 * Starts Apache FtpServer with an FTPS listener on a free port, a keystore made by keytool and a
 * user allowed to write. The test points the firm and updater settings at this server, sends the
 * monthly report with posaljiAkoTrebaForce and compares the local XML with the uploaded copy. It
 * then checks the last-send date saved in updater_postavke.xml. Finally it deletes the upload and
 * shows that posaljiAkoTreba does not send the same month again.
 */
package updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import draraDor.PutanjeDirektorija;
import postavke.FirmaPostavke;
import postavke.XmlFirmaPostavke;

/**
 * I3: POSALJI PODATKE writes the month's XML and uploads it over FTPS (the code's default) to
 * Apache FtpServer; the automatic path does not send the same month again.
 */
class LicencaHeartbeatServiceTest {

    @TempDir
    Path tmp;

    private FtpServer pokreniFtps(Path home) throws Exception {
        // keytool from the running JDK makes an RSA key pair valid for two days; waiting for exit
        // code 0 ensures the keystore exists before the SSL configuration reads it.
        Path keystore = tmp.resolve("ftp.jks");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-keystore", keystore.toString(),
                "-storepass", "lozinka", "-keypass", "lozinka", "-dname", "CN=localhost", "-validity", "2")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore.toFile());
        ssl.setKeystorePassword("lozinka");

        ListenerFactory listener = new ListenerFactory();
        // Port 0 lets the server pick a free port, which is read back after start.
        listener.setPort(0);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        BaseUser korisnik = new BaseUser();
        korisnik.setName("kasa");
        korisnik.setPassword("tajna");
        korisnik.setHomeDirectory(home.toString());
        // Write permission is needed for the upload to succeed.
        korisnik.setAuthorities(List.of(new WritePermission()));
        factory.getUserManager().save(korisnik);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    @Test
    void manualSendUploadsMonthlyXmlAndAutomaticSendSkipsTheSameMonth() throws Exception {
        System.setProperty("epos.home", tmp.resolve("epos").toString());
        Path home = Files.createDirectories(tmp.resolve("ftp"));
        FtpServer server = pokreniFtps(home);
        try {
            // The cast to DefaultFtpServer gives access to the listener's real port.
            int port = ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort();
            FirmaPostavke.setVrstaPrograma("1");
            // The OIB appears in the report's file name and in its XML.
            FirmaPostavke.setOib("12345678903");
            XmlFirmaPostavke.spremi();
            UpdaterXmlPostavke.ucitajIliKreiraj();
            UpdaterPostavke.setIzvjestajFtpHost("localhost");
            UpdaterPostavke.setIzvjestajFtpPort(Integer.toString(port));
            UpdaterPostavke.setIzvjestajFtpKorisnik("kasa");
            UpdaterPostavke.setIzvjestajFtpLozinka("tajna");
            UpdaterPostavke.setIzvjestajFtpFolder("izvjestaji/kasa");
            UpdaterXmlPostavke.spremi();
            UpdaterPokretanje.inicijaliziraj();
            // No TLS setting was made above, so this shows FTPS is what the code uses by default.
            assertTrue(UpdaterPostavke.koristiIzvjestajFtpTls());

            // POSALJI PODATKE
            assertTrue(new LicencaHeartbeatService().posaljiAkoTrebaForce(), LicencaHeartbeatService.getZadnjaPoruka());

            // The local file is named kasa_<OIB>_..._<yyyy-MM>.xml and lies under the kasa reports
            // folder.
            Path lokalna = Path.of(LicencaHeartbeatService.getZadnjaPutanja());
            assertTrue(lokalna.startsWith(Path.of(PutanjeDirektorija.getKasaIzvjestajiFolder())));
            assertTrue(lokalna.getFileName().toString().startsWith("kasa_12345678903_"));
            assertTrue(lokalna.getFileName().toString().endsWith("_" + YearMonth.now() + ".xml"));
            // The upload lands under the FTP user's home in the configured folder.
            Path prenesena = home.resolve("izvjestaji/kasa").resolve(lokalna.getFileName());
            assertEquals(Files.readString(lokalna), Files.readString(prenesena));
            assertTrue(Files.readString(prenesena).contains("<Oib>12345678903</Oib>"));

            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(Path.of(PutanjeDirektorija.getXmlPutanja(), "updater_postavke.xml").toFile())) {
                p.loadFromXML(in);
            }
            // ZadnjeSlanjeLicence holds today's date in ISO form.
            assertEquals(LocalDate.now().toString(), p.getProperty("ZadnjeSlanjeLicence"));

            // The automatic path at the next login: this month is already sent.
            Files.delete(prenesena);
            // Deleting the upload first means any new send would recreate it, so its absence
            // proves nothing was sent.
            UpdaterPokretanje.inicijaliziraj();
            new LicencaHeartbeatService().posaljiAkoTreba();
            assertFalse(Files.exists(prenesena));
        } finally {
            // The server is stopped in finally so the port is freed even when an assertion fails.
            server.stop();
        }
    }
}
