/*
 * When cutting is enabled ("Da"), writes the escape sequence for the configured cutter type to the
 * file at Path. Any other cutter name writes nothing.
 */
package pos_print;

import java.io.IOException;

public class PostavljanjeEscSekvenci {
	
	public static void EscSekvence (String Path) throws IOException {
		
		WriteFile pisi = new WriteFile( Path);
		
		
		if (PostavkeIspis.getNozDaNe().equals("Da")) {
			String noz = PostavkeIspis.getNoz();
			switch (noz) {
			case "NozESCi":
			pisi.WritetoFile(EscSekvence.getNozESCi());
				break;
				
			case "NozEsdo":
				pisi.WritetoFile(EscSekvence.getNozEsdo());
				break;
			case "NozESCm":
				pisi.WritetoFile(EscSekvence.getNozESCm());
					break;
				
			case "NozEscV1":
				pisi.WritetoFile(EscSekvence.getNozEscV1());
				break;
			}
			
			
		}
		
		
	}

}
