/*
 * A modal dialog that loads every row of the stock table named by PostavkeTabli into a read-only
 * table, filters it live as the user types, and passes the code of the chosen row to a callback.
 * The constructor builds the table and the search field, loads the rows once through
 * ucitajArtikle, and then runs filtriraj so that a preset search text takes effect at once.
 * filtriraj runs on every change to the search text and reselects the first visible row, and the
 * Enter handlers depend on that selection. odaberiArtikl disposes the dialog before it calls the
 * callback.
 */
package kasa;

import draraDor.KonekcijaFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import postavke.PostavkeTabli;

public class ObrotoFrame extends JDialog {

	private static final long serialVersionUID = 1L;

	private final DefaultTableModel model;
	private final JTable table;
	private final JTextField txtPretraga;
	/**
	 * Receives the Sifra column value of the chosen row; when null, choosing a row only closes the
	 * dialog.
	 */
	private final Consumer<String> odabirArtikla;
	private final TableRowSorter<DefaultTableModel> sorter;

	public ObrotoFrame() {
		// No owner, an empty search and no callback, so choosing a row here just closes the
		// dialog.
		this(null, "", null);
	}

	public ObrotoFrame(Window owner, String pocetnaPretraga, Consumer<String> odabirArtikla) {
		super(owner, "Odabir artikla", Dialog.ModalityType.APPLICATION_MODAL);
		this.odabirArtikla = odabirArtikla;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Column indices 0 (Sifra) and 1 (Artikl) are used by filtriraj and odaberiArtikl, so
		// reordering these columns changes both what the search matches and which code is
		// returned.
		model = new DefaultTableModel(new String[] { "Sifra", "Artikl", "Jed. mj.", "Stanje", "Cijena" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Every cell is read-only, so a double click or Enter selects the row instead of
				// starting an edit.
				return false;
			}
		};

		table = new JTable(model);
		table.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 15));
		table.setRowHeight(25);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The sorter holds the row filter, so view row indices differ from model indices;
		// odaberiArtikl converts between them for that reason.
		sorter = new TableRowSorter<>(model);
		table.setRowSorter(sorter);

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					odaberiArtikl();
				}
			}
		});

		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Consuming Enter stops the table's own Enter binding, which would otherwise
					// move the selection to the next row before the article is picked.
					e.consume();
					odaberiArtikl();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		// A null initial search becomes empty and any other value is trimmed; the text is set
		// before the listener is added, so it fires no filter event.
		txtPretraga = new JTextField(pocetnaPretraga == null ? "" : pocetnaPretraga.trim());
		txtPretraga.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
		txtPretraga.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				filtriraj();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				filtriraj();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				filtriraj();
			}
		});

		txtPretraga.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					odaberiPrviVidljiviArtikl();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN && table.getRowCount() > 0) {
					table.setRowSelectionInterval(0, 0);
					table.requestFocusInWindow();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		JPanel panelPretraga = new JPanel(new BorderLayout(8, 0));
		panelPretraga.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 10));
		panelPretraga.add(new JLabel("Pretraga artikla:"), BorderLayout.WEST);
		panelPretraga.add(txtPretraga, BorderLayout.CENTER);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(780, 500));

		setLayout(new BorderLayout());
		add(panelPretraga, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		// Rows must be loaded before the widths are set and before filtriraj applies the initial
		// search text, because no document event fired for that text.
		ucitajArtikle();
		urediStupce();
		filtriraj();

		pack();
		setMinimumSize(new Dimension(650, 420));
		setLocationRelativeTo(owner);

		// Queued on the event thread, so it runs after the constructor returns; selecting the
		// whole text lets the first keystroke replace a preset search.
		SwingUtilities.invokeLater(() -> {
			txtPretraga.requestFocusInWindow();
			txtPretraga.selectAll();
		});
	}

	private void ucitajArtikle() {
		String obroto = PostavkeTabli.NazivSkladista();
		// The table name comes from settings and is joined into the SQL because a parameter cannot
		// name a table; rows arrive sorted by Artikl.
		String sql = "SELECT ABCSifra, Artikl, JedMj, Kol, CijenaPDV FROM " + obroto + " ORDER BY Artikl";

		try (Connection conn = KonekcijaFactory.otvori();
				PreparedStatement ps = conn.prepareStatement(sql);
				ResultSet rs = ps.executeQuery()) {

			while (rs.next()) {
				// Every column, quantity and price included, is read as a string, so sorting in
				// the view compares them as text.
				model.addRow(new Object[] {
						rs.getString("ABCSifra"),
						rs.getString("Artikl"),
						rs.getString("JedMj"),
						rs.getString("Kol"),
						rs.getString("CijenaPDV")
				});
			}
		} catch (Exception e) {
			// On any failure the error is printed and shown, and the dialog still opens with
			// whatever rows were added before the failure, possibly none.
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(this, "Ne mogu ucitati artikle iz skladista:\n" + e.getMessage(), "Greska", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	private void urediStupce() {
		// Widths are set only when all five columns exist in the column model.
		if (table.getColumnModel().getColumnCount() < 5) {
			return;
		}
		table.getColumnModel().getColumn(0).setPreferredWidth(110);
		table.getColumnModel().getColumn(1).setPreferredWidth(360);
		table.getColumnModel().getColumn(2).setPreferredWidth(70);
		table.getColumnModel().getColumn(3).setPreferredWidth(90);
		table.getColumnModel().getColumn(4).setPreferredWidth(90);
	}

	/**
	 * Pattern.quote makes the input literal and (?i) ignores case. Example: "1234" has no letters,
	 * so rows whose code or name contains 1234 stay visible; "mlijeko 1" has letters, so only the
	 * Artikl column is searched. Empty input removes the filter.
	 */
	private void filtriraj() {
		String unos = txtPretraga.getText().trim();
		if (unos.isEmpty()) {
			sorter.setRowFilter(null);
		} else {
			String regex = "(?i)" + Pattern.quote(unos);
			if (sadrziSlovo(unos)) {
				sorter.setRowFilter(RowFilter.regexFilter(regex, 1));
			} else {
				sorter.setRowFilter(RowFilter.regexFilter(regex, 0, 1));
			}
		}

		// Selects the first visible row after each change, so Enter in the search field picks the
		// top match.
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Returns true at the first letter and false for an empty string or one made only of digits,
	 * spaces and symbols.
	 */
	private boolean sadrziSlovo(String vrijednost) {
		for (int i = 0; i < vrijednost.length(); i++) {
			if (Character.isLetter(vrijednost.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private void odaberiPrviVidljiviArtikl() {
		// Selects the first row only when nothing is selected, for example after the user cleared
		// the selection in the table.
		if (table.getRowCount() > 0 && table.getSelectedRow() < 0) {
			table.setRowSelectionInterval(0, 0);
		}
		odaberiArtikl();
	}

	private void odaberiArtikl() {
		int viewRow = table.getSelectedRow();
		// With no selection, for example when no row matches, the dialog stays open and the
		// callback is not called.
		if (viewRow < 0) {
			return;
		}
		int modelRow = table.convertRowIndexToModel(viewRow);
		// String.valueOf turns a null code into the text "null".
		String sifra = String.valueOf(model.getValueAt(modelRow, 0));
		dispose();
		if (odabirArtikla != null) {
			odabirArtikla.accept(sifra);
		}
	}
}
