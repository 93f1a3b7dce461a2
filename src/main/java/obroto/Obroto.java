/*
 * Shows every article of the warehouse table named by PostavkeTabli in a read-only, name-sorted
 * Swing table, with buttons that lead to article editing, the article card, stock printing and
 * touch groups. PopuniTabluBarcod clears the model and opens one connection. On it, it first sums
 * Ulaz minus Izlaz per ABCSifra from whichever stock-card table exists, then reads the article
 * rows and appends one model row each. Articles with a non-zero Normativ show "*" as stock and
 * render in bold. Printing reads the rows back from the table model, skips normative rows, and
 * prices each row as stock times price before totalling.
 */
package obroto;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import norriTro.FormatStringa;

import greske.OpisGreskeTxt;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import alvitia.JezObroto;
import alvitia.Jgreske;

import beltarex.GlavnaBeltarex;

import login.Izbornik;

import mail.EmailAttachmentSender;

import calraNix.DizanjeSistema;

import postavke.BlagajnaPostavke;
import postavke.PostavkeTabli;

import lorvoTix.NapraviZaBlagajnuXMl;

import ui.TablicaScrollHelper;

public class Obroto extends JFrame{

	private static final long serialVersionUID = 1L;
	/**
	 * Model column indexes. Their order must match the header array in the constructor and the
	 * argument order in Ubacivrijednost, because rows are added as positional arrays.
	 */
	private static final int KOLONA_SIFRA = 0;
	private static final int KOLONA_NAZIV = 1;
	private static final int KOLONA_JEDMJ = 2;
	private static final int KOLONA_STANJE = 3;
	private static final int KOLONA_CIJENA = 4;
	private static final int KOLONA_OSNOVICA = 5;
	private static final int KOLONA_PDV = 6;
	private static final int KOLONA_POTROSNJA = 7;
	private static final int KOLONA_NORMATIV = 8;

	private JPanel contentPane;
	private JTable table;
	private TableRowSorter<DefaultTableModel> sorter;
	/**
	 * Type-ahead state: the time of the last accepted key and the prefix typed so far. The prefix
	 * is reset when keys are more than 1200 ms apart.
	 */
	private long zadnjeTipkanjeMillis;
	private StringBuilder tipkanaPretraga = new StringBuilder();

	String DB_URL = "";
	String USER = "";
	String PASS = "";

	/**
	 * Opened anew on each PopuniTabluBarcod call and closed in that method's finally block.
	 */
	Connection conn = null;
	Statement stmt = null;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread, and only then filled, so the
		// window appears before the query runs. Failures here are only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Obroto frame = new Obroto();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
					frame.PopuniTabluBarcod();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public Obroto() {
		// Loads the driver settings and copies URL, user and password into the fields.
		// PopuniTabluBarcod repeats this on every refresh.
		Bazedrajveri.SetirajDrivere();
		DB_URL = Bazedrajveri.getDB_URL();
		USER = Bazedrajveri.getUSER();
		PASS = Bazedrajveri.getPASS();

		NapraviZaBlagajnuXMl blag = new NapraviZaBlagajnuXMl();
		new DizanjeSistema().InicirajBlagajnuPostavke();
		int VisinaFrame = BlagajnaPostavke.getVisina();
		int SirinaFrame = BlagajnaPostavke.getSirina();
		// VisinaFrame and SirinaFrame are captured once, here, so each later resize is compared
		// with the size at construction, not with the last stored size. Any resize that differs
		// from the original pushes the new size into BlagajnaPostavke and calls the XML helper.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int noviSirina = Obroto.this.getWidth();
				int novaVisina = Obroto.this.getHeight();
				if (VisinaFrame != novaVisina || SirinaFrame != noviSirina) {
					BlagajnaPostavke.setVisina(novaVisina);
					BlagajnaPostavke.setSirina(noviSirina);
					blag.BlagajnaPostavke();
				}
			}
		});

		// isCellEditable always returns false, so users cannot type into cells. Rows change only
		// through addRow in Ubacivrijednost and removeRow in ocistiTablicu.
		DefaultTableModel model1 = new DefaultTableModel(
				new String[] { JezObroto.getABCSifra(), JezObroto.getArtikl(), JezObroto.getJedinicaMjere(), "STANJE", JezObroto.getCijena(), JezObroto.getOsnovica(), JezObroto.getPdvPostotak(), JezObroto.getPotrosnjaPostotak(), "NORMATIV" }, 0) {
			private static final long serialVersionUID = 3990028939718371412L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		table = new JTable();
		table.setFont(new Font("Tahoma", Font.PLAIN, 12));
		table.setModel(model1);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setColumnSelectionAllowed(true);
		table.setCellSelectionEnabled(true);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int kod = e.getKeyCode();
				if (kod == KeyEvent.VK_ENTER) {
					int red = table.getSelectedRow();
					if (red >= 0) {
						table.getValueAt(red, KOLONA_SIFRA);
					}
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
				oznaciPrviPoTipkanju(e.getKeyChar());
			}
		});

		// The code column is kept between 70 and 90 pixels, and the normative column is pinned to
		// exactly 30, so AUTO_RESIZE_ALL_COLUMNS spreads extra width over the other columns.
		table.getColumnModel().getColumn(KOLONA_SIFRA).setWidth(70);
		table.getColumnModel().getColumn(KOLONA_SIFRA).setMinWidth(70);
		table.getColumnModel().getColumn(KOLONA_SIFRA).setMaxWidth(90);
		table.getColumnModel().getColumn(KOLONA_SIFRA).setPreferredWidth(70);

		table.getColumnModel().getColumn(KOLONA_NAZIV).setWidth(220);
		table.getColumnModel().getColumn(KOLONA_NAZIV).setMinWidth(180);
		table.getColumnModel().getColumn(KOLONA_NAZIV).setPreferredWidth(220);

		table.getColumnModel().getColumn(KOLONA_JEDMJ).setPreferredWidth(60);
		table.getColumnModel().getColumn(KOLONA_STANJE).setPreferredWidth(70);
		table.getColumnModel().getColumn(KOLONA_CIJENA).setPreferredWidth(70);
		table.getColumnModel().getColumn(KOLONA_OSNOVICA).setPreferredWidth(70);
		table.getColumnModel().getColumn(KOLONA_PDV).setPreferredWidth(70);
		table.getColumnModel().getColumn(KOLONA_POTROSNJA).setPreferredWidth(70);
		table.getColumnModel().getColumn(KOLONA_NORMATIV).setPreferredWidth(30);
		table.getColumnModel().getColumn(KOLONA_NORMATIV).setWidth(30);
		table.getColumnModel().getColumn(KOLONA_NORMATIV).setMinWidth(30);
		table.getColumnModel().getColumn(KOLONA_NORMATIV).setMaxWidth(30);

		// Once this sorter is installed, view row indexes differ from model indexes. Every lookup
		// from a selected or rendered row must therefore convert them, as the buttons, the
		// renderer and the type-ahead do.
		sorter = new TableRowSorter<DefaultTableModel>(
				(DefaultTableModel) table.getModel());
		table.setRowSorter(sorter);

		List<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
		list.add(new RowSorter.SortKey(KOLONA_NAZIV, SortOrder.ASCENDING));
		sorter.setSortKeys(list);
		sorter.sort();

		postaviRendererTablice();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 838, 614);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		JScrollPane scrollPane = new JScrollPane(table);

		JButton btnDodajArtikl = new JButton("DODAJ ARTIKL");
		btnDodajArtikl.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnDodajArtikl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				otvoriArtiklFormu(null);
			}
		});

		JButton btnOtvoriArtikl = new JButton("IZMJENA ARTIKLA");
		btnOtvoriArtikl.addActionListener(ev -> {
			int viewRow = table.getSelectedRow();
			if (viewRow == -1) {
				JOptionPane.showMessageDialog(this, "Prvo odaberite artikl.");
				return;
			}
			// The selected row is a view index into the name-sorted table, so it is converted
			// before the code is read from the model; reading the model with the view index would
			// open the wrong article.
			int modelRow = table.convertRowIndexToModel(viewRow);
			String sifra = table.getModel().getValueAt(modelRow, KOLONA_SIFRA).toString();
			otvoriArtiklFormu(sifra);
		});
		btnOtvoriArtikl.setFont(new Font("Tahoma", Font.BOLD, 11));

		JButton btnKartica = new JButton("KARTCA ARTIKLA");
		btnKartica.addActionListener(ev -> {
			int viewRow = table.getSelectedRow();
			if (viewRow == -1) {
				JOptionPane.showMessageDialog(this, "Prvo odaberite artikl.");
				return;
			}
			int modelRow = table.convertRowIndexToModel(viewRow);
			String sifra = table.getModel().getValueAt(modelRow, KOLONA_SIFRA).toString();
			otvoriKarticeFormu(sifra);
		});
		btnKartica.setFont(new Font("Tahoma", Font.BOLD, 11));

		JButton btnIspis = new JButton("ISPIS SKLADIŠTA");
		btnIspis.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnIspis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				otvoriIspisSkladista();
			}
		});

		JButton btnGrupeTouch = new JButton("TOUCH GRUPE");
		btnGrupeTouch.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnGrupeTouch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				otvoriGrupeTouchFormu();
			}
		});

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If a visible GlavnaBeltarex frame exists, this window is only hidden. Otherwise
				// a new Izbornik is opened first. In both cases the frame is hidden, not disposed.
				if (formaOtvorena(GlavnaBeltarex.class)) {
					setVisible(false);
				} else {
					Izbornik izb = new Izbornik();
					izb.setVisible(true);
					izb.setLocationRelativeTo(null);
					setVisible(false);
				}
			}
		});
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));

		// Buttons sit in one row under the table. Only the exit button and the scroll pane stretch
		// horizontally, and the scroll pane keeps a fixed height of 464.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addComponent(btnDodajArtikl, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(btnOtvoriArtikl, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(btnKartica, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(btnIspis, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(btnGrupeTouch, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(btnIzlaz, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(gl_contentPane.createSequentialGroup()
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 802, Short.MAX_VALUE)
					.addContainerGap())
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGap(25)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 464, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(btnDodajArtikl, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
						.addComponent(btnOtvoriArtikl, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
						.addComponent(btnKartica, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
						.addComponent(btnIspis, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
						.addComponent(btnGrupeTouch, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
						.addComponent(btnIzlaz, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE))
					.addContainerGap())
		);
		contentPane.setLayout(gl_contentPane);
	}

	/**
	 * Appends one model row. All values are stored as strings, so the sorter orders every column,
	 * stock and prices included, as text rather than as numbers.
	 */
	public void Ubacivrijednost(String abcSifra, String naziv, String jedMj,
			String stanje, String cijena, String cijenaOsnovica, String pdv,
			String potrosnja, String normativ) {
		DefaultTableModel model1 = (DefaultTableModel) table.getModel();
		model1.addRow(new Object[] {
			abcSifra, naziv, jedMj, stanje, cijena, cijenaOsnovica, pdv, potrosnja, normativ
		});
	}

	/**
	 * Reloads the whole table. Stock totals are read first on the same connection, then each
	 * article row is turned into a model row, with stock taken from that map or replaced by "*".
	 * Both SQLException and any other exception are handled alike: the stack trace is turned into
	 * text, written through OpisGreskeTxt, and shown in a confirm dialog, and choosing OK sends
	 * the report by mail. Rows added before a failure stay in the table. The table name from
	 * PostavkeTabli is concatenated directly into the query.
	 */
	public void PopuniTabluBarcod() {
		ocistiTablicu();

		String tabla = PostavkeTabli.NazivSkladista();

		Bazedrajveri.SetirajDrivere();
		DB_URL = Bazedrajveri.getDB_URL();
		USER = Bazedrajveri.getUSER();
		PASS = Bazedrajveri.getPASS();

		new OpisGreskeTxt();

		try {
			String sql;
			sql = "SELECT ABCSifra,Sifra,Artikl,JedMj,Kol,CijenaPDV,Cijena,PDV,Potrosnja,Normativ from " + tabla;
			conn = KonekcijaFactory.otvori();
			// Loaded before the article query so that odrediStanjeZaPrikaz can look up each row's
			// stock while the rows are read.
			Map<String, BigDecimal> stanjaArtikala = ucitajStanjaArtikala(conn);
			PreparedStatement preparedStatement = conn.prepareStatement(sql);
			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				String ABCSifra = rs.getString("ABCSifra");
				String Sifra = rs.getString("Sifra");
				Sifra = FormatStringa.UkloniSveTocaka(Sifra);
				String Naziv = rs.getString("Artikl");
				String JedMj = rs.getString("JedMj");
				String Cijena = rs.getString("CijenaPDV");
				String CijenaOsno = rs.getString("Cijena");
				String PDV = rs.getString("PDV");
				String Potrosnja = rs.getString("Potrosnja");
				String Normativ = rs.getString("Normativ");
				String Stanje = odrediStanjeZaPrikaz(ABCSifra, Normativ, stanjaArtikala);

				Ubacivrijednost(ABCSifra, Naziv, JedMj, Stanje, Cijena, CijenaOsno, PDV, Potrosnja, Normativ);
			}

			// Runs only when all rows loaded without an exception.
			TablicaScrollHelper.oznaciZadnjiRed(table);
		} catch (SQLException se) {
			StringBuilder sb = new StringBuilder(se.toString());
			for (StackTraceElement ste : se.getStackTrace()) {
				sb.append("\n\tat ");
				sb.append(ste);
			}
			String trace = sb.toString();

			try {
				OpisGreskeTxt.OpisGreske(trace);
			} catch (IOException e) {
				e.printStackTrace();
			}
			int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja() + "\n" + trace);
			if (input == JOptionPane.OK_OPTION) {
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
				OpisGreskeTxt.OpisGreske(trace);
			} catch (IOException es) {
				es.printStackTrace();
			}
			int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja() + "\n" + trace);
			if (input == JOptionPane.OK_OPTION) {
				EmailAttachmentSender.SaljiMail();
			}
			e.printStackTrace();
		} finally {
			// Runs after success or failure, so the connection opened above is closed even when
			// the query or the error report throws.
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
	 * Hides this window and opens the article form, with this frame as parent. A null code is
	 * passed for a new article. The callback lets the form trigger a full reload of this table;
	 * when it runs is up to Artikl.
	 */
	private void otvoriArtiklFormu(String sifra) {
		this.setVisible(false);
		Artikl artikl = new Artikl(this, sifra, new Runnable() {
			@Override
			public void run() {
				PopuniTabluBarcod();
			}
		});
		artikl.setLocationRelativeTo(this);
		artikl.setVisible(true);
	}

	private void otvoriKarticeFormu(String sifra) {
		this.setVisible(false);
		// A new card window is created each time and filled for the chosen code before it is
		// shown.
		KarticaObroto artikl = new KarticaObroto();
		artikl.PopuniTabluBarcod(sifra);
		artikl.setLocationRelativeTo(this);
		artikl.setVisible(true);
	}

	private void otvoriGrupeTouchFormu() {
		this.setVisible(false);
		GrupeZaTouchForma forma = new GrupeZaTouchForma(this, null);
		forma.setLocationRelativeTo(this);
		forma.setVisible(true);
	}

	/**
	 * Removes row 0 until the model is empty, firing one removal event per row.
	 */
	private void ocistiTablicu() {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}
	}

	/**
	 * The three renderers differ only in alignment. Each one applies the normative font, so an
	 * entire row turns bold, not just its Normativ cell.
	 */
	private void postaviRendererTablice() {
		final DefaultTableCellRenderer leftRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				postaviFontPoNormativu(table, comp, row);
				return comp;
			}
		};
		leftRenderer.setHorizontalAlignment(SwingConstants.LEFT);

		final DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				postaviFontPoNormativu(table, comp, row);
				return comp;
			}
		};
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

		final DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				postaviFontPoNormativu(table, comp, row);
				return comp;
			}
		};
		rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);

		table.getColumnModel().getColumn(KOLONA_SIFRA).setCellRenderer(centerRenderer);
		table.getColumnModel().getColumn(KOLONA_NAZIV).setCellRenderer(leftRenderer);
		table.getColumnModel().getColumn(KOLONA_JEDMJ).setCellRenderer(centerRenderer);
		table.getColumnModel().getColumn(KOLONA_STANJE).setCellRenderer(rightRenderer);
		table.getColumnModel().getColumn(KOLONA_CIJENA).setCellRenderer(rightRenderer);
		table.getColumnModel().getColumn(KOLONA_OSNOVICA).setCellRenderer(rightRenderer);
		table.getColumnModel().getColumn(KOLONA_PDV).setCellRenderer(rightRenderer);
		table.getColumnModel().getColumn(KOLONA_POTROSNJA).setCellRenderer(rightRenderer);
		table.getColumnModel().getColumn(KOLONA_NORMATIV).setCellRenderer(centerRenderer);
	}

	/**
	 * The renderer receives a view row, while the Normativ value is read from the model, hence the
	 * conversion. The font is always derived from the table font, so non-normative rows are reset
	 * to plain when a renderer is reused.
	 */
	private void postaviFontPoNormativu(JTable table, Component comp, int viewRow) {
		int modelRow = table.convertRowIndexToModel(viewRow);
		boolean normativni = jeNormativniRed(modelRow);
		Font base = table.getFont();
		comp.setFont(normativni ? base.deriveFont(Font.BOLD) : base.deriveFont(Font.PLAIN));
	}

	/**
	 * A row counts as normative when the Normativ cell, trimmed, is non-empty and not exactly "0".
	 * For example, " 0 " gives false, but "0.00" or "1" give true.
	 */
	private boolean jeNormativniRed(int modelRow) {
		Object value = table.getModel().getValueAt(modelRow, KOLONA_NORMATIV);
		if (value == null) {
			return false;
		}
		String s = value.toString().trim();
		return !s.isEmpty() && !"0".equals(s);
	}

	/**
	 * Incremental search. For example, pressing "c" and then "o" within 1.2 s searches for "co",
	 * while a longer pause restarts with just "o". Rows are scanned in model order, which is load
	 * order, not the name-sorted view. The first row whose code or name starts with the prefix,
	 * case-insensitively, is selected and scrolled into view, and the search stops there even if
	 * that row has no view index.
	 */
	private void oznaciPrviPoTipkanju(char znak) {
		if (Character.isISOControl(znak)) {
			return;
		}

		long sada = System.currentTimeMillis();
		if (sada - zadnjeTipkanjeMillis > 1200) {
			tipkanaPretraga.setLength(0);
		}
		zadnjeTipkanjeMillis = sada;
		tipkanaPretraga.append(Character.toLowerCase(znak));

		String trazeno = tipkanaPretraga.toString();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int modelRow = 0; modelRow < model.getRowCount(); modelRow++) {
			String sifra = safe(model.getValueAt(modelRow, KOLONA_SIFRA)).toLowerCase(Locale.ROOT);
			String naziv = safe(model.getValueAt(modelRow, KOLONA_NAZIV)).toLowerCase(Locale.ROOT);
			if (sifra.startsWith(trazeno) || naziv.startsWith(trazeno)) {
				int viewRow = table.convertRowIndexToView(modelRow);
				if (viewRow >= 0) {
					table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
					table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
				}
				return;
			}
		}
	}

	private String safe(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Returns stock per trimmed ABCSifra as total Ulaz minus total Izlaz, ignoring rows where
	 * Storno is set to anything but 0. A null sum counts as zero, so Ulaz 10 with no Izlaz gives
	 * 10, and Ulaz 10 with Izlaz 3.5 gives 6.5. When neither card table exists, the map is empty
	 * and every non-normative article shows "0".
	 */
	private Map<String, BigDecimal> ucitajStanjaArtikala(Connection con) throws SQLException {
		Map<String, BigDecimal> rezultat = new LinkedHashMap<>();
		String tablicaKartica = odrediTablicuSkladisnihKartica(con);
		if (tablicaKartica == null || tablicaKartica.trim().isEmpty()) {
			return rezultat;
		}

		String sql = "SELECT ABCSifra, SUM(Ulaz) AS UkupniUlaz, SUM(Izlaz) AS UkupniIzlaz " +
				"FROM " + tablicaKartica + " " +
				"WHERE (Storno = 0 OR Storno IS NULL) " +
				"GROUP BY ABCSifra";

		try (PreparedStatement ps = con.prepareStatement(sql);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				String abcSifra = rs.getString("ABCSifra");
				BigDecimal ulaz = decimalOrZero(rs.getBigDecimal("UkupniUlaz"));
				BigDecimal izlaz = decimalOrZero(rs.getBigDecimal("UkupniIzlaz"));
				// A null code is stored under "" so that it matches the lookup rule in
				// odrediStanjeZaPrikaz.
				rezultat.put(abcSifra == null ? "" : abcSifra.trim(), ulaz.subtract(izlaz));
			}
		}
		return rezultat;
	}

	/**
	 * Normative articles always show "*", regardless of stock. A code with no card rows shows "0".
	 * Otherwise trailing zeros are stripped and plain notation is used, so 6.500 becomes "6.5" and
	 * 100.00 becomes "100" rather than "1E+2".
	 */
	private String odrediStanjeZaPrikaz(String abcSifra, String normativ, Map<String, BigDecimal> stanjaArtikala) {
		if (jeNormativniArtikl(normativ)) {
			return "*";
		}
		BigDecimal stanje = stanjaArtikala.get(abcSifra == null ? "" : abcSifra.trim());
		if (stanje == null) {
			return "0";
		}
		return stanje.stripTrailingZeros().toPlainString();
	}

	/**
	 * Uses the same non-empty, not-"0" rule as jeNormativniRed, applied to the raw database value
	 * before it reaches the model.
	 */
	private boolean jeNormativniArtikl(String normativ) {
		if (normativ == null) {
			return false;
		}
		String value = normativ.trim();
		return !value.isEmpty() && !"0".equals(value);
	}

	private BigDecimal decimalOrZero(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	/**
	 * Parses a cell's text for printing, accepting a comma as the decimal separator, so "12,50"
	 * becomes 12.50. Empty text, the "*" of normative rows and any unparseable text all give null.
	 */
	private BigDecimal decimalOrNull(String value) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		if (text.isEmpty() || "*".equals(text)) {
			return null;
		}
			try {
				return new BigDecimal(text.replace(",", "."));
			} catch (Exception ex) {
				return null;
			}
	}

	/**
	 * Tries the two candidate names in order, each as written and then in upper case, since
	 * whether getTables matches the pattern depends on how the database stores identifier case.
	 * The candidate is returned as written even when only the upper-case form matched. Null means
	 * neither table exists.
	 */
	private String odrediTablicuSkladisnihKartica(Connection conn) throws SQLException {
		String[] kandidati = new String[] { "SklKarticeMP1", "SkladisneKarticeMP1" };
		DatabaseMetaData meta = conn.getMetaData();
		for (String kandidat : kandidati) {
			try (ResultSet rs = meta.getTables(null, null, kandidat, null)) {
				if (rs.next()) {
					return kandidat;
				}
			}
			try (ResultSet rs = meta.getTables(null, null, kandidat.toUpperCase(), null)) {
				if (rs.next()) {
					return kandidat;
				}
			}
		}
		return null;
	}

	/**
	 * Choice 0 prints to POS and choice 1 to PDF. ODUSTANI or closing the dialog returns another
	 * value and does nothing. Any exception from either export is shown to the user rather than
	 * propagated.
	 */
	private void otvoriIspisSkladista() {
		Object[] opcije = new Object[] { "ISPIS NA POS", "ISPIS NA PDF", "ODUSTANI" };
		int izbor = JOptionPane.showOptionDialog(
				this,
				"Odaberite vrstu ispisa skladišta.",
				"Ispis skladišta",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				opcije,
				opcije[0]);

		try {
			if (izbor == 0) {
				ispisiNaPos();
			} else if (izbor == 1) {
				ispisiNaPdf();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška kod ispisa skladišta:\n" + ex.getMessage());
		}
	}

	/**
	 * The exporter returns a path or description, which is shown to the user as is.
	 */
	private void ispisiNaPos() throws Exception {
		java.util.List<ObrotoPdfExporter.RedakIspisa> redovi = pripremiRetkeZaIspis();
		BigDecimal ukupno = izracunajUkupnuVrijednost(redovi);
		String putanja = new ObrotoPosExporter().ispisiNaPos(redovi, ukupno);
		JOptionPane.showMessageDialog(this, "POS ispis je poslan.\n" + putanja);
	}

	/**
	 * The directory is asked for first, so a cancelled chooser returns before any rows are
	 * prepared.
	 */
	private void ispisiNaPdf() throws Exception {
		String direktorij = odaberiPdfDirektorij();
		if (direktorij == null || direktorij.trim().isEmpty()) {
			return;
		}
		java.util.List<ObrotoPdfExporter.RedakIspisa> redovi = pripremiRetkeZaIspis();
		BigDecimal ukupno = izracunajUkupnuVrijednost(redovi);
		String putanja = new ObrotoPdfExporter().exportiraj(redovi, direktorij, ukupno);
		JOptionPane.showMessageDialog(this, "PDF je spremljen u:\n" + putanja);
	}

	/**
	 * Settings are loaded or created before the stored directory is read. The stored directory is
	 * preselected only if it exists. On approval the new path is stored and saved before being
	 * returned, and cancel returns null.
	 */
	private String odaberiPdfDirektorij() {
		ObrotoXmlPostavke.ucitajIliKreiraj();
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Odaberi direktorij za PDF skladišta");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);

		File zadani = new File(ObrotoXmlPostavke.getPdfDirektorijSkladista());
		if (zadani.exists()) {
			chooser.setCurrentDirectory(zadani);
			chooser.setSelectedFile(zadani);
		}

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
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
	 * Builds print rows in model (load) order, not in the sorted view order, and leaves out
	 * normative rows. The amount is stock times the KOLONA_CIJENA value, which holds CijenaPDV,
	 * rounded half-up to 2 places. For example, stock "6.5" and price "1,99" give 12.935, which
	 * becomes 12.94. If either value fails to parse, the amount is zero and its text is "*".
	 */
	private java.util.List<ObrotoPdfExporter.RedakIspisa> pripremiRetkeZaIspis() {
		java.util.List<ObrotoPdfExporter.RedakIspisa> redovi = new java.util.ArrayList<>();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int modelRow = 0; modelRow < model.getRowCount(); modelRow++) {
			if (jeNormativniRed(modelRow)) {
				continue;
			}

			ObrotoPdfExporter.RedakIspisa red = new ObrotoPdfExporter.RedakIspisa();
			red.sifra = safe(model.getValueAt(modelRow, KOLONA_SIFRA));
			red.naziv = safe(model.getValueAt(modelRow, KOLONA_NAZIV));
			red.kolicinaTekst = safe(model.getValueAt(modelRow, KOLONA_STANJE));
			BigDecimal stanje = decimalOrNull(red.kolicinaTekst);
			BigDecimal cijena = decimalOrNull(safe(model.getValueAt(modelRow, KOLONA_CIJENA)));
			if (stanje != null && cijena != null) {
				red.iznos = stanje.multiply(cijena).setScale(2, RoundingMode.HALF_UP);
				red.iznosTekst = red.iznos.toPlainString();
			} else {
				red.iznos = BigDecimal.ZERO;
				red.iznosTekst = "*";
			}
			redovi.add(red);
		}
		return redovi;
	}

	/**
	 * Adds the already rounded row amounts, skipping null ones. The final setScale mainly gives an
	 * empty list the result 0.00.
	 */
	private BigDecimal izracunajUkupnuVrijednost(java.util.List<ObrotoPdfExporter.RedakIspisa> redovi) {
		BigDecimal ukupno = BigDecimal.ZERO;
		for (ObrotoPdfExporter.RedakIspisa red : redovi) {
			if (red.iznos != null) {
				ukupno = ukupno.add(red.iznos);
			}
		}
		return ukupno.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * True only if some frame is an instance of the class, subclasses included, and is currently
	 * visible. Hidden but undisposed frames are ignored.
	 */
	public static boolean formaOtvorena(Class<?> klasa) {
		for (Frame frame : Frame.getFrames()) {
			if (klasa.isInstance(frame) && frame.isVisible()) {
				return true;
			}
		}
		return false;
	}
}
