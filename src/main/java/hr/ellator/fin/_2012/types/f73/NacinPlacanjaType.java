/*
 * JAXB enum whose constants are written to XML under their own names. fromValue throws
 * IllegalArgumentException for any other text.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "NacinPlacanjaType")
@XmlEnum
public enum NacinPlacanjaType {

    G, K, T, O;

    public String value() {
        return name();
    }

    public static NacinPlacanjaType fromValue(String v) {
        return valueOf(v);
    }
}
