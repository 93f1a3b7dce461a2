/*
 * Tip data for JAXB: the amount as text, then how it was paid, written as IznosNapojnice followed
 * by NacinPlacanjaNapojnice.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NapojnicaType", propOrder = {"iznosNapojnice", "nacinPlacanjaNapojnice"})
public class NapojnicaType {

    @XmlElement(name = "IznosNapojnice", required = true)    protected String iznosNapojnice;
    // The enum is written as its constant name, for example K, which matches
    // NacinPlacanjaType.value().
    @XmlElement(name = "NacinPlacanjaNapojnice", required = true)
    @XmlSchemaType(name = "string")    protected NacinPlacanjaType nacinPlacanjaNapojnice;

    public void setIznosNapojnice(String value) {
        this.iznosNapojnice = value;
    }

    public void setNacinPlacanjaNapojnice(NacinPlacanjaType value) {
        this.nacinPlacanjaNapojnice = value;
    }
}
