/*
 * Immutable outcome of one signed request: identifiers, ZKI and JIR, error and response codes with
 * their texts, and the raw request and response XML. Success is derived from these fields, not
 * stored. Two text builders format the values for dialogs: one works for any result, and the other
 * explains failures through FiskalniSifrarnikGresaka.
 */
package hr.rentaro;

import java.util.List;

public class RentaroRezultat {

    private final String tipZahtjeva;
    private final String idZahtjeva;
    private final String idPoruke;
    private final String zki;
    private final String jir;
    private final String porukaGreske;
    private final String sifraGreske;
    private final String porukaOdgovora;
    private final String sifraPoruke;
    private final String requestXml;
    private final String responseXml;

    public RentaroRezultat(String tipZahtjeva,
            String idZahtjeva,
            String idPoruke,
            String zki,
            String jir,
            String porukaGreske,
            String sifraGreske,
            String porukaOdgovora,
            String sifraPoruke,
            String requestXml,
            String responseXml) {
        this.tipZahtjeva = tipZahtjeva;
        this.idZahtjeva = idZahtjeva;
        this.idPoruke = idPoruke;
        this.zki = zki;
        this.jir = jir;
        this.porukaGreske = porukaGreske;
        this.sifraGreske = sifraGreske;
        this.porukaOdgovora = porukaOdgovora;
        this.sifraPoruke = sifraPoruke;
        this.requestXml = requestXml;
        this.responseXml = responseXml;
    }

    public String getTipZahtjeva() {
        return tipZahtjeva;
    }

    public String getIdZahtjeva() {
        return idZahtjeva;
    }

    public String getIdPoruke() {
        return idPoruke;
    }

    public String getZki() {
        return zki;
    }

    public String getJir() {
        return jir;
    }

    public String getPorukaGreske() {
        return porukaGreske;
    }

    public String getSifraGreske() {
        return sifraGreske;
    }

    public String getPorukaOdgovora() {
        return porukaOdgovora;
    }

    public String getSifraPoruke() {
        return sifraPoruke;
    }

    public String getRequestXml() {
        return requestXml;
    }

    public String getResponseXml() {
        return responseXml;
    }

    public boolean isUspjesno() {
        // True when a JIR or a response message came back, even if error fields are also set. A
        // result with only an error code and message, and both of those null, is a failure.
        return jir != null || porukaOdgovora != null;
    }

    public String opisZaPrikaz() {
        // Covers every field except the request type, the request id and the two XML strings, one
        // label per line, with null shown as empty.
        StringBuilder builder = new StringBuilder();
        builder.append("UUID / IdPoruke: ").append(nullToEmpty(idPoruke));
        builder.append("\nZKI: ").append(nullToEmpty(zki));
        builder.append("\nJIR: ").append(nullToEmpty(jir));
        builder.append("\nSifra greske: ").append(nullToEmpty(sifraGreske));
        builder.append("\nGreska: ").append(nullToEmpty(porukaGreske));
        builder.append("\nSifra poruke: ").append(nullToEmpty(sifraPoruke));
        builder.append("\nPoruka odgovora: ").append(nullToEmpty(porukaOdgovora));
        return builder.toString();
    }

    public String opisGreskeZaPrikaz() {
        // When both the error text and the code are null, only a short notice with the message id
        // and ZKI is returned. Otherwise the text lists the code, its optional description, the
        // error text, any restrictive error descriptions, and then the ids.
        if (porukaGreske == null && sifraGreske == null) {
            return "Rentaro nije uspjela i nije vracena jasna poruka greske.\n\nUUID / IdPoruke: "
                    + nullToEmpty(idPoruke)
                    + "\nZKI: " + nullToEmpty(zki);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Rentaro nije uspjela.");
        builder.append("\n\nSifra greske: ").append(nullToEmpty(sifraGreske));

        // A null or empty description from the code lookup leaves this line out.
        String opisSifre = FiskalniSifrarnikGresaka.opisOpceGreske(sifraGreske);
        if (opisSifre != null && !opisSifre.isEmpty()) {
            builder.append("\nOpis sifre: ").append(opisSifre);
        }

        builder.append("\nGreska: ").append(nullToEmpty(porukaGreske));

        // Restrictive errors are looked up from the error text, not from the code, and an empty
        // list adds no section.
        List<String> restriktivne = FiskalniSifrarnikGresaka.opisiRestriktivnihGresaka(porukaGreske);
        if (!restriktivne.isEmpty()) {
            builder.append("\n\nRestriktivne greske:");
            for (String opis : restriktivne) {
                builder.append("\n- ").append(opis);
            }
        }

        builder.append("\n\nUUID / IdPoruke: ").append(nullToEmpty(idPoruke));
        builder.append("\nZKI: ").append(nullToEmpty(zki));
        return builder.toString();
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
