/*
 * Prepares passwords for storage and checks an entered password against a stored value. Stored
 * values come in three forms: "pbkdf2:" with a random salt and hash, "sha256:" with 64 hex digits,
 * or plain text. pripremiZaSpremanje produces the PBKDF2 form and provjeri recognises all three.
 * Input is always trimmed, and null is treated as empty.
 */
package login;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class LozinkaSigurnost {
	private static final String PREFIX_SHA256 = "sha256:";
	private static final String PREFIX_PBKDF2 = "pbkdf2:";
	private static final int PBKDF2_ITERACIJE = 120000;

	private LozinkaSigurnost() {
	}

	/**
	 * Empty input stays "". A value already in the sha256 form is returned unchanged. Any other
	 * value is hashed with a fresh 16-byte salt, so the same password gives a different result
	 * each time.
	 */
	public static String pripremiZaSpremanje(String lozinka) {
		String vrijednost = tekst(lozinka);
		if (vrijednost.isEmpty()) {
			return "";
		}
		if (imaOblikHasha(vrijednost)) {
			return vrijednost;
		}
		byte[] sol = new byte[16];
		new SecureRandom().nextBytes(sol);
		return pbkdf2(vrijednost, sol);
	}

	private static boolean imaOblikHasha(String vrijednost) {
		// The check lowercases first, so "SHA256:" with upper-case hex also counts. A pbkdf2 value
		// does not match.
		return vrijednost.toLowerCase().matches(PREFIX_SHA256 + "[0-9a-f]{64}");
	}

	public static boolean provjeri(String unesenaLozinka, String spremljenaVrijednost) {
		String unesena = tekst(unesenaLozinka);
		String spremljena = tekst(spremljenaVrijednost);
		// An empty stored value accepts only an empty entry.
		if (spremljena.isEmpty()) {
			return unesena.isEmpty();
		}
		if (spremljena.startsWith(PREFIX_PBKDF2)) {
			String[] dijelovi = spremljena.split(":");
			// The hash is recomputed with the stored salt and the whole string is compared in
			// constant time. An entry with a length other than 3 parts fails before the salt is
			// decoded.
			return dijelovi.length == 3 && MessageDigest.isEqual(spremljena.getBytes(StandardCharsets.UTF_8),
					pbkdf2(unesena, Base64.getDecoder().decode(dijelovi[1])).getBytes(StandardCharsets.UTF_8));
		}
		if (imaOblikHasha(spremljena)) {
			return spremljena.equalsIgnoreCase(PREFIX_SHA256 + sha256Hex(unesena));
		}
		// Values that match neither prefix are compared as plain text.
		return spremljena.equals(unesena);
	}

	public static boolean jeHashirana(String vrijednost) {
		// Only the "sha256:" prefix is checked, ignoring case. The hex part is not validated, and
		// a pbkdf2 value returns false.
		return tekst(vrijednost).toLowerCase().startsWith(PREFIX_SHA256);
	}

	// Salted and slow: "pbkdf2:" + salt + ":" + hash, both Base64, 76 characters in all.
	private static String pbkdf2(String lozinka, byte[] sol) {
		try {
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(lozinka.toCharArray(), sol, PBKDF2_ITERACIJE, 256)).getEncoded();
			return PREFIX_PBKDF2 + Base64.getEncoder().encodeToString(sol) + ":" + Base64.getEncoder().encodeToString(hash);
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException("PBKDF2 nije dostupan.", ex);
		}
	}

	private static String sha256Hex(String vrijednost) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(vrijednost.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Each byte becomes two lower-case hex digits, giving 64 characters for the
				// 32-byte digest.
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
