/*
 * Builds one ESC/POS byte buffer for a stored image and sends it to the selected POS printer as a
 * single print job. printImage reloads settings, maps the chosen cutter name to a cutter sequence,
 * resets the printer with ESC @, adds the image in the mode named in settings, then blank-line
 * feeds and, for the Epson cutter, a cut. Most stages catch their own errors, show a dialog and
 * carry on, so a failed stage only leaves its bytes out.
 */
package barcode;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.image.BitImageWrapper;
import com.github.anastaciocintra.escpos.image.CoffeeImage;
import com.github.anastaciocintra.escpos.image.CoffeeImageImpl;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.github.anastaciocintra.escpos.image.GraphicsImageWrapper;
import com.github.anastaciocintra.escpos.image.RasterBitImageWrapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.swing.JOptionPane;

import pos_print.PosPrinterHelper;
import pos_print.PrinterPostavkeSync;

import printnatermalpos.PrinterService;

/**
 * Klasa za ispis slike na POS
 */
public class EscIspisSlikePOs {

    /**
     * Ispis slike na POS printer
     *
     * @throws javax.print.PrintException
     * @throws java.io.IOException
     */
    public void printImage() throws PrintException, IOException {
        // Reloading comes first so every getter below reads settings after the XML load; a failure
        // only shows a dialog and printing goes on.
        try {
            PrinterPostavkeSync.ucitajSveIzXml();
            CitanjeXmlPrinter xmlprint = new CitanjeXmlPrinter();
            xmlprint.InicirajPrinter();
	   } //end try 
	catch (Exception e) {
			JOptionPane.showMessageDialog(null,"ne mogu u\u010ditati xml");
		} //end catch
        //Postavljanje noza
		try {
			// postaviNoz stores the cutter sequence for the chosen name, which odrezipapir sends;
			// it adds no bytes to this job.
			postaviNoz();
		} //end try 
		catch (Exception e) {
			JOptionPane.showMessageDialog(null,"ne mogu postaviti noz");
		} //end catch
        // A blank setting gives an empty name here, since getPrinterIzabrani maps blank to "".
        String printername = BarcodePrinterPostavke.getPrinterIzabrani();
        try {
            postaviNoz();
        } //end try 
        catch (Exception e) {
            JOptionPane.showMessageDialog(null,"greska prilikom postavljanja noza");
        } //end catch


        PrintService printService = PosPrinterHelper.pronadjiPrinter(printername);
        DocPrintJob dpj = printService.createPrintJob();
        // Everything is collected in memory and sent once at the end, so nothing reaches the
        // printer until the whole buffer is built.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // ESC @ - inicijalizacija printera
        outputStream.write(27);
        outputStream.write(64);
        EscPos escpos = new EscPos(outputStream);
//--------------------------------------------Ispis RASTER----------------------------------------------------------------
 try {
        // Modes are compared exactly and case-sensitively, so at most one of the three blocks
        // prints; a blank setting falls back to "Raster", while an unknown value such as "raster"
        // prints no image but still gets the feeds and cut.
        if(BarcodePrinterPostavke.getModPretvaranja().equals("Raster")){

        RasterBitImageWrapper imageWrapper = new RasterBitImageWrapper();
        imageWrapper.setJustification(EscPosConst.Justification.Center);
        
        // A missing file makes ImageIO.read throw; the dialog appears and the job still goes out
        // with the reset, feeds and cut.
        BufferedImage  githubBufferedImage = ImageIO.read(new File(BarcodePrinterPostavke.getPutanjaSlike()));
        CoffeeImage coffeeImage = new CoffeeImageImpl(githubBufferedImage);
        // Fully qualified so the escpos library's BitonalThreshold is used rather than
        // barcode.BitonalThreshold, which shares the simple name.
        EscPosImage escposImage = new EscPosImage(coffeeImage, new com.github.anastaciocintra.escpos.image.BitonalThreshold());
        escpos.write(imageWrapper, escposImage);

        }
    } 
    catch (Exception e) {
            JOptionPane.showMessageDialog(null,"greska kod ispisa raster");
        }
//--------------------------------------kraj ispis RASTER---------------------------------------------------------------

//---------------------------------------Ispis BitImage-----------------------------------------------------------------

    try {
            if(BarcodePrinterPostavke.getModPretvaranja().equals("BitImage")){
                BitImageWrapper imageWrapper = new BitImageWrapper();
                imageWrapper.setJustification(EscPosConst.Justification.Center);

            BufferedImage  githubBufferedImage = ImageIO.read(new File(BarcodePrinterPostavke.getPutanjaSlike()));
            CoffeeImage coffeeImage = new CoffeeImageImpl(githubBufferedImage);
            EscPosImage escposImage = new EscPosImage(coffeeImage, new com.github.anastaciocintra.escpos.image.BitonalThreshold());
            escpos.write(imageWrapper, escposImage);

        }
    } 
    catch (Exception e) {
            JOptionPane.showMessageDialog(null,"greska kod ispisaBitimage ");
        }

//--------------------------------------kraj ispis BitImage-------------------------------------------------------------

//----------------------------------------Ispis Graphics----------------------------------------------------------------

 try {
            if(BarcodePrinterPostavke.getModPretvaranja().equals("Graphics")){
                GraphicsImageWrapper imageWrapper = new GraphicsImageWrapper();
                imageWrapper.setJustification(EscPosConst.Justification.Center);

            BufferedImage  githubBufferedImage = ImageIO.read(new File(BarcodePrinterPostavke.getPutanjaSlike()));
            CoffeeImage coffeeImage = new CoffeeImageImpl(githubBufferedImage);
            EscPosImage escposImage = new EscPosImage(coffeeImage, new com.github.anastaciocintra.escpos.image.BitonalThreshold());
            escpos.write(imageWrapper, escposImage);

        }
    } 
    catch (Exception e) {
            JOptionPane.showMessageDialog(null,"greska kod ispisa Graphics ");
        }
//------------------------------------kraj ispis Graphics-----------------------------------------------------------------
        // ispis praznih redova komandom ESC d 1 (feed 1 line)
        try {
            // getBrojPraznihRedova returns an int as text; each pass adds ESC d 1, so 3 lines give
            // 9 bytes, and 0 or a negative count adds none.
            int Redovi = Integer.valueOf(BarcodePrinterPostavke.getBrojPraznihRedova());

            for (int i = 0; i < Redovi; i++) {
                outputStream.write(27);
                outputStream.write(100);
                outputStream.write(1);
            }
        }
        
        catch (Exception e) {
            JOptionPane.showMessageDialog(null,"greska prilikom ispisa praznih redova");
        }
//--------------
   try {
			// A cut goes into this job only when the cutter name is exactly "Epson"; other names,
			// including the "NozESCi" default for a blank setting, add no cut here.
			if((BarcodePrinterPostavke.getNozIzabran().equals("Epson") ) ) {
				      // GS V 0 - rezanje papira
				      outputStream.write(29);
				      outputStream.write(86); // V=86   
				      outputStream.write(48);
			} // end if
		} //end try 
		catch (Exception e) {
			JOptionPane.showMessageDialog(null,"greska prilikom rezanja papira if");
		} //end catch if
	///////////////////////////////////////
	
		outputStream.close();
				
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte;
        // PrintException from print reaches the caller.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        Doc doc = new SimpleDoc(inputStream, flavor, null);
        dpj.print(doc, null);
    }
//-----------------------------------------------------------
//-----------------------------------------------------------
    public void odrezipapir() {
        // Sends the stored cutter sequence as its own job; when none is stored, getSekvencaNoza
        // falls back to ESC i.
        PrinterService printerServices = new PrinterService();
        printerServices.printString(BarcodePrinterPostavke.getPrinterIzabrani(), BarcodePrinterPostavke.getSekvencaNoza());
    }
//-----------------------------------------------------------
//-----------------------------------------------------------
	//postavlja sekvencu noza prema izabranom nozu
	private void postaviNoz() {
		// Names not listed leave the stored sequence unchanged; NozESCm and NozEscV1 both store
		// ESC m.
		String naziv = BarcodePrinterPostavke.getNozIzabran();
		//provjeri sta je korisnik upisao za naziv izabranog noza
		//i na osnovu toga postavi sekvencu od noza
		switch (naziv) {
			case "NozESCi":
				BarcodePrinterPostavke.setSekvencaNoza("\u001Bi");
				break;
			case "NozESCm":
				BarcodePrinterPostavke.setSekvencaNoza("\u001Bm");
				break;
			case "NozEsdo":
				BarcodePrinterPostavke.setSekvencaNoza("\u001Bd0");
				break;
			case "NozEscV1":
				BarcodePrinterPostavke.setSekvencaNoza("\u001Bm");
				break;
			// Epson stores ESC i and runs on into default, which only breaks.
			case "Epson":
				BarcodePrinterPostavke.setSekvencaNoza("\u001Bi");
			default:
				break;
       }
    }
}
