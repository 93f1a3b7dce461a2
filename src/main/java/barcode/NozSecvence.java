/*
 * Holds a blank-line count and four cutter escape strings in static fields shared across the
 * program, each read and written by a plain getter and setter with no checks.
 */
package barcode;

/**
 * Klasa za sekvencu noza
 */
public class NozSecvence {
	
	/**
	 * Starts at one line; setBrojPraznihRedova stores any int, zero or negative included,
	 * unchanged.
	 */
	private static int BrojPraznihRedova = 1;
	private static String NozESCi = "\u001Bi";
	private static String NozEsdo = "\u001Bd0";
	private static String NozESCm = "\u001Bm";
	/**
	 * Same ESC m bytes as NozESCm; postaviNoz in EscIspisSlikePOs writes its own literals, so
	 * changing these fields does not alter what it stores.
	 */
	private static String NozEscV1 = "\u001Bm";
//------------------------------------------------------------
//------------------------------------------------------------
	public static int getBrojPraznihRedova() {
		return BrojPraznihRedova;
	}
//------------------------------------------------------------
	public static void setBrojPraznihRedova(int brojPraznihRedova) {
		BrojPraznihRedova = brojPraznihRedova;
	}
//------------------------------------------------------------ 
	public static String getNozESCi() {
		return NozESCi;
	}
//------------------------------------------------------------
	public static void setNozESCi(String nozESCi) {
		NozESCi = nozESCi;
	}
//-------------------------------------------------------------
	public static String getNozEsdo() {
		return NozEsdo;
	}
//-------------------------------------------------------------
	public static void setNozEsdo(String nozEsdo) {
		NozEsdo = nozEsdo;
	}
//---------------------------------------------------------------
	public static String getNozEscV1() {
		return NozEscV1;
	}
//---------------------------------------------------------------
	public static void setNozEscV1(String nozEscV1) {
		NozEscV1 = nozEscV1;
	}
//-----------------------------------------------------------------
	public static String getNozESCm() {
		return NozESCm;
	}
//-----------------------------------------------------------------
	public static void setNozESCm(String nozESCm) {
		NozESCm = nozESCm;
	}
//-----------------------------------------------------------------
}
