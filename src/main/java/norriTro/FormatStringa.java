/*
 * Normalises number text: UkloniVisakTocaka keeps only the last dot or comma as a decimal point
 * with at most two digits after it. The other two methods remove or swap separators.
 */
package norriTro;

public class FormatStringa {
	
	
	public static String UkloniVisakTocaka(String tekst) {
		
		String Drugi="";
		String povrat = null;
		String Znak = ".";
		int DecimaMjesto = 0;
		int duzina = tekst.length();
		String Obradjivani = tekst;
		Obradjivani = Obradjivani.replace(",",".");
		String zadnjiZnak = Obradjivani.substring(duzina - 1, duzina);
		try {
		// Example "1.234,567": the loop stops with DecimaMjesto 3, the digits after the last
		// separator. The separators are removed, giving "1234567"; the cut gives "1234" and "56",
		// and the result is "1234.56", truncated, not rounded.
		if (tekst.length()>1)
		{

			// trazi poziciju decimalnog separatora od kraja niza
			while (!zadnjiZnak.equals(Znak))
			{
				zadnjiZnak = Obradjivani.substring(duzina - 1, duzina);
				DecimaMjesto = tekst.length() - duzina;
				duzina--;
			}
			
			Obradjivani = Obradjivani.replace(".","");
			tekst = tekst.replace(",", "");

			tekst = tekst.replace(".", "");

			Drugi = tekst.substring(tekst.length()-DecimaMjesto,tekst.length());
			if (Drugi.length()>2)
			Drugi = Drugi.substring(0,2);


			tekst = tekst.substring(0,tekst.length()-DecimaMjesto);
			tekst=tekst+"."+Drugi;
			povrat = tekst;
		
			}	
		} catch (Exception e) {
		e.printStackTrace();
		}
		// Null comes back for one-character text, or when no separator is found and the exception
		// is caught; empty text throws before the try.
		return povrat;
		}
		
	
	public static String UkloniSveTocaka(String tekst) {
		tekst = tekst.replace(",", "");
		tekst = tekst.replace(".", "");
		return tekst;
	}
	
	public static String Zamjenizarez(String tekst) {
		tekst = tekst.replace(",", ".");
		return tekst;
	}

}
