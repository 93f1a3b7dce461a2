/*
 * Finds a PrintService for a printer name and throws IllegalStateException instead of returning
 * null when none matches. Both public methods first call PrinterPostavkeSync.ucitajSveIzXml() and
 * then read the name, so a POS name read afterwards reflects whatever that call set. Names are
 * null-safe and trimmed, then matched first through the library lookup and then by a
 * case-insensitive scan of services that accept autosense byte arrays. pronadjiPosPrinter also
 * accepts the system default service, and pronadjiPrinter reuses that path for the POS name.
 */
package pos_print;

import com.github.anastaciocintra.output.PrinterOutputStream;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Centralno mjesto za pronalazak POS ili obicnog printera po sacuvanom nazivu.
 */
public final class PosPrinterHelper {

    private PosPrinterHelper() {
    }

    /**
     * An empty POS name skips the named lookup, so only a default service whose trimmed name is
     * also empty can be returned; otherwise the call throws.
     */
    public static PrintService pronadjiPosPrinter() {
        PrinterPostavkeSync.ucitajSveIzXml();
        String printerName = siguranPrinterNaziv(PostavkeIspis.getPosIzabraniPrinter());
        PrintService service = pronadjiPoNazivu(printerName);
        if (service != null) {
            return service;
        }

        PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
        // The scan is filtered by flavor, so a default service that does not report autosense byte
        // support can still be returned here if its name matches.
        if (defaultService != null && naziviSePoklapaju(printerName, defaultService.getName())) {
            return defaultService;
        }

        throw new IllegalStateException("POS printer nije pronadjen: " + printerName);
    }

    public static PrintService pronadjiPrinter(String printerName) {
        PrinterPostavkeSync.ucitajSveIzXml();
        String trazeniNaziv = siguranPrinterNaziv(printerName);

        PrintService service = pronadjiPoNazivu(trazeniNaziv);
        if (service != null) {
            return service;
        }

        // Ako je trazeni naziv isti kao naziv POS printera,
        // koristimo isti postupak pronalaska kao za POS printer.
        if (trazeniNaziv.equals(siguranPrinterNaziv(PostavkeIspis.getPosIzabraniPrinter()))) {
            // The named lookup is repeated inside, so only the default-service check adds a new
            // chance; on failure the message names the POS printer.
            return pronadjiPosPrinter();
        }

        throw new IllegalStateException("Printer nije pronadjen: " + trazeniNaziv);
    }

    private static PrintService pronadjiPoNazivu(String printerName) {
        if (printerName.isEmpty()) {
            return null;
        }

        // Any exception from the library lookup is swallowed so the manual scan still runs.
        try {
            PrintService service = PrinterOutputStream.getPrintServiceByName(printerName);
            if (service != null) {
                return service;
            }
        } catch (Exception ignored) {
        }

        DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, pras);
        // The first service whose trimmed name matches ignoring case wins when several would
        // match.
        for (PrintService service : services) {
            if (naziviSePoklapaju(printerName, service.getName())) {
                return service;
            }
        }
        return null;
    }

    private static boolean naziviSePoklapaju(String trazeni, String stvarni) {
        return siguranPrinterNaziv(trazeni).equalsIgnoreCase(siguranPrinterNaziv(stvarni));
    }

    /**
     * Null becomes "", so comparisons and the empty check in pronadjiPoNazivu need no null checks.
     */
    private static String siguranPrinterNaziv(String value) {
        return value == null ? "" : value.trim();
    }
}
