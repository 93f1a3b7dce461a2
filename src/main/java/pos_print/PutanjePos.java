/*
 * Holds file and folder paths as mutable statics shared by the whole program. Each path is built
 * once, when the class is loaded, by appending a fixed file name to a folder taken from
 * PutanjeDirektorija. Getters return the current value and setters replace it for every caller.
 * Later changes in PutanjeDirektorija are not picked up unless a setter is called.
 */
package pos_print;

import draraDor.PutanjeDirektorija;

import postavke.BrojRacuna;

public class PutanjePos {
	
	
	/**
	 * Ends with "/", so callers append only a file name to get a file inside the A4 print folder.
	 */
	private static String IspisA4 = PutanjeDirektorija.getPrintFolder() + "A4/";
	
	private static String errorPath = PutanjeDirektorija.getIniPutanja() + "error.txt";
	
	private static String Nozsevenca = PutanjeDirektorija.getIniPutanja() + "esc.txt";
	
	private static String IdBlagajneTXT = PutanjeDirektorija.getPrintFolder() + "IdBlagajne.txt";
	
	private static String PrinterLorvoTix = PutanjeDirektorija.getXmlPutanja() + "PrinterPostavke.xml";
	
	private static String NatpisBlagajnaXml = PutanjeDirektorija.getXmlPutanja() + "NatpisBlagajna.xml";
	
	private static String FirmaPodaciXml = PutanjeDirektorija.getXmlPutanja() + "FirmaPodaci.xml";
	
	private static String ServerLinkXml = PutanjeDirektorija.getXmlPutanja() + "server.xml";
	
	private static String PorezneStopeXml = PutanjeDirektorija.getXmlPutanja() + "PorezneStope.xml";
	
	private static String PodacoOKorisnikuXml = PutanjeDirektorija.getXmlPutanja() + "PodaciOKorisniku.xml";
	
	private static String podacioGodinama  = PutanjeDirektorija.getXmlPutanja() + "PodaciOGodinama.xml";
	
	/**
	 * Taken as returned, with no file name appended.
	 */
	private static String Deklaracija = PutanjeDirektorija.getDeklaracijaPutanja();
	
	/**
	 * Uses the receipt number that BrojRacuna holds at class load. If the number changes later,
	 * this path still names the old receipt file until setRacunPosPutanja replaces it.
	 */
	private static String RacunPosPutanja = PutanjeDirektorija.getRacunFolderPos() + BrojRacuna.getBrojRacuna() +".txt";
	
	private static String Testtxt = PutanjeDirektorija.getXmlPutanja() + "test.txt";
	
	/**
	 * A bare program name with no directory part, unlike the other values here.
	 */
	private static String mysqldumppath = "mysqldump";
	
	private static String BackupXml = PutanjeDirektorija.getXmlPutanja() + "Backup.xml";
	
	private static String MailPodaci = PutanjeDirektorija.getXmlPutanja() + "mail.xml";
	
	private static String korisnikLorvoTix = PutanjeDirektorija.getXmlPutanja() + "podaciKorisnik.xml";
	
	/**
	 * The XML folder itself, the same prefix the other .xml paths are built on.
	 */
	private static String LorvoTix = PutanjeDirektorija.getXmlPutanja();
	
	public static String getIspisA4() {
		return IspisA4;
	}

	/**
	 * Like every setter here, this changes the path for all later callers in the process. Nothing
	 * is checked, so null or a path without the trailing "/" is stored as given.
	 */
	public static void setIspisA4(String ispisA4) {
		IspisA4 = ispisA4;
	}

	public static String getErrorPath() {
		return errorPath;
	}

	public static void setErrorPath(String errorPath) {
		PutanjePos.errorPath = errorPath;
	}

	public static String getNozsevenca() {
		return Nozsevenca;
	}

	public static void setNozsevenca(String nozsevenca) {
		Nozsevenca = nozsevenca;
	}

	public static String getIdBlagajneTXT() {
		return IdBlagajneTXT;
	}

	public static void setIdBlagajneTXT(String idBlagajneTXT) {
		IdBlagajneTXT = idBlagajneTXT;
	}

	public static String getPrinterLorvoTix() {
		return PrinterLorvoTix;
	}

	public static void setPrinterLorvoTix(String printerLorvoTix) {
		PrinterLorvoTix = printerLorvoTix;
	}

	public static String getNatpisBlagajnaXml() {
		return NatpisBlagajnaXml;
	}

	public static void setNatpisBlagajnaXml(String natpisBlagajnaXml) {
		NatpisBlagajnaXml = natpisBlagajnaXml;
	}

	public static String getFirmaPodaciXml() {
		return FirmaPodaciXml;
	}

	public static void setFirmaPodaciXml(String firmaPodaciXml) {
		FirmaPodaciXml = firmaPodaciXml;
	}

	public static String getServerLinkXml() {
		return ServerLinkXml;
	}

	public static void setServerLinkXml(String serverLinkXml) {
		ServerLinkXml = serverLinkXml;
	}

	public static String getPorezneStopeXml() {
		return PorezneStopeXml;
	}

	public static void setPorezneStopeXml(String porezneStopeXml) {
		PorezneStopeXml = porezneStopeXml;
	}

	public static String getPodacoOKorisnikuXml() {
		return PodacoOKorisnikuXml;
	}

	public static void setPodacoOKorisnikuXml(String podacoOKorisnikuXml) {
		PodacoOKorisnikuXml = podacoOKorisnikuXml;
	}

	public static String getPodacioGodinama() {
		return podacioGodinama;
	}

	public static void setPodacioGodinama(String podacioGodinama) {
		PutanjePos.podacioGodinama = podacioGodinama;
	}

	public static String getMysqldumppath() {
		return mysqldumppath;
	}

	public static void setMysqldumppath(String mysqldumppath) {
		PutanjePos.mysqldumppath = mysqldumppath;
	}

	public static String getBackupXml() {
		return BackupXml;
	}

	public static void setBackupXml(String backupXml) {
		BackupXml = backupXml;
	}
	

	public static String getMailPodaci() {
		return MailPodaci;
	}

	public static void setMailPodaci(String mailPodaci) {
		MailPodaci = mailPodaci;
	}

	public static String getKorisnikLorvoTix() {
		return korisnikLorvoTix;
	}

	public static void setKorisnikLorvoTix(String korisnikLorvoTix) {
		PutanjePos.korisnikLorvoTix = korisnikLorvoTix;
	}

	public static String getLorvoTix() {
		return LorvoTix;
	}

	public static void setLorvoTix(String lorvoTix) {
		LorvoTix = lorvoTix;
	}

	/**
	 * Returns the stored value and does not recompute it from the current receipt number.
	 */
	public static String getRacunPosPutanja() {
		return RacunPosPutanja;
	}

	public static void setRacunPosPutanja(String racunPosPutanja) {
		RacunPosPutanja = racunPosPutanja;
	}

	public static String getDeklaracija() {
		return Deklaracija;
	}

	public static void setDeklaracija(String deklaracija) {
		Deklaracija = deklaracija;
	}

	public static String getTesttxt() {
		return Testtxt;
	}

	public static void setTesttxt(String testtxt) {
		Testtxt = testtxt;
	}
	
	

}
