/*
 * Opens a new business year for the Access or SQLite database in the business unit directory: it
 * decides whether a year change is due, asks the user, and builds the new year's database. The
 * entry points lead to otvoriNovuGodinuInterno, which picks the Access or SQLite branch by the
 * driver setting. When a source database exists, the branch copies it to a temporary name, runs
 * obradiKopiranuBazu on the copy in one transaction, and moves the copy to the target name. That
 * processing computes opening stock from the stock and card tables, clears the cards, zeroes
 * quantities, writes one opening card per article and empties transaction tables. The working year
 * is stored only after the database is in place and is restored on failure, while every step goes
 * to nova-godina.log and to an optional per-thread progress listener.
 */
package postavke;

import draraDor.AccessUSqliteKonverter;
import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import elroRia.KreatorSqliteBaze;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import login.InicijalizacijaDirektorija;

/**
 * Servis koji otvara novu godinu za Access i SQLite bazu.
 *
 * Donos i čišćenje prometa obavljaju se isključivo nad privremenom kopijom
 * izvorne baze. Izvorna godišnja baza ostaje netaknuta, a kopija se nakon
 * uspješne obrade premješta pod naziv baze nove godine.
 */
public final class NovaGodinaSqliteServis {

    /**
     * Progress listener for the thread currently running otvoriNovuGodinu. obavijestiNapredak
     * reads it on every log call, so messages reach the caller only from that thread. The entry
     * point removes it in a finally block, so a reused thread keeps no stale listener.
     */
    private static final ThreadLocal<Consumer<String>> SLUSATELJ_NAPRETKA = new ThreadLocal<>();

    /**
     * Matches SQLite year files such as firm2024.db, ignoring case, and captures the four-digit
     * year in group 1; pronadiSqliteGodine uses it to list the available years.
     */
    private static final Pattern SQLITE_BAZA = Pattern.compile(
            "^firm(\\d{4})\\.db$", Pattern.CASE_INSENSITIVE);
    /**
     * Access counterpart of SQLITE_BAZA, matching names such as FIRM2023.MDB and capturing 2023.
     */
    private static final Pattern ACCESS_BAZA = Pattern.compile(
            "^firm(\\d{4})\\.mdb$", Pattern.CASE_INSENSITIVE);

    /**
     * Master-data tables that carry over into a new year. procistiAccessZaNovuGodinu keeps these
     * and empties every other user table, and prenesiMaticeIStanje copies them from source to
     * target. The Access cleanup compares these names exactly, with no case folding.
     */
    private static final String[] TABLICE_ZA_PRIJENOS = new String[]{
        "CijeneMP1",
        "CijeneVP1",
        "DI",
        "Grupe",
        "Info",
        "Kkartice",
        "KPI",
        "KPI_sifre",
        "Korisnici",
        "KreditiMP1",
        "Modeli",
        "NormativiMP1",
        "NormativiVP1",
        "POSKupci",
        "Drareno",
        "Podaci1",
        "Proizvodjaci",
        "SkladisteMP1",
        "SkladisteVP1",
        "Stolovi",
        "VlasniciVozila",
        "Vozila"
    };

    /**
     * Transaction tables emptied in the copied database once the opening balances are written.
     * obrisiPrometneTablice adds the two receipt table names from the cash register settings, and
     * any name missing in the copy is skipped.
     */
    private static final String[] TABLICE_ZA_BRISANJE_NAKON_DONOSA = new String[]{
        "RacuniBL11",
        "RacStavkeBL11",
        "NefRacuniBL11",
        "RRacuni1",
        "RRacuniStavke1",
        "RRacuniStavkeVP1",
        "RRacuniVP1",
        "KnjigaPopisaMP1",
        "KnjigaPopisaVP1",
        "KnjigaPrometa1"
    };

    /**
     * Holds only static methods; the private constructor prevents instances.
     */
    private NovaGodinaSqliteServis() {
    }

    /**
     * Startna provjera opcije Nova godina.
     *
     * Otvaranje nove godine nudi se samo ako radna godina nije tekuća godina
     * i baza za tekuću godinu još ne postoji.
     */
    public static void provjeriINudiOtvaranjeNoveGodine(Component parent) {
        // Any exception from the checks, the dialogs or the year change ends in the catch below,
        // which logs it and shows an error dialog, so no Exception escapes this method.
        try {
            // Drivers other than Access and SQLite have no year-change logic here, so the check
            // ends quietly with only a log entry.
            if (!podrzavaNovuGodinuZaAktivniDriver()) {
                log("Provjera nove godine je preskocena jer aktivni driver nije Access ni SQLite.");
                return;
            }
            String tekucaGodina = Vrijeme.getTekucaGodina();
            String radnaGodina = Vrijeme.getRadnaGodina();
            log("Provjera nove godine | radna=" + radnaGodina
                    + " | tekuca=" + tekucaGodina
                    + " | poslovnaJedinica=" + PutanjeDirektorija.getPoslovnaJedinica());
            // A working year equal to the current year from Vrijeme means the program already
            // points at that year, so nothing is offered.
            if (tekucaGodina.equals(radnaGodina)) {
                log("Radna godina je vec tekuca godina. Nema promjene.");
                return;
            }
            // If the current year's database file already exists, the user is not asked and the
            // working year is not switched here either.
            if (postojiBazaZaTekucuGodinu(tekucaGodina)) {
                log("Baza za tekucu godinu vec postoji. Automatsko otvaranje nije potrebno.");
                return;
            }
            // May be null when no other year's database is found. The question then leaves out the
            // stock transfer part, and later the SQLite branch creates an empty database while the
            // Access branch fails.
            String izvornaGodina = odrediIzvornuGodinu(tekucaGodina);
            StringBuilder poruka = new StringBuilder();
            poruka.append("Radna godina je ").append(radnaGodina).append(", a tekuca godina je ")
                    .append(tekucaGodina).append(".\n");
            // The file extension shown follows the active driver, for example firm2025.mdb under
            // Access and firm2025.db otherwise.
            poruka.append("Ne postoji baza firm").append(tekucaGodina)
                    .append(jeAccessDriver() ? ".mdb" : ".db").append(".\n\n");
            poruka.append("Zelite li otvoriti novu godinu");
            if (izvornaGodina != null) {
                poruka.append(" i prenijeti stanje skladista iz ").append(izvornaGodina);
            }
            poruka.append("?\n\nStara baza ostaje nepromijenjena. Sve izmjene rade se samo u kopiji za novu godinu.");
            int odgovor = JOptionPane.showConfirmDialog(parent,
                    poruka.toString(),
                    "Nova godina",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // Any answer other than Yes, including closing the dialog, leaves everything
            // unchanged.
            if (odgovor != JOptionPane.YES_OPTION) {
                log("Korisnik je odbio otvaranje nove godine. Ostaje radna godina " + radnaGodina + ".");
                return;
            }
            // The work runs through NovaGodinaProgressDialog; pokreni reports success as a
            // boolean, and the cause of a failure is read back with getGreska.
            NovaGodinaProgressDialog napredak = new NovaGodinaProgressDialog(parent, izvornaGodina, tekucaGodina);
            if (!napredak.pokreni()) {
                Throwable greska = napredak.getGreska();
                // An Exception cause is rethrown as it is, so its message reaches the error
                // dialog; any other Throwable, or none at all, is wrapped in an
                // IllegalStateException.
                if (greska instanceof Exception) {
                    throw (Exception) greska;
                }
                throw new IllegalStateException("Otvaranje nove godine nije uspjelo.", greska);
            }
            StringBuilder gotovo = new StringBuilder();
            gotovo.append("Nova godina ").append(tekucaGodina).append(" je otvorena.");
            if (izvornaGodina != null) {
                gotovo.append("\nPreneseno je stanje skladista iz godine ").append(izvornaGodina).append(".");
            }
            JOptionPane.showMessageDialog(parent, gotovo.toString());
        } catch (Exception e) {
            // The error goes to nova-godina.log with its stack trace and is also printed to
            // standard error before the user sees the message.
            log("Greska kod otvaranja nove godine", e);
            e.printStackTrace();
            JOptionPane.showMessageDialog(parent,
                    "Greska kod otvaranja nove godine:\n" + e.getMessage()
                            + "\n\nRadna godina nije promijenjena. Detalji su u nova-godina.log.",
                    "Nova godina",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs the year change without a progress listener; log output still goes to the log file.
     */
    public static void otvoriNovuGodinu(String izvornaGodina, String ciljnaGodina) throws Exception {
        otvoriNovuGodinu(izvornaGodina, ciljnaGodina, null);
    }

    /**
     * Radna godina se mijenja tek nakon uspješne potpune pripreme nove baze.
     */
    public static void otvoriNovuGodinu(String izvornaGodina,
                                        String ciljnaGodina,
                                        Consumer<String> slusateljNapretka) throws Exception {
        // A null listener is not stored, but the finally block below still clears the thread's
        // slot, so any listener already set on this thread is removed as well.
        if (slusateljNapretka != null) {
            SLUSATELJ_NAPRETKA.set(slusateljNapretka);
        }
        try {
            otvoriNovuGodinuInterno(izvornaGodina, ciljnaGodina);
        } finally {
            // Clearing the slot here, even on failure, keeps later log calls on this thread from
            // reaching the listener of a finished run.
            SLUSATELJ_NAPRETKA.remove();
        }
    }

    private static void otvoriNovuGodinuInterno(String izvornaGodina, String ciljnaGodina) throws Exception {
        // Truncates nova-godina.log so that the file holds only the entries of this run.
        resetirajLog();
        // Remembered so that the catch block can apply the previous working year again if any
        // later step fails.
        String prethodnaRadnaGodina = Vrijeme.getRadnaGodina();
        log("Pocetak otvaranja nove godine. Driver=" + BazaDrajverSeting.getBazaDriveri()
                + " | izvornaGodina=" + izvornaGodina
                + " | ciljnaGodina=" + ciljnaGodina);

        try {
            // Checked again because this method is public and the file may have appeared since the
            // startup check; an existing target stops the run before any copy is made.
            if (postojiBazaZaTekucuGodinu(ciljnaGodina)) {
                throw new IllegalStateException("Baza za godinu " + ciljnaGodina + " vec postoji.");
            }

            // Driver setting 1 selects the Access branch. Every other driver, including those
            // accepted by jeSqliteDriver, goes to the SQLite branch.
            if (jeAccessDriver()) {
                log("Aktivan je Access driver. Pokrecem Access tok.");
                otvoriNovuGodinuAccess(izvornaGodina, ciljnaGodina);
            } else {
                otvoriNovuGodinuSqlite(izvornaGodina, ciljnaGodina);
            }

            // The working year is saved only after the new database file is in place, and
            // SetirajDrivere then runs again after the year change.
            RadnaGodinaPostavke.spremiIRazvjezi(ciljnaGodina);
            Bazedrajveri.SetirajDrivere();
            log("Radna godina spremljena i osvjezena na " + ciljnaGodina);

            InicijalizacijaDirektorija.osigurajDirektorije();
            log("Direktoriji za novu godinu su osigurani.");
            log("Otvaranje nove godine je zavrseno uspjesno.");
        } catch (Exception e) {
            // On any failure the previous working year is applied again and SetirajDrivere runs
            // once more; the original exception is then rethrown to the caller.
            RadnaGodinaPostavke.primijeniRadnuGodinu(prethodnaRadnaGodina);
            Bazedrajveri.SetirajDrivere();
            log("Otvaranje nove godine nije uspjelo. Radna godina ostaje " + prethodnaRadnaGodina + ".", e);
            throw e;
        }
    }

    /**
     * Izvorna Access baza ostaje netaknuta. Donos i čišćenje rade se na privremenoj
     * kopiji, koja se nakon uspješne obrade premješta pod naziv baze nove godine.
     */
    private static void otvoriNovuGodinuAccess(String izvornaGodina, String ciljnaGodina) throws Exception {
        // The Access branch has no empty-database fallback, so a missing source year or a missing
        // source file is an error.
        if (izvornaGodina == null) {
            throw new IllegalStateException("Nije pronađena izvorna godina za Access bazu.");
        }
        File izvorAccess = accessBazaDatoteka(izvornaGodina);
        if (!izvorAccess.exists()) {
            throw new IllegalStateException("Ne postoji izvorna Access baza: "
                    + izvorAccess.getAbsolutePath());
        }
        log("Izvorna Access baza: " + izvorAccess.getAbsolutePath());
        log("Izvorna baza " + izvorAccess.getName() + " ostaje nepromijenjena. Sve izmjene rade se na novoj kopiji.");

        // Example: target 2025 gives firm2025.mdb, with the temporary copy firm2025.nova.tmp.mdb
        // in the same directory.
        File ciljAccess = accessBazaDatoteka(ciljnaGodina);
        File privremena = privremenaBaza(ciljAccess);
        // A temporary file left by an earlier failed run is removed first, because Files.copy
        // without REPLACE_EXISTING fails when its target exists.
        Files.deleteIfExists(privremena.toPath());
        try {
            log("Kreiram privremenu Access kopiju: " + privremena.getAbsolutePath());
            // Only the copy is opened for writing; the source file is read once by this copy and
            // not touched afterwards.
            Files.copy(izvorAccess.toPath(), privremena.toPath());
            log("Kopija je napravljena. Izracunavam donos i cistim soldavio samo u kopiji.");
            obradiKopiranuAccessBazu(privremena, izvornaGodina);
            log("Obrada kopije je uspjesna. Spremam je kao " + ciljAccess.getName() + ".");
            // Reached only when processing has committed. Any exception skips the move, so no
            // partly processed file appears under the year's name.
            premjestiPripremljenuBazu(privremena, ciljAccess);
            log("Nova Access godina je pripremljena: " + ciljAccess.getAbsolutePath());
        } finally {
            // Removes the temporary file after a failure; after a successful move the file is gone
            // and deleteIfExists does nothing.
            Files.deleteIfExists(privremena.toPath());
        }
    }

    /**
     * Bez izvorne SQLite baze kreira se prazna baza nove godine; inače se obrađuje
     * privremena kopija izvorne baze, koja sama ostaje netaknuta.
     */
    private static void otvoriNovuGodinuSqlite(String izvornaGodina, String ciljnaGodina) throws Exception {
        File ciljnaBaza = bazaDatoteka(ciljnaGodina);
        // No usable source: a null year or a missing firm<year>.db both lead to a fresh empty
        // database instead of a copy.
        if (izvornaGodina == null || !postojiSqliteBaza(izvornaGodina)) {
            log("Nema izvorne SQLite baze. Kreiram praznu bazu za godinu " + ciljnaGodina);
            String prethodna = Vrijeme.getRadnaGodina();
            // The working year is switched to the target only around kreirajAkoNePostoji and is
            // put back in finally, even if creation throws; the lasting switch happens later in
            // otvoriNovuGodinuInterno.
            RadnaGodinaPostavke.primijeniRadnuGodinu(ciljnaGodina);
            try {
                KreatorSqliteBaze.kreirajAkoNePostoji(ciljnaGodina);
            } finally {
                RadnaGodinaPostavke.primijeniRadnuGodinu(prethodna);
            }
            return;
        }

        File izvornaBaza = bazaDatoteka(izvornaGodina);
        File privremena = privremenaBaza(ciljnaBaza);
        // As in the Access branch, a stale temporary copy is deleted so that Files.copy can create
        // it again.
        Files.deleteIfExists(privremena.toPath());
        try {
            log("Izvorna baza " + izvornaBaza.getName() + " ostaje nepromijenjena. Sve izmjene rade se na novoj kopiji.");
            log("Kopiram SQLite bazu " + izvornaBaza.getAbsolutePath() + " u " + privremena.getAbsolutePath());
            Files.copy(izvornaBaza.toPath(), privremena.toPath());
            obradiKopiranuSqliteBazu(privremena, izvornaGodina);
            log("Obrada kopije je uspjesna. Spremam je kao " + ciljnaBaza.getName() + ".");
            premjestiPripremljenuBazu(privremena, ciljnaBaza);
        } finally {
            Files.deleteIfExists(privremena.toPath());
        }
    }

    /**
     * Builds the temporary name by inserting .nova.tmp before the last extension, so firm2025.db
     * becomes firm2025.nova.tmp.db. If the name has no dot, or its only dot is the first
     * character, the suffix is appended instead, so .db becomes .db.nova.tmp.
     */
    private static File privremenaBaza(File ciljnaBaza) {
        String naziv = ciljnaBaza.getName();
        int tocka = naziv.lastIndexOf('.');
        String privremeniNaziv = tocka > 0
                ? naziv.substring(0, tocka) + ".nova.tmp" + naziv.substring(tocka)
                : naziv + ".nova.tmp";
        return new File(ciljnaBaza.getParentFile(), privremeniNaziv);
    }

    /**
     * An atomic rename is tried first, and a plain move is used when the file system refuses it.
     * Neither call passes REPLACE_EXISTING, so the plain move throws if the target already exists.
     */
    private static void premjestiPripremljenuBazu(File privremena, File ciljna) throws Exception {
        try {
            Files.move(privremena.toPath(), ciljna.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(privremena.toPath(), ciljna.toPath());
        }
    }

    /**
     * Loads the SQLite driver class named in Bazedrajveri, then processes the copy through a
     * connection that is closed when processing returns or throws.
     */
    private static void obradiKopiranuSqliteBazu(File ciljnaBaza, String izvornaGodina) throws Exception {
        Class.forName(Bazedrajveri.getClassForNameSqlLite());
        try (Connection con = DriverManager.getConnection(sqliteUrl(ciljnaBaza))) {
            obradiKopiranuBazu(con, false, izvornaGodina);
        }
    }

    /**
     * Access counterpart of obradiKopiranuSqliteBazu; the UCanAccess URL and the empty credentials
     * come from accessUrl and otvoriAccessKonekciju.
     */
    private static void obradiKopiranuAccessBazu(File ciljAccess, String izvornaGodina) throws Exception {
        Class.forName(Bazedrajveri.getClassForNameAcess());
        try (Connection con = otvoriAccessKonekciju(accessUrl(ciljAccess))) {
            obradiKopiranuBazu(con, true, izvornaGodina);
        }
    }

    /**
     * Runs the whole carry-over as one transaction, so a failure in any step rolls back and the
     * copy is left as copied, then deleted by the caller. The order matters: stock is computed
     * before the card tables are emptied because izracunajStanjaZaDonos reads those cards, and the
     * opening cards are written only after the old ones are gone.
     */
    private static void obradiKopiranuBazu(Connection con, boolean access, String izvornaGodina) throws Exception {
        con.setAutoCommit(false);
        try {
            // Every opening card gets the same description text, for example DONOS IZ GODINE 2024.
            String opisDonosa = "DONOS IZ GODINE " + izvornaGodina;
            log("Izracunavam stanje artikala za " + opisDonosa + ".");
            // MP and VP use the same routine; each pair of stock table and card table is handled
            // on its own, so a missing VP table does not affect MP.
            List<DonosStanje> mpStanja = izracunajStanjaZaDonos(con, "SkladisteMP1", "SklKarticeMP1");
            List<DonosStanje> vpStanja = izracunajStanjaZaDonos(con, "SkladisteVP1", "SklKarticeVP1");
            log("Izracunat donos. MP artikala=" + mpStanja.size() + " | VP artikala=" + vpStanja.size());

            log("Brisem stare skladisne kartice samo u kopiji nove godine.");
            ocistiKarticeZaDonos(con, access, "SklKarticeMP1");
            ocistiKarticeZaDonos(con, access, "SklKarticeVP1");
            // Zeroes Stanje and Kol for every article, so articles whose computed balance is zero
            // get no opening card and end the process at zero.
            resetirajObrotoZaDonos(con, access, "SkladisteMP1");
            resetirajObrotoZaDonos(con, access, "SkladisteVP1");

            log("Upisujem stanje artikala kao " + opisDonosa + ".");
            // Each call returns how many entries it wrote; the counts only feed the log line.
            int mpPreneseno = upisiDonos(con, access, mpStanja, "SkladisteMP1", "SklKarticeMP1", opisDonosa);
            int vpPreneseno = upisiDonos(con, access, vpStanja, "SkladisteVP1", "SklKarticeVP1", opisDonosa);
            log("Upisan donos u novu godinu. MP=" + mpPreneseno + " | VP=" + vpPreneseno);

            log("Brisem knjige popisa, racune i prometne tablice samo u kopiji nove godine.");
            // Transaction tables are emptied last, inside the same transaction, so a failure here
            // also undoes the opening balances.
            obrisiPrometneTablice(con, access);
            con.commit();
            log("Sve promjene u kopiji nove godine su spremljene.");
        } catch (Exception e) {
            con.rollback();
            throw e;
        } finally {
            // Autocommit is turned back on even after a rollback, before the caller closes the
            // connection.
            con.setAutoCommit(true);
        }
    }

    /**
     * Returns one entry per article to carry over. It reads the stock table row by row and, when
     * the card table exists, sums that article's cards with a separate query.
     */
    private static List<DonosStanje> izracunajStanjaZaDonos(Connection con,
                                                            String tablicaSkladista,
                                                            String tablicaKartica) throws Exception {
        List<DonosStanje> rezultat = new ArrayList<>();
        // A missing stock table gives an empty list rather than an error, so upisiDonos later
        // writes nothing for it.
        if (!tablicaPostoji(con, tablicaSkladista)) {
            log("Tablica " + tablicaSkladista + " ne postoji. Preskacem izracun donosa.");
            return rezultat;
        }

        String sqlArtikli = "SELECT ABCSifra, Grupa, Normativ, Cijena, CijenaPDV, Stanje, Kol FROM " + tablicaSkladista;
        boolean karticePostoje = tablicaPostoji(con, tablicaKartica);
        String sqlKartice = "SELECT Ulaz, Izlaz, Storno FROM " + tablicaKartica + " WHERE ABCSifra = ?";

        // The card statement is null when the card table is missing; try-with-resources skips
        // closing null resources, and the loop below checks for null.
        try (PreparedStatement psArtikli = con.prepareStatement(sqlArtikli);
             ResultSet rsArtikli = psArtikli.executeQuery();
             PreparedStatement psKartice = karticePostoje ? con.prepareStatement(sqlKartice) : null) {

            while (rsArtikli.next()) {
                // Articles with a non-zero Normativ are not carried over; intOrZero turns null or
                // unparseable values into 0, so those rows are kept.
                if (intOrZero(rsArtikli.getObject("Normativ")) != 0) {
                    continue;
                }
                String abcSifra = tekst(rsArtikli.getString("ABCSifra"));
                if (abcSifra.isEmpty()) {
                    continue;
                }

                // Stock-table balance: Stanje when it is non-zero, otherwise Kol, both at scale 4.
                // For example, Stanje 0 and Kol 4 give 4.0000.
                BigDecimal stanjeSkladista = prvoNenultoDecimalno(rsArtikli.getObject("Stanje"), rsArtikli.getObject("Kol"));
                BigDecimal stanjeKartica = BigDecimal.ZERO.setScale(4, BigDecimal.ROUND_HALF_UP);
                // Becomes true on the first card row of the article, even a cancelled one, so an
                // article whose only cards are Storno rows gets a balance of 0 and is skipped.
                boolean postojeKarticeArtikla = false;

                if (psKartice != null) {
                    psKartice.setString(1, abcSifra);
                    try (ResultSet rsKartice = psKartice.executeQuery()) {
                        while (rsKartice.next()) {
                            postojeKarticeArtikla = true;
                            // Cancelled rows, those with a non-zero Storno, do not count. Example:
                            // cards with Ulaz 10 and Izlaz 0, with Ulaz 0 and Izlaz 3, and a
                            // cancelled one with Ulaz 5 give 7.0000.
                            if (intOrZero(rsKartice.getObject("Storno")) != 0) {
                                continue;
                            }
                            BigDecimal ulaz = decimal4(objektUDecimalno(rsKartice.getObject("Ulaz")));
                            BigDecimal izlaz = decimal4(objektUDecimalno(rsKartice.getObject("Izlaz")));
                            stanjeKartica = decimal4(stanjeKartica.add(ulaz).subtract(izlaz));
                        }
                    }
                }

                // When the article has cards, their sum is used even if it is zero; the
                // stock-table value is used only for articles with no card row at all.
                BigDecimal stanje = postojeKarticeArtikla ? stanjeKartica : stanjeSkladista;
                // Zero balances produce no entry; negative balances are kept and carried over as
                // they are.
                if (stanje.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }

                // Grupa goes through intOrZero, and both prices are rounded to 4 places, with
                // missing prices becoming 0.0000.
                rezultat.add(new DonosStanje(abcSifra,
                        intOrZero(rsArtikli.getObject("Grupa")),
                        stanje,
                        decimal4(objektUDecimalno(rsArtikli.getObject("Cijena"))),
                        decimal4(objektUDecimalno(rsArtikli.getObject("CijenaPDV")))));
            }
        }
        return rezultat;
    }

    /**
     * Empties the whole card table of the copy and skips a missing table. The Access branch puts
     * the name in brackets through qAccess, while SQLite uses it plain.
     */
    private static void ocistiKarticeZaDonos(Connection con, boolean access, String tablicaKartica) throws Exception {
        if (!tablicaPostoji(con, tablicaKartica)) {
            return;
        }
        String tablica = access ? qAccess(tablicaKartica) : tablicaKartica;
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM " + tablica)) {
            int obrisano = ps.executeUpdate();
            log("Obrisano skladisnih kartica iz " + tablicaKartica + ": " + obrisano);
        }
    }

    /**
     * Hands off to the bracketed Access UPDATE or to the plain SQLite one; both zero Stanje and
     * Kol on every row.
     */
    private static void resetirajObrotoZaDonos(Connection con, boolean access, String tablicaSkladista) throws Exception {
        if (!tablicaPostoji(con, tablicaSkladista)) {
            return;
        }
        if (access) {
            resetirajObrotoAccess(con, tablicaSkladista);
        } else {
            resetirajObroto(con, tablicaSkladista);
        }
    }

    /**
     * Writes each computed balance into the emptied copy: it sets the article's Stanje and Kol to
     * the balance and inserts one opening card with the balance as Ulaz. Returns the number of
     * entries processed, or 0 when either table is missing, in which case the computed list is not
     * used.
     */
    private static int upisiDonos(Connection con,
                                  boolean access,
                                  List<DonosStanje> stanja,
                                  String tablicaSkladista,
                                  String tablicaKartica,
                                  String opisDonosa) throws Exception {
        if (!tablicaPostoji(con, tablicaSkladista) || !tablicaPostoji(con, tablicaKartica)) {
            return 0;
        }
        // All opening cards written by this call share one timestamp, so every row gets the same
        // date and time.
        Timestamp sada = new Timestamp(System.currentTimeMillis());
        // RecordID comes from the firm settings; a null or non-numeric value falls back to 601.
        int recordId = intOrDefault(FirmaPostavke.getRecordIDGaltenex(), 601);
        int preneseno = 0;
        for (DonosStanje stanje : stanja) {
            // Value of the carried stock at the net price, rounded to 4 places: 7.0000 × 2.5000 =
            // 17.50000000, which is stored as 17.5000.
            BigDecimal iznos = decimal4(stanje.stanje.multiply(stanje.cijena));
            if (access) {
                azurirajDonosUSkladistuAccess(con, tablicaSkladista, stanje.abcSifra, stanje.stanje);
                insertDonosKarticeAccess(con, tablicaKartica, recordId, stanje.abcSifra, sada,
                        opisDonosa, stanje.stanje, stanje.grupa, iznos, stanje.cijena, stanje.cijenaPdv);
            } else {
                azurirajDonosUSkladistu(con, tablicaSkladista, stanje.abcSifra, stanje.stanje);
                insertDonosKartice(con, tablicaKartica, recordId, stanje.abcSifra, sada,
                        opisDonosa, stanje.stanje, stanje.grupa, iznos, stanje.cijena, stanje.cijenaPdv);
            }
            preneseno++;
        }
        return preneseno;
    }

    /**
     * The LinkedHashSet keeps the fixed order and drops the configured receipt table names when
     * they repeat a name already in the list, so no table is deleted twice.
     */
    private static void obrisiPrometneTablice(Connection con, boolean access) throws Exception {
        LinkedHashSet<String> tablice = new LinkedHashSet<>();
        Collections.addAll(tablice, TABLICE_ZA_BRISANJE_NAKON_DONOSA);
        tablice.add(BlagajnaPostavke.getImeTblRacuni());
        tablice.add(BlagajnaPostavke.getImeTblstavkeRacuni());
        for (String tablica : tablice) {
            obrisiTablicuAkoPostoji(con, access, tablica);
        }
    }

    /**
     * Null or blank names, which an empty setting can produce, are ignored, as are tables absent
     * from the copy.
     */
    private static void obrisiTablicuAkoPostoji(Connection con, boolean access, String tablica) throws Exception {
        String naziv = tekst(tablica);
        if (naziv.isEmpty() || !tablicaPostoji(con, naziv)) {
            return;
        }
        String stvarniNaziv = access ? qAccess(naziv) : naziv;
        try (Statement st = con.createStatement()) {
            int obrisano = st.executeUpdate("DELETE FROM " + stvarniNaziv);
            log("Obrisano iz tablice " + naziv + ": " + obrisano);
        }
    }

    /**
     * Empties every user table of an Access file except those in TABLICE_ZA_PRIJENOS, then zeroes
     * stock quantities and empties both card tables, all in one transaction that rolls back on any
     * failure.
     */
    private static void procistiAccessZaNovuGodinu(File ciljAccess) throws Exception {
        Class.forName(Bazedrajveri.getClassForNameAcess());
        try (Connection con = otvoriAccessKonekciju(accessUrl(ciljAccess))) {
            con.setAutoCommit(false);
            try {
                // Table names come from the metadata, with the MSys and USys tables already left
                // out by procitajKorisnickeTablice.
                List<String> tablice = procitajKorisnickeTablice(con);
                Set<String> zadrzane = new HashSet<>();
                Collections.addAll(zadrzane, TABLICE_ZA_PRIJENOS);

                for (String tablica : tablice) {
                    if (zadrzane.contains(tablica)) {
                        continue;
                    }
                    log("Cistim Access tablicu: " + tablica);
                    try (Statement st = con.createStatement()) {
                        st.executeUpdate("DELETE FROM " + qAccess(tablica));
                    }
                }

                log("Resetiram Access obroto MP i VP.");
                resetirajObrotoAccess(con, "SkladisteMP1");
                resetirajObrotoAccess(con, "SkladisteVP1");
                try (Statement st = con.createStatement()) {
                    if (tablicaPostoji(con, "SklKarticeMP1")) {
                        log("Brisem Access kartice: SklKarticeMP1");
                        st.executeUpdate("DELETE FROM " + qAccess("SklKarticeMP1"));
                    }
                    if (tablicaPostoji(con, "SklKarticeVP1")) {
                        log("Brisem Access kartice: SklKarticeVP1");
                        st.executeUpdate("DELETE FROM " + qAccess("SklKarticeVP1"));
                    }
                }
                con.commit();
            } catch (Exception e) {
                con.rollback();
                throw e;
            } finally {
                con.setAutoCommit(true);
            }
        }
    }

    /**
     * Computes opening balances from the SQLite file of the given year and writes them into the
     * Access file, MP first and VP second, in one transaction on the Access connection; the SQLite
     * connection is only read. The third argument is appended after DONOS IZ GODINE in the card
     * description.
     */
    private static void prenesiStanjeUAccess(String izvornaGodina, File ciljAccess, String opisGodine) throws Exception {
        File izvornaBaza = bazaDatoteka(izvornaGodina);
        log("Izvorna SQLite baza za obracun donosa: " + izvornaBaza.getAbsolutePath());
        Class.forName(Bazedrajveri.getClassForNameSqlLite());
        Class.forName(Bazedrajveri.getClassForNameAcess());
        // Both connections are declared in one try, so each is closed, in reverse order, however
        // the block ends.
        try (Connection izvor = DriverManager.getConnection(sqliteUrl(izvornaBaza));
             Connection cilj = otvoriAccessKonekciju(accessUrl(ciljAccess))) {
            cilj.setAutoCommit(false);
            try {
                log("Prenosim stanje u Access ObrotoMP1/SklKarticeMP1.");
                int mpPreneseno = prenesiStanjeSkladistaUAccess(izvor, cilj, opisGodine, "SkladisteMP1", "SklKarticeMP1");
                log("Preneseno MP artikala u Access donos: " + mpPreneseno);

                log("Prenosim stanje u Access ObrotoVP1/SklKarticeVP1.");
                int vpPreneseno = prenesiStanjeSkladistaUAccess(izvor, cilj, opisGodine, "SkladisteVP1", "SklKarticeVP1");
                log("Preneseno VP artikala u Access donos: " + vpPreneseno);
                cilj.commit();
            } catch (Exception e) {
                cilj.rollback();
                throw e;
            } finally {
                cilj.setAutoCommit(true);
            }
        }
    }

    /**
     * Fills a SQLite target from a SQLite source. It copies each master table over the target's
     * rows, zeroes stock quantities, then writes opening balances for MP and VP. All target
     * changes share one transaction, and the source is only read.
     */
    private static void prenesiMaticeIStanje(String izvornaGodina, File ciljnaBaza) throws Exception {
        File izvornaBaza = bazaDatoteka(izvornaGodina);
        String izvorniUrl = sqliteUrl(izvornaBaza);
        String ciljniUrl = sqliteUrl(ciljnaBaza);
        log("Izvorna SQLite baza: " + izvornaBaza.getAbsolutePath());
        log("Ciljna SQLite baza: " + ciljnaBaza.getAbsolutePath());
        Class.forName(Bazedrajveri.getClassForNameSqlLite());
        try (Connection izvor = DriverManager.getConnection(izvorniUrl);
             Connection cilj = DriverManager.getConnection(ciljniUrl)) {
            cilj.setAutoCommit(false);
            try {
                for (String tablica : TABLICE_ZA_PRIJENOS) {
                    log("Kopiram maticnu tablicu: " + tablica);
                    kopirajTablicuAkoPostoji(izvor, cilj, tablica);
                }
                log("Resetiram SQLite obroto MP i VP.");
                resetirajObroto(cilj, "SkladisteMP1");
                resetirajObroto(cilj, "SkladisteVP1");
                log("Prenosim stanje u SQLite MP kartice.");
                int mpPreneseno = prenesiStanjeSkladista(izvor, cilj, izvornaGodina, "SkladisteMP1", "SklKarticeMP1");
                log("Preneseno MP artikala u SQLite donos: " + mpPreneseno);
                log("Prenosim stanje u SQLite VP kartice.");
                int vpPreneseno = prenesiStanjeSkladista(izvor, cilj, izvornaGodina, "SkladisteVP1", "SklKarticeVP1");
                log("Preneseno VP artikala u SQLite donos: " + vpPreneseno);
                cilj.commit();
            } catch (Exception e) {
                cilj.rollback();
                throw e;
            } finally {
                cilj.setAutoCommit(true);
            }
        }
    }

    /**
     * Reads balances from the source with one aggregate query and writes them to the Access
     * target. Returns how many articles got an opening card, or 0 when the source stock table or
     * either target table is missing.
     */
    private static int prenesiStanjeSkladistaUAccess(Connection izvor,
                                                     Connection cilj,
                                                     String izvornaGodina,
                                                     String tablicaSkladista,
                                                     String tablicaKartica) throws Exception {
        // Only the source card table may be missing; in that case the query below uses the
        // stock-table value alone.
        boolean izvorKarticePostoje = tablicaPostoji(izvor, tablicaKartica);
        if (!tablicaPostoji(izvor, tablicaSkladista)
                || !tablicaPostoji(cilj, tablicaSkladista)
                || !tablicaPostoji(cilj, tablicaKartica)) {
            log("Preskacem Access prijenos za " + tablicaSkladista + " / " + tablicaKartica
                    + " jer neka tablica ne postoji.");
            return 0;
        }

        String sql;
        if (izvorKarticePostoje) {
            // The LEFT JOIN keeps articles without cards, and the Storno test sits in the ON
            // clause so cancelled cards drop out of the sum without dropping the article. With no
            // matching card, SUM is NULL and COALESCE makes it 0. Stanje is used unless it is
            // NULL, so a Stanje of 0 does not fall back to Kol here.
            sql = "SELECT s.ABCSifra, COALESCE(s.Grupa, 0) AS Grupa, COALESCE(s.Normativ, 0) AS Normativ, "
                    + "COALESCE(s.Cijena, 0) AS Cijena, COALESCE(s.CijenaPDV, 0) AS CijenaPDV, "
                    + "COALESCE(s.Stanje, COALESCE(s.Kol, 0)) AS StanjeSkladista, "
                    + "COALESCE(SUM(COALESCE(k.Ulaz, 0) - COALESCE(k.Izlaz, 0)), 0) AS StanjeKartica "
                    + "FROM " + tablicaSkladista + " s "
                    + "LEFT JOIN " + tablicaKartica + " k ON s.ABCSifra = k.ABCSifra "
                    + "AND (COALESCE(k.Storno, 0) = 0) "
                    + "WHERE COALESCE(s.Normativ, 0) = 0 "
                    + "GROUP BY s.ABCSifra, s.Grupa, s.Normativ, s.Cijena, s.CijenaPDV, s.Stanje, s.Kol";
        } else {
            log("Izvorna tablica " + tablicaKartica + " ne postoji. Koristim stanje direktno iz " + tablicaSkladista + ".");
            sql = "SELECT s.ABCSifra, COALESCE(s.Grupa, 0) AS Grupa, COALESCE(s.Normativ, 0) AS Normativ, "
                    + "COALESCE(s.Cijena, 0) AS Cijena, COALESCE(s.CijenaPDV, 0) AS CijenaPDV, "
                    + "COALESCE(s.Stanje, COALESCE(s.Kol, 0)) AS StanjeSkladista, "
                    + "0 AS StanjeKartica "
                    + "FROM " + tablicaSkladista + " s "
                    + "WHERE COALESCE(s.Normativ, 0) = 0";
        }

        Timestamp sada = new Timestamp(System.currentTimeMillis());
        String opis = "DONOS IZ GODINE " + izvornaGodina;
        int recordId = intOrDefault(FirmaPostavke.getRecordIDGaltenex(), 601);
        int preneseno = 0;

        try (PreparedStatement ps = izvor.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                BigDecimal stanjeKartica = decimal4(rs.getBigDecimal("StanjeKartica"));
                BigDecimal stanjeSkladista = decimal4(rs.getBigDecimal("StanjeSkladista"));
                // Unlike izracunajStanjaZaDonos, this uses the card sum only when it is non-zero;
                // a zero sum falls back to the stock-table value. Example: card sum 0 and Stanje 5
                // give 5.0000.
                BigDecimal stanje = stanjeKartica.compareTo(BigDecimal.ZERO) != 0 ? stanjeKartica : stanjeSkladista;
                // Articles with nothing to carry are skipped and not counted.
                if (stanje.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }

                String abcSifra = tekst(rs.getString("ABCSifra"));
                // Grupa is already COALESCEd to 0 in the query, so getInt reads 0 rather than
                // NULL.
                int grupa = rs.getInt("Grupa");
                BigDecimal cijena = decimal4(rs.getBigDecimal("Cijena"));
                BigDecimal cijenaPdv = decimal4(rs.getBigDecimal("CijenaPDV"));
                BigDecimal iznos = decimal4(stanje.multiply(cijena));

                azurirajDonosUSkladistuAccess(cilj, tablicaSkladista, abcSifra, stanje);
                insertDonosKarticeAccess(cilj, tablicaKartica, recordId, abcSifra, sada,
                        opis, stanje, grupa, iznos, cijena, cijenaPdv);
                preneseno++;
            }
        }
        return preneseno;
    }

    /**
     * Replaces the target's rows of one table with the source's rows, using only columns present
     * in both. Example: source columns A, B, C and target columns B, C, D copy B and C, and D is
     * left to the target's column default.
     */
    private static void kopirajTablicuAkoPostoji(Connection izvor, Connection cilj, String tablica) throws Exception {
        if (!tablicaPostoji(izvor, tablica) || !tablicaPostoji(cilj, tablica)) {
            log("Preskacem tablicu " + tablica + " jer ne postoji u izvoru ili cilju.");
            return;
        }

        List<String> zajednickeKolone = zajednickeKolone(izvor, cilj, tablica);
        if (zajednickeKolone.isEmpty()) {
            log("Preskacem tablicu " + tablica + " jer nema zajednickih kolona.");
            return;
        }

        // Target rows are deleted before the insert, inside the caller's transaction, so the table
        // ends as a copy of the shared columns.
        try (Statement st = cilj.createStatement()) {
            st.executeUpdate("DELETE FROM " + tablica);
        }

        String listaKolona = spojiKolone(zajednickeKolone);
        try (Statement st = izvor.createStatement();
             ResultSet rs = st.executeQuery("SELECT " + listaKolona + " FROM " + tablica)) {
            ResultSetMetaData meta = rs.getMetaData();
            int brojKolona = meta.getColumnCount();
            if (brojKolona <= 0) {
                return;
            }

            StringBuilder vrijednosti = new StringBuilder();
            // One placeholder per selected column, for example ?, ?, ? for three columns.
            for (int i = 1; i <= brojKolona; i++) {
                if (i > 1) {
                    vrijednosti.append(", ");
                }
                vrijednosti.append("?");
            }
            String sql = "INSERT INTO " + tablica + " (" + listaKolona + ") VALUES (" + vrijednosti + ")";
            try (PreparedStatement ps = cilj.prepareStatement(sql)) {
                while (rs.next()) {
                    for (int i = 1; i <= brojKolona; i++) {
                        // Values are passed through as the source driver returns them, with no
                        // type conversion.
                        ps.setObject(i, rs.getObject(i));
                    }
                    ps.addBatch();
                }
                // All rows are sent to the target in one batch after the source has been read in
                // full; an empty source gives an empty batch.
                ps.executeBatch();
            }
        }
    }

    /**
     * Lists tables of type TABLE and drops names that start with MSys or USys.
     */
    private static List<String> procitajKorisnickeTablice(Connection con) throws Exception {
        List<String> tablice = new ArrayList<>();
        DatabaseMetaData meta = con.getMetaData();
        try (ResultSet rs = meta.getTables(null, null, "%", new String[]{"TABLE"})) {
            while (rs.next()) {
                String naziv = rs.getString("TABLE_NAME");
                if (naziv == null) {
                    continue;
                }
                if (naziv.startsWith("MSys") || naziv.startsWith("USys")) {
                    continue;
                }
                tablice.add(naziv);
            }
        }
        return tablice;
    }

    /**
     * Keeps the source column order and tests membership by exact, case-sensitive name.
     */
    private static List<String> zajednickeKolone(Connection izvor, Connection cilj, String tablica) throws Exception {
        List<String> izvorne = procitajKolone(izvor, tablica);
        Set<String> ciljne = new HashSet<>(procitajKolone(cilj, tablica));
        List<String> rezultat = new ArrayList<>();
        for (String kolona : izvorne) {
            if (ciljne.contains(kolona)) {
                rezultat.add(kolona);
            }
        }
        return rezultat;
    }

    /**
     * Looks up columns under the given name and, when none are found, under the upper-cased name,
     * for databases that store identifiers in upper case. The LinkedHashSet drops repeated names
     * while keeping metadata order.
     */
    private static List<String> procitajKolone(Connection con, String tablica) throws Exception {
        DatabaseMetaData meta = con.getMetaData();
        Set<String> kolone = new LinkedHashSet<>();
        try (ResultSet rs = meta.getColumns(null, null, tablica, null)) {
            while (rs.next()) {
                kolone.add(rs.getString("COLUMN_NAME"));
            }
        }
        if (kolone.isEmpty()) {
            try (ResultSet rs = meta.getColumns(null, null, tablica.toUpperCase(), null)) {
                while (rs.next()) {
                    kolone.add(rs.getString("COLUMN_NAME"));
                }
            }
        }
        return new ArrayList<>(kolone);
    }

    /**
     * Joins names with a comma and a space, so A and B become A, B; names are not quoted.
     */
    private static String spojiKolone(List<String> kolone) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kolone.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(kolone.get(i));
        }
        return sb.toString();
    }

    /**
     * Zeroes Stanje and Kol on every row of the SQLite stock table; a missing table is skipped.
     */
    private static void resetirajObroto(Connection cilj, String tablicaSkladista) throws Exception {
        if (!tablicaPostoji(cilj, tablicaSkladista)) {
            return;
        }
        try (Statement st = cilj.createStatement()) {
            st.executeUpdate("UPDATE " + tablicaSkladista + " SET Stanje = 0, Kol = 0");
        }
    }

    /**
     * Same as resetirajObroto, but with the table name in Access brackets.
     */
    private static void resetirajObrotoAccess(Connection cilj, String tablicaSkladista) throws Exception {
        if (!tablicaPostoji(cilj, tablicaSkladista)) {
            return;
        }
        try (Statement st = cilj.createStatement()) {
            st.executeUpdate("UPDATE " + qAccess(tablicaSkladista) + " SET Stanje = 0, Kol = 0");
        }
    }

    /**
     * SQLite counterpart of prenesiStanjeSkladistaUAccess, with the same query and the same
     * selection rule. It writes through the unbracketed update and the insert that stores dates as
     * text, and the third argument follows DONOS IZ GODINE in the description.
     */
    private static int prenesiStanjeSkladista(Connection izvor,
                                              Connection cilj,
                                              String izvornaGodina,
                                              String tablicaSkladista,
                                              String tablicaKartica) throws Exception {
        boolean izvorKarticePostoje = tablicaPostoji(izvor, tablicaKartica);
        if (!tablicaPostoji(izvor, tablicaSkladista)
                || !tablicaPostoji(cilj, tablicaSkladista)
                || !tablicaPostoji(cilj, tablicaKartica)) {
            log("Preskacem SQLite prijenos za " + tablicaSkladista + " / " + tablicaKartica
                    + " jer neka tablica ne postoji.");
            return 0;
        }

        String sql;
        if (izvorKarticePostoje) {
            sql = "SELECT s.ABCSifra, COALESCE(s.Grupa, 0) AS Grupa, COALESCE(s.Normativ, 0) AS Normativ, "
                    + "COALESCE(s.Cijena, 0) AS Cijena, COALESCE(s.CijenaPDV, 0) AS CijenaPDV, "
                    + "COALESCE(s.Stanje, COALESCE(s.Kol, 0)) AS StanjeSkladista, "
                    + "COALESCE(SUM(COALESCE(k.Ulaz, 0) - COALESCE(k.Izlaz, 0)), 0) AS StanjeKartica "
                    + "FROM " + tablicaSkladista + " s "
                    + "LEFT JOIN " + tablicaKartica + " k ON s.ABCSifra = k.ABCSifra "
                    + "AND (COALESCE(k.Storno, 0) = 0) "
                    + "WHERE COALESCE(s.Normativ, 0) = 0 "
                    + "GROUP BY s.ABCSifra, s.Grupa, s.Normativ, s.Cijena, s.CijenaPDV, s.Stanje, s.Kol";
        } else {
            log("Izvorna tablica " + tablicaKartica + " ne postoji. Koristim stanje direktno iz " + tablicaSkladista + ".");
            sql = "SELECT s.ABCSifra, COALESCE(s.Grupa, 0) AS Grupa, COALESCE(s.Normativ, 0) AS Normativ, "
                    + "COALESCE(s.Cijena, 0) AS Cijena, COALESCE(s.CijenaPDV, 0) AS CijenaPDV, "
                    + "COALESCE(s.Stanje, COALESCE(s.Kol, 0)) AS StanjeSkladista, "
                    + "0 AS StanjeKartica "
                    + "FROM " + tablicaSkladista + " s "
                    + "WHERE COALESCE(s.Normativ, 0) = 0";
        }

        Timestamp sada = new Timestamp(System.currentTimeMillis());
        String opis = "DONOS IZ GODINE " + izvornaGodina;
        int recordId = intOrDefault(FirmaPostavke.getRecordIDGaltenex(), 601);
        int preneseno = 0;

        try (PreparedStatement ps = izvor.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                BigDecimal stanjeKartica = decimal4(rs.getBigDecimal("StanjeKartica"));
                BigDecimal stanjeSkladista = decimal4(rs.getBigDecimal("StanjeSkladista"));
                BigDecimal stanje = stanjeKartica.compareTo(BigDecimal.ZERO) != 0 ? stanjeKartica : stanjeSkladista;
                if (stanje.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }

                String abcSifra = tekst(rs.getString("ABCSifra"));
                int grupa = rs.getInt("Grupa");
                BigDecimal cijena = decimal4(rs.getBigDecimal("Cijena"));
                BigDecimal cijenaPdv = decimal4(rs.getBigDecimal("CijenaPDV"));
                BigDecimal iznos = decimal4(stanje.multiply(cijena));

                // The target row is matched by ABCSifra; if the target has no such article, the
                // update changes nothing but the card is still inserted.
                azurirajDonosUSkladistu(cilj, tablicaSkladista, abcSifra, stanje);
                insertDonosKartice(cilj, tablicaKartica, recordId, abcSifra, sada,
                        opis, stanje, grupa, iznos, cijena, cijenaPdv);
                preneseno++;
            }
        }
        return preneseno;
    }

    /**
     * Sets both Stanje and Kol to the carried balance on every row with this ABCSifra.
     */
    private static void azurirajDonosUSkladistu(Connection cilj,
                                                String tablicaSkladista,
                                                String abcSifra,
                                                BigDecimal stanje) throws Exception {
        String sql = "UPDATE " + tablicaSkladista + " SET Stanje = ?, Kol = ? WHERE ABCSifra = ?";
        try (PreparedStatement ps = cilj.prepareStatement(sql)) {
            ps.setBigDecimal(1, stanje);
            ps.setBigDecimal(2, stanje);
            ps.setString(3, abcSifra);
            ps.executeUpdate();
        }
    }

    /**
     * Access form of azurirajDonosUSkladistu, with the table name in brackets.
     */
    private static void azurirajDonosUSkladistuAccess(Connection cilj,
                                                      String tablicaSkladista,
                                                      String abcSifra,
                                                      BigDecimal stanje) throws Exception {
        String sql = "UPDATE " + qAccess(tablicaSkladista) + " SET Stanje = ?, Kol = ? WHERE ABCSifra = ?";
        try (PreparedStatement ps = cilj.prepareStatement(sql)) {
            ps.setBigDecimal(1, stanje);
            ps.setBigDecimal(2, stanje);
            ps.setString(3, abcSifra);
            ps.executeUpdate();
        }
    }

    /**
     * Inserts one opening card with 26 bound values. The balance goes to Ulaz, Stanje and
     * Vrijednost, Izlaz is 0 and KnjizioBroj is NULL. Datum, Sat, RDate and RTime all get the same
     * timestamp, written as text by formatSqliteDatum.
     */
    private static void insertDonosKartice(Connection cilj,
                                           String tablicaKartica,
                                           int recordId,
                                           String abcSifra,
                                           Timestamp datum,
                                           String opis,
                                           BigDecimal ulaz,
                                           int grupa,
                                           BigDecimal iznos,
                                           BigDecimal cijena,
                                           BigDecimal cijenaPdv) throws Exception {
        String sql = "INSERT INTO " + tablicaKartica
                + " (RecordID, ABCSifra, Datum, Opis, Ulaz, Izlaz, KnjizioBroj, IDDjelatnika, "
                + "Grupa, Normativ, Iznos, Cijena, CijenaPDV, Sat, Timer, Stanje, Vrijednost, "
                + "TMP1, TMP2, Lokacija, RDate, RTime, Storno, StavkaUID, Potrosnja, PDVIndex) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?)";

        String datumTekst = formatSqliteDatum(datum);
        try (PreparedStatement ps = cilj.prepareStatement(sql)) {
            // The index order must match the column list above, so adding or moving a column means
            // moving its setter as well.
            int i = 1;
            ps.setInt(i++, recordId);
            ps.setString(i++, abcSifra);
            ps.setString(i++, datumTekst);
            ps.setString(i++, opis);
            ps.setBigDecimal(i++, ulaz);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setNull(i++, Types.DECIMAL);
            ps.setInt(i++, 0);
            ps.setInt(i++, grupa);
            ps.setInt(i++, 0);
            ps.setBigDecimal(i++, iznos);
            ps.setBigDecimal(i++, cijena);
            ps.setBigDecimal(i++, cijenaPdv);
            ps.setString(i++, datumTekst);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, ulaz);
            ps.setBigDecimal(i++, ulaz);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            // Lokacija comes from the firm settings and is 0 when missing or non-numeric.
            ps.setInt(i++, intOrDefault(FirmaPostavke.getLokacija(), 0));
            ps.setString(i++, datumTekst);
            ps.setString(i++, datumTekst);
            ps.setInt(i++, 0);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setInt(i++, 0);
            ps.setInt(i++, 0);
            ps.executeUpdate();
        }
    }

    /**
     * Same 26 columns and values as insertDonosKartice, except that the four date columns are
     * bound as Timestamp.
     */
    private static void insertDonosKarticeAccess(Connection cilj,
                                                 String tablicaKartica,
                                                 int recordId,
                                                 String abcSifra,
                                                 Timestamp datum,
                                                 String opis,
                                                 BigDecimal ulaz,
                                                 int grupa,
                                                 BigDecimal iznos,
                                                 BigDecimal cijena,
                                                 BigDecimal cijenaPdv) throws Exception {
        String sql = "INSERT INTO " + qAccess(tablicaKartica)
                + " (RecordID, ABCSifra, Datum, Opis, Ulaz, Izlaz, KnjizioBroj, IDDjelatnika, "
                + "Grupa, Normativ, Iznos, Cijena, CijenaPDV, Sat, Timer, Stanje, Vrijednost, "
                + "TMP1, TMP2, Lokacija, RDate, RTime, Storno, StavkaUID, Potrosnja, PDVIndex) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement ps = cilj.prepareStatement(sql)) {
            int i = 1;
            ps.setInt(i++, recordId);
            ps.setString(i++, abcSifra);
            ps.setTimestamp(i++, datum);
            ps.setString(i++, opis);
            ps.setBigDecimal(i++, ulaz);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setNull(i++, Types.DECIMAL);
            ps.setInt(i++, 0);
            ps.setInt(i++, grupa);
            ps.setInt(i++, 0);
            ps.setBigDecimal(i++, iznos);
            ps.setBigDecimal(i++, cijena);
            ps.setBigDecimal(i++, cijenaPdv);
            ps.setTimestamp(i++, datum);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, ulaz);
            ps.setBigDecimal(i++, ulaz);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setInt(i++, intOrDefault(FirmaPostavke.getLokacija(), 0));
            ps.setTimestamp(i++, datum);
            ps.setTimestamp(i++, datum);
            ps.setInt(i++, 0);
            ps.setBigDecimal(i++, BigDecimal.ZERO);
            ps.setInt(i++, 0);
            ps.setInt(i++, 0);
            ps.executeUpdate();
        }
    }

    /**
     * SetirajDrivere is called before the checks, so jeSqliteDriver reads the URL as that call
     * leaves it.
     */
    private static boolean podrzavaNovuGodinuZaAktivniDriver() {
        Bazedrajveri.SetirajDrivere();
        return jeAccessDriver() || jeSqliteDriver();
    }

    /**
     * Prefers the working year when it differs from the current year and its database exists.
     * Otherwise it takes the highest year found among the database files that is not the current
     * year. Example: files for 2022, 2024 and 2026, current year 2026, and working year 2023
     * without a file give 2024. Returns null when no other year exists.
     */
    private static String odrediIzvornuGodinu(String tekucaGodina) {
        String radnaGodina = Vrijeme.getRadnaGodina();
        if (radnaGodina != null
                && !tekucaGodina.equals(radnaGodina)
                && postojiBazaZaTekucuGodinu(radnaGodina)) {
            return radnaGodina;
        }

        // Four-digit strings sort like numbers, so the reverse order walks from the newest year
        // down; a year later than the current one would be picked first.
        TreeSet<String> godine = new TreeSet<>(Collections.reverseOrder());
        godine.addAll(pronadiGodineZaAktivniDriver());
        for (String godina : godine) {
            if (!tekucaGodina.equals(godina)) {
                return godina;
            }
        }
        return null;
    }

    private static List<String> pronadiGodineZaAktivniDriver() {
        return jeAccessDriver() ? pronadiAccessGodine() : pronadiSqliteGodine();
    }

    private static List<String> pronadiSqliteGodine() {
        List<String> godine = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, and that gives an
        // empty list.
        File[] datoteke = new File(PutanjeDirektorija.getPoslovnaJedinica()).listFiles();
        if (datoteke == null) {
            return godine;
        }
        for (File datoteka : datoteke) {
            Matcher matcher = SQLITE_BAZA.matcher(datoteka.getName());
            if (matcher.matches()) {
                godine.add(matcher.group(1));
            }
        }
        return godine;
    }

    private static List<String> pronadiAccessGodine() {
        List<String> godine = new ArrayList<>();
        File[] datoteke = new File(PutanjeDirektorija.getPoslovnaJedinica()).listFiles();
        if (datoteke == null) {
            return godine;
        }
        for (File datoteka : datoteke) {
            Matcher matcher = ACCESS_BAZA.matcher(datoteka.getName());
            if (matcher.matches()) {
                godine.add(matcher.group(1));
            }
        }
        return godine;
    }

    /**
     * Checks the file for any year, not only the current one, using .mdb under Access and .db
     * otherwise.
     */
    private static boolean postojiBazaZaTekucuGodinu(String godina) {
        return jeAccessDriver() ? accessBazaDatoteka(godina).exists() : postojiSqliteBaza(godina);
    }

    private static boolean postojiSqliteBaza(String godina) {
        return bazaDatoteka(godina).exists();
    }

    /**
     * Creates firm<year>.db from firm<year>.mdb with AccessUSqliteKonverter when only the Access
     * file exists. An existing SQLite file, or a missing Access file, ends the call with only a
     * log entry.
     */
    private static void osigurajSqliteIzvorAkoTreba(String godina) throws Exception {
        if (postojiSqliteBaza(godina)) {
            log("SQLite izvor za godinu " + godina + " vec postoji.");
            return;
        }
        File access = accessBazaDatoteka(godina);
        if (!access.exists()) {
            log("Ne postoji Access baza za konverziju u SQLite za godinu " + godina + ".");
            return;
        }
        log("Pokrecem Access -> SQLite konverziju za godinu " + godina
                + ". Izvor: " + access.getAbsolutePath());
        new AccessUSqliteKonverter().konvertiraj(
                access.getAbsolutePath(),
                bazaDatoteka(godina).getAbsolutePath());
        log("Access -> SQLite konverzija je zavrsena za godinu " + godina + ".");
    }

    /**
     * SQLite file path for a year in the business unit directory, for example firm2025.db.
     */
    private static File bazaDatoteka(String godina) {
        return new File(PutanjeDirektorija.getPoslovnaJedinica(), "firm" + godina + ".db");
    }

    private static File accessBazaDatoteka(String godina) {
        return new File(PutanjeDirektorija.getPoslovnaJedinica(), "firm" + godina + ".mdb");
    }

    /**
     * Connects with empty user and password properties.
     */
    private static Connection otvoriAccessKonekciju(String url) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("user", "");
        properties.setProperty("password", "");
        return DriverManager.getConnection(url, properties);
    }

    private static String accessUrl(File baza) {
        return "jdbc:ucanaccess://" + baza.getAbsolutePath().replace("\\", "/");
    }

    /**
     * Same path handling as accessUrl, giving jdbc:sqlite:C:/data/firm2025.db.
     */
    private static String sqliteUrl(File baza) {
        return "jdbc:sqlite:" + baza.getAbsolutePath().replace("\\", "/");
    }

    /**
     * Tries the name as given, then upper-cased, as procitajKolone does. The name is passed as a
     * JDBC table-name pattern, so an underscore in it matches any single character. Any table type
     * counts here, unlike in procitajKorisnickeTablice.
     */
    private static boolean tablicaPostoji(Connection con, String naziv) throws Exception {
        DatabaseMetaData meta = con.getMetaData();
        try (ResultSet rs = meta.getTables(null, null, naziv, null)) {
            if (rs.next()) {
                return true;
            }
        }
        try (ResultSet rs = meta.getTables(null, null, naziv.toUpperCase(), null)) {
            return rs.next();
        }
    }

    /**
     * Wraps an identifier in Access brackets and doubles any closing bracket inside it, so a]b
     * becomes [a]]b].
     */
    private static String qAccess(String identifier) {
        return "[" + identifier.replace("]", "]]") + "]";
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe; it formats
     * in the JVM default time zone.
     */
    private static String formatSqliteDatum(Timestamp ts) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts);
    }

    private static File logDatoteka() {
        return new File(PutanjeDirektorija.getPoslovnaJedinica(), "nova-godina.log");
    }

    /**
     * Creates or truncates the log file, creating the directory first. I/O errors are printed and
     * otherwise ignored, so they do not interrupt the year change.
     */
    private static void resetirajLog() {
        try {
            File log = logDatoteka();
            File dir = log.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Files.write(log.toPath(), new byte[0],
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class so that lines from concurrent callers do not interleave in the
     * file; the listener gets the message before the file does.
     */
    private static synchronized void log(String poruka) {
        obavijestiNapredak(poruka);
        zapisiULog(poruka, null);
    }

    /**
     * The listener gets the message with the exception text appended, while the file gets the
     * plain message followed by the full stack trace.
     */
    private static synchronized void log(String poruka, Throwable greska) {
        String detalj = greska == null || greska.getMessage() == null
                ? poruka
                : poruka + " Detalj: " + greska.getMessage();
        obavijestiNapredak(detalj);
        zapisiULog(poruka, greska);
    }

    /**
     * A RuntimeException from the listener is printed and swallowed, so it cannot abort the
     * database work.
     */
    private static void obavijestiNapredak(String poruka) {
        Consumer<String> slusatelj = SLUSATELJ_NAPRETKA.get();
        if (slusatelj == null) {
            return;
        }
        try {
            slusatelj.accept(poruka);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one timestamped line and opens and closes the file on each call, so the entries
     * written so far stay on disk if the run stops midway. A stack trace is appended after the
     * line and ended with a line separator if it lacks one.
     */
    private static void zapisiULog(String poruka, Throwable greska) {
        try {
            File log = logDatoteka();
            File dir = log.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .append(" - ").append(poruka).append(System.lineSeparator());
            if (greska != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                greska.printStackTrace(pw);
                pw.flush();
                sb.append(sw.toString());
                if (!sw.toString().endsWith(System.lineSeparator())) {
                    sb.append(System.lineSeparator());
                }
            }
            Files.write(log.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchanging carry-over entry built by izracunajStanjaZaDonos: article code, group, balance
     * and the two prices, with all amounts already at scale 4.
     */
    private static final class DonosStanje {
        private final String abcSifra;
        private final int grupa;
        private final BigDecimal stanje;
        private final BigDecimal cijena;
        private final BigDecimal cijenaPdv;

        private DonosStanje(String abcSifra,
                            int grupa,
                            BigDecimal stanje,
                            BigDecimal cijena,
                            BigDecimal cijenaPdv) {
            this.abcSifra = abcSifra;
            this.grupa = grupa;
            this.stanje = stanje;
            this.cijena = cijena;
            this.cijenaPdv = cijenaPdv;
        }
    }

    /**
     * Driver setting 1 is the only value treated as Access.
     */
    private static boolean jeAccessDriver() {
        int driver = BazaDrajverSeting.getBazaDriveri();
        return driver == 1;
    }

    /**
     * Counts as SQLite when the setting is 3, or when the configured database URL contains sqlite
     * in any letter case.
     */
    private static boolean jeSqliteDriver() {
        int driver = BazaDrajverSeting.getBazaDriveri();
        if (driver == 3) {
            return true;
        }
        String url = Bazedrajveri.getDB_URL();
        return url != null && url.toLowerCase().contains("sqlite");
    }

    /**
     * Null becomes 0.0000, and other values are rounded half up to 4 places, so 2.34565 becomes
     * 2.3457.
     */
    private static BigDecimal decimal4(BigDecimal value) {
        if (value == null) {
            return BigDecimal.ZERO.setScale(4, BigDecimal.ROUND_HALF_UP);
        }
        return value.setScale(4, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Converts any column value: a BigDecimal is returned as it is, other numbers go through
     * double, and text is read with a comma taken as the decimal point. Example: "12,5" gives
     * 12.5, while "1.234,5" turns into 1.234.5, fails to parse and gives 0, as null does.
     */
    private static BigDecimal objektUDecimalno(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            // Going through doubleValue means a float 0.1 becomes 0.10000000149011612 here, and
            // 0.1000 after decimal4.
            return BigDecimal.valueOf(((Number) value).doubleValue());
        }
        try {
            return new BigDecimal(tekst(String.valueOf(value)).replace(",", "."));
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns the first value if it is non-zero after scaling, otherwise the second; two nulls
     * give 0.0000.
     */
    private static BigDecimal prvoNenultoDecimalno(Object prvi, Object drugi) {
        BigDecimal prviDecimal = decimal4(objektUDecimalno(prvi));
        if (prviDecimal.compareTo(BigDecimal.ZERO) != 0) {
            return prviDecimal;
        }
        return decimal4(objektUDecimalno(drugi));
    }

    /**
     * Numbers are truncated toward zero by intValue, so 2.9 gives 2. Text must be a plain integer,
     * so "3" gives 3 but "3.0" gives 0.
     */
    private static int intOrZero(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(tekst(String.valueOf(value)));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null, blank or non-integer text returns the default. Surrounding spaces are trimmed first,
     * so " 42 " gives 42.
     */
    private static int intOrDefault(String value, int def) {
        try {
            return Integer.parseInt(tekst(value));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Null-safe trim, so callers get an empty string instead of null.
     */
    private static String tekst(String value) {
        return value == null ? "" : value.trim();
    }
}
