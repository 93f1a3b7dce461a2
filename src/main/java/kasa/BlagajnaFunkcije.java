package kasa;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import draraDor.KonekcijaFactory;
import postavke.BlagajnaPostavke;

/**
 * Shared helpers of the register screens: receipt number, rounding, number and date formats.
 */
public class BlagajnaFunkcije {

	/** Tax and money amounts are rounded HALF_UP, as in KalkulatorRacuna and FiskalniIznosi. */
	public static final RoundingMode ZAOKRUZIVANJE_POREZA = RoundingMode.HALF_UP;

	/** A format with a decimal point, whatever the default locale, rounding HALF_UP. */
	public static DecimalFormat porezniFormat(String pattern) {
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
		df.setRoundingMode(ZAOKRUZIVANJE_POREZA);
		return df;
	}

	/** "1,5" gives "1.5"; "" stays ""; text that is no number throws NumberFormatException. */
	public static String UkloniZarez(String broj) {
		String tekst = broj.trim().replace(',', '.');
		if (tekst.isEmpty()) {
			return tekst;
		}
		Double.parseDouble(tekst);
		return tekst;
	}

	/** Rounds to 2 decimals HALF_UP. */
	public static double ZaokruziBigDouble(double vrijednost) {
		return BigDecimal.valueOf(vrijednost).setScale(2, ZAOKRUZIVANJE_POREZA).doubleValue();
	}

	/** The next free receipt number, MAX(BrojRacuna) + 1 of the receipt table; "1" on an empty table. */
	public static String NoviBrojRacuna() {
		String sql = "SELECT MAX(BrojRacuna) AS ZadnjiBroj FROM `" + BlagajnaPostavke.getImeTblRacuni() + "`";
		try (Connection conn = KonekcijaFactory.otvori();
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			if (rs.next()) {
				return String.valueOf(rs.getLong("ZadnjiBroj") + 1);
			}
			return "1";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** "2026-12-17 14:05:09" gives "17.12.2026"; text in another form is returned unchanged. */
	public static String FormatirajDatumZARacun(String datum) {
		if (datum == null || datum.trim().length() < 10) {
			return datum;
		}
		String d = datum.trim();
		if (d.charAt(4) != '-' || d.charAt(7) != '-') {
			return datum;
		}
		return d.substring(8, 10) + "." + d.substring(5, 7) + "." + d.substring(0, 4);
	}

	/** "1899-12-30 14:05:09" gives "14:05:09"; text in another form is returned unchanged. */
	public static String FormatirajSatZaStampu(String sat) {
		if (sat == null) {
			return null;
		}
		String s = sat.trim();
		int razmak = Math.max(s.indexOf(' '), s.indexOf('T'));
		if (razmak >= 0) {
			s = s.substring(razmak + 1);
		}
		return s.length() >= 8 ? s.substring(0, 8) : s;
	}
}
