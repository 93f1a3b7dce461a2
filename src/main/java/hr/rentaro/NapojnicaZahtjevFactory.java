/*
 * Builds a NapojnicaZahtjev from two records. The original invoice supplies every invoice field,
 * the taxes, the fees and the protective code, while the second record supplies only the Napojnica
 * amount and payment method. kreiraj first checks the required fields, then fills
 * RacunNapojnicaType through the private builders and wraps it with a freshly generated header.
 * Every amount passes through formatIznos, and the protective code is reused when stored or
 * otherwise computed with the Signer.
 */
package hr.rentaro;

import hr.ellator.fin._2012.types.f73.BrojRacunaType;
import hr.ellator.fin._2012.types.f73.NaknadaType;
import hr.ellator.fin._2012.types.f73.NaknadeType;
import hr.ellator.fin._2012.types.f73.NapojnicaType;
import hr.ellator.fin._2012.types.f73.NapojnicaZahtjev;
import hr.ellator.fin._2012.types.f73.PdvType;
import hr.ellator.fin._2012.types.f73.PorezNaPotrosnjuType;
import hr.ellator.fin._2012.types.f73.PorezType;
import hr.ellator.fin._2012.types.f73.RacunNapojnicaType;
import hr.ellator.fin._2012.types.f73.ZaglavljeType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class NapojnicaZahtjevFactory {
    /**
     * Used for both the invoice timestamp and the header timestamp, with a literal T between date
     * and time. SimpleDateFormat keeps mutable state, so one factory instance should be used by
     * one thread at a time.
     */
    private final SimpleDateFormat datumVrijemeFormat = new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss");
    /**
     * Space-separated variant, used only inside the input string for the protective code.
     */
    private final SimpleDateFormat zkiDatumFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private final Signer signer;

    public NapojnicaZahtjevFactory(Signer signer) {
        this.signer = signer;
    }

    public NapojnicaZahtjev kreiraj(RacunRentaroPodaci originalniRacun, RacunRentaroPodaci racunBakse) {
        // Validation runs before any object is built, so missing data fails with
        // IllegalArgumentException and nothing partial is returned.
        provjeriObaveznePodatke(originalniRacun, racunBakse);

        RacunNapojnicaType racun = new RacunNapojnicaType();
        racun.setOib(originalniRacun.getOibObveznika());
        racun.setUSustPdv(originalniRacun.isUSustavuPdv());
        // The invoice timestamp comes from the original invoice, not from the time this request is
        // built.
        racun.setDatVrijeme(datumVrijemeFormat.format(originalniRacun.getDatumVrijemeRacuna()));
        racun.setOznSlijed(originalniRacun.getOznakaSlijednosti());
        racun.setBrRac(kreirajBrojRacuna(originalniRacun));

        // The VAT breakdown is sent only when the original invoice is in the VAT system and has
        // VAT entries; an invoice outside the system leaves it out even if entries exist.
        if (originalniRacun.isUSustavuPdv() && !originalniRacun.getPdv().isEmpty()) {
            racun.setPdv(kreirajPdv(originalniRacun));
        }
        if (!originalniRacun.getPorezNaPotrosnju().isEmpty()) {
            racun.setPnp(kreirajPorezNaPotrosnju(originalniRacun));
        }
        if (!originalniRacun.getNaknade().isEmpty()) {
            racun.setNaknade(kreirajNaknade(originalniRacun));
        }
        // These optional amounts are set only when strictly greater than zero; null, zero and
        // negative values leave the element unset.
        if (isPositive(originalniRacun.getIznosOslobPdv())) {
            racun.setIznosOslobPdv(formatIznos(originalniRacun.getIznosOslobPdv()));
        }
        if (isPositive(originalniRacun.getIznosNePodlOpor())) {
            racun.setIznosNePodlOpor(formatIznos(originalniRacun.getIznosNePodlOpor()));
        }

        // IznosUkupno nosi ukupni iznos originalnog racuna.
        racun.setIznosUkupno(formatIznos(originalniRacun.getIznosUkupno()));
        racun.setNacinPlac(originalniRacun.getNacinPlacanja());
        racun.setOibOper(originalniRacun.getOibOperatera());
        racun.setZastKod(zastitniKodOriginalnogRacuna(originalniRacun));
        racun.setNakDost(originalniRacun.isNaknadnaDostava());
        racun.setParagonBrRac(originalniRacun.getParagonBrojRacuna());
        racun.setSpecNamj(originalniRacun.getSpecijalnaNamjena());
        // This is the only place where the second record contributes data.
        racun.setNapojnica(kreirajNapojnicu(racunBakse));

        NapojnicaZahtjev zahtjev = new NapojnicaZahtjev();
        // Every request carries the same fixed Id string.
        zahtjev.setId("#NapojnicaZahtjeva");
        zahtjev.setZaglavlje(kreirajZaglavlje());
        zahtjev.setRacun(racun);

        return zahtjev;
    }

    private ZaglavljeType kreirajZaglavlje() {
        ZaglavljeType zaglavlje = new ZaglavljeType();
        // A new random message id and the current time are generated on each call, so two requests
        // built from the same data still have different headers.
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

    private NapojnicaType kreirajNapojnicu(RacunRentaroPodaci racunBakse) {
        NapojnicaType napojnica = new NapojnicaType();
        napojnica.setIznosNapojnice(formatIznos(racunBakse.getIznosUkupno()));
        napojnica.setNacinPlacanjaNapojnice(racunBakse.getNacinPlacanja());
        return napojnica;
    }

    private PdvType kreirajPdv(RacunRentaroPodaci podaci) {
        PdvType pdv = new PdvType();
        // Adds one PorezType per entry, in list order; kreiraj checks for an empty list before
        // calling, so no empty PdvType is attached.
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
        // Each fee keeps its name and becomes one NaknadaType, with the amount formatted like all
        // other amounts.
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

    /**
     * Returns the stored ZKI when it is not blank. Otherwise it joins, with no separators, the
     * OIB, the timestamp in the space-separated format, the invoice number, the premises mark, the
     * device mark and the formatted total. That string goes to signer.signZki, and the result's
     * MD5 is returned as 32 lowercase hex characters.
     */
    private String zastitniKodOriginalnogRacuna(RacunRentaroPodaci originalniRacun) {
        if (!isBlank(originalniRacun.getZki())) {
            return originalniRacun.getZki();
        }

        String medjurezultat = originalniRacun.getOibObveznika()
                + zkiDatumFormat.format(originalniRacun.getDatumVrijemeRacuna())
                + originalniRacun.getBrojRacuna()
                + originalniRacun.getOznakaPoslovnogProstora()
                + originalniRacun.getOznakaNaplatnogUredjaja()
                + formatIznos(originalniRacun.getIznosUkupno());

        return DigestUtils.md5Hex(signer.signZki(medjurezultat));
    }

    private void provjeriObaveznePodatke(RacunRentaroPodaci originalniRacun, RacunRentaroPodaci racunBakse) {
        require(originalniRacun.getOibObveznika(), "OIB obveznika originalnog racuna");
        require(originalniRacun.getDatumVrijemeRacuna(), "datum i vrijeme originalnog racuna");
        require(originalniRacun.getBrojRacuna(), "broj originalnog racuna");
        require(originalniRacun.getOznakaPoslovnogProstora(), "oznaka poslovnog prostora originalnog racuna");
        require(originalniRacun.getOznakaNaplatnogUredjaja(), "oznaka naplatnog uredjaja originalnog racuna");
        require(originalniRacun.getIznosUkupno(), "ukupni iznos originalnog racuna");
        require(originalniRacun.getNacinPlacanja(), "nacin placanja originalnog racuna");
        require(originalniRacun.getOibOperatera(), "OIB operatera originalnog racuna");
        // From the second record only the total and the payment method are required, since these
        // are its only fields that are read.
        require(racunBakse.getIznosUkupno(), "iznos napojnice");
        require(racunBakse.getNacinPlacanja(), "nacin placanja napojnice");

        // A zero or negative Napojnica amount is rejected; for example, 0.00 passes the null check
        // above but fails here.
        if (!isPositive(racunBakse.getIznosUkupno())) {
            throw new IllegalArgumentException("Iznos napojnice mora biti veci od 0.");
        }
    }

    private String formatIznos(BigDecimal value) {
        // toPlainString avoids exponent notation, so a value such as 1E+2 is written as "100"
        // rather than in scientific form.
        return FiskalniIznosi.novac(value).toPlainString();
    }

    private boolean isPositive(BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) > 0;
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private void require(Object value, String naziv) {
        // Strings count as missing when they are blank after trimming, so "  " fails just like
        // null; values of other types are checked only for null.
        if (value == null || value instanceof String && ((String) value).trim().isEmpty()) {
            throw new IllegalArgumentException("Nedostaje obavezan podatak: " + naziv);
        }
    }
}
