/*
 * Reads and writes the component rows of an article's norm. These are stored in NormativiMP1 under
 * the article's ABCSifra, with one row per component ABCSifra2. It also looks up stock articles in
 * the table named by PostavkeTabli.NazivSkladista(). Each public method opens its own connection
 * through otvoriKonekciju and closes it before returning, so calls share no state and need no
 * particular order. All writes of a row go through upsertNormativniRed, which updates an existing
 * article/component pair or inserts a new one. Component code "00" is a labour row with no stock
 * article, shown as 'rad' and priced by its own Iznos.
 */
package obroto;

import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import postavke.PostavkeTabli;

class NormativRepository {
	/**
	 * Stock article as read for norm editing; the constructor turns null code, name or price into
	 * empty text or zero, so these fields are never null.
	 */
	static final class ArtiklPodatak {
		final String abcSifra;
		final String naziv;
		final BigDecimal cijenaPdv;
		final int normativ;

		ArtiklPodatak(String abcSifra, String naziv, BigDecimal cijenaPdv, int normativ) {
			this.abcSifra = abcSifra == null ? "" : abcSifra;
			this.naziv = naziv == null ? "" : naziv;
			this.cijenaPdv = cijenaPdv == null ? BigDecimal.ZERO : cijenaPdv;
			this.normativ = normativ;
		}
	}

	/**
	 * One component row of a norm; every field is non-null after construction, with missing values
	 * turned into empty text or zero.
	 */
	static final class NormativRed {
		final String abcSifra2;
		final String naziv;
		final BigDecimal cijena;
		final BigDecimal kolicina;
		final BigDecimal iznos;

		NormativRed(String abcSifra2, String naziv, BigDecimal cijena, BigDecimal kolicina, BigDecimal iznos) {
			this.abcSifra2 = abcSifra2 == null ? "" : abcSifra2;
			this.naziv = naziv == null ? "" : naziv;
			this.cijena = cijena == null ? BigDecimal.ZERO : cijena;
			this.kolicina = kolicina == null ? BigDecimal.ZERO : kolicina;
			this.iznos = iznos == null ? BigDecimal.ZERO : iznos;
		}
	}

	/**
	 * Every query and write in this class obtains its connection here and closes it in its own
	 * try-with-resources.
	 */
	Connection otvoriKonekciju() throws Exception {
		return KonekcijaFactory.otvori();
	}

	List<NormativRed> ucitajNormativ(String abcSifraArtikla) throws Exception {
		List<NormativRed> rezultat = new ArrayList<>();
		// A null or blank code returns an empty list without touching the database.
		if (isBlank(abcSifraArtikla)) {
			return rezultat;
		}

		// The LEFT JOIN keeps norm rows whose component is missing from stock; their name then
		// comes back null and is stored as empty text, and their price falls to 0 through
		// COALESCE. For stock components the price prefers CijenaPDV, then Cijena.
		String sql =
				"SELECT n.ABCSifra2, " +
						"CASE WHEN n.ABCSifra2 = '00' THEN 'rad' ELSE s.Artikl END AS Naziv, " +
						"CASE WHEN n.ABCSifra2 = '00' THEN n.Iznos ELSE COALESCE(s.CijenaPDV, s.Cijena, 0) END AS Cijena, " +
						"n.Kolicina, n.Iznos " +
						"FROM NormativiMP1 n " +
						"LEFT JOIN " + PostavkeTabli.NazivSkladista() + " s ON n.ABCSifra2 = s.ABCSifra " +
						"WHERE n.ABCSifra = ? ORDER BY n.ABCSifra2";

		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, abcSifraArtikla);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					rezultat.add(new NormativRed(
							stringValue(rs, "ABCSifra2"),
							stringValue(rs, "Naziv"),
							rs.getBigDecimal("Cijena"),
							rs.getBigDecimal("Kolicina"),
							rs.getBigDecimal("Iznos")));
				}
			}
		}
		return rezultat;
	}

	ArtiklPodatak pronadjiArtiklZaNormativ(String sifraIliAbc) throws Exception {
		if (isBlank(sifraIliAbc)) {
			return null;
		}

		// Only articles with Normativ = 0 qualify, matched by ABC code; when the input also parses
		// as a number, a match on the numeric Sifra is accepted too. Only the first returned row
		// is used, and the query sets no order.
		String sql = "SELECT ABCSifra, Artikl, COALESCE(CijenaPDV, Cijena, 0) AS CijenaPdv, Normativ FROM "
				+ PostavkeTabli.NazivSkladista()
				+ " WHERE Normativ = 0 AND ABCSifra = ?";
		boolean numericka = isDecimalNumber(sifraIliAbc);
		if (numericka) {
			sql += " OR (Normativ = 0 AND Sifra = ?)";
		}

		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			// The code is bound trimmed; for the numeric form a comma is read as the decimal
			// point, so "12,5" binds Sifra 12.5.
			ps.setString(1, sifraIliAbc.trim());
			if (numericka) {
				ps.setBigDecimal(2, new BigDecimal(sifraIliAbc.trim().replace(",", ".")));
			}
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				return new ArtiklPodatak(
						stringValue(rs, "ABCSifra"),
						stringValue(rs, "Artikl"),
						rs.getBigDecimal("CijenaPdv"),
						intValue(rs, "Normativ"));
			}
		}
	}

	List<ArtiklPodatak> ucitajArtikleBezNormativa() throws Exception {
		List<ArtiklPodatak> rezultat = new ArrayList<>();
		// Lists the same Normativ = 0 articles as the lookup above, sorted by name.
		String sql = "SELECT ABCSifra, Artikl, COALESCE(CijenaPDV, Cijena, 0) AS CijenaPdv, Normativ FROM "
				+ PostavkeTabli.NazivSkladista()
				+ " WHERE Normativ = 0 ORDER BY Artikl";

		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				rezultat.add(new ArtiklPodatak(
						stringValue(rs, "ABCSifra"),
						stringValue(rs, "Artikl"),
						rs.getBigDecimal("CijenaPdv"),
						intValue(rs, "Normativ")));
			}
		}
		return rezultat;
	}

	void spremiIliAzurirajRed(String abcSifraArtikla, String abcSifra2, BigDecimal kolicina, BigDecimal iznos, int potrosnja) throws Exception {
		try (Connection con = otvoriKonekciju()) {
			upsertNormativniRed(con, abcSifraArtikla, abcSifra2, kolicina, iznos, potrosnja);
		}
	}

	void obrisiRed(String abcSifraArtikla, String abcSifra2) throws Exception {
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement("DELETE FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = ?")) {
			ps.setString(1, abcSifraArtikla);
			ps.setString(2, abcSifra2);
			ps.executeUpdate();
		}
	}

	/**
	 * Example: a target of 10.00 with components totalling 7.50 gives razlika 2.50, written as row
	 * "00" with quantity 1 and amount 2.50; a total of 10.00 or more deletes that row. Null
	 * arguments count as zero.
	 */
	void uskladiRad(String abcSifraArtikla, BigDecimal ciljnaCijena, BigDecimal ukupnoNormativa) throws Exception {
		BigDecimal ciljana = ciljnaCijena == null ? BigDecimal.ZERO : ciljnaCijena;
		BigDecimal ukupno = ukupnoNormativa == null ? BigDecimal.ZERO : ukupnoNormativa;
		BigDecimal razlika = ciljana.subtract(ukupno);

		// Red "00" (rad) pokriva razliku do ciljne cijene; bez razlike se uklanja
		try (Connection con = otvoriKonekciju()) {
			if (razlika.compareTo(BigDecimal.ZERO) > 0) {
				upsertNormativniRed(con, abcSifraArtikla, "00", BigDecimal.ONE, razlika, 0);
			} else {
				try (PreparedStatement ps = con.prepareStatement("DELETE FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = '00'")) {
					ps.setString(1, abcSifraArtikla);
					ps.executeUpdate();
				}
			}
		}
	}

	/**
	 * Checks with COUNT(*) whether the article/component pair exists, then runs UPDATE or INSERT
	 * on the same connection. The two statements take their parameters in different positions, so
	 * each branch binds in its own order.
	 */
	private void upsertNormativniRed(Connection con, String abcSifraArtikla, String abcSifra2, BigDecimal kolicina, BigDecimal iznos, int potrosnja) throws Exception {
		boolean postoji;
		try (PreparedStatement provjera = con.prepareStatement("SELECT COUNT(*) FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = ?")) {
			provjera.setString(1, abcSifraArtikla);
			provjera.setString(2, abcSifra2);
			try (ResultSet rs = provjera.executeQuery()) {
				postoji = rs.next() && rs.getInt(1) > 0;
			}
		}

		String sql = postoji
				? "UPDATE NormativiMP1 SET Kolicina = ?, Iznos = ?, Potrosnja = ? WHERE ABCSifra = ? AND ABCSifra2 = ?"
				: "INSERT INTO NormativiMP1 (ABCSifra, ABCSifra2, Kolicina, Iznos, Potrosnja) VALUES (?, ?, ?, ?, ?)";

		try (PreparedStatement ps = con.prepareStatement(sql)) {
			if (postoji) {
				ps.setBigDecimal(1, kolicina);
				ps.setBigDecimal(2, iznos);
				ps.setInt(3, potrosnja);
				ps.setString(4, abcSifraArtikla);
				ps.setString(5, abcSifra2);
			} else {
				ps.setString(1, abcSifraArtikla);
				ps.setString(2, abcSifra2);
				ps.setBigDecimal(3, kolicina);
				ps.setBigDecimal(4, iznos);
				ps.setInt(5, potrosnja);
			}
			ps.executeUpdate();
		}
	}

	private String stringValue(ResultSet rs, String kolona) throws Exception {
		String value = rs.getString(kolona);
		return value == null ? "" : value;
	}

	/**
	 * getInt yields 0 for SQL NULL; the wasNull check makes that mapping explicit.
	 */
	private int intValue(ResultSet rs, String kolona) throws Exception {
		int value = rs.getInt(kolona);
		return rs.wasNull() ? 0 : value;
	}

	private boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Accepts anything BigDecimal can parse after trimming and turning a comma into a point,
	 * including forms like "-3" or "1E2"; a null input fails inside the try and gives false.
	 */
	private boolean isDecimalNumber(String value) {
		try {
			new BigDecimal(value.trim().replace(",", "."));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
