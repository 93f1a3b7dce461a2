/*
 * Builds the terminal service for the current machine after calling both settings classes'
 * ucitajIliKreiraj. A Linux host, or the LINUX_JVM setting on any host, gets the Linux service
 * with the optional progress listener, and every other case gets TeyaPosLinkService.
 */
package teya;

import java.util.function.Consumer;

import teya.linux.TeyaLinuxPosLinkService;

import ixneVia.TeyaPkceXmlPostavke;

public final class TeyaTerminalServiceFactory {

    private TeyaTerminalServiceFactory() {
    }

    public static TeyaTerminalService kreiraj() {
        // Same as passing a null progress listener.
        return kreiraj(null);
    }

    public static TeyaTerminalService kreiraj(Consumer<String> progressListener) {
        TeyaXmlPostavke.ucitajIliKreiraj();
        TeyaPkceXmlPostavke.ucitajIliKreiraj();
        // On Linux the Linux service is chosen whatever sdkVrsta says, and elsewhere only
        // LINUX_JVM selects it.
        if (jeLinux() || TeyaPostavke.getSdkVrsta() == TeyaSdkVrsta.LINUX_JVM) {
            return new TeyaLinuxPosLinkService(progressListener);
        }
        return new TeyaPosLinkService();
    }

    public static boolean jeLinux() {
        // A missing os.name property reads as "", so the check is false, and because the match is
        // lowercase, "Linux" still matches.
        String os = System.getProperty("os.name", "").trim().toLowerCase();
        return os.contains("linux");
    }
}
