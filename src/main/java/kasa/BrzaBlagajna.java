/*
 * Runs a touch-screen quick cash register window: article buttons loaded from the stock table add
 * lines to an on-screen receipt, and cash or card buttons issue that receipt. Pressing an article
 * button calls NadjenaSifra, which either raises the quantity of a matching row or queries the
 * article and appends a new 21-column row through Ubacivrijednost, and every change recomputes the
 * total through IznosUkupno. izdajRacun then authorizes payment, saves the receipt built from the
 * table rows, fiscalizes, prints and clears the table. Database access goes through the shared
 * conn field, which each loading method opens and zatvoriResurse closes.
 */
package kasa;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import norriTro.FormatStringa;

import hr.rentaro.RentaroGreske;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import login.Izbornik;

import pos_print.IspisPos;
import pos_print.NapraviPosRacun;
import pos_print.PosPrinterHelper;
import pos_print.PosPrinterKomande;
import pos_print.PrinterPostavkeSync;

import postavke.BlagajnaPostavke;
import postavke.BrojRacuna;
import postavke.PostavkeTabli;

import racuni.KalkulatorRacuna;
import racuni.ObracunRacuna;
import racuni.PostavkeObracuna;
import racuni.RacunRepository;
import racuni.SkladisnaKarticaRecordId;
import racuni.StavkaRacuna;
import racuni.TablicaRacunaMapper;

import teya.TeyaAutorizacijaPlacanja;

import ui.TemaBoja;

import updater.UpdaterPokretanje;

public class BrzaBlagajna extends JFrame {

	private static final long serialVersionUID = 1L;

	// format naplate prema formatu cijene
	private final DecimalFormat decimalFormat = BlagajnaFunkcije.porezniFormat("0.##");

	private DefaultTableModel model;
	private JTable tableRacun;
	private JScrollPane scrollPaneTabla;

	private JTextField txtIznos;
	private JTextField txtBrojRacuna;
	private JTextField txtDatum;

	private JPanel panelGumbi;
	private JPanel panelPlacanja;
	private JButton btnObrisiArtikl;
	private JButton btnIzlaz;

	private String dbUrl = "";
	private String user = "";
	private String pass = "";
	
	/**
	 * Shared by ucitajBrzeArtikle and PopuniTabluRacuni, each of which reassigns it with a fresh
	 * connection and relies on zatvoriResurse in its finally block to close it, so the two must
	 * not overlap.
	 */
	private Connection conn = null;
	private Statement stmt = null;

	// Zadnji stvarno izdani racun za promjenu nacina placanja.
	private String zadnjiIzdaniBrojRacuna = "";

	public static void main(String[] args) {
		// Runs on the event thread; if the updater check refuses the start, the frame is never
		// built.
		EventQueue.invokeLater(() -> {
			try {
				if (!UpdaterPokretanje.dopustiPokretanjeBlagajne(null)) {
					return;
				}

				BrzaBlagajna frame = new BrzaBlagajna();
				frame.setVisible(true);
				frame.setLocationRelativeTo(null); // centriraj pri pokretanju
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	// ============================================================
	// KONSTRUKTOR / GUI
	// ============================================================

	public BrzaBlagajna() {

		// Driver and printer settings are loaded first, because the header fields built below
		// already ask for the next receipt number and date.
		ucitajRuntimePostavke();

		setTitle("Brza blagajna");
		// Closing the window does nothing by itself; the listener below routes it to
		// vratiNaIzbornik so the menu reopens instead of the program exiting.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setBounds(60, 40, 1024, 700);
		setMinimumSize(new Dimension(920, 620));

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				vratiNaIzbornik();
			}
		});

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Fonts, row height and button text are rescaled on every resize, not only once at
				// start.
				prilagodiFontoveNaResize();
			}
		});

		JPanel contentPane = new JPanel(new BorderLayout(10, 10));
		contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
		setContentPane(contentPane);

		JPanel glavniPanel = new JPanel(new BorderLayout(8, 8));
		contentPane.add(glavniPanel, BorderLayout.CENTER);

		// GORNJI INFO DIO
		JPanel zaglavlje = new JPanel(new GridLayout(1, 4, 8, 0));

		txtDatum = kreirajInfoPolje(dohvatiDatumZaPrikazSigurno());
		txtDatum.setToolTipText("Datum");
		zaglavlje.add(txtDatum);

		txtBrojRacuna = kreirajInfoPolje(dohvatiBrojRacunaSigurno());
		txtBrojRacuna.setToolTipText("Broj racuna");
		zaglavlje.add(txtBrojRacuna);

		// Starts at zero and is rewritten by IznosUkupno on each table change;
		// procitajUkupanIznosZaNaplatu later parses this text as the amount to charge.
		txtIznos = kreirajInfoPolje("0");
		txtIznos.setFont(new Font("Tahoma", Font.BOLD, 24));
		txtIznos.setToolTipText("Ukupno");
		zaglavlje.add(txtIznos);

		btnObrisiArtikl = new JButton("-");
		TemaBoja.primijeniTouchObrisi(btnObrisiArtikl);
		btnObrisiArtikl.setFont(new Font("Tahoma", Font.BOLD, 34));
		btnObrisiArtikl.setMargin(new Insets(0, 0, 0, 0));
		btnObrisiArtikl.setToolTipText("Obrisi zadnji ili oznaceni artikl");
		btnObrisiArtikl.addActionListener(e -> obrisiOdabraniIliZadnjiArtikl());
		zaglavlje.add(btnObrisiArtikl);

		// TABLICA RACUNA
		model = new DefaultTableModel(naziviKolonaZaTablicu(), 0) {
			private static final long serialVersionUID = 1L;

			// No cell can be edited by hand, so quantities and amounts change only through the
			// article buttons and the delete button.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		tableRacun = new JTable(model);
		tableRacun.setRowHeight(26);
		tableRacun.setFont(new Font("Tahoma", Font.BOLD, 14));
		tableRacun.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TemaBoja.primijeniBojeTablice(tableRacun);
		// Must run after the model is attached, since it indexes columns of the table's column
		// model.
		postaviVidljiveKoloneRacuna();

		scrollPaneTabla = new JScrollPane(tableRacun);
		scrollPaneTabla.setBorder(TemaBoja.standardniBorder());
		// Sized for exactly one row plus the header and 8 pixels, so only one receipt line is
		// visible at a time; oznaciIRolajNaRed scrolls to the line just touched.
		int visinaTablice = tableRacun.getRowHeight() + tableRacun.getTableHeader().getPreferredSize().height + 8;
		scrollPaneTabla.setPreferredSize(new Dimension(0, visinaTablice));

		JPanel gornjiPanel = new JPanel(new BorderLayout(8, 8));
		gornjiPanel.add(zaglavlje, BorderLayout.NORTH);
		gornjiPanel.add(scrollPaneTabla, BorderLayout.SOUTH);
		glavniPanel.add(gornjiPanel, BorderLayout.NORTH);

		// DONJI DIO: GUMBI ARTIKALA
		panelGumbi = new JPanel();
		panelGumbi.setBorder(TemaBoja.standardniBorder());

		JScrollPane scrollPaneGumbi = new JScrollPane(panelGumbi);
		scrollPaneGumbi.setBorder(TemaBoja.standardniBorder());
		scrollPaneGumbi.getVerticalScrollBar().setUnitIncrement(24);

		// GUMBI PLACANJA/IZLAZA
		panelPlacanja = new JPanel(new GridLayout(0, 1, 8, 8));
		// Payment buttons go in before IZLAZ, so the exit button always ends up as the last row of
		// the one-column grid.
		dodajGumbePlacanja(panelPlacanja);

		btnIzlaz = new JButton("IZLAZ");
		TemaBoja.primijeniTouchObrisi(btnIzlaz);
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnIzlaz.setPreferredSize(new Dimension(0, 54));
		btnIzlaz.addActionListener(e -> vratiNaIzbornik());
		panelPlacanja.add(btnIzlaz);

		JPanel donjiPanel = new JPanel(new BorderLayout(8, 8));
		donjiPanel.add(scrollPaneGumbi, BorderLayout.CENTER);
		donjiPanel.add(panelPlacanja, BorderLayout.SOUTH);

		glavniPanel.add(donjiPanel, BorderLayout.CENTER);

		// Buttons are loaded before the first font pass so prilagodiFontoveNaResize can scale
		// their text too.
		ucitajBrzeArtikle();
		prilagodiFontoveNaResize();
	}

	private JTextField kreirajInfoPolje(String vrijednost) {
		JTextField field = new JTextField(vrijednost);
		field.setEditable(false);
		field.setHorizontalAlignment(SwingConstants.CENTER);
		field.setFont(new Font("Tahoma", Font.BOLD, 16));
		return field;
	}

	private void dodajGumbePlacanja(JPanel panelPlacanja) {
		// The setting picks the buttons: "K" shows only the card button, "G" only the cash button,
		// and any other value, including empty or null, shows both.
		String nacin = tekst(BlagajnaPostavke.getNacinPlacanjaBrzaBlagajna()).toUpperCase();

		if (!"K".equals(nacin)) {
			JButton gotovina = new JButton("GOTOVINSKI RAČUN");
			TemaBoja.primijeniTouchRacun(gotovina);
			gotovina.setFont(new Font("Tahoma", Font.BOLD, 20));
			gotovina.setPreferredSize(new Dimension(0, 58));
			gotovina.addActionListener(e -> izdajRacun("G"));
			panelPlacanja.add(gotovina);
		}

		if (!"G".equals(nacin)) {
			JButton kartica = new JButton("KARTIČNI RAČUN");
			TemaBoja.primijeniTouchPotvrdi(kartica);
			kartica.setFont(new Font("Tahoma", Font.BOLD, 20));
			kartica.setPreferredSize(new Dimension(0, 58));
			kartica.addActionListener(e -> izdajRacun("K"));
			panelPlacanja.add(kartica);
		}

		JButton promjenaPlacanja = new JButton("PROMJENA PLACANJA");
		TemaBoja.primijeniTouchObrisi(promjenaPlacanja);
		promjenaPlacanja.setFont(new Font("Tahoma", Font.BOLD, 18));
		promjenaPlacanja.setPreferredSize(new Dimension(0, 54));
		promjenaPlacanja.addActionListener(e -> {
			// The last saved receipt number is handed over; only when the change succeeds are the
			// displayed number and date refreshed.
			if (PromjenaNacinaPlacanjaServis.pokreni(this, zadnjiIzdaniBrojRacuna, SkladisnaKarticaRecordId.BRZA_KASA)) {
				txtBrojRacuna.setText(dohvatiBrojRacunaSigurno());
				txtDatum.setText(dohvatiDatumZaPrikazSigurno());
			}
		});
		panelPlacanja.add(promjenaPlacanja);
	}

	private void vratiNaIzbornik() {
		// The menu opens before this frame is disposed, so some window stays on screen throughout.
		Izbornik izbornik = new Izbornik();
		izbornik.setLocationRelativeTo(this);
		izbornik.setVisible(true);
		dispose();
	}

	private void prilagodiFontoveNaResize() {
		// Scale factor is the smaller of the width and height ratios to 1024x700, clamped to
		// 0.85..1.60. For example 1536x1050 gives 1.5, so the date font becomes skaliraj(16, 14,
		// 26, 1.5) = 24; 800x600 gives 0.78, raised to 0.85.
		float faktor = Math.min(getWidth() / 1024f, getHeight() / 700f);
		faktor = Math.max(0.85f, Math.min(faktor, 1.60f));

		txtDatum.setFont(new Font("Tahoma", Font.BOLD, skaliraj(16, 14, 26, faktor)));
		txtBrojRacuna.setFont(new Font("Tahoma", Font.BOLD, skaliraj(16, 14, 26, faktor)));
		txtIznos.setFont(new Font("Tahoma", Font.BOLD, skaliraj(24, 18, 36, faktor)));

		// Null checks cover a resize event arriving before the constructor has created these
		// components.
		if (btnObrisiArtikl != null) {
			btnObrisiArtikl.setFont(new Font("Tahoma", Font.BOLD, skaliraj(34, 24, 44, faktor)));
		}

		if (btnIzlaz != null) {
			btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, skaliraj(18, 16, 28, faktor)));
			btnIzlaz.setPreferredSize(new Dimension(0, skaliraj(54, 46, 76, faktor)));
		}

		if (panelPlacanja != null) {
			for (Component component : panelPlacanja.getComponents()) {
				// IZLAZ is skipped here because it has its own smaller sizes set just above.
				if (component instanceof JButton && component != btnIzlaz) {
					component.setFont(new Font("Tahoma", Font.BOLD, skaliraj(20, 16, 30, faktor)));
					component.setPreferredSize(new Dimension(0, skaliraj(58, 48, 82, faktor)));
				}
			}
			panelPlacanja.revalidate();
		}

		int rowHeight = skaliraj(26, 22, 38, faktor);
		tableRacun.setFont(new Font("Tahoma", Font.BOLD, skaliraj(14, 12, 22, faktor)));
		tableRacun.setRowHeight(rowHeight);
		if (tableRacun.getTableHeader() != null) {
			tableRacun.getTableHeader().setFont(new Font("Tahoma", Font.BOLD, skaliraj(12, 11, 18, faktor)));
		}

		// Keeps the one-row table height in step with the scaled row and header height.
		int visinaTablice = rowHeight + tableRacun.getTableHeader().getPreferredSize().height + 8;
		scrollPaneTabla.setPreferredSize(new Dimension(0, visinaTablice));
		scrollPaneTabla.revalidate();

		for (Component component : panelGumbi.getComponents()) {
			if (component instanceof JButton) {
				JButton button = (JButton) component;
				// The factor is stored on each button so its own resize listener, which calls
				// prilagodiTekstTouchGumba without a factor, reuses the current scale.
				button.putClientProperty("touchScale", faktor);
				prilagodiTekstTouchGumba(button);
			}
		}

		panelGumbi.revalidate();
		panelGumbi.repaint();
	}

	private int skaliraj(int osnovnaVrijednost, int min, int max, float faktor) {
		// Rounds base times factor, then clamps to min..max; skaliraj(24, 18, 36, 0.85) rounds
		// 20.4 to 20.
		int vrijednost = Math.round(osnovnaVrijednost * faktor);
		return Math.max(min, Math.min(vrijednost, max));
	}

	private void ucitajBrzeArtikle() {
		panelGumbi.removeAll();

		// At least one button is shown even if the setting is zero or negative. Up to 6 buttons
		// use 3 columns, up to 12 use 4, more use 5; for example 10 gives 4 columns.
		int brojButtona = Math.max(1, BlagajnaPostavke.getBrojButtona());
		int stupci = brojButtona <= 6 ? 3 : brojButtona <= 12 ? 4 : 5;
		panelGumbi.setLayout(new GridLayout(0, stupci, 8, 8));

		try {
			String tablica = PostavkeTabli.NazivSkladista();
			conn = KonekcijaFactory.otvori();

			// The table name comes from the settings and is joined into the SQL; the ordering
			// decides which articles fill the limited button slots.
			String sql = "SELECT * FROM " + tablica + " ORDER BY GrupeZaTouch, Grupa, ABCSifra";
			PreparedStatement st = conn.prepareStatement(sql);
			ResultSet rs = st.executeQuery();

			int brojDodanih = 0;
			// Stops at the configured button count even when the table has more articles.
			while (rs.next() && brojDodanih < brojButtona) {
				String sifra = rs.getString("ABCSifra");
				String nazivArtikla = rs.getString("Artikl");

				JButton button = kreirajTouchGumb(nazivArtikla, new Dimension(170, 84));
				// Each button captures its own raw ABCSifra, which NadjenaSifra formats before
				// comparing.
				button.addActionListener(e -> NadjenaSifra(sifra));
				panelGumbi.add(button);
				brojDodanih++;
			}

			rs.close();
			st.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Ne mogu učitati brze artikle:\n\n" + opisGreske(ex));
		} finally {
			// Closes the shared connection whether loading succeeded or failed; the panel is still
			// revalidated afterwards, possibly empty.
			zatvoriResurse();
		}

		panelGumbi.revalidate();
		panelGumbi.repaint();
	}

	// ============================================================
	// LOGIKA RACUNA
	// ============================================================

	public void NadjenaSifra(String sifraTrazena) {
		// Rows store ABCSifra in column 1 already passed through formatirajSifruZaPrikaz, so the
		// searched code is formatted the same way before comparing.
		boolean nadjen = false;
		int provjeraReda = tableRacun.getRowCount();
		// u tablici je sifra spremljena u formatu za prikaz
		String sifraZaUsporedbu = formatirajSifruZaPrikaz(sifraTrazena);

		try {
			// The loop does not stop at the first match, so every row with the same code is
			// incremented; only when none matches is a new row queried.
			for (int i = 0; i < provjeraReda; i++) {
				String vr = (String) tableRacun.getValueAt(i, 1);

				if (vr.equals(sifraZaUsporedbu)) {
					// povecaj kolicinu
					String kolS = (String) tableRacun.getValueAt(i, 4);
					// Quantity is parsed after turning a decimal comma into a dot, e.g. "2.00"
					// becomes 3, stored as "3.00" by BigDecimala.
					double kolI = Double.parseDouble(kolS.replace(",", "."));
					kolI += 1;
					tableRacun.setValueAt(BigDecimala(kolI), i, 4);

					// update iznosa
					String cijena = (String) tableRacun.getValueAt(i, 5);
					double cijenaD = Double.parseDouble(cijena.replace(",", "."));
					// Amount is recomputed from the new quantity and unit price, not added to: 3
					// times "1,50" gives 4.5, stored as "4.50".
					double iznos = kolI * cijenaD;
					tableRacun.setValueAt(BigDecimala(iznos), i, 6);

					nadjen = true;
					oznaciIRolajNaRed(i);
					IznosUkupno();
				}
			}

			if (!nadjen) {
				PopuniTabluRacuni(sifraTrazena);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Ne mogu dodati artikl:\n\n" + opisGreske(e));
		}
	}

	public void PopuniTabluRacuni(String sifra) {
		try {
			String obroto = PostavkeTabli.NazivSkladista();
			// The code is bound as a parameter; if several rows share it, each becomes its own
			// receipt line, and if none does, nothing is added and no message is shown.
			String sql = "SELECT * FROM " + obroto + " WHERE ABCSifra = ?";
			conn = KonekcijaFactory.otvori();
			Class.forName(Bazedrajveri.getClassForName());
			PreparedStatement st = conn.prepareStatement(sql);
			st.setString(1, sifra);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				String abcSifra = formatirajSifruZaPrikaz(rs.getString("ABCSifra"));
				String sifraPrikaz = formatirajSifruZaPrikaz(rs.getString("Sifra"));
				String naziv = rs.getString("Artikl");
				String jedMj = rs.getString("JedMj");
				String kolicina = "1";
				// Quantity starts at 1, so the line amount starts equal to the formatted gross
				// price; discount, tax amount and consumption amount start at "0" for the
				// calculator to fill.
				String cijena = String.valueOf(decimalFormat.format(rs.getDouble("CijenaPdv")));
				String iznos = cijena;
				String popust = "0";
				String pdvIndex = rs.getString("PDVIndex");
				String potrosnja = rs.getString("Potrosnja");
				String normativ = rs.getString("Normativ");
				String ambalaza = rs.getString("Ambalaza");
				String pakiranje = rs.getString("Pakiranje");
				String grupa = rs.getString("Grupa");
				String cijenaOsnovica = rs.getString("Cijena");
				String ppPostotak = rs.getString("PP");
				// The plain Cijena column fills both the price base and the tax base of the row.
				String pdvOsnovica = rs.getString("Cijena");
				String pdvIznos = "0";
				String potrosnjaIznos = "0";
				String promjenjiviNormativ = "0";
				String novaCijena = cijena;

				Ubacivrijednost(
						sifraPrikaz, abcSifra, naziv, jedMj, kolicina,
						cijena, iznos, popust, pdvIndex, potrosnja,
						normativ, ambalaza, pakiranje, grupa, cijenaOsnovica,
						ppPostotak, pdvOsnovica, pdvIznos, potrosnjaIznos,
						promjenjiviNormativ, novaCijena);
			}

			rs.close();
			st.close();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška kod učitavanja artikla:\n\n" + opisGreske(e));
		} finally {
			zatvoriResurse();
		}
	}

	public void Ubacivrijednost(String sifraPrikaz,
			String abcSifra,
			String naziv,
			String jedMj,
			String kolicina,
			String cijena,
			String iznos,
			String popust,
			String pdvIndex,
			String potrosnja,
			String normativ,
			String ambalaza,
			String pakiranje,
			String grupa,
			String cijenaOsnovica,
			String ppPostotak,
			String pdvOsnovica,
			String pdvIznos,
			String potrosnjaIznos,
			String promjenjiviNormativ,
			String novaCijena) {

		// The value order must match naziviKolonaZaTablicu, because other code reads by index: 1
		// code, 4 quantity, 5 price, 6 amount, plus TablicaRacunaMapper.
		model.addRow(new Object[] {
				sifraPrikaz, abcSifra, naziv, jedMj, kolicina,
				cijena, iznos, popust, pdvIndex, potrosnja,
				normativ, ambalaza, pakiranje, grupa, cijenaOsnovica,
				ppPostotak, pdvOsnovica, pdvIznos, potrosnjaIznos,
				promjenjiviNormativ, novaCijena
		});

		// Selects and scrolls to the new last row, then refreshes the total.
		oznaciIRolajNaRed(model.getRowCount() - 1);
		IznosUkupno();
	}

	private void obrisiOdabraniIliZadnjiArtikl() {
		int brojRedova = model.getRowCount();
		if (brojRedova <= 0) {
			return;
		}

		int red = tableRacun.getSelectedRow();
		// With no valid selection the last row is removed. Example: three rows, last one selected;
		// after removal two remain and min(2, 1) selects the new last row.
		if (red < 0 || red >= brojRedova) {
			red = brojRedova - 1;
		}

		model.removeRow(red);
		IznosUkupno();

		int noviBrojRedova = model.getRowCount();
		if (noviBrojRedova <= 0) {
			return;
		}

		int noviRed = Math.min(red, noviBrojRedova - 1);
		oznaciIRolajNaRed(noviRed);
	}

	private void oznaciIRolajNaRed(int red) {
		// Ignores indexes outside the current rows, such as -1 from an empty model.
		if (red < 0 || red >= tableRacun.getRowCount()) {
			return;
		}

		tableRacun.getSelectionModel().setSelectionInterval(red, red);
		Rectangle cellRect = tableRacun.getCellRect(red, 0, true);
		tableRacun.scrollRectToVisible(cellRect);
	}

	/**
	 * Sums column 6 of every row plus packaging times quantity, read through TablicaRacunaMapper;
	 * for example amounts 2.50 and 3.00 with no packaging give 5.5. A row with unparseable text
	 * makes this throw, which callers catch.
	 */
	private void IznosUkupno() {
		int brojRedova = tableRacun.getRowCount();
		double iznos = 0;
		for (int i = 0; i < brojRedova; i++) {
			String osnova = String.valueOf(tableRacun.getValueAt(i, 6)).replace(",", ".");
			iznos += Double.parseDouble(osnova);
			// Packaging is charged on top of the amount, as the saved receipt does.
			StavkaRacuna stavka = TablicaRacunaMapper.izRetka(tableRacun, i);
			iznos += stavka.getAmbalaza().multiply(stavka.getKolicina()).doubleValue();
		}
		txtIznos.setText(FormatStringa.UkloniVisakTocaka(String.valueOf(iznos)));
	}

	private void izdajRacun(String nacinPlacanja) {
		NoviBrojRacuna brojRac = new NoviBrojRacuna();
		// The receipt number is taken from the header field, which was filled ahead of time with
		// the next free number.
		String brojRacuna = txtBrojRacuna.getText().trim();
		boolean racunJeSpremljen = false;
		boolean naplataOdobrena = false;
		String prethodniNacin = BlagajnaPostavke.getNaciniPlacanja();
		String porukaFiskalizacije = null;

		try {
			if (isTableEmpty(tableRacun)) {
				JOptionPane.showMessageDialog(this, "Nema stavki na računu.");
				return;
			}

			// The chosen method is written into the global setting before authorization and
			// saving; the finally block always resets it.
			BlagajnaPostavke.setNaciniPlacanja(nacinPlacanja);
			// A refused authorization returns here, so nothing is saved and the finally block
			// restores the previous method.
			if (!TeyaAutorizacijaPlacanja.autoriziraj(this, brojRacuna, procitajUkupanIznosZaNaplatu())) {
				return;
			}
			naplataOdobrena = true;

			// Once saving succeeds, later failures are reported as print problems rather than as a
			// failed receipt, and the rows are cleared in finally.
			spremiRacunNovimObracunom(brojRacuna);
			racunJeSpremljen = true;
			zadnjiIzdaniBrojRacuna = brojRacuna;
			// The next number is shown right after saving, so a retry cannot reuse the number just
			// saved.
			txtBrojRacuna.setText(brojRac.NoviRacun());
			BrojRacuna.setBrojRacuna(brojRacuna);
			BrojRacuna.setBrojRacunaXml(brojRacuna + ".xml");

			try {
				// Fiscalization failures do not stop printing; a message is kept only if the error
				// was not already shown, and reported once printing has finished.
				new RentaroKasa().fiskalizirajRacun(brojRacuna);
			} catch (Exception ex) {
				if (!RentaroGreske.vecPrikazana(ex)) {
					porukaFiskalizacije = opisGreske(ex);
				}
			}

			NapraviPosRacun.ZaglavljePosNapravi(brojRacuna);
			// NapraviPosRacun writes a text file named after the receipt number in the POS folder,
			// and that file is what gets printed.
			String putanjaRacunaTxt = PutanjeDirektorija.getRacunFolderPos() + brojRacuna + ".txt";
			new IspisPos().ispisNaPosTermal(putanjaRacunaTxt);
			odreziPapirAkoTreba();

			txtDatum.setText(dohvatiDatumZaPrikazSigurno());
			txtIznos.setText("0");

			if (porukaFiskalizacije != null) {
				JOptionPane.showMessageDialog(this,
						"Račun je spremljen i ispisan, ali rentaro nije uspjela.\n\n" +
								"Broj računa: " + brojRacuna + "\n" +
								"Greška: " + porukaFiskalizacije,
						"Upozorenje",
						JOptionPane.WARNING_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (racunJeSpremljen) {
				StringBuilder poruka = new StringBuilder();
				poruka.append("Racun je spremljen, ali ispis nije uspio.\n\n")
						.append("Broj racuna: ").append(brojRacuna).append("\n")
						.append("Greska ispisa: ").append(opisGreske(e));
				if (porukaFiskalizacije != null) {
					poruka.append("\n\nRentaro takoder nije uspjela:")
							.append("\n").append(porukaFiskalizacije)
							.append("\n\nRacun ostaje za naknadnu fiskalizaciju.");
				}
				JOptionPane.showMessageDialog(this, poruka.toString());
			} else {
				if (naplataOdobrena) {
					// Payment was approved but the receipt was not saved, so the charge is handed
					// back to the payment module together with the amount and error text.
					TeyaAutorizacijaPlacanja.zadrziNaplatuNespremljenogRacuna(brojRacuna, procitajUkupanIznosZaNaplatu(), opisGreske(e));
				}
				JOptionPane.showMessageDialog(this, "Greška kod izdavanja računa:\n\n" + opisGreske(e));
			}
		} finally {
			// nakon spremljenog racuna vrati gotovinu, inace prethodni nacin placanja
			if (racunJeSpremljen) {
				// After a saved receipt, the setting falls back to cash, whichever method was
				// used, and the saved rows are cleared.
				model.setRowCount(0);
				txtIznos.setText("0");
				BlagajnaPostavke.setNaciniPlacanja("G");
			} else {
				// Nothing was saved, so the rows stay for another attempt and the setting returns
				// to what it was before this call.
				BlagajnaPostavke.setNaciniPlacanja(prethodniNacin);
			}
		}
	}

	private void spremiRacunNovimObracunom(String brojRacuna) throws SQLException {
		// The table rows are turned into items and recalculated with the program's settings, so
		// the saved totals come from the calculator, not from the Iznos column.
		List<StavkaRacuna> stavke = TablicaRacunaMapper.izTablice(tableRacun);
		PostavkeObracuna postavkeObracuna = PostavkeObracuna.izPostavkiPrograma();
		ObracunRacuna obracun = new KalkulatorRacuna().obracunaj(stavke, postavkeObracuna);
		new RacunRepository().spremi(brojRacuna, new Date(), obracun, postavkeObracuna, 501);
	}

	private void odreziPapirAkoTreba() throws Exception {
		// Direct printing already sent the text to the port, so no feed, cut or drawer command is
		// sent here.
		if (IspisPos.direktniPrint()) {
			return; // the text went to the port
		}
		PrintService printService = PosPrinterHelper.pronadjiPosPrinter();

		PosPrinterKomande.otvoriLadicuAkoTreba(printService);

		PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
		EscPos escpos = new EscPos(printerOutputStream);

		try {
			// Feeds the configured number of blank lines; a full cut follows only when the setting
			// equals 1. The stream is closed even if feeding fails.
			escpos.feed(BlagajnaPostavke.getPraznihLinija());
			if (BlagajnaPostavke.getNozDaNE() == 1) {
				escpos.cut(EscPos.CutMode.FULL);
			}
		} finally {
			escpos.close();
		}
	}

	// ============================================================
	// TABLICA / LAYOUT / POMOCNE METODE
	// ============================================================

	private String[] naziviKolonaZaTablicu() {
		// Twenty-one columns whose positions are fixed by the indexes used in this class and by
		// Ubacivrijednost's value order.
		return new String[] {
				"Šifra", "ABCSifra.", "Artikl", "JM", "Količina", "Cijena", "Iznos",
				"Popust", "PDVINDEX", "POTROŠNJA", "NORMATIV", "AMBALAŽA",
				"PAKIRANJE", "GRUPA", "CijenaOsnovica", "PpIndex", "PdvOsnovica",
				"PDVIznos", "PotrosnjaOsnovica", "potrosnjaIznos", "nova Cijena"
		};
	}

	private void postaviVidljiveKoloneRacuna() {
		// Auto resize is off so the widths set below hold; the hidden columns stay in the model,
		// where the mapper still reads them.
		tableRacun.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		postaviKolonuVidljivu(0, 65, 75, 90);   // Šifra
		postaviKolonuSkrivenu(1);               // ABCSifra
		postaviKolonuVidljivu(2, 240, 320, 420); // Artikl
		postaviKolonuVidljivu(3, 50, 60, 70);   // JM
		postaviKolonuVidljivu(4, 60, 72, 86);   // Količina
		postaviKolonuVidljivu(5, 80, 92, 110);  // Cijena
		postaviKolonuVidljivu(6, 90, 102, 120); // Iznos
		postaviKolonuVidljivu(7, 60, 72, 86);   // Popust

		// Every column from index 8 on is hidden, whatever the column count.
		for (int i = 8; i < tableRacun.getColumnModel().getColumnCount(); i++) {
			postaviKolonuSkrivenu(i);
		}
	}

	private void postaviKolonuVidljivu(int index, int min, int preferred, int max) {
		TableColumn kolona = tableRacun.getColumnModel().getColumn(index);
		kolona.setMinWidth(min);
		kolona.setPreferredWidth(preferred);
		kolona.setMaxWidth(max);
		kolona.setWidth(preferred);
	}

	private void postaviKolonuSkrivenu(int index) {
		TableColumn kolona = tableRacun.getColumnModel().getColumn(index);
		// Zero minimum, preferred and maximum widths keep the column invisible and stop the user
		// from dragging it open.
		kolona.setMinWidth(0);
		kolona.setPreferredWidth(0);
		kolona.setMaxWidth(0);
		kolona.setWidth(0);
	}

	private JButton kreirajTouchGumb(String tekst, Dimension preferredSize) {
		JButton button = new JButton();
		button.setPreferredSize(preferredSize);
		button.setMargin(new Insets(2, 4, 2, 4));
		// The full name is kept as a client property because the visible text may later be
		// replaced by an HTML-wrapped version.
		button.putClientProperty("touchText", tekst == null ? "" : tekst.trim());
		button.setFocusPainted(false);

		prilagodiTekstTouchGumba(button);
		button.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				prilagodiTekstTouchGumba(button);
			}
		});

		return button;
	}

	private void prilagodiTekstTouchGumba(JButton button) {
		Object raw = button.getClientProperty("touchText");
		String tekst = raw == null ? "" : raw.toString().trim();

		if (tekst.isEmpty()) {
			button.setText("");
			return;
		}

		Object scaleRaw = button.getClientProperty("touchScale");
		float scale = scaleRaw instanceof Float ? (Float) scaleRaw : 1f;

		// Before layout the button has no real size, so the preferred size is used instead.
		int width = button.getWidth() > 0 ? button.getWidth() : button.getPreferredSize().width;
		int height = button.getHeight() > 0 ? button.getHeight() : button.getPreferredSize().height;

		// Largest font is height/2.8 scaled by at least 0.90, clamped to 14..30; an 84-pixel
		// button at scale 1 gives 30. Smallest is 11 times at least 0.95, clamped to 11..18, which
		// gives 11 at scale 1.
		int maxFont = Math.max(14, Math.min(30, Math.round((height / 2.8f) * Math.max(0.90f, scale))));
		int minFont = Math.max(11, Math.min(18, Math.round(11f * Math.max(0.95f, scale))));

		Font font = new Font("Tahoma", Font.BOLD, maxFont);
		FontMetrics fm = button.getFontMetrics(font);
		// Leaves 12 pixels for margins, but never less than 40 pixels to fit text into.
		int dostupnaSirina = Math.max(40, width - 12);

		// Shrinks the font one point at a time until the name fits or the minimum size is reached.
		while (font.getSize() > minFont && fm.stringWidth(tekst) > dostupnaSirina) {
			font = font.deriveFont((float) (font.getSize() - 1));
			fm = button.getFontMetrics(font);
		}

		button.setFont(font);

		if (fm.stringWidth(tekst) <= dostupnaSirina) {
			button.setText(tekst);
		} else {
			// If the name still does not fit at the minimum size, HTML lets the button wrap it
			// onto several centered lines.
			button.setText("<html><center>" + escapeHtml(tekst) + "</center></html>");
		}
	}

	private String escapeHtml(String tekst) {
		if (tekst == null || tekst.isEmpty()) {
			return "";
		}

		// Ampersand is replaced first so the entities added for angle brackets are not escaped
		// again; names with these characters then show literally.
		return tekst
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	private void ucitajRuntimePostavke() {
		try {
			Bazedrajveri.SetirajDrivere();
			PrinterPostavkeSync.ucitajSveIzXml();
			dbUrl = Bazedrajveri.getDB_URL();
			user = Bazedrajveri.getUSER();
			pass = Bazedrajveri.getPASS();
		} catch (Throwable ex) {
			dbUrl = "";
			user = "";
			pass = "";
		}
	}

	private String dohvatiBrojRacunaSigurno() {
		try {
			return new NoviBrojRacuna().NoviRacun();
		} catch (Throwable ex) {
			// Falls back to "1" so the header can still be built when the number cannot be read.
			return "1";
		}
	}

	private String dohvatiDatumZaPrikazSigurno() {
		try {
			return Vrijeme.DatumZaPrikaz();
		} catch (Throwable ex) {
			// Falls back to a fixed text so the header can still be built when the date cannot be
			// read.
			return "13.06.2026";
		}
	}

	private String formatirajSifruZaPrikaz(String sifra) {
		if (sifra == null) {
			return "";
		}

		String vrijednost = sifra.trim();
		if (vrijednost.isEmpty()) {
			return "";
		}

		// Finds the last dot or comma; a trailing part made only of zeros is dropped, so
		// "00123.00" becomes "00123".
		int decimalniZnak = Math.max(vrijednost.lastIndexOf('.'), vrijednost.lastIndexOf(','));
		if (decimalniZnak > -1 && decimalniZnak < vrijednost.length() - 1) {
			String decimalniDio = vrijednost.substring(decimalniZnak + 1);
			if (decimalniDio.matches("0+")) {
				vrijednost = vrijednost.substring(0, decimalniZnak);
			}
		}

		StringBuilder sb = new StringBuilder();
		// Keeps only letters and digits: "AB-12" becomes "AB12", and "12.50", whose decimals are
		// not all zeros, becomes "1250".
		for (int i = 0; i < vrijednost.length(); i++) {
			char znak = vrijednost.charAt(i);
			if (Character.isLetterOrDigit(znak)) {
				sb.append(znak);
			}
		}

		return sb.toString();
	}

	private String BigDecimala(double ulaz) {
		// Always two decimals, so 3.0 becomes "3.00", using the tax rounding mode from
		// BlagajnaFunkcije.
		BigDecimal bd = BigDecimal.valueOf(ulaz).setScale(2, BlagajnaFunkcije.ZAOKRUZIVANJE_POREZA);
		return bd.toString();
	}

	private BigDecimal procitajUkupanIznosZaNaplatu() {
		String tekst = txtIznos == null ? "" : txtIznos.getText();
		if (tekst == null) {
			return BigDecimal.ZERO;
		}

		String normalizirano = tekst.trim().replace(" ", "");
		// With both separators the dot is taken as thousands and the comma as decimal: "1.234,50"
		// becomes 1234.50, "12,5" becomes 12.5, and text that cannot be parsed gives zero.
		if (normalizirano.contains(",") && normalizirano.contains(".")) {
			normalizirano = normalizirano.replace(".", "").replace(",", ".");
		} else if (normalizirano.contains(",")) {
			normalizirano = normalizirano.replace(",", ".");
		}

		try {
			return new BigDecimal(normalizirano);
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	private String opisGreske(Throwable throwable) {
		Throwable root = throwable;
		// Walks to the deepest cause; its message is used, or its toString when the message is
		// null or blank.
		while (root.getCause() != null) {
			root = root.getCause();
		}

		String message = root.getMessage();
		return message == null || message.trim().isEmpty() ? root.toString() : message;
	}

	private String tekst(String vrijednost) {
		return vrijednost == null ? "" : vrijednost.trim();
	}

	private void zatvoriResurse() {
		try {
			// Each close has its own try so a failing statement close does not skip closing the
			// connection.
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException ignored) {
			// nema potrebe rusiti aplikaciju kod zatvaranja resursa
		}

		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException ignored) {
			// nema potrebe rusiti aplikaciju kod zatvaranja konekcije
		}
	}

	public static boolean isTableEmpty(JTable table) {
		// A null table counts as empty, as does a model with zero rows.
		return table == null || table.getModel().getRowCount() == 0;
	}
}
