/*
 * Immutable outcome of a payment attempt: a status, a message and the identifiers returned by the
 * provider. The factory methods fix the status, and only odobreno carries identifiers; the others
 * leave them empty. Callers test the outcome with jeOdobreno and jeFinalnoNeuspjesno.
 */
package teya;

public class TeyaPaymentResult {
    public enum Status {
        ODOBRENO,
        ODBIJENO,
        OTKAZANO,
        GRESKA,
        NIJE_KONFIGURIRANO,
        U_TOKU
    }

    private final Status status;
    private final String poruka;
    private final String paymentRequestId;
    private final String transactionId;
    private final String gatewayPaymentId;
    private final String authKod;
    private final String karticniBrand;

    public TeyaPaymentResult(Status status, String poruka, String paymentRequestId, String transactionId, String gatewayPaymentId, String authKod, String karticniBrand) {
        // A null status becomes GRESKA, and null text fields become empty strings, so getters
        // never return null.
        this.status = status == null ? Status.GRESKA : status;
        this.poruka = poruka == null ? "" : poruka.trim();
        this.paymentRequestId = paymentRequestId == null ? "" : paymentRequestId.trim();
        this.transactionId = transactionId == null ? "" : transactionId.trim();
        this.gatewayPaymentId = gatewayPaymentId == null ? "" : gatewayPaymentId.trim();
        this.authKod = authKod == null ? "" : authKod.trim();
        this.karticniBrand = karticniBrand == null ? "" : karticniBrand.trim();
    }

    public static TeyaPaymentResult odobreno(String poruka, String paymentRequestId, String transactionId, String gatewayPaymentId, String authKod, String karticniBrand) {
        return new TeyaPaymentResult(Status.ODOBRENO, poruka, paymentRequestId, transactionId, gatewayPaymentId, authKod, karticniBrand);
    }

    /**
     * Failure results carry only a message; all identifier fields are empty.
     */
    public static TeyaPaymentResult odbijeno(String poruka) {
        return new TeyaPaymentResult(Status.ODBIJENO, poruka, "", "", "", "", "");
    }

    public static TeyaPaymentResult otkazano(String poruka) {
        return new TeyaPaymentResult(Status.OTKAZANO, poruka, "", "", "", "", "");
    }

    public static TeyaPaymentResult greska(String poruka) {
        return new TeyaPaymentResult(Status.GRESKA, poruka, "", "", "", "", "");
    }

    public static TeyaPaymentResult nijeKonfigurirano(String poruka) {
        return new TeyaPaymentResult(Status.NIJE_KONFIGURIRANO, poruka, "", "", "", "", "");
    }

    public boolean jeOdobreno() {
        return status == Status.ODOBRENO;
    }

    /**
     * U_TOKU counts as neither approved nor finally failed, so a caller testing both methods can
     * tell that the payment is still running.
     */
    public boolean jeFinalnoNeuspjesno() {
        return status == Status.ODBIJENO
                || status == Status.OTKAZANO
                || status == Status.GRESKA
                || status == Status.NIJE_KONFIGURIRANO;
    }

    public Status getStatus() {
        return status;
    }

    public String getPoruka() {
        return poruka;
    }

    public String getPaymentRequestId() {
        return paymentRequestId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getGatewayPaymentId() {
        return gatewayPaymentId;
    }

    public String getAuthKod() {
        return authKod;
    }

    public String getKarticniBrand() {
        return karticniBrand;
    }
}
