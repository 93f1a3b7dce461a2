/*
 * One fee entry for JAXB: NazivN followed by IznosN, both required strings. The amount is kept as
 * text, so it is sent exactly as the caller formatted it.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NaknadaType", propOrder = {"nazivN", "iznosN"})
public class NaknadaType {

    @XmlElement(name = "NazivN", required = true)    protected String nazivN;
    @XmlElement(name = "IznosN", required = true)    protected String iznosN;

    public void setNazivN(String value) {
        this.nazivN = value;
    }

    public void setIznosN(String value) {
        this.iznosN = value;
    }
}
