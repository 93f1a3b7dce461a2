/*
 * Holds the Porez entries written under a Pnp element.
 */
package hr.ellator.fin._2012.types.f73;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PorezNaPotrosnjuType", propOrder = {"porez"})
public class PorezNaPotrosnjuType {

    @XmlElement(name = "Porez", required = true)    protected List<PorezType> porez;

    // The list is created lazily and returned live, so callers fill it in place. An empty list
    // still writes a Pnp element with no children.
    public List<PorezType> getPorez() {
        if (porez == null) {
            porez = new ArrayList<PorezType>();
        }
        return porez;
    }
}
