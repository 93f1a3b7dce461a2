/*
 * Changes the payment method of a saved bill by writing two bills: a storno with every item
 * quantity negated, then a new bill with the same items under the chosen method. pokreni drives
 * the flow: a dialog for the bill number and method, loading and checking the original, a
 * confirmation, card authorization for "K", both saves, then fiscalization and printing of each.
 * Each save reads customer, storno and payment data from the static PodaciORacunu and
 * BlagajnaPostavke. So the storno is prepared and saved before the new bill is prepared and saved.
 * StanjePrijePokretanja snapshots that shared state first and puts it back in finally.
 */
package kasa;

import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import hr.rentaro.RentaroGreske;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.print.PrintService;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pos_print.IspisPos;
import pos_print.NapraviPosRacun;
import pos_print.PosPrinterHelper;
import pos_print.PosPrinterKomande;

import postavke.BlagajnaPostavke;
import postavke.BrojRacuna;

import racuni.KalkulatorRacuna;
import racuni.ObracunRacuna;
import racuni.PostavkeObracuna;
import racuni.RacunRepository;
import racuni.StavkaRacuna;

import teya.TeyaAutorizacijaPlacanja;

/**
 * Holds only static members; the private constructor keeps it from being created.
 */
public final class PromjenaNacinaPlacanjaServis {

    private PromjenaNacinaPlacanjaServis() {
    }

    /**
     * Returns true only after both bills are saved and the final message is shown. Returns false
     * if either dialog is cancelled, if card authorization fails, or if any exception is caught
     * and shown to the user. The suggested number pre-fills the input field, and
     * recordIdSkladisneKartice goes unchanged to both saves.
     */
    public static boolean pokreni(Component parent,
                                  String prijedlogBrojaRacuna,
                                  int recordIdSkladisneKartice) {

        // Taken before anything below writes to the shared bill state, so the finally block can
        // restore what the rest of the program had.
        StanjePrijePokretanja stanje = StanjePrijePokretanja.snimi();
        // Set only after both saves and the fiscal/print step, and passed to vrati, where it
        // decides whether storno data is also cleared.
        boolean uspjeh = false;

        try {
            ZahtjevPromjene zahtjev = prikupiZahtjev(parent, prijedlogBrojaRacuna);
            if (zahtjev == null) {
                return false;
            }

            // Loading throws if the bill is missing or has no items, and the check rejects storno
            // bills, bills already cancelled and bills with a nonzero VezniRacBaksa; all of these
            // reach the catch below.
            OriginalniRacun originalni = ucitajOriginalniRacun(zahtjev.brojRacuna);
            provjeriMozeLiSeMijenjati(originalni);

            // Both codes are already uppercase here; for example, an original paid with "K" and a
            // chosen Kartica option is refused before any number is taken.
            if (zahtjev.noviNacinPlacanja.equalsIgnoreCase(originalni.nacinPlacanja)) {
                throw new IllegalStateException("Novi nacin placanja je isti kao i na originalnom racunu.");
            }

            // Both numbers are worked out before the confirmation so the dialog can show them; the
            // new bill gets the integer after the storno, e.g. "152" then "153".
            String brojStornoRacuna = BlagajnaFunkcije.NoviBrojRacuna();
            String brojNovogRacuna = sljedeciBrojRacuna(brojStornoRacuna);

            String potvrda = sastaviPotvrdu(originalni, zahtjev, brojStornoRacuna, brojNovogRacuna);
            int odgovor = JOptionPane.showConfirmDialog(parent,
                    potvrda,
                    "Promjena nacina placanja",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (odgovor != JOptionPane.OK_OPTION) {
                return false;
            }

            // The method is set to "K" before authorization, and authorization gets the new bill's
            // number and the original total. Nothing is saved yet if it fails, and the finally
            // block restores the previous method.
            if ("K".equalsIgnoreCase(zahtjev.noviNacinPlacanja)) {
                BlagajnaPostavke.setNaciniPlacanja("K");
                if (!TeyaAutorizacijaPlacanja.autoriziraj(parent, brojNovogRacuna, originalni.ukupno)) {
                    return false;
                }
            }

            // The storno is written first and the new bill second; an exception from the second
            // save reaches the catch with the storno already written.
            spremiStornoRacun(originalni, brojStornoRacuna, recordIdSkladisneKartice);
            spremiNoviRacun(originalni, zahtjev.noviNacinPlacanja, brojNovogRacuna, recordIdSkladisneKartice);

            // Fiscalization and printing report problems as returned text rather than exceptions,
            // so both bills are always attempted; storno warnings come first.
            String upozorenja = obradiFiskalizacijuIIspis(brojStornoRacuna, "Storno racun")
                    + obradiFiskalizacijuIIspis(brojNovogRacuna, "Novi racun");

            // obradiFiskalizacijuIIspis leaves the current number on whichever bill it handled
            // last; this sets it explicitly to the new bill.
            BrojRacuna.setBrojRacuna(brojNovogRacuna);
            BrojRacuna.setBrojRacunaXml(brojNovogRacuna + ".xml");
            uspjeh = true;

            StringBuilder poruka = new StringBuilder();
            poruka.append("Promjena nacina placanja je zavrsena.");
            poruka.append("\nOriginalni racun: ").append(originalni.brojRacuna);
            poruka.append("\nStorno racun: ").append(brojStornoRacuna);
            poruka.append("\nNovi racun: ").append(brojNovogRacuna);
            poruka.append("\nNovi nacin placanja: ").append(oznakaPlacanja(zahtjev.noviNacinPlacanja));

            // The dialog uses the warning icon only when at least one fiscal or print warning was
            // collected.
            if (!upozorenja.trim().isEmpty()) {
                poruka.append("\n\nUpozorenja:\n").append(upozorenja.trim());
                JOptionPane.showMessageDialog(parent,
                        poruka.toString(),
                        "Promjena nacina placanja",
                        JOptionPane.WARNING_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(parent,
                        poruka.toString(),
                        "Promjena nacina placanja",
                        JOptionPane.INFORMATION_MESSAGE);
            }

            return true;

        } catch (Exception ex) {
            // Catches the IllegalStateException validation messages as well as database and save
            // errors; the user sees the deepest cause's message.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent,
                    "Promjena nacina placanja nije uspjela:\n\n" + opisGreske(ex),
                    "Promjena nacina placanja",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            // Runs on every exit, including the early returns for cancel or failed authorization,
            // which pass false.
            stanje.vrati(uspjeh);
        }
    }

    /**
     * Returns null when the dialog is cancelled, throws when the number is blank, and otherwise
     * returns the trimmed number with the option's one-letter code.
     */
    private static ZahtjevPromjene prikupiZahtjev(Component parent, String prijedlogBrojaRacuna) {
        JTextField brojRacunaField = new JTextField(tekst(prijedlogBrojaRacuna), 18);
        // Each option shows its naziv in the list through toString and carries the code that is
        // stored on the bill.
        JComboBox<OpcijaPlacanja> nacinPlacanjaCombo = new JComboBox<>(new OpcijaPlacanja[]{
                new OpcijaPlacanja("Gotovina", "G"),
                new OpcijaPlacanja("Kartica", "K"),
                new OpcijaPlacanja("Transakcijski racun", "T"),
                new OpcijaPlacanja("Ostalo", "O")
        });

        // With no layout manager the panel cannot size itself from its children, so the preferred
        // size is fixed to fit the absolute bounds set below.
        JPanel panel = new JPanel(null);
        panel.setPreferredSize(new java.awt.Dimension(430, 100));

        JLabel lblBroj = new JLabel("Broj racuna:");
        lblBroj.setBounds(10, 10, 120, 24);
        panel.add(lblBroj);
        brojRacunaField.setBounds(150, 10, 250, 24);
        panel.add(brojRacunaField);

        JLabel lblNacin = new JLabel("Novi nacin placanja:");
        lblNacin.setBounds(10, 45, 140, 24);
        panel.add(lblNacin);
        nacinPlacanjaCombo.setBounds(150, 45, 250, 24);
        panel.add(nacinPlacanjaCombo);

        int odgovor = JOptionPane.showConfirmDialog(parent,
                panel,
                "Promjena nacina placanja",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);

        if (odgovor != JOptionPane.OK_OPTION) {
            return null;
        }

        String brojRacuna = tekst(brojRacunaField.getText());
        if (brojRacuna.isEmpty()) {
            throw new IllegalStateException("Upisi broj racuna.");
        }

        OpcijaPlacanja opcija = (OpcijaPlacanja) nacinPlacanjaCombo.getSelectedItem();
        if (opcija == null) {
            throw new IllegalStateException("Odaberi novi nacin placanja.");
        }

        return new ZahtjevPromjene(brojRacuna, opcija.oznaka);
    }

    /**
     * Opens one connection for three queries: the bill row, its items, and a count of stornos that
     * already reference it. Table names come from settings and are bracketed into the SQL, while
     * the bill number is always a bound parameter.
     */
    private static OriginalniRacun ucitajOriginalniRacun(String brojRacuna) throws Exception {
        String tablicaRacuna = BlagajnaPostavke.getImeTblRacuni();
        String tablicaStavki = BlagajnaPostavke.getImeTblStavkeRacuni();

        OriginalniRacun originalni = null;

        try (Connection con = KonekcijaFactory.otvori()) {
            String sqlRacun = "SELECT * FROM [" + tablicaRacuna + "] WHERE BrojRacuna = ?";
            try (PreparedStatement ps = con.prepareStatement(sqlRacun)) {
                ps.setString(1, brojRacuna);
                try (ResultSet rs = ps.executeQuery()) {
                    // Only the first matching row is read if the number occurs more than once.
                    if (rs.next()) {
                        originalni = new OriginalniRacun();
                        originalni.brojRacuna = brojRacuna;
                        originalni.datum = procitajDatum(rs);
                        originalni.nazivKupca = procitajTekst(rs, "Naziv");
                        originalni.adresaKupca = procitajTekst(rs, "Adresa");
                        originalni.mjestoKupca = procitajTekst(rs, "Mjesto_kupca");
                        originalni.oibKupca = procitajTekst(rs, "OIB_kupca");
                        originalni.nacinPlacanja = odrediNacinPlacanjaRacuna(rs);
                        originalni.sifraKartice = procitajTekst(rs, "SifraKartice");
                        originalni.storno = procitajBoolean(rs, "Storno");
                        originalni.napomena = procitajTekst(rs, "Napomena");
                        originalni.vezniRacBaksa = procitajInt(rs, "VezniRacBaksa");
                        // A null amount becomes zero, and the amount is rounded to cents, e.g.
                        // 12.345 becomes 12.35.
                        originalni.ukupno = nulaAkoNull(rs.getBigDecimal("Iznos"))
                                .setScale(2, RoundingMode.HALF_UP);
                    }
                }
            }

            if (originalni == null) {
                throw new IllegalStateException("Racun " + brojRacuna + " nije pronadjen.");
            }

            // Items are read in RedBr order, so both the storno and the new bill list them in the
            // original order.
            String sqlStavke = "SELECT * FROM [" + tablicaStavki + "] WHERE BrojRacuna = ? ORDER BY RedBr";
            try (PreparedStatement ps = con.prepareStatement(sqlStavke)) {
                ps.setString(1, brojRacuna);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        originalni.stavke.add(mapirajStavkuRacuna(rs));
                    }
                }
            }

            // Any storno row whose Napomena is either marker text for this number marks the bill
            // as already cancelled; for bill 152 it matches "STORNO RACUNA BROJ: 152".
            String sqlProvjera = "SELECT COUNT(*) AS Broj FROM [" + tablicaRacuna
                    + "] WHERE Storno <> 0 AND (Napomena = ? OR Napomena = ?)";
            try (PreparedStatement ps = con.prepareStatement(sqlProvjera)) {
                ps.setString(1, "STORNO RACUNA BROJ: " + brojRacuna);
                ps.setString(2, "REFUND STORNO RACUNA BROJ: " + brojRacuna);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        originalni.vecStorniran = rs.getInt("Broj") > 0;
                    }
                }
            }
        }

        // These checks run after the connection is closed and work only on the loaded data.
        if (originalni.stavke.isEmpty()) {
            throw new IllegalStateException("Racun " + brojRacuna + " nema stavki.");
        }

        // A stored total of zero or less is replaced by a fresh calculation of the items with the
        // program's settings; this total is shown in the confirmation and sent to card
        // authorization.
        if (originalni.ukupno.compareTo(BigDecimal.ZERO) <= 0) {
            ObracunRacuna obracun = new KalkulatorRacuna()
                    .obracunaj(originalni.stavke, PostavkeObracuna.izPostavkiPrograma());
            originalni.ukupno = obracun.getUkupno().setScale(2, RoundingMode.HALF_UP);
        }

        return originalni;
    }

    /**
     * Each rule throws an IllegalStateException with a user-facing message, and the first rule
     * that fails wins.
     */
    private static void provjeriMozeLiSeMijenjati(OriginalniRacun originalni) {
        if (originalni == null) {
            throw new IllegalStateException("Originalni racun nije ucitan.");
        }
        if (originalni.storno) {
            throw new IllegalStateException("Odabrani racun je vec storno racun i ne moze mijenjati nacin placanja.");
        }
        if (originalni.vecStorniran) {
            throw new IllegalStateException("Za ovaj racun je vec napravljen storno.");
        }
        if (originalni.vezniRacBaksa != 0) {
            throw new IllegalStateException("Napojnica se ne moze prebacivati kroz promjenu nacina placanja.");
        }
    }

    /**
     * Fills the shared state as a storno of the original: its customer, storno flag 1, the
     * cancelled bill's number, refund off, and the original's payment method. It then saves the
     * negated items under the storno number with the current date.
     */
    private static void spremiStornoRacun(OriginalniRacun originalni,
                                          String brojStornoRacuna,
                                          int recordIdSkladisneKartice) throws SQLException {
        pripremiPodatkeKupca(originalni);
        PodaciORacunu.setStornoRacun(1);
        PodaciORacunu.setBrojStorniranogRacuna(originalni.brojRacuna);
        PodaciORacunu.setRefundStorno(false);
        BlagajnaPostavke.setNaciniPlacanja(originalni.nacinPlacanja);
        // The storno keeps the original's card brand; the brand chosen for the new bill is put
        // back after it.
        String odabranaKartica = VrstaKartice.procitajVrstaKartice();
        new VrstaKartice().setVrstaKartice(originalni.sifraKartice);
        try {

        // Each line keeps its price, discount and tax data, but its quantity changes sign, e.g. 2
        // becomes -2.
        List<StavkaRacuna> minusStavke = pripremiMinusStavke(originalni.stavke);
        ObracunRacuna obracun = new KalkulatorRacuna()
                .obracunaj(minusStavke, PostavkeObracuna.izPostavkiPrograma());

        new RacunRepository().spremi(brojStornoRacuna,
                new Date(),
                obracun,
                PostavkeObracuna.izPostavkiPrograma(),
                recordIdSkladisneKartice);
        } finally {
            // Runs even if the save throws, so the card brand chosen for the new bill is back
            // before spremiNoviRacun.
            new VrstaKartice().setVrstaKartice(odabranaKartica);
        }
    }

    /**
     * Clears the storno flag and cancelled-bill number and sets the requested method. It then
     * recalculates unchanged copies of the items with the current settings instead of reusing the
     * stored total. The card brand is whatever spremiStornoRacun restored.
     */
    private static void spremiNoviRacun(OriginalniRacun originalni,
                                        String noviNacinPlacanja,
                                        String brojNovogRacuna,
                                        int recordIdSkladisneKartice) throws SQLException {
        pripremiPodatkeKupca(originalni);
        PodaciORacunu.setStornoRacun(0);
        PodaciORacunu.setBrojStorniranogRacuna("");
        PodaciORacunu.setRefundStorno(false);
        BlagajnaPostavke.setNaciniPlacanja(noviNacinPlacanja);

        List<StavkaRacuna> stavke = kopirajStavke(originalni.stavke);
        ObracunRacuna obracun = new KalkulatorRacuna()
                .obracunaj(stavke, PostavkeObracuna.izPostavkiPrograma());

        new RacunRepository().spremi(brojNovogRacuna,
                new Date(),
                obracun,
                PostavkeObracuna.izPostavkiPrograma(),
                recordIdSkladisneKartice);
    }

    /**
     * The customer fields are copied as loaded, and the R1 flag is 1 when at least one of the four
     * is non-blank, else 0.
     */
    private static void pripremiPodatkeKupca(OriginalniRacun originalni) {
        PodaciORacunu.setNAzivKupca(originalni.nazivKupca);
        PodaciORacunu.setAdresaKupca(originalni.adresaKupca);
        PodaciORacunu.setMjestoKupca(originalni.mjestoKupca);
        PodaciORacunu.setOIBKupca(originalni.oibKupca);

        if (tekst(originalni.nazivKupca).isEmpty()
                && tekst(originalni.adresaKupca).isEmpty()
                && tekst(originalni.mjestoKupca).isEmpty()
                && tekst(originalni.oibKupca).isEmpty()) {
            PodaciORacunu.setR1Racun(0);
        } else {
            PodaciORacunu.setR1Racun(1);
        }
    }

    /**
     * Builds new item objects so the loaded list keeps positive quantities for the new bill; a
     * null quantity is treated as zero before negation.
     */
    private static List<StavkaRacuna> pripremiMinusStavke(List<StavkaRacuna> izvorneStavke) {
        List<StavkaRacuna> rezultat = new ArrayList<>();
        for (StavkaRacuna original : izvorneStavke) {
            StavkaRacuna storno = kopirajStavku(original);
            storno.setKolicina(nulaAkoNull(original.getKolicina()).negate());
            rezultat.add(storno);
        }
        return rezultat;
    }

    /**
     * Gives the new bill its own item objects, so nothing done to them changes originali.stavke.
     */
    private static List<StavkaRacuna> kopirajStavke(List<StavkaRacuna> izvorneStavke) {
        List<StavkaRacuna> rezultat = new ArrayList<>();
        for (StavkaRacuna stavka : izvorneStavke) {
            rezultat.add(kopirajStavku(stavka));
        }
        return rezultat;
    }

    /**
     * Copies field by field, so a field added to StavkaRacuna but not copied here is dropped from
     * both the storno and the new bill.
     */
    private static StavkaRacuna kopirajStavku(StavkaRacuna original) {
        StavkaRacuna kopija = new StavkaRacuna();
        kopija.setSifra(original.getSifra());
        kopija.setAbcSifra(original.getAbcSifra());
        kopija.setNaziv(original.getNaziv());
        kopija.setJedinicaMjere(original.getJedinicaMjere());
        kopija.setKolicina(original.getKolicina());
        kopija.setCijenaPdv(original.getCijenaPdv());
        kopija.setPopustPosto(original.getPopustPosto());
        kopija.setPdvIndex(original.getPdvIndex());
        kopija.setPotrosnja(original.isPotrosnja());
        kopija.setPotrosnjaOznaka(original.getPotrosnjaOznaka());
        kopija.setPotrosnjaPosto(original.getPotrosnjaPosto());
        kopija.setNormativ(original.getNormativ());
        kopija.setAmbalaza(original.getAmbalaza());
        kopija.setPakiranje(original.getPakiranje());
        kopija.setGrupa(original.getGrupa());
        kopija.setCijenaOsnovica(original.getCijenaOsnovica());
        return kopija;
    }

    /**
     * Maps one stored item row. ABCSifra feeds both codes, and the Potrosnja column is read twice,
     * as a flag and as text. The base price comes from NovaCijena.
     */
    private static StavkaRacuna mapirajStavkuRacuna(ResultSet rs) throws SQLException {
        StavkaRacuna stavka = new StavkaRacuna();
        BigDecimal kolicina = nulaAkoNull(rs.getBigDecimal("Kol"));
        // The stored Ambalaza value is divided by the quantity for a per-unit amount, e.g. 0.60
        // over 3 gives 0.2000.
        BigDecimal ukupnaAmbalaza = procitajDecimal(rs, "Ambalaza");

        stavka.setSifra(procitajTekst(rs, "ABCSifra"));
        stavka.setAbcSifra(procitajTekst(rs, "ABCSifra"));
        stavka.setNaziv(procitajTekst(rs, "Artikl"));
        stavka.setJedinicaMjere(procitajTekst(rs, "JedMj"));
        stavka.setKolicina(kolicina);
        stavka.setCijenaPdv(procitajDecimal(rs, "CijenaPDV"));
        stavka.setPopustPosto(procitajDecimal(rs, "Popust"));
        stavka.setPdvIndex(procitajTekst(rs, "PDVIndex"));
        stavka.setPotrosnja(procitajBoolean(rs, "Potrosnja"));
        stavka.setPotrosnjaOznaka(procitajTekst(rs, "Potrosnja"));
        stavka.setPotrosnjaPosto(procitajDecimal(rs, "PpIndex"));
        stavka.setNormativ(procitajTekst(rs, "Normativ"));
        stavka.setAmbalaza(izracunajJedinicnuAmbalazu(ukupnaAmbalaza, kolicina));
        stavka.setPakiranje(procitajTekst(rs, "Pakiranje"));
        stavka.setGrupa(procitajTekst(rs, "Grupa"));
        stavka.setCijenaOsnovica(procitajDecimal(rs, "NovaCijena"));
        return stavka;
    }

    /**
     * Sets the shared current-bill number to this bill before fiscalizing and printing it. It
     * returns an empty string when both steps succeed, and otherwise one newline-ended warning
     * line per failed step.
     */
    private static String obradiFiskalizacijuIIspis(String brojRacuna, String opisRacuna) {
        StringBuilder upozorenje = new StringBuilder();

        BrojRacuna.setBrojRacuna(brojRacuna);
        BrojRacuna.setBrojRacunaXml(brojRacuna + ".xml");

        try {
            new RentaroKasa().fiskalizirajRacun(brojRacuna);
        } catch (Exception ex) {
            // Failures that RentaroGreske reports as already shown add no text, so the user is not
            // told twice; print failures below always add a line.
            if (!RentaroGreske.vecPrikazana(ex)) {
                upozorenje.append(opisRacuna).append(" ").append(brojRacuna)
                        .append(" nije fiskaliziran: ").append(opisGreske(ex)).append("\n");
            }
        }

        try {
            NapraviPosRacun.ZaglavljePosNapravi(brojRacuna);
            // Prints the text file named after the bill number from the POS receipt folder, then
            // feeds and cuts if needed.
            String putanjaRacunaTxt = PutanjeDirektorija.getRacunFolderPos() + brojRacuna + ".txt";
            new IspisPos().ispisNaPosTermal(putanjaRacunaTxt);
            odreziPapirAkoTreba();
        } catch (Exception ex) {
            upozorenje.append(opisRacuna).append(" ").append(brojRacuna)
                    .append(" je spremljen, ali ispis nije uspio: ").append(opisGreske(ex)).append("\n");
        }

        return upozorenje.toString();
    }

    /**
     * When direct printing is off, finds the POS printer and opens the drawer if configured. It
     * then feeds the configured blank lines and makes a full cut only when NozDaNE is 1. The
     * ESC/POS stream is closed even if feeding or cutting throws.
     */
    private static void odreziPapirAkoTreba() throws Exception {
        if (IspisPos.direktniPrint()) {
            return; // the text went to the port
        }
        PrintService printService = PosPrinterHelper.pronadjiPosPrinter();
        PosPrinterKomande.otvoriLadicuAkoTreba(printService);

        PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
        EscPos escpos = new EscPos(printerOutputStream);

        try {
            escpos.feed(BlagajnaPostavke.getPraznihLinija());
            if (BlagajnaPostavke.getNozDaNE() == 1) {
                escpos.cut(EscPos.CutMode.FULL);
            }
        } finally {
            escpos.close();
        }
    }

    /**
     * Picks the method from the first usable source: NacinPlacanja, then Placanje, then a positive
     * Kartica amount as "K", and otherwise "G". Missing columns read as blank, so older table
     * layouts still resolve; e.g. an empty NacinPlacanja and a Placanja of "t" give "T".
     */
    private static String odrediNacinPlacanjaRacuna(ResultSet rs) throws SQLException {
        String nacinPlacanja = procitajTekst(rs, "NacinPlacanja");
        if (!nacinPlacanja.isEmpty()) {
            return nacinPlacanja.trim().toUpperCase();
        }

        String placanje = procitajTekst(rs, "Placanje");
        if (!placanje.isEmpty()) {
            return placanje.trim().toUpperCase();
        }

        try {
            // A missing Kartica column raises SQLException, which is ignored so the method falls
            // back to cash.
            BigDecimal kartica = rs.getBigDecimal("Kartica");
            if (kartica != null && kartica.compareTo(BigDecimal.ZERO) > 0) {
                return "K";
            }
        } catch (SQLException ignore) {
            // Ignore.
        }

        return "G";
    }

    /**
     * Parses the trimmed number as an int and adds one; a null, blank or non-numeric number throws
     * with a message naming it.
     */
    private static String sljedeciBrojRacuna(String prviBroj) {
        try {
            int broj = Integer.parseInt(tekst(prviBroj));
            return Integer.toString(broj + 1);
        } catch (Exception ex) {
            throw new IllegalStateException("Ne mogu odrediti broj novog racuna nakon " + prviBroj + ".");
        }
    }

    /**
     * Builds the confirmation text; the date line is left out when no date could be read.
     */
    private static String sastaviPotvrdu(OriginalniRacun originalni,
                                         ZahtjevPromjene zahtjev,
                                         String brojStornoRacuna,
                                         String brojNovogRacuna) {
        StringBuilder sb = new StringBuilder();
        sb.append("Originalni racun: ").append(originalni.brojRacuna);
        if (!tekst(originalni.datum).isEmpty()) {
            sb.append("\nDatum: ").append(originalni.datum);
        }
        sb.append("\nIznos: ").append(formatirajNovac(originalni.ukupno));
        sb.append("\nStari nacin placanja: ").append(oznakaPlacanja(originalni.nacinPlacanja));
        sb.append("\nNovi nacin placanja: ").append(oznakaPlacanja(zahtjev.noviNacinPlacanja));
        sb.append("\nStorno racun: ").append(brojStornoRacuna);
        sb.append("\nNovi racun: ").append(brojNovogRacuna);
        sb.append("\n\nNastaviti?");
        return sb.toString();
    }

    /**
     * Maps the one-letter code to its label; blank or unknown codes show as Gotovina.
     */
    private static String oznakaPlacanja(String oznaka) {
        String normalizirano = tekst(oznaka).toUpperCase();
        if ("K".equals(normalizirano)) {
            return "Kartica";
        }
        if ("T".equals(normalizirano)) {
            return "Transakcijski racun";
        }
        if ("O".equals(normalizirano)) {
            return "Ostalo";
        }
        return "Gotovina";
    }

    /**
     * A null amount shows as zero, and values are rounded to cents, e.g. 7.5 gives "7.50 EUR".
     */
    private static String formatirajNovac(BigDecimal iznos) {
        return nulaAkoNull(iznos).setScale(2, RoundingMode.HALF_UP).toPlainString() + " EUR";
    }

    /**
     * A null, missing or unreadable Datum gives an empty string, which hides the date line in the
     * confirmation.
     */
    private static String procitajDatum(ResultSet rs) {
        try {
            Timestamp timestamp = rs.getTimestamp("Datum");
            if (timestamp == null) {
                return "";
            }
            return new SimpleDateFormat("dd.MM.yyyy").format(timestamp);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * A missing column or a null value reads as an empty string, and other values are trimmed.
     */
    private static String procitajTekst(ResultSet rs, String kolona) {
        try {
            String value = rs.getString(kolona);
            return value == null ? "" : value.trim();
        } catch (SQLException ex) {
            return "";
        }
    }

    /**
     * Numeric values are truncated by intValue, and text is parsed; null, missing or unparseable
     * values give 0.
     */
    private static int procitajInt(ResultSet rs, String kolona) {
        try {
            Object value = rs.getObject(kolona);
            if (value == null) {
                return 0;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            return Integer.parseInt(value.toString().trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * True for a Boolean true, any nonzero number, or the text "1", "true" or "da" in any case;
     * everything else, including null or a missing column, is false.
     */
    private static boolean procitajBoolean(ResultSet rs, String kolona) {
        try {
            Object value = rs.getObject(kolona);
            if (value == null) {
                return false;
            }
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String text = value.toString().trim();
            return "1".equals(text) || "true".equalsIgnoreCase(text) || "da".equalsIgnoreCase(text);
        } catch (SQLException ex) {
            return false;
        }
    }

    private static BigDecimal izracunajJedinicnuAmbalazu(BigDecimal ukupnaAmbalaza, BigDecimal kolicina) {
        // A zero or missing quantity gives zero instead of dividing, and the result keeps four
        // decimals.
        if (ukupnaAmbalaza == null || kolicina == null || kolicina.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        return ukupnaAmbalaza.divide(kolicina, 4, RoundingMode.HALF_UP);
    }

    /**
     * A null value or a missing column gives zero, so callers never get null.
     */
    private static BigDecimal procitajDecimal(ResultSet rs, String kolona) {
        try {
            return nulaAkoNull(rs.getBigDecimal(kolona));
        } catch (SQLException ex) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal nulaAkoNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private static String tekst(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Walks to the deepest cause, e.g. an SQLException wrapped in a RuntimeException yields the
     * SQL message. When that message is blank, the cause's toString is used instead.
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
     * Holds the dialog input with the number trimmed and the method code upper-cased, so later
     * comparisons see normalized values.
     */
    private static final class ZahtjevPromjene {
        private final String brojRacuna;
        private final String noviNacinPlacanja;

        private ZahtjevPromjene(String brojRacuna, String noviNacinPlacanja) {
            this.brojRacuna = tekst(brojRacuna);
            this.noviNacinPlacanja = tekst(noviNacinPlacanja).toUpperCase();
        }
    }

    /**
     * The combo box shows naziv through toString, while oznaka is the code that is saved.
     */
    private static final class OpcijaPlacanja {
        private final String naziv;
        private final String oznaka;

        private OpcijaPlacanja(String naziv, String oznaka) {
            this.naziv = naziv;
            this.oznaka = oznaka;
        }

        @Override
        public String toString() {
            return naziv;
        }
    }

    /**
     * Mutable holder filled by ucitajOriginalniRacun; its defaults are empty text, cash, zero
     * total and an empty item list.
     */
    private static final class OriginalniRacun {
        private String brojRacuna = "";
        private String datum = "";
        private String nazivKupca = "";
        private String adresaKupca = "";
        private String mjestoKupca = "";
        private String oibKupca = "";
        private String nacinPlacanja = "G";
        private String sifraKartice = "";
        private String napomena = "";
        /**
         * storno means the row itself is a storno, while vecStorniran means another storno row
         * already names this bill.
         */
        private boolean storno;
        private boolean vecStorniran;
        private int vezniRacBaksa;
        private BigDecimal ukupno = BigDecimal.ZERO;
        private final List<StavkaRacuna> stavke = new ArrayList<>();
    }

    /**
     * Holds the nine shared values this flow overwrites; the card brand is not included, because
     * spremiStornoRacun restores it itself.
     */
    private static final class StanjePrijePokretanja {
        private final String oibKupca;
        private final String nazivKupca;
        private final String adresaKupca;
        private final String mjestoKupca;
        private final int r1Racun;
        private final int stornoRacun;
        private final String brojStorniranogRacuna;
        private final boolean refundStorno;
        private final String nacinPlacanja;

        private StanjePrijePokretanja(String oibKupca,
                                      String nazivKupca,
                                      String adresaKupca,
                                      String mjestoKupca,
                                      int r1Racun,
                                      int stornoRacun,
                                      String brojStorniranogRacuna,
                                      boolean refundStorno,
                                      String nacinPlacanja) {
            this.oibKupca = oibKupca;
            this.nazivKupca = nazivKupca;
            this.adresaKupca = adresaKupca;
            this.mjestoKupca = mjestoKupca;
            this.r1Racun = r1Racun;
            this.stornoRacun = stornoRacun;
            this.brojStorniranogRacuna = brojStorniranogRacuna;
            this.refundStorno = refundStorno;
            this.nacinPlacanja = nacinPlacanja;
        }

        private static StanjePrijePokretanja snimi() {
            return new StanjePrijePokretanja(
                    PodaciORacunu.getOIBKupca(),
                    PodaciORacunu.getNAzivKupca(),
                    PodaciORacunu.getAdresaKupca(),
                    PodaciORacunu.getMjestoKupca(),
                    PodaciORacunu.getR1Racun(),
                    PodaciORacunu.getStornoRacun(),
                    PodaciORacunu.getBrojStorniranogRacuna(),
                    PodaciORacunu.isRefundStorno(),
                    BlagajnaPostavke.getNaciniPlacanja()
            );
        }

        /**
         * Restores every captured value and, after a successful change, also calls
         * ocistiStornoPodatke once the values are back.
         */
        private void vrati(boolean uspjeh) {
            PodaciORacunu.setOIBKupca(oibKupca);
            PodaciORacunu.setNAzivKupca(nazivKupca);
            PodaciORacunu.setAdresaKupca(adresaKupca);
            PodaciORacunu.setMjestoKupca(mjestoKupca);
            PodaciORacunu.setR1Racun(r1Racun);
            PodaciORacunu.setStornoRacun(stornoRacun);
            PodaciORacunu.setBrojStorniranogRacuna(brojStorniranogRacuna);
            PodaciORacunu.setRefundStorno(refundStorno);
            BlagajnaPostavke.setNaciniPlacanja(nacinPlacanja);

            if (uspjeh) {
                PodaciORacunu.ocistiStornoPodatke();
            }
        }
    }
}
