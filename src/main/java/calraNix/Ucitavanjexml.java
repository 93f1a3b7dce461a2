/*
 * Exposes one static entry point that only delegates to XmlFirmaPostavke.ucitajIliKreiraj.
 */
package calraNix;

import postavke.XmlFirmaPostavke;

public class Ucitavanjexml{
	
	public static void Ucitaj() {
		XmlFirmaPostavke.ucitajIliKreiraj();
	}

}
