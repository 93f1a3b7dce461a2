/*
 * Turns a RacunRentaroPodaci into a RacunZahtjev. Required fields are checked first, then header
 * fields are copied and the tax and fee groups are added when present. Nonzero exempt amounts and
 * the total follow, and last comes the protective code, built from the Signer's result on a fixed
 * concatenation. The request is then wrapped with a new header carrying a random message id and
 * the current time. Both date formatters are SimpleDateFormat instances held per factory and use
 * the JVM's default time zone; they keep mutable state, so concurrent kreiraj calls on one
 * instance need external synchronization.
 */
package hr.rentaro;

import hr.ellator.fin._2012.types.f73.BrojRacunaType;
import hr.ellator.fin._2012.types.f73.NaknadaType;
import hr.ellator.fin._2012.types.f73.NaknadeType;
import hr.ellator.fin._2012.types.f73.PdvType;
import hr.ellator.fin._2012.types.f73.PorezNaPotrosnjuType;
import hr.ellator.fin._2012.types.f73.PorezType;
import hr.ellator.fin._2012.types.f73.RacunType;
import hr.ellator.fin._2012.types.f73.RacunZahtjev;
import hr.ellator.fin._2012.types.f73.ZaglavljeType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class RacunZahtjevFactory {
    /**
     * Used both for the receipt timestamp and for the header timestamp; the literal 'T' separates
     * date and time.
     */
    private final SimpleDateFormat datumVrijemeFormat = new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss");
    /**
     * Same fields as the request format but with a space in place of 'T'; it feeds only the ZKI
     * input, so the two formats must not be swapped.
     */
    private final SimpleDateFormat zkiDatumFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private final Signer signer;

    public RacunZahtjevFactory(Signer signer) {
        this.signer = signer;
    }

    /**
     * Validation runs before anything is built, so a missing field throws IllegalArgumentException
     * before the Signer is ever called.
     */
    public RacunZahtjev kreiraj(RacunRentaroPodaci podaci) {
        provjeriObaveznePodatke(podaci);
        Date datumRacuna = podaci.getDatumVrijemeRacuna();
        RacunType racun = new RacunType();
        racun.setOib(podaci.getOibObveznika());
        racun.setUSustPdv(podaci.isUSustavuPdv());
        racun.setDatVrijeme(datumVrijemeFormat.format(datumRacuna));
        racun.setOznSlijed(podaci.getOznakaSlijednosti());
        racun.setBrRac(kreirajBrojRacuna(podaci));

        // Both conditions are needed: a non-PDV payer's PDV entries are silently left out, and an
        // empty list produces no empty PDV element.
        if (podaci.isUSustavuPdv() && !podaci.getPdv().isEmpty()) {
            racun.setPdv(kreirajPdv(podaci));
        }
        if (!podaci.getPorezNaPotrosnju().isEmpty()) {
            racun.setPnp(kreirajPorezNaPotrosnju(podaci));
        }
        if (!podaci.getNaknade().isEmpty()) {
            racun.setNaknade(kreirajNaknade(podaci));
        }
        // Zero or null exempt amounts are omitted (0.00 counts as zero); a minus receipt's are sent
        // minus.
        if (isNonZero(podaci.getIznosOslobPdv())) {
            racun.setIznosOslobPdv(formatIznos(podaci.getIznosOslobPdv()));
        }
        if (isNonZero(podaci.getIznosNePodlOpor())) {
            racun.setIznosNePodlOpor(formatIznos(podaci.getIznosNePodlOpor()));
        }
        // Always sent; validation has already guaranteed it is non-null.
        racun.setIznosUkupno(formatIznos(podaci.getIznosUkupno()));
        racun.setNacinPlac(podaci.getNacinPlacanja());
        racun.setOibOper(podaci.getOibOperatera());
        racun.setNakDost(podaci.isNaknadnaDostava());
        racun.setParagonBrRac(podaci.getParagonBrojRacuna());
        racun.setSpecNamj(podaci.getSpecijalnaNamjena());
        // Computed from podaci, not from racun, so it reflects the stored values even though the
        // request fields were filled in first.
        racun.setZastKod(izracunajZki(podaci));

        RacunZahtjev zahtjev = new RacunZahtjev();
        // Fixed id, the same on every request.
        zahtjev.setId("#RacunZahtjeva");
        zahtjev.setZaglavlje(kreirajZaglavlje());
        zahtjev.setRacun(racun);
        return zahtjev;
    }

    private ZaglavljeType kreirajZaglavlje() {
        ZaglavljeType zaglavlje = new ZaglavljeType();
        // A new random id and timestamp on every call, so building the same receipt twice gives
        // two requests with different headers but the same ZKI.
        zaglavlje.setIdPoruke(UUID.randomUUID().toString());
        zaglavlje.setDatumVrijeme(datumVrijemeFormat.format(new Date()));
        return zaglavlje;
    }

    private BrojRacunaType kreirajBrojRacuna(RacunRentaroPodaci podaci) {
        BrojRacunaType broj = new BrojRacunaType();
        broj.setBrOznRac(podaci.getBrojRacuna());
        broj.setOznPosPr(podaci.getOznakaPoslovnogProstora());
        broj.setOznNapUr(podaci.getOznakaNaplatnogUredjaja());
        return broj;
    }

    private PdvType kreirajPdv(RacunRentaroPodaci podaci) {
        PdvType pdv = new PdvType();
        for (FiskalniPorez porez : podaci.getPdv()) {
            pdv.getPorez().add(kreirajPorez(porez));
        }
        return pdv;
    }

    private PorezNaPotrosnjuType kreirajPorezNaPotrosnju(RacunRentaroPodaci podaci) {
        PorezNaPotrosnjuType pnp = new PorezNaPotrosnjuType();
        for (FiskalniPorez porez : podaci.getPorezNaPotrosnju()) {
            pnp.getPorez().add(kreirajPorez(porez));
        }
        return pnp;
    }

    private NaknadeType kreirajNaknade(RacunRentaroPodaci podaci) {
        NaknadeType naknade = new NaknadeType();
        for (FiskalnaNaknada podaciNaknade : podaci.getNaknade()) {
            NaknadaType naknada = new NaknadaType();
            naknada.setNazivN(podaciNaknade.getNaziv());
            naknada.setIznosN(formatIznos(podaciNaknade.getIznos()));
            naknade.getNaknada().add(naknada);
        }
        return naknade;
    }

    private PorezType kreirajPorez(FiskalniPorez porez) {
        PorezType porezType = new PorezType();
        porezType.setStopa(formatIznos(porez.getStopa()));
        porezType.setOsnovica(formatIznos(porez.getOsnovica()));
        porezType.setIznos(formatIznos(porez.getIznos()));
        return porezType;
    }

    // Zastitni kod: MD5 of the signed concatenation of the receipt's key data
    private String izracunajZki(RacunRentaroPodaci podaci) {
        // Pieces are joined with no separators, so the order and formatting here decide the code.
        // Example: broj "12", prostor "PP1" and uredjaj "3" appear as "12PP13" between the date
        // and the amount.
        String medjurezultat = podaci.getOibObveznika()
                + zkiDatumFormat.format(podaci.getDatumVrijemeRacuna())
                + podaci.getBrojRacuna()
                + podaci.getOznakaPoslovnogProstora()
                + podaci.getOznakaNaplatnogUredjaja()
                + formatIznos(podaci.getIznosUkupno());
        // md5Hex yields 32 lowercase hex characters, whatever the Signer returns.
        return DigestUtils.md5Hex(signer.signZki(medjurezultat));
    }

    /**
     * Only these eight fields are required; sequence mark, paragon number, special purpose and the
     * PDV flag are not checked.
     */
    private void provjeriObaveznePodatke(RacunRentaroPodaci podaci) {
        require(podaci.getOibObveznika(), "OIB obveznika");
        require(podaci.getDatumVrijemeRacuna(), "datum i vrijeme racuna");
        require(podaci.getBrojRacuna(), "broj racuna");
        require(podaci.getOznakaPoslovnogProstora(), "oznaka poslovnog prostora");
        require(podaci.getOznakaNaplatnogUredjaja(), "oznaka naplatnog uredjaja");
        require(podaci.getIznosUkupno(), "ukupni iznos");
        require(podaci.getNacinPlacanja(), "nacin placanja");
        require(podaci.getOibOperatera(), "OIB operatera");
    }

    private String formatIznos(BigDecimal value) {
        // toPlainString keeps the amount free of exponent notation, so the same text goes into
        // both the request and the ZKI.
        return FiskalniIznosi.novac(value).toPlainString();
    }

    private boolean isNonZero(BigDecimal value) {
        return value != null && value.signum() != 0;
    }

    private void require(Object value, String naziv) {
        // && binds tighter than ||, so only String values are tested for being blank; a string of
        // spaces is rejected, while other types fail only on null.
        if (value == null || value instanceof String && ((String) value).trim().isEmpty()) {
            throw new IllegalArgumentException("Nedostaje obavezan podatak: " + naziv);
        }
    }
}
