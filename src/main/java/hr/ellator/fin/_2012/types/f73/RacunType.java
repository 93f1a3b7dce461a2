/*
 * JAXB model of one receipt, filled through setters and marshalled as the Racun element of
 * RacunZahtjev and, through RacunNapojnicaType, of NapojnicaZahtjev. The required elements are
 * Oib, USustPdv, DatVrijeme, OznSlijed, BrRac, IznosUkupno, NacinPlac, OibOper, ZastKod and
 * NakDost. Pdv, Pnp, Naknade, the two other amounts, ParagonBrRac and SpecNamj are optional.
 * Amounts and times are plain strings, so their format comes entirely from the caller.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child order follows the request factories: ZastKod between OibOper and NakDost.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RacunType", propOrder = {"oib", "uSustPdv", "datVrijeme", "oznSlijed", "brRac", "pdv", "pnp", "naknade", "iznosOslobPdv", "iznosNePodlOpor", "iznosUkupno", "nacinPlac", "oibOper", "zastKod", "nakDost", "paragonBrRac", "specNamj"})
public class RacunType {

    @XmlElement(name = "Oib", required = true)    protected String oib;
    // A primitive boolean always holds a value, so USustPdv is written as true or false even if
    // its setter is never called.
    @XmlElement(name = "USustPdv", required = true)    protected boolean uSustPdv;
    @XmlElement(name = "DatVrijeme", required = true)    protected String datVrijeme;
    @XmlElement(name = "OznSlijed", required = true)    protected OznakaSlijednostiType oznSlijed;
    @XmlElement(name = "BrRac", required = true)    protected BrojRacunaType brRac;
    // Optional: the element is left out while this is null. An empty PdvType still writes the
    // element, so set one only when it has entries.
    @XmlElement(name = "Pdv")    protected PdvType pdv;
    @XmlElement(name = "Pnp")    protected PorezNaPotrosnjuType pnp;
    @XmlElement(name = "Naknade")    protected NaknadeType naknade;
    @XmlElement(name = "IznosOslobPdv")    protected String iznosOslobPdv;
    @XmlElement(name = "IznosNePodlOpor")    protected String iznosNePodlOpor;
    @XmlElement(name = "IznosUkupno", required = true)    protected String iznosUkupno;
    @XmlElement(name = "NacinPlac", required = true)    protected NacinPlacanjaType nacinPlac;
    @XmlElement(name = "OibOper", required = true)    protected String oibOper;
    // ZastKod is the only field with a getter, so code that holds a RacunType can read back the
    // value set earlier.
    @XmlElement(name = "ZastKod", required = true)    protected String zastKod;
    // Like USustPdv, this primitive is always written, and it is false until set.
    @XmlElement(name = "NakDost", required = true)    protected boolean nakDost;
    // Optional strings such as this are left out of the XML while they are null.
    @XmlElement(name = "ParagonBrRac")    protected String paragonBrRac;
    @XmlElement(name = "SpecNamj")    protected String specNamj;

    public void setOib(String value) {
        this.oib = value;
    }

    public void setUSustPdv(boolean value) {
        this.uSustPdv = value;
    }

    public void setDatVrijeme(String value) {
        this.datVrijeme = value;
    }

    public void setOznSlijed(OznakaSlijednostiType value) {
        this.oznSlijed = value;
    }

    public void setBrRac(BrojRacunaType value) {
        this.brRac = value;
    }

    public void setPdv(PdvType value) {
        this.pdv = value;
    }

    public void setPnp(PorezNaPotrosnjuType value) {
        this.pnp = value;
    }

    public void setNaknade(NaknadeType value) {
        this.naknade = value;
    }

    public void setIznosOslobPdv(String value) {
        this.iznosOslobPdv = value;
    }

    public void setIznosNePodlOpor(String value) {
        this.iznosNePodlOpor = value;
    }

    public void setIznosUkupno(String value) {
        this.iznosUkupno = value;
    }

    public void setNacinPlac(NacinPlacanjaType value) {
        this.nacinPlac = value;
    }

    public void setOibOper(String value) {
        this.oibOper = value;
    }

    public String getZastKod() {
        return zastKod;
    }

    public void setZastKod(String value) {
        this.zastKod = value;
    }

    public void setNakDost(boolean value) {
        this.nakDost = value;
    }

    public void setParagonBrRac(String value) {
        this.paragonBrRac = value;
    }

    public void setSpecNamj(String value) {
        this.specNamj = value;
    }
}
