package alvitia;

/**
 * Holds the display texts for the printer settings screen in static fields. The setters replace a
 * text for every later reader in the same JVM, and there is no synchronization between them.
 */
public class JezikPrintPos {
    
        /**
         * Each field starts with its built-in default. A setter call replaces it until the program
         * ends or the setter is called again.
         */
        private static String NaslovPostavkePrint="Printer postavke";
        private static String PostavkePosPrinter="POSTAVKE POS PRINTER";
	private static String PostavkeA4Printer="POSTAVKE A4 PRINTER";
        private static String IzaberiA4printer="IZABERI A4 PRINTER";
	private static String LadicaUklucena="LADICA UKLJUČENA";
	private static String BrojPraznihLinija="BROJ PRAZNIH LINIJA";
        private static String SirinaPapira="ŠIRINA PAPIRA";
        private static String ModPrintanja="MOD PRINTANJA";
        private static String DirektniPrint="Direkni print";
        private static String IzaborPrinter="Izbor printera";
            private static String IzaberiPort="Izaberi port";
            private static String IzaberiPrinter="IZABERI PRINTER";
            private static String IzaberiCodnuStranicu="IZABERI KODNU STRANICU"; 
            private static String NozUkljucen="NOŽ UKLJUČEN";
            
            /**
             * Yes/No labels, kept as separate texts like the rest, so the answers can be swapped
             * along with the other labels.
             */
            private static String Da="Da";
            private static String Ne="Ne";
            
            /**
             * The help text is one string put together with +, and line breaks are written as
             * "\n". Check how the component showing it handles those breaks before changing the
             * layout.
             */
            private static String PomocText="Najvažnije izabrati dali je ispis DIREKTNI PRINT na printer ili IZBOR PRINTERA \n u mod printanja \n"
                    + "Ako označite da je ispis DIREKT onda combobox sa izborom printera nije važan \n i tu ne izabirete ništa \n"
                    + "Kad je označen DIREKTANI PRINT ispis morate izabrati na kojem priključku je printer \n U IZABERI PORT \n"
                    + "dali je to Lpt (25 iglica konektor) ili com (9 iglica konektor. \n"
                    + "I to je to za izbor printanja\n"
                    + "Ako na printeru imate nož morate omogućiti nož sa  DA u NOŽ UKLJUČEN \n"
                    + "Morate izabrati i kod koji se šalje za sjećenje papira u comboboxu izaberi nož\n"
                    + "Ako ste izabrali IZBOR PRINTERA onda u padajućem meniju ispod \n izaberite printer koji je instaliran\n"
                    + "I za ovu opciju morate izabrati šta se šalje za sjećenje papira \n"
                    + "Sve morate potvrditi sa SPREMI POSTAVKE \n"
                    + "Nakon toga kliknite TESTIRAJ i ako je sve pravilno izabrano \n"
                    + "trebalo bi da isprinta testnu traku i odreže ju. \n"
                    + "Ako traka izlazi a nož ne reće pair samo izaberite drugi kod za nož \n"
                    + "pa tipka SPREMI POSTAVKE pa tipka TESTIRAJ \n"
                    + "Kod nekih računala potrebno je izaći iz postavki i ući ponovo u postavke \n"
                    + "da bi program prihvatio izmjene";

    /**
     * @return the NaslovPostavkePrint
     */
    public static String getNaslovPostavkePrint() {
        // Returns the current value, which is the default unless setNaslovPostavkePrint has run.
        return NaslovPostavkePrint;
    }

    /**
     * @param aNaslovPostavkePrint the NaslovPostavkePrint to set
     */
    public static void setNaslovPostavkePrint(String aNaslovPostavkePrint) {
        // Accepts null as well. A later reader then gets null instead of a text.
        NaslovPostavkePrint = aNaslovPostavkePrint;
    }

    /**
     * @return the PostavkePosPrinter
     */
    public static String getPostavkePosPrinter() {
        return PostavkePosPrinter;
    }

    /**
     * @param aPostavkePosPrinter the PostavkePosPrinter to set
     */
    public static void setPostavkePosPrinter(String aPostavkePosPrinter) {
        PostavkePosPrinter = aPostavkePosPrinter;
    }

    /**
     * @return the PostavkeA4Printer
     */
    public static String getPostavkeA4Printer() {
        return PostavkeA4Printer;
    }

    /**
     * @param aPostavkeA4Printer the PostavkeA4Printer to set
     */
    public static void setPostavkeA4Printer(String aPostavkeA4Printer) {
        PostavkeA4Printer = aPostavkeA4Printer;
    }

    /**
     * @return the IzaberiA4printer
     */
    public static String getIzaberiA4printer() {
        return IzaberiA4printer;
    }

    /**
     * @param aIzaberiA4printer the IzaberiA4printer to set
     */
    public static void setIzaberiA4printer(String aIzaberiA4printer) {
        IzaberiA4printer = aIzaberiA4printer;
    }

    /**
     * @return the LadicaUklucena
     */
    public static String getLadicaUklucena() {
        return LadicaUklucena;
    }

    /**
     * @param aLadicaUklucena the LadicaUklucena to set
     */
    public static void setLadicaUklucena(String aLadicaUklucena) {
        LadicaUklucena = aLadicaUklucena;
    }

    /**
     * @return the BrojPraznihLinija
     */
    public static String getBrojPraznihLinija() {
        return BrojPraznihLinija;
    }

    /**
     * @param aBrojPraznihLinija the BrojPraznihLinija to set
     */
    public static void setBrojPraznihLinija(String aBrojPraznihLinija) {
        BrojPraznihLinija = aBrojPraznihLinija;
    }

    /**
     * @return the SirinaPapira
     */
    public static String getSirinaPapira() {
        return SirinaPapira;
    }

    /**
     * @param aSirinaPapira the SirinaPapira to set
     */
    public static void setSirinaPapira(String aSirinaPapira) {
        SirinaPapira = aSirinaPapira;
    }

    /**
     * @return the ModPrintanja
     */
    public static String getModPrintanja() {
        return ModPrintanja;
    }

    /**
     * @param aModPrintanja the ModPrintanja to set
     */
    public static void setModPrintanja(String aModPrintanja) {
        ModPrintanja = aModPrintanja;
    }

    /**
     * @return the DirektniPrint
     */
    public static String getDirektniPrint() {
        return DirektniPrint;
    }

    /**
     * @param aDirektniPrint the DirektniPrint to set
     */
    public static void setDirektniPrint(String aDirektniPrint) {
        DirektniPrint = aDirektniPrint;
    }

    /**
     * @return the IzaborPrinter
     */
    public static String getIzaborPrinter() {
        return IzaborPrinter;
    }

    /**
     * @param aIzaborPrinter the IzaborPrinter to set
     */
    public static void setIzaborPrinter(String aIzaborPrinter) {
        IzaborPrinter = aIzaborPrinter;
    }

    /**
     * @return the IzaberiPort
     */
    public static String getIzaberiPort() {
        return IzaberiPort;
    }

    /**
     * @param aIzaberiPort the IzaberiPort to set
     */
    public static void setIzaberiPort(String aIzaberiPort) {
        IzaberiPort = aIzaberiPort;
    }

    /**
     * @return the IzaberiPrinter
     */
    public static String getIzaberiPrinter() {
        return IzaberiPrinter;
    }

    /**
     * @param aIzaberiPrinter the IzaberiPrinter to set
     */
    public static void setIzaberiPrinter(String aIzaberiPrinter) {
        IzaberiPrinter = aIzaberiPrinter;
    }

    /**
     * @return the IzaberiCodnuStranicu
     */
    public static String getIzaberiCodnuStranicu() {
        return IzaberiCodnuStranicu;
    }

    /**
     * @param aIzaberiCodnuStranicu the IzaberiCodnuStranicu to set
     */
    public static void setIzaberiCodnuStranicu(String aIzaberiCodnuStranicu) {
        IzaberiCodnuStranicu = aIzaberiCodnuStranicu;
    }

    /**
     * @return the PomocText
     */
    public static String getPomocText() {
        // Returns the whole multi-line help text as a single string.
        return PomocText;
    }

    /**
     * @param aPomocText the PomocText to set
     */
    public static void setPomocText(String aPomocText) {
        // Replaces the whole help text, not one line of it. A caller wanting only a small change
        // has to pass the full new text.
        PomocText = aPomocText;
    }

    /**
     * @return the NozUkljucen
     */
    public static String getNozUkljucen() {
        return NozUkljucen;
    }

    /**
     * @param aNozUkljucen the NozUkljucen to set
     */
    public static void setNozUkljucen(String aNozUkljucen) {
        NozUkljucen = aNozUkljucen;
    }

    /**
     * @return the Da
     */
    public static String getDa() {
        // Returns the current yes label. It is not tied to getLadicaUklucena or getNozUkljucen in
        // this class.
        return Da;
    }

    /**
     * @param aDa the Da to set
     */
    public static void setDa(String aDa) {
        Da = aDa;
    }

    /**
     * @return the Ne
     */
    public static String getNe() {
        return Ne;
    }

    /**
     * @param aNe the Ne to set
     */
    public static void setNe(String aNe) {
        Ne = aNe;
    }
    
            
    
    
	
    
}
