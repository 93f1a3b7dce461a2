/*
 * Holds the result of a setup or connection test without allowing changes: the response text, a
 * debug message, store and terminal details, and the integrations-app version. String fields are
 * trimmed and null becomes "", while store and terminal are kept as given and may be null.
 */
package teya;

public class TeyaSetupInfo {

    private final String response;
    private final String debugErrorMessage;
    private final TeyaStoreInfo store;
    private final TeyaTerminalInfo terminal;
    private final String integrationsAppVersion;

    public TeyaSetupInfo(
            String response,
            String debugErrorMessage,
            TeyaStoreInfo store,
            TeyaTerminalInfo terminal,
            String integrationsAppVersion
    ) {
        this.response = response == null ? "" : response.trim();
        this.debugErrorMessage = debugErrorMessage == null ? "" : debugErrorMessage.trim();
        this.store = store;
        this.terminal = terminal;
        this.integrationsAppVersion = integrationsAppVersion == null ? "" : integrationsAppVersion.trim();
    }

    public String getResponse() {
        return response;
    }

    public String getDebugErrorMessage() {
        return debugErrorMessage;
    }

    public TeyaStoreInfo getStore() {
        return store;
    }

    public TeyaTerminalInfo getTerminal() {
        return terminal;
    }

    public String getIntegrationsAppVersion() {
        return integrationsAppVersion;
    }

    public boolean jeUspjesno() {
        // The constructor has already trimmed the response, so " success " counts as success,
        // while "OK" or an empty response do not.
        return "SUCCESS".equalsIgnoreCase(response);
    }
}
