/*
 * JAXB binding for the PrateciDokumentiZahtjev root element: header, accompanying document and
 * optional XML signature as child elements, plus an Id attribute. Marshalling and unmarshalling
 * read the fields directly, not the getters and setters.
 */
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means the annotations on the fields decide the XML, and propOrder fixes the child
 * order as Zaglavlje, PrateciDokument, Signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"zaglavlje", "prateciDokument", "signature"})
@XmlRootElement(name = "PrateciDokumentiZahtjev")
public class PrateciDokumentiZahtjev {

	@XmlElement(name = "Zaglavlje", required = true)    protected ZaglavljeType zaglavlje;
    @XmlElement(name = "PrateciDokument", required = true)    protected PrateciDokumentType prateciDokument;
    // Unlike the other two children, Signature is not required and lives in the XML digital
    // signature namespace, so it can be left null before signing.
    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")    protected SignatureType signature;
    // Written as an attribute on the root element, not as a child element.
    @XmlAttribute(name = "Id")    protected String id;

    public ZaglavljeType getZaglavlje() {
        return zaglavlje;
    }

    public void setZaglavlje(ZaglavljeType value) {
        this.zaglavlje = value;
    }

    public PrateciDokumentType getPrateciDokument() {
        return prateciDokument;
    }

    public void setPrateciDokument(PrateciDokumentType value) {
        this.prateciDokument = value;
    }

    public SignatureType getSignature() {
        return signature;
    }

    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
