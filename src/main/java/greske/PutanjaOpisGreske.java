/*
 * Keeps, in one static field, the path last recorded by OpisGreskeTxt.OpisGreske; it is empty
 * until that first call.
 */
package greske;

public class PutanjaOpisGreske {

	private static String NazivOpisaGreske = "";

	public static String getNazivOpisaGreske() {

		return NazivOpisaGreske;

	}
	
	public static void setNazivOpisaGreske(String nazivOpisaGreske) {
		
		NazivOpisaGreske = nazivOpisaGreske;
		
	}

}
