/*
 * Immutable result of sending a tip. It pairs the original invoice number and the tip's own
 * invoice number with the service response, and opisZaPrikaz turns all three into dialog text.
 */
package hr.rentaro;

public class BaksaRentaroRezultat {

	private final int brojOriginalnogRacuna;
	private final int brojRacunaBakse;
	private final RentaroRezultat rentaroRezultat;

	public BaksaRentaroRezultat(int brojOriginalnogRacuna, int brojRacunaBakse,
			RentaroRezultat rentaroRezultat) {
		this.brojOriginalnogRacuna = brojOriginalnogRacuna;
		this.brojRacunaBakse = brojRacunaBakse;
		this.rentaroRezultat = rentaroRezultat;
	}

	public int getBrojOriginalnogRacuna() {
		return brojOriginalnogRacuna;
	}

	public int getBrojRacunaBakse() {
		return brojRacunaBakse;
	}

	public RentaroRezultat getRentaroRezultat() {
		return rentaroRezultat;
	}

	/**
	 * Multi-line text for a dialog. Null result texts print as empty, but a null
	 * rentaroRezultat throws NullPointerException here.
	 */
	public String opisZaPrikaz() {
		StringBuilder sb = new StringBuilder();

		sb.append("Baksa je kreirana i poslana.\n\n");
		sb.append("Originalni racun: ").append(this.brojOriginalnogRacuna).append("\n");
		sb.append("Racun bakse: ").append(this.brojRacunaBakse).append("\n");
		// Fixed text: the tip has no JIR of its own, so the label is always printed.
		sb.append("Oznaka u JIR polju: ").append("NAPOJNICA").append("\n");
		// Unlike the lines below, IdPoruke does not go through nullToEmpty, so a null id prints as
		// "null".
		sb.append("UUID / IdPoruke: ").append(this.rentaroRezultat.getIdPoruke()).append("\n");
		sb.append("Sifra poruke: ").append(nullToEmpty(this.rentaroRezultat.getSifraPoruke())).append("\n");
		sb.append("Poruka odgovora: ").append(nullToEmpty(this.rentaroRezultat.getPorukaOdgovora())).append("\n");
		// Last line has no trailing newline, so callers can append without a blank gap.
		sb.append("Greska: ").append(nullToEmpty(this.rentaroRezultat.getPorukaGreske()));

		return sb.toString();
	}

	private String nullToEmpty(String value) {
		return value == null ? "" : value;
	}
}
