/*
 * JAXB binding of a receipt number: three required string elements written in the order BrOznRac,
 * OznPosPr, OznNapUr.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BrojRacunaType", propOrder = {"brOznRac", "oznPosPr", "oznNapUr"})
public class BrojRacunaType {

    // With field access JAXB reads these fields directly, so setters are the only way callers fill
    // them.
    @XmlElement(name = "BrOznRac", required = true)    protected String brOznRac;
    @XmlElement(name = "OznPosPr", required = true)    protected String oznPosPr;
    @XmlElement(name = "OznNapUr", required = true)    protected String oznNapUr;

    public void setBrOznRac(String value) {
        this.brOznRac = value;
    }

    public void setOznPosPr(String value) {
        this.oznPosPr = value;
    }

    public void setOznNapUr(String value) {
        this.oznNapUr = value;
    }
}
