/*
 * Holds a store's id and name, both trimmed and never null, with a display form for lists.
 */
package teya;

public class TeyaStoreInfo {

    private final String id;
    private final String naziv;

    public TeyaStoreInfo(String id, String naziv) {
        this.id = id == null ? "" : id.trim();
        this.naziv = naziv == null ? "" : naziv.trim();
    }

    public String getId() {
        return id;
    }

    public String getNaziv() {
        return naziv;
    }

    @Override
    public String toString() {
        // With name "Shop" and id "42" this gives "Shop [42]", and with a blank name only "42".
        return naziv.isEmpty() ? id : naziv + " [" + id + "]";
    }
}
