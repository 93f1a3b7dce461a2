/*
 * Produces receipt text sized for the configured paper width: "58" gives 32 columns and any other
 * setting gives 42. Every helper branches on that count to choose separator length, header wording
 * or name length limit. The two Formatiraj methods pad fields with spaces so that each one starts
 * at a fixed column.
 */
package pos_print;

import postavke.BlagajnaPostavke;

public class FormatIspisa {
	private static final int KOLONE_80 = 42;
	private static final int KOLONE_58 = 32;

	public static int brojKolona() {
		String sirina = BlagajnaPostavke.getSirinaPapira();
		if ("58".equals(sirina)) {
			return KOLONE_58;
		}
		return KOLONE_80;
	}

	/**
	 * The separator always spans the full line width, e.g. 32 characters when the paper width is
	 * "58".
	 */
	public static String crta(char znak) {
		int duzina = brojKolona();
		StringBuilder sb = new StringBuilder(duzina);
		for (int i = 0; i < duzina; i++) {
			sb.append(znak);
		}
		return sb.toString();
	}

	public static String zaglavljeStavki() {
		if (brojKolona() <= KOLONE_58) {
			return "Naziv robe Kol Cij Iznos";
		}
		return "Naziv robe       Kol.     Cijena     Iznos";
	}

	public static String zaglavljePoreza() {
		if (brojKolona() <= KOLONE_58) {
			return "     Porez   Osnov.   Iznos";
		}
		return "     POREZ    OSNOVICA      IZNOS";
	}

	public static String naslovRekapitulacije() {
		if (brojKolona() <= KOLONE_58) {
			return "REKAPITULACIJA POREZA:";
		}
		return "REKAPITULACIJA PO POREZNIM STOPAMA:";
	}

	public static int maxNazivArtikla() {
		if (brojKolona() <= KOLONE_58) {
			return 10;
		}
		return 15;
	}
	
	
	public static String FormatirajZaRacun(String[] Ulaz) {
		

        String[] words = {"Hello", "World", "Java", "Programming"}; // Array of words
        String resulta=null;
        try {
        	words=Ulaz;
				// Wide paper uses stops 0, 16, 26 and 35. Example: {"Kava","2","1.50","3.00"}
				// gives "Kava" padded to 16, then "2" ending at 17 and padding to 26, then "1.50"
				// ending at 30 and padding to 35, then "3.00".
				int[] positions = (brojKolona() <= KOLONE_58)
						? new int[] { 0, 11, 16, 24 }
						: new int[] { 0, 16, 26, 35 }; 

		        StringBuilder result = new StringBuilder();

		        // More than four fields, or a null array, throws inside the try, and the method
		        // then returns null.
		        for (int i = 0; i < Ulaz.length; i++) {
		            // Add spaces to align words
		            if (result.length() < positions[i]) {
		                int spacesNeeded = positions[i] - result.length();
		                for (int j = 0; j < spacesNeeded; j++) {
		                    result.append(" ");
		                }
		            }
		            result.append(words[i]);
		        }

		  
		        StringBuilder resultBuilder = new StringBuilder();
		        for (String word : words) {
		            resultBuilder.append(word).append(" ");
		        }
		 resulta = resultBuilder.toString().trim();
		 resulta=result.toString();

				
        }catch (Exception e) {
        }
        
        return resulta;    
       
    }
	
	
	
public static String FormatirajZaIznose(String[] Ulaz) {
		

        String[] words = {"Hello", "Java", "Programming"}; // Array of words

        String resulta=null;
        try {
        	words=Ulaz;

			
	        int[] positions = (brojKolona() <= KOLONE_58)
					? new int[] { 0, 12, 24 }
					: new int[] { 0, 19, 35 };
			
			
	        

	        StringBuilder result = new StringBuilder();

	        // Uses the same padding as FormatirajZaRacun but with three stops; a fourth field or
	        // null input throws, the stack trace is printed and null is returned.
	        for (int i = 0; i < Ulaz.length; i++) {
	            // Add spaces to align words
	            if (result.length() < positions[i]) {
	                int spacesNeeded = positions[i] - result.length();
	                for (int j = 0; j < spacesNeeded; j++) {
	                    result.append(" ");
	                }
	            }
	            result.append(words[i]);
	        }

	  
	        StringBuilder resultBuilder = new StringBuilder();
	        for (String word : words) {
	            resultBuilder.append(word).append(" ");
	        }
	 resulta = resultBuilder.toString().trim();
	 resulta=result.toString();


        }catch (Exception e) {
            e.printStackTrace(); // Handle exceptions
        }
        
        return resulta;    
       
    }
}
