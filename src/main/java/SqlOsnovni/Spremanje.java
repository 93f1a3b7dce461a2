package SqlOsnovni;

import java.sql.Connection;
import java.sql.Statement;

import draraDor.KonekcijaFactory;

/**
 * Runs one SQL statement on the working database.
 */
public class Spremanje {

	public void Spremi(String sql) {
		try (Connection conn = KonekcijaFactory.otvori();
				Statement st = conn.createStatement()) {
			st.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
