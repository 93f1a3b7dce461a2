package kasa;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import login.InicijalizacijaDirektorija;
import obroto.Dijalozi;
import postavke.Operater;
import postavke.PostavkeRadnika;
import postavke.RadnaGodinaPostavke;
import postavke.XmlFirmaPostavke;

/**
 * Test helper: a temporary EPOS root whose working-year SQLite database is made by the program,
 * a logged-in operator, and articles in the warehouse table.
 */
public final class BlagajnaOkolina {

    /** Messages of the option panes answered by {@link #odgovarajNaDijaloge()}. */
    public static final List<String> PORUKE = new ArrayList<>();

    private BlagajnaOkolina() {
    }

    public static File pripremi() throws Exception {
        File root = Files.createTempDirectory("epos-kasa").toFile();
        System.setProperty("epos.home", root.getAbsolutePath());
        // As at the start: settings, folders and the working year's database.
        XmlFirmaPostavke.ucitajIliKreiraj();
        BazaDrajverSeting.setBazaDriveri(3);
        RadnaGodinaPostavke.ucitajIliKreiraj();
        InicijalizacijaDirektorija.osigurajDirektorije();
        Operater.setOperaterID(1);
        Operater.setOvlast(999);
        Operater.setIme("Ana");
        Operater.setPrezime("Admin");
        PostavkeRadnika.setId(1);
        PostavkeRadnika.setIme("Ana");
        PostavkeRadnika.setPrezime("Admin");
        return root;
    }

    /** One article in the given warehouse table (SkladisteMP1 or SkladisteVP1). */
    public static void artikl(String tablica, String sifra, String naziv, String cijenaPdv, int pdvIndex,
            String ambalaza, int grupaTouch) throws Exception {
        sql("INSERT INTO " + tablica + " (ABCSifra, Sifra, Artikl, JedMj, CijenaPDV, Cijena, PDVIndex, Potrosnja,"
                + " Normativ, Popust, Grupa, Pakiranje, Ambalaza, GrupeZaTouch) VALUES (?, ?, ?, 'kom', ?, ?, ?, 0, 0, 0, 1, 0, ?, ?)",
                sifra, Double.valueOf(sifra), naziv, Double.valueOf(cijenaPdv), Double.valueOf(cijenaPdv), pdvIndex,
                Double.valueOf(ambalaza), grupaTouch);
    }

    /** The register on the screen with these codes entered. */
    public static Kasa kasa(String... sifre) throws Exception {
        Kasa[] kasa = new Kasa[1];
        SwingUtilities.invokeAndWait(() -> {
            kasa[0] = new Kasa();
            kasa[0].setVisible(true);
            for (String s : sifre) {
                kasa[0].NadjenaSifra(s);
            }
        });
        return kasa[0];
    }

    public static void sql(String naredba, Object... parametri) throws Exception {
        try (Connection con = KonekcijaFactory.otvori(); PreparedStatement ps = con.prepareStatement(naredba)) {
            for (int i = 0; i < parametri.length; i++) {
                ps.setObject(i + 1, parametri[i]);
            }
            ps.executeUpdate();
        }
    }

    /** All rows of a query, each row its columns as text joined by "|". */
    public static List<String> redovi(String upit, Object... parametri) throws Exception {
        List<String> rez = new ArrayList<>();
        try (Connection con = KonekcijaFactory.otvori(); PreparedStatement ps = con.prepareStatement(upit)) {
            for (int i = 0; i < parametri.length; i++) {
                ps.setObject(i + 1, parametri[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    StringBuilder sb = new StringBuilder();
                    for (int c = 1; c <= n; c++) {
                        sb.append(c > 1 ? "|" : "").append(rs.getString(c));
                    }
                    rez.add(sb.toString());
                }
            }
        }
        return rez;
    }

    public static double broj(String upit, Object... parametri) throws Exception {
        return Double.parseDouble(redovi(upit, parametri).get(0));
    }

    @SuppressWarnings("unchecked")
    public static <T> T polje(Object objekt, String ime) throws Exception {
        Field f = objekt.getClass().getDeclaredField(ime);
        f.setAccessible(true);
        return (T) f.get(objekt);
    }

    /** The entry a pane's combo box gets before the pane is answered; -1 leaves it. */
    public static volatile int IZBOR = -1;

    /** The answer given to every pane. */
    public static volatile int ODGOVOR = JOptionPane.YES_OPTION;

    /** Answers every option pane that opens (Yes / OK) and records its message. */
    public static void odgovarajNaDijaloge() {
        Dijalozi.odgovaraj(PORUKE, pane -> {
            if (IZBOR >= 0 && pane.getMessage() instanceof Container) {
                for (Component k : ((Container) pane.getMessage()).getComponents()) {
                    if (k instanceof JComboBox) {
                        ((JComboBox<?>) k).setSelectedIndex(IZBOR);
                    }
                }
            }
            if (pane.getWantsInput()) {
                pane.setInputValue(pane.getInitialSelectionValue());
            }
            return ODGOVOR;
        });
    }
}
