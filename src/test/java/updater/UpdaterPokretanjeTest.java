package updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import draraDor.PutanjeDirektorija;
import postavke.FirmaPostavke;
import postavke.XmlFirmaPostavke;

/**
 * I1: the silent sync at login and the licence gate before the register, against the stand-in.
 */
class UpdaterPokretanjeTest {

    @TempDir
    static Path tmp;
    static UpdateServerStubProces server;

    @BeforeAll
    static void pokreni() throws Exception {
        // Points epos.home into the class temp folder before any test saves settings.
        System.setProperty("epos.home", tmp.resolve("epos").toString());
        server = new UpdateServerStubProces(Files.createDirectories(tmp.resolve("update-folder")));
    }

    @AfterAll
    static void zaustavi() {
        server.close();
    }

    /**
     * Both manifest URLs get the same address, and the licence status and message are reset to
     * ACTIVE and empty. A BLOCKED status saved by an earlier test is therefore overwritten before
     * the next test runs.
     */
    private static void postavi(String vrstaPrograma, String manifestUrl) {
        FirmaPostavke.setVrstaPrograma(vrstaPrograma);
        XmlFirmaPostavke.spremi();
        UpdaterPostavke.setManifestUrl1(manifestUrl);
        UpdaterPostavke.setManifestUrl2(manifestUrl);
        UpdaterPostavke.setLicencaStatus("ACTIVE");
        UpdaterPostavke.setLicencaPoruka("");
        UpdaterXmlPostavke.spremi();
    }

    /**
     * Reads updater_postavke.xml straight from disk, as the sync thread left it, not
     * UpdaterPostavke's in-memory values. It throws an IOException if the file is missing or only
     * partly written.
     */
    private static Properties spremljenePostavke() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(PutanjeDirektorija.getXmlPutanja(), "updater_postavke.xml"))) {
            p.loadFromXML(in);
        }
        return p;
    }

    /** Runs the gate; returns its answer and the message of the dialog it showed (null if none). */
    private static boolean vrata(AtomicReference<String> poruka) throws Exception {
        AtomicBoolean rezultat = new AtomicBoolean();
        // The gate runs on a separate thread so this thread can find and dispose any modal dialog
        // it shows. Otherwise a dialog waiting for a click would hang the test.
        Thread nit = new Thread(() -> rezultat.set(UpdaterPokretanje.dopustiPokretanjeBlagajne(null)));
        nit.start();
        while (nit.isAlive()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // This assumes a JOptionPane dialog, whose content pane holds the option pane
                    // as its first component. If several dialogs appear, only the last one's
                    // message is kept.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    poruka.set(String.valueOf(pane.getMessage()));
                    EventQueue.invokeAndWait(w::dispose);
                }
            }
            // Waits at most 100 ms at a time, so open dialogs are checked about ten times a second
            // until the gate returns.
            nit.join(100);
        }
        return rezultat.get();
    }

    @Test
    void paidEditionSyncSavesManifestAndGateRefusesWithServerMessage() throws Exception {
        postavi("1", server.manifestUrl());
        UpdaterPokretanje.pokreniTihuSinkronizaciju();

        Properties p = new Properties();
        // The sync runs in the background, so the saved file is polled up to 100 times, 100 ms
        // apart (about 10 s), until it shows BLOCKED. A read that fails while the file is being
        // written is simply retried on the next pass.
        for (int i = 0; i < 100 && !"BLOCKED".equals(p.getProperty("LicencaStatus")); i++) {
            Thread.sleep(100);
            try {
                p = spremljenePostavke();
            } catch (java.io.IOException upravoSePise) {
                // the sync thread is writing the file right now
            }
        }
        assertEquals("BLOCKED", p.getProperty("LicencaStatus"));
        assertTrue(p.getProperty("LicencaPoruka").startsWith("Licencni posluzitelj odbija"));
        assertEquals("http://localhost:" + server.port + "/kasa/Download/", p.getProperty("DownloadUrl1"));

        AtomicReference<String> poruka = new AtomicReference<>();
        assertFalse(vrata(poruka));
        // The refusal dialog must carry exactly the message that the sync saved from the server's
        // answer.
        assertEquals(p.getProperty("LicencaPoruka"), poruka.get());
    }

    @Test
    void freeEditionContactsNothingAndOpensRegister() throws Exception {
        postavi("0", server.manifestUrl());
        long prije = server.brojZahtjeva();

        UpdaterPokretanje.pokreniTihuSinkronizaciju();
        AtomicReference<String> poruka = new AtomicReference<>();
        assertTrue(vrata(poruka));
        Thread.sleep(500);

        assertNull(poruka.get());
        assertEquals(prije, server.brojZahtjeva());
    }

    @Test
    void gateBranchesWhenServerIsUnreachable() throws Exception {
        int zatvoren;
        // Binding port 0 and closing the socket at once gives a port that most likely has no
        // listener, so every manifest request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            zatvoren = s.getLocalPort();
        }
        AtomicReference<String> poruka = new AtomicReference<>();

        // LIMITED warns but opens the register.
        postavi("1", "http://localhost:" + zatvoren + "/kasa/manifest.php");
        // These are set after postavi, which resets the status to ACTIVE. The two flags are
        // cleared here because the later cases switch them on one at a time. Each case builds on
        // the settings saved by the one before it.
        UpdaterPostavke.setLicencaStatus("LIMITED");
        UpdaterPostavke.setLicencaPoruka("Ograniceni rad");
        UpdaterPostavke.setOnemoguciKasu("0");
        UpdaterPostavke.setZahtijevajUpdaterJar("0");
        UpdaterXmlPostavke.spremi();
        assertTrue(vrata(poruka));
        assertEquals("Ograniceni rad", poruka.get());

        // Register disabled by the last saved manifest.
        UpdaterPostavke.setLicencaStatus("ACTIVE");
        UpdaterPostavke.setLicencaPoruka("");
        UpdaterPostavke.setOnemoguciKasu("1");
        UpdaterXmlPostavke.spremi();
        // Cleared so that the LIMITED message left from the previous case cannot satisfy the next
        // assertion.
        poruka.set(null);
        assertFalse(vrata(poruka));
        assertTrue(poruka.get().startsWith("Koristenje blagajne je trenutno onemoguceno"), poruka.get());

        // Updater jar demanded but missing.
        UpdaterPostavke.setOnemoguciKasu("0");
        UpdaterPostavke.setZahtijevajUpdaterJar("1");
        UpdaterXmlPostavke.spremi();
        poruka.set(null);
        assertFalse(vrata(poruka));
        assertTrue(poruka.get().startsWith("Nedostaje updater jar"), poruka.get());

        // BLOCKED saved earlier keeps the register closed while the server is away.
        UpdaterPostavke.setZahtijevajUpdaterJar("0");
        UpdaterPostavke.setLicencaStatus("BLOCKED");
        UpdaterXmlPostavke.spremi();
        // poruka is not reset here, so only the refusal itself is checked, not its message.
        assertFalse(vrata(poruka));
    }

    @Test
    void versionComparison() {
        UpdaterKlijent klijent = new UpdaterKlijent();
        UpdaterManifest m = new UpdaterManifest();
        // Every comparison below is against this built-in 1.0.0. Only 1.0.10 counts as newer. 1.0,
        // 0.9.9, an empty version and a null manifest all give false.
        assertEquals("1.0.0", AplikacijaVerzija.getVerzija());
        m.setVerzija("1.0.10");
        assertTrue(klijent.postojiNovaVerzija(m));
        for (String nije : new String[] { "1.0", "0.9.9", "" }) {
            m.setVerzija(nije);
            assertFalse(klijent.postojiNovaVerzija(m), nije);
        }
        assertFalse(klijent.postojiNovaVerzija(null));
    }
}
