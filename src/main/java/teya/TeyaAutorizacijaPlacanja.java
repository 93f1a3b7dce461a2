/*
 * Decides whether a receipt may be issued while the register is in card mode, running the charge
 * through TeyaPlacanjeFacade and guarding against charging the same receipt twice. autoriziraj
 * first checks whether card authorization applies. It then reads the pending-charge marker from
 * TeyaAktivnaNaplataZastita and, if the marker names this receipt, asks the operator whether to
 * retry, accept the earlier charge or cancel. A new attempt writes the marker before charging,
 * then clears it or downgrades it to uncertain depending on the result. An unapproved outcome
 * switches the register to cash, shows the message, stores it as the last error and records the
 * attempt through TeyaTransakcijeRepository.
 */
package teya;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JOptionPane;

import kasa.VrstaKartice;

import postavke.BlagajnaPostavke;

public final class TeyaAutorizacijaPlacanja {

    private static final String PORUKA_O_OTVORENOM_RACUNU =
            "\n\nRacun ostaje otvoren. Mozes ponovno pokusati naplatu karticom ili promijeniti nacin placanja.";
    private static final String PORUKA_O_GOTOVINI =
            "\n\nNacin placanja je vracen na gotovinu. Nakon ponistenja karticnog placanja iduce izdavanje racuna ide gotovinom.";
    /**
     * Number of Teya log lines appended to the detail dialog for errors and missing configuration;
     * the pending-charge warning uses 10 lines instead.
     */
    private static final int BROJ_LOG_LINIJA_U_POPUPU = 20;

    /**
     * Operator's choice when a pending marker exists for the same receipt; NASTAVI_NOVI_POKUSAJ is
     * also the result when there is no such marker.
     */
    private enum OdlukaNesigurneNaplate {
        NASTAVI_NOVI_POKUSAJ,
        POTVRDI_VEC_PROVEDENO,
        ODUSTANI
    }

    private TeyaAutorizacijaPlacanja() {
    }

    public static boolean trebaAutorizacijuKartice() {
        // Settings are loaded or created first, so the readiness check below sees current values.
        TeyaXmlPostavke.ucitajIliKreiraj();
        return "K".equalsIgnoreCase(tekst(BlagajnaPostavke.getNaciniPlacanja()))
                && TeyaPostavke.jeSpremnoZaAutomatskuNaplatu();
    }

    /**
     * Returns true when the receipt may proceed: card authorization does not apply, the charge was
     * approved, or the operator confirmed an earlier charge. False keeps the receipt open.
     */
    public static boolean autoriziraj(Component parent, String brojRacuna, BigDecimal iznos) {
        if (!trebaAutorizacijuKartice()) {
            return true;
        }

        OdlukaNesigurneNaplate odluka = provjeriNesiguranPrethodniPokusaj(parent, brojRacuna, iznos);
        if (odluka == OdlukaNesigurneNaplate.ODUSTANI) {
            return false;
        }

        Date vrijemeZahtjeva = new Date();
        // Read before the attempt, since a failure switches the register to cash.
        String nacinPlacanja = tekst(BlagajnaPostavke.getNaciniPlacanja());
        TeyaPaymentResult rezultat = null;
        String opis = "Racun " + tekst(brojRacuna);

        // Confirming an earlier charge builds an approved result with empty gateway fields, clears
        // the marker and records it, without contacting the terminal.
        if (odluka == OdlukaNesigurneNaplate.POTVRDI_VEC_PROVEDENO) {
            rezultat = TeyaPaymentResult.odobreno(
                    "Karticno placanje je rucno potvrdeno na temelju prethodno provedene Teya naplate.",
                    "", "", "", "", "");
            TeyaAktivnaNaplataZastita.obrisi();
            spremiEvidenciju(brojRacuna, iznos, opis, rezultat, vrijemeZahtjeva, new Date(), nacinPlacanja);
            TeyaDnevnik.log("Rucno potvrdeno prethodno provedeno karticno placanje za racun " + brojRacuna
                    + ". Nastavljam na ispis i fiskalizaciju bez novog terecenja.");
            return true;
        }

        try {
            // The marker is written before the charge, so if the process stops mid-charge, the
            // next attempt for this receipt finds POKRENUTO and asks the operator.
            TeyaAktivnaNaplataZastita.oznaciPokretanje(brojRacuna, iznos, TeyaPostavke.getValuta());
            rezultat = TeyaPlacanjeFacade.pokreniNaplatu(brojRacuna, iznos, opis);
            if (rezultat.jeOdobreno()) {
                TeyaAktivnaNaplataZastita.obrisi();
                TeyaDnevnik.log("Karticno placanje odobreno za racun " + brojRacuna
                        + " | gatewayPaymentId=" + rezultat.getGatewayPaymentId());
                return true;
            }
            // Cancelled, declined and not-configured outcomes count as certain no-charge results
            // and clear the marker; every other unapproved status keeps it as NEIZVJESNO with the
            // result message.
            if (rezultat.getStatus() == TeyaPaymentResult.Status.OTKAZANO
                    || rezultat.getStatus() == TeyaPaymentResult.Status.ODBIJENO
                    || rezultat.getStatus() == TeyaPaymentResult.Status.NIJE_KONFIGURIRANO) {
                TeyaAktivnaNaplataZastita.obrisi();
            } else {
                TeyaAktivnaNaplataZastita.oznaciNeizvjesno(brojRacuna, iznos, TeyaPostavke.getValuta(), rezultat.getPoruka());
            }
            String poruka = rezultat.getPoruka();
            if (poruka == null || poruka.trim().isEmpty()) {
                poruka = "Karticno placanje nije odobreno.";
            }
            prebaciNaGotovinu();
            // The standard notes are appended only if the message does not already contain them,
            // so they do not appear twice.
            if (!poruka.contains("Racun ostaje otvoren")) {
                poruka += PORUKA_O_OTVORENOM_RACUNU;
            }
            if (!poruka.contains("iduce izdavanje racuna ide gotovinom")) {
                poruka += PORUKA_O_GOTOVINI;
            }
            String tehnickiTrag = "";
            // Only errors and missing configuration get a technical trace and an exception log
            // entry; the short warning is shown first, then a second dialog with the trace.
            if (rezultat.getStatus() == TeyaPaymentResult.Status.GRESKA
                    || rezultat.getStatus() == TeyaPaymentResult.Status.NIJE_KONFIGURIRANO) {
                tehnickiTrag = "\n\nTehnicki trag:\n"
                        + TeyaDnevnik.detaljiTrenutnogPoziva("Teya rezultat za racun " + brojRacuna + ": " + poruka);
                String zadnjiLog = TeyaDnevnik.zadnjeLinije(BROJ_LOG_LINIJA_U_POPUPU);
                if (!zadnjiLog.isEmpty()) {
                    tehnickiTrag += "\n\nZadnjih " + BROJ_LOG_LINIJA_U_POPUPU + " linija Teya loga:\n" + zadnjiLog;
                }
                TeyaDnevnik.logException("Teya neodobren rezultat za racun " + brojRacuna,
                        new IllegalStateException(poruka));
            }
            JOptionPane.showMessageDialog(parent, poruka, "Teya karticno placanje", JOptionPane.WARNING_MESSAGE);
            if (!tehnickiTrag.isEmpty()) {
                JOptionPane.showMessageDialog(parent, poruka + tehnickiTrag, "Teya karticno placanje - detalji", JOptionPane.WARNING_MESSAGE);
            }
            TeyaPostavke.setZadnjaGreska(poruka);
            TeyaXmlPostavke.spremi();
            TeyaDnevnik.log("Karticno placanje nije odobreno za racun " + brojRacuna + ": " + poruka);
            return false;
        } catch (Exception e) {
            // An exception from the charge is handled like an uncertain result, because it is not
            // known whether the charge went through. The message falls back to toString when it is
            // empty.
            String poruka = e.getMessage();
            if (poruka == null || poruka.trim().isEmpty()) {
                poruka = e.toString();
            }
            prebaciNaGotovinu();
            rezultat = TeyaPaymentResult.greska(poruka);
            TeyaAktivnaNaplataZastita.oznaciNeizvjesno(brojRacuna, iznos, TeyaPostavke.getValuta(), poruka);
            String detalji = TeyaDnevnik.detalji(e);
            JOptionPane.showMessageDialog(parent,
                    poruka + PORUKA_O_OTVORENOM_RACUNU + PORUKA_O_GOTOVINI
                            + (detalji.isEmpty() ? "" : "\n\n" + detalji),
                    "Teya karticno placanje", JOptionPane.ERROR_MESSAGE);
            TeyaPostavke.setZadnjaGreska(poruka);
            TeyaXmlPostavke.spremi();
            TeyaDnevnik.logException("Greska kod Teya autorizacije za racun " + brojRacuna, e);
            return false;
        } finally {
            // Only new attempts are recorded here. The confirm path writes its own record, and
            // cancelling returns before the try. The payment mode recorded is the one the attempt
            // started with.
            if (odluka == OdlukaNesigurneNaplate.NASTAVI_NOVI_POKUSAJ) {
                // This also runs after the approved return, so approved charges are recorded here
                // too.
                spremiEvidenciju(brojRacuna, iznos, opis, rezultat, vrijemeZahtjeva, new Date(), nacinPlacanja);
            }
        }
    }

    /**
     * For a receipt that autoriziraj let through but that could not be saved: an approved card
     * charge is marked again, so the next attempt for this receipt asks before charging a second
     * time.
     */
    public static void zadrziNaplatuNespremljenogRacuna(String brojRacuna, BigDecimal iznos, String greska) {
        // Nothing is written when card authorization no longer applies, for example when the
        // register's payment mode is not K.
        if (trebaAutorizacijuKartice()) {
            TeyaAktivnaNaplataZastita.oznaciNeizvjesno(brojRacuna, iznos, TeyaPostavke.getValuta(),
                    "Kartica je naplacena, ali racun nije spremljen: " + greska);
        }
    }

    private static String tekst(String vrijednost) {
        return vrijednost == null ? "" : vrijednost.trim();
    }

    private static OdlukaNesigurneNaplate provjeriNesiguranPrethodniPokusaj(Component parent, String brojRacuna, BigDecimal iznos) {
        TeyaAktivnaNaplataZastita.AktivnaNaplata aktivna = TeyaAktivnaNaplataZastita.ucitaj();
        // A marker for another receipt is ignored and left in place; the new attempt's
        // oznaciPokretanje then overwrites it.
        if (aktivna == null || !tekst(brojRacuna).equals(tekst(aktivna.getBrojRacuna()))) {
            return OdlukaNesigurneNaplate.NASTAVI_NOVI_POKUSAJ;
        }
        String poruka = "Prethodni Teya pokusaj za racun " + brojRacuna + " nije sigurno zavrsen."
                + "\n\nVrijeme: " + tekst(aktivna.getVrijeme())
                + "\nIznos: " + tekst(aktivna.getIznos()) + " " + tekst(aktivna.getValuta())
                + "\nStatus zastite: " + tekst(aktivna.getStatus())
                + (tekst(aktivna.getPoruka()).isEmpty() ? "" : "\nDetalj: " + tekst(aktivna.getPoruka()))
                + dodajZadnjiLogUpozorenju()
                + "\n\nOdaberi sto zelis napraviti:";
        Object[] opcije = {"Kartica nije prosla - novi pokusaj", "Kartica je prosla - ispisi i fiskaliziraj", "Odustani"};
        // Cancel is the default button. Closing the dialog returns CLOSED_OPTION, which, like
        // index 2, falls through to ODUSTANI.
        int odgovor = JOptionPane.showOptionDialog(
                parent,
                poruka,
                "Teya zastita od duple naplate",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                opcije,
                opcije[2]);
        if (odgovor == 0) {
            TeyaDnevnik.log("Korisnik je rucno potvrdio novi Teya pokusaj za racun " + brojRacuna
                    + " nakon nesigurnog prethodnog ishoda.");
            // Choosing a retry clears the marker, so the operator is not asked again before the
            // new charge rewrites it.
            TeyaAktivnaNaplataZastita.obrisi();
            return OdlukaNesigurneNaplate.NASTAVI_NOVI_POKUSAJ;
        }
        if (odgovor == 1) {
            return OdlukaNesigurneNaplate.POTVRDI_VEC_PROVEDENO;
        }
        return OdlukaNesigurneNaplate.ODUSTANI;
    }

    private static void spremiEvidenciju(String brojRacuna, BigDecimal iznos, String opis, TeyaPaymentResult rezultat, Date vrijemeZahtjeva, Date vrijemeOdgovora, String nacinPlacanja) {
        try {
            // Recording failures are only logged, so they never change whether the receipt
            // proceeds.
            TeyaTransakcijeRepository.spremiRezultat(brojRacuna, iznos, opis, rezultat, vrijemeZahtjeva, vrijemeOdgovora, nacinPlacanja, VrstaKartice.procitajVrstaKartice());
        } catch (Exception e) {
            TeyaDnevnik.logException("Greska kod spremanja Teya transakcije za racun " + brojRacuna, e);
        }
    }

    private static String dodajZadnjiLogUpozorenju() {
        String zadnjiLog = TeyaDnevnik.zadnjeLinije(10);
        if (zadnjiLog.isEmpty()) {
            return "";
        }
        return "\n\nZadnji Teya log:\n" + zadnjiLog;
    }

    private static void prebaciNaGotovinu() {
        // G is the cash mode. trebaAutorizacijuKartice then fails until the mode is set back to K,
        // so the next issue goes through cash.
        BlagajnaPostavke.setNaciniPlacanja("G");
    }
}
