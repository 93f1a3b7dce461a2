/*
 * Finds invoices that have no JIR, sends each one for later fiscalization, and reports the outcome
 * in Swing dialogs. It builds the settings, SSL setup, database repository, signer, request
 * factory and service in that order. It then asks the repository for up to the configured maximum
 * of invoice numbers and passes each one to fiscalizirajRacunNaknadno. A failure on one invoice
 * does not stop the rest; failures are counted and summarized in one final dialog.
 */
package hr.rentaro;

import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class Naknadna {
    public static void main(String[] args) {
        // Declared outside the try so the outer error dialog can name the last invoice the loop
        // reached.
        Integer zadnjiBrojRacuna = null;

        try {
            PodesavanjaFiskalizacije podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
            PodesavanjaFiskalizacijeServis.ucitajSslPostavke(podesavanja);
            AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(podesavanja);
            Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(podesavanja);
            AccessRacunRepository repo = new AccessRacunRepository(postavke);
            RacunZahtjevFactory factory = new RacunZahtjevFactory(signer);
            RentaroRacunaService service = new RentaroRacunaService(repo, factory, signer);

            List<Integer> racuni = repo.pronadjiRacuneBezJir(podesavanja.getMaksimalnoNaknadnihRacuna());
            // An empty list ends with an informational dialog and no summary.
            if (racuni.isEmpty()) {
                JOptionPane.showMessageDialog(null, "Nema racuna bez JIR-a za naknadnu fiskalizaciju.");
                return;
            }

            int uspjesno = 0;
            int neuspjesno = 0;
            List<String> greske = new ArrayList<String>();

            for (Integer brojRacuna : racuni) {
                zadnjiBrojRacuna = brojRacuna;
                try {
                    service.fiskalizirajRacunNaknadno(brojRacuna, false);
                    uspjesno++;
                } catch (Exception ex) {
                    neuspjesno++;
                    greske.add("Racun " + brojRacuna + ": " + opisGreske(ex));
                }
            }

            StringBuilder poruka = new StringBuilder();
            poruka.append("Naknadna rentaro je gotova.\n\n");
            poruka.append("Ukupno pronadeno: ").append(racuni.size()).append('\n');
            poruka.append("Uspjesno fiskalizirano: ").append(uspjesno).append('\n');
            poruka.append("Ostalo nefiskalizirano: ").append(neuspjesno);

            if (!greske.isEmpty()) {
                poruka.append("\n\nProblemi:");
                // Lists at most ten problems: with 13 failures, ten lines are shown, followed by
                // "... i jos 3 racuna".
                int max = Math.min(10, greske.size());
                for (int i = 0; i < max; i++) {
                    poruka.append("\n- ").append(greske.get(i));
                }
                if (greske.size() > max) {
                    poruka.append("\n- ... i jos ").append(greske.size() - max).append(" racuna");
                }
            }

            JOptionPane.showMessageDialog(null, poruka.toString());
        } catch (Exception ex) {
            // When RentaroGreske.vecPrikazana returns true for the exception, the method returns
            // without showing another dialog.
            if (RentaroGreske.vecPrikazana(ex)) {
                return;
            }
            String brojRacunaTekst = zadnjiBrojRacuna == null ? "" : "Broj racuna: " + zadnjiBrojRacuna + "\n\n";
            JOptionPane.showMessageDialog(null,
                    "Greska kod naknadne fiskalizacije:\n\n" + brojRacunaTekst + opisGreske(ex));
        }
    }

    /**
     * Walks the cause chain to its deepest throwable and uses that one's message, or its toString
     * when the message is null or blank. Line breaks become spaces so each error fits on one
     * summary line; for example, a wrapped IOException with message "a\nb" becomes "a b".
     */
    private static String opisGreske(Exception ex) {
        Throwable root = ex;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        if (message == null || message.trim().isEmpty()) {
            message = root.toString();
        }
        return message.replace("\r", " ").replace("\n", " ").trim();
    }
}
