/*
 * Maps fiscal error codes to descriptions, loaded once from an XML classpath resource into two
 * read-only maps: one for general codes and one for restrictive codes. The static initializer
 * fills both maps through ucitajIzXml and ucitajSekciju before any lookup can run, so
 * opisOpceGreske and opisiRestriktivnihGresaka only read shared, unchanging state. If the resource
 * is missing or cannot be read, both maps stay empty, and every lookup then yields null or an
 * empty list.
 */
package hr.rentaro;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FiskalniSifrarnikGresaka {
    private static final String RESOURCE = "/hr/rentaro/fiskalne-greske.xml";
    /**
     * Matches exactly three digits standing as a separate word: in "greska 123, 4567" only "123"
     * is found, because "4567" has no word boundary after its third digit.
     */
    private static final Pattern RESTRIKTIVNA_SIFRA = Pattern.compile("\\b\\d{3}\\b");
    private static final Map<String, String> OPCE_GRESKE;
    private static final Map<String, String> RESTRIKTIVNE_GRESKE;

    static {
        Map<String, String> opce = new LinkedHashMap<>();
        Map<String, String> restriktivne = new LinkedHashMap<>();
        // Fills the mutable maps first and wraps them afterwards, so the unmodifiable views keep
        // the XML entry order held by LinkedHashMap.
        ucitajIzXml(opce, restriktivne);
        OPCE_GRESKE = Collections.unmodifiableMap(opce);
        RESTRIKTIVNE_GRESKE = Collections.unmodifiableMap(restriktivne);
    }

    private FiskalniSifrarnikGresaka() {
    }

    /**
     * Returns null for a null or unknown code; surrounding spaces are ignored, so " 123 " finds
     * the same entry as "123".
     */
    public static String opisOpceGreske(String sifra) {
        return opisIzMape(OPCE_GRESKE, sifra);
    }

    /**
     * Returns one "code - description" line per known code, in order of first appearance; unknown
     * codes are dropped and a code seen twice still yields one line.
     */
    public static List<String> opisiRestriktivnihGresaka(String tekst) {
        if (tekst == null || tekst.trim().isEmpty()) {
            return Collections.emptyList();
        }

        List<String> rezultat = new ArrayList<String>();
        Matcher matcher = RESTRIKTIVNA_SIFRA.matcher(tekst);
        while (matcher.find()) {
            String sifra = matcher.group();
            String opis = opisIzMape(RESTRIKTIVNE_GRESKE, sifra);
            if (opis != null) {
                String red = sifra + " - " + opis;
                // Deduplicates by the whole line, and the list keeps the order in which codes
                // appear in the text.
                if (!rezultat.contains(red)) {
                    rezultat.add(red);
                }
            }
        }
        return rezultat;
    }

    private static String opisIzMape(Map<String, String> mapa, String sifra) {
        if (sifra == null) {
            return null;
        }
        return mapa.get(sifra.trim());
    }

    private static void ucitajIzXml(Map<String, String> opce, Map<String, String> restriktivne) {
        try (InputStream in = FiskalniSifrarnikGresaka.class.getResourceAsStream(RESOURCE)) {
            // A missing resource is not treated as an error: the method returns and both maps stay
            // empty.
            if (in == null) {
                return;
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            // Makes the parser reject any document that carries a DOCTYPE declaration, so such a
            // resource loads no entries.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            Document document = factory.newDocumentBuilder().parse(in);
            ucitajSekciju(document, "opce", opce);
            ucitajSekciju(document, "restriktivne", restriktivne);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void ucitajSekciju(Document document, String nazivSekcije, Map<String, String> cilj) {
        // Searches the whole document and uses only the first element with this name; "greska"
        // elements are then collected at any depth under it.
        NodeList sekcije = document.getElementsByTagName(nazivSekcije);
        if (sekcije.getLength() == 0) {
            return;
        }

        Element sekcija = (Element) sekcije.item(0);
        NodeList greske = sekcija.getElementsByTagName("greska");
        for (int i = 0; i < greske.getLength(); i++) {
            Element greska = (Element) greske.item(i);
            String sifra = trim(greska.getAttribute("sifra"));
            String opis = trim(greska.getAttribute("opis"));
            // Entries with an empty code or description are skipped, and a repeated code
            // overwrites the earlier description.
            if (!sifra.isEmpty() && !opis.isEmpty()) {
                cilj.put(sifra, opis);
            }
        }
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
