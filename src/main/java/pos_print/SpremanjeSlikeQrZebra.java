/*
 * Encodes a text as a 300 by 300 QR code with the highest error-correction level and saves it as a
 * PNG image. The image goes to the given path or, when none is given, to qrcod.png in the
 * temporary folder. Missing parent folders are created first. Encoding and write errors are
 * printed and not passed on, so callers get no signal of failure.
 */
package pos_print;

import draraDor.PutanjeDirektorija;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class SpremanjeSlikeQrZebra {

	public void SpremanjeQrSlike(String Text, String Path) {

	    // A null text is encoded as an empty string instead of failing.
	    String qrCodeText = Text == null ? "" : Text;

	    // Ako putanja nije zadana, slika se sprema u privremeni folder.

	    File izlaz;

	    // A path of only spaces counts as absent. A given path is trimmed before use.
	    if (Path != null && !Path.trim().isEmpty()) {

	        izlaz = new File(Path.trim());

	    } else {

	        izlaz = new File(

	            PutanjeDirektorija.getPrivremeniFolder(),

	            "qrcod.png"

	        );

	    }

	    // Napravi directory ako ne postoji

	    File parent = izlaz.getParentFile();

	    if (parent != null && !parent.exists()) {

	        parent.mkdirs();

	    }

	    int width = 300;

	    int height = 300;

	    Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();

	    // Level H lets the code survive the most damage, at the cost of denser modules.
	    hintMap.put(

	        EncodeHintType.ERROR_CORRECTION,

	        ErrorCorrectionLevel.H

	    );

	    try {

	        QRCodeWriter qrCodeWriter = new QRCodeWriter();

	        BitMatrix bitMatrix = qrCodeWriter.encode(

	            qrCodeText,

	            BarcodeFormat.QR_CODE,

	            width,

	            height,

	            hintMap

	        );

	        BufferedImage bufferedImage = new BufferedImage(

	            width,

	            height,

	            BufferedImage.TYPE_INT_RGB

	        );

	        bufferedImage.createGraphics();

	        for (int x = 0; x < width; x++) {

	            for (int y = 0; y < height; y++) {

	                // Set matrix bits become opaque black pixels and clear bits become white. Only
	                // the 300 by 300 area requested from the encoder is read.
	                bufferedImage.setRGB(

	                    x,

	                    y,

	                    bitMatrix.get(x, y)

	                        ? 0xFF000000

	                        : 0xFFFFFFFF

	                );

	            }

	        }

	        ImageIO.write(

	            bufferedImage,

	            "png",

	            izlaz

	        );

	        // Reached only after a successful write, so the printed path confirms where the file
	        // landed.
	        System.out.println(

	            "QR code saved to: "

	            + izlaz.getAbsolutePath()

	        );

	    }

	    catch (WriterException | IOException e) {

	        e.printStackTrace();

	    }

	}
}
