/*
 * Saves and loads the cash-register settings held by BlagajnaPostavke as the file
 * BlagajnaPostavke.xml in the directory given by PutanjeDirektorija.getXmlPutanja().
 * BlagajnaPostavke() builds a DOM tree with a BlagajnaPostavke root and one Blagajna child with id
 * 1, adds one child element per setting filled from a new BlagajnaPostavke instance's getters, and
 * writes it to the file. IniBlagajnaPostavke() parses that same file and passes each element's
 * text back through the static BlagajnaPostavke setters. The two methods share only the path
 * field, so each element name written must be spelled exactly the same in the reader, and numeric
 * settings round-trip as decimal text.
 */
package lorvoTix;

import draraDor.PutanjeDirektorija;

import java.io.File;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import alvitia.DizanjeSitemaVarning;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import postavke.BlagajnaPostavke;

/**
 * The path is computed once, when an instance is constructed, so a later change of the XML
 * directory reaches only instances created afterwards, and both methods of one instance always use
 * the same file.
 */
public class NapraviZaBlagajnuXMl {
//DOLJE UPISUJEMO PUTANJU U KOJOJ SE POHRANJUJE FAJL SA PODACIMA

    String path = PutanjeDirektorija.getXmlPutanja() + "/BlagajnaPostavke.xml";

    /**
     * Builds the complete DOM in memory first and opens the file only inside transform, so a
     * failure while building the tree leaves the existing file as it was.
     */
    public void BlagajnaPostavke() {

        try {

            BlagajnaPostavke blag = new BlagajnaPostavke();

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("BlagajnaPostavke");
            doc.appendChild(rootElement);

            // blagajna elements
            Element Printer = doc.createElement("Blagajna");
            // Every setting goes under this single Blagajna element. The reader looks settings up
            // by tag name from the root, so it finds them wherever they sit below it.
            rootElement.appendChild(Printer);

            // set attribute to blagajna element
            Attr attr = doc.createAttribute("id");
            // The id is always 1, and IniBlagajnaPostavke() never reads this attribute.
            attr.setValue("1");
            Printer.setAttributeNode(attr);

            // ISPISUJEMO DOLE U XML Sta zelimo uneti
            Element Naziv = doc.createElement("Naziv");
            Naziv.appendChild(doc.createTextNode(blag.getNaziv()));
            Printer.appendChild(Naziv);

            Element UlicaIBroj = doc.createElement("UlicaIBroj");
            UlicaIBroj.appendChild(doc.createTextNode(blag.getUlicaIBroj()));
            Printer.appendChild(UlicaIBroj);

            Element Mjesto = doc.createElement("Mjesto");
            Mjesto.appendChild(doc.createTextNode(blag.getMjesto()));
            Printer.appendChild(Mjesto);

            Element Dodatno = doc.createElement("Dodatno");
            Dodatno.appendChild(doc.createTextNode(blag.getDodatno()));
            Printer.appendChild(Dodatno);

            Element Vlasnik = doc.createElement("Vlasnik");
            Vlasnik.appendChild(doc.createTextNode(blag.getVlasnik()));
            Printer.appendChild(Vlasnik);

            Element Telefon = doc.createElement("Telefon");
            Telefon.appendChild(doc.createTextNode(blag.getTelefon()));
            Printer.appendChild(Telefon);

            Element BrojPoslovneJedinice = doc.createElement("BrojPoslovneJedinice");
            BrojPoslovneJedinice.appendChild(doc.createTextNode(blag.getBrojPoslovneJedinice()));
            Printer.appendChild(BrojPoslovneJedinice);

            Element BrojBlagajne = doc.createElement("BrojBlagajne");
            BrojBlagajne.appendChild(doc.createTextNode(blag.getBrojBlagajne()));
            Printer.appendChild(BrojBlagajne);

            Element BrojKolona = doc.createElement("BrojKolona");
            // Numeric settings are written with String.valueOf and read back with
            // Integer.parseInt, so a BrojKolona of 42 is stored as the text 42 and restored as 42.
            BrojKolona.appendChild(doc.createTextNode(String.valueOf(blag.getBrojKolona())));
            Printer.appendChild(BrojKolona);

            Element SirinaPapira = doc.createElement("SirinaPapira");
            SirinaPapira.appendChild(doc.createTextNode(blag.getSirinaPapira()));
            Printer.appendChild(SirinaPapira);

            Element NozDaNE = doc.createElement("NozDaNE");
            NozDaNE.appendChild(doc.createTextNode(String.valueOf(blag.getNozDaNE())));
            Printer.appendChild(NozDaNE);

            Element LadicaDaNe = doc.createElement("LadicaDaNe");
            LadicaDaNe.appendChild(doc.createTextNode(String.valueOf(blag.getLadicaDaNe())));
            Printer.appendChild(LadicaDaNe);

            Element ESC_Ladica = doc.createElement("ESC_Ladica");
            ESC_Ladica.appendChild(doc.createTextNode(blag.getESC_Ladica()));
            Printer.appendChild(ESC_Ladica);

            Element ESC_Noz = doc.createElement("ESC_Noz");
            ESC_Noz.appendChild(doc.createTextNode(blag.getESC_Noz()));
            Printer.appendChild(ESC_Noz);

            Element IspisA4 = doc.createElement("IspisA4");
            IspisA4.appendChild(doc.createTextNode(blag.getIspisA4()));
            Printer.appendChild(IspisA4);

            Element IspisSifre = doc.createElement("IspisSifre");
            IspisSifre.appendChild(doc.createTextNode(blag.getIspisSifre()));
            Printer.appendChild(IspisSifre);

            Element IznosZaPovrat = doc.createElement("IznosZaPovrat");
            IznosZaPovrat.appendChild(doc.createTextNode(blag.getIznosZaPovrat()));
            Printer.appendChild(IznosZaPovrat);

            Element KnjigaSankaVrsta = doc.createElement("KnjigaSankaVrsta");
            KnjigaSankaVrsta.appendChild(doc.createTextNode(blag.getKnjigaSankaVrsta()));
            Printer.appendChild(KnjigaSankaVrsta);

            Element KnjiziKPopisa = doc.createElement("KnjiziKPopisa");
            KnjiziKPopisa.appendChild(doc.createTextNode(blag.getKnjiziKPopisa()));
            Printer.appendChild(KnjiziKPopisa);

            Element KnjiziKPrometa = doc.createElement("KnjiziKPrometa");
            KnjiziKPrometa.appendChild(doc.createTextNode(blag.getKnjiziKPrometa()));
            Printer.appendChild(KnjiziKPrometa);

            Element KnjiziElbelix = doc.createElement("KnjiziElbelix");
            KnjiziElbelix.appendChild(doc.createTextNode(blag.getKnjiziElbelix()));
            Printer.appendChild(KnjiziElbelix);

            Element KnjiziSklKartice = doc.createElement("KnjiziSklKartice");
            KnjiziSklKartice.appendChild(doc.createTextNode(blag.getKnjiziSklKartice()));
            Printer.appendChild(KnjiziSklKartice);

            Element Polog = doc.createElement("Polog");
            Polog.appendChild(doc.createTextNode(blag.getPolog()));
            Printer.appendChild(Polog);

            Element Popust = doc.createElement("Popust");
            Popust.appendChild(doc.createTextNode(String.valueOf(blag.getPopust())));
            Printer.appendChild(Popust);

            Element PraznihLinija = doc.createElement("PraznihLinija");
            PraznihLinija.appendChild(doc.createTextNode(String.valueOf(blag.getPraznihLinija())));
            Printer.appendChild(PraznihLinija);

            Element PrinterA4 = doc.createElement("PrinterA4");
            PrinterA4.appendChild(doc.createTextNode(blag.getPrinterA4()));
            Printer.appendChild(PrinterA4);

            Element PrinterPDF = doc.createElement("PrinterPDF");
            PrinterPDF.appendChild(doc.createTextNode(blag.getPrinterPDF()));
            Printer.appendChild(PrinterPDF);

            Element ObrotoRazduzenja = doc.createElement("ObrotoRazduzenja");
            ObrotoRazduzenja.appendChild(doc.createTextNode(blag.getObrotoRazduzenja()));
            Printer.appendChild(ObrotoRazduzenja);

            Element RacunNaUSB = doc.createElement("RacunNaUSB");
            RacunNaUSB.appendChild(doc.createTextNode(blag.getRacunNaUSB()));
            Printer.appendChild(RacunNaUSB);

            // The tags sirina and visina start in lower case. Tag lookups in the reader are
            // case-sensitive, so the spelling must stay identical in both methods.
            Element sirina = doc.createElement("sirina");
            sirina.appendChild(doc.createTextNode(String.valueOf(blag.getSirina())));
            Printer.appendChild(sirina);

            Element visina = doc.createElement("visina");
            visina.appendChild(doc.createTextNode(String.valueOf(blag.getVisina())));
            Printer.appendChild(visina);

            Element QRIspis = doc.createElement("QRIspis");
            QRIspis.appendChild(doc.createTextNode(blag.getQRIspis()));
            Printer.appendChild(QRIspis);

            Element NaciniPlacanja = doc.createElement("NaciniPlacanja");
            NaciniPlacanja.appendChild(doc.createTextNode(blag.getNaciniPlacanja()));
            Printer.appendChild(NaciniPlacanja);

            Element BrojButtona = doc.createElement("BrojButtona");
            BrojButtona.appendChild(doc.createTextNode(String.valueOf(blag.getBrojButtona())));
            Printer.appendChild(BrojButtona);

            Element NacinPlacanjaBrzaBlagajna = doc.createElement("NacinPlacanjaBrzaBlagajna");
            NacinPlacanjaBrzaBlagajna.appendChild(doc.createTextNode(blag.getNacinPlacanjaBrzaBlagajna()));
            Printer.appendChild(NacinPlacanjaBrzaBlagajna);

            // Receipt title and footer fields of PODACI O BLAGAJNI.
            Element Separator = doc.createElement("Separator");
            // Separator, NazivDokumenta, PorukaRacun and OznakaPoslovnogProstora turn a null into
            // an empty element. A saved file therefore always contains these elements, and the
            // next load sets the value to an empty string instead of keeping the old one.
            Separator.appendChild(doc.createTextNode(blag.getSeparator() == null ? "" : blag.getSeparator()));
            Printer.appendChild(Separator);

            Element NazivDokumenta = doc.createElement("NazivDokumenta");
            NazivDokumenta.appendChild(doc.createTextNode(blag.getNazivDokumenta() == null ? "" : blag.getNazivDokumenta()));
            Printer.appendChild(NazivDokumenta);

            Element ImeTblRacuni = doc.createElement("ImeTblRacuni");
            ImeTblRacuni.appendChild(doc.createTextNode(blag.getImeTblRacuni()));
            Printer.appendChild(ImeTblRacuni);

            Element ImeTblstavkeRacuni = doc.createElement("ImeTblstavkeRacuni");
            ImeTblstavkeRacuni.appendChild(doc.createTextNode(blag.getImeTblstavkeRacuni()));
            Printer.appendChild(ImeTblstavkeRacuni);

            Element PorukaRacun = doc.createElement("PorukaRacun");
            PorukaRacun.appendChild(doc.createTextNode(blag.getPorukaRacun() == null ? "" : blag.getPorukaRacun()));
            Printer.appendChild(PorukaRacun);

            Element OznakaPoslovnogProstora = doc.createElement("OznakaPoslovnogProstora");
            OznakaPoslovnogProstora.appendChild(doc.createTextNode(blag.getOznakaPoslovnogProstora() == null ? "" : blag.getOznakaPoslovnogProstora()));
            Printer.appendChild(OznakaPoslovnogProstora);

            // No output properties are set on the transformer, so its defaults decide the encoding
            // and layout of the written file.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            // Nothing is written to disk until transform runs on this target, after the whole tree
            // is complete.
            StreamResult result = new StreamResult(new File(path));

            transformer.transform(source, result);

        } catch (ParserConfigurationException pce) {
            // A builder configuration failure shows this message. A failed write
            // (TransformerException) shows the same message below.
            JOptionPane.showMessageDialog(null, DizanjeSitemaVarning.getNeMoguSpremitiBlagajnu());
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            JOptionPane.showMessageDialog(null, DizanjeSitemaVarning.getNeMoguSpremitiBlagajnu());
            tfe.printStackTrace();
        }
    }

    /**
     * Loads the saved settings into the static BlagajnaPostavke fields. If the file does not
     * exist, nothing happens and every setting keeps its current value. Setters run in document
     * order, so a failure part-way through, such as Popust text that is not a number, leaves the
     * fields before it updated and the fields after it unchanged.
     */
    public void IniBlagajnaPostavke() {

        File f = null;
        boolean bool = false;

        f = new File(path);
        // Checked before parsing so that a missing file is silent instead of ending in the catch
        // with the load warning.
        bool = f.exists();

        if (bool) {
            try {
                File fXmlFile = new File(path);
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // the settings file never needs a DOCTYPE, so external entities are refused
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                // If the parser does not support the feature set above, setFeature throws
                // ParserConfigurationException, so loading ends in the catch with the warning.
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(fXmlFile);

                // Merges adjacent text nodes and removes empty ones across the tree before any
                // value is read.
                doc.getDocumentElement().normalize();

                // For a file written by BlagajnaPostavke(), this list holds just the root element.
                // A file with a differently named root gives an empty list, and the loop then sets
                // nothing and shows no warning.
                NodeList nList = doc.getElementsByTagName("BlagajnaPostavke");

                for (int temp = 0; temp < nList.getLength(); temp++) {

                    Node nNode = nList.item(temp);

                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element eElement = (Element) nNode;

                        // Each lookup searches all descendants of the root and takes the first
                        // match. If a required element is missing, item(0) returns null and the
                        // call on it throws NullPointerException, which the catch turns into the
                        // load warning.
                        BlagajnaPostavke.setNaziv(eElement.getElementsByTagName("Naziv").item(0).getTextContent());
                        BlagajnaPostavke.setUlicaIBroj(eElement.getElementsByTagName("UlicaIBroj").item(0).getTextContent());
                        BlagajnaPostavke.setMjesto(eElement.getElementsByTagName("Mjesto").item(0).getTextContent());
                        BlagajnaPostavke.setDodatno(eElement.getElementsByTagName("Dodatno").item(0).getTextContent());
                        BlagajnaPostavke.setVlasnik(eElement.getElementsByTagName("Vlasnik").item(0).getTextContent());
                        BlagajnaPostavke.setTelefon(eElement.getElementsByTagName("Telefon").item(0).getTextContent());
                        BlagajnaPostavke.setBrojPoslovneJedinice(eElement.getElementsByTagName("BrojPoslovneJedinice").item(0).getTextContent());
                        BlagajnaPostavke.setBrojBlagajne(eElement.getElementsByTagName("BrojBlagajne").item(0).getTextContent());
                        // Integer.parseInt throws NumberFormatException on empty or non-numeric
                        // text, for example a hand-edited value, which ends the load at this
                        // field.
                        BlagajnaPostavke.setBrojKolona(Integer.parseInt(eElement.getElementsByTagName("BrojKolona").item(0).getTextContent()));
                        BlagajnaPostavke.setSirinaPapira(eElement.getElementsByTagName("SirinaPapira").item(0).getTextContent());
                        BlagajnaPostavke.setNozDaNE(Integer.parseInt(eElement.getElementsByTagName("NozDaNE").item(0).getTextContent()));
                        BlagajnaPostavke.setLadicaDaNe(Integer.parseInt(eElement.getElementsByTagName("LadicaDaNe").item(0).getTextContent()));
                        BlagajnaPostavke.setESC_Ladica(eElement.getElementsByTagName("ESC_Ladica").item(0).getTextContent());
                        BlagajnaPostavke.setESC_Noz(eElement.getElementsByTagName("ESC_Noz").item(0).getTextContent());
                        BlagajnaPostavke.setIspisA4(eElement.getElementsByTagName("IspisA4").item(0).getTextContent());
                        BlagajnaPostavke.setIspisSifre(eElement.getElementsByTagName("IspisSifre").item(0).getTextContent());
                        BlagajnaPostavke.setIznosZaPovrat(eElement.getElementsByTagName("IznosZaPovrat").item(0).getTextContent());
                        BlagajnaPostavke.setKnjigaSankaVrsta(eElement.getElementsByTagName("KnjigaSankaVrsta").item(0).getTextContent());
                        BlagajnaPostavke.setKnjiziKPopisa(eElement.getElementsByTagName("KnjiziKPopisa").item(0).getTextContent());
                        BlagajnaPostavke.setKnjiziKPrometa(eElement.getElementsByTagName("KnjiziKPrometa").item(0).getTextContent());
                        BlagajnaPostavke.setKnjiziElbelix(eElement.getElementsByTagName("KnjiziElbelix").item(0).getTextContent());
                        BlagajnaPostavke.setKnjiziSklKartice(eElement.getElementsByTagName("KnjiziSklKartice").item(0).getTextContent());
                        BlagajnaPostavke.setPolog(eElement.getElementsByTagName("Polog").item(0).getTextContent());
                        BlagajnaPostavke.setPopust(Integer.parseInt(eElement.getElementsByTagName("Popust").item(0).getTextContent()));
                        BlagajnaPostavke.setPraznihLinija(Integer.parseInt(eElement.getElementsByTagName("PraznihLinija").item(0).getTextContent()));
                        BlagajnaPostavke.setPrinterA4(eElement.getElementsByTagName("PrinterA4").item(0).getTextContent());
                        // PrinterPDF, BrojButtona, NacinPlacanjaBrzaBlagajna and the receipt text
                        // fields are the elements allowed to be absent. When one is missing, its
                        // setter is skipped and the current value stays.
                        if(eElement.getElementsByTagName("PrinterPDF").item(0) != null) {
                            BlagajnaPostavke.setPrinterPDF(eElement.getElementsByTagName("PrinterPDF").item(0).getTextContent());
                        }
                        BlagajnaPostavke.setObrotoRazduzenja(eElement.getElementsByTagName("ObrotoRazduzenja").item(0).getTextContent());
                        BlagajnaPostavke.setRacunNaUSB(eElement.getElementsByTagName("RacunNaUSB").item(0).getTextContent());
                        BlagajnaPostavke.setSirina(Integer.parseInt(eElement.getElementsByTagName("sirina").item(0).getTextContent()));
                        BlagajnaPostavke.setVisina(Integer.parseInt(eElement.getElementsByTagName("visina").item(0).getTextContent()));
                        BlagajnaPostavke.setQRIspis(eElement.getElementsByTagName("QRIspis").item(0).getTextContent());
                        BlagajnaPostavke.setNaciniPlacanja(eElement.getElementsByTagName("NaciniPlacanja").item(0).getTextContent());
                        // Only the element's presence is checked here; when it is present, its
                        // text must still parse as an integer.
                        if (eElement.getElementsByTagName("BrojButtona").item(0) != null) {
                            BlagajnaPostavke.setBrojButtona(Integer.parseInt(eElement.getElementsByTagName("BrojButtona").item(0).getTextContent()));
                        }
                        if (eElement.getElementsByTagName("NacinPlacanjaBrzaBlagajna").item(0) != null) {
                            BlagajnaPostavke.setNacinPlacanjaBrzaBlagajna(eElement.getElementsByTagName("NacinPlacanjaBrzaBlagajna").item(0).getTextContent());
                        }
                        // Files written before these fields existed lack them; the current values stay.
                        if (eElement.getElementsByTagName("Separator").item(0) != null) {
                            BlagajnaPostavke.setSeparator(eElement.getElementsByTagName("Separator").item(0).getTextContent());
                            // Only Separator is tested for presence. Once it is there, the five
                            // fields after it are read without checks, so a file that has
                            // Separator but lacks any of them throws, after the fields before the
                            // missing one are already set.
                            BlagajnaPostavke.setNazivDokumenta(eElement.getElementsByTagName("NazivDokumenta").item(0).getTextContent());
                            BlagajnaPostavke.setImeTblRacuni(eElement.getElementsByTagName("ImeTblRacuni").item(0).getTextContent());
                            BlagajnaPostavke.setImeTblstavkeRacuni(eElement.getElementsByTagName("ImeTblstavkeRacuni").item(0).getTextContent());
                            BlagajnaPostavke.setPorukaRacun(eElement.getElementsByTagName("PorukaRacun").item(0).getTextContent());
                            BlagajnaPostavke.setOznakaPoslovnogProstora(eElement.getElementsByTagName("OznakaPoslovnogProstora").item(0).getTextContent());
                        }

                    }
                }
            } catch (Exception e) {
                // Failures from parsing, element lookup and number conversion all end here, so the
                // user sees the same warning whatever failed.
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, DizanjeSitemaVarning.getNeMoguUcitatiBlagajnu());
            }
        }
    }
}
