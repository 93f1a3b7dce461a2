/*
 * JAXB enum holding the two markers P and N, each written as its name. fromValue accepts only
 * those two exact strings.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OznakaSlijednostiType")
@XmlEnum
public enum OznakaSlijednostiType {

    P, N;

    public String value() {
        return name();
    }

    public static OznakaSlijednostiType fromValue(String v) {
        return valueOf(v);
    }
}
