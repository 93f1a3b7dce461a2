/*
 * Mutable line item filled through setters, one field at a time. Numeric setters replace null with
 * zero, and the index and label setters replace null with "0" and "". The remaining text fields
 * keep whatever they are given, including null. The potrosnja flag and potrosnjaOznaka are stored
 * separately and nothing here keeps them consistent; TablicaRacunaMapper sets both, deriving the
 * flag from the label.
 */
package racuni;

import java.math.BigDecimal;

public class StavkaRacuna {
    private String sifra;
    private String abcSifra;
    private String naziv;
    private String jedinicaMjere;
    /**
     * Numeric fields start at zero rather than null, so a freshly created item can be used in
     * arithmetic before any setter runs.
     */
    private BigDecimal kolicina = BigDecimal.ZERO;
    private BigDecimal cijenaPdv = BigDecimal.ZERO;
    private BigDecimal popustPosto = BigDecimal.ZERO;
    /**
     * The default "0" matches the fallback in PostavkeObracuna.pdvZaIndex, so an item with no
     * index resolves to pdv0.
     */
    private String pdvIndex = "0";
    /**
     * Not derived from potrosnjaOznaka; setting the label alone leaves this flag unchanged.
     */
    private boolean potrosnja;
    private String potrosnjaOznaka = "";
    private BigDecimal potrosnjaPosto = BigDecimal.ZERO;
    private String normativ;
    private BigDecimal ambalaza = BigDecimal.ZERO;
    private String pakiranje;
    private String grupa;
    private BigDecimal cijenaOsnovica = BigDecimal.ZERO;

    public String getSifra() { return sifra; }
    public void setSifra(String sifra) { this.sifra = sifra; }
    public String getAbcSifra() { return abcSifra; }
    public void setAbcSifra(String abcSifra) { this.abcSifra = abcSifra; }
    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }
    public String getJedinicaMjere() { return jedinicaMjere; }
    public void setJedinicaMjere(String jedinicaMjere) { this.jedinicaMjere = jedinicaMjere; }
    public BigDecimal getKolicina() { return kolicina; }
    public void setKolicina(BigDecimal kolicina) { this.kolicina = nullNaNulu(kolicina); }
    public BigDecimal getCijenaPdv() { return cijenaPdv; }
    public void setCijenaPdv(BigDecimal cijenaPdv) { this.cijenaPdv = nullNaNulu(cijenaPdv); }
    public BigDecimal getPopustPosto() { return popustPosto; }
    public void setPopustPosto(BigDecimal popustPosto) { this.popustPosto = nullNaNulu(popustPosto); }
    public String getPdvIndex() { return pdvIndex; }
    /**
     * Only null is replaced. An empty or non-numeric index is stored as given and resolved later
     * by pdvZaIndex, which treats it as 0.
     */
    public void setPdvIndex(String pdvIndex) { this.pdvIndex = pdvIndex == null ? "0" : pdvIndex; }
    public boolean isPotrosnja() { return potrosnja; }
    public void setPotrosnja(boolean potrosnja) { this.potrosnja = potrosnja; }
    public String getPotrosnjaOznaka() { return potrosnjaOznaka; }
    public void setPotrosnjaOznaka(String potrosnjaOznaka) { this.potrosnjaOznaka = potrosnjaOznaka == null ? "" : potrosnjaOznaka; }
    public BigDecimal getPotrosnjaPosto() { return potrosnjaPosto; }
    public void setPotrosnjaPosto(BigDecimal potrosnjaPosto) { this.potrosnjaPosto = nullNaNulu(potrosnjaPosto); }
    public String getNormativ() { return normativ; }
    public void setNormativ(String normativ) { this.normativ = normativ; }
    public BigDecimal getAmbalaza() { return ambalaza; }
    public void setAmbalaza(BigDecimal ambalaza) { this.ambalaza = nullNaNulu(ambalaza); }
    public String getPakiranje() { return pakiranje; }
    public void setPakiranje(String pakiranje) { this.pakiranje = pakiranje; }
    public String getGrupa() { return grupa; }
    public void setGrupa(String grupa) { this.grupa = grupa; }
    public BigDecimal getCijenaOsnovica() { return cijenaOsnovica; }
    public void setCijenaOsnovica(BigDecimal cijenaOsnovica) { this.cijenaOsnovica = nullNaNulu(cijenaOsnovica); }

    /**
     * Shared by all BigDecimal setters to keep those fields non-null.
     */
    private static BigDecimal nullNaNulu(BigDecimal value) { return value == null ? BigDecimal.ZERO : value; }
}
