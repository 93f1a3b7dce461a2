/*
 * Checks that WriteFile overwrites or appends and centres text on the paper width, and that the
 * knife setting writes its cut sequence.
 */
package pos_print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import postavke.BlagajnaPostavke;

class WriteFileTest {

	@TempDir
	Path tmp;

	@Test
	void centriraNaSirinuPapiraUUtf8() throws Exception {
		Path txt = tmp.resolve("r.txt");
		// The writer built with false replaces "stari" with "prvi", and the one-argument writer
		// then appends.
		new WriteFile(txt.toString(), false).WritetoFile("stari");
		WriteFile pisi = new WriteFile(txt.toString(), false);
		pisi.WritetoFile("prvi");
		pisi = new WriteFile(txt.toString());
		BlagajnaPostavke.setSirinaPapira("80");
		// 80 mm gives (42 − 4) / 2 = 19 spaces and 58 mm gives (32 − 4) / 2 = 14. A null writes an
		// empty line, and text wider than the width comes back unchanged.
		pisi.WritetoFileCenter("ČAŠA");
		BlagajnaPostavke.setSirinaPapira("58");
		pisi.WritetoFileCenter("ČAŠA");
		pisi.WritetoFileCenter(null);

		List<String> redovi = Files.readAllLines(txt, StandardCharsets.UTF_8);
		assertEquals(List.of("prvi", " ".repeat(19) + "ČAŠA", " ".repeat(14) + "ČAŠA", ""), redovi);
		assertEquals("predugacak", WriteFile.centerText("predugacak", 4));
	}

	@Test
	void nozEscV1ZapisujeRezGsV1() throws Exception {
		Path txt = tmp.resolve("noz.txt");
		PostavkeIspis.setNozDaNe("Da");
		PostavkeIspis.setNoz("NozEscV1");
		PostavljanjeEscSekvenci.EscSekvence(txt.toString());
		assertEquals("\u001dV1" + System.lineSeparator(), Files.readString(txt, StandardCharsets.UTF_8));
	}
}
