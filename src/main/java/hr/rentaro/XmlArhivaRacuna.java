/*
 * Looks for an already written XML file for an invoice in a RentaroArhiva folder tree, checking
 * the outbox folder before the errors folder. A file matches when its name ends in .xml and begins
 * with the invoice number, premises code and device code joined as in the prefix below.
 */
package hr.rentaro;

import java.io.File;
import java.io.FilenameFilter;

public class XmlArhivaRacuna {

    private final RentaroArhiva arhiva;

    public XmlArhivaRacuna(String putanjaFoldera) {
        this.arhiva = new RentaroArhiva(putanjaFoldera);
    }

    public File pronadjiPostojeciXml(RacunRentaroPodaci podaci) {
        File postojeci = pronadjiPostojeciXmlUFolderu(arhiva.getOutboxFolder(), podaci);
        return postojeci != null ? postojeci : pronadjiPostojeciXmlUFolderu(arhiva.getGreskeFolder(), podaci);
    }

    private File pronadjiPostojeciXmlUFolderu(File folder, RacunRentaroPodaci podaci) {
        // A missing or non-directory folder counts as no match, so the errors folder is still
        // checked.
        if (folder == null || !folder.isDirectory()) {
            return null;
        }

        // Invoice 15, premises "PP1", device "1" give "15_PP1-1_".
        final String puniPrefix = podaci.getBrojRacuna() + "_" + podaci.getOznakaPoslovnogProstora()
                + "-" + podaci.getOznakaNaplatnogUredjaja() + "_";

        File[] xmlDatoteke = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String lower = name.toLowerCase();
                // The extension check ignores case. The prefix check does not.
                if (!lower.endsWith(".xml")) {
                    return false;
                }
                // The trailing underscore stops invoice 15 from matching a file for invoice 150.
                return name.startsWith(puniPrefix);
            }
        });

        // listFiles returns null on an I/O error, which is treated like an empty folder.
        if (xmlDatoteke == null || xmlDatoteke.length == 0) {
            return null;
        }

        // listFiles gives no fixed order, so when several files match, which one is returned is
        // not defined.
        return xmlDatoteke[0];
    }
}
