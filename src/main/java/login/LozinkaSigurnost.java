package login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LozinkaSigurnost {
	private static final String PREFIX_SHA256 = "sha256:";

	private LozinkaSigurnost() {
	}

	public static String pripremiZaSpremanje(String lozinka) {
		String vrijednost = tekst(lozinka);
		if (vrijednost.isEmpty()) {
			return "";
		}
		if (imaOblikHasha(vrijednost)) {
			return vrijednost;
		}
		return PREFIX_SHA256 + sha256Hex(vrijednost);
	}

	private static boolean imaOblikHasha(String vrijednost) {
		return vrijednost.toLowerCase().matches(PREFIX_SHA256 + "[0-9a-f]{64}");
	}

	public static boolean provjeri(String unesenaLozinka, String spremljenaVrijednost) {
		String unesena = tekst(unesenaLozinka);
		String spremljena = tekst(spremljenaVrijednost);
		if (spremljena.isEmpty()) {
			return unesena.isEmpty();
		}
		if (imaOblikHasha(spremljena)) {
			return spremljena.equalsIgnoreCase(PREFIX_SHA256 + sha256Hex(unesena));
		}
		return spremljena.equals(unesena);
	}

	public static boolean jeHashirana(String vrijednost) {
		return tekst(vrijednost).toLowerCase().startsWith(PREFIX_SHA256);
	}

	private static String sha256Hex(String vrijednost) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(vrijednost.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException("SHA-256 nije dostupan.", ex);
		}
	}

	private static String tekst(String vrijednost) {
		return vrijednost == null ? "" : vrijednost.trim();
	}
}
