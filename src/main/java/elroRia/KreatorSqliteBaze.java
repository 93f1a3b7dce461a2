/*
 * Creates the SQLite database file for a given four-digit year in the business-unit directory on
 * demand and fills it with the full table set. The year is validated first, and an existing file
 * is returned untouched, so the schema is built only for a file that was absent. Before any table
 * is built, the static URL and name in BazuNapravi are repointed at the new file. They stay that
 * way after the method returns, so later readers of BazuNapravi see this database. Tables are then
 * created one by one on a URL made from the file's absolute path.
 */
package elroRia;

import TorleVel.CreateBazuSqllite;
import TorleVel.Ira;
import TorleVel.KalStavkeMP;
import TorleVel.KalStavkeVP;
import TorleVel.Lorvador;
import TorleVel.KnjigaPopisa;
import TorleVel.kpi;

import draraDor.PutanjeDirektorija;

import java.io.File;

public final class KreatorSqliteBaze {

    /**
     * Private, so the class is used only through its static methods.
     */
    private KreatorSqliteBaze() {
    }

    /**
     * Returns the database file for the year, creating and populating it only when no file of that
     * name exists; any exception from validation or from a builder propagates to the caller.
     */
    public static File kreirajAkoNePostoji(String godina) throws Exception {
        String normaliziranaGodina = normalizirajGodinu(godina);
        // For "2024" this is firm2024.db inside the business-unit directory, the same naming that
        // BazuNapravi uses for the working year.
        File baza = new File(PutanjeDirektorija.getPoslovnaJedinica(), "firm" + normaliziranaGodina + ".db");
        // Only existence is checked, so a file left behind by an earlier run that stopped partway
        // is returned as is, whatever tables it holds.
        if (baza.exists()) {
            return baza;
        }

        // Backslashes become forward slashes so the URL works with Windows paths; this URL names
        // the directory, and the next call adds the file name.
        String rootUrl = "jdbc:sqlite:" + PutanjeDirektorija.getPoslovnaJedinica().replace("\\", "/");
        // Creates the empty database named firm<year>.db under that directory URL before any table
        // is added.
        CreateBazuSqllite.createNewDatabase(rootUrl, baza.getName());

        // The builders run their DROP against BazuNapravi's database, so it must be this new file.
        BazuNapravi.setNovaBazaUrl(rootUrl);
        BazuNapravi.setNazivBazeNove(baza.getName());
        // An instance is needed because most builders below are called on it, while CijeneMP is
        // called on the class.
        kompletnaBazaSqlLite komp = new kompletnaBazaSqlLite();
        // Tables go to this absolute-path URL; for example C:\data\firm2024.db becomes
        // jdbc:sqlite:C:/data/firm2024.db.
        String url = "jdbc:sqlite:" + baza.getAbsolutePath().replace("\\", "/");

        // Many builders are called twice, once with an MP name and once with a VP name, so both
        // variants of a table share one definition and differ only in name.
        CreateBazuSqllite.createNewTable(kompletnaBazaSqlLite.CijeneMP("CijeneMP1"), url);
        CreateBazuSqllite.createNewTable(kompletnaBazaSqlLite.CijeneMP("CijeneVP1"), url);
        CreateBazuSqllite.createNewTable(komp.Di("DI"), url);
        CreateBazuSqllite.createNewTable(komp.Grupe("Grupe"), url);
        CreateBazuSqllite.createNewTable(komp.GrupeZaTouch("GrupeZaTouch"), url);
        CreateBazuSqllite.createNewTable(Ira.Ira("IRA"), url);
        CreateBazuSqllite.createNewTable(Ira.Ira("IRA2"), url);
        CreateBazuSqllite.createNewTable(komp.Info("Info"), url);
        CreateBazuSqllite.createNewTable(komp.KKartice("Kkartice"), url);
        // kpi.Kpi, POSKupci, Drareno and NapraviUniqueKorisnici take no name, so the table each
        // one builds is fixed inside it.
        CreateBazuSqllite.createNewTable(kpi.Kpi(), url);
        CreateBazuSqllite.createNewTable(komp.KPI_sifre("KPI_sifre"), url);
        CreateBazuSqllite.createNewTable(Lorvador.LorvaDor("KalkulacijeMP1"), url);
        CreateBazuSqllite.createNewTable(Lorvador.LorvaDor("KalkulacijeVP1"), url);

        CreateBazuSqllite.createNewTable(KalStavkeMP.KalStavkeMP("KalStavkeMP1"), url);
        CreateBazuSqllite.createNewTable(KalStavkeVP.KalStavkeVP("KalStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(KnjigaPopisa.KnjigaPop("KnjigaPopisaMP1"), url);
        CreateBazuSqllite.createNewTable(KnjigaPopisa.KnjigaPop("KnjigaPopisaVP1"), url);
        CreateBazuSqllite.createNewTable(komp.KnjigaPrometa1("KnjigaPrometa1"), url);
        CreateBazuSqllite.createNewTable(komp.Korisnici("Korisnici"), url);
        CreateBazuSqllite.createNewTable(komp.KreditiMP1("KreditiMP1"), url);
        CreateBazuSqllite.createNewTable(komp.Medju("Medju"), url);
        CreateBazuSqllite.createNewTable(komp.MedjuStavke("MedjuStavke"), url);
        CreateBazuSqllite.createNewTable(komp.Modeli("Modeli"), url);
        CreateBazuSqllite.createNewTable(komp.NivStavkeMP1("NivstavkeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.NivStavkeMP1("NivstavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.ElbelixMP1("NivelacijeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.ElbelixMP1("NivelacijeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.NormativiMP1("NormativiMP1"), url);
        CreateBazuSqllite.createNewTable(komp.NormativiMP1("NormativiVP1"), url);
        CreateBazuSqllite.createNewTable(komp.OtpStavkeVP1("OtpStavkeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.OtpStavkeVP1("OtpStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.OtpremniceVP1("OtpremniceMP1"), url);
        CreateBazuSqllite.createNewTable(komp.OtpremniceVP1("OtpremniceVP1"), url);
        CreateBazuSqllite.createNewTable(komp.OtvoreneStavkeMP1("OtvoreneStavkeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.OtvoreneStavkeMP1("OtvoreneStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.POSKupci(), url);
        CreateBazuSqllite.createNewTable(komp.Drareno(), url);
        CreateBazuSqllite.createNewTable(komp.Podaci1("Podaci1"), url);
        CreateBazuSqllite.createNewTable(komp.PonStavkeOpisVP1("PonStavkeOpisVP1"), url);
        CreateBazuSqllite.createNewTable(komp.PonStavkeOpisVP1("PonStavkeOpisMP1"), url);
        CreateBazuSqllite.createNewTable(komp.PonStavkeVP1("PonStavkeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.PonStavkeVP1("PonStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.PonudeVP1("PonudeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.PonudeVP1("PonudeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.PovStavkeMP1("PovStavkeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.PovStavkeMP1("PovStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.PovratniceMP1("PovratniceMP1"), url);
        CreateBazuSqllite.createNewTable(komp.PovratniceMP1("PovratniceVP1"), url);
        CreateBazuSqllite.createNewTable(komp.PreStavkeOpisVP1("preStavkeOpisMP1"), url);
        CreateBazuSqllite.createNewTable(komp.PreStavkeOpisVP1("preStavkeOpisVP1"), url);
        CreateBazuSqllite.createNewTable(komp.PredracuniVP1("PredracuniMP1"), url);
        CreateBazuSqllite.createNewTable(komp.PredracuniVP1("PredracuniVP1"), url);
        CreateBazuSqllite.createNewTable(komp.Proizvodjaci("Proizvodjaci"), url);
        CreateBazuSqllite.createNewTable(komp.RNalozi1("RNalozi1"), url);
        CreateBazuSqllite.createNewTable(komp.RNaloziStavke1("RNaloziStavke1"), url);
        CreateBazuSqllite.createNewTable(komp.RPonude1("RPonude1"), url);
        CreateBazuSqllite.createNewTable(komp.RPonudeStavke1("RPonudeStavke1"), url);
        CreateBazuSqllite.createNewTable(komp.RRacuni1("RRacuni1"), url);
        CreateBazuSqllite.createNewTable(komp.RRacuniStavke1("RRacuniStavke1"), url);
        CreateBazuSqllite.createNewTable(komp.RRacuniStavkeVP1("RRacuniStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.RRacuniVP1("RRacuniVP1"), url);
        CreateBazuSqllite.createNewTable(komp.RacStavkeBL11("RacStavkeBL11"), url);
        CreateBazuSqllite.createNewTable(komp.RacuniBL11("RacuniBL11"), url);
        // These two calls target RacuniBL11, so they must stay after the line that creates that
        // table; the same holds for the NefRacuniBL11 pair below.
        CreateBazuSqllite.createNewTable(komp.NapraviUniqueBrojRacuna("RacuniBL11"), url);
        CreateBazuSqllite.createNewTable(komp.NapraviUniqueBrojRacunaUID("RacuniBL11"), url);
        CreateBazuSqllite.createNewTable(komp.RacStavkeBL11("NefRacStavkeBL11"), url);
        CreateBazuSqllite.createNewTable(komp.RacuniBL11("NefRacuniBL11"), url);
        CreateBazuSqllite.createNewTable(komp.NapraviUniqueBrojRacuna("NefRacuniBL11"), url);
        CreateBazuSqllite.createNewTable(komp.NapraviUniqueBrojRacunaUID("NefRacuniBL11"), url);
        CreateBazuSqllite.createNewTable(komp.RacStavkeOpisVP1("RacStavkeOpisVP1"), url);
        CreateBazuSqllite.createNewTable(komp.RacStavkeVP1("RacStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.SklKarticeMP1("SklKarticeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.ObrotoMP1("SkladisteMP1"), url);
        // Runs against SkladisteMP1, created on the line before; the VP pair below follows the
        // same order.
        CreateBazuSqllite.createNewTable(komp.NapraviUniqueObroto("SkladisteMP1"), url);
        CreateBazuSqllite.createNewTable(komp.SklKarticeVP1("SklKarticeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.ObrotoMP1("SkladisteVP1"), url);
        CreateBazuSqllite.createNewTable(komp.NapraviUniqueObroto("SkladisteVP1"), url);
        CreateBazuSqllite.createNewTable(komp.Stolovi("Stolovi"), url);
        CreateBazuSqllite.createNewTable(komp.StoloviStavke("StoloviStavke"), url);
        CreateBazuSqllite.createNewTable(komp.URA("URA"), url);
        CreateBazuSqllite.createNewTable(komp.URA2("URA2"), url);
        CreateBazuSqllite.createNewTable(komp.UplateIRA("UplateIRA"), url);
        CreateBazuSqllite.createNewTable(komp.UplateURA("UplateURA"), url);
        CreateBazuSqllite.createNewTable(komp.VlasniciVozila("VlasniciVozila"), url);
        CreateBazuSqllite.createNewTable(komp.Vozila("Vozila"), url);
        CreateBazuSqllite.createNewTable(komp.ZapStavkeMP1("ZapStavkeMP1"), url);
        CreateBazuSqllite.createNewTable(komp.ZapStavkeMP1("ZapStavkeVP1"), url);
        CreateBazuSqllite.createNewTable(komp.ZapisnikMP1("ZapisnikMP1"), url);
        CreateBazuSqllite.createNewTable(komp.ZapisnikMP1("ZapisnikVP1"), url);
        CreateBazuSqllite.createNewTable(komp.NapraviUniqueKorisnici(), url);

        // Reached only when every call above has completed without throwing.
        return baza;
    }

    /**
     * Accepts a year only when its trimmed text is exactly four ASCII digits and returns that
     * trimmed text: " 2024 " gives "2024", while null, "24" or "2024a" throw
     * IllegalArgumentException naming the rejected value.
     */
    private static String normalizirajGodinu(String godina) {
        if (godina != null && godina.trim().matches("\\d{4}")) {
            return godina.trim();
        }
        throw new IllegalArgumentException("Neispravna godina za novu SQLite bazu: " + godina);
    }
}
