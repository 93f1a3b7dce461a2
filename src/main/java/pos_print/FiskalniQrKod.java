/*
 * Builds the URL for a fiscal receipt's QR code and carries it through a plain-text receipt as a
 * prefixed marker line. kreirajUrl picks the identifier, merges date and time and turns the amount
 * into cents. marker and urlIzMarkera add and strip the prefix. ispisiNaPosPrinter prints the URL
 * as a QR image whose size depends on the paper width.
 */
package pos_print;

import barcode.IspisQrOnPosPrinter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import postavke.BlagajnaPostavke;

public final class FiskalniQrKod {

	private static final String PREFIX = "@@FISKAL_QR@@";
	private static final String URL = "https://porezna.gov.hr/rn";
	private static final SimpleDateFormat QR_DATUM = new SimpleDateFormat("yyyyMMdd_HHmm");

	private FiskalniQrKod() {
	}

	public static String kreirajUrl(String jir, String zki, Timestamp datum, Timestamp vrijeme, BigDecimal iznos) {
		String oznaka = odaberiOznaku(jir, zki);
		// Returns null rather than a partial URL when neither identifier qualifies, the amount is
		// missing or the date is missing; a missing time is allowed.
		if (isBlank(oznaka) || iznos == null || datum == null) {
			return null;
		}
		Date datumVrijeme = spojiDatumIVrijeme(datum, vrijeme);
		// Example: 12.345 rounds to 12.35, shifts to 1235 and prints as "1235"; toPlainString
		// avoids exponent notation.
		String iznosUCentima = iznos.setScale(2, RoundingMode.HALF_UP)
				.movePointRight(2)
				.setScale(0, RoundingMode.HALF_UP)
				.toPlainString();
		return URL + "?" + oznaka + "&datv=" + QR_DATUM.format(datumVrijeme) + "&izn=" + iznosUCentima;
	}

	private static String odaberiOznaku(String jir, String zki) {
		String cistiJir = trim(jir);
		// A 36-character JIR is preferred. A 32-character ZKI is used only when the JIR is absent
		// or has another length, and otherwise the empty result makes kreirajUrl return null.
		if (cistiJir.length() == 36) {
			return "jir=" + cistiJir;
		}
		String cistiZki = trim(zki);
		if (cistiZki.length() == 32) {
			return "zki=" + cistiZki;
		}
		return "";
	}

	public static String marker(String qrUrl) {
		return PREFIX + qrUrl;
	}

	public static boolean isMarker(String line) {
		return line != null && line.startsWith(PREFIX);
	}

	public static String urlIzMarkera(String line) {
		if (!isMarker(line)) {
			return "";
		}
		return line.substring(PREFIX.length()).trim();
	}

	public static void ispisiNaPosPrinter(String printer, String qrUrl) {
		if (isBlank(printer) || isBlank(qrUrl)) {
			return;
		}
		IspisQrOnPosPrinter qr = new IspisQrOnPosPrinter();
		String velicina = "4";
		if ("58".equals(BlagajnaPostavke.getSirinaPapira())) {
			velicina = "3";
		}
		qr.IspisiNaPrinter(printer, qrUrl, velicina, "2", "4");
	}

	private static Date spojiDatumIVrijeme(Timestamp datum, Timestamp vrijeme) {
		Calendar d = Calendar.getInstance();
		d.setTimeInMillis(datum.getTime());
		if (vrijeme != null) {
			Calendar t = Calendar.getInstance();
			t.setTimeInMillis(vrijeme.getTime());
			d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			d.set(Calendar.SECOND, t.get(Calendar.SECOND));
		}
		d.set(Calendar.MILLISECOND, 0);
		return d.getTime();
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static String trim(String value) {
		return value == null ? "" : value.trim();
	}
}
