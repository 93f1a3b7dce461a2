/*
 * Helpers for building and serialising request XML and for making message identifiers.
 * jaxbObjectToXMLDocument marshals a JAXB object into a namespace-aware DOM Document, optionally
 * also writing it to the file named by the static xmlPath. domToString serialises a DOM tree
 * without an XML declaration, and uidString hashes joined strings with MD5 and formats the digest
 * in UUID shape.
 */
package hr.rentaro;

import java.io.File;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.digest.DigestUtils;
import org.w3c.dom.Document;

public class Utilities {
    /**
     * One static value shared by all callers; it is read only when exportXML is true and names the
     * export file.
     */
    private static String xmlPath = "";

    /**
     * @return the xmlPath
     */
    public static String getXMLPath() {
        return xmlPath;
    }

    /**
     * @param setXMLPath the xmlPath to set
     */
    public static void setXMLPath(String setXMLPath) {

        Utilities.xmlPath = setXMLPath;
    }

    /**
     * Namespace awareness lets signing and the namespace-wildcard lookups see the JAXB namespaces.
     * A caller-supplied document is used instead of a new one.
     */
    public static Document jaxbObjectToXMLDocument(Object zahtjevType, boolean exportXML, Document document) {
        try {
            if (document == null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                document = dbf.newDocumentBuilder().newDocument();
            }
            JAXBContext context = JAXBContext.newInstance(zahtjevType.getClass());
            Marshaller m = context.createMarshaller();
            m.setProperty("jaxb.fragment", true);
            m.setProperty("jaxb.formatted.output", true);
            m.setProperty("jaxb.encoding", "UTF-8");
            // The file export runs first, and a failure there does not stop marshalling into the
            // DOM.
            if (exportXML) {
                try {
                    m.marshal(zahtjevType, new File(getXMLPath()));
                } catch (javax.xml.bind.JAXBException e) {
                }
            }
            m.marshal(zahtjevType, document);
        } catch (JAXBException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        return document;
    }

    /**
     * Method converts DOM document object to the corresponding String object
     */
    public static String domToString(Document document) throws TransformerException {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        // Without the declaration the string holds only the element markup.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        String output = writer.getBuffer().toString();
        return output;
    }

    /**
     * Concatenates the arguments, with a null argument appending the text null, and takes the
     * 32-character MD5 hex digest. A hyphen is inserted before positions 8, 12, 16 and 20, giving
     * groups of 8-4-4-4-12 and 36 characters in all.
     */
    public static String uidString(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string);
        }
        String uid = DigestUtils.md5Hex(builder.toString());
        char[] id = uid.toCharArray();

        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < id.length; i++) {
            switch (i) {
                case 8:
                    sb.append('-');
                    sb.append(id[i]);
                    break;
                case 12:
                    sb.append('-');
                    sb.append(id[i]);
                    break;
                case 16:
                    sb.append('-');
                    sb.append(id[i]);
                    break;
                case 20:
                    sb.append('-');
                    sb.append(id[i]);
                    break;
                default:
                    sb.append(id[i]);
                    break;
            }
        }
        return sb.toString();
    }
}
