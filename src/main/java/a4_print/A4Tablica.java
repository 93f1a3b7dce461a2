/*
 * Column definitions and rows of cell text, kept in insertion order; null entries are ignored.
 */
package a4_print;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class A4Tablica {

	private final List<A4TablicaStupac> stupci = new ArrayList<>();
	private final List<List<String>> redovi = new ArrayList<>();

	public void dodajStupac(A4TablicaStupac stupac) {
		if (stupac == null) {
			return;
		}
		stupci.add(stupac);
	}

	public void dodajRed(List<String> red) {
		if (red == null) {
			return;
		}
		// Copying means later edits to the caller's list leave the table unchanged.
		redovi.add(new ArrayList<>(red));
	}

	public List<A4TablicaStupac> getStupci() {
		return Collections.unmodifiableList(stupci);
	}

	public List<List<String>> getRedovi() {
		return Collections.unmodifiableList(redovi);
	}
}
