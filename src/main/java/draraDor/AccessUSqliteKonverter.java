/*
 * Copies the tables of an Access database into a new SQLite file, skipping tables whose names
 * start with MSys or USys. konvertiraj first moves any existing output aside as a timestamped
 * backup and then opens one UCanAccess connection and one SQLite connection. For each table in the
 * Access metadata, it recreates the table in SQLite (kreirajTablicuUSqlite) and then streams its
 * rows across in batches (prebaciPodatke). mapirajTipZaSqlite and postaviVrijednost translate
 * column types and values, so dates are stored as text and numbers as INTEGER, NUMERIC or REAL.
 * All writes share one SQLite transaction, which is committed only after the last table.
 */
package draraDor;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccessUSqliteKonverter {

    /**
     * With two arguments, they are the Access path and the SQLite path. Otherwise both paths are
     * built from the folder returned by PutanjeDirektorija.getPoslovnaJedinica() and the current
     * Access file name, and the SQLite name swaps the extension, e.g. firmX.mdb becomes firmX.db.
     * replace changes every occurrence of .mdb or .accdb in the name, not only a trailing one.
     */
    public static void main(String[] args) throws Exception {
        String accessPutanja;
        String sqlitePutanja;

        if (args != null && args.length >= 2) {
            accessPutanja = args[0];
            sqlitePutanja = args[1];
        } else {
            accessPutanja = PutanjeDirektorija.getPoslovnaJedinica() + Bazedrajveri.getBazaRadnaAcces();
            sqlitePutanja = PutanjeDirektorija.getPoslovnaJedinica() +
                    Bazedrajveri.getBazaRadnaAcces().replace(".mdb", ".db").replace(".accdb", ".db");
        }

        new AccessUSqliteKonverter().konvertiraj(accessPutanja, sqlitePutanja);
    }

    /**
     * A missing Access file throws before the output is touched. After that point the old SQLite
     * file has already been renamed to a backup. Any later exception skips the final commit, so
     * nothing from this run is committed.
     */
    public void konvertiraj(String accessPutanja, String sqlitePutanja) throws Exception {
        File accessFile = new File(accessPutanja);
        if (!accessFile.exists()) {
            throw new IllegalStateException("Access baza ne postoji: " + accessFile.getAbsolutePath());
        }

        File sqliteFile = new File(sqlitePutanja);
        pripremiIzlaznuDatoteku(sqliteFile);

        // Loading both driver classes registers them with DriverManager, so the two getConnection
        // calls below can resolve their URLs.
        Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");
        Class.forName("org.sqlite.JDBC");

        String accessUrl = "jdbc:ucanaccess://" + accessFile.getAbsolutePath();
        String sqliteUrl = "jdbc:sqlite:" + sqliteFile.getAbsolutePath();

        // Both connections are closed in reverse order when the block ends, including when an
        // exception is thrown.
        try (Connection accessConn = DriverManager.getConnection(accessUrl, "", "");
             Connection sqliteConn = DriverManager.getConnection(sqliteUrl)) {

            pripremiSqlite(sqliteConn);
            // From here on every DROP, CREATE and INSERT belongs to one transaction, instead of
            // one commit per statement.
            sqliteConn.setAutoCommit(false);

            List<String> tablice = procitajTablice(accessConn);

            for (String tablica : tablice) {
                kreirajTablicuUSqlite(accessConn, sqliteConn, tablica);
                prebaciPodatke(accessConn, sqliteConn, tablica);
            }

            sqliteConn.commit();
        }
    }

    /**
     * Creates missing parent folders and moves an existing output aside, so the SQLite connection
     * later starts on a fresh file. For example, firmX.db is renamed to firmX.db.bak_ followed by
     * the current time as yyyyMMdd_HHmmss. A failed rename throws rather than letting old and new
     * tables mix. A bare file name has no parent, so its backup lands beside it in the working
     * directory.
     */
    private void pripremiIzlaznuDatoteku(File sqliteFile) throws Exception {
        File parent = sqliteFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("Ne mogu napraviti mapu: " + parent.getAbsolutePath());
        }

        if (sqliteFile.exists()) {
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File backup = new File(sqliteFile.getParentFile(), sqliteFile.getName() + ".bak_" + timestamp);
            if (!sqliteFile.renameTo(backup)) {
                throw new IllegalStateException("Ne mogu napraviti backup postojece SQLite baze: " + sqliteFile.getAbsolutePath());
            }
        }
    }

    private void pripremiSqlite(Connection sqliteConn) throws SQLException {
        try (Statement st = sqliteConn.createStatement()) {
            st.execute("PRAGMA foreign_keys = OFF");
            st.execute("PRAGMA synchronous = NORMAL");
        }
    }

    /**
     * Takes only entries of type TABLE and skips names beginning with MSys or USys; the check is
     * case-sensitive. The list keeps the metadata order, which also becomes the copy order.
     */
    private List<String> procitajTablice(Connection accessConn) throws SQLException {
        List<String> tablice = new ArrayList<>();
        DatabaseMetaData meta = accessConn.getMetaData();

        try (ResultSet rs = meta.getTables(null, null, "%", new String[]{"TABLE"})) {
            while (rs.next()) {
                String naziv = rs.getString("TABLE_NAME");
                if (naziv != null && !naziv.startsWith("MSys") && !naziv.startsWith("USys")) {
                    tablice.add(naziv);
                }
            }
        }
        return tablice;
    }

    /**
     * Drops any table with the same name, then builds one CREATE TABLE from the Access metadata.
     * Example: a key column ID (INTEGER, not null) and a column Naziv (VARCHAR, not null) give
     * CREATE TABLE "T" ("ID" INTEGER, "Naziv" TEXT NOT NULL, PRIMARY KEY ("ID")). Key columns get
     * no NOT NULL of their own. The key is always written as a table constraint, so composite keys
     * use the same form.
     */
    private void kreirajTablicuUSqlite(Connection accessConn, Connection sqliteConn, String tablica) throws SQLException {
        List<ColumnInfo> kolone = procitajKolone(accessConn, tablica);
        List<String> primaryKeys = procitajPrimaryKeys(accessConn, tablica);

        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ").append(q(tablica));

        try (Statement st = sqliteConn.createStatement()) {
            st.execute(sql.toString());
        }

        StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE ").append(q(tablica)).append(" (");

        for (int i = 0; i < kolone.size(); i++) {
            ColumnInfo kolona = kolone.get(i);
            if (i > 0) create.append(", ");
            create.append(q(kolona.name)).append(" ").append(mapirajTipZaSqlite(kolona.jdbcType));

            if (kolona.notNull && !primaryKeys.contains(kolona.name)) {
                create.append(" NOT NULL");
            }
        }

        if (!primaryKeys.isEmpty()) {
            create.append(", PRIMARY KEY (");
            for (int i = 0; i < primaryKeys.size(); i++) {
                if (i > 0) create.append(", ");
                create.append(q(primaryKeys.get(i)));
            }
            create.append(")");
        }

        create.append(")");

        try (Statement st = sqliteConn.createStatement()) {
            st.execute(create.toString());
        }
    }

    /**
     * Returns one ColumnInfo per column in the metadata's order. Only columnNoNulls sets notNull,
     * so a NULLABLE value of columnNullableUnknown counts as nullable.
     */
    private List<ColumnInfo> procitajKolone(Connection accessConn, String tablica) throws SQLException {
        List<ColumnInfo> kolone = new ArrayList<>();
        DatabaseMetaData meta = accessConn.getMetaData();

        try (ResultSet rs = meta.getColumns(null, null, tablica, null)) {
            while (rs.next()) {
                ColumnInfo info = new ColumnInfo();
                info.name = rs.getString("COLUMN_NAME");
                info.jdbcType = rs.getInt("DATA_TYPE");
                info.notNull = DatabaseMetaData.columnNoNulls == rs.getInt("NULLABLE");
                kolone.add(info);
            }
        }
        return kolone;
    }

    /**
     * Returns key column names in the order the metadata gives them, which JDBC defines as sorted
     * by COLUMN_NAME, so a composite key's column order follows the names. An empty list means the
     * table gets no PRIMARY KEY clause.
     */
    private List<String> procitajPrimaryKeys(Connection accessConn, String tablica) throws SQLException {
        List<String> primaryKeys = new ArrayList<>();
        DatabaseMetaData meta = accessConn.getMetaData();

        try (ResultSet rs = meta.getPrimaryKeys(null, null, tablica)) {
            while (rs.next()) {
                primaryKeys.add(rs.getString("COLUMN_NAME"));
            }
        }
        return primaryKeys;
    }

    /**
     * Reads the whole table and replays each row as a batched INSERT inside the transaction opened
     * by konvertiraj. Square brackets quote the Access name in the SELECT, while the INSERT uses
     * the double quotes produced by q.
     */
    private void prebaciPodatke(Connection accessConn, Connection sqliteConn, String tablica) throws SQLException {
        String selectSql = "SELECT * FROM [" + tablica + "]";

        try (Statement read = accessConn.createStatement();
             ResultSet rs = read.executeQuery(selectSql)) {

            ResultSetMetaData meta = rs.getMetaData();
            int brojKolona = meta.getColumnCount();
            // The INSERT column list comes from this result set's metadata, so parameter i always
            // matches column i of each row.
            String insertSql = kreirajInsertSql(tablica, meta);

            try (PreparedStatement insert = sqliteConn.prepareStatement(insertSql)) {
                int batch = 0;

                while (rs.next()) {
                    for (int i = 1; i <= brojKolona; i++) {
                        postaviVrijednost(insert, i, rs.getObject(i), meta.getColumnType(i));
                    }

                    insert.addBatch();

                    // Flushes every 500 rows to keep the batch bounded. For example, 1234 rows are
                    // sent as 500, then 500, then the remaining 234 in the final flush below.
                    if (++batch >= 500) {
                        insert.executeBatch();
                        batch = 0;
                    }
                }

                // Sends the remaining rows; this is skipped when the table is empty or its row
                // count is a multiple of 500.
                if (batch > 0) {
                    insert.executeBatch();
                }
            }
        }
    }

    /**
     * Example for columns A, B and C of table T: INSERT INTO "T" ("A", "B", "C") VALUES (?, ?, ?).
     */
    private String kreirajInsertSql(String tablica, ResultSetMetaData meta) throws SQLException {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append(q(tablica)).append(" (");

        for (int i = 1; i <= meta.getColumnCount(); i++) {
            if (i > 1) sql.append(", ");
            sql.append(q(meta.getColumnName(i)));
        }
        sql.append(") VALUES (");

        for (int i = 1; i <= meta.getColumnCount(); i++) {
            if (i > 1) sql.append(", ");
            sql.append("?");
        }
        sql.append(")");

        return sql.toString();
    }

    /**
     * The value's runtime class decides first; jdbcType is consulted only for values that match
     * none of the class checks.
     */
    private void postaviVrijednost(PreparedStatement ps, int index, Object value, int jdbcType) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.NULL);
        } else if (value instanceof Timestamp || value instanceof java.sql.Date || value instanceof Time) {
            // The java.sql date classes extend java.util.Date, so they must be tested before it.
            // Their toString gives yyyy-mm-dd, hh:mm:ss or yyyy-mm-dd hh:mm:ss.fffffffff, which is
            // stored as text.
            ps.setString(index, value.toString());
        } else if (value instanceof Date) {
            // A plain java.util.Date is wrapped in a Timestamp so it is written in the same text
            // form as timestamps.
            ps.setString(index, new Timestamp(((Date) value).getTime()).toString());
        } else if (value instanceof BigDecimal) {
            ps.setBigDecimal(index, (BigDecimal) value);
        } else if (value instanceof Boolean) {
            ps.setBoolean(index, ((Boolean) value).booleanValue());
        } else if (value instanceof byte[]) {
            ps.setBytes(index, (byte[]) value);
        } else {
            // For integer and decimal column types the value must be a Number, or the cast throws
            // ClassCastException. Integer columns are widened to long, so no range is lost.
            switch (jdbcType) {
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                    ps.setLong(index, ((Number) value).longValue());
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    // Decimal-typed columns whose value was not a BigDecimal are written as
                    // double.
                    ps.setDouble(index, ((Number) value).doubleValue());
                    break;
                default:
                    ps.setObject(index, value);
            }
        }
    }

    /**
     * Dates map to TEXT because postaviVrijednost stores them as strings, and BIT or BOOLEAN map
     * to INTEGER. Any type not listed here also falls back to TEXT.
     */
    private String mapirajTipZaSqlite(int jdbcType) {
        switch (jdbcType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.BIGINT:
                return "INTEGER";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "NUMERIC";
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return "REAL";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "BLOB";
            case Types.BOOLEAN:
            case Types.BIT:
                return "INTEGER";
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            default:
                return "TEXT";
        }
    }

    /**
     * Wraps an identifier in double quotes and doubles any quotes inside it, so names with spaces
     * or quotes still parse. For example, my"tab becomes "my""tab".
     */
    private String q(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Holds the per-column facts from the Access metadata that kreirajTablicuUSqlite needs.
     */
    private static class ColumnInfo {
        private String name;
        private int jdbcType;
        private boolean notNull;
    }
}
