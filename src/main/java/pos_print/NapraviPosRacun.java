/*
 * Builds a point-of-sale receipt as a text file named after the bill number, using database rows
 * and settings. ZaglavljePosNapravi clears the file and writes it in this order: the shop header
 * and cashier, then the date and time from the item rows, then storno and buyer data from the bill
 * header row, then the item lines. It then writes the totals, payment method, tax recap, ZKI/JIR
 * codes, an optional QR marker and the footer. The two phases open separate connections one after
 * the other but share the one WriteFile `pisi`, which the final finally block also uses. Helper
 * methods round amounts to a fixed scale, accept timestamps stored in several forms and lay out
 * columns by FormatIspisa.brojKolona(). Deklaracija writes a separate declaration file, and
 * NapraviPosRacunTijelo writes one total line per bill row to a caller-given path.
 */
package pos_print;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import alvitia.JKasa;

import kasa.BlagajnaFunkcije;

import mail.PozivanjeMsgBoxa;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.PostavkeRadnika;
import postavke.PostavkeTestiranja;

public class NapraviPosRacun {

	/**
	 * Read once from JKasa when the class is initialised. When character conversion is on, the
	 * converted label is assigned back to this shared field, so each later receipt starts from the
	 * already converted text.
	 */
	static String IznosRacunaTxt = JKasa.getIznosRacunaTxt();	

	/**
	 * BigDecimal.valueOf uses the double's shortest decimal text, so 2.0 becomes "2.0" and
	 * setScale(2) turns it into "2.00". Extra digits are rounded with the mode set in
	 * BlagajnaFunkcije.
	 */
	private static String BigDecToString(double vrijednost){
		BigDecimal bigDecimalValue = BigDecimal.valueOf(vrijednost).setScale(2, BlagajnaFunkcije.ZAOKRUZIVANJE_POREZA);
		String stringValue = bigDecimalValue.toString();
		return stringValue;
	}
	
	/**
	 * Used for tax-rate labels, where no decimals are shown: 25.0 gives "25", and a fractional
	 * rate is rounded by the BlagajnaFunkcije mode.
	 */
	private static String BigDecToString0(double vrijednost){
		BigDecimal bigDecimalValue = BigDecimal.valueOf(vrijednost).setScale(0, BlagajnaFunkcije.ZAOKRUZIVANJE_POREZA);
		String stringValue = bigDecimalValue.toString();
		return stringValue;
	}

	private static String formatirajDatumZaStampu(Timestamp datum, String tekstDatuma) {
		// A parsed Timestamp is preferred because it can be formatted exactly; otherwise the raw
		// column text goes to BlagajnaFunkcije, which also receives null when no row was read.
		if (datum != null) {
			return datum.toLocalDateTime()
				.toLocalDate()
				.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		}
		return BlagajnaFunkcije.FormatirajDatumZARacun(tekstDatuma);
	}

	private static String formatirajVrijemeZaStampu(Timestamp vrijeme, String tekstVremena) {
		if (vrijeme != null) {
			return vrijeme.toLocalDateTime()
				.toLocalTime()
				.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		}
		return BlagajnaFunkcije.FormatirajSatZaStampu(tekstVremena);
	}

	/**
	 * A SQL NULL comes back from getTimestamp as null and is returned as null without the text
	 * fallback. Only a driver conversion failure leads to reading the column as text, and if that
	 * text cannot be parsed either, the original SQLException is rethrown.
	 */
	private static Timestamp procitajTimestampSigurno(ResultSet rs, String kolona) throws SQLException {
		try {
			return rs.getTimestamp(kolona);
		} catch (SQLException ex) {
			Timestamp parsed = parsirajTimestampSigurno(rs.getString(kolona));
			if (parsed != null) return parsed;
			throw ex;
		}
	}

	/**
	 * Tries the formats in order and returns the first that succeeds. A string of digits only is
	 * taken as epoch milliseconds. Next come the JDBC timestamp form and the two space-separated
	 * patterns, then an ISO instant with a zone marker, then an ISO value with an offset, and
	 * finally ISO local values with 'T'. Null, blank or unmatched text yields null.
	 */
	private static Timestamp parsirajTimestampSigurno(String value) {
		if (value == null) return null;
		String tekst = value.trim();
		if (tekst.isEmpty()) return null;

		try {
			long millis = Long.parseLong(tekst);
			return new Timestamp(millis);
		} catch (NumberFormatException ignored) {
		}

		try {
			return Timestamp.valueOf(tekst);
		} catch (Exception ignored) {
		}

		try {
			LocalDateTime ldt = LocalDateTime.parse(tekst, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			return Timestamp.valueOf(ldt);
		} catch (Exception ignored) {
		}

		try {
			LocalDateTime ldt = LocalDateTime.parse(tekst, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
			return Timestamp.valueOf(ldt);
		} catch (Exception ignored) {
		}

		try {
			return Timestamp.from(Instant.parse(tekst));
		} catch (Exception ignored) {
		}

		try {
			return Timestamp.from(OffsetDateTime.parse(tekst).toInstant());
		} catch (Exception ignored) {
		}

		try {
			LocalDateTime ldt = LocalDateTime.parse(tekst, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
			return Timestamp.valueOf(ldt);
		} catch (Exception ignored) {
		}

		try {
			LocalDateTime ldt = LocalDateTime.parse(tekst, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
			return Timestamp.valueOf(ldt);
		} catch (Exception ignored) {
		}

		return null;
	}
	
    /**
     * The regex "[.]" is a character class, so the split is on a literal dot. The fractional part
     * loses its last two characters: "12.3400" gives "12" and "34", so the result is "12.34".
     * "5.00" and "5.000" leave "" or "0", so the result is "5". The input needs a dot with at
     * least two digits after it, otherwise red[1] or substring throws.
     */
    public String formatiraniString(String broj){
        String delims = "[.]";
        String[] red = broj.split(delims);
        String prvi = null;
        String drugi = null;
        for(int i = 0;i<2;i++){
            switch(i) {
            case 0:
                prvi = red[i];
                break;
            case 1:
            	drugi = red[i];
            	int duzina = drugi.length()-2;
            	drugi = drugi.substring(0, duzina);
            	if(drugi.equals("0") || drugi.isEmpty()) drugi = "";
            	else drugi = "."+drugi;
            	prvi = prvi+drugi;
                break;
            }
        }
        return prvi;   
    }
    
    /**
     * Returns the text before the first dot: "12.50" gives "12", and text with no dot is returned
     * whole. Only the i == 0 case does anything in the loop.
     */
    public static String formatiraniBezNula(String broj){
        String delims = "[.]";
        String[] red = broj.split(delims);
        String prvi = null;
        String drugi = null;
        for(int i = 0;i<2;i++){
            switch(i) {
            case 0:
                prvi = red[i];
                break;
            }
        }
        return prvi;   
    }

	/**
	 * Splits the trimmed text into consecutive slices of duzinaDijela characters, each written as
	 * its own centred line. For example, 40 characters with a slice length of 16 give lines of 16,
	 * 16 and 8. Null writes nothing, while blank text still writes one empty centred line.
	 */
	private static void pisiCentriranoPoDijelovima(WriteFile pisi, String tekst, int duzinaDijela) throws IOException {
		if (tekst == null) return;
		String vrijednost = tekst.trim();
		if (vrijednost.isEmpty()) {
			pisi.WritetoFileCenter("");
			return;
		}
		for (int pocetak = 0; pocetak < vrijednost.length(); pocetak += duzinaDijela) {
			int kraj = Math.min(pocetak + duzinaDijela, vrijednost.length());
			pisi.WritetoFileCenter(vrijednost.substring(pocetak, kraj));
		}
	}

	private static String nazivPlacanjaZaPos(String sifra) {
		// Null becomes "", and codes are matched after trimming and upper-casing. T and V share
		// one label, and an unknown code is printed as the upper-cased code itself.
		String oznaka = sifra == null ? "" : sifra.trim().toUpperCase();
		switch (oznaka) {
			case "G":
				return "NOVCANICE";
			case "K":
				return "KARTICE";
			case "T":
			case "V":
				return "TRANSAKCIJSKI";
			case "O":
				return "OSTALO";
			default:
				return oznaka;
		}
	}

	private static String tekstVrijednost(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * Pads with spaces so the right text ends at the last column. With a width of 10, "AB" and
	 * "CD" become "AB" plus six spaces plus "CD". If the two texts plus one space reach the width,
	 * they are joined with a single space and the line may be longer than the width. If either
	 * side is empty, the other side is returned alone.
	 */
	private static String spojiLijevoDesno(String lijevo, String desno) {
		String l = tekstVrijednost(lijevo);
		String d = tekstVrijednost(desno);
		int sirina = FormatIspisa.brojKolona();
		if (l.isEmpty()) return d;
		if (d.isEmpty()) return l;
		if (l.length() + d.length() + 1 >= sirina) return l + " " + d;
		StringBuilder sb = new StringBuilder(sirina);
		sb.append(l);
		while (sb.length() < sirina - d.length()) sb.append(' ');
		sb.append(d);
		return sb.toString();
	}

	private static String formatirajNacinPlacanjaRed(String nazivPlacanja) {
		String lijevo = "NACIN PLACANJA:";
		String desno = tekstVrijednost(nazivPlacanja);
		int sirina = FormatIspisa.brojKolona();
		if (desno.isEmpty()) return lijevo;
		// Used only on paper wider than 32 columns when both texts fit. The right text starts at
		// max(20, width - length). With a width of 42 and "KARTICE" (7 characters), it starts at
		// column 35. Otherwise the code falls back to the shorter "PLACANJE:" label through
		// spojiLijevoDesno.
		if (sirina > 32 && lijevo.length() + desno.length() + 1 <= sirina) {
			StringBuilder sb = new StringBuilder();
			sb.append(lijevo);
			int ciljPocetkaDesno = Math.max(20, sirina - desno.length());
			while (sb.length() < ciljPocetkaDesno) sb.append(' ');
			sb.append(desno);
			return sb.toString();
		}
		return spojiLijevoDesno("PLACANJE:", desno);
	}

	/**
	 * Compares the requested name against both the label and the column name, ignoring case, so
	 * aliased and plain columns both match. A metadata error counts as the column not being there.
	 */
	private static boolean imaKolonu(ResultSet rs, String kolona) {
		try {
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				if (kolona.equalsIgnoreCase(meta.getColumnLabel(i)) || kolona.equalsIgnoreCase(meta.getColumnName(i))) {
					return true;
				}
			}
		} catch (SQLException ignored) {
		}
		return false;
	}

	private static String procitajTekstAkoPostoji(ResultSet rs, String kolona) {
		// Lets the same code read bill tables whose optional columns differ. A missing column or a
		// read error gives "", never null.
		if (!imaKolonu(rs, kolona)) return "";
		try {
			return tekstVrijednost(rs.getString(kolona));
		} catch (SQLException ignored) {
			return "";
		}
	}
		
     public void Deklaracija(String text) throws IOException{
	
           String path = PutanjePos.getDeklaracija();
           final int DuzinaZapisa =  42;         
           PostavkeIspis PosIspi = new PostavkeIspis();
           // Removes the previous declaration file before the writer is created, then writes the
           // title line, the text and the configured number of blank lines.
           PosIspi.obrisi(path);
           WriteFile pisi = new WriteFile(path);           
           pisi.WritetoFile("________________DEKLARACIJA______________");
           pisi.WritetoFile(text);
           int prazniredovi = PostavkeIspis.getBrojPraznihRedova();
           for(int i = 0;i<prazniredovi;i++){
               pisi.WritetoFile("");
         } 
    }
    
    
    /**
     * Writes the whole receipt for one bill number. Failures in either database phase are caught
     * and logged, and the footer in the last finally block is still written.
     */
    static public void ZaglavljePosNapravi(String BrojRacuna) throws IOException{ 
        // **funkcija prema broju računa ispisuje zaglavlje računa
        BlagajnaFunkcije.porezniFormat("#.##");
        BlagajnaFunkcije f = new BlagajnaFunkcije();
        // The receipt file is the POS folder plus the bill number plus ".txt", so printing the
        // same bill again replaces its file.
        String putanja = PutanjeDirektorija.getRacunFolderPos()+BrojRacuna+".txt";
        String NazivprodajnogMjesta = null;
        String AdresaProdajnogMjesta = null;
        String OIB = FirmaPostavke.getOib();
        String OpisRadnogMjesta = null;
        String VlasnikRadnogMjesta = null;
        String TelefonRadnogMjesta = null;
                
        // With conversion on, every header text goes through ZamjenaNasihSlova. If one conversion
        // throws, a message box shows the stack trace and the fields not yet assigned stay null
        // for the centred lines below.
        if(PostavkeIspis.getKonverzijaCSZ()==1){
             try { 
                 NazivprodajnogMjesta = ZamjenaNasihSlova.ZamjeniSlova(BlagajnaPostavke.getNaziv());
                 AdresaProdajnogMjesta = ZamjenaNasihSlova.ZamjeniSlova(BlagajnaPostavke.getUlicaIBroj());
                 OpisRadnogMjesta = ZamjenaNasihSlova.ZamjeniSlova(BlagajnaPostavke.getMjesto());
                 VlasnikRadnogMjesta = ZamjenaNasihSlova.ZamjeniSlova(BlagajnaPostavke.getVlasnik());
                 TelefonRadnogMjesta = ZamjenaNasihSlova.ZamjeniSlova(BlagajnaPostavke.getTelefon());
             } catch (Exception e) {   
               StringBuilder sb = new StringBuilder(e.toString());
               for (StackTraceElement ste : e.getStackTrace())
               {
                   sb.append("\n\tat ");
                   sb.append(ste);
               }
               String trace = sb.toString(); 
               PozivanjeMsgBoxa.porukaBox(e, trace);
            }
        } else {
              NazivprodajnogMjesta = BlagajnaPostavke.getNaziv();
              AdresaProdajnogMjesta = BlagajnaPostavke.getUlicaIBroj();
              OpisRadnogMjesta = BlagajnaPostavke.getMjesto();
              VlasnikRadnogMjesta = BlagajnaPostavke.getVlasnik();
              TelefonRadnogMjesta = BlagajnaPostavke.getTelefon();
        }
        
        PostavkeIspis PosIspi = new PostavkeIspis();
        // obrisi clears any earlier receipt for this bill before the writer opens the path, so the
        // receipt is not mixed with an older one.
        PosIspi.obrisi(putanja);
        WriteFile pisi = new WriteFile(putanja);
        pisi.WritetoFileCenter(NazivprodajnogMjesta);
        pisi.WritetoFileCenter(AdresaProdajnogMjesta);
        pisi.WritetoFileCenter("OIB "+OIB);
        pisi.WritetoFileCenter(OpisRadnogMjesta);
        pisi.WritetoFileCenter(VlasnikRadnogMjesta);
        pisi.WritetoFileCenter(TelefonRadnogMjesta);
		if(PostavkeIspis.getKonverzijaCSZ()==1){
			pisi.WritetoFile("Blagajnik: "+ZamjenaNasihSlova.ZamjeniSlova(PostavkeRadnika.getIme()) +" "+ZamjenaNasihSlova.ZamjeniSlova(PostavkeRadnika.getPrezime())+" ("+PostavkeRadnika.getId()+")");
		}else{
			pisi.WritetoFile("Blagajnik: "+PostavkeRadnika.getIme() +" "+PostavkeRadnika.getPrezime()+" ("+PostavkeRadnika.getId()+")");
		}        
        // ispis računa
        String tabla = BlagajnaPostavke.getImeTblStavkeRacuni();
        final String DB_URL = Bazedrajveri.getDB_URL();
        final String USER = Bazedrajveri.getUSER();
        final String PASS = Bazedrajveri.getPASS();
        Connection conn = null;
        Statement stmt = null;
        try{

            Class.forName(Bazedrajveri.getClassForName());
            conn = KonekcijaFactory.otvori();
            stmt = conn.createStatement();
            // A bill number that is not numeric throws NumberFormatException here. The catch below
            // swallows it, so the header lines stay in the file but the dates and items are
            // skipped.
            int broj = Integer.valueOf(BrojRacuna);

            String sql;
            sql = "SELECT * FROM `"+tabla+"` " +
                    "WHERE BrojRacuna = "+broj;
            ResultSet rs = stmt.executeQuery(sql);
			String Datum = null;
			String vrijeme = null;
			Timestamp datumStampa = null;
			Timestamp vrijemeStampa = null;
			boolean stornoRacun = false;
			String brojStorniranogRacuna = "";
			String nazivKupca = "";
			String adresaKupca = "";
			String mjestoKupca = "";
			String oibKupca = "";

            // When the item query returns no rows, the raw and parsed date and time stay null and
            // the formatters fall back to BlagajnaFunkcije with null.
            if (!rs.isBeforeFirst() ) {    
                System.out.println("No data found for query: "+sql);
                }else{
                 // Every row overwrites the date and time, so the values printed are those of the
                 // last item row.
                 while (rs.next()) {
                    //Retrieve by column name 
                    Datum = rs.getString("Datum");
                    vrijeme = rs.getString("Sat");
					datumStampa = procitajTimestampSigurno(rs, "Datum");
					vrijemeStampa = procitajTimestampSigurno(rs, "Sat");
                }	
            }

			Datum = formatirajDatumZaStampu(datumStampa, Datum);
			vrijeme = formatirajVrijemeZaStampu(vrijemeStampa, vrijeme);
			// Paper of 32 columns or fewer gets the date and time on separate lines; wider paper
			// puts them on one line.
			if (FormatIspisa.brojKolona() <= 32) {
				pisi.WritetoFile("Datum: "+Datum);
				pisi.WritetoFile("Vrijeme: "+vrijeme);
			} else {
				pisi.WritetoFile("Datum:"+Datum+"      vrijeme: "+vrijeme);
			}

			String sqlZaglavlje = "SELECT * FROM `"+BlagajnaPostavke.getImeTblRacuni()+"` WHERE BrojRacuna = "+broj;
			// Running a second query on the same Statement closes the open item ResultSet under
			// JDBC rules, which is why the item query is executed again further down.
			try (ResultSet rsZaglavlje = stmt.executeQuery(sqlZaglavlje)) {
				if (rsZaglavlje.next()) {
					// A storno is recognised when the Storno column holds "1" or any-case "true";
					// a missing column reads as "" and means not a storno.
					stornoRacun = "1".equals(procitajTekstAkoPostoji(rsZaglavlje, "Storno"))
						|| "true".equalsIgnoreCase(procitajTekstAkoPostoji(rsZaglavlje, "Storno"));
					brojStorniranogRacuna = procitajTekstAkoPostoji(rsZaglavlje, "BrojDokumenta");
					nazivKupca = procitajTekstAkoPostoji(rsZaglavlje, "ImeKupca");
					if (nazivKupca.isEmpty()) nazivKupca = procitajTekstAkoPostoji(rsZaglavlje, "Naziv");
					adresaKupca = procitajTekstAkoPostoji(rsZaglavlje, "Adresa_kupca");
					if (adresaKupca.isEmpty()) adresaKupca = procitajTekstAkoPostoji(rsZaglavlje, "Adresa");
					mjestoKupca = procitajTekstAkoPostoji(rsZaglavlje, "Mjesto_kupca");
					oibKupca = procitajTekstAkoPostoji(rsZaglavlje, "OIB_kupca");
				}
			}

			// The storno line is printed only when the bill is flagged and names the document it
			// reverses.
			if (stornoRacun && !brojStorniranogRacuna.isEmpty()) {
				pisi.WritetoFile("STORNO RACUNA BROJ: "+brojStorniranogRacuna);
			}

			List<String> podaciKupca = new ArrayList<String>();
			if (!nazivKupca.isEmpty()) podaciKupca.add(nazivKupca);
			if (!adresaKupca.isEmpty()) podaciKupca.add(adresaKupca);
			if (!mjestoKupca.isEmpty()) podaciKupca.add(mjestoKupca);
			if (!oibKupca.isEmpty()) podaciKupca.add("OIB kupca: "+oibKupca);

			String oznakaRacuna = "OznakaRacuna: "+FirmaPostavke.getVrstaRacuna();
			// The bill-type marker and the buyer lines appear only if at least one buyer field is
			// filled. On wide paper the first buyer line and the marker share one row through
			// spojiLijevoDesno.
			if (!podaciKupca.isEmpty()) {
				if (FormatIspisa.brojKolona() <= 32) {
					pisi.WritetoFile(oznakaRacuna);
					for (String redak : podaciKupca) {
						pisi.WritetoFile(redak);
					}
				} else {
					pisi.WritetoFile(spojiLijevoDesno(podaciKupca.get(0), oznakaRacuna));
					for (int indeks = 1; indeks < podaciKupca.size(); indeks++) {
						pisi.WritetoFile(podaciKupca.get(indeks));
					}
				}
			}

			if(PostavkeIspis.getKonverzijaCSZ()==1){
                // The centred document number is the document name, bill number, separator,
                // premises mark, separator and register number, joined in that order.
                pisi.WritetoFileCenter(ZamjenaNasihSlova.ZamjeniSlova(BlagajnaPostavke.getNazivDokumenta())+BrojRacuna+BlagajnaPostavke.getSeparator()+BlagajnaPostavke.getOznakaPoslovnogProstora()+BlagajnaPostavke.getSeparator()+BlagajnaPostavke.getBrojBlagajne());
			}else{
                pisi.WritetoFileCenter(BlagajnaPostavke.getNazivDokumenta()+BrojRacuna+BlagajnaPostavke.getSeparator()+BlagajnaPostavke.getOznakaPoslovnogProstora()+BlagajnaPostavke.getSeparator()+BlagajnaPostavke.getBrojBlagajne());
			}

			pisi.WritetoFile(FormatIspisa.crta('='));
			pisi.WritetoFile(FormatIspisa.zaglavljeStavki());
			pisi.WritetoFile(FormatIspisa.crta('='));	

        // The item query runs again because the query above closed the first result set.
        rs = stmt.executeQuery(sql);
            while (rs.next()) {
                    //Retrieve by column name
                    String Artikl = rs.getString("Artikl");                   
                    double Kolicina1 = rs.getDouble("Kol");
                    double Cijena1 = rs.getDouble("CijenaPDV");
                    double Iznos1 = rs.getDouble("Iznos");
					String Kolicina = BigDecToString(Kolicina1); 
					String Cijena = BigDecToString(Cijena1); 
					String Iznos = BigDecToString(Iznos1); 
                    
                    int maxNazivArtikla = FormatIspisa.maxNazivArtikla();                    
                    int duzina = Artikl.length();                  
                    
                    // The name is cut to the column limit before conversion, so the converted text
                    // length follows the replacement's rules.
                    if(duzina>maxNazivArtikla) Artikl = Artikl.substring(0, maxNazivArtikla);
                    
                    if(PostavkeIspis.getKonverzijaCSZ()==1){
                        Artikl = ZamjenaNasihSlova.ZamjeniSlova(Artikl);
                    }
                    // FormatirajZaRacun takes the columns in this order: name, quantity, unit
                    // price with VAT and line amount, each already scaled to two decimals.
                    String Ulaz[] = {Artikl,Kolicina,Cijena,Iznos};
					if(PostavkeTestiranja.getPostest() .equals("1")) {
					}
					pisi.WritetoFile(FormatIspisa.FormatirajZaRacun(Ulaz));
            }
            pisi.WritetoFile(FormatIspisa.crta('='));
            
            }catch(Exception e){
               e.printStackTrace();
            }finally{
               try{
                  if(stmt!=null)
                     stmt.close();
               }catch(SQLException se2){
               }
               try{
                  if(conn!=null)
                     conn.close();
               }catch(SQLException se){
                  se.printStackTrace();
               }
               // Reset so the second phase can reuse the same variables for its own connection and
               // statement.
               stmt = null;
               conn = null;
            }

       int DuzinaZapisa =  PostavkeIspis.getBrojZnakovaURedu();  
       //Poveži se na bazu sa vraćanje podataka ukupnom izdanom računu
       String tablaRacuni = BlagajnaPostavke.getImeTblRacuni();
        // Uzmi podatke za poreze 1
       double PDV = BlagajnaPostavke.getPorezPDV1(); 
       // The rate labels come from settings, not from the bill row; for example 25.0 becomes "25"
       // and later "25%".
       String PDV1 = BigDecToString0(PDV);
	   double Iznos = 0.00;
	   double Iznos0 = 0.00;
       double Iznos1 = 0.00;
       double OsnovicaPDV1 = 0.00;  
                // Uzmi podatke za poreze 2
       double pd2 = BlagajnaPostavke.getPorezPDV2(); 
       String pDV2 = BigDecToString0(pd2);
       double Iznos2 = 0.00;
       double IznosPDV2 = 0.00;
       double OsnovicaPDV2 = 0.00;
                // Uzmi podatke za poreze 3
       double pd3 = BlagajnaPostavke.getPorezPDV3(); 
       String PDV3 = BigDecToString0(pd3);
       double Iznos3 = 0.00;
       double IznosPDV3 = 0.00;
       double OsnovicaPDV3 = 0.00;
                // Uzmi podatke za poreze PP
       String PP = "3";
       double SoldavioPP = 0.00;
       double OsnovicaPP = 0.00;
       double IznosPP = 0.00;
                                
       double IznosPopusta0 = 0.00;
       String zki = null;
       String jir = null;
	   String Datum = null;
	   String Sat = null;
		String qrUrl = null;
		String nacinPlacanja = "";
		boolean refundKopija = false;
       try {
            Class.forName(Bazedrajveri.getClassForName());
            conn = KonekcijaFactory.otvori();
            stmt = conn.createStatement();
            String sql;
            sql = "SELECT * FROM `"+tablaRacuni+"` "
    		+ "WHERE BrojRacuna = "+Integer.valueOf(BrojRacuna);
            ResultSet rs = stmt.executeQuery(sql);
            
            // If several rows match, the last one wins. With no rows, the amounts stay 0.00, ZKI
            // and JIR stay null and no QR marker is written.
            while (rs.next()) {
            //**********  ovdje punimo moje varijable 
                //Retrieve by column name
                Iznos =  rs.getDouble("Iznos");
				// The amount is read as a BigDecimal for the QR code so that the URL carries the
				// stored decimal rather than a double.
				BigDecimal iznosZaQr = rs.getBigDecimal("Iznos");
				Iznos0 =  rs.getDouble("Iznos0");
                Iznos1 =  rs.getDouble("IznosPDV1");
                OsnovicaPDV1 =  rs.getDouble("OsnovicaPDV1");
                Iznos2 =  rs.getDouble("Iznos2");
                IznosPDV2 =  rs.getDouble("IznosPDV2");
                OsnovicaPDV2 =  rs.getDouble("OsnovicaPDV2");
                Iznos3 =  rs.getDouble("Iznos3");
                IznosPDV3 =  rs.getDouble("IznosPDV3");
                OsnovicaPDV3 =  rs.getDouble("OsnovicaPDV3");
                SoldavioPP = rs.getDouble("SoldavioPP");
                OsnovicaPP = rs.getDouble("OsnovicaPP");
                IznosPP = rs.getDouble("IznosPP");
                
                IznosPopusta0 = rs.getDouble("IznosPopusta");
                zki = rs.getString("ZKI");
                jir = rs.getString("JIR");
				Datum = rs.getString("Datum");
				Sat = rs.getString("Vrijeme");
				nacinPlacanja = tekstVrijednost(rs.getString("NacinPlacanja"));
				String stornoOznaka = procitajTekstAkoPostoji(rs, "Storno");
				// A refund copy needs both a storno flag and card payment code "K"; a storno paid
				// any other way prints no such line.
				refundKopija = ("1".equals(stornoOznaka) || "true".equalsIgnoreCase(stornoOznaka))
					&& "K".equalsIgnoreCase(nacinPlacanja);
				Timestamp datumZaQr = procitajTimestampSigurno(rs, "Datum");
				Timestamp vrijemeZaQr = procitajTimestampSigurno(rs, "Vrijeme");
				// The URL is built for each row from JIR, ZKI, date, time and amount, so the last
				// row's URL is the one printed.
				qrUrl = FiskalniQrKod.kreirajUrl(jir, zki, datumZaQr, vrijemeZaQr, iznosZaQr);
            }
       // A failure while printing the amounts is only logged; the outer finally still writes the
       // footer.
       try {
                  String Iznos01 = BigDecToString(Iznos);
				  String Iznos0BezPoreza = BigDecToString(Iznos0);
                  String Iznos11 = BigDecToString(Iznos1);
                  String OsnovicaPDV11 = BigDecToString(OsnovicaPDV1);
                  String Iznos21 = BigDecToString(Iznos2);
                  String IznosPDV21 = BigDecToString(IznosPDV2);
                  String OsnovicaPDV21 = BigDecToString(OsnovicaPDV2);
                  String Iznos31 = BigDecToString(Iznos3);
                  String IznosPDV31 = BigDecToString(IznosPDV3);
                  String OsnovicaPDV31 = BigDecToString(OsnovicaPDV3);
                  String SoldavioPP1 = BigDecToString(SoldavioPP);
                  String OsnovicaPP1 = BigDecToString(OsnovicaPP);
                  String IznosPP1 = BigDecToString(IznosPP);
                  
                  String IznosPopusta = BigDecToString(IznosPopusta0);            
//*************ispis reda za iznos računa************ 
                    if(IznosPopusta0!=0.0){
                        String IznosBezPopustaTxt = "IZNOS BEZ POPUSTA:";
                        // The amount before discount is the paid amount plus the discount: 90.00
                        // plus 10.00 gives 100.00 on the first line, and the discount and 90.00
                        // follow.
                        double IznosBezPopusta = Iznos+IznosPopusta0;
                        String IznosBezPopustaVrijednost = BigDecToString(IznosBezPopusta);        
                        if(PostavkeIspis.getKonverzijaCSZ()==1){
                            IznosBezPopustaTxt = ZamjenaNasihSlova.ZamjeniSlova(IznosBezPopustaTxt);
                        }
                        String Ulazu[] = {IznosBezPopustaTxt,"",IznosBezPopustaVrijednost};
                        pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulazu));
                        
                         String Popu[] = {"POPUST       (EUR):","",IznosPopusta};
                         pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Popu));
                     
                         if(PostavkeIspis.getKonverzijaCSZ()==1){
                                        IznosRacunaTxt = ZamjenaNasihSlova.ZamjeniSlova(IznosRacunaTxt);
                            } 
                         String racun[] = {IznosRacunaTxt,"",Iznos01};
                         pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(racun));
                        
                    } else {
                                if(PostavkeIspis.getKonverzijaCSZ()==1){
                                        IznosRacunaTxt = ZamjenaNasihSlova.ZamjeniSlova(IznosRacunaTxt);
                                } 
                                String racun[] = {IznosRacunaTxt,"",Iznos01};
                               pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(racun));
				if(PostavkeTestiranja.getPostest() .equals("1")) {
				}
                    }
                      if(!nacinPlacanja.isEmpty()){
                          // The code is first turned into a label, then placed in a column layout
                          // that depends on the paper width; the refund copy note follows under
                          // it.
                          pisi.WritetoFile(formatirajNacinPlacanjaRed(nazivPlacanjaZaPos(nacinPlacanja)));
                          if(refundKopija){
							  pisi.WritetoFileCenter("REFUND KOPIJA");
						  }
                      }
                    
//*************ispis reda za OSNOVICU iznose PDV************ 
                    // je li firma u sustavu PDV-a
                    boolean firmaJeUPdvu = FirmaPostavke.getUSustavuPDV();
                    pisi.WritetoFile(FormatIspisa.naslovRekapitulacije());
                    // This base is parsed back from its two-decimal string, so a value that rounds
                    // to 0.00 hides its row. The third base is taken unrounded, and the first base
                    // is compared unrounded.
                    double OsnovicaPDV2d = Double.valueOf(OsnovicaPDV21);
                    double OsnovicaPDV3d = Double.valueOf(OsnovicaPDV3);
                    String stopaPp = PP+"%";
                    pisi.WritetoFile(FormatIspisa.crta('_'));
                    pisi.WritetoFile(FormatIspisa.zaglavljePoreza());

					// The 0% row does not depend on VAT status; it is printed whenever the
					// zero-rate amount is not zero (minus on a storno).
					if (Iznos0 != 0.0) {
						// The tax cell of the zero-rate row is always the formatted 0.0, which is
						// "0.00".
						String[] Ulaz0 = {"0%", Iznos0BezPoreza, BigDecToString(0.0)};
						pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulaz0));
					}
                   // VAT rows are printed only for firms inside VAT and only for a non-zero base.
                   // Appending "%" changes the local label, which is built fresh on each call.
                   if(firmaJeUPdvu && OsnovicaPDV1!=0.00) {
                       PDV1 = PDV1+"%";
                      String[] Ulaz1 = {PDV1,OsnovicaPDV11,Iznos11};
                      pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulaz1));
					  if(PostavkeTestiranja.getPostest() .equals("1")) {
					  }
                    }
                    if(firmaJeUPdvu && OsnovicaPDV2d!=0.00) {
                        pDV2 = pDV2 +"%";
                        String[] Ulaz2 = {pDV2,OsnovicaPDV21,IznosPDV21};
                        pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulaz2));
						if(PostavkeTestiranja.getPostest() .equals("1")) {
						}
                    }
                     if(firmaJeUPdvu && OsnovicaPDV3d!=0.00) {
                        PDV3 = PDV3 +"%";
System.out.println("------------------------------------------------------------------");                        
                        String[] Ulaz3 = {PDV3,OsnovicaPDV31,IznosPDV31};
                        pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulaz3));
						if(PostavkeTestiranja.getPostest() .equals("1")) {
						}
                    }
                     // The PP row does not depend on VAT status; it appears whenever the PP amount
                     // is non-zero.
                     if(IznosPP!=0.00) {
                         String[] Ulaz4 = {stopaPp,OsnovicaPP1,IznosPP1};
                         pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulaz4));
                    }
                     pisi.WritetoFile(FormatIspisa.crta('_'));
                     if(firmaJeUPdvu && (OsnovicaPDV1!=0.00 || OsnovicaPDV2d!=0.00 || OsnovicaPDV3d!=0.00 || IznosPP!=0.0)) {      
                         // Iznos1 holds the IznosPDV1 column, so the total tax adds all three VAT
                         // amounts and PP: 25.00 + 1.30 + 0 + 0 gives 26.30.
                         Iznos1 = Iznos1+IznosPDV2+IznosPDV3+IznosPP;
                         Iznos11 = BigDecToString(Iznos1);
                         String[] Ulazu = {"UKUPNO POREZ   (EUR):","",Iznos11};
                         pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulazu));
                    }
                    // A firm outside VAT shows only the PP amount as total tax, and only when it
                    // is not zero.
                    if(!firmaJeUPdvu) {
						if(PostavkeTestiranja.getPostest() .equals("1")) {
						}
                         if(IznosPP!=0.0) {
                            Iznos1 = IznosPP;
                            Iznos11 = BigDecToString(Iznos1);
                            String[] Ulazu = {"UKUPNO POREZ   (EUR):","",Iznos11};
                            pisi.WritetoFile(FormatIspisa.FormatirajZaIznose(Ulazu));
                        }
                   }
                   
                    // The legal note is printed only outside VAT. On paper of 32 columns or fewer
                    // it is broken into four shorter lines so that no line overflows.
                    if(!firmaJeUPdvu){
                        boolean uskiPapir = FormatIspisa.brojKolona() <= 32;
                        if (PostavkeIspis.getKonverzijaCSZ()==1) {
                            if (uskiPapir) {
                                pisi.WritetoFile(ZamjenaNasihSlova.ZamjeniSlova("PDV nije"));
                                pisi.WritetoFile(ZamjenaNasihSlova.ZamjeniSlova("obracunat prema"));
                                pisi.WritetoFile(ZamjenaNasihSlova.ZamjeniSlova("cl. 90 st. 1 i st. 2"));
                                pisi.WritetoFile(ZamjenaNasihSlova.ZamjeniSlova("Zakona o PDV-u"));
                            } else {
                                pisi.WritetoFile(ZamjenaNasihSlova.ZamjeniSlova("PDV nije obračunat prema"));
                                pisi.WritetoFile(ZamjenaNasihSlova.ZamjeniSlova("čl. 90 st. 1 i st. 2 Zakona o PDV-u"));
                            }
                        } else {                                 
                            if (uskiPapir) {
                                pisi.WritetoFile("PDV nije");
                                pisi.WritetoFile("obračunat prema");
                                pisi.WritetoFile("čl. 90 st. 1 i st. 2");
                                pisi.WritetoFile("Zakona o PDV-u");
                            } else {
                                pisi.WritetoFile("PDV nije obračunat prema");
                                pisi.WritetoFile("čl. 90 st. 1 i st. 2 Zakona o PDV-u");
                            }
                         }
                   }
                pisi.WritetoFileCenter("ZKI");
				// On narrow paper ZKI is cut into 16-character slices and JIR into 18-character
				// slices; wide paper prints each code on one centred line.
				if (FormatIspisa.brojKolona() <= 32) {
					pisiCentriranoPoDijelovima(pisi, zki, 16);
				} else {
					pisi.WritetoFileCenter(zki);
				}
                pisi.WritetoFileCenter("JIR");
				if (FormatIspisa.brojKolona() <= 32) {
					pisiCentriranoPoDijelovima(pisi, jir, 18);
				} else {
					pisi.WritetoFileCenter(jir);
				}
				if (qrUrl != null) {
					// The marker line from FiskalniQrKod is written only when a URL was built,
					// that is, when at least one bill row was read.
					pisi.WritetoFile(FiskalniQrKod.marker(qrUrl));
				}
            } catch (Exception e) {
              System.out.println("Error: "+e.getMessage());
            }
           
        }catch(SQLException se){
         //Handle errors for JDBC
            JOptionPane.showMessageDialog(null, "Greška pri uzimanju podataka za ispis u obracun pos");
         se.printStackTrace();
         
      }catch(Exception e){
         //Handle errors for Class.forName
         e.printStackTrace();
      }finally{
         //finally block used to close resources
         try{
            if(stmt!=null)
               stmt.close();
         }catch(SQLException se2){
         }// nothing we can do
         try{
            if(conn!=null)
               conn.close();
         }catch(SQLException se){
            se.printStackTrace();
         }
        // Runs even after errors, so every receipt ends with two blank lines, a centred line that
        // only program type "0" gets, and the configured receipt message.
        pisi.WritetoFile("");
        pisi.WritetoFile("");
        if("0".equals(FirmaPostavke.getVrstaPrograma()))
        {
            pisi.WritetoFileCenter("www.proizvodjac.example");
        }
        pisi.WritetoFileCenter(BlagajnaPostavke.getPorukaRacun());                
      }//end try
    }

    // Ispis tijela računa    
     public static void NapraviPosRacunTijelo(String path,String Brojracuna){
	        int DuzinaZapisa =  PostavkeIspis.getBrojZnakovaURedu();          
	        //Poveži se na bazu sa vraćanje podataka ukupnom izdanom računu
	        String tabla = BlagajnaPostavke.getImeTblRacuni();
	        final String DB_URL = Bazedrajveri.getDB_URL();
            final String USER = Bazedrajveri.getUSER();
            final String PASS = Bazedrajveri.getPASS();
	        Connection conn = null;
	        Statement stmt = null;
	        // For each row of the bills table with this number, writes a line with the total label
	        // and the amount to the given path. The file is not cleared first, and a new writer is
	        // opened for each row.
	        try{
	            Class.forName(Bazedrajveri.getClassForName());
	            conn = KonekcijaFactory.otvori();
	            stmt = conn.createStatement();
	            
	            String sql;
	            sql = "SELECT * FROM `"+tabla+"` "
	    		+ "WHERE BrojRacuna = "+Integer.valueOf(Brojracuna);
	            String sql2 = "SELECT Format(Datum,yyyymmdd_hh:nn:ss) AS FormattedDate\t" +
"FROM YourTableName " +
"WHERE BrojRacuna = "+Brojracuna;
	           // Every column read below must exist, because getString or getDouble on an unknown
	           // label throws a SQLException that ends the loop in the dialog handler.
	           ResultSet rs = stmt.executeQuery(sql);       
	            while (rs.next()) {
	            //**********  ovdje punimo moje varijable 
	                //Retrieve by column name
	                String PDV1 = rs.getString("PDV1"); 
	                double Iznos =  rs.getDouble("Iznos");
	                double Iznos1 =  rs.getDouble("Iznos1");
	                double OsnovicaPDV1 =  rs.getDouble("OsnovicaPDV1");
	                String PDV2 = rs.getString("PDV2");
	                double Iznos2 =  rs.getDouble("Iznos2");
	                double IznosPDV2 =  rs.getDouble("IznosPDV2");
	                double OsnovicaPDV2 =  rs.getDouble("OsnovicaPDV2");
	                String PDV3 = rs.getString("PDV3");
	                double Iznos3 =  rs.getDouble("Iznos3");
	                double IznosPDV3 =  rs.getDouble("IznosPDV3");
	                double OsnovicaPDV3 =  rs.getDouble("OsnovicaPDV3");
	                String PP = rs.getString("PP");
	                double SoldavioPP = rs.getDouble("SoldavioPP");
	                double IznosPP = rs.getDouble("IznosPP");
	                
	           //**********   kraj punjenja
	              try {
                          String Iznos01 = BigDecToString(Iznos);
                          String Iznos11 = BigDecToString(Iznos1);
                          String OsnovicaPDV11 = BigDecToString(OsnovicaPDV1);
                          String Iznos21 = BigDecToString(Iznos2);
                          String IznosPDV21 = BigDecToString(IznosPDV2);
                          String OsnovicaPDV21 = BigDecToString(OsnovicaPDV2);
                          String Iznos31 = BigDecToString(Iznos3);
                          String IznosPDV31 = BigDecToString(IznosPDV3);
                          String OsnovicaPDV31 = BigDecToString(OsnovicaPDV3);
                          String SoldavioPP1 = BigDecToString(SoldavioPP);
                          String OsnovicaPP1 = BigDecToString(IznosPP);
	            // ovdje puni txt dokument

	                    //*****************ispis reda za tijelo računa********************
	                    WriteFile pisi = new WriteFile(path);
	                    // With conversion on, the label is converted and followed by thirteen
	                    // spaces; otherwise twelve spaces are used before the amount.
	                    if(PostavkeIspis.getKonverzijaCSZ()==1){
	                            pisi.WritetoFile(ZamjenaNasihSlova.ZamjeniSlova(JKasa.getIznosRacunaTxt())+"             "+Iznos01);
	                    }else{
		                pisi.WritetoFile(JKasa.getIznosRacunaTxt()+"            "+Iznos01);
	                    }	                   
	                 } catch (Exception e) {
	              // A failure on one row is only logged, and the loop goes on to the next row.
	              System.out.println("Error: "+e.getMessage());
	                }
	            }//while  
	        }catch(SQLException se){
	         //Handle errors for JDBC
                    JOptionPane.showMessageDialog(null, "Greška pri uzimanju podataka za ispis u obracun pos");
	         se.printStackTrace();

	      }catch(Exception e){
	         //Handle errors for Class.forName
	         e.printStackTrace();
	      }finally{
	         //finally block used to close resources
	         try{
	            // Closing the statement also closes its open result set; a close error on the
	            // statement is ignored, while one on the connection is printed.
	            if(stmt!=null)
	               stmt.close();
	         }catch(SQLException se2){
	         }// nothing we can do
	         try{
	            if(conn!=null)
	               conn.close();
	         }catch(SQLException se){
	            se.printStackTrace();
	         }//end finally try
	      }//end try
        }
  
}
