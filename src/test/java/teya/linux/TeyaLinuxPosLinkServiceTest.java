/*
 * Checks that TeyaLinuxPosLinkService.naplati fails when the bridge output cannot be used, by
 * pointing the Java path setting at a shell script that reads its input and prints chosen output.
 * First the script prints a cut-off TEYA_BRIDGE_RESULT line, then it prints no result line and
 * exits with 3; the original Java path is restored in finally.
 */
package teya.linux;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import teya.TeyaPaymentRequest;
import teya.TeyaPostavke;
import teya.TeyaZaTest;

class TeyaLinuxPosLinkServiceTest {

    @BeforeAll
    static void pripremi() throws Exception {
        TeyaZaTest.pripremi();
    }

    @Test
    void garbledBridgeOutputIsAnError() throws Exception {
        File skripta = new File(PutanjeDirektorija.getEpos1(), "teya/garbled.sh");
        String java = TeyaPostavke.getJvmSdkJavaPutanja();
        TeyaPostavke.setJvmSdkJavaPutanja(skripta.getAbsolutePath());
        try {
            // cat reads the service's input to the end, so whatever the service writes to the
            // process is consumed before the output line is printed.
            Files.writeString(skripta.toPath(), "#!/bin/sh\ncat >/dev/null\necho 'TEYA_BRIDGE_RESULT:{\"success\":tr'\n");
            skripta.setExecutable(true);
            // Any exception is accepted for the cut-off JSON.
            assertThrows(Exception.class, () -> new TeyaLinuxPosLinkService()
                    .naplati(new TeyaPaymentRequest("R-17", BigDecimal.ONE, "EUR", null, "")));

            Files.writeString(skripta.toPath(), "#!/bin/sh\ncat >/dev/null\necho 'Segmentation fault'\nexit 3\n");
            // Without a result line the exit code must appear in the IllegalStateException
            // message.
            Exception bezRezultata = assertThrows(IllegalStateException.class, () -> new TeyaLinuxPosLinkService()
                    .naplati(new TeyaPaymentRequest("R-18", BigDecimal.ONE, "EUR", null, "")));
            assertTrue(bezRezultata.getMessage().contains("nije vratio rezultat. Exit code: 3"), bezRezultata.getMessage());
        } finally {
            TeyaPostavke.setJvmSdkJavaPutanja(java);
        }
    }
}
