/*
 * KalStavkeVP drops the named table and returns the CREATE TABLE text for a line-item table
 * without executing it. Until the caller runs that text, no table of that name exists.
 */
package TorleVel;

import elroRia.kompletnaBazaSqlLite;

public class KalStavkeVP {


	public static String KalStavkeVP(String Naziv) {


		String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
		CreateBazuSqllite.createNewTable(del,kompletnaBazaSqlLite.url(""));


	    // These are the KalStavkeMP columns plus StaraCijena. Cijena_org has no default here, and
	    // unlike the other builders the text has no trailing semicolon.
	    String Sql = "CREATE TABLE `" + Naziv + "` (\r\n  `Broj` INTEGER, \r\n  `UID` DECIMAL(19,4), \r\n  `RedBr` INTEGER, \r\n  `ABCSifra` VARCHAR(13), \r\n  `Artikl` VARCHAR(30), \r\n  `JedMj` VARCHAR(3), \r\n  `Kol` DECIMAL(19,4), \r\n  `PDV` DECIMAL(19,4), \r\n  `PP` DECIMAL(19,4), \r\n  `Rabat` DECIMAL(19,4), \r\n "
	        +" `Zavisni` DECIMAL(19,4), \r\n  `Marza` DECIMAL(19,4), \r\n  `ProdCijena` DECIMAL(19,4), \r\n  `Ambalaza` DECIMAL(19,4), \r\n  `FakCijena` FLOAT NULL, \r\n  `PDVIndex` TINYINT(3), \r\n  `Datum` DATETIME, \r\n "
	        +" `StaraCijena` DECIMAL(19,4), \r\n  `Sat` DATETIME, \r\n  `Timer` DECIMAL(19,4), \r\n  `INC` INTEGER PRIMARY KEY AUTOINCREMENT, \r\n  `Cijena_org` DECIMAL(19,4), \r\n  `Stanje` DECIMAL(19,4), \r\n "
	        +" `Knjizeno` TINYINT(3), \r\n  `TMP1` DECIMAL(19,4), \r\n  `TMP2` DECIMAL(19,4), \r\n  `StavkaUID` DECIMAL(19,4))";
	    return Sql;

	}	
}
