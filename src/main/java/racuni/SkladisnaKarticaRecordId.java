package racuni;

/**
 * Stalni identifikatori zapisa skladišne kartice za pojedina prodajna mjesta.
 */
public final class SkladisnaKarticaRecordId {

    public static final int TOUCH_BLAGAJNA = 501;
    public static final int KASA_TIPKOVNICA = 502;
    public static final int BRZA_KASA = 503;
    public static final int VIRMAN = 504;

    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private SkladisnaKarticaRecordId() {
    }
}
