/*
 * Runs one fiscalization by hand. It loads or creates the settings, applies their SSL settings,
 * and builds the Access settings and the Signer from them. It then wires repository, request
 * factory and service, fiscalizes invoice 1070 and shows message id, ZKI, JIR and error message in
 * a dialog.
 */
package hr.rentaro;

import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import javax.swing.JOptionPane;

public class proba {

    public static void main(String[] args) {
        try {
            PodesavanjaFiskalizacije podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
            PodesavanjaFiskalizacijeServis.ucitajSslPostavke(podesavanja);

            AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(podesavanja);
            Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(podesavanja);

            AccessRacunRepository repo = new AccessRacunRepository(postavke);
            // The same Signer instance is shared by the request factory and the service.
            RacunZahtjevFactory factory = new RacunZahtjevFactory(signer);
            RentaroRacunaService service = new RentaroRacunaService(repo, factory, signer);

            RentaroRezultat rezultat = service.fiskalizirajRacun(1070);

            JOptionPane.showMessageDialog(null,
                    "UUID / IdPoruke: " + rezultat.getIdPoruke()
                    + "\nZKI: " + rezultat.getZki()
                    + "\nJIR: " + rezultat.getJir()
                    + "\nGreska: " + rezultat.getPorukaGreske());

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception is printed in full, but the dialog shows only its deepest cause.
            JOptionPane.showMessageDialog(null, "Greska kod fiskalizacije:\n\n" + opisGreske(ex));
        }
    }

    /**
     * Follows getCause to the last exception in the chain and uses its message, or its toString
     * when the message is blank; a wrapper around a FileNotFoundException shows that exception's
     * message.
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
        return message;
    }
}
