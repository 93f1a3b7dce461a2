/*
 * One tax line with rate, base and amount as strings, written in the order Stopa, Osnovica, Iznos.
 * Nothing here checks or formats the values, so the text that is set is the text that is sent.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PorezType", propOrder = {"stopa", "osnovica", "iznos"})
public class PorezType {

    @XmlElement(name = "Stopa", required = true)    protected String stopa;
    @XmlElement(name = "Osnovica", required = true)    protected String osnovica;
    @XmlElement(name = "Iznos", required = true)    protected String iznos;

    public void setStopa(String value) {
        this.stopa = value;
    }

    public void setOsnovica(String value) {
        this.osnovica = value;
    }

    public void setIznos(String value) {
        this.iznos = value;
    }
}
