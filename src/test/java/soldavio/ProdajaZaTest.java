package soldavio;

import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import draraDor.BazaDrajverSeting;
import draraDor.KonekcijaFactory;
import draraDor.Vrijeme;
import elroRia.KreatorSqliteBaze;
import kasa.PodaciORacunu;
import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.Operater;
import postavke.PostavkeRadnika;
import racuni.KalkulatorRacuna;
import racuni.ObracunRacuna;
import racuni.PostavkeObracuna;
import racuni.RacunRepository;
import racuni.StavkaRacuna;

/**
 * Test helper: a temporary EPOS root with the working year's SQLite database made by the
 * program, and sales saved through the program's own RacunRepository.
 */
public final class ProdajaZaTest {

    /** Messages of the option panes closed by {@link #zatvarajDijaloge()}. */
    static final List<String> PORUKE = new ArrayList<>();

    private ProdajaZaTest() {
    }

    static File pripremiBazu() throws Exception {
        File root = Files.createTempDirectory("epos-soldavio").toFile();
        System.setProperty("epos.home", root.getAbsolutePath());
        BazaDrajverSeting.setBazaDriveri(3);
        login.InicijalizacijaDirektorija.osigurajDirektorije();
        KreatorSqliteBaze.kreirajAkoNePostoji(Vrijeme.getRadnaGodina());
        prijavi(1, 999, "Ana", "Admin");
        FirmaPostavke.setUSustavuPDV(true);
        return root;
    }

    static void prijavi(int id, int ovlast, String ime, String prezime) {
        Operater.setOperaterID(id);
        Operater.setOvlast(ovlast);
        Operater.setIme(ime);
        Operater.setPrezime(prezime);
        PostavkeRadnika.setId(id);
        PostavkeRadnika.setIme(ime);
        PostavkeRadnika.setPrezime(prezime);
    }

    /** Midnight of today plus pomak days, as SoldavioDatum hands on a typed day. */
    static Date dan(int pomak) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.DAY_OF_MONTH, pomak);
        return c.getTime();
    }

    /** One item: sifra, naziv, kolicina, cijena s PDV-om, PDV index, grupa. */
    public static StavkaRacuna stavka(String sifra, String naziv, String kol, String cijena, String pdvIndex, String grupa) {
        StavkaRacuna s = new StavkaRacuna();
        s.setSifra(sifra);
        s.setAbcSifra(sifra);
        s.setNaziv(naziv);
        s.setJedinicaMjere("kom");
        s.setKolicina(new BigDecimal(kol));
        s.setCijenaPdv(new BigDecimal(cijena));
        s.setPdvIndex(pdvIndex);
        s.setNormativ("0");
        s.setGrupa(grupa);
        s.setPakiranje("0");
        return s;
    }

    /** Saves a sale the way the register does: payment method set, then calculate and save. */
    static void prodaj(int broj, Date datum, String nacinPlacanja, StavkaRacuna... stavke) throws Exception {
        BlagajnaPostavke.setNaciniPlacanja(nacinPlacanja);
        PostavkeObracuna postavke = PostavkeObracuna.izPostavkiPrograma();
        ObracunRacuna obracun = new KalkulatorRacuna().obracunaj(List.of(stavke), postavke);
        new RacunRepository().spremi(String.valueOf(broj), datum, obracun, postavke, 501);
        BlagajnaPostavke.setNaciniPlacanja("G");
    }

    /** A card refund storno as TEYA REFUND books it. */
    static void refund(int broj, Date datum, int original, StavkaRacuna... stavke) throws Exception {
        PodaciORacunu.setStornoRacun(1);
        PodaciORacunu.setBrojStorniranogRacuna(String.valueOf(original));
        PodaciORacunu.setRefundStorno(true);
        prodaj(broj, datum, "K", stavke);
    }

    static Object polje(Object objekt, String ime) throws Exception {
        return obroto.Dijalozi.polje(objekt, ime);
    }

    static Object pozovi(Object objekt, String metoda) throws Exception {
        java.lang.reflect.Method m = objekt.getClass().getDeclaredMethod(metoda);
        m.setAccessible(true);
        return m.invoke(objekt);
    }

    static void sql(String naredba) throws Exception {
        try (Connection con = KonekcijaFactory.otvori(); Statement st = con.createStatement()) {
            st.executeUpdate(naredba);
        }
    }

    /** The text of every page of a PDF. */
    static String pdfTekst(String pdf) throws Exception {
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(pdf);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            sb.append(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        return sb.toString();
    }

    interface Ispis {
        Object ispisi() throws Exception;
    }

    /**
     * Runs a POS print and returns the text file it wrote. Without a POS printer on this machine
     * the print itself fails after the text is written, and that failure is ignored.
     */
    static String ispisiNaPos(Ispis ispis, String putanja) throws Exception {
        try {
            ispis.ispisi();
        } catch (IllegalStateException bezPrintera) {
            System.out.println("POS: " + bezPrintera.getMessage());
        }
        return new String(Files.readAllBytes(new File(putanja).toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static final java.util.Set<Window> VIDJENI = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private static void odgovori() {
        for (Window w : Window.getWindows()) {
            // An option pane resets its value when its dialog's "shown" event arrives, so a
            // dialog is answered only once it was already showing at the previous look.
            if (w instanceof JDialog && w.isShowing() && !VIDJENI.add(w)) {
                for (java.awt.Component k : ((JDialog) w).getContentPane().getComponents()) {
                    if (k instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) k;
                        synchronized (PORUKE) {
                            PORUKE.add(String.valueOf(pane.getMessage()));
                        }
                        pane.setValue(JOptionPane.YES_OPTION);
                    }
                }
            }
        }
    }

    /** Answers every option pane that opens (Yes / OK) and records its message. */
    static void zatvarajDijaloge() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    SwingUtilities.invokeAndWait(ProdajaZaTest::odgovori);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
