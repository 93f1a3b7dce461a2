/*
 * Message header shared by both requests: IdPoruke then DatumVrijeme. Both are required strings
 * that the caller sets, with no check or formatting here.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZaglavljeType", propOrder = {"idPoruke", "datumVrijeme"})
public class ZaglavljeType {

    @XmlElement(name = "IdPoruke", required = true)    protected String idPoruke;
    @XmlElement(name = "DatumVrijeme", required = true)    protected String datumVrijeme;

    public void setIdPoruke(String value) {
        this.idPoruke = value;
    }

    public void setDatumVrijeme(String value) {
        this.datumVrijeme = value;
    }
}
