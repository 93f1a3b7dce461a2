/*
 * Keeps a number string and a file name derived once, at class load, as that number plus ".xml";
 * setBrojRacuna later leaves the name unchanged.
 */
package postavke;

public class BrojRacuna {
	private static String BrojRacuna = "22";
	private static String BrojRacunaXml = getBrojRacuna() + ".xml";
	public static String getBrojRacunaXml() {
		return BrojRacunaXml;
	}
	public static void setBrojRacunaXml(String brojRacunaXml) {
		BrojRacunaXml = brojRacunaXml;
	}
	public static String getBrojRacuna() {
		return BrojRacuna;
	}
	public static void setBrojRacuna(String brojRacuna) {
		BrojRacuna = brojRacuna;
	}

}
