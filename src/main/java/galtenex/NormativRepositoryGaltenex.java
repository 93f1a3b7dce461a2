/*
 * Loads, inserts, updates and deletes component rows of NormativiMP1, each keyed by a parent
 * article code (ABCSifra) and a component code (ABCSifra2). It also reads articles with Normativ =
 * 0 from the stock table whose name PostavkeTabli.NazivSkladista() returns. Every public method
 * opens its own connection through otvoriKonekciju and closes it with try-with-resources, so calls
 * share no connection or state. Results are copied into the immutable holders ArtiklPodatak and
 * NormativRed, which turn SQL NULLs into empty strings or zero. Writes go through
 * upsertNormativniRed, and uskladiRad uses it to keep the '00' row equal to the gap between a
 * target price and the component total.
 */
package galtenex;

import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import postavke.PostavkeTabli;

class NormativRepositoryGaltenex {

    /**
     * Immutable article row. The constructor replaces null text with an empty string and a null
     * price with zero, so readers never need null checks. normativ keeps the raw flag, which both
     * queries in this class filter to 0.
     */
    static final class ArtiklPodatak {
        final String abcSifra;
        final String naziv;
        final String jedMj;
        final BigDecimal cijenaPdv;
        final int normativ;

        ArtiklPodatak(String abcSifra, String naziv, String jedMj, BigDecimal cijenaPdv, int normativ) {
            this.abcSifra = abcSifra == null ? "" : abcSifra;
            this.naziv = naziv == null ? "" : naziv;
            this.jedMj = jedMj == null ? "" : jedMj;
            this.cijenaPdv = cijenaPdv == null ? BigDecimal.ZERO : cijenaPdv;
            this.normativ = normativ;
        }
    }

    /**
     * Immutable component row as shown to callers. A null code or name becomes an empty string,
     * and a null cijena, kolicina or iznos becomes zero. A component missing from the stock table
     * therefore still yields a usable row with price 0.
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
     * Returns a new connection from KonekcijaFactory on each call; the caller owns it and closes
     * it in its try-with-resources block.
     */
    Connection otvoriKonekciju() throws Exception {
        return KonekcijaFactory.otvori();
    }

    List<NormativRed> ucitajNormativ(String abcSifraArtikla) throws Exception {
        List<NormativRed> rezultat = new ArrayList<NormativRed>();
        // A null or whitespace-only code returns the empty list without touching the database.
        if (isBlank(abcSifraArtikla)) return rezultat;

        // Red sa sifrom '00' predstavlja rad; njegova cijena je sam iznos reda
        String sql =
                "SELECT n.ABCSifra2, "
                + "CASE WHEN n.ABCSifra2 = '00' THEN 'rad' ELSE s.Artikl END AS Naziv, "
                + "CASE WHEN n.ABCSifra2 = '00' THEN n.Iznos ELSE COALESCE(s.CijenaPDV, s.Cijena, 0) END AS Cijena, "
                + "n.Kolicina, n.Iznos "
                + "FROM NormativiMP1 n "
                + "LEFT JOIN " + PostavkeTabli.NazivSkladista() + " s ON n.ABCSifra2 = s.ABCSifra "
                + "WHERE n.ABCSifra = ? ORDER BY n.ABCSifra2";

        // LEFT JOIN keeps component rows that have no stock article. Their name arrives as NULL
        // and stringValue turns it into an empty string, while COALESCE gives them a price of 0.
        // CijenaPDV is preferred over Cijena when both are present.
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
                            rs.getBigDecimal("Iznos")
                    ));
                }
            }
        }
        // Rows are in ascending component-code order; the list is empty when the article has no
        // rows.
        return rezultat;
    }

    ArtiklPodatak pronadjiArtiklZaNormativ(String sifraIliAbc) throws Exception {
        // Blank input returns null, the same value as when no article matches.
        if (isBlank(sifraIliAbc)) return null;

        String sql = "SELECT ABCSifra, Artikl, JedMj, COALESCE(CijenaPDV, Cijena, 0) AS CijenaPdv, Normativ FROM "
                + PostavkeTabli.NazivSkladista() + " WHERE Normativ = 0 AND ABCSifra = ?";
        // Numericki unos moze biti i obicna sifra artikla
        boolean numericka = isDecimalNumber(sifraIliAbc);
        // With a numeric input the condition reads 'Normativ = 0 AND ABCSifra = ? OR (Normativ = 0
        // AND Sifra = ?)'. AND binds tighter than OR, so both branches keep the Normativ = 0
        // filter.
        if (numericka) {
            sql += " OR (Normativ = 0 AND Sifra = ?)";
        }

        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement(sql)) {

            // The first parameter is always the trimmed text compared with ABCSifra, whether or
            // not it is numeric.
            ps.setString(1, sifraIliAbc.trim());
            if (numericka) {
                // This parse repeats the one isDecimalNumber just succeeded with. For example,
                // '12,5' binds 12.5 against Sifra, and the same text is also compared with
                // ABCSifra.
                ps.setBigDecimal(2, new BigDecimal(sifraIliAbc.trim().replace(",", ".")));
            }

            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is used. The query has no ORDER BY, so if ABCSifra
                // and Sifra match different articles, the database decides which one comes first.
                if (!rs.next()) return null;
                return new ArtiklPodatak(
                        stringValue(rs, "ABCSifra"),
                        stringValue(rs, "Artikl"),
                        stringValue(rs, "JedMj"),
                        rs.getBigDecimal("CijenaPdv"),
                        intValue(rs, "Normativ")
                );
            }
        }
    }

    /**
     * Lists every stock article with Normativ = 0, sorted by name; both picker windows fill their
     * tables from this list.
     */
    List<ArtiklPodatak> ucitajArtikleBezNormativa() throws Exception {
        List<ArtiklPodatak> rezultat = new ArrayList<ArtiklPodatak>();
        String sql = "SELECT ABCSifra, Artikl, JedMj, COALESCE(CijenaPDV, Cijena, 0) AS CijenaPdv, Normativ FROM "
                + PostavkeTabli.NazivSkladista() + " WHERE Normativ = 0 ORDER BY Artikl";
        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                rezultat.add(new ArtiklPodatak(
                        stringValue(rs, "ABCSifra"),
                        stringValue(rs, "Artikl"),
                        stringValue(rs, "JedMj"),
                        rs.getBigDecimal("CijenaPdv"),
                        intValue(rs, "Normativ")
                ));
            }
        }
        return rezultat;
    }

    /**
     * Writes one component row on its own connection; upsertNormativniRed chooses between insert
     * and update.
     */
    void spremiIliAzurirajRed(String abcSifraArtikla, String abcSifra2,
                              BigDecimal kolicina, BigDecimal iznos, int potrosnja) throws Exception {
        try (Connection con = otvoriKonekciju()) {
            upsertNormativniRed(con, abcSifraArtikla, abcSifra2, kolicina, iznos, potrosnja);
        }
    }

    /**
     * Deletes the row for the given article and component pair. A missing row is not an error;
     * executeUpdate simply affects nothing.
     */
    void obrisiRed(String abcSifraArtikla, String abcSifra2) throws Exception {
        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement("DELETE FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = ?")) {
            ps.setString(1, abcSifraArtikla);
            ps.setString(2, abcSifra2);
            ps.executeUpdate();
        }
    }

    // Razliku do ciljne cijene upisuje kao red rada ('00'); ako razlike nema, red rada se brise
    void uskladiRad(String abcSifraArtikla, BigDecimal ciljnaCijena, BigDecimal ukupnoNormativa) throws Exception {
        // A null target or total counts as zero. For example, a null target with a total of 5
        // gives a difference of -5, so the labour row is deleted.
        BigDecimal ciljana = ciljnaCijena == null ? BigDecimal.ZERO : ciljnaCijena;
        BigDecimal ukupno = ukupnoNormativa == null ? BigDecimal.ZERO : ukupnoNormativa;
        BigDecimal razlika = ciljana.subtract(ukupno);
        try (Connection con = otvoriKonekciju()) {
            // Only a strictly positive gap is stored. Target 12.50 minus total 10.00 leaves 2.50,
            // which is written with kolicina 1, iznos 2.50 and potrosnja 0. A zero or negative
            // gap, as with a total of 13.00, falls to the delete branch.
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
     * Checks on the caller's connection whether the pair (article code, component code) exists,
     * then runs UPDATE or INSERT on that same connection. The caller keeps ownership of con and
     * closes it.
     */
    private void upsertNormativniRed(Connection con, String abcSifraArtikla, String abcSifra2,
                                     BigDecimal kolicina, BigDecimal iznos, int potrosnja) throws Exception {
        boolean postoji;
        try (PreparedStatement provjera = con.prepareStatement("SELECT COUNT(*) FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = ?")) {
            provjera.setString(1, abcSifraArtikla);
            provjera.setString(2, abcSifra2);
            try (ResultSet rs = provjera.executeQuery()) {
                // A count above zero means at least one row exists; if the pair is duplicated, the
                // UPDATE below changes every matching row.
                postoji = rs.next() && rs.getInt(1) > 0;
            }
        }

        // The placeholder order differs between the two statements. UPDATE binds the values first
        // and the keys last, while INSERT binds the keys first, so the binding branch must test
        // the same postoji as this choice.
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

    /**
     * Returns an empty string for SQL NULL, so the row holders never receive null text.
     */
    private String stringValue(ResultSet rs, String kolona) throws Exception {
        String value = rs.getString(kolona);
        return value == null ? "" : value;
    }

    /**
     * getInt already yields 0 for NULL; wasNull makes that mapping explicit and must be called
     * right after getInt, before another column is read.
     */
    private int intValue(ResultSet rs, String kolona) throws Exception {
        int value = rs.getInt(kolona);
        return rs.wasNull() ? 0 : value;
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Accepts anything BigDecimal can parse after trimming and turning commas into dots, such as
     * '12,5', '-3' or '1E3', and rejects '12a'. A null value also returns false, because the
     * exception from trim is caught.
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
