package WelmeRa;

import draraDor.KonekcijaFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Utility class for database-related operations.
 */
public class DatabaseUtils {

    /**
     * Opens a connection to the active database.
     * @return A database Connection object.
     * @throws SQLException if a connection cannot be established.
     */
	public static Connection getConnection() throws SQLException {
		// SQLException passes through unchanged. Any other failure from KonekcijaFactory is
		// wrapped, so callers only handle SQLException.
		try {
			return KonekcijaFactory.otvori();
			}
			catch (SQLException ex) {
				throw ex;
			}
			catch (Exception ex) {
				throw new SQLException("Ne mogu otvoriti aktivnu bazu.", ex);
			}
	}
    }
