/*
 * Subclassing reuses every RacunType field and setter. propOrder lists only the new field, because
 * inherited elements keep the parent's order and come first.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The receipt's elements followed by Napojnica.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RacunNapojnicaType", propOrder = {"napojnica"})
public class RacunNapojnicaType extends RacunType {

    // The tip is the one element this type adds.
    @XmlElement(name = "Napojnica", required = true)    protected NapojnicaType napojnica;

    public void setNapojnica(NapojnicaType value) {
        this.napojnica = value;
    }
}
