/*
 * Keeps, in static fields, the driver class, URL and credentials for each supported database kind,
 * with file and database names derived from Vrijeme.getRadnaGodina(). SetirajDrivere recomputes
 * those names, copies the kind from BazaDrajverSeting, and fills the active DB_URL, ClassForName,
 * USER and PASS that callers such as KonekcijaFactory read afterwards. Static fields initialise in
 * textual order, so each field built from another must stay below it.
 */
package draraDor;

public class Bazedrajveri {

    Vrijeme vr = new Vrijeme();

    /**
     * Must stay above BazaRadnaAcces and BazaSql, which call getBaza() while they initialise;
     * placed below them, it would still be null and produce null.mdb. If the working year returns
     * Y, this becomes firmY.
     */
    private static String Baza = "firm" + Vrijeme.getRadnaGodina();

    //naziv Access baze s nastavkom .mdb
    private static String BazaRadnaAcces = getBaza() + ".mdb";

    //naziv .db baze
    private static String BazaSql = getBaza() + ".db";
    /*
    parametri za unicode (utf-8) zapis koji se dodaju u mysql URL
     */
    private static String utf8 = "?useUnicode=true&characterEncoding=utf-8";

    /*postavke za mysql bazu podataka
     */
    public static String ClassForNameMysql = "com.mysql.cj.jdbc.Driver";

    /*+utf8;   uvrštavanje utf8 stringa u url a time i u konekciju
     */
    private static String DB_URLMysql = "jdbc:mysql://localhost/" + Baza + utf8;

    /*
    sqlite postavke | SQL lite
     */
    private static String ClassForNameSqlLite = "org.sqlite.JDBC";
    private static String DB_URLSqlLite = "jdbc:sqlite:" + PutanjeDirektorija.getPoslovnaJedinica() + BazaSql; // konekcija na SQlite bazu

    //Variable Access bazu 
    private static String ClassForNameAcess = "net.ucanaccess.jdbc.UcanaccessDriver";

    private static String DB_URL_Acess = "jdbc:ucanaccess://" + PutanjeDirektorija.getPoslovnaJedinica() + BazaRadnaAcces; //konekcija na Access bazu

    /**
     * A snapshot taken when the class loads; SetirajDrivere refreshes it from BazaDrajverSeting
     * before choosing a kind.
     */
    private static int BazaDriveri = BazaDrajverSeting.getBazaDriveri();

    /**
     * Kind 1 uses the Access URL and class with empty credentials, kind 2 the MySQL URL and class
     * with user root, and kind 3 the SQLite URL and class with empty credentials. The MySQL branch
     * leaves PASS unchanged, so a password must come from an earlier setPASS call. Any other kind
     * changes nothing and keeps the last chosen settings, which are Access at first.
     */
    public static void SetirajDrivere() {

        // Runs first so the URLs chosen below reflect the current working year.
        osvjeziNaziveBaze();

        setBazaDriveri(BazaDrajverSeting.getBazaDriveri());
        if (getBazaDriveri() == 1) {
            setDB_URL(getDB_URL_Acess());
            setClassForName(getClassForNameAcess());
            setUSER("");
            setPASS("");
        } else if (getBazaDriveri() == 2) {
            setDB_URL(getDB_URLMysql());
            setClassForName(getClassForNameMysql());
            setUSER("root");
        } else if (getBazaDriveri() == 3) {
            setDB_URL(getDB_URLSqlLite());
            setClassForName(getClassForNameSqlLite());
            setUSER("");
            setPASS("");
        }
    }
    /*
    osvježava nazive i URL-ove baze prema radnoj godini
     */
    private static void osvjeziNaziveBaze() {
        Baza = "firm" + Vrijeme.getRadnaGodina();
        BazaRadnaAcces = getBaza() + ".mdb";
        BazaSql = getBaza() + ".db";
        DB_URLMysql = "jdbc:mysql://localhost/" + Baza + utf8;
        DB_URLSqlLite = "jdbc:sqlite:" + PutanjeDirektorija.getPoslovnaJedinica() + BazaSql;
        DB_URL_Acess = "jdbc:ucanaccess://" + PutanjeDirektorija.getPoslovnaJedinica() + BazaRadnaAcces;
    }

    /**
     * Until the first SetirajDrivere, the active settings default to Access. This line must stay
     * below DB_URL_Acess, or it would copy null.
     */
    private static String DB_URL = Bazedrajveri.DB_URL_Acess; //konekcija na Access bazu

    private static String ClassForName = Bazedrajveri.ClassForNameAcess;
    private static String USER = "";
    private static String PASS = "";

    public static String getUSER() {
        return USER;
    }

    public static void setUSER(String USER) {
        Bazedrajveri.USER = USER;
    }

    public static String getPASS() {
        return PASS;
    }

    public static void setPASS(String PASS) {
        Bazedrajveri.PASS = PASS;
    }

    public static String getUtf8() {
        return utf8;
    }

    public static void setUtf8(String utf8) {
        Bazedrajveri.utf8 = utf8;
    }

    public static String getClassForName() {
        return ClassForName;
    }

    public static void setClassForName(String ClassForName) {
        Bazedrajveri.ClassForName = ClassForName;
    }

    public static String getDB_URL_Acess() {
        return DB_URL_Acess;
    }

    public static void setDB_URL_Acess(String DB_URL_Acess) {
        Bazedrajveri.DB_URL_Acess = DB_URL_Acess;
    }

    public static String getDB_URL() {
        return DB_URL;
    }

    public static void setDB_URL(String DB_URL) {
        Bazedrajveri.DB_URL = DB_URL;
    }

    public static String getClassForNameAcess() {
        return ClassForNameAcess;
    }

    public static void setClassForNameAcess(String ClassForNameAcess) {
        Bazedrajveri.ClassForNameAcess = ClassForNameAcess;
    }

    public static String getDB_URLMysql() {
        return DB_URLMysql;
    }

    public static void setDB_URLMysql(String DB_URLMysql) {
        Bazedrajveri.DB_URLMysql = DB_URLMysql;
    }

    public static int getBazaDriveri() {
        return BazaDriveri;
    }

    public static void setBazaDriveri(int BazaDriveri) {
        Bazedrajveri.BazaDriveri = BazaDriveri;
    }

    public static String getClassForNameMysql() {
        return ClassForNameMysql;
    }

    public static void setClassForNameMysql(String ClassForNameMysql) {
        Bazedrajveri.ClassForNameMysql = ClassForNameMysql;
    }

    public static String getDB_URLSqlLite() {
        return DB_URLSqlLite;
    }

    public static void setDB_URLSqlLite(String DB_URLSqlLite) {
        Bazedrajveri.DB_URLSqlLite = DB_URLSqlLite;
    }

    public static String getClassForNameSqlLite() {
        return ClassForNameSqlLite;
    }

    public static void setClassForNameSqlLite(String ClassForNameSqlLite) {
        Bazedrajveri.ClassForNameSqlLite = ClassForNameSqlLite;
    }

    public static String getBaza() {
        return Baza;
    }

    public static void setBaza(String Baza) {
        Bazedrajveri.Baza = Baza;
    }

    public static String getBazaSql() {
        return BazaSql;
    }

    public static void setBazaSql(String BazaSql) {
        Bazedrajveri.BazaSql = BazaSql;
    }

    public static String getBazaRadnaAcces() {
        return BazaRadnaAcces;
    }

    public static void setBazaRadnaAcces(String BazaRadnaAcces) {
        Bazedrajveri.BazaRadnaAcces = BazaRadnaAcces;
    }

}
