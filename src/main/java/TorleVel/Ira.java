/*
 * Ira drops the table with the caller's name through CreateBazuSqllite.createNewTable, then
 * returns CREATE TABLE text for a wide table of dates, partner fields and DECIMAL(19,4) amounts.
 * The CREATE is never run here, so the caller must execute it, and until then the named table no
 * longer exists.
 */
package TorleVel;

import elroRia.kompletnaBazaSqlLite;

public class Ira {

	String url = kompletnaBazaSqlLite.url(null);



	public static String Ira(String Naziv) {


		// Backticks quote the name, so names with spaces or reserved words still work, and IF
		// EXISTS makes the drop do nothing when the table is absent.
		String del = "DROP TABLE IF EXISTS `" + Naziv + "`;";
		// A failed drop only shows a dialog, and the CREATE text is returned either way.
		CreateBazuSqllite.createNewTable(del,kompletnaBazaSqlLite.url(""));
        // No column is declared PRIMARY KEY, so RecordID holds only what the inserting code
        // writes. Status and PJ default to 0, and every other column starts as NULL.
        String Sql = "CREATE TABLE `" + Naziv + "` (`RecordID` INTEGER,`UID` DECIMAL(19,4), \r\n  `Broj` INTEGER, `BrojRacuna` VARCHAR(20),`DatumUnosa` DATETIME,`DatumRacuna` DATETIME,`DatumPlacanja` DATETIME,`Sifra` VARCHAR(4),`Partner` VARCHAR(30), \r\n  `IznosRacuna` DECIMAL(19,4),`Neoporezivo` DECIMAL(19,4),`Iznos0` DECIMAL(19,4),`Izvoz` DECIMAL(19,4),`Tuzemne` DECIMAL(19,4),`Ostalo` DECIMAL(19,4),`OsnovicaPO` DECIMAL(19,4), \r\n"
						+ "  `PorezPO` DECIMAL(19,4), `OsnovicaKP` DECIMAL(19,4),`PorezKP` DECIMAL(19,4),`Knjiga` VARCHAR(1),`ModelID` TINYINT(3) ,`MB` VARCHAR(13),`PDV1` DECIMAL(19,4),`Status` TINYINT(3) DEFAULT 0, \r\n "  
						+ " `PJ` TINYINT(3)  DEFAULT 0,`PDV2` DECIMAL(19,4),`OznakaKupca` VARCHAR(5),`ManCalc` TINYINT(3),`TMP1` DECIMAL(19,4),`TMP2` DECIMAL(19,4),`PDV22` DECIMAL(19,4),`Osnovica22` DECIMAL(19,4), \r\n"
						+ "  `Porez22` DECIMAL(19,4),`Osnovica23` DECIMAL(19,4),`Porez23` DECIMAL(19,4),`Osnovica10` DECIMAL(19,4),`Porez10` DECIMAL(19,4),`Osnovica25` DECIMAL(19,4),`Porez25` DECIMAL(19,4),`IsporukeDobara` DECIMAL(19,4), \r\n"        									
						+ "  `Osnovica5` DECIMAL(19,4),`Porez5` DECIMAL(19,4),`TUZ_PRI_POR_OBV` DECIMAL(19,4),`ISP_DOB_D_D_C` DECIMAL(19,4),`USLUGE_EU` DECIMAL(19,4),`USLUGE_IZVAN_RH` DECIMAL(19,4),`S_P_DOB_D_D_C` DECIMAL(19,4),`ISP_N_P_S_EU` DECIMAL(19,4), \r\n"
						+ "  `OznakaKnjige` VARCHAR(6),`TMP3` DECIMAL(19,4),`DatumValute` DATETIME,`OIB` VARCHAR(20),`Adresa` VARCHAR(100),`PDVID` VARCHAR(50),`PredanoPU` TINYINT(3) ,`DatumRacuna2` DATETIME,`Neplaceno` DECIMAL(19,4),`BrojDana` TINYINT(3) ,`OIB_PDVID` TINYINT(3));";
    
			
		return Sql;
	}
	
}
