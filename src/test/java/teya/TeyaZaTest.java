package teya;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import obroto.Dijalozi;

/**
 * Test helper: a temporary EPOS root on SQLite, the bridge stand-in (stubs/TeyaBridgeStub.java)
 * built into <EPOS>/teya/teya-linux-bridge.jar, Teya settings pointing at it, and an answerer for
 * the option panes the program opens.
 */
public final class TeyaZaTest {

    /** Messages of the option panes answered so far. */
    public static final List<String> PORUKE = new ArrayList<>();

    private TeyaZaTest() {
    }

    /**
     * Temporary root (unless a test already chose one), SQLite, stand-in jar, terminal switched on
     * with store and terminal.
     */
    public static File pripremi() throws Exception {
        if (System.getProperty("epos.home") == null) {
            System.setProperty("epos.home", Files.createTempDirectory("epos-teya").toString());
        }
        File root = new File(System.getProperty("epos.home"));
        BazaDrajverSeting.setBazaDriveri(3);
        new File(PutanjeDirektorija.getPoslovnaJedinica()).mkdirs();
        izgradiBridge(new File(PutanjeDirektorija.getEpos1(), "teya/teya-linux-bridge.jar"));
        TeyaPostavke.setUkljuceno("1");
        TeyaPostavke.setPosLinkClientId("client-1");
        TeyaPostavke.setPosLinkClientSecret("secret-1");
        TeyaPostavke.setEposInstanceId("POS1");
        TeyaPostavke.setMerchantStoreId("S-1");
        TeyaPostavke.setTerminalId("T-1001");
        TeyaPostavke.setJvmSdkJavaPutanja(System.getProperty("java.home") + "/bin/java");
        TeyaXmlPostavke.spremi();
        return root;
    }

    /** Compiles the stand-in and writes it as an executable jar. */
    public static void izgradiBridge(File jar) throws Exception {
        Path cls = Files.createTempDirectory("teya-bridge-cls");
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", cls.toString(), "stubs/TeyaBridgeStub.java");
        if (rc != 0) {
            throw new IllegalStateException("stand-in does not compile");
        }
        jar.getParentFile().mkdirs();
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "TeyaBridgeStub");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf)) {
            for (File f : cls.toFile().listFiles()) {
                out.putNextEntry(new JarEntry(f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
    }

    /** Makes the stand-in decline every payment. */
    public static void odbijajPlacanja() throws Exception {
        Files.writeString(new File(PutanjeDirektorija.getEpos1(), "teya/decline.txt").toPath(), "*\n");
    }

    /** Answers each option pane with what the function gives for it, recording its message. */
    public static void odgovaraj(Function<JOptionPane, Object> odgovor) {
        Dijalozi.odgovaraj(PORUKE, odgovor);
    }

    /** Rows of TeyaTransakcije, oldest first. */
    public static List<Map<String, String>> transakcije() throws Exception {
        List<Map<String, String>> redovi = new ArrayList<>();
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM TeyaTransakcije ORDER BY ID")) {
            while (rs.next()) {
                Map<String, String> red = new LinkedHashMap<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    red.put(rs.getMetaData().getColumnName(i), rs.getString(i));
                }
                redovi.add(red);
            }
        }
        return redovi;
    }

    /** Clicks on the event thread and waits until the action, with its dialogs, is over. */
    public static void klikni(java.awt.Container c, String tekst) throws Exception {
        javax.swing.AbstractButton b = Dijalozi.gumb(c, tekst);
        if (b == null) {
            throw new AssertionError("no button " + tekst);
        }
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Waits until an answered pane's message contains the text. */
    public static String cekajPoruku(String tekst) throws Exception {
        for (int i = 0; i < 600; i++) {
            synchronized (PORUKE) {
                for (String p : PORUKE) {
                    if (p.contains(tekst)) {
                        return p;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message with " + tekst + " in " + PORUKE);
    }

    public static Object polje(Object objekt, String ime) throws Exception {
        return Dijalozi.polje(objekt, ime);
    }
}
