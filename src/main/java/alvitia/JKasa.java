/*
 * Collects the texts of the register screen and its dialogs: frame title, function-key actions,
 * header labels, item-table columns, customer fields, payment types, printer and posting settings,
 * and tax recap labels. Each field is a private static with a paired getter and setter, so one
 * setter call changes the text for every later reader in the JVM. Only the frame title reads other
 * code: it is built from BlagajnaPostavke when the class is first initialized, and this class
 * never rebuilds it.
 */
package alvitia;

import postavke.BlagajnaPostavke;

/**
 * All members are static, so callers use the class name and never need an instance.
 */
public class JKasa {

    /**
     * Evaluated once during class initialization, so BlagajnaPostavke must already hold its values
     * when JKasa is first touched. Later changes there do not reach this title unless
     * setNaslovFramea is given a rebuilt string. Example: if the three getters return X, 3 and 1,
     * the title is "Blagajna X 3/1". String concatenation turns a null from any of them into the
     * text null.
     */
    private static String NaslovFramea="Blagajna "+BlagajnaPostavke.getNaziv()+" "+ BlagajnaPostavke.getBrojPoslovneJedinice()+"/"+BlagajnaPostavke.getBrojBlagajne();
    /**
     * The F1 to F12 prefixes are part of each stored text. A replacement passed to a setter must
     * carry its own key hint if one is to be shown.
     */
    private static String PodaciOkupcu="F1 podaci o kupcu";
    private static String VrstePlacanja="F2 Vrste plaćanja";
    private static String BrojParagona="F3 Broj paragona";
    private static String Otpremnica="F4 Otpremnica";
    private static String Predracun="F5 Predračun";
    private static String Ponuda="F6 Ponuda";
    private static String Zaduznica="F7 Zaduznica";
    private static String UnosStavke="F8 Unos stavke";
    private static String RacunIzZaduznice="F9 Račun iz zaduženice";
    private static String Izmjenastavke="F10 Izmjena stavke";
    private static String IzmjenaCijene="F11 Izmjena cijene";
    /**
     * Independent of JGlavniIzbornik.Obroto, which starts as SKLADIŠTE without the F12 prefix.
     * Each screen's text changes only through its own setter.
     */
    private static String Obroto="F12 Skladište";
    /**
     * Separate from JGlavniIzbornik.Izlaz and JezObroto.izlazcmb, although all three start as
     * IZLAZ.
     */
    private static String Izlaz="IZLAZ";
    private static String Racun="RAČUN";
    private static String Odjava="ODJAVA";


    /**
     * Header labels for the screen. Kolicinalbl and Popustlbl start with the same text as the
     * column fields Kolicina and Popust but are distinct, so changing both places takes two setter
     * calls.
     */
    private static String DatumLbl="DATUM";
    private static String Djelatnikl="DJELATNIK";
    private static String BrojRacunalbl="BROJ RAČUNA";
    private static String Kolicinalbl="KOLIČINA";
    private static String Popustlbl="POPUST";
    private static String Spremi="SPREMI";
    //*************************Za tabelu za ispis artikala*******************
    private static String ABCSifra="ABC ŠIFRA";
    /**
     * Column headers for the item table. JezObroto keeps its own fields with several of these
     * names, most with a trailing colon, and they are independent of these.
     */
    private static String Sifra="ŠIFRA";
    private static String Artikl="ARTIKLI";
    private static String JedinicaMjere="JED.MJ";
    private static String Kolicina="KOLIČINA";
    private static String Cijena="CIJENA";
    private static String Popust="POPUST";
    private static String Iznos="IZNOS";
    /**
     * OsnovicaStopa in the tax recap also starts as OSNOVICA, yet the two are stored and set
     * separately.
     */
    private static String Osnovica="OSNOVICA";
    private static String pdvPostotak="PDV%";
    private static String PotrosnjaPostotak="PP%";
    //*************************Podaci o kupcu********************************
    private static String NazivKupac="NAZIV";
    private static String UlicaiBroj="ADERESA";
    private static String OibKupca="OIB";
    private static String MjestoKupac="MJESTO";
    //*************************Naplati********************************
    private static String Kartice="KARTICE";
    private static String Virman="VIRMAN";
    private static String Opremnice="OTPREMNICA";
    private static String Gotovina="GOTOVINA";
   //*************************Testovi NOZ LADICA POSTAVKE********************************
    private static String Nozukljucen="NOŽ UKLJUČEN";
    /**
     * The value ends with a space, which is kept in anything built from it. For example, "LADICA
     * UKLJUČENA " + "x" yields exactly one space before x without the caller adding one.
     */
    private static String Ladicaukljucen="LADICA UKLJUČENA ";
    private static String PrinterPostavke="POSTAVKE POS PRINTERA";
    private static String LadicaKomande="Ladica signal";
    private static String NozKomande="Nož signal";
    private static String SirinaPapira="Širina papira";
    private static String BrojPraznihLinija="Broj praznih linija";
    private static String QROpis="Ispis kao";
    /**
     * The four Knjizi fields below start with this same word, but each holds its own full string.
     * Changing Knjizenje therefore does not alter them.
     */
    private static String Knjizenje="Knjićenje";
    private static String KnjiziKPopisa="Knjićenje u knjigu popisa";
    private static String KnjiziKPrometa="Knjićenje u knjigu prometa";
    private static String KnjiziElbelix="Knjićenje nivelacija";
    private static String KnjiziSklKartice="Knjićenje u Skladište";
    private static String KnjizenjePoreza="Postavke poreza";
    private static String NisteUnijeliVrijednost="Niste unijeli vrijednost";
    /**
     * Starts with the same text as JezObroto.izbrisicmb, but the two are set independently.
     */
    private static String Obrisi="OBRIŠI";
    private static String NepostojiSifra="TRAŽENA ŠIFRA NE POSTOJI";
    /**
     * The currency code EUR is fixed inside this text, which ends in a colon with no trailing
     * space. A caller appending an amount must add any separator itself.
     */
    private static String IznosRacunaTxt="IZNOS RAČUNA (EUR):";
    /**
     * Recap header, followed by the three column texts of the per-rate tax breakdown.
     */
    private static String RekapitukacijaPPS="REKAPITULACIJA PO POREZNIM STOPAMA:";
    private static String Porez="POREZ";
    private static String OsnovicaStopa="OSNOVICA";
    private static String IznosPoreza="IZNOS POREZA";


    /**
     * Returns the title snapshot taken at class initialization, or the last value given to
     * setNaslovFramea.
     */
    public static String getNaslovFramea() {
        return NaslovFramea;
    }

    /**
     * Replaces the computed title outright. Nothing here re-reads BlagajnaPostavke, so to refresh
     * the title after settings change, a caller must build the whole string again, for example
     * with the same concatenation as the field initializer.
     */
    public static void setNaslovFramea(String naslovFramea) {
        NaslovFramea = naslovFramea;
    }

    public static String getPodaciOkupcu() {
        return PodaciOkupcu;
    }

    /**
     * Stores any value, including null. getPodaciOkupcu then returns null, and a caller
     * concatenating it would show the text null.
     */
    public static void setPodaciOkupcu(String podaciOkupcu) {
        PodaciOkupcu = podaciOkupcu;
    }

    public static String getVrstePlacanja() {
        return VrstePlacanja;
    }

    public static void setVrstePlacanja(String vrstePlacanja) {
        VrstePlacanja = vrstePlacanja;
    }

    public static String getBrojParagona() {
        return BrojParagona;
    }

    public static void setBrojParagona(String brojParagona) {
        BrojParagona = brojParagona;
    }

    public static String getOtpremnica() {
        return Otpremnica;
    }

    public static void setOtpremnica(String otpremnica) {
        Otpremnica = otpremnica;
    }

    public static String getPredracun() {
        return Predracun;
    }

    public static void setPredracun(String predracun) {
        Predracun = predracun;
    }

    public static String getPonuda() {
        return Ponuda;
    }

    public static void setPonuda(String ponuda) {
        Ponuda = ponuda;
    }

    public static String getZaduznica() {
        return Zaduznica;
    }

    public static void setZaduznica(String zaduznica) {
        Zaduznica = zaduznica;
    }

    public static String getUnosStavke() {
        return UnosStavke;
    }

    public static void setUnosStavke(String unosStavke) {
        UnosStavke = unosStavke;
    }

    public static String getRacunIzZaduznice() {
        return RacunIzZaduznice;
    }

    public static void setRacunIzZaduznice(String racunIzZaduznice) {
        RacunIzZaduznice = racunIzZaduznice;
    }

    public static String getIzmjenastavke() {
        return Izmjenastavke;
    }

    public static void setIzmjenastavke(String izmjenastavke) {
        Izmjenastavke = izmjenastavke;
    }

    public static String getIzmjenaCijene() {
        return IzmjenaCijene;
    }

    public static void setIzmjenaCijene(String izmjenaCijene) {
        IzmjenaCijene = izmjenaCijene;
    }

    /**
     * Returns this class's F12 text, not the plain caption that JGlavniIzbornik.getObroto returns.
     */
    public static String getObroto() {
        return Obroto;
    }

    public static void setObroto(String obroto) {
        Obroto = obroto;
    }

    public static String getDatumLbl() {
        return DatumLbl;
    }

    public static void setDatumLbl(String datumLbl) {
        DatumLbl = datumLbl;
    }

    public static String getDjelatnikl() {
        return Djelatnikl;
    }

    public static void setDjelatnikl(String djelatnikl) {
        Djelatnikl = djelatnikl;
    }

    public static String getBrojRacunalbl() {
        return BrojRacunalbl;
    }

    public static void setBrojRacunalbl(String brojRacunalbl) {
        BrojRacunalbl = brojRacunalbl;
    }

    /**
     * Returns the header label. getKolicina returns the column text, which starts the same but is
     * held in a different field.
     */
    public static String getKolicinalbl() {
        return Kolicinalbl;
    }

    public static void setKolicinalbl(String kolicinalbl) {
        Kolicinalbl = kolicinalbl;
    }

    /**
     * Header label. getPopust returns the separately stored column text.
     */
    public static String getPopustlbl() {
        return Popustlbl;
    }

    public static void setPopustlbl(String popustlbl) {
        Popustlbl = popustlbl;
    }

    public static String getABCSifra() {
        return ABCSifra;
    }

    public static void setABCSifra(String ABCSifra) {
        // Qualified with JKasa because the parameter has the field's name. A bare ABCSifra =
        // ABCSifra would assign the parameter to itself and leave the field unchanged.
        JKasa.ABCSifra = ABCSifra;
    }

    public static String getSifra() {
        return Sifra;
    }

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
        JKasa.pdvPostotak = pdvPostotak;
    }

    public static String getPotrosnjaPostotak() {
        return PotrosnjaPostotak;
    }

    public static void setPotrosnjaPostotak(String potrosnjaPostotak) {
        PotrosnjaPostotak = potrosnjaPostotak;
    }

    public static String getSpremi() {
        return Spremi;
    }

    public static void setSpremi(String spremi) {
        Spremi = spremi;
    }

    /**
     * Returns this class's exit text, independent of JGlavniIzbornik.getIzlaz.
     */
    public static String getIzlaz() {
        return Izlaz;
    }

    public static void setIzlaz(String izlaz) {
        Izlaz = izlaz;
    }

    public static String getNazivKupac() {
        return NazivKupac;
    }

    public static void setNazivKupac(String nazivKupac) {
        NazivKupac = nazivKupac;
    }

    public static String getUlicaiBroj() {
        return UlicaiBroj;
    }

    public static void setUlicaiBroj(String ulicaiBroj) {
        UlicaiBroj = ulicaiBroj;
    }

    public static String getOibKupca() {
        return OibKupca;
    }

    public static void setOibKupca(String oibKupca) {
        OibKupca = oibKupca;
    }

    public static String getMjestoKupac() {
        return MjestoKupac;
    }

    public static void setMjestoKupac(String mjestoKupac) {
        MjestoKupac = mjestoKupac;
    }

    public static String getKartice() {
        return Kartice;
    }

    public static void setKartice(String kartice) {
        Kartice = kartice;
    }

    public static String getVirman() {
        return Virman;
    }

    public static void setVirman(String virman) {
        Virman = virman;
    }

    /**
     * Returns OTPREMNICA, the payment-type text. getOtpremnica returns the F4 action text instead;
     * the two fields start with different values.
     */
    public static String getOpremnice() {
        return Opremnice;
    }

    public static void setOpremnice(String opremnice) {
        Opremnice = opremnice;
    }

    public static String getGotovina() {
        return Gotovina;
    }

    public static void setGotovina(String gotovina) {
        Gotovina = gotovina;
    }

    /**
     * Returns the RAČUN text, which is held apart from the texts of BrojRacunalbl and
     * IznosRacunaTxt.
     */
    public static String getRacun() {
        return Racun;
    }

    public static void setRacun(String racun) {
        Racun = racun;
    }

    public static String getNozukljucen() {
        return Nozukljucen;
    }

    public static void setNozukljucen(String nozukljucen) {
        Nozukljucen = nozukljucen;
    }

    /**
     * Returns the text with its trailing space intact.
     */
    public static String getLadicaukljucen() {
        return Ladicaukljucen;
    }

    public static void setLadicaukljucen(String ladicaukljucen) {
        Ladicaukljucen = ladicaukljucen;
    }

    public static String getPrinterPostavke() {
        return PrinterPostavke;
    }

    public static void setPrinterPostavke(String printerPostavke) {
        PrinterPostavke = printerPostavke;
    }

    public static String getLadicaKomande() {
        return LadicaKomande;
    }

    public static void setLadicaKomande(String ladicaKomande) {
        LadicaKomande = ladicaKomande;
    }

    public static String getNozKomande() {
        return NozKomande;
    }

    public static void setNozKomande(String nozKomande) {
        NozKomande = nozKomande;
    }

    public static String getSirinaPapira() {
        return SirinaPapira;
    }

    public static void setSirinaPapira(String sirinaPapira) {
        SirinaPapira = sirinaPapira;
    }

    public static String getBrojPraznihLinija() {
        return BrojPraznihLinija;
    }

    public static void setBrojPraznihLinija(String brojPraznihLinija) {
        BrojPraznihLinija = brojPraznihLinija;
    }

    public static String getQROpis() {
        return QROpis;
    }

    public static void setQROpis(String QROpis) {
        // Class-qualified because the parameter shadows the field, as in setABCSifra.
        JKasa.QROpis = QROpis;
    }

    public static String getKnjiziKPopisa() {
        return KnjiziKPopisa;
    }

    public static void setKnjiziKPopisa(String knjiziKPopisa) {
        KnjiziKPopisa = knjiziKPopisa;
    }

    public static String getKnjiziKPrometa() {
        return KnjiziKPrometa;
    }

    public static void setKnjiziKPrometa(String knjiziKPrometa) {
        KnjiziKPrometa = knjiziKPrometa;
    }

    public static String getKnjiziElbelix() {
        return KnjiziElbelix;
    }

    public static void setKnjiziElbelix(String knjiziElbelix) {
        KnjiziElbelix = knjiziElbelix;
    }

    public static String getKnjiziSklKartice() {
        return KnjiziSklKartice;
    }

    public static void setKnjiziSklKartice(String knjiziSklKartice) {
        KnjiziSklKartice = knjiziSklKartice;
    }

    /**
     * Returns only the base word. It is not combined into the four Knjizi texts, which each store
     * their full value.
     */
    public static String getKnjizenje() {
        return Knjizenje;
    }

    public static void setKnjizenje(String knjizenje) {
        Knjizenje = knjizenje;
    }

    public static String getKnjizenjePoreza() {
        return KnjizenjePoreza;
    }

    public static void setKnjizenjePoreza(String knjizenjePoreza) {
        KnjizenjePoreza = knjizenjePoreza;
    }

    /**
     * Odjava is declared beside the top-row actions but its accessors sit here. Member order does
     * not affect the values.
     */
    public static String getOdjava() {
        return Odjava;
    }

    public static void setOdjava(String odjava) {
        Odjava = odjava;
    }

    public static String getNisteUnijeliVrijednost() {
        return NisteUnijeliVrijednost;
    }

    public static void setNisteUnijeliVrijednost(String nisteUnijeliVrijednost) {
        NisteUnijeliVrijednost = nisteUnijeliVrijednost;
    }

    public static String getObrisi() {
        return Obrisi;
    }

    public static void setObrisi(String obrisi) {
        Obrisi = obrisi;
    }

    public static String getNepostojiSifra() {
        return NepostojiSifra;
    }

    public static void setNepostojiSifra(String nepostojiSifra) {
        NepostojiSifra = nepostojiSifra;
    }

    /**
     * Returns the text ending in a colon, with EUR included.
     */
    public static String getIznosRacunaTxt() {
        return IznosRacunaTxt;
    }

    public static void setIznosRacunaTxt(String iznosRacunaTxt) {
        IznosRacunaTxt = iznosRacunaTxt;
    }

    public static String getRekapitukacijaPPS() {
        return RekapitukacijaPPS;
    }

    public static void setRekapitukacijaPPS(String rekapitukacijaPPS) {
        RekapitukacijaPPS = rekapitukacijaPPS;
    }

    public static String getPorez() {
        return Porez;
    }

    public static void setPorez(String porez) {
        Porez = porez;
    }

    /**
     * Returns the recap column text, separate from getOsnovica's item-table column.
     */
    public static String getOsnovicaStopa() {
        return OsnovicaStopa;
    }

    public static void setOsnovicaStopa(String osnovicaStopa) {
        OsnovicaStopa = osnovicaStopa;
    }

    public static String getIznosPoreza() {
        return IznosPoreza;
    }

    /**
     * Last accessor pair. Like the others, it performs no check, so an empty string stored here is
     * returned as is.
     */
    public static void setIznosPoreza(String iznosPoreza) {
        IznosPoreza = iznosPoreza;
    }
}
