/*
 * Stores purchase receipts over JDBC and posts them to a stock-card table. Receipt headers live in
 * the table named by FirmaPostavke.getLorvador() and their lines in the one named by
 * getKalStavke(). Each method that touches the database opens its own connection through
 * KonekcijaFactory, so separate calls share no transaction; only posting and un-posting group
 * their statements under one commit. Every change to a line ends by recomputing the header totals
 * from all of that receipt's lines, and saving a header does the same when lines exist. Values
 * read back are normalised: null text becomes empty, null amounts zero, and dates or flags stored
 * as text or numbers are parsed into timestamps and booleans.
 */
package lorvador;

import draraDor.KonekcijaFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import postavke.FirmaPostavke;
import postavke.PostavkeRadnika;
import postavke.PostavkeTabli;

/**
 * Has no fields of its own; table names, worker id and location are read from static settings on
 * every call, so changed settings apply from the next call on.
 */
class LorvadorRepository {
    /**
     * One row of the receipt list; the constructor trims texts and turns null amounts into zero,
     * so callers can format every field without null checks.
     */
    static final class PrimkaPregled {
        final int broj;
        final String sifraDobavljaca;
        final String dobavljac;
        final Timestamp datum;
        final BigDecimal iznos;
        final BigDecimal fakturniIznos;
        final boolean knjizeno;

        PrimkaPregled(int broj, String sifraDobavljaca, String dobavljac, Timestamp datum, BigDecimal iznos, BigDecimal fakturniIznos, boolean knjizeno) {
            this.broj = broj;
            this.sifraDobavljaca = tekst(sifraDobavljaca);
            this.dobavljac = tekst(dobavljac);
            this.datum = datum;
            this.iznos = iznos == null ? BigDecimal.ZERO : iznos;
            this.fakturniIznos = decimalOrZero(fakturniIznos);
            this.knjizeno = knjizeno;
        }
    }

    /**
     * Mutable header that ucitajPrimku fills and spremiIliAzurirajPrimku writes back. The three
     * timestamps may stay null, and the writer then substitutes the current time or the receipt
     * date; a uid of zero or null makes the writer generate a new one.
     */
    static final class PrimkaZaglavlje {
        int broj;
        BigDecimal uid = BigDecimal.ZERO;
        String brojUf = "";
        String brojRacuna = "";
        String sifraDobavljaca = "";
        String dobavljac = "";
        String brojOtpremnice = "";
        String napomena = "";
        BigDecimal akcija = BigDecimal.ZERO;
        BigDecimal sconto = BigDecimal.ZERO;
        BigDecimal iznos = BigDecimal.ZERO;
        /**
         * Maps to column Datum; it is also the fallback for datumRacuna and vrijeme when those are
         * null.
         */
        Timestamp datumGaltenex;
        Timestamp datumRacuna;
        /**
         * Maps to column RTime; only its time-of-day part is meaningful when bound through
         * samoVrijeme.
         */
        Timestamp vrijeme;
        boolean knjizeno;
    }

    /**
     * Immutable receipt line whose getters derive prices and amounts without touching the
     * database. Percentages such as pdv and rabat are whole percent, since every getter divides
     * them by 100, so a rabat of 10 takes ten percent off.
     */
    static final class StavkaGaltenex {
        final int redBr;
        final String abcSifra;
        final String artikl;
        final String jedMj;
        final BigDecimal kolicina;
        final BigDecimal fakCijena;
        final BigDecimal pdv;
        final BigDecimal pp;
        final BigDecimal rabat;
        final BigDecimal zavisni;
        final BigDecimal marza;
        final BigDecimal prodCijena;
        final BigDecimal ambalaza;
        final int pdvIndex;
        final BigDecimal cijenaOrg;

        StavkaGaltenex(int redBr, String abcSifra, String artikl, String jedMj, BigDecimal kolicina, BigDecimal fakCijena,
                     BigDecimal pdv, BigDecimal pp, BigDecimal rabat, BigDecimal zavisni, BigDecimal marza,
                     BigDecimal prodCijena, BigDecimal ambalaza, int pdvIndex, BigDecimal cijenaOrg) {
            this.redBr = redBr;
            this.abcSifra = tekst(abcSifra);
            this.artikl = tekst(artikl);
            this.jedMj = tekst(jedMj);
            this.kolicina = kolicina == null ? BigDecimal.ZERO : kolicina;
            this.fakCijena = fakCijena == null ? BigDecimal.ZERO : fakCijena;
            this.pdv = decimalOrZero(pdv);
            this.pp = decimalOrZero(pp);
            this.rabat = decimalOrZero(rabat);
            this.zavisni = decimalOrZero(zavisni);
            this.marza = decimalOrZero(marza);
            this.prodCijena = decimalOrZero(prodCijena);
            this.ambalaza = decimalOrZero(ambalaza);
            this.pdvIndex = pdvIndex;
            this.cijenaOrg = decimalOrZero(cijenaOrg);
        }

        /**
         * Same product as getFakturniIznos; the constructor has already replaced null with zero,
         * so both return equal values.
         */
        BigDecimal getIznos() {
            return fakCijena.multiply(kolicina);
        }

        BigDecimal getFakturniIznos() {
            BigDecimal osnovica = decimalOrZero(fakCijena).multiply(decimalOrZero(kolicina));
            return osnovica;
        }

        /**
         * Invoice amount less discount, e.g. fakCijena 12.50 times kolicina 4 gives 50.00, rabat
         * 10 takes 5.0000 off, leaving 45.0000.
         */
        BigDecimal getFakturnaOsnovica() {
            BigDecimal osnovica = getFakturniIznos();
            BigDecimal rabatIznos = getRabatIznos();
            return osnovica.subtract(rabatIznos);
        }

        BigDecimal getRabatIznos() {
            BigDecimal osnovica = getFakturniIznos();
            // The discount is rounded half-up to four decimals before it is subtracted anywhere,
            // so all discounted totals carry that rounding.
            return osnovica.multiply(decimalOrZero(rabat)).divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
        }

        /**
         * Per-unit purchase price: invoice price less its own rounded discount plus the per-unit
         * dependent cost. For example 12.50 with rabat 10 loses 1.2500, giving 11.2500, and
         * zavisni 0.30 raises it to 11.5500; because discount is rounded per unit here, quantity
         * times this price can differ slightly from getFakturnaOsnovica plus getZavisniIznos.
         */
        BigDecimal getNabavnaCijena() {
            BigDecimal osnovica = decimalOrZero(fakCijena);
            BigDecimal rabatIznos = osnovica.multiply(decimalOrZero(rabat))
                    .divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
            return osnovica.subtract(rabatIznos).add(decimalOrZero(zavisni));
        }

        BigDecimal getNabavniIznos() {
            return getNabavnaCijena().multiply(decimalOrZero(kolicina));
        }

        BigDecimal getZavisniIznos() {
            return decimalOrZero(zavisni).multiply(decimalOrZero(kolicina));
        }

        /**
         * Strips VAT from the gross selling price. With prodCijena 25.00 and pdv 25 the divisor is
         * 1.250000 and the result 20.0000; a zero selling price gives zero, and a zero or negative
         * rate returns the price unchanged.
         */
        BigDecimal getProdajnaCijenaBezPdv() {
            BigDecimal pdvStopa = decimalOrZero(pdv);
            if (prodCijena.compareTo(BigDecimal.ZERO) == 0) {
                return BigDecimal.ZERO;
            }
            if (pdvStopa.compareTo(BigDecimal.ZERO) <= 0) {
                return prodCijena;
            }
            // The rate is rounded to six decimals and the quotient to four, so a rate like 13
            // becomes a divisor of 1.130000 before dividing.
            return prodCijena.divide(BigDecimal.ONE.add(pdvStopa.divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)), 4, RoundingMode.HALF_UP);
        }

        BigDecimal getProdajniIznosBezPdv() {
            return getProdajnaCijenaBezPdv().multiply(decimalOrZero(kolicina));
        }

        /**
         * Tax is the difference between gross and net totals, so the four-decimal rounding of the
         * net unit price flows into it.
         */
        BigDecimal getPorezIznos() {
            return getProdajniIznos().subtract(getProdajniIznosBezPdv());
        }

        /**
         * Net selling price minus purchase price; with the figures above 20.0000 minus 11.5500
         * gives 8.4500, and the result is negative when the line sells below cost.
         */
        BigDecimal getMarzaIznosJedinicno() {
            return getProdajnaCijenaBezPdv().subtract(getNabavnaCijena());
        }

        BigDecimal getMarzaIznos() {
            return getMarzaIznosJedinicno().multiply(decimalOrZero(kolicina));
        }

        BigDecimal getProdajniIznos() {
            return decimalOrZero(prodCijena).multiply(decimalOrZero(kolicina));
        }

        /**
         * Gross sales amount plus packaging charged per unit; azurirajUkupanIznosGaltenex sums
         * this into the header's Iznos.
         */
        BigDecimal getUkupnoSaAmbalazom() {
            return getProdajniIznos().add(decimalOrZero(ambalaza).multiply(decimalOrZero(kolicina)));
        }
    }

    static final class PartnerPodatak {
        final String sifra;
        final String naziv;

        PartnerPodatak(String sifra, String naziv) {
            this.sifra = tekst(sifra);
            this.naziv = tekst(naziv);
        }
    }

    /**
     * Loads every header with no filter, ordered by Broj; an empty table yields an empty list.
     * Datum and Knjizeno go through procitajTimestamp and procitajBoolean, which accept typed,
     * numeric or text column values.
     */
    List<PrimkaPregled> ucitajGaltenex() throws Exception {
        List<PrimkaPregled> rezultat = new ArrayList<>();
        String sql = "SELECT Broj, SifraDobavljaca, Dobavljac, Datum, Iznos, FakturniIznos, Knjizeno FROM " + FirmaPostavke.getLorvador() + " ORDER BY Broj ASC";

        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                rezultat.add(new PrimkaPregled(
                        rs.getInt("Broj"),
                        rs.getString("SifraDobavljaca"),
                        rs.getString("Dobavljac"),
                        procitajTimestamp(rs, "Datum"),
                        rs.getBigDecimal("Iznos"),
                        rs.getBigDecimal("FakturniIznos"),
                        procitajBoolean(rs, "Knjizeno")));
            }
        }

        return rezultat;
    }

    /**
     * Next receipt number is the highest Broj plus one, e.g. 41 gives 42. On an empty table MAX
     * returns SQL NULL, getInt reads 0, and wasNull turns that into 1.
     */
    int ucitajNoviBrojGaltenex() throws Exception {
        String sql = "SELECT MAX(Broj) FROM " + FirmaPostavke.getLorvador();
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                int max = rs.getInt(1);
                return rs.wasNull() ? 1 : max + 1;
            }
            return 1;
        }
    }

    /**
     * Returns null when no header has this number. Columns are read by name, so the table must
     * have each one listed below; Dostavnica fills brojOtpremnice and RTime fills vrijeme.
     */
    PrimkaZaglavlje ucitajPrimku(int broj) throws Exception {
        String sql = "SELECT * FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setInt(1, broj);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }

                PrimkaZaglavlje zaglavlje = new PrimkaZaglavlje();
                zaglavlje.broj = rs.getInt("Broj");
                zaglavlje.uid = decimalOrZero(rs.getBigDecimal("UID"));
                zaglavlje.brojUf = tekst(rs.getString("BrojUF"));
                zaglavlje.brojRacuna = tekst(rs.getString("BrojRacuna"));
                zaglavlje.sifraDobavljaca = tekst(rs.getString("SifraDobavljaca"));
                zaglavlje.dobavljac = tekst(rs.getString("Dobavljac"));
                zaglavlje.brojOtpremnice = tekst(rs.getString("Dostavnica"));
                zaglavlje.napomena = tekst(rs.getString("Napomena"));
                zaglavlje.akcija = decimalOrZero(rs.getBigDecimal("Akcija"));
                zaglavlje.sconto = decimalOrZero(rs.getBigDecimal("Sconto"));
                zaglavlje.iznos = decimalOrZero(rs.getBigDecimal("Iznos"));
                zaglavlje.datumGaltenex = procitajTimestamp(rs, "Datum");
                zaglavlje.datumRacuna = procitajTimestamp(rs, "DatumRacuna");
                zaglavlje.vrijeme = procitajTimestamp(rs, "RTime");
                zaglavlje.knjizeno = procitajBoolean(rs, "Knjizeno");
                return zaglavlje;
            }
        }
    }

    /**
     * Whether the header row already exists decides between update and insert. Either way totals
     * are recomputed only when lines exist, so a header without lines keeps the iznos that
     * postaviZaglavljeParametre wrote from zaglavlje.iznos.
     */
    void spremiIliAzurirajPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
        if (postojiPrimka(zaglavlje.broj)) {
            azurirajPrimku(zaglavlje);
            if (imaStavkiGaltenex(zaglavlje.broj)) {
                azurirajUkupanIznosGaltenex(zaglavlje.broj);
            }
            return;
        }
        umetniPrimku(zaglavlje);

        // Lines already stored under the same Broj are counted into the new header's totals.
        if (imaStavkiGaltenex(zaglavlje.broj)) {
            azurirajUkupanIznosGaltenex(zaglavlje.broj);
        }
    }

    /**
     * Deletes lines before the header on one connection without starting an explicit transaction.
     * Stock-card rows written by knjiziPrimkuUObroto are not removed here;
     * ponistiKnjizenjeGaltenex is the method that deletes those.
     */
    void obrisiPrimku(int broj) throws Exception {
        try (Connection con = otvoriKonekciju()) {
            try (PreparedStatement psStavke = con.prepareStatement(
                    "DELETE FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ?")) {
                psStavke.setInt(1, broj);
                psStavke.executeUpdate();
            }
            try (PreparedStatement ps = con.prepareStatement(
                    "DELETE FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?")) {
                ps.setInt(1, broj);
                ps.executeUpdate();
            }
        }
    }

    /**
     * A null or blank code returns null without querying. The code is trimmed before matching, and
     * a partner counts as present when Obrisano is 0 or NULL.
     */
    PartnerPodatak pronadjiPartneraPoSifri(String sifra) throws Exception {
        if (sifra == null || sifra.trim().isEmpty()) {
            return null;
        }

        String sql = "SELECT Sifra, ImeFirme FROM " + FirmaPostavke.getDrareno()
                + " WHERE Sifra = ? AND (Obrisano = 0 OR Obrisano IS NULL)";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, sifra.trim());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                return new PartnerPodatak(rs.getString("Sifra"), rs.getString("ImeFirme"));
            }
        }
    }

    /**
     * Lines come back ordered by RedBr; an unknown receipt gives an empty list, and a NULL
     * PDVIndex reads as 0 through getInt.
     */
    List<StavkaGaltenex> ucitajStavkeGaltenex(int broj) throws Exception {
        List<StavkaGaltenex> rezultat = new ArrayList<>();
        String sql = "SELECT RedBr, ABCSifra, Artikl, JedMj, Kol, FakCijena, PDV, PP, Rabat, Zavisni, Marza, ProdCijena, Ambalaza, PDVIndex, cijena_org "
                + "FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ? ORDER BY RedBr";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setInt(1, broj);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rezultat.add(new StavkaGaltenex(
                            rs.getInt("RedBr"),
                            rs.getString("ABCSifra"),
                            rs.getString("Artikl"),
                            rs.getString("JedMj"),
                            decimalOrZero(rs.getBigDecimal("Kol")),
                            decimalOrZero(rs.getBigDecimal("FakCijena")),
                            decimalOrZero(rs.getBigDecimal("PDV")),
                            decimalOrZero(rs.getBigDecimal("PP")),
                            decimalOrZero(rs.getBigDecimal("Rabat")),
                            decimalOrZero(rs.getBigDecimal("Zavisni")),
                            decimalOrZero(rs.getBigDecimal("Marza")),
                            decimalOrZero(rs.getBigDecimal("ProdCijena")),
                            decimalOrZero(rs.getBigDecimal("Ambalaza")),
                            rs.getInt("PDVIndex"),
                            decimalOrZero(rs.getBigDecimal("cijena_org"))));
                }
            }
        }
        return rezultat;
    }

    /**
     * Returns null when the receipt has no line with this RedBr.
     */
    StavkaGaltenex ucitajStavkuGaltenex(int broj, int redBr) throws Exception {
        String sql = "SELECT RedBr, ABCSifra, Artikl, JedMj, Kol, FakCijena, PDV, PP, Rabat, Zavisni, Marza, ProdCijena, Ambalaza, PDVIndex, cijena_org "
                + "FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ? AND RedBr = ?";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setInt(1, broj);
            ps.setInt(2, redBr);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                return new StavkaGaltenex(
                        rs.getInt("RedBr"),
                        rs.getString("ABCSifra"),
                        rs.getString("Artikl"),
                        rs.getString("JedMj"),
                        decimalOrZero(rs.getBigDecimal("Kol")),
                        decimalOrZero(rs.getBigDecimal("FakCijena")),
                        decimalOrZero(rs.getBigDecimal("PDV")),
                        decimalOrZero(rs.getBigDecimal("PP")),
                        decimalOrZero(rs.getBigDecimal("Rabat")),
                        decimalOrZero(rs.getBigDecimal("Zavisni")),
                        decimalOrZero(rs.getBigDecimal("Marza")),
                        decimalOrZero(rs.getBigDecimal("ProdCijena")),
                        decimalOrZero(rs.getBigDecimal("Ambalaza")),
                        rs.getInt("PDVIndex"),
                        decimalOrZero(rs.getBigDecimal("cijena_org")));
            }
        }
    }

    /**
     * Builds a line from code, name, unit, quantity and invoice price, with every other value
     * zero. RedBr 0 is a placeholder, since the other overload assigns the real number.
     */
    void dodajStavkuGaltenex(int brojGaltenex, String abcSifra, String artikl, String jedMj, BigDecimal kolicina, BigDecimal fakCijena) throws Exception {
        StavkaGaltenex stavka = new StavkaGaltenex(0, abcSifra, artikl, jedMj, kolicina, fakCijena,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, 0, BigDecimal.ZERO);
        dodajStavkuGaltenex(brojGaltenex, stavka);
    }

    /**
     * Throws IllegalStateException when the header is missing. The line's own redBr is ignored in
     * favour of the next free number, Datum and Sat come from the header date and time (falling
     * back to now), and StavkaUID is derived from the header uid. Totals are recomputed afterwards
     * on a separate connection.
     */
    void dodajStavkuGaltenex(int brojGaltenex, StavkaGaltenex stavka) throws Exception {
        PrimkaZaglavlje zaglavlje = ucitajPrimku(brojGaltenex);
        if (zaglavlje == null) {
            throw new IllegalStateException("Primka broj " + brojGaltenex + " nije pronađena.");
        }

        int redBr = ucitajNoviRedBr(brojGaltenex);
        Timestamp datum = prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()));
        Timestamp vrijeme = prviNeNull(zaglavlje.vrijeme, datum);
        String sql = "INSERT INTO " + FirmaPostavke.getKalStavke()
                + " (Broj, UID, RedBr, ABCSifra, Artikl, JedMj, Kol, PDV, PP, Rabat, Zavisni, Marza, ProdCijena, Ambalaza, FakCijena, PDVIndex, cijena_org, Datum, Sat, Timer, Stanje, Knjizeno, TMP1, TMP2, StavkaUID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            // The counter binds parameters in the same order as the column list above, so a column
            // added there must be bound at the matching position.
            int i = 1;
            ps.setInt(i++, brojGaltenex);
            ps.setBigDecimal(i++, decimalOrZero(zaglavlje.uid));
            ps.setInt(i++, redBr);
            ps.setString(i++, tekst(stavka.abcSifra));
            ps.setString(i++, tekst(stavka.artikl));
            ps.setString(i++, tekst(stavka.jedMj));
            ps.setBigDecimal(i++, decimalOrZero(stavka.kolicina));
            ps.setBigDecimal(i++, decimalOrZero(stavka.pdv));
            ps.setBigDecimal(i++, decimalOrZero(stavka.pp));
            ps.setBigDecimal(i++, decimalOrZero(stavka.rabat));
            ps.setBigDecimal(i++, decimalOrZero(stavka.zavisni));
            ps.setBigDecimal(i++, decimalOrZero(stavka.marza));
            ps.setBigDecimal(i++, decimalOrZero(stavka.prodCijena));
            ps.setBigDecimal(i++, decimalOrZero(stavka.ambalaza));
            ps.setBigDecimal(i++, decimalOrZero(stavka.fakCijena));
            ps.setInt(i++, stavka.pdvIndex);
            ps.setBigDecimal(i++, decimalOrZero(stavka.cijenaOrg));
            ps.setDate(i++, samoDatum(datum));
            ps.setTime(i++, samoVrijeme(vrijeme));
            // Timer and Stanje are zero and Knjizeno false, so a new line always starts unposted
            // even if its receipt was already posted.
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBoolean(i++, false);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            // Example: header uid 70012345678123.00 and redBr 7 keep the prefix 70012345678000 and
            // give 70012345678007.00.
            ps.setBigDecimal(i++, generirajStavkaUid(decimalOrZero(zaglavlje.uid), redBr));
            ps.executeUpdate();
        }
        
        azurirajUkupanIznosGaltenex(brojGaltenex);
    }

    /**
     * Lines are not renumbered after a delete, so gaps in RedBr remain, and the next added line
     * still gets the highest RedBr plus one.
     */
    void obrisiStavkuGaltenex(int brojGaltenex, int redBr) throws Exception {
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(
                        "DELETE FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ? AND RedBr = ?")) {
            ps.setInt(1, brojGaltenex);
            ps.setInt(2, redBr);
            ps.executeUpdate();
        }
        
        azurirajUkupanIznosGaltenex(brojGaltenex);
    }

    /**
     * Keeps every stored value of the line and replaces only quantity and invoice price; a missing
     * line throws IllegalStateException.
     */
    void azurirajStavkuGaltenex(int brojGaltenex, int redBr, BigDecimal kolicina, BigDecimal fakCijena) throws Exception {
        StavkaGaltenex postojeca = ucitajStavkuGaltenex(brojGaltenex, redBr);
        if (postojeca == null) {
            throw new IllegalStateException("Stavka nije pronadjena.");
        }

        StavkaGaltenex nova = new StavkaGaltenex(redBr, postojeca.abcSifra, postojeca.artikl, postojeca.jedMj,
                kolicina, fakCijena, postojeca.pdv, postojeca.pp, postojeca.rabat, postojeca.zavisni,
                postojeca.marza, postojeca.prodCijena, postojeca.ambalaza, postojeca.pdvIndex, postojeca.cijenaOrg);
        azurirajStavkuGaltenex(brojGaltenex, redBr, nova);
    }

    /**
     * Rewrites all editable columns and resets TMP1 and TMP2 to zero, leaving Datum, Sat, Knjizeno
     * and StavkaUID as stored. When no row matches, nothing changes but the totals are still
     * recomputed.
     */
    void azurirajStavkuGaltenex(int brojGaltenex, int redBr, StavkaGaltenex stavka) throws Exception {
        String sql = "UPDATE " + FirmaPostavke.getKalStavke()
                + " SET ABCSifra = ?, Artikl = ?, JedMj = ?, Kol = ?, PDV = ?, PP = ?, Rabat = ?, Zavisni = ?, Marza = ?, ProdCijena = ?, Ambalaza = ?, FakCijena = ?, PDVIndex = ?, cijena_org = ?, TMP1 = ?, TMP2 = ?"
                + " WHERE Broj = ? AND RedBr = ?";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            int i = 1;
            ps.setString(i++, tekst(stavka.abcSifra));
            ps.setString(i++, tekst(stavka.artikl));
            ps.setString(i++, tekst(stavka.jedMj));
            ps.setBigDecimal(i++, decimalOrZero(stavka.kolicina));
            ps.setBigDecimal(i++, decimalOrZero(stavka.pdv));
            ps.setBigDecimal(i++, decimalOrZero(stavka.pp));
            ps.setBigDecimal(i++, decimalOrZero(stavka.rabat));
            ps.setBigDecimal(i++, decimalOrZero(stavka.zavisni));
            ps.setBigDecimal(i++, decimalOrZero(stavka.marza));
            ps.setBigDecimal(i++, decimalOrZero(stavka.prodCijena));
            ps.setBigDecimal(i++, decimalOrZero(stavka.ambalaza));
            ps.setBigDecimal(i++, decimalOrZero(stavka.fakCijena));
            ps.setInt(i++, stavka.pdvIndex);
            ps.setBigDecimal(i++, decimalOrZero(stavka.cijenaOrg));
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setInt(i++, brojGaltenex);
            ps.setInt(i++, redBr);
            ps.executeUpdate();
        }
        
        azurirajUkupanIznosGaltenex(brojGaltenex);
    }

    /**
     * Refuses a missing or already posted receipt, then finds the stock-card table on its own
     * connection. In one transaction it removes earlier card rows of this receipt, inserts one
     * card row per line, and marks header and lines as posted; any exception rolls everything back
     * and is rethrown.
     */
    void knjiziPrimkuUObroto(int brojGaltenex) throws Exception {
        PrimkaZaglavlje zaglavlje = ucitajPrimku(brojGaltenex);
        if (zaglavlje == null) {
            throw new IllegalStateException("Primka nije pronađena.");
        }
        if (zaglavlje.knjizeno) {
            throw new IllegalStateException("Primka je već knjižena.");
        }

        String tablicaKartica;
        try (Connection con = otvoriKonekciju()) {
            tablicaKartica = odrediTablicuSkladisnihKartica(con);
        }
        // The LEFT JOIN keeps lines whose ABCSifra is absent from the store table; those get Grupa
        // 0, Normativ 0 and price 0. SkladCijena takes CijenaPDV first, then Cijena.
        String sqlStavke = "SELECT ks.RedBr, ks.ABCSifra, ks.Artikl, ks.JedMj, ks.Kol, ks.FakCijena, "
                + "COALESCE(s.Grupa, 0) AS Grupa, COALESCE(s.Normativ, 0) AS Normativ, "
                + "COALESCE(s.CijenaPDV, s.Cijena, 0) AS SkladCijena "
                + "FROM " + FirmaPostavke.getKalStavke() + " ks "
                + "LEFT JOIN " + PostavkeTabli.NazivSkladista() + " s ON ks.ABCSifra = s.ABCSifra "
                + "WHERE ks.Broj = ? ORDER BY ks.RedBr";
        // 24 columns and 24 placeholders; the binding order in the loop below must follow this
        // list.
        String insertKartice = "INSERT INTO " + tablicaKartica
                + " (RecordID, ABCSifra, Datum, Opis, Ulaz, Izlaz, KnjizioBroj, IDDjelatnika, Grupa, Normativ, "
                + "Iznos, Cijena, CijenaPDV, Sat, Timer, Stanje, Vrijednost, TMP1, TMP2, Lokacija, RDate, RTime, Storno, StavkaUID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String updatePrimka = "UPDATE " + FirmaPostavke.getLorvador() + " SET Knjizeno = ? WHERE Broj = ?";
        String updateStavke = "UPDATE " + FirmaPostavke.getKalStavke() + " SET Knjizeno = ? WHERE Broj = ?";

        try (Connection con = otvoriKonekciju()) {
            boolean stariAutoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            try {
                // Rows are matched by RecordID and the Opis text from opisLorvador, so posting
                // again after a partial earlier write does not duplicate cards.
                try (PreparedStatement deleteOld = con.prepareStatement(
                        "DELETE FROM " + tablicaKartica + " WHERE RecordID = ? AND Opis = ?")) {
                    deleteOld.setInt(1, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
                    deleteOld.setString(2, opisLorvador(brojGaltenex));
                    deleteOld.executeUpdate();
                }

                try (PreparedStatement select = con.prepareStatement(sqlStavke);
                        PreparedStatement insert = con.prepareStatement(insertKartice)) {
                    select.setInt(1, brojGaltenex);
                    try (ResultSet rs = select.executeQuery()) {
                        while (rs.next()) {
                            // Card values use the store price, not the invoice price: quantity 4
                            // with SkladCijena 25.00 writes 100.00 to both Iznos and Vrijednost.
                            BigDecimal kolicina = decimalOrZero(rs.getBigDecimal("Kol"));
                            BigDecimal skladCijena = decimalOrZero(rs.getBigDecimal("SkladCijena"));
                            BigDecimal skladIznos = kolicina.multiply(skladCijena);

                            int i = 1;
                            // RecordID comes from settings parsed as an int; non-numeric or blank
                            // settings give 0, and the delete above uses the same value.
                            insert.setInt(i++, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
                            insert.setString(i++, tekst(rs.getString("ABCSifra")));
                            insert.setDate(i++, samoDatum(prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()))));
                            insert.setString(i++, opisLorvador(brojGaltenex));
                            insert.setBigDecimal(i++, kolicina);
                            insert.setBigDecimal(i++, BigDecimal.ZERO);
                            // KnjizioBroj and IDDjelatnika both receive the current worker id.
                            insert.setInt(i++, PostavkeRadnika.getId());
                            insert.setInt(i++, PostavkeRadnika.getId());
                            insert.setInt(i++, rs.getInt("Grupa"));
                            insert.setInt(i++, rs.getInt("Normativ"));
                            insert.setBigDecimal(i++, skladIznos);
                            insert.setBigDecimal(i++, skladCijena);
                            insert.setBigDecimal(i++, skladCijena);
                            insert.setTime(i++, samoVrijeme(prviNeNull(zaglavlje.vrijeme,
                                    prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis())))));
                            insert.setBigDecimal(i++, BigDecimal.ZERO);
                            insert.setBigDecimal(i++, BigDecimal.ZERO);
                            insert.setBigDecimal(i++, skladIznos);
                            insert.setBigDecimal(i++, BigDecimal.ZERO);
                            insert.setBigDecimal(i++, BigDecimal.ZERO);
                            // Column metadata is looked up for every line, and the Lokacija value
                            // is bound as a number or text depending on the column type found.
                            postaviLokaciju(insert, i++, con.getMetaData(), tablicaKartica);
                            insert.setDate(i++, samoDatum(prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()))));
                            insert.setTime(i++, samoVrijeme(prviNeNull(zaglavlje.vrijeme,
                                    prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis())))));
                            insert.setInt(i++, 0);
                            insert.setBigDecimal(i++, BigDecimal.ZERO);
                            insert.addBatch();
                        }
                        // The batch runs once after all lines are queued, still inside the open
                        // transaction.
                        insert.executeBatch();
                    }
                }

                // Flags are set only after the card inserts succeed, inside the same transaction,
                // so a failure leaves the receipt unposted.
                try (PreparedStatement ps = con.prepareStatement(updatePrimka)) {
                    ps.setBoolean(1, true);
                    ps.setInt(2, brojGaltenex);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = con.prepareStatement(updateStavke)) {
                    ps.setBoolean(1, true);
                    ps.setInt(2, brojGaltenex);
                    ps.executeUpdate();
                }
                con.commit();
            } catch (Exception ex) {
                con.rollback();
                throw ex;
            } finally {
                // Restores the connection's previous auto-commit mode after either commit or
                // rollback.
                con.setAutoCommit(stariAutoCommit);
            }
        }
    }

    /**
     * Does not check whether the receipt was posted. In one transaction it deletes card rows under
     * both Opis wordings and clears Knjizeno on the header and its lines; an exception rolls back
     * and is rethrown.
     */
    void ponistiKnjizenjeGaltenex(int brojGaltenex) throws Exception {
        String updatePrimka = "UPDATE " + FirmaPostavke.getLorvador() + " SET Knjizeno = ? WHERE Broj = ?";
        String updateStavke = "UPDATE " + FirmaPostavke.getKalStavke() + " SET Knjizeno = ? WHERE Broj = ?";
        try (Connection con = otvoriKonekciju()) {
            String tablicaKartica = odrediTablicuSkladisnihKartica(con);
            boolean stariAutoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            try {
                try (PreparedStatement ps = con.prepareStatement(
                        "DELETE FROM " + tablicaKartica + " WHERE RecordID = ? AND Opis = ?")) {
                    ps.setInt(1, intOrZero(FirmaPostavke.getRecordIDGaltenex()));
                    ps.setString(2, opisLorvador(brojGaltenex));
                    ps.executeUpdate();
                    // GALTENEX lists and posts the same documents under its own wording.
                    ps.setString(2, "Primka br." + brojGaltenex);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = con.prepareStatement(updatePrimka)) {
                    ps.setBoolean(1, false);
                    ps.setInt(2, brojGaltenex);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = con.prepareStatement(updateStavke)) {
                    ps.setBoolean(1, false);
                    ps.setInt(2, brojGaltenex);
                    ps.executeUpdate();
                }
                con.commit();
            } catch (Exception ex) {
                con.rollback();
                throw ex;
            } finally {
                con.setAutoCommit(stariAutoCommit);
            }
        }
    }

    /**
     * Iznos becomes the sum of gross amounts including packaging, FakturniOsnovica the sum of
     * discounted invoice amounts, and FakturniIznos the same plus per-line VAT when the company is
     * in the VAT system. The header's akcija and then sconto percentages reduce only the two
     * invoice totals. Example: base 45.0000 at 25 percent VAT gives 56.2500; akcija 10 leaves
     * 50.6250 and sconto 2 leaves 49.6125.
     */
    private void azurirajUkupanIznosGaltenex(int brojGaltenex) throws Exception {
        PrimkaZaglavlje zaglavlje = ucitajPrimku(brojGaltenex);
        BigDecimal ukupnoProdajno = BigDecimal.ZERO;
        BigDecimal fakturnaOsnovica = BigDecimal.ZERO;
        BigDecimal fakturniIznos = BigDecimal.ZERO;

        for (StavkaGaltenex stavka : ucitajStavkeGaltenex(brojGaltenex)) {
            BigDecimal osnovicaStavke = stavka.getFakturnaOsnovica();
            ukupnoProdajno = ukupnoProdajno.add(stavka.getUkupnoSaAmbalazom());
            fakturnaOsnovica = fakturnaOsnovica.add(osnovicaStavke);

            if (FirmaPostavke.getUSustavuPDV()) {
                BigDecimal pdvIznosStavke = osnovicaStavke.multiply(decimalOrZero(stavka.pdv))
                        .divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
                fakturniIznos = fakturniIznos.add(osnovicaStavke.add(pdvIznosStavke));
            } else {
                fakturniIznos = fakturniIznos.add(osnovicaStavke);
            }
        }
        // A missing header means no reductions apply; the UPDATE below then matches no row.
        BigDecimal akcijaPostotak = zaglavlje == null ? BigDecimal.ZERO : decimalOrZero(zaglavlje.akcija);
        BigDecimal skontoPostotak = zaglavlje == null ? BigDecimal.ZERO : decimalOrZero(zaglavlje.sconto);
        fakturnaOsnovica = umanjiZaPostotak(fakturnaOsnovica, akcijaPostotak);
        fakturnaOsnovica = umanjiZaPostotak(fakturnaOsnovica, skontoPostotak);
        fakturniIznos = umanjiZaPostotak(fakturniIznos, akcijaPostotak);
        fakturniIznos = umanjiZaPostotak(fakturniIznos, skontoPostotak);

        String sql = "UPDATE " + FirmaPostavke.getLorvador()
                + " SET Iznos = ?, FakturniIznos = ?, FakturniOsnovica = ? WHERE Broj = ?";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setBigDecimal(1, decimalOrZero(ukupnoProdajno));
            ps.setBigDecimal(2, decimalOrZero(fakturniIznos));
            ps.setBigDecimal(3, decimalOrZero(fakturnaOsnovica));
            ps.setInt(4, brojGaltenex);
            ps.executeUpdate();
        }
    }

    /**
     * Next line number within one receipt; a receipt without lines starts at 1, and otherwise the
     * highest RedBr plus one is used.
     */
    private int ucitajNoviRedBr(int brojGaltenex) throws Exception {
        String sql = "SELECT MAX(RedBr) FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ?";
        try (Connection con = otvoriKonekciju()) {
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                ps.setInt(1, brojGaltenex);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        int max = rs.getInt(1);
                        return rs.wasNull() ? 1 : max + 1;
                    }
                }
            }
            return 1;
        }
    }

    private boolean imaStavkiGaltenex(int brojGaltenex) throws Exception {
        String sql = "SELECT COUNT(*) FROM " + FirmaPostavke.getKalStavke() + " WHERE Broj = ?";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setInt(1, brojGaltenex);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    /**
     * True when at least one header row carries this number.
     */
    private boolean postojiPrimka(int broj) throws Exception {
        String sql = "SELECT COUNT(*) FROM " + FirmaPostavke.getLorvador() + " WHERE Broj = ?";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setInt(1, broj);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    /**
     * Same 25 columns as the update below, with Broj bound first because postaviZaglavljeParametre
     * is told this is not an update.
     */
    private void umetniPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
        String sql = "INSERT INTO " + FirmaPostavke.getLorvador()
                + " (Broj, UID, BrojUF, BrojRacuna, SifraDobavljaca, Dobavljac, Datum, Dostavnica, DatumRacuna, Knjizeno, Storno, IDDjelatnika, Vrsta, Iznos, FakturniOsnovica, FakturniIznos, Napomena, Nivelacija, Lokacija, RDate, RTime, TMP1, TMP2, Akcija, Sconto)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            postaviZaglavljeParametre(ps, zaglavlje, false);
            ps.executeUpdate();
        }
    }

    /**
     * Broj is bound last here because it fills the WHERE clause.
     */
    private void azurirajPrimku(PrimkaZaglavlje zaglavlje) throws Exception {
        String sql = "UPDATE " + FirmaPostavke.getLorvador()
                + " SET UID = ?, BrojUF = ?, BrojRacuna = ?, SifraDobavljaca = ?, Dobavljac = ?, Datum = ?, Dostavnica = ?, DatumRacuna = ?, Knjizeno = ?, Storno = ?, IDDjelatnika = ?, Vrsta = ?, Iznos = ?, FakturniOsnovica = ?, FakturniIznos = ?, Napomena = ?, Nivelacija = ?, Lokacija = ?, RDate = ?, RTime = ?, TMP1 = ?, TMP2 = ?, Akcija = ?, Sconto = ?"
                + " WHERE Broj = ?";
        try (Connection con = otvoriKonekciju();
                PreparedStatement ps = con.prepareStatement(sql)) {
            postaviZaglavljeParametre(ps, zaglavlje, true);
            ps.executeUpdate();
        }
    }

    /**
     * Binds both header statements in one shared column order; only the position of Broj differs.
     * A null date becomes now, datumRacuna and vrijeme default to the receipt date, and a null or
     * zero uid is generated from the number.
     */
    private void postaviZaglavljeParametre(PreparedStatement ps, PrimkaZaglavlje zaglavlje, boolean update) throws Exception {
        Timestamp datumGaltenex = prviNeNull(zaglavlje.datumGaltenex, new Timestamp(System.currentTimeMillis()));
        Timestamp datumRacuna = prviNeNull(zaglavlje.datumRacuna, datumGaltenex);
        Timestamp vrijeme = prviNeNull(zaglavlje.vrijeme, datumGaltenex);
        BigDecimal uid = zaglavlje.uid == null || zaglavlje.uid.compareTo(BigDecimal.ZERO) == 0
                ? generirajUidDokumenta(zaglavlje.broj)
                : zaglavlje.uid;
        int i = 1;
        if (!update) {
            ps.setInt(i++, zaglavlje.broj);
        }
        ps.setBigDecimal(i++, uid);
        ps.setString(i++, tekst(zaglavlje.brojUf));
        ps.setString(i++, tekst(zaglavlje.brojRacuna));
        ps.setString(i++, tekst(zaglavlje.sifraDobavljaca));
        ps.setString(i++, tekst(zaglavlje.dobavljac));
        ps.setDate(i++, samoDatum(datumGaltenex));
        ps.setString(i++, tekst(zaglavlje.brojOtpremnice));
        ps.setDate(i++, samoDatum(datumRacuna));
        ps.setBoolean(i++, zaglavlje.knjizeno);
        // Storno is always false, while Vrsta and Nivelacija are always 0.
        ps.setBoolean(i++, false);
        ps.setInt(i++, PostavkeRadnika.getId());
        ps.setInt(i++, 0);
        // The same header amount fills Iznos, FakturniOsnovica and FakturniIznos;
        // spremiIliAzurirajPrimku replaces all three from the lines when lines exist.
        ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
        ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
        ps.setBigDecimal(i++, decimalOrZero(zaglavlje.iznos));
        ps.setString(i++, tekst(zaglavlje.napomena));
        ps.setInt(i++, 0);
        // Location from settings, with values that are not positive numbers turned into 1.
        ps.setInt(i++, lokacijaLorvador());
        ps.setDate(i++, samoDatum(datumGaltenex));
        ps.setTime(i++, samoVrijeme(vrijeme));
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        ps.setBigDecimal(i++, BigDecimal.ZERO);
        ps.setBigDecimal(i++, decimalOrZero(zaglavlje.akcija));
        ps.setBigDecimal(i++, decimalOrZero(zaglavlje.sconto));
        if (update) {
            ps.setInt(i++, zaglavlje.broj);
        }
    }

    private Connection otvoriKonekciju() throws Exception {
        return KonekcijaFactory.otvori();
    }

    /**
     * Uses the configured table only when it contains just letters, digits and underscores and
     * exists in the metadata. Otherwise the first existing candidate wins, and with none found the
     * first candidate name is returned anyway, so later statements fail on that missing table.
     */
    private String odrediTablicuSkladisnihKartica(Connection conn) throws Exception {
        String postavljena = tekst(FirmaPostavke.getSkladisneKartice());
        if (postavljena.matches("[A-Za-z0-9_]+") && tablicaPostoji(conn.getMetaData(), postavljena)) {
            return postavljena;
        }
        String[] kandidati = {"SklKarticeMP1", "SkladisneKarticeMP1"};
        for (String kandidat : kandidati) {
            if (tablicaPostoji(conn.getMetaData(), kandidat)) {
                return kandidat;
            }
        }
        return "SklKarticeMP1";
    }

    /**
     * Looks the name up as given and then in upper case, since metadata lookups can be
     * case-sensitive depending on the database.
     */
    private boolean tablicaPostoji(DatabaseMetaData meta, String naziv) throws Exception {
        try (ResultSet rs = meta.getTables(null, null, naziv, null)) {
            if (rs.next()) {
                return true;
            }
        }
        try (ResultSet rs = meta.getTables(null, null, naziv.toUpperCase(), null)) {
            return rs.next();
        }
    }

    /**
     * Picks how to bind Lokacija from the column's JDBC type, assuming text when the column is not
     * found. Numeric columns get a BigDecimal with a comma read as a decimal point, so "3,5"
     * becomes 3.5; blank or unparseable text becomes 0.
     */
    private void postaviLokaciju(PreparedStatement ps, int index, DatabaseMetaData meta, String tablica) throws Exception {
        int tipKolone = Types.VARCHAR;
        try (ResultSet rs = meta.getColumns(null, null, tablica, "Lokacija")) {
            if (rs.next()) {
                tipKolone = rs.getInt("DATA_TYPE");
            }
        }

        String lokacija = tekst(FirmaPostavke.getLokacija());
        if (tipKolone == Types.INTEGER || tipKolone == Types.BIGINT || tipKolone == Types.SMALLINT
                || tipKolone == Types.TINYINT || tipKolone == Types.DECIMAL || tipKolone == Types.NUMERIC) {
            if (lokacija.isEmpty()) {
                ps.setBigDecimal(index, BigDecimal.ZERO);
            } else {
                try {
                    ps.setBigDecimal(index, new BigDecimal(lokacija.replace(",", ".")));
                } catch (NumberFormatException ex) {
                    ps.setBigDecimal(index, BigDecimal.ZERO);
                }
            }
            return;
        }
        ps.setString(index, lokacija);
    }

    private Timestamp procitajTimestamp(ResultSet rs, String kolona) throws Exception {
        return parsirajTimestamp(rs.getObject(kolona));
    }

    /**
     * Accepts typed dates, numbers as epoch milliseconds, digit-only text as milliseconds, or text
     * in the listed patterns; blank text and unmatched text give null.
     */
    private Timestamp parsirajTimestamp(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }
        if (value instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof Number) {
            return new Timestamp(((Number) value).longValue());
        }

        String tekst = value.toString().trim();
        if (tekst.isEmpty()) {
            return null;
        }
        if (tekst.matches("^\\d+$")) {
            try {
                return new Timestamp(Long.parseLong(tekst));
            } catch (NumberFormatException ignored) {
                return null;
            }
        }

        // SimpleDateFormat.parse(String) reads from the start and ignores trailing text, so order
        // matters: a date-only pattern placed earlier would drop the time part of longer values.
        String[] formati = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "dd.MM.yyyy HH:mm:ss",
            "dd.MM.yyyy HH:mm",
            "dd.MM.yyyy"
        };
        for (String format : formati) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                sdf.setLenient(false);
                return new Timestamp(sdf.parse(tekst).getTime());
            } catch (ParseException ignored) {
                // pokušaj sa sljedećim formatom
            }
        }
        return null;
    }

    /**
     * NULL is false, numbers are true when their int value is non-zero, and text is true only for
     * "true" or "da" in any case, or "1".
     */
    private boolean procitajBoolean(ResultSet rs, String kolona) throws Exception {
        Object value = rs.getObject(kolona);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String tekst = value.toString().trim();
        return "true".equalsIgnoreCase(tekst) || "1".equals(tekst) || "da".equalsIgnoreCase(tekst);
    }

    private static BigDecimal decimalOrZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private static Timestamp prviNeNull(Timestamp prvi, Timestamp drugi) {
        return prvi != null ? prvi : drugi;
    }

    /**
     * Wraps the same millisecond value without truncating it; null stays null.
     */
    private static java.sql.Date samoDatum(Timestamp value) {
        return value == null ? null : new java.sql.Date(value.getTime());
    }

    private static Time samoVrijeme(Timestamp value) {
        return value == null ? null : new Time(value.getTime());
    }

    /**
     * The time part is hundredths of a second modulo one billion, shifted three digits left and
     * added to the fixed base; the last three digits hold the absolute value of broj modulo 1000,
     * so broj 1234 ends in 234. The result carries scale 2.
     */
    private static BigDecimal generirajUidDokumenta(int broj) {
        long millis = System.currentTimeMillis();
        long baza = 70000000000000L + ((millis / 10L) % 1_000_000_000L) * 1_000L;
        long suffix = Math.abs(broj % 1_000);
        return BigDecimal.valueOf(baza + suffix).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Keeps the header uid's prefix and replaces its last three digits with redBr modulo 1000. A
     * header uid that is null or not positive is replaced by a fresh document uid computed from
     * redBr.
     */
    private static BigDecimal generirajStavkaUid(BigDecimal uidDokumenta, int redBr) {
        long baza = uidDokumenta == null ? 0L : uidDokumenta.longValue();
        if (baza <= 0L) {
            baza = generirajUidDokumenta(redBr).longValue();
        }
        long prefix = (baza / 1_000L) * 1_000L;
        long suffix = Math.abs(redBr % 1_000);
        return BigDecimal.valueOf(prefix + suffix).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Trims before parsing; null, blank and any non-integer text return 0.
     */
    private static int intOrZero(String value) {
        try {
            return Integer.parseInt(tekst(value));
        } catch (Exception ex) {
            return 0;
        }
    }

    private static int lokacijaLorvador() {
        int lokacija = intOrZero(FirmaPostavke.getLokacija());
        return lokacija <= 0 ? 1 : lokacija;
    }

    /**
     * Takes a percentage off with the reduction rounded to four decimals, e.g. 100 at 10 gives
     * 90.0000. A zero amount or percentage returns the amount unchanged, and a negative percentage
     * raises it.
     */
    private static BigDecimal umanjiZaPostotak(BigDecimal iznos, BigDecimal postotak) {
        BigDecimal siguranIznos = decimalOrZero(iznos);
        BigDecimal siguranPostotak = decimalOrZero(postotak);
        if (siguranIznos.compareTo(BigDecimal.ZERO) == 0 || siguranPostotak.compareTo(BigDecimal.ZERO) == 0) {
            return siguranIznos;
        }
        BigDecimal umanjenje = siguranIznos.multiply(siguranPostotak)
                .divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
        return siguranIznos.subtract(umanjenje);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Null becomes the empty string and anything else is trimmed, so every string this class binds
     * is trimmed.
     */
    private static String tekst(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * This text is the key used both to write and to find card rows, so changing its wording would
     * leave rows written under the old text undeleted.
     */
    private String opisLorvador(int brojGaltenex) {
        return "Kalkulacija br. " + brojGaltenex;
    }
}
