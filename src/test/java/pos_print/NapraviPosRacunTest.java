/*
 * Builds one fiscal test sale and then checks the POS receipt text that
 * NapraviPosRacun.ZaglavljePosNapravi writes for it, as well as the bytes that IspisPos sends on.
 * Setup points epos.home at a temp folder, creates the working year's SQLite database, saves two
 * receipts through KalkulatorRacuna and RacunRepository, and writes ZKI and JIR onto receipt 1.
 * Print settings live in static holders that all tests share, so the test that switches to direct
 * print puts the mode back in a finally block.
 */
package pos_print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soldavio.ProdajaZaTest.stavka;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import a4_print.A4RacunDokumentFactory;
import alvitia.JezikPrintPos;
import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;
import elroRia.KreatorSqliteBaze;
import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.PostavkeRadnika;
import racuni.KalkulatorRacuna;
import racuni.PostavkeObracuna;
import racuni.RacunRepository;
import racuni.StavkaRacuna;

/** E1: the POS receipt text of a saved sale, and its bytes on a CUPS queue. */
class NapraviPosRacunTest {

	static final String JIR = "11111111-2222-3333-4444-555555555555";
	static final String ZKI = "0123456789abcdef0123456789abcdef";

	@BeforeAll
	static void prodaja() throws Exception {
		File root = Files.createTempDirectory("epos-pos").toFile();
		System.setProperty("epos.home", root.getAbsolutePath());
		BazaDrajverSeting.setBazaDriveri(3);
		new File(PutanjeDirektorija.getPoslovnaJedinica()).mkdirs();
		new File(PutanjeDirektorija.getRacunFolderPos()).mkdirs();
		KreatorSqliteBaze.kreirajAkoNePostoji(Vrijeme.getRadnaGodina());
		PostavkeRadnika.setId(1);
		PostavkeRadnika.setIme("Ana");
		PostavkeRadnika.setPrezime("Admin");
		FirmaPostavke.setUSustavuPDV(true);
		BlagajnaPostavke.setNaciniPlacanja("G");
		PostavkeObracuna postavke = PostavkeObracuna.izPostavkiPrograma();
		// Receipt 1 has 2 × 1.50 = 3.00 for the coffee plus 2.80 for the juice. The long coffee
		// name exercises the name cut on each paper width.
		List<StavkaRacuna> stavke = List.of(stavka("1", "Kava s mlijekom i šlagom", "2", "1.50", "1", "1"), stavka("2", "Sok", "1", "2.80", "1", "1"));
		new RacunRepository().spremi("1", new Date(), new KalkulatorRacuna().obracunaj(stavke, postavke), postavke, 501);
		// Receipt 2: a minus receipt (storno) with a 10 % discount.
		StavkaRacuna minus = stavka("1", "Kava", "-2", "1.50", "1", "1");
		// The tax recap checked later comes from these numbers: −2 × 1.50 = −3.00, and the 10 %
		// discount is −0.30, leaving −2.70. At 25 % that splits into −2.16 base and −0.54 tax.
		minus.setPopustPosto(new BigDecimal("10"));
		new RacunRepository().spremi("2", new Date(), new KalkulatorRacuna().obracunaj(List.of(minus), postavke), postavke, 501);
		try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
			// Receipt 1 gets its ZKI and JIR written straight into the receipts table named in the
			// settings, so its text has fiscal codes to print.
			st.executeUpdate("UPDATE `" + BlagajnaPostavke.getImeTblRacuni() + "` SET ZKI='" + ZKI + "', JIR='" + JIR + "' WHERE BrojRacuna=1");
		}
	}

	/**
	 * Sets the paper width in both settings holders, rebuilds receipt 1, and reads its text file
	 * back as UTF-8.
	 */
	static List<String> racun(String sirina) throws Exception {
		PostavkeIspis.setSirinaPapira(Integer.parseInt(sirina));
		BlagajnaPostavke.setSirinaPapira(sirina);
		NapraviPosRacun.ZaglavljePosNapravi("1");
		return Files.readAllLines(Path.of(PutanjeDirektorija.getRacunFolderPos() + "1.txt"), StandardCharsets.UTF_8);
	}

	@Test
	void rasporedZa80i58mm() throws Exception {
		List<String> r80 = racun("80");
		// Centring on 42 columns: "Primjer" is 7 characters, so (42 − 7) / 2 = 17 spaces. The
		// 36-character JIR gets 3 spaces and the 32-character ZKI gets 5.
		assertEquals("                 Primjer", r80.get(0));
		assertTrue(r80.contains("             RAČUN br.1/PJ1/1"));
		// The item name is cut to 15 characters at 80 mm and to 10 at 58 mm, so the rows start
		// with "Kava s mlijekom" and "Kava s mli".
		assertTrue(r80.contains("Kava s mlijekom 2.00      1.50     3.00"), "stavka na 42 kolone");
		assertTrue(r80.contains("   11111111-2222-3333-4444-555555555555"));
		assertTrue(r80.contains("     0123456789abcdef0123456789abcdef"));
		assertTrue(r80.stream().anyMatch(l -> l.startsWith("@@FISKAL_QR@@https://porezna.gov.hr/rn?jir=" + JIR)));
		assertEquals("             HVALA NA POSJETI", r80.get(r80.size() - 1));

		List<String> r58 = racun("58");
		assertTrue(r58.contains("Kava s mli 2.00 1.50    3.00"), "stavka na 32 kolone");
		// On 32 columns the JIR is split into 18-character parts. "11111111-2222-3333" is 18 long,
		// so (32 − 18) / 2 = 7 spaces.
		assertTrue(r58.contains("       11111111-2222-3333"), "JIR u dijelovima od 18");
		for (String red : r58) {
			// The QR marker line carries the whole URL and is the one line allowed past 32
			// columns.
			assertTrue(red.length() <= 32 || red.startsWith("@@FISKAL_QR@@"), "preko 32 kolone: " + red);
		}
	}

	@Test
	void minusRacunIspisujeRekapitulacijuPorezaIPopustNaPosIA4() throws Exception {
		racun("80");
		NapraviPosRacun.ZaglavljePosNapravi("2");
		List<String> pos = Files.readAllLines(Path.of(PutanjeDirektorija.getRacunFolderPos() + "2.txt"), StandardCharsets.UTF_8);
		assertTrue(pos.containsAll(List.of("POPUST       (EUR):                -0.30", "25%                -2.16           -0.54",
				"UKUPNO POREZ   (EUR):              -0.54")), String.join("\n", pos));
		List<String> a4 = new ArrayList<>();
		// Receipt 2 also goes through the A4 document factory. Its summary rows are flattened to
		// name=value text so both tax figures can be matched as strings.
		new A4RacunDokumentFactory().kreirajRacun("2").getSazetak().forEach(p -> a4.add(p.getNaziv() + "=" + p.getVrijednost()));
		assertTrue(a4.containsAll(List.of("Osnovica 25%=-2.16 EUR", "Porez 25%=-0.54 EUR")), a4.toString());
	}

	@Test
	void racunUDirektnomPrintuIdeNaPort() throws Exception {
		// the port's other spelling: PostavkePrinterTest writes the file LPT1 in the same folder
		Path lpt1 = Path.of("Lpt1");
		try {
			// In direct print mode the receipt lands in a file named after the port in the working
			// directory, which the test reads back as cp852.
			PostavkeIspis.setModPrintanja(JezikPrintPos.getDirektniPrint());
			PostavkeIspis.setPortOdaberi("Lpt1");
			PostavkeIspis.setKodnastranica("cp852");
			racun("80");
			new IspisPos().ispisNaPosTermal(PutanjeDirektorija.getRacunFolderPos() + "1.txt");
			assertTrue(new String(Files.readAllBytes(lpt1), "cp852").contains("RAČUN br.1/PJ1/1"));
		} finally {
			PostavkeIspis.setModPrintanja(JezikPrintPos.getIzaborPrinter());
			Files.deleteIfExists(lpt1);
		}
	}

	@Test
	void racunNaPosPrinterSaQrILadicom() throws Exception {
		try (PosRedZaTest red = PosRedZaTest.otvori("POS_RACUN_")) {
			PostavkeIspis.setPosIzabraniPrinter(red.naziv);
			PostavkeIspis.setKodnastranica("cp852");
			PostavkeIspis.setLadicaDaNe("Da");
			BlagajnaPostavke.setESC_Ladica("27;112;0;25;250");
			racun("80");
			new IspisPos().ispisNaPosTermal(PutanjeDirektorija.getRacunFolderPos() + "1.txt");
			PosPrinterKomande.otvoriLadicuAkoTreba(PosPrinterHelper.pronadjiPosPrinter());

			// The wait targets the same five numbers that were configured as the drawer sequence,
			// so it ends only once the drawer bytes sent after the receipt have arrived.
			byte[] b = red.cekaj(new byte[] { 27, 112, 0, 25, (byte) 250 });
			Charset cp852 = Charset.forName("cp852");
			int naslov = PosRedZaTest.indexOf(b, "RAČUN br.1/PJ1/1".getBytes(cp852), 0);
			int url = PosRedZaTest.indexOf(b, ("1P0https://porezna.gov.hr/rn?jir=" + JIR).getBytes(cp852), 0);
			int poruka = PosRedZaTest.indexOf(b, BlagajnaPostavke.getPorukaRacun().getBytes(cp852), 0);
			assertTrue(naslov > 0 && PosRedZaTest.indexOf(b, "Kava s mlijekom".getBytes(cp852), 0) > naslov, "naslov i stavke");
			// The order checks require the URL to come after the title and before the closing
			// message. They also require the 8-byte sequence to follow the URL and the drawer
			// bytes to follow the message.
			assertTrue(url > naslov && poruka > url, "QR izmedju ZKI/JIR i poruke");
			assertTrue(PosRedZaTest.indexOf(b, new byte[] { 0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x51, 0x30 }, url) > url, "QR ispis");
			assertTrue(PosRedZaTest.indexOf(b, new byte[] { 27, 112, 0, 25, (byte) 250 }, poruka) > poruka, "ladica");
		}
	}
}
