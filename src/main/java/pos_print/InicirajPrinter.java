/*
 * Instance method that only delegates to PrinterPostavkeSync.ucitajSveIzXml and holds no state.
 */
package pos_print;

public class InicirajPrinter {

	
	public void uzmipodatke(  ) {
		
		  
		PrinterPostavkeSync.ucitajSveIzXml();

	}
}
