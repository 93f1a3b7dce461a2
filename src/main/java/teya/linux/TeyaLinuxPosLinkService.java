/*
 * Implements the terminal service interface by mapping each call onto one named bridge operation:
 * payment, setup, status, terminals, link-terminal, refund or logout. Each method builds an
 * argument map, passes it to TeyaLinuxBridgeClient.execute and converts the reply map into a
 * domain result. Setup, status, terminals, link-terminal and logout go through requireSuccess,
 * which turns a false success flag into an exception with a readable message. Payment and refund
 * instead map the reply's status string onto result values, so declines and cancellations come
 * back as results rather than exceptions.
 */
package teya.linux;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import teya.TeyaJson;
import teya.TeyaPaymentRequest;
import teya.TeyaPaymentResult;
import teya.TeyaPostavke;
import teya.TeyaRefundResult;
import teya.TeyaSetupInfo;
import teya.TeyaStoreInfo;
import teya.TeyaTerminalInfo;
import teya.TeyaTerminalService;

public final class TeyaLinuxPosLinkService implements TeyaTerminalService {
    /**
     * One client carries the progress listener and optional program for every operation of this
     * service.
     */
    private final TeyaLinuxBridgeClient bridge;

    public TeyaLinuxPosLinkService() {
        this(null);
    }

    public TeyaLinuxPosLinkService(Consumer<String> progressListener) {
        this.bridge = new TeyaLinuxBridgeClient(progressListener);
    }

    /**
     * Runs the given program, a jar speaking the same JSON line exchange, in place of the bridge.
     */
    public TeyaLinuxPosLinkService(Consumer<String> progressListener, String program) {
        this.bridge = new TeyaLinuxBridgeClient(progressListener, program);
    }

    @Override
    public TeyaPaymentResult naplati(TeyaPaymentRequest zahtjev) throws Exception {
        Map<String, Object> arguments = new LinkedHashMap<>();
        // A fresh transaction id is generated on each call, so retrying the same receipt sends a
        // different id.
        arguments.put("transactionId", transactionId(zahtjev.getBrojRacuna()));
        arguments.put("amountMinor", zahtjev.getIznosUMinornimJedinicama());
        arguments.put("tipMinor", zahtjev.getTipIznosMinor());
        arguments.put("currency", zahtjev.getValuta());
        Map<String, Object> response = bridge.execute("payment", arguments);
        String status = text(response, "status");
        String message = text(response, "message");
        // Checks run in order: the success flag or a Successful status first, then Canceled, then
        // ProcessingFailed. Any other status, including none, becomes an error result that shows
        // the message or the status.
        if (bool(response, "success") || "Successful".equalsIgnoreCase(status)) {
            return TeyaPaymentResult.odobreno(message, "",
                    text(response, "transactionId"),
                    text(response, "gatewayPaymentId"),
                    text(response, "authCode"),
                    text(response, "cardBrand"));
        }
        if ("Canceled".equalsIgnoreCase(status)) {
            return TeyaPaymentResult.otkazano(message);
        }
        if ("ProcessingFailed".equalsIgnoreCase(status)) {
            return TeyaPaymentResult.odbijeno(message);
        }
        return TeyaPaymentResult.greska(messageWithStatus(message, status));
    }

    @Override
    public TeyaSetupInfo setup() throws Exception {
        // setup and status share setupInfo parsing and the longer bridge timeout given to these
        // two operation names.
        return setupInfo(bridge.execute("setup", null));
    }

    @Override
    public TeyaSetupInfo testVeze() throws Exception {
        return setupInfo(bridge.execute("status", null));
    }

    @Override
    public List<TeyaTerminalInfo> dohvatiTerminale(boolean forceRefresh) throws Exception {
        Map<String, Object> arguments = new LinkedHashMap<>();
        arguments.put("forceRefresh", forceRefresh);
        Map<String, Object> response = bridge.execute("terminals", arguments);
        requireSuccess(response);
        List<TeyaTerminalInfo> terminals = new ArrayList<>();
        // Entries that are not JSON objects are skipped rather than failing the whole list.
        for (Object value : TeyaJson.lista(response, "terminals")) {
            if (!(value instanceof Map)) {
                continue;
            }
            Map<String, Object> terminal = (Map<String, Object>) value;
            terminals.add(new TeyaTerminalInfo(
                    text(terminal, "id"),
                    text(terminal, "name"),
                    text(terminal, "serialNumber")));
        }
        return terminals;
    }

    @Override
    public TeyaTerminalInfo poveziTerminal(String terminalId) throws Exception {
        Map<String, Object> arguments = new LinkedHashMap<>();
        arguments.put("terminalId", terminalId);
        Map<String, Object> response = bridge.execute("link-terminal", arguments);
        requireSuccess(response);
        return terminal(response);
    }

    @Override
    public TeyaRefundResult pokreniPovrat(String gatewayPaymentId, BigDecimal iznos, String valuta) throws Exception {
        Map<String, Object> arguments = new LinkedHashMap<>();
        arguments.put("gatewayPaymentId", gatewayPaymentId);
        // The amount goes over in minor units through minor; for example, 12.345 becomes 1235.
        arguments.put("amountMinor", minor(iznos));
        arguments.put("currency", valuta);
        Map<String, Object> response = bridge.execute("refund", arguments);
        String status = text(response, "status");
        // No requireSuccess here: every status, known or not, becomes a result through
        // refundStatus.
        TeyaRefundResult.Status mapped = refundStatus(status);
        return TeyaRefundResult.rezultat(mapped, messageWithStatus(text(response, "message"), status),
                gatewayPaymentId, text(response, "gatewayRefundId"));
    }

    @Override
    public void logout() throws Exception {
        Map<String, Object> response = bridge.execute("logout", null);
        requireSuccess(response);
    }

    /**
     * Store and terminal are built only when their id fields are non-empty and are otherwise left
     * null. The status is fixed to SUCCESS because requireSuccess has already thrown on any
     * failure.
     */
    private TeyaSetupInfo setupInfo(Map<String, Object> response) throws Exception {
        requireSuccess(response);
        TeyaStoreInfo store = null;
        TeyaTerminalInfo terminal = null;
        if (!text(response, "storeId").isEmpty()) {
            store = new TeyaStoreInfo(text(response, "storeId"), text(response, "storeName"));
        }
        if (!text(response, "terminalId").isEmpty()) {
            terminal = terminal(response);
        }
        return new TeyaSetupInfo("SUCCESS", text(response, "message"), store, terminal, "1.8.0");
    }

    /**
     * Reads the flat terminal fields of a reply; used for both link-terminal replies and setup or
     * status replies.
     */
    private TeyaTerminalInfo terminal(Map<String, Object> response) {
        return new TeyaTerminalInfo(
                text(response, "terminalId"),
                text(response, "terminalName"),
                text(response, "terminalSerialNumber"));
    }

    /**
     * A missing success key counts as failure, and the thrown message comes from
     * messageWithStatus.
     */
    private void requireSuccess(Map<String, Object> response) throws Exception {
        if (!bool(response, "success")) {
            throw new IllegalStateException(messageWithStatus(text(response, "message"), text(response, "status")));
        }
    }

    private TeyaRefundResult.Status refundStatus(String status) {
        // Matching ignores case and surrounding spaces, so " DECLINED " maps like "declined". The
        // ENGLISH locale keeps lowercasing independent of the default locale, and unknown or
        // missing statuses map to GRESKA.
        String normalized = status == null ? "" : status.trim().toLowerCase(java.util.Locale.ENGLISH);
        if ("success".equals(normalized)) {
            return TeyaRefundResult.Status.USPJESNO;
        }
        if ("invalidamountorpaymentid".equals(normalized)) {
            return TeyaRefundResult.Status.NEISPRAVAN_IZNOS_ILI_ID;
        }
        if ("amountexceedsallowed".equals(normalized)) {
            return TeyaRefundResult.Status.IZNOS_PREVELIK;
        }
        if ("declined".equals(normalized)) {
            return TeyaRefundResult.Status.ODBIJENO;
        }
        if ("networkerror".equals(normalized)) {
            return TeyaRefundResult.Status.MREZNA_GRESKA;
        }
        if ("cancelled".equals(normalized)) {
            return TeyaRefundResult.Status.OTKAZANO;
        }
        if ("failed".equals(normalized)) {
            return TeyaRefundResult.Status.NEUSPJELO;
        }
        return TeyaRefundResult.Status.GRESKA;
    }

    private int minor(BigDecimal amount) {
        if (amount == null) {
            return 0;
        }
        // Rounds half up to whole minor units: 12.345 moves to 1234.5 and then rounds to 1235.
        // intValueExact throws ArithmeticException above int range, which means amounts over
        // 21474836.47. A null amount gives 0.
        return amount.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).intValueExact();
    }

    /**
     * The id is built from the instance id cut to 24 characters, a dash, the receipt number
     * trimmed and cut to 20 characters, another dash and a 36-character random UUID, so it is at
     * most 24+1+20+1+36 = 82 characters long.
     */
    private String transactionId(String brojRacuna) {
        String prefix = TeyaPostavke.getEposInstanceId();
        if (prefix.length() > 24) {
            prefix = prefix.substring(0, 24);
        }
        String racun = brojRacuna == null ? "" : brojRacuna.trim();
        if (racun.length() > 20) {
            racun = racun.substring(0, 20);
        }
        return prefix + "-" + racun + "-" + UUID.randomUUID().toString();
    }

    private String text(Map<String, Object> map, String key) {
        return TeyaJson.tekst(map, key);
    }

    private boolean bool(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Non-Boolean values are compared through String.valueOf, so the text "TRUE" counts as
        // true, while null becomes "null" and counts as false.
        return value instanceof Boolean ? (Boolean) value : "true".equalsIgnoreCase(String.valueOf(value));
    }

    /**
     * A non-blank message wins over the status. Two known SDK messages, matched case-insensitively
     * by substring, are replaced by fixed guidance texts. When there is neither a message nor a
     * status, a fixed unknown-reply text is returned.
     */
    private String messageWithStatus(String message, String status) {
        if (message != null && !message.trim().isEmpty()) {
            String detalj = message.trim();
            String normalized = detalj.toLowerCase(java.util.Locale.ENGLISH);
            if (normalized.contains("setupfailure(reason=usercanceled")) {
                return "Teya prijava je otkazana ili je prozor prijave zatvoren prije zavrsetka. Store ID i Terminal ID su ucitani iz zajednickih postavki; na Linuxu je potrebno jednom dovrsiti Teya prijavu.";
            }
            if (normalized.contains("store or terminal details not found")) {
                return "Linux Teya SDK jos nema potvrdenu trgovinu i terminal. Otvori Teya postavke, pokreni Test SDK i dovrsi Teya prijavu.";
            }
            return detalj;
        }
        return status == null || status.trim().isEmpty() ? "Nepoznat Teya SDK odgovor." : status.trim();
    }
}
