/*
 * Converts a password-protected PKCS12 (.p12/.pfx) file into a JKS keystore that holds its private
 * key, the key's own certificate as a trusted entry, and the certificates found in an optional
 * folder. napraviJks drives the whole flow: it validates the settings, loads the PKCS12, picks the
 * key and its chain, checks that the first certificate is currently valid, fills a new JKS in
 * memory and only then writes it to disk. One password is used throughout: to open the PKCS12, to
 * read the key, to protect the key entry and to store the JKS.
 */
package hr.rentaro.certifikati;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;

public class CertifikatAlat {

    public CertifikatRezultat napraviJks(CertifikatPostavke postavke) throws Exception {
        provjeriPostavke(postavke);

        char[] sifra = postavke.getSifraCertifikata();
        KeyStore ulazniP12 = ucitajP12(postavke.getP12Datoteka(), sifra);
        // The first alias that holds a key is used, in whatever order the keystore lists its
        // aliases; any other keys in the file are ignored.
        String ulazniAlias = pronadjiAliasPrivatnogKljuca(ulazniP12);
        String izlazniAlias = odrediIzlazniAlias(postavke, ulazniAlias);

        Key privatniKljuc = ulazniP12.getKey(ulazniAlias, sifra);
        if (!(privatniKljuc instanceof PrivateKey)) {
            throw new IllegalStateException("U p12/pfx datoteci nije pronadjen privatni kljuc.");
        }

        // Without a stored chain, the lone certificate is used; if that is missing too, the empty
        // array is rejected by the validity check below.
        Certificate[] chain = ulazniP12.getCertificateChain(ulazniAlias);
        if (chain == null || chain.length == 0) {
            Certificate certifikat = ulazniP12.getCertificate(ulazniAlias);
            chain = certifikat == null ? new Certificate[0] : new Certificate[]{certifikat};
        }

        provjeriValjanostPrivatnogCertifikata(chain);

        KeyStore izlazniJks = KeyStore.getInstance("JKS");
        // A KeyStore must be loaded before use; loading from null gives an empty store.
        izlazniJks.load(null, sifra);
        izlazniJks.setKeyEntry(izlazniAlias, privatniKljuc, sifra, chain);

        // The validity check has already rejected an empty chain, so this alias is always non-null
        // here and the +1 below always applies.
        String vlastitiTrustedAlias = dodajVlastitiCertifikatKaoTrusted(izlazniJks, izlazniAlias, chain);

        CertifikatRezultat rezultat = new CertifikatRezultat();
        rezultat.setJksDatoteka(postavke.getIzlazniJks());
        rezultat.setAliasPrivatnogKljuca(izlazniAlias);
        rezultat.setUlazniAlias(ulazniAlias);
        if (vlastitiTrustedAlias != null) {
            rezultat.getTrustedAliasi().add(vlastitiTrustedAlias);
        }

        int brojTrusted = dodajTrustedCertifikate(izlazniJks, postavke.getMapaTrustedCertifikata(), rezultat);
        rezultat.setBrojTrustedCertifikata(brojTrusted + (vlastitiTrustedAlias == null ? 0 : 1));

        File parent = postavke.getIzlazniJks().getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IllegalStateException("Ne mogu napraviti mapu: " + parent.getAbsolutePath());
            }
        }

        // Nothing touches the disk until every entry is added, so an exception above leaves any
        // existing output file as it was.
        try (FileOutputStream output = new FileOutputStream(postavke.getIzlazniJks())) {
            izlazniJks.store(output, sifra);
        }

        return rezultat;
    }

    private KeyStore ucitajP12(File p12Datoteka, char[] sifra) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream input = new FileInputStream(p12Datoteka)) {
            keyStore.load(input, sifra);
        }
        return keyStore;
    }

    private String pronadjiAliasPrivatnogKljuca(KeyStore keyStore) throws Exception {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        throw new IllegalStateException("U p12/pfx datoteci nije pronadjen key entry.");
    }

    /**
     * Priority: the alias from the settings, then the PKCS12 file name without its extension, then
     * the input alias. For example, with no alias set, "moj.cert.p12" gives "moj.cert". This alias
     * is trimmed but, unlike trusted aliases, not passed through ocistiAlias.
     */
    private String odrediIzlazniAlias(CertifikatPostavke postavke, String ulazniAlias) {
        String alias = postavke.getAliasPrivatnogKljuca();
        if (alias == null || alias.trim().isEmpty()) {
            alias = nazivBezEkstenzije(postavke.getP12Datoteka());
        }
        if (alias == null || alias.trim().isEmpty()) {
            alias = ulazniAlias;
        }
        return alias.trim();
    }

    /**
     * A missing, null or non-directory folder adds nothing and is not an error. A file that fails
     * to parse throws and aborts the whole build.
     */
    private int dodajTrustedCertifikate(KeyStore jks, File mapa, CertifikatRezultat rezultat) throws Exception {
        if (mapa == null || !mapa.exists() || !mapa.isDirectory()) {
            return 0;
        }

        File[] files = mapa.listFiles();
        if (files == null) {
            return 0;
        }

        int broj = 0;
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            if (!jeCertifikatDatoteka(file)) {
                continue;
            }
            try (FileInputStream input = new FileInputStream(file)) {
                // One file may hold several certificates; each becomes its own entry. For example,
                // "root.pem" holding two certificates yields "root" and "root-2", or higher
                // suffixes if those are taken.
                Collection<? extends Certificate> certifikati = factory.generateCertificates(input);
                int index = 1;
                for (Certificate certifikat : certifikati) {
                    String alias = jedinstveniAlias(jks, nazivBezEkstenzije(file), index);
                    jks.setCertificateEntry(alias, certifikat);
                    rezultat.getTrustedAliasi().add(alias);
                    broj++;
                    index++;
                }
            }
        }
        return broj;
    }

    private void provjeriValjanostPrivatnogCertifikata(Certificate[] chain) throws Exception {
        if (chain == null || chain.length == 0 || !(chain[0] instanceof X509Certificate)) {
            throw new IllegalStateException("Privatni kljuc nema X.509 certifikat u p12/pfx datoteci.");
        }

        X509Certificate certifikat = (X509Certificate)chain[0];
        try {
            // Checks against the current time; the thrown message adds the subject and validity
            // dates and keeps the original exception as its cause.
            certifikat.checkValidity();
        } catch (Exception ex) {
            String poruka = "Certifikat nije vremenski valjan."
                    + "\nVlasnik: " + certifikat.getSubjectX500Principal().getName()
                    + "\nVrijedi od: " + certifikat.getNotBefore()
                    + "\nVrijedi do: " + certifikat.getNotAfter()
                    + "\n\nOdaberi novi/ispravni .p12/.pfx certifikat.";
            throw new IllegalStateException(poruka, ex);
        }
    }

    private String dodajVlastitiCertifikatKaoTrusted(KeyStore jks, String aliasPrivatnogKljuca, Certificate[] chain) throws Exception {
        if (chain == null || chain.length == 0) {
            return null;
        }
        String alias = jedinstveniAlias(jks, aliasPrivatnogKljuca + "-cert", 1);
        jks.setCertificateEntry(alias, chain[0]);
        return alias;
    }

    private boolean jeCertifikatDatoteka(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".cer") || name.endsWith(".crt") || name.endsWith(".pem") || name.endsWith(".der");
    }

    /**
     * Index 1 tries the bare cleaned name; a higher index tries name-index. On a clash the suffix
     * keeps rising: with "ca" and "ca-2" already present, index 1 returns "ca-3".
     */
    private String jedinstveniAlias(KeyStore keyStore, String osnovniAlias, int index) throws Exception {
        String clean = ocistiAlias(osnovniAlias);
        String alias = index <= 1 ? clean : clean + "-" + index;
        int dodatak = index;
        while (keyStore.containsAlias(alias)) {
            alias = clean + "-" + (++dodatak);
        }
        return alias;
    }

    private String ocistiAlias(String alias) {
        if (alias == null || alias.trim().isEmpty()) {
            return "trusted-cert";
        }
        // Any character outside letters, digits, '_', '.' and '-' becomes '_', so "My Cert" turns
        // into "My_Cert".
        return alias.trim().replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    private String nazivBezEkstenzije(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, such as ".pem", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The trusted-certificate folder and the alias are optional; the other three settings must be
     * present.
     */
    private void provjeriPostavke(CertifikatPostavke postavke) {
        if (postavke == null) {
            throw new IllegalArgumentException("Nedostaju postavke za izradu certifikata.");
        }
        if (postavke.getP12Datoteka() == null || !postavke.getP12Datoteka().isFile()) {
            throw new IllegalArgumentException("Nije odabrana ispravna p12/pfx datoteka.");
        }
        if (postavke.getSifraCertifikata() == null || postavke.getSifraCertifikata().length == 0) {
            throw new IllegalArgumentException("Nije upisana sifra certifikata.");
        }
        if (postavke.getIzlazniJks() == null) {
            throw new IllegalArgumentException("Nije odabrana izlazna JKS datoteka.");
        }
    }
}
