/*
 * Talks to a card-payment cloud API over HttpURLConnection: it lists stores and terminals,
 * refreshes OAuth tokens, and creates a SALE payment request, then reads a server-sent-event
 * stream until a final status arrives. Every API call opens its connection through
 * otvoriApiKonekciju, which first makes sure an access token exists and attaches it as a Bearer
 * header. After a 401, when a refresh token is stored, osvjeziNakon401 refreshes the token and the
 * caller repeats the request once on a new connection. Tokens and settings are static state in
 * TeyaPkcePostavke, refreshed tokens are saved through TeyaPkceXmlPostavke.spremi, and response
 * bodies are parsed into maps by TeyaJson.
 */
package teya;

import draraDor.Vrijeme;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import postavke.BlagajnaPostavke;

import ixneVia.TeyaPkcePostavke;
import ixneVia.TeyaPkceXmlPostavke;

public class TeyaCloudApiService {

	private static final int CONNECT_TIMEOUT_MS = 5000;
	/**
	 * Default read timeout for every connection; the SSE wait in cekajZavrsniStatus replaces it
	 * with the configured number of seconds.
	 */
	private static final int READ_TIMEOUT_MS = 90000;

	/**
	 * If the "stores" key is missing or not an array, the result is an empty list, and an id or
	 * name that is missing becomes "".
	 */
	public List<TeyaStoreInfo> dohvatiTrgovine() throws Exception {
		String json = posaljiApiZahtjev("GET", "/poslink/v1/stores", null, "application/json");
		Map<String, Object> root = TeyaJson.procitajObjekt(json);
		List<Object> stores = TeyaJson.lista(root, "stores");
		List<TeyaStoreInfo> rezultat = new ArrayList<>();
		for (Object storeObj : stores) {
			// Skips array entries that are not JSON objects instead of failing the whole list.
			if (!(storeObj instanceof Map)) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> store = (Map<String, Object>) storeObj;
			rezultat.add(new TeyaStoreInfo(
				TeyaJson.tekst(store, "id"),
				TeyaJson.tekst(store, "name")
			));
		}
		return rezultat;
	}

	public List<TeyaTerminalInfo> dohvatiTerminale(String storeId) throws Exception {
		// The store id is URL-encoded into the path; a null id encodes as "", which gives
		// ".../stores//terminals".
		String json = posaljiApiZahtjev("GET", "/poslink/v1/stores/" + urlEncode(storeId) + "/terminals", null, "application/json");
		Map<String, Object> root = TeyaJson.procitajObjekt(json);
		List<Object> terminals = TeyaJson.lista(root, "terminals");
		List<TeyaTerminalInfo> rezultat = new ArrayList<>();
		for (Object terminalObj : terminals) {
			if (!(terminalObj instanceof Map)) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> terminal = (Map<String, Object>) terminalObj;
			rezultat.add(new TeyaTerminalInfo(
				TeyaJson.tekst(terminal, "terminal_id"),
				TeyaJson.tekst(terminal, "terminal_name"),
				TeyaJson.tekst(terminal, "serial_number")
			));
		}
		return rezultat;
	}

	/**
	 * Runs a refresh_token grant using Basic auth built from the client id and secret. It returns
	 * true whenever no exception is thrown.
	 */
	public boolean osvjeziToken() throws Exception {
		String refreshToken = TeyaPkcePostavke.getRefreshToken();
		if (refreshToken.isEmpty()) {
			throw new IllegalStateException("Refresh token nije upisan.");
		}
		String payload = "grant_type=refresh_token&refresh_token=" + urlEncode(refreshToken);
		HttpURLConnection conn = otvoriKonekciju(TeyaPkcePostavke.getTokenUrl(), "POST", "application/json");
		try {
			// Must come after otvoriKonekciju, which always sets a JSON Content-Type; this
			// overrides it for the form-encoded body.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Authorization", basicAuthorizationHeader());
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(payload.getBytes(StandardCharsets.UTF_8));
			}
			// The body is read before the status is checked; procitajOdgovor itself picks the
			// error stream for codes of 400 and above, so the error text is available for the
			// message.
			String odgovor = procitajOdgovor(conn);
			if (conn.getResponseCode() >= 400) {
				throw new IllegalStateException("Teya token refresh nije uspio: " + conn.getResponseCode() + " | " + skrati(odgovor, 300));
			}
			Map<String, Object> root = TeyaJson.procitajObjekt(odgovor);
			String access = TeyaJson.tekst(root, "access_token");
			String refresh = TeyaJson.tekst(root, "refresh_token");
			if (access.isEmpty()) {
				throw new IllegalStateException("Teya nije vratio access_token.");
			}
			TeyaPkcePostavke.setAccessToken(access);
			// When the response has no new refresh token, the stored one is kept.
			if (!refresh.isEmpty()) {
				TeyaPkcePostavke.setRefreshToken(refresh);
			}
			// Saves only after both tokens are updated, so the saved settings always hold the pair
			// from the same response.
			TeyaPkceXmlPostavke.spremi();
			return true;
		} finally {
			conn.disconnect();
		}
	}

	public TeyaPaymentResult pokreniNaplatu(TeyaPaymentRequest zahtjev) throws Exception {
		osigurajOsnovnuKonfiguraciju();
		// The random UUID gives each call its own key, for example "pos1-15-<uuid>" for instance
		// pos1 and receipt 15. Only the single 401 retry within one call reuses the key.
		String idempotencyKey = TeyaPkcePostavke.getEposInstanceId() + "-" + zahtjev.getBrojRacuna() + "-" + UUID.randomUUID().toString();
		String merchantReference = sloziMerchantReference(zahtjev);
		// Built by string concatenation; escapeJson escapes only backslashes and quotes. The
		// amount is written unquoted as a JSON number, and tip is fixed at 0.
		String body = "{"
			+ "\"epos_instance_id\":\"" + escapeJson(TeyaPkcePostavke.getEposInstanceId()) + "\","
			+ "\"merchant_reference\":\"" + escapeJson(merchantReference) + "\","
			+ "\"store_id\":\"" + escapeJson(TeyaPkcePostavke.getMerchantStoreId()) + "\","
			+ "\"terminal_id\":\"" + escapeJson(TeyaPkcePostavke.getTerminalId()) + "\","
			+ "\"transaction_type\":\"SALE\","
			+ "\"requested_amount\":{"
			+ "\"currency\":\"" + escapeJson(zahtjev.getValuta()) + "\","
			+ "\"amount\":" + zahtjev.getIznosUMinornimJedinicama() + ","
			+ "\"tip\":0"
			+ "}"
			+ "}";
		HttpURLConnection conn = otvoriApiKonekciju("/poslink/v2/payment-requests", "POST", "application/json", true);
		conn.setRequestProperty("Idempotency-Key", idempotencyKey);
		try {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			String odgovor = procitajOdgovor(conn);
			// The first connection is disconnected inside osvjeziNakon401; conn is then
			// reassigned, so the finally below closes the retry connection.
			if (osvjeziNakon401(conn)) {
				conn = otvoriApiKonekciju("/poslink/v2/payment-requests", "POST", "application/json", true);
				conn.setRequestProperty("Idempotency-Key", idempotencyKey);
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
				odgovor = procitajOdgovor(conn);
			}
			// Checks the status of whichever connection answered last. A 401 for which no refresh
			// was possible ends up here as an exception.
			if (conn.getResponseCode() >= 400) {
				throw new IllegalStateException(sloziApiGresku("Teya create payment nije uspio", conn.getResponseCode(), odgovor));
			}
			Map<String, Object> root = TeyaJson.procitajObjekt(odgovor);
			String paymentRequestId = TeyaJson.tekst(root, "payment_request_id");
			if (paymentRequestId.isEmpty()) {
				throw new IllegalStateException("Teya nije vratio payment_request_id.");
			}
			TeyaDnevnik.log("Kreiran Teya payment_request_id=" + paymentRequestId
				+ " za racun " + zahtjev.getBrojRacuna()
				+ " | merchant_reference=" + merchantReference
				+ " | idempotency_key=" + idempotencyKey
				+ " | iznos=" + formatIznos(zahtjev.getIznos()));
			// Blocks until the event stream reports a final status. This POST connection is
			// disconnected only after the wait returns.
			return cekajZavrsniStatus(paymentRequestId);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Waits on the payment request's event stream and returns the first result that
	 * obradiSseDogadjaj treats as final. If the stream ends without one, it returns an error
	 * result rather than throwing.
	 */
	private TeyaPaymentResult cekajZavrsniStatus(String paymentRequestId) throws Exception {
		HttpURLConnection conn = otvoriApiKonekciju("/poslink/v2/payment-requests/" + urlEncode(paymentRequestId), "GET", "text/event-stream", true);
		// Setting is in seconds, for example 120 becomes 120000 ms. If the stream stays silent for
		// longer, the read throws a SocketTimeoutException.
		conn.setReadTimeout(TeyaPkcePostavke.getTimeoutSekundi() * 1000);
		String eventName = "";
		String data = "";
		try {
			// The request is sent here. osvjeziNakon401 reads the same status again from the
			// connection.
			int status = conn.getResponseCode();
			if (osvjeziNakon401(conn)) {
				conn = otvoriApiKonekciju("/poslink/v2/payment-requests/" + urlEncode(paymentRequestId), "GET", "text/event-stream", true);
				conn.setReadTimeout(TeyaPkcePostavke.getTimeoutSekundi() * 1000);
				status = conn.getResponseCode();
			}
			if (status >= 400) {
				String odgovor = procitajOdgovor(conn);
				throw new IllegalStateException(sloziApiGresku("Teya SSE nije uspio", status, odgovor));
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				// SSE dogadjaj zavrsava praznom linijom nakon "event:" i "data:" linija
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("event:")) {
						// Removes the 6-character "event:" prefix.
						eventName = line.substring(6).trim();
					} else if (line.startsWith("data:")) {
						String dio = line.substring(5).trim();
						// Several data lines in one event are joined with no separator between
						// them.
						data = data.isEmpty() ? dio : data + dio;
					} else if (line.trim().isEmpty() && !data.isEmpty()) {
						TeyaPaymentResult rezultat = obradiSseDogadjaj(eventName, data);
						if (rezultat != null) {
							return rezultat;
						}
						// A non-final event is dropped and its fields are reset, so the next event
						// starts empty.
						eventName = "";
						data = "";
					}
				}
			}
			// Handles a last event that the server sent without a trailing blank line before
			// closing the stream.
			if (!data.isEmpty()) {
				TeyaPaymentResult rezultat = obradiSseDogadjaj(eventName, data);
				if (rezultat != null) {
					return rezultat;
				}
			}
			return TeyaPaymentResult.greska("Teya nije vratio zavrsni status placanja.");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Maps one event payload to a result. SUCCESSFUL, FAILED and CANCELLED, in any letter case,
	 * are final; any other status returns null so the reader keeps waiting.
	 */
	private TeyaPaymentResult obradiSseDogadjaj(String eventName, String data) throws Exception {
		Map<String, Object> root = TeyaJson.procitajObjekt(data);
		String status = TeyaJson.tekst(root, "status");
		String paymentRequestId = TeyaJson.tekst(root, "payment_request_id");
		String progress = TeyaJson.tekst(root, "progress_status");
		String statusReason = TeyaJson.tekst(root, "status_reason");
		if (!progress.isEmpty()) {
			TeyaDnevnik.log("Teya progress [" + eventName + "] " + progress + " | payment_request_id=" + paymentRequestId);
		}
		if ("SUCCESSFUL".equalsIgnoreCase(status)) {
			// Missing nested objects come back as empty maps, so brand and authorisation code fall
			// back to "" rather than throwing.
			Map<String, Object> metadata = TeyaJson.objekt(root, "metadata");
			Map<String, Object> paymentMethod = TeyaJson.objekt(metadata, "payment_method_details");
			Map<String, Object> card = TeyaJson.objekt(paymentMethod, "card");
			String brand = TeyaJson.tekst(card, "brand");
			String auth = TeyaJson.tekst(paymentMethod, "authorisation_code");
			String gateway = TeyaJson.tekst(root, "gateway_payment_id");
			String transactionId = TeyaJson.tekst(root, "transaction_id");
			String poruka = "Karticno placanje odobreno.";
			if (!brand.isEmpty()) {
				// For example, brand X gives "Karticno placanje odobreno. Kartica: X."
				poruka += " Kartica: " + brand + '.';
			}
			return TeyaPaymentResult.odobreno(poruka, paymentRequestId, transactionId, gateway, auth, brand);
		} else if ("FAILED".equalsIgnoreCase(status)) {
			String poruka = "Karticno placanje nije odobreno.";
			if (!statusReason.isEmpty()) {
				poruka += " Razlog: " + statusReason + '.';
			}
			return TeyaPaymentResult.odbijeno(poruka);
		} else if ("CANCELLED".equalsIgnoreCase(status)) {
			String poruka = "Karticno placanje je otkazano.";
			if (!statusReason.isEmpty()) {
				poruka += " Razlog: " + statusReason + '.';
			}
			return TeyaPaymentResult.otkazano(poruka);
		}
		return null;
	}

	/**
	 * Generic request returning the raw body, with one token refresh and retry after a 401. It
	 * throws with a formatted message for any final status of 400 or above.
	 */
	private String posaljiApiZahtjev(String method, String putanja, String body, String accept) throws Exception {
		HttpURLConnection conn = otvoriApiKonekciju(putanja, method, accept, true);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			String odgovor = procitajOdgovor(conn);
			if (osvjeziNakon401(conn)) {
				conn = otvoriApiKonekciju(putanja, method, accept, true);
				if (body != null) {
					conn.setDoOutput(true);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
				}
				odgovor = procitajOdgovor(conn);
			}
			if (conn.getResponseCode() >= 400) {
				throw new IllegalStateException(sloziApiGresku("Teya API greska za " + putanja, conn.getResponseCode(), odgovor));
			}
			return odgovor;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The flag only decides whether the X-Epos-App header is added; the 401 refresh itself is done
	 * by the callers. Every caller here passes true.
	 */
	private HttpURLConnection otvoriApiKonekciju(String putanja, String method, String accept, boolean osvjeziTokenNa401) throws Exception {
		// The token is read when the connection is opened, so a retry opened after a refresh
		// carries the new token.
		osigurajAccessToken();
		HttpURLConnection conn = otvoriKonekciju(spojiUrl(TeyaPkcePostavke.getApiBaseUrl(), putanja), method, accept);
		conn.setRequestProperty("Authorization", "Bearer " + TeyaPkcePostavke.getAccessToken());
		if (osvjeziTokenNa401) {
			conn.setRequestProperty("X-Epos-App", TeyaPkcePostavke.getAplikacijaNaziv());
		}
		return conn;
	}

	private HttpURLConnection otvoriKonekciju(String url, String method, String accept) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
		conn.setReadTimeout(READ_TIMEOUT_MS);
		conn.setRequestMethod(method);
		// A null accept falls back to JSON.
		conn.setRequestProperty("Accept", accept == null ? "application/json" : accept);
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("User-Agent", "EPOS_BBSJP/1.0");
		return conn;
	}

	/**
	 * Checks run in order, and the first missing setting throws; only pokreniNaplatu calls this.
	 */
	private void osigurajOsnovnuKonfiguraciju() {
		if (!TeyaPkcePostavke.jeUkljuceno()) {
			throw new IllegalStateException("Teya integracija nije ukljucena.");
		}
		if (TeyaPkcePostavke.getPosLinkClientId().isEmpty() || TeyaPkcePostavke.getPosLinkClientSecret().isEmpty()) {
			throw new IllegalStateException("Nisu upisani Client ID i Client Secret.");
		}
		if (TeyaPkcePostavke.getMerchantStoreId().isEmpty()) {
			throw new IllegalStateException("Nije odabran Merchant Store ID.");
		}
		if (TeyaPkcePostavke.getTerminalId().isEmpty()) {
			throw new IllegalStateException("Nije odabran Terminal ID.");
		}
	}

	/**
	 * Checks only that a token is present, not whether it has expired. An expired token is handled
	 * later through the 401 path.
	 */
	private void osigurajAccessToken() throws Exception {
		if (!TeyaPkcePostavke.getAccessToken().isEmpty()) {
			return;
		}
		if (!TeyaPkcePostavke.getRefreshToken().isEmpty()) {
			osvjeziToken();
			return;
		}
		throw new IllegalStateException("Nije upisan Access Token. Upisi ga rucno ili dodaj Refresh Token.");
	}

	private boolean osvjeziNakon401(HttpURLConnection conn) throws Exception {
		// Returns false when the code is not 401 or there is no refresh token to use. The caller's
		// later status check then throws with the 401 body.
		if (conn.getResponseCode() != 401 || TeyaPkcePostavke.getRefreshToken().isEmpty()) {
			return false;
		}
		conn.disconnect();
		osvjeziToken();
		return true;
	}

	/**
	 * Builds an error text from the status plus the JSON code and description when present. For
	 * example, 400 with {"code":"C","description":"bad"} gives "prefix: HTTP 400 | C - bad", and a
	 * non-JSON body "oops" gives "prefix: HTTP 400 | oops".
	 */
	private String sloziApiGresku(String prefix, int statusCode, String odgovor) {
		Map<String, Object> root = null;
		try {
			root = TeyaJson.procitajObjekt(odgovor);
		} catch (Exception ignored) {
			root = null;
		}
		String code = root == null ? "" : TeyaJson.tekst(root, "code");
		String description = root == null ? "" : TeyaJson.tekst(root, "description");
		StringBuilder poruka = new StringBuilder(prefix)
			.append(": HTTP ").append(statusCode);
		if (!code.isEmpty()) {
			poruka.append(" | ").append(code);
		}
		if (!description.isEmpty()) {
			poruka.append(" - ").append(description);
		} else if (odgovor != null && !odgovor.trim().isEmpty()) {
			poruka.append(" | ").append(skrati(odgovor, 300));
		}
		return poruka.toString();
	}

	/**
	 * Joins the working year, business unit and receipt number with dashes, for example year G,
	 * unit 3 and receipt 15 give "G-3-15". Unit and receipt are trimmed and null becomes "".
	 */
	private String sloziMerchantReference(TeyaPaymentRequest zahtjev) {
		String godina = Vrijeme.getRadnaGodina();
		String pj = siguran(BlagajnaPostavke.getBrojPoslovneJedinice());
		String broj = siguran(zahtjev.getBrojRacuna());
		return godina + '-' + pj + '-' + broj;
	}

	private String siguran(String tekst) {
		return tekst == null ? "" : tekst.trim();
	}

	private String procitajOdgovor(HttpURLConnection conn) throws Exception {
		InputStream in = null;
		try {
			in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
			return new String(baos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Joins base and path with exactly one slash: "b/" + "/p" and "b" + "p" both give "b/p".
	 */
	private String spojiUrl(String baseUrl, String putanja) {
		String baza = baseUrl == null ? "" : baseUrl.trim();
		String rel = putanja == null ? "" : putanja.trim();
		if (baza.endsWith("/") && rel.startsWith("/")) {
			return baza.substring(0, baza.length() - 1) + rel;
		}
		if (!baza.endsWith("/") && !rel.startsWith("/")) {
			return baza + "/" + rel;
		}
		return baza + rel;
	}

	private String urlEncode(String vrijednost) throws Exception {
		// Uses form encoding, so a space becomes "+".
		return URLEncoder.encode(vrijednost == null ? "" : vrijednost, "UTF-8");
	}

	private String basicAuthorizationHeader() {
		// Id and secret are trimmed before being joined as "id:secret" and Base64-encoded.
		String credentials = siguran(TeyaPkcePostavke.getPosLinkClientId()) + ':' + siguran(TeyaPkcePostavke.getPosLinkClientSecret());
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}

	private String escapeJson(String vrijednost) {
		String tekst = vrijednost == null ? "" : vrijednost;
		// Backslashes are replaced first; doing quotes first would double the backslashes that
		// escape them.
		return tekst.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private String formatIznos(BigDecimal iznos) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		// US symbols fix the decimal separator to a dot, and the pattern gives two decimals, so
		// 12.5 becomes "12.50" and null becomes "0.00".
		DecimalFormat df = new DecimalFormat("0.00", symbols);
		return df.format(iznos == null ? BigDecimal.ZERO : iznos);
	}

	private String skrati(String tekst, int max) {
		if (tekst == null) {
			return "";
		}
		// Line breaks become spaces so the text fits on one log or message line. A 350-character
		// text with max 300 keeps the first 300 characters plus "...".
		String cisto = tekst.replace("\r", " ").replace("\n", " ").trim();
		return cisto.length() <= max ? cisto : cisto.substring(0, max) + "...";
	}
}
