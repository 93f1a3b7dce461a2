/*
 * Builds a fiscalization test setting in its constructor: a temporary root, the working-year
 * SQLite database, the firm's OIB and VAT flag, and a free local port. It also saves fiscal
 * settings pointing at that port and a JKS key made with keytool. A daemon thread then answers
 * dialogs. The local service process from stubs/ starts only when pokreniStub is called and stops
 * with zaustaviStub or close. Receipts are written and read through veza, which uses the program's
 * current database URL. odgovori is shared between the test thread, which fills it, and the event
 * thread, which empties it.
 */
package hr.rentaro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;
import login.InicijalizacijaDirektorija;
import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.RadnaGodinaPostavke;

/**
 * Test setting for fiscalization: a temporary EPOS root with the SQLite database of the working
 * year, a JKS made by keytool, the tax authority's stand-in from stubs/ on a free port, and the
 * fiscal settings pointing at it. Dialogs the program opens are answered Yes/OK and their text
 * kept in {@link #dijalozi}; file choosers and input fields take {@link #odgovori}.
 */
public class FiskalOkolina implements AutoCloseable {

    public static final String OIB = "12345678903";
    /**
     * Written on the event thread and read by the test thread, hence a CopyOnWriteArrayList.
     */
    public final List<String> dijalozi = new CopyOnWriteArrayList<>();
    /** Files for file choosers and texts for input dialogs, taken in order. */
    public final Queue<Object> odgovori = new ConcurrentLinkedQueue<>();
    public final Path root;
    public final int port;
    public final PodesavanjaFiskalizacije postavke;
    /**
     * null whenever no service process is running.
     */
    private Process stub;
    private final Thread dijaloziNit;

    public FiskalOkolina() throws Exception {
        root = Files.createTempDirectory("epos");
        System.setProperty("epos.home", root.toString());
        BazaDrajverSeting.setBazaDriveri(3);
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();
        FirmaPostavke.setOib(OIB);
        FirmaPostavke.setUSustavuPDV(true);
        // Binding port 0 lets the OS choose a free port; the socket is closed right away, so the
        // service process can bind that port later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        postavke = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
        postavke.setUrlWs("http://127.0.0.1:" + port + "/");
        postavke.setTimeoutMs(3000);
        PodesavanjaFiskalizacijeServis.spremi(postavke);
        // The key is made at the alias, path and password the settings hold: RSA 2048, valid for
        // 30 days.
        keytool("-genkeypair", "-alias", postavke.getAliasJks(), "-keyalg", "RSA", "-keysize", "2048",
                "-storetype", "JKS", "-keystore", postavke.getPutanjaJks(), "-storepass", postavke.getLozinkaJks(),
                "-keypass", postavke.getLozinkaJks(), "-dname", "CN=Fiskal Test, O=Test, C=HR", "-validity", "30");
        // A daemon thread, so it never keeps the JVM alive.
        dijaloziNit = new Thread(this::odgovaraj, "dijalozi");
        dijaloziNit.setDaemon(true);
        dijaloziNit.start();
    }

    /**
     * args must contain "-keystore" followed by a path, because the parent folder of that path is
     * created before keytool runs. All output is read before waitFor; a non-zero exit throws with
     * that output.
     */
    public static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        new File(args[java.util.Arrays.asList(args).indexOf("-keystore") + 1]).getParentFile().mkdirs();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool: " + out);
        }
    }

    /**
     * Runs the source file directly with the port as its argument, resolved against the current
     * working directory. Lines are skipped until one contains "slusa". End of output before that
     * means the process ended, and an exception follows. The remaining output is echoed as "[stub]
     * …" on a daemon thread, so the pipe keeps draining.
     */
    public void pokreniStub() throws Exception {
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FiskalizacijaStub.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader r = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = r.readLine()) != null && !line.contains("slusa")) {
        }
        if (line == null) {
            throw new IllegalStateException("Stub se nije pokrenuo.");
        }
        Thread t = new Thread(() -> r.lines().forEach(l -> System.out.println("[stub] " + l)));
        t.setDaemon(true);
        t.start();
    }

    /**
     * Can be called more than once; it waits for the process to end before clearing the field.
     */
    public void zaustaviStub() throws Exception {
        if (stub != null) {
            stub.destroy();
            stub.waitFor();
            stub = null;
        }
    }

    /** A receipt row as the register writes it: 12.50 with 25 % VAT, cash. */
    public int dodajRacun(int broj) throws Exception {
        // The amounts are fixed and UID equals the number. Datum and Vrijeme go in separate
        // timestamp columns, with the time carried on the date 1899-12-30.
        try (Connection c = veza(); PreparedStatement ps = c.prepareStatement("INSERT INTO "
                + BlagajnaPostavke.getImeTblRacuni() + " (BrojRacuna, UID, Datum, Vrijeme, Iznos, Iznos1, IznosPDV1,"
                + " OsnovicaPDV1, PDV1, NacinPlacanja, OIB_djelatnika, IDDjelatnika, PJ)"
                + " VALUES (?, ?, ?, ?, 12.50, 12.50, 2.50, 10.00, 25, 'G', ?, 1, 1)")) {
            ps.setInt(1, broj);
            ps.setInt(2, broj);
            ps.setTimestamp(3, java.sql.Timestamp.valueOf("2026-12-17 00:00:00"));
            ps.setTimestamp(4, java.sql.Timestamp.valueOf("1899-12-30 10:15:30"));
            ps.setString(5, "69182736456");
            ps.executeUpdate();
        }
        return broj;
    }

    /**
     * stupac and broj are pasted into the SQL; the result is null when no receipt has that number.
     */
    public String stupac(int broj, String stupac) throws Exception {
        try (Connection c = veza(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT " + stupac + " FROM " + BlagajnaPostavke.getImeTblRacuni()
                        + " WHERE BrojRacuna = " + broj)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * SetirajDrivere runs on every call, before the URL is read.
     */
    public Connection veza() throws Exception {
        Bazedrajveri.SetirajDrivere();
        return DriverManager.getConnection(Bazedrajveri.getDB_URL());
    }

    /**
     * Runs until interrupted by close. Any other exception is printed and the loop goes on,
     * checking every 100 ms.
     */
    private void odgovaraj() {
        while (true) {
            try {
                // On the event thread, so a dialog is answered only after it is fully shown.
                SwingUtilities.invokeAndWait(this::odgovoriJednom);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A showing file chooser takes the next answer only when one is queued, and that head must be
     * a File. An option pane is answered only while its value is still uninitialized, so each pane
     * is answered once. An editable text field in its message takes a queued String first. The
     * pane's text is recorded, and setting YES_OPTION ends it.
     */
    private void odgovoriJednom() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JFileChooser chooser = nadji(w, JFileChooser.class);
                JOptionPane pane = nadji(w, JOptionPane.class);
                if (chooser != null && !odgovori.isEmpty()) {
                    chooser.setSelectedFile((File) odgovori.poll());
                    chooser.approveSelection();
                } else if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    Object m = pane.getMessage();
                    JTextComponent tekst = m instanceof Component ? nadji((Component) m, JTextComponent.class) : null;
                    if (tekst != null && tekst.isEditable() && odgovori.peek() instanceof String) {
                        tekst.setText((String) odgovori.poll());
                    }
                    dijalozi.add(tekst != null ? tekst.getText() : String.valueOf(m));
                    pane.setValue(JOptionPane.YES_OPTION);
                }
            }
        }
    }

    /**
     * Depth-first search that returns c itself when it matches, and otherwise the first match
     * among its descendants, or null.
     */
    @SuppressWarnings("unchecked")
    static <T> T nadji(Component c, Class<T> tip) {
        if (tip.isInstance(c)) {
            return (T) c;
        }
        if (c instanceof Container) {
            for (Component d : ((Container) c).getComponents()) {
                T t = nadji(d, tip);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        dijaloziNit.interrupt();
        zaustaviStub();
    }
}
