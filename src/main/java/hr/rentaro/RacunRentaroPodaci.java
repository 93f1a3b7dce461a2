/*
 * Mutable holder for one receipt's data, filled through setters and dodaj methods and then read by
 * RacunZahtjevFactory.kreiraj. The three amount setters pass their input through
 * FiskalniIznosi.novacIliNull, so the getters return that normalised value rather than the object
 * that was passed in. Sequence mark and payment method start with defaults, and the tax and fee
 * lists start empty. The getters expose the lists themselves, so callers can also add to them
 * directly. Instances carry no synchronization.
 */
package hr.rentaro;

import hr.ellator.fin._2012.types.f73.NacinPlacanjaType;
import hr.ellator.fin._2012.types.f73.OznakaSlijednostiType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RacunRentaroPodaci {
    private String oibObveznika;
    private boolean uSustavuPdv;
    private Date datumVrijemeRacuna;
    /**
     * Stays P unless set; the factory does not check this field, so a null set here reaches the
     * request unchanged.
     */
    private OznakaSlijednostiType oznakaSlijednosti = OznakaSlijednostiType.P;
    private String brojRacuna;
    private String oznakaPoslovnogProstora;
    private String oznakaNaplatnogUredjaja;
    private BigDecimal iznosUkupno;
    private BigDecimal iznosOslobPdv;
    private BigDecimal iznosNePodlOpor;
    /**
     * Defaults to G; setting null makes the factory's required-field check throw
     * IllegalArgumentException.
     */
    private NacinPlacanjaType nacinPlacanja = NacinPlacanjaType.G;
    private String oibOperatera;
    private String uuid;
    private String zki;
    private String jir;
    /**
     * Boxed so that "no linked receipt" can be null rather than 0.
     */
    private Integer vezniRacBaksa;
    private boolean naknadnaDostava;
    private String oibPrimateljaRacuna;
    private String paragonBrojRacuna;
    private String specijalnaNamjena;
    /**
     * Final and never replaced, so list references obtained earlier keep seeing every later
     * addition; the factory writes the entries out in insertion order.
     */
    private final List<FiskalniPorez> pdv = new ArrayList<>();
    private final List<FiskalniPorez> porezNaPotrosnju = new ArrayList<>();
    private final List<FiskalnaNaknada> naknade = new ArrayList<>();

    public String getOibObveznika() {
        return oibObveznika;
    }

    public void setOibObveznika(String oibObveznika) {
        this.oibObveznika = oibObveznika;
    }

    /**
     * The factory emits the PDV list only when this is true, so entries added with dodajPdv are
     * dropped from the request when it is false.
     */
    public boolean isUSustavuPdv() {
        return uSustavuPdv;
    }

    public void setUSustavuPdv(boolean uSustavuPdv) {
        this.uSustavuPdv = uSustavuPdv;
    }

    public Date getDatumVrijemeRacuna() {
        return datumVrijemeRacuna;
    }

    public void setDatumVrijemeRacuna(Date datumVrijemeRacuna) {
        this.datumVrijemeRacuna = datumVrijemeRacuna;
    }

    public OznakaSlijednostiType getOznakaSlijednosti() {
        return oznakaSlijednosti;
    }

    public void setOznakaSlijednosti(OznakaSlijednostiType oznakaSlijednosti) {
        this.oznakaSlijednosti = oznakaSlijednosti;
    }

    public String getBrojRacuna() {
        return brojRacuna;
    }

    public void setBrojRacuna(String brojRacuna) {
        this.brojRacuna = brojRacuna;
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

    public BigDecimal getIznosUkupno() {
        return iznosUkupno;
    }

    /**
     * The value is normalised once on the way in, so the ZKI and the request both use the same
     * stored amount.
     */
    public void setIznosUkupno(BigDecimal iznosUkupno) {
        this.iznosUkupno = scale(iznosUkupno);
    }

    public BigDecimal getIznosOslobPdv() {
        return iznosOslobPdv;
    }

    public void setIznosOslobPdv(BigDecimal iznosOslobPdv) {
        this.iznosOslobPdv = scale(iznosOslobPdv);
    }

    public BigDecimal getIznosNePodlOpor() {
        return iznosNePodlOpor;
    }

    public void setIznosNePodlOpor(BigDecimal iznosNePodlOpor) {
        this.iznosNePodlOpor = scale(iznosNePodlOpor);
    }

    public NacinPlacanjaType getNacinPlacanja() {
        return nacinPlacanja;
    }

    public void setNacinPlacanja(NacinPlacanjaType nacinPlacanja) {
        this.nacinPlacanja = nacinPlacanja;
    }

    public String getOibOperatera() {
        return oibOperatera;
    }

    public void setOibOperatera(String oibOperatera) {
        this.oibOperatera = oibOperatera;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getZki() {
        return zki;
    }

    public void setZki(String zki) {
        this.zki = zki;
    }

    public String getJir() {
        return jir;
    }

    public void setJir(String jir) {
        this.jir = jir;
    }

    public Integer getVezniRacBaksa() {
        return vezniRacBaksa;
    }

    public void setVezniRacBaksa(Integer vezniRacBaksa) {
        this.vezniRacBaksa = vezniRacBaksa;
    }

    /**
     * Primitive, so it defaults to false and is always sent, never omitted.
     */
    public boolean isNaknadnaDostava() {
        return naknadnaDostava;
    }

    public void setNaknadnaDostava(boolean naknadnaDostava) {
        this.naknadnaDostava = naknadnaDostava;
    }

    public String getOibPrimateljaRacuna() {
        return oibPrimateljaRacuna;
    }

    public void setOibPrimateljaRacuna(String oibPrimateljaRacuna) {
        this.oibPrimateljaRacuna = oibPrimateljaRacuna;
    }

    public String getParagonBrojRacuna() {
        return paragonBrojRacuna;
    }

    public void setParagonBrojRacuna(String paragonBrojRacuna) {
        this.paragonBrojRacuna = paragonBrojRacuna;
    }

    public String getSpecijalnaNamjena() {
        return specijalnaNamjena;
    }

    public void setSpecijalnaNamjena(String specijalnaNamjena) {
        this.specijalnaNamjena = specijalnaNamjena;
    }

    public List<FiskalniPorez> getPdv() {
        return pdv;
    }

    public List<FiskalniPorez> getPorezNaPotrosnju() {
        return porezNaPotrosnju;
    }

    public List<FiskalnaNaknada> getNaknade() {
        return naknade;
    }

    /**
     * Each call appends one entry; entries with the same rate are not merged, so two calls with
     * the same rate produce two rates in the request.
     */
    public void dodajPdv(BigDecimal stopa, BigDecimal osnovica, BigDecimal iznos) {
        pdv.add(new FiskalniPorez(stopa, osnovica, iznos));
    }

    public void dodajPorezNaPotrosnju(BigDecimal stopa, BigDecimal osnovica, BigDecimal iznos) {
        porezNaPotrosnju.add(new FiskalniPorez(stopa, osnovica, iznos));
    }

    /**
     * Fees keep insertion order and may repeat names; the factory formats each amount when it
     * builds the request.
     */
    public void dodajNaknadu(String naziv, BigDecimal iznos) {
        naknade.add(new FiskalnaNaknada(naziv, iznos));
    }

    /**
     * Shared by all three amount setters, so changing the normalisation here changes what every
     * amount getter returns.
     */
    private static BigDecimal scale(BigDecimal value) {
        return FiskalniIznosi.novacIliNull(value);
    }
}
