/*
 * Swing window that lists stock articles with Normativ = 0, taken from NormativRepository, and
 * hands the chosen one to a Listener. The list is loaded once, at the end of the constructor. A
 * double click, Enter, or the ODABERI button all go through odaberiTrenutniArtikl. That method
 * reads the selected row back from the table model, passes code, name and price to the listener,
 * and closes the window.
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
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ui.TablicaScrollHelper;

public class OdabirArtiklaNormativ extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the chosen article's code, name and price, with the price parsed back from the
	 * table's text.
	 */
	interface Listener {
		void onArtiklOdabran(String abcSifra, String naziv, BigDecimal cijenaPdv);
	}

	/**
	 * Opens the window on the event thread with no listener, so choosing an article only closes
	 * it.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					OdabirArtiklaNormativ frame = new OdabirArtiklaNormativ(null, null);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private final Listener listener;
	private final NormativRepository repository = new NormativRepository();
	private JTable table;
	private DefaultTableModel model;

	public OdabirArtiklaNormativ(JFrame parentFrame, Listener listener) {
		this.listener = listener;

		setTitle("Odabir artikla za normativ");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(100, 100, 720, 420);
		getContentPane().setLayout(new BorderLayout(5, 5));

		// Read-only cells keep a double click from starting an edit, leaving it to the selection
		// handler.
		model = new DefaultTableModel(new String[] { "Sifra", "Naziv", "Cijena", "Normativ" }, 0) {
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
					odaberiTrenutniArtikl();
				}
			}
		});
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Consuming Enter stops the table's own Enter handling from moving the
					// selection before the current row is read.
					e.consume();
					odaberiTrenutniArtikl();
				}
			}
		});
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel panel = new JPanel();
		JButton btnOdaberi = new JButton("ODABERI");
		btnOdaberi.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnOdaberi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				odaberiTrenutniArtikl();
			}
		});
		panel.add(btnOdaberi);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzlaz.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panel.add(btnIzlaz);
		getContentPane().add(panel, BorderLayout.SOUTH);

		ucitajArtikle();
	}

	private void ucitajArtikle() {
		ocistiTablicu();
		try {
			List<NormativRepository.ArtiklPodatak> artikli = repository.ucitajArtikleBezNormativa();
			for (NormativRepository.ArtiklPodatak artikl : artikli) {
				model.addRow(new Object[] {
						artikl.abcSifra,
						artikl.naziv,
						plain(artikl.cijenaPdv),
						String.valueOf(artikl.normativ) });
			}
		} catch (Exception ex) {
			// A load failure is reported and leaves the table empty; the last-row marking below
			// still runs.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod ucitavanja artikala:\n" + ex.getMessage());
		}
		TablicaScrollHelper.oznaciZadnjiRed(table);
	}

	private void odaberiTrenutniArtikl() {
		int viewRow = table.getSelectedRow();
		if (viewRow == -1) {
			JOptionPane.showMessageDialog(this, "Prvo odaberite artikl.");
			return;
		}

		// Maps the view index to the model row, so the right article is read even if the view is
		// ordered differently.
		int modelRow = table.convertRowIndexToModel(viewRow);
		if (listener != null) {
			// The price column holds text produced by plain(), so it is parsed back with commas
			// read as points: "12.5" becomes 12.5.
			listener.onArtiklOdabran(
					String.valueOf(model.getValueAt(modelRow, 0)),
					String.valueOf(model.getValueAt(modelRow, 1)),
					new BigDecimal(String.valueOf(model.getValueAt(modelRow, 2)).replace(",", ".")));
		}
		// The window closes after any selection, whether or not a listener was given.
		dispose();
	}

	private void ocistiTablicu() {
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}
	}

	/**
	 * toPlainString after stripping trailing zeros avoids exponent notation: 12.50 shows as "12.5"
	 * and 100.00 as "100".
	 */
	private String plain(BigDecimal value) {
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}
}
