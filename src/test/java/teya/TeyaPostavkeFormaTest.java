/*
 * Drives TeyaPostavkeForma on the Swing event thread: it fills the client and OAuth fields,
 * fetches and links a terminal, checks the SDK link, runs the PKCE login against a local OAuth
 * process and saves. It then blanks the in-memory settings and reloads them with
 * TeyaXmlPostavke.ucitajIliKreiraj, so the final assertions pass only if the values were written
 * to disk. The pane answerer odgovori acts as the user: it picks the last list entry, or fetches a
 * sign-in URL as a browser would.
 */
package teya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ixneVia.TeyaPkcePostavke;

class TeyaPostavkeFormaTest {

    @Test
    void terminalsAndPkceLoginAreSavedAndSurviveAReload() throws Exception {
        TeyaZaTest.pripremi();
        // Runs the OAuth source file in a second JVM with argument 0; merging stderr into stdout
        // means the single stream read below also carries any error text.
        Process oauth = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/TeyaOAuthStub.java", "0").redirectErrorStream(true).start();
        try {
            String prvi = new BufferedReader(new InputStreamReader(oauth.getInputStream())).readLine();
            String oauthUrl = "http://127.0.0.1:" + prvi.substring(prvi.lastIndexOf(' ') + 1);
            int callbackPort;
            // Binding port 0 and closing it at once finds a free port for the redirect URI, which
            // is then free for the form's callback to use.
            try (ServerSocket s = new ServerSocket(0)) {
                callbackPort = s.getLocalPort();
            }
            TeyaZaTest.odgovaraj(TeyaPostavkeFormaTest::odgovori);

            // A one-element array carries the form out of the lambda, which is run with
            // invokeAndWait so the form is built on the event thread.
            TeyaPostavkeForma[] f = new TeyaPostavkeForma[1];
            SwingUtilities.invokeAndWait(() -> {
                f[0] = new TeyaPostavkeForma(null);
                f[0].setVisible(true);
            });
            TeyaPostavkeForma forma = f[0];
            SwingUtilities.invokeAndWait(() -> {
                upisi(forma, "posLinkClientIdField", "client-2");
                upisi(forma, "posLinkClientSecretField", "secret-2");
                upisi(forma, "authorizationUrlField", oauthUrl + "/authorize");
                upisi(forma, "tokenUrlField", oauthUrl + "/token");
                upisi(forma, "redirectUriField", "http://127.0.0.1:" + callbackPort + "/teya/oauth/callback");
            });

            TeyaZaTest.klikni(forma.getContentPane(), "Dohvati terminale (SDK)");
            // odgovori picks the last terminal offered, which makes T-1002 the chosen one.
            assertEquals("T-1002", TeyaPostavke.getTerminalId());
            TeyaZaTest.klikni(forma.getContentPane(), "Povezi odabrani terminal (SDK)");
            TeyaZaTest.cekajPoruku("Odabrani terminal je povezan");
            TeyaZaTest.klikni(forma.getContentPane(), "Provjeri SDK vezu");
            assertTrue(TeyaZaTest.cekajPoruku("SDK veza radi.").contains("Terminal: Stand-in terminal 2"));

            TeyaZaTest.klikni(forma.getContentPane(), "PKCE login (odvojeno)");
            TeyaZaTest.cekajPoruku("Teya PKCE tokeni su uspjesno dohvaceni.");
            assertTrue(TeyaPkcePostavke.getAccessToken().startsWith("AT-"));
            TeyaZaTest.klikni(forma.getContentPane(), "Spremi");
            TeyaZaTest.cekajPoruku("Teya postavke su spremljene.");
        } finally {
            // Destroyed in finally so the OAuth process never outlives the test, even when an
            // assertion fails.
            oauth.destroy();
        }

        String token = TeyaPostavke.getAccessToken();
        assertTrue(token.startsWith("AT-"));
        // Clearing these first means the checks below can only pass with values read back from the
        // saved file.
        TeyaPostavke.setAccessToken("");
        TeyaPostavke.setRefreshToken("");
        TeyaPostavke.setPosLinkClientId("");
        TeyaPostavke.setTerminalId("");
        TeyaXmlPostavke.ucitajIliKreiraj();
        assertEquals(token, TeyaPostavke.getAccessToken());
        assertTrue(TeyaPostavke.getRefreshToken().startsWith("RT-"));
        assertEquals("client-2", TeyaPostavke.getPosLinkClientId());
        assertEquals("secret-2", TeyaPostavke.getPosLinkClientSecret());
        assertEquals("T-1002", TeyaPostavke.getTerminalId());
    }

    /** Picks the last terminal offered, and does the browser's part of the sign-in. */
    private static Object odgovori(JOptionPane pane) {
        // Selection panes get their last value; an input pane whose initial value starts with http
        // is opened with a GET that must answer 200, and its body is read fully. OK_OPTION is
        // returned in every case.
        if (pane.getSelectionValues() != null) {
            pane.setInputValue(pane.getSelectionValues()[pane.getSelectionValues().length - 1]);
        } else if (String.valueOf(pane.getInitialSelectionValue()).startsWith("http")) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(String.valueOf(pane.getInitialSelectionValue())).openConnection();
                assertEquals(200, c.getResponseCode());
                c.getInputStream().readAllBytes();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return JOptionPane.OK_OPTION;
    }

    /**
     * Finds the text field by its field name and sets its text; callers run it inside
     * invokeAndWait, and checked exceptions are wrapped because the lambda cannot throw them.
     */
    private static void upisi(Object forma, String polje, String tekst) {
        try {
            ((JTextField) TeyaZaTest.polje(forma, polje)).setText(tekst);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
