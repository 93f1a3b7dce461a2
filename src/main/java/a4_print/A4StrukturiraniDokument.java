/*
 * Mutable holder for one A4 page: title and subtitle, left and right header fields, an item table,
 * summary fields and notes. Each list keeps the order its items were added in. Builders fill it
 * through the set and dodaj methods, and readers get unmodifiable views of the lists.
 */
package a4_print;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class A4StrukturiraniDokument {

	private String naslov = "";
	private String podnaslov = "";
	private final List<A4Polje> lijevaZaglavlja = new ArrayList<>();
	private final List<A4Polje> desnaZaglavlja = new ArrayList<>();
	/**
	 * Stays null until setTablica is called, so readers must allow for a document without a table.
	 */
	private A4Tablica tablica;
	private final List<A4Polje> sazetak = new ArrayList<>();
	private final List<String> napomene = new ArrayList<>();

	public String getNaslov() {
		return naslov;
	}

	public void setNaslov(String naslov) {
		this.naslov = naslov == null ? "" : naslov;
	}

	public String getPodnaslov() {
		return podnaslov;
	}

	public void setPodnaslov(String podnaslov) {
		this.podnaslov = podnaslov == null ? "" : podnaslov;
	}

	public void dodajLijevoZaglavlje(String naziv, String vrijednost) {
		lijevaZaglavlja.add(new A4Polje(naziv, vrijednost));
	}

	public void dodajDesnoZaglavlje(String naziv, String vrijednost) {
		desnaZaglavlja.add(new A4Polje(naziv, vrijednost));
	}

	public List<A4Polje> getLijevaZaglavlja() {
		return Collections.unmodifiableList(lijevaZaglavlja);
	}

	public List<A4Polje> getDesnaZaglavlja() {
		return Collections.unmodifiableList(desnaZaglavlja);
	}

	public A4Tablica getTablica() {
		return tablica;
	}

	public void setTablica(A4Tablica tablica) {
		this.tablica = tablica;
	}

	public void dodajSazetak(String naziv, String vrijednost) {
		sazetak.add(new A4Polje(naziv, vrijednost));
	}

	public List<A4Polje> getSazetak() {
		return Collections.unmodifiableList(sazetak);
	}

	/**
	 * Blank or null notes are dropped, and kept notes are stored trimmed.
	 */
	public void dodajNapomenu(String napomena) {
		if (napomena == null || napomena.trim().isEmpty()) {
			return;
		}
		napomene.add(napomena.trim());
	}

	public List<String> getNapomene() {
		return Collections.unmodifiableList(napomene);
	}
}
