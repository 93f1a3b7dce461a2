/*
 * Parses JSON into generic maps and lists with one shared Gson and reads fields from them with
 * defaults. Blank input, a missing key or a value of the wrong type yields "", an empty map or an
 * empty list instead of null.
 */
package teya;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TeyaJson {

	private static final Gson GSON = new Gson();

	private TeyaJson() {
	}

	public static String uJson(Object vrijednost) {
		return GSON.toJson(vrijednost);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> procitajObjekt(String json) throws Exception {
		if (json == null || json.trim().isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, Object> parsed = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
		return parsed == null ? Collections.emptyMap() : parsed;
	}

	@SuppressWarnings("unchecked")
	public static List<Object> procitajListu(String json) throws Exception {
		if (json == null || json.trim().isEmpty()) {
			return Collections.emptyList();
		}
		List<Object> parsed = GSON.fromJson(json, new TypeToken<List<Object>>() {}.getType());
		return parsed == null ? Collections.emptyList() : parsed;
	}

	public static String tekst(Map<String, Object> mapa, String kljuc) {
		if (mapa == null || kljuc == null) {
			return "";
		}
		Object vrijednost = mapa.get(kljuc);
		// Gson parses untyped numbers as Double, so a numeric field 5 comes back as "5.0".
		return vrijednost == null ? "" : String.valueOf(vrijednost).trim();
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> objekt(Map<String, Object> mapa, String kljuc) {
		if (mapa == null || kljuc == null) {
			return Collections.emptyMap();
		}
		Object vrijednost = mapa.get(kljuc);
		// Returns the nested map itself, so changes to it change the parsed tree.
		return vrijednost instanceof Map ? (Map<String, Object>) vrijednost : Collections.emptyMap();
	}

	@SuppressWarnings("unchecked")
	public static List<Object> lista(Map<String, Object> mapa, String kljuc) {
		if (mapa == null || kljuc == null) {
			return Collections.emptyList();
		}
		Object vrijednost = mapa.get(kljuc);
		return vrijednost instanceof List ? (List<Object>) vrijednost : Collections.emptyList();
	}
}
