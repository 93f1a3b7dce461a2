/*
 * Reads and writes goods-receipt headers and their line items in tables whose names come from
 * FirmaPostavke, looks up partners, and posts a receipt's lines into a stock card table. Every
 * database method opens a fresh connection through otvoriKonekciju and closes it before returning.
 * Only posting and unposting group their statements into one transaction. Adding, changing or
 * deleting a line always ends by recomputing the header total from the stored lines, so the header
 * amount follows the item rows. Values read back are normalized: text is trimmed with null
 * becoming empty, missing numbers become zero, and dates and flags are parsed from several stored
 * forms.
 */
package galtenex;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import postavke.FirmaPostavke;
import postavke.PostavkeRadnika;
import postavke.PostavkeTabli;

class GaltenexRepository_org {

	/**
	 * One row of the receipt list built by ucitajGaltenex. The constructor trims both texts and
	 * turns a null amount into zero, so callers see no null text or amount. datum can still be
	 * null when the column is empty or cannot be parsed.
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
	 * Mutable header used both for loading and saving. Text and amounts default to empty and zero,
	 * so a new instance can be saved as is. The three timestamps stay null until
	 * postaviZaglavljeParametre substitutes fallbacks while writing. broj decides whether
	 * spremiIliAzurirajPrimku inserts or updates.
	 */
	static final class PrimkaZaglavlje {
		int broj;
		BigDecimal uid = BigDecimal.ZERO;
		String brojUf = "";
		String brojRacuna = "";
		String sifraDobavljaca = "";
		String dobavljac = "";
		String brojOtpremnice = "";
		String napomena = "";
		BigDecimal akcija = BigDecimal.ZERO;
		BigDecimal sconto = BigDecimal.ZERO;
		BigDecimal iznos = BigDecimal.ZERO;
		Timestamp datumGaltenex;
		Timestamp datumRacuna;
		Timestamp vrijeme;
		boolean knjizeno;
	}

	/**
	 * Immutable receipt line. A null quantity or price becomes zero, so getIznos can multiply
	 * without null checks.
	 */
	static final class StavkaGaltenex {
		final int redBr;
		final String abcSifra;
		final String artikl;
		final String jedMj;
		final BigDecimal kolicina;
		final BigDecimal fakCijena;

		StavkaGaltenex(int redBr, String abcSifra, String artikl, String jedMj, BigDecimal kolicina,
				BigDecimal fakCijena) {
			this.redBr = redBr;
			this.abcSifra = tekst(abcSifra);
			this.artikl = tekst(artikl);
			this.jedMj = tekst(jedMj);
			this.kolicina = kolicina == null ? BigDecimal.ZERO : kolicina;
			this.fakCijena = fakCijena == null ? BigDecimal.ZERO : fakCijena;
		}

		/**
		 * Unrounded line amount. The scale is the sum of both scales: quantity 3 (scale 0) times
		 * price 2.50 (scale 2) gives 7.50. azurirajUkupanIznosGaltenex adds these values to get
		 * the header total.
		 */
		BigDecimal getIznos() {
			return fakCijena.multiply(kolicina);
		}
	}

	/**
	 * Partner code and company name, both trimmed and never null.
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
	 * Loads every header in ascending Broj order. An empty table gives an empty list. Dates and
	 * the Knjizeno flag go through the tolerant readers, so unusual stored formats do not throw.
	 */
	List<PrimkaPregled> ucitajGaltenex() throws Exception {
		List<PrimkaPregled> rezultat = new ArrayList<>();
		String sql = "SELECT Broj, SifraDobavljaca, Dobavljac, Datum, Iznos, Knjizeno FROM "
				+ FirmaPostavke.getLorvador() + " ORDER BY Broj ASC";

		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql);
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
	 * The next receipt number is the highest stored Broj plus one, so 41 gives 42. On an empty
	 * table MAX returns SQL NULL, getInt reads it as 0, and wasNull turns that into 1. The number
	 * is only computed here; nothing is written.
	 */
	int ucitajNoviBrojGaltenex() throws Exception {
		String sql = "SELECT MAX(Broj) FROM " + FirmaPostavke.getLorvador();
		try (Connection con = otvoriKonekciju()) {
			try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					int max = rs.getInt(1);
					return rs.wasNull() ? 1 : max + 1;
				}
			}
			// Reached only if the aggregate query returns no row at all.
			return 1;
		}
	}

	/**
	 * Returns null when no header has this number. SELECT * is read by column name, so the table
	 * must contain every column named below, or getObject and getString throw.
	 */
	PrimkaZaglavlje ucitajPrimku(int broj) throws Exception {
		String sql = "SELECT * FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?";
		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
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
				// The Dostavnica column feeds brojOtpremnice. postaviZaglavljeParametre writes it
				// back to the same column.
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
	 * Chooses insert or update from a COUNT taken on its own connection before the write. Either
	 * path may assign a new uid to the passed header.
	 */
	void spremiIliAzurirajPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
		if (postojiPrimka(zaglavlje.broj)) {
			azurirajPrimku(zaglavlje);
		} else {
			umetniPrimku(zaglavlje);
		}
	}

	/**
	 * Deletes the lines first and then the header, using two statements on one connection under
	 * the driver's current auto-commit setting. Only these two tables are touched. Card rows
	 * written by a posting are removed by ponistiKnjizenjeGaltenex.
	 */
	void obrisiPrimku(int broj) throws Exception {
		try (Connection con = otvoriKonekciju()) {
			try (PreparedStatement psStavke = con
					.prepareStatement("DELETE FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ?")) {
				psStavke.setInt(1, broj);
				psStavke.executeUpdate();
			}
			try (PreparedStatement ps = con
					.prepareStatement("DELETE FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?")) {
				ps.setInt(1, broj);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * A null or blank code returns null without querying. The code is trimmed before binding. A
	 * NULL Obrisano counts as not deleted, so such rows are found too. If several rows match, the
	 * first one returned wins.
	 */
	PartnerPodatak pronadjiPartneraPoSifri(String sifra) throws Exception {
		if (sifra == null || sifra.trim().isEmpty()) {
			return null;
		}

		String sql = "SELECT Sifra, ImeFirme FROM " + FirmaPostavke.getDrareno()
				+ " WHERE Sifra = ? AND (Obrisano = 0 OR Obrisano IS NULL)";
		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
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
	 * All lines of one receipt in RedBr order, or an empty list.
	 */
	List<StavkaGaltenex> ucitajStavkeGaltenex(int broj) throws Exception {
		List<StavkaGaltenex> rezultat = new ArrayList<>();
		String sql = "SELECT RedBr, ABCSifra, Artikl, JedMj, Kol, FakCijena FROM " + FirmaPostavke.getKalStavke()
				+ " WHERE Broj = ? ORDER BY RedBr";
		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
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
	 * A single line identified by receipt number and RedBr, or null if there is none.
	 */
	StavkaGaltenex ucitajStavkuGaltenex(int broj, int redBr) throws Exception {
		String sql = "SELECT RedBr, ABCSifra, Artikl, JedMj, Kol, FakCijena FROM " + FirmaPostavke.getKalStavke()
				+ " WHERE Broj = ? AND RedBr = ?";
		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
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
	 * Throws IllegalStateException if the header does not exist. The line inherits the header's
	 * UID, date and time. It is written unposted, with the tax, discount, margin and similar
	 * columns set to zero. The header total is then recomputed. The insert and the total update
	 * run on separate connections, one after the other.
	 */
	void dodajStavkuGaltenex(int brojGaltenex, String abcSifra, String artikl, String jedMj, BigDecimal kolicina,
			BigDecimal fakCijena) throws Exception {
		PrimkaZaglavlje zaglavlje = ucitajPrimku(brojGaltenex);
		if (zaglavlje == null) {
			throw new IllegalStateException("Primka broj " + brojGaltenex + " nije pronađena.");
		}

		// RedBr is the receipt's highest line number plus one, and 1 for its first line.
		int redBr = ucitajNoviRedBr(brojGaltenex);
		// A header with no date uses the current time. The time column then falls back to that
		// same date.
		Timestamp datum = prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()));
		Timestamp vrijeme = prviNeNull(zaglavlje.vrijeme, datum);

		String sql = "INSERT INTO " + FirmaPostavke.getKalStavke()
				+ " (Broj, UID, RedBr, ABCSifra, Artikl, JedMj, Kol, PDV, PP, Rabat, Zavisni, Marza, ProdCijena, Ambalaza, FakCijena, PDVIndex, cijena_org, Datum, Sat, Timer, Stanje, Knjizeno, TMP1, TMP2, StavkaUID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
			// The placeholders are filled strictly in the column-list order, 25 in total. i
			// advances once per set, so inserting or removing a column means moving the matching
			// set call with it.
			int i = 1;
			ps.setInt(i++, brojGaltenex);
			ps.setBigDecimal(i++, decimalOrZero(zaglavlje.uid));
			ps.setInt(i++, redBr);
			ps.setString(i++, tekst(abcSifra));
			ps.setString(i++, tekst(artikl));
			ps.setString(i++, tekst(jedMj));
			ps.setBigDecimal(i++, decimalOrZero(kolicina));
			// PDV, PP, Rabat, Zavisni, Marza, ProdCijena and Ambalaza: seven zeros in that order.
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
			// The Sat column receives the header time, or the date fallback chosen above.
			ps.setTimestamp(i++, vrijeme);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBoolean(i++, false);
			// TMP1 holds the line amount, for example 3 × 2.50 = 7.50, the same way
			// azurirajStavkuGaltenex writes it.
			ps.setBigDecimal(i++, decimalOrZero(kolicina).multiply(decimalOrZero(fakCijena)));
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.executeUpdate();
		}

		// Recomputed from the lines as stored after the insert, so the new line is included.
		azurirajUkupanIznosGaltenex(brojGaltenex);
	}

	/**
	 * Deleting a RedBr that does not exist changes no rows and raises no error. The remaining
	 * lines keep their numbers, leaving a gap. The next line still gets max plus one.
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
	 * Only Kol, FakCijena and TMP1 change. Other columns, including Knjizeno, keep their values. A
	 * missing line updates nothing, but the total is still recomputed.
	 */
	void azurirajStavkuGaltenex(int brojGaltenex, int redBr, BigDecimal kolicina, BigDecimal fakCijena) throws Exception {
		String sql = "UPDATE " + FirmaPostavke.getKalStavke()
				+ " SET Kol = ?, FakCijena = ?, TMP1 = ? WHERE Broj = ? AND RedBr = ?";
		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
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
	 * Posts a receipt: it removes earlier card rows for it, writes one card row per line, and
	 * marks the header and all its lines Knjizeno. All of this is committed as one unit or rolled
	 * back together.
	 */
	void knjiziPrimkuUObroto(int brojGaltenex) throws Exception {
		PrimkaZaglavlje zaglavlje = ucitajPrimku(brojGaltenex);
		if (zaglavlje == null) {
			throw new IllegalStateException("Primka nije pronađena.");
		}
		// A posted receipt is refused here. ponistiKnjizenjeGaltenex has no matching check and runs
		// in any state.
		if (zaglavlje.knjizeno) {
			throw new IllegalStateException("Primka je već knjižena.");
		}

		// The card table name is resolved on a short-lived connection, before the transaction
		// starts.
		String tablicaKartica;
		try (Connection con = otvoriKonekciju()) {
			tablicaKartica = odrediTablicuSkladisnihKartica(con);
		}

		// The LEFT JOIN keeps lines whose ABCSifra has no stock row. For those lines, COALESCE
		// gives Grupa and Normativ the value 0 instead of NULL.
		String sqlStavke = "SELECT ks.RedBr, ks.ABCSifra, ks.Artikl, ks.JedMj, ks.Kol, ks.FakCijena, "
				+ "COALESCE(s.Grupa, 0) AS Grupa, " + "COALESCE(s.Normativ, 0) AS Normativ" + " FROM "
				+ FirmaPostavke.getKalStavke() + " ks" + " LEFT JOIN " + PostavkeTabli.NazivSkladista()
				+ " s ON ks.ABCSifra = s.ABCSifra" + " WHERE ks.Broj = ? ORDER BY ks.RedBr";

		// 24 placeholders, filled in this column order by the loop below.
		String insertKartice = "INSERT INTO " + tablicaKartica
				+ " (RecordID, ABCSifra, Datum, Opis, Ulaz, Izlaz, KnjizioBroj, IDDjelatnika, Grupa, Normativ, Iznos, Cijena, CijenaPDV, Sat, Timer, Stanje, Vrijednost, TMP1, TMP2, Lokacija, RDate, RTime, Storno, StavkaUID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		String updatePrimka = "UPDATE " + FirmaPostavke.getLorvador() + " SET Knjizeno = ? WHERE Broj = ?";
		String updateStavke = "UPDATE " + FirmaPostavke.getKalStavke() + " SET Knjizeno = ? WHERE Broj = ?";

		try (Connection con = otvoriKonekciju()) {
			boolean stariAutoCommit = con.getAutoCommit();
			// With auto-commit off, the delete, the batched inserts and both flag updates become
			// visible only at commit.
			con.setAutoCommit(false);
			try {
				// Clears card rows from an earlier posting of this receipt, so posting again does
				// not double the stock. The rows are matched only by RecordID and the Opis text
				// from opisGaltenex.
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
							BigDecimal cijena = decimalOrZero(rs.getBigDecimal("FakCijena"));
							// The card amount is computed the same way as getIznos: 4 times 1.25
							// gives 5.00.
							BigDecimal iznos = kolicina.multiply(cijena);

							int i = 1;
							insert.setInt(i++, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
							insert.setString(i++, tekst(rs.getString("ABCSifra")));
							insert.setTimestamp(i++,
									prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis())));
							insert.setString(i++, opisGaltenex(brojGaltenex));
							// Quantity goes into Ulaz, and Izlaz stays zero, so each card row
							// records stock coming in.
							insert.setBigDecimal(i++, kolicina);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							// The current worker id fills both KnjizioBroj and IDDjelatnika.
							insert.setInt(i++, PostavkeRadnika.getId());
							insert.setInt(i++, PostavkeRadnika.getId());
							insert.setInt(i++, rs.getInt("Grupa"));
							insert.setInt(i++, rs.getInt("Normativ"));
							insert.setBigDecimal(i++, iznos);
							insert.setBigDecimal(i++, cijena);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							// Sat takes the header time, then the header date, then the current
							// time, whichever is non-null first.
							insert.setTimestamp(i++,
									prviNeNull(zaglavlje.vrijeme,
											prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()))));
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							// TMP1 also receives the quantity.
							insert.setBigDecimal(i++, kolicina);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							// The value written depends on the Lokacija column's reported type.
							// The metadata is looked up again for every line.
							postaviLokaciju(insert, i++, con.getMetaData(), tablicaKartica);
							insert.setTimestamp(i++,
									prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis())));
							insert.setTimestamp(i++,
									prviNeNull(zaglavlje.vrijeme,
											prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()))));
							insert.setInt(i++, 0);
							insert.setBigDecimal(i++, BigDecimal.ZERO);
							// Rows are only queued here. They are sent together after the loop. A
							// receipt with no lines still gets its flags set below.
							insert.addBatch();
						}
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
				// Undoes every step of this posting before rethrowing, so the caller sees the
				// original exception.
				con.rollback();
				throw ex;
			} finally {
				// Restores the connection's previous auto-commit mode, whether the posting
				// committed or rolled back.
				con.setAutoCommit(stariAutoCommit);
			}
		}
	}

	/**
	 * Reverses a posting. It deletes the card rows matched by RecordID and Opis, then clears
	 * Knjizeno on the header and its lines, all in one transaction. A receipt that was never
	 * posted only has its flags set to false.
	 */
	void ponistiKnjizenjeGaltenex(int brojGaltenex) throws Exception {
		String updatePrimka = "UPDATE " + FirmaPostavke.getLorvador() + " SET Knjizeno = ? WHERE Broj = ?";
		String updateStavke = "UPDATE " + FirmaPostavke.getKalStavke() + " SET Knjizeno = ? WHERE Broj = ?";

		try (Connection con = otvoriKonekciju()) {
			// Here the table name is resolved on the same connection that runs the transaction.
			String tablicaKartica = odrediTablicuSkladisnihKartica(con);
			boolean stariAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			try {
				try (PreparedStatement ps = con
						.prepareStatement("DELETE FROM " + tablicaKartica + " WHERE RecordID = ? AND Opis = ?")) {
					ps.setInt(1, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
					ps.setString(2, opisGaltenex(brojGaltenex));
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
	 * Reads the lines again on a new connection and adds their amounts. Lines of 7.50 and 5.00
	 * give 12.50. With no lines the total is zero. The same sum goes into all three amount
	 * columns.
	 */
	private void azurirajUkupanIznosGaltenex(int brojGaltenex) throws Exception {
		BigDecimal ukupno = BigDecimal.ZERO;
		for (StavkaGaltenex stavka : ucitajStavkeGaltenex(brojGaltenex)) {
			ukupno = ukupno.add(stavka.getIznos());
		}

		String sql = "UPDATE " + FirmaPostavke.getLorvador()
				+ " SET Iznos = ?, FakturniIznos = ?, FakturniOsnovica = ? WHERE Broj = ?";
		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setBigDecimal(1, ukupno);
			ps.setBigDecimal(2, ukupno);
			ps.setBigDecimal(3, ukupno);
			ps.setInt(4, brojGaltenex);
			ps.executeUpdate();
		}
	}

	/**
	 * Same max-plus-one rule as ucitajNoviBrojGaltenex, limited to one receipt's lines.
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
	 * True when at least one header has this number.
	 */
	private boolean postojiPrimka(int broj) throws Exception {
		String sql = "SELECT COUNT(*) FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?";
		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setInt(1, broj);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	/**
	 * 25 columns, with Broj first. postaviZaglavljeParametre is called with update false to match.
	 */
	private void umetniPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
		String sql = "INSERT INTO " + FirmaPostavke.getLorvador()
				+ " (Broj, UID, BrojUF, BrojRacuna, SifraDobavljaca, Dobavljac, Datum, Dostavnica, DatumRacuna, "
				+ "Knjizeno, Storno, IDDjelatnika, Vrsta, Iznos, FakturniOsnovica, FakturniIznos, Napomena, "
				+ "Nivelacija, Lokacija, RDate, RTime, TMP1, TMP2, Akcija, Sconto) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
			postaviZaglavljeParametre(ps, zaglavlje, false);
			ps.executeUpdate();
		}
	}

	/**
	 * Broj appears only in the WHERE clause, so it is bound last, after the 24 SET values.
	 */
	private void azurirajPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
		String sql = "UPDATE " + FirmaPostavke.getLorvador()
				+ " SET UID = ?, BrojUF = ?, BrojRacuna = ?, SifraDobavljaca = ?, Dobavljac = ?, "
				+ "Datum = ?, Dostavnica = ?, DatumRacuna = ?, Knjizeno = ?, Storno = ?, IDDjelatnika = ?, "
				+ "Vrsta = ?, Iznos = ?, FakturniOsnovica = ?, FakturniIznos = ?, Napomena = ?, Nivelacija = ?, "
				+ "Lokacija = ?, RDate = ?, RTime = ?, TMP1 = ?, TMP2 = ?, Akcija = ?, Sconto = ? WHERE Broj = ?";

		try (Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
			postaviZaglavljeParametre(ps, zaglavlje, true);
			ps.executeUpdate();
		}
	}

	/**
	 * One binding sequence serves both statements. The update flag only moves Broj from the first
	 * placeholder to the last. Storno is always false, Vrsta and Nivelacija 0, and the worker id
	 * comes from PostavkeRadnika. The header amount fills Iznos and both Fakturni columns.
	 */
	private void postaviZaglavljeParametre(PreparedStatement ps, PrimkaZaglavlje zaglavlje, boolean update)
			throws Exception {
		// The fallbacks are used only for this write. Only uid is stored back into zaglavlje, so
		// its timestamps stay null afterwards.
		Timestamp datumGaltenex = prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()));
		Timestamp datumRacuna = prviNeNull(zaglavlje.datumRacuna, datumGaltenex);
		Timestamp vrijeme = prviNeNull(zaglavlje.vrijeme, datumGaltenex);
		// A null or zero uid is replaced by the current time in milliseconds. The new value is
		// written back into zaglavlje.
		BigDecimal uid = zaglavlje.uid != null && zaglavlje.uid.compareTo(BigDecimal.ZERO) != 0 ? zaglavlje.uid
				: BigDecimal.valueOf(System.currentTimeMillis());
		zaglavlje.uid = uid;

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
		// The false written here goes to Storno.
		ps.setBoolean(i++, false);
		ps.setInt(i++, PostavkeRadnika.getId());
		ps.setInt(i++, 0);
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
		ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
		ps.setString(i++, tekst(zaglavlje.napomena));
		ps.setInt(i++, 0);
		// Here Lokacija is always bound as an integer. A non-numeric setting gives 0. Card rows
		// instead use postaviLokaciju, which follows the column type.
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
	 * Each call sets up the driver settings, loads the driver class and opens a new connection.
	 * The caller must close it, and every caller does so with try-with-resources.
	 */
	private Connection otvoriKonekciju() throws Exception {
		Bazedrajveri.SetirajDrivere();
		System.out.println(BazaDrajverSeting.getBazaDriveri());
		Class.forName(Bazedrajveri.getClassForName());
		String url = Bazedrajveri.getDB_URL();
		System.out.println(url + "  url");
		String user = Bazedrajveri.getUSER();
		System.out.println("user  " + user);
		String pass = Bazedrajveri.getPASS();
		System.out.println(url + "  " + user);
		// Some setups connect with the URL alone, as decided by koristiDirektnoBezKorisnika.
		if (koristiDirektnoBezKorisnika(url, user, pass)) {
			return DriverManager.getConnection(url);
		}
		return DriverManager.getConnection(url, user, pass);
	}

	/**
	 * True when both user and password are blank. It is also true for a URL containing
	 * "ucanaccess" in any case, with a blank password and the user "admin" in any case. For
	 * example, user "Admin" with an empty password on such a URL connects without credentials.
	 */
	private boolean koristiDirektnoBezKorisnika(String url, String user, String pass) {
		if (isBlank(user) && isBlank(pass)) {
			return true;
		}

		return url != null && url.toLowerCase().contains("ucanaccess") && isBlank(pass)
				&& "admin".equalsIgnoreCase(tekst(user));
	}

	/**
	 * The configured name is used only if it consists solely of letters, digits and underscores
	 * and the table exists. For example, "Skl-Kartice" fails the pattern. Otherwise the first
	 * existing table from the two fixed names is used.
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

		// If neither fixed table exists, the first name is returned anyway, and later statements
		// against it fail.
		return "SklKarticeMP1";
	}

	/**
	 * Null catalog and schema patterns search every catalog and schema. The name is tried exactly
	 * first.
	 */
	private boolean tablicaPostoji(DatabaseMetaData meta, String naziv) throws Exception {
		try (ResultSet rs = meta.getTables(null, null, naziv, null)) {
			if (rs.next()) {
				return true;
			}
		}

		// Second attempt in upper case, for databases that report identifiers that way.
		try (ResultSet rs = meta.getTables(null, null, naziv.toUpperCase(), null)) {
			return rs.next();
		}
	}

	/**
	 * Binds Lokacija according to the column's JDBC type. Integer and decimal columns get a
	 * number, and any other type gets the trimmed text.
	 */
	private void postaviLokaciju(PreparedStatement ps, int index, DatabaseMetaData meta, String tablica)
			throws Exception {
		// If the column is not reported, the type stays VARCHAR and the text is bound.
		int tipKolone = Types.VARCHAR;
		try (ResultSet rs = meta.getColumns(null, null, tablica, "Lokacija")) {
			if (rs.next()) {
				tipKolone = rs.getInt("DATA_TYPE");
			}
		}

		String lokacija = tekst(FirmaPostavke.getLokacija());

		if (tipKolone == Types.INTEGER || tipKolone == Types.SMALLINT || tipKolone == Types.TINYINT
				|| tipKolone == Types.BIGINT || tipKolone == Types.DECIMAL || tipKolone == Types.NUMERIC) {
			if (lokacija.isEmpty()) {
				ps.setBigDecimal(index, BigDecimal.ZERO);
			} else {
				try {
					// A decimal comma is accepted, so "3,5" becomes 3.5. Empty or unparseable text
					// gives 0.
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
	 * Reads the column with getObject, so drivers returning dates, numbers or text all work.
	 */
	private Timestamp procitajTimestamp(ResultSet rs, String kolona) throws Exception {
		return parsirajTimestamp(rs.getObject(kolona));
	}

	/**
	 * Checks run from the most specific type to the most general. java.sql.Date is a
	 * java.util.Date, so it is caught by the Date branch. Any Number is taken as milliseconds
	 * since the epoch. Blank or unrecognized text gives null instead of an exception.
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

		// A string of digits alone is also taken as milliseconds. A value too large for a long
		// gives null.
		if (tekst.matches("^\\d+$")) {
			try {
				return new Timestamp(Long.parseLong(tekst));
			} catch (NumberFormatException ex) {
				return null;
			}
		}

		// Longer patterns come first. SimpleDateFormat.parse need not consume the whole text, so a
		// shorter pattern tried earlier would drop the time part. A value with seconds but no
		// milliseconds fails the first pattern and matches the second. Non-lenient parsing rejects
		// out-of-range fields such as a thirteenth month.
		String[] formati = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd",
				"dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy" };

		for (String format : formati) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				sdf.setLenient(false);
				return new Timestamp(sdf.parse(tekst).getTime());
			} catch (ParseException ignored) {
				// pokušaj sljedeći format
			}
		}

		return null;
	}

	/**
	 * NULL reads as false. Numbers are true when intValue is non-zero, so 0.5 truncates to 0 and
	 * gives false. Text is true only for "true" or "da" in any case, or exactly "1".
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

	private static Timestamp prviNeNull(Timestamp prvi, Timestamp drugi) {
		return prvi != null ? prvi : drugi;
	}

	/**
	 * The value is trimmed first, so " 12 " gives 12. Null, blank or non-numeric text such as
	 * "12a" gives 0.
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

	/**
	 * Null becomes an empty string and everything else is trimmed. This is why loaded text fields
	 * are never null.
	 */
	private static String tekst(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * The Opis text is the only link between card rows and a receipt: broj 42 gives "Primka
	 * br.42". Changing this format leaves rows already written unmatched by the deletes in
	 * knjiziPrimkuUObroto and ponistiKnjizenjeGaltenex.
	 */
	private String opisGaltenex(int brojGaltenex) {
		return "Primka br." + brojGaltenex;
	}
}
