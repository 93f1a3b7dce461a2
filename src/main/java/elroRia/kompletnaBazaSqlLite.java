/*
 * Builds the SQLite schema of a new database one table at a time. Each table builder composes a
 * DROP TABLE IF EXISTS and a CREATE TABLE for its table. It passes the DROP, together with the
 * location from url(), to CreateBazuSqllite.createNewTable, and returns the CREATE text without
 * running it. The caller has to run each returned statement afterwards against the same location,
 * because the CREATE has no IF NOT EXISTS and relies on the drop having been issued first. url()
 * reads its parts from BazuNapravi on every call, which is the only state the builders share. The
 * NapraviUnique methods at the end only return CREATE UNIQUE INDEX text, which belongs after the
 * matching table has been created.
 */
package elroRia;

import TorleVel.CreateBazuSqllite;

/**
 * The class keeps no fields, so any instance serves the instance builders; only url, syrania and
 * CijeneMP are static. No CREATE TABLE here refers to another table through a FOREIGN KEY, so this
 * code does not care in which order a caller invokes the builders.
 */
public class kompletnaBazaSqlLite {

    // The argument is ignored; the result is always the new database's URL plus its name.
    public static String url(String URL) {

        // Both parts are read from BazuNapravi at call time and joined with no separator. A URL
        // part of "prefix/" and a name of "shop.db" give "prefix/shop.db", so any slash must
        // already end the URL part.
        String url = BazuNapravi.getNovaBazaUrl();
        String ImeBaze = BazuNapravi.getNazivBazeNove();

        // Reassigning the parameter changes only this method's local copy, because Java passes the
        // reference by value; the caller's string is untouched and only the returned value counts.
        URL = url + ImeBaze;
        return URL;
    }

    public static String syrania() {

        return null;
    }

    /**
     * Static, unlike the other table builders, so it can be called on the class without an
     * instance. For Naziv "CijeneMP" it passes DROP TABLE IF EXISTS `CijeneMP`; on and returns
     * CREATE TABLE `CijeneMP` with four columns, which the caller still has to run.
     */
    public static String CijeneMP(String Naziv) {
        // Naziv is placed between backticks exactly as given. Java string concatenation turns a
        // null Naziv into the text "null", so the table `null` is what gets dropped and later
        // created.
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        // In SQLite, DECIMAL(19,4) only gives NUMERIC affinity; precision and scale are not
        // enforced. Binding the text '12.50' stores the real 12.5, '10.0000' stores the integer
        // 10, and 1.23456 keeps all five decimals, so any rounding to four places has to happen
        // before the insert.
        String CijeneMP1 = "CREATE TABLE `" + Naziv + "` (`ABCSifra` VARCHAR(13),`OdDo` DECIMAL(19,4),`Cijena` DECIMAL(19,4),`CijenaKn` DECIMAL(19,4));";
      
        // The drop is handed on here, before the CREATE is returned, so by the time the caller
        // runs the returned text the old table and its rows are gone. IF EXISTS keeps the
        // statement itself from failing when a fresh database has no such table yet.
        CreateBazuSqllite.createNewTable(del, url(""));

        return CijeneMP1;

    }

    /**
     * Follows the same drop-then-return order as CijeneMP but needs an instance. None of its
     * eleven columns is a key, so rows are told apart only by SQLite's hidden rowid and duplicate
     * RedBr values are accepted.
     */
    public String Di(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        // VARCHAR(n) gives TEXT affinity and the length is never checked. A 45-character Naziv is
        // stored whole in a VARCHAR(30) column, and OznakaSkupine accepts more than three
        // characters, so limits must be enforced by callers. DATETIME gets NUMERIC affinity, and a
        // date bound as non-numeric text stays text.
        String DI = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`Naziv` VARCHAR(30),`Dokument` VARCHAR(30),"
                + "`Datum` DATETIME,`Nabavna` DECIMAL(19,4),`Knjigovodstvena` DECIMAL(19,4),"
                + "`SkupinaID` INTEGER, `OznakaSkupine` VARCHAR(3),"
                + "`Stopa` DECIMAL(19,4),`Svota` DECIMAL(19,4),`Konacna` DECIMAL(19,4));";
        
        // url("") is evaluated anew for every builder call. If BazuNapravi's values change between
        // calls, the drops of different tables go to different databases.
        CreateBazuSqllite.createNewTable(del, url(""));
        return DI;
    }


    

    /**
     * TINYINT(3) is INTEGER affinity in SQLite with no range or digit limit. A Grupa of 1000 or -5
     * is stored as is, so nothing here keeps codes within three digits.
     */
    public String Grupe(String Naziv) {

        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String GrupeD = "CREATE TABLE `" + Naziv + "` (`Grupa` TINYINT(3) ,`Naziv` VARCHAR(30));";
       
        CreateBazuSqllite.createNewTable(del, url(""));
        return GrupeD;

    }

    /**
     * Like Grupe, but with an INTEGER Grupa and a path column. TINYINT(3) and INTEGER both map to
     * INTEGER affinity, so a code such as 5 is stored identically in either table. PutanjaSlike as
     * VARCHAR(255) still accepts longer paths.
     */
    public String GrupeZaTouch(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Grupa` INTEGER,`Naziv` VARCHAR(30),`PutanjaSlike` VARCHAR(255));";
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;
    }

    /**
     * Verzija and PC_ID have INTEGER affinity: binding the text '12' stores the integer 12, while
     * 'v12' stays text. There is no key, so nothing stops several rows from being inserted.
     */
    public String Info(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Naziv` VARCHAR(50),`ComputerName` VARCHAR(50),"
                + "`Verzija` INTEGER,`Datum` DATETIME,`PC_ID` INTEGER);";

        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    

  

    /**
     * SifraKartice carries no UNIQUE constraint or key, so two rows may share a code and a lookup
     * by code can return more than one name.
     */
    public String KKartice(String Naziv) {

        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `KKartice` (`SifraKartice` TINYINT(3),`NazivKartice` VARCHAR(50));";

        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Sifra is a plain INTEGER, not INTEGER PRIMARY KEY, so it is not the rowid and duplicates are
     * accepted. TMP1 and TMP2 have NUMERIC affinity and no default, so they start as NULL.
     */
    public String KPI_sifre(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Sifra` INTEGER,`Opis` VARCHAR(50),`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4));";
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * KnjizioBroj is the only column with a default. A row inserted with just RecordID and Datum
     * gets KnjizioBroj 0, while Cekovi, Gotovina and Ukupno are NULL. Ukupno is an ordinary
     * column, so SQLite does not derive it from the others; whoever inserts must fill it.
     */
    public String KnjigaPrometa1(String Naziv) {
        
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`RedBr` INTEGER,`Datum` DATETIME,"
                + "`Opis` VARCHAR(50),`Cekovi` DECIMAL(19,4),`Gotovina` DECIMAL(19,4),`Ukupno` DECIMAL(19,4),"
                + "`RecordID2` INTEGER,`Lokacija` INTEGER,"
                + "`KnjizioBroj` DECIMAL(19,4) DEFAULT 0);";

        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * No key is declared on ID here. Uniqueness comes only from the index text returned by
     * NapraviUniqueKorisnici, which names the table `Korisnici`, so it applies only when Naziv is
     * exactly that. Ovlast and Obrisano have INTEGER affinity with no range checks.
     */
    public String Korisnici(String Naziv) {

        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        // OIB is VARCHAR(11) with TEXT affinity, so a value bound as a string keeps any leading
        // zeros. A value bound as a number is stored as its decimal text, which has none.
        String sql = "CREATE TABLE `" + Naziv + "` (`ID` INTEGER,`ImePrezime` VARCHAR(30),`AliasName` VARCHAR(15),"
                + "`Sifra` VARCHAR(8),`SifraHash` VARCHAR(100),`Ovlast` INTEGER,`Obrisano` TINYINT(1),`OIB` VARCHAR(11),`Ime` VARCHAR(30),`Prezime` VARCHAR(30));";

        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * BrojRata has INTEGER affinity and KamatnaStopa NUMERIC affinity; neither is range-checked.
     * UID is DECIMAL(19,4) here, as in many tables, and NapraviUniqueBrojRacunaUID can later put a
     * unique index on it.
     */
    public String KreditiMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Broj` INTEGER,`UID` DECIMAL(19,4),`BrojRacuna` INTEGER,"
                + "`Datum` DATETIME,`BrojRata` TINYINT(3),`KamatnaStopa` DECIMAL(19,4),"
                + "`IznosRacuna` DECIMAL(19,4),`IznosKamate` DECIMAL(19,4),"
                + "`Ucesce` DECIMAL(19,4),`Banka` VARCHAR(50));";

        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * INC is INTEGER PRIMARY KEY AUTOINCREMENT, which makes it an alias of the rowid even though
     * it sits mid-list. An insert without INC gets one above the largest value ever used: with
     * rows 1, 2 and 3, deleting 3 and inserting again gives 4, not 3. SQLite tracks that
     * high-water mark in its sqlite_sequence table.
     */
    public String Medju(String Naziv) {

        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        // The embedded \r\n pieces are only whitespace to the SQL parser and do not change the
        // table; commas alone separate the columns.
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`Datum` DATETIME,`Opis` VARCHAR(30),`Napomena` VARCHAR(50),"
                + "`KnjizioBroj` DECIMAL(19,4), \r\n"
                + "  `Knjizeno` TINYINT(1),`Storno` TINYINT(1),`IznosZ` DECIMAL(19,4),`IDDjelatnika` "
                + "INTEGER,`PJ` VARCHAR(2),`ObrotoID` VARCHAR(2),`PromjenaCijene` DECIMAL(19,4), \r\n"
                + "  `IznosR` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT,`Lokacija` INTEGER,`TMP1` DECIMAL(19,4),"
                + "`TMP2` DECIMAL(19,4));";
        
        
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Sat and Datum are DATETIME, and Timer has NUMERIC affinity; none has a default, so each must
     * be supplied. INC is the autoincrement rowid, so inserts should omit it or pass NULL, and
     * passing an INC that already exists fails on the primary key.
     */
    public String MedjuStavke(String Naziv) {

        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),`Broj` INTEGER,"
                + "`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(30),`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4),"
                + "`CijenaR` DECIMAL(19,4), \r\n"
                + "  `CijenaZ` DECIMAL(19,4),`PDV` DECIMAL(19,4),`PDVIndex` TINYINT(3),`Datum` "
                + "DATETIME,`RecordID` INTEGER,`SklID_R` TINYINT(3),`SklID_Z` TINYINT(3),`PJ_Z` "
                + "TINYINT(3),`PJ_R` TINYINT(3),`CijenaZ_new` DECIMAL(19,4), \r\n"
                + "  `Sat` DATETIME,`Timer` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT,`CijenaR_new` "
                + "DECIMAL(19,4),`PromjenaCijene` TINYINT(3),`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4));";
 
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * SifraProizvodjaca and SifraModela also appear in Vozila, RNalozi1, RPonude1 and the RRacuni
     * tables. No FOREIGN KEY is declared anywhere, so SQLite accepts codes here that match no row
     * in any other table.
     */
    public String Modeli(String Naziv) {

        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `Modeli` (`SifraProizvodjaca` INTEGER,"
                + "`SifraModela` INTEGER,`Model` VARCHAR(50));";
        CreateBazuSqllite.createNewTable(del, url(""));

        return sql;

    }

    /**
     * Razlika and RazlikaPDV are plain columns with no default or generated expression, so SQLite
     * does not compute them from StaraCijena and NovaCijena. With an old price of 10 and a new one
     * of 12, the inserter must write any difference itself.
     */
    public String NivStavkeMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),`Broj` INTEGER,"
                + "`ABCSifra` VARCHAR(13),`ABCSifraNovo` VARCHAR(13),`Artikl` VARCHAR(30),`JedMj` "
                + "VARCHAR(3),`Kol` DECIMAL(19,4), \r\n"
                + "  `StaraCijena` DECIMAL(19,4),`NovaCijena` DECIMAL(19,4),`StaraCijenaPDV` "
                + "DECIMAL(19,4),`NovaCijenaPDV` DECIMAL(19,4),`Razlika` DECIMAL(19,4),`RazlikaPDV` "
                + "DECIMAL(19,4),`PDV` DECIMAL(19,4),`PP` DECIMAL(19,4),`POSRacun` INTEGER, \r\n"
                + "  `PDVIndex` TINYINT(3),`Datum` DATETIME,`RecordID` INTEGER,`Sat` DATETIME,"
                + "`Timer` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT,`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4));";

      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Knjizeno and Storno are TINYINT(1), INTEGER affinity with no check, so a 2 is stored as
     * readily as 0 or 1, and code reading them as flags must allow for that. OpisID is likewise
     * unrestricted.
     */
    public String ElbelixMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`UID` DECIMAL(19,4),`Broj` INTEGER,"
                + "`Datum` DATETIME,`Opis` VARCHAR(50),`OpisID` TINYINT(3),`Iznos` DECIMAL(19,4),"
                + "`Napomena` VARCHAR(50),`KnjizioBroj` DECIMAL(19,4), \r\n"
                + "  `Knjizeno` TINYINT(1),`Storno` TINYINT(1),`IDDjelatnika` INTEGER,`INC` INTEGER "
                + "PRIMARY KEY AUTOINCREMENT,`Lokacija` INTEGER,`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4));";

   
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Kolicina is declared DECIMAL(19,8) while the amounts use (19,4). SQLite ignores both scales,
     * so the two declarations store values identically and 0.123456789 keeps all nine decimals in
     * either. There is no key, so the same ABCSifra and ABCSifra2 pair can appear twice.
     */
    public String NormativiMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`ABCSifra` VARCHAR(13),"
                + "`ABCSifra2` VARCHAR(13),`Kolicina` DECIMAL(19,8),"
                + "`Iznos` DECIMAL(19,4),`Potrosnja` TINYINT(3),`IznosKn` DECIMAL(19,4));";

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Cijena is FLOAT NULL, which means REAL affinity. An integer price 5 is stored as the real
     * 5.0 and values are binary floating point, unlike the NUMERIC-affinity amount columns. The
     * explicit NULL only allows NULL, which the other columns allow anyway.
     */
    public String OtpStavkeVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),`Broj` INTEGER,"
                + "`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`Cijena` FLOAT NULL,`Iznos` DECIMAL(19,4), \r\n"
                + "  `PDV` DECIMAL(19,4),`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` TINYINT(3),`NovaCijena` DECIMAL(19,4),"
                + "`Datum` DATETIME,`RecordID` INTEGER,`Sat` DATETIME,`Timer` DECIMAL(19,4), \r\n"
                + "  `INC` INTEGER PRIMARY KEY AUTOINCREMENT,`Ambalaza` DECIMAL(19,4),`KarticaID` DECIMAL(19,4),"
                + "`NacinPlacanja` VARCHAR(1));";
        


   
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * A header table with no key. Knjizeno and Storno are unchecked TINYINT(1), and Valuta, RDate,
     * RTime and Vrijeme are DATETIME with NUMERIC affinity. SifraKupca is VARCHAR(4) but, having
     * TEXT affinity, takes longer codes too.
     */
    public String OtpremniceVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Broj` INTEGER,`UID` DECIMAL(19,4),`Datum` DATETIME,"
                + "`Iznos` DECIMAL(19,4),`SifraKupca` VARCHAR(4),`Kupac` VARCHAR(30),`Valuta` DATETIME,"
                + "`Napomena` VARCHAR(50),`VrstaRacuna` TINYINT(3), \r\n"
                + "  `Placanje` TINYINT(3),`Knjizeno` TINYINT(1),`Storno` TINYINT(1),`RecordID` INTEGER,"
                + "`IDDjelatnika` INTEGER,`VrstaDokumenta` TINYINT(3),`ObrotoID` TINYINT(3),"
                + "`NaslovRacuna` VARCHAR(255),`Narudzbenica` VARCHAR(50), `Otpremnica` VARCHAR(50), \r\n"
                + "  `SklID` TINYINT(3),`PJ` TINYINT(3),`KnjizioBroj` DECIMAL(19,4),`Nivelacija` "
                + "DECIMAL(19,4),`Lokacija` INTEGER,`RDate` DATETIME,`RTime` DATETIME,`Tecaj` "
                + "DECIMAL(19,4),`OznakaValute` TINYINT(3),`ImePrezime_djelatnika` VARCHAR(30), \r\n"
                + "  `OIB_djelatnika` VARCHAR(11),`NacinPlacanja` VARCHAR(10),`Vrijeme` DATETIME,"
                + "`Adresa_kupca` VARCHAR(50),`Mjesto_kupca` VARCHAR(30),"
                + "`OIB_kupca` VARCHAR(11),`NakDost` TINYINT(1),`MjestoIsporuke` VARCHAR(50),`VPMPCijene` TINYINT(3), \r\n"
                + "  `TMP1` DECIMAL(19,4));";
        

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Rows are keyed only by the INC autoincrement rowid. BrojRacuna is a plain INTEGER, so many
     * rows may share one number until NapraviUniqueBrojRacuna is run on this table; after that, a
     * second row with the same BrojRacuna is rejected.
     */
    public String OtvoreneStavkeMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),`BrojRacuna` INTEGER,"
                + "`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(30),`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`CijenaPDV` DECIMAL(19,4), \r\n"
                + "  `Iznos` DECIMAL(19,4),`Datum` DATETIME,`PDVIndex` TINYINT(3),"
                + "`Potrosnja` TINYINT(3),`Popust` DECIMAL(19,4),`Normativ` TINYINT(3),"
                + "`Ambalaza` DECIMAL(19,4),`Sat` DATETIME,`INC` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`IznosPopusta` DECIMAL(19,4), \r\n"
                + "  `Storno` TINYINT(1),`NovaCijena` DECIMAL(19,4),`TMP1` DECIMAL(19,4),"
                + "`TMP2` DECIMAL(19,4),`StavkaID` TINYINT(3),`PDV` DECIMAL(19,4),"
                + "`Pakiranje` DECIMAL(19,4),`Grupa` DECIMAL(19,4),`Sifra` VARCHAR(4),"
                + "`BrojZaduznice` INTEGER, \r\n"
                + "  `IDDjelatnika` TINYINT(3));";
 
       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Takes no name and always drops and creates `POSKupci`. IDKupca has INTEGER affinity and no
     * key, so two rows may share an ID. RacuniBL11 has IDKupca and ImeKupca columns of its own,
     * with no link declared between the tables.
     */
    public String POSKupci() {
        String del = "DROP TABLE IF EXISTS `POSKupci`;";
        String sql = "CREATE TABLE `POSKupci` (`IDKupca` TINYINT(3),`ImeKupca` VARCHAR(30));";

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    public String Drareno() {
        // This takes no name and always targets `Drareno`. Duguje and Potrazuje default to 0, so
        // a partner inserted without them starts at zero. The Saldo and Kn columns have no default
        // and start as NULL, which SUM skips and arithmetic turns into NULL.
        String del = "DROP TABLE IF EXISTS `Drareno`;";
        String sql = "CREATE TABLE `Drareno` (`Sifra` VARCHAR(5),`ImeFirme` VARCHAR(30),`Ulica` "
                + "VARCHAR(30),`Grad` VARCHAR(30),`MB` VARCHAR(13),`Tel` VARCHAR(20),`Fax` VARCHAR(20),"
                + "`ZiroRacun` VARCHAR(30),`Direktor` VARCHAR(20), \r\n"
                + "  `Napomena` VARCHAR(50),`Popust` DECIMAL(19,4),`Obrisano` TINYINT(1),"
                + "`Duguje` DECIMAL(19,4) DEFAULT 0,`Potrazuje` DECIMAL(19,4) DEFAULT 0,"
                + "`Knjizica` VARCHAR(20),`Izdavac` VARCHAR(30),`SaldoDuguje` DECIMAL(19,4),"
                + "`SaldoPotrazuje` DECIMAL(19,4), \r\n"
                + "  `TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4),`VrstaPartnera` TINYINT(3),"
                + "`DugujeKn` DECIMAL(19,4),`PotrazujeKn` DECIMAL(19,4),"
                + "`SaldoDugujeKn` DECIMAL(19,4),`SaldoPotrazujeKn` DECIMAL(19,4));";
        
       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Declares many settings columns and no key, so the table can hold several rows; nothing here
     * limits it to one. TimeOut has no default, so a row inserted without it reads back NULL.
     */
    public String Podaci1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Naziv` VARCHAR(50), `Adresa` VARCHAR(50)," +
                "`Mjesto` VARCHAR(50),`Opis` VARCHAR(50),`Opis2` VARCHAR(50),`Vlasnik` VARCHAR(50),"
                + "`OznakaRacuna` TINYINT(3),`Djelatnost` VARCHAR(50),`NazivDjelatnosti` VARCHAR(50), \r\n"
                + "  `PoreznaUprava` VARCHAR(50),`ZiroRacun` VARCHAR(50),`ZiroRacun2` VARCHAR(50),"
                + "`Tel` VARCHAR(50),`Fax` VARCHAR(50),`LogIn` TINYINT(3), `Materijalno` "
                + "TINYINT(3),`VrstaDonosaURAIRA` TINYINT(3),`VrstaSkladista` TINYINT(3),`VrstaKase` TINYINT(3), \r\n"
                + "  `Prva` VARCHAR(50),`Druga` VARCHAR(50),`Treca` VARCHAR(50),"
                + "`Cetvrta` VARCHAR(50),`Peta` VARCHAR(50),`Sesta` VARCHAR(50),`OIB` VARCHAR(13),"
                + "`VrstePlacanja` TINYINT(3),`SustavPDV` TINYINT(3),`UserID` TINYINT(3),"
                + "`CertPwd` VARCHAR(10), \r\n"
                + "  `OznakaNaplatnogUredjaja` VARCHAR(10),`OznakaPoslovnogProstora` VARCHAR(10),"
                + "`DatumPocetkaPrimjene` DATETIME,`OznakaSlijednosti` VARCHAR(5),"
                + "`RadnoVrijeme` VARCHAR(100),`AdresaF` VARCHAR(50),`KucniBroj` VARCHAR(5),"
                + "`Naselje` VARCHAR(50), \r\n"
                + "  `Opcina` VARCHAR(50),`BrojPoste` VARCHAR(10),`DodatakKucnomBroju` VARCHAR(5),"
                + "`OstaliTipoviPoslovnogProstora` VARCHAR(100),`TimeOut` INTEGER );";

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Opis is LONGTEXT, which SQLite maps to TEXT affinity, so long descriptions are stored whole.
     * Redosljed is VARCHAR(4) text, so ordering by it is textual and '10' sorts before '9'.
     */
    public String PonStavkeOpisVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`Redosljed` VARCHAR(4),`Opis` LONGTEXT,`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`Cijena` FLOAT NULL,`Iznos` DECIMAL(19,4),"
                + "`PDV` DECIMAL(19,4), \r\n"
                + "  `PDVIndex` TINYINT(3),`StavkaID` TINYINT(3),"
                + "`Popust` DECIMAL(19,4),`Broj` INTEGER,`Sat` DATETIME,`Timer` DECIMAL(19,4),"
                + "`INC` INTEGER PRIMARY KEY AUTOINCREMENT);";
        

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Declares the same columns in the same order as OtpStavkeVP1, so a positional INSERT without
     * a column list fits both; PovStavkeMP1 and RacStavkeVP1 repeat that list too. Changing one
     * list without the others breaks that match.
     */
    public String PonStavkeVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),`Broj` INTEGER,"
                + "`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`Cijena` FLOAT NULL,`Iznos` DECIMAL(19,4), \r\n"
                + "  `PDV` DECIMAL(19,4),`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` TINYINT(3),`NovaCijena` DECIMAL(19,4),"
                + "`Datum` DATETIME,`RecordID` INTEGER,`Sat` DATETIME,`Timer` DECIMAL(19,4),"
                + "`INC` INTEGER PRIMARY KEY AUTOINCREMENT, \r\n"
                + "  `Ambalaza` DECIMAL(19,4),`KarticaID` DECIMAL(19,4),`NacinPlacanja` VARCHAR(1));";
        

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Shares the header columns of OtpremniceVP1, PovratniceMP1 and PredracuniVP1 with two
     * differences. Lokacija is TINYINT(3) instead of INTEGER, which SQLite stores identically.
     * JIR, ZKI, UUID and Paragon sit between OIB_kupca and NakDost, so a positional INSERT written
     * for the others does not fit here.
     */
    public String PonudeVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Broj` INTEGER,`UID` DECIMAL(19,4),"
                + "`Datum` DATETIME,`Iznos` DECIMAL(19,4),`SifraKupca` VARCHAR(4),"
                + "`Kupac` VARCHAR(30),`Valuta` DATETIME,`Napomena` VARCHAR(50),"
                + "`VrstaRacuna` TINYINT(3),`Placanje` TINYINT(3), \r\n"
                + "  `Knjizeno` TINYINT(1),`Storno` TINYINT(1),`RecordID` INTEGER,"
                + "`IDDjelatnika` INTEGER,`VrstaDokumenta` TINYINT(3),"
                + "`ObrotoID` TINYINT(3),`NaslovRacuna` VARCHAR(255),"
                + "`Narudzbenica` VARCHAR(50),`Otpremnica` VARCHAR(50),`SklID` TINYINT(3), \r\n"
                + "  `PJ` TINYINT(3),`KnjizioBroj` DECIMAL(19,4),`Nivelacija` DECIMAL(19,4),"
                + "`Lokacija` TINYINT(3),`RDate` DATETIME,`RTime` DATETIME,`Tecaj` DECIMAL(19,4),"
                + "`OznakaValute` TINYINT(3),`ImePrezime_djelatnika` VARCHAR(30),"
                + "`OIB_djelatnika` VARCHAR(11), \r\n"
                + "  `NacinPlacanja` VARCHAR(10),`Vrijeme` DATETIME,`Adresa_kupca` VARCHAR(50),"
                + "`Mjesto_kupca` VARCHAR(30),`OIB_kupca` VARCHAR(11),`JIR` VARCHAR(40),"
                + "`ZKI` VARCHAR(40),`UUID` VARCHAR(40),`Paragon` VARCHAR(30),`NakDost` TINYINT(1), \r\n"
                + "  `MjestoIsporuke` VARCHAR(50),`VPMPCijene` TINYINT(3),`TMP1` DECIMAL(19,4));";
       

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }
    /**
     * Same column list as OtpStavkeVP1. INC is the autoincrement rowid, and NacinPlacanja is
     * VARCHAR(1) text that SQLite does not limit to one character.
     */
    public String PovStavkeMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),`Broj` INTEGER,"
                + "`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`Cijena` FLOAT NULL,`Iznos` DECIMAL(19,4), \r\n"
                + "  `PDV` DECIMAL(19,4),`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` TINYINT(3),`NovaCijena` DECIMAL(19,4),"
                + "`Datum` DATETIME,`RecordID` INTEGER,`Sat` DATETIME,`Timer` DECIMAL(19,4), \r\n"
                + "  `INC` INTEGER PRIMARY KEY AUTOINCREMENT,`Ambalaza` DECIMAL(19,4),"
                + "`KarticaID` DECIMAL(19,4),`NacinPlacanja` VARCHAR(1));";

     
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }
    

    /**
     * Declares the same columns in the same order as OtpremniceVP1 and PredracuniVP1, so one
     * positional INSERT pattern fills all three header tables.
     */
    public String PovratniceMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Broj` INTEGER,`UID` DECIMAL(19,4),"
                + "`Datum` DATETIME,`Iznos` DECIMAL(19,4),`SifraKupca` VARCHAR(4),"
                + "`Kupac` VARCHAR(30),`Valuta` DATETIME,`Napomena` VARCHAR(50),"
                + "`VrstaRacuna` TINYINT(3), \r\n"
                + "  `Placanje` TINYINT(3),`Knjizeno` TINYINT(1),`Storno` TINYINT(1),"
                + "`RecordID` INTEGER,`IDDjelatnika` INTEGER,`VrstaDokumenta` TINYINT(3),"
                + "`ObrotoID` TINYINT(3),`NaslovRacuna` VARCHAR(255), "
                + "`Narudzbenica` VARCHAR(50),`Otpremnica` VARCHAR(50), \r\n"
                + "  `SklID` TINYINT(3),`PJ` TINYINT(3),`KnjizioBroj` DECIMAL(19,4),"
                + "`Nivelacija` DECIMAL(19,4),`Lokacija` INTEGER,`RDate` DATETIME,"
                + "`RTime` DATETIME,`Tecaj` DECIMAL(19,4),`OznakaValute` TINYINT(3),"
                + "`ImePrezime_djelatnika` VARCHAR(30),`OIB_djelatnika` VARCHAR(11), \r\n"
                + "  `NacinPlacanja` VARCHAR(10),`Vrijeme` DATETIME,`Adresa_kupca` VARCHAR(50),"
                + "`Mjesto_kupca` VARCHAR(30),`OIB_kupca` VARCHAR(11),`NakDost` TINYINT(1),"
                + "`MjestoIsporuke` VARCHAR(50),`VPMPCijene` TINYINT(3),`TMP1` DECIMAL(19,4));";
        

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * RedBr is VARCHAR(10) here, as in RacStavkeOpisVP1, so it holds text and sorts textually,
     * with '10' before '2'. This table has no INC key. Cijena is DECIMAL rather than FLOAT, giving
     * NUMERIC affinity instead of REAL.
     */
    public String PreStavkeOpisVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` VARCHAR(10),`UID` DECIMAL(19,4),"
                + "`Redosljed` VARCHAR(4),`Opis` LONGTEXT,`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`Cijena` DECIMAL(19,4), `Iznos` DECIMAL(19,4)," +
                "`PDV` DECIMAL(19,4), \r\n"
                + "  `PDVIndex` TINYINT(3),`StavkaID` TINYINT(3),`Popust` DECIMAL(19,4));";


        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Same header list as OtpremniceVP1. Knjizeno has no default and starts as NULL, so a query
     * using Knjizeno = 0 skips rows where it was never set, because NULL = 0 is not true in SQL.
     */
    public String PredracuniVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Broj` INTEGER,`UID` DECIMAL(19,4),"
                + "`Datum` DATETIME,`Iznos` DECIMAL(19,4),`SifraKupca` VARCHAR(4),"
                + "`Kupac` VARCHAR(30),`Valuta` DATETIME,`Napomena` VARCHAR(50),"
                + "`VrstaRacuna` TINYINT(3), \r\n"
                + "  `Placanje` TINYINT(3),`Knjizeno` TINYINT(1),`Storno` TINYINT(1),"
                + "`RecordID` INTEGER,`IDDjelatnika` INTEGER,`VrstaDokumenta` TINYINT(3),"
                + "`ObrotoID` TINYINT(3),`NaslovRacuna` VARCHAR(255),"
                + "`Narudzbenica` VARCHAR(50),`Otpremnica` VARCHAR(50), \r\n"
                + "  `SklID` TINYINT(3),`PJ` TINYINT(3),`KnjizioBroj` DECIMAL(19,4),"
                + "`Nivelacija` DECIMAL(19,4),`Lokacija` INTEGER,`RDate` DATETIME,"
                + "`RTime` DATETIME,`Tecaj` DECIMAL(19,4),`OznakaValute` TINYINT(3), "
                + "`ImePrezime_djelatnika` VARCHAR(30), \r\n"
                + "  `OIB_djelatnika` VARCHAR(11),`NacinPlacanja` VARCHAR(10),`Vrijeme` "
                + "DATETIME,`Adresa_kupca` VARCHAR(50),`Mjesto_kupca` VARCHAR(30),"
                + "`OIB_kupca` VARCHAR(11),`NakDost` TINYINT(1), `MjestoIsporuke` "
                + "VARCHAR(50),`VPMPCijene` TINYINT(3), \r\n"
                + "  `TMP1` DECIMAL(19,4));";
   
       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Two columns and no key, so the same SifraProizvodjaca can be entered twice with different
     * names.
     */
    public String Proizvodjaci(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `Proizvodjaci` (`SifraProizvodjaca` INTEGER,"
                + "`Proizvodjac` VARCHAR(50));";

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * RNalozi1 and RPonude1 declare identical column lists in identical order. NacinPlacanja is
     * TINYINT(3) here, whose INTEGER affinity stores the text '2' as 2 but keeps non-numeric text
     * as text, so the type rejects nothing. RRacuni1 declares that column as VARCHAR(10).
     */
    public String RNalozi1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`Datum` DATETIME,`Sifra` VARCHAR(4),"
                + "`Vlasnik` VARCHAR(50),`SifraProizvodjaca` INTEGER,`Proizvodjac` VARCHAR(50),"
                + "`SifraModela` INTEGER, \r\n"
                + "  `Model` VARCHAR(50),`BrojSasije` VARCHAR(50),`Iznos` DECIMAL(19,4),"
                + "`Naslov` VARCHAR(100),`Napomena` VARCHAR(100),"
                + "`Dokument` INTEGER,`RacunIzUsluge` VARCHAR(50),"
                + "`NacinPlacanja` TINYINT(3),`ObrotoID` TINYINT(3),"
                + "`IDDjelatnika` TINYINT(3), \r\n"
                + "  `KnjizioBroj` DECIMAL(19,4),`Knjizeno` TINYINT(1),`Adresa` VARCHAR(50),"
                + "`Mjesto` VARCHAR(50),`MB` VARCHAR(13),`Tel` VARCHAR(50),`KM` INTEGER,"
                + "`DatumPredaje` DATETIME,`OznakaKupca` VARCHAR(5),"
                + "`Valuta` DATETIME,`SklID` TINYINT(3), \r\n"
                + "  `PJ` TINYINT(3),`Nivelacija` DECIMAL(19,4));";

        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * RNaloziStavke1 and RPonudeStavke1 share one column list. Cijena, CijenaPDV and PDV are
     * separate stored values, and no expression here ties one to the others.
     */
    public String RNaloziStavke1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),"
                + "`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4),`Cijena` DECIMAL(19,4), \r\n"
                + "  `CijenaPDV` DECIMAL(19,4),`Iznos` DECIMAL(19,4),"
                + "`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` TINYINT(3),"
                + "`PDV` DECIMAL(19,4),`Datum` DATETIME,`RecordID` INTEGER,"
                + "`Sat` DATETIME, \r\n  "
                + "`Timer` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`NacinPlacanja` VARCHAR(1));";

      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Same columns and order as RNalozi1. Nivelacija is DECIMAL here but INTEGER in RRacuni1; both
     * affinities store 1.5 as a real and 2.0 as the integer 2, so the difference does not change
     * stored values.
     */
    public String RPonude1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`Datum` DATETIME,`Sifra` VARCHAR(4),"
                + "`Vlasnik` VARCHAR(50),`SifraProizvodjaca` INTEGER,`Proizvodjac` VARCHAR(50),"
                + "`SifraModela` INTEGER, \r\n"
                + "  `Model` VARCHAR(50),`BrojSasije` VARCHAR(50),`Iznos` DECIMAL(19,4),"
                + "`Naslov` VARCHAR(100),`Napomena` VARCHAR(100),`Dokument` INTEGER,"
                + "`RacunIzUsluge` VARCHAR(50),`NacinPlacanja` TINYINT(3),"
                + "`ObrotoID` TINYINT(3),`IDDjelatnika` TINYINT(3), \r\n"
                + "  `KnjizioBroj` DECIMAL(19,4),`Knjizeno` TINYINT(1),"
                + "`Adresa` VARCHAR(50),`Mjesto` VARCHAR(50),`MB` VARCHAR(13),"
                + "`Tel` VARCHAR(50),`KM` INTEGER,`DatumPredaje` DATETIME,"
                + "`OznakaKupca` VARCHAR(5),`Valuta` DATETIME,`SklID` TINYINT(3), \r\n"
                + "  `PJ` TINYINT(3),`Nivelacija` DECIMAL(19,4));";

 
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * INC is the autoincrement rowid. NacinPlacanja is VARCHAR(1), but TEXT affinity stores longer
     * strings whole.
     */
    public String RPonudeStavke1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),"
                + "`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4),`Cijena` DECIMAL(19,4),"
                + "`CijenaPDV` DECIMAL(19,4), \r\n"
                + "  `Iznos` DECIMAL(19,4),`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` TINYINT(3),"
                + "`PDV` DECIMAL(19,4),`Datum` DATETIME,`RecordID` INTEGER,"
                + "`Sat` DATETIME,`Timer` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT, \r\n"
                + "  `NacinPlacanja` VARCHAR(1));";

      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Unlike RNalozi1, Proizvodjac and Model come after DatumPredaje, and the table adds JIR, ZKI,
     * UUID, Vrijeme, Paragon, NakDost, the employee columns and TMP1 and TMP2. RRacuniVP1 declares
     * the same list in the same order.
     */
    public String RRacuni1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`Datum` DATETIME,`Sifra` VARCHAR(4),`Vlasnik` VARCHAR(50),"
                + "`SifraProizvodjaca` INTEGER,`SifraModela` INTEGER,`BrojSasije` VARCHAR(50), \r\n"
                + "  `Iznos` DECIMAL(19,4),`Naslov` VARCHAR(100),`Napomena` VARCHAR(100),"
                + "`Dokument` INTEGER,`RacunIzUsluge` VARCHAR(50),`NacinPlacanja` VARCHAR(10),"
                + "`ObrotoID` TINYINT(3),`IDDjelatnika` TINYINT(3),`KnjizioBroj` DECIMAL(19,4), \r\n"
                + "  `Knjizeno` TINYINT(1),`Adresa` VARCHAR(50),`Mjesto` VARCHAR(50),"
                + "`MB` VARCHAR(13),`Tel` VARCHAR(50),`KM` INTEGER,`DatumPredaje` DATETIME,"
                + "`Proizvodjac` VARCHAR(50),`Model` VARCHAR(50),`OznakaKupca` VARCHAR(5),"
                + "`Valuta` DATETIME, \r\n"
                + "  `Nivelacija` INTEGER,`SklID` TINYINT(3),`PJ` TINYINT(3),`JIR` VARCHAR(40),"
                + "`ZKI` VARCHAR(40),`UUID` VARCHAR(40),`Vrijeme` DATETIME,"
                + "`Paragon` VARCHAR(30),`NakDost` TINYINT(1),`OIB_djelatnika` VARCHAR(11),"
                + "`ImePrezime_djelatnika` VARCHAR(30), \r\n"
                + "  `TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4));";

      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Extends the RNaloziStavke1 list with Knjizeno, TMP1 and TMP2 between INC and NacinPlacanja.
     * Inserts that name their columns carry over between the two tables; positional ones do not.
     */
    public String RRacuniStavke1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `RRacuniStavke1` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),"
                + "`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4),`Cijena` DECIMAL(19,4),"
                + "`CijenaPDV` DECIMAL(19,4), \r\n"
                + "  `Iznos` DECIMAL(19,4),`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` TINYINT(3),`PDV` DECIMAL(19,4),"
                + "`Datum` DATETIME,`RecordID` INTEGER,`Sat` DATETIME,`Timer` DECIMAL(19,4), \r\n"
                + "  `INC` INTEGER PRIMARY KEY AUTOINCREMENT,`Knjizeno` TINYINT(1),`TMP1` DECIMAL(19,4),"
                + "`TMP2` DECIMAL(19,4),`NacinPlacanja` VARCHAR(1));";

    
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Compared with RRacuniStavke1, it has no CijenaPDV or Knjizeno, and keeps TMP1, TMP2 and
     * NacinPlacanja after INC.
     */
    public String RRacuniStavkeVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `RRacuniStavkeVP1` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),"
                + "`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4),`Cijena` DECIMAL(19,4), \r\n"
                + "  `Iznos` DECIMAL(19,4),`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` TINYINT(3),`PDV` DECIMAL(19,4),"
                + "`Datum` DATETIME,`RecordID` INTEGER,`Sat` DATETIME,`Timer` DECIMAL(19,4), \r\n"
                + "  `INC` INTEGER PRIMARY KEY AUTOINCREMENT,`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4),`NacinPlacanja` VARCHAR(1));";

      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Same columns and order as RRacuni1; the \r\n right after the opening parenthesis is only
     * whitespace.
     */
    public String RRacuniVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (\r\n"
                + "  `RecordID` INTEGER,`UID` DECIMAL(19,4), `Broj` INTEGER, `Datum` "
                + "DATETIME,`Sifra` VARCHAR(4),`Vlasnik` VARCHAR(50),`SifraProizvodjaca` "
                + "INTEGER,`SifraModela` INTEGER, `BrojSasije` VARCHAR(50),`Iznos` DECIMAL(19,4), \r\n"
                + "  `Naslov` VARCHAR(100),`Napomena` VARCHAR(100),`Dokument` INTEGER,"
                + "`RacunIzUsluge` VARCHAR(50),`NacinPlacanja` VARCHAR(10),`ObrotoID` "
                + "TINYINT(3),`IDDjelatnika` TINYINT(3),`KnjizioBroj` DECIMAL(19,4),`Knjizeno` "
                + "TINYINT(1),`Adresa` VARCHAR(50),`Mjesto` VARCHAR(50),`MB` VARCHAR(13), \r\n"
                + "  `Tel` VARCHAR(50),`KM` INTEGER, `DatumPredaje` DATETIME,`Proizvodjac` "
                + "VARCHAR(50),`Model` VARCHAR(50),`OznakaKupca` VARCHAR(5),`Valuta` DATETIME,"
                + "`Nivelacija` INTEGER,`SklID` TINYINT(3),`PJ` TINYINT(3), \r\n"
                + "  `JIR` VARCHAR(40),`ZKI` VARCHAR(40),`UUID` VARCHAR(40),`Vrijeme` "
                + "DATETIME,`Paragon` VARCHAR(30),`NakDost` TINYINT(1),`OIB_djelatnika` "
                + "VARCHAR(11),`ImePrezime_djelatnika` VARCHAR(30),`TMP1` DECIMAL(19,4),"
                + "`TMP2` DECIMAL(19,4));";
  
       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * BrojRacuna is a plain INTEGER, and INC is the only key. IDDjelatnika is DECIMAL(19,4) here
     * but TINYINT(3) in OtvoreneStavkeMP1; both store the value 3 as the integer 3.
     */
    public String RacStavkeBL11(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`BrojRacuna` INTEGER,`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(50),"
                + "`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4),`CijenaPDV` DECIMAL(19,4), \r\n"
                + "  `Iznos` DECIMAL(19,4),`Datum` DATETIME,`PDVIndex` TINYINT(3),"
                + "`Potrosnja` TINYINT(3),`Popust` DECIMAL(19,4),`Normativ` TINYINT(3),"
                + "`Ambalaza` DECIMAL(19,4),`Sat` DATETIME,`INC` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`IznosPopusta` DECIMAL(19,4), \r\n"
                + "  `Storno` TINYINT(1),`NovaCijena` DECIMAL(19,4),`TMP2` DECIMAL(19,4),"
                + "`StavkaID` TINYINT(3),`PDV` DECIMAL(19,4),`Pakiranje` DECIMAL(19,4),"
                + "`Grupa` DECIMAL(19,4),`NacinPlacanja` VARCHAR(1),`IDDjelatnika` DECIMAL(19,4), \r\n"
                + "  `CijenaPP` DECIMAL(19,4),`UkupnoPP` DECIMAL(19,4),`PpIndex` DECIMAL(19,4));";

       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * The widest header here, with no key; BrojRacuna and UID become unique only if
     * NapraviUniqueBrojRacuna or NapraviUniqueBrojRacunaUID is run on it. Iznos0 through Iznos3,
     * the Osnovica columns and the PDV columns are independent NUMERIC values, and SQLite checks
     * no sum between them.
     */
    public String RacuniBL11(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`BrojRacuna` INTEGER,`UID` DECIMAL(19,4),"
                + "`Datum` DATETIME,`Iznos` DECIMAL(19,4),`Iznos0` DECIMAL(19,4),"
                + "`Iznos1` DECIMAL(19,4),`IznosPopusta` DECIMAL(19,4),`IznosPDV1` DECIMAL(19,4), \r\n"
                + "  `IznosPP` DECIMAL(19,4),`PDV1` DECIMAL(19,4),`PP` DECIMAL(19,4),"
                + "`Cek` DECIMAL(19,4),`Kartica` DECIMAL(19,4),`IDKupca` "
                + "TINYINT(3),`ImeKupca` VARCHAR(30),`IDDjelatnika` INTEGER,"
                + "`Storno` TINYINT(1),`IznosKamate` DECIMAL(19,4), \r\n"
                + "  `BrojRata` TINYINT(3), `Ucesce` DECIMAL(19,4),`KamatnaStopa` "
                + "DECIMAL(19,4),`Naziv` VARCHAR(40),`Adresa` VARCHAR(40),"
                + "`Sifra` VARCHAR(4),`Vrijeme` DATETIME,`Kredit` DECIMAL(19,4),"
                + "`Ambalaza` DECIMAL(19,4),`Iznos2` DECIMAL(19,4), \r\n"
                + "  `IznosPDV2` DECIMAL(19,4),`PDV2` DECIMAL(19,4),`Knjizica` VARCHAR(20),"
                + "`Izdavac` VARCHAR(30),`ComputerName` VARCHAR(30),`TMP1` DECIMAL(19,4),"
                + "`TMP2` DECIMAL(19,4),`SklID` TINYINT(3),`PJ` TINYINT(3),"
                + "`Lokacija` INTEGER,`JIR` VARCHAR(40), \r\n"
                + "  `ZKI` VARCHAR(40),`UUID` VARCHAR(40),`NakDost` TINYINT(1),"
                + "`PDV3` DECIMAL(19,4),`Iznos3` DECIMAL(19,4),`IznosPDV3` DECIMAL(19,4),"
                + "`Napomena` VARCHAR(100),`OIB_djelatnika` VARCHAR(11),`NacinPlacanja` VARCHAR(10),"
                + "`SoldavioPP` DECIMAL(19,4), \r\n"
                + "  `OsnovicaPP` DECIMAL(19,4),`OsnovicaPDV1` DECIMAL(19,4),`OsnovicaPDV2` DECIMAL(19,4),"
                + "`OsnovicaPDV3` DECIMAL(19,4),`Paragon` VARCHAR(30),`VrstaSobe` TINYINT(3),"
                + "`ImeDjelatnika` VARCHAR(50),`OIB_kupca` VARCHAR(13), \r\n"
                + "  `DatumOD` DATETIME,`DatumDo` DATETIME,`OznakaDokumenta` TINYINT(3),"
                + "`BrojDokumenta` VARCHAR(30),`IznosRoba` DECIMAL(19,4),`IznosUsluga` "
                + "DECIMAL(19,4),`SifraKartice` TINYINT(3),`PlacenoKn` TINYINT(3),`VezniRacBaksa` INTEGER, \r\n"
                + "  `Adresa_kupca` VARCHAR(50),`Mjesto_kupca` VARCHAR(30),`Kupac` VARCHAR(30),`Placanje` VARCHAR(10));";

      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * RedBr is VARCHAR(10) text while INC is the autoincrement key. Ordering by INC follows insert
     * order, but ordering by RedBr is textual, so '10' comes before '2'.
     */
    public String RacStavkeOpisVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` VARCHAR(10),`UID` DECIMAL(19,4),"
                + "`Redosljed` VARCHAR(4),`Opis` LONGTEXT,`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`Iznos` DECIMAL(19,4),`PDV` DECIMAL(19,4), \r\n"
                + "  `PDVIndex` TINYINT(3),`StavkaID` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`Cijena` FLOAT NULL,`Broj` INTEGER,`Sat` DATETIME,`Timer` DECIMAL(19,4),"
                + "`INC` INTEGER PRIMARY KEY AUTOINCREMENT);";


        CreateBazuSqllite.createNewTable(del, url(""));

        return sql;

    }

    /**
     * Same columns and order as OtpStavkeVP1, including the REAL-affinity FLOAT Cijena.
     */
    public String RacStavkeVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `RacStavkeVP1` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(255),"
                + "`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4),`Cijena` FLOAT NULL, \r\n"
                + "  `Iznos` DECIMAL(19,4),`PDV` DECIMAL(19,4),`PDVIndex` TINYINT(3),"
                + "`Popust` DECIMAL(19,4),`IznosPopusta` DECIMAL(19,4),`StavkaID` "
                + "TINYINT(3),`NovaCijena` DECIMAL(19,4),`Datum` DATETIME,`RecordID` "
                + "INTEGER, \r\n"
                + "  `Sat` DATETIME,`Timer` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`Ambalaza` DECIMAL(19,4),`KarticaID` DECIMAL(19,4),`NacinPlacanja` "
                + "VARCHAR(1));";

     
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

   

    /**
     * SklKarticeMP1 and SklKarticeVP1 declare the same columns in the same order. Stanje,
     * Vrijednost and Preostalo have no default or expression, so whatever values they hold are
     * written by the inserting code; SQLite derives nothing from Ulaz and Izlaz.
     */
    public String SklKarticeMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `SklKarticeMP1` (`RecordID` INTEGER,`ABCSifra` VARCHAR(13),"
                + "`Datum` DATETIME,`Opis` VARCHAR(30),`Ulaz` DECIMAL(19,4),"
                + "`Izlaz` DECIMAL(19,4),`KnjizioBroj` DECIMAL(19,4),"
                + "`IDDjelatnika` TINYINT(3), \r\n"
                + "  `Grupa` TINYINT(3),`Normativ` "
                + "TINYINT(3),`Iznos` DECIMAL(19,4),`Cijena` DECIMAL(19,4),"
                + "`CijenaPDV` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`Sat` DATETIME,`Timer` DECIMAL(19,4),`Stanje` DECIMAL(19,4),"
                + "`Vrijednost` DECIMAL(19,4), \r\n"
                + "  `TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4),`Lokacija` "
                + "INTEGER,`RDate` DATETIME,`RTime` DATETIME,`SifraPartnera` "
                + "VARCHAR(4),`StartDate` DATETIME,`Preostalo` DECIMAL(19,4),"
                + "`Storno` TINYINT(1),`GrupaPP` TINYINT(3),`PDVIndex` TINYINT(3), \r\n"
                + "  `Potrosnja` TINYINT(3),`StavkaUID` DECIMAL(19,4),`CijenaPDVKn` "
                + "DECIMAL(19,4),`CijenaKn` DECIMAL(19,4),`IznosKn` DECIMAL(19,4),"
                + "`VrijednostKn` DECIMAL(19,4));";

     
        CreateBazuSqllite.createNewTable(del, url(""));

        return sql;

    }

    /**
     * The only table here with a UNIQUE clause in its CREATE. A second row with an existing
     * ABCSifra is rejected, but several rows with NULL ABCSifra are allowed, because SQLite treats
     * NULLs as distinct in unique constraints.
     */
    public String ObrotoMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        // Sifra, BarCode2 and BarCode3 are DOUBLE, which means REAL affinity. Integers are exact
        // only up to 9007199254740992 (2^53), so a 17-digit code loses its last digits, while
        // ABCSifra, being text, keeps every character.
        String sql = "CREATE TABLE `" + Naziv + "` (\r\n"
                + "  `ABCSifra` VARCHAR(13), \r\n"
                + "  `Sifra` DOUBLE NULL, \r\n"
                + "  `Artikl` VARCHAR(30), \r\n"
                + "  `JedMj` VARCHAR(3), \r\n"
                + "  `Kol` DECIMAL(19,4), \r\n"
                + "  `Cijena` DECIMAL(19,4), \r\n"
                + "  `CijenaPDV` DECIMAL(19,4), \r\n"
                + "  `PDVIndex` TINYINT(3), \r\n"
                + "  `Potrosnja` TINYINT(3), \r\n"
                + "  `Normativ` TINYINT(3), \r\n"
                + "  `Minimum` DECIMAL(19,4), \r\n"
                + "  `Kalo` DECIMAL(19,4), \r\n"
                + "  `StavkaID` TINYINT(3), \r\n"
                + "  `Popust` DECIMAL(19,4), \r\n"
                + "  `Stanje` DECIMAL(19,4), \r\n"
                + "  `Grupa` TINYINT(3), \r\n"
                + "  `Pakiranje` DECIMAL(19,4), \r\n"
                + "  `Ambalaza` DECIMAL(19,4), \r\n"
                + "  `PDV` DECIMAL(19,4), \r\n"
                + "  `PP` DECIMAL(19,4), \r\n"
                + "  `Iznos` DECIMAL(19,4), \r\n"
                + "  `TMP1` DECIMAL(19,4), \r\n"
                + "  `TMP2` DECIMAL(19,4), \r\n"
                + "  `Proizvodjac` VARCHAR(50), \r\n"
                + "  `Uvoznik` VARCHAR(50), \r\n"
                + "  `Cijena2` DECIMAL(19,4), \r\n"
                + "  `Cijena3` DECIMAL(19,4), \r\n"
                + "  `CijenaE1` DECIMAL(19,4), \r\n"
                + "  `CijenaE2` DECIMAL(19,4), \r\n"
                + "  `ISBN` VARCHAR(20), \r\n"
                + "  `Porijeklo` VARCHAR(30), \r\n"
                + "  `Raspon` TINYINT(3), \r\n"
                + "  `Donos` DECIMAL(19,4), \r\n"
                + "  `CijenaDonos` DECIMAL(19,4), \r\n"
                + "  `TMP3` DECIMAL(19,4), \r\n"
                + "  `GrupaPP` TINYINT(3), \r\n"
                + "  `CijenaPP` DECIMAL(19,4), \r\n"
                + "  `BarCode2` DOUBLE NULL, \r\n"
                + "  `BarCode3` DOUBLE NULL, \r\n"
                + "  `CijenaPDVKn` DECIMAL(19,4), \r\n"
                + "  `CijenaKn` DECIMAL(19,4), \r\n"
                + "  `AmbalazaKn` DECIMAL(19,4), \r\n"
                + "  `IznosKn` DECIMAL(19,4), \r\n"
                + "  `DonosKn` DECIMAL(19,4), \r\n"
                + "  `CijenaDonosKn` DECIMAL(19,4), \r\n"
                + "  `CijenaPPKn` DECIMAL(19,4), \r\n"
                + "  `GrupeZaTouch` INTEGER, `PutanjaSlike` VARCHAR(255), `Opis` VARCHAR(255), `sifra_kpd` VARCHAR(20), \r\n"
                + "  `naziv_kpd` VARCHAR(255), `Povratna` DECIMAL(19,4), \r\n"
                + "  UNIQUE (`ABCSifra`)\r\n)\r\n\r\n;";
        
       
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Same column list as SklKarticeMP1. INC is the autoincrement rowid, and Storno is an
     * unchecked TINYINT(1).
     */
    public String SklKarticeVP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `SklKarticeVP1` (`RecordID` INTEGER,`ABCSifra` VARCHAR(13),"
                + "`Datum` DATETIME,`Opis` VARCHAR(30),`Ulaz` DECIMAL(19,4),"
                + "`Izlaz` DECIMAL(19,4),`KnjizioBroj` DECIMAL(19,4), \r\n"
                + "  `IDDjelatnika` TINYINT(3),`Grupa` TINYINT(3),`Normativ` "
                + "TINYINT(3),`Iznos` DECIMAL(19,4),`Cijena` DECIMAL(19,4),"
                + "`CijenaPDV` DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`Sat` DATETIME,`Timer` DECIMAL(19,4), \r\n"
                + "  `Stanje` DECIMAL(19,4),`Vrijednost` DECIMAL(19,4),`TMP1` "
                + "DECIMAL(19,4),`TMP2` DECIMAL(19,4),`Lokacija` INTEGER,`RDate` "
                + "DATETIME,`RTime` DATETIME,`SifraPartnera` VARCHAR(4),`StartDate` "
                + "DATETIME,`Preostalo` DECIMAL(19,4), \r\n"
                + "  `Storno` TINYINT(1),`GrupaPP` TINYINT(3),`PDVIndex` TINYINT(3),"
                + "`Potrosnja` TINYINT(3),`StavkaUID` DECIMAL(19,4),`CijenaPDVKn` "
                + "DECIMAL(19,4),`CijenaKn` DECIMAL(19,4),`IznosKn` DECIMAL(19,4),"
                + "`VrijednostKn` DECIMAL(19,4));";

      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * The only table here whose first column is the rowid key. An insert that leaves ID out gets
     * one above the largest value ever used, so the IDs of deleted rows are not reused.
     */
    public String Stolovi(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`Broj` INTEGER,`Naziv` VARCHAR(50));";

       
        CreateBazuSqllite.createNewTable(del, url(""));

        return sql;
    }

    /**
     * ID here is a plain INTEGER, not a key, and no FOREIGN KEY ties it to Stolovi.ID, so deleting
     * a Stolovi row leaves these rows in place. INC is this table's own key.
     */
    public String StoloviStavke(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`ID` INTEGER,`RedBr` INTEGER,"
                + "`ABCSifra` VARCHAR(13),`Artikl` VARCHAR(30),`JedMj` VARCHAR(3),"
                + "`Kol` DECIMAL(19,4),`CijenaPDV` DECIMAL(19,4),`Iznos` DECIMAL(19,4), \r\n"
                + "  `Datum` DATETIME,`PDVIndex` TINYINT(3),`Potrosnja` TINYINT(3),"
                + "`Normativ` TINYINT(3),`Sat` DATETIME,`INC` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`StavkaID` TINYINT(3),`Grupa` TINYINT(3),`Pakiranje` DECIMAL(19,4));";

     
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;
    }

    /**
     * Status is the only column with a default, so a new row starts with Status 0 and every other
     * column NULL unless supplied. The last eight columns, OIB through OIB_PDVID, repeat exactly
     * the list that URA2 builds on its own.
     */
    public String URA(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`Broj` INTEGER,"
                + "`UID` DECIMAL(19,4),`BrojRacuna` VARCHAR(20),`Sifra` VARCHAR(4),"
                + "`Partner` VARCHAR(30),`DatumUnosa` DATETIME,`DatumRacuna` DATETIME,"
                + "`DatumPlacanja` DATETIME, \r\n"
                + "  `IznosRacuna` DECIMAL(19,4),`Neoporezivo` DECIMAL(19,4),"
                + "`Knjiga` VARCHAR(1),`ModelID` TINYINT(3),`MB` VARCHAR(13),"
                + "`PDV1` DECIMAL(19,4),`Status` TINYINT(3) DEFAULT 0,"
                + "`RadniNalog` INTEGER,`PDV2` DECIMAL(19,4), \r\n"
                + "  `Osnovica` DECIMAL(19,4),`Porez` DECIMAL(19,4),`ManCalc` TINYINT(3),"
                + "`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4),`Iznos0` DECIMAL(19,4),"
                + "`PDV22` DECIMAL(19,4),`Osnovica22` DECIMAL(19,4),`Porez22` DECIMAL(19,4), \r\n"
                + "  `Osnovica23` DECIMAL(19,4),`Porez23` DECIMAL(19,4),`Porez23Da` "
                + "DECIMAL(19,4),`Porez23Ne` DECIMAL(19,4),`Porez23DaNe` "
                + "TINYINT(3),`Osnovica10` DECIMAL(19,4),`Porez10` DECIMAL(19,4),"
                + "`Osnovica25` DECIMAL(19,4), \r\n"
                + "  `Porez25` DECIMAL(19,4),`Porez25Da` DECIMAL(19,4),`Porez25Ne` "
                + "DECIMAL(19,4),`Porez25DaNe` TINYINT(3),`Porez22Da` "
                + "DECIMAL(19,4),`Porez22Ne` DECIMAL(19,4),`Porez22DaNe` "
                + "TINYINT(3),`Porez10Da` DECIMAL(19,4), \r\n"
                + "  `Porez10Ne` DECIMAL(19,4),`Porez10DaNe` TINYINT(3),`Osnovica5` "
                + "DECIMAL(19,4),`Porez5` DECIMAL(19,4),`Porez5Da` "
                + "DECIMAL(19,4),`Porez5Ne` DECIMAL(19,4),`Porez5DaNe` "
                + "TINYINT(3),`OznakaKnjige` VARCHAR(6), \r\n"
                + "  `TMP3` DECIMAL(19,4),`DatumValute` DATETIME,`OIB` "
                + "VARCHAR(20),`Adresa` VARCHAR(100),`PDVID` "
                + "VARCHAR(50),`PredanoPU` TINYINT(3),`DatumRacuna2` "
                + "DATETIME,`Neplaceno` DECIMAL(19,4),`BrojDana` TINYINT(3), \r\n"
                + "  `OIB_PDVID` TINYINT(3));";

     
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Declares only the eight columns that end URA, with the same types, and no key.
     */
    public String URA2(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `URA2` (`OIB` VARCHAR(20),`Adresa` VARCHAR(100),"
                + "`PDVID` VARCHAR(50),`PredanoPU` TINYINT(3),`DatumRacuna2` "
                + "DATETIME,`Neplaceno` DECIMAL(19,4),`BrojDana` TINYINT(3),"
                + "`OIB_PDVID` TINYINT(3));";

        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Status and PJ default to 0, and every other column starts NULL. BrojRacuna is VARCHAR(20)
     * text, so '0042' and '42' stay different values, including under a unique index from
     * NapraviUniqueBrojRacuna.
     */
    public String UplateIRA(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `UplateIRA` (`RecordID` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`BrojRacuna` VARCHAR(20),`DatumUnosa` "
                + "DATETIME,`DatumRacuna` DATETIME,`DatumPlacanja` "
                + "DATETIME,`Sifra` VARCHAR(4), \r\n"
                + "  `Partner` VARCHAR(30),`IznosRacuna` DECIMAL(19,4),"
                + "`Neoporezivo` DECIMAL(19,4),`Iznos0` DECIMAL(19,4),`Izvoz` "
                + "DECIMAL(19,4),`Tuzemne` DECIMAL(19,4),`Ostalo` DECIMAL(19,4),"
                + "`OsnovicaPO` DECIMAL(19,4), \r\n"
                + "  `PorezPO` DECIMAL(19,4), `OsnovicaKP` DECIMAL(19,4),`PorezKP` "
                + "DECIMAL(19,4),`ModelID` TINYINT(3),`Knjiga` "
                + "VARCHAR(1),`NacinPlacanja` VARCHAR(1),`Izvod` "
                + "INTEGER,`MB` VARCHAR(13),`PDV1` DECIMAL(19,4), \r\n"
                + "  `Status` TINYINT(3) DEFAULT 0,`PJ` TINYINT(3) DEFAULT "
                + "0,`PDV2` DECIMAL(19,4),`OznakaKupca` "
                + "VARCHAR(5),`RecordID2` INTEGER,`ManCalc` TINYINT(3),"
                + "`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4),`PDV22` "
                + "DECIMAL(19,4), \r\n"
                + "  `Osnovica22` DECIMAL(19,4),`Porez22` DECIMAL(19,4),"
                + "`Osnovica23` DECIMAL(19,4),`Porez23` "
                + "DECIMAL(19,4),`Osnovica10` DECIMAL(19,4),`Porez10` "
                + "DECIMAL(19,4),`Osnovica25` DECIMAL(19,4),`Porez25` "
                + "DECIMAL(19,4), \r\n"
                + "  `IsporukeDobara` DECIMAL(19,4),`Osnovica5` "
                + "DECIMAL(19,4),`Porez5` DECIMAL(19,4),`TUZ_PRI_POR_OBV` "
                + "DECIMAL(19,4),`ISP_DOB_D_D_C` DECIMAL(19,4),`USLUGE_EU` "
                + "DECIMAL(19,4),`USLUGE_IZVAN_RH` DECIMAL(19,4),`S_P_DOB_D_D_C` "
                + "DECIMAL(19,4), \r\n"
                + "  `ISP_N_P_S_EU` DECIMAL(19,4),`OznakaKnjige` "
                + "VARCHAR(6),`TMP3` DECIMAL(19,4),`DatumValute` "
                + "DATETIME,`OIB` VARCHAR(20),`Adresa` VARCHAR(100),"
                + "`PDVID` VARCHAR(50),`PredanoPU` TINYINT(3),`DatumRacuna2` "
                + "DATETIME, \r\n"
                + "  `Neplaceno` DECIMAL(19,4),`BrojDana` TINYINT(3),`OIB_PDVID` TINYINT(3));";


      
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Shares most of URA's columns but has no Status or RadniNalog column, and adds NacinPlacanja,
     * Izvod and RecordID2. A query copied from URA that reads Status fails here.
     */
    public String UplateURA(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`Broj` INTEGER, "
                + "`UID` DECIMAL(19,4),`BrojRacuna` VARCHAR(20), "
                + "`Sifra` VARCHAR(4),`Partner` VARCHAR(30), "
                + "`DatumUnosa` DATETIME,`DatumRacuna` DATETIME, \r\n"
                + "  `DatumPlacanja` DATETIME,`IznosRacuna` "
                + "DECIMAL(19,4),`Neoporezivo` DECIMAL(19,4),`ModelID` "
                + "TINYINT(3),`Knjiga` VARCHAR(1),`NacinPlacanja` "
                + "VARCHAR(1),`MB` VARCHAR(13),`Izvod` "
                + "INTEGER,`PDV1` DECIMAL(19,4), \r\n"
                + "  `PDV2` DECIMAL(19,4),`Osnovica` "
                + "DECIMAL(19,4),`Porez` DECIMAL(19,4),`RecordID2` "
                + "INTEGER,`ManCalc` TINYINT(3),`TMP1` "
                + "DECIMAL(19,4),`TMP2` DECIMAL(19,4),`Iznos0` "
                + "DECIMAL(19,4),`PDV22` DECIMAL(19,4), \r\n"
                + "  `Osnovica22` DECIMAL(19,4),`Porez22` "
                + "DECIMAL(19,4),`Osnovica23` DECIMAL(19,4),`Porez23` "
                + "DECIMAL(19,4),`Porez23Da` DECIMAL(19,4),`Porez23Ne` "
                + "DECIMAL(19,4),`Porez23DaNe` TINYINT(3),`Osnovica10` DECIMAL(19,4), \r\n"
                + "  `Porez10` DECIMAL(19,4),`Osnovica25` "
                + "DECIMAL(19,4),`Porez25` DECIMAL(19,4),`Porez25Da` "
                + "DECIMAL(19,4),`Porez25Ne` DECIMAL(19,4),`Porez25DaNe` "
                + "TINYINT(3),`Porez22Da` DECIMAL(19,4),`Porez22Ne` "
                + "DECIMAL(19,4), \r\n"
                + "  `Porez22DaNe` TINYINT(3),`Porez10Da` "
                + "DECIMAL(19,4),`Porez10Ne` DECIMAL(19,4),`Porez10DaNe` "
                + "TINYINT(3),`Osnovica5` DECIMAL(19,4),`Porez5` "
                + "DECIMAL(19,4),`Porez5Da` DECIMAL(19,4),`Porez5Ne` "
                + "DECIMAL(19,4),`Porez5DaNe` TINYINT(3), \r\n"
                + "  `OznakaKnjige` VARCHAR(6),`TMP3` "
                + "DECIMAL(19,4),`DatumValute` DATETIME,`OIB` "
                + "VARCHAR(20),`Adresa` VARCHAR(100),`PDVID` "
                + "VARCHAR(50),`PredanoPU` TINYINT(3),`DatumRacuna2` "
                + "DATETIME,`Neplaceno` DECIMAL(19,4), \r\n"
                + "  `BrojDana` TINYINT(3),`OIB_PDVID` TINYINT(3));";

 
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Sifra is VARCHAR(4) with no key. No declared link ties a Vozila row to a row here.
     */
    public String VlasniciVozila(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Sifra` VARCHAR(4),`ImePrezime` "
                + "VARCHAR(30),`Adresa` VARCHAR(50),`Mjesto` VARCHAR(50),`MB` "
                + "VARCHAR(13),`Tel` VARCHAR(50),`Napomena` VARCHAR(50));";


        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Zapremina and Godina have INTEGER affinity: the text '1998' is stored as the integer 1998,
     * while text such as '1,6' stays text.
     */
    public String Vozila(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Sifra` VARCHAR(4),`SifraProizvodjaca` "
                + "INTEGER,`SifraModela` INTEGER,`Proizvodjac` VARCHAR(50),"
                + "`Model` VARCHAR(50),`BrojSasije` VARCHAR(50),`Zapremina` "
                + "INTEGER,`Godina` INTEGER, \r\n"
                + "  `Boja` VARCHAR(50),`Registracija` VARCHAR(50),`Vlasnik` "
                + "VARCHAR(50));";

     
        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Has the same leading columns as OtpStavkeVP1 up to the INC rowid key, without Ambalaza,
     * KarticaID and NacinPlacanja. Artikl is VARCHAR(30) here and VARCHAR(255) there, a difference
     * SQLite does not enforce.
     */
    public String ZapStavkeMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`RedBr` INTEGER,`UID` DECIMAL(19,4),"
                + "`Broj` INTEGER,`ABCSifra` VARCHAR(13),`Artikl` "
                + "VARCHAR(30),`JedMj` VARCHAR(3),`Kol` DECIMAL(19,4), \r\n"
                + "  `Cijena` FLOAT NULL,`Iznos` DECIMAL(19,4),`PDV` "
                + "DECIMAL(19,4),`PDVIndex` TINYINT(3),`Popust` DECIMAL(19,4),"
                + "`IznosPopusta` DECIMAL(19,4),`StavkaID` "
                + "TINYINT(3),`NovaCijena` DECIMAL(19,4),`Datum` DATETIME, \r\n"
                + "  `RecordID` INTEGER,`Sat` DATETIME,`Timer` "
                + "DECIMAL(19,4),`INC` INTEGER PRIMARY KEY AUTOINCREMENT);";


        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * A shorter header than OtpremniceVP1. It keeps Broj through Otpremnica in the same order,
     * then Lokacija, RDate, RTime, SklID, PJ, KnjizioBroj, Nivelacija, OznakaValute and Tecaj,
     * with no customer address or employee name columns.
     */
    public String ZapisnikMP1(String Naziv) {
        String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
        String sql = "CREATE TABLE `" + Naziv + "` (`Broj` INTEGER,`UID` DECIMAL(19,4),"
                + "`Datum` DATETIME,`Iznos` DECIMAL(19,4),`SifraKupca` VARCHAR(4),"
                + "`Kupac` VARCHAR(30),`Valuta` DATETIME, \r\n"
                + "  `Napomena` VARCHAR(50),`VrstaRacuna` TINYINT(3),`Placanje` "
                + "TINYINT(3),`Knjizeno` TINYINT(1),`Storno` "
                + "TINYINT(1),`RecordID` INTEGER,`IDDjelatnika` "
                + "INTEGER,`VrstaDokumenta` TINYINT(3),`ObrotoID` "
                + "TINYINT(3), \r\n"
                + "  `NaslovRacuna` VARCHAR(255),`Narudzbenica` VARCHAR(50),"
                + "`Otpremnica` VARCHAR(50),`Lokacija` INTEGER,`RDate` "
                + "DATETIME,`RTime` DATETIME,`SklID` TINYINT(3),`PJ` "
                + "TINYINT(3),`KnjizioBroj` DECIMAL(19,4),`Nivelacija` "
                + "DECIMAL(19,4), \r\n"
                + "  `OznakaValute` TINYINT(3),`Tecaj` DECIMAL(19,4));";


        CreateBazuSqllite.createNewTable(del, url(""));
        return sql;

    }

    /**
     * Returns text only and, unlike the table builders, hands nothing to CreateBazuSqllite, so the
     * caller runs it after `Korisnici` exists. There is no IF NOT EXISTS, so a second run fails
     * because 'Korisnici_ID' is already taken.
     */
    public String NapraviUniqueKorisnici() {
        // SQLite accepts the single-quoted index and table names as identifiers here. Building the
        // index fails if two rows already share an ID; afterwards, a duplicate ID is rejected on
        // insert, while several NULL IDs are still allowed.
        String uni = "CREATE UNIQUE INDEX 'Korisnici_ID' ON 'Korisnici' (`ID` ASC)";
        return uni;
    }

    /**
     * For Naziv "RacuniBL11" this returns CREATE UNIQUE INDEX 'RacuniBL11_BrojRacuna' ON
     * 'RacuniBL11' (`BrojRacuna` ASC). It only fits tables that have a BrojRacuna column, and it
     * fails if existing rows already repeat a number.
     */
    public String NapraviUniqueBrojRacuna(String Naziv) {

        String uni = "CREATE UNIQUE INDEX '" + Naziv + "_BrojRacuna' ON '" + Naziv + "' (`BrojRacuna` ASC)";
        return uni;
    }

    /**
     * UID has NUMERIC affinity, so the text '7.0000' is stored as the integer 7 and then collides
     * with an existing 7 under this index. The index name is Naziv followed by _UID, so each table
     * gets its own name.
     */
    public String NapraviUniqueBrojRacunaUID(String Naziv) {

        String uni = "CREATE UNIQUE INDEX '" + Naziv + "_UID' ON '" + Naziv + "' (`UID` ASC)";
        return uni;
    }
    /**
     * For Naziv "ObrotoMP1" the index is named 'ObrotoMP1_ABCSifra'. Like the other NapraviUnique
     * methods, it has no IF NOT EXISTS and fails when that name already exists.
     */
    public String NapraviUniqueObroto(String Naziv) {

        // ObrotoMP1 already declares UNIQUE (`ABCSifra`) inside its CREATE TABLE. Running this
        // on that table adds a second index that enforces the same rule.
        String uni = "CREATE UNIQUE INDEX '" + Naziv + "_ABCSifra' ON '" + Naziv + "' (`ABCSifra` ASC)";
        return uni;
    }

}
