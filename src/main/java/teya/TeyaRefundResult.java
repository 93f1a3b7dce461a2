/*
 * Holds the outcome of a refund attempt as a status, a message and the gateway's payment and
 * refund identifiers, and cannot be changed after construction. Both factories go through the
 * constructor, which turns a null status into GRESKA and null strings into trimmed empty strings.
 * Callers test success with jeUspjesno, which is true only for USPJESNO.
 */
package teya;

public final class TeyaRefundResult {

    /**
     * USPJESNO is the only success value, and every other constant names a separate kind of
     * failure or an unconfigured state.
     */
    public enum Status {
        USPJESNO,
        NEISPRAVAN_IZNOS_ILI_ID,
        IZNOS_PREVELIK,
        ODBIJENO,
        MREZNA_GRESKA,
        OTKAZANO,
        NEUSPJELO,
        GRESKA,
        NIJE_KONFIGURIRANO
    }

    private final Status status;
    private final String poruka;
    private final String gatewayPaymentId;
    private final String gatewayRefundId;

    public TeyaRefundResult(Status status, String poruka, String gatewayPaymentId, String gatewayRefundId) {
        // Because of this default, getStatus never returns null, and a refund built without a
        // status reads as a general error.
        this.status = status == null ? Status.GRESKA : status;
        this.poruka = poruka == null ? "" : poruka.trim();
        this.gatewayPaymentId = gatewayPaymentId == null ? "" : gatewayPaymentId.trim();
        this.gatewayRefundId = gatewayRefundId == null ? "" : gatewayRefundId.trim();
    }

    public static TeyaRefundResult uspjesno(String poruka, String gatewayPaymentId, String gatewayRefundId) {
        return new TeyaRefundResult(Status.USPJESNO, poruka, gatewayPaymentId, gatewayRefundId);
    }

    public static TeyaRefundResult rezultat(Status status, String poruka, String gatewayPaymentId, String gatewayRefundId) {
        return new TeyaRefundResult(status, poruka, gatewayPaymentId, gatewayRefundId);
    }

    public boolean jeUspjesno() {
        return status == Status.USPJESNO;
    }

    public Status getStatus() {
        return status;
    }

    public String getPoruka() {
        return poruka;
    }

    public String getGatewayPaymentId() {
        return gatewayPaymentId;
    }

    public String getGatewayRefundId() {
        return gatewayRefundId;
    }
}
