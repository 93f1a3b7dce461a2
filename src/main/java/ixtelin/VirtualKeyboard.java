/*
 * Starts and stops an on-screen keyboard process based on the virtual.keyboard and
 * virtual.keyboard.size settings. show turns "auto" into a concrete program for the operating
 * system and, off Windows, appends size arguments for known Linux keyboards. It then launches the
 * result through Runtime.exec without keeping a process handle. hide does not track what show
 * started; it kills every known keyboard process by name.
 */
package ixtelin;

import java.io.File;

/**
 * Klasa za otvaranje i zatvaranje virtualne tipkovnice.
 */
public class VirtualKeyboard {

    private static boolean pokrenuta = false;
    
    public static void show() {
        String keyboard = LorvoTixVirtual.get("virtual.keyboard", "auto");
        // Lower-casing lets the "win" and "linux" checks below match regardless of how the JVM
        // capitalizes the name.
        String os = System.getProperty("os.name").toLowerCase();

        try {
            // ------------------------
            // 1. RAZTUMACI AUTO ZA WINDOWS I LINUX
            // ------------------------
            if ("auto".equalsIgnoreCase(keyboard)) {
                keyboard = odrediAutoTipkovnicu(os);
            }
            // The size setting is applied only off Windows; on Windows it has no effect.
            if (!os.contains("win")) {
                keyboard = napraviLinuxNaredbu(keyboard, LorvoTixVirtual.get("virtual.keyboard.size", "M"));
            }
            
            System.out.println("Pokrećem: " + keyboard);
            // An existing Windows file path is passed as a one-element array so spaces in "Program
            // Files" are not split. The string form of exec splits on whitespace, which is how
            // "onboard --size=900x300" becomes a program plus one argument.
            if (os.contains("win") && new File(keyboard).isFile()) {
                Runtime.getRuntime().exec(new String[]{keyboard});
            } else {
                Runtime.getRuntime().exec(keyboard);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Automatski bira ispravnu tipkovnicu za operacijski sustav.
     */
    private static String odrediAutoTipkovnicu(String os) {

        if (os.contains("win")) {
            return nadjiWindowsTipkovnicu(); // TabTip.exe ili osk.exe
        }

        // Ostali sustavi → onboard
        return "onboard";
    }

    /**
     * Windows logika — traži TabTip.exe, pa fallback osk.exe
     */
    private static String nadjiWindowsTipkovnicu() {

        String programFiles = System.getenv("ProgramFiles");
        String commonFiles = System.getenv("CommonProgramFiles");

        String[] kandidati = new String[]{
            // 1. Common Files\Microsoft Shared\ink\TabTip.exe
            "C:\\Program Files\\Common Files\\Microsoft Shared\\ink\\TabTip.exe",
            "C:\\Program Files (x86)\\Common Files\\Microsoft Shared\\ink\\TabTip.exe",
            // 2. Putanje iz varijabli okruženja
            commonFiles + "\\Microsoft Shared\\ink\\TabTip.exe",
            programFiles + "\\Common Files\\Microsoft Shared\\ink\\TabTip.exe",
            // 3. osk.exe fallback
            "C:\\Windows\\System32\\osk.exe"
        };

        // Candidates are tried in array order and the first existing path wins, so TabTip.exe
        // beats osk.exe whenever both are present.
        for (String putanja : kandidati) {
            if (putanja != null && new File(putanja).exists()) {
                return putanja;
            }
        }

        // Ako ništa ne postoji, pokušaj fallback keyboard
        return "osk.exe";
    }

    /**
     * Linux — dodaj veličinu u parametre onboard/matchbox-keyboard
     */
    private static String napraviLinuxNaredbu(String keyboard, String size) {

        // Example: keyboard "onboard" with size "L" returns "onboard --size=1100x350"; an unknown
        // size code drops the flag.
        if ("onboard".equalsIgnoreCase(keyboard)) {
            switch (size) {
                case "S":  return "onboard --size=700x250";
                case "M":  return "onboard --size=900x300";
                case "L":  return "onboard --size=1100x350";
                case "XL": return "onboard --size=1300x420";
                case "XXL": return "onboard --size=1500x500";
                default:   return "onboard";
            }
        }

        if ("matchbox-keyboard".equalsIgnoreCase(keyboard)) {
            switch (size) {
                // Example: size "XL" returns "matchbox-keyboard -s 90".
                case "S":  return "matchbox-keyboard -s 60";
                case "M":  return "matchbox-keyboard -s 70";
                case "L":  return "matchbox-keyboard -s 80";
                case "XL": return "matchbox-keyboard -s 90";
                case "XXL": return "matchbox-keyboard -s 100";
                default:   return "matchbox-keyboard";
            }
        }

        // Unknown keyboard → direktno izvrši kako je upisano
        return keyboard;
    }
    
    public static void reset() {
        pokrenuta = false;
    }
    
    public static void hide() {

        String os = System.getProperty("os.name").toLowerCase();

        try {
            // The three taskkill commands are joined with & in one cmd call, so each runs even if
            // an earlier one finds no process; /F kills every instance, not only ones this class
            // started.
            if (os.contains("win")) {
                // Zatvori sve moguće Windows keyboard procese
                Runtime.getRuntime().exec(new String[]{
                    "cmd", "/c", 
                    "taskkill /F /IM TabTip.exe & " +
                    "taskkill /F /IM osk.exe & " +
                    "taskkill /F /IM TextInputHost.exe"
                });
            }
            else if (os.contains("linux")) {
                // Zatvori sve moguće Linux keyboard procese
                Runtime.getRuntime().exec(new String[]{
                    "sh", "-c",
                    "pkill -f onboard; pkill -f matchbox-keyboard; pkill -f florence"
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
