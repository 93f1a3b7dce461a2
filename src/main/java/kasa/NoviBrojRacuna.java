package kasa;

/**
 * The next free receipt number of the receipt table, read anew on every call.
 */
public class NoviBrojRacuna {

	public String NoviRacun() {
		return BlagajnaFunkcije.NoviBrojRacuna();
	}
}
