/*
 * Sends print data to POS printers through the Java Print Service. printString and printBytes both
 * resolve a printer, create a job and pass a SimpleDoc to PosPrintJobHelper.printAndWait,
 * rethrowing failures from inside the try as IllegalStateException. printString also prefixes an
 * ESC t code-page selection and encodes the text in that code page. print is the AWT Printable
 * path and draws one fixed test line.
 */
package pos_print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class PrintPosVarijablestari implements Printable {
	   
    public List<String> getPrinters() {
    @SuppressWarnings("deprecation")
	DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	 PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
    // An empty attribute set leaves the flavor as the only filter, so the list holds every printer
    // that accepts raw byte arrays.
    PrintService[] printServices = PrintServiceLookup.lookupPrintServices(flavor, pras);
    List<String> printerList = new ArrayList<String>();
    for (PrintService printerService : printServices) {
        printerList.add(printerService.getName());
    }
    return printerList;
}
    @Override
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {

    	  // Page indexes start at 0, so a request for page 1 or later ends the document after a
    	  // single page.
    	  if (page > 0) { 
    		    return NO_SUCH_PAGE;
    		  }

    		  /* User (0,0) is typically outside the imageable area, so we must
    		   * translate by the X and Y values in the PageFormat to avoid clipping
    		   */
    		  Graphics2D g2d = (Graphics2D)g;
    		  g2d.translate(pf.getImageableX(), pf.getImageableY());

    		  /* Now we perform our rendering */
    		  g.setFont(new Font("Stencil", Font.PLAIN, 8));
    		  g.drawString("Hello world !", 0, 10);

    		  /* tell the caller that this page is part of the printed document */
    		  return PAGE_EXISTS;
    }

    public void printString(String printerName, String text) {
	    // find the printerName
	    @SuppressWarnings("deprecation")
		DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	    // A null, empty or blank name such as "  " is replaced by the printer chosen in the POS
	    // settings; printBytes does the same.
	    if (printerName == null || printerName.trim().isEmpty()) {
	        printerName = PostavkeIspis.getPosIzabraniPrinter();
	    }
	    PrintService service = PosPrinterHelper.pronadjiPrinter(printerName);
	    DocPrintJob job = service.createPrintJob();

	    String kodnaStranica = PostavkeIspis.getKodnastranica();
	    // A missing name, or one under four characters after trimming such as "852", falls back to
	    // CP852. The same name then picks both the printer table and the Java charset used to
	    // encode the text.
	    if (kodnaStranica == null || kodnaStranica.trim().length() < 4) {
	        kodnaStranica = "CP852";
	    }

	    try {
	        byte[] prefix = kodnaStranicaSekvenca(kodnaStranica);
	        byte[] tekst = text.getBytes(kodnaStranica);
	        // The buffer holds the 3-byte ESC t prefix followed by the encoded text, so "Hello" in
	        // CP852 gives 3 + 5 = 8 bytes.
	        byte[] bytes = new byte[prefix.length + tekst.length];

	        System.arraycopy(prefix, 0, bytes, 0, prefix.length);
	        System.arraycopy(tekst, 0, bytes, prefix.length, tekst.length);

	        Doc doc = new SimpleDoc(bytes, flavor, null);
	        PosPrintJobHelper.printAndWait(job, doc, "tekst POS racuna na printeru " + service.getName());
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw new IllegalStateException("Ne mogu ispisati tekst na POS printer: " + service.getName(), e);
	    }
	}

	public void printBytes(String printerName, byte[] bytes) {
	    @SuppressWarnings("deprecation")
		DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	    if (printerName == null || printerName.trim().isEmpty()) {
	        printerName = PostavkeIspis.getPosIzabraniPrinter();
	    }
	    PrintService service = PosPrinterHelper.pronadjiPrinter(printerName);
	    DocPrintJob job = service.createPrintJob();

	    try {
	        Doc doc = new SimpleDoc(bytes, flavor, null);
	        PosPrintJobHelper.printAndWait(job, doc, "binarni POS podaci na printeru " + service.getName());
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw new IllegalStateException("Ne mogu ispisati podatke na POS printer: " + service.getName(), e);
	    }
	}

	/**
	 * Maps a charset name to the printer's ESC t table number, ignoring case and surrounding
	 * spaces. CP1250 or WINDOWS-1250 give 45, CP437 gives 0, and every other name, CP852 included,
	 * gives 18.
	 */
	private byte[] kodnaStranicaSekvenca(String kodnaStranica) {
	    String kod = kodnaStranica == null ? "" : kodnaStranica.trim().toUpperCase();
	    int oznaka = 18; // PC852
	    if ("CP1250".equals(kod) || "WINDOWS-1250".equals(kod)) {
	        oznaka = 45; // WPC1250
	    } else if ("CP437".equals(kod)) {
	        oznaka = 0;
	    }
	    return new byte[] {27, 116, (byte) oznaka}; // ESC t n
	}

 

    
}
