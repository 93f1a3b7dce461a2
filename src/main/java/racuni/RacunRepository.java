/*
 * Writes one finished receipt to the database in a single transaction: its item rows, stock-card
 * rows (with extra rows for the components of items that carry a normative), the receipt header
 * with per-rate VAT and consumption-tax totals, and, when any item is discounted, a
 * price-reduction record with its own items. spremi opens the connection, runs these four writers
 * in that order and commits, then clears the static customer, storno and card-type data read from
 * PodaciORacunu and VrstaKartice; an SQLException from any writer rolls all of them back. Table
 * names are concatenated into the SQL text, while values go through PreparedStatement parameters.
 * Date and time are stored separately, as a date-only and a time-only Timestamp, and as text when
 * the URL names SQLite. The nested PorezniPregled and PdvGrupa compute the header totals;
 * PorezniRaspad and NormativnaKomponenta carry intermediate values.
 */
package racuni;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kasa.PodaciORacunu;
import kasa.VrstaKartice;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.Operater;
import postavke.PostavkeRadnika;
import postavke.PostavkeTabli;

/**
 * Holds no instance fields; everything beyond the method arguments is read from static settings
 * classes, so two instances behave the same.
 */
public class RacunRepository {

    /**
     * Uses 501 as the RecordID of every stock-card row; callers that need another value call the
     * five-argument overload.
     */
    public void spremi(String brojRacuna, Date datumVrijeme, ObracunRacuna obracun, PostavkeObracuna postavkeObracuna) throws SQLException {
        spremi(brojRacuna, datumVrijeme, obracun, postavkeObracuna, 501);
    }

    /**
     * Precondition: obracun is non-null and has at least one item, otherwise an SQLException is
     * thrown before any connection is opened. A null datumVrijeme means the current moment.
     * recordIdSkladisneKartice goes only into the stock-card rows.
     */
    public void spremi(String brojRacuna, Date datumVrijeme, ObracunRacuna obracun, PostavkeObracuna postavkeObracuna, int recordIdSkladisneKartice) throws SQLException {
        if (obracun == null || obracun.getStavke().isEmpty()) {
            throw new SQLException("Racun nema stavki za spremanje.");
        }

        // Loads the configured JDBC driver class before the connection is opened; a missing class
        // surfaces as an SQLException from ucitajDriver.
        Bazedrajveri.SetirajDrivere();
        ucitajDriver();

        // Both names are checked before they are concatenated into INSERT statements, because
        // table names cannot be bound as parameters.
        String tblRacuni = provjeriNazivTablice(BlagajnaPostavke.getImeTblRacuni());
        String tblStavke = provjeriNazivTablice(BlagajnaPostavke.getImeTblStavkeRacuni());
        // One instant feeds both columns: at 14:05:09 Datum becomes midnight of that day and
        // Vrijeme becomes 14:05:09 on the fixed base day used by samoVrijeme.
        long millis = (datumVrijeme == null ? new Date() : datumVrijeme).getTime();
        Timestamp datum = samoDatum(millis);
        Timestamp vrijeme = samoVrijeme(millis);

        try (Connection conn = KonekcijaFactory.otvori()) {
            // Auto-commit is switched off so the four writers succeed or fail together, and the
            // previous setting is put back in finally whether the save succeeded or not.
            boolean autoCommitBackup = conn.getAutoCommit();
            conn.setAutoCommit(false);
            try {
                // spremiZaglavlje updates optional customer columns by BrojRacuna right after its
                // own insert, so that update must stay after the header INSERT within the same
                // transaction.
                spremiStavke(conn, tblStavke, brojRacuna, datum, vrijeme, obracun);
                spremiSkladisneKartice(conn, brojRacuna, datum, vrijeme, obracun, recordIdSkladisneKartice);
                spremiZaglavlje(conn, tblRacuni, brojRacuna, datum, vrijeme, obracun, postavkeObracuna);
                spremiNivelacijuPopusta(conn, brojRacuna, datum, vrijeme, obracun, postavkeObracuna);
                conn.commit();
                // Cleared only after a successful commit; on failure the customer, storno and card
                // data stay in place, so a retry writes the same receipt details.
                ocistiPodatkeKupca();
            } catch (SQLException ex) {
                // Every row written so far is undone, then the original exception is rethrown to
                // the caller unchanged.
                conn.rollback();
                throw ex;
            } finally {
                conn.setAutoCommit(autoCommitBackup);
            }
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SQLException("Greska kod otvaranja konekcije za spremanje racuna.", ex);
        }
    }

    /**
     * Writes one outgoing row per receipt item and, for an item whose Normativ parses to a nonzero
     * number, one more row per component of that item, all with the same Opis and RecordID.
     * Quantities and amounts keep four decimals. Every row goes into one batch that is executed
     * once at the end, so nothing reaches the table until all items have been processed.
     */
    private void spremiSkladisneKartice(Connection conn, String brojRacuna, Timestamp datum, Timestamp vrijeme, ObracunRacuna obracun, int recordId) throws SQLException {
        // The table is chosen from database metadata on every call, not from configuration alone.
        String tblKartice = odrediTablicuSkladisnihKartica(conn);
        String sql = "INSERT INTO " + tblKartice + " (RecordID, ABCSifra, Datum, Opis, Ulaz, Izlaz, KnjizioBroj, IDDjelatnika, Grupa, Normativ, Iznos, Cijena, CijenaPDV, Sat, Timer, Stanje, Vrijednost, TMP1, TMP2, Lokacija, RDate, RTime, Storno, StavkaUID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        int idDjelatnika = aktivniDjelatnikIliOperaterId();
        String opis = "Racun br." + brojRacuna;
        // Storno 0 on a storno receipt too: its negative Izlaz returns the goods to the stock,
        // which counts only rows with Storno 0.
        int storno = 0;

        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (ObracunStavke os : obracun.getStavke()) {
                StavkaRacuna s = os.getStavka();
                // Izlaz is the sold quantity; Iznos is the discounted unit price times the
                // quantity, so packaging is not part of the stock value.
                BigDecimal izlaz = skladisnaVrijednost(s.getKolicina());
                BigDecimal iznos = skladisnaVrijednost(iznosStavkeBezAmbalaze(os));
                BigDecimal cijena = skladisnaVrijednost(s.getCijenaPdv());

                dodajSkladisnuKarticuUBatch(ps, conn, tblKartice, recordId, tekst(s.getAbcSifra()), datum, opis, izlaz,
                        idDjelatnika, intVrijednost(s.getGrupa()), intVrijednost(s.getNormativ()), iznos, cijena,
                        vrijeme, storno);
                ps.addBatch();

                // A blank, zero or non-numeric Normativ gives 0 through intVrijednost, and the
                // item then writes no component rows.
                if (intVrijednost(s.getNormativ()) != 0) {
                    // The component query runs on the same connection while the batch statement is
                    // open, so it sees data inside the current transaction.
                    List<NormativnaKomponenta> komponente = ucitajNormativneKomponente(conn, tekst(s.getAbcSifra()));
                    for (NormativnaKomponenta kom : komponente) {
                        // The component quantity scales with the sold quantity: 2 pieces with 0.15
                        // per piece and a component price of 10.00 give Izlaz 0.3000 and Iznos
                        // 3.0000.
                        BigDecimal kolicinaKomponente = skladisnaVrijednost(izlaz.multiply(kom.kolicinaNormativa));
                        BigDecimal cijenaKomponente = skladisnaVrijednost(kom.cijena);
                        BigDecimal iznosKomponente = skladisnaVrijednost(kolicinaKomponente.multiply(cijenaKomponente));

                        dodajSkladisnuKarticuUBatch(ps, conn, tblKartice, recordId, kom.abcSifra2, datum, opis,
                                kolicinaKomponente, idDjelatnika, kom.grupa, kom.normativ, iznosKomponente,
                                cijenaKomponente, vrijeme, storno);
                        ps.addBatch();
                    }
                }
            }
            ps.executeBatch();
        }
    }

    /**
     * Binds the 24 parameters strictly in the order of the column list in spremiSkladisneKartice,
     * so adding or moving a column means changing both places. The employee id fills both
     * KnjizioBroj and IDDjelatnika, Ulaz and the other numeric extras are zero, TMP1 repeats
     * Izlaz, and RDate and RTime repeat Datum and Sat. The caller adds the row to the batch.
     */
    private void dodajSkladisnuKarticuUBatch(PreparedStatement ps, Connection conn, String tblKartice, int recordId,
                                             String abcSifra, Timestamp datum, String opis, BigDecimal izlaz,
                                             int idDjelatnika, int grupa, int normativ, BigDecimal iznos,
                                             BigDecimal cijena, Timestamp vrijeme, int storno) throws SQLException {
        int i = 1;
        ps.setInt(i++, recordId);
        ps.setString(i++, abcSifra);
        postaviDatumVrijednost(ps, i++, datum);
        ps.setString(i++, opis);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        ps.setBigDecimal(i++, izlaz);
        ps.setInt(i++, idDjelatnika);
        ps.setInt(i++, idDjelatnika);
        ps.setInt(i++, grupa);
        ps.setInt(i++, normativ);
        ps.setBigDecimal(i++, iznos);
        ps.setBigDecimal(i++, cijena);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        postaviVrijemeVrijednost(ps, i++, vrijeme);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        ps.setBigDecimal(i++, izlaz);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        // The Lokacija column type is looked up in metadata again for every row, so its value is
        // bound as a number or as text to match.
        postaviLokaciju(ps, i++, conn.getMetaData(), tblKartice);
        postaviDatumVrijednost(ps, i++, datum);
        postaviVrijemeVrijednost(ps, i++, vrijeme);
        ps.setInt(i++, storno);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
    }

    /**
     * Returns the components listed for abcSifra in NormativiMP1; a null or blank code returns an
     * empty list without querying.
     */
    private List<NormativnaKomponenta> ucitajNormativneKomponente(Connection conn, String abcSifra) throws SQLException {
        List<NormativnaKomponenta> lista = new ArrayList<>();
        if (abcSifra == null || abcSifra.trim().isEmpty()) {
            return lista;
        }

        String tblNormativi = provjeriNazivTablice("NormativiMP1");
        String tblSklad = provjeriNazivTablice(PostavkeTabli.NazivSkladista());
        // The LEFT JOIN keeps components that are missing from the stock table, and COALESCE then
        // gives them price, group and normative 0. The price prefers CijenaPDV and falls back to
        // Cijena. Rows are ordered by component code, so the component rows keep a stable order.
        String sql = "SELECT n.ABCSifra2, n.Kolicina, COALESCE(s.CijenaPDV, s.Cijena, 0) AS Cijena, " +
                "COALESCE(s.Grupa, 0) AS Grupa, COALESCE(s.Normativ, 0) AS Normativ " +
                "FROM " + tblNormativi + " n LEFT JOIN " + tblSklad + " s ON n.ABCSifra2 = s.ABCSifra " +
                "WHERE n.ABCSifra = ? ORDER BY n.ABCSifra2";

        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, abcSifra);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String abcSifra2 = tekst(rs.getString("ABCSifra2"));
                    // Components whose code is empty or "00" are skipped and write no stock row.
                    if (!abcSifra2.isEmpty() && !"00".equals(abcSifra2)) {
                        lista.add(new NormativnaKomponenta(abcSifra2, skladisnaVrijednost(rs.getBigDecimal("Kolicina")),
                                skladisnaVrijednost(rs.getBigDecimal("Cijena")), rs.getInt("Grupa"), rs.getInt("Normativ")));
                    }
                }
            }
        }
        return lista;
    }

    /**
     * Inserts one row per item into the receipt-items table as a single batch; money and quantity
     * columns are rounded to two decimals here, unlike the four-decimal stock rows.
     */
    private void spremiStavke(
            Connection conn,
            String tblStavke,
            String brojRacuna,
            Timestamp datum,
            Timestamp vrijeme,
            ObracunRacuna obracun
    ) throws SQLException {
        String sql = "INSERT INTO " + tblStavke + " (RedBr, UID, BrojRacuna, ABCSifra, Artikl, JedMj, Kol, CijenaPDV, Iznos, Datum, PDVIndex, Potrosnja, Popust, Normativ, Ambalaza, Sat, IznosPopusta, Storno, NovaCijena, TMP2, StavkaID, PDV, Pakiranje, Grupa, NacinPlacanja, IDDjelatnika) VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Numbering continues from the table's current maximum: with a maximum of 41, three items
        // get RedBr 42, 43 and 44.
        int redBr = sljedeciRedniBroj(conn, tblStavke);
        String nacinPlacanja = normalizirajNacinPlacanja();
        // Payment mode and storno flag come from static state and are the same for every item of
        // the receipt.
        int storno = jeStornoRacun() ? 1 : 0;

        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (ObracunStavke os : obracun.getStavke()) {
                StavkaRacuna s = os.getStavka();

                int i = 1;
                ps.setInt(i++, redBr++);
                // UID and BrojRacuna both carry the receipt number.
                ps.setString(i++, brojRacuna);
                ps.setString(i++, brojRacuna);
                ps.setString(i++, tekst(s.getAbcSifra()));
                ps.setString(i++, tekst(s.getNaziv()));
                ps.setString(i++, tekst(s.getJedinicaMjere()));
                ps.setBigDecimal(i++, novac(s.getKolicina()));
                ps.setBigDecimal(i++, novac(s.getCijenaPdv()));
                // Iznos excludes packaging; the Ambalaza column further down gets unit packaging
                // times quantity, so 2 bottles at 0.50 give 1.00.
                ps.setBigDecimal(i++, novac(iznosStavkeBezAmbalaze(os)));
                postaviDatumVrijednost(ps, i++, datum);
                ps.setString(i++, tekst(s.getPdvIndex()));
                ps.setInt(i++, s.isPotrosnja() ? 1 : 0);
                ps.setBigDecimal(i++, novac(s.getPopustPosto()));
                ps.setString(i++, tekst(s.getNormativ()));
                ps.setBigDecimal(i++, novac(os.getAmbalazaJedinicno().multiply(s.getKolicina())));
                postaviVrijemeVrijednost(ps, i++, vrijeme);
                ps.setBigDecimal(i++, novac(os.getIznosPopusta()));
                ps.setInt(i++, storno);
                // NovaCijena is the unit price after discount, while CijenaPDV above keeps the
                // undiscounted price.
                ps.setBigDecimal(i++, novac(os.getJedinicnaCijenaNakonPopusta()));
                ps.setBigDecimal(i++, BigDecimal.ZERO);
                ps.setInt(i++, 0);
                ps.setBigDecimal(i++, novac(os.getPdvStopa()));
                ps.setString(i++, tekst(s.getPakiranje()));
                ps.setString(i++, tekst(s.getGrupa()));
                ps.setString(i++, nacinPlacanja);
                // IDDjelatnika here is the worker id as it stands, without the operator fallback
                // that aktivniDjelatnikIliOperaterId applies to stock and price-reduction rows.
                ps.setInt(i++, PostavkeRadnika.getId());
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    /**
     * Inserts the single header row with totals from PorezniPregled and customer, worker and
     * payment data from static settings, then fills optional customer columns if the table has
     * them.
     */
    private void spremiZaglavlje(
            Connection conn,
            String tblRacuni,
            String brojRacuna,
            Timestamp datum,
            Timestamp vrijeme,
            ObracunRacuna obracun,
            PostavkeObracuna postavkeObracuna
    ) throws SQLException {
        // Totals are computed once from the items and reused for several columns below.
        PorezniPregled p = new PorezniPregled(obracun, postavkeObracuna);
        String sql = "INSERT INTO " + tblRacuni + " " +
                "(BrojRacuna, UID, Datum, Iznos, Iznos0, Iznos1, IznosPopusta, IznosPDV1, IznosPP, PDV1, PP, " +
                "Cek, Kartica, IDKupca, ImeKupca, IDDjelatnika, Storno, IznosKamate, BrojRata, Ucesce, KamatnaStopa, " +
                "Naziv, Adresa, Sifra, Vrijeme, Kredit, Ambalaza, Iznos2, IznosPDV2, PDV2, Knjizica, Izdavac, " +
                "ComputerName, TMP1, TMP2, SklID, PJ, Lokacija, JIR, ZKI, UUID, NakDost, PDV3, Iznos3, IznosPDV3, " +
                "Napomena, OIB_djelatnika, NacinPlacanja, SoldavioPP, OsnovicaPP, OsnovicaPDV1, OsnovicaPDV2, OsnovicaPDV3, " +
                "Paragon, VrstaSobe, ImeDjelatnika, OIB_kupca, DatumOD, DatumDo, OznakaDokumenta, BrojDokumenta, " +
                "IznosRoba, IznosUsluga, SifraKartice, PlacenoKn) VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        int storno = jeStornoRacun() ? 1 : 0;
        String nazivKupca = tekst(PodaciORacunu.getNAzivKupca());
        String adresaKupca = tekst(PodaciORacunu.getAdresaKupca());
        String mjestoKupca = tekst(PodaciORacunu.getMjestoKupca());
        String oibKupca = tekst(PodaciORacunu.getOIBKupca());
        String nacinPlacanja = normalizirajNacinPlacanja();

        boolean refundStorno = PodaciORacunu.isRefundStorno();
        String brojStorniranogRacuna = tekst(PodaciORacunu.getBrojStorniranogRacuna());
        String napomena = "";
        // A note is written only for a storno receipt whose storned number is known; for refund
        // storno of receipt 57 it reads "REFUND STORNO RACUNA BROJ: 57", otherwise it stays empty.
        if (storno == 1 && !brojStorniranogRacuna.isEmpty()) {
            napomena = refundStorno
                    ? "REFUND STORNO RACUNA BROJ: " + brojStorniranogRacuna
                    : "STORNO RACUNA BROJ: " + brojStorniranogRacuna;
        }

        // A blank or non-numeric card type is stored as 0.
        BigDecimal sifraKartice = procitajVrstuKarticeZaSpremanje();

        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            int i = 1;
            ps.setString(i++, brojRacuna);
            ps.setString(i++, brojRacuna);
            postaviDatumVrijednost(ps, i++, datum);
            ps.setBigDecimal(i++, p.ukupnoRacuna);
            ps.setBigDecimal(i++, p.iznos0);
            ps.setBigDecimal(i++, p.iznos1);
            ps.setBigDecimal(i++, novac(obracun.getUkupnoPopust()));
            ps.setBigDecimal(i++, p.pdv1);
            ps.setBigDecimal(i++, p.iznosPP);
            ps.setBigDecimal(i++, novac(postavkeObracuna.pdvZaIndex("1")));
            ps.setBigDecimal(i++, stopaPotrosnjeZaSpremanje(postavkeObracuna));
            // The whole total goes to Cek only when the payment mode is G and to Kartica only when
            // it is K; for T or O both columns get zero. Input "v" becomes T, so both are zero.
            ps.setBigDecimal(i++, iznosZaPlacanje("G", p.ukupnoRacuna));
            ps.setBigDecimal(i++, iznosZaPlacanje("K", p.ukupnoRacuna));
            ps.setInt(i++, 0);
            ps.setString(i++, nazivKupca);
            // IDDjelatnika on the header is the operator id, not the worker id used on the item
            // rows.
            ps.setInt(i++, Operater.getOperaterID());
            ps.setInt(i++, storno);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setInt(i++, 0);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            // Naziv repeats the customer name already written to ImeKupca; Sifra stays empty.
            ps.setString(i++, nazivKupca);
            ps.setString(i++, adresaKupca);
            ps.setString(i++, "");
            postaviVrijemeVrijednost(ps, i++, vrijeme);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, novac(obracun.getUkupnoAmbalaza()));
            ps.setBigDecimal(i++, p.iznos2);
            ps.setBigDecimal(i++, p.pdv2);
            ps.setBigDecimal(i++, novac(postavkeObracuna.pdvZaIndex("2")));
            ps.setString(i++, "");
            ps.setString(i++, "");
            // Host name of this machine, or an empty string if it cannot be resolved.
            ps.setString(i++, nazivRacunala());
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setInt(i++, 0);
            ps.setString(i++, BlagajnaPostavke.getBrojPoslovneJedinice());
            ps.setInt(i++, 0);
            ps.setString(i++, "");
            ps.setString(i++, "");
            ps.setString(i++, "");
            ps.setInt(i++, 0);
            ps.setBigDecimal(i++, novac(postavkeObracuna.pdvZaIndex("3")));
            ps.setBigDecimal(i++, p.iznos3);
            ps.setBigDecimal(i++, p.pdv3);
            ps.setString(i++, napomena);
            ps.setString(i++, tekst(PostavkeRadnika.getOIBDjelatnika()));
            ps.setString(i++, nacinPlacanja);
            ps.setBigDecimal(i++, p.soldavioPP);
            ps.setBigDecimal(i++, p.osnovicaPP);
            ps.setBigDecimal(i++, p.osnovica1);
            ps.setBigDecimal(i++, p.osnovica2);
            ps.setBigDecimal(i++, p.osnovica3);
            ps.setString(i++, "");
            ps.setInt(i++, 0);
            // Worker's first and last name joined with one space, trimmed.
            ps.setString(i++, tekst(PostavkeRadnika.getIme() + " " + PostavkeRadnika.getPrezime()));
            ps.setString(i++, oibKupca);
            ps.setNull(i++, java.sql.Types.TIMESTAMP);
            ps.setNull(i++, java.sql.Types.TIMESTAMP);
            ps.setInt(i++, 0);
            // BrojDokumenta carries the number of the storned receipt, or an empty string when
            // there is none.
            ps.setString(i++, brojStorniranogRacuna);
            ps.setBigDecimal(i++, p.iznosRoba);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, sifraKartice);
            ps.setInt(i++, 0);
            ps.executeUpdate();
        }

        // Runs after the header INSERT so the UPDATE statements can find the row by BrojRacuna.
        dopuniPodatkeKupcaAkoKolonePostoje(conn, tblRacuni, brojRacuna, nazivKupca, adresaKupca, mjestoKupca, oibKupca);
    }

    /**
     * Writes a price-reduction header and its items only for discounted items; nothing is written
     * when no item is discounted or when either target table is missing, and the receipt still
     * saves.
     */
    private void spremiNivelacijuPopusta(Connection conn, String brojRacuna, Timestamp datum, Timestamp vrijeme, ObracunRacuna obracun, PostavkeObracuna postavkeObracuna) throws SQLException {
        List<ObracunStavke> popusteStavke = new ArrayList<>();
        for (ObracunStavke os : obracun.getStavke()) {
            if (os != null && os.getStavka() != null) {
                // Both checks round to two decimals first, so an amount of 0.004 counts as no
                // discount.
                boolean imaIznosPopusta = novac(os.getIznosPopusta()).compareTo(BigDecimal.ZERO) > 0;
                boolean imaPostotakPopusta = novac(os.getStavka().getPopustPosto()).compareTo(BigDecimal.ZERO) > 0;
                if (imaIznosPopusta || imaPostotakPopusta) {
                    popusteStavke.add(os);
                }
            }
        }

        if (popusteStavke.isEmpty()) {
            return;
        }

        // Table names come from configuration and are used only if the database reports that they
        // exist.
        String tblNiv = pronadjiTablicuAkoPostoji(conn, PostavkeTabli.getElbelixTabla());
        String tblNivStavke = pronadjiTablicuAkoPostoji(conn, PostavkeTabli.getNivStavkeTabla());
        if (tblNiv == null || tblNivStavke == null) {
            return;
        }

        // The next number is MAX(Broj) + 1, or 1 on an empty table, and the same number is also
        // stored as UID.
        int nivelacijaBroj = sljedeciBroj(conn, tblNiv, "Broj");
        BigDecimal nivelacijaUid = BigDecimal.valueOf(nivelacijaBroj);

        spremiZaglavljeElbelix(conn, tblNiv, nivelacijaBroj, nivelacijaUid, brojRacuna, datum, obracun);
        spremiStavkeElbelix(conn, tblNivStavke, nivelacijaBroj, nivelacijaUid, brojRacuna, datum, vrijeme, popusteStavke, postavkeObracuna);
    }

    /**
     * Iznos is the whole receipt's discount total. Lokacija is always bound as a number here,
     * unlike the metadata-driven choice used for stock rows.
     */
    private void spremiZaglavljeElbelix(Connection conn, String tblNiv, int nivelacijaBroj, BigDecimal nivelacijaUid, String brojRacuna, Timestamp datum, ObracunRacuna obracun) throws SQLException {
        String sql = "INSERT INTO " + tblNiv + " (RecordID, UID, Broj, Datum, Opis, OpisID, Iznos, Napomena, KnjizioBroj, Knjizeno, Storno, IDDjelatnika, Lokacija, TMP1, TMP2) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            int i = 1;
            ps.setInt(i++, 500);
            ps.setBigDecimal(i++, nivelacijaUid);
            ps.setInt(i++, nivelacijaBroj);
            postaviDatumVrijednost(ps, i++, datum);
            ps.setString(i++, "ZAPISNIK O SNIZENJU CIJENA");
            ps.setInt(i++, 1);
            ps.setBigDecimal(i++, novac(obracun.getUkupnoPopust()));
            ps.setString(i++, "POPUST NA RACUNU " + brojRacuna);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setInt(i++, 0);
            ps.setInt(i++, 0);
            ps.setInt(i++, aktivniDjelatnikIliOperaterId());
            ps.setBigDecimal(i++, lokacijaVrijednost());
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.executeUpdate();
        }
    }

    /**
     * For each discounted item, compares the undiscounted and discounted unit prices split per
     * piece into net, VAT and consumption tax, and stores old and new values plus their
     * differences times quantity. Example with VAT 25, consumption 3, quantity 2, old price 128.00
     * and new 102.40: net 100.00 and 80.00, Razlika 40.0000, RazlikaPDV 51.2000, PDV 10.0000, PP
     * 1.2000.
     */
    private void spremiStavkeElbelix(Connection conn, String tblNivStavke, int nivelacijaBroj, BigDecimal nivelacijaUid, String brojRacuna, Timestamp datum, Timestamp vrijeme, List<ObracunStavke> popusteStavke, PostavkeObracuna postavkeObracuna) throws SQLException {
        String sql = "INSERT INTO " + tblNivStavke + " " +
                "(RedBr, UID, Broj, ABCSifra, ABCSifraNovo, Artikl, JedMj, Kol, StaraCijena, NovaCijena, " +
                "StaraCijenaPDV, NovaCijenaPDV, Razlika, RazlikaPDV, PDV, PP, POSRacun, PDVIndex, Datum, RecordID, Sat, Timer, TMP1, TMP2) VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The receipt number is parsed as a number: "123" gives 123, and anything non-numeric
        // gives 0.
        int posRacun = intVrijednost(brojRacuna);
        int redBr = 1;

        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (ObracunStavke os : popusteStavke) {
                StavkaRacuna s = os.getStavka();
                BigDecimal kolicina = skladisnaVrijednost(s.getKolicina());

                // Both splits use the same VAT rate, consumption rate and flags; only the gross
                // price differs.
                PorezniRaspad staro = izracunajPorezniRaspadPoKomadu(
                        s.getCijenaPdv(),
                        postavkeObracuna.pdvZaIndex(s.getPdvIndex()),
                        stopaPotrosnjeStavke(s, postavkeObracuna),
                        postavkeObracuna.isUSustavuPdv(),
                        s.isPotrosnja()
                );
                PorezniRaspad novo = izracunajPorezniRaspadPoKomadu(
                        os.getJedinicnaCijenaNakonPopusta(),
                        postavkeObracuna.pdvZaIndex(s.getPdvIndex()),
                        stopaPotrosnjeStavke(s, postavkeObracuna),
                        postavkeObracuna.isUSustavuPdv(),
                        s.isPotrosnja()
                );

                // Razlika is the net difference, RazlikaPDV the gross difference, and the other
                // two the per-tax differences, each times quantity, so Razlika plus both tax
                // differences equals RazlikaPDV up to rounding.
                BigDecimal razlika = skladisnaVrijednost(staro.neto.subtract(novo.neto).multiply(s.getKolicina()));
                BigDecimal razlikaPdv = skladisnaVrijednost(s.getCijenaPdv().subtract(os.getJedinicnaCijenaNakonPopusta()).multiply(s.getKolicina()));
                BigDecimal pdvPoRedu = skladisnaVrijednost(staro.pdv.subtract(novo.pdv).multiply(s.getKolicina()));
                BigDecimal ppPoRedu = skladisnaVrijednost(staro.pp.subtract(novo.pp).multiply(s.getKolicina()));

                int i = 1;
                ps.setInt(i++, redBr++);
                ps.setBigDecimal(i++, nivelacijaUid);
                ps.setInt(i++, nivelacijaBroj);
                ps.setString(i++, tekst(s.getAbcSifra()));
                ps.setString(i++, tekst(s.getAbcSifra()));
                ps.setString(i++, tekst(s.getNaziv()));
                ps.setString(i++, tekst(s.getJedinicaMjere()));
                ps.setBigDecimal(i++, kolicina);
                ps.setBigDecimal(i++, skladisnaVrijednost(staro.neto));
                ps.setBigDecimal(i++, skladisnaVrijednost(novo.neto));
                ps.setBigDecimal(i++, skladisnaVrijednost(s.getCijenaPdv()));
                ps.setBigDecimal(i++, skladisnaVrijednost(os.getJedinicnaCijenaNakonPopusta()));
                ps.setBigDecimal(i++, razlika);
                ps.setBigDecimal(i++, razlikaPdv);
                ps.setBigDecimal(i++, pdvPoRedu);
                ps.setBigDecimal(i++, ppPoRedu);
                ps.setInt(i++, posRacun);
                ps.setInt(i++, intVrijednost(s.getPdvIndex()));
                postaviDatumVrijednost(ps, i++, datum);
                ps.setInt(i++, 500);
                postaviVrijemeVrijednost(ps, i++, vrijeme);
                ps.setBigDecimal(i++, BigDecimal.ZERO);
                ps.setBigDecimal(i++, BigDecimal.ZERO);
                ps.setBigDecimal(i++, BigDecimal.ZERO);
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    /**
     * On an empty table MAX returns SQL NULL, which getInt reads as 0, so numbering starts at 1.
     */
    private int sljedeciRedniBroj(Connection conn, String tblStavke) throws SQLException {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT MAX(RedBr) FROM " + tblStavke)) {
            return rs.next() ? rs.getInt(1) + 1 : 1;
        }
    }

    /**
     * Same rule as sljedeciRedniBroj for any table and column: the maximum plus one, or 1 when the
     * table is empty.
     */
    private int sljedeciBroj(Connection conn, String tablica, String kolona) throws SQLException {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT MAX(" + kolona + ") FROM " + tablica)) {
            return rs.next() ? rs.getInt(1) + 1 : 1;
        }
    }

    /**
     * Keeps year, month and day in the default time zone and zeroes the time and milliseconds.
     */
    private Timestamp samoDatum(long millis) {
        Calendar cal = Calendar.getInstance(); cal.setTimeInMillis(millis);
        Calendar out = Calendar.getInstance(); out.clear();
        out.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        out.set(Calendar.MILLISECOND, 0);
        return new Timestamp(out.getTimeInMillis());
    }

    /**
     * Keeps hours, minutes and seconds on a fixed base day and drops the milliseconds, so only the
     * time of day carries information.
     */
    private Timestamp samoVrijeme(long millis) {
        Calendar cal = Calendar.getInstance(); cal.setTimeInMillis(millis);
        Calendar out = Calendar.getInstance(); out.clear();
        out.set(1899, Calendar.DECEMBER, 30, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        out.set(Calendar.MILLISECOND, 0);
        return new Timestamp(out.getTimeInMillis());
    }

    /**
     * Null becomes SQL NULL. On SQLite the value is bound as "yyyy-MM-dd HH:mm:ss" text; other
     * drivers get a Timestamp.
     */
    private void postaviDatumVrijednost(PreparedStatement ps, int index, Timestamp vrijednost) throws SQLException {
        if (vrijednost == null) {
            ps.setNull(index, java.sql.Types.TIMESTAMP);
            return;
        }
        if (jeSqlite()) {
            ps.setString(index, formatirajSqliteDatum(vrijednost));
        } else {
            ps.setTimestamp(index, vrijednost);
        }
    }

    /**
     * Same rules as postaviDatumVrijednost, used for the time-only columns.
     */
    private void postaviVrijemeVrijednost(PreparedStatement ps, int index, Timestamp vrijednost) throws SQLException {
        if (vrijednost == null) {
            ps.setNull(index, java.sql.Types.TIMESTAMP);
            return;
        }
        if (jeSqlite()) {
            ps.setString(index, formatirajSqliteDatum(vrijednost));
        } else {
            ps.setTimestamp(index, vrijednost);
        }
    }

    /**
     * Checked on every call from the driver URL, case-insensitively, so a URL change takes effect
     * for the next value bound.
     */
    private boolean jeSqlite() {
        String url = Bazedrajveri.getDB_URL();
        return url != null && url.toLowerCase().contains("sqlite");
    }

    /**
     * Formats in the default time zone with second precision; a new formatter is created each
     * call.
     */
    private String formatirajSqliteDatum(Timestamp vrijednost) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(vrijednost.getTime()));
    }

    private void ucitajDriver() throws SQLException {
        try {
            Class.forName(Bazedrajveri.getClassForName());
        } catch (ClassNotFoundException ex) {
            throw new SQLException("Nije pronaden JDBC driver: " + Bazedrajveri.getClassForName(), ex);
        }
    }

    /**
     * Only letters, digits and underscore pass: "RacuniMP1" is returned, while null or "Racuni 2"
     * throws.
     */
    private String provjeriNazivTablice(String naziv) throws SQLException {
        if (naziv == null || !naziv.matches("[A-Za-z0-9_]+")) {
            throw new SQLException("Neispravan naziv tablice: " + naziv);
        }
        return naziv;
    }

    /**
     * Tries the configured name, then "SkladisneKarticeMP1", each as written and in upper case;
     * the name is returned as written. If neither is found, the configured name is returned anyway
     * and the INSERT targets it.
     */
    private String odrediTablicuSkladisnihKartica(Connection conn) throws SQLException {
        String[] kandidati = new String[]{PostavkeTabli.getSklKarticeTabla(), "SkladisneKarticeMP1"};
        DatabaseMetaData meta = conn.getMetaData();
        for (String naziv : kandidati) {
            try (ResultSet rs = meta.getTables(null, null, naziv, null)) {
                if (rs.next()) {
                    return naziv;
                }
            }
            try (ResultSet rs = meta.getTables(null, null, naziv.toUpperCase(), null)) {
                if (rs.next()) {
                    return naziv;
                }
            }
        }
        return PostavkeTabli.getSklKarticeTabla();
    }

    /**
     * Returns the name as written if the table exists exactly or in upper case, and null for a
     * blank name or when neither form is found.
     */
    private String pronadjiTablicuAkoPostoji(Connection conn, String naziv) throws SQLException {
        if (naziv == null || naziv.trim().isEmpty()) {
            return null;
        }
        DatabaseMetaData meta = conn.getMetaData();
        try (ResultSet rs = meta.getTables(null, null, naziv, null)) {
            if (rs.next()) {
                return naziv;
            }
        }
        try (ResultSet rs = meta.getTables(null, null, naziv.toUpperCase(), null)) {
            if (rs.next()) {
                return naziv;
            }
        }
        return null;
    }

    /**
     * If the column's declared type is numeric, the setting is bound as a BigDecimal ("12,5"
     * becomes 12.5; empty or non-numeric becomes 0); otherwise, including when the column is not
     * found, it is bound as text.
     */
    private void postaviLokaciju(PreparedStatement ps, int index, DatabaseMetaData meta, String tablica) throws SQLException {
        int tip = Types.VARCHAR;
        try (ResultSet rs = meta.getColumns(null, null, tablica, "Lokacija")) {
            if (rs.next()) {
                tip = rs.getInt("DATA_TYPE");
            }
        }

        String vrijednost = tekst(FirmaPostavke.getLokacija());
        if (tip == Types.INTEGER || tip == Types.SMALLINT || tip == Types.TINYINT ||
                tip == Types.BIGINT || tip == Types.DECIMAL || tip == Types.NUMERIC) {
            if (vrijednost.isEmpty()) {
                ps.setBigDecimal(index, BigDecimal.ZERO);
            } else {
                try {
                    ps.setBigDecimal(index, new BigDecimal(vrijednost.replace(",", ".")));
                } catch (NumberFormatException ex) {
                    ps.setBigDecimal(index, BigDecimal.ZERO);
                }
            }
        } else {
            ps.setString(index, vrijednost);
        }
    }

    /**
     * Discounted unit price times quantity: 3 pieces at 4.50 give 13.50, with no rounding here.
     */
    private BigDecimal iznosStavkeBezAmbalaze(ObracunStavke os) {
        return os.getJedinicnaCijenaNakonPopusta().multiply(os.getStavka().getKolicina());
    }

    /**
     * The item's own consumption rate wins when positive; otherwise the global rate is used if
     * consumption is enabled, and 0 if not.
     */
    private BigDecimal stopaPotrosnjeStavke(StavkaRacuna stavka, PostavkeObracuna postavkeObracuna) {
        if (stavka == null) {
            return BigDecimal.ZERO;
        }
        if (stavka.getPotrosnjaPosto().compareTo(BigDecimal.ZERO) > 0) {
            return stavka.getPotrosnjaPosto();
        }
        if (postavkeObracuna != null && postavkeObracuna.isObracunavaPotrosnju()) {
            return postavkeObracuna.getPotrosnja();
        }
        return BigDecimal.ZERO;
    }

    /**
     * Same parsing as the numeric branch of postaviLokaciju, without looking at the column type.
     */
    private BigDecimal lokacijaVrijednost() {
        String vrijednost = tekst(FirmaPostavke.getLokacija());
        if (vrijednost.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(vrijednost.replace(",", "."));
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Splits one gross unit price into net, VAT and consumption tax, each rounded to two decimals,
     * with net taking the remainder. With both rates, 128.00 at 25 and 3 gives VAT 25.00, PP 3.00,
     * net 100.00; with VAT only, 125.00 at 25 gives VAT 25.00, net 100.00. The consumption rate
     * counts only when imaPotrosnju is true.
     */
    private PorezniRaspad izracunajPorezniRaspadPoKomadu(BigDecimal bruto, BigDecimal pdvStopa, BigDecimal ppStopa, boolean uSustavuPdv, boolean imaPotrosnju) {
        BigDecimal bruto2 = novac(bruto);
        BigDecimal neto = bruto2;
        BigDecimal pdv = BigDecimal.ZERO;
        BigDecimal pp = BigDecimal.ZERO;
        BigDecimal ppStopaZaRacun = imaPotrosnju && ppStopa != null ? ppStopa : BigDecimal.ZERO;
        BigDecimal pdvStopaZaRacun = pdvStopa == null ? BigDecimal.ZERO : pdvStopa;

        if (uSustavuPdv) {
            if (pdvStopaZaRacun.compareTo(BigDecimal.ZERO) > 0 && ppStopaZaRacun.compareTo(BigDecimal.ZERO) > 0) {
                // Both taxes are taken from a common base, gross divided by 100 plus both rates,
                // kept to ten decimals before each tax is rounded.
                BigDecimal osnovica = bruto2.divide(new BigDecimal("100").add(pdvStopaZaRacun).add(ppStopaZaRacun), 10, RoundingMode.HALF_UP);
                pdv = novac(osnovica.multiply(pdvStopaZaRacun));
                pp = novac(osnovica.multiply(ppStopaZaRacun));
                neto = novac(bruto2.subtract(pdv).subtract(pp));
            } else if (pdvStopaZaRacun.compareTo(BigDecimal.ZERO) > 0) {
                pdv = bruto2.multiply(pdvStopaZaRacun)
                        .divide(new BigDecimal("100").add(pdvStopaZaRacun), 10, RoundingMode.HALF_UP)
                        .setScale(2, RoundingMode.HALF_UP);
                neto = novac(bruto2.subtract(pdv));
            }
        } else if (ppStopaZaRacun.compareTo(BigDecimal.ZERO) > 0) {
            pp = bruto2.multiply(ppStopaZaRacun)
                    .divide(new BigDecimal("100").add(ppStopaZaRacun), 10, RoundingMode.HALF_UP)
                    .setScale(2, RoundingMode.HALF_UP);
            neto = novac(bruto2.subtract(pp));
        }
        return new PorezniRaspad(neto, pdv, pp);
    }

    /**
     * The worker id when it is positive, otherwise the operator id.
     */
    private int aktivniDjelatnikIliOperaterId() {
        return PostavkeRadnika.getId() > 0 ? PostavkeRadnika.getId() : Operater.getOperaterID();
    }

    /**
     * Accepts comma or dot decimals and drops the fraction toward zero: "12,7" gives 12, "-3.9"
     * gives -3; blank or non-numeric input gives 0.
     */
    private int intVrijednost(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(value.trim().replace(",", ".")).intValue();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Zero at scale 2 when consumption tax is disabled, otherwise the global rate rounded to two
     * decimals.
     */
    private BigDecimal stopaPotrosnjeZaSpremanje(PostavkeObracuna postavkeObracuna) {
        if (postavkeObracuna == null || !postavkeObracuna.isObracunavaPotrosnju()) {
            return BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        }
        return novac(postavkeObracuna.getPotrosnja());
    }

    /**
     * kod is compared with the normalized payment mode, so input "g" matches "G".
     */
    private BigDecimal iznosZaPlacanje(String kod, BigDecimal ukupnoRacuna) {
        return kod.equalsIgnoreCase(normalizirajNacinPlacanja()) ? novac(ukupnoRacuna) : BigDecimal.ZERO;
    }

    /**
     * G, K, T and O pass through in upper case, V maps to T, and anything else, including an empty
     * setting, becomes G.
     */
    private String normalizirajNacinPlacanja() {
        String kod = tekst(BlagajnaPostavke.getNaciniPlacanja()).toUpperCase();
        switch (kod) {
            case "G":
            case "K":
            case "T":
            case "O":
                return kod;
            case "V":
                return "T";
            default:
                return "G";
        }
    }

    /**
     * Does nothing when all four values are empty. The OIB takes part only in that check; address,
     * place and name each go into their optional column when it exists.
     */
    private void dopuniPodatkeKupcaAkoKolonePostoje(Connection conn, String tblRacuni, String brojRacuna, String nazivKupca, String adresaKupca, String mjestoKupca, String oibKupca) throws SQLException {
        if (nazivKupca.isEmpty() && adresaKupca.isEmpty() && mjestoKupca.isEmpty() && oibKupca.isEmpty()) {
            return;
        }

        azurirajKolonuAkoPostoji(conn, tblRacuni, "Adresa_kupca", adresaKupca, brojRacuna);
        azurirajKolonuAkoPostoji(conn, tblRacuni, "Mjesto_kupca", mjestoKupca, brojRacuna);
        azurirajKolonuAkoPostoji(conn, tblRacuni, "Kupac", nazivKupca, brojRacuna);
    }

    /**
     * The UPDATE is skipped if the column is absent; when present it sets the value on every row
     * with this receipt number.
     */
    private void azurirajKolonuAkoPostoji(Connection conn, String tblRacuni, String kolona, String vrijednost, String brojRacuna) throws SQLException {
        DatabaseMetaData meta = conn.getMetaData();
        if (!imaKolonu(meta, tblRacuni, kolona)) {
            return;
        }

        String sql = "UPDATE " + tblRacuni + " SET " + kolona + " = ? WHERE BrojRacuna = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, tekst(vrijednost));
            ps.setString(2, brojRacuna);
            ps.executeUpdate();
        }
    }

    /**
     * Tries the exact table and column names, then both in upper case, since metadata lookups
     * match names literally.
     */
    private boolean imaKolonu(DatabaseMetaData meta, String tablica, String kolona) throws SQLException {
        try (ResultSet rs = meta.getColumns(null, null, tablica, kolona)) {
            if (rs.next()) {
                return true;
            }
        }
        try (ResultSet rs = meta.getColumns(null, null, tablica.toUpperCase(), kolona.toUpperCase())) {
            return rs.next();
        }
    }

    /**
     * Clears customer, storno and card-type state so the next receipt does not inherit them.
     */
    private void ocistiPodatkeKupca() {
        PodaciORacunu.ocistiPodatkeKupca();
        PodaciORacunu.ocistiStornoPodatke();
        VrstaKartice.ocistiVrstaKartice();
    }

    /**
     * Only the value 1 marks a storno receipt.
     */
    private boolean jeStornoRacun() {
        return PodaciORacunu.getStornoRacun() == 1;
    }

    /**
     * A blank or non-numeric card type gives 0; a comma decimal separator is accepted.
     */
    private BigDecimal procitajVrstuKarticeZaSpremanje() {
        String vrijednost = tekst(VrstaKartice.procitajVrstaKartice());
        if (vrijednost.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(vrijednost.replace(",", "."));
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Two decimals, half up: 2.345 gives 2.35 and null gives 0.00.
     */
    private BigDecimal novac(BigDecimal value) {
        return value == null ? BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP) : value.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Four decimals, half up, for stock quantities and values: 0.12345 gives 0.1235 and null gives
     * 0.0000.
     */
    private BigDecimal skladisnaVrijednost(BigDecimal value) {
        return value == null ? BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP) : value.setScale(4, RoundingMode.HALF_UP);
    }

    /**
     * Any failure resolving the local host yields an empty string, so the header insert does not
     * fail on it.
     */
    private String nazivRacunala() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Null becomes an empty string; other values are trimmed.
     */
    private String tekst(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * One component row from the normative query; null quantity and price are replaced with zero.
     */
    private static class NormativnaKomponenta {
        private final String abcSifra2;
        private final BigDecimal kolicinaNormativa;
        private final BigDecimal cijena;
        private final int grupa;
        private final int normativ;

        private NormativnaKomponenta(String abcSifra2, BigDecimal kolicinaNormativa, BigDecimal cijena, int grupa, int normativ) {
            this.abcSifra2 = abcSifra2;
            this.kolicinaNormativa = kolicinaNormativa == null ? BigDecimal.ZERO : kolicinaNormativa;
            this.cijena = cijena == null ? BigDecimal.ZERO : cijena;
            this.grupa = grupa;
            this.normativ = normativ;
        }
    }

    /**
     * Per-piece split of a gross price into net, VAT and consumption tax, with nulls replaced by
     * zero.
     */
    private static class PorezniRaspad {
        private final BigDecimal neto;
        private final BigDecimal pdv;
        private final BigDecimal pp;

        private PorezniRaspad(BigDecimal neto, BigDecimal pdv, BigDecimal pp) {
            this.neto = neto == null ? BigDecimal.ZERO : neto;
            this.pdv = pdv == null ? BigDecimal.ZERO : pdv;
            this.pp = pp == null ? BigDecimal.ZERO : pp;
        }
    }

    /**
     * Receipt-level totals for the header columns, filled once in the constructor; every field
     * starts at zero, so fields not set by a branch are written as zero.
     */
    private static class PorezniPregled {
        private BigDecimal iznos0 = BigDecimal.ZERO;
        private BigDecimal iznos1 = BigDecimal.ZERO;
        private BigDecimal pdv1 = BigDecimal.ZERO;
        private BigDecimal osnovica1 = BigDecimal.ZERO;
        private BigDecimal iznos2 = BigDecimal.ZERO;
        private BigDecimal pdv2 = BigDecimal.ZERO;
        private BigDecimal osnovica2 = BigDecimal.ZERO;
        private BigDecimal iznos3 = BigDecimal.ZERO;
        private BigDecimal pdv3 = BigDecimal.ZERO;
        private BigDecimal osnovica3 = BigDecimal.ZERO;
        private BigDecimal iznosRoba = BigDecimal.ZERO;
        private BigDecimal ukupnoRacuna = BigDecimal.ZERO;
        private BigDecimal soldavioPP = BigDecimal.ZERO;
        private BigDecimal osnovicaPP = BigDecimal.ZERO;
        private BigDecimal iznosPP = BigDecimal.ZERO;

        /**
         * Without settings or outside the VAT system, the totals are taken straight from obracun.
         * Otherwise items are summed per VAT index into three groups, consumption tax is split
         * across them, and each group then computes its VAT and base.
         */
        private PorezniPregled(ObracunRacuna obracun, PostavkeObracuna postavke) {
            if (postavke == null || !postavke.isUSustavuPdv()) {
                popuniZaObveznikaBezPdv(obracun);
                return;
            }

            // Each group takes its VAT rate by index but the global consumption rate, not an
            // item's own consumption rate.
            PdvGrupa grupa1 = new PdvGrupa(postavke.pdvZaIndex("1"), postavke.getPotrosnja());
            PdvGrupa grupa2 = new PdvGrupa(postavke.pdvZaIndex("2"), postavke.getPotrosnja());
            PdvGrupa grupa3 = new PdvGrupa(postavke.pdvZaIndex("3"), postavke.getPotrosnja());
            BigDecimal ambalaza = BigDecimal.ZERO;

            for (ObracunStavke os : obracun.getStavke()) {
                StavkaRacuna s = os.getStavka();
                String pdvIndex = s.getPdvIndex();
                BigDecimal vrijednost = soldavioBezAmbalaze(os);
                BigDecimal ambalazaStavke = os.getAmbalazaJedinicno().multiply(s.getKolicina());
                BigDecimal vrijednostZaPdv = vrijednost;

                // An item's amount counts toward consumption tax only when consumption is enabled
                // globally, the item is flagged and the global rate is positive.
                boolean obracunajPotrosnju = postavke.isObracunavaPotrosnju()
                        && s.isPotrosnja()
                        && postavke.getPotrosnja().compareTo(BigDecimal.ZERO) > 0;

                iznosRoba = iznosRoba.add(vrijednost);
                ambalaza = ambalaza.add(ambalazaStavke);

                // Index "0" items add to iznos0 only and stay out of every VAT group.
                if ("0".equals(pdvIndex)) {
                    iznos0 = iznos0.add(vrijednost);
                    continue;
                }

                // Stavke s nepoznatim PDV indeksom ne ulaze ni u jednu PDV grupu
                PdvGrupa cilj = null;
                if ("1".equals(pdvIndex)) {
                    cilj = grupa1;
                } else if ("2".equals(pdvIndex)) {
                    cilj = grupa2;
                } else if ("3".equals(pdvIndex)) {
                    cilj = grupa3;
                }
                if (cilj != null) {
                    cilj.dodaj(vrijednostZaPdv, vrijednost, obracunajPotrosnju);
                }
            }

            // The total consumption tax is rounded once, and group 3 takes the remainder so the
            // three parts add up to iznosPP exactly: raw 0.004 in each group gives a total of
            // 0.01, with 0.00, 0.00 and 0.01.
            BigDecimal ukupnoPp = novacStatic(
                    grupa1.ppRawZaPdvGrupu().add(grupa2.ppRawZaPdvGrupu()).add(grupa3.ppRawZaPdvGrupu())
            );
            iznosPP = ukupnoPp;

            BigDecimal pp1 = novacStatic(grupa1.ppRawZaPdvGrupu());
            BigDecimal pp2 = novacStatic(grupa2.ppRawZaPdvGrupu());
            BigDecimal pp3 = novacStatic(ukupnoPp.subtract(pp1).subtract(pp2));

            // zavrsi must run after all items are added and after the consumption-tax split, since
            // the base subtracts that group's share.
            grupa1.zavrsi(pp1);
            grupa2.zavrsi(pp2);
            grupa3.zavrsi(pp3);

            iznos0 = novacStatic(iznos0);
            iznos1 = grupa1.iznos;
            pdv1 = grupa1.pdv;
            osnovica1 = grupa1.osnovica;
            iznos2 = grupa2.iznos;
            pdv2 = grupa2.pdv;
            osnovica2 = grupa2.osnovica;
            iznos3 = grupa3.iznos;
            pdv3 = grupa3.pdv;
            osnovica3 = grupa3.osnovica;
            iznosRoba = novacStatic(iznosRoba);

            soldavioPP = novacStatic(grupa1.soldavioPPZaOsnovicuPP.add(grupa2.soldavioPPZaOsnovicuPP).add(grupa3.soldavioPPZaOsnovicuPP));
            // The consumption base is the gross of consumption items minus consumption tax and
            // minus the VAT those items carry.
            osnovicaPP = novacStatic(soldavioPP
                    .subtract(ukupnoPp)
                    .subtract(grupa1.pdvZaOsnovicuPP())
                    .subtract(grupa2.pdvZaOsnovicuPP())
                    .subtract(grupa3.pdvZaOsnovicuPP()));

            // The total includes packaging and all four index groups; items with an index other
            // than 0 to 3 count in iznosRoba but not here.
            ukupnoRacuna = novacStatic(iznos0.add(iznos1).add(iznos2).add(iznos3).add(ambalaza));
        }

        private static BigDecimal soldavioBezAmbalaze(ObracunStavke os) {
            return os.getJedinicnaCijenaNakonPopusta().multiply(os.getStavka().getKolicina());
        }

        private static BigDecimal novacStatic(BigDecimal value) {
            return value.setScale(2, RoundingMode.HALF_UP);
        }

        /**
         * Uses the totals already on obracun: exempt plus not-taxable amounts as iznos0, goods as
         * total minus packaging, and consumption base plus tax as soldavioPP.
         */
        private void popuniZaObveznikaBezPdv(ObracunRacuna obracun) {
            iznos0 = novacStatic(obracun.getUkupnoOslobPdv().add(obracun.getUkupnoNePodlOpor()));
            iznosRoba = novacStatic(obracun.getUkupno().subtract(obracun.getUkupnoAmbalaza()));
            ukupnoRacuna = novacStatic(obracun.getUkupno());
            soldavioPP = novacStatic(obracun.getUkupnoPotrosnjaOsnovica().add(obracun.getUkupnoPotrosnja()));
            osnovicaPP = novacStatic(obracun.getUkupnoPotrosnjaOsnovica());
            iznosPP = novacStatic(obracun.getUkupnoPotrosnja());
        }
    }

    /**
     * Accumulates gross amounts for one VAT rate, kept apart by whether consumption tax applies,
     * and after zavrsi holds the rounded gross, VAT and base of the group.
     */
    private static class PdvGrupa {
        private final BigDecimal pdvStopa;
        private final BigDecimal ppStopa;
        private BigDecimal iznos = BigDecimal.ZERO;
        private BigDecimal soldavioBezPP = BigDecimal.ZERO;
        private BigDecimal soldavioPPZaPdvGrupu = BigDecimal.ZERO;
        private BigDecimal soldavioPPZaOsnovicuPP = BigDecimal.ZERO;
        private BigDecimal pdv = BigDecimal.ZERO;
        private BigDecimal osnovica = BigDecimal.ZERO;

        private static final BigDecimal STO = new BigDecimal("100");
        private static final int SCALE = 10;

        private PdvGrupa(BigDecimal pdvStopa, BigDecimal ppStopa) {
            this.pdvStopa = pdvStopa == null ? BigDecimal.ZERO : pdvStopa;
            this.ppStopa = ppStopa == null ? BigDecimal.ZERO : ppStopa;
        }

        /**
         * Both arguments are the same value in the shown caller; the first feeds the group gross
         * and VAT, the second feeds the consumption base.
         */
        private void dodaj(BigDecimal soldavioZaPdvGrupu, BigDecimal soldavioZaOsnovicuPP, boolean imaPP) {
            iznos = iznos.add(soldavioZaPdvGrupu);
            if (imaPP) {
                soldavioPPZaPdvGrupu = soldavioPPZaPdvGrupu.add(soldavioZaPdvGrupu);
                soldavioPPZaOsnovicuPP = soldavioPPZaOsnovicuPP.add(soldavioZaOsnovicuPP);
            } else {
                soldavioBezPP = soldavioBezPP.add(soldavioZaPdvGrupu);
            }
        }

        /**
         * Example with VAT 25 and consumption 3: 125.00 without and 128.00 with consumption give
         * iznos 253.00, VAT 25.00 + 25.00 = 50.00, and with a share of 3.00 the base is 200.00.
         */
        private void zavrsi(BigDecimal ppKojiSeOduzimaUgrupnojOsnovici) {
            iznos = PorezniPregled.novacStatic(iznos);
            pdv = PorezniPregled.novacStatic(pdvBezPP().add(pdvZaPdvGrupu()));
            osnovica = PorezniPregled.novacStatic(iznos.subtract(pdv).subtract(ppKojiSeOduzimaUgrupnojOsnovici));
        }

        private BigDecimal pdvBezPP() {
            return porezIzBrutaRaw(soldavioBezPP, pdvStopa, BigDecimal.ZERO);
        }

        private BigDecimal pdvZaPdvGrupu() {
            return porezIzBrutaRaw(soldavioPPZaPdvGrupu, pdvStopa, ppStopa);
        }

        /**
         * Consumption tax is drawn from the same common base as the VAT, by swapping the two rates
         * in porezIzBrutaRaw.
         */
        private BigDecimal ppRawZaPdvGrupu() {
            return porezIzBrutaRaw(soldavioPPZaPdvGrupu, ppStopa, pdvStopa);
        }

        /**
         * Rounded to two decimals before it is subtracted in the consumption-base total.
         */
        private BigDecimal pdvZaOsnovicuPP() {
            return PorezniPregled.novacStatic(porezIzBrutaRaw(soldavioPPZaOsnovicuPP, pdvStopa, ppStopa));
        }

        /**
         * Extracts one tax from a gross amount that includes both rates, kept to ten decimals: 128
         * at 25 with 3 gives 25, and 128 at 3 with 25 gives 3. A zero or null amount or rate gives
         * zero.
         */
        private static BigDecimal porezIzBrutaRaw(BigDecimal brutoIznos, BigDecimal stopa, BigDecimal druga) {
            if (brutoIznos == null || stopa == null || brutoIznos.compareTo(BigDecimal.ZERO) == 0 || stopa.compareTo(BigDecimal.ZERO) == 0) {
                return BigDecimal.ZERO;
            }
            BigDecimal ukupnaStopa = stopa.add(druga);
            return brutoIznos.multiply(stopa).divide(STO.add(ukupnaStopa), SCALE, RoundingMode.HALF_UP);
        }
    }
}
