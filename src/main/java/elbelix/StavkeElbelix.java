/*
 * A Swing window that edits the items of one levelling document through ElbelixRepository. The
 * constructor settles the document number and date, builds a read-only table and three buttons,
 * then fills the table. Adding goes through OdabirArtiklaGaltenex, which calls dodajArtikl back,
 * and both adding and deleting reload the whole table from the repository. broj also serves as a
 * guard: while it is null the table stays empty and no repository call is made.
 */
package elbelix;

import java.awt.Font;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import galtenex.OdabirArtiklaGaltenex;
import ui.TablicaScrollHelper;
import ui.TemaBoja;

/**
 * Items of one price levelling (RecordID 400). The header typed in NovaNivelacija is written with
 * the first item; items already saved under the number are listed again.
 */
public class StavkeElbelix extends JFrame {

	private static final long serialVersionUID = 1L;
	private final ElbelixRepository repository = new ElbelixRepository();
	private final DefaultTableModel model;
	private final JTable table;
	/**
	 * broj is null after a failed parse, and every action checks it before it touches the
	 * repository.
	 */
	private Integer broj;
	private Timestamp datum;
	private final String opis;
	private final int opisId;
	private final String napomena;

	/**
	 * A blank number takes the next free one, a blank date today; a wrong one is reported and
	 * leaves the window without a number.
	 */
	public StavkeElbelix(String brojText, String napomena, String opis, int opisId, String datumText) {
		this.napomena = napomena;
		this.opis = opis;
		this.opisId = opisId;
		try {
			// A number that is not an integer throws NumberFormatException and reaches the same
			// catch as a bad date.
			broj = brojText.trim().isEmpty() ? repository.noviBroj() : Integer.parseInt(brojText.trim());
			SimpleDateFormat formatDatuma = new SimpleDateFormat("dd.MM.yyyy");
			// With lenient parsing off, an out-of-range day or month is rejected instead of being
			// rolled into the next month.
			formatDatuma.setLenient(false);
			datum = datumText.trim().isEmpty() ? new Timestamp(System.currentTimeMillis())
					: new Timestamp(formatDatuma.parse(datumText.trim()).getTime());
		} catch (Exception ex) {
			// A bad date also clears a number that was already set, so the window never works with
			// only half of its input valid.
			broj = null;
			JOptionPane.showMessageDialog(null, "Broj ili datum nije ispravan (dd.MM.yyyy):\n" + ex.getMessage());
		}

		setTitle(broj == null ? "Stavke elbelix" : "Stavke elbelix broj " + broj);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 920, 597);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		model = new DefaultTableModel(new Object[] { "RED", "SIFRA", "NAZIV", "KOLICINA", "STARA CIJENA",
				"NOVA CIJENA", "RAZLIKA" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Rows change only through the reload from the repository, so no cell can be
				// edited in place.
				return false;
			}
		};
		table = new JTable(model);
		table.setRowHeight(30);
		table.setFont(new Font("Tahoma", Font.BOLD, 14));
		table.getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 14));
		TemaBoja.primijeniBojeTablice(table);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds(10, 11, 884, 493);
		contentPane.add(scrollPane);

		JButton btnDodaj = new JButton("DODAJ ARTIKL");
		btnDodaj.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnDodaj.setBounds(10, 515, 150, 32);
		btnDodaj.addActionListener(ev -> {
			// Without a valid number the button does nothing and shows no message.
			if (broj != null) {
				// The picker hands the chosen article back through this method reference.
				OdabirArtiklaGaltenex oda = new OdabirArtiklaGaltenex(this, this::dodajArtikl);
				oda.setVisible(true);
				oda.setLocationRelativeTo(this);
			}
		});
		contentPane.add(btnDodaj);

		JButton btnBrisi = new JButton("OBRISI STAVKU");
		btnBrisi.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnBrisi.setBounds(170, 515, 150, 32);
		btnBrisi.addActionListener(ev -> obrisiOdabranuStavku());
		contentPane.add(btnBrisi);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnIzlaz.setBounds(760, 515, 134, 32);
		btnIzlaz.addActionListener(ev -> dispose());
		contentPane.add(btnIzlaz);

		ucitajStavke();
	}

	private void dodajArtikl(String abcSifra, String naziv, String jedMj, BigDecimal staraCijenaPdv) {
		try {
			// The old price is offered as the default with trailing zeros stripped, so 12.50 shows
			// as 12.5. A null old price offers 0.
			String cijenaText = JOptionPane.showInputDialog(this, "Nova cijena s PDV-om za artikl:\n" + naziv,
					staraCijenaPdv == null ? "0" : staraCijenaPdv.stripTrailingZeros().toPlainString());
			// Cancel on either dialog returns without saving anything.
			if (cijenaText == null) {
				return;
			}
			String kolicinaText = JOptionPane.showInputDialog(this, "Kolicina za artikl:\n" + naziv, "1");
			if (kolicinaText == null) {
				return;
			}
			// A comma is accepted as the decimal separator, so "3,5" becomes 3.5. Any other bad
			// text throws NumberFormatException, which is caught below.
			BigDecimal novaCijena = new BigDecimal(cijenaText.trim().replace(",", "."));
			BigDecimal kolicina = new BigDecimal(kolicinaText.trim().replace(",", "."));
			// spremiZaglavlje is called before the item on every add. Both calls come only after
			// both numbers parse, so invalid input writes neither the header nor the item.
			repository.spremiZaglavlje(broj, datum, opis, opisId, napomena);
			repository.dodajStavku(broj, datum, abcSifra, naziv, jedMj, kolicina,
					staraCijenaPdv == null ? BigDecimal.ZERO : staraCijenaPdv, novaCijena);
			ucitajStavke();
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Cijena ili kolicina nije ispravna.");
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod spremanja stavke:\n" + ex.getMessage());
		}
	}

	private void obrisiOdabranuStavku() {
		int red = table.getSelectedRow();
		// The same message also appears when the window has no number.
		if (broj == null || red == -1) {
			JOptionPane.showMessageDialog(this, "Prvo odaberite stavku.");
			return;
		}
		try {
			// The selected view row is mapped to its model row. Column 0 holds the RED value that
			// ucitajStavke put there, and it identifies the item to delete.
			repository.obrisiStavku(broj, (Integer) model.getValueAt(table.convertRowIndexToModel(red), 0));
			ucitajStavke();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod brisanja stavke:\n" + ex.getMessage());
		}
	}

	private void ucitajStavke() {
		// Clearing first keeps the table an exact copy of the repository, and leaves it empty when
		// broj is null.
		model.setRowCount(0);
		if (broj == null) {
			return;
		}
		try {
			// All rows are read again after every change, so the table never drifts from what is
			// stored.
			for (ElbelixRepository.StavkaElbelixPregled s : repository.ucitajStavke(null, broj)) {
				model.addRow(new Object[] { s.redBr, s.abcSifra, s.artikl, plain(s.kol), plain(s.staraCijenaPdv),
						plain(s.novaCijenaPdv), plain(s.razlikaPdv) });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod ucitavanja stavki:\n" + ex.getMessage());
		}
		// This runs even after a load failure, on whatever rows were added before it.
		TablicaScrollHelper.oznaciZadnjiRed(table);
	}

	/**
	 * 10.500 shows as 10.5 and 100.00 as 100, and toPlainString keeps the value out of exponent
	 * form.
	 */
	private static String plain(BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}
}
