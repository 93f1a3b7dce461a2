/*
 * Computes a receipt's tax breakdown from its item rows and writes one summary row to the receipts
 * table. IzracunajRacun reads every item of one receipt number, splits each amount by its PdvIndex
 * into VAT and consumption-tax bases and amounts, and adds them into instance fields. It then
 * rounds those totals, builds an INSERT from them, and hands it to Spremanje together with the
 * customer and text values. Those customer and text values are static fields shared by all
 * instances, so they must be set through the setters before IzracunajRacun runs. The totals are
 * never reset, so a second call on the same instance adds to the earlier totals.
 */
package kasa;

import SqlOsnovni.Spremanje;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;

import postavke.BlagajnaPostavke;
import postavke.BrojRacuna;
import postavke.FirmaPostavke;
import postavke.Operater;
import postavke.PostavkeRadnika;

public class SpremiRacun {

	String DB_URL = Bazedrajveri.getDB_URL();
	String USER = Bazedrajveri.getUSER();
	String PASS = Bazedrajveri.getPASS();
	Connection conn = null;
	Statement stmt = null;

	/**
	 * Read once, when the class loads; each new instance copies it into UID, and each item row
	 * read later overwrites UID.
	 */
	public static String RedniBroj = BrojRacuna.getBrojRacuna();
	String UID = RedniBroj;
	String Datum;
	String ABCSifra;
	double Iznos;
	double Iznos0;
	double Iznos1;
	double IznosPopusta;
	double IznosPDV1;
	double IznosPP;
	double PDV1 = BlagajnaPostavke.getPorezPDV1();

	/**
	 * Written to the PP column only; the tax splits below use their own literal 3.00 and
	 * 103/116/108 divisors.
	 */
	double PP = 3.00;

	double Cek = 0.00;
	double Kartica = 0.00;
	
	public static int IDKupca = 0;
	public static String ImeKupca;

	int IDDjelatnika = Operater.getOperaterID();

	boolean Storno = false;

	double IznosKamate = 0.00;
	int BrojRata = 0;
	double Ucesce = 0.00;
	double KamatnaStopa = 0.00;

	public static String Naziv;

	public static String Adresa;

	public static String Sifra;
	String Vrijeme;

	double Kredit = 0.00;
	double Ambalaza;
	double Iznos2;
	double IznosPDV2;
	double PDV2 = BlagajnaPostavke.getPorezPDV2();
	int SklID = 0;
	int PJ = 1;
	boolean NakDost = false;
	double PDV3 = BlagajnaPostavke.getPorezPDV3();
	double Iznos3;
	double IznosPDV3;
	
	public static String Napomena;
	String OIB_djelatnika = PostavkeRadnika.getOIBDjelatnika();
	/**
	 * When this is "K", IzracunajRacun copies the whole total into Kartica.
	 */
	public static String NacinPlacanja = "G";
	double SoldavioPP;
	double OsnovicaPP;
	double OsnovicaPDV1;
	double OsnovicaPDV2;
	double OsnovicaPDV3;
	
	public static String Paragon;
	String ImeDjelatnika = (PostavkeRadnika.getIme() + " " + PostavkeRadnika.getPrezime());

	public static String OIB_kupca;
	int OznakaDokumenta = 0;

	double Knjizica;
	double Izdavac;

	String JIR;
	String ZKI;
	String UUID;
	int Lokacija;

	String ComputerName;

	double TMP1;
	double TMP2;

	String DatumOD;

	String DatumDo;
	String BrojDokumenta;
	int VrstaSobe;
	double IznosUsluga;
	double IznosRoba;
	int SifraKartice;
	int PlacenoKn = 0;

	/**
	 * Read again at the start of IzracunajRacun, so a change in BlagajnaPostavke after
	 * construction is still used there.
	 */
	private String ImeTableStavke = BlagajnaPostavke.getImeTblStavkeRacuni();

	BlagajnaFunkcije blagfun = new BlagajnaFunkcije();
	DecimalFormat df = BlagajnaFunkcije.porezniFormat("#.##");
	DecimalFormat df4 = BlagajnaFunkcije.porezniFormat("#.####");

	// metoda koja skuplja iznose odredjenih redova zeljene tablice nekog racuna i
	// izdaje kao rezutat
	public double IzracunIznosaRacuna(String ImeReda, String BrojRacuna, String StavkaCell) {
		// Sums column ImeReda over the item rows of receipt BrojRacuna. The column name is used
		// both inside SUM and as its alias, so the value can be read back under the same name. If
		// no row matches, SUM gives NULL, getDouble reads that as 0.0, and 0.0 is returned. Any
		// failure is rethrown as IllegalStateException.
		double sum = 0.00;
		String DB_URL = Bazedrajveri.getDB_URL();
		String USER = "";
		String PASS = "";
		String query = "SELECT SUM(" + ImeReda + ") AS " + ImeReda + " FROM " + ImeTableStavke + " WHERE BrojRacuna ="
				+ BrojRacuna;

		// Try-with-resources closes the result set, then the statement, then the connection, even
		// if the query fails.
		try (Connection conn = KonekcijaFactory.otvori();
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(query);) {
			if (rs.next()) {
				sum = rs.getDouble(ImeReda);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return sum;
	}

	/**
	 * Call only after the static customer fields and NacinPlacanja hold this receipt's values.
	 * Date and Sat become the stored date and time.
	 */
	public void IzracunajRacun(String BrojRacuna, String Date, String Sat) {
		// Drivers and connection settings are refreshed here because the fields were filled when
		// the object was constructed.
		Bazedrajveri.SetirajDrivere();
		DB_URL = Bazedrajveri.getDB_URL();
		USER = Bazedrajveri.getUSER();
		PASS = Bazedrajveri.getPASS();
		ImeTableStavke = BlagajnaPostavke.getImeTblStavkeRacuni();

		// This local hides the field, and the INSERT uses it. The stored Ambalaza is therefore the
		// per-unit packaging of the last item read, or 0.00 if there are no items.
		double Ambalaza = 0.00;
		try {
			String conUrl = Bazedrajveri.getDB_URL();
			int i = 0;
			conn = KonekcijaFactory.otvori();
			Statement st = conn.createStatement();
			double IznosStavke;
			ResultSet rs = st.executeQuery("SELECT * FROM " + ImeTableStavke + " where BrojRacuna =" + BrojRacuna);

			// Each row adds its Iznos column to the total. PdvIndex 0 to 3 picks the tax split;
			// any other index adds to Iznos only.
			while (rs.next()) {
				i = 0;
				double kolicina = rs.getDouble("Kol");
				double CijenaPDV = rs.getDouble("CijenaPDV");
				double novaCj = rs.getDouble("NovaCijena");
				IznosStavke = rs.getDouble("Iznos");
				 
				int pdindex = rs.getInt("PdvIndex");
				int potrosnja = rs.getInt("Potrosnja");
				double popus = rs.getDouble("Popust");

				// This local hides the static Naziv, so item names never replace the customer name
				// passed to Spremi.
				String Naziv = rs.getString("Artikl");

				// The last row read leaves its UID. Datum is replaced by the Date argument after
				// the loop.
				UID = rs.getString("UID");
				Datum = rs.getString("Datum");
				Datum = BlagajnaFunkcije.FormatirajDatumZARacun(Datum);

				Iznos += IznosStavke;

				switch (pdindex) {
				case 0:
					CijenaPDV = rs.getDouble("CijenaPDV");
					Ambalaza = rs.getDouble("Ambalaza");
					// The Ambalaza column is per row, so it is divided by the quantity to get a
					// per-unit amount. A zero quantity gives Infinity or NaN under double
					// division.
					Ambalaza = Ambalaza / kolicina;
					novaCj = novaCj - Ambalaza;
					// The price holds 3% consumption tax inside it. For example, price 103.00 and
					// quantity 2 give IznosPP 6.00, OsnovicaPP 194.00 and SoldavioPP 206.00.
					if (potrosnja == 1 && BlagajnaPostavke.getModRada().equals("1")
							&& FirmaPostavke.getUSustavuPDV() == false) {

						Iznos0 += novaCj * kolicina;

						IznosPP += (novaCj / 103.00) * 3.00 * kolicina;
						OsnovicaPP += (novaCj / 103.00) * 97.00 * kolicina;
						SoldavioPP += novaCj * kolicina;
						IznosRoba += novaCj * kolicina;
					
						if (popus > 0) {
							IznosPopusta += (CijenaPDV / 100.00) * popus * kolicina;
						}

					} else {
						Iznos0 += (kolicina * novaCj);
						if (popus > 0) {
							IznosPopusta += (CijenaPDV / 100.00) * popus * kolicina;
							IznosPopusta=BlagajnaFunkcije.ZaokruziBigDouble(IznosPopusta);
						}
						IznosRoba += kolicina * novaCj;
						
					}

					break;
				case 1:
					CijenaPDV = rs.getDouble("CijenaPDV");

					Ambalaza = rs.getDouble("Ambalaza");
					Ambalaza = Ambalaza / kolicina;
					// The gross price holds 25% VAT plus 3% consumption tax, so dividing by 128
					// gives one percent of the base. For example, 12.80 gives 0.10, VAT 2.50, PP
					// 0.30 and base 10.00.
					if (potrosnja == 1 && BlagajnaPostavke.getModRada().equals("1")) {
						double novaCjOrg=novaCj-Ambalaza;

						Iznos1 += novaCjOrg * kolicina;
						IznosRoba += novaCjOrg * kolicina;

						novaCj = novaCjOrg / 128.00;

						double medjuPdv1 = novaCj * 25.00;
						
						medjuPdv1=BlagajnaFunkcije.ZaokruziBigDouble(medjuPdv1);
						double medjuPP1 = (novaCj * 3.00);
						
						medjuPP1=BlagajnaFunkcije.ZaokruziBigDouble(medjuPP1);
						
						// The base is what is left after the rounded taxes are taken off, so base
						// + VAT + PP equals the gross unit price exactly.
						double Osnovica1 = (novaCjOrg - (medjuPdv1 + medjuPP1));
						Osnovica1=BlagajnaFunkcije.ZaokruziBigDouble(Osnovica1);

						OsnovicaPDV1 += Osnovica1 * kolicina;
						IznosPDV1 += medjuPdv1 * kolicina;
						OsnovicaPP += Osnovica1 * kolicina;
						SoldavioPP+=novaCjOrg*kolicina;
						
						OsnovicaPDV1=BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPDV1);
						IznosPDV1=BlagajnaFunkcije.ZaokruziBigDouble(IznosPDV1);
						
					} else {

						// VAT only: gross / 125 gives one percent of the base. For example, 12.50
						// gives base 10.00 and VAT 2.50.
						novaCj = novaCj - Ambalaza;
						Iznos1 += novaCj * kolicina;
						IznosRoba += novaCj * kolicina;
						novaCj = novaCj / 125.00;

						OsnovicaPDV1 += novaCj * 100.00 * kolicina;
						IznosPDV1 += novaCj * 25.00 * kolicina;
					}
					// The discount is CijenaPDV × popust% × quantity. For example, 50.00 at 10%
					// for quantity 2 gives 10.00.
					if (popus > 0) {
						IznosPopusta += (CijenaPDV / 100.00) * popus * kolicina;
					}

					break;
				case 2:
					CijenaPDV = rs.getDouble("CijenaPDV");

					Ambalaza = rs.getDouble("Ambalaza");
					Ambalaza = Ambalaza / kolicina;
					novaCj = novaCj - Ambalaza;
					// The gross price holds 13% VAT plus 3% consumption tax, so the divisor is
					// 116. For example, 11.60 gives 0.10, VAT 1.30, PP 0.30 and base 10.00. The
					// other branch divides by 113 for VAT only.
					if (potrosnja == 1 && BlagajnaPostavke.getModRada().equals("1")) {
						double novaCjOrg=novaCj;
						Iznos2 += novaCj * kolicina;
						IznosRoba += novaCj * kolicina;
						novaCj = novaCjOrg / 116.00;
						double medjuPdv2 = novaCj * 13.00;
						medjuPdv2=BlagajnaFunkcije.ZaokruziBigDouble(medjuPdv2);
						double medjuPP2 = (novaCj * 3.00);
						medjuPP2=BlagajnaFunkcije.ZaokruziBigDouble(medjuPP2);
						double Osnovica = (novaCjOrg - (medjuPdv2 + medjuPP2));
						Osnovica=BlagajnaFunkcije.ZaokruziBigDouble(Osnovica);

						OsnovicaPDV2 += Osnovica * kolicina;
						IznosPDV2 += medjuPdv2 * kolicina;
						OsnovicaPP += Osnovica * kolicina;
						SoldavioPP+=novaCjOrg*kolicina;
						
						Iznos2=BlagajnaFunkcije.ZaokruziBigDouble(Iznos2);
						OsnovicaPDV2=BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPDV2);
						IznosPDV2=BlagajnaFunkcije.ZaokruziBigDouble(IznosPDV2);
						
						IznosPP += novaCj * 3.00 * kolicina;
					} else {
						Iznos2 += novaCj * kolicina;
						IznosRoba += novaCj * kolicina;
						novaCj = novaCj / 113.00;

						OsnovicaPDV2 += novaCj * 100.00 * kolicina;
						IznosPDV2 += novaCj * 13.00 * kolicina;

						if (popus > 0) {
							IznosPopusta += (CijenaPDV / 100.00) * popus * kolicina;
						}
					}
					break;
				case 3:
					CijenaPDV = rs.getDouble("CijenaPDV");

					Ambalaza = rs.getDouble("Ambalaza");

					Ambalaza = Ambalaza / kolicina;
					// The gross price holds 5% VAT plus 3% consumption tax, so the divisor is 108.
					// For example, 10.80 gives VAT 0.50, PP 0.30 and base 10.00.
					if (potrosnja == 1 && BlagajnaPostavke.getModRada().equals("1")) {
						double novaCjOrg=novaCj;

						Iznos3 += novaCj * kolicina;

						novaCj = novaCjOrg / 108.00;
						double medjuPdv3 = novaCj * 5.00;
						medjuPdv3=BlagajnaFunkcije.ZaokruziBigDouble(medjuPdv3);
						
						double medjuPP = (novaCj * 3.00);
						medjuPP=BlagajnaFunkcije.ZaokruziBigDouble(medjuPP);
						
						double Osnovica = (novaCjOrg - (medjuPdv3 + medjuPP));
						Osnovica=BlagajnaFunkcije.ZaokruziBigDouble(Osnovica);

						OsnovicaPDV3 += Osnovica * kolicina;
						IznosPDV3 += medjuPdv3 * kolicina;
						OsnovicaPP += Osnovica * kolicina;
						
						SoldavioPP+=novaCjOrg*kolicina;
						
						Iznos3=BlagajnaFunkcije.ZaokruziBigDouble(Iznos3);
						OsnovicaPDV3=BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPDV3);
						IznosPDV3=BlagajnaFunkcije.ZaokruziBigDouble(IznosPDV3);
						
						if (popus > 0) {
							IznosPopusta += (CijenaPDV / 100.00) * popus * kolicina;
							IznosPopusta=BlagajnaFunkcije.ZaokruziBigDouble(IznosPopusta);
						}
						IznosRoba += novaCjOrg * kolicina;
						IznosPP += (novaCj * 3.00) * kolicina;
					} else {
						Iznos3 += (novaCj) * kolicina;
						IznosRoba += novaCj * kolicina;
						Iznos3 = BlagajnaFunkcije.ZaokruziBigDouble(Iznos3);

						// This branch splits at 103 and 3. For example, 10.30 gives base 10.00 and
						// tax 0.30.
						novaCj = novaCj / 103.00;

						OsnovicaPDV3 += novaCj * 100.00 * kolicina;
						OsnovicaPDV3 = BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPDV3);
						IznosPDV3 += (novaCj * 3) * kolicina;
						IznosPDV3 = BlagajnaFunkcije.ZaokruziBigDouble(IznosPDV3);

						if (popus > 0) {
							IznosPopusta += (CijenaPDV / 100.00) * popus * kolicina;
						}
					}

					break;

				}

				i++;
			}
	

			// A card payment puts the whole total on Kartica and sets Ucesce to 1.00.
			if (NacinPlacanja.equals("K")) {
				Kartica = Iznos;
				Ucesce = 1.00;
			}
			// A final rounding runs after all rows. Some totals were also rounded row by row
			// above.
			Iznos0 = BlagajnaFunkcije.ZaokruziBigDouble(Iznos0);
			IznosPP = BlagajnaFunkcije.ZaokruziBigDouble(IznosPP);
			OsnovicaPP = BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPP);
			SoldavioPP = BlagajnaFunkcije.ZaokruziBigDouble(SoldavioPP);
			IznosPopusta = BlagajnaFunkcije.ZaokruziBigDouble(IznosPopusta);
			OsnovicaPDV1 = BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPDV1);
			IznosPDV1 = BlagajnaFunkcije.ZaokruziBigDouble(IznosPDV1);
			
			Iznos1=BlagajnaFunkcije.ZaokruziBigDouble(Iznos1);
			Iznos2=BlagajnaFunkcije.ZaokruziBigDouble(Iznos2);
			OsnovicaPDV2 = BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPDV2);
			IznosPDV2 = BlagajnaFunkcije.ZaokruziBigDouble(IznosPDV2);
			Iznos3=BlagajnaFunkcije.ZaokruziBigDouble(Iznos3);
			OsnovicaPDV3 = BlagajnaFunkcije.ZaokruziBigDouble(OsnovicaPDV3);
			
			IznosPDV2 = BlagajnaFunkcije.ZaokruziBigDouble(IznosPDV2);
		

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalStateException(ex);
		} finally {
			// Only the connection is closed here. A failure to close is printed and not rethrown.
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The caller's date and time replace the date taken from the last item row.
		Vrijeme = Sat;
		Datum = Date;
		String Tablaracun = BlagajnaPostavke.getImeTblRacuni();

		// Numbers go in as quoted literals, and booleans as true/false. Fields such as
		// ComputerName, JIR, ZKI, UUID, DatumOD, DatumDo and BrojDokumenta are added without
		// quotes, so while they are null the text null is written. The seven ? placeholders follow
		// ImeKupca, Naziv, Adresa, Sifra, Napomena, Paragon, OIB_kupca, the same order as the
		// arguments to Spremi, so the two must change together.
		String sql = "INSERT INTO " + Tablaracun + " (\r\n"
				+ "    BrojRacuna, UID, Datum, Iznos, Iznos0, Iznos1, IznosPopusta, IznosPDV1, IznosPP, PDV1, PP, Cek, Kartica, IDKupca, ImeKupca,\r\n"
				+ "    IDDjelatnika, Storno, IznosKamate, BrojRata, Ucesce, KamatnaStopa, Naziv, Adresa, Sifra, Vrijeme, Kredit, Ambalaza, Iznos2,\r\n"
				+ "    IznosPDV2, PDV2, Knjizica, Izdavac, ComputerName, TMP1, TMP2, SklID, PJ, Lokacija, JIR, ZKI, UUID, NakDost, PDV3, Iznos3,\r\n"
				+ "    IznosPDV3, Napomena, OIB_djelatnika, NacinPlacanja, SoldavioPP, OsnovicaPP, OsnovicaPDV1, OsnovicaPDV2, OsnovicaPDV3, Paragon,\r\n"
				+ "    VrstaSobe, ImeDjelatnika, OIB_kupca, DatumOD, DatumDo, OznakaDokumenta, BrojDokumenta, IznosRoba, IznosUsluga, SifraKartice\r\n"
				+ ") VALUES (\r\n" + "    '" + BrojRacuna + "', '" + UID + "', " + sqlDatum(Datum) + ", '" + Iznos + "', '" + Iznos0 + "', '"
				+ Iznos1 + "', '" + IznosPopusta + "', '" + IznosPDV1 + "', '" + IznosPP + "', '" + PDV1 + "', '" + PP
				+ "', '" + Cek + "', '" + Kartica + "', '" + IDKupca + "', ?, '" + IDDjelatnika + "', "
				+ Storno + ", '" + IznosKamate + "',\r\n" + "    '" + BrojRata + "', '" + Ucesce + "', '" + KamatnaStopa
				+ "', ?, ?, ?, " + sqlDatum(Vrijeme) + ", '" + Kredit + "', '" + Ambalaza + "', '"
				+ Iznos2 + "', '" + IznosPDV2 + "', '" + PDV2 + "', '" + Knjizica + "', '" + Izdavac + "'," + ComputerName + ",'" + TMP1
				+ "', '" + TMP2 + "', '" + SklID + "',\r\n" + "    '" + PJ + "', '" + Lokacija + "'," + JIR + ", " + ZKI + ","
				+ UUID + "," + NakDost + ", '" + PDV3 + "', '" + Iznos3 + "', '" + IznosPDV3 + "', ?, '"
				+ OIB_djelatnika + "', '" + NacinPlacanja + "', '" + SoldavioPP + "', '" + OsnovicaPP + "', '" + OsnovicaPDV1
				+ "', '" + OsnovicaPDV2 + "', '" + OsnovicaPDV3 + "', ?, '" + VrstaSobe + "',\r\n" + "    '"
				+ ImeDjelatnika + "', ?," + DatumOD + "," + DatumDo + ", '" + OznakaDokumenta + "',"
				+ BrojDokumenta + ", '" + IznosRoba + "', '" + IznosUsluga + "', '" + SifraKartice + "'\r\n" + ");\r\n" + "";

		Spremanje spr = new Spremanje();
		spr.Spremi(sql, ImeKupca, Naziv, Adresa, Sifra, Napomena, Paragon, OIB_kupca);
	}

	/**
	 * Null becomes an empty value and each single quote is doubled. For example, O'B becomes
	 * 'O''B'. With driver setting 1 the value is wrapped in # instead of quotes.
	 */
	private String sqlDatum(String value) {
		String sigurno = value == null ? "" : value.replace("'", "''");
		if (Bazedrajveri.getBazaDriveri() == 1) {
			return "#" + sigurno + "#";
		}
		return "'" + sigurno + "'";
	}

	
	/**
	 * These accessors read and write static fields, so a value set once applies to every instance
	 * until it is set again.
	 */
	public static String getRedniBroj() {
		return RedniBroj;
	}

	/**
	 * This changes only the static value; instances already built keep the UID copied when they
	 * were created.
	 */
	public static void setRedniBroj(String redniBroj) {
		RedniBroj = redniBroj;
	}

	public static int getIDKupca() {
		return IDKupca;
	}

	public static void setIDKupca(int iDKupca) {
		IDKupca = iDKupca;
	}

	public static String getImeKupca() {
		return ImeKupca;
	}

	public static void setImeKupca(String imeKupca) {
		ImeKupca = imeKupca;
	}

	public static String getNaziv() {
		return Naziv;
	}

	public static void setNaziv(String naziv) {
		Naziv = naziv;
	}

	public static String getAdresa() {
		return Adresa;
	}

	public static void setAdresa(String adresa) {
		Adresa = adresa;
	}

	public static String getNapomena() {
		return Napomena;
	}

	public static void setNapomena(String napomena) {
		Napomena = napomena;
	}

	public static String getParagon() {
		return Paragon;
	}

	public static void setParagon(String paragon) {
		Paragon = paragon;
	}

	public static String getOIB_kupca() {
		return OIB_kupca;
	}

	public static void setOIB_kupca(String oIB_kupca) {
		OIB_kupca = oIB_kupca;
	}

	

}
