/*
 * Signs fiscal request objects as enveloped XML signatures, sends them as SOAP messages, signs ZKI
 * strings and runs an echo call. A request object is marshalled to DOM by Utilities and given an
 * Id attribute. It is then signed with RSA-SHA256 using the private key and certificate from a JKS
 * file, wrapped in a SOAP body and posted to the URL built from urlWs and nazivWs. Selected reply
 * elements become a RentaroRezultat. Each signing call reloads the key store from disk and
 * resolves the alias the same way, and the public signAndSendResult overwrites jir and
 * porukaGreske, so the getters report the last send.
 */
package hr.rentaro;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.keyinfo.X509IssuerSerial;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Signer {

    /**
     * Reference URIs for signing: the part after '#' becomes the root element's Id attribute, so
     * ID_RACUN signs a root with Id RacunZahtjeva.
     */
    public static final String ID_RACUN = "#RacunZahtjeva";
    public static final String ID_NAPOJNICA = "#NapojnicaZahtjeva";
    public static final String ID_PROMJENA_PODATAKA_RACUNA = "#PromijeniPodatkeRacunaZahtjeva";
    public static final String ID_POSLOVNICA = "#PoslovniProstor";

    /**
     * Milliseconds used for both connect and read timeouts when the constructor gets zero or less.
     */
    private static final int DEFAULT_TIMEOUT = 9000;
    /**
     * Only its JCA name is used, by signZki; XML signatures are made with PROFILE_SHA256.
     */
    private static final XmlSignatureProfile PROFILE_SHA1 = new XmlSignatureProfile(
            "RSA-SHA1",
            "http://www.w3.org/2000/09/xmldsig#sha1",
            "http://www.w3.org/2000/09/xmldsig#rsa-sha1",
            "SHA1withRSA"
    );
    private static final XmlSignatureProfile PROFILE_SHA256 = new XmlSignatureProfile(
            "RSA-SHA256",
            "http://www.w3.org/2001/04/xmlenc#sha256",
            "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
            "SHA256withRSA"
    );

    /**
     * Results of the most recent public signAndSendResult; null until the first send and
     * overwritten by each later one.
     */
    private String jir = null;
    private String porukaGreske = null;
    private final String urlWs;
    private final String nazivWs;
    private final String putanjaJKS;
    private final String lozinkaJKS;
    private final int timeout;

    public String getJIR() {
        return this.jir;
    }

    public String getPorukaGreske() {
        return this.porukaGreske;
    }

    /**
     * A blank key store path or password falls back to the CertPodaci working values. The password
     * opens both the store and the key entry, and a timeout of 0 or below becomes 9000 ms.
     */
    public Signer(String urlWs, String nazivWs, String putanjaJKS, String lozinkaJKS, int timeout) {
        this.urlWs = urlWs;
        this.nazivWs = nazivWs;
        this.putanjaJKS = isBlank(putanjaJKS) ? CertPodaci.getCertPutanjaRadni() : putanjaJKS;
        this.lozinkaJKS = isBlank(lozinkaJKS) ? CertPodaci.getCertPassRadni() : lozinkaJKS;
        this.timeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
    }
    /**
     * Runs the full send and drops the returned result; it stays readable through getJIR and
     * getPorukaGreske.
     */
    public void signAndSend(Object zahtjevType, String id) throws Exception {
        signAndSendResult(zahtjevType, id);
    }
    /**
     * Exceptions from signing or the SOAP call propagate before the fields are assigned, so they
     * keep the values of the previous call.
     */
    public RentaroRezultat signAndSendResult(Object zahtjevType, String id) throws Exception {
        RentaroRezultat rezultat = signAndSendResult(zahtjevType, id, PROFILE_SHA256);
        this.jir = rezultat.getJir();
        this.porukaGreske = rezultat.getPorukaGreske();
        return rezultat;
    }
    /**
     * Returns the EchoResponse text. A reply without it, such as a SOAP Fault, throws with the
     * reply XML. The connection is closed even when the call throws.
     */
    public String echo(String poruka) throws Exception {
        SOAPConnection connection = null;
        try {
            SOAPConnectionFactory soapConnFactory = SOAPConnectionFactory.newInstance();
            connection = soapConnFactory.createConnection();
            SOAPMessage message = createEchoMessage(poruka);
            SOAPMessage reply = connection.call(message, createDestination());
            String response = getFirstText(reply, "EchoResponse");
            if (response == null || response.trim().isEmpty()) {
                throw new IllegalStateException("Server nije vratio EchoResponse:\n" + soapMessageToString(reply));
            }
            return response;
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }
    /**
     * Signs the UTF-8 bytes of the string with SHA1withRSA and returns the raw signature, whose
     * length equals the RSA modulus size, e.g. 256 bytes for a 2048-bit key. Any failure,
     * including a missing key, is rethrown wrapped in an IllegalStateException.
     */
    public byte[] signZki(String rezultat) {
        try {
            KeyStore keyStore = loadKeyStore();
            String alias = resolveAlias(keyStore, CertPodaci.getAliasRadni());
            // The key is unlocked with the password that opened the store; getKey gives null for
            // an unknown alias, which the check below rejects.
            Key key = keyStore.getKey(alias, lozinkaJKS.toCharArray());

            if (!(key instanceof PrivateKey)) {
                throw new IllegalStateException("Privatni kljuc nije pronadjen za alias: " + CertPodaci.getAliasRadni());
            }

            Signature biljeznik = Signature.getInstance(PROFILE_SHA1.jcaSignatureName);
            biljeznik.initSign((PrivateKey) key);
            biljeznik.update(rezultat.getBytes(StandardCharsets.UTF_8));
            return biljeznik.sign();
        } catch (Exception e) {
            throw new IllegalStateException("Ne mogu potpisati ZKI.", e);
        }
    }
    /**
     * Order matters: SignedInfo and KeyInfo are built first, then the request is marshalled, given
     * its Id and signed in place. The Signature element is appended as the last child of the root.
     */
    private Document signDocument(Object zahtjevType, String id, XmlSignatureProfile profile) throws Exception {

        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        DigestMethod digestMethod = factory.newDigestMethod(profile.digestMethodUri, null);
        List<Transform> transformList = new ArrayList<Transform>();
        TransformParameterSpec tps = null;

        try {
            // The enveloped-signature transform keeps the Signature element out of its own digest;
            // exclusive canonicalization then normalises the referenced root.
            transformList.add(factory.newTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature", tps));
            transformList.add(factory.newTransform("http://www.w3.org/2001/10/xml-exc-c14n#", tps));
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException("Greska kod XML transformacije: " + e.getMessage(), e);
        }

        // The reference points at the root through its '#' URI, so the Id attribute set below must
        // carry the same value.
        Reference reference = factory.newReference(id, digestMethod, transformList, null, null);
        CanonicalizationMethod canonicalizationMethod = factory.newCanonicalizationMethod(
                "http://www.w3.org/2001/10/xml-exc-c14n#",
                (C14NMethodParameterSpec) null);
        SignatureMethod signatureMethod = factory.newSignatureMethod(profile.signatureMethodUri, null);
        SignedInfo signedInfo = factory.newSignedInfo(canonicalizationMethod, signatureMethod,
                Collections.singletonList(reference));
        KeyStore.PrivateKeyEntry keyEntry = getPrivateKeyEntry();
        X509Certificate cert = (X509Certificate) keyEntry.getCertificate();
        KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();

        // KeyInfo carries the certificate together with its issuer name and serial number in one
        // X509Data.
        X509IssuerSerial ser = keyInfoFactory.newX509IssuerSerial(cert.getIssuerX500Principal().getName(),
                cert.getSerialNumber());
        List x509 = new ArrayList();
        x509.add(cert);
        x509.add(ser);

        X509Data x509Data = keyInfoFactory.newX509Data(x509);
        List items = new ArrayList();
        items.add(x509Data);
        KeyInfo keyInfo = keyInfoFactory.newKeyInfo(items);

        Document doc = Utilities.jaxbObjectToXMLDocument(zahtjevType, false, null);
        Element root = doc.getDocumentElement();
        // setIdAttribute registers Id as a DOM ID, which lets the signer resolve the '#...'
        // reference to this root; without it the referenced element cannot be found.
        String cleanId = id.replace("#", "");
        root.setAttribute("Id", cleanId);
        root.setIdAttribute("Id", true);

        DOMSignContext signContext = new DOMSignContext(keyEntry.getPrivateKey(), root);
        XMLSignature signature = factory.newXMLSignature(signedInfo, keyInfo);
        signature.sign(signContext);
        return doc;
    }
    private RentaroRezultat signAndSendResult(Object zahtjevType, String id, XmlSignatureProfile profile) throws Exception {
        Document signedDocument = signDocument(zahtjevType, id, profile);
        return sendSOAP(signedDocument, id);
    }
    // True when the service rejected the request because of its signature (code s004 or a signature message).
    private boolean trebaPonovitiSaSha256(RentaroRezultat rezultat) {
        if (rezultat == null) {
            return false;
        }
        String sifra = rezultat.getSifraGreske();
        String greska = rezultat.getPorukaGreske();
        boolean s004 = sifra != null && "s004".equalsIgnoreCase(sifra.trim());
        boolean potpis = greska != null && greska.toLowerCase().contains("digitalni potpis");
        return s004 || potpis;
    }
    /**
     * IdPoruke, ZastKod and the request text are read before createMessage, because adding the
     * document to the SOAP body invalidates it. Each reply field is the first matching element's
     * text or null, and the connection is closed even if the call throws.
     */
    private RentaroRezultat sendSOAP(Document doc, String id) throws Exception {
        SOAPConnection connection = null;
        String requestXml = Utilities.domToString(doc);
        String responseXml = null;
        String idPoruke = getFirstText(doc, "IdPoruke");
        String zki = getFirstText(doc, "ZastKod");
        try {
            SOAPConnectionFactory soapConnFactory = SOAPConnectionFactory.newInstance();
            connection = soapConnFactory.createConnection();
            SOAPMessage message = createMessage(doc);
            SOAPMessage reply = connection.call(message, createDestination());
            responseXml = soapMessageToString(reply);
            String jir = getFirstText(reply, "Jir");
            String porukaGreske = getFirstText(reply, "PorukaGreske");
            String sifraGreske = getFirstText(reply, "SifraGreske");
            String porukaOdgovora = getFirstText(reply, "Poruka");
            String sifraPoruke = getFirstText(reply, "SifraPoruke");

            // Both the '#' form of the id and the bare Id value are stored, along with the request
            // and reply XML.
            return new RentaroRezultat(
                    id,
                    id.replace("#", ""),
                    idPoruke,
                    zki,
                    jir,
                    porukaGreske,
                    sifraGreske,
                    porukaOdgovora,
                    sifraPoruke,
                    requestXml,
                    responseXml);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }
    /**
     * The header is removed so the envelope holds only the body with the signed root element;
     * saveChanges applies the content before sending.
     */
    private SOAPMessage createMessage(Document doc) throws Exception {
        MessageFactory messageFactory = MessageFactory.newInstance();
        SOAPMessage message = messageFactory.createMessage();
        SOAPPart soapPart = message.getSOAPPart();
        SOAPEnvelope envelope = soapPart.getEnvelope();
        SOAPBody body = envelope.getBody();

        if (envelope.getHeader() != null) {
            envelope.getHeader().detachNode();
        }

        body.addDocument(doc);
        message.saveChanges();
        return message;
    }
    private SOAPMessage createEchoMessage(String poruka) throws Exception {
        MessageFactory messageFactory = MessageFactory.newInstance();
        SOAPMessage message = messageFactory.createMessage();
        SOAPPart soapPart = message.getSOAPPart();
        SOAPEnvelope envelope = soapPart.getEnvelope();
        SOAPBody body = envelope.getBody();

        if (envelope.getHeader() != null) {
            envelope.getHeader().detachNode();
        }

        // The request element is the only body child; a null message becomes an empty text node.
        SOAPElement echoRequest = body.addChildElement("EchoRequest", "fis", "http://www.apis-it.hr/fin/2012/types/f73");
        echoRequest.addTextNode(poruka == null ? "" : poruka);
        MimeHeaders headers = message.getMimeHeaders();
        // The SOAPAction header is added before saveChanges so it goes out with the request.
        headers.addHeader("SOAPAction", "http://e-porezna.porezna-uprava.hr/rentaro/2012/services/RentaroService/echo");
        message.saveChanges();
        return message;
    }
    // The custom handler applies the configured connect and read timeouts to the service call.
    private URL createDestination() throws Exception {
        // nazivWs is resolved against urlWs by the usual relative-URL rules: a base ending in '/'
        // keeps its last path segment, while one without it has that segment replaced by nazivWs.
        return new URL(new URL(urlWs), nazivWs, new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Copying the URL drops the custom handler, so the default handler for the scheme
                // opens the connection and only the two timeouts are added.
                URL target = new URL(url.toString());
                URLConnection connection = target.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                return connection;
            }
        });
    }
    /**
     * getEntry returns null for an unknown alias; the check below reports the configured alias,
     * not the resolved one.
     */
    private KeyStore.PrivateKeyEntry getPrivateKeyEntry() throws Exception {
        KeyStore keyStore = loadKeyStore();
        String alias = resolveAlias(keyStore, CertPodaci.getAliasRadni());
        KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias,
                new KeyStore.PasswordProtection(lozinkaJKS.toCharArray()));

        if (keyEntry == null) {
            throw new IllegalStateException("Privatni kljuc nije pronadjen za alias: " + CertPodaci.getAliasRadni());
        }
        return keyEntry;
    }
    private KeyStore loadKeyStore() throws Exception {
        // The JKS file is read with the same password on each call; a wrong path or password
        // throws here.
        KeyStore keyStore = KeyStore.getInstance("JKS");

        try (FileInputStream input = new FileInputStream(putanjaJKS)) {
            keyStore.load(input, lozinkaJKS.toCharArray());
        }
        return keyStore;
    }
    // Exact alias first, then a case-insensitive match, then the first key entry in the store.
    private String resolveAlias(KeyStore keyStore, String alias) throws Exception {
        // A configured alias fiskal and a stored FISKAL resolve to FISKAL; a blank alias goes
        // straight to the first key entry.
        if (!isBlank(alias)) {
            if (keyStore.containsAlias(alias)) {
                return alias;
            }

            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String kandidat = aliases.nextElement();
                if (kandidat.equalsIgnoreCase(alias.trim())) {
                    return kandidat;
                }
            }
        }

        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String kandidat = aliases.nextElement();
            if (keyStore.isKeyEntry(kandidat)) {
                return kandidat;
            }
        }

        // With no key entry at all, the configured alias, possibly blank or null, is returned and
        // the later lookup fails.
        return alias;
    }
    private String soapMessageToString(SOAPMessage message) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }
    /**
     * Searches only the SOAP body, first in any namespace and then by plain tag name. Returns the
     * text of the first match in document order, including its descendants' text, or null.
     */
    private String getFirstText(SOAPMessage message, String localName) throws Exception {
        SOAPBody body = message.getSOAPBody();
        NodeList nodes = body.getElementsByTagNameNS("*", localName);
        if (nodes.getLength() == 0) {
            nodes = body.getElementsByTagName(localName);
        }
        if (nodes.getLength() == 0) {
            return null;
        }
        Node node = nodes.item(0);
        return node == null ? null : node.getTextContent();
    }
    /**
     * Same lookup over the whole document, used on the signed request before it is sent.
     */
    private String getFirstText(Document document, String localName) {
        NodeList nodes = document.getElementsByTagNameNS("*", localName);
        if (nodes.getLength() == 0) {
            nodes = document.getElementsByTagName(localName);
        }
        if (nodes.getLength() == 0) {
            return null;
        }
        Node node = nodes.item(0);
        return node == null ? null : node.getTextContent();
    }
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Pairs the digest and signature URIs for XML signing with the matching JCA algorithm name;
     * naziv is only returned by toString.
     */
    private static final class XmlSignatureProfile {
        private final String naziv;
        private final String digestMethodUri;
        private final String signatureMethodUri;
        private final String jcaSignatureName;

        private XmlSignatureProfile(String naziv, String digestMethodUri, String signatureMethodUri,
                String jcaSignatureName) {
            this.naziv = naziv;
            this.digestMethodUri = digestMethodUri;
            this.signatureMethodUri = signatureMethodUri;
            this.jcaSignatureName = jcaSignatureName;
        }

        @Override
        public String toString() {
            return naziv;
        }
    }

}
