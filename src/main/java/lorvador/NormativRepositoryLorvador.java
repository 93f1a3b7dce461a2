/*
 * Reads and writes the normative lines of table NormativiMP1 for one article, looks up stock
 * articles whose Normativ is 0, and keeps a special '00' line in step with a target price. Each
 * method that touches the database opens its own connection through otvoriKonekciju and closes it
 * with try-with-resources, so no connection or statement is shared between calls. The stock table
 * name comes from PostavkeTabli.NazivSkladista() and is joined into the SQL text, while all values
 * are bound as parameters. Rows read back are wrapped in two immutable holder classes that replace
 * nulls with empty strings or zero.
 */
package lorvador;

import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import postavke.PostavkeTabli;

class NormativRepositoryLorvador {

    /**
     * Immutable article row from the stock table, built by pronadjiArtiklZaNormativ and
     * ucitajArtikleBezNormativa.
     */
    static final class ArtiklPodatak {
        final String abcSifra;
        final String naziv;
        final String jedMj;
        final BigDecimal cijenaPdv;
        final BigDecimal pdvStopa;
        final int pdvIndex;
        final int normativ;

        ArtiklPodatak(String abcSifra,
                      String naziv,
                      String jedMj,
                      BigDecimal cijenaPdv,
                      BigDecimal pdvStopa,
                      int pdvIndex,
                      int normativ) {
            // Null text becomes "" and null amounts become zero, so every field is non-null for
            // readers; the two ints are stored as given.
            this.abcSifra = abcSifra == null ? "" : abcSifra;
            this.naziv = naziv == null ? "" : naziv;
            this.jedMj = jedMj == null ? "" : jedMj;
            this.cijenaPdv = cijenaPdv == null ? BigDecimal.ZERO : cijenaPdv;
            this.pdvStopa = pdvStopa == null ? BigDecimal.ZERO : pdvStopa;
            this.pdvIndex = pdvIndex;
            this.normativ = normativ;
        }
    }

    /**
     * One line of an article's normative (component code, name, unit price, quantity, amount),
     * built by ucitajNormativ with the same null-to-empty or null-to-zero rule as ArtiklPodatak.
     */
    static final class NormativRed {
        final String abcSifra2;
        final String naziv;
        final BigDecimal cijena;
        final BigDecimal kolicina;
        final BigDecimal iznos;

        NormativRed(String abcSifra2,
                    String naziv,
                    BigDecimal cijena,
                    BigDecimal kolicina,
                    BigDecimal iznos) {
            this.abcSifra2 = abcSifra2 == null ? "" : abcSifra2;
            this.naziv = naziv == null ? "" : naziv;
            this.cijena = cijena == null ? BigDecimal.ZERO : cijena;
            this.kolicina = kolicina == null ? BigDecimal.ZERO : kolicina;
            this.iznos = iznos == null ? BigDecimal.ZERO : iznos;
        }
    }

    /**
     * The only place connections are obtained; every database method calls it and closes the
     * returned connection itself.
     */
    Connection otvoriKonekciju() throws Exception {
        return KonekcijaFactory.otvori();
    }

    List<NormativRed> ucitajNormativ(String abcSifraArtikla) throws Exception {
        List<NormativRed> rezultat = new ArrayList<>();

        // Null or whitespace-only codes give an empty list without touching the database.
        if (isBlank(abcSifraArtikla)) {
            return rezultat;
        }

        // The LEFT JOIN keeps normative lines that have no matching stock article; their null name
        // becomes "" through stringValue. A line with component code '00' is named 'rad' and
        // reports its own Iznos as price, while other lines take CijenaPDV, else Cijena, else 0.
        String sql =
                "SELECT n.ABCSifra2, CASE WHEN n.ABCSifra2 = '00' THEN 'rad' ELSE s.Artikl END AS Naziv, " +
                        "CASE WHEN n.ABCSifra2 = '00' THEN n.Iznos ELSE COALESCE(s.CijenaPDV, s.Cijena, 0) END AS Cijena, " +
                        "n.Kolicina, n.Iznos " +
                        "FROM NormativiMP1 n " +
                        "LEFT JOIN " + PostavkeTabli.NazivSkladista() + " s ON n.ABCSifra2 = s.ABCSifra " +
                        "WHERE n.ABCSifra = ? " +
                        "ORDER BY n.ABCSifra2";

        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement(sql)) {

            // Bound as given, without the trimming that pronadjiArtiklZaNormativ applies.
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

        return rezultat;
    }

    ArtiklPodatak pronadjiArtiklZaNormativ(String sifraIliAbc) throws Exception {
        // Returns null for blank input and also when no row matches.
        if (isBlank(sifraIliAbc)) {
            return null;
        }

        String sql =
                "SELECT ABCSifra, Artikl, JedMj, COALESCE(CijenaPDV, Cijena, 0) AS CijenaPdv, " +
                        "COALESCE(PDV, 0) AS PDV, COALESCE(PDVIndex, 0) AS PDVIndex, Normativ " +
                        "FROM " + PostavkeTabli.NazivSkladista() + " " +
                        "WHERE Normativ = 0 AND ABCSifra = ?";

        // Brojcani unos se trazi i po ABC sifri i po Sifri
        boolean numericka = isDecimalNumber(sifraIliAbc);
        if (numericka) {
            // Normativ = 0 is repeated inside the OR because AND binds tighter than OR; without it
            // a match on Sifra could return an article that has a normative. For example, input
            // "0123" searches ABCSifra = '0123' OR Sifra = 123.
            sql += " OR (Normativ = 0 AND Sifra = ?)";
        }

        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement(sql)) {

            ps.setString(1, sifraIliAbc.trim());

            if (numericka) {
                // A comma is accepted as the decimal separator, the same conversion
                // isDecimalNumber checked, so " 12,5 " is bound as 12.5.
                ps.setBigDecimal(2, new BigDecimal(sifraIliAbc.trim().replace(",", ".")));
            }

            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is used; with several matches, no ORDER BY fixes which one
                // that is.
                if (!rs.next()) {
                    return null;
                }

                return new ArtiklPodatak(
                        stringValue(rs, "ABCSifra"),
                        stringValue(rs, "Artikl"),
                        stringValue(rs, "JedMj"),
                        rs.getBigDecimal("CijenaPdv"),
                        rs.getBigDecimal("PDV"),
                        intValue(rs, "PDVIndex"),
                        intValue(rs, "Normativ")
                );
            }
        }
    }

    /**
     * Loads every article with Normativ = 0, sorted by name; the selection window relies on this
     * list order matching its table rows.
     */
    List<ArtiklPodatak> ucitajArtikleBezNormativa() throws Exception {
        List<ArtiklPodatak> rezultat = new ArrayList<>();

        String sql =
                "SELECT ABCSifra, Artikl, JedMj, COALESCE(CijenaPDV, Cijena, 0) AS CijenaPdv, " +
                        "COALESCE(PDV, 0) AS PDV, COALESCE(PDVIndex, 0) AS PDVIndex, Normativ " +
                        "FROM " + PostavkeTabli.NazivSkladista() + " " +
                        "WHERE Normativ = 0 " +
                        "ORDER BY Artikl";

        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {

            while (rs.next()) {
                rezultat.add(new ArtiklPodatak(
                        stringValue(rs, "ABCSifra"),
                        stringValue(rs, "Artikl"),
                        stringValue(rs, "JedMj"),
                        rs.getBigDecimal("CijenaPdv"),
                        rs.getBigDecimal("PDV"),
                        intValue(rs, "PDVIndex"),
                        intValue(rs, "Normativ")
                ));
            }
        }

        return rezultat;
    }

    /**
     * Opens a connection only to hand it to upsertNormativniRed, which inserts or updates the line
     * keyed by article and component code.
     */
    void spremiIliAzurirajRed(String abcSifraArtikla,
                              String abcSifra2,
                              BigDecimal kolicina,
                              BigDecimal iznos,
                              int potrosnja) throws Exception {
        try (Connection con = otvoriKonekciju()) {
            upsertNormativniRed(con, abcSifraArtikla, abcSifra2, kolicina, iznos, potrosnja);
        }
    }

    /**
     * Removes the line for this article and component; when no such line exists the delete simply
     * affects zero rows.
     */
    void obrisiRed(String abcSifraArtikla, String abcSifra2) throws Exception {
        try (Connection con = otvoriKonekciju();
             PreparedStatement ps = con.prepareStatement(
                     "DELETE FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = ?")) {

            ps.setString(1, abcSifraArtikla);
            ps.setString(2, abcSifra2);
            ps.executeUpdate();
        }
    }

    /**
     * Makes the '00' line cover the gap between the target price and the sum of the other lines.
     * For example, target 10.00 and total 7.50 give 2.50, stored as quantity 1, amount 2.50,
     * Potrosnja 0. Target 7 and total 9 give -2, and the '00' line is deleted; a difference of
     * exactly zero deletes it as well. Null inputs count as zero.
     */
    void uskladiRad(String abcSifraArtikla,
                    BigDecimal ciljnaCijena,
                    BigDecimal ukupnoNormativa) throws Exception {
        BigDecimal ciljana = ciljnaCijena == null ? BigDecimal.ZERO : ciljnaCijena;
        BigDecimal ukupno = ukupnoNormativa == null ? BigDecimal.ZERO : ukupnoNormativa;
        BigDecimal razlika = ciljana.subtract(ukupno);

        try (Connection con = otvoriKonekciju()) {
            if (razlika.compareTo(BigDecimal.ZERO) > 0) {
                upsertNormativniRed(con, abcSifraArtikla, "00", BigDecimal.ONE, razlika, 0);
            } else {
                try (PreparedStatement ps = con.prepareStatement(
                        "DELETE FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = '00'")) {
                    ps.setString(1, abcSifraArtikla);
                    ps.executeUpdate();
                }
            }
        }
    }

    /**
     * Chooses between UPDATE and INSERT by first counting lines with the same article and
     * component code; both steps run on the caller's connection.
     */
    private void upsertNormativniRed(Connection con,
                                     String abcSifraArtikla,
                                     String abcSifra2,
                                     BigDecimal kolicina,
                                     BigDecimal iznos,
                                     int potrosnja) throws Exception {
        boolean postoji;

        try (PreparedStatement provjera = con.prepareStatement(
                "SELECT COUNT(*) FROM NormativiMP1 WHERE ABCSifra = ? AND ABCSifra2 = ?")) {
            provjera.setString(1, abcSifraArtikla);
            provjera.setString(2, abcSifra2);

            try (ResultSet rs = provjera.executeQuery()) {
                postoji = rs.next() && rs.getInt(1) > 0;
            }
        }

        String sql = postoji
                ? "UPDATE NormativiMP1 SET Kolicina = ?, Iznos = ?, Potrosnja = ? WHERE ABCSifra = ? AND ABCSifra2 = ?"
                : "INSERT INTO NormativiMP1 (ABCSifra, ABCSifra2, Kolicina, Iznos, Potrosnja) VALUES (?, ?, ?, ?, ?)";

        // The two statements take their parameters in different orders, so each branch binds its
        // own positions; changing the column order in one SQL string means changing only that
        // branch.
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
     * Null column values become "" so the holder fields stay non-null.
     */
    private String stringValue(ResultSet rs, String kolona) throws Exception {
        String value = rs.getString(kolona);
        return value == null ? "" : value;
    }

    /**
     * A SQL NULL is reported by wasNull and mapped to 0.
     */
    private int intValue(ResultSet rs, String kolona) throws Exception {
        int value = rs.getInt(kolona);
        return rs.wasNull() ? 0 : value;
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * True when the trimmed text, with commas turned into dots, parses as a BigDecimal, such as
     * "12,5", "-3" or "1e3"; text like "A1" fails the parse and gives false. Expects non-null
     * input, which the only caller guarantees through its isBlank check.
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
