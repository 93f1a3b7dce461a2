/*
 * Checks that RacunZahtjevFactory builds a receipt request whose ZKI matches one computed here
 * independently, and whose marshalled XML uses the f73 element names in schema order. It then
 * checks that NapojnicaZahtjevFactory builds a tip request on the same receipt data. The expected
 * ZKI comes from the JKS named in the FiskalOkolina settings: a SHA1withRSA signature over the
 * concatenated fields, then the MD5 hex of that signature. The helpers djeca and racun marshal
 * each request and assert its namespace and child order. The tip part reuses podaci after giving
 * it a stored ZKI, so it must run after the receipt part.
 */
package hr.rentaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import hr.ellator.fin._2012.types.f73.NacinPlacanjaType;
import hr.ellator.fin._2012.types.f73.NapojnicaZahtjev;
import hr.ellator.fin._2012.types.f73.RacunZahtjev;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

class RacunZahtjevFactoryTest {

    /**
     * Namespace URI that djeca requires of every child element it visits, and that racun requires
     * of the root.
     */
    private static final String F73 = "http://www.apis-it.hr/fin/2012/types/f73";

    /**
     * Collects the local names of the direct element children in document order, skipping text and
     * other non-element nodes. The name is passed as the assertion message, so a wrong namespace
     * reports which element has it.
     */
    private static List<String> djeca(Element e) {
        List<String> nazivi = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                assertEquals(F73, n.getNamespaceURI(), n.getLocalName());
                nazivi.add(n.getLocalName());
            }
        }
        return nazivi;
    }

    /**
     * Marshals any JAXB request to a DOM and requires exactly Zaglavlje then Racun under an f73
     * root. Both RacunZahtjev and NapojnicaZahtjev go through it, and it returns the first Racun
     * element.
     */
    private static Element racun(Object zahtjev) {
        Element root = Utilities.jaxbObjectToXMLDocument(zahtjev, false, null).getDocumentElement();
        assertEquals(F73, root.getNamespaceURI());
        assertEquals(List.of("Zaglavlje", "Racun"), djeca(root));
        return (Element) root.getElementsByTagNameNS(F73, "Racun").item(0);
    }

    @Test
    void requestsCarryTheZkiOfTheKnownFieldsUnderTheSchemaNames() throws Exception {
        try (FiskalOkolina o = new FiskalOkolina()) {
            PodesavanjaFiskalizacije p = o.postavke;
            Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(p);
            RacunRentaroPodaci podaci = new RacunRentaroPodaci();
            podaci.setOibObveznika(FiskalOkolina.OIB);
            podaci.setUSustavuPdv(true);
            // The parsed text is the same string that appears literally in the ZKI input below, so
            // the two must change together.
            podaci.setDatumVrijemeRacuna(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse("17.12.2026 10:15:30"));
            podaci.setBrojRacuna("7");
            podaci.setOznakaPoslovnogProstora("PJ1");
            podaci.setOznakaNaplatnogUredjaja("1");
            // The total is given as 12.5, but the signed string below uses "12.50", so the ZKI
            // only matches if the factory formats the amount with two decimals.
            podaci.setIznosUkupno(new BigDecimal("12.5"));
            podaci.setNacinPlacanja(NacinPlacanjaType.K);
            podaci.setOibOperatera("69182736456");
            // The first value, 25, is expected later as the Stopa element "25.00".
            podaci.dodajPdv(new BigDecimal("25"), new BigDecimal("10"), new BigDecimal("2.5"));
            podaci.setNaknadnaDostava(true);

            RacunZahtjev zahtjev = new RacunZahtjevFactory(signer).kreiraj(podaci);

            // Loads the same JKS, alias and password the signer was built from, so the expected
            // ZKI does not depend on Signer's own code.
            KeyStore ks = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(p.getPutanjaJks())) {
                ks.load(in, p.getLozinkaJks().toCharArray());
            }
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign((PrivateKey) ks.getKey(p.getAliasJks(), p.getLozinkaJks().toCharArray()));
            // ZKI input: OIB, date-time, receipt number, premises mark, device mark and total,
            // concatenated with no separators.
            s.update((FiskalOkolina.OIB + "17.12.2026 10:15:30" + "7" + "PJ1" + "1" + "12.50").getBytes(StandardCharsets.UTF_8));
            // SHA1withRSA with an RSA key is deterministic, so signing the same bytes again yields
            // the same signature, and its MD5 hex must equal the factory's ZKI.
            assertEquals(DigestUtils.md5Hex(s.sign()), zahtjev.getRacun().getZastKod());

            Element racun = racun(zahtjev);
            // Marshalling must follow schema order. OznSlijed is expected although podaci never
            // sets it, so the factory supplies it.
            assertEquals(List.of("Oib", "USustPdv", "DatVrijeme", "OznSlijed", "BrRac", "Pdv", "IznosUkupno", "NacinPlac",
                    "OibOper", "ZastKod", "NakDost"), djeca(racun));
            // The request writes a 'T' between date and time, unlike the space-separated form used
            // in the ZKI input.
            assertEquals("17.12.2026T10:15:30", racun.getElementsByTagNameNS(F73, "DatVrijeme").item(0).getTextContent());
            assertEquals("25.00", racun.getElementsByTagNameNS(F73, "Stopa").item(0).getTextContent());
            assertEquals("K", racun.getElementsByTagNameNS(F73, "NacinPlac").item(0).getTextContent());
            assertEquals("true", racun.getElementsByTagNameNS(F73, "NakDost").item(0).getTextContent());

            // The tip keeps the original's stored ZKI and adds Napojnica after the receipt's fields.
            podaci.setZki("0123456789abcdef0123456789abcdef");
            // The tip's own data carries only an amount and a payment method; everything else is
            // taken from the original podaci.
            RacunRentaroPodaci baksa = new RacunRentaroPodaci();
            baksa.setIznosUkupno(new BigDecimal("5"));
            baksa.setNacinPlacanja(NacinPlacanjaType.G);
            NapojnicaZahtjev napojnica = new NapojnicaZahtjevFactory(signer).kreiraj(podaci, baksa);
            Element racunNapojnice = racun(napojnica);
            // Napojnica must be the last child of Racun, after all the receipt's fields.
            assertEquals("Napojnica", djeca(racunNapojnice).get(djeca(racunNapojnice).size() - 1));
            assertEquals("0123456789abcdef0123456789abcdef",
                    racunNapojnice.getElementsByTagNameNS(F73, "ZastKod").item(0).getTextContent());
            // The amount 5 is written with two decimals, as "5.00".
            assertEquals("5.00", racunNapojnice.getElementsByTagNameNS(F73, "IznosNapojnice").item(0).getTextContent());

            // An unknown payment code is rejected rather than mapped to a default.
            assertThrows(IllegalArgumentException.class, () -> NacinPlacanjaType.fromValue("X"));
        }
    }
}
