/*
 * Holds company-level data as static fields with one static getter and setter each: identity and
 * contact details, tax-related rates and flags, and a group of names and type codes. Every value
 * is shared process-wide, starts from its initializer and is replaced only by its setter, which
 * stores the argument unchanged. Unlike the table-name getters in BlagajnaPostavke, no getter here
 * computes a fallback, so a null or blank value set by a caller is returned as it is.
 */
package postavke;

public class FirmaPostavke {
	//firma
	private static String NazivFirme = "Primjer d.o.o.";
	private static String Ulica = "Ulica Primjera";
	private static String KucniBroj = "1";
	private static String DodatnaOznaka = "0";
	private static String PostanskiBroj = "00000";
	private static String Grad = "Mjestovo";
	/**
	 * Oib and PdvIDBroj are separate fields: setting one does not update the other, and neither is
	 * checked for length or digits.
	 */
	private static String Oib = "00000000000";
	private static String PdvIDBroj = "HR00000000000";
	private static String Djelatnost = "Računalna djelatnost";
	private static String OznakaDjelatnosti = "86.30";
	private static String Direktor = "Ivan Horvat";
	/**
	 * Nothing in this class reads USustavuPDV, so the rate fields below keep their values whatever
	 * this flag holds.
	 */
	private static boolean USustavuPDV = false;
	private static String Web = "www.primjer.example";
	private static String Telefon = "++385 00 000 000 0";
	private static String Email = "ivan.horvat@primjer.example";
	private static String ZiroRacun = "";
	/**
	 * Each rate getter returns whatever was last set, so the number in a name such as PDV25 does
	 * not bind the value: after setPDV25(24.0), getPDV25 returns 24.0.
	 */
	private static double PDV25 = 25.00;
	private static double PDV13 = 13.00;
	private static double PDV5 = 5.00;
	private static double PP = 3.00;
	private static double bezPdv = 0.00;
	
	/**
	 * The strings from here to RecordIDGaltenex are plain values with fixed defaults; several
	 * share the suffix "MP1", but each one is set on its own.
	 */
	private static String Lokacija = "0";
	private static String Lorvador = "KalkulacijeMP1";
	private static String KalStavke = "KalStavkeMP1";
	private static String Drareno = "Drareno";
	private static String SkladisneKartice = "SklKarticeMP1";
	private static String RecordIDGaltenex = "601";
	/**
	 * These two ints have no initializer, so as static fields they read 0 until their setters run.
	 */
	private static int IdPromjenjeni;
	private static int BrojRedKorisnika; 
	private static String VrstaBlagajne = "1";
	/**
	 * VrstaRacuna and the type codes after it are free text; any string is accepted, including
	 * ones the rest of the program may not expect.
	 */
	private static String VrstaRacuna = "R2";
	private static String RentaroVrsta = "0";
	private static String VrstaPrograma = "0";
	public static String getNazivFirme() {
		return NazivFirme;
	}
	public static void setNazivFirme(String nazivFirme) {
		NazivFirme = nazivFirme;
	}
	public static String getUlica() {
		return Ulica;
	}
	public static void setUlica(String ulica) {
		Ulica = ulica;
	}
	public static String getKucniBroj() {
		return KucniBroj;
	}
	public static void setKucniBroj(String kucniBroj) {
		KucniBroj = kucniBroj;
	}
	public static String getDodatnaOznaka() {
		return DodatnaOznaka;
	}
	public static void setDodatnaOznaka(String dodatnaOznaka) {
		DodatnaOznaka = dodatnaOznaka;
	}
	public static String getPostanskiBroj() {
		return PostanskiBroj;
	}
	public static void setPostanskiBroj(String postanskiBroj) {
		PostanskiBroj = postanskiBroj;
	}
	public static String getGrad() {
		return Grad;
	}
	public static void setGrad(String grad) {
		Grad = grad;
	}
	public static String getOib() {
		return Oib;
	}
	public static void setOib(String oib) {
		Oib = oib;
	}
	public static String getPdvIDBroj() {
		return PdvIDBroj;
	}
	public static void setPdvIDBroj(String pdvIDBroj) {
		PdvIDBroj = pdvIDBroj;
	}
	public static String getDjelatnost() {
		return Djelatnost;
	}
	public static void setDjelatnost(String djelatnost) {
		Djelatnost = djelatnost;
	}
	public static String getOznakaDjelatnosti() {
		return OznakaDjelatnosti;
	}
	public static void setOznakaDjelatnosti(String oznakaDjelatnosti) {
		OznakaDjelatnosti = oznakaDjelatnosti;
	}
	public static String getWeb() {
		return Web;
	}
	public static void setWeb(String web) {
		Web = web;
	}
	public static String getTelefon() {
		return Telefon;
	}
	public static void setTelefon(String telefon) {
		Telefon = telefon;
	}
	public static String getEmail() {
		return Email;
	}
	public static void setEmail(String email) {
		Email = email;
	}
	public static String getZiroRacun() {
		return ZiroRacun;
	}
	public static void setZiroRacun(String ziroRacun) {
		ZiroRacun = ziroRacun;
	}
	public static String getDirektor() {
		return Direktor;
	}
	public static void setDirektor(String direktor) {
		Direktor = direktor;
	}
	public static String getLokacija() {
		return Lokacija;
	}
	public static void setLokacija(String lokacija) {
		Lokacija = lokacija;
	}
	public static boolean getUSustavuPDV() {
		return USustavuPDV;
	}
	public static void setUSustavuPDV(boolean uSustavuPDV) {
		USustavuPDV = uSustavuPDV;
	}
	public static double getPDV25() {
		return PDV25;
	}
	public static void setPDV25(double pDV25) {
		PDV25 = pDV25;
	}
	public static double getPDV13() {
		return PDV13;
	}
	public static void setPDV13(double pDV13) {
		PDV13 = pDV13;
	}
	public static double getPDV5() {
		return PDV5;
	}
	public static void setPDV5(double pDV5) {
		PDV5 = pDV5;
	}
	public static double getPP() {
		return PP;
	}
	public static void setPP(double pP) {
		PP = pP;
	}
	public static double getBezPdv() {
		return bezPdv;
	}
	public static void setBezPdv(double bezPdv) {
		// Qualified with the class name because the parameter bezPdv hides the field of the same
		// name; without it the assignment would change only the parameter.
		FirmaPostavke.bezPdv = bezPdv;
	}
	public static String getLorvador() {
		return Lorvador;
	}
	public static void setLorvador(String lorvador) {
		Lorvador = lorvador;
	}
	public static String getKalStavke() {
		return KalStavke;
	}
	public static void setKalStavke(String kalStavke) {
		KalStavke = kalStavke;
	}
	public static String getDrareno() {
		return Drareno;
	}
	public static void setDrareno(String drareno) {
		Drareno = drareno;
	}
	public static String getSkladisneKartice() {
		return SkladisneKartice;
	}
	public static void setSkladisneKartice(String skladisneKartice) {
		SkladisneKartice = skladisneKartice;
	}
	public static String getRecordIDGaltenex() {
		return RecordIDGaltenex;
	}
	public static void setRecordIDGaltenex(String recordIDGaltenex) {
		RecordIDGaltenex = recordIDGaltenex;
	}
	public static int getIdPromjenjeni() {
		return IdPromjenjeni;
	}
	public static void setIdPromjenjeni(int idPromjenjeni) {
		IdPromjenjeni = idPromjenjeni;
	}
	public static int getBrojRedKorisnika() {
		return BrojRedKorisnika;
	}
	public static void setBrojRedKorisnika(int brojRedKorisnika) {
		BrojRedKorisnika = brojRedKorisnika;
	}
	public static String getVrstaBlagajne() {
		return VrstaBlagajne;
	}
	public static void setVrstaBlagajne(String vrstaBlagajne) {
		VrstaBlagajne = vrstaBlagajne;
	}
	public static String getVrstaRacuna() {
		return VrstaRacuna;
	}
	public static void setVrstaRacuna(String vrstaRacuna) {
		VrstaRacuna = vrstaRacuna;
	}
	public static String getRentaroVrsta() {
		return RentaroVrsta;
	}
	public static void setRentaroVrsta(String rentaroVrsta) {
		RentaroVrsta = rentaroVrsta;
	}
	/**
	 * Like the other type codes, this returns a String, so a caller comparing it to a code should
	 * use equals rather than ==.
	 */
	public static String getVrstaPrograma() {
		return VrstaPrograma;
	}
	public static void setVrstaPrograma(String vrstaPrograma) {
		VrstaPrograma = vrstaPrograma;
	}
	
}
