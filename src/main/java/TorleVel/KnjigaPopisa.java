/*
 * KnjigaPop drops the named table, then returns unexecuted CREATE TABLE text for dated entries
 * with Zaduzenje/Razduzenje amounts and their Kn counterparts. It declares no primary key.
 */
package TorleVel;

import elroRia.kompletnaBazaSqlLite;

public class KnjigaPopisa {

public static String KnjigaPop(String Naziv) {
		
		
		String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
		CreateBazuSqllite.createNewTable(del,kompletnaBazaSqlLite.url(""));
		
        String Sql = "CREATE TABLE `" + Naziv + "` (\r\n  `RecordID` INTEGER, \r\n  `RedBr` INTEGER, \r\n  `Datum` DATETIME, \r\n  `Opis` VARCHAR(50), \r\n  `Zaduzenje` DECIMAL(19,4), \r\n  `Razduzenje` DECIMAL(19,4), \r\n  `KnjizioBroj` DECIMAL(19,4), \r\n  `RecordID2` INTEGER, \r\n "
        		+" `Lokacija` INTEGER, \r\n  `ZaduzenjeKn` DECIMAL(19,4), \r\n  `RazduzenjeKn` DECIMAL(19,4)\r\n" 
         		+");";

        return Sql;

	}	
}
