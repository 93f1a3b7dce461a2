/*
 * Tests the error report path. A GreenMail SMTP server runs on a free port, and a mail settings
 * XML points at it. porukaBox, started on the event thread, must write the error description file
 * and ask the user; the test answers YES and expects one mail to the configured recipient with
 * that file attached. The server is stopped in finally even when an assertion fails.
 */
package mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import greske.PutanjaOpisGreske;
import pos_print.PutanjePos;

class EmailAttachmentSenderTest {

    @Test
    void errorReportIsWrittenAndMailedWhenTheUserSaysYes() throws Exception {
        System.setProperty("epos.home", Files.createTempDirectory("epos").toString());
        // A dynamic port avoids clashing with a port already in use.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        try {
            Properties p = new Properties();
            p.setProperty("Host", "127.0.0.1");
            p.setProperty("Port", String.valueOf(smtp.getSmtp().getPort()));
            p.setProperty("Posiljatelj", "kasa@localhost");
            p.setProperty("Primatelj", "podrska@localhost");
            File xml = new File(PutanjePos.getMailPodaci());
            xml.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(xml)) {
                p.storeToXML(out, null);
            }

            // invokeLater is used because the question is modal and would block invokeAndWait.
            SwingUtilities.invokeLater(() -> PozivanjeMsgBoxa.porukaBox(new Exception("x"), "java.lang.Exception: proba"));
            JOptionPane upit = null;
            // Polls for about ten seconds and keeps the last showing dialog's option pane.
            for (int i = 0; i < 200 && upit == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        upit = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    }
                }
            }
            File greska = new File(PutanjaOpisGreske.getNazivOpisaGreske());
            // The file is checked before the answer, so it must already be written while the
            // question is open.
            assertTrue(greska.isFile(), greska.toString());
            assertTrue(Files.readString(greska.toPath()).contains("proba"));
            JOptionPane da = upit;
            // Setting the value on the event thread closes the dialog as if YES were pressed.
            SwingUtilities.invokeAndWait(() -> da.setValue(JOptionPane.YES_OPTION));

            // Sending happens after the answer, so the test waits up to ten seconds for exactly
            // one message.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage poruka = smtp.getReceivedMessages()[0];
            assertEquals("podrska@localhost", poruka.getAllRecipients()[0].toString());
            // The second body part, index 1, must be the attachment, named like the error file.
            Part prilog = ((Multipart) poruka.getContent()).getBodyPart(1);
            assertEquals(greska.getName(), prilog.getFileName());
            assertTrue(new String(prilog.getInputStream().readAllBytes()).contains("proba"));
        } finally {
            smtp.stop();
        }
    }
}
