package postavke;

/**
 * All state is static, so the process holds one operator at a time. Every caller reads and writes
 * the same values.
 */
public class Operater {	
	
	/**
	 * These defaults stay in effect until the setters are called. The setters accept any value
	 * without checking it.
	 */
	private static int OperaterID = 1;
	private static int Ovlast = 999;
	private static String Ime = "Ivan";
	private static String Prezime = "Horvat";
	private static String OIBDjelatnika = "00000000000";
	


	/**
	 * @brief Getter for @var Ovlast
	 * @return int Ovlast
	 */
	public static int getOvlast() {
		return Ovlast;
	}


	/**
	 * @brief Setter for @var Ovlast
	 * @param ovlast
	 */
	public static void setOvlast(int ovlast) {
		Ovlast = ovlast;
	}


	/**
	 * @brief Getter for @var Ime
	 * @return String Ime
	 */
	public static String getIme() {
		return Ime;
	}


	/**
	 * @brief Setter for @var Ime
	 * @param ime
	 */
	public static void setIme(String ime) {
		Ime = ime;
	}


	/**
	 * @brief Getter for @var Prezime
	 * @return String Prezime
	 */
	public static String getPrezime() {
		return Prezime;
	}


	/**
	 * @brief Setter for @var Prezime
	 * @param prezime
	 */
	public static void setPrezime(String prezime) {
		Prezime = prezime;
	}


	/**
	 * @brief Getter for @var OIBDjelatnika
	 * @return String OIBDjelatnika
	 */
	public static String getOIBDjelatnika() {
		return OIBDjelatnika;
	}


	/**
	 * @brief Setter for @var OIBDjelatnika
	 * @param oIBDjelatnika
	 */
	public static void setOIBDjelatnika(String oIBDjelatnika) {
		OIBDjelatnika = oIBDjelatnika;
	}


	/**
	 * @brief Getter for @var OperaterID
	 * @return int OperaterID
	 */
	public static int getOperaterID() {
		return OperaterID;
	}


	/**
	 * @brief Setter for @var OperaterID
	 * @param operaterID
	 */
	public static void setOperaterID(int operaterID) {
		OperaterID = operaterID;
	}

}
