/*
 * LorvaDor drops the table named by the caller and returns CREATE TABLE text for a header table of
 * supplier, invoice, date and amount fields. It does not execute that text, so the caller must run
 * it.
 */
package TorleVel;

import elroRia.kompletnaBazaSqlLite;

public class Lorvador {
	
	
	
	public static String LorvaDor(String Naziv) {
		
		
		String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
		CreateBazuSqllite.createNewTable(del,kompletnaBazaSqlLite.url(""));
		
		
        // Knjizeno and Storno are TINYINT(1) flags, and no column is a primary key, so duplicate
        // Broj or UID values are accepted.
        String Sql = "CREATE TABLE `" + Naziv + "` (\r\n  `Broj` INTEGER, \r\n  `UID` DECIMAL(19,4), \r\n  `BrojUF` VARCHAR(10), \r\n  `BrojRacuna` VARCHAR(15), \r\n  `SifraDobavljaca` VARCHAR(4), \r\n  `Dobavljac` VARCHAR(30), \r\n  `Datum` DATETIME, \r\n  `Dostavnica` VARCHAR(15), \r\n  `DatumRacuna` DATETIME, \r\n"
           		+"  `Knjizeno` TINYINT(1), \r\n  `Storno` TINYINT(1), \r\n  `IDDjelatnika` INTEGER, \r\n  `Vrsta` TINYINT(3), \r\n  `Iznos` DECIMAL(19,4), \r\n  `FakturniOsnovica` DECIMAL(19,4), \r\n  `FakturniIznos` DECIMAL(19,4), \r\n  `Napomena` VARCHAR(50), \r\n"
           		+"  `Nivelacija` INTEGER, \r\n  `Lokacija` INTEGER, \r\n  `RDate` DATETIME, \r\n  `RTime` DATETIME, \r\n  `TMP1` DECIMAL(19,4), \r\n  `TMP2` DECIMAL(19,4), \r\n  `Akcija` DECIMAL(19,4), \r\n  `Sconto` DECIMAL(19,4)\r\n" 
        		+");";
                return Sql;

	}				
}
