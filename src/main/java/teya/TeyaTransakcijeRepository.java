/*
 * Writes card-payment and refund results as rows of one database table and reads back the latest
 * approved payment so it can be refunded. Each public method opens its own connection, creates the
 * table first if it is missing, then binds values in the table's column order, filling
 * configuration columns from the settings classes. Null inputs are replaced by empty strings, zero
 * or the current time, so each bound column gets a non-null value. Refund rows carry the refund
 * type code, which the lookup filters out.
 */
package teya;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.Vrijeme;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import postavke.BlagajnaPostavke;

public final class TeyaTransakcijeRepository {
	private static final String TABLICA = "TeyaTransakcije";
	private static final String VRSTA_PLACANJA_REFUND = "R";

	/**
	 * Immutable holder for the columns of one row read back by nadjiZadnjeOdobrenoPlacanje: the
	 * bill number, amount, currency, gateway payment id and response time.
	 */
	public static final class RefundPlacanjeInfo {
		private final String brojRacuna;
		private final BigDecimal iznos;
		private final String valuta;
		private final String gatewayPaymentId;
		private final Date vrijemeOdgovora;

		public RefundPlacanjeInfo(String brojRacuna, BigDecimal iznos, String valuta, String gatewayPaymentId, Date vrijemeOdgovora) {
			this.brojRacuna = brojRacuna;
			this.iznos = iznos;
			this.valuta = valuta;
			this.gatewayPaymentId = gatewayPaymentId;
			this.vrijemeOdgovora = vrijemeOdgovora;
		}

		public String getBrojRacuna() {
			return brojRacuna;
		}

		public BigDecimal getIznos() {
			return iznos;
		}

		public String getValuta() {
			return valuta;
		}

		public String getGatewayPaymentId() {
			return gatewayPaymentId;
		}

		public Date getVrijemeOdgovora() {
			return vrijemeOdgovora;
		}
	}

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private TeyaTransakcijeRepository() {
	}

	/**
	 * Stores one payment attempt as a new row; a null result still produces a row, with status
	 * NEPOZNATO and empty gateway fields.
	 */
	public static void spremiRezultat(
		String brojRacuna,
		BigDecimal iznos,
		String opisPlacanja,
		TeyaPaymentResult rezultat,
		Date vrijemeZahtjeva,
		Date vrijemeOdgovora,
		String vrstaPlacanja,
		String vrstaKartice
	) throws Exception {
		try (Connection con = KonekcijaFactory.otvori()) {
			osigurajTablicuAkoTreba(con);

			String sql = "INSERT INTO " + TABLICA + " (ID, BrojRacuna, Godina, PoslovnaJedinica, BrojBlagajne, Provider, "
				+ "Status, Iznos, Valuta, VrstaPlacanja, VrstaKartice, VrstaKarticeNaziv, KarticniBrand, "
				+ "PaymentRequestId, TransactionId, GatewayPaymentId, AuthKod, "
				+ "MerchantStoreId, MerchantStoreNaziv, TerminalId, TerminalNaziv, TerminalSerijskiBroj, "
				+ "EposInstanceId, AplikacijaNaziv, OpisPlacanja, Poruka, VrijemeZahtjeva, VrijemeOdgovora) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// Each setter must follow the column list above in order, since the running index i is
			// the only link between a value and its column.
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				int i = 1;
				// The ID is computed from the same connection just before insert, as MAX(ID)+1.
				ps.setInt(i++, sljedeciId(con));
				ps.setString(i++, tekst(brojRacuna));
				ps.setString(i++, Vrijeme.getRadnaGodina());
				ps.setString(i++, BlagajnaPostavke.getBrojPoslovneJedinice());
				ps.setString(i++, BlagajnaPostavke.getBrojBlagajne());
				ps.setString(i++, TeyaPostavke.getProvider());
				ps.setString(i++, status(rezultat));
				ps.setBigDecimal(i++, siguranIznos(iznos));
				ps.setString(i++, TeyaPostavke.getValuta());
				ps.setString(i++, tekst(vrstaPlacanja));
				ps.setString(i++, tekst(vrstaKartice));
				ps.setString(i++, nazivKartice(vrstaKartice));
				ps.setString(i++, rezultat == null ? "" : rezultat.getKarticniBrand());
				ps.setString(i++, rezultat == null ? "" : rezultat.getPaymentRequestId());
				ps.setString(i++, rezultat == null ? "" : rezultat.getTransactionId());
				ps.setString(i++, rezultat == null ? "" : rezultat.getGatewayPaymentId());
				ps.setString(i++, rezultat == null ? "" : rezultat.getAuthKod());
				ps.setString(i++, TeyaPostavke.getMerchantStoreId());
				ps.setString(i++, TeyaPostavke.getMerchantStoreNaziv());
				ps.setString(i++, TeyaPostavke.getTerminalId());
				ps.setString(i++, TeyaPostavke.getTerminalNaziv());
				ps.setString(i++, TeyaPostavke.getTerminalSerijskiBroj());
				ps.setString(i++, TeyaPostavke.getEposInstanceId());
				ps.setString(i++, TeyaPostavke.getAplikacijaNaziv());
				// Trimmed and capped at 255 characters to fit the VARCHAR(255) columns created
				// below.
				ps.setString(i++, skrati(tekst(opisPlacanja), 255));
				ps.setString(i++, skrati(rezultat == null ? "" : rezultat.getPoruka(), 255));
				// A missing request or response time is stored as the moment of binding, not as
				// NULL.
				ps.setTimestamp(i++, new Timestamp(siguranDatum(vrijemeZahtjeva).getTime()));
				ps.setTimestamp(i++, new Timestamp(siguranDatum(vrijemeOdgovora).getTime()));
				ps.executeUpdate();
			}
		}
	}

	/**
	 * Stores one refund attempt in the same table and column layout as a payment, marked with the
	 * refund type code so lookups can tell the two apart.
	 */
	public static void spremiRefundRezultat(
		String brojRacuna,
		BigDecimal iznos,
		String gatewayPaymentId,
		TeyaRefundResult rezultat,
		Date vrijemeZahtjeva,
		Date vrijemeOdgovora
	) throws Exception {
		try (Connection con = KonekcijaFactory.otvori()) {
			osigurajTablicuAkoTreba(con);

			String sql = "INSERT INTO " + TABLICA + " (ID, BrojRacuna, Godina, PoslovnaJedinica, BrojBlagajne, Provider, "
				+ "Status, Iznos, Valuta, VrstaPlacanja, VrstaKartice, VrstaKarticeNaziv, KarticniBrand, "
				+ "PaymentRequestId, TransactionId, GatewayPaymentId, AuthKod, "
				+ "MerchantStoreId, MerchantStoreNaziv, TerminalId, TerminalNaziv, TerminalSerijskiBroj, "
				+ "EposInstanceId, AplikacijaNaziv, OpisPlacanja, Poruka, VrijemeZahtjeva, VrijemeOdgovora) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try (PreparedStatement ps = con.prepareStatement(sql)) {
				int i = 1;
				ps.setInt(i++, sljedeciId(con));
				ps.setString(i++, tekst(brojRacuna));
				ps.setString(i++, Vrijeme.getRadnaGodina());
				ps.setString(i++, BlagajnaPostavke.getBrojPoslovneJedinice());
				ps.setString(i++, BlagajnaPostavke.getBrojBlagajne());
				ps.setString(i++, TeyaPostavke.getProvider());
				// The status is prefixed so refund rows never match a payment status; an enum
				// constant X is stored as "REFUND_X", and a missing result or status as
				// REFUND_NEPOZNATO.
				ps.setString(i++, rezultat != null && rezultat.getStatus() != null
					? "REFUND_" + rezultat.getStatus().name()
					: "REFUND_NEPOZNATO");
				ps.setBigDecimal(i++, siguranIznos(iznos));
				ps.setString(i++, TeyaPostavke.getValuta());
				ps.setString(i++, VRSTA_PLACANJA_REFUND);
				// Card type, card name, brand and payment request id do not apply to a refund and
				// are left empty.
				ps.setString(i++, "");
				ps.setString(i++, "");
				ps.setString(i++, "");
				ps.setString(i++, "");
				// The refund's own gateway id goes into TransactionId, while the next line keeps
				// the refunded payment's id in GatewayPaymentId.
				ps.setString(i++, rezultat == null ? "" : rezultat.getGatewayRefundId());
				ps.setString(i++, tekst(gatewayPaymentId));
				ps.setString(i++, "");
				ps.setString(i++, TeyaPostavke.getMerchantStoreId());
				ps.setString(i++, TeyaPostavke.getMerchantStoreNaziv());
				ps.setString(i++, TeyaPostavke.getTerminalId());
				ps.setString(i++, TeyaPostavke.getTerminalNaziv());
				ps.setString(i++, TeyaPostavke.getTerminalSerijskiBroj());
				ps.setString(i++, TeyaPostavke.getEposInstanceId());
				ps.setString(i++, TeyaPostavke.getAplikacijaNaziv());
				ps.setString(i++, skrati("Povrat za gateway payment " + tekst(gatewayPaymentId), 255));
				ps.setString(i++, skrati(rezultat == null ? "" : rezultat.getPoruka(), 255));
				ps.setTimestamp(i++, new Timestamp(siguranDatum(vrijemeZahtjeva).getTime()));
				ps.setTimestamp(i++, new Timestamp(siguranDatum(vrijemeOdgovora).getTime()));
				ps.executeUpdate();
			}
		}
	}

	/**
	 * Finds the most recently inserted approved payment with a gateway id, optionally for one
	 * bill; returns null when nothing matches.
	 */
	public static RefundPlacanjeInfo nadjiZadnjeOdobrenoPlacanje(String brojRacuna) throws Exception {
		// Rows with a NULL type are kept explicitly, because a NULL compared with <> is not true
		// and would drop them. The bill filter and its placeholder exist only when the trimmed
		// bill number is non-empty, and the highest ID is the newest row.
		String sql = "SELECT TOP 1 BrojRacuna, Iznos, Valuta, GatewayPaymentId, VrijemeOdgovora FROM " + TABLICA
			+ " WHERE Status='ODOBRENO' AND GatewayPaymentId IS NOT NULL AND GatewayPaymentId<>'' "
			+ "AND (VrstaPlacanja IS NULL OR VrstaPlacanja<>?) "
			+ (tekst(brojRacuna).isEmpty() ? "" : "AND BrojRacuna=? ") + "ORDER BY ID DESC";
		// TOP 1 is Access only; MySQL and SQLite take LIMIT 1 at the end.
		if (BazaDrajverSeting.getBazaDriveri() != 1) {
			// The TOP clause is removed and LIMIT appended after ORDER BY, giving the same single
			// newest row.
			sql = sql.replace("SELECT TOP 1 ", "SELECT ") + " LIMIT 1";
		}
		try (Connection con = KonekcijaFactory.otvori()) {
			osigurajTablicuAkoTreba(con);
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				int index = 1;
				// The first placeholder is always the refund code; the bill number is bound to the
				// second one only when the SQL above added it.
				ps.setString(index++, VRSTA_PLACANJA_REFUND);
				if (!tekst(brojRacuna).isEmpty()) {
					ps.setString(index, tekst(brojRacuna));
				}
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						return new RefundPlacanjeInfo(
							rs.getString("BrojRacuna"),
							rs.getBigDecimal("Iznos"),
							rs.getString("Valuta"),
							rs.getString("GatewayPaymentId"),
							rs.getTimestamp("VrijemeOdgovora")
						);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Runs before every insert and lookup. It creates the table with ID as primary key only when neither the
	 * given nor the upper-case name is found.
	 */
	private static void osigurajTablicuAkoTreba(Connection con) throws Exception {
		if (tablicaPostoji(con.getMetaData(), TABLICA)) {
			return;
		}

		// OpisPlacanja and Poruka are 255 wide, matching the limit used by skrati, and Iznos keeps
		// four decimal places.
		String sql = "CREATE TABLE " + TABLICA + " (" +
			"ID INTEGER NOT NULL, " +
			"BrojRacuna VARCHAR(30), " +
			"Godina VARCHAR(4), " +
			"PoslovnaJedinica VARCHAR(10), " +
			"BrojBlagajne VARCHAR(10), " +
			"Provider VARCHAR(20), " +
			"Status VARCHAR(30), " +
			"Iznos DECIMAL(19,4), " +
			"Valuta VARCHAR(10), " +
			"VrstaPlacanja VARCHAR(5), " +
			"VrstaKartice VARCHAR(10), " +
			"VrstaKarticeNaziv VARCHAR(30), " +
			"KarticniBrand VARCHAR(40), " +
			"PaymentRequestId VARCHAR(100), " +
			"TransactionId VARCHAR(100), " +
			"GatewayPaymentId VARCHAR(100), " +
			"AuthKod VARCHAR(50), " +
			"MerchantStoreId VARCHAR(100), " +
			"MerchantStoreNaziv VARCHAR(100), " +
			"TerminalId VARCHAR(100), " +
			"TerminalNaziv VARCHAR(100), " +
			"TerminalSerijskiBroj VARCHAR(100), " +
			"EposInstanceId VARCHAR(100), " +
			"AplikacijaNaziv VARCHAR(100), " +
			"OpisPlacanja VARCHAR(255), " +
			"Poruka VARCHAR(255), " +
			"VrijemeZahtjeva DATETIME, " +
			"VrijemeOdgovora DATETIME, " +
			"PRIMARY KEY (ID)" +
			")";

		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.execute();
		}
	}

	private static boolean tablicaPostoji(DatabaseMetaData meta, String naziv) throws Exception {
		// Null catalog and schema search everywhere the driver can see; the name is matched as a
		// pattern, and any row counts as existing.
		try (ResultSet rs = meta.getTables(null, null, naziv, null)) {
			if (rs.next()) {
				return true;
			}
		}
		// some databases store table names in upper case
		try (ResultSet rs = meta.getTables(null, null, naziv.toUpperCase(), null)) {
			return rs.next();
		}
	}

	/**
	 * An aggregate query returns one row even on an empty table; MAX is then NULL, getInt gives 0,
	 * and the first ID becomes 1. With a largest ID of 41 the next is 42.
	 */
	private static int sljedeciId(Connection con) throws Exception {
		String sql = "SELECT MAX(ID) FROM " + TABLICA;
		try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			if (rs.next()) {
				return rs.getInt(1) + 1;
			}
		}
		return 1;
	}

	/**
	 * A missing amount is stored as zero.
	 */
	private static BigDecimal siguranIznos(BigDecimal iznos) {
		return iznos == null ? BigDecimal.ZERO : iznos;
	}

	private static Date siguranDatum(Date datum) {
		return datum == null ? new Date() : datum;
	}

	/**
	 * Uses the status enum constant's name, which is what the lookup compares with ODOBRENO.
	 */
	private static String status(TeyaPaymentResult rezultat) {
		return rezultat == null || rezultat.getStatus() == null ? "NEPOZNATO" : rezultat.getStatus().name();
	}

	/**
	 * Maps the trimmed card-type codes "1" to "5" to fixed names; any other code, blank or null
	 * gives an empty string.
	 */
	private static String nazivKartice(String sifraKartice) {
		String sifra = tekst(sifraKartice);
		if ("1".equals(sifra)) {
			return "MAESTRO";
		}
		if ("2".equals(sifra)) {
			return "MASTERCARD";
		}
		if ("3".equals(sifra)) {
			return "VISA";
		}
		if ("4".equals(sifra)) {
			return "AMERICAN";
		}
		if ("5".equals(sifra)) {
			return "DINERS";
		}
		return "";
	}

	/**
	 * Turns null into an empty string and strips surrounding whitespace, so callers can test
	 * isEmpty directly.
	 */
	private static String tekst(String vrijednost) {
		return vrijednost == null ? "" : vrijednost.trim();
	}

	/**
	 * Trims first, then cuts longer text so the result with "..." is exactly max long: 300
	 * characters with max 255 become the first 252 plus "...". Math.max keeps the cut at zero when
	 * max is below 3.
	 */
	private static String skrati(String vrijednost, int max) {
		String tekst = tekst(vrijednost);
		if (tekst.length() <= max) {
			return tekst;
		}
		return tekst.substring(0, Math.max(0, max - 3)) + "...";
	}
}
