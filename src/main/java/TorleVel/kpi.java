/*
 * Kpi drops the KPI table and returns CREATE TABLE text for it, with receipt, expense and
 * Duguje/Potrazuje amounts, without executing that text.
 */
package TorleVel;

import elroRia.kompletnaBazaSqlLite;

public class kpi {
	
	String url = kompletnaBazaSqlLite.url(null);
	
			
	public static String Kpi() {
		
		
		// The table name is fixed here, which is why Kpi takes no argument, unlike the other
		// builders.
		String del = "DROP TABLE IF EXISTS `KPI`;";
		CreateBazuSqllite.createNewTable(del,kompletnaBazaSqlLite.url(""));
		
            // PJ defaults to 0 and no primary key is declared.
            String sql = "CREATE TABLE `KPI` (`RecordID` INTEGER,`RedBr` INTEGER,`Datum` DATETIME,`Temeljnica` VARCHAR(10),`Opis` VARCHAR(100), `PrimiciGot` DECIMAL(19,4),`PrimiciZiro` DECIMAL(19,4),`PrimiciNar` DECIMAL(19,4),`PrimiciPDV` DECIMAL(19,4), \r\n"
            		+"  `PrimiciUkupno` DECIMAL(19,4),`IzdaciGot` DECIMAL(19,4),`IzdaciZiro` DECIMAL(19,4),`IzdaciNar` DECIMAL(19,4),`IzdaciPDV` DECIMAL(19,4),`Izdaci19` DECIMAL(19,4), `IzdaciUkupno` DECIMAL(19,4),`KnjizioBroj` DECIMAL(19,4),`Sifra` VARCHAR(4),`DatumRacuna` DATETIME, \r\n"
            		+"  `BrojRacuna` VARCHAR(20), `PJ` TINYINT(3) DEFAULT 0,`RecordID2` INTEGER,`TMP1` DECIMAL(19,4), \r\n "
            		+" `TMP2` DECIMAL(19,4),`Duguje` DECIMAL(19,4),`Potrazuje` DECIMAL(19,4));";
 

		return sql;

	}
}
