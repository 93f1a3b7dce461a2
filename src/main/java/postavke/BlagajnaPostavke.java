/*
 * Holds the settings of one cash register as static fields, each with a static getter and setter,
 * so every caller in the process reads and writes one shared copy without creating an instance.
 * Values start from the field initializers and change only through the setters, which store
 * whatever they are given without checking it. Two getters do more than return a field: when the
 * stored names for the receipts value and the receipt-items value are null or blank, they build a
 * name from the business-unit number and the register number. Each of those two also has a second
 * spelling that delegates to it.
 */
package postavke;

/**
 * No constructor is declared, so the default public one exists, but every member is static and an
 * instance gives access to nothing extra.
 */
public class BlagajnaPostavke {
	/**
	 * The initial values below act as defaults until a setter replaces them; nothing in this class
	 * loads them from storage or saves them back.
	 */
	private static String Naziv = "Primjer";
	private static String UlicaIBroj = "Ulica Primjera 1";
	private static String Mjesto = "Mjestovo";
	private static String Dodatno = "n";
	private static String vlasnik = "Ivan Horvat";
	private static String Telefon = "000 000 00 00";
	private static String Separator = "/";
	/**
	 * Besides their own getters, these two strings feed the fallback names built in
	 * getImeTblRacuni and getImeTblstavkeRacuni, so changing them changes those names only while
	 * the stored names are null or blank.
	 */
	private static String BrojPoslovneJedinice = "1";
	private static String BrojBlagajne = "1";
	/**
	 * These defaults equal what the fallback would build from unit "1" and register "1", so the
	 * fallback gives a different result only after a name is cleared and the numbers differ from
	 * those defaults.
	 */
	private static String ImeTblRacuni = "RacuniBL11";
	private static String ImeTblstavkeRacuni = "RacStavkeBL11";
	/**
	 * ModRada and many settings below, such as IspisA4, IspisSifre, the Knjizi fields, RacunNaUSB
	 * and QRIspis, are held as strings like "1" or "0" rather than booleans, and their setters
	 * accept any string.
	 */
	private static String ModRada = "1";
	private static String NazivDokumenta = "RAČUN br.";
	/**
	 * BrojKolona is an int and SirinaPapira a string, and they are independent: setting one never
	 * adjusts the other.
	 */
	private static int BrojKolona = 42;
	private static String SirinaPapira = "80";
	/**
	 * NozDaNE and LadicaDaNe are ints. ESC_Ladica and ESC_Noz are kept as text of numbers
	 * separated and ended by semicolons, and this class never parses them, so their format is
	 * fixed only by the code that reads them.
	 */
	private static int NozDaNE = 1;
	private static int LadicaDaNe = 1;
	private static String ESC_Ladica = "27;112;49;";
	private static String ESC_Noz = "29;86;49;";
	private static String OznakaPoslovnogProstora = "PJ1";
	private static String IspisA4 = "1";
	private static String IspisSifre = "1";
	private static String IznosZaPovrat = "1";
	private static String KnjigaSankaVrsta = "1";
	private static String KnjiziKPopisa = "1";
	private static String KnjiziKPrometa = "1";
	private static String KnjiziElbelix = "1";
	private static String KnjiziSklKartice = "1";
	/**
	 * Polog is kept as text, so a caller that needs a number must parse it; Popust and
	 * PraznihLinija are plain ints with no range check.
	 */
	private static String Polog = "300";
	private static int Popust = 10;
	private static int PraznihLinija = 6;
	/**
	 * Printer names are stored as plain strings; nothing here checks that a printer with that name
	 * exists.
	 */
	private static String PrinterA4 = "Microsoft XPS Document Writer";
	private static String PrinterPDF = "Microsoft Print to PDF";
	private static String ObrotoRazduzenja = "0";
	private static String RacunNaUSB = "1";
	private static String QRIspis = "1";
	private static String NaciniPlacanja = "G";
	private static String Valuta = "EUR";
	private static double TecajKonverzije = 7.5345;
	private static boolean ObracunPotrosnje = true;
	/**
	 * The PorezIndex fields start at 0 to 4 and the PorezPDV fields hold separate rates; the class
	 * never links an index to a rate, so changing one leaves the other unchanged.
	 */
	private static int PorezIndex0 = 0;
	private static int PorezIndex1 = 1;
	private static int PorezIndex2 = 2;
	private static int PorezIndex3 = 3;
	private static int PorezIndex4 = 4;
	private static double PorezPDV1 = 25.00;
	private static double PorezPDV2 = 13.00;
	private static double PorezPDV3 = 5.00;
	private static double PorezPDV4 = 0.00;
	private static double PorezPDV0 = 0.00;
	/**
	 * potrosnja and ObracunPotrosnje are set independently; turning the flag off does not reset
	 * the rate.
	 */
	private static double potrosnja = 3.00;
	private static String PorukaRacun = "HVALA NA POSJETI";
	private static int BrojButtona = 10;
	private static String NacinPlacanjaBrzaBlagajna = "G";
	private static int sirina = 800;
	private static int visina = 600;
	private static double Ambalaza = 0.10;

	
	public static String getNaziv() {
		return Naziv;
	}
	public static void setNaziv(String naziv) {
		BlagajnaPostavke.Naziv = naziv;
	}
	public static String getUlicaIBroj() {
		return UlicaIBroj;
	}
	public static void setUlicaIBroj(String ulicaIBroj) {
		BlagajnaPostavke.UlicaIBroj = ulicaIBroj;
	}
	public static String getMjesto() {
		return Mjesto;
	}
	public static void setMjesto(String mjesto) {
		BlagajnaPostavke.Mjesto = mjesto;
	}
	public static String getBrojPoslovneJedinice() {
		return BrojPoslovneJedinice;
	}
	public static void setBrojPoslovneJedinice(String brojPoslovneJedinice) {
		BrojPoslovneJedinice = brojPoslovneJedinice;
	}
	public static String getDodatno() {
		return Dodatno;
	}
	public static void setDodatno(String dodatno) {
		BlagajnaPostavke.Dodatno = dodatno;
	}
	public static String getBrojBlagajne() {
		return BrojBlagajne;
	}
	public static void setBrojBlagajne(String brojBlagajne) {
		BrojBlagajne = brojBlagajne;
	}
	/**
	 * Returns the stored name unless it is null or only whitespace; otherwise it builds one at
	 * call time, so unit "2" and register "3" give "RacuniBL23". The fallback reads the current
	 * numbers on each call and so follows later changes to them. The null test must come first,
	 * because trim() on a null field would throw.
	 */
	public static String getImeTblRacuni() {
		if(ImeTblRacuni == null || ImeTblRacuni.trim().isEmpty())
			return  "RacuniBL" + BrojPoslovneJedinice + BrojBlagajne;
		else
			return ImeTblRacuni;
	}
	/**
	 * Passing null or a blank string does not keep that value visible, because the getter then
	 * returns the derived name instead.
	 */
	public static void setImeTblRacuni(String imeTblRacuni) {
		ImeTblRacuni = imeTblRacuni;
	}
	/**
	 * Same rule as getImeTblRacuni with the prefix "RacStavkeBL"; with the default numbers, after
	 * setImeTblstavkeRacuni(" ") this returns "RacStavkeBL11".
	 */
	public static String getImeTblstavkeRacuni() {
		if(ImeTblstavkeRacuni == null || ImeTblstavkeRacuni.trim().isEmpty())
			return  "RacStavkeBL" + BrojPoslovneJedinice + BrojBlagajne;
		else
			return ImeTblstavkeRacuni;
	}
	/**
	 * Alias spelled with a capital S. It delegates instead of reading the field, so both spellings
	 * share the blank-name fallback.
	 */
	public static String getImeTblStavkeRacuni() {
		return getImeTblstavkeRacuni();
	}
	public static void setImeTblstavkeRacuni(String imeTblstavkeRacuni) {
		ImeTblstavkeRacuni = imeTblstavkeRacuni;
	}
	/**
	 * Delegates so that both setter spellings write the one field.
	 */
	public static void setImeTblStavkeRacuni(String imeTblStavkeRacuni) {
		setImeTblstavkeRacuni(imeTblStavkeRacuni);
	}
	public static String getVlasnik() {
		return vlasnik;
	}
	/**
	 * The class-qualified target is needed because the parameter has the same name as the field; a
	 * bare vlasnik = vlasnik would only reassign the parameter.
	 */
	public static void setVlasnik(String vlasnik) {
		BlagajnaPostavke.vlasnik = vlasnik;
	}
	public static String getTelefon() {
		return Telefon;
	}
	public static void setTelefon(String telefon) {
		Telefon = telefon;
	}
	public static int getBrojKolona() {
		return BrojKolona;
	}
	public static void setBrojKolona(int brojKolona) {
		BrojKolona = brojKolona;
	}
	public static String getESC_Ladica() {
		return ESC_Ladica;
	}
	public static void setESC_Ladica(String eSC_Ladica) {
		ESC_Ladica = eSC_Ladica;
	}
	public static String getESC_Noz() {
		return ESC_Noz;
	}
	public static void setESC_Noz(String eSC_Noz) {
		ESC_Noz = eSC_Noz;
	}
	public static String getIspisA4() {
		return IspisA4;
	}
	public static void setIspisA4(String ispisA4) {
		IspisA4 = ispisA4;
	}
	public static String getIspisSifre() {
		return IspisSifre;
	}
	public static void setIspisSifre(String ispisSifre) {
		IspisSifre = ispisSifre;
	}
	public static String getIznosZaPovrat() {
		return IznosZaPovrat;
	}
	public static void setIznosZaPovrat(String iznosZaPovrat) {
		IznosZaPovrat = iznosZaPovrat;
	}
	public static String getKnjigaSankaVrsta() {
		return KnjigaSankaVrsta;
	}
	public static void setKnjigaSankaVrsta(String knjigaSankaVrsta) {
		KnjigaSankaVrsta = knjigaSankaVrsta;
	}
	public static String getKnjiziKPopisa() {
		return KnjiziKPopisa;
	}
	public static void setKnjiziKPopisa(String knjiziKPopisa) {
		KnjiziKPopisa = knjiziKPopisa;
	}
	public static String getKnjiziKPrometa() {
		return KnjiziKPrometa;
	}
	public static void setKnjiziKPrometa(String knjiziKPrometa) {
		KnjiziKPrometa = knjiziKPrometa;
	}
	public static String getKnjiziElbelix() {
		return KnjiziElbelix;
	}
	public static void setKnjiziElbelix(String knjiziElbelix) {
		KnjiziElbelix = knjiziElbelix;
	}
	public static String getKnjiziSklKartice() {
		return KnjiziSklKartice;
	}
	public static void setKnjiziSklKartice(String knjiziSklKartice) {
		KnjiziSklKartice = knjiziSklKartice;
	}
	public static int getNozDaNE() {
		return NozDaNE;
	}
	public static void setNozDaNE(int nozDaNE) {
		NozDaNE = nozDaNE;
	}
	public static int getLadicaDaNe() {
		return LadicaDaNe;
	}
	public static void setLadicaDaNe(int ladicaDaNe) {
		LadicaDaNe = ladicaDaNe;
	}
	public static String getPolog() {
		return Polog;
	}
	public static void setPolog(String polog) {
		Polog = polog;
	}
	public static int getPopust() {
		return Popust;
	}
	public static void setPopust(int popust) {
		Popust = popust;
	}
	public static int getPraznihLinija() {
		return PraznihLinija;
	}
	public static void setPraznihLinija(int praznihLinija) {
		PraznihLinija = praznihLinija;
	}
	public static String getPrinterA4() {
		return PrinterA4;
	}
	public static void setPrinterA4(String printerA4) {
		PrinterA4 = printerA4;
	}
	public static String getPrinterPDF() {
		return PrinterPDF;
	}
	public static void setPrinterPDF(String printerPDF) {
		PrinterPDF = printerPDF;
	}
	public static String getObrotoRazduzenja() {
		return ObrotoRazduzenja;
	}
	public static void setObrotoRazduzenja(String obrotoRazduzenja) {
		ObrotoRazduzenja = obrotoRazduzenja;
	}
	public static String getRacunNaUSB() {
		return RacunNaUSB;
	}
	public static void setRacunNaUSB(String racunNaUSB) {
		RacunNaUSB = racunNaUSB;
	}
	public static int getSirina() {
		return sirina;
	}
	/**
	 * Qualified for the same reason as setVlasnik: the parameter hides the field.
	 */
	public static void setSirina(int sirina) {
		BlagajnaPostavke.sirina = sirina;
	}
	public static int getVisina() {
		return visina;
	}
	/**
	 * The parameter hides the field here too, hence the qualification.
	 */
	public static void setVisina(int visina) {
		BlagajnaPostavke.visina = visina;
	}
	public static String getSirinaPapira() {
		return SirinaPapira;
	}
	public static void setSirinaPapira(String sirinaPapira) {
		SirinaPapira = sirinaPapira;
	}
	public static String getQRIspis() {
		return QRIspis;
	}
	public static void setQRIspis(String qRIspis) {
		QRIspis = qRIspis;
	}
	public static String getNaciniPlacanja() {
		return NaciniPlacanja;
	}
	public static void setNaciniPlacanja(String naciniPlacanja) {
		NaciniPlacanja = naciniPlacanja;
	}
	public static String getValuta() {
		return Valuta;
	}
	public static void setValuta(String valuta) {
		Valuta = valuta;
	}
	public static double getTecajKonverzije() {
		return TecajKonverzije;
	}
	public static void setTecajKonverzije(double tecajKonverzije) {
		TecajKonverzije = tecajKonverzije;
	}
	public static boolean getObracunPotrosnje() {
		return ObracunPotrosnje;
	}
	public static void setObracunPotrosnje(boolean obracunPotrosnje) {
		ObracunPotrosnje = obracunPotrosnje;
	}
	public static int getPorezIndex0() {
		return PorezIndex0;
	}
	public static void setPorezIndex0(int porezIndex0) {
		PorezIndex0 = porezIndex0;
	}
	public static int getPorezIndex1() {
		return PorezIndex1;
	}
	public static void setPorezIndex1(int porezIndex1) {
		PorezIndex1 = porezIndex1;
	}
	public static int getPorezIndex2() {
		return PorezIndex2;
	}
	public static void setPorezIndex2(int porezIndex2) {
		PorezIndex2 = porezIndex2;
	}
	public static int getPorezIndex3() {
		return PorezIndex3;
	}
	public static void setPorezIndex3(int porezIndex3) {
		PorezIndex3 = porezIndex3;
	}
	public static int getPorezIndex4() {
		return PorezIndex4;
	}
	public static void setPorezIndex4(int porezIndex4) {
		PorezIndex4 = porezIndex4;
	}
	public static double getPorezPDV1() {
		return PorezPDV1;
	}
	public static void setPorezPDV1(double porezPDV1) {
		PorezPDV1 = porezPDV1;
	}
	public static double getPorezPDV3() {
		return PorezPDV3;
	}
	public static void setPorezPDV3(double porezPDV3) {
		PorezPDV3 = porezPDV3;
	}
	public static double getPorezPDV2() {
		return PorezPDV2;
	}
	public static void setPorezPDV2(double porezPDV2) {
		PorezPDV2 = porezPDV2;
	}
	public static double getPorezPDV4() {
		return PorezPDV4;
	}
	public static void setPorezPDV4(double porezPDV4) {
		PorezPDV4 = porezPDV4;
	}
	public static double getPorezPDV0() {
		return PorezPDV0;
	}
	public static void setPorezPDV0(double porezPDV0) {
		PorezPDV0 = porezPDV0;
	}
	public static double getPotrosnja() {
		return potrosnja;
	}
	/**
	 * Qualified because the parameter potrosnja hides the field of the same name.
	 */
	public static void setPotrosnja(double potrosnja) {
		BlagajnaPostavke.potrosnja = potrosnja;
	}
	public static String getModRada() {
		return ModRada;
	}
	public static void setModRada(String modRada) {
		ModRada = modRada;
	}
	public static double getAmbalaza() {
		return Ambalaza;
	}
	public static void setAmbalaza(double ambalaza) {
		Ambalaza = ambalaza;
	}
	public static String getSeparator() {
		return Separator;
	}
	public static void setSeparator(String separator) {
		Separator = separator;
	}
	public static String getNazivDokumenta() {
		return NazivDokumenta;
	}
	public static void setNazivDokumenta(String nazivDokumenta) {
		NazivDokumenta = nazivDokumenta;
	}
	public static String getPorukaRacun() {
		return PorukaRacun;
	}
	public static void setPorukaRacun(String porukaRacun) {
		PorukaRacun = porukaRacun;
	}
	public static String getOznakaPoslovnogProstora() {
		return OznakaPoslovnogProstora;
	}
	public static void setOznakaPoslovnogProstora(String oznakaPoslovnogProstora) {
		OznakaPoslovnogProstora = oznakaPoslovnogProstora;
	}
	/**
	 * BrojButtona has no lower or upper bound here; zero or a negative count is stored as given.
	 */
	public static int getBrojButtona() {
		return BrojButtona;
	}
	public static void setBrojButtona(int brojButtona) {
		BrojButtona = brojButtona;
	}
	/**
	 * Defaults to the same "G" as NaciniPlacanja but is a separate field; setting one leaves the
	 * other unchanged.
	 */
	public static String getNacinPlacanjaBrzaBlagajna() {
		return NacinPlacanjaBrzaBlagajna;
	}
	public static void setNacinPlacanjaBrzaBlagajna(String nacinPlacanjaBrzaBlagajna) {
		NacinPlacanjaBrzaBlagajna = nacinPlacanjaBrzaBlagajna;
	}
	
}
