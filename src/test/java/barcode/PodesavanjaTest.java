/*
 * Checks two things. First, the payment form popunjavanjeHuba writes a PDF417 image whose decoded
 * payload matches the expected payment lines. Second, Podesavanja, pointed at that image and at a
 * test POS queue, sends an ESC/POS GS v 0 raster command sized from the image. The image path
 * links the two halves: the second half prints the file the first one wrote. The helpers
 * klikniMisem and nadji work only on a container's direct children, so the buttons and fields they
 * look for must sit directly in the content pane.
 */
package barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;

import draraDor.PutanjeDirektorija;
import pos_print.DijaloziZaTest;
import pos_print.PosRedZaTest;

/** E5: the PDF417 payment code image of popunjavanjeHuba (decoded back with ZXing), and TESTIRAJ of Podesavanja printing an image. */
class PodesavanjaTest {

	/**
	 * Sends a lone MOUSE_CLICKED event with button 1 at (5,5), so only mouse listeners on the
	 * button see it; ActionListeners fire on a model press and release and are not reached this
	 * way. The search and the dispatch both run on the event thread, and invokeAndWait returns
	 * only after the listener has finished.
	 */
	static void klikniMisem(Container u, String tekst) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AbstractButton b = nadji(u, AbstractButton.class, tekst);
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Only the direct children of u are searched, and the first match wins. A null tekst accepts
	 * any component of the type; a given tekst also requires an AbstractButton with exactly that
	 * text. If nothing matches, an AssertionError carries the text.
	 */
	static <T extends Component> T nadji(Container u, Class<T> vrsta, String tekst) {
		for (Component c : u.getComponents()) {
			if (vrsta.isInstance(c) && (tekst == null || (c instanceof AbstractButton && tekst.equals(((AbstractButton) c).getText())))) {
				return vrsta.cast(c);
			}
		}
		throw new AssertionError(tekst);
	}

	@Test
	void uplatnicaPdf417IIspisSlikeNaPos() throws Exception {
		// Each run gets a fresh temporary root, and the XML and temporary folders are created
		// before the form is built.
		System.setProperty("epos.home", Files.createTempDirectory("epos-barcode").toString());
		new File(PutanjeDirektorija.getXmlPutanja()).mkdirs();
		new File(PutanjeDirektorija.getPrivremeniFolder()).mkdirs();
		DijaloziZaTest.zatvarajDijaloge();
		// A one-element array lets the lambda on the event thread hand the new window back to this
		// thread.
		popunjavanjeHuba[] hub = new popunjavanjeHuba[1];
		SwingUtilities.invokeAndWait(() -> hub[0] = new popunjavanjeHuba());
		JTextField ime = (JTextField) DijaloziZaTest.polje(hub[0], "textField_3");
		// The name uses Ć, Š and Đ, so the check below also proves that multi-byte UTF-8
		// characters survive the encoding.
		SwingUtilities.invokeAndWait(() -> ime.setText("MARKOVIĆ-ŠIMIĆ ĐURĐA"));
		klikniMisem(hub[0].getContentPane(), "New button");
		// The file name and the 405 × 99 size are what the form's button writes to the temporary
		// folder.
		File slika = new File(PutanjeDirektorija.getPrivremeniFolder() + "barcodIzForme2.jpg");
		BufferedImage img = ImageIO.read(slika);
		assertEquals(405, img.getWidth());
		assertEquals(99, img.getHeight());
		// ZXing gives the symbol's bytes as ISO-8859-1 text; the program writes UTF-8
		String tekst = new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img)))).getText();
		assertEquals("HRVHUB30\nHRK\n000000000008000\nMARKOVIĆ-ŠIMIĆ ĐURĐA\nULICA PRIMJERA  12\nPRIMJEROVO\nHRVATSKA RADIOTELEVIZIJA\nPRISAVLJE 3\n"
				+ "10000 ZAGREB\nHR6223600001500016178\nHR01\n1234567890-201910-1\nOTHR\nMJESEČNA PRISTOJBA ZA:10/2019\n",
				new String(tekst.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));

		// The queue is closed by try-with-resources even when an assertion fails; red.naziv is the
		// name the settings combos select.
		try (PosRedZaTest red = PosRedZaTest.otvori("POS_SLIKA_")) {
			Podesavanja[] p = new Podesavanja[1];
			SwingUtilities.invokeAndWait(() -> p[0] = new Podesavanja());
			Container c = p[0].getContentPane();
			SwingUtilities.invokeAndWait(() -> {
				// Every combo except the two whose first item is "NozESCi" or "Raster" gets the
				// queue's name; those two keep their defaults. Combos that are empty or start with
				// null are also skipped.
				for (Component k : c.getComponents()) {
					if (k instanceof JComboBox && ((JComboBox<?>) k).getItemAt(0) != null
							&& ((JComboBox<?>) k).getItemCount() > 0 && !"NozESCi".equals(((JComboBox<?>) k).getItemAt(0))
							&& !"Raster".equals(((JComboBox<?>) k).getItemAt(0))) {
						((JComboBox<?>) k).setSelectedItem(red.naziv);
					}
				}
				// The first direct JTextField, whatever its text, takes the path of the image just
				// written.
				nadji(c, JTextField.class, null).setText(slika.getPath());
			});
			// The settings are saved first, so that TESTIRAJ then runs with the chosen queue and
			// image.
			klikniMisem(c, "SPREMI");
			klikniMisem(c, "TESTIRAJ");

			// GS v 0 is followed by the mode byte m at +3, then xL xH at +4..+5 and yL yH at
			// +6..+7, so +4 and +6 are the low bytes. The high bytes are not checked, because both
			// 51 and 99 are below 256.
			byte[] raster = { 0x1d, 'v', '0' };
			byte[] b = red.cekaj(raster);
			int pocetak = PosRedZaTest.indexOf(b, raster, 0);
			assertTrue(pocetak >= 0, "GS v 0 slika");
			// width in bytes (405 px -> 51) and height 99 follow the raster command
			assertEquals(51, b[pocetak + 4] & 0xff);
			assertEquals(99, b[pocetak + 6] & 0xff);
		}
	}
}
