/*
 * Writes the given text to a file whose path is PutanjeDirektorija.getGreske() joined with
 * Vrijeme.getNazivGreskeTxt(), and records that path in PutanjaOpisGreske. Any existing file at
 * the path is deleted first, and any failure is printed rather than thrown.
 */
package greske;

import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import ispisi.PisiUTxtFile;

import java.io.File;
import java.io.IOException;

public class OpisGreskeTxt {

	public static void OpisGreske(String opis) throws IOException {

		String path = PutanjeDirektorija.getGreske() + Vrijeme.getNazivGreskeTxt();
		PutanjaOpisGreske.setNazivOpisaGreske(path);
		
		try {
				File file = new File(path);
				// Creates missing parent folders so the later write can open the file; a path with
				// no parent gives a null here, which the catch prints.
				file.getParentFile().mkdirs();

				if (file.delete()) {
				}

			} catch (Exception e) {

				e.printStackTrace();

			}

			try {
				PisiUTxtFile pisi = new PisiUTxtFile(path);
				pisi.WritetoFile(opis);
			}

			catch (Exception e) {

				e.printStackTrace();

			}
		

	}
}
