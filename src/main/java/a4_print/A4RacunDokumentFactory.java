/*
 * Reads one invoice from the database and turns it into an A4StrukturiraniDokument. kreirajRacun
 * opens the connection and sets the title and subtitle from settings. The header step then fills
 * the header, summary and notes from the invoice row, and the item step fills a five-column table
 * from the item rows. Helpers round every amount to 2 decimals HALF_UP, turn nulls into zero or
 * empty text, and format money, rates, quantities, dates and payment codes.
 */
package a4_print;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.PostavkeRadnika;

import racuni.ValutaObracuna;

/**
 * Sastavlja strukturirani A4 dokument iz postojećih zaglavlja i stavki računa.
 */
public class A4RacunDokumentFactory {

	private static final SimpleDateFormat DATUM = new SimpleDateFormat("dd.MM.yyyy.");
	private static final SimpleDateFormat VRIJEME = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Učitava podatke računa iz baze i vraća prikazni dokument za A4 renderer.
	 */
	public A4StrukturiraniDokument kreirajRacun(String brojRacuna) throws SQLException, ClassNotFoundException {
		// Driver setup and Class.forName run before the connection is opened so the JDBC driver
		// named by Bazedrajveri is registered.
		Bazedrajveri.SetirajDrivere();
		Class.forName(Bazedrajveri.getClassForName());
		String tablicaRacuni = BlagajnaPostavke.getImeTblRacuni();
		String tablicaStavke = BlagajnaPostavke.getImeTblStavkeRacuni();

		try (Connection conn = KonekcijaFactory.otvori();
			Statement stmt = conn.createStatement()) {

			A4StrukturiraniDokument dokument = new A4StrukturiraniDokument();
			dokument.setNaslov(FirmaPostavke.getNazivFirme());
			// Subtitle is the document name, a space and the invoice number, then the premises
			// mark and the register number, each preceded by the configured separator.
			dokument.setPodnaslov(BlagajnaPostavke.getNazivDokumenta()
					+ " " + brojRacuna
					+ BlagajnaPostavke.getSeparator()
					+ BlagajnaPostavke.getOznakaPoslovnogProstora()
					+ BlagajnaPostavke.getSeparator()
					+ BlagajnaPostavke.getBrojBlagajne());

			// The header must load before the items because it throws when the invoice number has
			// no row, which stops the build before any item query runs.
			ucitajZaglavlje(dokument, brojRacuna, stmt, tablicaRacuni);
			ucitajStavke(dokument, brojRacuna, stmt, tablicaStavke);
			return dokument;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SQLException("Greska kod otvaranja konekcije za A4 ispis racuna.", ex);
		}
	}

	/**
	 * Sastavlja zaglavlja, sažetak i napomene računa.
	 */
	private void ucitajZaglavlje(A4StrukturiraniDokument dokument, String brojRacuna, Statement stmt,
			String tablicaRacuni) throws SQLException {
		// Only the first matching row is read. The invoice number is bound as a parameter, while
		// the table name, taken from settings, is joined into the SQL.
		String sql = "SELECT * FROM `" + tablicaRacuni
				+ "` WHERE BrojRacuna = ?";
		try (PreparedStatement ps = stmt.getConnection().prepareStatement(sql)) {
			ps.setString(1, brojRacuna);
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new SQLException("Račun " + brojRacuna + " nije pronađen za A4 ispis.");
				}

				dokument.dodajLijevoZaglavlje("Izdavatelj", FirmaPostavke.getNazivFirme());
				dokument.dodajLijevoZaglavlje("Adresa", FirmaPostavke.getUlica()
						+ " " + FirmaPostavke.getKucniBroj()
						+ ", " + FirmaPostavke.getGrad());
				dokument.dodajLijevoZaglavlje("OIB", FirmaPostavke.getOib());
				dokument.dodajLijevoZaglavlje("Blagajnik", PostavkeRadnika.getIme()
						+ " " + PostavkeRadnika.getPrezime());

				// The number is shown as number/premises/register, so 15, PP1 and 2 give 15/PP1/2.
				dokument.dodajDesnoZaglavlje("Broj računa", brojRacuna
						+ "/" + BlagajnaPostavke.getOznakaPoslovnogProstora()
						+ "/" + BlagajnaPostavke.getBrojBlagajne());
				dokument.dodajDesnoZaglavlje("Datum", formatDatum(rs.getTimestamp("Datum")));
				dokument.dodajDesnoZaglavlje("Vrijeme", formatVrijeme(rs.getTimestamp("Vrijeme")));
				// The storno reference line is added only for a storno invoice whose BrojDokumenta
				// is not blank after trimming.
				String brojStorniranog = tekst(rs.getString("BrojDokumenta"));
				if (jeStornoRacun(rs) && !brojStorniranog.isEmpty()) {
					dokument.dodajDesnoZaglavlje("Storno računa broj", brojStorniranog);
				}
				dokument.dodajDesnoZaglavlje("Način plaćanja", nazivPlacanja(rs.getString("NacinPlacanja")));
				if (jeRefundRacun(rs)) {
					dokument.dodajDesnoZaglavlje("Refund", "Refund kopija");
				}

				// The total before discount adds the rounded amount and the rounded discount, so
				// Iznos 90.00 and IznosPopusta 10.00 give 100.00; a null in either counts as 0.00.
				dokument.dodajSazetak("Ukupno bez popusta", novacFormat(novac(rs.getBigDecimal("Iznos"))
						.add(novac(rs.getBigDecimal("IznosPopusta")))));
				dokument.dodajSazetak("Popust", novacFormat(rs.getBigDecimal("IznosPopusta")));
				dokument.dodajSazetak("Ukupno račun", novacFormat(rs.getBigDecimal("Iznos")));
				dokument.dodajSazetak("Ambalaža", novacFormat(rs.getBigDecimal("Ambalaza")));

				// Tax is passed as zero, so the 0% line appears only when Iznos0 is not zero.
				dodajPoreznuStavku(dokument, "0%", rs.getBigDecimal("Iznos0"), BigDecimal.ZERO);
				dodajPoreznuStavku(dokument, postotak(rs.getBigDecimal("PDV1")),
						rs.getBigDecimal("OsnovicaPDV1"), rs.getBigDecimal("IznosPDV1"));
				dodajPoreznuStavku(dokument, postotak(rs.getBigDecimal("PDV2")),
						rs.getBigDecimal("OsnovicaPDV2"), rs.getBigDecimal("IznosPDV2"));
				dodajPoreznuStavku(dokument, postotak(rs.getBigDecimal("PDV3")),
						rs.getBigDecimal("OsnovicaPDV3"), rs.getBigDecimal("IznosPDV3"));
				dodajPoreznuStavku(dokument, postotak(rs.getBigDecimal("PP")),
						rs.getBigDecimal("OsnovicaPP"), rs.getBigDecimal("IznosPP"));

				if (!FirmaPostavke.getUSustavuPDV()) {
					dokument.dodajNapomenu("PDV nije obračunat prema čl. 90 st. 1 i st. 2 Zakona o PDV-u.");
				}
				// ZKI and JIR are added even when null: the value becomes empty, and the note
				// "ZKI:" is kept because dodajNapomenu drops only blank text.
				dokument.dodajNapomenu("ZKI: " + tekst(rs.getString("ZKI")));
				dokument.dodajNapomenu("JIR: " + tekst(rs.getString("JIR")));
			}
		}
	}

	/**
	 * Učitava stavke računa i pretvara ih u tablični sadržaj.
	 */
	private void ucitajStavke(A4StrukturiraniDokument dokument, String brojRacuna, Statement stmt,
			String tablicaStavke) throws SQLException {
		// The column shares 0.42, 0.10, 0.16, 0.12 and 0.20 add up to 1.00, and each row below
		// must give its five values in this same column order.
		A4Tablica tablica = new A4Tablica();
		tablica.dodajStupac(new A4TablicaStupac("Artikl", 0.42, A4TablicaStupac.Poravnanje.LIJEVO));
		tablica.dodajStupac(new A4TablicaStupac("Kol.", 0.10, A4TablicaStupac.Poravnanje.CENTAR));
		tablica.dodajStupac(new A4TablicaStupac("Jed. cijena", 0.16, A4TablicaStupac.Poravnanje.DESNO));
		tablica.dodajStupac(new A4TablicaStupac("Popust", 0.12, A4TablicaStupac.Poravnanje.DESNO));
		tablica.dodajStupac(new A4TablicaStupac("Iznos", 0.20, A4TablicaStupac.Poravnanje.DESNO));

		// Items come out in RedBr order; an invoice with no items leaves a table with headers and
		// no rows.
		String sql = "SELECT Artikl, Kol, CijenaPDV, Popust, Iznos FROM `" + tablicaStavke
				+ "` WHERE BrojRacuna = ? ORDER BY RedBr";
		try (PreparedStatement ps = stmt.getConnection().prepareStatement(sql)) {
			ps.setString(1, brojRacuna);
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					tablica.dodajRed(Arrays.asList(
							tekst(rs.getString("Artikl")),
							kolicina(rs.getBigDecimal("Kol")),
							novacFormat(rs.getBigDecimal("CijenaPDV")),
							postotak(rs.getBigDecimal("Popust")),
							novacFormat(rs.getBigDecimal("Iznos"))));
				}
			}
		}
		dokument.setTablica(tablica);
	}

	/**
	 * Dodaje osnovicu i porez za stopu samo ako je barem jedan od iznosa različit od nule.
	 */
	private void dodajPoreznuStavku(A4StrukturiraniDokument dokument, String stopa,
			BigDecimal osnovica, BigDecimal iznosPoreza) {
		BigDecimal osn = novac(osnovica);
		BigDecimal izn = novac(iznosPoreza);
		// Both values are rounded to 2 decimals first, so 0.004 counts as zero. A rate is left out
		// when both values are zero; a storno's minus amounts are printed.
		if (osn.signum() == 0 && izn.signum() == 0) {
			return;
		}
		dokument.dodajSazetak("Osnovica " + stopa, novacFormat(osn));
		dokument.dodajSazetak("Porez " + stopa, novacFormat(izn));
	}

	private String formatDatum(Timestamp datum) {
		if (datum == null) {
			return "";
		}
		return DATUM.format(datum);
	}

	private String formatVrijeme(Timestamp vrijeme) {
		if (vrijeme == null) {
			return "";
		}
		return VRIJEME.format(vrijeme);
	}

	/**
	 * The code is trimmed and upper-cased first, so " k" maps to Kartice. T and V share one label,
	 * an unknown code is returned upper-cased, and a null code gives empty text.
	 */
	private String nazivPlacanja(String sifra) {
		String oznaka = tekst(sifra).toUpperCase();
		switch (oznaka) {
			case "G":
				return "Novčanice";
			case "K":
				return "Kartice";
			case "T":
			case "V":
				return "Transakcijski";
			case "O":
				return "Ostalo";
			default:
				return oznaka;
		}
	}

	/**
	 * The rate is rounded to 2 decimals and trailing zeros are dropped, so 25.00 gives 25% and
	 * 13.50 gives 13.5%; zero and null both give 0%.
	 */
	private String postotak(BigDecimal vrijednost) {
		BigDecimal broj = novac(vrijednost);
		if (broj.compareTo(BigDecimal.ZERO) == 0) {
			return "0%";
		}
		return broj.stripTrailingZeros().toPlainString() + "%";
	}

	/**
	 * The quantity is rounded to 2 decimals with no unit, and toPlainString keeps whole numbers
	 * out of exponent form, so 10.00 gives 10 and 1.255 gives 1.26.
	 */
	private String kolicina(BigDecimal vrijednost) {
		BigDecimal broj = novac(vrijednost);
		return broj.stripTrailingZeros().toPlainString();
	}

	/**
	 * Money text is the value rounded HALF_UP to 2 decimals, a space and the mark from
	 * ValutaObracuna.oznaka(); null prints as 0.00 and negatives keep their sign.
	 */
	private String novacFormat(BigDecimal vrijednost) {
		return novac(vrijednost).setScale(2, RoundingMode.HALF_UP).toPlainString()
				+ " " + ValutaObracuna.oznaka();
	}

	private BigDecimal novac(BigDecimal vrijednost) {
		if (vrijednost == null) {
			return BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
		}
		return vrijednost.setScale(2, RoundingMode.HALF_UP);
	}

	private String tekst(String vrijednost) {
		return vrijednost == null ? "" : vrijednost.trim();
	}

	/**
	 * The storno flag accepts a numeric column whose int value is not zero, or text equal to 1 or
	 * true in any case after trimming; null and anything else mean not storno.
	 */
	private boolean jeStornoRacun(java.sql.ResultSet rs) throws SQLException {
		Object vrijednost = rs.getObject("Storno");
		if (vrijednost == null) {
			return false;
		}
		if (vrijednost instanceof Number) {
			return ((Number) vrijednost).intValue() != 0;
		}
		return "1".equals(vrijednost.toString().trim())
				|| "true".equalsIgnoreCase(vrijednost.toString().trim());
	}

	private boolean jeRefundRacun(java.sql.ResultSet rs) throws SQLException {
		return jeStornoRacun(rs)
				&& "K".equalsIgnoreCase(tekst(rs.getString("NacinPlacanja")));
	}
}
