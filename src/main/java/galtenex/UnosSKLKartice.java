/*
 * A Swing window that enters a new row, or edits an existing one, in a stock card table for one
 * article code. The constructor lays out date, description, in and out fields plus an explanation
 * combo, fills them from its arguments, and chains the Enter key from field to field, ending in a
 * save. spremiZapis checks the code, the combo choice, the amounts and the date. When incZapisa is
 * positive it runs an UPDATE for that INC, otherwise an INSERT, then refreshes the parent and
 * closes. The combo listener and the save both write recordID.
 */
package galtenex;

import draraDor.KonekcijaFactory;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import postavke.PostavkeTabli;

import obroto.KarticaObroto;

public class UnosSKLKartice extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JFormattedTextField txtDatum;
	private JTextField txtOpis;
	private JTextField txtUlaz;
	private JTextField txtIzlaz;

	/**
	 * Opens the form with a null parent and an empty code, so pressing save stops at the
	 * missing-code message.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UnosSKLKartice frame = new UnosSKLKartice(null, "");
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Non-lenient parsing rejects a day of 32 or a month of 13 instead of rolling it into the next
	 * month.
	 */
	private static final SimpleDateFormat FORMAT_DATUMA = new SimpleDateFormat("dd.MM.yyyy");
	static {
		FORMAT_DATUMA.setLenient(false);
	}
	private JComboBox<StavkaCombo> cmbObjasnjene;
	private JButton btnSpremi;
	private final KarticaObroto parent;
	private final String abcSifra;
	/**
	 * Key of the row being edited: a positive value switches the save to an UPDATE on INC, while
	 * zero or less inserts a new row.
	 */
	private int incZapisa;
	/**
	 * Code of the chosen explanation, written to the RecordID column and used to preselect the
	 * combo entry.
	 */
	private int recordID;

	
	/**
	 * New entry: INC 0 means insert, recordID 0 leaves the combo on its placeholder, and the date
	 * is today.
	 */
	public UnosSKLKartice(KarticaObroto parent, String abcSifra) {
		this(parent, abcSifra, 0, 0, FORMAT_DATUMA.format(new Date()), "", "", "");
	}


	/**
	 * The recordID argument picks the preselected combo entry; a value not in the list falls back
	 * to the placeholder.
	 */
	public UnosSKLKartice(KarticaObroto parent, String abcSifra, int incZapisa, int recordID, String datum, String opis, String ulaz, String izlaz) {
		this.parent = parent;
		this.abcSifra = abcSifra;
		this.incZapisa = incZapisa;
		this.recordID = recordID;

		setTitle(naslovForme());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 667, 295);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, each component is placed only by its setBounds call.
		contentPane.setLayout(null);

		JLabel lblDatum = new JLabel("DATUM");
		lblDatum.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblDatum.setBounds(10, 11, 54, 20);
		contentPane.add(lblDatum);

		JLabel lblOpis = new JLabel("OPIS");
		lblOpis.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblOpis.setBounds(10, 42, 54, 20);
		contentPane.add(lblOpis);

		JLabel lblUlaz = new JLabel("ULAZ");
		lblUlaz.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblUlaz.setBounds(10, 73, 54, 20);
		contentPane.add(lblUlaz);

		JLabel lblIzlaz = new JLabel("IZLAZ");
		lblIzlaz.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblIzlaz.setBounds(10, 104, 54, 20);
		contentPane.add(lblIzlaz);

		txtDatum = napraviDatumPolje();
		txtDatum.setFont(new Font("Tahoma", Font.BOLD, 12));
		txtDatum.setBounds(74, 12, 167, 20);
		contentPane.add(txtDatum);

		txtOpis = new JTextField();
		txtOpis.setFont(new Font("Tahoma", Font.BOLD, 12));
		txtOpis.setColumns(10);
		txtOpis.setBounds(74, 43, 261, 20);
		contentPane.add(txtOpis);

		txtUlaz = new JTextField();
		txtUlaz.setFont(new Font("Tahoma", Font.BOLD, 12));
		txtUlaz.setColumns(10);
		txtUlaz.setBounds(74, 74, 167, 20);
		contentPane.add(txtUlaz);

		txtIzlaz = new JTextField();
		txtIzlaz.setFont(new Font("Tahoma", Font.BOLD, 12));
		txtIzlaz.setColumns(10);
		txtIzlaz.setBounds(74, 105, 167, 20);
		contentPane.add(txtIzlaz);

		cmbObjasnjene = new JComboBox<StavkaCombo>();
		cmbObjasnjene.addItem(new StavkaCombo(0, "-- ODABERI --"));
		cmbObjasnjene.addItem(new StavkaCombo(100, "DONOS"));
		cmbObjasnjene.addItem(new StavkaCombo(110, "INVENTURA"));

		// Choosing the placeholder keeps the previous recordID; the save re-reads the selection
		// anyway.
		cmbObjasnjene.addActionListener(e -> {
			StavkaCombo s = (StavkaCombo) cmbObjasnjene.getSelectedItem();
			if (s != null && s.getId() != 0) {
				this.recordID = s.getId();
			}
		});

		cmbObjasnjene.setBounds(345, 42, 269, 22);
		contentPane.add(cmbObjasnjene);

		btnSpremi = new JButton("SPREMI");
		btnSpremi.addActionListener(e -> spremiZapis());

		btnSpremi.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnSpremi.setBounds(10, 160, 281, 48);
		contentPane.add(btnSpremi);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.addActionListener(e -> dispose());
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzlaz.setBounds(304, 160, 281, 48);
		contentPane.add(btnIzlaz);

		// Runs after the combo is filled, because the preselection searches its items.
		postaviPocetneVrijednosti(datum, opis, ulaz, izlaz);
		spojiEnterNaSljedecePolje();
	}

	private void postaviPocetneVrijednosti(String datum, String opis, String ulaz, String izlaz) {
		// A blank date becomes today in dd.MM.yyyy, which matches the ##.##.#### mask.
		txtDatum.setText((datum == null || datum.trim().isEmpty()) ? FORMAT_DATUMA.format(new Date()) : datum.trim());
		txtOpis.setText(opis == null ? "" : opis);
		txtUlaz.setText(ulaz == null ? "" : ulaz);
		txtIzlaz.setText(izlaz == null ? "" : izlaz);
		postaviComboPoRecordId(recordID);
	}

	private String naslovForme() {
		// For a code of " A1 " the title becomes "Unos skladisne kartice - sifra: A1"; a blank
		// code adds nothing.
		String sifraZaNaslov = (abcSifra == null || abcSifra.trim().isEmpty()) ? "" : " - sifra: " + abcSifra.trim();
		return "Unos skladisne kartice" + sifraZaNaslov;
	}

	private JFormattedTextField napraviDatumPolje() {
		JFormattedTextField polje = new JFormattedTextField();

		try {
			// Each # accepts one digit, and the '_' placeholder marks unfilled positions, which
			// parseDatum detects.
			MaskFormatter maska = new MaskFormatter("##.##.####");
			maska.setPlaceholderCharacter('_');
			polje.setFormatterFactory(new DefaultFormatterFactory(maska, maska, maska));
		} catch (java.text.ParseException e) {
			// Used only if the mask pattern is rejected; a plain date formatter then handles the
			// text.
			polje.setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(FORMAT_DATUMA)));
		}

		// On focus loss, valid text is committed and invalid text reverts to the last valid value.
		polje.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);

		return polje;
	}

	private void spojiEnterNaSljedecePolje() {
		postaviEnterAkciju(txtDatum, () -> txtOpis.requestFocusInWindow());
		postaviEnterAkciju(txtOpis, () -> txtUlaz.requestFocusInWindow());
		postaviEnterAkciju(txtUlaz, () -> txtIzlaz.requestFocusInWindow());
		postaviEnterAkciju(txtIzlaz, () -> cmbObjasnjene.requestFocusInWindow());
		postaviEnterAkciju(cmbObjasnjene, () -> btnSpremi.requestFocusInWindow());
		// On the save button, Enter saves directly instead of moving focus.
		postaviEnterAkciju(btnSpremi, this::spremiZapis);
	}

	private void postaviEnterAkciju(JComponent component, Runnable akcija) {

		// Binds Enter in each component's focused map to the name "moveNext", which replaces the
		// component's own Enter handling while it has focus.
		component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "moveNext");

		component.getActionMap().put("moveNext", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				akcija.run();
			}

		});

	}

	/**
	 * Linear search by id, and the first match wins: a recordID of 110 selects index 2, INVENTURA,
	 * while an unknown id selects index 0.
	 */
	private void postaviComboPoRecordId(int trazeniRecordId) {
		for (int i = 0; i < cmbObjasnjene.getItemCount(); i++) {
			StavkaCombo item = cmbObjasnjene.getItemAt(i);

			if (item.getId() == trazeniRecordId) {
				cmbObjasnjene.setSelectedIndex(i);
				return;
			}

		}

		cmbObjasnjene.setSelectedIndex(0);
	}

	private void spremiZapis() {
		// The checks run in this order: code, explanation, amounts, date. Each failure shows a
		// message and leaves the window open with its input.
		if (abcSifra == null || abcSifra.trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Nedostaje sifra artikla.");
			return;
		}

		StavkaCombo odabrano = (StavkaCombo) cmbObjasnjene.getSelectedItem();

		if (odabrano == null || odabrano.getId() == 0) {
			JOptionPane.showMessageDialog(this, "Odaberi objasnjenje.");
			return;
		}

		// Taken from the current selection so the saved code matches what is shown.
		this.recordID = odabrano.getId();

		// The table name is joined into the SQL text because table names cannot be bound as
		// parameters.
		String tabla = PostavkeTabli.getSklKarticeTabla();

		String sqlInsert = "INSERT INTO " + tabla + " "
				+ "(RecordID, ABCSifra, Datum, Opis, Ulaz, Izlaz, Iznos, Cijena, TMP1, TMP2, Stanje, Vrijednost, Storno) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// The UPDATE leaves ABCSifra unchanged, so an edited row keeps its article code.
		String sqlUpdate = "UPDATE " + tabla + " SET "
				+ "RecordID = ?, "
				+ "Datum = ?, "
				+ "Opis = ?, "
				+ "Ulaz = ?, "
				+ "Izlaz = ?, "
				+ "Iznos = ?, "
				+ "Cijena = ?, "
				+ "TMP1 = ?, "
				+ "TMP2 = ?, "
				+ "Stanje = ?, "
				+ "Vrijednost = ?, "
				+ "Storno = ? "
				+ "WHERE INC = ?";

		// Blank amounts count as zero; only unparsable text aborts the save.
		BigDecimal ulaz = decimal(txtUlaz.getText());
		BigDecimal izlaz = decimal(txtIzlaz.getText());
		Timestamp datum = parseDatum(txtDatum.getText().trim());

		if (ulaz == null || izlaz == null) {
			JOptionPane.showMessageDialog(this, "Neispravan iznos ulaza ili izlaza.");
			return;
		}

		if (datum == null) {
			JOptionPane.showMessageDialog(this, "Neispravan datum.");
			return;
		}

		// The SQL is chosen by incZapisa, and try-with-resources closes the statement and then the
		// connection, even when the update throws.
		try (Connection conn = KonekcijaFactory.otvori();
				PreparedStatement ps = conn.prepareStatement(incZapisa > 0 ? sqlUpdate : sqlInsert)) {

			// Both statements have 13 placeholders. INSERT binds RecordID, ABCSifra, Datum through
			// Storno as 1 to 13. UPDATE skips ABCSifra, so Datum is 2, Storno is 12 and INC is 13.
			int i = 1;
			ps.setInt(i++, recordID);
			if (incZapisa <= 0) {
				ps.setString(i++, abcSifra);
			}
			ps.setTimestamp(i++, datum);
			ps.setString(i++, txtOpis.getText().trim());
			ps.setBigDecimal(i++, ulaz);
			ps.setBigDecimal(i++, izlaz);
			// Iznos, Cijena, TMP1, TMP2, Stanje and Vrijednost are always written as zero, and
			// Storno as 0.
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setBigDecimal(i++, BigDecimal.ZERO);
			ps.setInt(i++, 0);
			if (incZapisa > 0) {
				ps.setInt(i++, incZapisa);
			}

			ps.executeUpdate();

			// The parent refreshes before the window closes; a form opened without a parent just
			// closes.
			if (parent != null) {
				parent.osvjeziPodatke();
			}

			dispose();

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod spremanja skladisne kartice:\n" + e.getMessage());
		}

	}

	private Timestamp parseDatum(String tekst) {
		try {
			// The mask shows unfilled positions as '_'. An incomplete date such as "12.0_.____" is
			// stored as the current time. A date that fails to parse gives null.
			if (tekst == null || tekst.trim().isEmpty() || tekst.contains("_")) {
				return new Timestamp(System.currentTimeMillis());
			}

			Date datum = FORMAT_DATUMA.parse(tekst);
			return new Timestamp(datum.getTime());
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	private BigDecimal decimal(String tekst) {
		// A decimal comma is accepted, so "12,5" becomes 12.5. Blank text counts as zero. Unparsable
		// text, for example "1.234,5" which becomes "1.234.5", gives null.
		String vrijednost = tekst == null ? "" : tekst.trim().replace(",", ".");

		if (vrijednost.isEmpty()) {
			return BigDecimal.ZERO;
		}

		try {
			// BigDecimal also accepts exponent text, so "1e3" is stored as 1000.
			return new BigDecimal(vrijednost);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A combo entry pairs an explanation code with its label; toString supplies the label shown in
	 * the list. Being an inner class, each entry is tied to the form instance that created it.
	 */
	public class StavkaCombo {

		private int id;
		private String naziv;

		public StavkaCombo(int id, String naziv) {
			this.id = id;
			this.naziv = naziv;
		}

		public int getId() {
			return id;
		}

		public String getNaziv() {
			return naziv;
		}

		@Override
		public String toString() {
			return naziv;
		}

	}

}
