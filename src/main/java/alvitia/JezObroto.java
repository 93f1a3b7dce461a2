/*
 * Holds the warehouse screen texts: most label fields end in a space and a colon, six short
 * uppercase action words sit in the fields ending in cmb, and one field holds a window title. Each
 * field has a getter that returns its current value and a setter that replaces it for every later
 * reader in the JVM. No method here calls another method or another class, so the order of calls
 * does not matter.
 */
package alvitia;

/**
 * Warehouse screen texts. Several names match JKasa fields, but these are separate statics:
 * setting JKasa.Sifra leaves JezObroto.Sifra unchanged. Setters store null or empty values as
 * given.
 */
public class JezObroto {
    private static String ABCSifra="ABC ŠIFRA";
    /**
     * The space and colon are part of the value. A replacement needs its own separator:
     * setSifra("KOD") leaves the label as KOD with no colon.
     */
    private static String Sifra="ŠIFRA :";
    private static String Artikl="ARTIKLI :";
    private static String JedinicaMjere="JED.MJ :";
    private static String Kolicina="KOLIČINA :";
    private static String Cijena="CIJENA :";
    /**
     * Popust is the last field with the colon suffix; Iznos and the fields after it have none.
     */
    private static String Popust="POPUST :";
    private static String Iznos="IZNOS";
    /**
     * Starts with the same text as JGlavniIzbornik.Blagajna but is a separate field.
     */
    private static String Blagajna="BLAGAJNA";
    private static String Osnovica="OSNOVICA";
    private static String pdvPostotak="PDV%";
    private static String PotrosnjaPostotak="PP%";
    /**
     * The six cmb texts are independent of similar JKasa texts. izbrisicmb and JKasa.Obrisi both
     * start as OBRIŠI, and each changes only through its own setter.
     */
    private static String dodajcmb="DODAJ";
    private static String izmjenicmb="PROMJENI";
    private static String karticacmb="KARTICA";
    private static String izbrisicmb="OBRIŠI";
    private static String ispiscmb="ISPIŠI";
    private static String izlazcmb="IZLAZ";
    private static String ObrotoMaloprodaje="Skladište maloprodaje";

    public static String getABCSifra() {
        return ABCSifra;
    }

    public static void setABCSifra(String ABCSifra) {
        // Qualified with JezObroto because the parameter has the field's name. A bare assignment
        // would change only the parameter.
        JezObroto.ABCSifra = ABCSifra;
    }

    public static String getSifra() {
        return Sifra;
    }

    /**
     * The parameter name differs in case from the field, so the plain assignment reaches the
     * static field.
     */
    public static void setSifra(String sifra) {
        Sifra = sifra;
    }

    public static String getArtikl() {
        return Artikl;
    }

    public static void setArtikl(String artikl) {
        Artikl = artikl;
    }

    public static String getJedinicaMjere() {
        return JedinicaMjere;
    }

    public static void setJedinicaMjere(String jedinicaMjere) {
        JedinicaMjere = jedinicaMjere;
    }

    public static String getKolicina() {
        return Kolicina;
    }

    public static void setKolicina(String kolicina) {
        Kolicina = kolicina;
    }

    public static String getCijena() {
        return Cijena;
    }

    public static void setCijena(String cijena) {
        Cijena = cijena;
    }

    public static String getPopust() {
        return Popust;
    }

    public static void setPopust(String popust) {
        Popust = popust;
    }

    public static String getIznos() {
        return Iznos;
    }

    public static void setIznos(String iznos) {
        Iznos = iznos;
    }


    public static String getBlagajna() {
        return Blagajna;
    }

    public static void setBlagajna(String blagajna) {
        Blagajna = blagajna;
    }

    public static String getOsnovica() {
        return Osnovica;
    }

    public static void setOsnovica(String osnovica) {
        Osnovica = osnovica;
    }

    public static String getPdvPostotak() {
        return pdvPostotak;
    }

    public static void setPdvPostotak(String pdvPostotak) {
        // Class-qualified for the same shadowing reason as setABCSifra.
        JezObroto.pdvPostotak = pdvPostotak;
    }

    public static String getPotrosnjaPostotak() {
        return PotrosnjaPostotak;
    }

    public static void setPotrosnjaPostotak(String potrosnjaPostotak) {
        PotrosnjaPostotak = potrosnjaPostotak;
    }

    public static String getDodajcmb() {
        return dodajcmb;
    }

    public static void setDodajcmb(String dodajcmb) {
        // The setters for dodajcmb through izlazcmb all qualify with JezObroto, since each
        // parameter repeats its field's name.
        JezObroto.dodajcmb = dodajcmb;
    }

    public static String getIzmjenicmb() {
        return izmjenicmb;
    }

    public static void setIzmjenicmb(String izmjenicmb) {
        JezObroto.izmjenicmb = izmjenicmb;
    }

    public static String getKarticacmb() {
        return karticacmb;
    }

    public static void setKarticacmb(String karticacmb) {
        JezObroto.karticacmb = karticacmb;
    }

    public static String getIzbrisicmb() {
        return izbrisicmb;
    }

    public static void setIzbrisicmb(String izbrisicmb) {
        JezObroto.izbrisicmb = izbrisicmb;
    }

    public static String getIspiscmb() {
        return ispiscmb;
    }

    public static void setIspiscmb(String ispiscmb) {
        JezObroto.ispiscmb = ispiscmb;
    }

    public static String getIzlazcmb() {
        return izlazcmb;
    }

    public static void setIzlazcmb(String izlazcmb) {
        JezObroto.izlazcmb = izlazcmb;
    }

    public static String getObrotoMaloprodaje() {
        return ObrotoMaloprodaje;
    }

    public static void setObrotoMaloprodaje(String obrotoMaloprodaje) {
        // Unqualified, like setSifra, because the parameter name differs in case from the field.
        ObrotoMaloprodaje = obrotoMaloprodaje;
    }


}
