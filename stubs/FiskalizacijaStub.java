/*
 * Stand-in for the tax authority's fiscalization SOAP service (not the real service): a small
 * SOAP 1.1 server on localhost for tests and tries. JDK only, start it with
 *     java stubs/FiskalizacijaStub.java <port>
 * and point urlWs in xmlPostavkeFiskalizacije.xml at http://127.0.0.1:<port>/ (any nazivWs).
 * It answers by the first element of the SOAP Body:
 *   EchoRequest      -> EchoResponse with the same text (an empty text gets a SOAP Fault);
 *   RacunZahtjev     -> checks the XML signature with the certificate in KeyInfo and the request
 *                       fields, answers Jir (a fresh UUID) with the request's IdPoruke, or
 *                       SifraGreske/PorukaGreske;
 *   NapojnicaZahtjev -> the same checks, answers SifraPoruke/Poruka.
 * The ZKI can only be checked for its form here (an MD5 of a signature needs the private key).
 * Codes: s001 missing/badly formed field, s004 signature or certificate not valid, restrictive
 * 101 in PorukaGreske for an OIB that fails the ISO 7064 check.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FiskalizacijaStub {

    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String F73 = "http://www.apis-it.hr/fin/2012/types/f73";
    static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FiskalizacijaStub::obradi);
        server.start();
        System.out.println("FiskalizacijaStub slusa na http://127.0.0.1:" + port + "/");
    }

    static void obradi(HttpExchange ex) {
        int status = 200;
        String tijelo;
        try {
            byte[] zahtjev = ex.getRequestBody().readAllBytes();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(zahtjev));
            Element body = prvi(doc.getDocumentElement(), SOAP, "Body");
            Element el = body == null ? null : prviPodElement(body);
            String naziv = el == null ? "" : el.getLocalName();
            System.out.println("Zahtjev: " + naziv);
            if ("EchoRequest".equals(naziv)) {
                String tekst = el.getTextContent();
                if (tekst == null || tekst.isEmpty()) {
                    throw new IllegalArgumentException("EchoRequest nema teksta.");
                }
                tijelo = "<tns:EchoResponse xmlns:tns=\"" + F73 + "\">" + esc(tekst) + "</tns:EchoResponse>";
            } else if ("RacunZahtjev".equals(naziv) || "NapojnicaZahtjev".equals(naziv)) {
                tijelo = odgovor(el, "RacunZahtjev".equals(naziv));
            } else {
                throw new IllegalArgumentException("Nepoznat zahtjev: " + naziv);
            }
        } catch (Exception e) {
            status = 500;
            tijelo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        try {
            byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
                    + "\"><soap:Body>" + tijelo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static String odgovor(Element zahtjev, boolean racun) {
        String idPoruke = tekst(zahtjev, "IdPoruke");
        String greska = provjeriPotpis(zahtjev);
        String sifra = greska == null ? null : "s004";
        if (greska == null) {
            greska = provjeriPolja(zahtjev, racun);
            sifra = greska == null ? null : "s001";
        }
        String vrsta = racun ? "RacunOdgovor" : "NapojnicaOdgovor";
        StringBuilder sb = new StringBuilder("<tns:").append(vrsta).append(" xmlns:tns=\"").append(F73).append("\">")
                .append("<tns:Zaglavlje><tns:IdPoruke>").append(esc(idPoruke == null ? "" : idPoruke))
                .append("</tns:IdPoruke><tns:DatumVrijeme>")
                .append(new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss").format(new Date()))
                .append("</tns:DatumVrijeme></tns:Zaglavlje>");
        if (greska != null) {
            System.out.println("Odbijeno: " + sifra + " " + greska);
            sb.append("<tns:Greske><tns:Greska><tns:SifraGreske>").append(sifra).append("</tns:SifraGreske><tns:PorukaGreske>")
                    .append(esc(greska)).append("</tns:PorukaGreske></tns:Greska></tns:Greske>");
        } else if (racun) {
            String jir = UUID.randomUUID().toString();
            System.out.println("Racun " + tekst(zahtjev, "BrOznRac") + " NakDost=" + tekst(zahtjev, "NakDost") + " JIR " + jir);
            sb.append("<tns:Jir>").append(jir).append("</tns:Jir>");
        } else {
            System.out.println("Napojnica za racun " + tekst(zahtjev, "BrOznRac") + ": " + tekst(zahtjev, "IznosNapojnice"));
            sb.append("<tns:PorukaOdgovora><tns:SifraPoruke>p001</tns:SifraPoruke>")
                    .append("<tns:Poruka>Napojnica zaprimljena.</tns:Poruka></tns:PorukaOdgovora>");
        }
        return sb.append("</tns:").append(vrsta).append(">").toString();
    }

    // Enveloped signature over the request element, checked with the certificate in KeyInfo.
    static String provjeriPotpis(Element zahtjev) {
        Element potpis = prvi(zahtjev, DSIG, "Signature");
        if (potpis == null) {
            return "Zahtjev nije potpisan.";
        }
        try {
            zahtjev.setIdAttribute("Id", true);
            X509Certificate[] cert = new X509Certificate[1];
            DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
                @Override
                public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                        XMLCryptoContext context) throws KeySelectorException {
                    for (Object o : keyInfo == null ? java.util.List.of() : keyInfo.getContent()) {
                        if (o instanceof X509Data) {
                            for (Object c : ((X509Data) o).getContent()) {
                                if (c instanceof X509Certificate) {
                                    cert[0] = (X509Certificate) c;
                                    Key key = cert[0].getPublicKey();
                                    return () -> key;
                                }
                            }
                        }
                    }
                    throw new KeySelectorException("KeyInfo nema certifikata.");
                }
            }, potpis);
            XMLSignature sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
            if (sig.getSignedInfo().getReferences().size() != 1
                    || !("#" + zahtjev.getAttribute("Id")).equals(((Reference) sig.getSignedInfo().getReferences().get(0)).getURI())) {
                return "Potpis ne pokriva zahtjev.";
            }
            if (!sig.validate(ctx)) {
                return "Neispravan digitalni potpis.";
            }
            // Apart from the signature itself, only the certificate's validity dates are checked
            // here. This stub accepts whatever certificate the request's KeyInfo carries, whoever
            // issued it, whereas the real fiscalization service accepts only certificates from its
            // own issuing authority.
            cert[0].checkValidity();
            return null;
        } catch (Exception e) {
            return "Neispravan digitalni potpis: " + e.getMessage();
        }
    }

    static String provjeriPolja(Element z, boolean racun) {
        String[] obavezna = racun
                ? new String[] {"IdPoruke", "DatumVrijeme", "Oib", "USustPdv", "DatVrijeme", "OznSlijed", "BrOznRac",
                        "OznPosPr", "OznNapUr", "IznosUkupno", "NacinPlac", "OibOper", "ZastKod", "NakDost"}
                : new String[] {"IdPoruke", "DatumVrijeme", "Oib", "DatVrijeme", "BrOznRac", "OznPosPr", "OznNapUr",
                        "IznosUkupno", "ZastKod", "IznosNapojnice", "NacinPlacanjaNapojnice"};
        for (String naziv : obavezna) {
            String v = tekst(z, naziv);
            if (v == null || v.trim().isEmpty()) {
                return "Nedostaje element " + naziv + ".";
            }
        }
        if (!tekst(z, "ZastKod").matches("[0-9a-f]{32}")) {
            return "ZastKod nije ispravnog oblika.";
        }
        if (!tekst(z, "DatVrijeme").matches("\\d{2}\\.\\d{2}\\.\\d{4}T\\d{2}:\\d{2}:\\d{2}")) {
            return "DatVrijeme nije ispravnog oblika.";
        }
        for (String iznos : new String[] {"IznosUkupno", "IznosNapojnice"}) {
            String v = tekst(z, iznos);
            if (v != null && !v.matches("-?\\d{1,15}\\.\\d{2}")) {
                return iznos + " nije ispravnog oblika.";
            }
        }
        String oib = tekst(z, "Oib");
        if (!oibIspravan(oib)) {
            return "101: OIB obveznika " + oib + " nije ispravan.";
        }
        return null;
    }

    // ISO 7064, MOD 11,10 check digit.
    static boolean oibIspravan(String oib) {
        if (oib == null || !oib.matches("\\d{11}")) {
            return false;
        }
        int a = 10;
        for (int i = 0; i < 10; i++) {
            a = (a + (oib.charAt(i) - '0')) % 10;
            a = (a == 0 ? 10 : a) * 2 % 11;
        }
        int kontrola = 11 - a == 10 ? 0 : 11 - a;
        return kontrola == oib.charAt(10) - '0';
    }

    static String tekst(Element parent, String naziv) {
        NodeList n = parent.getElementsByTagNameNS(F73, naziv);
        return n.getLength() == 0 ? null : n.item(0).getTextContent().trim();
    }

    static Element prvi(Element parent, String ns, String naziv) {
        NodeList n = parent.getElementsByTagNameNS(ns, naziv);
        return n.getLength() == 0 ? null : (Element) n.item(0);
    }

    static Element prviPodElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
