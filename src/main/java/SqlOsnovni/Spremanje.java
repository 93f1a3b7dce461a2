package SqlOsnovni;

import java.sql.Connection;
import java.sql.PreparedStatement;

import draraDor.KonekcijaFactory;

/**
 * Runs one SQL statement on the working database, with the given values bound to its ? marks.
 */
public class Spremanje {

	public void Spremi(String sql, Object... parametri) {
		try (Connection conn = KonekcijaFactory.otvori();
				PreparedStatement st = conn.prepareStatement(sql)) {
			for (int i = 0; i < parametri.length; i++) {
				st.setObject(i + 1, parametri[i]);
			}
			st.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
