/*
 * Fiscalizes a stored receipt by its number through the hr.rentaro service. Each call builds a new
 * service from the saved fiscalization settings, the current database driver settings and this
 * register's premises and device marks. The String overloads use Integer.parseInt, so non-numeric
 * text throws NumberFormatException before any settings are loaded.
 */
package kasa;

import draraDor.Bazedrajveri;

import hr.rentaro.AccessRentaroPostavke;
import hr.rentaro.AccessRacunRepository;
import hr.rentaro.RentaroRacunaService;
import hr.rentaro.RentaroRezultat;
import hr.rentaro.RacunZahtjevFactory;
import hr.rentaro.Signer;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import postavke.BlagajnaPostavke;

public class RentaroKasa {

    public RentaroRezultat fiskalizirajRacun(String brojRacuna) throws Exception {
        return fiskalizirajRacun(Integer.parseInt(brojRacuna));
    }

    public RentaroRezultat fiskalizirajRacun(int brojRacuna) throws Exception {
        return kreirajServis().fiskalizirajRacun(brojRacuna);
    }

    /**
     * Late delivery (NakDost true) of a receipt that was issued without a JIR.
     */
    public RentaroRezultat fiskalizirajRacunNaknadno(String brojRacuna) throws Exception {
        // Takes the separate late-delivery path of the service for a receipt that has no JIR.
        return kreirajServis().fiskalizirajRacunNaknadno(Integer.parseInt(brojRacuna));
    }

    /**
     * SetirajDrivere is called before any Bazedrajveri getter is read. The premises and device
     * marks from BlagajnaPostavke overwrite whatever the loaded settings held, and the same Signer
     * goes to both the request factory and the service.
     */
    private RentaroRacunaService kreirajServis() throws Exception {
        PodesavanjaFiskalizacije postavke = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
        Bazedrajveri.SetirajDrivere();
        postavke.setPutanjaBaze(Bazedrajveri.getDB_URL());
        postavke.setOznakaPoslovnogProstora(BlagajnaPostavke.getOznakaPoslovnogProstora());
        postavke.setOznakaNaplatnogUredjaja(BlagajnaPostavke.getBrojBlagajne());
        PodesavanjaFiskalizacijeServis.ucitajSslPostavke(postavke);

        AccessRentaroPostavke accessPostavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(postavke);
        accessPostavke.setJdbcDriverClass(Bazedrajveri.getClassForName());
        accessPostavke.setKorisnikBaze(Bazedrajveri.getUSER());
        accessPostavke.setLozinkaBaze(Bazedrajveri.getPASS());
        AccessRacunRepository repository = new AccessRacunRepository(accessPostavke);
        Signer signer = PodesavanjaFiskalizacijeServis.kreirajSigner(postavke);
        return new RentaroRacunaService(repository, new RacunZahtjevFactory(signer), signer);
    }
}
