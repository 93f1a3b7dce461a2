/*
 * Reads and writes Galtenex receipts. Each receipt has a header row in the table named by
 * FirmaPostavke.getLorvador() and item rows in the getKalStavke() table, both keyed by Broj.
 * Partners are looked up in the getDrareno() table. Each database method opens its own connection
 * through otvoriKonekciju and closes it, so the methods share no state but the database. Adding,
 * changing or deleting an item ends by summing Kol × FakCijena over the stored items and writing
 * that sum back to the header. Posting copies the items into a stock-card table and flags header
 * and items Knjizeno in one transaction, and undoing the posting reverses both.
 */
package galtenex;

import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import postavke.FirmaPostavke;
import postavke.PostavkeRadnika;
import postavke.PostavkeTabli;

/**
 * Has no fields of its own. The nested types carry rows between the database and callers, and text
 * read through tekst is trimmed, with null turned into an empty string.
 */
class GaltenexRepository {

	/**
	 * One row of the list returned by ucitajGaltenex. Supplier texts are trimmed with null as "",
	 * and a null amount becomes zero. Only datum can still be null, when the column is empty or
	 * its text matches no known pattern.
	 */
	static final class PrimkaPregled {

		final int broj;
		final String sifraDobavljaca;
		final String dobavljac;
		final Timestamp datum;
		final BigDecimal iznos;
		final boolean knjizeno;

		PrimkaPregled(int broj, String sifraDobavljaca, String dobavljac, Timestamp datum, BigDecimal iznos,
				boolean knjizeno) {
			this.broj = broj;
			this.sifraDobavljaca = tekst(sifraDobavljaca);
			this.dobavljac = tekst(dobavljac);
			this.datum = datum;
			this.iznos = iznos == null ? BigDecimal.ZERO : iznos;
			this.knjizeno = knjizeno;
		}
	}

	/**
	 * Mutable header, filled by ucitajPrimku or by the caller before spremiIliAzurirajPrimku.
	 * Strings and decimals start non-null. The three timestamps start null and get defaults only
	 * while being written, in postaviZaglavljeParametre.
	 */
	static final class PrimkaZaglavlje {

		int broj;
		/**
		 * Zero means no UID yet. On save, postaviZaglavljeParametre then writes the current time
		 * in milliseconds in its place.
		 */
		BigDecimal uid = BigDecimal.ZERO;
		String brojUf = "";
		String brojRacuna = "";
		String sifraDobavljaca = "";
		String dobavljac = "";
		String brojOtpremnice = "";
		String napomena = "";
		BigDecimal akcija = BigDecimal.ZERO;
		BigDecimal sconto = BigDecimal.ZERO;
		/**
		 * Saved to Iznos, FakturniIznos and FakturniOsnovica alike. Any later item edit overwrites
		 * those columns with the item sum.
		 */
		BigDecimal iznos = BigDecimal.ZERO;
		Timestamp datumGaltenex;
		Timestamp datumRacuna;
		Timestamp vrijeme;
		boolean knjizeno;
	}

	/**
	 * One item of a receipt, ordered by RedBr within its Broj. A null quantity or price becomes
	 * zero, so getIznos never meets null.
	 */
	static final class StavkaGaltenex {

		final int redBr;
		final String abcSifra;
		final String artikl;
		final String jedMj;
		final BigDecimal kolicina;
		final BigDecimal fakCijena;

		StavkaGaltenex(int redBr, String abcSifra, String artikl, String jedMj, BigDecimal kolicina, BigDecimal fakCijena) {
			this.redBr = redBr;
			this.abcSifra = tekst(abcSifra);
			this.artikl = tekst(artikl);
			this.jedMj = tekst(jedMj);
			this.kolicina = kolicina == null ? BigDecimal.ZERO : kolicina;
			this.fakCijena = fakCijena == null ? BigDecimal.ZERO : fakCijena;
		}

		/**
		 * The scale of the result is the sum of both scales, e.g. 1.25 × 4 = 5.00.
		 * azurirajUkupanIznosGaltenex adds these values into the header total.
		 */
		BigDecimal getIznos() {
			return fakCijena.multiply(kolicina);
		}
	}

	/**
	 * Code and company name returned by pronadjiPartneraPoSifri, both trimmed with null stored as
	 * "".
	 */
	static final class PartnerPodatak {

		final String sifra;
		final String naziv;

		PartnerPodatak(String sifra, String naziv) {
			this.sifra = tekst(sifra);
			this.naziv = tekst(naziv);
		}
	}

	/**
	 * Loads every header in ascending Broj order. An empty table gives an empty list, not null.
	 */
	List<PrimkaPregled> ucitajGaltenex() throws Exception {
		List<PrimkaPregled> rezultat = new ArrayList<>();
		String sql = "SELECT Broj, SifraDobavljaca, Dobavljac, Datum, Iznos, Knjizeno FROM "
				+ FirmaPostavke.getLorvador() + " ORDER BY Broj ASC";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				rezultat.add(new PrimkaPregled(rs.getInt("Broj"), rs.getString("SifraDobavljaca"),
						rs.getString("Dobavljac"), procitajTimestamp(rs, "Datum"), rs.getBigDecimal("Iznos"),
						procitajBoolean(rs, "Knjizeno")));
			}
		}
		return rezultat;
	}

	/**
	 * Next receipt number as the highest Broj plus one, e.g. a highest Broj of 41 gives 42.
	 */
	int ucitajNoviBrojGaltenex() throws Exception {
		String sql = "SELECT MAX(Broj) FROM " + FirmaPostavke.getLorvador();
		try (Connection con = otvoriKonekciju()) {
			try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					int max = rs.getInt(1);
					// On an empty table MAX yields one row holding SQL NULL, which getInt reads as
					// 0. wasNull tells that case apart, so the first receipt gets 1.
					return rs.wasNull() ? 1 : max + 1;
				}
			}
			// Reached only when the query returns no row at all.
			return 1;
		}
	}

	/**
	 * Returns null when no header has this Broj. Otherwise it returns the first match, with texts
	 * defaulting to "" and decimals to zero; timestamps may stay null.
	 */
	PrimkaZaglavlje ucitajPrimku(int broj) throws Exception {
		String sql = "SELECT * FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setInt(1, broj);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				PrimkaZaglavlje zaglavlje = new PrimkaZaglavlje();
				zaglavlje.broj = rs.getInt("Broj");
				zaglavlje.uid = decimalOrZero(rs.getBigDecimal("UID"));
				zaglavlje.brojUf = tekst(rs.getString("BrojUF"));
				zaglavlje.brojRacuna = tekst(rs.getString("BrojRacuna"));
				zaglavlje.sifraDobavljaca = tekst(rs.getString("SifraDobavljaca"));
				zaglavlje.dobavljac = tekst(rs.getString("Dobavljac"));
				// The Dostavnica column is held in brojOtpremnice, and postaviZaglavljeParametre
				// writes it back to the same column.
				zaglavlje.brojOtpremnice = tekst(rs.getString("Dostavnica"));
				zaglavlje.napomena = tekst(rs.getString("Napomena"));
				zaglavlje.akcija = decimalOrZero(rs.getBigDecimal("Akcija"));
				zaglavlje.sconto = decimalOrZero(rs.getBigDecimal("Sconto"));
				zaglavlje.iznos = decimalOrZero(rs.getBigDecimal("Iznos"));
				zaglavlje.datumGaltenex = procitajTimestamp(rs, "Datum");
				zaglavlje.datumRacuna = procitajTimestamp(rs, "DatumRacuna");
				zaglavlje.vrijeme = procitajTimestamp(rs, "RTime");
				zaglavlje.knjizeno = procitajBoolean(rs, "Knjizeno");
				return zaglavlje;
			}
		}
	}

	/**
	 * Chooses UPDATE or INSERT from a COUNT on Broj. The check and the write each open their own
	 * connection.
	 */
	void spremiIliAzurirajPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
		if (postojiPrimka(zaglavlje.broj)) {
			azurirajPrimku(zaglavlje);
			return;
		}
		umetniPrimku(zaglavlje);
	}

	/**
	 * Items are deleted before the header, both by Broj, on one connection as two separate
	 * statements. A missing receipt deletes nothing and raises no error.
	 */
	void obrisiPrimku(int broj) throws Exception {
		try (Connection con = otvoriKonekciju()) {
			try (PreparedStatement psStavke = con.prepareStatement(
					"DELETE FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ?")) {
				psStavke.setInt(1, broj);
				psStavke.executeUpdate();
			}
			try (PreparedStatement ps = con.prepareStatement(
					"DELETE FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?")) {
				ps.setInt(1, broj);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * Looks up a partner by exact trimmed code. Null or blank input returns null without running a
	 * query. A missing code, or a row whose Obrisano is non-zero, also gives null.
	 */
	PartnerPodatak pronadjiPartneraPoSifri(String sifra) throws Exception {
		if (sifra == null || sifra.trim().isEmpty()) {
			return null;
		}
		String sql = "SELECT Sifra, ImeFirme FROM " + FirmaPostavke.getDrareno()
				+ " WHERE Sifra = ? AND (Obrisano = 0 OR Obrisano IS NULL)";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, sifra.trim());
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				return new PartnerPodatak(rs.getString("Sifra"), rs.getString("ImeFirme"));
			}
		}
	}

	/**
	 * All items of one receipt in RedBr order, or an empty list for an unknown Broj.
	 * azurirajUkupanIznosGaltenex also uses this to rebuild the header total.
	 */
	List<StavkaGaltenex> ucitajStavkeGaltenex(int broj) throws Exception {
		List<StavkaGaltenex> rezultat = new ArrayList<>();
		String sql = "SELECT RedBr, ABCSifra, Artikl, JedMj, Kol, FakCijena FROM " + FirmaPostavke.getKalStavke()
				+ " WHERE Broj = ? ORDER BY RedBr";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setInt(1, broj);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					rezultat.add(new StavkaGaltenex(rs.getInt("RedBr"), rs.getString("ABCSifra"), rs.getString("Artikl"),
							rs.getString("JedMj"), decimalOrZero(rs.getBigDecimal("Kol")),
							decimalOrZero(rs.getBigDecimal("FakCijena"))));
				}
			}
		}
		return rezultat;
	}

	/**
	 * Returns null unless some row matches both Broj and RedBr.
	 */
	StavkaGaltenex ucitajStavkuGaltenex(int broj, int redBr) throws Exception {
		String sql = "SELECT RedBr, ABCSifra, Artikl, JedMj, Kol, FakCijena FROM " + FirmaPostavke.getKalStavke()
				+ " WHERE Broj = ? AND RedBr = ?";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setInt(1, broj);
			ps.setInt(2, redBr);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				return new StavkaGaltenex(rs.getInt("RedBr"), rs.getString("ABCSifra"), rs.getString("Artikl"),
						rs.getString("JedMj"), decimalOrZero(rs.getBigDecimal("Kol")),
						decimalOrZero(rs.getBigDecimal("FakCijena")));
			}
		}
	}

	/**
	 * Appends an item and copies the header's UID and dates into it, then rebuilds the header
	 * total. Throws IllegalStateException before writing anything if the header is missing.
	 */
	void dodajStavkuGaltenex(int brojGaltenex, String abcSifra, String artikl, String jedMj, BigDecimal kolicina,
			BigDecimal fakCijena) throws Exception {
		PrimkaZaglavlje zaglavlje = ucitajPrimku(brojGaltenex);
		if (zaglavlje == null) {
			throw new IllegalStateException("Primka broj " + brojGaltenex + " nije pronađena.");
		}

		// Uses the highest RedBr plus one, e.g. existing items 1, 2 and 5 give 6. Gaps left by
		// deletes are not reused.
		int redBr = ucitajNoviRedBr(brojGaltenex);
		// The item date falls back to now when the header has none. The item time falls back to
		// that date when the header has no RTime.
		Timestamp datum = prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()));
		Timestamp vrijeme = prviNeNull(zaglavlje.vrijeme, datum);
		String sql = "INSERT INTO " + FirmaPostavke.getKalStavke()
				+ " (Broj, UID, RedBr, ABCSifra, Artikl, JedMj, Kol, PDV, PP, Rabat, Zavisni, Marza, ProdCijena, "
				+ "Ambalaza, FakCijena, PDVIndex, cijena_org, Datum, Sat, Timer, Stanje, Knjizeno, TMP1, TMP2, StavkaUID) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			// Parameters are bound by position with a running counter, so their order must match
			// the 25 column names in sql. A new column needs its setter at the same place in this
			// sequence.
			int i = 1;
			ps.setInt(i++, brojGaltenex);
			ps.setBigDecimal(i++, decimalOrZero(zaglavlje.uid));
			ps.setInt(i++, redBr);
			ps.setString(i++, tekst(abcSifra));
			ps.setString(i++, tekst(artikl));
			ps.setString(i++, tekst(jedMj));
			ps.setBigDecimal(i++, decimalOrZero(kolicina));
			// Seven columns, PDV through Ambalaza, are stored as zero; only quantity and invoice
			// price come from the caller.
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, decimalOrZero(fakCijena));
			ps.setInt(i++, 0);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setTimestamp(i++, datum);
			ps.setTimestamp(i++, vrijeme);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBoolean(i++, false);
			// TMP1 holds the line amount Kol × FakCijena, for example 4 × 1.25 = 5.00.
			// azurirajStavkuGaltenex keeps it in step.
			ps.setBigDecimal(i++, decimalOrZero(kolicina).multiply(decimalOrZero(fakCijena)));
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.executeUpdate();
		}

		// Runs after the insert so that the new line is part of the sum.
		azurirajUkupanIznosGaltenex(brojGaltenex);
	}

	/**
	 * Deletes one item by Broj and RedBr, then rebuilds the header total. The remaining items keep
	 * their RedBr numbers.
	 */
	void obrisiStavkuGaltenex(int brojGaltenex, int redBr) throws Exception {
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(
						"DELETE FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ? AND RedBr = ?")) {
			ps.setInt(1, brojGaltenex);
			ps.setInt(2, redBr);
			ps.executeUpdate();
		}
		azurirajUkupanIznosGaltenex(brojGaltenex);
	}

	/**
	 * Rewrites quantity, price and TMP1, using the same product rule as dodajStavkuGaltenex, then
	 * rebuilds the header total. If no item matches, nothing changes, but the total is still
	 * rewritten.
	 */
	void azurirajStavkuGaltenex(int brojGaltenex, int redBr, BigDecimal kolicina, BigDecimal fakCijena)
			throws Exception {
		String sql = "UPDATE " + FirmaPostavke.getKalStavke()
				+ " SET Kol = ?, FakCijena = ?, TMP1 = ? WHERE Broj = ? AND RedBr = ?";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setBigDecimal(1, decimalOrZero(kolicina));
			ps.setBigDecimal(2, decimalOrZero(fakCijena));
			ps.setBigDecimal(3, decimalOrZero(kolicina).multiply(decimalOrZero(fakCijena)));
			ps.setInt(4, brojGaltenex);
			ps.setInt(5, redBr);
			ps.executeUpdate();
		}
		azurirajUkupanIznosGaltenex(brojGaltenex);
	}

	/**
	 * Posts a receipt to the stock cards and rejects a missing or already posted receipt. In one
	 * transaction it deletes earlier card rows for the receipt, inserts one card row per item and
	 * flags header and items Knjizeno. Any failure rolls all of it back and rethrows.
	 */
	void knjiziPrimkuUObroto(int brojGaltenex) throws Exception {
		PrimkaZaglavlje zaglavlje = ucitajPrimku(brojGaltenex);
		if (zaglavlje == null) {
			throw new IllegalStateException("Primka nije pronađena.");
		}
		if (zaglavlje.knjizeno) {
			throw new IllegalStateException("Primka je već knjižena.");
		}

		String tablicaKartica;
		try (Connection con = otvoriKonekciju()) {
			// The card table name is settled on a short-lived connection before the transaction's
			// connection opens.
			tablicaKartica = odrediTablicuSkladisnihKartica(con);
		}

		// The LEFT JOIN keeps items whose ABCSifra has no stock row; for them Grupa, Normativ and
		// the card price become 0. The card price prefers CijenaPDV, then Cijena.
		String sqlStavke = "SELECT ks.RedBr, ks.ABCSifra, ks.Artikl, ks.JedMj, ks.Kol, ks.FakCijena, "
				+ "COALESCE(s.Grupa, 0) AS Grupa, COALESCE(s.Normativ, 0) AS Normativ, "
				+ "COALESCE(s.CijenaPDV, s.Cijena, 0) AS SkladCijena "
				+ "FROM " + FirmaPostavke.getKalStavke() + " ks "
				+ "LEFT JOIN " + PostavkeTabli.NazivSkladista() + " s ON ks.ABCSifra = s.ABCSifra "
				+ "WHERE ks.Broj = ? ORDER BY ks.RedBr";
		String insertKartice = "INSERT INTO " + tablicaKartica
				+ " (RecordID, ABCSifra, Datum, Opis, Ulaz, Izlaz, KnjizioBroj, IDDjelatnika, Grupa, Normativ, "
				+ "Iznos, Cijena, CijenaPDV, Sat, Timer, Stanje, Vrijednost, TMP1, TMP2, Lokacija, RDate, RTime, Storno, StavkaUID) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		String updatePrimka = "UPDATE " + FirmaPostavke.getLorvador() + " SET Knjizeno = ? WHERE Broj = ?";
		String updateStavke = "UPDATE " + FirmaPostavke.getKalStavke() + " SET Knjizeno = ? WHERE Broj = ?";

		try (Connection con = otvoriKonekciju()) {
			// Auto-commit is turned off so the delete, the inserts and both flag updates commit
			// together. The previous setting is restored in finally, whether or not the work
			// succeeded.
			boolean stariAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			try {
				// Card rows are tied to a receipt only by RecordID plus the Opis text, so this
				// delete keeps a repeated posting from doubling rows. opisGaltenex must give the
				// same text here and when posting is undone.
				try (PreparedStatement deleteOld = con.prepareStatement(
						"DELETE FROM " + tablicaKartica + " WHERE RecordID = ? AND Opis = ?")) {
					deleteOld.setInt(1, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
					deleteOld.setString(2, opisGaltenex(brojGaltenex));
					deleteOld.executeUpdate();
				}

				try (PreparedStatement select = con.prepareStatement(sqlStavke);
						PreparedStatement insert = con.prepareStatement(insertKartice)) {
					select.setInt(1, brojGaltenex);
					try (ResultSet rs = select.executeQuery()) {
						while (rs.next()) {
							BigDecimal kolicina = decimalOrZero(rs.getBigDecimal("Kol"));
							BigDecimal skladCijena = decimalOrZero(rs.getBigDecimal("SkladCijena"));
							// The card value uses the stock price, not FakCijena: 4 units at a
							// stock price of 2.50 give 10.00 for both Iznos and Vrijednost.
							BigDecimal skladIznos = kolicina.multiply(skladCijena);
							// Bound by position against the 24 columns of insertKartice, so
							// setters must stay in column order.
							int i = 1;
							insert.setInt(i++, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
							insert.setString(i++, tekst(rs.getString("ABCSifra")));
							insert.setTimestamp(i++, prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis())));
							insert.setString(i++, opisGaltenex(brojGaltenex));
							// The quantity goes to Ulaz and zero to Izlaz, which records stock
							// coming in.
							insert.setBigDecimal(i++, kolicina);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							insert.setInt(i++, PostavkeRadnika.getId());
							insert.setInt(i++, PostavkeRadnika.getId());
							insert.setInt(i++, rs.getInt("Grupa"));
							insert.setInt(i++, rs.getInt("Normativ"));
							insert.setBigDecimal(i++, skladIznos);
							insert.setBigDecimal(i++, skladCijena);
							insert.setBigDecimal(i++, skladCijena);
							insert.setTimestamp(i++, prviNeNull(zaglavlje.vrijeme,
									prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()))));
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							insert.setBigDecimal(i++, skladIznos);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							// Lokacija is bound according to the card table's column type, read
							// from metadata again for each item.
							postaviLokaciju(insert, i++, con.getMetaData(), tablicaKartica);
							insert.setTimestamp(i++, prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis())));
							insert.setTimestamp(i++, prviNeNull(zaglavlje.vrijeme,
									prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()))));
							insert.setInt(i++, 0);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							insert.addBatch();
						}
						// All card rows go in a single batch. A receipt with no items sends an
						// empty batch and is still flagged as posted.
						insert.executeBatch();
					}
				}

				try (PreparedStatement ps = con.prepareStatement(updatePrimka)) {
					ps.setBoolean(1, true);
					ps.setInt(2, brojGaltenex);
					ps.executeUpdate();
				}
				try (PreparedStatement ps = con.prepareStatement(updateStavke)) {
					ps.setBoolean(1, true);
					ps.setInt(2, brojGaltenex);
					ps.executeUpdate();
				}
				con.commit();
			} catch (Exception ex) {
				// Rollback also undoes the delete, so after a failure the earlier card rows are
				// still there.
				con.rollback();
				throw ex;
			} finally {
				con.setAutoCommit(stariAutoCommit);
			}
		}
	}

	/**
	 * Undoes a posting in one transaction: deletes this receipt's card rows under both
	 * descriptions, then clears Knjizeno on header and items. It runs whether or not the receipt
	 * exists or was posted, and rows that are not found are simply not deleted.
	 */
	void ponistiKnjizenjeGaltenex(int brojGaltenex) throws Exception {
		String updatePrimka = "UPDATE " + FirmaPostavke.getLorvador() + " SET Knjizeno = ? WHERE Broj = ?";
		String updateStavke = "UPDATE " + FirmaPostavke.getKalStavke() + " SET Knjizeno = ? WHERE Broj = ?";
		try (Connection con = otvoriKonekciju()) {
			// Unlike in posting, the card table is chosen on the same connection that then runs
			// the transaction.
			String tablicaKartica = odrediTablicuSkladisnihKartica(con);
			boolean stariAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			try {
				try (PreparedStatement ps = con.prepareStatement(
						"DELETE FROM " + tablicaKartica + " WHERE RecordID = ? AND Opis = ?")) {
					ps.setInt(1, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
					ps.setString(2, opisGaltenex(brojGaltenex));
					ps.executeUpdate();
					// Lorvador lists and posts the same documents under its own wording.
					ps.setString(2, "Kalkulacija br. " + brojGaltenex);
					ps.executeUpdate();
				}
				try (PreparedStatement ps = con.prepareStatement(updatePrimka)) {
					ps.setBoolean(1, false);
					ps.setInt(2, brojGaltenex);
					ps.executeUpdate();
				}
				try (PreparedStatement ps = con.prepareStatement(updateStavke)) {
					ps.setBoolean(1, false);
					ps.setInt(2, brojGaltenex);
					ps.executeUpdate();
				}
				con.commit();
			} catch (Exception ex) {
				con.rollback();
				throw ex;
			} finally {
				con.setAutoCommit(stariAutoCommit);
			}
		}
	}

	/**
	 * Rebuilds the header total from the stored items and writes it to three columns. Items 4 ×
	 * 1.25 and 2 × 3.00 give 5.00 + 6.00 = 11.00, and no items give 0. The reading and the writing
	 * use separate connections.
	 */
	private void azurirajUkupanIznosGaltenex(int brojGaltenex) throws Exception {
		BigDecimal ukupno = BigDecimal.ZERO;
		for (StavkaGaltenex stavka : ucitajStavkeGaltenex(brojGaltenex)) {
			ukupno = ukupno.add(stavka.getIznos());
		}
		String sql = "UPDATE " + FirmaPostavke.getLorvador()
				+ " SET Iznos = ?, FakturniIznos = ?, FakturniOsnovica = ? WHERE Broj = ?";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setBigDecimal(1, ukupno);
			ps.setBigDecimal(2, ukupno);
			ps.setBigDecimal(3, ukupno);
			ps.setInt(4, brojGaltenex);
			ps.executeUpdate();
		}
	}

	/**
	 * Same MAX-plus-one rule as ucitajNoviBrojGaltenex, limited to one receipt, so a receipt
	 * without items starts at 1.
	 */
	private int ucitajNoviRedBr(int brojGaltenex) throws Exception {
		String sql = "SELECT MAX(RedBr) FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ?";
		try (Connection con = otvoriKonekciju()) {
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				ps.setInt(1, brojGaltenex);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						int max = rs.getInt(1);
						return rs.wasNull() ? 1 : max + 1;
					}
				}
			}
			return 1;
		}
	}

	/**
	 * True when at least one header row has this Broj.
	 */
	private boolean postojiPrimka(int broj) throws Exception {
		String sql = "SELECT COUNT(*) FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?";
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setInt(1, broj);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	/**
	 * Broj is the first of 25 parameters; postaviZaglavljeParametre binds all of them.
	 */
	private void umetniPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
		String sql = "INSERT INTO " + FirmaPostavke.getLorvador()
				+ " (Broj, UID, BrojUF, BrojRacuna, SifraDobavljaca, Dobavljac, Datum, Dostavnica, DatumRacuna, "
				+ "Knjizeno, Storno, IDDjelatnika, Vrsta, Iznos, FakturniOsnovica, FakturniIznos, Napomena, "
				+ "Nivelacija, Lokacija, RDate, RTime, TMP1, TMP2, Akcija, Sconto) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			postaviZaglavljeParametre(ps, zaglavlje, false);
			ps.executeUpdate();
		}
	}

	/**
	 * Every column except Broj is rewritten. Broj moves to the last parameter for the WHERE
	 * clause, and the 24 SET columns keep the insert's order, so one binder serves both
	 * statements.
	 */
	private void azurirajPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
		String sql = "UPDATE " + FirmaPostavke.getLorvador()
				+ " SET UID = ?, BrojUF = ?, BrojRacuna = ?, SifraDobavljaca = ?, Dobavljac = ?, "
				+ "Datum = ?, Dostavnica = ?, DatumRacuna = ?, Knjizeno = ?, Storno = ?, IDDjelatnika = ?, "
				+ "Vrsta = ?, Iznos = ?, FakturniOsnovica = ?, FakturniIznos = ?, Napomena = ?, Nivelacija = ?, "
				+ "Lokacija = ?, RDate = ?, RTime = ?, TMP1 = ?, TMP2 = ?, Akcija = ?, Sconto = ? "
				+ "WHERE Broj = ?";

		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement(sql)) {
			postaviZaglavljeParametre(ps, zaglavlje, true);
			ps.executeUpdate();
		}
	}

	/**
	 * The update flag must match the statement: it puts Broj first for an insert and last for an
	 * update. A mismatch would shift every parameter by one.
	 */
	private void postaviZaglavljeParametre(PreparedStatement ps, PrimkaZaglavlje zaglavlje, boolean update)
			throws Exception {
		// Datum falls back to now, and DatumRacuna and RTime fall back to that Datum. The header
		// object itself is left unchanged.
		Timestamp datumGaltenex = prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()));
		Timestamp datumRacuna = prviNeNull(zaglavlje.datumRacuna, datumGaltenex);
		Timestamp vrijeme = prviNeNull(zaglavlje.vrijeme, datumGaltenex);
		// compareTo treats 0.00 the same as 0, so any zero UID is replaced by the current time in
		// milliseconds.
		BigDecimal uid = zaglavlje.uid != null && zaglavlje.uid.compareTo(BigDecimal.ZERO) != 0 ? zaglavlje.uid
				: BigDecimal.valueOf(System.currentTimeMillis());

		int i = 1;
		if (!update) {
			ps.setInt(i++, zaglavlje.broj);
		}
		ps.setBigDecimal(i++, uid);
		ps.setString(i++, tekst(zaglavlje.brojUf));
		ps.setString(i++, tekst(zaglavlje.brojRacuna));
		ps.setString(i++, tekst(zaglavlje.sifraDobavljaca));
		ps.setString(i++, tekst(zaglavlje.dobavljac));
		ps.setTimestamp(i++, datumGaltenex);
		ps.setString(i++, tekst(zaglavlje.brojOtpremnice));
		ps.setTimestamp(i++, datumRacuna);
		ps.setBoolean(i++, zaglavlje.knjizeno);
		ps.setBoolean(i++, false);
		// IDDjelatnika is the current worker's id. On update this, together with Storno false and
		// Vrsta 0, overwrites what the row held.
		ps.setInt(i++, PostavkeRadnika.getId());
		ps.setInt(i++, 0);
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
		ps.setString(i++, tekst(zaglavlje.napomena));
		ps.setInt(i++, 0);
		// A location setting that is not an integer is stored as 0.
		ps.setInt(i++, intOrZero(FirmaPostavke.getLokacija()));
		ps.setTimestamp(i++, datumGaltenex);
		ps.setTimestamp(i++, vrijeme);
		ps.setBigDecimal(i++, BigDecimal.ZERO);
		ps.setBigDecimal(i++, BigDecimal.ZERO);
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.akcija));
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.sconto));
		if (update) {
			ps.setInt(i++, zaglavlje.broj);
		}
	}

	/**
	 * The single source of connections for every method; callers close them with
	 * try-with-resources.
	 */
	private Connection otvoriKonekciju() throws Exception {
		return KonekcijaFactory.otvori();
	}

	/**
	 * Uses the configured table only if its name consists of letters, digits and underscores and
	 * metadata lists it. Otherwise it takes the first of two built-in names that exists, and
	 * SklKarticeMP1 when neither exists. A blank setting goes straight to the fallbacks.
	 */
	private String odrediTablicuSkladisnihKartica(Connection conn) throws Exception {
		String postavljena = tekst(FirmaPostavke.getSkladisneKartice());
		if (postavljena.matches("[A-Za-z0-9_]+") && tablicaPostoji(conn.getMetaData(), postavljena)) {
			return postavljena;
		}
		String[] kandidati = { "SklKarticeMP1", "SkladisneKarticeMP1" };
		for (String kandidat : kandidati) {
			if (tablicaPostoji(conn.getMetaData(), kandidat)) {
				return kandidat;
			}
		}
		return "SklKarticeMP1";
	}

	/**
	 * Asks for the name as given, then in upper case, for databases that store unquoted names in
	 * upper case. Catalog, schema and table type are not restricted.
	 */
	private boolean tablicaPostoji(DatabaseMetaData meta, String naziv) throws Exception {
		try (ResultSet rs = meta.getTables(null, null, naziv, null)) {
			if (rs.next()) {
				return true;
			}
		}
		try (ResultSet rs = meta.getTables(null, null, naziv.toUpperCase(), null)) {
			return rs.next();
		}
	}

	/**
	 * Binds the location as a number when the column's JDBC type is an integer type, DECIMAL or
	 * NUMERIC, and as text otherwise. If metadata lists no Lokacija column, the type stays VARCHAR
	 * and text is bound.
	 */
	private void postaviLokaciju(PreparedStatement ps, int index, DatabaseMetaData meta, String tablica)
			throws Exception {
		int tipKolone = java.sql.Types.VARCHAR;
		try (ResultSet rs = meta.getColumns(null, null, tablica, "Lokacija")) {
			if (rs.next()) {
				tipKolone = rs.getInt("DATA_TYPE");
			}
		}
		String lokacija = tekst(FirmaPostavke.getLokacija());
		if (tipKolone == java.sql.Types.INTEGER || tipKolone == java.sql.Types.BIGINT
				|| tipKolone == java.sql.Types.SMALLINT || tipKolone == java.sql.Types.TINYINT
				|| tipKolone == java.sql.Types.DECIMAL || tipKolone == java.sql.Types.NUMERIC) {
			if (lokacija.isEmpty()) {
				ps.setBigDecimal(index, BigDecimal.ZERO);
			} else {
				try {
					// A decimal comma is accepted, so "3,5" binds as 3.5. Text that still does not
					// parse binds 0, as does a blank setting.
					ps.setBigDecimal(index, new BigDecimal(lokacija.replace(",", ".")));
				} catch (NumberFormatException ex) {
					ps.setBigDecimal(index, BigDecimal.ZERO);
				}
			}
		} else {
			ps.setString(index, lokacija);
		}
	}

	/**
	 * The value is read as an Object so that columns holding text or numbers can still be turned
	 * into timestamps.
	 */
	private Timestamp procitajTimestamp(ResultSet rs, String kolona) throws Exception {
		return parsirajTimestamp(rs.getObject(kolona));
	}

	/**
	 * Null, blank and unrecognised text all give null. Date values and numbers are taken as epoch
	 * milliseconds.
	 */
	private Timestamp parsirajTimestamp(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Timestamp) {
			return (Timestamp) value;
		}
		if (value instanceof Date) {
			return new Timestamp(((Date) value).getTime());
		}
		if (value instanceof Number) {
			return new Timestamp(((Number) value).longValue());
		}

		String tekst = value.toString().trim();
		if (tekst.isEmpty()) {
			return null;
		}
		// All-digit text is read as epoch milliseconds. A number too large for long gives null
		// rather than falling through to the date patterns.
		if (tekst.matches("^\\d+$")) {
			try {
				return new Timestamp(Long.parseLong(tekst));
			} catch (NumberFormatException ex) {
				return null;
			}
		}

		// The first pattern that parses wins. Longer patterns come first because parse accepts
		// text that merely begins with a match, so "yyyy-MM-dd" would otherwise drop a time.
		// Non-lenient parsing rejects a day or month out of range.
		String[] formati = {
				"yyyy-MM-dd HH:mm:ss.SSS",
				"yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd'T'HH:mm:ss",
				"yyyy-MM-dd",
				"dd.MM.yyyy HH:mm:ss",
				"dd.MM.yyyy HH:mm",
				"dd.MM.yyyy"
		};
		for (String format : formati) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				sdf.setLenient(false);
				return new Timestamp(sdf.parse(tekst).getTime());
			} catch (ParseException ex) {
				// pokušaj sljedeći format
			}
		}
		return null;
	}

	/**
	 * Null reads as false. Numbers count as true when intValue is non-zero, so 0.5 truncates to 0
	 * and reads as false. Text is true only for "true" or "da" in any case, or "1".
	 */
	private boolean procitajBoolean(ResultSet rs, String kolona) throws Exception {
		Object value = rs.getObject(kolona);
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		String tekst = value.toString().trim();
		return "true".equalsIgnoreCase(tekst) || "1".equals(tekst) || "da".equalsIgnoreCase(tekst);
	}

	private static BigDecimal decimalOrZero(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	/**
	 * Returns the second value when the first is null, so chained calls give the first non-null
	 * timestamp.
	 */
	private static Timestamp prviNeNull(Timestamp prvi, Timestamp drugi) {
		return prvi != null ? prvi : drugi;
	}

	/**
	 * Null becomes "" through tekst and so gives 0, as does any non-integer text such as "1.5".
	 */
	private static int intOrZero(String value) {
		try {
			return Integer.parseInt(tekst(value));
		} catch (Exception ex) {
			return 0;
		}
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static String tekst(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * Card-row description for a receipt, e.g. 17 gives "Primka br.17" with no space. Posting and
	 * undoing must build it identically to match the same rows.
	 */
	private String opisGaltenex(int brojGaltenex) {
		return "Primka br." + brojGaltenex;
	}
}
