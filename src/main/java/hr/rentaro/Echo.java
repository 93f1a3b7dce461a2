/*
 * Runs a connectivity check against the fiscalization web service. main loads or creates the
 * settings and passes them to provjeri. provjeri loads the SSL settings, builds a Signer, sends a
 * timestamped text through echo, and shows the EchoRezultat text together with a dump of the
 * settings. If anything fails, the stack trace is printed and a dialog shows the message of the
 * deepest cause.
 */
package hr.rentaro;

import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class Echo {

	private static final String WSDL_VERZIJA = "1.10";
	private static final String WSDL_DATUM = "24.11.2025.";
	private static final String XSD_VERSION = "1.3";

	public static void main(String[] args) {
		try {
			PodesavanjaFiskalizacije podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
			provjeri(podesavanja);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Echo provjera nije uspjela.\n\n" + opisGreske(ex));
		}
	}

	public static void provjeri(PodesavanjaFiskalizacije podesavanja) throws Exception {
		// SSL settings are loaded before the Signer is created and the echo request goes out.
		PodesavanjaFiskalizacijeServis.ucitajSslPostavke(podesavanja);

		// The timestamp goes down to the second, so each run sends different text and an equal
		// reply can only come from this request.
		String poslanaPoruka = "Provjera fiskalizacije "
				+ new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());

		Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(podesavanja);
		String odgovorServera = signer.echo(poslanaPoruka);

		// The endpoint is the base URL and the service name joined with no separator.
		EchoRezultat rezultat = new EchoRezultat(
				podesavanja.getUrlWs() + podesavanja.getNazivWs(),
				poslanaPoruka,
				odgovorServera,
				WSDL_VERZIJA,
				WSDL_DATUM,
				XSD_VERSION);

		JOptionPane.showMessageDialog(null,
				rezultat.opisZaPrikaz() + "\n\n" + opisDebugPostavki(podesavanja));
	}

	public static String opisDebugPostavki(PodesavanjaFiskalizacije podesavanja) {
		StringBuilder sb = new StringBuilder();
		sb.append("DEBUG POSTAVKE").append('\n');
		sb.append("URL: ").append(sigurno(podesavanja.getUrlWs())).append('\n');
		sb.append("WS: ").append(sigurno(podesavanja.getNazivWs())).append('\n');
		sb.append("JKS: ").append(sigurno(podesavanja.getPutanjaJks())).append('\n');
		sb.append("TrustStore: ").append(sigurno(podesavanja.getPutanjaTrustStore())).append('\n');
		sb.append("Alias: ").append(sigurno(podesavanja.getAliasJks())).append('\n');
		sb.append("Timeout: ").append(podesavanja.getTimeoutMs()).append('\n');
		sb.append("Endpoint: ").append(sigurno(podesavanja.getUrlWs())).append(sigurno(podesavanja.getNazivWs()));
		return sb.toString();
	}

	/**
	 * Follows getCause to the last exception in the chain. For example, a RuntimeException
	 * wrapping an IOException yields the IOException's message. A null or blank message falls back
	 * to toString.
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

	private static String sigurno(String value) {
		return (value == null) ? "" : value;
	}
}
