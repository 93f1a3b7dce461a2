/*
 * Fiscalizes a baksa invoice that is linked through VezniRacBaksa to an already fiscalized
 * original invoice. The preparation step validates the original and finds or creates the linked
 * baksa in the repository, then checks that its amount and payment type match the input.
 * fiskalizirajBaksu then rechecks the baksa and loads the original. Where an archived XML of the
 * original exists, it overwrites the original's fields from that XML. It then builds a
 * NapojnicaZahtjev from both invoices, signs and sends it, archives the result and saves it to the
 * repository only after a successful reply.
 */
package hr.rentaro;

import hr.ellator.fin._2012.types.f73.NacinPlacanjaType;
import hr.ellator.fin._2012.types.f73.NapojnicaZahtjev;
import hr.ellator.fin._2012.types.f73.OznakaSlijednostiType;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RentaroBakseService {
	private final AccessRacunRepository racunRepository;
	private final NapojnicaZahtjevFactory zahtjevFactory;
	private final Signer signer;
	private final XmlArhivaRacuna xmlArhiva;
	private final RentaroArhiva arhiva;

	/**
	 * The XML archive is built from the path in the repository's settings, the same path
	 * RentaroArhiva receives.
	 */
	public RentaroBakseService(
			AccessRacunRepository racunRepository,
			NapojnicaZahtjevFactory zahtjevFactory,
			Signer signer) {
		this(racunRepository, zahtjevFactory, signer,
				new XmlArhivaRacuna(racunRepository.getPostavke().getPutanjaXmlArhive()));
	}

	public RentaroBakseService(
			AccessRacunRepository racunRepository,
			NapojnicaZahtjevFactory zahtjevFactory,
			Signer signer,
			XmlArhivaRacuna xmlArhiva) {
		this.racunRepository = racunRepository;
		this.zahtjevFactory = zahtjevFactory;
		this.signer = signer;
		this.xmlArhiva = xmlArhiva;
		// The result archive uses the same base path as the XML archive. A null or blank path
		// falls back inside RentaroArhiva.
		this.arhiva = new RentaroArhiva(racunRepository.getPostavke().getPutanjaXmlArhive());
	}

	/**
	 * Defaults to interactive mode, so dialogs may ask or inform the user.
	 */
	public RentaroRezultat fiskalizirajBaksu(int brojRacunaBakse) throws Exception {
		return fiskalizirajBaksu(brojRacunaBakse, true);
	}

	/**
	 * Order matters here. provjeriRacunBakse guarantees the link to the original is present before
	 * it is loaded. The result is archived before the response is checked, so failed attempts
	 * still reach greske. spremiRezultatBakse runs only on success because provjeriOdgovorPorezne
	 * throws otherwise.
	 */
	public RentaroRezultat fiskalizirajBaksu(int brojRacunaBakse, boolean interaktivno) throws Exception {
		RacunRentaroPodaci racunBakse = racunRepository.ucitajRacun(brojRacunaBakse);
		provjeriRacunBakse(racunBakse);
		provjeriPostojeciXml(racunBakse, interaktivno);

		RacunRentaroPodaci originalniRacun = racunRepository.ucitajRacun(racunBakse.getVezniRacBaksa());
		uskladiOriginalniRacunSArhiviranimXml(originalniRacun);

		NapojnicaZahtjev zahtjev = zahtjevFactory.kreiraj(originalniRacun, racunBakse);
		RentaroRezultat rezultat = signer.signAndSendResult(zahtjev, zahtjev.getId());
		arhiva.spremiRezultat(racunBakse, rezultat);

		provjeriOdgovorPorezne(rezultat, interaktivno);
		racunRepository.spremiRezultatBakse(brojRacunaBakse, rezultat);
		return rezultat;
	}

	public RentaroRezultat kreirajIFiskalizirajBaksu(int brojOriginalnogRacuna,
			BigDecimal iznosBakse,
			NacinPlacanjaType nacinPlacanjaBakse) throws Exception {
		return kreirajIFiskalizirajBaksuDetaljno(brojOriginalnogRacuna, iznosBakse, nacinPlacanjaBakse)
				.getRentaroRezultat();
	}

	/**
	 * Rejects, in this order: an invoice that itself links to another (it is a baksa), one whose
	 * trimmed JIR equals NAPOJNICA ignoring case, and one with no JIR yet.
	 */
	public RacunRentaroPodaci provjeriOriginalniRacunZaBaksu(int brojOriginalnogRacuna) throws Exception {
		RacunRentaroPodaci originalniRacun = racunRepository.ucitajRacun(brojOriginalnogRacuna);

		if (originalniRacun.getVezniRacBaksa() != null) {
			throw new IllegalStateException("Odabrani broj racuna vec pripada racunu bakse. Upisi originalni racun.");
		}

		if ("NAPOJNICA".equalsIgnoreCase(trim(originalniRacun.getJir()))) {
			throw new IllegalStateException("Odabrani broj racuna je racun bakse. Upisi originalni racun.");
		}

		if (isBlank(originalniRacun.getJir())) {
			throw new IllegalStateException("Originalni racun nema JIR. Prvo fiskaliziraj originalni racun.");
		}

		return originalniRacun;
	}

	/**
	 * Preparation errors propagate as thrown. Any failure while sending or saving is rethrown as
	 * IllegalStateException carrying the root-cause message, with the original exception kept as
	 * cause.
	 */
	public BaksaRentaroRezultat kreirajIFiskalizirajBaksuDetaljno(int brojOriginalnogRacuna,
			BigDecimal iznosBakse,
			NacinPlacanjaType nacinPlacanjaBakse) throws Exception {
		int brojRacunaBakse = pripremiBaksuZaFiskalizaciju(brojOriginalnogRacuna, iznosBakse, nacinPlacanjaBakse);

		RentaroRezultat rezultat;
		try {
			rezultat = fiskalizirajBaksu(brojRacunaBakse);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalStateException("Greska kod slanja ili spremanja rezultata fiskalizacije bakse: "
					+ opisUzroka(ex), ex);
		}

		return new BaksaRentaroRezultat(brojOriginalnogRacuna, brojRacunaBakse, rezultat);
	}

	/**
	 * The match check runs on a newly created baksa as well as on a reused one, by rereading it
	 * from the repository.
	 */
	public int pripremiBaksuZaFiskalizaciju(int brojOriginalnogRacuna,
			BigDecimal iznosBakse,
			NacinPlacanjaType nacinPlacanjaBakse) throws Exception {
		provjeriOriginalniRacunZaBaksu(brojOriginalnogRacuna);

		int brojRacunaBakse;
		try {
			brojRacunaBakse = pronadjiIliKreirajRacunBakse(brojOriginalnogRacuna, iznosBakse, nacinPlacanjaBakse);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalStateException("Greska kod kreiranja ili citanja racuna bakse u bazi: "
					+ opisUzroka(ex), ex);
		}

		provjeriDaPostojecaBaksaOdgovaraUnosu(brojRacunaBakse, iznosBakse, nacinPlacanjaBakse);
		return brojRacunaBakse;
	}

	private int pronadjiIliKreirajRacunBakse(int brojOriginalnogRacuna,
			BigDecimal iznosBakse,
			NacinPlacanjaType nacinPlacanjaBakse) throws Exception {
		// An existing baksa for the original is reused after osigurajStavkuBakse, so repeated
		// preparation for the same original does not create a second one.
		Integer postojecaBaksa = racunRepository.pronadjiBaksuZaOriginalniRacun(brojOriginalnogRacuna);
		if (postojecaBaksa != null) {
			racunRepository.osigurajStavkuBakse(postojecaBaksa);
			return postojecaBaksa;
		}

		return racunRepository.kreirajRacunBakse(brojOriginalnogRacuna, iznosBakse, nacinPlacanjaBakse);
	}

	private void provjeriDaPostojecaBaksaOdgovaraUnosu(int brojRacunaBakse,
			BigDecimal iznosBakse,
			NacinPlacanjaType nacinPlacanjaBakse) throws Exception {
		RacunRentaroPodaci racunBakse = racunRepository.ucitajRacun(brojRacunaBakse);
		BigDecimal iznosIzBaze = racunBakse.getIznosUkupno();

		// The stored total is compared to the input after FiskalniIznosi.novac using compareTo, so
		// scale alone does not matter. For example, 5.00 matches 5.0, while 4.50 or a null stored
		// total throws.
		if (iznosIzBaze == null || iznosIzBaze.compareTo(FiskalniIznosi.novac(iznosBakse)) != 0) {
			throw new IllegalStateException("Vec postoji racun bakse " + brojRacunaBakse
					+ ", ali ima drugi iznos: " + iznosIzBaze + ". Provjeri ga prije slanja.");
		}

		if (!nacinPlacanjaBakse.equals(racunBakse.getNacinPlacanja())) {
			throw new IllegalStateException("Vec postoji racun bakse " + brojRacunaBakse
					+ ", ali ima drugi nacin placanja: " + racunBakse.getNacinPlacanja()
					+ ". Provjeri ga prije slanja.");
		}
	}

	private void provjeriRacunBakse(RacunRentaroPodaci racunBakse) {
		if (racunBakse.getVezniRacBaksa() == null) {
			throw new IllegalArgumentException("Racun bakse nema popunjen VezniRacBaksa.");
		}

		// A non-blank UUID marks the baksa as already sent, and it is refused.
		if (!isBlank(racunBakse.getUuid())) {
			throw new IllegalStateException("Baksa je vec poslana. UUID: " + racunBakse.getUuid());
		}
	}

	private void provjeriOdgovorPorezne(RentaroRezultat rezultat, boolean interaktivno) {
		if (rezultat.isUspjesno()) {
			return;
		}

		// The dialog appears only in interactive mode, but the exception is thrown in both modes.
		String poruka = rezultat.opisGreskeZaPrikaz();
		if (interaktivno) {
			JOptionPane.showMessageDialog(null, poruka);
		}
		throw new IllegalStateException(poruka);
	}

	private void provjeriPostojeciXml(RacunRentaroPodaci racunBakse, boolean interaktivno) {
		File postojeciXml = xmlArhiva == null ? null : xmlArhiva.pronadjiPostojeciXml(racunBakse);
		if (postojeciXml == null) {
			return;
		}

		// Without a user to ask, an existing XML blocks the send outright.
		if (!interaktivno) {
			throw new IllegalStateException("XML za racun bakse vec postoji: " + postojeciXml.getAbsolutePath());
		}

		String poruka = "XML za racun bakse vec postoji:\n\n"
				+ postojeciXml.getAbsolutePath()
				+ "\n\nAko je prethodni pokusaj zavrsio greskom, mozes pokusati ponovno."
				+ "\nZelis li ponovno poslati baksu?";

		int odgovor = JOptionPane.showConfirmDialog(null, poruka, "Ponovno slanje bakse", JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, aborts the send.
		if (odgovor != JOptionPane.YES_OPTION) {
			throw new IllegalStateException("Ponovno slanje bakse je prekinuto jer XML vec postoji.");
		}
	}

	private void uskladiOriginalniRacunSArhiviranimXml(RacunRentaroPodaci originalniRacun) throws Exception {
		File originalniXml = xmlArhiva == null ? null : xmlArhiva.pronadjiPostojeciXml(originalniRacun);
		if (originalniXml == null) {
			// Without an archived XML the database values are used as they are, except that the
			// VAT-exempt amount is cleared for an issuer outside the VAT system.
			if (!originalniRacun.isUSustavuPdv()) {
				originalniRacun.setIznosOslobPdv(null);
			}
			return;
		}

		try {
			Element racun = procitajRacunElement(originalniXml);
			preuzmiVrijednostiOriginalnogRacuna(originalniRacun, racun);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalStateException("Ne mogu procitati XML originalnog racuna za napojnicu:\n"
					+ originalniXml.getAbsolutePath(), ex);
		}
	}

	private void preuzmiVrijednostiOriginalnogRacuna(RacunRentaroPodaci originalniRacun, Element racun)
			throws Exception {
		// tekst throws when an element is missing or blank, while tekstIliNull returns null for
		// the optional ones. Oib, USustPdv, DatVrijeme and OznSlijed are therefore required.
		originalniRacun.setOibObveznika(tekst(racun, "Oib"));
		originalniRacun.setUSustavuPdv(Boolean.parseBoolean(tekst(racun, "USustPdv")));
		// The pattern expects day.month.year, a literal T, then the time; any other form throws
		// ParseException.
		originalniRacun.setDatumVrijemeRacuna(new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss")
				.parse(tekst(racun, "DatVrijeme")));
		originalniRacun.setOznakaSlijednosti(OznakaSlijednostiType.fromValue(tekst(racun, "OznSlijed")));

		// The invoice number, premises and device fields are looked up inside BrRac, not across
		// the whole Racun element.
		Element brojRacuna = prviElement(racun, "BrRac");
		originalniRacun.setBrojRacuna(tekst(brojRacuna, "BrOznRac"));
		originalniRacun.setOznakaPoslovnogProstora(tekst(brojRacuna, "OznPosPr"));
		originalniRacun.setOznakaNaplatnogUredjaja(tekst(brojRacuna, "OznNapUr"));

		originalniRacun.setIznosOslobPdv(decimalIliNull(tekstIliNull(racun, "IznosOslobPdv")));
		originalniRacun.setIznosNePodlOpor(decimalIliNull(tekstIliNull(racun, "IznosNePodlOpor")));
		// IznosUkupno is required, unlike the two preceding amounts, which may be absent and
		// become null.
		originalniRacun.setIznosUkupno(decimalIliNull(tekst(racun, "IznosUkupno")));

		originalniRacun.setNacinPlacanja(NacinPlacanjaType.fromValue(tekst(racun, "NacinPlac")));
		originalniRacun.setOibOperatera(tekst(racun, "OibOper"));
		originalniRacun.setZki(tekst(racun, "ZastKod"));
		originalniRacun.setNaknadnaDostava(Boolean.parseBoolean(tekst(racun, "NakDost")));
		originalniRacun.setOibPrimateljaRacuna(tekstIliNull(racun, "OibPrimateljaRacuna"));
		originalniRacun.setParagonBrojRacuna(tekstIliNull(racun, "ParagonBrRac"));
		originalniRacun.setSpecijalnaNamjena(tekstIliNull(racun, "SpecNamj"));
	}

	private Element procitajRacunElement(File xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// Any DOCTYPE declaration is rejected and external entities are not resolved. Namespace
		// awareness allows lookups by local name with the wildcard namespace.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document document = factory.newDocumentBuilder().parse(xml);
		// The first Racun in document order is used, in any namespace and at any depth.
		NodeList nodes = document.getElementsByTagNameNS("*", "Racun");
		if (nodes.getLength() == 0) {
			throw new IllegalStateException("XML nema element Racun.");
		}
		return (Element) nodes.item(0);
	}

	private Element prviElement(Element parent, String localName) {
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		if (nodes.getLength() == 0) {
			throw new IllegalStateException("Nedostaje XML element: " + localName);
		}
		return (Element) nodes.item(0);
	}

	private String tekst(Element parent, String localName) {
		String value = tekstIliNull(parent, localName);
		// The returned value is trimmed, and a missing or blank value is reported with the element
		// name.
		if (value == null || value.trim().isEmpty()) {
			throw new IllegalStateException("Nedostaje XML vrijednost: " + localName);
		}
		return value.trim();
	}

	private String tekstIliNull(Element parent, String localName) {
		// The search covers all descendants, not just direct children, and takes the first match
		// in document order. Whitespace-only text becomes null.
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		if (nodes.getLength() == 0) {
			return null;
		}

		Node node = nodes.item(0);
		String value = node == null ? null : node.getTextContent();
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	private BigDecimal decimalIliNull(String value) {
		// Null passes through unchanged; parsing of non-null text is left to
		// FiskalniIznosi.izTeksta.
		return value == null ? null : FiskalniIznosi.izTeksta(value);
	}

	private boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private String trim(String value) {
		return value == null ? null : value.trim();
	}

	/**
	 * This follows the same root-cause rule as Echo.opisGreske: the deepest cause's message, or
	 * its toString when that message is blank.
	 */
	private String opisUzroka(Throwable throwable) {
		Throwable root = throwable;
		while (root.getCause() != null) {
			root = root.getCause();
		}

		String message = root.getMessage();
		return message == null || message.trim().isEmpty() ? root.toString() : message;
	}
}
