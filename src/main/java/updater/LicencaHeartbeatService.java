/*
 * Writes a monthly XML report to the local reports folder and, when FTP is configured, uploads it.
 * The report holds application version, machine identity, company and cash-register settings.
 * posaljiAkoTreba runs only on paid editions and at most once per calendar month, judged by the
 * stored last-send date. posaljiAkoTrebaForce skips the month check. Both go through
 * pripremiIPrenesi, which writes the file, uploads it if possible, then stores today's date and
 * the machine id in updater settings. The last outcome text and file path live in static volatile
 * fields, so any caller, such as the UI, can read them afterwards.
 */
package updater;

import draraDor.PutanjeDirektorija;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

public class LicencaHeartbeatService {

    /**
     * Used only for the VrijemeSlanja element; the file name and DatumSlanja use ISO forms
     * instead.
     */
    private static final DateTimeFormatter VRIJEME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so it is shared by every instance. Volatile, so a reader on another thread sees the
     * latest write. Empty until the first attempt.
     */
    private static volatile String zadnjaPoruka = "";
    private static volatile String zadnjaPutanja = "";

    /**
     * Returns nothing. Failures are only logged and kept in zadnjaPoruka by pripremiIPrenesi.
     */
    public void posaljiAkoTreba() {
        if (ProgramIzdanje.jeBesplatno()) {
            UpdaterDnevnik.log("Mjesecni izvjestaj preskocen: besplatna verzija programa.");
            return;
        }
        if (!trebaSlati()) {
            return;
        }
        pripremiIPrenesi(false);
    }

    /**
     * Returns true once the file is written, and uploaded when FTP is configured. Returns false
     * for the free edition or on any exception.
     */
    public boolean posaljiAkoTrebaForce() {
        if (ProgramIzdanje.jeBesplatno()) {
            zadnjaPoruka = "Besplatna verzija ne salje podatke.";
            zadnjaPutanja = "";
            UpdaterDnevnik.log(zadnjaPoruka);
            return false;
        }
        return pripremiIPrenesi(true);
    }

    public static String getZadnjaPoruka() {
        return zadnjaPoruka;
    }

    public static String getZadnjaPutanja() {
        return zadnjaPutanja;
    }

    /**
     * The steps run in order: write locally, upload, then persist the send date. If the upload
     * throws, the date is not saved, so the next monthly check tries again.
     */
    private boolean pripremiIPrenesi(boolean rucno) {
        try {
            Path datoteka = spremiLokalniXml();
            // Set before the upload, so after an upload failure getZadnjaPutanja still points at
            // the file already written.
            zadnjaPutanja = datoteka.toAbsolutePath().toString();

            if (UpdaterPostavke.jeIzvjestajFtpKonfiguriran()) {
                FtpIzvjestajPrijenos.prenesi(datoteka);
                zadnjaPoruka = "XML izvjestaj spremljen je lokalno i prenesen u FTP folder '" + UpdaterPostavke.getIzvjestajFtpFolder() + "'.";
            } else {
                zadnjaPoruka = "XML izvjestaj spremljen je lokalno. FTP prijenos jos nije konfiguriran.";
            }

            // LocalDate.toString gives ISO yyyy-MM-dd, which is the form trebaSlati parses back
            // with LocalDate.parse.
            UpdaterPostavke.setZadnjeSlanjeLicence(LocalDate.now().toString());
            UpdaterPostavke.setStrojId(HardwareIdentitet.jedinstveniId());
            // If saving the settings throws, the catch reports failure even though the file was
            // already written and possibly uploaded.
            UpdaterXmlPostavke.spremi();
            UpdaterDnevnik.log(zadnjaPoruka + " | datoteka=" + zadnjaPutanja + " | rucno=" + rucno);
            return true;
        } catch (Exception e) {
            zadnjaPoruka = "Ne mogu pripremiti ili prenijeti mjesecni XML: " + poruka(e);
            UpdaterDnevnik.logException(zadnjaPoruka, e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when no date is stored, when the stored text cannot be parsed, or when it falls
     * in a different year-month than today. It compares calendar months, not elapsed days. A send
     * on the last day of one month and another on the first day of the next both go ahead.
     */
    private boolean trebaSlati() {
        String zadnje = UpdaterPostavke.getZadnjeSlanjeLicence();
        if (zadnje == null || zadnje.trim().isEmpty()) {
            return true;
        }

        try {
            YearMonth zadnjiMjesec = YearMonth.from(LocalDate.parse(zadnje.trim()));
            return !zadnjiMjesec.equals(YearMonth.now());
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Builds the name kasa_<oib>_<machine id>_<yyyy-MM>.xml, since YearMonth.toString yields
     * yyyy-MM. Files.write with no options creates or truncates, so a second run in the same month
     * overwrites that month's file.
     */
    private Path spremiLokalniXml() throws Exception {
        Path folder = Path.of(PutanjeDirektorija.getKasaIzvjestajiFolder());
        Files.createDirectories(folder);

        String naziv = "kasa_" +
                siguranDio(FirmaPostavke.getOib()) +
                "_" +
                siguranDio(HardwareIdentitet.jedinstveniId()) +
                "_" +
                YearMonth.now() +
                ".xml";

        Path datoteka = folder.resolve(naziv);
        Files.write(datoteka, napraviXml().getBytes(StandardCharsets.UTF_8));
        return datoteka;
    }

    /**
     * The XML is assembled by hand. Every value passes through tag and escape, so a null setting
     * becomes an empty element rather than the text "null".
     */
    private String napraviXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<LicencaHeartbeat>");

        tag(sb, "VerzijaAplikacije", AplikacijaVerzija.getVerzija());
        tag(sb, "VrstaPrograma", FirmaPostavke.getVrstaPrograma());
        tag(sb, "StrojId", HardwareIdentitet.jedinstveniId());
        tag(sb, "StrojSirovo", HardwareIdentitet.prikupiSiroviIdentitet());

        tag(sb, "NazivFirme", FirmaPostavke.getNazivFirme());
        tag(sb, "Oib", FirmaPostavke.getOib());
        tag(sb, "Grad", FirmaPostavke.getGrad());
        tag(sb, "Email", FirmaPostavke.getEmail());
        tag(sb, "Telefon", FirmaPostavke.getTelefon());
        tag(sb, "VrstaBlagajne", FirmaPostavke.getVrstaBlagajne());
        tag(sb, "VrstaRacuna", FirmaPostavke.getVrstaRacuna());

        tag(sb, "NazivBlagajne", BlagajnaPostavke.getNaziv());
        tag(sb, "BrojPoslovneJedinice", BlagajnaPostavke.getBrojPoslovneJedinice());
        tag(sb, "BrojBlagajne", BlagajnaPostavke.getBrojBlagajne());
        tag(sb, "OznakaPoslovnogProstora", BlagajnaPostavke.getOznakaPoslovnogProstora());
        tag(sb, "SerialBlagajna", SerialBlagajna.getSerialBlagajna());
        // The register kind is an int, so it is converted to text before escaping.
        tag(sb, "VrstaKase", Integer.toString(SerialBlagajna.getVrstaKase()));

        tag(sb, "TabelaRacuni", BlagajnaPostavke.getImeTblRacuni());
        tag(sb, "TabelaStavke", BlagajnaPostavke.getImeTblStavkeRacuni());
        tag(sb, "ModRada", BlagajnaPostavke.getModRada());
        tag(sb, "Valuta", BlagajnaPostavke.getValuta());

        tag(sb, "DatumSlanja", LocalDate.now().toString());
        tag(sb, "VrijemeSlanja", VRIJEME_FORMAT.format(LocalDateTime.now()));

        sb.append("</LicencaHeartbeat>\n");
        return sb.toString();
    }

    /**
     * Each element starts on a new line, indented two spaces. The root's closing tag is appended
     * by napraviXml.
     */
    private void tag(StringBuilder sb, String naziv, String vrijednost) {
        sb.append('\n')
          .append("  <").append(naziv).append('>')
          .append(escape(vrijednost))
          .append("</").append(naziv).append('>');
    }

    /**
     * The ampersand must be replaced first. Otherwise the ampersands in the entities added
     * afterwards would be escaped again: "a<b" would end as "a&amp;lt;b" instead of "a&lt;b".
     */
    private String escape(String vrijednost) {
        String tekst = vrijednost == null ? "" : vrijednost;
        return tekst.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Strips every character except ASCII letters, digits, underscore and hyphen, so the value is
     * usable in a file name. For example, "12 34/5" becomes "12345". Null, or text with nothing
     * left, becomes "nepoznato".
     */
    private String siguranDio(String vrijednost) {
        String ocisceno = vrijednost == null ? "" : vrijednost.replaceAll("[^A-Za-z0-9_-]", "");
        return ocisceno.isEmpty() ? "nepoznato" : ocisceno;
    }

    /**
     * Falls back to the exception's simple class name when the message is null or blank. A bare
     * NullPointerException gives "NullPointerException".
     */
    private String poruka(Throwable greska) {
        if (greska == null) {
            return "nepoznata greska";
        }
        String tekst = greska.getMessage();
        return tekst == null || tekst.trim().isEmpty() ? greska.getClass().getSimpleName() : tekst.trim();
    }
}
