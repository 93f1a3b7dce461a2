/*
 * Saves every printer setting to XML through PrinterPostavkeSync when PrinterPostavke runs.
 */
package barcode;

import pos_print.PrinterPostavkeSync;

public class SpremanjeXmlIspisSlike {
	
	public SpremanjeXmlIspisSlike() {
		
	}
	public void PrinterPostavke() {	
		
		PrinterPostavkeSync.spremiSveUXml();

	}
}
