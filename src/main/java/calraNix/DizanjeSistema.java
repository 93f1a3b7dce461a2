/*
 * At start-up two settings files are turned into static state. Register settings go through
 * NapraviZaBlagajnuXMl, which writes its defaults first when the file is absent and then reads it.
 * Printer settings are parsed here with the DOM parser and copied tag by tag into the
 * PostavkeIspis setters. The two methods do not depend on each other, and InicirajPrinter does
 * nothing when its file is absent.
 */
package calraNix;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import draraDor.PutanjeDirektorija;
import lorvoTix.NapraviZaBlagajnuXMl;
import pos_print.PostavkeIspis;
import pos_print.PutanjePos;

/**
 * Loads the register settings (BlagajnaPostavke.xml) and the printer settings
 * (PrinterPostavke.xml) into their static holders at start-up.
 */
public class DizanjeSistema {

	/** Loads BlagajnaPostavke.xml; when it is missing, the defaults are written first. */
	public void InicirajBlagajnuPostavke() {
		NapraviZaBlagajnuXMl xml = new NapraviZaBlagajnuXMl();
		// Only existence is checked, so a file that exists is read as it stands and never
		// rewritten here.
		if (!new File(PutanjeDirektorija.getXmlPutanja() + "/BlagajnaPostavke.xml").exists()) {
			xml.BlagajnaPostavke();
		}
		xml.IniBlagajnaPostavke();
	}

	/**
	 * Reads PrinterPostavke.xml, as written by lorvoTix.Printer_postavke, into PostavkeIspis. A
	 * missing file or element keeps the value held before.
	 */
	public void InicirajPrinter() {
		File f = new File(PutanjePos.getPrinterLorvoTix());
		if (!f.exists()) {
			return;
		}
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// The parser rejects any document that carries a DOCTYPE declaration. That parse
			// throws, is caught below, and leaves every printer setting unchanged.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbFactory.newDocumentBuilder().parse(f);
			// Only the first Printer element is used, and a document without one changes nothing.
			Node printer = doc.getElementsByTagName("Printer").item(0);
			if (!(printer instanceof Element)) {
				return;
			}
			Element e = (Element) printer;

			String v;
			// The setters run in this order, each only when its tag is found, so a failure partway
			// keeps the values already applied.
			if ((v = tekst(e, "kodnastranica")) != null) PostavkeIspis.setKodnastranica(v);
			if ((v = tekst(e, "PortOdaberi")) != null) PostavkeIspis.setPortOdaberi(v);
			if ((v = tekst(e, "NozDaNe")) != null) PostavkeIspis.setNozDaNe(v);
			if ((v = tekst(e, "noz")) != null) PostavkeIspis.setNoz(v);
			if ((v = tekst(e, "LadicaIzabrana")) != null) PostavkeIspis.setLadicaIzabrana(v);
			if ((v = tekst(e, "ladicaDaNe")) != null) PostavkeIspis.setLadicaDaNe(v);
			// The text is trimmed before parsing, so " 3 " gives 3. Non-numeric text throws
			// NumberFormatException and the catch ends the method, so SirinaPapira and every tag
			// after it are skipped.
			if ((v = tekst(e, "BrojPraznihRedova")) != null) PostavkeIspis.setBrojPraznihRedova(Integer.parseInt(v.trim()));
			if ((v = tekst(e, "SirinaPapira")) != null) PostavkeIspis.setSirinaPapira(Integer.parseInt(v.trim()));
			if ((v = tekst(e, "ModPrintanja")) != null) PostavkeIspis.setModPrintanja(v);
			if ((v = tekst(e, "PosIzabraniPrinter")) != null) PostavkeIspis.setPosIzabraniPrinter(v);
			if ((v = tekst(e, "A4IzabraniPrinter")) != null) PostavkeIspis.setA4IzabraniPrinter(v);
			if ((v = tekst(e, "PutanjaSlikePos")) != null) PostavkeIspis.setPutanjaSlikePos(v);
			if ((v = tekst(e, "ModPretvaranjaSlike")) != null) PostavkeIspis.setModPretvaranjaSlike(v);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, and the first match
	 * in document order wins. An element with no text gives an empty string, not null.
	 */
	private static String tekst(Element e, String tag) {
		Node n = e.getElementsByTagName(tag).item(0);
		return n == null ? null : n.getTextContent();
	}
}
