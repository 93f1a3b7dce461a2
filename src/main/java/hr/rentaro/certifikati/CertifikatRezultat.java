/*
 * Collects what napraviJks produced and turns it into a multi-line message for the user. Fields
 * left unset print as empty text.
 */
package hr.rentaro.certifikati;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertifikatRezultat {
    private File jksDatoteka;
    private String aliasPrivatnogKljuca;
    private String ulazniAlias;
    private String vlasnikCertifikata;
    private String vrijediOd;
    private String vrijediDo;
    private int brojTrustedCertifikata;
    /**
     * The getter returns this list itself, and napraviJks adds aliases to it directly.
     * brojTrustedCertifikata is set on its own; napraviJks sets it to the same count as the list.
     */
    private final List<String> trustedAliasi = new ArrayList<>();

    public File getJksDatoteka() {
        return jksDatoteka;
    }

    public void setJksDatoteka(File jksDatoteka) {
        this.jksDatoteka = jksDatoteka;
    }

    public String getAliasPrivatnogKljuca() {
        return aliasPrivatnogKljuca;
    }

    public void setAliasPrivatnogKljuca(String aliasPrivatnogKljuca) {
        this.aliasPrivatnogKljuca = aliasPrivatnogKljuca;
    }

    public String getUlazniAlias() {
        return ulazniAlias;
    }

    public void setUlazniAlias(String ulazniAlias) {
        this.ulazniAlias = ulazniAlias;
    }

    public String getVlasnikCertifikata() {
        return vlasnikCertifikata;
    }

    public void setVlasnikCertifikata(String vlasnikCertifikata) {
        this.vlasnikCertifikata = vlasnikCertifikata;
    }

    public String getVrijediOd() {
        return vrijediOd;
    }

    public void setVrijediOd(String vrijediOd) {
        this.vrijediOd = vrijediOd;
    }

    public String getVrijediDo() {
        return vrijediDo;
    }

    public void setVrijediDo(String vrijediDo) {
        this.vrijediDo = vrijediDo;
    }

    public int getBrojTrustedCertifikata() {
        return brojTrustedCertifikata;
    }

    public void setBrojTrustedCertifikata(int brojTrustedCertifikata) {
        this.brojTrustedCertifikata = brojTrustedCertifikata;
    }

    public List<String> getTrustedAliasi() {
        return trustedAliasi;
    }

    /**
     * Each null field becomes empty text. The alias list is printed only when it is non-empty, one
     * alias per "- " line.
     */
    public String opisZaPrikaz() {
        StringBuilder builder = new StringBuilder();
        builder.append("JKS certifikat je napravljen.");
        builder.append("\n\nDatoteka: ").append(jksDatoteka == null ? "" : jksDatoteka.getAbsolutePath());
        builder.append("\nAlias privatnog kljuca: ").append(nullToEmpty(aliasPrivatnogKljuca));
        builder.append("\nUlazni alias iz p12/pfx: ").append(nullToEmpty(ulazniAlias));
        builder.append("\nVlasnik certifikata: ").append(nullToEmpty(vlasnikCertifikata));
        builder.append("\nVrijedi od: ").append(nullToEmpty(vrijediOd));
        builder.append("\nVrijedi do: ").append(nullToEmpty(vrijediDo));
        builder.append("\nTrusted certifikata dodano: ").append(brojTrustedCertifikata);
        if (!trustedAliasi.isEmpty()) {
            builder.append("\n\nTrusted aliasi:");
            for (String alias : trustedAliasi) {
                builder.append("\n- ").append(alias);
            }
        }
        builder.append("\n\nOvu JKS datoteku mozes koristiti kao keyStore i trustStore.");
        return builder.toString();
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
