/*
 * Immutable column definition holding header text, its share of the table width and its alignment.
 * A null name becomes empty, and a null alignment becomes LIJEVO.
 */
package a4_print;

public class A4TablicaStupac {

	public enum Poravnanje {
		LIJEVO,
		CENTAR,
		DESNO
	}

	private final String naziv;
	private final double udioSirine;
	private final Poravnanje poravnanje;

	public A4TablicaStupac(String naziv, double udioSirine, Poravnanje poravnanje) {
		this.naziv = naziv == null ? "" : naziv;
		this.udioSirine = udioSirine;
		this.poravnanje = poravnanje == null ? Poravnanje.LIJEVO : poravnanje;
	}

	public String getNaziv() {
		return naziv;
	}

	public double getUdioSirine() {
		return udioSirine;
	}

	public Poravnanje getPoravnanje() {
		return poravnanje;
	}
}
