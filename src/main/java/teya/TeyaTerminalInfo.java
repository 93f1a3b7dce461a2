/*
 * Holds a terminal's id, name and serial number, trimmed and never null, and formats them as a
 * display label.
 */
package teya;

public class TeyaTerminalInfo {

    private final String terminalId;
    private final String terminalNaziv;
    private final String serialNumber;

    public TeyaTerminalInfo(String terminalId, String terminalNaziv, String serialNumber) {
        this.terminalId = terminalId == null ? "" : terminalId.trim();
        this.terminalNaziv = terminalNaziv == null ? "" : terminalNaziv.trim();
        this.serialNumber = serialNumber == null ? "" : serialNumber.trim();
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTerminalNaziv() {
        return terminalNaziv;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String toString() {
        // With no name the id is shown twice: id "T1" and serial "99" give "T1 [T1] SN:99", while
        // name "Till" without a serial gives "Till [T1]".
        String naziv = terminalNaziv.isEmpty() ? terminalId : terminalNaziv;
        if (serialNumber.isEmpty()) {
            return naziv + " [" + terminalId + "]";
        }
        return naziv + " [" + terminalId + "] SN:" + serialNumber;
    }
}
