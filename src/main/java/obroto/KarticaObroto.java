/*
 * Shows the stock-card ledger rows for one article code in a Swing window and lets the user add,
 * edit, delete and export them as PDF. PopuniTabluBarcod must be called first: it stores the
 * active code, looks up the article name and fills the table model from the card table named by
 * PostavkeTabli. osvjeziPodatke reloads with that stored code, for example after a delete. A model
 * listener recomputes the balance field from ULAZ minus IZLAZ on every model change. Editing goes
 * through UnosSKLKartice, and the PDF is written by KarticaObrotoPdfExporter into a directory
 * remembered by ObrotoXmlPostavke.
 */
package obroto;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import norriTro.FormatStringa;

import greske.OpisGreskeTxt;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import alvitia.Jgreske;

import mail.EmailAttachmentSender;

import postavke.PostavkeTabli;

import galtenex.UnosSKLKartice;

import ui.TablicaScrollHelper;
import ui.TemaBoja;

public class KarticaObroto extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;

	/**
	 * The model holds ten columns, but the view shows only the first eight, because INC and
	 * RECORDID are removed from the column model below. Code that needs those two reads the model
	 * by model index after converting the view row.
	 */
	private DefaultTableModel model;
	private JTable table;
	
	/**
	 * Set only by PopuniTabluBarcod and null until then, which the UNOS button checks for. The
	 * article name is fetched together with it and is later passed to the PDF export.
	 */
	private String aktivnaSifra;
	private String aktivniNazivArtikla;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					KarticaObroto frame = new KarticaObroto();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	String DB_URL = "";
	String USER = "";
	String PASS = "";
	/**
	 * Opened in PopuniTabluBarcod and closed in that method's finally block; the other database
	 * methods use their own local connections instead.
	 */
	Connection conn = null;
	Statement stmt = null;
	private JTextField txtStanje;

	/**
	 * Create the frame.
	 */
	public KarticaObroto() {
		setTitle("Kartice skladista");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 835, 600);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		// No cell can be edited in place, so every change goes through the entry dialog or the
		// DELETE statement and then a reload.
		model = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		model.addColumn("SIFRA");
		model.addColumn("DATUM");
		model.addColumn("OPIS");
		model.addColumn("ULAZ");
		model.addColumn("IZLAZ");
		model.addColumn("STANJE");
		model.addColumn("CIJENA");
		model.addColumn("IZNOS");
		model.addColumn("INC");
		model.addColumn("RECORDID");

		table = new JTable(model);
		table.setRowHeight(30);
		table.setFont(new Font("Tahoma", Font.BOLD, 14));
		TemaBoja.primijeniBojeTablice(table);
		JTableHeader header = table.getTableHeader();
		header.setFont(new Font("Tahoma", Font.BOLD, 14));

		DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment(SwingConstants.CENTER);
		table.getColumnModel().getColumn(0).setCellRenderer(center);
		table.getColumnModel().getColumn(1).setCellRenderer(center);
		table.getColumnModel().getColumn(1).setMaxWidth(50);
		table.getColumnModel().getColumn(2).setCellRenderer(center);
		table.getColumnModel().getColumn(3).setCellRenderer(center);
		table.getColumnModel().getColumn(4).setCellRenderer(center);
		table.getColumnModel().getColumn(5).setCellRenderer(center);
		table.getColumnModel().getColumn(6).setCellRenderer(center);
		table.getColumnModel().getColumn(7).setCellRenderer(center);

		// These limits are applied after the renderer block, so column 1 ends with a maximum width
		// of 100, because the last setMaxWidth call wins.
		table.getColumnModel().getColumn(0).setMaxWidth(50);
		table.getColumnModel().getColumn(1).setMaxWidth(100);
		table.getColumnModel().getColumn(2).setMaxWidth(260);
		table.getColumnModel().getColumn(3).setMaxWidth(80);
		table.getColumnModel().getColumn(4).setMaxWidth(80);
		table.getColumnModel().getColumn(5).setMaxWidth(80);
		table.getColumnModel().getColumn(6).setMaxWidth(80);
		table.getColumnModel().getColumn(7).setMaxWidth(80);

		DefaultTableCellRenderer right = new DefaultTableCellRenderer();
		right.setHorizontalAlignment(SwingConstants.RIGHT);
		// Replaces the centred renderer set on IZLAZ above, leaving that column right-aligned.
		table.getColumnModel().getColumn(4).setCellRenderer(right);

		// Column 9 is removed before column 8 because removal shifts the later indices down.
		// Removing 8 first would leave only indices 0 to 8, so getColumn(9) would then be out of
		// range.
		table.removeColumn(table.getColumnModel().getColumn(9));
		table.removeColumn(table.getColumnModel().getColumn(8));

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds(10, 39, 831, 426);
		contentPane.add(scrollPane);

		JButton btnUnos = new JButton("UNOS");
		btnUnos.addActionListener(e -> {
			// A blank or whitespace-only code counts as no selection.
			if (aktivnaSifra == null || aktivnaSifra.trim().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Nije odabrana sifra artikla.");
				return;
			}
			UnosSKLKartice skl = new UnosSKLKartice(this, aktivnaSifra);
			skl.setVisible(true);
			skl.setLocationRelativeTo(this);
		});
		btnUnos.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnUnos.setBounds(10, 505, 140, 45);
		contentPane.add(btnUnos);

		JButton btnPtomjena = new JButton("PROMJENA");
		btnPtomjena.addActionListener(e -> {
			// getSelectedRow returns a view index. The helpers convert it to a model row, then
			// pass the hidden INC and RecordID plus the date, description, in and out texts from
			// model columns 1 to 4.
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				JOptionPane.showMessageDialog(this, "Oznaci zapis za izmjenu.");
				return;
			}

			UnosSKLKartice skl = new UnosSKLKartice(this, aktivnaSifra, dohvatiIncIzModela(selectedRow),
					dohvatiRecordIdIzModela(selectedRow), tekstIzModela(selectedRow, 1), tekstIzModela(selectedRow, 2),
					tekstIzModela(selectedRow, 3), tekstIzModela(selectedRow, 4));
			skl.setVisible(true);
			skl.setLocationRelativeTo(this);
		});
		btnPtomjena.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnPtomjena.setBounds(151, 505, 140, 45);
		contentPane.add(btnPtomjena);

		JButton btnBrisanje = new JButton("BRISANJE");
		btnBrisanje.addActionListener(e -> obrisiSelektiraniZapis());
		btnBrisanje.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnBrisanje.setBounds(293, 505, 140, 45);
		contentPane.add(btnBrisanje);

		JButton btnIspis = new JButton("ISPIS");
		btnIspis.addActionListener(e -> otvoriPdfIspis());
		btnIspis.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIspis.setBounds(434, 505, 140, 45);
		contentPane.add(btnIspis);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.addActionListener(e -> {
			// The new window is filled right after it is shown, with no article code needed.
			Obroto blag = new Obroto();
			blag.setVisible(true);
			blag.setLocationRelativeTo(null);
			blag.PopuniTabluBarcod();
			// The card frame is only hidden, not disposed, and a new Obroto window is created
			// on each press.
			setVisible(false);
		});
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzlaz.setBounds(576, 505, 140, 45);
		contentPane.add(btnIzlaz);

		JLabel lblNewLabel = new JLabel("Stanje");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel.setBounds(441, 476, 66, 18);
		contentPane.add(lblNewLabel);

		txtStanje = new JTextField();
		txtStanje.setBounds(517, 476, 111, 20);
		contentPane.add(txtStanje);
		txtStanje.setColumns(10);

		// Auto refresh stanja pri promjeni tablice
		table.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				izracunajStanje(table, txtStanje);
			}
		});

		// With the empty model at construction this shows 0.00.
		izracunajStanje(table, txtStanje);
	}

	/**
	 * The code and article name are stored before the query so that a failed load still leaves
	 * osvjeziPodatke and the PDF header with the requested code. Rows are cleared first, so each
	 * call replaces the contents and does not append to them.
	 */
	public void PopuniTabluBarcod(String Sifra) {
		this.aktivnaSifra = Sifra;
		this.aktivniNazivArtikla = dohvatiNazivArtikla(Sifra);
		ocistiTablicu();

		// Only the article code is a bound parameter; the table name comes from settings and is
		// concatenated into the SQL.
		String tabla = PostavkeTabli.getSklKarticeTabla();

		Bazedrajveri.SetirajDrivere();
		DB_URL = Bazedrajveri.getDB_URL();
		USER = Bazedrajveri.getUSER();
		PASS = Bazedrajveri.getPASS();

		OpisGreskeTxt opg = new OpisGreskeTxt();

		try {
			String sql = "SELECT ABCSifra, Datum, Opis, Ulaz, Izlaz, Cijena, Iznos, Stanje, INC, RecordID " + "FROM "
					+ tabla + " WHERE ABCSifra = ?";

			conn = KonekcijaFactory.otvori();
			PreparedStatement preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, Sifra);

			ResultSet rs = preparedStatement.executeQuery();

			// Rows come in whatever order the database returns, since there is no ORDER BY, and
			// the balance and PDF follow that order. A null Datum becomes an empty string;
			// otherwise it is formatted as dd.MM.yyyy, e.g. 03.07.2024.
			while (rs.next()) {
				String ABCSifra = rs.getString("ABCSifra");

				Timestamp ts = rs.getTimestamp("Datum");
				String Datum = "";
				if (ts != null) {
					Datum = new SimpleDateFormat("dd.MM.yyyy").format(ts);
				}

				ABCSifra = FormatStringa.UkloniSveTocaka(ABCSifra);
				String Opis = rs.getString("Opis");
				String Ulaz = rs.getString("Ulaz");
				String Izlaz = rs.getString("Izlaz");
				String Stanje = rs.getString("Stanje");
				String Cijena = rs.getString("Cijena");
				String Iznos = rs.getString("Iznos");
				String inc = rs.getString("INC");
				String recordId = rs.getString("RecordID");

				// Stanje is passed before Cijena to match the model's column order, which differs
				// from the order of the SELECT list.
				Ubacivrijednost(ABCSifra, Datum, Opis, Ulaz, Izlaz, Stanje, Cijena, Iznos, inc, recordId);
			}
			TablicaScrollHelper.oznaciZadnjiRed(table);

		} catch (SQLException se) {
			// Both catch blocks build the same text: the exception's toString followed by one
			// "\n\tat frame" line per stack element. They write it through OpisGreske and show it
			// in a confirm dialog. A result of 0 is YES_OPTION, which sends the report mail.
			StringBuilder sb = new StringBuilder(se.toString());
			for (StackTraceElement ste : se.getStackTrace()) {
				sb.append("\n\tat ");
				sb.append(ste);
			}
			String trace = sb.toString();
			try {
				opg.OpisGreske(trace);
			} catch (IOException e) {
				e.printStackTrace();
			}
			int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja() + "\n" + trace);
			if (input == 0) {
				EmailAttachmentSender.SaljiMail();
			}
			se.printStackTrace();
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder(e.toString());
			for (StackTraceElement ste : e.getStackTrace()) {
				sb.append("\n\tat ");
				sb.append(ste);
			}
			String trace = sb.toString();
			try {
				opg.OpisGreske(trace);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja() + "\n" + trace);
			if (input == 0) {
				EmailAttachmentSender.SaljiMail();
			}
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so the shared connection field is closed after
			// each load.
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException se2) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException se) {
				se.printStackTrace();
			}
		}
	}

	/**
	 * The argument order must match the ten model columns, with stanje sixth and cijena seventh; a
	 * swap would show values under the wrong headers.
	 */
	public void Ubacivrijednost(String sifra, String datum, String opis, String ulaz, String izlaz, String stanje,
			String cijena, String iznos, String inc, String recordId) {
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		tableModel.addRow(new Object[] { sifra, datum, opis, ulaz, izlaz, stanje, cijena, iznos, inc, recordId });
	}

	/**
	 * Without an active code this does nothing and leaves the table as it is.
	 */
	public void osvjeziPodatke() {
		if (aktivnaSifra != null && !aktivnaSifra.trim().isEmpty()) {
			PopuniTabluBarcod(aktivnaSifra);
		}
	}

	private void ocistiTablicu() {
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		tableModel.setRowCount(0);
	}

	/**
	 * INC lives in model column 8, which is hidden in the view, so it can only be read here
	 * through the model.
	 */
	private int dohvatiIncIzModela(int viewRow) {
		int modelRow = table.convertRowIndexToModel(viewRow);
		return intOrZero(model.getValueAt(modelRow, 8));
	}

	private int dohvatiRecordIdIzModela(int viewRow) {
		int modelRow = table.convertRowIndexToModel(viewRow);
		return intOrZero(model.getValueAt(modelRow, 9));
	}

	private String tekstIzModela(int viewRow, int modelColumn) {
		int modelRow = table.convertRowIndexToModel(viewRow);
		Object value = model.getValueAt(modelRow, modelColumn);
		return value == null ? "" : value.toString();
	}

	/**
	 * Any text that is not a plain integer gives 0: " 42 " gives 42, but "12.0" or "abc" gives 0
	 * because parseInt throws.
	 */
	private int intOrZero(Object value) {
		if (value == null)
			return 0;
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Rows are deleted by their INC value. If that cell cannot be parsed, intOrZero supplies 0 and
	 * the statement runs with INC = 0.
	 */
	private void obrisiSelektiraniZapis() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			JOptionPane.showMessageDialog(this, "Oznaci zapis za brisanje.");
			return;
		}

		int potvrda = JOptionPane.showConfirmDialog(this, "Obrisati odabrani zapis?", "Brisanje",
				JOptionPane.YES_NO_OPTION);
		if (potvrda != JOptionPane.YES_OPTION) {
			return;
		}

		String tabla = PostavkeTabli.getSklKarticeTabla();
		String sql = "DELETE FROM " + tabla + " WHERE INC = ?";

		// The connection and statement are opened per delete and closed by try-with-resources,
		// even when executeUpdate throws.
		try (Connection connection = KonekcijaFactory.otvori();
				PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setInt(1, dohvatiIncIzModela(selectedRow));
			ps.executeUpdate();

			// Reloads from the database rather than removing the model row, so the view and the
			// balance reflect what is actually stored.
			osvjeziPodatke();

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod brisanja zapisa:\n" + e.getMessage());
		}
	}

	/**
	 * Cancelling the directory dialog returns quietly. Otherwise every model row is exported, and
	 * the path returned by the exporter is shown to the user.
	 */
	private void otvoriPdfIspis() {
		try {
			String direktorij = odaberiPdfDirektorij();
			if (direktorij == null || direktorij.trim().isEmpty()) {
				return;
			}

			java.util.List<KarticaObrotoPdfExporter.RedakIspisa> redovi = pripremiRetkeZaIspis();
			KarticaObrotoPdfExporter exporter = new KarticaObrotoPdfExporter();
			String putanja = exporter.exportiraj(redovi, direktorij, aktivnaSifra, aktivniNazivArtikla);
			JOptionPane.showMessageDialog(this, "PDF je spremljen u:\n" + putanja);

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod ispisa kartice skladista:\n" + ex.getMessage());
		}
	}

	/**
	 * The settings are loaded or created first, so the stored directory can be preselected when it
	 * still exists on disk. An approved choice is saved back as an absolute path before it is
	 * returned; a cancel returns null.
	 */
	private String odaberiPdfDirektorij() {
		ObrotoXmlPostavke.ucitajIliKreiraj();

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Odaberi direktorij za PDF kartice skladista");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);

		File zadani = new File(ObrotoXmlPostavke.getPdfDirektorijSkladista());
		if (zadani.exists()) {
			chooser.setCurrentDirectory(zadani);
			chooser.setSelectedFile(zadani);
		}

		int rezultat = chooser.showOpenDialog(this);
		if (rezultat == JFileChooser.APPROVE_OPTION) {
			File odabrani = chooser.getSelectedFile();
			if (odabrani != null) {
				ObrotoXmlPostavke.setPdfDirektorijSkladista(odabrani.getAbsolutePath());
				ObrotoXmlPostavke.spremi();
				return odabrani.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * Walks model rows in model order, not the view's sort order. Each amount is kept both as text
	 * and as a BigDecimal parsed with the same comma rules as the balance.
	 */
	private java.util.List<KarticaObrotoPdfExporter.RedakIspisa> pripremiRetkeZaIspis() {
		java.util.List<KarticaObrotoPdfExporter.RedakIspisa> redovi = new ArrayList<>();

		for (int modelRow = 0; modelRow < model.getRowCount(); modelRow++) {
			KarticaObrotoPdfExporter.RedakIspisa r = new KarticaObrotoPdfExporter.RedakIspisa();
			r.sifra = safe(model.getValueAt(modelRow, 0));
			r.datum = safe(model.getValueAt(modelRow, 1));
			r.opis = safe(model.getValueAt(modelRow, 2));
			r.ulaz = safe(model.getValueAt(modelRow, 3));
			r.izlaz = safe(model.getValueAt(modelRow, 4));
			r.stanje = safe(model.getValueAt(modelRow, 5));
			r.cijena = safe(model.getValueAt(modelRow, 6));
			r.iznos = safe(model.getValueAt(modelRow, 7));
			r.iznosBroj = toBigDecimal(r.iznos);

			redovi.add(r);
		}

		return redovi;
	}

	private String safe(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * A blank code returns "" without opening a connection. The name is read from the store table
	 * from PostavkeTabli.NazivSkladista, not from the card table.
	 */
	private String dohvatiNazivArtikla(String sifra) {
		if (sifra == null || sifra.trim().isEmpty()) {
			return "";
		}

		String tabla = PostavkeTabli.NazivSkladista();
		// TOP 1 is for Access (driver 1), LIMIT 1 for SQLite and MySQL. Only the first matching
		// Artikl is used. No match or any error gives "".
		String sql = "SELECT TOP 1 Artikl FROM " + tabla + " WHERE ABCSifra = ?";
		if (BazaDrajverSeting.getBazaDriveri() != 1) {
			sql = "SELECT Artikl FROM " + tabla + " WHERE ABCSifra = ? LIMIT 1";
		}

		try (Connection connection = KonekcijaFactory.otvori()) {
			try (PreparedStatement ps = connection.prepareStatement(sql)) {
				ps.setString(1, sifra);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						return rs.getString("Artikl");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Column positions are looked up by header name in the view's column model, so they remain
	 * correct after the hidden columns are removed. getValueAt reads by view row and column.
	 * Example: ULAZ values 10 and "2,5" and an IZLAZ value of 3 give 12.5 - 3 = 9.50.
	 */
	public void izracunajStanje(JTable table, JTextField txtStanje) {
		int colUlaz = table.getColumnModel().getColumnIndex("ULAZ");
		int colIzlaz = table.getColumnModel().getColumnIndex("IZLAZ");

		BigDecimal sumaUlaz = BigDecimal.ZERO;
		BigDecimal sumaIzlaz = BigDecimal.ZERO;

		for (int i = 0; i < table.getRowCount(); i++) {
			Object ulazObj = table.getValueAt(i, colUlaz);
			Object izlazObj = table.getValueAt(i, colIzlaz);

			sumaUlaz = sumaUlaz.add(toBigDecimal(ulazObj));
			sumaIzlaz = sumaIzlaz.add(toBigDecimal(izlazObj));
		}

		BigDecimal stanje = sumaUlaz.subtract(sumaIzlaz);

		// Rounds half up to two decimals, so 9.505 shows as 9.51 and 9.5 shows as 9.50.
		txtStanje.setText(stanje.setScale(2, RoundingMode.HALF_UP).toString());
	}

	/**
	 * Null, blank and unparseable values count as zero, so one bad cell leaves the other sums
	 * intact. The comma is treated as a decimal point: "1,5" gives 1.5, while "1.234,5" becomes
	 * "1.234.5", which cannot be parsed and so gives 0.
	 */
	private BigDecimal toBigDecimal(Object value) {
		if (value == null)
			return BigDecimal.ZERO;
		String s = value.toString().trim();
		if (s.isEmpty())
			return BigDecimal.ZERO;

		s = s.replace(",", ".");

		try {
			return new BigDecimal(s);
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

}
