package WelmeRa;

import draraDor.Bazedrajveri;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

/**
 * This program compares the data of the OtpStavkeVP1 table in two Access databases.
 * It checks row by row and column by column whether the values and the number of rows are identical.
 *
 * Usage: java TableComparatorVrijednosti <path_to_db1.mdb> <path_to_db2.mdb>
 */
public class TableComparatorVrijednosti {

    public static void main(String[] args) {
        if (args == null || args.length < 2) {
            System.err.println("Upotreba: TableComparatorVrijednosti <prva.mdb> <druga.mdb>");
            return;
        }

        final String db1Path = new File(args[0]).getAbsolutePath();
        final String db2Path = new File(args[1]).getAbsolutePath();
       
    	String USER = Bazedrajveri.getUSER();
    	String PASS = Bazedrajveri.getPASS();
        Connection conn = null;
        Statement stmt = null;
        
        String db1Url = "jdbc:ucanaccess://" + db1Path;
		String db2Url = "jdbc:ucanaccess://" + db2Path;

    	String db1User = "";
		String db1Password = "";

    	
        try (Connection conn1 = DriverManager.getConnection(db1Url);
        	     Connection conn2 = DriverManager.getConnection(db2Url)) {

            // Execute the query on both databases to get ResultSets
            ResultSet rs1 = conn1.createStatement()
                    .executeQuery("SELECT * FROM OtpStavkeVP1");
            // The query has no ORDER BY, so rows are paired in whatever order each database
            // returns them.
            ResultSet rs2 = conn2.createStatement()
                    .executeQuery("SELECT * FROM OtpStavkeVP1");

            // Compare the ResultSets row by row, column by column
            boolean hasNext1;
            boolean razlika = false;
            // rs2 is advanced only while rs1 still has a row, so the check after the loop can
            // still find a surplus row in rs2.
            while ((hasNext1 = rs1.next()) && rs2.next()) {
                // The column count comes from the first table, so the second must have at least as
                // many columns. Columns are matched by index, not by name.
                for (int i = 1; i <= rs1.getMetaData().getColumnCount(); i++) {
                    Object value1 = rs1.getObject(i);
                    Object value2 = rs2.getObject(i);
                    // Objects.equals treats two nulls as equal and a null against a value as a
                    // difference.
                    if (!Objects.equals(value1, value2)) {
                        System.out.printf("Difference found in column %d: %s (db1) != %s (db2)\n", i, value1, value2);
                        razlika = true;
                    }
                }
            }

            // Check if both result sets are at their end
            // (hasNext1 still set means the second table ran out first)
            if (hasNext1 || rs2.next()) {
                System.out.println("Number of rows is different between the tables.");
            } else if (!razlika) {
                System.out.println("Tables are identical.");
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
