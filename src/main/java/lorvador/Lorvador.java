/*
 * Shows the receipts from LorvadorRepository in a read-only table and routes the buttons,
 * double-click and F12 to repository calls, reloading the table after a delete or an unposting.
 * Entry and change hide this frame and open UnosNoveLorvador with a callback that shows the frame
 * again and reloads it. The selection helpers read the receipt number from column 0 and the posted
 * flag from column 6. Change, delete and F12 check both first. PDF export asks for a directory,
 * saves it in LorvadorXmlPostavke and passes it with the number to LorvadorPdfExporter.
 */
package lorvador;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import postavke.XmlFirmaPostavke;
import ui.TablicaScrollHelper;
import ui.TemaBoja;

/**
 * Lists the receipts (galtenex). From here the user opens one for entry or change, deletes it,
 * undoes its posting with F12, or exports it to PDF.
 */
public class Lorvador extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel contentPane;
	private JTable table;

	private DefaultTableModel model;

	/**
	 * All loads, deletes and unpostings in this frame go through this one instance.
	 */
	private final LorvadorRepository repository = new LorvadorRepository();
	private Integer brojGaltenex;

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// The firm settings (VAT, OIB), as GlavnaBeltarex loads them before its menu.
					XmlFirmaPostavke.ucitajIliKreiraj();
					Lorvador frame = new Lorvador();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public Lorvador() {
		setTitle("Lorvador maloprodaja");
		// Closing disposes this frame instead of exiting the JVM, so other open windows are
		// unaffected.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 867, 591);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, every component is placed by the fixed setBounds values below and is
		// not reflowed when the frame is resized.
		contentPane.setLayout(null);

		model = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			@Override    // zabranjuje edit cell
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		model.addColumn("Redni broj");
		model.addColumn("Sifra");
		model.addColumn("Dobavljač");
		model.addColumn("Datum");
		model.addColumn("Iznos računa");
		model.addColumn("Iznos lorvador");
		model.addColumn("Knjiženo");

		table = new JTable(model) ;
		table.setRowHeight(30);
		table.setFont(new Font("Tahoma", Font.BOLD, 14));
		TemaBoja.primijeniBojeTablice(table);
		
		JTableHeader header = table.getTableHeader();
		header.setFont(new Font("Tahoma", Font.BOLD, 14));
		
		DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment(SwingConstants.CENTER);
		// The DA/NE posting flag sits at index 6. jeOdabranaPrimkaKnjizena reads that same index.
		table.getColumnModel().getColumn(0).setCellRenderer(center); // rbr
		table.getColumnModel().getColumn(1).setCellRenderer(center); // sifra
		table.getColumnModel().getColumn(3).setCellRenderer(center); // datum
		table.getColumnModel().getColumn(6).setCellRenderer(center); // knjizeno
        // With no row sorter, view rows equal model rows. This is what lets izveziPdf read
        // table.getValueAt with the view index and get the same value the helpers get after
        // convertRowIndexToModel.
        table.setAutoCreateRowSorter(false);
        table.setRowSorter(null);
		
		DefaultTableCellRenderer right = new DefaultTableCellRenderer();
		right.setHorizontalAlignment(SwingConstants.RIGHT);
		table.getColumnModel().getColumn(4).setCellRenderer(right); // iznos
		table.getColumnModel().getColumn(5).setCellRenderer(right); // iznos lorvador

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds(10, 39, 831, 455);
		contentPane.add(scrollPane);

		JButton btnUnos = new JButton("UNOS");
		// A null number starts a new receipt, while IZMJENA passes the selected receipt's number.
		btnUnos.addActionListener(e -> otvoriNovuPrimku(null));
		btnUnos.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnUnos.setBounds(10, 505, 165, 39);
		contentPane.add(btnUnos);

		JButton btnPromjena = new JButton("IZMJENA");
		btnPromjena.addActionListener(e -> otvoriOdabranuPrimku());
		btnPromjena.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnPromjena.setBounds(185, 505, 165, 39);
		contentPane.add(btnPromjena);

		JButton btnBrisanje = new JButton("BRISANJE");
		btnBrisanje.addActionListener(e -> obrisiOdabranuPrimku());
		btnBrisanje.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnBrisanje.setBounds(357, 505, 165, 39);
		contentPane.add(btnBrisanje);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.addActionListener(e -> dispose());
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnIzlaz.setBounds(676, 505, 165, 39);
		contentPane.add(btnIzlaz);

		JButton btnPdf = new JButton("PDF");
		btnPdf.addActionListener(ev -> izveziPdf());
		btnPdf.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnPdf.setBounds(518, 505, 154, 39);
		contentPane.add(btnPdf);

		// A double-click takes the same path as IZMJENA, including the selection and posted
		// checks.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					otvoriOdabranuPrimku();
				}
			}
		});

		KeyStroke f12 = KeyStroke.getKeyStroke("F12");

		// WHEN_IN_FOCUSED_WINDOW makes F12 fire while the table or any other child has focus, not
		// only the panel.
		contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		        .put(f12, "PONISTI_KNJIZENJE");

		contentPane.getActionMap().put("PONISTI_KNJIZENJE", new AbstractAction() {

		    private static final long serialVersionUID = 1L;

		    @Override
		    public void actionPerformed(ActionEvent e) {
		        ponistiKnjizenjeOdabraneGaltenex();
		    }
		});

		// Fills the table once at construction. Later reloads come from delete, unposting and the
		// entry-window callback.
		ucitajGaltenex();
	}

	/**
	 * Clears the table before querying, so if the query fails the table is left empty behind the
	 * error dialog. The largest-number highlight on column 0 still runs in that case.
	 */
	private void ucitajGaltenex() {
		ocistiTablicu();

		try {
			List<LorvadorRepository.PrimkaPregled> galtenex = repository.ucitajGaltenex();

			for (LorvadorRepository.PrimkaPregled primka : galtenex) {
				// Values must follow the column order added above, because the helpers read the
				// number at index 0 and "DA"/"NE" at index 6.
				model.addRow(new Object[] {
					String.valueOf(primka.broj),
					primka.sifraDobavljaca,
					primka.dobavljac,
					formatDatum(primka.datum),
					plain(primka.fakturniIznos),
					plain(primka.iznos),
					primka.knjizeno ? "DA" : "NE"
				});
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška kod učitavanja primki:\n" + ex.getMessage());
		}
		TablicaScrollHelper.oznaciNajveciBroj(table, 0);
	}

	/**
	 * Shows the entry window before hiding this frame. The Runnable makes this frame visible again
	 * and reloads it, so saved changes appear in the list.
	 */
	private void otvoriNovuPrimku(Integer broj) {
		UnosNoveLorvador nova = new UnosNoveLorvador(this, broj, new Runnable() {
			@Override
			public void run() {
				Lorvador.this.setVisible(true);
				ucitajGaltenex();
			}
		});

		nova.setVisible(true);
		nova.setLocationRelativeTo(this);
		setVisible(false);
	}

	private void otvoriOdabranuPrimku() {
		Integer broj = uzmiOdabraniBroj();

		if (broj == null) {
			JOptionPane.showMessageDialog(this, "Prvo odaberite primku.");
			return;
		}

		// A posted receipt is blocked here and must first be unposted with F12.
		if (jeOdabranaPrimkaKnjizena()) {
			JOptionPane.showMessageDialog(this,
					"Knjizena primka se ne moze mijenjati. Pritisnite F12 za ponistenje knjizenja.");
			return;
		}

		otvoriNovuPrimku(broj);
	}

	private void obrisiOdabranuPrimku() {
		Integer broj = uzmiOdabraniBroj();

		if (broj == null) {
			JOptionPane.showMessageDialog(this, "Prvo odaberite primku.");
			return;
		}

		if (jeOdabranaPrimkaKnjizena()) {
			JOptionPane.showMessageDialog(this,
					"Knjizena primka se ne moze mijenjati. Pritisnite F12 za ponistenje knjizenja.");
			return;
		}

		// Any answer other than YES, including closing the dialog, cancels the delete.
		int odgovor = JOptionPane.showConfirmDialog(
				this,
				"Obrisati primku broj " + broj + " i sve njezine stavke?",
				"Potvrda brisanja",
				JOptionPane.YES_NO_OPTION
		);

		if (odgovor != JOptionPane.YES_OPTION) {
			return;
		}

		try {
			repository.obrisiPrimku(broj);
			ucitajGaltenex();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška kod brisanja galtenex:\n" + ex.getMessage());
		}
	}

	/**
	 * Returns null when nothing is selected. Otherwise it parses column 0, which holds
	 * String.valueOf(primka.broj), so a cell "42" yields 42.
	 */
	private Integer uzmiOdabraniBroj() {
		int row = table.getSelectedRow();

		if (row == -1) {
			return null;
		}

		int modelRow = table.convertRowIndexToModel(row);
		return Integer.valueOf(String.valueOf(table.getModel().getValueAt(modelRow, 0)));
	}

	/**
	 * Package-visible hook so other classes in this package can reload the list.
	 */
	void osvjeziPodatke() {
		ucitajGaltenex();
	}

	/**
	 * With no selection this returns false, so callers check uzmiOdabraniBroj first. The
	 * comparison ignores case but expects the "DA" text written by ucitajGaltenex.
	 */
	private boolean jeOdabranaPrimkaKnjizena() {
		int row = table.getSelectedRow();

		if (row == -1) {
			return false;
		}

		int modelRow = table.convertRowIndexToModel(row);
		return "DA".equalsIgnoreCase(String.valueOf(table.getModel().getValueAt(modelRow, 6)));
	}

	private void ponistiKnjizenjeOdabraneGaltenex() {
		Integer broj = uzmiOdabraniBroj();

		if (broj == null) {
			JOptionPane.showMessageDialog(this, "Prvo odaberite primku.");
			return;
		}

		if (!jeOdabranaPrimkaKnjizena()) {
			JOptionPane.showMessageDialog(this, "Odabrana primka nije knjizena.");
			return;
		}

		int odgovor = JOptionPane.showConfirmDialog(
				this,
				"Poništiti knjiženje za primku broj " + broj + "?",
				"Poništenje knjiženja",
				JOptionPane.YES_NO_OPTION
		);

		if (odgovor != JOptionPane.YES_OPTION) {
			return;
		}

		try {
			// Reloads before the success message, so the row already shows "NE" when the dialog
			// appears.
			repository.ponistiKnjizenjeGaltenex(broj);
			ucitajGaltenex();
			JOptionPane.showMessageDialog(this, "Knjiženje je poništeno.");
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška kod poništenja knjiženja:\n" + ex.getMessage());
		}
	}

	/**
	 * Removes row 0 until none are left, emptying the model one row at a time.
	 */
	private void ocistiTablicu() {
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}
	}

	/**
	 * stripTrailingZeros drops trailing decimal zeros and toPlainString avoids exponent form, so
	 * 12.500 becomes "12.5" and 100.00 becomes "100" rather than "1E+2". A null amount becomes an
	 * empty cell.
	 */
	private String plain(BigDecimal value) {
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}

	private String formatDatum(Timestamp value) {
		if (value == null) {
			return "";
		}

		// A new SimpleDateFormat is built per call, giving a two-digit day and month and a
		// four-digit year separated by dots.
		return new SimpleDateFormat("dd.MM.yyyy").format(value);
	}

	/**
	 * brojGaltenex is a field, so with no row selected the number from the last export is used
	 * again. It is null only until the first export with a selection.
	 */
	private void izveziPdf() {
		int row = table.getSelectedRow();
		if (row != -1) {
		// Uses the view row directly, which matches the model row only because row sorting is
		// disabled in the constructor.
		Object vrijednost = table.getValueAt(row, 0);
		int brojGaltenex2 = Integer.parseInt(vrijednost.toString());
		brojGaltenex=brojGaltenex2;
		}

		if (brojGaltenex == null) {
			JOptionPane.showMessageDialog(this, "Primka jos nije spremljena.");
			return;
		}

		try {
			String direktorij = odaberiPdfDirektorij();

			// A null result means the chooser was cancelled, so the export is silently skipped.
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

	private String odaberiPdfDirektorij() {
		// Reloads the settings so the last saved PDF directory is used as the starting point.
		LorvadorXmlPostavke.ucitajIliKreiraj();

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Odaberi direktorij za PDF galtenex");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);

		File zadani = new File(LorvadorXmlPostavke.getPdfDirektorijGaltenex());
		// If the saved path does not exist, the chooser opens at its own default directory.
		if (zadani.exists()) {
			chooser.setCurrentDirectory(zadani);
			chooser.setSelectedFile(zadani);
		}

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File odabrani = chooser.getSelectedFile();
			if (odabrani != null) {
				// The chosen path is saved before returning, so the next export starts there.
				LorvadorXmlPostavke.setPdfDirektorijGaltenex(odabrani.getAbsolutePath());
				LorvadorXmlPostavke.spremi();
				return odabrani.getAbsolutePath();
			}
		}

		return null;
	}
}
