package launcher;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class JvmSigurniPokretac {

    private static final String FLAG = "kasa.jvm.tuned";

    private JvmSigurniPokretac() {
    }

    public static boolean osiguraj(String mainClass, String[] args) {
        // The child was started with this flag set to true, so this check stops it from starting a
        // child of its own.
        if ("true".equalsIgnoreCase(System.getProperty(FLAG))) {
            return false;
        }

        String javaHome = System.getProperty("java.home", "");
        String classPath = System.getProperty("java.class.path", "");
        if (javaHome.trim().isEmpty() || classPath.trim().isEmpty() || mainClass == null || mainClass.trim().isEmpty()) {
            return false;
        }

        // On Windows javaw.exe is tried first, because it runs without a console window, and
        // java.exe is the fallback; elsewhere both attempts use "java".
        File javaExe = new File(new File(javaHome, "bin"), isWindows() ? "javaw.exe" : "java");
        if (!javaExe.exists()) {
            javaExe = new File(new File(javaHome, "bin"), isWindows() ? "java.exe" : "java");
        }
        if (!javaExe.exists()) {
            return false;
        }

        try {
            List<String> command = new ArrayList<String>();
            command.add(javaExe.getAbsolutePath());
            command.add("-D" + FLAG + "=true");
            // The EPOS root given with -Depos.home is handed on to the child.
            if (System.getProperty("epos.home") != null) {
                command.add("-Depos.home=" + System.getProperty("epos.home"));
            }
            command.add("-Dfile.encoding=UTF-8");
            command.add("-Dstdout.encoding=UTF-8");
            command.add("-Dstderr.encoding=UTF-8");

            // The heap starts at 128 MB and can grow to 1 GB, and TieredStopAtLevel=1 limits JIT
            // compilation to the first, C1 tier.
            command.add("-Xms128m");
            command.add("-Xmx1024m");
            command.add("-XX:ReservedCodeCacheSize=128m");
            command.add("-XX:TieredStopAtLevel=1");
            command.add("-cp");
            command.add(prosiriClassPath(classPath));
            command.add(mainClass);
            // A null array or null elements are skipped, so the child gets only the arguments that
            // are not null.
            if (args != null) {
                for (String arg : args) {
                    if (arg != null) {
                        command.add(arg);
                    }
                }
            }

            // The child is not waited for; it writes to this process's console streams.
            new ProcessBuilder(command).inheritIO().start();
            // True tells the caller that the child is running and the current process should stop.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isWindows() {
        String os = System.getProperty("os.name", "").toLowerCase();
        return os.contains("win");
    }

    private static String prosiriClassPath(String classPath) {
        String dodatniLib = pronadiLibWildcard();
        if (dodatniLib == null || dodatniLib.trim().isEmpty()) {
            return classPath;
        }
        if (classPath == null || classPath.trim().isEmpty()) {
            return dodatniLib;
        }
        // File.pathSeparator is ';' on Windows and ':' elsewhere.
        return classPath + File.pathSeparator + dodatniLib;
    }

    private static String pronadiLibWildcard() {
        try {
            URI lokacija = JvmSigurniPokretac.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            File jarIliDir = new File(lokacija);
            // A jar's location is a file, so its parent directory is used; a class directory is
            // used as it is.
            File baseDir = jarIliDir.isFile() ? jarIliDir.getParentFile() : jarIliDir;
            if (baseDir == null) {
                return null;
            }

            File libDir = new File(baseDir, "lib");
            if (!libDir.isDirectory()) {
                return null;
            }
            // The java launcher expands a path ending in "*" to every jar in that directory.
            return new File(libDir, "*").getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
