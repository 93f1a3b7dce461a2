package WelmeRa;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This program compares the column schema of the OtpremniceVP1 table in two Access databases.
 * It checks for differences in column names, data types and the number of columns.
 *
 * Usage: java AccessSchemaComparator <path_to_db1.mdb> <path_to_db2.mdb>
 */
public class AccessSchemaComparator {

    public static void main(String[] args) {
        if (args == null || args.length < 2) {
            System.err.println("Upotreba: AccessSchemaComparator <prva.mdb> <druga.mdb>");
            return;
        }

        // Relative paths are resolved against the working directory, so the UCanAccess URL always
        // carries a full path.
        String dbPath1 = new File(args[0]).getAbsolutePath();
        String dbPath2 = new File(args[1]).getAbsolutePath();

        String connectionString1 = "jdbc:ucanaccess://" + dbPath1;
        String connectionString2 = "jdbc:ucanaccess://" + dbPath2;

        try (
        		Connection conn1 = DriverManager.getConnection(connectionString1);
                Connection conn2 = DriverManager.getConnection(connectionString2)) {

            DatabaseMetaData metaData1 = conn1.getMetaData();
            DatabaseMetaData metaData2 = conn2.getMetaData();

            // Compare column schema for a specific table
            ResultSet rsColumns1 = metaData1.getColumns(null, null, "OtpremniceVP1", null);
            // Both lookups use the same arguments. A null catalog, schema and column pattern list
            // every column of OtpremniceVP1.
            ResultSet rsColumns2 = metaData2.getColumns(null, null, "OtpremniceVP1", null);
            System.out.println("Comparing table schema...");            
            boolean hasNext1;
            boolean razlika = false;
            // Columns are paired by position, so a column added or removed in one table shifts
            // every later pair, and each pair is reported as a name difference. rs2 is advanced
            // only while rs1 still has a row.
            while ((hasNext1 = rsColumns1.next()) && rsColumns2.next()) {
                String columnName1 = rsColumns1.getString("COLUMN_NAME");
                String columnName2 = rsColumns2.getString("COLUMN_NAME");
                if (!columnName1.equals(columnName2)) {
                    System.out.println("Column names differ: " + columnName1 + " != " + columnName2);
                    razlika = true;
                    // Types are compared only for pairs whose names match.
                    continue;
                }
                String dataType1 = rsColumns1.getString("TYPE_NAME");
                String dataType2 = rsColumns2.getString("TYPE_NAME");
                if (!dataType1.equals(dataType2)) {
                    System.out.println("Data type for " + columnName1 + " differs: " + dataType1 + " != " + dataType2);
                    razlika = true;
                }
            }
            // Check if both result sets have the same number of columns
            // (hasNext1 still set means the second table ran out first)
            if (hasNext1 || rsColumns2.next()) {
                System.out.println("Number of columns differ between tables.");
            } else if (!razlika) {
                System.out.println("Schemas match!");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

       
    }

}
