package pos_print;

import java.io.IOException;

import ispisi.PisiUTxtFile;

/**
 * Line writer for the POS text files: the writing of PisiUTxtFile plus lines centred to the
 * receipt width ({@link FormatIspisa#brojKolona()}).
 */
public class WriteFile extends PisiUTxtFile {

	public WriteFile(String file_path) {
		super(file_path);
	}

	public WriteFile(String file_path, boolean apend_value) {
		super(file_path, apend_value);
	}

	public void WritetoFileCenter(String textLine) throws IOException {
		WritetoFile(centerText(textLine == null ? "" : textLine, FormatIspisa.brojKolona()));
	}

	/**
	 * Pads the text on the left so it stands in the middle of width columns; empty text, and text
	 * as long as the width or longer, come back unchanged.
	 */
	public static String centerText(String text, int width) {
		if (text == null) {
			text = "";
		}
		int lijevo = (width - text.length()) / 2;
		if (lijevo <= 0 || text.isEmpty()) {
			return text;
		}
		return " ".repeat(lijevo) + text;
	}
}
