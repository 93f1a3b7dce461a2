/*
 * Opens a JDBC connection for the currently chosen database kind. otvori refreshes Bazedrajveri
 * and makes sure the driver class is loaded, first through the context or default class loader and
 * then from jar files in a lib folder beside the application. It then calls DriverManager with the
 * connection form each kind needs. If no loader finds the driver, a diagnostic report of the class
 * path, folders and stack traces is written through OpisGreskeTxt, and then an
 * IllegalStateException is thrown.
 */
package draraDor;

import greske.OpisGreskeTxt;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class KonekcijaFactory {

    // Driver classes already loaded from the lib folder and registered with DriverManager.
    private static final Set<String> LIB_DRIVERI = new HashSet<>();

    /**
     * The class only offers static helpers, so it has no instances.
     */
    private KonekcijaFactory() {
    }

    /**
     * SetirajDrivere must run before the driver is loaded and the fields are read, because it sets
     * ClassForName, DB_URL, USER and PASS for the kind read below.
     */
    public static Connection otvori() throws Exception {

        Bazedrajveri.SetirajDrivere();
        ucitajJdbcDriver(Bazedrajveri.getClassForName());

        String url = Bazedrajveri.getDB_URL();
        String user = Bazedrajveri.getUSER();
        String pass = Bazedrajveri.getPASS();
        int driver = BazaDrajverSeting.getBazaDriveri();

        if (driver == 1) {
            return otvoriAccessKonekciju(url, user, pass);

        } else if (driver == 3) {
            // SQLite takes no credentials, so only the URL is passed.
            return DriverManager.getConnection(url);

        } else if (driver == 2) {
            return DriverManager.getConnection(url, user, pass);
        } else {
            // For kinds other than 1 to 3, SetirajDrivere leaves the previous settings in place,
            // so the URL text decides which connection form to use.
            if (url != null && url.toLowerCase().contains("ucanaccess")) {
                return otvoriAccessKonekciju(url, user, pass);
            }
            if (url != null && url.toLowerCase().contains("sqlite")) {
                return DriverManager.getConnection(url);
            }
            return DriverManager.getConnection(url, user, pass);
        }
    }

    /**
     * Properties is a Hashtable, which rejects null values, so a null user or password becomes an
     * empty string.
     */
    private static Connection otvoriAccessKonekciju(String url, String user, String pass) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("user", user == null ? "" : user);
        properties.setProperty("password", pass == null ? "" : pass);

        return DriverManager.getConnection(url, properties);
    }

    /**
     * Class.forName with initialisation runs the driver's static block, which by JDBC convention
     * registers the driver with DriverManager. Throwable is caught so that NoClassDefFoundError
     * and initialiser errors also reach the lib-folder fallback.
     */
    private static void ucitajJdbcDriver(String classForName) throws Exception {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            if (contextClassLoader != null) {
                Class.forName(classForName, true, contextClassLoader);
            } else {
                Class.forName(classForName);
            }
            return;
        } catch (Throwable e) {
            // A driver found in lib counts as success, and the first failure is only printed.
            if (ucitajJdbcDriverIzLibFoldera(classForName)) {
                e.printStackTrace();
                return;
            }

            String trace = kreirajTrace(classForName, e);

            // A failure to write the report is swallowed, so the IllegalStateException below is
            // still thrown with the original cause.
            try {
                OpisGreskeTxt.OpisGreske(trace);
            } catch (IOException ignored) {
                System.out.println("IOException ignored  1");
            }

            e.printStackTrace();

            IllegalStateException ex = new IllegalStateException("Ne mogu ucitati JDBC driver: " + classForName, e);
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * synchronized guards the HashSet LIB_DRIVERI, and a class already in the set returns true
     * without reloading. Returns false when there is no base folder, no lib folder or no jar, or
     * when any step throws.
     */
    private static synchronized boolean ucitajJdbcDriverIzLibFoldera(String classForName) {
        if (LIB_DRIVERI.contains(classForName)) {
            return true;
        }
        try {
            File baseDir = odrediBaseDir();
            if (baseDir == null) {
                return false;
            }

            File libDir = new File(baseDir, "lib");
            if (!libDir.isDirectory()) {
                return false;
            }

            File[] jars = libDir.listFiles((dir, name) -> name != null && name.toLowerCase().endsWith(".jar"));
            if (jars == null || jars.length == 0) {
                return false;
            }

            URL[] urls = new URL[jars.length];
            for (int i = 0; i < jars.length; i++) {
                urls[i] = jars[i].toURI().toURL();
            }

            // All jars in lib share one loader whose parent is this class's loader. The loader is
            // left open because the driver may load further classes through it.
            URLClassLoader urlClassLoader = new URLClassLoader(urls, KonekcijaFactory.class.getClassLoader());
            Class<?> driverClass = Class.forName(classForName, true, urlClassLoader);
            Driver driver = (Driver) driverClass.getDeclaredConstructor().newInstance();
            // DriverManager only hands out drivers whose class its caller's loader can see, so the
            // lib driver is registered through DriverShim, which the application's own loader
            // provides.
            DriverManager.registerDriver(new DriverShim(driver));
            // The class is recorded only after registration succeeds, so a failed attempt is
            // retried on the next call.
            LIB_DRIVERI.add(classForName);
            return true;
        } catch (Throwable ignored) {
            System.out.println("IOException ignored  2");
            return false;
        }
    }

    /**
     * Builds the report text for OpisGreskeTxt: class name, URL, class path, context loader, code
     * source, base and lib folders with each jar's size in bytes, then the error and every cause
     * with their stack frames.
     */
    private static String kreirajTrace(String classForName, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append("Ne mogu ucitati JDBC driver: ").append(classForName).append('\n');
        sb.append("DB URL: ").append(Bazedrajveri.getDB_URL()).append('\n');
        sb.append("java.class.path: ").append(System.getProperty("java.class.path", "")).append('\n');
        sb.append("contextClassLoader: ").append(String.valueOf(Thread.currentThread().getContextClassLoader())).append('\n');

        // getCodeSource can return null; the resulting exception is caught so the rest of the
        // report is still written.
        try {
            sb.append("codeSource: ")
                    .append(String.valueOf(KonekcijaFactory.class.getProtectionDomain().getCodeSource().getLocation()))
                    .append('\n');
        } catch (Exception ignored) {
            System.out.println("IOException ignored  3");
        }

        File baseDir = odrediBaseDir();
        if (baseDir != null) {
            sb.append("baseDir: ").append(baseDir.getAbsolutePath()).append('\n');
            File libDir = new File(baseDir, "lib");
            sb.append("libDir postoji: ").append(libDir.exists()).append(" | ").append(libDir.getAbsolutePath()).append('\n');

            if (libDir.isDirectory()) {
                File[] jars = libDir.listFiles((dir, name) -> name != null && name.toLowerCase().endsWith(".jar"));
                if (jars != null) {
                    for (File jar : jars) {
                        sb.append("  lib> ").append(jar.getName()).append(" (").append(jar.length()).append(")").append('\n');
                    }
                }
            }
        }

        sb.append(e.toString());
        for (StackTraceElement ste : e.getStackTrace()) {
            sb.append("\n\tat ").append(ste);
        }
        Throwable cause = e.getCause();
        while (cause != null) {
            sb.append("\nCaused by: ").append(cause);
            for (StackTraceElement ste : cause.getStackTrace()) {
                sb.append("\n\tat ").append(ste);
            }
            cause = cause.getCause();
        }

        return sb.toString();
    }

    /**
     * Running from a jar such as app/app.jar gives its folder, app, while running from a class
     * folder gives that folder itself. Returns null when the location is unknown or cannot be
     * turned into a file.
     */
    private static File odrediBaseDir() {
        try {
            File codeSource = new File(KonekcijaFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return codeSource.isFile() ? codeSource.getParentFile() : codeSource;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards every Driver call unchanged to the driver loaded from lib.
     */
    private static final class DriverShim implements Driver {
        private final Driver driver;

        private DriverShim(Driver driver) {
            this.driver = driver;
        }

        @Override
        public Connection connect(String url, Properties info) throws SQLException {
            return driver.connect(url, info);
        }

        @Override
        public boolean acceptsURL(String url) throws SQLException {
            return driver.acceptsURL(url);
        }

        @Override
        public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
            return driver.getPropertyInfo(url, info);
        }

        @Override
        public int getMajorVersion() {
            return driver.getMajorVersion();
        }

        @Override
        public int getMinorVersion() {
            return driver.getMinorVersion();
        }

        @Override
        public boolean jdbcCompliant() {
            return driver.jdbcCompliant();
        }

        @Override
        public Logger getParentLogger() throws SQLFeatureNotSupportedException {
            return driver.getParentLogger();
        }
    }
}
