/*
 * Immutable titled list of text lines; the title is trimmed or made empty when null, and the lines
 * are copied into a private list.
 */
package a4_print;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class A4TekstDokument {

	private final String naslov;
	private final List<String> retci;

	public A4TekstDokument(String naslov, List<String> retci) {
		this.naslov = naslov == null ? "" : naslov.trim();
		this.retci = new ArrayList<>();
		if (retci != null) {
			this.retci.addAll(retci);
		}
	}

	public String getNaslov() {
		return naslov;
	}

	public List<String> getRetci() {
		return Collections.unmodifiableList(retci);
	}
}
