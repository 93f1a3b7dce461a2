/*
 * Root element of a receipt request: Zaglavlje then Racun, with Id as an attribute.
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
@XmlRootElement(name = "RacunZahtjev")
public class RacunZahtjev {

    @XmlElement(name = "Zaglavlje", required = true)    protected ZaglavljeType zaglavlje;
    @XmlElement(name = "Racun", required = true)    protected RacunType racun;
    @XmlAttribute(name = "Id")    protected String id;

    public void setZaglavlje(ZaglavljeType value) {
        this.zaglavlje = value;
    }

    // getRacun returns the stored object itself, so a later change through it, such as setZastKod,
    // shows up the next time the request is marshalled.
    public RacunType getRacun() {
        return racun;
    }

    public void setRacun(RacunType value) {
        this.racun = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
