/*
 * Tests TeyaAutorizacijaPlacanja.autoriziraj against the bridge jar that TeyaZaTest builds, for
 * three outcomes: an approved card payment, a decline that puts the payment method back to cash,
 * and a failed attempt whose retry is gated by a saved double-charge marker. Each test reads its
 * result back from the TeyaTransakcije table through zadnjiRed. The answerer installed once in
 * pripremi replies to every option pane using the shared field izbor. The tests share one settings
 * store, one database and one marker, so the third test sets izbor back to 2 when it ends.
 */
package teya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import postavke.BlagajnaPostavke;

class TeyaAutorizacijaPlacanjaTest {

    /** Index of the option chosen in the double-charge dialog. */
    private static volatile int izbor = 2;

    @BeforeAll
    static void pripremi() throws Exception {
        TeyaZaTest.pripremi();
        // Panes with an options array get the option at index izbor; plain confirm panes get 0,
        // which is JOptionPane.YES_OPTION and OK_OPTION.
        TeyaZaTest.odgovaraj(pane -> pane.getOptions() != null ? pane.getOptions()[izbor] : Integer.valueOf(0));
    }

    @Test
    void approvedCardPaymentIsRecordedWithTheGatewayPaymentId() throws Exception {
        // Set to card before every call, because a decline or error can switch the method to G.
        BlagajnaPostavke.setNaciniPlacanja("K");
        assertTrue(TeyaAutorizacijaPlacanja.autoriziraj(null, "101", new BigDecimal("12.50")));

        Map<String, String> red = zadnjiRed("101");
        assertEquals("ODOBRENO", red.get("Status"));
        assertTrue(red.get("GatewayPaymentId").startsWith("GP-"), red.toString());
        assertEquals("K", red.get("VrstaPlacanja"));
        // compareTo ignores scale, so 12.50 matches a stored 12.5, which BigDecimal.equals would
        // reject.
        assertEquals(0, new BigDecimal("12.50").compareTo(new BigDecimal(red.get("Iznos"))));
        assertEquals("K", BlagajnaPostavke.getNaciniPlacanja());
        assertNull(TeyaAktivnaNaplataZastita.ucitaj());

        // The refund lookup must find the same gateway id that the approval recorded.
        TeyaTransakcijeRepository.RefundPlacanjeInfo zadnje = TeyaTransakcijeRepository.nadjiZadnjeOdobrenoPlacanje("101");
        assertEquals(red.get("GatewayPaymentId"), zadnje.getGatewayPaymentId());
    }

    @Test
    void declinedPaymentSwitchesToCashAndIsRecordedAsCard() throws Exception {
        // A decline.txt in the teya folder makes the bridge decline; the finally block deletes it
        // so later payments are not affected.
        File decline = new File(PutanjeDirektorija.getEpos1(), "teya/decline.txt");
        Files.writeString(decline.toPath(), "300\n");
        try {
            BlagajnaPostavke.setNaciniPlacanja("K");
            assertFalse(TeyaAutorizacijaPlacanja.autoriziraj(null, "102", new BigDecimal("3.00")));
        } finally {
            decline.delete();
        }
        assertEquals("G", BlagajnaPostavke.getNaciniPlacanja());
        assertTrue(TeyaZaTest.cekajPoruku("Card declined.").contains("Nacin placanja je vracen na gotovinu"));
        Map<String, String> red = zadnjiRed("102");
        assertEquals("ODBIJENO", red.get("Status"));
        // The row keeps K as its payment type even though the receipt's method was switched to G.
        assertEquals("K", red.get("VrstaPlacanja"));
        // A definite decline leaves no double-charge marker.
        assertNull(TeyaAktivnaNaplataZastita.ucitaj());
        // Only the first line of the stored error is compared.
        assertEquals("Card declined.", TeyaPostavke.getZadnjaGreska().split("\n")[0]);
    }

    @Test
    void uncertainAttemptMakesTheRetryAskBeforeChargingAgain() throws Exception {
        // Hiding the bridge jar makes the attempt fail without a definite answer; the rename in
        // finally restores it even if the assertion fails, and it is itself asserted.
        File jar = new File(PutanjeDirektorija.getEpos1(), "teya/teya-linux-bridge.jar");
        File sakriven = new File(jar.getPath() + ".off");
        assertTrue(jar.renameTo(sakriven));
        BlagajnaPostavke.setNaciniPlacanja("K");
        try {
            assertFalse(TeyaAutorizacijaPlacanja.autoriziraj(null, "103", new BigDecimal("4.00")));
        } finally {
            assertTrue(sakriven.renameTo(jar));
        }
        TeyaAktivnaNaplataZastita.AktivnaNaplata marker = TeyaAktivnaNaplataZastita.ucitaj();
        assertNotNull(marker);
        assertEquals("103", marker.getBrojRacuna());
        assertEquals("NEIZVJESNO", marker.getStatus());
        assertEquals("GRESKA", zadnjiRed("103").get("Status"));
        // Row count before the retry, used to show that a cancelled retry adds no row.
        int redova = TeyaZaTest.transakcije().size();

        // Retry of the same receipt: the operator cancels, nothing is charged or recorded.
        BlagajnaPostavke.setNaciniPlacanja("K");
        izbor = 2;
        assertFalse(TeyaAutorizacijaPlacanja.autoriziraj(null, "103", new BigDecimal("4.00")));
        TeyaZaTest.cekajPoruku("nije sigurno zavrsen");
        assertEquals(redova, TeyaZaTest.transakcije().size());
        assertNotNull(TeyaAktivnaNaplataZastita.ucitaj());

        // The operator confirms the earlier charge went through: no new charge, marker cleared.
        izbor = 1;
        // Confirming the earlier charge counts as approved without a new charge, so the new row
        // has an empty GatewayPaymentId.
        assertTrue(TeyaAutorizacijaPlacanja.autoriziraj(null, "103", new BigDecimal("4.00")));
        Map<String, String> red = zadnjiRed("103");
        assertEquals("ODOBRENO", red.get("Status"));
        assertEquals("", red.get("GatewayPaymentId"));
        assertNull(TeyaAktivnaNaplataZastita.ucitaj());
        izbor = 2;
    }

    /**
     * Walks the rows newest first, since transakcije returns them ordered by ID, and returns the
     * latest row for the receipt; if there is none, an AssertionError fails the test and names the
     * receipt.
     */
    private static Map<String, String> zadnjiRed(String brojRacuna) throws Exception {
        List<Map<String, String>> redovi = TeyaZaTest.transakcije();
        for (int i = redovi.size() - 1; i >= 0; i--) {
            if (brojRacuna.equals(redovi.get(i).get("BrojRacuna"))) {
                return redovi.get(i);
            }
        }
        throw new AssertionError("no row for " + brojRacuna);
    }
}
