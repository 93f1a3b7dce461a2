/*
 * Desktop entry point that sends one tip for invoice number 0. It loads or creates the settings,
 * applies their SSL options, then builds the Access repository, signer, request factory and
 * service from them. It shows the service result in a dialog. On any exception it prints the stack
 * trace and shows only the deepest cause's message.
 */
package hr.rentaro;

import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import javax.swing.JOptionPane;

public class Baksa {

	public static void main(String[] args) {
		try {
			PodesavanjaFiskalizacije podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
			// SSL options are applied before the signer and service are built, so the request they
			// later send uses them.
			PodesavanjaFiskalizacijeServis.ucitajSslPostavke(podesavanja);

			int brojRacunaBakse = 0;

			AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(podesavanja);
			Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(podesavanja);

			AccessRacunRepository repo = new AccessRacunRepository(postavke);
			NapojnicaZahtjevFactory factory = new NapojnicaZahtjevFactory(signer);
			RentaroBakseService service = new RentaroBakseService(repo, factory, signer);

			RentaroRezultat rezultat = service.fiskalizirajBaksu(brojRacunaBakse);

			JOptionPane.showMessageDialog(null,
					"Baksa je poslana.\n\n" + "UUID / IdPoruke: " + rezultat.getIdPoruke() + "\n" + "Oznaka u JIR polju: "
							+ "NAPOJNICA" + "\n" + "Sifra poruke: " + rezultat.getSifraPoruke() + "\n"
							+ "Poruka odgovora: " + rezultat.getPorukaOdgovora() + "\n" + "Greska: "
							+ rezultat.getPorukaGreske());

		} catch (Exception ex) {
			ex.printStackTrace();

			JOptionPane.showMessageDialog(null, "Greska kod fiskalizacije bakse:\n\n" + opisGreske(ex));
		}
	}

	private static String opisGreske(Exception ex) {
		Throwable root = ex;

		// Follows getCause to the end of the chain. For example, a RuntimeException wrapping an
		// SQLException with the message "no table" yields "no table".
		while (root.getCause() != null) {
			root = root.getCause();
		}

		String message = root.getMessage();

		if (message == null || message.trim().isEmpty()) {
			// Falls back to toString, which always gives the class name, so the dialog never shows
			// an empty reason.
			message = root.toString();
		}

		return message;
	}
}
