/*
 * Immutable label and value pair; the constructor stores a null label or value as an empty string.
 */
package a4_print;

public class A4Polje {

	private final String naziv;
	private final String vrijednost;

	public A4Polje(String naziv, String vrijednost) {
		this.naziv = naziv == null ? "" : naziv;
		this.vrijednost = vrijednost == null ? "" : vrijednost;
	}

	public String getNaziv() {
		return naziv;
	}

	public String getVrijednost() {
		return vrijednost;
	}
}
