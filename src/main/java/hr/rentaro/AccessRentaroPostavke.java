/*
 * Settings for reading invoices from an Access database and sending them. The constructor fills
 * the database path, invoice table, XML archive folder and sequence mark from shared
 * configuration; the other values come through setters. Baksa gets an instance from
 * PodesavanjaFiskalizacijeServis.kreirajAccessPostavke and passes it to AccessRacunRepository.
 */
package hr.rentaro;

import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import hr.ellator.fin._2012.types.f73.OznakaSlijednostiType;

import postavke.BlagajnaPostavke;

public class AccessRentaroPostavke {

	private String putanjaBaze;
	private String tablicaRacuna;
	private String oibObveznika;
	/**
	 * Boxed Boolean, so "never set" (null) can be told apart from false; isUSustavuPdv relies on
	 * this.
	 */
	private Boolean uSustavuPdv;
	private String oznakaPoslovnogProstora;
	/**
	 * Defaults to "1" until a setter changes it.
	 */
	private String oznakaNaplatnogUredjaja = "1";
	private String putanjaXmlArhive;
	private OznakaSlijednostiType oznakaSlijednosti;
	private String jdbcDriverClass;
	/**
	 * Database user and password default to empty strings rather than null.
	 */
	private String korisnikBaze = "";
	private String lozinkaBaze = "";

	public AccessRentaroPostavke() {
		// Plain concatenation, so getPoslovnaJedinica() must already end with a path separator;
		// the result is that folder, then "firm", then the working year, then ".mdb".
		this.putanjaBaze = PutanjeDirektorija.getPoslovnaJedinica() + "firm" + Vrijeme.getRadnaGodina() + ".mdb";
		this.tablicaRacuna = BlagajnaPostavke.getImeTblRacuni();
		this.putanjaXmlArhive = PutanjeDirektorija.getPoslovnaJedinica();
		// Sequence mark defaults to P; setOznakaSlijednosti can replace it.
		this.oznakaSlijednosti = OznakaSlijednostiType.P;
	}

	public String getPutanjaBaze() {
		return putanjaBaze;
	}

	public void setPutanjaBaze(String putanjaBaze) {
		this.putanjaBaze = putanjaBaze;
	}

	public String getTablicaRacuna() {
		return tablicaRacuna;
	}

	public void setTablicaRacuna(String tablicaRacuna) {
		this.tablicaRacuna = tablicaRacuna;
	}

	public String getOibObveznika() {
		return oibObveznika;
	}

	public void setOibObveznika(String oibObveznika) {
		this.oibObveznika = oibObveznika;
	}

	/**
	 * Fails fast with IllegalStateException if the VAT flag was never set, instead of throwing a
	 * NullPointerException while unboxing.
	 */
	public boolean isUSustavuPdv() {
		if (uSustavuPdv == null) {
			throw new IllegalStateException("Nije postavljen parametar: u sustavu PDV-a.");
		}
		return uSustavuPdv;
	}

	public void setUSustavuPdv(boolean uSustavuPdv) {
		this.uSustavuPdv = uSustavuPdv;
	}

	public String getOznakaPoslovnogProstora() {
		return oznakaPoslovnogProstora;
	}

	public void setOznakaPoslovnogProstora(String oznakaPoslovnogProstora) {
		this.oznakaPoslovnogProstora = oznakaPoslovnogProstora;
	}

	public String getOznakaNaplatnogUredjaja() {
		return oznakaNaplatnogUredjaja;
	}

	public void setOznakaNaplatnogUredjaja(String oznakaNaplatnogUredjaja) {
		this.oznakaNaplatnogUredjaja = oznakaNaplatnogUredjaja;
	}

	public String getPutanjaXmlArhive() {
		return putanjaXmlArhive;
	}

	public void setPutanjaXmlArhive(String putanjaXmlArhive) {
		this.putanjaXmlArhive = putanjaXmlArhive;
	}

	public OznakaSlijednostiType getOznakaSlijednosti() {
		return oznakaSlijednosti;
	}

	public void setOznakaSlijednosti(OznakaSlijednostiType oznakaSlijednosti) {
		this.oznakaSlijednosti = oznakaSlijednosti;
	}

	public String getJdbcDriverClass() {
		return jdbcDriverClass;
	}

	public void setJdbcDriverClass(String jdbcDriverClass) {
		this.jdbcDriverClass = jdbcDriverClass;
	}

	public String getKorisnikBaze() {
		return korisnikBaze;
	}

	public void setKorisnikBaze(String korisnikBaze) {
		this.korisnikBaze = korisnikBaze;
	}

	public String getLozinkaBaze() {
		return lozinkaBaze;
	}

	public void setLozinkaBaze(String lozinkaBaze) {
		this.lozinkaBaze = lozinkaBaze;
	}

}
