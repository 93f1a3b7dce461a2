/*
 * List wrapper for JAXB that writes each fee as a Naknada element.
 */
package hr.ellator.fin._2012.types.f73;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NaknadeType", propOrder = {"naknada"})
public class NaknadeType {

    @XmlElement(name = "Naknada", required = true)    protected List<NaknadaType> naknada;

    // The list is created on the first call and returned live. Callers add fees to it directly,
    // since there is no setter.
    public List<NaknadaType> getNaknada() {
        if (naknada == null) {
            naknada = new ArrayList<NaknadaType>();
        }
        return naknada;
    }
}
