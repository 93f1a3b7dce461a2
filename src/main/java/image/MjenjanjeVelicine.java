package image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.imageio.ImageIO;

/**
 * Scales an image to a fixed size and stores it as JPEG.
 */
public class MjenjanjeVelicine {

	/**
	 * The source is read whole before the target is opened, so the target may be the file the
	 * stream comes from.
	 */
	public static void resizeImsge(InputStream in, Path target, int w, int h) throws IOException {
		BufferedImage izvor = ImageIO.read(in);
		if (izvor == null) {
			throw new IOException("Nepoznat format slike: " + target);
		}
		BufferedImage nova = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = nova.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(izvor, 0, 0, w, h, null);
		g.dispose();
		try (OutputStream out = Files.newOutputStream(target, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
			ImageIO.write(nova, "jpg", out);
		}
	}
}
