/*
 * Stand-in for the Teya Linux SDK bridge (teya-linux-bridge.jar) and the card terminal behind it.
 * No terminal or SDK exists here. The program runs `java -jar <EPOS>/teya/teya-linux-bridge.jar`
 * (or the JvmSdkBridgePutanja / IntegrationsAppPutanja setting), writes one JSON request line on
 * stdin and reads TEYA_BRIDGE_PROGRESS: / TEYA_BRIDGE_RESULT:<json> lines back.
 *
 * Build it into the jar:
 *   javac -d /tmp/teya-bridge stubs/TeyaBridgeStub.java
 *   jar cfe <EPOS>/teya/teya-linux-bridge.jar TeyaBridgeStub -C /tmp/teya-bridge .
 *
 * State (linked store and terminal, approved payments) is kept in teya-bridge-stub.properties in the
 * working folder, which is the jar's folder. A file decline.txt there, holding amounts in cents one
 * a line (or "*" for every amount), makes those payments decline.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class TeyaBridgeStub {

    private static final File STATE = new File("teya-bridge-stub.properties");
    private static final File DECLINE = new File("decline.txt");
    private static final String[][] TERMINALS = {
            {"T-1001", "Stand-in terminal 1", "SN-1001"},
            {"T-1002", "Stand-in terminal 2", "SN-1002"}};

    public static void main(String[] args) throws Exception {
        String line = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).readLine();
        Map<String, Object> req = parse(line == null ? "{}" : line);
        Properties state = new Properties();
        if (STATE.isFile()) {
            try (FileInputStream in = new FileInputStream(STATE)) {
                state.load(in);
            }
        }
        String op = str(req, "operation");
        progress("Stand-in bridge: " + op);
        Map<String, Object> res = new LinkedHashMap<>();
        switch (op) {
            case "setup":
            case "status":
                setup(op, req, state, res);
                break;
            case "terminals":
                StringBuilder list = new StringBuilder("[");
                for (String[] t : TERMINALS) {
                    list.append(list.length() > 1 ? "," : "").append("{\"id\":").append(q(t[0]))
                            .append(",\"name\":").append(q(t[1])).append(",\"serialNumber\":").append(q(t[2])).append('}');
                }
                res.put("success", true);
                res.put("terminals", new Raw(list + "]"));
                break;
            case "link-terminal":
                String[] t = terminal(str(req, "terminalId"));
                if (t == null) {
                    fail(res, "Failed", "Terminal " + str(req, "terminalId") + " not found.");
                } else {
                    state.setProperty("terminalId", t[0]);
                    putTerminal(res, t);
                    res.put("success", true);
                }
                break;
            case "payment":
                payment(req, state, res);
                break;
            case "refund":
                refund(req, state, res);
                break;
            case "logout":
                state.clear();
                res.put("success", true);
                res.put("message", "Logged out.");
                break;
            default:
                fail(res, "Failed", "Unknown operation: " + op);
        }
        try (FileOutputStream out = new FileOutputStream(STATE)) {
            state.store(out, "Teya bridge stand-in state");
        }
        System.out.println("TEYA_BRIDGE_RESULT:" + json(res));
    }

    private static void setup(String op, Map<String, Object> req, Properties state, Map<String, Object> res) {
        if (str(req, "clientId").isEmpty() || str(req, "clientSecret").isEmpty()) {
            fail(res, "Failed", "Client ID and secret are required.");
            return;
        }
        String storeId = first(str(req, "storeId"), state.getProperty("storeId", ""));
        String terminalId = first(str(req, "terminalId"), state.getProperty("terminalId", ""));
        if ("status".equals(op) && storeId.isEmpty()) {
            fail(res, "Failed", "Store or terminal details not found");
            return;
        }
        storeId = first(storeId, "S-1");
        String[] t = terminal(first(terminalId, TERMINALS[0][0]));
        if (t == null) {
            t = new String[] {terminalId, str(req, "terminalName"), str(req, "terminalSerialNumber")};
        }
        state.setProperty("storeId", storeId);
        state.setProperty("terminalId", t[0]);
        res.put("success", true);
        res.put("message", "Store and terminal ready.");
        res.put("storeId", storeId);
        res.put("storeName", first(str(req, "storeName"), "Stand-in store"));
        putTerminal(res, t);
    }

    private static void payment(Map<String, Object> req, Properties state, Map<String, Object> res) throws Exception {
        long amount = num(req, "amountMinor");
        if (amount <= 0) {
            fail(res, "ProcessingFailed", "Amount must be positive.");
            return;
        }
        progress(String.format("Present card for %d.%02d %s", amount / 100, amount % 100, str(req, "currency")));
        if (declined(amount)) {
            fail(res, "ProcessingFailed", "Card declined.");
            return;
        }
        String gatewayPaymentId = "GP-" + UUID.randomUUID();
        state.setProperty("payment." + gatewayPaymentId, Long.toString(amount));
        res.put("success", true);
        res.put("status", "Successful");
        res.put("message", "Approved.");
        res.put("transactionId", first(str(req, "transactionId"), UUID.randomUUID().toString()));
        res.put("gatewayPaymentId", gatewayPaymentId);
        res.put("authCode", String.format("%06d", (long) (Math.random() * 1_000_000)));
        res.put("cardBrand", "VISA");
    }

    private static void refund(Map<String, Object> req, Properties state, Map<String, Object> res) {
        String key = "payment." + str(req, "gatewayPaymentId");
        long amount = num(req, "amountMinor");
        if (!state.containsKey(key) || amount <= 0) {
            fail(res, "InvalidAmountOrPaymentId", "Unknown payment or invalid amount.");
            return;
        }
        long left = Long.parseLong(state.getProperty(key));
        if (amount > left) {
            fail(res, "AmountExceedsAllowed", String.format("Refund above the refundable %d.%02d.", left / 100, left % 100));
            return;
        }
        state.setProperty(key, Long.toString(left - amount));
        res.put("success", true);
        res.put("status", "Success");
        res.put("message", String.format("Refunded %d.%02d %s.", amount / 100, amount % 100, str(req, "currency")));
        res.put("gatewayRefundId", "RF-" + UUID.randomUUID());
    }

    private static boolean declined(long amount) throws Exception {
        if (!DECLINE.isFile()) {
            return false;
        }
        for (String l : Files.readAllLines(DECLINE.toPath())) {
            if (l.trim().equals("*") || l.trim().equals(Long.toString(amount))) {
                return true;
            }
        }
        return false;
    }

    private static String[] terminal(String id) {
        for (String[] t : TERMINALS) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static void putTerminal(Map<String, Object> res, String[] t) {
        res.put("terminalId", t[0]);
        res.put("terminalName", t[1]);
        res.put("terminalSerialNumber", t[2]);
    }

    private static void fail(Map<String, Object> res, String status, String message) {
        res.put("success", false);
        res.put("status", status);
        res.put("message", message);
    }

    private static void progress(String text) {
        System.out.println("TEYA_BRIDGE_PROGRESS:" + text);
    }

    private static String first(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString().trim();
    }

    private static long num(Map<String, Object> m, String k) {
        try {
            return (long) Double.parseDouble(str(m, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Raw JSON text, written as it is. */
    private record Raw(String json) {
    }

    private static String json(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            Object v = e.getValue();
            sb.append(sb.length() > 1 ? "," : "").append(q(e.getKey())).append(':')
                    .append(v instanceof Raw ? ((Raw) v).json() : v instanceof Boolean ? v.toString() : q(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Parses one flat JSON object of strings, numbers, booleans and nulls. */
    private static Map<String, Object> parse(String s) {
        Map<String, Object> m = new LinkedHashMap<>();
        int[] i = {s.indexOf('{') + 1};
        while (true) {
            skip(s, i);
            if (i[0] >= s.length() || s.charAt(i[0]) == '}') {
                return m;
            }
            String key = string(s, i);
            skip(s, i);
            i[0]++; // ':'
            skip(s, i);
            Object value;
            if (s.charAt(i[0]) == '"') {
                value = string(s, i);
            } else {
                int start = i[0];
                while (i[0] < s.length() && ",}".indexOf(s.charAt(i[0])) < 0) {
                    i[0]++;
                }
                String raw = s.substring(start, i[0]).trim();
                value = "null".equals(raw) ? null : raw;
            }
            m.put(key, value);
            skip(s, i);
            if (i[0] < s.length() && s.charAt(i[0]) == ',') {
                i[0]++;
            }
        }
    }

    private static void skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) {
            i[0]++;
        }
    }

    private static String string(String s, int[] i) {
        StringBuilder sb = new StringBuilder();
        i[0]++; // opening quote
        while (s.charAt(i[0]) != '"') {
            char c = s.charAt(i[0]++);
            if (c == '\\') {
                char e = s.charAt(i[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        i[0]++; // closing quote
        return sb.toString();
    }
}
