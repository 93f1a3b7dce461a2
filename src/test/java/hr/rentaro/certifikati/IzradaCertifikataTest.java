/*
 * Runs IzradaCertifikata.main end to end. keytool first makes a PKCS12 key pair, and the answers
 * queued in o.odgovori are used for the tool's questions. The result must be a JKS, opened with
 * the p12 password, that holds a key entry "fiskal". The settings are then pointed at the new JKS
 * as both key store and trust store. A receipt fiscalized with them must get a JIR, and its
 * archived XML must name the test certificate's issuer.
 */
package hr.rentaro.certifikati;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import draraDor.PutanjeDirektorija;
import hr.rentaro.FiskalOkolina;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;
import kasa.RentaroKasa;

class IzradaCertifikataTest {

    @Test
    void p12BecomesAJksThatTheFiscalizationSignsWith() throws Exception {
        try (FiskalOkolina o = new FiskalOkolina()) {
            File mapa = new File(PutanjeDirektorija.getCertFolder());
            File p12 = new File(mapa, "FINA.p12");
            // Makes a self-signed 2048-bit RSA key pair valid for 30 days, so its issuer equals
            // the subject "CN=P12 Test, C=HR" checked later.
            FiskalOkolina.keytool("-genkeypair", "-alias", "mojcert", "-keyalg", "RSA", "-keysize", "2048",
                    "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", "p12lozinka",
                    "-dname", "CN=P12 Test, C=HR", "-validity", "30");
            File trusted = Files.createDirectories(mapa.toPath().resolve("trusted")).toFile();
            File jks = new File(mapa, "NOVI.jks");
            // The queued answers, in this order: the p12 file, its password, the alias, the
            // trusted folder and the output JKS.
            o.odgovori.add(p12);
            o.odgovori.add("p12lozinka");
            o.odgovori.add("FISKAL");
            o.odgovori.add(trusted);
            o.odgovori.add(jks);

            IzradaCertifikata.main(new String[0]);

            KeyStore ks = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(jks)) {
                ks.load(in, "p12lozinka".toCharArray());
            }
            // The JKS type stores aliases in lowercase, so the alias answered as "FISKAL" is found
            // as "fiskal".
            assertTrue(ks.isKeyEntry("fiskal"), o.dijalozi.toString());

            PodesavanjaFiskalizacije p = o.postavke;
            p.setPutanjaJks(jks.getPath());
            p.setLozinkaJks("p12lozinka");
            // The one new JKS serves as both the signing key store and the trust store.
            p.setPutanjaTrustStore(jks.getPath());
            p.setLozinkaTrustStore("p12lozinka");
            PodesavanjaFiskalizacijeServis.spremi(p);
            o.pokreniStub();
            new RentaroKasa().fiskalizirajRacun(o.dodajRacun(1));

            // Thirty-six hex digits and hyphens is the UUID form of a JIR.
            assertTrue(o.stupac(1, "JIR").matches("[0-9a-f-]{36}"));
            String out = Files.readString(new File(PutanjeDirektorija.getPoslovnaJedinica(),
                    Calendar.getInstance().get(Calendar.YEAR) + "/outbox/1_PJ1-1_OUT.xml").toPath());
            // The signature's issuer name uses the RFC 2253 form with no space after the comma,
            // unlike the name passed to keytool.
            assertTrue(out.contains("<X509IssuerName>CN=P12 Test,C=HR</X509IssuerName>"), out);
            // Exactly one dialog may mention the output file.
            assertEquals(1, o.dijalozi.stream().filter(d -> d.contains("NOVI.jks")).count(), o.dijalozi.toString());
        }
    }
}
