/*
 * A JVM-wide static holder of the certificate file name, keystore and trust store paths, their
 * passwords, a key alias, and an XML path. The paths are built once, at class initialization, from
 * the folders PutanjeDirektorija returns. Any setter changes the value for every later reader.
 */
package hr.rentaro;

import draraDor.PutanjeDirektorija;

public class CertPodaci {

    private static  String CertName =   "FISKAL3.p12";
    /**
     * The file name here is its own literal and does not read CertName, so setCertName alone does
     * not change this path.
     */
    private static String CertPutanjaFina =  PutanjeDirektorija.getCertFolder() +"FISKAL3.p12";
    private static String CertPass =  "<CERT_PASSWORD>";

    /**
     * This keystore path and TrustStorePutanja are built from the same file name.
     */
    private static String CertPutanjaRadni =  PutanjeDirektorija.getCertFolder() +"FISKAL.jks";
    private static  String CertPassRadni =  "<CERT_PASSWORD>";
    private static  String TrustStorePutanja =  PutanjeDirektorija.getCertFolder() +"FISKAL.jks";
    private static  String TrustStorePass =  "changeit";
    private static  String AliasRadni =  "FISKAL";
    private static String XMLPath = PutanjeDirektorija.getXmlPutanja()+"rentaro.xml";

    public static String getCertName() {
        return CertName;
    }

    public static void setCertName(String certName) {
        CertName = certName;
    }

    public static String getCertPutanjaFina() {
        return CertPutanjaFina;
    }

    /**
     * Replaces the path as given; the cert folder is not prepended.
     */
    public static void setCertPutanjaFina(String certPutanjaFina) {
        CertPutanjaFina = certPutanjaFina;
    }

    public static String getCertPass() {
        return CertPass;
    }

    public static void setCertPass(String certPass) {
        CertPass = certPass;
    }

    public static String getTrustStorePutanja() {
        return TrustStorePutanja;
    }

    public static void setTrustStorePutanja(String trustStorePutanja) {
        TrustStorePutanja = trustStorePutanja;
    }

    public static String getTrustStorePass() {
        return TrustStorePass;
    }

    public static void setTrustStorePass(String trustStorePass) {
        TrustStorePass = trustStorePass;
    }

    public static String getCertPutanjaRadni() {
        return CertPutanjaRadni;
    }

    public static void setCertPutanjaRadni(String certPutanjaRadni) {
        CertPutanjaRadni = certPutanjaRadni;
    }

    public static String getCertPassRadni() {
        return CertPassRadni;
    }

    public static void setCertPassRadni(String certPassRadni) {
        CertPassRadni = certPassRadni;
    }

    public static String getAliasRadni() {
        return AliasRadni;
    }

    public static void setAliasRadni(String aliasRadni) {
        AliasRadni = aliasRadni;
    }

    public static String getXMLPath() {
        return XMLPath;
    }

    public static void setXMLPath(String XMLPath) {
        CertPodaci.XMLPath = XMLPath;
    }
}
