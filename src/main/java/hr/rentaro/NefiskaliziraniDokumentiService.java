/*
 * Collects two integer lists from the repository, one from pronadjiRacuneBezJir and one from
 * pronadjiBakseBezUuid, and freezes them into a read-only snapshot. Callers ask the snapshot
 * whether anything is pending, for the two counts, or for a short text built from the first few
 * entries of each list. Nothing is cached: each call to procitajStanje queries the repository
 * again and returns a new, independent snapshot.
 */
package hr.rentaro;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NefiskaliziraniDokumentiService {
    private final AccessRacunRepository racunRepository;

    public NefiskaliziraniDokumentiService(AccessRacunRepository racunRepository) {
        this.racunRepository = racunRepository;
    }

    /**
     * The two queries run in sequence, both with argument 0; if either throws SQLException it
     * propagates and no snapshot is returned.
     */
    public StanjeNefiskalizacije procitajStanje() throws SQLException {
        List<Integer> nefiskaliziraniRacuni = racunRepository.pronadjiRacuneBezJir(0);
        List<Integer> nefiskaliziraneBakse = racunRepository.pronadjiBakseBezUuid(0);
        return new StanjeNefiskalizacije(nefiskaliziraniRacuni, nefiskaliziraneBakse);
    }

    public static class StanjeNefiskalizacije {
        private final List<Integer> nefiskaliziraniRacuni;
        private final List<Integer> nefiskaliziraneBakse;

        StanjeNefiskalizacije(List<Integer> nefiskaliziraniRacuni, List<Integer> nefiskaliziraneBakse) {
            // Copying before wrapping keeps the snapshot fixed even if the caller later changes
            // the lists it passed, and the getters hand out these read-only views; a null list
            // fails here with NullPointerException.
            this.nefiskaliziraniRacuni = Collections.unmodifiableList(new ArrayList<>(nefiskaliziraniRacuni));
            this.nefiskaliziraneBakse = Collections.unmodifiableList(new ArrayList<>(nefiskaliziraneBakse));
        }

        public boolean imaZaostalih() {
            return !nefiskaliziraniRacuni.isEmpty() || !nefiskaliziraneBakse.isEmpty();
        }

        public int getBrojNefiskaliziranihRacuna() {
            return nefiskaliziraniRacuni.size();
        }

        public int getBrojNefiskaliziranihBaksi() {
            return nefiskaliziraneBakse.size();
        }

        public List<Integer> getNefiskaliziraniRacuni() {
            return nefiskaliziraniRacuni;
        }

        public List<Integer> getNefiskaliziraneBakse() {
            return nefiskaliziraneBakse;
        }

        /**
         * Returns an empty string when both lists are empty; the newline is added only when both
         * parts are present. Example: racuni [10, 11, 12] and no bakse gives "Nefiskalizirani
         * racuni: 3 (10, 11, 12)".
         */
        public String opisZaPoruku() {
            StringBuilder sb = new StringBuilder();
            if (!nefiskaliziraniRacuni.isEmpty()) {
                sb.append("Nefiskalizirani racuni: ").append(nefiskaliziraniRacuni.size())
                        .append(" (").append(prvihN(nefiskaliziraniRacuni, 5)).append(")");
            }
            if (!nefiskaliziraneBakse.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append("Nefiskalizirane bakse: ").append(nefiskaliziraneBakse.size())
                        .append(" (").append(prvihN(nefiskaliziraneBakse, 5)).append(")");
            }
            return sb.toString();
        }

        /**
         * Joins at most max entries with ", " and appends ", ..." only when entries were left out.
         * Example: seven entries 1..7 with max 5 give "1, 2, 3, 4, 5, ..."; exactly five entries
         * give no ellipsis.
         */
        private String prvihN(List<Integer> brojevi, int max) {
            StringBuilder sb = new StringBuilder();
            int granica = Math.min(max, brojevi.size());
            for (int i = 0; i < granica; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(brojevi.get(i));
            }
            if (brojevi.size() > max) {
                sb.append(", ...");
            }
            return sb.toString();
        }
    }
}
