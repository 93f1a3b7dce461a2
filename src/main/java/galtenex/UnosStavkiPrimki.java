/*
 * A Swing window shows the line items of one stored receipt, identified by the number passed to
 * the constructor. It lets the user add, change, delete, post and export those items to PDF. Every
 * change goes through GaltenexRepository, then ucitajStavke reloads the whole table and
 * osvjeziStanjeAkcija re-checks which buttons are enabled, so the table only mirrors stored data.
 * Whether the receipt is posted is read from its header on each check, and a posted receipt is
 * blocked from edits both by disabled buttons and by a guard inside each action. With a null
 * number the table stays empty and most actions stop early.
 */
package galtenex;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import ui.TablicaScrollHelper;
import ui.TemaBoja;

public class UnosStavkiPrimki extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTable table;
	private DefaultTableModel model;

	/**
	 * One repository instance serves every read and write made by this window.
	 */
	private final GaltenexRepository repository = new GaltenexRepository();
	/**
	 * A null number means the header is not saved yet; it never changes for the life of the
	 * window, so the title is set once.
	 */
	private final Integer brojGaltenex;
	/**
	 * Optional; it is run from windowClosed, and its absence makes IZLAZ open a new Galtenex
	 * window.
	 */
	private final Runnable onCloseCallback;

	private JButton btnDodaj;
	private JButton btnIzmjena;
	private JButton btnBrisi;
	private JButton btnKnjizenje;
	private JButton btnPdf;

	/**
	 * Started on its own, the window has no receipt number, so it shows an empty table.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UnosStavkiPrimki frame = new UnosStavkiPrimki();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public UnosStavkiPrimki() {
		this(null, null);
	}

	public UnosStavkiPrimki(final Integer brojGaltenex, final Runnable onCloseCallback) {
		this.brojGaltenex = brojGaltenex;
		this.onCloseCallback = onCloseCallback;

		setTitle(brojGaltenex == null ? "Stavke galtenex" : "Stavke galtenex broj " + brojGaltenex);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 920, 597);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		// Cells are read-only, so every change must go through the dialogs and the repository
		// rather than in-place editing.
		model = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		// Column order must match the array built in ucitajStavke; column 0 holds the stored line
		// number that edit and delete parse back out.
		model.addColumn("RED");
		model.addColumn("SIFRA");
		model.addColumn("NAZIV");
		model.addColumn("JM");
		model.addColumn("KOLICINA");
		model.addColumn("FAK. CIJENA");
		model.addColumn("IZNOS");

		table = new JTable(model);
		table.setRowHeight(30);
		table.setFont(new Font("Tahoma", Font.BOLD, 14));
		TemaBoja.primijeniBojeTablice(table);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click edits the clicked row; the edit method's own posted check covers
				// the case where the edit button is disabled.
				if (e.getClickCount() == 2) {
					izmijeniOdabranuStavku();
				}
			}
		});

		JTableHeader header = table.getTableHeader();
		header.setFont(new Font("Tahoma", Font.BOLD, 14));

		DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment(SwingConstants.CENTER);

		// Renderers are attached by column index, so adding or reordering columns means updating
		// these indexes.
		table.getColumnModel().getColumn(0).setCellRenderer(center);
		table.getColumnModel().getColumn(1).setCellRenderer(center);
		table.getColumnModel().getColumn(3).setCellRenderer(center);
		table.getColumnModel().getColumn(4).setCellRenderer(center);

		DefaultTableCellRenderer right = new DefaultTableCellRenderer();
		right.setHorizontalAlignment(SwingConstants.RIGHT);

		table.getColumnModel().getColumn(5).setCellRenderer(right);
		table.getColumnModel().getColumn(6).setCellRenderer(right);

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

		// windowClosed fires after dispose, so the callback runs whether the user closes with the
		// title bar or with IZLAZ.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (UnosStavkiPrimki.this.onCloseCallback != null) {
					UnosStavkiPrimki.this.onCloseCallback.run();
				}
			}
		});

		// Rows are loaded before the buttons are set, and both read the same receipt number.
		ucitajStavke();
		osvjeziStanjeAkcija();
	}

	private void otvoriOdabirArtikla() {
		if (brojGaltenex == null) {
			JOptionPane.showMessageDialog(this, "Prvo spremite zaglavlje galtenex.");
			return;
		}

		if (jePrimkaKnjizena()) {
			JOptionPane.showMessageDialog(this, "Knjizena primka se ne moze mijenjati.");
			return;
		}

		// The chooser calls this lambda with the picked article's code, name, unit and price,
		// which dodajArtiklUPrimku then stores.
		OdabirArtiklaGaltenex oda = new OdabirArtiklaGaltenex(
				this,
				(abcSifra, naziv, jedMj, cijenaPdv) -> dodajArtiklUPrimku(abcSifra, naziv, jedMj, cijenaPdv));
		oda.setVisible(true);
		oda.setLocationRelativeTo(this);
	}

	/**
	 * Asks for a quantity with "1" prefilled; Cancel returns null and adds nothing. On success the
	 * table and buttons are refreshed.
	 */
	private void dodajArtiklUPrimku(String abcSifra, String naziv, String jedMj, BigDecimal cijenaPdv) {
		String unosKolicine = JOptionPane.showInputDialog(
				this,
				"Upisite kolicinu za artikl:\n" + naziv,
				"1");

		if (unosKolicine == null) {
			return;
		}

		BigDecimal kolicina;
		try {
			// A decimal comma is accepted: " 2,5 " trims and becomes "2.5", giving 2.5; text such
			// as "abc" throws and is reported as an invalid quantity.
			kolicina = new BigDecimal(unosKolicine.trim().replace(",", "."));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Kolicina nije ispravna.");
			return;
		}

		// Zero and negative quantities are rejected, so every stored item has a positive amount.
		if (kolicina.compareTo(BigDecimal.ZERO) <= 0) {
			JOptionPane.showMessageDialog(this, "Kolicina mora biti veca od nule.");
			return;
		}

		try {
			repository.dodajStavkuGaltenex(brojGaltenex, abcSifra, naziv, jedMj, kolicina, cijenaPdv);
			ucitajStavke();
			osvjeziStanjeAkcija();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod spremanja stavke:\n" + ex.getMessage());
		}
	}

	/**
	 * The posted check runs first, so a posted receipt is reported even before the null-number
	 * check.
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

		// The selected view row is converted to a model row, and the line number in column RED is
		// what the repository deletes by, not the table position.
		int modelRow = table.convertRowIndexToModel(viewRow);
		int redBr = Integer.parseInt(String.valueOf(model.getValueAt(modelRow, 0)));

		int odgovor = JOptionPane.showConfirmDialog(
				this,
				"Obrisati odabranu stavku?",
				"Potvrda",
				JOptionPane.YES_NO_OPTION);

		// Only an explicit Yes deletes; No or closing the dialog leaves the item.
		if (odgovor != JOptionPane.YES_OPTION) {
			return;
		}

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
	 * Reloads the item from the repository instead of trusting table text, then asks for quantity
	 * and then price. Cancel at either prompt aborts with nothing saved, and both values are
	 * written together in one update.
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
			GaltenexRepository.StavkaGaltenex stavka = repository.ucitajStavkuGaltenex(brojGaltenex, redBr);
			// The item may have been removed since the table was loaded.
			if (stavka == null) {
				JOptionPane.showMessageDialog(this, "Stavka nije pronadjena.");
				return;
			}

			String novaKolicinaText = JOptionPane.showInputDialog(
					this,
					"Nova kolicina za artikl:\n" + stavka.artikl,
					plain(stavka.kolicina));

			if (novaKolicinaText == null) {
				return;
			}

			BigDecimal novaKolicina;
			try {
				novaKolicina = new BigDecimal(novaKolicinaText.trim().replace(",", "."));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "Kolicina nije ispravna.");
				return;
			}

			if (novaKolicina.compareTo(BigDecimal.ZERO) <= 0) {
				JOptionPane.showMessageDialog(this, "Kolicina mora biti veca od nule.");
				return;
			}

			String novaCijenaText = JOptionPane.showInputDialog(
					this,
					"Nova fakturna cijena za artikl:\n" + stavka.artikl,
					plain(stavka.fakCijena));

			if (novaCijenaText == null) {
				return;
			}

			BigDecimal novaCijena;
			try {
				novaCijena = new BigDecimal(novaCijenaText.trim().replace(",", "."));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "Cijena nije ispravna.");
				return;
			}

			// Unlike quantity, a price of zero is allowed; only negative prices are refused.
			if (novaCijena.compareTo(BigDecimal.ZERO) < 0) {
				JOptionPane.showMessageDialog(this, "Cijena ne moze biti negativna.");
				return;
			}

			repository.azurirajStavkuGaltenex(brojGaltenex, redBr, novaKolicina, novaCijena);
			ucitajStavke();
			osvjeziStanjeAkcija();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod izmjene stavke:\n" + ex.getMessage());
		}
	}

	private void ucitajStavke() {
		// The table is cleared first so a reload never duplicates rows; with a null number it
		// stays empty.
		ocistiTablicu();
		if (brojGaltenex == null) {
			return;
		}

		try {
			for (GaltenexRepository.StavkaGaltenex stavka : repository.ucitajStavkeGaltenex(brojGaltenex)) {
				model.addRow(new Object[] {
						stavka.redBr,
						stavka.abcSifra,
						stavka.artikl,
						stavka.jedMj,
						plain(stavka.kolicina),
						plain(stavka.fakCijena),
						plain(stavka.getIznos())
				});
			}
		} catch (Exception ex) {
			// Rows added before a failure stay in the table, because clearing happens only at the
			// start.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod ucitavanja stavki:\n" + ex.getMessage());
		}
		// This runs after a failed load too, but not when the number is null.
		TablicaScrollHelper.oznaciZadnjiRed(table);
	}

	/**
	 * Posts the receipt through the repository only if it is saved and not yet posted, then
	 * reloads the table and disables the edit buttons.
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
	 * Export is allowed whether or not the receipt is posted; a cancelled or blank directory
	 * choice ends quietly.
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

			String putanja = new PrimkaPdfExporter().exportirajPrimku(brojGaltenex, direktorij);
			JOptionPane.showMessageDialog(this, "PDF je spremljen u:\n" + putanja);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod izvoza u PDF:\n" + ex.getMessage());
		}
	}

	// Zadani direktorij cita se iz XML postavki, a odabrani se tamo sprema
	private String odaberiPdfDirektorij() {
		// Settings are loaded or created first so the default directory can be read below.
		GaltenexXmlPostavke.ucitajIliKreiraj();

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Odaberi direktorij za PDF galtenex");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);

		File zadani = new File(GaltenexXmlPostavke.getPdfDirektorijGaltenex());
		// If the stored directory no longer exists, the chooser opens at its own default location.
		if (zadani.exists()) {
			chooser.setCurrentDirectory(zadani);
			chooser.setSelectedFile(zadani);
		}

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File odabrani = chooser.getSelectedFile();
			if (odabrani != null) {
				// The chosen path is saved before it is returned, so the next export starts there.
				GaltenexXmlPostavke.setPdfDirektorijGaltenex(odabrani.getAbsolutePath());
				GaltenexXmlPostavke.spremi();
				return odabrani.getAbsolutePath();
			}
		}

		return null;
	}

	// Bez povratnog poziva otvara se prozor s primkama
	private void izadiNaGaltenex() {
		if (onCloseCallback == null) {
			Galtenex galtenex = new Galtenex();
			galtenex.setVisible(true);
			galtenex.setLocationRelativeTo(this);
		}
		// Disposing fires windowClosed, which runs the callback when one was given.
		dispose();
	}

	/**
	 * Reports posted only when the header exists and its flag is set; any exception while reading
	 * counts as not posted.
	 */
	private boolean jePrimkaKnjizena() {
		if (brojGaltenex == null) {
			return false;
		}
		try {
			GaltenexRepository.PrimkaZaglavlje zaglavlje = repository.ucitajPrimku(brojGaltenex);
			return zaglavlje != null && zaglavlje.knjizeno;
		} catch (Exception ex) {
			return false;
		}
	}

	// Onemogucava akcije izmjene kada je primka knjizena
	private void osvjeziStanjeAkcija() {
		// Posting disables add, edit, delete and post, while PDF and IZLAZ stay enabled.
		boolean knjizena = jePrimkaKnjizena();
		btnDodaj.setEnabled(!knjizena);
		btnIzmjena.setEnabled(!knjizena);
		btnBrisi.setEnabled(!knjizena);
		btnKnjizenje.setEnabled(!knjizena);
	}

	private void ocistiTablicu() {
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}
	}

	/**
	 * Formats without trailing zeros or exponent: 2.500 gives "2.5" and 100.00 gives "100", and
	 * null gives an empty string.
	 */
	private String plain(BigDecimal value) {
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}
}
