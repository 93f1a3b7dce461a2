/*
 * Reads and writes receipt rows in one database table whose name comes from the settings, an
 * Access file through UCanAccess unless the settings give a full JDBC URL. Receipts are read into
 * RacunRentaroPodaci for fiscalisation, and unfinished ones are found by an empty JIR (ordinary
 * receipts) or an empty UUID (tip receipts, which point to their original through VezniRacBaksa).
 * A tip receipt is made in one transaction: its number is taken as Max+1, operator data is copied
 * from the original, the row is inserted, and then one item row is ensured in the matching item
 * table. Fiscalisation results are later written back by receipt number. Every public method opens
 * its own connection and closes it before returning.
 */
package hr.rentaro;

import hr.ellator.fin._2012.types.f73.NacinPlacanjaType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import postavke.PostavkeRadnika;

public class AccessRacunRepository {

    /**
     * Text stored in the JIR column of a tip receipt by spremiRezultatBakse, in place of any JIR
     * from the result.
     */
    public static final String JIR_OZNAKA_NAPOJNICA = "NAPOJNICA";

    private final AccessRentaroPostavke postavke;

    public AccessRacunRepository(AccessRentaroPostavke postavke) {
        this.postavke = postavke;
        // The table name is spliced into every SQL string inside brackets, so it is checked once
        // here; a bad name makes the constructor throw IllegalArgumentException.
        provjeriNazivTablice(postavke.getTablicaRacuna());
    }

    public AccessRentaroPostavke getPostavke() {
        return postavke;
    }

    /**
     * Maps the row while the result set is still open; a number with no row becomes an
     * SQLException rather than a null.
     */
    public RacunRentaroPodaci ucitajRacun(int brojRacuna) throws SQLException {
        String sql = "SELECT * FROM [" + postavke.getTablicaRacuna() + "] WHERE BrojRacuna = ?";

        try (Connection connection = otvoriKonekciju();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, brojRacuna);

            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException("Racun nije pronadjen u " + postavke.getTablicaRacuna()
                            + ", BrojRacuna=" + brojRacuna);
                }

                return mapirajRacun(rs);
            }
        }
    }

    /**
     * Returns ordinary receipts (VezniRacBaksa null or 0) whose JIR is null or only spaces, oldest
     * first by Datum, then Vrijeme, then number; a limit of zero or less means no limit.
     */
    public List<Integer> pronadjiRacuneBezJir(int maksimalnoRacuna) throws SQLException {
        String sql = "SELECT BrojRacuna FROM [" + postavke.getTablicaRacuna() + "]"
                + " WHERE (JIR IS NULL OR Trim(JIR) = '')"
                + " AND (VezniRacBaksa IS NULL OR VezniRacBaksa = 0)"
                + " ORDER BY Datum, Vrijeme, BrojRacuna";
        List<Integer> brojeviRacuna = new ArrayList<>();

        try (Connection connection = otvoriKonekciju();
             PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet rs = statement.executeQuery()) {
            // rs.next() runs before the limit test, so with a limit of 2 and five rows the third
            // row is fetched but not added, and the loop ends.
            while (rs.next() && (maksimalnoRacuna <= 0 || brojeviRacuna.size() < maksimalnoRacuna)) {
                brojeviRacuna.add(rs.getInt("BrojRacuna"));
            }
        }

        return brojeviRacuna;
    }

    /**
     * Same walk as pronadjiRacuneBezJir, but for tip receipts (VezniRacBaksa set and non-zero)
     * that still have no UUID.
     */
    public List<Integer> pronadjiBakseBezUuid(int maksimalnoRacuna) throws SQLException {
        String sql = "SELECT BrojRacuna FROM [" + postavke.getTablicaRacuna() + "]"
                + " WHERE VezniRacBaksa IS NOT NULL AND VezniRacBaksa <> 0"
                + " AND (UUID IS NULL OR Trim(UUID) = '')"
                + " ORDER BY Datum, Vrijeme, BrojRacuna";
        List<Integer> brojeviRacuna = new ArrayList<>();

        try (Connection connection = otvoriKonekciju();
             PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next() && (maksimalnoRacuna <= 0 || brojeviRacuna.size() < maksimalnoRacuna)) {
                brojeviRacuna.add(rs.getInt("BrojRacuna"));
            }
        }

        return brojeviRacuna;
    }

    /**
     * Returns the number of a tip receipt linked to the given original, or null when there is
     * none.
     */
    public Integer pronadjiBaksuZaOriginalniRacun(int brojOriginalnogRacuna) throws SQLException {
        try (Connection connection = otvoriKonekciju()) {
            return pronadjiBaksuZaOriginalniRacun(connection, brojOriginalnogRacuna);
        }
    }

    /**
     * Both arguments are checked before any connection opens: a null, zero or negative amount, or
     * a null payment type, throws IllegalArgumentException.
     */
    public int kreirajRacunBakse(int brojOriginalnogRacuna, BigDecimal iznosBakse,
            NacinPlacanjaType nacinPlacanjaBakse) throws SQLException {
        if (!isPositive(iznosBakse)) {
            throw new IllegalArgumentException("Iznos bakse mora biti veci od 0.");
        }
        if (nacinPlacanjaBakse == null) {
            throw new IllegalArgumentException("Nije odabran nacin placanja bakse.");
        }

        String sql = "INSERT INTO [" + postavke.getTablicaRacuna() + "]"
                + " (BrojRacuna, UID, Datum, Vrijeme, Iznos, Iznos0, Iznos1, IznosPDV1, Iznos2, IznosPDV2,"
                + " Iznos3, IznosPDV3, IznosPP, OsnovicaPP, OsnovicaPDV1, OsnovicaPDV2, OsnovicaPDV3,"
                + " PDV1, PDV2, PDV3, PP, Cek, Kartica, NacinPlacanja, OIB_djelatnika, IDDjelatnika, PJ, ZKI, NakDost,"
                + " VezniRacBaksa, ImeDjelatnika, IznosRoba, IznosUsluga)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (Connection connection = otvoriKonekciju()) {
            // With auto-commit off, the number lookup, the receipt insert and the item insert
            // commit together or roll back together.
            connection.setAutoCommit(false);
            try {
                // Runs inside this transaction; for example, a largest number of 1041 gives 1042.
                int noviBrojRacuna = sljedeciBrojRacuna(connection);
                // A missing original throws here, before anything is inserted, and the catch below
                // rolls back.
                OriginalniRacunBaksaPodaci originalni = ucitajOriginalniRacunBaksaPodaci(connection, brojOriginalnogRacuna);

                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    long sadaMillis = System.currentTimeMillis();
                    // Datum holds only the local date at midnight, and Vrijeme holds only the time
                    // of day on 30 December 1899, the day Access counts as its zero date.
                    Timestamp datum = samoDatum(sadaMillis);
                    Timestamp sat = samoVrijeme(sadaMillis);
                    BigDecimal iznos = FiskalniIznosi.novac(iznosBakse);
                    String imeDjelatnika = trim(PostavkeRadnika.getIme() + " " + PostavkeRadnika.getPrezime());
                    int indeks = 1;

                    statement.setInt(indeks++, noviBrojRacuna);
                    // UID gets the same value as BrojRacuna, as a decimal.
                    statement.setBigDecimal(indeks++, BigDecimal.valueOf(noviBrojRacuna));
                    postaviDatum(connection, statement, indeks++, datum);
                    postaviDatum(connection, statement, indeks++, sat);
                    // Iznos and Iznos0 both carry the tip amount.
                    statement.setBigDecimal(indeks++, iznos);
                    statement.setBigDecimal(indeks++, iznos);
                    // The next sixteen placeholders, Iznos1 through Cek in column order, are all
                    // zero: the tip carries no VAT, consumption tax or cheque amount.
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    // Kartica holds the amount only for card payment (K); procitajNacinPlacanja
                    // falls back on this column when NacinPlacanja is null.
                    statement.setBigDecimal(indeks++, NacinPlacanjaType.K.equals(nacinPlacanjaBakse)
                            ? iznos : BigDecimal.ZERO);
                    statement.setString(indeks++, nacinPlacanjaBakse.value());
                    // The operator OIB, the operator id, PJ and ZKI are copied from the original
                    // receipt; PJ that is null or not a whole number is stored as 0.
                    statement.setString(indeks++, originalni.oibDjelatnika);
                    statement.setInt(indeks++, originalni.idDjelatnika);
                    statement.setInt(indeks++, parseIntSafe(originalni.pj, 0));
                    statement.setString(indeks++, originalni.zki);
                    // NakDost is false; VezniRacBaksa then links the tip to the original, which is
                    // the link the tip lookups query.
                    statement.setBoolean(indeks++, false);
                    statement.setInt(indeks++, brojOriginalnogRacuna);
                    statement.setString(indeks++, imeDjelatnika == null ? "" : imeDjelatnika);
                    // IznosRoba is zero and IznosUsluga carries the whole amount.
                    statement.setBigDecimal(indeks++, BigDecimal.ZERO);
                    statement.setBigDecimal(indeks++, iznos);

                    int inserted = statement.executeUpdate();
                    // Any count other than one row goes through the catch below and rolls the
                    // transaction back.
                    if (inserted != 1) {
                        throw new SQLException("Originalni racun nije pronadjen: " + brojOriginalnogRacuna);
                    }
                }

                // Runs on the same connection, so the item row belongs to the same uncommitted
                // transaction.
                osigurajStavkuBakse(connection, noviBrojRacuna);
                connection.commit();
                return noviBrojRacuna;
            } catch (SQLException ex) {
                connection.rollback();
                throw ex;
            } catch (RuntimeException ex) {
                connection.rollback();
                throw ex;
            }
        }
    }

    /**
     * Adds the item row for a tip receipt that lacks one; it returns at once when an item row
     * already exists, so repeated calls add nothing.
     */
    public void osigurajStavkuBakse(int brojRacunaBakse) throws SQLException {
        try (Connection connection = otvoriKonekciju()) {
            osigurajStavkuBakse(connection, brojRacunaBakse);
        }
    }

    /**
     * Stores the message id as UUID, plus ZKI and JIR, from the result; the updated row count is
     * not checked, so an unknown number updates nothing without an error.
     */
    public void spremiRezultat(int brojRacuna, RentaroRezultat rezultat) throws SQLException {
        String sql = "UPDATE [" + postavke.getTablicaRacuna() + "]"
                + " SET UUID = ?, ZKI = ?, JIR = ?"
                + " WHERE BrojRacuna = ?";

        try (Connection connection = otvoriKonekciju();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, rezultat.getIdPoruke());
            statement.setString(2, rezultat.getZki());
            statement.setString(3, rezultat.getJir());
            statement.setInt(4, brojRacuna);
            statement.executeUpdate();
        }
    }

    /**
     * Writes only the ZKI and leaves UUID and JIR as they are.
     */
    public void spremiZki(int brojRacuna, String zki) throws SQLException {
        String sql = "UPDATE [" + postavke.getTablicaRacuna() + "] SET ZKI = ? WHERE BrojRacuna = ?";

        try (Connection connection = otvoriKonekciju();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, zki);
            statement.setInt(2, brojRacuna);
            statement.executeUpdate();
        }
    }

    /**
     * For a tip receipt the JIR column gets JIR_OZNAKA_NAPOJNICA, not the result's JIR, and
     * NakDost is set to false.
     */
    public void spremiRezultatBakse(int brojRacunaBakse, RentaroRezultat rezultat) throws SQLException {
        String sql = "UPDATE [" + postavke.getTablicaRacuna() + "]"
                + " SET UUID = ?, ZKI = ?, JIR = ?, NakDost = ?"
                + " WHERE BrojRacuna = ?";

        try (Connection connection = otvoriKonekciju();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, rezultat.getIdPoruke());
            statement.setString(2, rezultat.getZki());
            statement.setString(3, JIR_OZNAKA_NAPOJNICA);
            statement.setBoolean(4, false);
            statement.setInt(5, brojRacunaBakse);
            statement.executeUpdate();
        }
    }

    /**
     * Combines fixed values from the settings (OIB, VAT status, sequence mark, premises, device)
     * with the row's own columns; blank text becomes null and a VezniRacBaksa of 0 becomes null.
     */
    private RacunRentaroPodaci mapirajRacun(ResultSet rs) throws SQLException {
        RacunRentaroPodaci podaci = new RacunRentaroPodaci();

        podaci.setOibObveznika(postavke.getOibObveznika());
        podaci.setUSustavuPdv(postavke.isUSustavuPdv());
        podaci.setDatumVrijemeRacuna(spojiDatumIVrijeme(
                procitajTimestamp(rs, "Datum"),
                procitajTimestamp(rs, "Vrijeme")));
        podaci.setOznakaSlijednosti(postavke.getOznakaSlijednosti());
        podaci.setBrojRacuna(String.valueOf(rs.getInt("BrojRacuna")));
        podaci.setOznakaPoslovnogProstora(postavke.getOznakaPoslovnogProstora());
        podaci.setOznakaNaplatnogUredjaja(postavke.getOznakaNaplatnogUredjaja());
        podaci.setIznosUkupno(dec(rs, "Iznos"));
        podaci.setNacinPlacanja(procitajNacinPlacanja(rs));
        podaci.setOibOperatera(trim(rs.getString("OIB_djelatnika")));
        podaci.setUuid(blankToNull(rs.getString("UUID")));
        podaci.setZki(blankToNull(rs.getString("ZKI")));
        podaci.setJir(blankToNull(rs.getString("JIR")));
        podaci.setVezniRacBaksa(nullableInt(rs, "VezniRacBaksa"));
        podaci.setNaknadnaDostava(rs.getBoolean("NakDost"));
        podaci.setOibPrimateljaRacuna(blankToNull(rs.getString("OIB_kupca")));
        podaci.setParagonBrojRacuna(blankToNull(rs.getString("Paragon")));

        mapirajIznosBezPdv(podaci, rs);

        // VAT rates are sent only for VAT payers; for others the amounts go through
        // mapirajIznosBezPdv alone.
        if (podaci.isUSustavuPdv()) {
            dodajPdvAkoPostoji(podaci, rs, "PDV1", "OsnovicaPDV1", "IznosPDV1");
            dodajPdvAkoPostoji(podaci, rs, "PDV2", "OsnovicaPDV2", "IznosPDV2");
            dodajPdvAkoPostoji(podaci, rs, "PDV3", "OsnovicaPDV3", "IznosPDV3");
        }

        // Consumption tax is added when its base or its amount is non-zero, with the rate read
        // from PP.
        if (isNonZero(dec(rs, "OsnovicaPP")) || isNonZero(dec(rs, "IznosPP"))) {
            podaci.dodajPorezNaPotrosnju(dec(rs, "PP"), dec(rs, "OsnovicaPP"), dec(rs, "IznosPP"));
        }
        // The receipt's packaging (Ambalaza, minus on a storno) is sent as a fee.
        if (dec(rs, "Ambalaza").signum() != 0) {
            podaci.dodajNaknadu("Povratna naknada", dec(rs, "Ambalaza"));
        }

        return podaci;
    }

    /**
     * Iznos0 goes to IznosNePodlOpor for VAT payers and to IznosOslobPdv for everyone else. For a
     * non-payer with no Iznos0, the total is used instead. For example, Iznos0 null and Iznos
     * 12.50 give IznosOslobPdv 12.50. Zero amounts are left unset; a minus receipt's are sent minus.
     */
    private void mapirajIznosBezPdv(RacunRentaroPodaci podaci, ResultSet rs) throws SQLException {
        BigDecimal iznosBezPdv = dec(rs, "Iznos0");
        if (!isNonZero(iznosBezPdv) && !podaci.isUSustavuPdv()) {
            iznosBezPdv = podaci.getIznosUkupno();
        }
        if (!isNonZero(iznosBezPdv)) {
            return;
        }

        if (podaci.isUSustavuPdv()) {
            podaci.setIznosNePodlOpor(iznosBezPdv);
        } else {
            podaci.setIznosOslobPdv(iznosBezPdv);
        }
    }

    /**
     * A rate is added only when its base or its amount is not zero, so empty rate slots are left
     * out and a minus receipt's rates are sent minus.
     */
    private void dodajPdvAkoPostoji(RacunRentaroPodaci podaci, ResultSet rs, String stopaKolona,
            String osnovicaKolona, String iznosKolona) throws SQLException {
        // dec never returns null, so a NULL column counts as zero here.
        BigDecimal osnovica = dec(rs, osnovicaKolona);
        BigDecimal iznos = dec(rs, iznosKolona);
        if (isNonZero(osnovica) || isNonZero(iznos)) {
            podaci.dodajPdv(dec(rs, stopaKolona), osnovica, iznos);
        }
    }

    /**
     * Only a NULL column triggers the fallback; a value of only spaces trims to an empty string
     * and is passed on as it is.
     */
    private NacinPlacanjaType procitajNacinPlacanja(ResultSet rs) throws SQLException {
        String nacin = trim(rs.getString("NacinPlacanja"));
        if (nacin == null) {
            // For example, NacinPlacanja NULL with Kartica 15.00 gives K, and with Kartica 0.00
            // gives G.
            nacin = isPositive(dec(rs, "Kartica")) ? "K" : "G";
        }
        if ("C".equalsIgnoreCase(nacin)) {
            throw new SQLException("Nacin placanja C - cek vise nije podrzan u aktualnoj shemi fiskalizacije.");
        }
        // Case is ignored, so a stored k maps to the same type as K.
        return NacinPlacanjaType.fromValue(nacin.toUpperCase());
    }

    /**
     * If both values are null, the current time is used; if only one is null, the other is used
     * whole, time of day included.
     */
    private Date spojiDatumIVrijeme(Timestamp datum, Timestamp vrijeme) {
        if (datum == null && vrijeme == null) {
            return new Date();
        }
        if (datum == null) {
            return new Date(vrijeme.getTime());
        }
        if (vrijeme == null) {
            return new Date(datum.getTime());
        }

        // Takes the calendar date from Datum and the hour, minute and second from Vrijeme, in the
        // default time zone, with milliseconds set to zero; for example, Datum at midnight and
        // Vrijeme at 14:05:09 on any day give the Datum day at 14:05:09.000.
        Calendar datumKal = Calendar.getInstance();
        datumKal.setTime(new Date(datum.getTime()));

        Calendar vrijemeKal = Calendar.getInstance();
        vrijemeKal.setTime(new Date(vrijeme.getTime()));

        datumKal.set(Calendar.HOUR_OF_DAY, vrijemeKal.get(Calendar.HOUR_OF_DAY));
        datumKal.set(Calendar.MINUTE, vrijemeKal.get(Calendar.MINUTE));
        datumKal.set(Calendar.SECOND, vrijemeKal.get(Calendar.SECOND));
        datumKal.set(Calendar.MILLISECOND, 0);
        return datumKal.getTime();
    }

    /**
     * Some drivers cannot read a column stored as text as a timestamp; the text is then parsed,
     * and the driver's own exception is rethrown when no format fits.
     */
    private Timestamp procitajTimestamp(ResultSet rs, String column) throws SQLException {
        try {
            return rs.getTimestamp(column);
        } catch (SQLException ex) {
            String tekst = trim(rs.getString(column));
            Timestamp parsed = parsirajTimestamp(tekst);
            if (parsed != null) {
                return parsed;
            }
            throw ex;
        }
    }

    /**
     * Formats are tried in order and the first that parses wins: an all-digit string as epoch
     * milliseconds, the JDBC timestamp form, two space-separated patterns, an ISO instant, an ISO
     * offset form, then two T-separated local patterns. Local forms use the default time zone.
     * Null, empty or unparsable text gives null.
     */
    private Timestamp parsirajTimestamp(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }

        try {
            long millis = Long.parseLong(value);
            return new Timestamp(millis);
        } catch (NumberFormatException ignore) {
        }

        try {
            return Timestamp.valueOf(value);
        } catch (Exception ignore) {
        }

        try {
            LocalDateTime ldt = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            return Timestamp.valueOf(ldt);
        } catch (Exception ignore) {
        }

        try {
            LocalDateTime ldt = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
            return Timestamp.valueOf(ldt);
        } catch (Exception ignore) {
        }

        try {
            return Timestamp.from(Instant.parse(value));
        } catch (Exception ignore) {
        }

        try {
            return Timestamp.from(OffsetDateTime.parse(value).toInstant());
        } catch (Exception ignore) {
        }

        try {
            LocalDateTime ldt = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
            return Timestamp.valueOf(ldt);
        } catch (Exception ignore) {
        }

        try {
            LocalDateTime ldt = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
            return Timestamp.valueOf(ldt);
        } catch (Exception ignore) {
            return null;
        }
    }

    private Connection otvoriKonekciju() throws SQLException {
        String baza = postavke.getPutanjaBaze();
        String url;
        // A value starting with jdbc: is used as the full URL; anything else is taken as a file
        // path for UCanAccess, opened non-exclusively with case-insensitive names.
        if (baza != null && baza.toLowerCase().startsWith("jdbc:")) {
            url = baza;
        } else {
            url = "jdbc:ucanaccess://" + baza + ";openExclusive=false;ignoreCase=true";
        }

        // Called on every connect, so a driver class set in the settings is loaded before
        // DriverManager is asked.
        ucitajDriverAkoJePostavljen();

        String korisnik = safe(postavke.getKorisnikBaze()).trim();
        String lozinka = safe(postavke.getLozinkaBaze());
        // The UCanAccess test uses the final URL, so a full jdbc:ucanaccess URL from the settings
        // is treated the same way as a plain path.
        boolean accessUrl = url.toLowerCase().contains("ucanaccess");

        // Za UCanAccess bez korisnika (ili s "admin") i bez zaporke salju se prazna svojstva user i password.
        if (accessUrl && (korisnik.isEmpty() || "admin".equalsIgnoreCase(korisnik)) && lozinka.isEmpty()) {
            Properties properties = new Properties();
            properties.setProperty("user", "");
            properties.setProperty("password", "");
            return DriverManager.getConnection(url, properties);
        }

        // With no user and no password only the URL is passed; otherwise both are passed, with a
        // null password sent as empty text.
        if (korisnik.isEmpty() && lozinka.isEmpty()) {
            return DriverManager.getConnection(url);
        }
        return DriverManager.getConnection(url, korisnik, lozinka);
    }

    /**
     * A blank setting skips loading; a class that cannot be found is wrapped in an SQLException so
     * callers handle one exception type.
     */
    private void ucitajDriverAkoJePostavljen() throws SQLException {
        String driver = postavke.getJdbcDriverClass();
        if (driver == null || driver.trim().isEmpty()) {
            return;
        }
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException ex) {
            throw new SQLException("Nije pronadjen JDBC driver: " + driver, ex);
        }
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Runs on the caller's connection so the read is part of its transaction; on an empty table
     * Max gives NULL, getInt reads it as 0, and the result is 1.
     */
    private int sljedeciBrojRacuna(Connection connection) throws SQLException {
        String sql = "SELECT Max(BrojRacuna) AS ZadnjiBroj FROM [" + postavke.getTablicaRacuna() + "]";
        try (PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet rs = statement.executeQuery()) {
            if (rs.next()) {
                return rs.getInt("ZadnjiBroj") + 1;
            }
            return 1;
        }
    }

    /**
     * Reads the four values a tip receipt copies from its original, with text trimmed; a missing
     * original throws SQLException.
     */
    private OriginalniRacunBaksaPodaci ucitajOriginalniRacunBaksaPodaci(Connection connection, int brojOriginalnogRacuna)
            throws SQLException {
        String sql = "SELECT OIB_djelatnika, IDDjelatnika, PJ, ZKI FROM [" + postavke.getTablicaRacuna() + "]"
                + " WHERE BrojRacuna = ?";

        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, brojOriginalnogRacuna);
            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException("Originalni racun nije pronadjen: " + brojOriginalnogRacuna);
                }
                OriginalniRacunBaksaPodaci podaci = new OriginalniRacunBaksaPodaci();
                podaci.oibDjelatnika = trim(rs.getString("OIB_djelatnika"));
                podaci.idDjelatnika = rs.getInt("IDDjelatnika");
                podaci.pj = trim(rs.getString("PJ"));
                podaci.zki = trim(rs.getString("ZKI"));
                return podaci;
            }
        }
    }

    /**
     * SQLite gets "yyyy-MM-dd HH:mm:ss" text, as racuni.RacunRepository writes the receipts and
     * the turnover list compares them; other databases get a Timestamp.
     */
    private static void postaviDatum(Connection connection, PreparedStatement ps, int index, Timestamp vrijednost)
            throws SQLException {
        // The dialect is read from the connection's URL; a null value always goes through
        // setTimestamp.
        if (vrijednost != null && connection.getMetaData().getURL().toLowerCase().contains("sqlite")) {
            ps.setString(index, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(vrijednost));
        } else {
            ps.setTimestamp(index, vrijednost);
        }
    }

    /**
     * Gives the local date at 00:00:00.000; clear() first removes every field so nothing is left
     * over from the current time.
     */
    private Timestamp samoDatum(long millis) {
        Calendar ulaz = Calendar.getInstance();
        ulaz.setTimeInMillis(millis);
        Calendar datum = Calendar.getInstance();
        datum.clear();
        datum.set(ulaz.get(Calendar.YEAR), ulaz.get(Calendar.MONTH), ulaz.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        datum.set(Calendar.MILLISECOND, 0);
        return new Timestamp(datum.getTimeInMillis());
    }

    /**
     * Keeps only the hour, minute and second of the moment, placed on 30 December 1899 in the
     * default time zone.
     */
    private Timestamp samoVrijeme(long millis) {
        Calendar ulaz = Calendar.getInstance();
        ulaz.setTimeInMillis(millis);
        Calendar sat = Calendar.getInstance();
        sat.clear();
        sat.set(1899, Calendar.DECEMBER, 30, ulaz.get(Calendar.HOUR_OF_DAY), ulaz.get(Calendar.MINUTE), ulaz.get(Calendar.SECOND));
        sat.set(Calendar.MILLISECOND, 0);
        return new Timestamp(sat.getTimeInMillis());
    }

    /**
     * When the tip receipt has any item row, nothing is done; otherwise one line is built from the
     * receipt's own row: quantity 1.00, price and amount equal to the receipt total, and the Datum
     * and Vrijeme values read back through procitajTimestamp.
     */
    private void osigurajStavkuBakse(Connection connection, int brojRacunaBakse) throws SQLException {
        String tablicaStavke = nazivTabliceStavki();
        String provjeraSql = "SELECT COUNT(*) AS BrojStavki FROM [" + tablicaStavke + "] WHERE BrojRacuna = ?";
        try (PreparedStatement provjera = connection.prepareStatement(provjeraSql)) {
            provjera.setInt(1, brojRacunaBakse);
            try (ResultSet rs = provjera.executeQuery()) {
                if (rs.next() && rs.getInt("BrojStavki") > 0) {
                    return;
                }
            }
        }

        String racunSql = "SELECT Iznos, Datum, Vrijeme, NacinPlacanja, IDDjelatnika, VezniRacBaksa FROM ["
                + postavke.getTablicaRacuna() + "] WHERE BrojRacuna = ?";
        try (PreparedStatement racun = connection.prepareStatement(racunSql)) {
            racun.setInt(1, brojRacunaBakse);
            try (ResultSet rs = racun.executeQuery()) {
                if (!rs.next()) {
                    // The receipt row must exist; inside kreirajRacunBakse it was inserted just
                    // before on the same connection, so it is visible here before commit.
                    throw new SQLException("Racun bakse nije pronadjen: " + brojRacunaBakse);
                }
                BigDecimal iznos = dec(rs, "Iznos");
                Timestamp datum = procitajTimestamp(rs, "Datum");
                Timestamp vrijeme = procitajTimestamp(rs, "Vrijeme");
                String nacinPlacanja = trim(rs.getString("NacinPlacanja"));
                int idDjelatnika = rs.getInt("IDDjelatnika");
                // A NULL VezniRacBaksa is read as 0, so the item name then ends in 0.
                int vezniRacun = rs.getInt("VezniRacBaksa");

                String insertSql = "INSERT INTO [" + tablicaStavke + "]"
                        + " (RedBr, UID, BrojRacuna, ABCSifra, Artikl, JedMj, Kol, CijenaPDV, Iznos, Datum,"
                        + " PDVIndex, Potrosnja, Popust, Normativ, Ambalaza, Sat, INC, IznosPopusta, Storno,"
                        + " NovaCijena, TMP2, StavkaID, PDV, Pakiranje, Grupa, NacinPlacanja, IDDjelatnika)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                try (PreparedStatement insert = connection.prepareStatement(insertSql)) {
                    int indeks = 1;
                    // RedBr is the largest RedBr in the whole item table plus one, not a count
                    // within this receipt.
                    insert.setInt(indeks++, sljedeciRedniBroj(connection, tablicaStavke));
                    // UID is the receipt number as a decimal, as in the receipt row.
                    insert.setBigDecimal(indeks++, BigDecimal.valueOf(brojRacunaBakse));
                    insert.setInt(indeks++, brojRacunaBakse);
                    insert.setString(indeks++, "BAKSA");
                    insert.setString(indeks++, "NAPOJNICA ZA RACUN " + vezniRacun);
                    insert.setString(indeks++, "kom");
                    insert.setBigDecimal(indeks++, BigDecimal.ONE.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    insert.setBigDecimal(indeks++, iznos);
                    insert.setBigDecimal(indeks++, iznos);
                    postaviDatum(connection, insert, indeks++, datum);
                    insert.setInt(indeks++, 0);
                    insert.setInt(indeks++, 0);
                    insert.setBigDecimal(indeks++, BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    insert.setInt(indeks++, 0);
                    insert.setBigDecimal(indeks++, BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    postaviDatum(connection, insert, indeks++, vrijeme);
                    // INC is the table's own counter: NULL lets the database number the row.
                    insert.setNull(indeks++, java.sql.Types.INTEGER);
                    insert.setBigDecimal(indeks++, BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    insert.setBoolean(indeks++, false);
                    // NovaCijena also carries the receipt total.
                    insert.setBigDecimal(indeks++, iznos);
                    insert.setBigDecimal(indeks++, BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    insert.setInt(indeks++, 0);
                    insert.setBigDecimal(indeks++, BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    insert.setBigDecimal(indeks++, BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    insert.setBigDecimal(indeks++, BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA));
                    // With no payment method on the receipt, G is stored.
                    insert.setString(indeks++, nacinPlacanja == null ? "G" : nacinPlacanja);
                    insert.setBigDecimal(indeks++, BigDecimal.valueOf(idDjelatnika));
                    insert.executeUpdate();
                }
            }
        }
    }

    /**
     * Same Max+1 rule as sljedeciBrojRacuna, on the given item table; an empty table gives 1.
     */
    private int sljedeciRedniBroj(Connection connection, String tablicaStavke) throws SQLException {
        String sql = "SELECT Max(RedBr) AS ZadnjiRed FROM [" + tablicaStavke + "]";
        try (PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet rs = statement.executeQuery()) {
            if (rs.next()) {
                return rs.getInt("ZadnjiRed") + 1;
            }
            return 1;
        }
    }

    /**
     * Builds the item table name from the receipt table name; for example, RacuniPJ1 gives
     * RacStavkePJ1.
     */
    private String nazivTabliceStavki() {
        String tablicaRacuna = postavke.getTablicaRacuna();
        if (tablicaRacuna.startsWith("Racuni")) {
            String tablicaStavki = "RacStavke" + tablicaRacuna.substring("Racuni".length());
            provjeriNazivTablice(tablicaStavki);
            return tablicaStavki;
        }
        // Without the prefix, the first Racuni anywhere in the name is replaced, so StariRacuni
        // gives StariRacStavke, and a name without Racuni stays unchanged and is used as the item
        // table too.
        String tablicaStavki = tablicaRacuna.replaceFirst("Racuni", "RacStavke");
        provjeriNazivTablice(tablicaStavki);
        return tablicaStavki;
    }

    /**
     * Without ORDER BY, when several tips point to one original, the database decides which number
     * comes first.
     */
    private Integer pronadjiBaksuZaOriginalniRacun(Connection connection, int brojOriginalnogRacuna) throws SQLException {
        String sql = "SELECT BrojRacuna FROM [" + postavke.getTablicaRacuna() + "]"
                + " WHERE VezniRacBaksa = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, brojOriginalnogRacuna);
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    return rs.getInt("BrojRacuna");
                }
                return null;
            }
        }
    }

    /**
     * A NULL column gives 0.00 with scale 2, so callers never get null and can compare by signum.
     */
    private BigDecimal dec(ResultSet rs, String column) throws SQLException {
        BigDecimal value = rs.getBigDecimal(column);
        return value == null ? BigDecimal.ZERO.setScale(2, FiskalniIznosi.ZAOKRUZIVANJE_POREZA)
                : FiskalniIznosi.novac(value);
    }

    private boolean isPositive(BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * signum ignores scale, so 0.00 and 0 both count as zero.
     */
    private boolean isNonZero(BigDecimal value) {
        return value != null && value.signum() != 0;
    }

    private String blankToNull(String value) {
        String trimmed = trim(value);
        return trimmed == null || trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * SQL NULL and 0 both give null, so 0 means no linked receipt.
     */
    private Integer nullableInt(ResultSet rs, String column) throws SQLException {
        int value = rs.getInt(column);
        return rs.wasNull() || value == 0 ? null : value;
    }

    private String trim(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * Only ASCII letters, digits and underscore pass; names with spaces and the empty string are
     * rejected, since the pattern needs at least one character.
     */
    private void provjeriNazivTablice(String tableName) {
        if (tableName == null || !tableName.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Neispravan naziv Access tablice: " + tableName);
        }
    }

    /**
     * Trims before parsing, so " 12 " gives 12, while null or text such as PJ1 gives the default.
     */
    private int parseIntSafe(String value, int defaultValue) {
        try {
            return Integer.parseInt(trim(value));
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    /**
     * Carries the values read from the original receipt into the tip insert in kreirajRacunBakse.
     */
    private static class OriginalniRacunBaksaPodaci {
        private String oibDjelatnika;
        private int idDjelatnika;
        private String pj;
        private String zki;
    }
}
