/*
 * Reads and writes the fiscalization settings as a Java Properties XML file, and turns them into
 * the objects and JVM-wide SSL state that fiscalization needs. ucitajIliKreiraj is the entry
 * point. It creates the file with defaults when the file is absent. Otherwise it loads the file
 * through ucitaj, fills or moves stale keystore and database paths, and saves again when anything
 * changed. The IzXml helpers reread the file on every call, so a call can also rewrite it.
 * ucitajSslPostavke sets system properties and CertPodaci fields, then installs a default
 * SSLContext for the whole process.
 */
package hr.rentaro.podesavanja;

import draraDor.Bazedrajveri;
import draraDor.KorijenskiFolder;
import draraDor.PutanjeDirektorija;

import hr.ellator.fin._2012.types.f73.OznakaSlijednostiType;
import hr.rentaro.AccessRentaroPostavke;
import hr.rentaro.CertPodaci;
import hr.rentaro.Signer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import postavke.BlagajnaPostavke;

public final class PodesavanjaFiskalizacijeServis
{
    /**
     * Evaluated once, when the class is initialised. Both spremi and ucitajIliKreiraj use this
     * path, so a file read with ucitaj(File) from elsewhere is still saved here.
     */
    public static final String DEFAULT_PUTANJA_XML =
            PutanjeDirektorija.getXmlPutanja() + "xmlPostavkeFiskalizacije.xml";

    private PodesavanjaFiskalizacijeServis()
    {
    }

    public static PodesavanjaFiskalizacije ucitajIliKreiraj() throws Exception
    {
        File file = new File(DEFAULT_PUTANJA_XML);
        // A newly created file holds the defaults and is returned without going through
        // dopuniPrazneSslPostavke.
        if (!file.exists())
        {
            PodesavanjaFiskalizacije postavke = new PodesavanjaFiskalizacije();
            spremi(postavke);
            return postavke;
        }
        PodesavanjaFiskalizacije postavke = ucitaj(file);
        // The file is saved only when a path or password was filled or moved, so a complete file
        // is not rewritten on each load.
        if (dopuniPrazneSslPostavke(postavke))
        {
            spremi(postavke);
        }
        return postavke;
    }

    public static PodesavanjaFiskalizacije ucitaj(File file) throws Exception
    {
        Properties props = new Properties();
        try (FileInputStream input = new FileInputStream(file))
        {
            try
            {
                props.loadFromXML(input);
            }
            catch (InvalidPropertiesFormatException ex)
            {
                // If the repair finds nothing to change or fails, the original format exception is
                // rethrown. After a successful repair, props stays empty and the block below
                // reloads the file.
                if (!popraviMalformedPropertiesXml(file))
                    throw ex;
            }
        }
        // After a repaired file the properties are still empty, so read it again
        if (props.isEmpty())
        {
            try (FileInputStream input = new FileInputStream(file))
            {
                props.loadFromXML(input);
            }
        }

        PodesavanjaFiskalizacije p = new PodesavanjaFiskalizacije();
        p.setPutanjaBaze(get(props, "putanjaBaze", p.getPutanjaBaze()));
        // Each key absent from the file keeps the value from the freshly constructed object. The
        // sequence mark is validated here, so a file holding anything other than P or N (after
        // trim and upper-casing) makes the whole load throw.
        p.setOznakaSlijednosti(normalizirajOznakuSlijednosti(get(props, "oznakaSlijednosti", p.getOznakaSlijednosti())));
        p.setOznakaPoslovnogProstora(get(props, "oznakaPoslovnogProstora", p.getOznakaPoslovnogProstora()));
        p.setOznakaNaplatnogUredjaja(get(props, "oznakaNaplatnogUredjaja", p.getOznakaNaplatnogUredjaja()));
        p.setUrlWs(get(props, "urlWs", p.getUrlWs()));
        p.setNazivWs(get(props, "nazivWs", p.getNazivWs()));
        p.setPutanjaJks(get(props, "putanjaJks", p.getPutanjaJks()));
        p.setLozinkaJks(get(props, "lozinkaJks", p.getLozinkaJks()));
        p.setAliasJks(get(props, "aliasJks", p.getAliasJks()));
        p.setPutanjaTrustStore(get(props, "putanjaTrustStore", p.getPutanjaTrustStore()));
        p.setLozinkaTrustStore(get(props, "lozinkaTrustStore", p.getLozinkaTrustStore()));
        // A missing or non-numeric value falls back to the current default. For example "abc" or
        // "3000 " with a trailing space fails Integer.parseInt, so the default is kept.
        p.setTimeoutMs(parseInt(get(props, "timeoutMs", String.valueOf(p.getTimeoutMs())), p.getTimeoutMs()));
        p.setMaksimalnoNaknadnihRacuna(parseInt(get(props, "maksimalnoNaknadnihRacuna",
                String.valueOf(p.getMaksimalnoNaknadnihRacuna())), p.getMaksimalnoNaknadnihRacuna()));
        return p;
    }

    public static void spremi(PodesavanjaFiskalizacije postavke) throws Exception
    {
        File file = new File(DEFAULT_PUTANJA_XML);
        File parent = file.getParentFile();
        // The folder is created only when it is missing. If mkdirs fails, an exception is thrown
        // before any property is written.
        if (parent != null && !parent.exists() && !parent.mkdirs())
        {
            throw new IllegalStateException("Ne mogu napraviti mapu: " + parent.getAbsolutePath());
        }

        Properties props = new Properties();
        // Properties.setProperty rejects null values, so each string passes through safe and a
        // null is stored as an empty string.
        props.setProperty("putanjaBaze", safe(postavke.getPutanjaBaze()));
        props.setProperty("oznakaSlijednosti", normalizirajOznakuSlijednosti(postavke.getOznakaSlijednosti()));
        props.setProperty("oznakaPoslovnogProstora", safe(postavke.getOznakaPoslovnogProstora()));
        props.setProperty("oznakaNaplatnogUredjaja", safe(postavke.getOznakaNaplatnogUredjaja()));
        props.setProperty("urlWs", safe(postavke.getUrlWs()));
        props.setProperty("nazivWs", safe(postavke.getNazivWs()));
        props.setProperty("putanjaJks", safe(postavke.getPutanjaJks()));
        props.setProperty("lozinkaJks", safe(postavke.getLozinkaJks()));
        props.setProperty("aliasJks", safe(postavke.getAliasJks()));
        props.setProperty("putanjaTrustStore", safe(postavke.getPutanjaTrustStore()));
        props.setProperty("lozinkaTrustStore", safe(postavke.getLozinkaTrustStore()));
        props.setProperty("timeoutMs", String.valueOf(postavke.getTimeoutMs()));
        props.setProperty("maksimalnoNaknadnihRacuna", String.valueOf(postavke.getMaksimalnoNaknadnihRacuna()));

        try (FileOutputStream output = new FileOutputStream(file))
        {
            // The whole file is overwritten, with UTF-8 declared as the XML encoding.
            props.storeToXML(output, "Postavke fiskalizacije", "UTF-8");
        }
    }

    public static AccessRentaroPostavke kreirajAccessPostavke(PodesavanjaFiskalizacije p)
    {
        AccessRentaroPostavke postavke = new AccessRentaroPostavke();
        // Runs before the Bazedrajveri getters below are read. The database URL, driver class and
        // credentials come from there, not from p.getPutanjaBaze.
        Bazedrajveri.SetirajDrivere();
        postavke.setPutanjaBaze(Bazedrajveri.getDB_URL());
        postavke.setTablicaRacuna(p.getTablicaRacuna());
        postavke.setOibObveznika(p.getOibObveznika());
        postavke.setUSustavuPdv(p.isUSustavuPdv());
        // The value is normalised to "P" or "N" before fromValue, so lower case or padded input
        // such as " p " maps to P. Any other value throws IllegalArgumentException.
        postavke.setOznakaSlijednosti(OznakaSlijednostiType.fromValue(normalizirajOznakuSlijednosti(p.getOznakaSlijednosti())));
        // The business premises mark and the device number come from BlagajnaPostavke, not from
        // the matching fields of p.
        postavke.setOznakaPoslovnogProstora(BlagajnaPostavke.getOznakaPoslovnogProstora());
        postavke.setOznakaNaplatnogUredjaja(BlagajnaPostavke.getBrojBlagajne());
        postavke.setPutanjaXmlArhive(p.getPutanjaXmlArhive());
        postavke.setJdbcDriverClass(Bazedrajveri.getClassForName());
        postavke.setKorisnikBaze(Bazedrajveri.getUSER());
        postavke.setLozinkaBaze(Bazedrajveri.getPASS());
        return postavke;
    }

    public static AccessRentaroPostavke kreirajAccessPostavkeIzXml() throws Exception
    {
        // Goes through ucitajIliKreiraj, so the settings file may be created or updated as a side
        // effect.
        return kreirajAccessPostavke(ucitajIliKreiraj());
    }

    public static Signer kreirajSigner(PodesavanjaFiskalizacije p)
    {
        return new Signer(p.getUrlWs(), p.getNazivWs(), p.getPutanjaJks(), p.getLozinkaJks(), p.getTimeoutMs());
    }

    public static Signer kreirajSignerIzXml() throws Exception
    {
        return kreirajSigner(ucitajIliKreiraj());
    }

    public static boolean isUSustavuPdvIzXml() throws Exception
    {
        return ucitajIliKreiraj().isUSustavuPdv();
    }

    public static void ucitajSslPostavkeIzXml() throws Exception
    {
        ucitajSslPostavke(ucitajIliKreiraj());
    }

    public static void ucitajSslPostavke(PodesavanjaFiskalizacije p)
    {
        // All of these are JVM-wide system properties and affect every later connection in the
        // process. System.setProperty throws NullPointerException for a null value, so the paths
        // and passwords must be non-null here.
        System.setProperty("javax.xml.soap.SAAJMetaFactory", "com.sun.xml.messaging.saaj.soap.SAAJMetaFactoryImpl");
        System.setProperty("javax.net.ssl.keyStore", p.getPutanjaJks());
        System.setProperty("javax.net.ssl.keyStorePassword", p.getLozinkaJks());
        System.setProperty("javax.net.ssl.keyStoreType", "JKS");
        System.setProperty("javax.net.ssl.trustStore", p.getPutanjaTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", p.getLozinkaTrustStore());
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        System.setProperty("https.protocols", "TLSv1.2");
        System.setProperty("http.keepAlive", "false");
        System.setProperty("java.net.useSystemProxies", "false");

        CertPodaci.setCertPutanjaRadni(p.getPutanjaJks());
        CertPodaci.setCertPassRadni(p.getLozinkaJks());
        CertPodaci.setAliasRadni(p.getAliasJks());
        CertPodaci.setTrustStorePutanja(p.getPutanjaTrustStore());
        CertPodaci.setTrustStorePass(p.getLozinkaTrustStore());

        // Called last, after the system properties and CertPodaci are set. If it throws, those
        // earlier settings stay in place.
        postaviSslContext(p);
    }

    private static void postaviSslContext(PodesavanjaFiskalizacije p)
    {
        try
        {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (FileInputStream input = new FileInputStream(p.getPutanjaJks()))
            {
                // Any failure here, including a missing file, a wrong password or a null password,
                // is rethrown below as IllegalStateException.
                keyStore.load(input, p.getLozinkaJks().toCharArray());
            }

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The private keys are unlocked with the same password as the keystore file, so a key
            // with its own password cannot be used.
            kmf.init(keyStore, p.getLozinkaJks().toCharArray());

            KeyStore trustStore = KeyStore.getInstance("JKS");
            try (FileInputStream input = new FileInputStream(p.getPutanjaTrustStore()))
            {
                trustStore.load(input, p.getLozinkaTrustStore().toCharArray());
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the JDK use its default source of randomness.
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLContext.setDefault(sslContext);
            // Replaces the default context and the default HttpsURLConnection socket factory for
            // the whole process. Connections opened after this call use this keystore and
            // truststore.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("Ne mogu inicijalizirati SSL kontekst fiskalizacije.", ex);
        }
    }

    private static String get(Properties props, String key, String defaultValue)
    {
        String value = props.getProperty(key);
        // Only a missing key falls back. An empty string stored in the file is returned as is.
        return value == null ? defaultValue : value;
    }

    private static String safe(String value)
    {
        return value == null ? "" : value;
    }

    private static String normalizirajOznakuSlijednosti(String value)
    {
        // Null becomes "", which then fails the check below. Normalising both on load and on save
        // keeps only "P" or "N" in the file.
        String oznaka = value == null ? "" : value.trim().toUpperCase();
        if (!"P".equals(oznaka) && !"N".equals(oznaka))
        {
            throw new IllegalArgumentException("Oznaka slijednosti mora biti P ili N.");
        }
        return oznaka;
    }

    private static int parseInt(String value, int defaultValue)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception ex)
        {
            return defaultValue;
        }
    }

    // Moves old paths to the current root folder and fills empty keystore/truststore values;
    // returns true if anything was changed
    private static boolean dopuniPrazneSslPostavke(PodesavanjaFiskalizacije p)
    {
        boolean izmjena = false;

        // Each path is trimmed before being passed to KorijenskiFolder.premjestiStaruEposPutanju.
        // A difference from the trimmed value counts as a change.
        String staraJks = safe(p.getPutanjaJks()).trim();
        String novaJks = KorijenskiFolder.premjestiStaruEposPutanju(staraJks);
        if (!staraJks.equals(novaJks))
        {
            p.setPutanjaJks(novaJks);
            izmjena = true;
        }

        if (safe(p.getPutanjaJks()).trim().isEmpty())
        {
            p.setPutanjaJks(PodesavanjaFiskalizacije.zadanaPutanjaJks());
            izmjena = true;
        }

        String stariTrustStore = safe(p.getPutanjaTrustStore()).trim();
        String noviTrustStore = KorijenskiFolder.premjestiStaruEposPutanju(stariTrustStore);
        if (!stariTrustStore.equals(noviTrustStore))
        {
            p.setPutanjaTrustStore(noviTrustStore);
            izmjena = true;
        }

        // This check must follow the keystore steps. An empty truststore path then falls back to
        // the already moved or defaulted keystore path, so one JKS can serve as both.
        if (safe(p.getPutanjaTrustStore()).trim().isEmpty())
        {
            p.setPutanjaTrustStore(p.getPutanjaJks());
            izmjena = true;
        }

        String staraBaza = safe(p.getPutanjaBaze()).trim();
        String novaBaza = KorijenskiFolder.premjestiStaruEposPutanju(staraBaza);
        if (!staraBaza.equals(novaBaza))
        {
            p.setPutanjaBaze(novaBaza);
            izmjena = true;
        }

        // An empty truststore password takes the keystore password if there is one, and otherwise
        // the default from PodesavanjaFiskalizacije.
        if (safe(p.getLozinkaTrustStore()).trim().isEmpty())
        {
            String lozinka = safe(p.getLozinkaJks()).trim().isEmpty()
                    ? PodesavanjaFiskalizacije.zadanaLozinkaTrustStore()
                    : p.getLozinkaJks();
            p.setLozinkaTrustStore(lozinka);
            izmjena = true;
        }
        return izmjena;
    }

    // Removes an empty internal DTD subset from the DOCTYPE, which loadFromXML rejects
    private static boolean popraviMalformedPropertiesXml(File file)
    {
        try
        {
            // Only the two exact DOCTYPE spellings below are replaced, with and without a space
            // before "[]". Any other malformation leaves the text unchanged, and the method
            // returns false.
            String xml = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            String popravljeni = xml
                    .replace("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"[]>",
                            "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">")
                    .replace("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\" []>",
                            "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">");
            if (xml.equals(popravljeni))
                return false;
            Files.writeString(file.toPath(), popravljeni, StandardCharsets.UTF_8);
            return true;
        }
        catch (Exception ex)
        {
            // Read and write errors are reported as false, so ucitaj rethrows the original parse
            // exception.
            return false;
        }
    }
}
