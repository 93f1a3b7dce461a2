/*
 * Builds the diagnostic text from a settings object, either passed in or loaded through
 * PodesavanjaFiskalizacijeServis, and can show it in a read-only scrolling dialog. Sections go
 * into one StringBuilder in a fixed order: header, settings, the keystore and truststore files,
 * the certificate, then the newest error files. The header, settings and file sections have no
 * catch of their own, so an exception there ends opis. opisIzAktivnihPostavki turns such an
 * Exception, or a failed settings load, into a short text instead.
 */
package hr.rentaro;

import draraDor.PutanjeDirektorija;

import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Builds a plain-text rentaro report: settings, keystore files, certificate details and the
 * newest error files. The certificate and error sections each catch their own exceptions, so one
 * failure still leaves the other sections in the report.
 */
public final class RentaroDijagnostika {

    /**
     * Shared formatter for every timestamp in the report: the current time, file modification
     * times, certificate validity dates and error file times.
     */
    private static final SimpleDateFormat DATUM_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    private RentaroDijagnostika() {
    }

    /**
     * Builds the report for the given settings and shows it in a modal information dialog. The
     * caret is set to 0 so the view opens at the top, and wrapping is off so each report line
     * stays on one row.
     */
    public static void prikazi(PodesavanjaFiskalizacije postavke) {
        JTextArea area = new JTextArea(opis(postavke), 32, 100);
        area.setEditable(false);
        area.setCaretPosition(0);
        area.setLineWrap(false);
        area.setWrapStyleWord(false);
        JOptionPane.showMessageDialog(null,
                new JScrollPane(area),
                "Dijagnostika fiskalizacije",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Settings are loaded, or created, through the service. Any Exception from loading them or
     * from building the report is caught, and the call returns a notice followed by the root-cause
     * message.
     */
    public static String opisIzAktivnihPostavki() {
        try {
            return opis(PodesavanjaFiskalizacijeServis.ucitajIliKreiraj());
        } catch (Exception ex) {
            return "Dijagnostika fiskalizacije nije dostupna.\n\n"
                    + opisGreske(ex);
        }
    }

    /**
     * Expects a non-null postavke. Each optional string setting goes through sigurno, so a missing
     * value prints as empty rather than as "null".
     */
    public static String opis(PodesavanjaFiskalizacije postavke) {
        StringBuilder sb = new StringBuilder();
        sb.append("DIJAGNOSTIKA FISKALIZACIJE").append('\n');
        sb.append("Vrijeme: ").append(DATUM_FORMAT.format(new Date())).append('\n');
        sb.append("Aktivni XML: ").append(PodesavanjaFiskalizacijeServis.DEFAULT_PUTANJA_XML).append('\n');
        sb.append("Poslovna jedinica: ").append(PutanjeDirektorija.getPoslovnaJedinica()).append('\n');
        sb.append("XML folder: ").append(PutanjeDirektorija.getXmlPutanja()).append('\n');
        sb.append('\n');

        sb.append("POSTAVKE").append('\n');
        sb.append("URL: ").append(sigurno(postavke.getUrlWs())).append('\n');
        sb.append("WS: ").append(sigurno(postavke.getNazivWs())).append('\n');
        // The endpoint is the URL and WS name appended with nothing added between them, so the
        // report shows exactly how the two settings combine.
        sb.append("Endpoint: ").append(sigurno(postavke.getUrlWs())).append(sigurno(postavke.getNazivWs())).append('\n');
        sb.append("JKS: ").append(sigurno(postavke.getPutanjaJks())).append('\n');
        sb.append("TrustStore: ").append(sigurno(postavke.getPutanjaTrustStore())).append('\n');
        sb.append("Alias iz postavki: ").append(sigurno(postavke.getAliasJks())).append('\n');
        sb.append("Timeout ms: ").append(postavke.getTimeoutMs()).append('\n');
        // These three lines are fixed text, not values read from postavke: Signer always signs
        // the XML with the SHA-256 profile.
        sb.append("XML potpis: RSA-SHA256").append('\n');
        sb.append("Digest: SHA256").append('\n');
        sb.append("Kanonizacija: EXCLUSIVE XML C14N").append('\n');
        sb.append('\n');

        opisiDatoteku(sb, "JKS datoteka", postavke.getPutanjaJks());
        opisiDatoteku(sb, "TrustStore datoteka", postavke.getPutanjaTrustStore());
        sb.append('\n');

        dodajJksDetalje(sb, postavke);
        sb.append('\n');

        dodajZadnjeGreske(sb, postavke);
        return sb.toString();
    }

    private static void opisiDatoteku(StringBuilder sb, String naziv, String putanja) {
        // The path is trimmed before use, so spaces around the setting do not make an existing
        // file look missing. The printed path is absolute and is resolved against the working
        // directory when the setting is relative.
        File file = putanja == null ? null : new File(putanja.trim());
        sb.append(naziv).append(": ");
        // A null path, or one that is empty after trimming, prints "nije upisano" and no file
        // facts.
        if (file == null || putanja == null || putanja.trim().isEmpty()) {
            sb.append("nije upisano").append('\n');
            return;
        }
        sb.append(file.getAbsolutePath()).append('\n');
        sb.append("  postoji: ").append(file.exists() ? "DA" : "NE").append('\n');
        // Size and modification time are printed only for an existing file, because File.length
        // and lastModified return 0 for a missing one.
        if (file.exists()) {
            sb.append("  velicina: ").append(file.length()).append(" B").append('\n');
            sb.append("  zadnja izmjena: ").append(DATUM_FORMAT.format(new Date(file.lastModified()))).append('\n');
        }
    }

    private static void dodajJksDetalje(StringBuilder sb, PodesavanjaFiskalizacije postavke) {
        sb.append("CERTIFIKAT").append('\n');
        try {
            // The keystore is always read as type JKS from the path as stored, without the
            // trimming used in the file section. The same password, with null treated as empty,
            // opens both the store and the key entry.
            KeyStore keyStore = KeyStore.getInstance("JKS");
            // Try-with-resources closes the stream whether or not load succeeds. A wrong password
            // or an unreadable file makes load throw, and the catch below reports it as the
            // section's single error line.
            try (FileInputStream input = new FileInputStream(postavke.getPutanjaJks())) {
                keyStore.load(input, sigurno(postavke.getLozinkaJks()).toCharArray());
            }
            // All aliases are listed before the lookup, so the report shows what the store holds
            // even when no alias resolves.
            List<String> aliasi = sviAliasi(keyStore);
            sb.append("Svi aliasi: ").append(aliasesText(aliasi)).append('\n');

            String trazeniAlias = sigurno(postavke.getAliasJks());
            // When resolution returns null, "Pronadjeni alias" prints empty and the section ends
            // with NIJE PRONADJEN.
            String resolvedAlias = pronadjiAlias(keyStore, trazeniAlias);
            sb.append("Alias iz postavki: ").append(trazeniAlias).append('\n');
            sb.append("Pronadjeni alias: ").append(sigurno(resolvedAlias)).append('\n');
            if (resolvedAlias == null) {
                sb.append("Privatni kljuc: NIJE PRONADJEN").append('\n');
                return;
            }

            // An entry that is not a private key entry makes getEntry or the cast throw, and the
            // catch reports it. getEntry returns null for an absent alias, which is handled next.
            KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(
                    resolvedAlias,
                    new KeyStore.PasswordProtection(sigurno(postavke.getLozinkaJks()).toCharArray()));
            if (keyEntry == null) {
                sb.append("Privatni kljuc: NIJE PRONADJEN").append('\n');
                return;
            }

            // The certificate is read as X509 to get the subject, issuer, serial number, validity
            // dates and algorithms. Names appear in the form that X500Principal.getName returns.
            X509Certificate cert = (X509Certificate) keyEntry.getCertificate();
            sb.append("Privatni kljuc: PRONADJEN").append('\n');
            sb.append("Subject: ").append(cert.getSubjectX500Principal().getName()).append('\n');
            sb.append("Issuer: ").append(cert.getIssuerX500Principal().getName()).append('\n');
            sb.append("Serijski broj: ").append(cert.getSerialNumber()).append('\n');
            sb.append("Vrijedi od: ").append(DATUM_FORMAT.format(cert.getNotBefore())).append('\n');
            sb.append("Vrijedi do: ").append(DATUM_FORMAT.format(cert.getNotAfter())).append('\n');
            sb.append("Potpis certifikata: ").append(cert.getSigAlgName()).append('\n');
            sb.append("Javni kljuc: ").append(cert.getPublicKey().getAlgorithm()).append('\n');
        } catch (Exception ex) {
            sb.append("Ne mogu procitati JKS detalje: ").append(opisGreske(ex)).append('\n');
        }
    }

    private static void dodajZadnjeGreske(StringBuilder sb, PodesavanjaFiskalizacije postavke) {
        sb.append("ZADNJE GRESKE").append('\n');
        try {
            // The error folder comes from RentaroArhiva, built from the same archive path setting
            // that RentaroRacunaService uses.
            File greskeFolder = new RentaroArhiva(postavke.getPutanjaXmlArhive()).getGreskeFolder();
            // listFiles returns null when the folder is missing or unreadable. That case and an
            // empty folder both print a single "Nema datoteka" line.
            File[] files = greskeFolder.listFiles();
            if (files == null || files.length == 0) {
                sb.append("Nema datoteka u ").append(greskeFolder.getAbsolutePath()).append('\n');
                return;
            }
            List<File> lista = new ArrayList<File>();
            for (File file : files) {
                // Subfolders are skipped, so a folder holding only directories prints the heading
                // and no file lines.
                if (file.isFile()) {
                    lista.add(file);
                }
            }
            // The comparator compares b before a, which sorts the files newest first by
            // modification time.
            Collections.sort(lista, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            // At most six files are listed: with 9 files max is 6, and with 2 files both appear.
            int max = Math.min(6, lista.size());
            for (int i = 0; i < max; i++) {
                File file = lista.get(i);
                sb.append(file.getName())
                        .append(" | ")
                        .append(DATUM_FORMAT.format(new Date(file.lastModified())))
                        .append(" | ")
                        .append(file.length())
                        .append(" B")
                        .append('\n');
            }
        } catch (Exception ex) {
            sb.append("Ne mogu procitati greske fiskalizacije: ").append(opisGreske(ex)).append('\n');
        }
    }

    /**
     * Copies the enumeration into a list in the keystore's own order, so it can be checked for
     * emptiness and joined.
     */
    private static List<String> sviAliasi(KeyStore keyStore) throws Exception {
        List<String> result = new ArrayList<String>();
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            result.add(aliases.nextElement());
        }
        return result;
    }

    /**
     * Joins the aliases with ", ", so [a, b] gives "a, b". A null or empty list gives "(nema)".
     */
    private static String aliasesText(List<String> aliasi) {
        if (aliasi == null || aliasi.isEmpty()) {
            return "(nema)";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < aliasi.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(aliasi.get(i));
        }
        return sb.toString();
    }

    /**
     * Resolves in up to three passes: an exact match of the given text, then a case-insensitive
     * match against the trimmed text, then the first entry that holds a key. A blank alias goes
     * straight to the last pass. For example, " Firma " fails the exact check and matches an alias
     * "firma" in the second pass. Returns null only when nothing matches and no entry holds a key.
     */
    private static String pronadjiAlias(KeyStore keyStore, String trazeniAlias) throws Exception {
        if (trazeniAlias != null && !trazeniAlias.trim().isEmpty()) {
            if (keyStore.containsAlias(trazeniAlias)) {
                return trazeniAlias;
            }
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (alias.equalsIgnoreCase(trazeniAlias.trim())) {
                    return alias;
                }
            }
        }

        // Otherwise take the first alias that holds a key
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        return null;
    }

    /**
     * Follows getCause to the deepest throwable and uses its message, or its toString when the
     * message is null or blank. A wrapped FileNotFoundException therefore shows the file error,
     * not the wrapper's text.
     */
    private static String opisGreske(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        return message == null || message.trim().isEmpty() ? root.toString() : message;
    }

    /**
     * Maps null to an empty string, so optional settings never print as "null".
     */
    private static String sigurno(String value) {
        return value == null ? "" : value;
    }
}
