/*
 * A Swing window that lists the item lines of one document identified by brojGaltenex, read
 * through LorvadorRepository into a read-only table. Adding, editing and deleting go through
 * dialogs or confirmations. The dialogs' save callbacks write to the repository, then reload the
 * table with ucitajStavke and re-enable or disable buttons with osvjeziStanjeAkcija. Booking
 * (knjizenje) marks the document as booked, after which every change is refused. PDF export asks
 * for a directory, which is remembered in LorvadorXmlPostavke. Closing the window runs the
 * optional onCloseCallback.
 */
package lorvador;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import postavke.FirmaPostavke;

import ui.TablicaScrollHelper;
import ui.TemaBoja;

public class UnosStavkiKalkulacija extends JFrame {

    private static final long serialVersionUID = 1L;

    private JPanel contentPane;
    private JTable table;
    private DefaultTableModel model;

    /**
     * Each frame gets its own repository instance, and every read and write in this class goes
     * through it.
     */
    private final LorvadorRepository repository = new LorvadorRepository();
    /**
     * A null value means the document header is not saved yet. Loading then leaves the table
     * empty, and every action either returns early or shows a message.
     */
    private final Integer brojGaltenex;
    /**
     * Runs from windowClosed whenever the frame is disposed. When it is null, izadiNaGaltenex
     * opens the Lorvador list instead.
     */
    private final Runnable onCloseCallback;

    private JButton btnDodaj;
    private JButton btnIzmjena;
    private JButton btnBrisi;
    private JButton btnKnjizenje;
    private JButton btnPdf;

    /**
     * Started this way, the frame has no document number and no callback, so the table stays empty
     * and IZLAZ opens the Lorvador list.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    UnosStavkiKalkulacija frame = new UnosStavkiKalkulacija();
                    frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public UnosStavkiKalkulacija() {
        this(null, null);
    }

    /**
     * The order matters: ucitajStavke needs the model and table to exist, and osvjeziStanjeAkcija
     * needs all buttons to be created first, so both calls come last.
     */
    public UnosStavkiKalkulacija(Integer brojGaltenex, Runnable onCloseCallback) {
        this.brojGaltenex = brojGaltenex;
        this.onCloseCallback = onCloseCallback;

        setTitle(brojGaltenex == null ? "Stavke lorvador" : "Stavke lorvador broj " + brojGaltenex);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 920, 597);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        // With a null layout every component is placed by absolute bounds, so resizing the window
        // does not reflow the table or the buttons.
        contentPane.setLayout(null);

        // Cells are never editable in place. Changes are made only through the UnosArtiklaKal
        // dialog, which saves to the repository.
        model = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // There are 23 columns. Their order must match the row array built in ucitajStavke, the
        // widths array in postaviSirineStupaca and the renderer indexes below. Column 0 is parsed
        // back to an integer line number for edit and delete.
        model.addColumn("Redni broj");
        model.addColumn("Sifra");
        model.addColumn("Naziv");
        model.addColumn("Jedinica mj.");
        model.addColumn("Količina");
        model.addColumn("Fakturna cijena");
        model.addColumn("Fakturni iznos");
        model.addColumn("Rabat %");
        model.addColumn("Rabat izn.");
        model.addColumn("Nabavna cijena");
        model.addColumn("Nabavni iznos");
        model.addColumn("PDV %");
        model.addColumn("Zavisni %");
        model.addColumn("Zavisni iz.");
        model.addColumn("Marza %");
        model.addColumn("Marza izn.");
        model.addColumn("Cijena");
        model.addColumn("Iznos");
        model.addColumn("Porez");
        model.addColumn("PP");
        model.addColumn("Marza %");
        model.addColumn("Prodajna cijena");
        model.addColumn("Prodajni iznos");

        table = new JTable(model);
        table.setRowHeight(30);
        table.setFont(new Font("Tahoma", Font.BOLD, 14));
        // With auto-resize off, the 23 columns keep their preferred widths and the scroll pane
        // shows a horizontal scrollbar instead of squeezing them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TemaBoja.primijeniBojeTablice(table);
        // A double click does the same as the IZMJENA STAVKE button, including the booked and
        // no-selection checks.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    izmijeniOdabranuStavku();
                }
            }
        });

        JTableHeader header = table.getTableHeader();
        header.setFont(new Font("Tahoma", Font.BOLD, 14));
        // Disabling reordering keeps view column indexes equal to model indexes, which the
        // renderer and width assignments by index rely on.
        header.setReorderingAllowed(false);

        DefaultTableCellRenderer center = new DefaultTableCellRenderer();
        center.setHorizontalAlignment(JLabel.CENTER);
        table.getColumnModel().getColumn(0).setCellRenderer(center);
        table.getColumnModel().getColumn(1).setCellRenderer(center);
        table.getColumnModel().getColumn(3).setCellRenderer(center);
        table.getColumnModel().getColumn(4).setCellRenderer(center);

        DefaultTableCellRenderer right = new DefaultTableCellRenderer();
        right.setHorizontalAlignment(JLabel.RIGHT);
        // Columns 5 to 22 hold the numeric amounts and are right-aligned. Column 2 (Naziv) keeps
        // the default left alignment.
        int[] rightColumns = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
        for (int index : rightColumns) {
            table.getColumnModel().getColumn(index).setCellRenderer(right);
        }

        postaviSirineStupaca();

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBounds(10, 11, 884, 493);
        contentPane.add(scrollPane);

        btnDodaj = new JButton("DODAJ ARTIKL");
        btnDodaj.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnDodaj.setBounds(10, 515, 150, 32);
        btnDodaj.addActionListener(ev -> otvoriOdabirArtikla());
        contentPane.add(btnDodaj);

        btnIzmjena = new JButton("IZMJENA STAVKE");
        btnIzmjena.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnIzmjena.setBounds(170, 515, 150, 32);
        btnIzmjena.addActionListener(ev -> izmijeniOdabranuStavku());
        contentPane.add(btnIzmjena);

        btnBrisi = new JButton("OBRISI STAVKU");
        btnBrisi.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnBrisi.setBounds(330, 515, 150, 32);
        btnBrisi.addActionListener(ev -> obrisiOdabranuStavku());
        contentPane.add(btnBrisi);

        btnKnjizenje = new JButton("KNJIZENJE");
        btnKnjizenje.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnKnjizenje.setBounds(490, 515, 120, 32);
        btnKnjizenje.addActionListener(ev -> izvrsiKnjizenje());
        contentPane.add(btnKnjizenje);

        btnPdf = new JButton("PDF");
        btnPdf.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnPdf.setBounds(620, 515, 104, 32);
        btnPdf.addActionListener(ev -> izveziPdf());
        contentPane.add(btnPdf);

        JButton btnIzlaz = new JButton("IZLAZ");
        btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 12));
        btnIzlaz.setBounds(760, 515, 134, 32);
        btnIzlaz.addActionListener(ev -> izadiNaGaltenex());
        contentPane.add(btnIzlaz);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // This runs on every close, both from the window button (DISPOSE_ON_CLOSE) and
                // from dispose() in izadiNaGaltenex.
                if (onCloseCallback != null) {
                    onCloseCallback.run();
                }
            }
        });

        ucitajStavke();
        osvjeziStanjeAkcija();
    }

    /**
     * Refuses to open when there is no saved header or the document is booked. Otherwise the
     * chooser passes the picked article back through the lambda to dodajArtiklUPrimku.
     */
    private void otvoriOdabirArtikla() {
        if (brojGaltenex == null) {
            JOptionPane.showMessageDialog(this, "Prvo spremite zaglavlje galtenex.");
            return;
        }
        if (jePrimkaKnjizena()) {
            JOptionPane.showMessageDialog(this, "Knjizena primka se ne moze mijenjati.");
            return;
        }

        OdabirArtiklaLorvador oda = new OdabirArtiklaLorvador(
                this,
                (abcSifra, naziv, jedMj, cijenaPdv, pdvStopa, pdvIndex) ->
                        dodajArtiklUPrimku(abcSifra, naziv, jedMj, cijenaPdv, pdvStopa, pdvIndex)
        );
        oda.setVisible(true);
        oda.setLocationRelativeTo(this);
    }

    /**
     * Builds a new line with quantity 1 and zero discount, dependent-cost and margin values. It
     * opens UnosArtiklaKal on that line and hides this frame. The dialog's save callback adds the
     * line to the repository and refreshes the table.
     */
    private void dodajArtiklUPrimku(String abcSifra,
                                    String naziv,
                                    String jedMj,
                                    BigDecimal cijenaPdv,
                                    BigDecimal pdvStopa,
                                    int pdvIndex) {
        // A missing article price is treated as zero, so the later divisions never receive null.
        BigDecimal pocetnaProdajna = cijenaPdv == null ? BigDecimal.ZERO : cijenaPdv;
        // When the firm is in the VAT system, the starting purchase price is the sale price
        // without VAT; for example, 125 at 25% becomes 125 / 1.25 = 100.0000. Outside the VAT
        // system it equals the sale price.
        BigDecimal pocetnaNabavna = FirmaPostavke.getUSustavuPDV()
                ? prodajnaBezPdv(pocetnaProdajna, pdvStopa)
                : pocetnaProdajna;

        // Arguments are positional. The quantity is ONE, the last argument is the sale price
        // without VAT, and pdvIndex is passed through unchanged from the chooser.
        LorvadorRepository.StavkaGaltenex stavka = new LorvadorRepository.StavkaGaltenex(
                0,
                abcSifra,
                naziv,
                jedMj,
                BigDecimal.ONE,
                pocetnaNabavna,
                pdvStopa,
                BigDecimal.ZERO,
                BigDecimal.ZERO,
                BigDecimal.ZERO,
                BigDecimal.ZERO,
                pocetnaProdajna,
                BigDecimal.ZERO,
                pdvIndex,
                prodajnaBezPdv(pocetnaProdajna, pdvStopa)
        );

        UnosArtiklaKal artkal = new UnosArtiklaKal(this, stavka, snimljena -> {
            // brojGaltenex cannot be null here, because otvoriOdabirArtikla returns early when it is
            // null.
            repository.dodajStavkuGaltenex(brojGaltenex.intValue(), snimljena);
            ucitajStavke();
            osvjeziStanjeAkcija();
        });
        artkal.setVisible(true);
        artkal.setLocationRelativeTo(this);
        this.setVisible(false);
    }

    /**
     * Checks run in a fixed order: booked document, missing header, no selection, then user
     * confirmation. Only after all four pass does it delete anything.
     */
    private void obrisiOdabranuStavku() {
        if (jePrimkaKnjizena()) {
            JOptionPane.showMessageDialog(this, "Knjizena primka se ne moze mijenjati.");
            return;
        }
        if (brojGaltenex == null) {
            return;
        }
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite stavku.");
            return;
        }

        int modelRow = table.convertRowIndexToModel(viewRow);
        // Column 0 holds stavka.redBr, so the line is identified by its stored number rather than
        // by its position in the table.
        int redBr = Integer.parseInt(String.valueOf(model.getValueAt(modelRow, 0)));

        int odgovor = JOptionPane.showConfirmDialog(this, "Obrisati odabranu stavku?", "Potvrda", JOptionPane.YES_NO_OPTION);
        if (odgovor != JOptionPane.YES_OPTION) {
            return;
        }

        // Repository failures are shown in a dialog and not rethrown. The table is reloaded only
        // when the delete succeeds.
        try {
            repository.obrisiStavkuGaltenex(brojGaltenex, redBr);
            ucitajStavke();
            osvjeziStanjeAkcija();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod brisanja stavke:\n" + ex.getMessage());
        }
    }

    /**
     * Uses the same guards as delete. It then reloads the line from the repository by redBr,
     * because the table holds only formatted strings.
     */
    private void izmijeniOdabranuStavku() {
        if (jePrimkaKnjizena()) {
            JOptionPane.showMessageDialog(this, "Knjizena primka se ne moze mijenjati.");
            return;
        }
        if (brojGaltenex == null) {
            return;
        }
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) {
            JOptionPane.showMessageDialog(this, "Prvo odaberite stavku.");
            return;
        }

        int modelRow = table.convertRowIndexToModel(viewRow);
        int redBr = Integer.parseInt(String.valueOf(model.getValueAt(modelRow, 0)));

        try {
            LorvadorRepository.StavkaGaltenex stavka = repository.ucitajStavkuGaltenex(brojGaltenex, redBr);
            if (stavka == null) {
                JOptionPane.showMessageDialog(this, "Stavka nije pronadjena.");
                return;
            }

            UnosArtiklaKal artkal = new UnosArtiklaKal(this, stavka, snimljena -> {
                // redBr is captured by the lambda, so the save updates the same line that was
                // selected when the dialog opened.
                repository.azurirajStavkuGaltenex(brojGaltenex.intValue(), redBr, snimljena);
                ucitajStavke();
                osvjeziStanjeAkcija();
            });
            artkal.setVisible(true);
            artkal.setLocationRelativeTo(this);
            this.setVisible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod izmjene stavke:\n" + ex.getMessage());
        }
    }

    /**
     * Clearing first makes repeated reloads replace the rows instead of appending duplicates.
     * Without a document number the table stays empty.
     */
    private void ucitajStavke() {
        ocistiTablicu();
        if (brojGaltenex == null) {
            return;
        }
        try {
            for (LorvadorRepository.StavkaGaltenex stavka : repository.ucitajStavkeGaltenex(brojGaltenex)) {
                // Stored fields and derived amounts from the StavkaGaltenex getters are all
                // formatted through plain. Columns 14 and 20 both show stavka.marza.
                model.addRow(new Object[]{
                        stavka.redBr,
                        stavka.abcSifra,
                        stavka.artikl,
                        stavka.jedMj,
                        plain(stavka.kolicina),
                        plain(stavka.fakCijena),
                        plain(stavka.getFakturniIznos()),
                        plain(stavka.rabat),
                        plain(stavka.getRabatIznos()),
                        plain(stavka.getNabavnaCijena()),
                        plain(stavka.getNabavniIznos()),
                        plain(stavka.pdv),
                        plain(stavka.zavisni),
                        plain(stavka.getZavisniIznos()),
                        plain(stavka.marza),
                        plain(stavka.getMarzaIznos()),
                        plain(stavka.getProdajnaCijenaBezPdv()),
                        plain(stavka.getProdajniIznosBezPdv()),
                        plain(stavka.getPorezIznos()),
                        plain(stavka.pp),
                        plain(stavka.marza),
                        plain(stavka.prodCijena),
                        plain(stavka.getProdajniIznos())
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod ucitavanja stavki:\n" + ex.getMessage());
        }
        // Runs after a successful load and after a load error. It is skipped only when
        // brojGaltenex is null, because of the early return above.
        TablicaScrollHelper.oznaciZadnjiRed(table);
    }

    /**
     * Re-reads the booked flag from the repository before booking, so a second click after success
     * shows a message instead of booking again. The reload and osvjeziStanjeAkcija then disable
     * the editing buttons.
     */
    private void izvrsiKnjizenje() {
        if (brojGaltenex == null) {
            JOptionPane.showMessageDialog(this, "Primka jos nije spremljena.");
            return;
        }

        try {
            if (jePrimkaKnjizena()) {
                JOptionPane.showMessageDialog(this, "Primka je vec knjizena.");
                return;
            }

            repository.knjiziPrimkuUObroto(brojGaltenex);
            ucitajStavke();
            osvjeziStanjeAkcija();
            JOptionPane.showMessageDialog(this, "Knjizenje je uspjesno zavrseno.");
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod knjizenja:\n" + ex.getMessage());
        }
    }

    /**
     * Cancelling the directory chooser returns silently. On success the exporter returns the
     * written path, which is shown to the user.
     */
    private void izveziPdf() {
        if (brojGaltenex == null) {
            JOptionPane.showMessageDialog(this, "Primka jos nije spremljena.");
            return;
        }

        try {
            String direktorij = odaberiPdfDirektorij();
            if (direktorij == null || direktorij.trim().isEmpty()) {
                return;
            }

            String putanja = new LorvadorPdfExporter().exportirajPrimku(brojGaltenex, direktorij);
            JOptionPane.showMessageDialog(this, "PDF je spremljen u:\n" + putanja);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Greska kod izvoza u PDF:\n" + ex.getMessage());
        }
    }

    /**
     * Loads or creates the settings before reading the saved PDF directory. The saved directory is
     * preselected only if it exists. An approved choice is stored and saved back, and cancel
     * returns null.
     */
    private String odaberiPdfDirektorij() {
        LorvadorXmlPostavke.ucitajIliKreiraj();
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Odaberi direktorij za PDF galtenex");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        File zadani = new File(LorvadorXmlPostavke.getPdfDirektorijGaltenex());
        if (zadani.exists()) {
            chooser.setCurrentDirectory(zadani);
            chooser.setSelectedFile(zadani);
        }

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File odabrani = chooser.getSelectedFile();
            if (odabrani != null) {
                LorvadorXmlPostavke.setPdfDirektorijGaltenex(odabrani.getAbsolutePath());
                LorvadorXmlPostavke.spremi();
                return odabrani.getAbsolutePath();
            }
        }

        return null;
    }

    private void izadiNaGaltenex() {
        // Without a callback, for example when started from main, closing opens the Lorvador
        // list instead. With a callback, the caller is told through windowClosed.
        if (onCloseCallback == null) {
            Lorvador galtenex = new Lorvador();
            galtenex.setVisible(true);
            galtenex.setLocationRelativeTo(this);
        }
        dispose();
    }

    /**
     * Queries the repository on every call. A missing header or any exception counts as not
     * booked, so a lookup failure leaves editing enabled.
     */
    private boolean jePrimkaKnjizena() {
        if (brojGaltenex == null) {
            return false;
        }
        try {
            LorvadorRepository.PrimkaZaglavlje zaglavlje = repository.ucitajPrimku(brojGaltenex);
            return zaglavlje != null && zaglavlje.knjizeno;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only add, edit, delete and booking follow the booked flag. PDF export and IZLAZ stay enabled
     * after booking.
     */
    private void osvjeziStanjeAkcija() {
        boolean knjizena = jePrimkaKnjizena();
        btnDodaj.setEnabled(!knjizena);
        btnIzmjena.setEnabled(!knjizena);
        btnBrisi.setEnabled(!knjizena);
        btnKnjizenje.setEnabled(!knjizena);
    }

    /**
     * Always removes row 0 until the model is empty, so the indexes of the remaining rows never
     * need adjusting.
     */
    private void ocistiTablicu() {
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
    }

    /**
     * The 23 widths follow the column order. The loop stops at the shorter of the array and the
     * column count. Each minimum is min(width, 55), which is always 55 here because the smallest
     * width is 60.
     */
    private void postaviSirineStupaca() {
        TableColumnModel columns = table.getColumnModel();
        int[] widths = {70, 90, 260, 85, 85, 110, 120, 75, 95, 120, 120, 70, 85, 95, 80, 100, 100, 110, 90, 60, 80, 120, 120};
        for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
            columns.getColumn(i).setPreferredWidth(widths[i]);
            columns.getColumn(i).setMinWidth(Math.min(widths[i], 55));
        }
    }

    /**
     * Returns the input unchanged (null becomes zero) outside the VAT system or when the rate is
     * missing or not positive. Otherwise it divides by 1 + rate/100, with the rate scaled to 6
     * decimals and the result rounded HALF_UP to 4 decimals; for example, 10 at 13% becomes 10 /
     * 1.130000 = 8.8496.
     */
    private BigDecimal prodajnaBezPdv(BigDecimal prodajnaSaPdv, BigDecimal pdvStopa) {
        if (!FirmaPostavke.getUSustavuPDV() || pdvStopa == null || pdvStopa.compareTo(BigDecimal.ZERO) <= 0) {
            return prodajnaSaPdv == null ? BigDecimal.ZERO : prodajnaSaPdv;
        }
        return prodajnaSaPdv.divide(BigDecimal.ONE.add(pdvStopa.divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)), 4, RoundingMode.HALF_UP);
    }

    /**
     * Null shows as an empty cell. stripTrailingZeros followed by toPlainString avoids scientific
     * notation, so 100.00 shows as 100 rather than 1E+2, and 2.5000 shows as 2.5.
     */
    private String plain(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }
}
