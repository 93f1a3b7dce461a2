/*
 * Keeps SQL text for building a SQLite schema in private static String fields: one CREATE TABLE
 * per table, plus a few CREATE UNIQUE INDEX statements. Some of these strings are exposed through
 * public static getter and setter pairs. A getter returns whatever its field holds at call time. A
 * setter overwrites that field for every later caller in the same class loader, so altered DDL
 * must be stored before the code that reads and executes it runs. The fields are not final and a
 * setter validates nothing, so the initial text lasts only until some caller replaces it.
 */
package TorleVel;

/**
 * Holds the CREATE TABLE and CREATE UNIQUE INDEX statements for a SQLite database as static
 * strings; nothing in this class runs them. The statements use plain CREATE TABLE without IF NOT
 * EXISTS. Running one against a database that already has that table raises an error rather than
 * skipping it. An index statement can only succeed after its table exists. Identifiers are quoted
 * with backticks, which SQLite accepts alongside double quotes. Declared types map to SQLite
 * affinities, not fixed types. VARCHAR(n) and LONGTEXT get TEXT affinity, and the length is not
 * enforced. Any type containing INT gets INTEGER affinity, FLOAT and DOUBLE get REAL, and
 * DECIMAL(p,s) and DATETIME get NUMERIC. INC, and ID of Stolovi, are INTEGER PRIMARY KEY
 * AUTOINCREMENT: they stand for the rowid and get a value when an insert leaves them out.
 * Repeated values in other ID-like columns are accepted unless a unique index or UNIQUE
 * constraint says otherwise. The \r\n pieces inside the strings are only
 * whitespace to the SQL parser.
 */
public class PopisTabliSqllite {

    /**
     * Creates CijeneMP1 with four columns and no key, so the same ABCSifra may appear in any
     * number of rows. OdDo, Cijena and CijenaKn have NUMERIC affinity. A bound text '12.50' is
     * stored as the real 12.5, and a bound 3.0 is stored as the integer 3, because a real that is
     * exactly a whole number is converted.
     */
    private static String CijeneMP1 = "CREATE TABLE `CijeneMP1` (" +
            "`ABCSifra` VARCHAR(13)," +
            "`OdDo` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4));";


    /**
     * Same column list as CijeneMP1 under another table name. An edit to one string does not carry
     * over to the other, so the two tables differ if only one is changed. With no PRIMARY KEY
     * column, rows here are addressed only by the hidden rowid.
     */
    private static String CijeneMP2 = "CREATE TABLE `CijeneMP2` (" +
            "`ABCSifra` VARCHAR(13)," +
            "`OdDo` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4));";

    /**
     * Third copy of the same four-column layout. Because OdDo is NUMERIC, comparing it with a
     * bound text parameter works on numbers. In WHERE OdDo <= '10' the text is converted to 10
     * before comparing, so a stored 9.5 matches.
     */
    private static String CijeneVP1 = "CREATE TABLE `CijeneVP1` (" +
            "`ABCSifra` VARCHAR(13)," +
            "`OdDo` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4));";

    /**
     * Fourth copy of the layout. ABCSifra has TEXT affinity, so a code bound as the integer 385 is
     * stored as the text '385'. Text compares character by character, so in ORDER BY ABCSifra the
     * value '10' sorts before '9'.
     */
    private static String CijeneVP2 = "CREATE TABLE `CijeneVP2` (" +
            "`ABCSifra` VARCHAR(13)," +
            "`OdDo` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4));";


    /**
     * Creates DI with no key column, so RedBr is a plain INTEGER and may repeat. RedBr and
     * SkupinaID have INTEGER affinity: a bound '7' is stored as 7, while 'x7' stays text. Stopa,
     * Svota and the other DECIMAL columns store fractions as doubles, so 0.1 plus 0.2 summed in
     * SQL reads back as 0.30000000000000004. Datum is DATETIME with NUMERIC affinity, so a date
     * written as text that is not a well-formed number keeps TEXT storage and sorts as text.
     */
    private static String DI = "CREATE TABLE `DI` (" +
            "`RedBr` INTEGER," +
            "`Naziv` VARCHAR(30)," +
            "`Dokument` VARCHAR(30)," +
            "`Datum` DATETIME," +
            "`Nabavna` DECIMAL(19,4)," +
            "`Knjigovodstvena` DECIMAL(19,4)," +
            "`SkupinaID` INTEGER, " +
            "`OznakaSkupine` VARCHAR(3)," +
            "`Stopa` DECIMAL(19,4)," +
            "`Svota` DECIMAL(19,4)," +
            "`Konacna` DECIMAL(19,4));";



    /**
     * Creates the table Grupe; the field is named GrupeD, so SQL that reads this data must use
     * Grupe. Grupa is TINYINT(3), which has INTEGER affinity and no range check, so 300 or -5 are
     * stored as given. Neither column is unique, so one Grupa may have several Naziv rows.
     */
    private static String GrupeD = "CREATE TABLE `Grupe` (" +
            "`Grupa` TINYINT(3) ," +
            "`Naziv` VARCHAR(30));";


    /**
     * Creates Info with five columns and no constraints, so nothing limits it to one row. A query
     * without ORDER BY returns several rows in no guaranteed order. Verzija and PC_ID have INTEGER
     * affinity, so a value bound as the text '12' is stored as, and compares equal to, 12.
     */
    private static String Info = "CREATE TABLE `Info` (" +
            "`Naziv` VARCHAR(50)," +
            "`ComputerName` VARCHAR(50)," +
            "`Verzija` INTEGER," +
            "`Datum` DATETIME," +
            "`PC_ID` INTEGER);";



    /**
     * Creates KKartice, spelled with a capital second K unlike the field name. SQLite matches
     * table names without regard to ASCII case, so later SQL may write kkartice or KKARTICE and
     * reach the same table. SifraKartice is TINYINT(3) and is not unique.
     */
    private static String Kkartice = "CREATE TABLE `KKartice` (" +
            "`SifraKartice` TINYINT(3)," +
            "`NazivKartice` VARCHAR(50));";

    /**
     * Creates KPI_sifre. Sifra is INTEGER but neither a primary key nor unique, so two rows with
     * Sifra 1 are both accepted. TMP1 and TMP2 are NUMERIC and hold whatever number, or
     * non-numeric text, is written to them.
     */
    private static String KpiSifre = "CREATE TABLE `KPI_sifre` (" +
            "`Sifra` INTEGER," +
            "`Opis` VARCHAR(50)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4));";

    /**
     * Creates KnjigaPrometa1. KnjizioBroj is the only column in this table with a default. An
     * insert that omits it stores 0, but an insert that names it with NULL stores NULL, because a
     * DEFAULT applies only to omitted columns. RecordID and RecordID2 are INTEGER without any key,
     * so neither is kept unique.
     */
    private static String KnjigaPrometa = "CREATE TABLE `KnjigaPrometa1` (" +
            "`RecordID` INTEGER," +
            "`RedBr` INTEGER," +
            "`Datum` DATETIME," +
            "`Opis` VARCHAR(50)," +
            "`Cekovi` DECIMAL(19,4)," +
            "`Gotovina` DECIMAL(19,4)," +
            "`Ukupno` DECIMAL(19,4)," +
            "`RecordID2` INTEGER," +
            "`Lokacija` INTEGER," +
            "`KnjizioBroj` DECIMAL(19,4) DEFAULT 0);";


    /**
     * Creates Korisnici. ID is INTEGER but not a primary key, so it gets no value on insert unless
     * the caller supplies one; uniqueness comes only from the Korisnici_ID index. Obrisano is
     * TINYINT(1) and accepts any integer. OIB has TEXT affinity: a Java long such as 1234567890 is
     * stored as the text '1234567890', so a leading zero survives only when the value is bound as
     * a String.
     */
    private static String Korisnici = "CREATE TABLE `Korisnici` (" +
            "`ID` INTEGER," +
            "`ImePrezime` VARCHAR(30)," +
            "`AliasName` VARCHAR(15)," +
            "`Sifra` VARCHAR(8)," +
            "`SifraHash` VARCHAR(100)," +
            "`Ovlast` INTEGER," +
            "`Obrisano` TINYINT(1)," +
            "`OIB` VARCHAR(11)," +
            "`Ime` VARCHAR(30)," +
            "`Prezime` VARCHAR(30));";


    /**
     * Creates KreditiMP1, not Krediti. UID is DECIMAL(19,4), so a value written as 1234.0 is
     * stored as the integer 1234 and one written as 1234.5 as a real. BrojRata and KamatnaStopa
     * enforce no range and no number of decimals. A KamatnaStopa of 0.12345 keeps all five digits
     * despite the declared scale of 4.
     */
    private static String Krediti = "CREATE TABLE `KreditiMP1` (" +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`BrojRacuna` INTEGER," +
            "`Datum` DATETIME," +
            "`BrojRata` TINYINT(3)," +
            "`KamatnaStopa` DECIMAL(19,4)," +
            "`IznosRacuna` DECIMAL(19,4)," +
            "`IznosKamate` DECIMAL(19,4)," +
            "`Ucesce` DECIMAL(19,4)," +
            "`Banka` VARCHAR(50));";


    /**
     * PJ and ObrotoID are VARCHAR(2) here, which gives TEXT affinity, so a value 3 is stored as
     * the text '3'. Tables such as ZapisnikMP1 and UplateIRA declare columns of the same names as
     * TINYINT(3) and hold integers there.
     */
    private static String Medju = "CREATE TABLE `Medju` (" +
            "`RecordID` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`Datum` DATETIME," +
            "`Opis` VARCHAR(30)," +
            "`Napomena` VARCHAR(50)," +
            "`KnjizioBroj` DECIMAL(19,4), \r\n  " +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`IznosZ` DECIMAL(19,4)," +
            "`IDDjelatnika` INTEGER," +
            "`PJ` VARCHAR(2)," +
            "`ObrotoID` VARCHAR(2)," +
            "`PromjenaCijene` DECIMAL(19,4), \r\n  " +
            "`IznosR` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Lokacija` INTEGER," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4));";


    /**
     * SklID_R, SklID_Z, PJ_Z and PJ_R are TINYINT(3) and hold integers, unlike PJ and ObrotoID
     * in Medju. When a TEXT column is compared with one of these, SQLite applies numeric affinity
     * to the text side, so '3' equals 3.
     */
    private static String MedjuStavke = "CREATE TABLE `MedjuStavke` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`CijenaR` DECIMAL(19,4), \r\n  " +
            "`CijenaZ` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`SklID_R` TINYINT(3)," +
            "`SklID_Z` TINYINT(3)," +
            "`PJ_Z` TINYINT(3)," +
            "`PJ_R` TINYINT(3)," +
            "`CijenaZ_new` DECIMAL(19,4), \r\n  " +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`CijenaR_new` DECIMAL(19,4)," +
            "`PromjenaCijene` TINYINT(3)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4));";


    /**
     * Creates Modeli with three columns and no key. The pair SifraProizvodjaca and SifraModela is
     * not declared unique, so the same pair may be stored with two different Model texts. A lookup
     * by the pair can then return two rows.
     */
    private static String Modeli = "CREATE TABLE `Modeli` (" +
            "`SifraProizvodjaca` INTEGER," +
            "`SifraModela` INTEGER," +
            "`Model` VARCHAR(50));";

    /**
     * Creates NivStavkeMP1, so the field name and the table name differ. INC is the rowid: with
     * AUTOINCREMENT a new row gets one more than the largest INC the table has ever held. If rows
     * 1 to 5 exist and row 5 is deleted, the next insert still gets 6. Supplying an INC that
     * already exists fails with a UNIQUE constraint error.
     */
    private static String ElbelixStavke = "CREATE TABLE `NivStavkeMP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`ABCSifraNovo` VARCHAR(13)," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4), \r\n  " +
            "`StaraCijena` DECIMAL(19,4)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`StaraCijenaPDV` DECIMAL(19,4)," +
            "`NovaCijenaPDV` DECIMAL(19,4)," +
            "`Razlika` DECIMAL(19,4)," +
            "`RazlikaPDV` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4)," +
            "`PP` DECIMAL(19,4)," +
            "`POSRacun` INTEGER, \r\n  " +
            "`PDVIndex` TINYINT(3)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4));";


    /**
     * Creates ElbelixMP1. Knjizeno and Storno are TINYINT(1), which SQLite treats as INTEGER
     * with no range check. They hold whatever integer is written, so limiting them to 0 and 1 is
     * up to the writing code.
     */
    private static String Elbelix = "CREATE TABLE `ElbelixMP1` (" +
            "`RecordID` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`Datum` DATETIME," +
            "`Opis` VARCHAR(50)," +
            "`OpisID` TINYINT(3)," +
            "`Iznos` DECIMAL(19,4)," +
            "`Napomena` VARCHAR(50)," +
            "`KnjizioBroj` DECIMAL(19,4), \r\n  " +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`IDDjelatnika` INTEGER," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Lokacija` INTEGER," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4));";


    /**
     * Creates NormativiMP1. Kolicina is DECIMAL(19,8), the only scale of 8 among these statements.
     * That scale is not enforced, and a value such as 0.125 is stored as a double-precision REAL.
     * ABCSifra and ABCSifra2 are both TEXT and neither is unique, so the same pair may appear
     * twice.
     */
    private static String Normativi = "CREATE TABLE `NormativiMP1` (" +
            "`ABCSifra` VARCHAR(13)," +
            "`ABCSifra2` VARCHAR(13)," +
            "`Kolicina` DECIMAL(19,8)," +
            "`Iznos` DECIMAL(19,4)," +
            "`Potrosnja` TINYINT(3)," +
            "`IznosKn` DECIMAL(19,4));";


    /**
     * Creates OtpStavkeVP1. Cijena is FLOAT NULL, which gives REAL affinity. An integer 15 is
     * therefore read back as 15.0, unlike the NUMERIC columns around it, where 15.0 becomes 15.
     * The NULL keyword only states that NULL is allowed, which every column without NOT NULL
     * already permits.
     */
    private static String OtpStavke = "CREATE TABLE `OtpStavkeVP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL," +
            "`Iznos` DECIMAL(19,4), \r\n  " +
            "`PDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4), \r\n  " +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Ambalaza` DECIMAL(19,4)," +
            "`KarticaID` DECIMAL(19,4)," +
            "`NacinPlacanja` VARCHAR(1));";


    /**
     * Creates OtpremniceVP1. Broj, RecordID and UID carry no key or unique index, so two rows with
     * the same Broj are both stored and a query by Broj may return several. NacinPlacanja is
     * VARCHAR(10) here but VARCHAR(1) in OtpStavkeVP1; both accept longer text. Knjizeno, Storno
     * and NakDost accept any integer.
     */
    private static String Otpremnice = "CREATE TABLE `OtpremniceVP1` (" +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`Iznos` DECIMAL(19,4)," +
            "`SifraKupca` VARCHAR(4)," +
            "`Kupac` VARCHAR(30)," +
            "`Valuta` DATETIME," +
            "`Napomena` VARCHAR(50)," +
            "`VrstaRacuna` TINYINT(3), \r\n  " +
            "`Placanje` TINYINT(3)," +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`RecordID` INTEGER," +
            "`IDDjelatnika` INTEGER," +
            "`VrstaDokumenta` TINYINT(3)," +
            "`ObrotoID` TINYINT(3)," +
            "`NaslovRacuna` VARCHAR(255)," +
            "`Narudzbenica` VARCHAR(50), " +
            "`Otpremnica` VARCHAR(50), \r\n  " +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Nivelacija` DECIMAL(19,4)," +
            "`Lokacija` INTEGER," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`Tecaj` DECIMAL(19,4)," +
            "`OznakaValute` TINYINT(3)," +
            "`ImePrezime_djelatnika` VARCHAR(30), \r\n  " +
            "`OIB_djelatnika` VARCHAR(11)," +
            "`NacinPlacanja` VARCHAR(10)," +
            "`Vrijeme` DATETIME," +
            "`Adresa_kupca` VARCHAR(50)," +
            "`Mjesto_kupca` VARCHAR(30)," +
            "`OIB_kupca` VARCHAR(11)," +
            "`NakDost` TINYINT(1)," +
            "`MjestoIsporuke` VARCHAR(50)," +
            "`VPMPCijene` TINYINT(3), \r\n  " +
            "`TMP1` DECIMAL(19,4));";


    /**
     * Creates OtvoreneStavkeMP1, whose rows carry BrojRacuna rather than Broj. IDDjelatnika is
     * TINYINT(3) here while several header tables declare it INTEGER; both give INTEGER affinity,
     * so the values compare equal across tables. Grupa is DECIMAL(19,4) here but TINYINT(3) in
     * ObrotoMP1. A Grupa of 4 is stored as the integer 4 in both, so a join on Grupa matches.
     */
    private static String OtvoreneStavke = "CREATE TABLE `OtvoreneStavkeMP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`BrojRacuna` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4), \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`PDVIndex` TINYINT(3)," +
            "`Potrosnja` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`Normativ` TINYINT(3)," +
            "`Ambalaza` DECIMAL(19,4)," +
            "`Sat` DATETIME," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`IznosPopusta` DECIMAL(19,4), \r\n  " +
            "`Storno` TINYINT(1)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`PDV` DECIMAL(19,4)," +
            "`Pakiranje` DECIMAL(19,4)," +
            "`Grupa` DECIMAL(19,4)," +
            "`Sifra` VARCHAR(4)," +
            "`BrojZaduznice` INTEGER, \r\n  " +
            "`IDDjelatnika` TINYINT(3));";



    /**
     * Creates POSKupci. IDKupca is TINYINT(3) with no key, so two rows may share an IDKupca.
     * RacuniBL11 also has IDKupca and ImeKupca columns, but no foreign key ties them to this
     * table, so changing a row on either side runs no check against the other.
     */
    private static String PosKupci = "CREATE TABLE `POSKupci` (" +
            "`IDKupca` TINYINT(3)," +
            "`ImeKupca` VARCHAR(30));";


    /**
     * Duguje and Potrazuje default to 0, but SaldoDuguje, SaldoPotrazuje and the Kn columns
     * default to NULL. For a partner inserted without the saldo columns, an expression such as
     * Duguje - SaldoDuguje yields NULL. Sifra is unique only through the Drareno_Sifra index.
     */
    private static String Drareno = "CREATE TABLE `Drareno` (" +
            "`Sifra` VARCHAR(5)," +
            "`ImeFirme` VARCHAR(30)," +
            "`Ulica` VARCHAR(30)," +
            "`Grad` VARCHAR(30)," +
            "`MB` VARCHAR(13)," +
            "`Tel` VARCHAR(20)," +
            "`Fax` VARCHAR(20)," +
            "`ZiroRacun` VARCHAR(30)," +
            "`Direktor` VARCHAR(20), \r\n  " +
            "`Napomena` VARCHAR(50)," +
            "`Popust` DECIMAL(19,4)," +
            "`Obrisano` TINYINT(1)," +
            "`Duguje` DECIMAL(19,4) DEFAULT 0," +
            "`Potrazuje` DECIMAL(19,4) DEFAULT 0," +
            "`Knjizica` VARCHAR(20)," +
            "`Izdavac` VARCHAR(30)," +
            "`SaldoDuguje` DECIMAL(19,4)," +
            "`SaldoPotrazuje` DECIMAL(19,4), \r\n  " +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`VrstaPartnera` TINYINT(3)," +
            "`DugujeKn` DECIMAL(19,4)," +
            "`PotrazujeKn` DECIMAL(19,4)," +
            "`SaldoDugujeKn` DECIMAL(19,4)," +
            "`SaldoPotrazujeKn` DECIMAL(19,4));";



    /**
     * Creates Podaci1, a wide table with no key, so nothing limits it to one row. LogIn, VrstaKase
     * and the other TINYINT(3) columns accept any integer, and TimeOut INTEGER stores a bound '30'
     * as 30. OIB is VARCHAR(13) here and VARCHAR(11) in Korisnici. Text compares by content alone,
     * so the declared sizes never decide whether two values match.
     */
    private static String Podaci = "CREATE TABLE `Podaci1` (" +
            "`Naziv` VARCHAR(50), " +
            "`Adresa` VARCHAR(50)," +
            "`Mjesto` VARCHAR(50)," +
            "`Opis` VARCHAR(50)," +
            "`Opis2` VARCHAR(50)," +
            "`Vlasnik` VARCHAR(50)," +
            "`OznakaRacuna` TINYINT(3)," +
            "`Djelatnost` VARCHAR(50)," +
            "`NazivDjelatnosti` VARCHAR(50), \r\n  " +
            "`PoreznaUprava` VARCHAR(50)," +
            "`ZiroRacun` VARCHAR(50)," +
            "`ZiroRacun2` VARCHAR(50)," +
            "`Tel` VARCHAR(50)," +
            "`Fax` VARCHAR(50)," +
            "`LogIn` TINYINT(3), " +
            "`Materijalno` TINYINT(3)," +
            "`VrstaDonosaURAIRA` TINYINT(3)," +
            "`VrstaSkladista` TINYINT(3)," +
            "`VrstaKase` TINYINT(3), \r\n  " +
            "`Prva` VARCHAR(50)," +
            "`Druga` VARCHAR(50)," +
            "`Treca` VARCHAR(50)," +
            "`Cetvrta` VARCHAR(50)," +
            "`Peta` VARCHAR(50)," +
            "`Sesta` VARCHAR(50)," +
            "`OIB` VARCHAR(13)," +
            "`VrstePlacanja` TINYINT(3)," +
            "`SustavPDV` TINYINT(3)," +
            "`UserID` TINYINT(3)," +
            "`CertPwd` VARCHAR(10), \r\n  " +
            "`OznakaNaplatnogUredjaja` VARCHAR(10)," +
            "`OznakaPoslovnogProstora` VARCHAR(10)," +
            "`DatumPocetkaPrimjene` DATETIME," +
            "`OznakaSlijednosti` VARCHAR(5)," +
            "`RadnoVrijeme` VARCHAR(100)," +
            "`AdresaF` VARCHAR(50)," +
            "`KucniBroj` VARCHAR(5)," +
            "`Naselje` VARCHAR(50), \r\n  " +
            "`Opcina` VARCHAR(50)," +
            "`BrojPoste` VARCHAR(10)," +
            "`DodatakKucnomBroju` VARCHAR(5)," +
            "`OstaliTipoviPoslovnogProstora` VARCHAR(100)," +
            "`TimeOut` INTEGER );";



    /**
     * Creates PonStavkeOpisVP1. Opis is LONGTEXT; that type name contains TEXT, so it gets TEXT
     * affinity with no size limit beyond SQLite's own string limit. Redosljed is VARCHAR(4) and so
     * sorts as text: '10' comes before '9' unless a query casts it, as in ORDER BY CAST(Redosljed
     * AS INTEGER).
     */
    private static String PonStavkeOpisVP = "CREATE TABLE `PonStavkeOpisVP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Redosljed` VARCHAR(4)," +
            "`Opis` LONGTEXT," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL," +
            "`Iznos` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4), \r\n  " +
            "`PDVIndex` TINYINT(3)," +
            "`StavkaID` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT);";


    /**
     * Creates PonStavkeVP1 with the same columns and types as OtpStavkeVP1; only the \r\n breaks
     * fall differently. Each table keeps its own AUTOINCREMENT sequence. INC values are therefore
     * unique within one table, but the same INC may exist in both.
     */
    private static String PonudeStavke = "CREATE TABLE `PonStavkeVP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL," +
            "`Iznos` DECIMAL(19,4), \r\n  " +
            "`PDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT, \r\n  " +
            "`Ambalaza` DECIMAL(19,4)," +
            "`KarticaID` DECIMAL(19,4)," +
            "`NacinPlacanja` VARCHAR(1));";


    /**
     * Creates PonudeVP1. Unlike OtpremniceVP1, it has JIR, ZKI, UUID and Paragon columns, and
     * Lokacija is TINYINT(3) rather than INTEGER. Both types give INTEGER affinity, so a Lokacija
     * of 2 is stored and compared the same way in either table. JIR, ZKI and UUID are VARCHAR(40)
     * and hold text of any length.
     */
    private static String Ponude = "CREATE TABLE `PonudeVP1` (" +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`Iznos` DECIMAL(19,4)," +
            "`SifraKupca` VARCHAR(4)," +
            "`Kupac` VARCHAR(30)," +
            "`Valuta` DATETIME," +
            "`Napomena` VARCHAR(50)," +
            "`VrstaRacuna` TINYINT(3)," +
            "`Placanje` TINYINT(3), \r\n  " +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`RecordID` INTEGER," +
            "`IDDjelatnika` INTEGER," +
            "`VrstaDokumenta` TINYINT(3)," +
            "`ObrotoID` TINYINT(3)," +
            "`NaslovRacuna` VARCHAR(255)," +
            "`Narudzbenica` VARCHAR(50)," +
            "`Otpremnica` VARCHAR(50)," +
            "`SklID` TINYINT(3), \r\n  " +
            "`PJ` TINYINT(3)," +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Nivelacija` DECIMAL(19,4)," +
            "`Lokacija` TINYINT(3)," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`Tecaj` DECIMAL(19,4)," +
            "`OznakaValute` TINYINT(3)," +
            "`ImePrezime_djelatnika` VARCHAR(30)," +
            "`OIB_djelatnika` VARCHAR(11), \r\n  " +
            "`NacinPlacanja` VARCHAR(10)," +
            "`Vrijeme` DATETIME," +
            "`Adresa_kupca` VARCHAR(50)," +
            "`Mjesto_kupca` VARCHAR(30)," +
            "`OIB_kupca` VARCHAR(11)," +
            "`JIR` VARCHAR(40)," +
            "`ZKI` VARCHAR(40)," +
            "`UUID` VARCHAR(40)," +
            "`Paragon` VARCHAR(30)," +
            "`NakDost` TINYINT(1), \r\n  " +
            "`MjestoIsporuke` VARCHAR(50)," +
            "`VPMPCijene` TINYINT(3)," +
            "`TMP1` DECIMAL(19,4));";



    /**
     * Creates PovStavkeMP1, another copy of the item layout used by OtpStavkeVP1. KarticaID is
     * DECIMAL(19,4), so an ID written as 7 is stored as the integer 7 and compares equal to an
     * INTEGER 7 in any other table.
     */
    private static String Povstavke = "CREATE TABLE `PovStavkeMP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL," +
            "`Iznos` DECIMAL(19,4), \r\n  " +
            "`PDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4), \r\n  " +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Ambalaza` DECIMAL(19,4)," +
            "`KarticaID` DECIMAL(19,4)," +
            "`NacinPlacanja` VARCHAR(1));";


    /**
     * Creates PovratniceMP1 with the same columns and types as OtpremniceVP1, so one insert
     * statement can fill either table by changing only the table name. SifraKupca is VARCHAR(4),
     * so a code bound as the integer 12 is stored as the text '12' and does not equal a stored
     * '0012'.
     */
    private static String Povratnice = "CREATE TABLE `PovratniceMP1` (" +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`Iznos` DECIMAL(19,4)," +
            "`SifraKupca` VARCHAR(4)," +
            "`Kupac` VARCHAR(30)," +
            "`Valuta` DATETIME," +
            "`Napomena` VARCHAR(50)," +
            "`VrstaRacuna` TINYINT(3), \r\n  " +
            "`Placanje` TINYINT(3)," +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`RecordID` INTEGER," +
            "`IDDjelatnika` INTEGER," +
            "`VrstaDokumenta` TINYINT(3)," +
            "`ObrotoID` TINYINT(3)," +
            "`NaslovRacuna` VARCHAR(255), " +
            "`Narudzbenica` VARCHAR(50)," +
            "`Otpremnica` VARCHAR(50), \r\n  " +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Nivelacija` DECIMAL(19,4)," +
            "`Lokacija` INTEGER," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`Tecaj` DECIMAL(19,4)," +
            "`OznakaValute` TINYINT(3)," +
            "`ImePrezime_djelatnika` VARCHAR(30)," +
            "`OIB_djelatnika` VARCHAR(11), \r\n  " +
            "`NacinPlacanja` VARCHAR(10)," +
            "`Vrijeme` DATETIME," +
            "`Adresa_kupca` VARCHAR(50)," +
            "`Mjesto_kupca` VARCHAR(30)," +
            "`OIB_kupca` VARCHAR(11)," +
            "`NakDost` TINYINT(1)," +
            "`MjestoIsporuke` VARCHAR(50)," +
            "`VPMPCijene` TINYINT(3)," +
            "`TMP1` DECIMAL(19,4));";



    /**
     * Creates PreStavkeOpisVP1. RedBr is VARCHAR(10) here, while most item tables declare it
     * INTEGER, so a RedBr of 10 is stored as the text '10' and ORDER BY RedBr puts '10' before
     * '2'. There is no INC column, so rows have only the hidden rowid. SQLite may reuse that rowid
     * after the row holding the largest one is deleted.
     */
    private static String PrestavkeOpis = "CREATE TABLE `PreStavkeOpisVP1` (" +
            "`RedBr` VARCHAR(10)," +
            "`UID` DECIMAL(19,4)," +
            "`Redosljed` VARCHAR(4)," +
            "`Opis` LONGTEXT," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4), " +
            "`Iznos` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4), \r\n  " +
            "`PDVIndex` TINYINT(3)," +
            "`StavkaID` TINYINT(3)," +
            "`Popust` DECIMAL(19,4));";


    /**
     * Creates PredracuniVP1, the third table with the OtpremniceVP1 column list. Tecaj is
     * DECIMAL(19,4) and is stored as a REAL whenever it has a fraction. A value such as 1.2345 is
     * held as the nearest double, so products computed from it in SQL carry double-precision
     * rounding in their last digits.
     */
    private static String PregracuniVp = "CREATE TABLE `PredracuniVP1` (" +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`Iznos` DECIMAL(19,4)," +
            "`SifraKupca` VARCHAR(4)," +
            "`Kupac` VARCHAR(30)," +
            "`Valuta` DATETIME," +
            "`Napomena` VARCHAR(50)," +
            "`VrstaRacuna` TINYINT(3), \r\n  " +
            "`Placanje` TINYINT(3)," +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`RecordID` INTEGER," +
            "`IDDjelatnika` INTEGER," +
            "`VrstaDokumenta` TINYINT(3)," +
            "`ObrotoID` TINYINT(3)," +
            "`NaslovRacuna` VARCHAR(255)," +
            "`Narudzbenica` VARCHAR(50)," +
            "`Otpremnica` VARCHAR(50), \r\n  " +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Nivelacija` DECIMAL(19,4)," +
            "`Lokacija` INTEGER," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`Tecaj` DECIMAL(19,4)," +
            "`OznakaValute` TINYINT(3), " +
            "`ImePrezime_djelatnika` VARCHAR(30), \r\n  " +
            "`OIB_djelatnika` VARCHAR(11)," +
            "`NacinPlacanja` VARCHAR(10)," +
            "`Vrijeme` DATETIME," +
            "`Adresa_kupca` VARCHAR(50)," +
            "`Mjesto_kupca` VARCHAR(30)," +
            "`OIB_kupca` VARCHAR(11)," +
            "`NakDost` TINYINT(1), " +
            "`MjestoIsporuke` VARCHAR(50)," +
            "`VPMPCijene` TINYINT(3), \r\n  " +
            "`TMP1` DECIMAL(19,4));";



    /**
     * Creates Proizvodjaci. SifraProizvodjaca is INTEGER but not unique, so one code can appear
     * twice with two Proizvodjac texts. Modeli, RNalozi1, RPonude1, RRacuni1, RRacuniVP1 and
     * Vozila repeat the column name, but no foreign key links any of them to this table.
     */
    private static String Proizvodjaci = "CREATE TABLE `Proizvodjaci` (" +
            "`SifraProizvodjaca` INTEGER," +
            "`Proizvodjac` VARCHAR(50));";


    /**
     * Creates RNalozi1. KM and Dokument are INTEGER: a bound '120000' is stored as 120000, while
     * 120000.5 stays a REAL, since INTEGER affinity keeps reals that are not whole. NacinPlacanja
     * is TINYINT(3) here but VARCHAR(10) in RRacuni1, so the same code may be a number in one
     * table and text in the other.
     */
    private static String RadniNalozi = "CREATE TABLE `RNalozi1` (" +
            "`RecordID` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`Datum` DATETIME," +
            "`Sifra` VARCHAR(4)," +
            "`Vlasnik` VARCHAR(50)," +
            "`SifraProizvodjaca` INTEGER," +
            "`Proizvodjac` VARCHAR(50)," +
            "`SifraModela` INTEGER, \r\n  " +
            "`Model` VARCHAR(50)," +
            "`BrojSasije` VARCHAR(50)," +
            "`Iznos` DECIMAL(19,4)," +
            "`Naslov` VARCHAR(100)," +
            "`Napomena` VARCHAR(100)," +
            "`Dokument` INTEGER," +
            "`RacunIzUsluge` VARCHAR(50)," +
            "`NacinPlacanja` TINYINT(3)," +
            "`ObrotoID` TINYINT(3)," +
            "`IDDjelatnika` TINYINT(3), \r\n  " +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Knjizeno` TINYINT(1)," +
            "`Adresa` VARCHAR(50)," +
            "`Mjesto` VARCHAR(50)," +
            "`MB` VARCHAR(13)," +
            "`Tel` VARCHAR(50)," +
            "`KM` INTEGER," +
            "`DatumPredaje` DATETIME," +
            "`OznakaKupca` VARCHAR(5)," +
            "`Valuta` DATETIME," +
            "`SklID` TINYINT(3), \r\n  " +
            "`PJ` TINYINT(3)," +
            "`Nivelacija` DECIMAL(19,4));";



    /**
     * Creates RNaloziStavke1, which stores Cijena and CijenaPDV as separate NUMERIC columns. The
     * schema keeps no relation between them and PDV, so keeping them consistent falls entirely to
     * the code that writes rows. No foreign key joins Broj here to Broj in RNalozi1, so deleting a
     * row there leaves these rows in place.
     */
    private static String RadniNaloziStavke = "CREATE TABLE `RNaloziStavke1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4), \r\n  " +
            "`CijenaPDV` DECIMAL(19,4)," +
            "`Iznos` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`PDV` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME, \r\n  " +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`NacinPlacanja` VARCHAR(1));";



    /**
     * Creates RPonude1 with the same columns and types as RNalozi1. MB is VARCHAR(13) and Tel is
     * VARCHAR(50), both TEXT. A number bound to either is stored as its decimal text, so it
     * carries no leading zero.
     */
    private static String RPonude = "CREATE TABLE `RPonude1` (" +
            "`RecordID` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`Datum` DATETIME," +
            "`Sifra` VARCHAR(4)," +
            "`Vlasnik` VARCHAR(50)," +
            "`SifraProizvodjaca` INTEGER," +
            "`Proizvodjac` VARCHAR(50)," +
            "`SifraModela` INTEGER, \r\n  " +
            "`Model` VARCHAR(50)," +
            "`BrojSasije` VARCHAR(50)," +
            "`Iznos` DECIMAL(19,4)," +
            "`Naslov` VARCHAR(100)," +
            "`Napomena` VARCHAR(100)," +
            "`Dokument` INTEGER," +
            "`RacunIzUsluge` VARCHAR(50)," +
            "`NacinPlacanja` TINYINT(3)," +
            "`ObrotoID` TINYINT(3)," +
            "`IDDjelatnika` TINYINT(3), \r\n  " +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Knjizeno` TINYINT(1)," +
            "`Adresa` VARCHAR(50)," +
            "`Mjesto` VARCHAR(50)," +
            "`MB` VARCHAR(13)," +
            "`Tel` VARCHAR(50)," +
            "`KM` INTEGER," +
            "`DatumPredaje` DATETIME," +
            "`OznakaKupca` VARCHAR(5)," +
            "`Valuta` DATETIME," +
            "`SklID` TINYINT(3), \r\n  " +
            "`PJ` TINYINT(3)," +
            "`Nivelacija` DECIMAL(19,4));";



    /**
     * Creates RPonudeStavke1, matching RNaloziStavke1 column for column. With AUTOINCREMENT the
     * first INC of an empty table is 1. The last value handed out is tracked in the
     * sqlite_sequence table, which SQLite creates when the first AUTOINCREMENT table is made.
     */
    private static String RPonudeStavke = "CREATE TABLE `RPonudeStavke1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4), \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`PDV` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT, \r\n  " +
            "`NacinPlacanja` VARCHAR(1));";




    /**
     * Creates RRacuni1. Nivelacija is INTEGER here but DECIMAL(19,4) in RNalozi1 and RPonude1.
     * INTEGER affinity still keeps a value such as 2.5 as a REAL, so the two declarations store
     * the same numbers the same way. NacinPlacanja is VARCHAR(10) here, so '1' and 1 are both
     * stored as the text '1'.
     */
    private static String RRacuni = "CREATE TABLE `RRacuni1` (" +
            "`RecordID` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`Datum` DATETIME," +
            "`Sifra` VARCHAR(4)," +
            "`Vlasnik` VARCHAR(50)," +
            "`SifraProizvodjaca` INTEGER," +
            "`SifraModela` INTEGER," +
            "`BrojSasije` VARCHAR(50), \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`Naslov` VARCHAR(100)," +
            "`Napomena` VARCHAR(100)," +
            "`Dokument` INTEGER," +
            "`RacunIzUsluge` VARCHAR(50)," +
            "`NacinPlacanja` VARCHAR(10)," +
            "`ObrotoID` TINYINT(3)," +
            "`IDDjelatnika` TINYINT(3)," +
            "`KnjizioBroj` DECIMAL(19,4), \r\n  " +
            "`Knjizeno` TINYINT(1)," +
            "`Adresa` VARCHAR(50)," +
            "`Mjesto` VARCHAR(50)," +
            "`MB` VARCHAR(13)," +
            "`Tel` VARCHAR(50)," +
            "`KM` INTEGER," +
            "`DatumPredaje` DATETIME," +
            "`Proizvodjac` VARCHAR(50)," +
            "`Model` VARCHAR(50)," +
            "`OznakaKupca` VARCHAR(5)," +
            "`Valuta` DATETIME, \r\n  " +
            "`Nivelacija` INTEGER," +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`JIR` VARCHAR(40)," +
            "`ZKI` VARCHAR(40)," +
            "`UUID` VARCHAR(40)," +
            "`Vrijeme` DATETIME," +
            "`Paragon` VARCHAR(30)," +
            "`NakDost` TINYINT(1)," +
            "`OIB_djelatnika` VARCHAR(11)," +
            "`ImePrezime_djelatnika` VARCHAR(30), \r\n  " +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4));";


    /**
     * Creates RRacuniStavke1, which adds Knjizeno, TMP1 and TMP2 to the RPonudeStavke1 layout.
     * Knjizeno sits on each item row, so rows sharing one Broj may differ in it. Keeping them in
     * step with the RRacuni1 row is left to the code that writes them.
     */
    private static String RRacuniStavke = "CREATE TABLE `RRacuniStavke1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4), \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`PDV` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4), \r\n  " +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Knjizeno` TINYINT(1)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`NacinPlacanja` VARCHAR(1));";


    /**
     * Creates RRacuniStavkeVP1, which has Cijena but, unlike RRacuniStavke1, no CijenaPDV and no
     * Knjizeno column. A query written for RRacuniStavke1 that names CijenaPDV fails here with a
     * 'no such column' error.
     */
    private static String RRacuniStavkeVP = "CREATE TABLE `RRacuniStavkeVP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4), \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`PDV` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4), \r\n  " +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`NacinPlacanja` VARCHAR(1));";


    /**
     * Creates RRacuniVP1 with the same columns and types as RRacuni1; only the \r\n breaks fall
     * differently. Paragon and NakDost have no default, so a row inserted without them holds NULL.
     * A test such as NakDost = 0 does not match NULL.
     */
    private static String RRacuniVP = "CREATE TABLE `RRacuniVP1` (" +
            "`RecordID` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`Datum` DATETIME," +
            "`Sifra` VARCHAR(4)," +
            "`Vlasnik` VARCHAR(50)," +
            "`SifraProizvodjaca` INTEGER," +
            "`SifraModela` INTEGER, \r\n  " +
            "`BrojSasije` VARCHAR(50)," +
            "`Iznos` DECIMAL(19,4)," +
            "`Naslov` VARCHAR(100)," +
            "`Napomena` VARCHAR(100)," +
            "`Dokument` INTEGER," +
            "`RacunIzUsluge` VARCHAR(50)," +
            "`NacinPlacanja` VARCHAR(10)," +
            "`ObrotoID` TINYINT(3)," +
            "`IDDjelatnika` TINYINT(3), \r\n  " +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Knjizeno` TINYINT(1)," +
            "`Adresa` VARCHAR(50)," +
            "`Mjesto` VARCHAR(50)," +
            "`MB` VARCHAR(13)," +
            "`Tel` VARCHAR(50)," +
            "`KM` INTEGER," +
            "`DatumPredaje` DATETIME," +
            "`Proizvodjac` VARCHAR(50)," +
            "`Model` VARCHAR(50)," +
            "`OznakaKupca` VARCHAR(5), \r\n  " +
            "`Valuta` DATETIME," +
            "`Nivelacija` INTEGER," +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`JIR` VARCHAR(40)," +
            "`ZKI` VARCHAR(40)," +
            "`UUID` VARCHAR(40)," +
            "`Vrijeme` DATETIME," +
            "`Paragon` VARCHAR(30)," +
            "`NakDost` TINYINT(1)," +
            "`OIB_djelatnika` VARCHAR(11), \r\n  " +
            "`ImePrezime_djelatnika` VARCHAR(30)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4));";


    /**
     * Creates RacStavkeBL11, whose rows carry BrojRacuna, the column that RacuniBL11_BrojRacuna
     * makes unique in RacuniBL11. Here it is not unique, so several rows may share one BrojRacuna.
     * IDDjelatnika is DECIMAL(19,4) in this table, so an ID of 5 is stored as the integer 5 and
     * still equals an INTEGER 5 elsewhere. TMP2 is present here but TMP1 is not.
     */
    private static String RacStavkeBlagajna = "CREATE TABLE `RacStavkeBL11` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`BrojRacuna` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(50)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4), \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`PDVIndex` TINYINT(3)," +
            "`Potrosnja` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`Normativ` TINYINT(3)," +
            "`Ambalaza` DECIMAL(19,4)," +
            "`Sat` DATETIME," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`IznosPopusta` DECIMAL(19,4), \r\n  " +
            "`Storno` TINYINT(1)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`PDV` DECIMAL(19,4)," +
            "`Pakiranje` DECIMAL(19,4)," +
            "`Grupa` DECIMAL(19,4)," +
            "`NacinPlacanja` VARCHAR(1)," +
            "`IDDjelatnika` DECIMAL(19,4), \r\n  " +
            "`CijenaPP` DECIMAL(19,4)," +
            "`UkupnoPP` DECIMAL(19,4));";

    /**
     * Creates RacuniBL11. BrojRacuna and UID are made unique only by the two index statements
     * below, and those can run only after this one. Iznos, Iznos0 to Iznos3, and the PDV and
     * Osnovica columns are separate stored values; the schema neither computes nor checks any
     * total from them. PlacenoKn and SifraKartice are TINYINT(3) and accept any integer.
     */
    private static String RacuniBlajana = "CREATE TABLE `RacuniBL11` (" +
            "`BrojRacuna` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`Iznos` DECIMAL(19,4)," +
            "`Iznos0` DECIMAL(19,4)," +
            "`Iznos1` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`IznosPDV1` DECIMAL(19,4), \r\n  " +
            "`IznosPP` DECIMAL(19,4)," +
            "`PDV1` DECIMAL(19,4)," +
            "`PP` DECIMAL(19,4)," +
            "`Cek` DECIMAL(19,4)," +
            "`Kartica` DECIMAL(19,4)," +
            "`IDKupca` TINYINT(3)," +
            "`ImeKupca` VARCHAR(30)," +
            "`IDDjelatnika` INTEGER," +
            "`Storno` TINYINT(1)," +
            "`IznosKamate` DECIMAL(19,4), \r\n  " +
            "`BrojRata` TINYINT(3), " +
            "`Ucesce` DECIMAL(19,4)," +
            "`KamatnaStopa` DECIMAL(19,4)," +
            "`Naziv` VARCHAR(40)," +
            "`Adresa` VARCHAR(40)," +
            "`Sifra` VARCHAR(4)," +
            "`Vrijeme` DATETIME," +
            "`Kredit` DECIMAL(19,4)," +
            "`Ambalaza` DECIMAL(19,4)," +
            "`Iznos2` DECIMAL(19,4), \r\n  " +
            "`IznosPDV2` DECIMAL(19,4)," +
            "`PDV2` DECIMAL(19,4)," +
            "`Knjizica` VARCHAR(20)," +
            "`Izdavac` VARCHAR(30)," +
            "`ComputerName` VARCHAR(30)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`Lokacija` INTEGER," +
            "`JIR` VARCHAR(40), \r\n  " +
            "`ZKI` VARCHAR(40)," +
            "`UUID` VARCHAR(40)," +
            "`NakDost` TINYINT(1)," +
            "`PDV3` DECIMAL(19,4)," +
            "`Iznos3` DECIMAL(19,4)," +
            "`IznosPDV3` DECIMAL(19,4)," +
            "`Napomena` VARCHAR(100)," +
            "`OIB_djelatnika` VARCHAR(11)," +
            "`NacinPlacanja` VARCHAR(10)," +
            "`SoldavioPP` DECIMAL(19,4), \r\n  " +
            "`OsnovicaPP` DECIMAL(19,4)," +
            "`OsnovicaPDV1` DECIMAL(19,4)," +
            "`OsnovicaPDV2` DECIMAL(19,4)," +
            "`OsnovicaPDV3` DECIMAL(19,4)," +
            "`Paragon` VARCHAR(30)," +
            "`VrstaSobe` TINYINT(3)," +
            "`ImeDjelatnika` VARCHAR(50)," +
            "`OIB_kupca` VARCHAR(13), \r\n  " +
            "`DatumOD` DATETIME," +
            "`DatumDo` DATETIME," +
            "`OznakaDokumenta` TINYINT(3)," +
            "`BrojDokumenta` VARCHAR(30)," +
            "`IznosRoba` DECIMAL(19,4)," +
            "`IznosUsluga` DECIMAL(19,4)," +
            "`SifraKartice` TINYINT(3)," +
            "`PlacenoKn` TINYINT(3));";


    /**
     * Creates RacStavkeOpisVP1. As in PreStavkeOpisVP1, RedBr is VARCHAR(10) here. This table also
     * has an AUTOINCREMENT INC, so ORDER BY INC gives a numeric order even though RedBr sorts as
     * text. Cijena is FLOAT NULL and has REAL affinity.
     */
    private static String RacStavkeOpisVP = "CREATE TABLE `RacStavkeOpisVP1` (" +
            "`RedBr` VARCHAR(10)," +
            "`UID` DECIMAL(19,4)," +
            "`Redosljed` VARCHAR(4)," +
            "`Opis` LONGTEXT," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Iznos` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4), \r\n  " +
            "`PDVIndex` TINYINT(3)," +
            "`StavkaID` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL," +
            "`Broj` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT);";


    /**
     * Creates RacStavkeVP1 with the item layout of OtpStavkeVP1. Cijena has REAL affinity while
     * Iznos is NUMERIC, so a 2 written to each reads back as 2.0 from Cijena and 2 from Iznos. SQL
     * compares these numerically and finds them equal, but their text forms differ.
     */
    private static String RacuniStavkeVP = "CREATE TABLE `RacStavkeVP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(255)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL, \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER, \r\n  " +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Ambalaza` DECIMAL(19,4)," +
            "`KarticaID` DECIMAL(19,4)," +
            "`NacinPlacanja` VARCHAR(1));";


    /**
     * Creates SklKarticeMP1. Stanje, Vrijednost and Preostalo are plain stored columns, and
     * nothing in the schema updates them when Ulaz or Izlaz change. Any running balance must be
     * written by the code that inserts the rows. Because INC uses AUTOINCREMENT, ORDER BY INC
     * gives the insert order of rows whose INC was assigned automatically.
     */
    private static String SkladisneKarticeMP = "CREATE TABLE `SklKarticeMP1` (" +
            "`RecordID` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Datum` DATETIME," +
            "`Opis` VARCHAR(30)," +
            "`Ulaz` DECIMAL(19,4)," +
            "`Izlaz` DECIMAL(19,4)," +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`IDDjelatnika` TINYINT(3), \r\n  " +
            "`Grupa` TINYINT(3)," +
            "`Normativ` TINYINT(3)," +
            "`Iznos` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`Stanje` DECIMAL(19,4)," +
            "`Vrijednost` DECIMAL(19,4), \r\n  " +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`Lokacija` INTEGER," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`SifraPartnera` VARCHAR(4)," +
            "`StartDate` DATETIME," +
            "`Preostalo` DECIMAL(19,4)," +
            "`Storno` TINYINT(1)," +
            "`GrupaPP` TINYINT(3)," +
            "`PDVIndex` TINYINT(3), \r\n  " +
            "`Potrosnja` TINYINT(3)," +
            "`StavkaUID` DECIMAL(19,4)," +
            "`CijenaPDVKn` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4)," +
            "`IznosKn` DECIMAL(19,4)," +
            "`VrijednostKn` DECIMAL(19,4));";


    /**
     * Creates ObrotoMP1 with a table-level UNIQUE (ABCSifra), which SQLite backs with an automatic
     * index named sqlite_autoindex_ObrotoMP1_1. An insert that repeats a code fails. INSERT OR
     * REPLACE instead deletes the older row and inserts the new one. Unlike ObrotoVP1, Cijena and
     * CijenaPDV here are DECIMAL, so they have NUMERIC rather than REAL affinity.
     */
    private static String ObrotoMP = "CREATE TABLE `ObrotoMP1` (" +
            "`ABCSifra` VARCHAR(13)," +
            "`Sifra` DOUBLE NULL," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3), \r\n  " +
            "`Potrosnja` TINYINT(3)," +
            "`Normativ` TINYINT(3)," +
            "`Minimum` DECIMAL(19,4)," +
            "`Kalo` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`Stanje` DECIMAL(19,4)," +
            "`Grupa` TINYINT(3)," +
            "`Pakiranje` DECIMAL(19,4)," +
            "`Ambalaza` DECIMAL(19,4), \r\n  " +
            "`PDV` DECIMAL(19,4)," +
            "`PP` DECIMAL(19,4)," +
            "`Iznos` DECIMAL(19,4)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`Proizvodjac` VARCHAR(50)," +
            "`Uvoznik` VARCHAR(50)," +
            "`Cijena2` DECIMAL(19,4)," +
            "`Cijena3` DECIMAL(19,4)," +
            "`CijenaE1` DECIMAL(19,4), \r\n  " +
            "`CijenaE2` DECIMAL(19,4)," +
            "`ISBN` VARCHAR(20)," +
            "`Porijeklo` VARCHAR(30)," +
            "`Raspon` TINYINT(3), " +
            "`Donos` DECIMAL(19,4), " +
            "`CijenaDonos` DECIMAL(19,4)," +
            "`TMP3` DECIMAL(19,4)," +
            "`GrupaPP` TINYINT(3)," +
            "`CijenaPP` DECIMAL(19,4), \r\n  " +
            "`BarCode2` DOUBLE NULL," +
            "`BarCode3` DOUBLE NULL," +
            "`CijenaPDVKn` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4)," +
            "`AmbalazaKn` DECIMAL(19,4)," +
            "`IznosKn` DECIMAL(19,4)," +
            "`DonosKn` DECIMAL(19,4)," +
            "`CijenaDonosKn` DECIMAL(19,4), \r\n  " +
            "`CijenaPPKn` DECIMAL(19,4), " +
            "UNIQUE (`ABCSifra`));";


    /**
     * Creates SklKarticeVP1 with the same columns and types as SklKarticeMP1. ORDER BY RDate alone
     * leaves rows with equal RDate in no guaranteed order. Adding RTime and INC as tie-breakers
     * makes the order repeatable.
     */
    private static String SkladisneKarticeVP = "CREATE TABLE `SklKarticeVP1` (" +
            "`RecordID` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Datum` DATETIME," +
            "`Opis` VARCHAR(30)," +
            "`Ulaz` DECIMAL(19,4)," +
            "`Izlaz` DECIMAL(19,4)," +
            "`KnjizioBroj` DECIMAL(19,4), \r\n  " +
            "`IDDjelatnika` TINYINT(3)," +
            "`Grupa` TINYINT(3)," +
            "`Normativ` TINYINT(3)," +
            "`Iznos` DECIMAL(19,4)," +
            "`Cijena` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4), \r\n  " +
            "`Stanje` DECIMAL(19,4)," +
            "`Vrijednost` DECIMAL(19,4)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`Lokacija` INTEGER," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`SifraPartnera` VARCHAR(4)," +
            "`StartDate` DATETIME," +
            "`Preostalo` DECIMAL(19,4), \r\n  " +
            "`Storno` TINYINT(1)," +
            "`GrupaPP` TINYINT(3)," +
            "`PDVIndex` TINYINT(3)," +
            "`Potrosnja` TINYINT(3)," +
            "`StavkaUID` DECIMAL(19,4)," +
            "`CijenaPDVKn` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4)," +
            "`IznosKn` DECIMAL(19,4)," +
            "`VrijednostKn` DECIMAL(19,4));";


    /**
     * Creates ObrotoVP1. UNIQUE (ABCSifra) makes an insert that repeats an existing code fail
     * with a constraint error. Any number of rows may still have ABCSifra NULL, because SQLite
     * treats NULLs as distinct in a unique constraint. Sifra, BarCode2 and BarCode3 are DOUBLE,
     * which gives REAL affinity. A code written as the text '0012' is therefore stored as the
     * number 12.0 and loses its leading zeros. A code above 2^53 (9007199254740992) also loses low
     * digits. Cijena and CijenaPDV are FLOAT here, so they are REAL as well.
     */
    private static String ObrotoVP = "CREATE TABLE `ObrotoVP1` (" +
            "`ABCSifra` VARCHAR(13)," +
            "`Sifra` DOUBLE NULL," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL," +
            "`CijenaPDV` FLOAT NULL," +
            "`PDVIndex` TINYINT(3), \r\n  " +
            "`Potrosnja` TINYINT(3)," +
            "`Normativ` TINYINT(3)," +
            "`Minimum` DECIMAL(19,4)," +
            "`Kalo` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`Stanje` DECIMAL(19,4)," +
            "`Grupa` TINYINT(3)," +
            "`Pakiranje` DECIMAL(19,4), \r\n  " +
            "`Ambalaza` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4)," +
            "`PP` DECIMAL(19,4)," +
            "`Iznos` DECIMAL(19,4)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`Proizvodjac` VARCHAR(50)," +
            "`Uvoznik` VARCHAR(50)," +
            "`Cijena2` DECIMAL(19,4), \r\n  " +
            "`Cijena3` DECIMAL(19,4)," +
            "`CijenaE1` DECIMAL(19,4)," +
            "`CijenaE2` DECIMAL(19,4)," +
            "`ISBN` VARCHAR(20)," +
            "`Porijeklo` VARCHAR(30)," +
            "`Raspon` TINYINT(3)," +
            "`Donos` DECIMAL(19,4)," +
            "`CijenaDonos` DECIMAL(19,4)," +
            "`TMP3` DECIMAL(19,4), \r\n  " +
            "`GrupaPP` TINYINT(3)," +
            "`CijenaPP` DECIMAL(19,4)," +
            "`BarCode2` DOUBLE NULL," +
            "`BarCode3` DOUBLE NULL," +
            "`CijenaPDVKn` DECIMAL(19,4)," +
            "`CijenaKn` DECIMAL(19,4)," +
            "`AmbalazaKn` DECIMAL(19,4)," +
            "`IznosKn` DECIMAL(19,4), \r\n  " +
            "`DonosKn` DECIMAL(19,4)," +
            "`CijenaDonosKn` DECIMAL(19,4)," +
            "`CijenaPPKn` DECIMAL(19,4),UNIQUE (`ABCSifra`));";



    /**
     * Creates Stolovi, whose ID is INTEGER PRIMARY KEY AUTOINCREMENT and so is filled in when an
     * insert omits it or passes NULL. Broj is separate and not unique, so two rows may share a
     * Broj under different IDs. An ID is never handed out again after its row is deleted.
     */
    private static String Stolovi = "CREATE TABLE `Stolovi` (" +
            "`ID` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`Broj` INTEGER," +
            "`Naziv` VARCHAR(50));";


    /**
     * Creates StoloviStavke. Its ID is a plain INTEGER, not a key, so many rows may share one ID.
     * It has the same name as the key of Stolovi, but there is no foreign key, so deleting a
     * Stolovi row leaves rows here with that ID. INC is this table's own AUTOINCREMENT rowid.
     */
    private static String StoloviStavke = "CREATE TABLE `StoloviStavke` (" +
            "`ID` INTEGER," +
            "`RedBr` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`CijenaPDV` DECIMAL(19,4)," +
            "`Iznos` DECIMAL(19,4), \r\n  " +
            "`Datum` DATETIME," +
            "`PDVIndex` TINYINT(3)," +
            "`Potrosnja` TINYINT(3)," +
            "`Normativ` TINYINT(3)," +
            "`Sat` DATETIME," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "`StavkaID` TINYINT(3)," +
            "`Grupa` TINYINT(3)," +
            "`Pakiranje` DECIMAL(19,4));";


    /**
     * Creates URA. Status defaults to 0 when an insert leaves it out. The Osnovica, Porez, Da, Ne
     * and DaNe columns suffixed 5, 10, 22, 23 and 25 are independent values; nothing ties an
     * Osnovica to its Porez, or either to IznosRacuna. BrojRacuna is VARCHAR(20), so '00123' and
     * '123' stay distinct values.
     */
    private static String URA = "CREATE TABLE `URA` (" +
            "`RecordID` INTEGER," +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`BrojRacuna` VARCHAR(20)," +
            "`Sifra` VARCHAR(4)," +
            "`Partner` VARCHAR(30)," +
            "`DatumUnosa` DATETIME," +
            "`DatumRacuna` DATETIME," +
            "`DatumPlacanja` DATETIME, \r\n  " +
            "`IznosRacuna` DECIMAL(19,4)," +
            "`Neoporezivo` DECIMAL(19,4)," +
            "`Knjiga` VARCHAR(1)," +
            "`ModelID` TINYINT(3)," +
            "`MB` VARCHAR(13)," +
            "`PDV1` DECIMAL(19,4)," +
            "`Status` TINYINT(3) DEFAULT 0," +
            "`RadniNalog` INTEGER," +
            "`PDV2` DECIMAL(19,4), \r\n  " +
            "`Osnovica` DECIMAL(19,4)," +
            "`Porez` DECIMAL(19,4)," +
            "`ManCalc` TINYINT(3)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`Iznos0` DECIMAL(19,4)," +
            "`PDV22` DECIMAL(19,4)," +
            "`Osnovica22` DECIMAL(19,4)," +
            "`Porez22` DECIMAL(19,4), \r\n  " +
            "`Osnovica23` DECIMAL(19,4)," +
            "`Porez23` DECIMAL(19,4)," +
            "`Porez23Da` DECIMAL(19,4)," +
            "`Porez23Ne` DECIMAL(19,4)," +
            "`Porez23DaNe` TINYINT(3)," +
            "`Osnovica10` DECIMAL(19,4)," +
            "`Porez10` DECIMAL(19,4)," +
            "`Osnovica25` DECIMAL(19,4), \r\n  " +
            "`Porez25` DECIMAL(19,4)," +
            "`Porez25Da` DECIMAL(19,4)," +
            "`Porez25Ne` DECIMAL(19,4)," +
            "`Porez25DaNe` TINYINT(3)," +
            "`Porez22Da` DECIMAL(19,4)," +
            "`Porez22Ne` DECIMAL(19,4)," +
            "`Porez22DaNe` TINYINT(3)," +
            "`Porez10Da` DECIMAL(19,4), \r\n  " +
            "`Porez10Ne` DECIMAL(19,4)," +
            "`Porez10DaNe` TINYINT(3)," +
            "`Osnovica5` DECIMAL(19,4)," +
            "`Porez5` DECIMAL(19,4)," +
            "`Porez5Da` DECIMAL(19,4)," +
            "`Porez5Ne` DECIMAL(19,4)," +
            "`Porez5DaNe` TINYINT(3)," +
            "`OznakaKnjige` VARCHAR(6), \r\n  " +
            "`TMP3` DECIMAL(19,4)," +
            "`DatumValute` DATETIME," +
            "`OIB` VARCHAR(20)," +
            "`Adresa` VARCHAR(100)," +
            "`PDVID` VARCHAR(50)," +
            "`PredanoPU` TINYINT(3)," +
            "`DatumRacuna2` DATETIME," +
            "`Neplaceno` DECIMAL(19,4)," +
            "`BrojDana` TINYINT(3), \r\n  " +
            "`OIB_PDVID` TINYINT(3));";


    /**
     * Creates URA2 with the same names and types as the last eight columns of URA. It has no
     * RecordID or other key, so nothing in the schema links a URA2 row to a URA row.
     */
    private static String URA2 = "CREATE TABLE `URA2` (" +
            "`OIB` VARCHAR(20)," +
            "`Adresa` VARCHAR(100)," +
            "`PDVID` VARCHAR(50)," +
            "`PredanoPU` TINYINT(3)," +
            "`DatumRacuna2` DATETIME," +
            "`Neplaceno` DECIMAL(19,4)," +
            "`BrojDana` TINYINT(3)," +
            "`OIB_PDVID` TINYINT(3));";




    /**
     * Creates UplateIRA. Status and PJ default to 0 when an insert omits them, while columns such
     * as Neplaceno start as NULL. SUM(Neplaceno) skips NULL rows and returns NULL when every row
     * is NULL. BrojDana is TINYINT(3) with no range check, so 400 is stored as 400.
     */
    private static String UplateIRA = "CREATE TABLE `UplateIRA` (" +
            "`RecordID` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`BrojRacuna` VARCHAR(20)," +
            "`DatumUnosa` DATETIME," +
            "`DatumRacuna` DATETIME," +
            "`DatumPlacanja` DATETIME," +
            "`Sifra` VARCHAR(4), \r\n  " +
            "`Partner` VARCHAR(30)," +
            "`IznosRacuna` DECIMAL(19,4)," +
            "`Neoporezivo` DECIMAL(19,4)," +
            "`Iznos0` DECIMAL(19,4)," +
            "`Izvoz` DECIMAL(19,4)," +
            "`Tuzemne` DECIMAL(19,4)," +
            "`Ostalo` DECIMAL(19,4)," +
            "`OsnovicaPO` DECIMAL(19,4), \r\n  " +
            "`PorezPO` DECIMAL(19,4), " +
            "`OsnovicaKP` DECIMAL(19,4)," +
            "`PorezKP` DECIMAL(19,4)," +
            "`ModelID` TINYINT(3)," +
            "`Knjiga` VARCHAR(1)," +
            "`NacinPlacanja` VARCHAR(1)," +
            "`Izvod` INTEGER," +
            "`MB` VARCHAR(13)," +
            "`PDV1` DECIMAL(19,4), \r\n  " +
            "`Status` TINYINT(3) DEFAULT 0," +
            "`PJ` TINYINT(3) DEFAULT 0," +
            "`PDV2` DECIMAL(19,4)," +
            "`OznakaKupca` VARCHAR(5)," +
            "`RecordID2` INTEGER," +
            "`ManCalc` TINYINT(3)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`PDV22` DECIMAL(19,4), \r\n  " +
            "`Osnovica22` DECIMAL(19,4)," +
            "`Porez22` DECIMAL(19,4)," +
            "`Osnovica23` DECIMAL(19,4)," +
            "`Porez23` DECIMAL(19,4)," +
            "`Osnovica10` DECIMAL(19,4)," +
            "`Porez10` DECIMAL(19,4)," +
            "`Osnovica25` DECIMAL(19,4)," +
            "`Porez25` DECIMAL(19,4), \r\n  " +
            "`IsporukeDobara` DECIMAL(19,4)," +
            "`Osnovica5` DECIMAL(19,4)," +
            "`Porez5` DECIMAL(19,4)," +
            "`TUZ_PRI_POR_OBV` DECIMAL(19,4)," +
            "`ISP_DOB_D_D_C` DECIMAL(19,4)," +
            "`USLUGE_EU` DECIMAL(19,4)," +
            "`USLUGE_IZVAN_RH` DECIMAL(19,4)," +
            "`S_P_DOB_D_D_C` DECIMAL(19,4), \r\n  " +
            "`ISP_N_P_S_EU` DECIMAL(19,4)," +
            "`OznakaKnjige` VARCHAR(6)," +
            "`TMP3` DECIMAL(19,4)," +
            "`DatumValute` DATETIME," +
            "`OIB` VARCHAR(20)," +
            "`Adresa` VARCHAR(100)," +
            "`PDVID` VARCHAR(50)," +
            "`PredanoPU` TINYINT(3)," +
            "`DatumRacuna2` DATETIME, \r\n  `Neplaceno` DECIMAL(19,4)," +
            "`BrojDana` TINYINT(3)," +
            "`OIB_PDVID` TINYINT(3));";



    /**
     * Creates UplateURA. It declares no defaults and, unlike UplateIRA, has no Status or PJ
     * column, so every column not named in an insert stores NULL. Izvod and RecordID2 are INTEGER
     * without keys, so several rows may hold the same RecordID2.
     */
    private static String UplateURA = "CREATE TABLE `UplateURA` (" +
            "`RecordID` INTEGER," +
            "`Broj` INTEGER, " +
            "`UID` DECIMAL(19,4)," +
            "`BrojRacuna` VARCHAR(20), " +
            "`Sifra` VARCHAR(4)," +
            "`Partner` VARCHAR(30), " +
            "`DatumUnosa` DATETIME," +
            "`DatumRacuna` DATETIME, \r\n  " +
            "`DatumPlacanja` DATETIME," +
            "`IznosRacuna` DECIMAL(19,4)," +
            "`Neoporezivo` DECIMAL(19,4)," +
            "`ModelID` TINYINT(3)," +
            "`Knjiga` VARCHAR(1)," +
            "`NacinPlacanja` VARCHAR(1)," +
            "`MB` VARCHAR(13)," +
            "`Izvod` INTEGER," +
            "`PDV1` DECIMAL(19,4), \r\n  " +
            "`PDV2` DECIMAL(19,4)," +
            "`Osnovica` DECIMAL(19,4)," +
            "`Porez` DECIMAL(19,4)," +
            "`RecordID2` INTEGER," +
            "`ManCalc` TINYINT(3)," +
            "`TMP1` DECIMAL(19,4)," +
            "`TMP2` DECIMAL(19,4)," +
            "`Iznos0` DECIMAL(19,4)," +
            "`PDV22` DECIMAL(19,4), \r\n  " +
            "`Osnovica22` DECIMAL(19,4)," +
            "`Porez22` DECIMAL(19,4)," +
            "`Osnovica23` DECIMAL(19,4)," +
            "`Porez23` DECIMAL(19,4)," +
            "`Porez23Da` DECIMAL(19,4)," +
            "`Porez23Ne` DECIMAL(19,4)," +
            "`Porez23DaNe` TINYINT(3)," +
            "`Osnovica10` DECIMAL(19,4), \r\n  " +
            "`Porez10` DECIMAL(19,4)," +
            "`Osnovica25` DECIMAL(19,4)," +
            "`Porez25` DECIMAL(19,4)," +
            "`Porez25Da` DECIMAL(19,4)," +
            "`Porez25Ne` DECIMAL(19,4)," +
            "`Porez25DaNe` TINYINT(3)," +
            "`Porez22Da` DECIMAL(19,4)," +
            "`Porez22Ne` DECIMAL(19,4), \r\n  " +
            "`Porez22DaNe` TINYINT(3)," +
            "`Porez10Da` DECIMAL(19,4)," +
            "`Porez10Ne` DECIMAL(19,4)," +
            "`Porez10DaNe` TINYINT(3)," +
            "`Osnovica5` DECIMAL(19,4)," +
            "`Porez5` DECIMAL(19,4)," +
            "`Porez5Da` DECIMAL(19,4)," +
            "`Porez5Ne` DECIMAL(19,4)," +
            "`Porez5DaNe` TINYINT(3), \r\n  " +
            "`OznakaKnjige` VARCHAR(6)," +
            "`TMP3` DECIMAL(19,4)," +
            "`DatumValute` DATETIME," +
            "`OIB` VARCHAR(20)," +
            "`Adresa` VARCHAR(100)," +
            "`PDVID` VARCHAR(50)," +
            "`PredanoPU` TINYINT(3)," +
            "`DatumRacuna2` DATETIME,`Neplaceno` DECIMAL(19,4), \r\n  " +
            "`BrojDana` TINYINT(3)," +
            "`OIB_PDVID` TINYINT(3));";


    /**
     * Creates VlasniciVozila. Sifra is VARCHAR(4) with no unique constraint, so a second row with
     * Sifra 'A001' is accepted and a lookup by Sifra may return two rows.
     */
    private static String VlasniciVozila = "CREATE TABLE `VlasniciVozila` (" +
            "`Sifra` VARCHAR(4)," +
            "`ImePrezime` VARCHAR(30)," +
            "`Adresa` VARCHAR(50)," +
            "`Mjesto` VARCHAR(50)," +
            "`MB` VARCHAR(13)," +
            "`Tel` VARCHAR(50)," +
            "`Napomena` VARCHAR(50));";


    /**
     * Creates Vozila. Zapremina bound as the text '1600' is stored as the integer 1600 because of
     * INTEGER affinity. Proizvodjac and Model are kept as text beside SifraProizvodjaca and
     * SifraModela, so editing a row in Proizvodjaci or Modeli does not change the copies stored
     * here.
     */
    private static String Vozila = "CREATE TABLE `Vozila` (" +
            "`Sifra` VARCHAR(4)," +
            "`SifraProizvodjaca` INTEGER," +
            "`SifraModela` INTEGER," +
            "`Proizvodjac` VARCHAR(50)," +
            "`Model` VARCHAR(50)," +
            "`BrojSasije` VARCHAR(50)," +
            "`Zapremina` INTEGER," +
            "`Godina` INTEGER, \r\n  " +
            "`Boja` VARCHAR(50)," +
            "`Registracija` VARCHAR(50)," +
            "`Vlasnik` VARCHAR(50));";


    /**
     * Creates ZapStavkeMP1, the OtpStavkeVP1 item layout ending at INC, so it lacks Ambalaza,
     * KarticaID and NacinPlacanja. An insert that names any of them fails with a 'has no column
     * named' error.
     */
    private static String ZapisnikStavkeMP = "CREATE TABLE `ZapStavkeMP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4), \r\n  " +
            "`Cijena` FLOAT NULL," +
            "`Iznos` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`Datum` DATETIME, \r\n  " +
            "`RecordID` INTEGER," +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT);";


    /**
     * Creates ZapStavkeVP1 with the same columns and types as ZapStavkeMP1. Kol is NUMERIC and
     * Cijena is REAL, so Kol 3 times Cijena 2.5 gives the REAL 7.5. An Iznos written as 7.5 is
     * also kept as a REAL, so the product and the stored Iznos compare equal.
     */
    private static String ZapisnikStavkeVP = "CREATE TABLE `ZapStavkeVP1` (" +
            "`RedBr` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Broj` INTEGER," +
            "`ABCSifra` VARCHAR(13)," +
            "`Artikl` VARCHAR(30)," +
            "`JedMj` VARCHAR(3)," +
            "`Kol` DECIMAL(19,4)," +
            "`Cijena` FLOAT NULL, \r\n  " +
            "`Iznos` DECIMAL(19,4)," +
            "`PDV` DECIMAL(19,4)," +
            "`PDVIndex` TINYINT(3)," +
            "`Popust` DECIMAL(19,4)," +
            "`IznosPopusta` DECIMAL(19,4)," +
            "`StavkaID` TINYINT(3)," +
            "`NovaCijena` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`RecordID` INTEGER, \r\n  " +
            "`Sat` DATETIME," +
            "`Timer` DECIMAL(19,4)," +
            "`INC` INTEGER PRIMARY KEY AUTOINCREMENT);";


    /**
     * Creates ZapisnikMP1, a shorter header than OtpremniceVP1. It keeps OznakaValute and Tecaj
     * but has none of the OIB, address or NakDost columns. No foreign key links it to
     * ZapStavkeMP1, so deleting a row here removes nothing there.
     */
    private static String ZapisnikMP = "CREATE TABLE `ZapisnikMP1` (" +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`Iznos` DECIMAL(19,4)," +
            "`SifraKupca` VARCHAR(4)," +
            "`Kupac` VARCHAR(30)," +
            "`Valuta` DATETIME, \r\n  " +
            "`Napomena` VARCHAR(50)," +
            "`VrstaRacuna` TINYINT(3)," +
            "`Placanje` TINYINT(3)," +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`RecordID` INTEGER," +
            "`IDDjelatnika` INTEGER," +
            "`VrstaDokumenta` TINYINT(3)," +
            "`ObrotoID` TINYINT(3), \r\n  " +
            "`NaslovRacuna` VARCHAR(255)," +
            "`Narudzbenica` VARCHAR(50)," +
            "`Otpremnica` VARCHAR(50)," +
            "`Lokacija` INTEGER," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Nivelacija` DECIMAL(19,4), \r\n  " +
            "`OznakaValute` TINYINT(3)," +
            "`Tecaj` DECIMAL(19,4));";


    /**
     * Creates ZapisnikVP1 with the same columns and types as ZapisnikMP1. Storno and Knjizeno have
     * no default, so a row inserted without them holds NULL. WHERE Storno = 0 skips that row,
     * while COALESCE(Storno, 0) = 0 counts it.
     */
    private static String ZapisnikVP = "CREATE TABLE `ZapisnikVP1` (" +
            "`Broj` INTEGER," +
            "`UID` DECIMAL(19,4)," +
            "`Datum` DATETIME," +
            "`Iznos` DECIMAL(19,4)," +
            "`SifraKupca` VARCHAR(4)," +
            "`Kupac` VARCHAR(30)," +
            "`Valuta` DATETIME," +
            "`Napomena` VARCHAR(50), \r\n  " +
            "`VrstaRacuna` TINYINT(3)," +
            "`Placanje` TINYINT(3)," +
            "`Knjizeno` TINYINT(1)," +
            "`Storno` TINYINT(1)," +
            "`RecordID` INTEGER," +
            "`IDDjelatnika` INTEGER," +
            "`VrstaDokumenta` TINYINT(3)," +
            "`ObrotoID` TINYINT(3)," +
            "`NaslovRacuna` VARCHAR(255), \r\n  " +
            "`Narudzbenica` VARCHAR(50)," +
            "`Otpremnica` VARCHAR(50)," +
            "`Lokacija` INTEGER," +
            "`RDate` DATETIME," +
            "`RTime` DATETIME," +
            "`SklID` TINYINT(3)," +
            "`PJ` TINYINT(3)," +
            "`KnjizioBroj` DECIMAL(19,4)," +
            "`Nivelacija` DECIMAL(19,4), \r\n  " +
            "`OznakaValute` TINYINT(3)," +
            "`Tecaj` DECIMAL(19,4));";

    /**
     * Puts a unique index named Korisnici_ID on Korisnici.ID. The index and table names are in
     * single quotes, which SQLite reads as identifiers where a string literal cannot stand. If
     * Korisnici already holds two rows with the same ID, the statement fails and no index is
     * created. Any number of rows with ID NULL are still accepted.
     */
    private static String KorisniciID = "CREATE UNIQUE INDEX 'Korisnici_ID' ON 'Korisnici' (`ID` ASC)";
    /**
     * Makes Sifra unique in Drareno. Because Sifra has TEXT affinity and the default BINARY
     * collation applies, 'A1' and 'a1' count as different codes.
     */
    private static String DrarenoSifra = "CREATE UNIQUE INDEX 'Drareno_Sifra' ON 'Drareno' (`Sifra` ASC)";
    /**
     * Makes BrojRacuna unique in RacuniBL11. BrojRacuna has INTEGER affinity, so a text '15' is
     * stored as 15, and a later insert of 15 fails as a duplicate. This index and RacuniBL11_UID
     * are checked separately, so a row must pass both to be stored.
     */
    private static String RacuniBlBrojRacuna = "CREATE UNIQUE INDEX 'RacuniBL11_BrojRacuna' ON 'RacuniBL11' (`BrojRacuna` ASC)";
    /**
     * Makes UID unique in RacuniBL11. Because UID has NUMERIC affinity, 42, 42.0 and '42' are all
     * stored as the integer 42 and count as the same key, while 42.5 is a different key.
     */
    private static String RacuniBLUid = "CREATE UNIQUE INDEX 'RacuniBL11_UID' ON 'RacuniBL11' (`UID` ASC)";
    /**
     * Adds a named unique index on ObrotoMP1.ABCSifra. The table statement already declares UNIQUE
     * (ABCSifra), so both indexes apply the same check, and every write to ABCSifra updates both.
     */
    private static String ObrotoAbcSifra = "CREATE UNIQUE INDEX 'ObrotoMP1_ABCSifra' ON 'ObrotoMP1' (`ABCSifra` ASC)";


    /**
     * Returns the KPI_sifre statement currently stored. It is the initial text until setKpiSifre
     * stores another.
     */
    public static String getKpiSifre() {
        return KpiSifre;
    }

    /**
     * Replaces the KPI_sifre statement for every later getKpiSifre call. The argument is stored as
     * given, including null or text that is not valid SQL.
     */
    public static void setKpiSifre(String kpiSifre) {
        KpiSifre = kpiSifre;
    }

    /**
     * Returns the CijeneMP1 statement. A String is immutable, so a caller cannot change the field
     * through the returned value.
     */
    public static String getCijeneMP1() {
        return CijeneMP1;
    }

    /**
     * Replaces the CijeneMP1 statement. Only this field changes; CijeneMP2 and the other copies of
     * the layout keep their own text.
     */
    public static void setCijeneMP1(String cijeneMP1) {
        CijeneMP1 = cijeneMP1;
    }

    /**
     * Returns the current CijeneMP2 statement, the initial text unless setCijeneMP2 has run.
     */
    public static String getCijeneMP2() {
        return CijeneMP2;
    }

    /**
     * Replaces the CijeneMP2 statement for all later readers. Nothing checks that the new text
     * still creates a table named CijeneMP2.
     */
    public static void setCijeneMP2(String cijeneMP2) {
        CijeneMP2 = cijeneMP2;
    }

    /**
     * Returns the current CijeneVP1 statement.
     */
    public static String getCijeneVP1() {
        return CijeneVP1;
    }

    /**
     * Replaces the CijeneVP1 statement. A caller that already read the old value keeps that old
     * string.
     */
    public static void setCijeneVP1(String cijeneVP1) {
        CijeneVP1 = cijeneVP1;
    }

    /**
     * Returns the current CijeneVP2 statement.
     */
    public static String getCijeneVP2() {
        return CijeneVP2;
    }

    /**
     * Replaces the CijeneVP2 statement. The new text takes effect only for code that calls
     * getCijeneVP2 afterwards.
     */
    public static void setCijeneVP2(String cijeneVP2) {
        CijeneVP2 = cijeneVP2;
    }

    /**
     * Returns the statement for the table Grupe, which this class keeps under the name GrupeD.
     */
    public static String getGrupeD() {
        return GrupeD;
    }

    /**
     * Replaces the statement read by getGrupeD. Whatever table name the new text creates is what
     * later callers of getGrupeD will build.
     */
    public static void setGrupeD(String grupeD) {
        GrupeD = grupeD;
    }

    /**
     * Returns the current statement for Info.
     */
    public static String getInfo() {
        return Info;
    }

    /**
     * Replaces the Info statement. The five-column text is lost for later readers in the same
     * class loader.
     */
    public static void setInfo(String info) {
        Info = info;
    }

    /**
     * Returns the statement for KKartice.
     */
    public static String getKkartice() {
        return Kkartice;
    }

    /**
     * Replaces the KKartice statement. The argument is stored unchanged, with no check of its
     * content.
     */
    public static void setKkartice(String kkartice) {
        Kkartice = kkartice;
    }

    /**
     * Returns the statement for KnjigaPrometa1, including its KnjizioBroj default of 0.
     */
    public static String getKnjigaPrometa() {
        return KnjigaPrometa;
    }

    /**
     * Replaces the KnjigaPrometa1 statement. If the new text drops DEFAULT 0, rows that omit
     * KnjizioBroj will hold NULL instead.
     */
    public static void setKnjigaPrometa(String knjigaPrometa) {
        KnjigaPrometa = knjigaPrometa;
    }

    /**
     * Returns the statement for Korisnici.
     */
    public static String getKorisnici() {
        return Korisnici;
    }

    /**
     * Replaces the Korisnici statement. The Korisnici_ID index text is not changed, so it still
     * needs a table named Korisnici with an ID column to succeed.
     */
    public static void setKorisnici(String korisnici) {
        Korisnici = korisnici;
    }

    /**
     * Returns the statement that creates KreditiMP1.
     */
    public static String getKrediti() {
        return Krediti;
    }

    /**
     * Replaces the KreditiMP1 statement for every later getKrediti call.
     */
    public static void setKrediti(String krediti) {
        Krediti = krediti;
    }

    /**
     * Returns the statement for DI.
     */
    public static String getDI() {
        return DI;
    }

    /**
     * Replaces the DI statement. The argument is stored as given, null included.
     */
    public static void setDI(String dI) {
        DI = dI;
    }

    /**
     * Returns the statement for Medju, with its AUTOINCREMENT INC.
     */
    public static String getMedju() {
        return Medju;
    }

    /**
     * Replaces the Medju statement. Later readers get the new text, even if it no longer declares
     * INC as the rowid.
     */
    public static void setMedju(String medju) {
        Medju = medju;
    }

    /**
     * Returns the statement for MedjuStavke.
     */
    public static String getMedjuStavke() {
        return MedjuStavke;
    }

    /**
     * Replaces the MedjuStavke statement for every later getMedjuStavke call. Nothing here checks
     * its column types against Medju.
     */
    public static void setMedjuStavke(String medjuStavke) {
        MedjuStavke = medjuStavke;
    }

    /**
     * Returns the statement for Modeli.
     */
    public static String getModeli() {
        return Modeli;
    }

    /**
     * Replaces the Modeli statement, the last setter in this class. Like the others, it stores the
     * argument without any check.
     */
    public static void setModeli(String modeli) {
        Modeli = modeli;
    }

}
