/*
 * Holds the outcome of one echo check: the endpoint called, the text sent, the server reply and
 * the WSDL/XSD labels to show. It renders all of them as one dialog text. The constructor only
 * stores its arguments and the class has no setters, so the values stay fixed after construction.
 */
package hr.rentaro;

public class EchoRezultat {

    private final String endpoint;
    private final String poslanaPoruka;
    private final String odgovorServera;
    private final String verzijaWsdlPaketa;
    private final String datumWsdlPaketa;
    private final String xsdVersion;

    /**
     * No argument is checked, so any of them may be null; opisZaPrikaz handles nulls when
     * printing.
     */
    public EchoRezultat(
            String endpoint,
            String poslanaPoruka,
            String odgovorServera,
            String verzijaWsdlPaketa,
            String datumWsdlPaketa,
            String xsdVersion) {
        this.endpoint = endpoint;
        this.poslanaPoruka = poslanaPoruka;
        this.odgovorServera = odgovorServera;
        this.verzijaWsdlPaketa = verzijaWsdlPaketa;
        this.datumWsdlPaketa = datumWsdlPaketa;
        this.xsdVersion = xsdVersion;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getPoslanaPoruka() {
        return poslanaPoruka;
    }

    public String getOdgovorServera() {
        return odgovorServera;
    }

    public String getVerzijaWsdlPaketa() {
        return verzijaWsdlPaketa;
    }

    public String getDatumWsdlPaketa() {
        return datumWsdlPaketa;
    }

    public String getXsdVersion() {
        return xsdVersion;
    }

    /**
     * Success only when the server returned the text that was sent. Null fields print as empty
     * text instead of "null".
     */
    public String opisZaPrikaz() {
        // The status line comes first, then the values grouped into blocks separated by blank
        // lines. If poslanaPoruka is null the check counts as failed even when the reply is also
        // null, because equals is only called on a non-null sent text.
        return (poslanaPoruka != null && poslanaPoruka.equals(odgovorServera)
                ? "Echo provjera je uspjela." : "Echo provjera nije uspjela: odgovor se razlikuje od poslanog.")
                + "\n\nEndpoint: " + nullToEmpty(endpoint)
                + "\nPoslano: " + nullToEmpty(poslanaPoruka)
                + "\nOdgovor servera: " + nullToEmpty(odgovorServera)
                + "\n\nWSDL paket: " + nullToEmpty(verzijaWsdlPaketa)
                + "\nDatum WSDL paketa: " + nullToEmpty(datumWsdlPaketa)
                + "\nXSD version: " + nullToEmpty(xsdVersion);
    }

    private String nullToEmpty(String value) {
        return (value == null) ? "" : value;
    }
}
