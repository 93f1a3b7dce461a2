/*
 * Keeps the main window's height and width in two static fields shared by every instance and
 * caller. IniEposDimenzije copies them from the XML file when that file exists. Eposdim writes the
 * current values back, so a caller changes them through the setters and then calls Eposdim to
 * persist them.
 */
package lorvoTix;

import draraDor.PutanjeDirektorija;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Size of the main window (beltarex.GlavnaBeltarex), kept in EposDimenzije.xml beside the other
 * settings files. Without the file the size is 800 wide by 600 high.
 */
public class EposDimenzije {

	/**
	 * These fields are static, so every instance reads and writes the same two values.
	 */
	private static int visina = 600;
	private static int sirina = 800;

	private String putanja() {
		return PutanjeDirektorija.getXmlPutanja() + "/EposDimenzije.xml";
	}

	public void IniEposDimenzije() {
		File f = new File(putanja());
		// Without the file the fields keep their current values, and nothing is written here.
		if (!f.exists()) {
			return;
		}
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbFactory.newDocumentBuilder().parse(f);
			Element e = doc.getDocumentElement();
			// A missing tag makes item(0) null and throws. visina is set before sirina is read, so
			// a bad sirina still leaves the new visina in place.
			setVisina(Integer.parseInt(e.getElementsByTagName("visina").item(0).getTextContent().trim()));
			setSirina(Integer.parseInt(e.getElementsByTagName("sirina").item(0).getTextContent().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Eposdim() {
		try {
			// The document is rebuilt from the fields on every call, so the file holds exactly the
			// two current values.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("EposDimenzije");
			doc.appendChild(root);
			Element v = doc.createElement("visina");
			v.appendChild(doc.createTextNode(String.valueOf(visina)));
			root.appendChild(v);
			Element s = doc.createElement("sirina");
			s.appendChild(doc.createTextNode(String.valueOf(sirina)));
			root.appendChild(s);
			// No output properties are set, so the transformer's default output replaces the whole
			// file.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(putanja())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getVisina() {
		return visina;
	}

	public static void setVisina(int visina) {
		EposDimenzije.visina = visina;
	}

	public static int getSirina() {
		return sirina;
	}

	public static void setSirina(int sirina) {
		EposDimenzije.sirina = sirina;
	}
}
