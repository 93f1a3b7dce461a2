/*
 * Provides two JDBC helpers: one opens and at once closes a connection to a base URL joined with a
 * file name, and the other executes one SQL statement on a URL. Neither method throws, and
 * failures show only in a message dialog.
 */
package TorleVel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

import alvitia.AlvitiaBaza;

public class CreateBazuSqllite {
	

	public static void createNewDatabase(String url, String fileName) {
		// The join is plain concatenation, so url must already end with whatever separator comes
		// before the file name.
		url=url+fileName;

		try {
			Connection conn = DriverManager.getConnection(url);
			try {
				conn.close();
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(null, AlvitiaBaza.getConnZatvorenaNije() + fileName);
			}
		}
		catch (SQLException e) {
			JOptionPane.showMessageDialog(null, AlvitiaBaza.getBazaNijeNapravljena() + fileName);
			e.printStackTrace();
		}
	}

	public static void createNewTable(String Sql, String url) {
		try (Connection conn = DriverManager.getConnection(url);
				Statement stmt = conn.createStatement()) {
			stmt.execute(Sql);
		}
		catch (SQLException e) {
			System.out.println(e.getMessage());
            JOptionPane.showMessageDialog(null, e.getMessage() + "CreateNewTable");
		}
	}





	
	
}
