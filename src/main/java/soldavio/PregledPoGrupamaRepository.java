/*
 * Reads the sales lines of receipts dated in a chosen range and groups them into sections per
 * product group, each holding one summed row per article plus running section totals. ucitaj
 * builds a single joined query, loads group names on the same connection, and binds the date
 * bounds as text for SQLite or as Timestamps otherwise. It then folds each result row into its
 * section. For every line it splits the gross amount into a VAT base and a VAT amount, using the
 * rate chosen by the line's VAT index and, when the line is flagged as consumption, the
 * consumption-tax rate.
 */
package soldavio;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import postavke.BlagajnaPostavke;
import postavke.Operater;
import postavke.PostavkeTabli;

class PregledPoGrupamaRepository {

    /**
     * Percent base: the tax helpers divide by 100 plus the rates, so rates are percentages.
     */
    private static final BigDecimal STO = new BigDecimal("100");

    /**
     * One article within one group, holding summed quantity, amount, VAT base and VAT. It is never
     * changed in place; ucitaj swaps in a new instance when it adds more lines, and the
     * constructor turns null amounts into zero.
     */
    static final class ArtiklGrupaRed {
        final String grupaNaziv;
        final int grupaBroj;
        final String artikl;
        final BigDecimal kolicina;
        final BigDecimal cijena;
        final BigDecimal osnovicaPdv;
        final BigDecimal iznosPdv;

        ArtiklGrupaRed(int grupaBroj, String grupaNaziv, String artikl,
                BigDecimal kolicina, BigDecimal cijena, BigDecimal osnovicaPdv, BigDecimal iznosPdv) {
            this.grupaBroj = grupaBroj;
            this.grupaNaziv = grupaNaziv;
            this.artikl = artikl;
            this.kolicina = kolicina == null ? BigDecimal.ZERO : kolicina;
            this.cijena = cijena == null ? BigDecimal.ZERO : cijena;
            this.osnovicaPdv = osnovicaPdv == null ? BigDecimal.ZERO : osnovicaPdv;
            this.iznosPdv = iznosPdv == null ? BigDecimal.ZERO : iznosPdv;
        }
    }

    /**
     * One group with its article rows in first-seen order; ucitaj keeps the four totals equal to
     * the sum of the matching fields over redovi.
     */
    static final class GrupaSekcija {
        final int grupaBroj;
        final String grupaNaziv;
        final List<ArtiklGrupaRed> redovi = new ArrayList<>();

        BigDecimal ukupnaKolicina = BigDecimal.ZERO;
        BigDecimal ukupnaCijena = BigDecimal.ZERO;
        BigDecimal ukupnaOsnovicaPdv = BigDecimal.ZERO;
        BigDecimal ukupniPdv = BigDecimal.ZERO;

        GrupaSekcija(int grupaBroj, String grupaNaziv) {
            this.grupaBroj = grupaBroj;
            this.grupaNaziv = grupaNaziv;
        }
    }

    /**
     * Returns sections in the order their first row arrived; an empty range gives an empty list.
     * Any SQL failure, or a non-numeric text group number, propagates as an exception.
     */
    List<GrupaSekcija> ucitaj(Date datumOd, Date datumDo) throws Exception {
        Bazedrajveri.SetirajDrivere();

        String sql = "SELECT rs.Grupa AS GrupaBroj, s.Grupa AS ObrotoGrupa, rs.Artikl AS Artikl, "
                + "rs.Kol AS Kolicina, rs.Iznos AS Cijena, rs.PDVIndex AS PDVIndex, "
                + "rs.Potrosnja AS Potrosnja, rs.Normativ AS Normativ, rs.Storno AS Storno FROM "
                + BlagajnaPostavke.getImeTblstavkeRacuni() + " rs "
                + "INNER JOIN " + BlagajnaPostavke.getImeTblRacuni()
                + " r ON rs.BrojRacuna = r.BrojRacuna "
                + "LEFT JOIN " + PostavkeTabli.NazivSkladista()
                + " s ON rs.ABCSifra = s.ABCSifra "
                + "WHERE r.Datum >= ? AND r.Datum < ? ";
        // Any authority level other than 999 limits the result to the current operator's receipts
        // through an extra bound parameter.
        boolean filtrirajOperatera = Operater.getOvlast() != 999;
        if (filtrirajOperatera) {
            sql += "AND r.IDDjelatnika = ? ";
        }
        sql += "ORDER BY rs.Grupa, s.Grupa, rs.Artikl";

        Map<String, GrupaSekcija> sekcije = new LinkedHashMap<>();
        Map<String, ArtiklGrupaRed> agregiraniRedovi = new LinkedHashMap<>();
        Map<Integer, String> naziviGrupa = new LinkedHashMap<>();

        // The connection and statement are closed on exit even if reading fails; the group-name
        // lookup reuses this connection before the main query runs.
        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement(sql)) {

            ucitajNaziveGrupa(con, naziviGrupa);

            postaviDatumParametre(ps, datumOd, datumDo);
            // Parameter 3 exists only when the operator clause was appended, so this binding must
            // stay tied to filtrirajOperatera.
            if (filtrirajOperatera) {
                ps.setInt(3, Operater.getOperaterID());
            }

            try (ResultSet rs = ps.executeQuery()) {
                // Metadata is fetched once and reused by jePotrosnja for every row.
                ResultSetMetaData metaData = rs.getMetaData();
                while (rs.next()) {
                    int grupaBroj = intValue(rs, "GrupaBroj");
                    // A line group of 0, which includes a NULL, falls back to the group from the
                    // left-joined warehouse table; a missing match there also yields 0.
                    if (grupaBroj == 0) {
                        grupaBroj = intValue(rs, "ObrotoGrupa");
                    }
                    String grupaNaziv = naziviGrupa.get(grupaBroj);
                    // Numbers absent from Grupe, or with blank names, get a generated label, so
                    // group 7 becomes "Grupa 7".
                    if (grupaNaziv == null || grupaNaziv.trim().isEmpty()) {
                        grupaNaziv = "Grupa " + grupaBroj;
                    }
                    // The key joins number and name, so the same number always maps to one section
                    // because the name comes from one lookup.
                    String kljuc = grupaBroj + "|" + grupaNaziv;
                    GrupaSekcija sekcija = sekcije.get(kljuc);
                    if (sekcija == null) {
                        sekcija = new GrupaSekcija(grupaBroj, grupaNaziv);
                        sekcije.put(kljuc, sekcija);
                    }
                    // A NULL article becomes "", so all unnamed lines of a group merge into one
                    // row.
                    String artiklNaziv = tekst(rs.getString("Artikl"));
                    String artiklKljuc = kljuc + "|" + artiklNaziv;
                    ArtiklGrupaRed postojeci = agregiraniRedovi.get(artiklKljuc);
                    BigDecimal novaKolicina = decimal(rs.getBigDecimal("Kolicina"));
                    BigDecimal novaCijena = decimal(rs.getBigDecimal("Cijena"));
                    // Both tax figures are derived per line and rounded to cents before summing,
                    // so a row's VAT is the sum of rounded line amounts.
                    BigDecimal novaOsnovicaPdv = izracunajOsnovicuPdv(novaCijena,
                            tekst(rs.getString("PDVIndex")), jePotrosnja(rs, metaData));
                    BigDecimal noviPdv = izracunajIznosPdv(novaCijena,
                            tekst(rs.getString("PDVIndex")), jePotrosnja(rs, metaData));
                    ArtiklGrupaRed red = new ArtiklGrupaRed(
                            grupaBroj,
                            grupaNaziv,
                            artiklNaziv,
                            postojeci == null ? novaKolicina : postojeci.kolicina.add(novaKolicina),
                            postojeci == null ? novaCijena : postojeci.cijena.add(novaCijena),
                            postojeci == null ? novaOsnovicaPdv : postojeci.osnovicaPdv.add(novaOsnovicaPdv),
                            postojeci == null ? noviPdv : postojeci.iznosPdv.add(noviPdv));
                    // For a repeated article, the old row is replaced at its position, and its
                    // values are taken out of the totals before the new sums are added. Example:
                    // quantities 2 then 3 give total 2, then 2 − 2 + 5 = 5.
                    if (postojeci == null) {
                        sekcija.redovi.add(red);
                    } else {
                        // indexOf finds the old row by reference, because ArtiklGrupaRed does not
                        // override equals.
                        int indeks = sekcija.redovi.indexOf(postojeci);
                        if (indeks >= 0) {
                            sekcija.redovi.set(indeks, red);
                        }
                        sekcija.ukupnaKolicina = sekcija.ukupnaKolicina.subtract(postojeci.kolicina);
                        sekcija.ukupnaCijena = sekcija.ukupnaCijena.subtract(postojeci.cijena);
                        sekcija.ukupnaOsnovicaPdv = sekcija.ukupnaOsnovicaPdv.subtract(postojeci.osnovicaPdv);
                        sekcija.ukupniPdv = sekcija.ukupniPdv.subtract(postojeci.iznosPdv);
                    }
                    agregiraniRedovi.put(artiklKljuc, red);
                    sekcija.ukupnaKolicina = sekcija.ukupnaKolicina.add(red.kolicina);
                    sekcija.ukupnaCijena = sekcija.ukupnaCijena.add(red.cijena);
                    sekcija.ukupnaOsnovicaPdv = sekcija.ukupnaOsnovicaPdv.add(red.osnovicaPdv);
                    sekcija.ukupniPdv = sekcija.ukupniPdv.add(red.iznosPdv);
                }
            }
        }

        // Copied into a new list, so callers can't change the internal map.
        return new ArrayList<>(sekcije.values());
    }

    /**
     * Exclusive upper bound: datumDo plus one calendar day, keeping its time of day. With a
     * midnight datumDo, `r.Datum < ?` takes in the whole end day.
     */
    private Timestamp krajDatuma(Date datumDo) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(datumDo);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return new Timestamp(cal.getTimeInMillis());
    }

    /**
     * Binds parameters 1 and 2 with the same start and the same day-later end in both branches.
     * For SQLite they are sent as yyyy-MM-dd HH:mm:ss strings, whose text order matches time
     * order.
     */
    private void postaviDatumParametre(PreparedStatement ps, Date datumOd, Date datumDo) throws Exception {
        if (jeSqliteAktivan()) {
            SimpleDateFormat sqliteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(datumDo);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            ps.setString(1, sqliteFormat.format(datumOd));
            ps.setString(2, sqliteFormat.format(cal.getTime()));
        } else {
            ps.setTimestamp(1, new Timestamp(datumOd.getTime()));
            ps.setTimestamp(2, krajDatuma(datumDo));
        }
    }

    /**
     * SQLite is assumed when the driver setting is 3 or the connection URL contains "sqlite" in
     * any case.
     */
    private boolean jeSqliteAktivan() {
        if (BazaDrajverSeting.getBazaDriveri() == 3) {
            return true;
        }
        String url = Bazedrajveri.getDB_URL();
        return url != null && url.toLowerCase().contains("sqlite");
    }

    private BigDecimal decimal(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * Fills the number-to-name map from Grupe. A repeated number keeps its last name, and a NULL
     * name is stored as "".
     */
    private void ucitajNaziveGrupa(Connection con, Map<Integer, String> naziviGrupa) throws Exception {
        try (PreparedStatement ps = con.prepareStatement("SELECT Grupa, Naziv FROM Grupe");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                naziviGrupa.put(intValue(rs, "Grupa"), tekst(rs.getString("Naziv")));
            }
        }
    }

    /**
     * NULL and blank text become 0. Numbers are truncated by intValue, so 3.9 gives 3. Other text
     * is parsed and throws NumberFormatException if it is not an integer.
     */
    private int intValue(ResultSet rs, String kolona) throws Exception {
        Object value = rs.getObject(kolona);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(text);
    }

    private String tekst(String value) {
        return value == null ? "" : value;
    }

    /**
     * False when the column is absent or NULL. Numbers and numeric text count as true when
     * non-zero, and a comma is accepted as the decimal sign ("0,0" is false). Other text is true
     * only for true, da or yes, in any case.
     */
    private boolean jePotrosnja(ResultSet rs, ResultSetMetaData metaData) throws Exception {
        if (!imaKolonu(metaData, "Potrosnja")) {
            return false;
        }
        Object value = rs.getObject("Potrosnja");
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0D;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return false;
        }
        try {
            return Double.parseDouble(text.replace(',', '.')) != 0D;
        } catch (NumberFormatException ex) {
            return "true".equalsIgnoreCase(text) || "da".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text);
        }
    }

    /**
     * Net base = gross minus VAT minus consumption tax, each taken out of gross over 100 + both
     * rates. Example: gross 125, VAT 25, tax 3 gives VAT 24.4140625 and tax 2.9296875, so the base
     * is 97.65625, rounded to 97.66.
     */
    private BigDecimal izracunajOsnovicuPdv(BigDecimal bruto, String pdvIndex, boolean potrosnja) {
        BigDecimal gross = decimal(bruto);
        BigDecimal pdvStopa = pdvStopaZaIndex(pdvIndex);
        BigDecimal ppStopa = potrosnja ? ppStopa() : BigDecimal.ZERO;
        if (gross.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        // With no tax at all, the base is just the gross rounded to cents.
        if (pdvStopa.compareTo(BigDecimal.ZERO) == 0 && ppStopa.compareTo(BigDecimal.ZERO) == 0) {
            return novac(gross);
        }
        BigDecimal pdv = izracunajPorezIzBruta(gross, pdvStopa, ppStopa);
        BigDecimal pp = izracunajPorezIzBruta(gross, ppStopa, pdvStopa);
        return novac(gross.subtract(pdv).subtract(pp));
    }

    /**
     * VAT part of the gross, rounded to cents. For the example above, 24.4140625 becomes 24.41;
     * with no consumption tax, 125 at 25% gives 25.00.
     */
    private BigDecimal izracunajIznosPdv(BigDecimal bruto, String pdvIndex, boolean potrosnja) {
        BigDecimal gross = decimal(bruto);
        BigDecimal pdvStopa = pdvStopaZaIndex(pdvIndex);
        BigDecimal ppStopa = potrosnja ? ppStopa() : BigDecimal.ZERO;
        return novac(izracunajPorezIzBruta(gross, pdvStopa, ppStopa));
    }

    /**
     * Share of the gross due to stopa when both rates are included in it: bruto × stopa / (100 +
     * stopa + drugaStopa). It keeps 10 decimals so that callers round only once, and it returns
     * zero for a null or zero gross or rate.
     */
    private BigDecimal izracunajPorezIzBruta(BigDecimal bruto, BigDecimal stopa, BigDecimal drugaStopa) {
        if (bruto == null || stopa == null || stopa.compareTo(BigDecimal.ZERO) == 0
                || bruto.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        return bruto.multiply(stopa)
                .divide(STO.add(stopa).add(drugaStopa == null ? BigDecimal.ZERO : drugaStopa), 10, RoundingMode.HALF_UP);
    }

    /**
     * Only the trimmed indexes "1", "2" and "3" map to configured rates; any other index,
     * including empty, means a 0% rate.
     */
    private BigDecimal pdvStopaZaIndex(String pdvIndex) {
        String index = tekst(pdvIndex).trim();
        if ("1".equals(index)) {
            return BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV1());
        }
        if ("2".equals(index)) {
            return BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV2());
        }
        if ("3".equals(index)) {
            return BigDecimal.valueOf(BlagajnaPostavke.getPorezPDV3());
        }
        return BigDecimal.ZERO;
    }

    private BigDecimal ppStopa() {
        return BigDecimal.valueOf(BlagajnaPostavke.getPotrosnja());
    }

    /**
     * Rounds to cents half-up, so 2.345 becomes 2.35; null counts as zero.
     */
    private BigDecimal novac(BigDecimal value) {
        return decimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Reads the Storno column with the same rules as jePotrosnja: missing or NULL is false,
     * non-zero numbers are true, and text is parsed with either decimal sign or matched against
     * true, da or yes.
     */
    private boolean jeStorno(ResultSet rs, ResultSetMetaData metaData) throws Exception {
        if (!imaKolonu(metaData, "Storno")) {
            return false;
        }
        Object value = rs.getObject("Storno");
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0D;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return false;
        }
        try {
            return Double.parseDouble(text.replace(',', '.')) != 0D;
        } catch (NumberFormatException ex) {
            return "true".equalsIgnoreCase(text) || "da".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text);
        }
    }

    /**
     * Matches on either the column label or the column name, ignoring case, so the "AS" aliases in
     * the query are found whichever one the driver reports.
     */
    private boolean imaKolonu(ResultSetMetaData metaData, String kolona) throws Exception {
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            if (kolona.equalsIgnoreCase(metaData.getColumnLabel(i)) || kolona.equalsIgnoreCase(metaData.getColumnName(i))) {
                return true;
            }
        }
        return false;
    }
}
