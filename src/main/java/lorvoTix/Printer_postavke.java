/*
 * Serialises the POS printer settings of one PostavkeIspis object into an XML document with a
 * PostavkePrinter root and a single Printer element with id 1, holding one child element per
 * setting. The object is created together with this class's instance and read only when
 * PrinterPostavke() runs, so the file reflects what its getters return at that moment. Failures
 * are printed to the error stream and are not reported to the user.
 */
package lorvoTix;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pos_print.PostavkeIspis;
import pos_print.PutanjePos;

/**
 * Writes the POS printer settings returned by PosIspis to the file named by
 * PutanjePos.getPrinterLorvoTix(), replacing its previous content.
 */
public class Printer_postavke {

    /**
     * Created once per Printer_postavke instance; each call to PrinterPostavke() reads through
     * this same object.
     */
    PostavkeIspis PosIspis = new PostavkeIspis ();

    /**
     * The whole DOM is built before transform opens the file, so a ParserConfigurationException
     * leaves the existing file untouched. Both checked exceptions are only printed, so the caller
     * cannot tell whether the file was written.
     */
    public void PrinterPostavke() {

        try {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("PostavkePrinter");
			doc.appendChild(rootElement);

			// pecatanje elements
			Element Printer = doc.createElement("Printer");
			rootElement.appendChild(Printer);

			// set attribute to pecatanje element
			Attr attr = doc.createAttribute("id");
			// The id is fixed at 1, and the document always has exactly one Printer element.
			attr.setValue("1");
			Printer.setAttributeNode(attr);

			// ISPISUJEMO DOLE U XML Sta zelimo uneti
			Element kodnastranica= doc.createElement("kodnastranica");
			kodnastranica.appendChild(doc.createTextNode(PosIspis.getKodnastranica()));
			Printer.appendChild(kodnastranica);

			Element PortOdaberi = doc.createElement("PortOdaberi");
			PortOdaberi.appendChild(doc.createTextNode(PosIspis.getPortOdaberi()));
			Printer.appendChild(PortOdaberi);
                        
                        Element NozDaNe = doc.createElement("NozDaNe");
			NozDaNe.appendChild(doc.createTextNode(PosIspis.getNozDaNe()));
			Printer.appendChild(NozDaNe);
                        
                        Element noz = doc.createElement("noz");
			noz.appendChild(doc.createTextNode(PosIspis.getNoz()));
			Printer.appendChild(noz);

                        Element LadicaIzabrana = doc.createElement("LadicaIzabrana");
			LadicaIzabrana.appendChild(doc.createTextNode(PosIspis.getLadicaIzabrana()));
			Printer.appendChild(LadicaIzabrana);
                        
                        Element ladicaDaNe = doc.createElement("ladicaDaNe");
			ladicaDaNe.appendChild(doc.createTextNode(PosIspis.getLadicaDaNe()));
			Printer.appendChild(ladicaDaNe);
                        
                        Element BrojPraznihRedova = doc.createElement("BrojPraznihRedova");
			// BrojPraznihRedova and SirinaPapira are numeric and converted with Integer.toString,
			// so 3 becomes the text 3. The other settings are passed to createTextNode as they
			// are.
			BrojPraznihRedova.appendChild(doc.createTextNode(Integer.toString(PosIspis.getBrojPraznihRedova())));
			Printer.appendChild(BrojPraznihRedova);

                        Element SirinaPapira = doc.createElement("SirinaPapira");
			SirinaPapira.appendChild(doc.createTextNode(Integer.toString(PosIspis.getSirinaPapira())));
			Printer.appendChild(SirinaPapira);
                        
                        Element ModPrintanja = doc.createElement("ModPrintanja");
			ModPrintanja.appendChild(doc.createTextNode(PosIspis.getModPrintanja()));
			Printer.appendChild(ModPrintanja);
                        
                        Element PosIzabraniPrinter = doc.createElement("PosIzabraniPrinter");
			PosIzabraniPrinter.appendChild(doc.createTextNode(PosIspis.getPosIzabraniPrinter()));
			Printer.appendChild(PosIzabraniPrinter);
                        
                        Element A4IzabraniPrinter = doc.createElement("A4IzabraniPrinter");
			A4IzabraniPrinter.appendChild(doc.createTextNode(PosIspis.getA4IzabraniPrinter()));
			Printer.appendChild(A4IzabraniPrinter);
                        
                        Element PutanjaSlikePos = doc.createElement("PutanjaSlikePos");
			PutanjaSlikePos.appendChild(doc.createTextNode(PosIspis.getPutanjaSlikePos()));
			Printer.appendChild(PutanjaSlikePos);

                        Element ModPretvaranjaSlike = doc.createElement("ModPretvaranjaSlike");
			ModPretvaranjaSlike.appendChild(doc.createTextNode(PosIspis.getModPretvaranjaSlike()));
			Printer.appendChild(ModPretvaranjaSlike);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			// The target path is fetched from PutanjePos.getPrinterLorvoTix() on each call instead
			// of being stored in a field, so a changed path takes effect on the next save.
			StreamResult result = new StreamResult(new File(PutanjePos.getPrinterLorvoTix()));
                        

			transformer.transform(source, result);

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}
    }
}
