package barcode;

import pos_print.PrinterPostavkeSync;

/**
 * Klasa koja cita printer iz XML postavki
 */

public class CitanjeXmlPrinter {

    /**
     * Ucitaj postavke iz XML-a
     */

    public void InicirajPrinter() {
        // Only delegates; every setting is reloaded from the XML through PrinterPostavkeSync.
        PrinterPostavkeSync.ucitajSveIzXml();
    }
}
