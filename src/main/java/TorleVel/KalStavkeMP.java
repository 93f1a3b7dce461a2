/*
 * KalStavkeMP drops the named table, then returns, without running it, CREATE TABLE text for a
 * line-item table of quantities, prices and PDV fields. The caller has to execute the returned
 * text.
 */
package TorleVel;

import elroRia.kompletnaBazaSqlLite;

public class KalStavkeMP {

	
	public static String KalStavkeMP(String Naziv) {
		
		
		String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
		CreateBazuSqllite.createNewTable(del,kompletnaBazaSqlLite.url(""));
		
        // INC is INTEGER PRIMARY KEY AUTOINCREMENT, so the database numbers rows itself.
        // cijena_org defaults to 0, and FakCijena is the only FLOAT column, with the other amounts
        // as DECIMAL(19,4).
        String Sql = "CREATE TABLE `" + Naziv + "` (\r\n  `Broj` INTEGER, \r\n  `UID` DECIMAL(19,4), \r\n  `RedBr` INTEGER, \r\n  `ABCSifra` VARCHAR(13), \r\n  `Artikl` VARCHAR(30), \r\n  `JedMj` VARCHAR(3), \r\n  `Kol` DECIMAL(19,4), \r\n  `PDV` DECIMAL(19,4), \r\n  `PP` DECIMAL(19,4), \r\n  `Rabat` DECIMAL(19,4), \r\n"
           		+"  `Zavisni` DECIMAL(19,4), \r\n  `Marza` DECIMAL(19,4), \r\n  `ProdCijena` DECIMAL(19,4), \r\n  `Ambalaza` DECIMAL(19,4), \r\n  `FakCijena` FLOAT NULL, \r\n  `PDVIndex` TINYINT(3), \r\n"
           		+"  `cijena_org` DECIMAL(19,4) DEFAULT 0, \r\n  `Datum` DATETIME, \r\n  `Sat` DATETIME, \r\n  `Timer` DECIMAL(19,4), \r\n  `INC` INTEGER PRIMARY KEY AUTOINCREMENT, \r\n  `Stanje` DECIMAL(19,4), \r\n"
           		+"  `Knjizeno` TINYINT(3), \r\n  `TMP1` DECIMAL(19,4), \r\n  `TMP2` DECIMAL(19,4), \r\n  `StavkaUID` DECIMAL(19,4) );";
        return Sql;

	}		
}
