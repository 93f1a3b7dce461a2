package pos_print;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads a receipt text file (written as UTF-8 by WriteFile) whole, line breaks included.
 */
public class CitanjeIzTxt {

	public String readTextFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}
