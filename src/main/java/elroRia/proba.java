/*
 * Builds the working-year database named by BazuNapravi's static fields as a standalone entry
 * point and creates the full table set in it. It reads the URL prefix and file name from
 * BazuNapravi, creates the database, then creates each table on the prefix plus the name. Unlike
 * KreatorSqliteBaze, it validates no year, does not check whether the file exists, does not change
 * BazuNapravi, and uses the directory path without converting backslashes. Its table list is a
 * separate copy of the one in KreatorSqliteBaze, so a table added to one list is not created by
 * the other.
 */
package elroRia;

import TorleVel.CreateBazuSqllite;
import TorleVel.Ira;
import TorleVel.KalStavkeMP;
import TorleVel.KalStavkeVP;
import TorleVel.Lorvador;
import TorleVel.KnjigaPopisa;
import TorleVel.kpi;

public class proba {

    public static void main(String[] args) {
        // The instance is discarded; creating it initialises the class's static fields, which the
        // getters would also do.
        new BazuNapravi();
        // url and bazaUrl start with the same prefix value; url later gets the file name appended
        // while bazaUrl stays the bare prefix.
        String url = BazuNapravi.getNovaBazaUrl();
        String bazaUrl = BazuNapravi.getNovaBazaUrl();
        // Unless a setter ran earlier in this JVM, this is firm plus the working year plus .db,
        // for example firm2024.db.
        String bazaNaziv = BazuNapravi.getNazivBazeNove();

        // Called outside the try below, so an exception thrown here ends main before any table
        // step and is not caught by that handler.
        CreateBazuSqllite.createNewDatabase(bazaUrl, bazaNaziv);

        // Created once and reused for every instance builder below; CijeneMP is called on the
        // class instead.
        kompletnaBazaSqlLite komp = new kompletnaBazaSqlLite();

        // The default prefix already ends in a slash, so with prefix jdbc:sqlite:D:/firma/ and
        // name firm2024.db the tables go to jdbc:sqlite:D:/firma/firm2024.db.
        url = url + BazuNapravi.getNazivBazeNove();
        // One try covers every table step, so the first exception skips all the tables after it.
        try {
            // MP and VP tables reuse one builder with different names, as in KreatorSqliteBaze.
            CreateBazuSqllite.createNewTable(kompletnaBazaSqlLite.CijeneMP("CijeneMP1"), url);
            CreateBazuSqllite.createNewTable(kompletnaBazaSqlLite.CijeneMP("CijeneVP1"), url);
            CreateBazuSqllite.createNewTable(komp.Di("DI"), url);
            CreateBazuSqllite.createNewTable(komp.Grupe("Grupe"), url);
            CreateBazuSqllite.createNewTable(komp.GrupeZaTouch("GrupeZaTouch"), url);
            CreateBazuSqllite.createNewTable(Ira.Ira("IRA"), url);
            CreateBazuSqllite.createNewTable(Ira.Ira("IRA2"), url);
            CreateBazuSqllite.createNewTable(komp.Info("Info"), url);
            CreateBazuSqllite.createNewTable(komp.KKartice("Kkartice"), url);
            // kpi.Kpi and the later parameterless builders choose their table name internally.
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
            // POSKupci and Drareno take no name, so the table each creates is fixed inside it.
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
            // These two calls act on RacuniBL11 and so must follow its creation; the NefRacuniBL11
            // pair below depends on its table the same way.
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
            // Runs against SkladisteMP1, which must already exist; the VP pair repeats this order.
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
            // Last step, reached only if no earlier table step threw.
            CreateBazuSqllite.createNewTable(komp.NapraviUniqueKorisnici(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
