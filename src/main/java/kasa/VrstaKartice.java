/*
 * Holds the chosen card type as one static string shared by all instances, with "0" as the cleared
 * value. Five instance fields hold the codes "1" to "5", one per card brand. The instance getter
 * and setter of VrstaKartice also act on the static field, so procitajVrstaKartice sees a value
 * set through any instance until ocistiVrstaKartice resets it.
 */
package kasa;

public class VrstaKartice {
	private static String VrstaKartice="0";
	private String Maestro="1";
	private String Master="2";
	private String Visa="3";
	private String Amerikan="4";
	private String Diners="5";
	
	
	public String getVrstaKartice() {
		return VrstaKartice;
	}
	public void setVrstaKartice(String vrstaKartice) {
		VrstaKartice = vrstaKartice;
	}
	public static String procitajVrstaKartice() {
		return VrstaKartice;
	}
	public static void ocistiVrstaKartice() {
		VrstaKartice = "0";
	}
	public String getMaestro() {
		return Maestro;
	}
	public void setMaestro(String maestro) {
		Maestro = maestro;
	}
	public String getMaster() {
		return Master;
	}
	public void setMaster(String master) {
		Master = master;
	}
	public String getVisa() {
		return Visa;
	}
	public void setVisa(String visa) {
		Visa = visa;
	}
	public String getAmerikan() {
		return Amerikan;
	}
	public void setAmerikan(String amerikan) {
		Amerikan = amerikan;
	}
	public String getDiners() {
		return Diners;
	}
	public void setDiners(String diners) {
		Diners = diners;
	}
	
	
	

	

}
