/*
 * Maps each pixel to one print bit by comparing the mean of red, green and blue with a threshold
 * from 0 to 255 (default 127); 1 means print.
 */
package barcode;

import com.github.anastaciocintra.escpos.image.Bitonal;

/**
 * Class koja konvertira slike u monochromatske 
 * ova klasa proslijeduje threshold pa vraca pikselnu vrijednost
 */
public class BitonalThreshold extends Bitonal {

    private final int threshold;

    public BitonalThreshold(int threshold) {
        if (threshold < 0 || threshold > 255) {
            throw new IllegalArgumentException("threshold range must be between 0 and 255");
        }
        this.threshold = threshold;
    }

    public BitonalThreshold() {
        this.threshold = 127;
    }

    @Override
    public int zeroOrOne(int alpha, int red, int green, int blue, int x, int y) {
        // Pixels with alpha 127 or less keep 255 and never print; an opaque 90,120,150 averages
        // 120, below 127, so it prints.
        int luminance = 255;
        if (alpha > 127) {
            luminance = (red + green + blue) / 3;
        }
        return (luminance < threshold ? 1 : 0);
    }
}
