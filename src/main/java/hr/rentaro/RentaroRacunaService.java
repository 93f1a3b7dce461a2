/*
 * Loads invoice data from the repository, builds the request through the factory, saves the ZKI,
 * and then has the signer sign and send the request. Every result is archived before its success
 * is checked, so failed responses are kept too, and only a successful one reaches the database
 * save. The interaktivno flag chooses between dialogs and plain exceptions. With it, an existing
 * XML prompts for deletion, and a failed response is shown and then thrown as
 * RentaroPrikazanaException. Without it, both cases throw IllegalStateException.
 */
package hr.rentaro;

import hr.ellator.fin._2012.types.f73.RacunZahtjev;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Runs one rentaro of an invoice: existing-XML check, request, signing and sending,
 * archiving, response check, then saving to the database.
 */
public class RentaroRacunaService {

    private final AccessRacunRepository racunRepository;
    private final RacunZahtjevFactory zahtjevFactory;
    private final Signer signer;
    private final XmlArhivaRacuna xmlArhiva;
    private final RentaroArhiva arhiva;

    public RentaroRacunaService(AccessRacunRepository racunRepository,
            RacunZahtjevFactory zahtjevFactory,
            Signer signer) {
        // The XML archive is built from the repository's archive path setting, the same setting
        // that the second constructor uses for RentaroArhiva.
        this(racunRepository, zahtjevFactory, signer, new XmlArhivaRacuna(racunRepository.getPostavke().getPutanjaXmlArhive()));
    }

    public RentaroRacunaService(AccessRacunRepository racunRepository,
            RacunZahtjevFactory zahtjevFactory,
            Signer signer,
            XmlArhivaRacuna xmlArhiva) {
        this.racunRepository = racunRepository;
        this.zahtjevFactory = zahtjevFactory;
        this.signer = signer;
        this.xmlArhiva = xmlArhiva;
        // RentaroArhiva is always built from the repository settings, even when a different XML
        // archive is passed in.
        this.arhiva = new RentaroArhiva(racunRepository.getPostavke().getPutanjaXmlArhive());
    }

    public RentaroRezultat fiskalizirajRacun(int brojRacuna) throws Exception {
        // Defaults to interactive mode, with dialogs.
        return fiskalizirajRacun(brojRacuna, true);
    }

    public RentaroRezultat fiskalizirajRacun(int brojRacuna, boolean interaktivno) throws Exception {
        RacunRentaroPodaci podaci = racunRepository.ucitajRacun(brojRacuna);
        return fiskalizirajUcitaniRacun(brojRacuna, podaci, interaktivno);
    }

    public RentaroRezultat fiskalizirajRacunNaknadno(int brojRacuna) throws Exception {
        return fiskalizirajRacunNaknadno(brojRacuna, true);
    }

    public RentaroRezultat fiskalizirajRacunNaknadno(int brojRacuna, boolean interaktivno) throws Exception {
        RacunRentaroPodaci podaci = racunRepository.ucitajRacun(brojRacuna);
        // Sets the late-delivery flag on the loaded data; the rest of the flow matches a first
        // submission.
        podaci.setNaknadnaDostava(true);
        return fiskalizirajUcitaniRacun(brojRacuna, podaci, interaktivno);
    }

    private RentaroRezultat fiskalizirajUcitaniRacun(int brojRacuna,
            RacunRentaroPodaci podaci,
            boolean interaktivno) throws Exception {
        // Runs first, so nothing is built, stored or sent when an old XML blocks the run.
        provjeriPostojeciXml(podaci, interaktivno);

        RacunZahtjev zahtjev = zahtjevFactory.kreiraj(podaci);
        // The ZKI is computed locally, so it is stored before sending: a receipt issued while the
        // service is down prints it, and the late delivery computes the same one.
        racunRepository.spremiZki(brojRacuna, zahtjev.getRacun().getZastKod());
        RentaroRezultat rezultat = signer.signAndSendResult(zahtjev, zahtjev.getId());
        // Archived before the response check, so a rejected result is kept as well, even though
        // the check then throws.
        arhiva.spremiRezultat(podaci, rezultat);
        provjeriOdgovorPorezne(podaci, rezultat, interaktivno);
        // Reached only for a successful result, because the check above throws otherwise. On
        // failure, the ZKI saved earlier stays stored.
        racunRepository.spremiRezultat(brojRacuna, rezultat);
        return rezultat;
    }

    private void provjeriOdgovorPorezne(RacunRentaroPodaci podaci,
            RentaroRezultat rezultat,
            boolean interaktivno) {
        if (rezultat.isUspjesno()) {
            return;
        }

        String brojRacuna = podaci == null ? null : podaci.getBrojRacuna();
        // The invoice number leads the message only when present and not blank. For example, "15"
        // gives "Broj racuna: 15" followed by a blank line.
        String prefix = brojRacuna == null || brojRacuna.trim().isEmpty()
                ? ""
                : "Broj racuna: " + brojRacuna + "\n\n";
        String poruka = prefix + rezultat.opisGreskeZaPrikaz();

        // In interactive mode the text is shown and then the marker exception is thrown, so
        // RentaroGreske.vecPrikazana can recognise that it was already displayed. Otherwise the
        // method only throws.
        if (interaktivno) {
            JOptionPane.showMessageDialog(null, poruka);
            throw new RentaroPrikazanaException(poruka);
        }
        throw new IllegalStateException(poruka);
    }

    private void provjeriPostojeciXml(RacunRentaroPodaci podaci, boolean interaktivno) {
        // With no XML archive, the check is skipped.
        File postojeciXml = xmlArhiva == null ? null : xmlArhiva.pronadjiPostojeciXml(podaci);
        if (postojeciXml == null) {
            return;
        }

        // When no user can be asked, an existing XML stops the run instead of being replaced.
        if (!interaktivno) {
            throw new IllegalStateException("XML za taj racun vec postoji: " + postojeciXml.getAbsolutePath());
        }

        String poruka = "XML za taj racun vec postoji.\n\n"
                + postojeciXml.getAbsolutePath()
                + "\n\nZelite li obrisati postojeci XML i ponovno fiskalizirati racun?"
                + "\nAko niste sigurni, odaberite Ne i pozovite programera.";
        int odgovor = JOptionPane.showConfirmDialog(null,
                poruka,
                "Postojeci XML racuna",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        // Any answer other than Yes, including closing the dialog, aborts without deleting the
        // file.
        if (odgovor != JOptionPane.YES_OPTION) {
            throw new IllegalStateException("XML za taj racun postoji, pozovite programera.\n\n"
                    + postojeciXml.getAbsolutePath());
        }

        // A failed delete also aborts, so the run never continues while the old XML is still
        // present.
        if (!postojeciXml.delete()) {
            throw new IllegalStateException("Ne mogu obrisati postojeci XML racuna.\n\n"
                    + postojeciXml.getAbsolutePath()
                    + "\n\nPozovite programera.");
        }
    }
}
