/*
 * A Swing window listing the component rows of one article's normativ, loaded by
 * NormativRepository into a read-only table. UNOS, IZMJENA, a double-click or Enter open
 * UnosNormativa, which reloads the table through a callback; BRISANJE deletes the selected row
 * through the repository. Closing by IZLAZ or the title bar first sums Iznos over rows whose code
 * is not "00" and passes it with the target price to uskladiRad. After that it opens Obroto when
 * there is no parent window, runs the close callback and disposes. If that reconciliation throws,
 * the window stays open.
 */
package obroto;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ui.TablicaScrollHelper;

public class Normativ extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTable table;
	private DefaultTableModel model;

	private final JFrame parentFrame;
	private final Runnable onCloseCallback;

	/**
	 * Trimmed and never null. When empty, no rows are loaded and the table stays empty.
	 */
	private final String abcSifraArtikla;
	/**
	 * Target price handed to UnosNormativa and to uskladiRad. Null becomes zero.
	 */
	private final BigDecimal ciljnaCijenaArtikla;

	private final NormativRepository repository = new NormativRepository();

	/**
	 * Standalone launch with no article and no parent, so the table is empty and closing opens
	 * Obroto.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Normativ frame = new Normativ(null, "", BigDecimal.ZERO, null);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public Normativ() {
		this(null, "", BigDecimal.ZERO, null);
	}

	public Normativ(JFrame parentFrame, String abcSifraArtikla, BigDecimal ciljnaCijenaArtikla, Runnable onCloseCallback) {
		this.parentFrame = parentFrame;
		this.onCloseCallback = onCloseCallback;
		this.abcSifraArtikla = abcSifraArtikla == null ? "" : abcSifraArtikla.trim();
		this.ciljnaCijenaArtikla = ciljnaCijenaArtikla == null ? BigDecimal.ZERO : ciljnaCijenaArtikla;

		setTitle("Normativ");
		// The title-bar close goes through izlaz, as the IZLAZ button does.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				izlaz();
			}
		});
		setBounds(100, 100, 760, 420);
		getContentPane().setLayout(new BorderLayout(5, 5));

		// Cells cannot be edited in place; changes go through UnosNormativa. Numbers are stored as
		// strings from plain, and toBigDecimal parses them back.
		model = new DefaultTableModel(new String[] { "Sifra", "Naziv", "Cijena", "Kolicina", "Iznos" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		table = new JTable(model);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					otvoriIzmjenu();
				}
			}
		});
		// Consuming Enter stops JTable's default Enter action, which moves the selection down,
		// from running before the edit form opens.
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					otvoriIzmjenu();
				}
			}
		});
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel panelButtons = new JPanel();

		JButton btnUnos = new JButton("UNOS");
		btnUnos.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnUnos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null item opens the form for a new entry.
				otvoriUnos(null);
			}
		});
		panelButtons.add(btnUnos);

		JButton btnIzmjena = new JButton("IZMJENA");
		btnIzmjena.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzmjena.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				otvoriIzmjenu();
			}
		});
		panelButtons.add(btnIzmjena);

		JButton btnBrisanje = new JButton("BRISANJE");
		btnBrisanje.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnBrisanje.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				obrisiSelektiraniRed();
			}
		});
		panelButtons.add(btnBrisanje);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzlaz.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				izlaz();
			}
		});
		panelButtons.add(btnIzlaz);

		getContentPane().add(panelButtons, BorderLayout.SOUTH);

		ucitajNormative();
	}

	/**
	 * Clears the table and then refills it. On a load error, the rows added so far stay and a
	 * message is shown. The early return for an empty code skips TablicaScrollHelper.
	 */
	private void ucitajNormative() {
		ocistiTablicu();

		if (abcSifraArtikla.isEmpty()) {
			return;
		}

		try {
			for (NormativRepository.NormativRed red : repository.ucitajNormativ(abcSifraArtikla)) {
				model.addRow(new Object[] { red.abcSifra2, red.naziv, plain(red.cijena), plain(red.kolicina), plain(red.iznos) });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod ucitavanja normativa:\n" + ex.getMessage());
		}

		TablicaScrollHelper.oznaciZadnjiRed(table);
	}

	private void otvoriUnos(NormativStavka stavka) {
		UnosNormativa forma = new UnosNormativa(this, abcSifraArtikla, ciljnaCijenaArtikla, stavka, new Runnable() {
			@Override
			public void run() {
				ucitajNormative();
			}
		});
		forma.setLocationRelativeTo(this);
		forma.setVisible(true);
	}

	private void otvoriIzmjenu() {
		int viewRow = table.getSelectedRow();

		if (viewRow == -1) {
			JOptionPane.showMessageDialog(this, "Prvo odaberite stavku normativa.");
			return;
		}

		// Converting the view index to a model index keeps the right row if a sorter or filter is
		// added. None is set here, so the two indexes are currently equal.
		int modelRow = table.convertRowIndexToModel(viewRow);

		// Rebuilds the item from the displayed strings. For example, a Cijena cell of "12.5"
		// becomes 12.5 again.
		NormativStavka stavka = new NormativStavka(String.valueOf(model.getValueAt(modelRow, 0)), String.valueOf(model.getValueAt(modelRow, 1)), toBigDecimal(model.getValueAt(modelRow, 2)), toBigDecimal(model.getValueAt(modelRow, 3)), toBigDecimal(model.getValueAt(modelRow, 4)));

		otvoriUnos(stavka);
	}

	private void obrisiSelektiraniRed() {
		int viewRow = table.getSelectedRow();

		if (viewRow == -1) {
			JOptionPane.showMessageDialog(this, "Prvo odaberite stavku za brisanje.");
			return;
		}

		int modelRow = table.convertRowIndexToModel(viewRow);
		// The row is identified by its second code within the current article.
		String abcSifra2 = String.valueOf(model.getValueAt(modelRow, 0));

		try {
			repository.obrisiRed(abcSifraArtikla, abcSifra2);
			ucitajNormative();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod brisanja:\n" + ex.getMessage());
		}
	}

	/**
	 * Order matters: reconciliation runs first, and if it fails the method returns before the
	 * callback and dispose, leaving the window open.
	 */
	private void izlaz() {
		try {
			osigurajRedRadaAkoTreba();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod zatvaranja normativa:\n" + ex.getMessage());
			return;
		}

		if (parentFrame == null) {
			Obroto obroto = new Obroto();
			obroto.setLocationRelativeTo(null);
			obroto.PopuniTabluBarcod();
			obroto.setVisible(true);
		}

		if (onCloseCallback != null) {
			onCloseCallback.run();
		}

		dispose();
	}

	/**
	 * Rows with code "00" are left out. For example, rows 00 = 5, A = 3 and B = 2 give 5. The
	 * table is then reloaded so it matches the repository after uskladiRad.
	 */
	private void osigurajRedRadaAkoTreba() throws Exception {
		BigDecimal ukupno = BigDecimal.ZERO;

		for (int i = 0; i < model.getRowCount(); i++) {
			String sifra = String.valueOf(model.getValueAt(i, 0));

			if (!"00".equals(sifra)) {
				ukupno = ukupno.add(toBigDecimal(model.getValueAt(i, 4)));
			}
		}

		repository.uskladiRad(abcSifraArtikla, ciljnaCijenaArtikla, ukupno);
		ucitajNormative();
	}

	private void ocistiTablicu() {
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}
	}

	/**
	 * Null gives an empty string. Otherwise trailing zeros are stripped and the result is printed
	 * plainly; for example, 2.500 gives "2.5" and 1E+2 gives "100".
	 */
	private String plain(BigDecimal value) {
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}

	/**
	 * Accepts a comma as the decimal sign, so "3,75" gives 3.75. Null gives zero.
	 */
	private BigDecimal toBigDecimal(Object value) {
		if (value == null) {
			return BigDecimal.ZERO;
		}

		return new BigDecimal(value.toString().replace(",", "."));
	}

	/**
	 * Fixed snapshot of one table row, passed to UnosNormativa for editing. Null texts become ""
	 * and null numbers become zero.
	 */
	static class NormativStavka {
		final String abcSifra2;
		final String naziv;
		final BigDecimal cijena;
		final BigDecimal kolicina;
		final BigDecimal iznos;

		NormativStavka(String abcSifra2, String naziv, BigDecimal cijena, BigDecimal kolicina, BigDecimal iznos) {
			this.abcSifra2 = abcSifra2 == null ? "" : abcSifra2;
			this.naziv = naziv == null ? "" : naziv;
			this.cijena = cijena == null ? BigDecimal.ZERO : cijena;
			this.kolicina = kolicina == null ? BigDecimal.ZERO : kolicina;
			this.iznos = iznos == null ? BigDecimal.ZERO : iznos;
		}
	}
}
