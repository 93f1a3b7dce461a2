/*
 * Root element of a tip request. It holds a header and a receipt carrying the tip, marshalled in
 * that order, plus an Id attribute.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"zaglavlje", "racun"})
@XmlRootElement(name = "NapojnicaZahtjev")
public class NapojnicaZahtjev {

    @XmlElement(name = "Zaglavlje", required = true)    protected ZaglavljeType zaglavlje;
    @XmlElement(name = "Racun", required = true)    protected RacunNapojnicaType racun;
    // Id is an attribute, not an element, so it stays out of propOrder. It is the only field here
    // that also has a getter.
    @XmlAttribute(name = "Id")    protected String id;

    public void setZaglavlje(ZaglavljeType value) {
        this.zaglavlje = value;
    }

    public void setRacun(RacunNapojnicaType value) {
        this.racun = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
