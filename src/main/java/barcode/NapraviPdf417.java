package barcode;

import com.itextpdf.text.pdf.BarcodePDF417;

import image.MjenjanjeVelicine;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Builds PDF417 barcode image files and fixed-width text fields for them.
 */
public class NapraviPdf417 {
	
//---------------------------------------------------------
	
	//Popunjava zdesna razmacima do zeljene duzine, a predug niz skracuje
	private String  Popuniprazno(String Ulazni, int duzina) {
	//Brojimo koliko je dugacak ulazni broj
	int duzinaUlaza = Ulazni.length();
	//kolika je razlika izmedu duzine ulaza i zeljene duzine
	int razlika = duzina - duzinaUlaza;
	
	// Pads on the right with spaces to exactly duzina and cuts longer input. For example, "AB"
	// with 5 gives "AB   ", and "ABCDEF" with 4 gives "ABCD".
	if(razlika > 0) {
	//Ako se razlikuju svaki razmak cemo napuniti da bude razlika 0 
		for(int i=0; i < razlika ; i++) {
			Ulazni += " ";
			}
		} //end if
		else if(duzinaUlaza > duzina) {
			Ulazni = Ulazni.substring(0, duzina);
		} 
	
		return Ulazni;
	}
//---------------------------------------------------------
	//Zamjena hrvatskih slova
	private String zamjeniSlova(String Hub) {
    String prvi = Hub.replace("Ć", "Ć");
    String drugi = prvi.replace("ć", "ć");
    String treci = drugi.replace("Č", "Č");
    String cetvrti = treci.replace("č", "č");
    String peti = cetvrti.replace("Đ", "Đ");
    String sesti = peti.replace("đ", "đ");
    String sedmi = sesti.replace("Š", "Š");
    String osmi = sedmi.replace("š", "š");
    String deveti = osmi.replace("Ž", "Ž");
    String givenString = deveti.replace("ž", "ž");
	return(givenString);
}
	/**
	 * Zamjenjuje slova i popunjava niz do zadane duzine
	 */
	public String PrviNiz(String Ulazni,int duzina) {
	String edit = "";
	//zamjeni slova
	edit = zamjeniSlova(Ulazni);
	//Popuni slova 
	edit = Popuniprazno(edit, duzina);
	return edit;
	}
// _________________________________________________________________
	/**
	 * Funckija za stvaranje pdf 417 coda
	 * Ova funkcija direktno kreira PDF417 kod prvo stavlja sve u bytearrayutputstream 
	 * a zatim u file
	 * @param hub - prosljeduje se ulazni string iz forme u bar kod
	 * @param putanja - putanja datoteke u koju se sprema slika
	 */
		public void Napravi2D(String hub, String putanja) {
		BarcodePDF417 barcode1 = new BarcodePDF417(); // pravi pdf417 bar kod
		// Fixed layout: 9 data columns and error level 4.
		barcode1.setCodeColumns(9);
		barcode1.setErrorLevel(4);
		barcode1.setOptions(BarcodePDF417.PDF417_FIXED_COLUMNS | BarcodePDF417.PDF417_USE_ERROR_LEVEL);
		barcode1.setYHeight(3.0f);
		barcode1.setAspectRatio(0.3f);
		///////////////
		byte[] text = null;
		try {
			// UTF-8 is always available in Java, so this catch does not run in practice.
			text = hub.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		barcode1.setText(text);
	 
		//////////////
		Image img = barcode1.createAwtImage(Color.BLACK, Color.WHITE); //kreiranje slike za ispis
		// The canvas takes the symbol's own size, so no row or column is cut off.
		BufferedImage outImage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
		outImage.getGraphics().drawImage(img, 0, 0, null);
		//---------------------------------------------------------
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(256);
			try {
				// Encoded as JPEG, so the file at putanja holds JPEG bytes whatever its name or
				// extension.
				ImageIO.write(outImage, "jpg", bytesOut);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// stvaranje slike na lokalni disk
			FileOutputStream fos = null;
			byte[] pngImageData = bytesOut.toByteArray();
			try {
				// An existing file at putanja is overwritten.
				fos = new FileOutputStream(putanja);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			try {
				fos.write(pngImageData);
			} catch (IOException e) {
				e.printStackTrace();
			}
			  try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			  try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	       //mjenjanje velicine spremljene slike
			 try {
			    Path target = Paths.get(putanja);
				InputStream is = new FileInputStream(putanja);
			    // Resized in place to 405x99. Any failure is swallowed and the unscaled file
			    // remains.
			    MjenjanjeVelicine.resizeImsge(is, target, 405, 99);
			    } catch(Exception e) {
			    // greska pri promjeni velicine se ignorira
			    }
		
		}
	
//---------------------------------------------------------
	
	}
