package elbelix;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import postavke.PostavkeTabli;

public class ElbelixRepository {

    public static class NivelacijaPregled {
        public int broj;
        public BigDecimal uid;
        public Timestamp datum;
        public String opis;
        public BigDecimal iznos;
        public boolean knjizeno;
        public int recordId;
    }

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

    /**
     * Only rows with RecordID 400 or 500 are loaded, highest number first and then newest date. No
     * match gives an empty list.
     */
    public List<NivelacijaPregled> ucitajElbelix() throws Exception {
        Bazedrajveri.SetirajDrivere();

        String tablica = PostavkeTabli.getElbelixTabla();
        String sql = "SELECT Broj, UID, Datum, Opis, Iznos, Knjizeno, RecordID FROM " + tablica +
                " WHERE RecordID IN (400, 500) ORDER BY Broj DESC, Datum DESC";

        List<NivelacijaPregled> rezultat = new ArrayList<>();
        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {

            while (rs.next()) {
                NivelacijaPregled red = new NivelacijaPregled();
                // getInt gives 0 for a SQL NULL, so a missing number reads as 0.
                red.broj = rs.getInt("Broj");
                red.uid = rs.getBigDecimal("UID");
                red.datum = rs.getTimestamp("Datum");
                red.opis = siguranTekst(rs.getString("Opis"));
                red.iznos = siguranBroj(rs.getBigDecimal("Iznos"));
                // Any nonzero value counts as booked, so 1 and -1 both give true.
                red.knjizeno = rs.getInt("Knjizeno") != 0;
                red.recordId = rs.getInt("RecordID");
                rezultat.add(red);
            }
        }

        return rezultat;
    }

    /**
     * Rows matching either the UID or the number are returned, ordered by RedBr. A null number is
     * sent as 0.
     */
    public List<StavkaElbelixPregled> ucitajStavke(BigDecimal uid, Integer broj) throws Exception {
        Bazedrajveri.SetirajDrivere();

        String tablica = PostavkeTabli.getNivStavkeTabla();
        String sql = "SELECT RedBr, ABCSifra, Artikl, Kol, NovaCijenaPDV, StaraCijenaPDV, RazlikaPDV, RecordID FROM " + tablica +
                " WHERE UID = ? OR Broj = ? ORDER BY RedBr";

        List<StavkaElbelixPregled> rezultat = new ArrayList<>();
        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement(sql)) {

            // bez UID-a se za prvi parametar koristi broj elbelix
            if (uid == null) {
                // For example, broj 12 with no UID binds 12 to both parameters, and a null broj
                // binds 0 to both.
                ps.setBigDecimal(1, BigDecimal.valueOf(broj == null ? 0 : broj));
            } else {
                ps.setBigDecimal(1, uid);
            }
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

    /**
     * Null becomes an empty string; otherwise spaces at both ends are removed.
     */
    private static String siguranTekst(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Null becomes zero, so later arithmetic on these fields never meets null.
     */
    private static BigDecimal siguranBroj(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
