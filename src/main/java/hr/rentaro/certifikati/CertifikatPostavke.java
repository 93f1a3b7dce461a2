/*
 * Carries the inputs for CertifikatAlat.napraviJks. The PKCS12 file, the password and the output
 * file are required; the alias and the trusted-certificate folder may be left null.
 */
package hr.rentaro.certifikati;

import java.io.File;

public class CertifikatPostavke {
    private File p12Datoteka;
    /**
     * The setter keeps the array it is given and the getter returns that same array, so changes
     * the caller makes to it are seen here.
     */
    private char[] sifraCertifikata;
    private File izlazniJks;
    private String aliasPrivatnogKljuca;
    private File mapaTrustedCertifikata;

    public File getP12Datoteka() {
        return p12Datoteka;
    }

    public void setP12Datoteka(File p12Datoteka) {
        this.p12Datoteka = p12Datoteka;
    }

    public char[] getSifraCertifikata() {
        return sifraCertifikata;
    }

    public void setSifraCertifikata(char[] sifraCertifikata) {
        this.sifraCertifikata = sifraCertifikata;
    }

    public File getIzlazniJks() {
        return izlazniJks;
    }

    public void setIzlazniJks(File izlazniJks) {
        this.izlazniJks = izlazniJks;
    }

    public String getAliasPrivatnogKljuca() {
        return aliasPrivatnogKljuca;
    }

    public void setAliasPrivatnogKljuca(String aliasPrivatnogKljuca) {
        this.aliasPrivatnogKljuca = aliasPrivatnogKljuca;
    }

    public File getMapaTrustedCertifikata() {
        return mapaTrustedCertifikata;
    }

    public void setMapaTrustedCertifikata(File mapaTrustedCertifikata) {
        this.mapaTrustedCertifikata = mapaTrustedCertifikata;
    }
}
