/*
 * Immutable result record for one line item: the constructor receives the StavkaRacuna plus
 * eighteen BigDecimal amounts and stores each in a final field, and plain getters hand them back.
 * No arithmetic, validation or null replacement happens here. The getters return exactly what the
 * caller computed and passed in, and a null argument stays null.
 */
package racuni;

import java.math.BigDecimal;

public class ObracunStavke {
    /**
     * Held by reference. StavkaRacuna has setters, so a later change to that line item is visible
     * through getStavka even though this field itself is final.
     */
    private final StavkaRacuna stavka;
    private final BigDecimal bruto;
    private final BigDecimal jedinicnaCijena;
    private final BigDecimal jedinicniPopust;
    private final BigDecimal jedinicnaCijenaNakonPopusta;
    private final BigDecimal ambalazaJedinicno;
    private final BigDecimal cijenaZaObracunPotrosnjeJedinicno;
    private final BigDecimal iznosPopusta;
    private final BigDecimal ukupno;
    private final BigDecimal pdvStopa;
    private final BigDecimal pdvOsnovica;
    private final BigDecimal pdvIznos;
    private final BigDecimal potrosnjaStopa;
    private final BigDecimal potrosnjaOsnovicaJedinicno;
    private final BigDecimal potrosnjaIznosJedinicno;
    private final BigDecimal potrosnjaOsnovica;
    private final BigDecimal potrosnjaIznos;
    private final BigDecimal iznosOslobPdv;
    private final BigDecimal iznosNePodlOpor;

    /**
     * All eighteen amounts are positional arguments of the same type. Passing two of them in
     * swapped order still compiles and stores them under the wrong getters, so check every call
     * site against this parameter order when adding or removing a field.
     */
    public ObracunStavke(StavkaRacuna stavka, BigDecimal bruto, BigDecimal jedinicnaCijena, BigDecimal jedinicniPopust,
                         BigDecimal jedinicnaCijenaNakonPopusta, BigDecimal ambalazaJedinicno,
                         BigDecimal cijenaZaObracunPotrosnjeJedinicno, BigDecimal iznosPopusta, BigDecimal ukupno,
                         BigDecimal pdvStopa, BigDecimal pdvOsnovica, BigDecimal pdvIznos, BigDecimal potrosnjaStopa,
                         BigDecimal potrosnjaOsnovicaJedinicno, BigDecimal potrosnjaIznosJedinicno,
                         BigDecimal potrosnjaOsnovica, BigDecimal potrosnjaIznos, BigDecimal iznosOslobPdv,
                         BigDecimal iznosNePodlOpor) {
        // Plain assignments with no null-to-zero fallback, unlike StavkaRacuna and
        // PostavkeObracuna, so callers that use these getters in arithmetic must not pass null.
        this.stavka = stavka;
        this.bruto = bruto;
        this.jedinicnaCijena = jedinicnaCijena;
        this.jedinicniPopust = jedinicniPopust;
        this.jedinicnaCijenaNakonPopusta = jedinicnaCijenaNakonPopusta;
        this.ambalazaJedinicno = ambalazaJedinicno;
        this.cijenaZaObracunPotrosnjeJedinicno = cijenaZaObracunPotrosnjeJedinicno;
        this.iznosPopusta = iznosPopusta;
        this.ukupno = ukupno;
        this.pdvStopa = pdvStopa;
        this.pdvOsnovica = pdvOsnovica;
        this.pdvIznos = pdvIznos;
        this.potrosnjaStopa = potrosnjaStopa;
        this.potrosnjaOsnovicaJedinicno = potrosnjaOsnovicaJedinicno;
        this.potrosnjaIznosJedinicno = potrosnjaIznosJedinicno;
        this.potrosnjaOsnovica = potrosnjaOsnovica;
        this.potrosnjaIznos = potrosnjaIznos;
        this.iznosOslobPdv = iznosOslobPdv;
        this.iznosNePodlOpor = iznosNePodlOpor;
    }

    /**
     * Getters only, with no setters, so none of the fields is reassigned after construction.
     */
    public StavkaRacuna getStavka() { return stavka; }
    public BigDecimal getBruto() { return bruto; }
    public BigDecimal getJedinicnaCijena() { return jedinicnaCijena; }
    public BigDecimal getJedinicniPopust() { return jedinicniPopust; }
    public BigDecimal getJedinicnaCijenaNakonPopusta() { return jedinicnaCijenaNakonPopusta; }
    public BigDecimal getAmbalazaJedinicno() { return ambalazaJedinicno; }
    public BigDecimal getCijenaZaObracunPotrosnjeJedinicno() { return cijenaZaObracunPotrosnjeJedinicno; }
    public BigDecimal getIznosPopusta() { return iznosPopusta; }
    public BigDecimal getUkupno() { return ukupno; }
    public BigDecimal getPdvStopa() { return pdvStopa; }
    public BigDecimal getPdvOsnovica() { return pdvOsnovica; }
    public BigDecimal getPdvIznos() { return pdvIznos; }
    public BigDecimal getPotrosnjaStopa() { return potrosnjaStopa; }
    public BigDecimal getPotrosnjaOsnovicaJedinicno() { return potrosnjaOsnovicaJedinicno; }
    public BigDecimal getPotrosnjaIznosJedinicno() { return potrosnjaIznosJedinicno; }
    public BigDecimal getPotrosnjaOsnovica() { return potrosnjaOsnovica; }
    public BigDecimal getPotrosnjaIznos() { return potrosnjaIznos; }
    public BigDecimal getIznosOslobPdv() { return iznosOslobPdv; }
    public BigDecimal getIznosNePodlOpor() { return iznosNePodlOpor; }
}
