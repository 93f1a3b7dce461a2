/*
 * A Swing window that lists sales for a date range, grouped by article group, and prints the same
 * data to PDF or to a POS printer. The constructor lays out fixed-position components, loads the
 * XML settings and then fills a read-only table from the repository. The loaded sections are kept
 * in a field, and both print buttons turn them into one PodaciIspisa snapshot through
 * kreirajPodatkeIspisa, so what is printed matches what was loaded, not a fresh query. Closing the
 * window disposes it and shows the parent frame again.
 */
package soldavio;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;

import ui.TablicaScrollHelper;
import ui.TemaBoja;

public class PregledPoGrupama extends JFrame {

    private final JFrame parentFrame;
    private final Date datumOd;
    private final Date datumDo;

    private final JTable table;
    private final DefaultTableModel model;
    private final PregledPoGrupamaRepository repository = new PregledPoGrupamaRepository();

    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    /**
     * Null until the first load succeeds, and it stays null if the repository throws;
     * kreirajPodatkeIspisa then hands the exporters an empty section list.
     */
    private List<PregledPoGrupamaRepository.GrupaSekcija> sekcije;

    /**
     * Both dates are formatted with no null check, so callers are expected to pass non-null
     * values.
     */
    public PregledPoGrupama(JFrame parentFrame, Date datumOd, Date datumDo) {
        this.parentFrame = parentFrame;
        this.datumOd = datumOd;
        this.datumDo = datumDo;

        setTitle("Pregled po grupama");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(920, 560);
        setLocationRelativeTo(parentFrame);
        // With a null layout, every component below is placed by setBounds, and nothing reflows
        // when the window is resized.
        getContentPane().setLayout(null);

        JLabel lblNaslov = new JLabel("PREGLED PO GRUPAMA");
        lblNaslov.setFont(new Font("Tahoma", Font.BOLD, 18));
        lblNaslov.setBounds(10, 8, 280, 24);
        getContentPane().add(lblNaslov);

        // The label text comes from odrediSerijuIspisa; for example, a space label "PP1", a blank
        // separator and register "2" give "PJ/Blagajna: PP1/2".
        JLabel lblSerija = new JLabel("PJ/Blagajna: " + odrediSerijuIspisa());
        lblSerija.setFont(new Font("Tahoma", Font.PLAIN, 14));
        lblSerija.setBounds(600, 10, 280, 20);
        getContentPane().add(lblSerija);

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        JLabel lblPeriod = new JLabel("Od datuma " + sdf.format(datumOd) + " do datuma " + sdf.format(datumDo));
        lblPeriod.setFont(new Font("Tahoma", Font.PLAIN, 14));
        lblPeriod.setBounds(10, 38, 420, 20);
        getContentPane().add(lblPeriod);

        // Cells hold strings that are already formatted, not numbers, and the isCellEditable
        // override makes every cell read-only.
        model = new DefaultTableModel(new String[] {"Grupa", "Artikl", "Količina", "Cijena"}, 0) {
            private static final long serialVersionUID = 1L;
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        table = new JTable(model);
        TemaBoja.primijeniBojeTablice(table);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBounds(10, 69, 884, 380);
        getContentPane().add(scrollPane);

        JButton btnIspisPos = new JButton("ISPIS NA POS");
        btnIspisPos.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIspisPos.setBounds(10, 460, 250, 50);
        btnIspisPos.addActionListener(e -> ispisiNaPos());
        getContentPane().add(btnIspisPos);

        JButton btnIspisPdf = new JButton("ISPIS NA PDF");
        btnIspisPdf.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIspisPdf.setBounds(270, 460, 250, 50);
        btnIspisPdf.addActionListener(e -> ispisiNaPdf());
        getContentPane().add(btnIspisPdf);

        JButton btnIzlaz = new JButton("IZLAZ");
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIzlaz.setBounds(644, 460, 250, 50);
        btnIzlaz.addActionListener(e -> zatvoriFormu());
        getContentPane().add(btnIzlaz);

        // windowClosed fires after dispose(), both from IZLAZ and from the title-bar close
        // (DISPOSE_ON_CLOSE), so the parent reappears either way.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                vratiParent();
            }
        });

        // Settings are loaded here, before any button can be pressed, so the PDF directory read in
        // odaberiPdfDirektorij is available.
        SoldavioXmlPostavke.ucitajIliKreiraj();
        ucitajPodatke();
    }

    /**
     * Flattens each section into table rows and repeats the group name on every row of that group.
     */
    private void ucitajPodatke() {
        try {
            // If this call throws, the table is never cleared and keeps its earlier rows, and the
            // dialog below reports the message.
            sekcije = repository.ucitaj(datumOd, datumDo);

            model.setRowCount(0);

            for (PregledPoGrupamaRepository.GrupaSekcija sekcija : sekcije) {
                for (PregledPoGrupamaRepository.ArtiklGrupaRed red : sekcija.redovi) {
                    // Quantity and price go through "#,##0.00", so for example 0.5 is shown as
                    // "0.50".
                    model.addRow(new Object[] {
                            sekcija.grupaNaziv,
                            red.artikl,
                            decimalFormat.format(red.kolicina),
                            decimalFormat.format(red.cijena)
                    });
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greška kod učitavanja pregleda po grupama:\n" + ex.getMessage(),
                    "Greška",
                    JOptionPane.ERROR_MESSAGE);
        }

        // Runs after both success and failure, because it sits outside the try.
        TablicaScrollHelper.oznaciZadnjiRed(table);
    }

    private void ispisiNaPdf() {
        try {
            String direktorij = odaberiPdfDirektorij();

            // Cancelling the chooser returns null, and the method ends without a message.
            if (direktorij == null || direktorij.trim().isEmpty()) {
                return;
            }

            // Prints the sections from the last load, with no new query.
            PregledPoGrupamaPdfExporter.PodaciIspisa podaci = kreirajPodatkeIspisa();
            new PregledPoGrupamaPdfExporter().exportiraj(podaci, direktorij);

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greška kod izrade PDF-a:\n" + ex.getMessage(),
                    "Greška",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void ispisiNaPos() {
        try {
            PregledPoGrupamaPdfExporter.PodaciIspisa podaci = kreirajPodatkeIspisa();
            // The POS exporter receives the same snapshot type that the PDF exporter uses.
            new PregledPoGrupamaPosExporter().ispisiNaPos(podaci);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Greška kod ispisa na POS:\n" + ex.getMessage(),
                    "Greška",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns null unless the user approves a choice; only an approved choice is written back to
     * the settings and saved, so the next dialog opens there.
     */
    private String odaberiPdfDirektorij() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Odaberi direktorij za PDF pregleda po grupama");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        File zadani = new File(SoldavioXmlPostavke.getPdfDirektorijGrupe());
        // If the stored directory no longer exists, the chooser opens at its own default location.
        if (zadani.exists()) {
            chooser.setCurrentDirectory(zadani);
            // Preselecting the stored directory lets the user approve it straight away.
            chooser.setSelectedFile(zadani);
        }

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File odabrani = chooser.getSelectedFile();
            if (odabrani != null) {
                SoldavioXmlPostavke.setPdfDirektorijGrupe(odabrani.getAbsolutePath());
                SoldavioXmlPostavke.spremi();
                return odabrani.getAbsolutePath();
            }
        }

        return null;
    }

    private PregledPoGrupamaPdfExporter.PodaciIspisa kreirajPodatkeIspisa() {
        PregledPoGrupamaPdfExporter.PodaciIspisa podaci = new PregledPoGrupamaPdfExporter.PodaciIspisa();

        // Company data is read from FirmaPostavke each time, so every print uses the current
        // settings.
        podaci.nazivFirme = FirmaPostavke.getNazivFirme();
        podaci.adresaFirme = sastaviAdresuFirme();
        podaci.mjestoFirme = sastaviMjestoFirme();
        podaci.oibFirme = FirmaPostavke.getOib();
        podaci.serija = odrediSerijuIspisa();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        // The dates are rendered as dd.MM.yyyy, the same pattern the window label uses.
        podaci.datumOd = sdf.format(datumOd);
        podaci.datumDo = sdf.format(datumDo);

        if (sekcije != null) {
            // Adds the same section objects, not copies; if the load failed, the list stays empty.
            podaci.sekcije.addAll(sekcije);
        }

        return podaci;
    }

    /**
     * Joins street, house number and the additional mark, each trimmed; the mark is left out when
     * it is blank or "0". For example, "Glavna", "12", "0" gives "Glavna 12".
     */
    private String sastaviAdresuFirme() {
        StringBuilder sb = new StringBuilder();
        dodajDio(sb, FirmaPostavke.getUlica());
        dodajDio(sb, FirmaPostavke.getKucniBroj());

        String dodatna = FirmaPostavke.getDodatnaOznaka();
        if (dodatna != null && !dodatna.trim().isEmpty() && !"0".equals(dodatna.trim())) {
            dodajDio(sb, dodatna);
        }

        return sb.toString().trim();
    }

    /**
     * Postal code and then city, for example "10000" and "Grad" give "10000 Grad"; missing parts
     * are skipped.
     */
    private String sastaviMjestoFirme() {
        StringBuilder sb = new StringBuilder();
        dodajDio(sb, FirmaPostavke.getPostanskiBroj());
        dodajDio(sb, FirmaPostavke.getGrad());
        return sb.toString().trim();
    }

    /**
     * Blank or null parts are dropped, and a single space is added only between parts, so the
     * result never has leading or doubled spaces.
     */
    private void dodajDio(StringBuilder sb, String dio) {
        if (dio == null || dio.trim().isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(' ');
        }
        sb.append(dio.trim());
    }

    private String odrediSerijuIspisa() {
        String separator = BlagajnaPostavke.getSeparator();
        // A blank separator falls back to "/"; null parts become empty, so with nothing set the
        // result is just "/".
        if (separator == null || separator.trim().isEmpty()) {
            separator = "/";
        }

        return safe(BlagajnaPostavke.getOznakaPoslovnogProstora()) + separator + safe(BlagajnaPostavke.getBrojBlagajne());
    }

    private String safe(String text) {
        return text == null ? "" : text;
    }

    private void zatvoriFormu() {
        dispose();
    }

    private void vratiParent() {
        if (parentFrame != null) {
            parentFrame.setVisible(true);
            // The parent is centred on the screen, not placed relative to this window.
            parentFrame.setLocationRelativeTo(null);
        }
    }
}
