/*
 * Manages the password-hash column in the `Korisnici` table. One method adds `SifraHash` when it
 * is missing, and another reads a user row, preferring the hash over the `Sifra` column.
 */
package login;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public final class KorisnikLozinkaSpremiste {

    public static final String STUPAC_HASH = "SifraHash";

    private KorisnikLozinkaSpremiste() {
    }

    /**
     * Postojeća tabela ostaje zadržana, zato se stupac SifraHash dodaje samo ako nedostaje.
     */
    public static void osigurajStupac(Connection connection) throws SQLException {
        if (imaStupac(connection, STUPAC_HASH)) {
            return;
        }

        // If the `ALTER` fails, the column is checked again. The error is rethrown only when it is
        // still absent, so a column that appeared anyway is accepted.
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("ALTER TABLE Korisnici ADD COLUMN " + STUPAC_HASH + " VARCHAR(100)");
        } catch (SQLException ex) {
            if (!imaStupac(connection, STUPAC_HASH)) {
                throw ex;
            }
        }
    }

    /**
     * Returns the trimmed hash when it is non-blank, otherwise the trimmed `Sifra`, or "" when
     * that is null. For example, hash "  " with `Sifra` " abc " gives "abc". The result set must
     * include both columns.
     */
    public static String procitajLozinku(ResultSet resultSet) throws SQLException {
        String hash = resultSet.getString(STUPAC_HASH);
        if (hash != null && !hash.trim().isEmpty()) {
            return hash.trim();
        }

        String staraLozinka = resultSet.getString("Sifra");
        return staraLozinka == null ? "" : staraLozinka.trim();
    }

    private static boolean imaStupac(Connection connection, String naziv) throws SQLException {
        // `WHERE 1 = 0` returns no rows but still carries the column metadata. Names are compared
        // ignoring case.
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT * FROM Korisnici WHERE 1 = 0")) {
            ResultSetMetaData meta = resultSet.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                if (naziv.equalsIgnoreCase(meta.getColumnName(i))) {
                    return true;
                }
            }
            return false;
        }
    }
}
