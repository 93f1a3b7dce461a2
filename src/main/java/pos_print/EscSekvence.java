package pos_print;

public class EscSekvence {
	
	private static int BrojPraznihRedova=1;
	private static String NozESCi="\u001bi";
	private static String NozEsdo="\u001bd0";
	private static String NozESCm="\u001bm";
	private static String NozEscV1="\u001dV1"; // GS V 1: partial cut
	private static String LadicaBel="\u0007";
	private static String LadicaEscp1="\u001bp1";
	private static String LadicaESCp="\u001bp";
	private static String LadicaESCpNULdd="\u001bp\u0000dd";
	private static String LadicaESCp0dd="\u001bp0dd";
	private static String LadicaESCpSohdd="\u001bp\u0001dd";
	private static String LadicaESCp1dd="\u001bp1dd";
	
	
	public static String getNozESCi() {
		return NozESCi;
	}
	public static void setNozESCi(String nozESCi) {
		NozESCi = nozESCi;
	}
	public static String getNozEsdo() {
		return NozEsdo;
	}
	public static void setNozEsdo(String nozEsdo) {
		NozEsdo = nozEsdo;
	}
	public static String getNozESCm() {
		return NozESCm;
	}
	public static void setNozESCm(String nozESCm) {
		NozESCm = nozESCm;
	}
	public static String getNozEscV1() {
		return NozEscV1;
	}
	public static void setNozEscV1(String nozEscV1) {
		NozEscV1 = nozEscV1;
	}
	public static String getLadicaBel() {
		return LadicaBel;
	}
	public static void setLadicaBel(String ladicaBel) {
		LadicaBel = ladicaBel;
	}
	public static String getLadicaEscp1() {
		return LadicaEscp1;
	}
	public static void setLadicaEscp1(String ladicaEscp1) {
		LadicaEscp1 = ladicaEscp1;
	}
	public static String getLadicaESCp() {
		return LadicaESCp;
	}
	public static void setLadicaESCp(String ladicaESCp) {
		LadicaESCp = ladicaESCp;
	}
	public static String getLadicaESCpNULdd() {
		return LadicaESCpNULdd;
	}
	public static void setLadicaESCpNULdd(String ladicaESCpNULdd) {
		LadicaESCpNULdd = ladicaESCpNULdd;
	}
	public static String getLadicaESCp0dd() {
		return LadicaESCp0dd;
	}
	public static void setLadicaESCp0dd(String ladicaESCp0dd) {
		LadicaESCp0dd = ladicaESCp0dd;
	}
	public static String getLadicaESCpSohdd() {
		return LadicaESCpSohdd;
	}
	public static void setLadicaESCpSohdd(String ladicaESCpSohdd) {
		LadicaESCpSohdd = ladicaESCpSohdd;
	}
	public static String getLadicaESCp1dd() {
		return LadicaESCp1dd;
	}
	public static void setLadicaESCp1dd(String ladicaESCp1dd) {
		LadicaESCp1dd = ladicaESCp1dd;
	}
	public static int getBrojPraznihRedova() {
		return BrojPraznihRedova;
	}
	public static void setBrojPraznihRedova(int brojPraznihRedova) {
		BrojPraznihRedova = brojPraznihRedova;
	}

}
