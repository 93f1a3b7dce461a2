package teya.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import teya.TeyaPaymentRequest;
import teya.TeyaPaymentResult;
import teya.TeyaPostavke;
import teya.TeyaRefundResult;
import teya.TeyaZaTest;

class TeyaLinuxPosLinkServiceTest {

    @BeforeAll
    static void pripremi() throws Exception {
        TeyaZaTest.pripremi();
    }

    @Test
    void approvedAndDeclinedResultsAreReadFromTheBridge() throws Exception {
        TeyaPaymentResult odobreno = new TeyaLinuxPosLinkService()
                .naplati(new TeyaPaymentRequest("R-15", new BigDecimal("9.99"), "EUR", null, "Racun R-15"));
        assertTrue(odobreno.jeOdobreno());
        assertTrue(odobreno.getGatewayPaymentId().startsWith("GP-"));
        assertTrue(odobreno.getTransactionId().startsWith("POS1-R-15-"), odobreno.getTransactionId());
        assertEquals("VISA", odobreno.getKarticniBrand());
        assertEquals(6, odobreno.getAuthKod().length());

        File decline = new File(PutanjeDirektorija.getEpos1(), "teya/decline.txt");
        Files.writeString(decline.toPath(), "999\n");
        TeyaPaymentResult odbijeno = new TeyaLinuxPosLinkService()
                .naplati(new TeyaPaymentRequest("R-16", new BigDecimal("9.99"), "EUR", null, "Racun R-16"));
        decline.delete();
        assertEquals(TeyaPaymentResult.Status.ODBIJENO, odbijeno.getStatus());
        assertEquals("Card declined.", odbijeno.getPoruka());
    }

    @Test
    void garbledBridgeOutputIsAnError() throws Exception {
        File skripta = new File(PutanjeDirektorija.getEpos1(), "teya/garbled.sh");
        String java = TeyaPostavke.getJvmSdkJavaPutanja();
        TeyaPostavke.setJvmSdkJavaPutanja(skripta.getAbsolutePath());
        try {
            Files.writeString(skripta.toPath(), "#!/bin/sh\ncat >/dev/null\necho 'TEYA_BRIDGE_RESULT:{\"success\":tr'\n");
            skripta.setExecutable(true);
            assertThrows(Exception.class, () -> new TeyaLinuxPosLinkService()
                    .naplati(new TeyaPaymentRequest("R-17", BigDecimal.ONE, "EUR", null, "")));

            Files.writeString(skripta.toPath(), "#!/bin/sh\ncat >/dev/null\necho 'Segmentation fault'\nexit 3\n");
            Exception bezRezultata = assertThrows(IllegalStateException.class, () -> new TeyaLinuxPosLinkService()
                    .naplati(new TeyaPaymentRequest("R-18", BigDecimal.ONE, "EUR", null, "")));
            assertTrue(bezRezultata.getMessage().contains("nije vratio rezultat. Exit code: 3"), bezRezultata.getMessage());
        } finally {
            TeyaPostavke.setJvmSdkJavaPutanja(java);
        }
    }

    @Test
    void refundStatusesOfTheBridgeAreMapped() throws Exception {
        TeyaLinuxPosLinkService servis = new TeyaLinuxPosLinkService();
        String gp = servis.naplati(new TeyaPaymentRequest("R-19", new BigDecimal("20.00"), "EUR", null, "")).getGatewayPaymentId();

        assertEquals(TeyaRefundResult.Status.IZNOS_PREVELIK,
                servis.pokreniPovrat(gp, new BigDecimal("20.01"), "EUR").getStatus());
        TeyaRefundResult povrat = servis.pokreniPovrat(gp, new BigDecimal("20.00"), "EUR");
        assertTrue(povrat.jeUspjesno());
        assertTrue(povrat.getGatewayRefundId().startsWith("RF-"));
        assertEquals(TeyaRefundResult.Status.NEISPRAVAN_IZNOS_ILI_ID,
                servis.pokreniPovrat("GP-unknown", BigDecimal.ONE, "EUR").getStatus());
    }
}
