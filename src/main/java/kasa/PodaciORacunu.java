/*
 * Holds the customer and storno details of the receipt being prepared as static state shared by
 * every caller in the process, for example PodaciOKupcuForm writes the customer fields.
 * ocistiPodatkeKupca and ocistiStornoPodatke reset the two groups separately to their starting
 * values.
 */
package kasa;

public class PodaciORacunu {
	/**
	 * Starts at 0; PodaciOKupcuForm sets it to 1 when customer data is saved.
	 */
	private static int R1Racun = 0;
	private static String OIBKupca = "";
	private static String NAzivKupca = "";
	private static String AdresaKupca = "";
	private static String MjestoKupca = "";
	private static int StornoRacun = 0;
	private static String BrojStorniranogRacuna = "";
	private static boolean RefundStorno = false;

	public static String getOIBKupca() {
		return OIBKupca;
	}

	public static void setOIBKupca(String oIBKupca) {
		OIBKupca = oIBKupca;
	}

	public static String getNAzivKupca() {
		return NAzivKupca;
	}

	public static void setNAzivKupca(String nAzivKupca) {
		NAzivKupca = nAzivKupca;
	}

	public static String getAdresaKupca() {

		return AdresaKupca;
	}

	public static void setAdresaKupca(String adresaKupca) {
		AdresaKupca = adresaKupca;
	}

	public static String getMjestoKupca() {
		return MjestoKupca;
	}

	public static void setMjestoKupca(String mjestoKupca) {
		MjestoKupca = mjestoKupca;
	}

	public static int getR1Racun() {
		return R1Racun;
	}

	public static void setR1Racun(int r1Racun) {
		R1Racun = r1Racun;
	}
	
	public static int getStornoRacun() {
		return StornoRacun;
	}

	public static void setStornoRacun(int stornoRacun) {
		StornoRacun = stornoRacun;
	}

	public static String getBrojStorniranogRacuna() {
		return BrojStorniranogRacuna;
	}

	public static void setBrojStorniranogRacuna(String brojStorniranogRacuna) {
		// A null value becomes an empty string and any other value is trimmed, so " 15 " is stored
		// as "15"; the other setters store their argument unchanged.
		BrojStorniranogRacuna = brojStorniranogRacuna == null ? "" : brojStorniranogRacuna.trim();
	}

	public static boolean isRefundStorno() {
		return RefundStorno;
	}

	public static void setRefundStorno(boolean refundStorno) {
		RefundStorno = refundStorno;
	}
	
	/**
	 * Resets the customer fields and the R1 flag but leaves the storno data untouched.
	 */
	public static void ocistiPodatkeKupca(){
		 setOIBKupca("");
		 setNAzivKupca("");
		 setAdresaKupca("");
		 setMjestoKupca("") ;
		 setR1Racun(0);
	}

	public static void ocistiStornoPodatke() {
		setStornoRacun(0);
		setBrojStorniranogRacuna("");
		setRefundStorno(false);
	}

}
