/*
 * Reads and writes price-levelling headers and their items, kept in two tables whose names come
 * from PostavkeTabli. ucitajElbelix and ucitajStavke map rows into the two public holder classes,
 * reading NULL text as "" and NULL amounts as zero. spremiZaglavlje, dodajStavku and obrisiStavku
 * change the data, and each item change recomputes the header's Iznos on the same connection
 * through azurirajIznos. Each public method opens its own connection from KonekcijaFactory and
 * closes it before returning; no method catches, so every failure reaches the caller.
 */
package elbelix;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import postavke.PostavkeTabli;

public class ElbelixRepository {

    /**
     * One header row; datum and uid are read without a default and can be null.
     */
    public static class NivelacijaPregled {
        public int broj;
        public BigDecimal uid;
        public Timestamp datum;
        public String opis;
        public BigDecimal iznos;
        public boolean knjizeno;
        public int recordId;
    }

    /**
     * One item row; NULL amounts are read as zero, so the four BigDecimal fields are never null.
     */
    public static class StavkaElbelixPregled {
        public int redBr;
        public String abcSifra;
        public String artikl;
        public BigDecimal kol;
        public BigDecimal novaCijenaPdv;
        public BigDecimal staraCijenaPdv;
        public BigDecimal razlikaPdv;
        public int recordId;
    }

    public List<NivelacijaPregled> ucitajElbelix() throws Exception {
        Bazedrajveri.SetirajDrivere();

        String tablica = PostavkeTabli.getElbelixTabla();
        // Only rows with RecordID 400 or 500 come back, highest number first.
        String sql = "SELECT Broj, UID, Datum, Opis, Iznos, Knjizeno, RecordID FROM " + tablica +
                " WHERE RecordID IN (400, 500) ORDER BY Broj DESC, Datum DESC";

        List<NivelacijaPregled> rezultat = new ArrayList<>();
        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {

            while (rs.next()) {
                NivelacijaPregled red = new NivelacijaPregled();
                red.broj = rs.getInt("Broj");
                red.uid = rs.getBigDecimal("UID");
                red.datum = rs.getTimestamp("Datum");
                red.opis = siguranTekst(rs.getString("Opis"));
                red.iznos = siguranBroj(rs.getBigDecimal("Iznos"));
                // getInt returns 0 for NULL, so a NULL Knjizeno reads as false and any non-zero
                // value as true.
                red.knjizeno = rs.getInt("Knjizeno") != 0;
                red.recordId = rs.getInt("RecordID");
                rezultat.add(red);
            }
        }

        return rezultat;
    }

    public List<StavkaElbelixPregled> ucitajStavke(BigDecimal uid, Integer broj) throws Exception {
        Bazedrajveri.SetirajDrivere();

        String tablica = PostavkeTabli.getNivStavkeTabla();
        // Matches on either column; with uid null and broj 12 both parameters are 12, so rows with
        // UID 12 or Broj 12 are returned.
        String sql = "SELECT RedBr, ABCSifra, Artikl, Kol, NovaCijenaPDV, StaraCijenaPDV, RazlikaPDV, RecordID FROM " + tablica +
                " WHERE UID = ? OR Broj = ? ORDER BY RedBr";

        List<StavkaElbelixPregled> rezultat = new ArrayList<>();
        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement(sql)) {

            // bez UID-a se za prvi parametar koristi broj elbelix
            if (uid == null) {
                ps.setBigDecimal(1, BigDecimal.valueOf(broj == null ? 0 : broj));
            } else {
                ps.setBigDecimal(1, uid);
            }
            // A null broj is sent as 0, so uid 7 with broj null matches UID 7 or Broj 0.
            ps.setInt(2, broj == null ? 0 : broj);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    StavkaElbelixPregled red = new StavkaElbelixPregled();
                    red.redBr = rs.getInt("RedBr");
                    red.abcSifra = siguranTekst(rs.getString("ABCSifra"));
                    red.artikl = siguranTekst(rs.getString("Artikl"));
                    red.kol = siguranBroj(rs.getBigDecimal("Kol"));
                    red.novaCijenaPdv = siguranBroj(rs.getBigDecimal("NovaCijenaPDV"));
                    red.staraCijenaPdv = siguranBroj(rs.getBigDecimal("StaraCijenaPDV"));
                    red.razlikaPdv = siguranBroj(rs.getBigDecimal("RazlikaPDV"));
                    red.recordId = rs.getInt("RecordID");
                    rezultat.add(red);
                }
            }
        }

        return rezultat;
    }

    /** Next free levelling number: the highest Broj plus one, 1 on an empty table. */
    public int noviBroj() throws Exception {
        // MAX over an empty table yields one row holding NULL, which getInt reads as 0, giving 1;
        // with numbers 3 and 8 stored the result is 9.
        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement("SELECT MAX(Broj) FROM " + PostavkeTabli.getElbelixTabla());
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getInt(1) + 1 : 1;
        }
    }

    /**
     * Writes the header with RecordID 400 and UID = Broj, unless a header with this number is
     * already there.
     */
    public void spremiZaglavlje(int broj, Timestamp datum, String opis, int opisId, String napomena) throws Exception {
        // ucitajElbelix returns rows with RecordID 400 and 500, so a 500 row with the same number
        // also blocks the insert, and the method returns silently; the check and the insert use
        // separate connections.
        for (NivelacijaPregled n : ucitajElbelix()) {
            if (n.broj == broj) {
                return;
            }
        }
        String sql = "INSERT INTO " + PostavkeTabli.getElbelixTabla()
                + " (RecordID, UID, Broj, Datum, Opis, OpisID, Iznos, Napomena, Knjizeno, Storno) VALUES (400, ?, ?, ?, ?, ?, 0, ?, 0, 0)";
        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setBigDecimal(1, BigDecimal.valueOf(broj));
            ps.setInt(2, broj);
            ps.setTimestamp(3, datum);
            ps.setString(4, opis);
            ps.setInt(5, opisId);
            ps.setString(6, napomena);
            ps.executeUpdate();
        }
    }

    /**
     * Adds an item at the next RedBr. Net prices follow the article's price ratio (Cijena to
     * CijenaPDV); Razlika is (new - old) x Kol and PDV the gross less the net difference. The
     * header's Iznos becomes the sum of RazlikaPDV.
     */
    public void dodajStavku(int broj, Timestamp datum, String abcSifra, String artikl, String jedMj, BigDecimal kol,
            BigDecimal staraCijenaPdv, BigDecimal novaCijenaPdv) throws Exception {
        String tablica = PostavkeTabli.getNivStavkeTabla();
        try (Connection conn = KonekcijaFactory.otvori()) {
            // omjer stays 1 and pdvIndex 0 when the article is not found or its CijenaPDV is NULL
            // or zero; that case skips the division by zero, and net prices then equal the gross
            // ones.
            BigDecimal omjer = BigDecimal.ONE;
            int pdvIndex = 0;
            try (PreparedStatement ps = conn.prepareStatement("SELECT Cijena, CijenaPDV, PDVIndex FROM "
                    + PostavkeTabli.NazivSkladista() + " WHERE ABCSifra = ?")) {
                ps.setString(1, abcSifra);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next() && siguranBroj(rs.getBigDecimal("CijenaPDV")).signum() != 0) {
                        // The ratio is kept to 10 decimals, e.g. Cijena 8 and CijenaPDV 10 give
                        // 0.8000000000.
                        omjer = siguranBroj(rs.getBigDecimal("Cijena")).divide(rs.getBigDecimal("CijenaPDV"), 10, RoundingMode.HALF_UP);
                        pdvIndex = rs.getInt("PDVIndex");
                    }
                }
            }
            int redBr;
            try (PreparedStatement ps = conn.prepareStatement("SELECT MAX(RedBr) FROM " + tablica + " WHERE Broj = ?")) {
                ps.setInt(1, broj);
                try (ResultSet rs = ps.executeQuery()) {
                    // As in noviBroj, the first item of a number gets 1, and items 1, 2 and 3 lead
                    // to 4.
                    redBr = rs.next() ? rs.getInt(1) + 1 : 1;
                }
            }
            BigDecimal stara = staraCijenaPdv.multiply(omjer).setScale(4, RoundingMode.HALF_UP);
            BigDecimal nova = novaCijenaPdv.multiply(omjer).setScale(4, RoundingMode.HALF_UP);
            // With omjer 0.8, kol 3, old gross 10 and new gross 12.5: stara 8.0000, nova 10.0000,
            // razlika (10 - 8) x 3 = 6, razlikaPdv 2.5 x 3 = 7.5, PDV 7.5 - 6 = 1.5; only the net
            // prices are rounded to 4 places.
            BigDecimal razlika = nova.subtract(stara).multiply(kol);
            BigDecimal razlikaPdv = novaCijenaPdv.subtract(staraCijenaPdv).multiply(kol);
            String sql = "INSERT INTO " + tablica + " (RedBr, UID, Broj, ABCSifra, ABCSifraNovo, Artikl, JedMj, Kol, "
                    + "StaraCijena, NovaCijena, StaraCijenaPDV, NovaCijenaPDV, Razlika, RazlikaPDV, PDV, PDVIndex, Datum, RecordID) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 400)";
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                int i = 1;
                ps.setInt(i++, redBr);
                ps.setBigDecimal(i++, BigDecimal.valueOf(broj));
                ps.setInt(i++, broj);
                ps.setString(i++, abcSifra);
                // ABCSifra and ABCSifraNovo get the same code.
                ps.setString(i++, abcSifra);
                ps.setString(i++, artikl);
                ps.setString(i++, jedMj);
                ps.setBigDecimal(i++, kol);
                ps.setBigDecimal(i++, stara);
                ps.setBigDecimal(i++, nova);
                ps.setBigDecimal(i++, staraCijenaPdv);
                ps.setBigDecimal(i++, novaCijenaPdv);
                ps.setBigDecimal(i++, razlika);
                ps.setBigDecimal(i++, razlikaPdv);
                ps.setBigDecimal(i++, razlikaPdv.subtract(razlika));
                ps.setInt(i++, pdvIndex);
                ps.setTimestamp(i++, datum);
                ps.executeUpdate();
            }
            // Runs after the insert, on the same connection, so Iznos includes the new item.
            azurirajIznos(conn, broj);
        }
    }

    /**
     * Deletes one item and refreshes the header sum; the other RedBr values are not renumbered, so
     * after deleting 2 from 1, 2, 3 the next item still gets 4.
     */
    public void obrisiStavku(int broj, int redBr) throws Exception {
        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement("DELETE FROM " + PostavkeTabli.getNivStavkeTabla() + " WHERE Broj = ? AND RedBr = ?")) {
            ps.setInt(1, broj);
            ps.setInt(2, redBr);
            ps.executeUpdate();
            azurirajIznos(conn, broj);
        }
    }

    /**
     * Sets Iznos on the RecordID 400 header of this number to the sum of RazlikaPDV over all its
     * items; COALESCE gives 0 when no items remain, where SUM alone would give NULL.
     */
    private static void azurirajIznos(Connection conn, int broj) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("UPDATE " + PostavkeTabli.getElbelixTabla()
                + " SET Iznos = (SELECT COALESCE(SUM(RazlikaPDV), 0) FROM " + PostavkeTabli.getNivStavkeTabla()
                + " WHERE Broj = ?) WHERE Broj = ? AND RecordID = 400")) {
            ps.setInt(1, broj);
            ps.setInt(2, broj);
            ps.executeUpdate();
        }
    }

    private static String siguranTekst(String value) {
        return value == null ? "" : value.trim();
    }

    private static BigDecimal siguranBroj(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
