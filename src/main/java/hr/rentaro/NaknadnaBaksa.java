/*
 * Runs the same batch flow for bakse records. It loads settings, SSL setup, the repository and the
 * signer, then fetches up to the configured maximum of record numbers that have no UUID. Each
 * record goes to RentaroBakseService.fiskalizirajBaksu, which builds its requests through a
 * NapojnicaZahtjevFactory. Each record is tried on its own, and the final dialog gives totals and
 * up to ten problem lines.
 */
package hr.rentaro;

import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class NaknadnaBaksa {
    public static void main(String[] args) {
        try {
            PodesavanjaFiskalizacije podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
            PodesavanjaFiskalizacijeServis.ucitajSslPostavke(podesavanja);
            AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(podesavanja);
            Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(podesavanja);
            AccessRacunRepository repo = new AccessRacunRepository(postavke);
            NapojnicaZahtjevFactory factory = new NapojnicaZahtjevFactory(signer);
            RentaroBakseService service = new RentaroBakseService(repo, factory, signer);

            // The same configured maximum used for invoices limits how many records one run
            // handles.
            List<Integer> racuniBakse = repo.pronadjiBakseBezUuid(podesavanja.getMaksimalnoNaknadnihRacuna());
            if (racuniBakse.isEmpty()) {
                JOptionPane.showMessageDialog(null, "Nema baksi bez UUID-a za naknadnu fiskalizaciju.");
                return;
            }

            int uspjesno = 0;
            int neuspjesno = 0;
            List<String> greske = new ArrayList<String>();

            for (Integer brojRacunaBakse : racuniBakse) {
                // A failure on one record is recorded and the loop moves on to the next.
                try {
                    service.fiskalizirajBaksu(brojRacunaBakse, false);
                    uspjesno++;
                } catch (Exception ex) {
                    neuspjesno++;
                    greske.add("Baksa " + brojRacunaBakse + ": " + opisGreske(ex));
                }
            }

            StringBuilder poruka = new StringBuilder();
            poruka.append("Naknadna rentaro bakse je gotova.\n\n");
            poruka.append("Ukupno pronadeno: ").append(racuniBakse.size()).append('\n');
            poruka.append("Uspjesno fiskalizirano: ").append(uspjesno).append('\n');
            poruka.append("Ostalo nefiskalizirano: ").append(neuspjesno);

            if (!greske.isEmpty()) {
                poruka.append("\n\nProblemi:");
                // Caps the listed problems at ten: 25 failures show ten lines and then "... i jos
                // 15 baksi".
                int max = Math.min(10, greske.size());
                for (int i = 0; i < max; i++) {
                    poruka.append("\n- ").append(greske.get(i));
                }
                if (greske.size() > max) {
                    poruka.append("\n- ... i jos ").append(greske.size() - max).append(" baksi");
                }
            }

            JOptionPane.showMessageDialog(null, poruka.toString());
        } catch (Exception ex) {
            // Setup or reporting errors are printed to standard error before the dialog, while
            // per-record failures only appear in the summary.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "Greska kod naknadne fiskalizacije bakse:\n\n" + opisGreske(ex));
        }
    }

    /**
     * Uses the deepest cause's message, or its toString when the message is blank. Carriage
     * returns and newlines are replaced by spaces and the ends are trimmed, so each problem stays
     * on one line.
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
