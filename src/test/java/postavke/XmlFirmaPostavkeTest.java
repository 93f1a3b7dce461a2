package postavke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;

class XmlFirmaPostavkeTest {

    @Test
    void firmSettingsAreWrittenAndReadBack() throws Exception {
        Path root = Files.createTempDirectory("epos");
        System.setProperty("epos.home", root.toString());
        FirmaPostavke.setNazivFirme("Proba d.o.o.");
        XmlFirmaPostavke.ucitajIliKreiraj();
        File xml = new File(PutanjeDirektorija.getXmlPutanja(), "firma_postavke.xml");
        assertTrue(xml.isFile(), xml.toString());
        assertTrue(xml.toPath().startsWith(root));

        FirmaPostavke.setNazivFirme("promijenjeno");
        XmlFirmaPostavke.ucitajIliKreiraj();
        assertEquals("Proba d.o.o.", FirmaPostavke.getNazivFirme());
    }
}
