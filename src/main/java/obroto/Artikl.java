/*
 * Edits one stock article in a Swing window and writes it to the stock table named by
 * PostavkeTabli.NazivSkladista(). The constructor first adds optional columns to four stock tables
 * and builds the controls. It then fills the combo boxes from fixed options and from the Grupe and
 * GrupeZaTouch tables, and loads the matching row when it is given a code. Saving normalises both
 * codes, checks required fields and duplicates, turns the entered gross price into a base price,
 * and runs either an UPDATE keyed on ABC code or an INSERT, binding only the columns the table
 * reports. The field aktivnaAbcSifra carries the loaded row's key from loading into the duplicate
 * checks and the UPDATE, and closing the window returns to the parent frame and runs the callback.
 */
package obroto;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AbstractDocument;

import ogranicenja.LimitOib;

import postavke.FirmaPostavke;
import postavke.PostavkeTabli;

/**
 * Every database step opens its own connection through otvoriKonekciju and closes it with
 * try-with-resources, so no connection is held between user events.
 */
public class Artikl extends JFrame {

	
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField txtBarCod;
	private JTextField txtSifra;
	private JTextField txtNaziv;
	private JTextField txtJedinicaMjere;
	private JTextField txtCijena;
	private JTextField txtNazivKPD;
	private JTextField txtKalo;
	private JTextField txtPopust;
	private JTextField txtPakiranje;
	private JTextField txtPorijeklo;
	private JTextField txtBarcode2;
	private JTextField txtSifraKPD;
	private JTextField txtJedinicaMjere2;
	private JTextField txtPutanjaSlike;
	private JTextField txtOpis;

	/**
	 * Combo items carry a numeric id that is what gets stored in the table, while the label is
	 * only what the user sees.
	 */
	private JComboBox<PorezOpcija> cmbPorez;
	private JComboBox<DaNeOpcija> cmbNormativ;
	private JComboBox<IdLabelOpcija> cmbGrupaPP;
	private JComboBox<IdLabelOpcija> cmbGrupePrikaz;
	private JComboBox<DaNeOpcija> cmbPotrosnja;
	/**
	 * Holds plain strings; the selected string is parsed as a decimal on save and written to both
	 * Ambalaza and Povratna.
	 */
	private JComboBox<String> cmbPovratna;
	private JComboBox<IdLabelOpcija> cmbVrstaRobe;
	private JComboBox<DaNeOpcija> cmbRasponCijena;

	/** Prozor koji je pokrenuo formu ili null kada je forma otvorena samostalno. */
	private final JFrame parentFrame;
	/** Akcija koja osvježava listu nakon zatvaranja forme. */
	private final Runnable onCloseCallback;
	/** ABC šifra trenutno učitanog artikla koristi se kao sigurni kriterij za UPDATE. */
	private String aktivnaAbcSifra;
	/** Blokira akcije koje se pale kod setSelectedIndex dok forma puni podatke. */
	private boolean ucitavanjeArtiklaUTijeku;

	//Samostalno pokretanje forme.
	public static void main(String[] args) {
		// Builds the frame on the Swing event thread; with no parent and no callback, a successful
		// save opens a new Obroto window instead of returning to a caller.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Artikl frame = new Artikl();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Empty form for a new article, with no parent frame and no close callback.
	 */
	public Artikl() {
		this(null, null, null);
	}

	/**
	 * Loads the article matching sifra as a bar code or ABC code, with no parent frame and no
	 * close callback.
	 */
	public Artikl(String sifra) {
		this(null, sifra, null);
	}

	/**
	 * Glavni konstruktor nove forme.
	 *
	 * @param parentFrame Obroto prozor koji se vraca nakon zatvaranja forme.
	 * @param sifra Unos moze biti bar code ili ABC sifra; prazno znaci novi artikl.
	 * @param onCloseCallback Lista iz Skladista koja se osvjezava prilikom zatvaranja forme.
	 */
	public Artikl(JFrame parentFrame, String sifra, Runnable onCloseCallback) {
		this.parentFrame = parentFrame;
		this.onCloseCallback = onCloseCallback;

		// Order matters: the optional columns are added before any SELECT that reads them, initUi
		// creates the combos before ucitajPomocnePodatke installs their models, and the models
		// must be filled before ucitajArtikl selects items by id.
		Bazedrajveri.SetirajDrivere();
		osigurajShemuArtikla();
		initUi();
		ucitajPomocnePodatke();

		// A null or blank code leaves an empty form and aktivnaAbcSifra null; saving then inserts,
		// because an ABC code that already exists is rejected as a duplicate before the
		// INSERT/UPDATE choice.
		if (!isBlank(sifra)) {
			ucitajArtikl(sifra);
		}
	}

	/** Gradi sve kontrole forme. */
	private void initUi() {
		setTitle("ARTIKLI");
		// DISPOSE_ON_CLOSE makes the window fire windowClosed, which the listener below relies on
		// for both the close button and the dispose call in spremiArtikl.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The content pane uses no layout manager, so every control below is placed with fixed
		// pixel bounds inside this 737 by 510 frame.
		setBounds(100, 100, 737, 510);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		//Nakon zatvaranja vracamo korisnika u obroto i osvjezavamo listu.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (parentFrame != null) {
					parentFrame.setVisible(true);
					parentFrame.toFront();
				}
				if (onCloseCallback != null) {
					onCloseCallback.run();
				}
			}
		});

		JLabel lblBarCode = new JLabel("Bar code");
		lblBarCode.setBounds(10, 11, 124, 14);
		contentPane.add(lblBarCode);

		txtBarCod = new JTextField();
		((AbstractDocument) txtBarCod.getDocument()).setDocumentFilter(new LimitOib(13));
		txtBarCod.setBounds(144, 8, 186, 20);
		// After each key release, every character that is not a letter or digit is removed, e.g.
		// "385-12 3" becomes "385123"; the text is rewritten only when something was actually
		// removed.
		txtBarCod.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				//Barcode treba ostati samo slovno-brojčan.
				String tekst = txtBarCod.getText();
				String normalizirano = normalizirajSifru(tekst);
				if (!normalizirano.equals(tekst)) {
					txtBarCod.setText(normalizirano);
				}
			}
		});

		// provjeriDuplikatBarCoda also writes the normalised code back into the field before
		// querying.
		txtBarCod.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				//Provjera duplikata čim polje izgubi fokus.
				provjeriDuplikatBarCoda();
			}
		});
		contentPane.add(txtBarCod);

		JLabel lblSifra = new JLabel("Šifra");
		lblSifra.setBounds(10, 39, 124, 14);
		contentPane.add(lblSifra);

		txtSifra = new JTextField();
		txtSifra.setBounds(144, 36, 186, 20);
		txtSifra.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				//ABC šifra ostaje samo slovno-brojčana.
				String tekst = txtSifra.getText();
				String normalizirano = normalizirajSifru(tekst);
				if (!normalizirano.equals(tekst)) {
					txtSifra.setText(normalizirano);
				}
			}
		});

		// Excludes the loaded row through aktivnaAbcSifra, so keeping the article's own ABC code
		// is not reported.
		txtSifra.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				//ABC šifra je ključ za update pa je možemo validirati čim izgubi fokus.
				provjeriDuplikatAbcSifre();
			}
		});
		contentPane.add(txtSifra);

		JLabel lblNaziv = new JLabel("Naziv");
		lblNaziv.setBounds(10, 67, 124, 14);
		contentPane.add(lblNaziv);

		txtNaziv = new JTextField();
		txtNaziv.setBounds(144, 64, 186, 20);
		contentPane.add(txtNaziv);

		JLabel lblJedinicaMjere = new JLabel("Jedinica mjere");
		lblJedinicaMjere.setBounds(10, 95, 124, 14);
		contentPane.add(lblJedinicaMjere);

		txtJedinicaMjere = new JTextField();
		txtJedinicaMjere.setBounds(144, 92, 186, 20);
		contentPane.add(txtJedinicaMjere);

		JLabel lblCijena = new JLabel("Cijena");
		lblCijena.setBounds(10, 123, 124, 14);
		contentPane.add(lblCijena);

		txtCijena = new JTextField();
		txtCijena.setBounds(144, 120, 186, 20);
		contentPane.add(txtCijena);

		JLabel lblPovratnaNaknada = new JLabel("Povratna naknada");
		lblPovratnaNaknada.setBounds(10, 151, 124, 14);
		contentPane.add(lblPovratnaNaknada);

		JLabel lblPorez = new JLabel("Porez");
		lblPorez.setBounds(10, 179, 124, 14);
		contentPane.add(lblPorez);

		JLabel lblGrupa = new JLabel("Grupa");
		lblGrupa.setBounds(10, 208, 124, 14);
		contentPane.add(lblGrupa);

		JLabel lblZaPrikaz = new JLabel("Grupe za prikaz");
		lblZaPrikaz.setBounds(10, 236, 124, 14);
		contentPane.add(lblZaPrikaz);

		JLabel lblPotrosnja = new JLabel("Potrošnja");
		lblPotrosnja.setBounds(10, 264, 124, 14);
		contentPane.add(lblPotrosnja);

		JLabel lblRoba = new JLabel("Roba");
		lblRoba.setBounds(10, 294, 124, 14);
		contentPane.add(lblRoba);

		JLabel lblDopusteniKalo = new JLabel("Dopušteni kalo");
		lblDopusteniKalo.setBounds(340, 14, 124, 14);
		contentPane.add(lblDopusteniKalo);

		JLabel lblOznakaArtikla = new JLabel("Oznaka artikla");
		lblOznakaArtikla.setBounds(340, 42, 124, 14);
		contentPane.add(lblOznakaArtikla);

		JLabel lblPopust = new JLabel("Popust");
		lblPopust.setBounds(340, 70, 124, 14);
		contentPane.add(lblPopust);

		JLabel lblPakiranje = new JLabel("Pakiranje");
		lblPakiranje.setBounds(340, 98, 124, 14);
		contentPane.add(lblPakiranje);

		JLabel lblPorijeklo = new JLabel("Porijeklo");
		lblPorijeklo.setBounds(340, 126, 124, 14);
		contentPane.add(lblPorijeklo);

		JLabel lblRasponCijena = new JLabel("Raspon cijena");
		lblRasponCijena.setBounds(340, 154, 124, 14);
		contentPane.add(lblRasponCijena);

		JLabel lblBarcode2 = new JLabel("Barcode 2");
		lblBarcode2.setBounds(340, 182, 124, 14);
		contentPane.add(lblBarcode2);

		JLabel lblSifraKpd = new JLabel("Šifra KPD2025");
		lblSifraKpd.setBounds(340, 210, 124, 14);
		contentPane.add(lblSifraKpd);

		JLabel lblNazivKpd = new JLabel("Naziv KPD2025");
		lblNazivKpd.setBounds(340, 238, 124, 14);
		contentPane.add(lblNazivKpd);

		JLabel lblNormativ = new JLabel("Normativ");
		lblNormativ.setBounds(340, 267, 124, 14);
		contentPane.add(lblNormativ);

		JLabel lblPutanjaSlike = new JLabel("Putanja slike");
		lblPutanjaSlike.setBounds(340, 294, 124, 14);
		contentPane.add(lblPutanjaSlike);

		JLabel lblOpis = new JLabel("Opis artikla");
		lblOpis.setBounds(340, 322, 124, 14);
		contentPane.add(lblOpis);

		txtKalo = new JTextField();
		txtKalo.setBounds(474, 11, 186, 20);
		contentPane.add(txtKalo);

		//Nema mapiranja u bazi, vizualna opcija
		JComboBox<String> cmbOznakaArtikla = new JComboBox<String>();
		cmbOznakaArtikla.setModel(new DefaultComboBoxModel<String>(new String[] { "Glavni", "Pomoćni" }));
		cmbOznakaArtikla.setBounds(474, 35, 186, 22);
		contentPane.add(cmbOznakaArtikla);

		txtPopust = new JTextField();
		txtPopust.setBounds(474, 67, 186, 20);
		contentPane.add(txtPopust);

		txtPakiranje = new JTextField();
		txtPakiranje.setBounds(474, 95, 186, 20);
		contentPane.add(txtPakiranje);

		txtPorijeklo = new JTextField();
		// Default origin for a new article; ucitajArtikl overwrites it with the stored value,
		// which becomes an empty string when the column is NULL.
		txtPorijeklo.setText("HR");
		txtPorijeklo.setBounds(474, 123, 186, 20);
		contentPane.add(txtPorijeklo);

		txtBarcode2 = new JTextField();
		txtBarcode2.setBounds(474, 179, 186, 20);
		contentPane.add(txtBarcode2);

		txtSifraKPD = new JTextField();
		txtSifraKPD.setBounds(474, 207, 186, 20);
		contentPane.add(txtSifraKPD);

		txtNazivKPD = new JTextField();
		txtNazivKPD.setBounds(474, 235, 186, 20);
		contentPane.add(txtNazivKPD);

		cmbPovratna = new JComboBox<String>();
		// On load, the stored Ambalaza is stripped of trailing zeros, so 10.00 becomes "10" and
		// matches this list; a stored value not in the list leaves the current selection
		// unchanged, as a non-editable JComboBox ignores items it does not hold.
		cmbPovratna.setModel(new DefaultComboBoxModel<String>(new String[] { "0", "10" }));
		cmbPovratna.setBounds(144, 147, 186, 22);
		contentPane.add(cmbPovratna);

		cmbPorez = new JComboBox<PorezOpcija>();
		cmbPorez.setBounds(144, 175, 186, 22);
		contentPane.add(cmbPorez);

		cmbGrupaPP = new JComboBox<IdLabelOpcija>();
		cmbGrupaPP.setBounds(144, 204, 186, 22);
		contentPane.add(cmbGrupaPP);

		cmbGrupePrikaz = new JComboBox<IdLabelOpcija>();
		cmbGrupePrikaz.setBounds(144, 232, 186, 22);
		contentPane.add(cmbGrupePrikaz);

		cmbPotrosnja = new JComboBox<DaNeOpcija>();
		cmbPotrosnja.setBounds(144, 260, 186, 22);
		contentPane.add(cmbPotrosnja);

		cmbVrstaRobe = new JComboBox<IdLabelOpcija>();
		cmbVrstaRobe.setBounds(144, 287, 186, 22);
		contentPane.add(cmbVrstaRobe);

		cmbRasponCijena = new JComboBox<DaNeOpcija>();
		cmbRasponCijena.setBounds(474, 147, 186, 22);
		contentPane.add(cmbRasponCijena);

		cmbNormativ = new JComboBox<DaNeOpcija>();
		cmbNormativ.setBounds(474, 263, 186, 22);
		// This listener also fires on setSelectedIndex calls made while a row is being loaded, so
		// the flag keeps a loaded DA from opening the normativ window; a user choice of DA opens
		// it immediately.
		cmbNormativ.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ucitavanjeArtiklaUTijeku) {
					return;
				}
				DaNeOpcija opcija = (DaNeOpcija) cmbNormativ.getSelectedItem();
				if (opcija != null && opcija.id == 1) {
					otvoriNormativ();
				}
			}
		});
		contentPane.add(cmbNormativ);

		txtPutanjaSlike = new JTextField();
		txtPutanjaSlike.setBounds(474, 291, 145, 20);
		contentPane.add(txtPutanjaSlike);

		JButton btnOdaberiSliku = new JButton("...");
		btnOdaberiSliku.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnOdaberiSliku.setBounds(625, 290, 35, 22);
		btnOdaberiSliku.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				odaberiSliku();
			}
		});
		contentPane.add(btnOdaberiSliku);

		txtOpis = new JTextField();
		txtOpis.setBounds(474, 319, 186, 20);
		contentPane.add(txtOpis);

		txtJedinicaMjere2 = new JTextField();
		txtJedinicaMjere2.setBounds(474, 347, 186, 20);
		txtJedinicaMjere2.setVisible(false);
		contentPane.add(txtJedinicaMjere2);

		JLabel lblJedinicaMjere2 = new JLabel("Jedinica mjere2");
		lblJedinicaMjere2.setBounds(340, 348, 124, 14);
		lblJedinicaMjere2.setVisible(false);
		contentPane.add(lblJedinicaMjere2);

		JButton btnSpremi = new JButton("SPREMI");
		btnSpremi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				spremiArtikl();
			}
		});
		btnSpremi.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnSpremi.setBounds(10, 390, 457, 44);
		contentPane.add(btnSpremi);

		JButton btnNormativ = new JButton("OTVORI NORMATIV");
		btnNormativ.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				otvoriNormativ();
			}
		});
		btnNormativ.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnNormativ.setBounds(474, 390, 186, 43);
		contentPane.add(btnNormativ);

		// Enter moves focus to the next component in this order; the loop gives the last
		// component, btnSpremi, no listener, so it only receives focus.
		postaviEnterNavigaciju(txtBarCod, txtSifra, txtNaziv, txtJedinicaMjere, txtCijena, cmbPovratna, cmbPorez,
				cmbGrupaPP, cmbGrupePrikaz, cmbPotrosnja, cmbVrstaRobe, txtKalo, txtPopust, txtPakiranje,
				txtPorijeklo, cmbRasponCijena, txtBarcode2, txtSifraKPD, txtNazivKPD, txtPutanjaSlike, txtOpis,
				cmbNormativ, btnSpremi);

	}

	//Puni combo boxove iz postojećih tablica i lokalnih opcija poput DA/NE.
	private void ucitajPomocnePodatke() {
		// The fixed lists are installed first and the two table-backed lists last; a failing table
		// lookup leaves only its own combo empty.
		ucitajOpcijePoreza();
		ucitajDaNeCombo(cmbNormativ);
		ucitajDaNeCombo(cmbPotrosnja);
		ucitajDaNeCombo(cmbRasponCijena);
		ucitajVrsteRobe();

		ucitajGrupe();
		ucitajGrupeZaTouch();
	}

	private void ucitajOpcijePoreza() {
		DefaultComboBoxModel<PorezOpcija> model = new DefaultComboBoxModel<PorezOpcija>();
		// Ids 0 to 3 are what PDVIndex stores; the rate each option carries comes from
		// FirmaPostavke, not from the label text.
		model.addElement(new PorezOpcija(0, "0%", BigDecimal.valueOf(FirmaPostavke.getBezPdv())));
		model.addElement(new PorezOpcija(1, "25%", BigDecimal.valueOf(FirmaPostavke.getPDV25())));
		model.addElement(new PorezOpcija(2, "13%", BigDecimal.valueOf(FirmaPostavke.getPDV13())));
		model.addElement(new PorezOpcija(3, "5%", BigDecimal.valueOf(FirmaPostavke.getPDV5())));
		cmbPorez.setModel(model);
	}

	private void ucitajDaNeCombo(JComboBox<DaNeOpcija> combo) {
		DefaultComboBoxModel<DaNeOpcija> model = new DefaultComboBoxModel<DaNeOpcija>();
		// Ids 0 and 1 are the values stored in Potrosnja, Normativ and Raspon; the first added
		// item, NE, becomes the initial selection.
		model.addElement(new DaNeOpcija(0, "NE"));
		model.addElement(new DaNeOpcija(1, "DA"));
		combo.setModel(model);
	}

	private void ucitajVrsteRobe() {
		DefaultComboBoxModel<IdLabelOpcija> model = new DefaultComboBoxModel<IdLabelOpcija>();
		// Ids 1 to 3 are stored in StavkaID, and an empty selection is saved as 1.
		model.addElement(new IdLabelOpcija(1, "ROBA"));
		model.addElement(new IdLabelOpcija(2, "USLUGA"));
		model.addElement(new IdLabelOpcija(3, "BORAVIŠNA"));
		cmbVrstaRobe.setModel(model);
	}

	private void ucitajGrupe() {
		ucitajOpcijeIzTablice(cmbGrupaPP, "Grupe", "Grupa", "Naziv");
	}

	private void ucitajGrupeZaTouch() {
		ucitajOpcijeIzTablice(cmbGrupePrikaz, "GrupeZaTouch", "Grupa", "Naziv");
	}

	private void ucitajOpcijeIzTablice(JComboBox<IdLabelOpcija> combo, String tabla, String kolonaId,
			String kolonaNaziv) {
		DefaultComboBoxModel<IdLabelOpcija> model = new DefaultComboBoxModel<IdLabelOpcija>();
		// Rows come sorted by id; any failure, such as a missing table or no connection, is
		// printed and the empty model is still installed, so saving stores 0 for that combo.
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = con.prepareStatement("SELECT " + kolonaId + ", " + kolonaNaziv + " FROM " + tabla
						+ " ORDER BY " + kolonaId);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// A NULL name is shown as the id in text form by the IdLabelOpcija constructor.
				model.addElement(new IdLabelOpcija(rs.getInt(kolonaId), rs.getString(kolonaNaziv)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Combo može ostati prazan ako pomoćna tablica nije dostupna.
		}
		combo.setModel(model);
	}

	/**
	 * Učitava artikl po ABC šifri ili barcode-u i popunjava sve postojeće
	 * vizualne kontrole. Nema zaokruživanja cijena kako podaci ne bi bili izmijenjeni.
	 */
	private void ucitajArtikl(String sifraIliAbc) {
		// Returning from inside these blocks still closes the result set, statement and connection
		// in reverse order.
		try (Connection con = otvoriKonekciju();
				PreparedStatement ps = kreirajUpitZaArtikl(con, sifraIliAbc)) {
			try (ResultSet rs = ps.executeQuery()) {
				// When no row matches, the form stays empty and aktivnaAbcSifra stays null, so a
				// later save behaves as a new article.
				if (!rs.next()) {
					JOptionPane.showMessageDialog(this, "Artikl nije pronađen.");
					return;
				}

				// The flag is raised only after a row is found and before any combo selection, and
				// is lowered both at the end and in the catch block, so cmbNormativ never stays
				// muted.
				ucitavanjeArtiklaUTijeku = true;
				// The raw stored ABC code is kept as the UPDATE key and as the exclusion in the
				// duplicate checks, while the field shows the normalised form; a stored "AB-1"
				// stays "AB-1" here but is displayed as "AB1".
				aktivnaAbcSifra = stringValue(rs, "ABCSifra");
				txtBarCod.setText(procitajSifruZaPrikaz(rs, "Sifra"));
				txtSifra.setText(normalizirajSifru(aktivnaAbcSifra));
				txtNaziv.setText(stringValue(rs, "Artikl"));
				txtJedinicaMjere.setText(stringValue(rs, "JedMj"));
				//Prikazuje se CijenaPDV, a ako je nema onda Cijena s porezom.
				txtCijena.setText(procitajCijenuZaPrikaz(rs));
				txtKalo.setText(formatDecimal(rs, "Kalo"));
				txtPopust.setText(formatDecimal(rs, "Popust"));
				txtPakiranje.setText(formatDecimal(rs, "Pakiranje"));
				txtPorijeklo.setText(stringValue(rs, "Porijeklo"));
				// BarCode2 is read as a decimal and shown without trailing zeros, matching how
				// spremiArtikl saves it with decimalOrNull.
				txtBarcode2.setText(formatDecimal(rs, "BarCode2"));
				txtSifraKPD.setText(stringValue(rs, "sifra_kpd"));
				txtNazivKPD.setText(stringValue(rs, "naziv_kpd"));
				// These columns may be absent when the ALTER in osigurajShemuArtikla failed, so
				// the AkoPostoji readers return an empty string or 0 instead of letting getString
				// fail on an unknown column.
				txtPutanjaSlike.setText(stringValueAkoPostoji(rs, "PutanjaSlike"));
				txtOpis.setText(stringValueAkoPostoji(rs, "Opis"));

				odaberiPorez(rs);
				postaviDaNe(cmbPotrosnja, intValue(rs, "Potrosnja"));
				postaviDaNe(cmbNormativ, intValue(rs, "Normativ"));
				postaviDaNe(cmbRasponCijena, intValue(rs, "Raspon"));
				// Converted to the same plain form as the combo strings, e.g. 0.00 gives "0",
				// before setSelectedItem compares it.
				postaviString(cmbPovratna, decimalToPlainString(rs.getBigDecimal("Ambalaza")));
				postaviId(cmbGrupaPP, intValue(rs, "Grupa"));
				// An id with no matching item leaves the combo on its first option, which
				// DefaultComboBoxModel selects when the first element is added.
				postaviId(cmbGrupePrikaz, intValueAkoPostoji(rs, "GrupeZaTouch"));
				postaviId(cmbVrstaRobe, intValue(rs, "StavkaID"));
				ucitavanjeArtiklaUTijeku = false;
			}
		} catch (Exception ex) {
			// Lowered here as well so an exception thrown halfway through filling the controls
			// does not keep the normativ combo muted.
			ucitavanjeArtiklaUTijeku = false;
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška:\n" + ex.getMessage());
		}
	}

	private PreparedStatement kreirajUpitZaArtikl(Connection con, String sifraIliAbc) throws SQLException {
		String tabla = PostavkeTabli.NazivSkladista();
		// ABCSifra is always compared as text; only input that parses as a number also matches
		// Sifra, e.g. "3850001" finds ABCSifra "3850001" or Sifra 3850001, while "AB12" only
		// searches ABCSifra.
		String sql = "SELECT * FROM " + tabla + " WHERE ABCSifra = ?";
		if (isDecimalNumber(sifraIliAbc)) {
			sql += " OR Sifra = ?";
		}

		PreparedStatement ps = con.prepareStatement(sql);
		// The input is trimmed but not normalised, so it must match the stored ABC code exactly;
		// if the two conditions match different rows, ucitajArtikl reads only the first row
		// returned.
		ps.setString(1, trim(sifraIliAbc));
		if (isDecimalNumber(sifraIliAbc)) {
			ps.setBigDecimal(2, decimalOrNull(sifraIliAbc));
		}
		return ps;
	}

	/** Validira obavezna polja i odlučuje da li je potreban INSERT ili UPDATE. */
	private void spremiArtikl() {
		// Both codes are normalised and written back so the user sees exactly what gets checked
		// and stored.
		String sifra = normalizirajSifru(txtBarCod.getText());
		String abcSifra = normalizirajSifru(txtSifra.getText());
		txtBarCod.setText(sifra);
		txtSifra.setText(abcSifra);

		// Required fields are checked in field order and the first blank one takes the focus,
		// before any connection is opened.
		if (isBlank(sifra)) {
			JOptionPane.showMessageDialog(this, "Upiši šifru u polje Bar code.");
			txtBarCod.requestFocusInWindow();
			return;
		}

		if (isBlank(abcSifra)) {
			JOptionPane.showMessageDialog(this, "Upiši ABC šifru u polje Šifra.");
			txtSifra.requestFocusInWindow();
			return;
		}

		if (isBlank(trim(txtNaziv.getText()))) {
			JOptionPane.showMessageDialog(this, "Upiši naziv artikla.");
			txtNaziv.requestFocusInWindow();
			return;
		}

		try (Connection con = otvoriKonekciju()) {
			// The bar code check excludes rows whose ABCSifra equals the loaded key; for a new
			// article, any row with this bar code counts as a duplicate.
			if (postojiDuplikatSifre(con, sifra, aktivnaAbcSifra)) {
				JOptionPane.showMessageDialog(this, "Bar code je vec u upotrebi.");
				txtBarCod.requestFocusInWindow();
				txtBarCod.selectAll();
				return;
			}

			// For a new article, any existing row with this ABC code is a duplicate, which is why
			// a new article never reaches the UPDATE branch below.
			if (postojiDuplikatAbcSifre(con, abcSifra, aktivnaAbcSifra)) {
				JOptionPane.showMessageDialog(this, "ABC sifra je vec u upotrebi.");
				txtSifra.requestFocusInWindow();
				txtSifra.selectAll();
				return;
			}

			Map<String, Object> vrijednosti = pripremiVrijednostiZaSpremanje();
			// When editing, the row is found by the ABC code it had when loaded, so changing the
			// code in the form rewrites that row's ABCSifra instead of creating a second row.
			String ciljnaAbcSifra = (aktivnaAbcSifra == null) ? abcSifra : aktivnaAbcSifra;

			//ABC šifra je najstabilniji ključ artikla u ovoj tabeli.
			if (postojiArtikl(con, ciljnaAbcSifra)) {
				// Reached when the key exists; if the loaded row has meanwhile been removed, the
				// INSERT branch runs instead.
				azurirajArtikl(con, vrijednosti, ciljnaAbcSifra);
			} else {
				unesiArtikl(con, vrijednosti);
			}

			// The saved code becomes the active key, matching the row just written.
			aktivnaAbcSifra = abcSifra;
			JOptionPane.showMessageDialog(this, "Artikl je spremljen.");
			if (parentFrame == null) {
				Obroto skl = new Obroto();
				skl.setVisible(true);
				skl.setLocationRelativeTo(null);
				skl.PopuniTabluBarcod();
			}
			// Disposing runs windowClosed, which brings back the parent and runs onCloseCallback.
			// A new Obroto window is shown only when the form was opened on its own.
			dispose();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška kod spremanja artikla:\n" + ex.getMessage());
		}
	}

	/**
	 * Pretvara vizualne odabire u vrijednosti koje Obroto verzija tablice poznaje.
	 * Dodatna kolona modela se ignorira ako je baza nema.
	 */
	private Map<String, Object> pripremiVrijednostiZaSpremanje() {
		Map<String, Object> vrijednosti = new LinkedHashMap<String, Object>();
		// On an empty combo getSelectedItem returns null, and every null below is replaced by a
		// default: 0, or 1 for StavkaID.
		PorezOpcija porez = (PorezOpcija) cmbPorez.getSelectedItem();
		DaNeOpcija potrosnja = (DaNeOpcija) cmbPotrosnja.getSelectedItem();
		DaNeOpcija normativ = (DaNeOpcija) cmbNormativ.getSelectedItem();
		DaNeOpcija raspon = (DaNeOpcija) cmbRasponCijena.getSelectedItem();
		IdLabelOpcija grupa = (IdLabelOpcija) cmbGrupaPP.getSelectedItem();
		IdLabelOpcija grupaTouch = (IdLabelOpcija) cmbGrupePrikaz.getSelectedItem();
		IdLabelOpcija vrstaRobe = (IdLabelOpcija) cmbVrstaRobe.getSelectedItem();

		// A rate of 25 stands for 25 percent; it is later divided by 100 in izracunajOsnovicu.
		BigDecimal pdvStopa = (porez == null) ? BigDecimal.ZERO : porez.stopa;
		//PP u Skladisteu je postotna potrošarina koja se dodaje na osnovicu.
		BigDecimal ppStopa = (potrosnja != null && potrosnja.id == 1) ? BigDecimal.valueOf(FirmaPostavke.getPP()) : BigDecimal.ZERO;
		//U formi upisujemo cijenu s PDV-om.
		//U Skladisteu Cijena mora biti osnovica, a CijenaPDV je upisana cijena.
		BigDecimal cijenaPdv = decimalOrZero(txtCijena.getText());
		// Both prices are parsed with a comma accepted as decimal separator ("12,50" gives 12.50);
		// text that is not a number throws, and spremiArtikl reports it as a save error. Example:
		// 125 with PDV 25 and PP 0 gives a base of 100.0000.
		BigDecimal cijenaOsnovica = izracunajOsnovicu(cijenaPdv, pdvStopa, ppStopa);

		// LinkedHashMap keeps this insertion order, which filterKolone copies, so the column list
		// and the parameter indexes stay aligned.
		vrijednosti.put("ABCSifra", normalizirajSifru(txtSifra.getText()));
		String barCod = normalizirajSifru(txtBarCod.getText());
		// A numeric bar code is stored as BigDecimal, anything else as text, the same split
		// postojiDuplikatSifre uses when comparing.
		vrijednosti.put("Sifra", isDecimalNumber(barCod) ? decimalOrNull(barCod) : barCod);
		vrijednosti.put("Artikl", trim(txtNaziv.getText()));
		vrijednosti.put("JedMj", trim(txtJedinicaMjere.getText()));
		vrijednosti.put("Cijena", cijenaOsnovica);
		vrijednosti.put("CijenaPDV", cijenaPdv);
		vrijednosti.put("PDVIndex", (porez == null) ? 0 : porez.id);
		vrijednosti.put("PDV", pdvStopa);
		vrijednosti.put("Potrosnja", (potrosnja == null) ? 0 : potrosnja.id);
		vrijednosti.put("PP", ppStopa);
		vrijednosti.put("Normativ", (normativ == null) ? 0 : normativ.id);
		vrijednosti.put("Grupa", (grupa == null) ? 0 : grupa.id);
		// The same group id is offered as Grupa and GrupaPP, and filterKolone keeps whichever of
		// them the table has.
		vrijednosti.put("GrupaPP", (grupa == null) ? 0 : grupa.id);
		//Grupe su vizualna opcija za artikl, povezuju se na GrupeZaTouch tablicu.
		vrijednosti.put("GrupeZaTouch", (grupaTouch == null) ? 0 : grupaTouch.id);
		// 1 is the ROBA option, so an empty combo saves as goods.
		vrijednosti.put("StavkaID", (vrstaRobe == null) ? 1 : vrstaRobe.id);
		vrijednosti.put("Kalo", decimalOrZero(txtKalo.getText()));
		vrijednosti.put("Popust", decimalOrZero(txtPopust.getText()));
		vrijednosti.put("Pakiranje", decimalOrZero(txtPakiranje.getText()));
		vrijednosti.put("Porijeklo", trim(txtPorijeklo.getText()));
		vrijednosti.put("Raspon", (raspon == null) ? 0 : raspon.id);
		// Unlike the other decimals, a blank second bar code is saved as NULL, not 0.
		vrijednosti.put("BarCode2", decimalOrNull(txtBarcode2.getText()));
		vrijednosti.put("sifra_kpd", trim(txtSifraKPD.getText()));
		vrijednosti.put("naziv_kpd", trim(txtNazivKPD.getText()));
		vrijednosti.put("PutanjaSlike", trim(txtPutanjaSlike.getText()));
		vrijednosti.put("Opis", trim(txtOpis.getText()));
		// Both keys take the one value chosen in cmbPovratna, e.g. "10" becomes 10 in Ambalaza and
		// Povratna.
		vrijednosti.put("Ambalaza", decimalOrZero(odabranaVrijednost(cmbPovratna)));
		vrijednosti.put("Povratna", decimalOrZero(odabranaVrijednost(cmbPovratna)));

		return vrijednosti;
	}

	/** Ranije traženje duplikata prije spremanja da korisnik zna točno gdje je greška. */
	private void provjeriDuplikatBarCoda() {
		// The field is rewritten with its normalised form even when the check finds nothing.
		String sifra = normalizirajSifru(txtBarCod.getText());
		txtBarCod.setText(sifra);

		if (isBlank(sifra)) {
			return;
		}

		try (Connection con = otvoriKonekciju()) {
			// Passing aktivnaAbcSifra excludes the loaded article, so its own bar code is not
			// reported as taken.
			if (postojiDuplikatSifre(con, sifra, aktivnaAbcSifra)) {
				JOptionPane.showMessageDialog(this, "Bar code je vec u upotrebi.");
				txtBarCod.requestFocusInWindow();
				txtBarCod.selectAll();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod provjere bar codea:\n" + ex.getMessage());
		}
	}

	/** Ranije traženje duplikata ABC šifre prije spremanja. */
	private void provjeriDuplikatAbcSifre() {
		String abcSifra = normalizirajSifru(txtSifra.getText());
		txtSifra.setText(abcSifra);

		if (isBlank(abcSifra)) {
			return;
		}

		try (Connection con = otvoriKonekciju()) {
			if (postojiDuplikatAbcSifre(con, abcSifra, aktivnaAbcSifra)) {
				JOptionPane.showMessageDialog(this, "ABC sifra je vec u upotrebi.");
				txtSifra.requestFocusInWindow();
				txtSifra.selectAll();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod provjere ABC sifre:\n" + ex.getMessage());
		}
	}

	/** Provjerava da li tekući ključ UPDATE upita uopće postoji u skladištu. */
	private boolean postojiArtikl(Connection con, String abcSifra) throws SQLException {
		// Any count above zero means the key exists; duplicates of the key are not distinguished.
		String sql = "SELECT COUNT(*) FROM " + PostavkeTabli.NazivSkladista() + " WHERE ABCSifra = ?";
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, abcSifra);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	/** Traži duplikat ABC šifre mimo trenutno otvorenog artikla. */
	private boolean postojiDuplikatAbcSifre(Connection con, String abcSifra, String aktivnaAbcSifraLokalno)
			throws SQLException {
		String sql = "SELECT COUNT(*) FROM " + PostavkeTabli.NazivSkladista() + " WHERE ABCSifra = ?";
		// When editing, rows holding the loaded key are excluded: with "A1" loaded, typing "A1"
		// counts 0, while typing "B2" that another row uses counts 1.
		boolean azuriranje = !isBlank(aktivnaAbcSifraLokalno);
		if (azuriranje) {
			sql += " AND ABCSifra <> ?";
		}

		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, abcSifra);
			if (azuriranje) {
				ps.setString(2, aktivnaAbcSifraLokalno);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	/**
	 * Traži duplikat barcode/Šifre mimo trenutno otvorenog artikla.
	 * Ako zapis već ima istu ABC šifru, ne tretira se kao duplikat.
	 */
	private boolean postojiDuplikatSifre(Connection con, String sifra, String aktivnaAbcSifraLokalno) throws SQLException {
		// Only blank input returns false. A numeric bar code is compared as a number, one with
		// letters as text.
		Object sifraBroj = isDecimalNumber(sifra) ? decimalOrNull(sifra) : sifra;
		if (sifraBroj == null) {
			return false;
		}

		// Compares Sifra with a BigDecimal or a String as bound by setObject below, so the match
		// follows the database's own comparison for that type.
		String sql = "SELECT COUNT(*) FROM " + PostavkeTabli.NazivSkladista() + " WHERE Sifra = ?";
		boolean azuriranje = !isBlank(aktivnaAbcSifraLokalno);
		if (azuriranje) {
			sql += " AND ABCSifra <> ?";
		}

		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setObject(1, sifraBroj);
			if (azuriranje) {
				ps.setString(2, aktivnaAbcSifraLokalno);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		}
	}

	/**
	 * INSERT radi samo s kolonama koje postoje u bazi.
	 * Na taj način forma radi i nad skraćenom i nad potpunijom skladišnom tablicom.
	 */
	private void unesiArtikl(Connection con, Map<String, Object> vrijednosti) throws SQLException {
		// Builds "INSERT INTO table (a, b, ...) VALUES (?, ?, ...)" with one placeholder per
		// column kept by filterKolone.
		List<String> kolone = filterKolone(con, vrijednosti);
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(PostavkeTabli.NazivSkladista()).append(" (");
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < kolone.size(); i++) {
			if (i > 0) {
				sql.append(", ");
				params.append(", ");
			}
			sql.append(kolone.get(i));
			params.append("?");
		}
		sql.append(") VALUES (").append(params).append(")");

		try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
			postaviVrijednosti(ps, kolone, vrijednosti);
			ps.executeUpdate();
		}
	}

	/** UPDATE uvijek koristi trenutnu ABC šifru iz baze kao WHERE ključ. */
	private void azurirajArtikl(Connection con, Map<String, Object> vrijednosti, String abcSifraZaWhere)
			throws SQLException {
		List<String> kolone = filterKolone(con, vrijednosti);
		// Builds "UPDATE table SET a = ?, b = ? WHERE ABCSifra = ?"; every kept column is
		// overwritten, including with NULL or 0 from the form.
		StringBuilder sql = new StringBuilder("UPDATE ").append(PostavkeTabli.NazivSkladista()).append(" SET ");
		for (int i = 0; i < kolone.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(kolone.get(i)).append(" = ?");
		}
		sql.append(" WHERE ABCSifra = ?");

		try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
			postaviVrijednosti(ps, kolone, vrijednosti);
			// The WHERE parameter follows the SET parameters, e.g. 25 kept columns put the key at
			// index 26.
			ps.setString(kolone.size() + 1, abcSifraZaWhere);
			ps.executeUpdate();
		}
	}

	/** Zadržava samo kolone koje postoje u skladišnoj tablici. */
	private List<String> filterKolone(Connection con, Map<String, Object> vrijednosti) throws SQLException {
		// One metadata lookup per map key, in map order; the name is passed exactly as the key
		// spells it, with no upper-case retry as in the other imaKolonu.
		List<String> rezultat = new ArrayList<String>();
		DatabaseMetaData meta = con.getMetaData();
		for (String kolona : vrijednosti.keySet()) {
			try (ResultSet rs = meta.getColumns(null, null, PostavkeTabli.NazivSkladista(), kolona)) {
				if (rs.next()) {
					rezultat.add(kolona);
				}
			}
		}
		return rezultat;
	}

	private void postaviVrijednosti(PreparedStatement ps, List<String> kolone, Map<String, Object> vrijednosti)
			throws SQLException {
		for (int i = 0; i < kolone.size(); i++) {
			// JDBC parameters are 1-based, so column i of the list binds to index i + 1.
			postaviVrijednost(ps, i + 1, vrijednosti.get(kolone.get(i)));
		}
	}

	/** Pomoćna metoda koja NULL šalje sa eksplicitnim java.sql.Types.NULL. */
	private void postaviVrijednost(PreparedStatement ps, int index, Object value) throws SQLException {
		// Null goes through setNull with Types.NULL, BigDecimal and Integer get typed setters, and
		// every other value, such as String, goes through setObject.
		if (value == null) {
			ps.setNull(index, Types.NULL);
			return;
		}
		if (value instanceof BigDecimal) {
			ps.setBigDecimal(index, (BigDecimal) value);
			return;
		}
		if (value instanceof Integer) {
			ps.setInt(index, (Integer) value);
			return;
		}
		ps.setObject(index, value);
	}

	private Connection otvoriKonekciju() throws SQLException {
		try {
			// SQLException passes through unchanged; any other exception is wrapped so callers
			// only need to catch SQLException.
			return KonekcijaFactory.otvori();
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SQLException("Ne mogu otvoriti konekciju.", ex);
		}
	}

	/** Otvara zaseban normativ prozor za trenutno upisani ABC artikl. */
	private void otvoriNormativ() {
		DaNeOpcija normativOpcija = (DaNeOpcija) cmbNormativ.getSelectedItem();
		// The button path needs this check; the combo listener only calls in when DA is already
		// chosen.
		if (normativOpcija == null || normativOpcija.id == 0) {
			JOptionPane.showMessageDialog(this, "Za ovaj artikl normativ nije ukljucen.");
			cmbNormativ.requestFocusInWindow();
			return;
		}

		String abcSifra = normalizirajSifru(txtSifra.getText());
		if (isBlank(abcSifra)) {
			JOptionPane.showMessageDialog(this, "Prvo upisite ABC sifru artikla.");
			txtSifra.requestFocusInWindow();
			return;
		}

		// A blank price is passed as zero.
		BigDecimal ciljnaCijena = decimalOrZero(txtCijena.getText());
		// The form passes itself as the owning frame together with the normalised ABC code and the
		// entered price.
		Normativ normativ = new Normativ(this, abcSifra, ciljnaCijena, null);
		normativ.setLocationRelativeTo(this);
		normativ.setVisible(true);
	}

	//Čita PDVIndex i selektira pripadajuću stavku poreza.
	private void odaberiPorez(ResultSet rs) throws SQLException {
		// A NULL PDVIndex reads as 0 and selects the "0%" option; an index with no option leaves
		// the current selection.
		int index = intValue(rs, "PDVIndex");
		for (int i = 0; i < cmbPorez.getItemCount(); i++) {
			PorezOpcija opcija = cmbPorez.getItemAt(i);
			if (opcija.id == index) {
				cmbPorez.setSelectedIndex(i);
				return;
			}
		}
	}

	private void postaviDaNe(JComboBox<DaNeOpcija> combo, int value) {
		// Linear search by id; with no match the combo keeps its current selection, which after a
		// fresh model is the first item.
		for (int i = 0; i < combo.getItemCount(); i++) {
			DaNeOpcija opcija = combo.getItemAt(i);
			if (opcija.id == value) {
				combo.setSelectedIndex(i);
				return;
			}
		}
	}

	private void postaviId(JComboBox<IdLabelOpcija> combo, int value) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			IdLabelOpcija opcija = combo.getItemAt(i);
			if (opcija.id == value) {
				combo.setSelectedIndex(i);
				return;
			}
		}
	}

	private void postaviString(JComboBox<String> combo, String value) {
		// An empty value, from a NULL Ambalaza, leaves the current selection unchanged.
		if (value == null || value.isEmpty()) {
			return;
		}
		combo.setSelectedItem(value);
	}

	private String stringValue(ResultSet rs, String kolona) throws SQLException {
		String value = rs.getString(kolona);
		// NULL is shown as an empty field rather than the text "null".
		return (value == null) ? "" : value;
	}

	private String stringValueAkoPostoji(ResultSet rs, String kolona) throws SQLException {
		if (!imaKolonu(rs, kolona)) {
			return "";
		}
		return stringValue(rs, kolona);
	}

	private int intValue(ResultSet rs, String kolona) throws SQLException {
		// getInt returns 0 for SQL NULL, and wasNull maps that case to 0 explicitly.
		int value = rs.getInt(kolona);
		return rs.wasNull() ? 0 : value;
	}

	private int intValueAkoPostoji(ResultSet rs, String kolona) throws SQLException {
		if (!imaKolonu(rs, kolona)) {
			return 0;
		}
		return intValue(rs, kolona);
	}

	private boolean imaKolonu(ResultSet rs, String kolona) throws SQLException {
		// Compares the label and the name without regard to case, so an optional column is found
		// however the driver reports its name in a SELECT * result.
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			String label = rs.getMetaData().getColumnLabel(i);
			String name = rs.getMetaData().getColumnName(i);
			if (kolona.equalsIgnoreCase(label) || kolona.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private String formatDecimal(ResultSet rs, String kolona) throws SQLException {
		BigDecimal value = rs.getBigDecimal(kolona);
		return decimalToPlainString(value);
	}

	private String procitajCijenuZaPrikaz(ResultSet rs) throws SQLException {
		// The form edits the gross price, so CijenaPDV is shown when the column exists and is not
		// NULL. Otherwise the gross price is computed from the stored base Cijena.
		if (imaKolonu(rs, "CijenaPDV")) {
			// A stored gross price is shown as it is, with no recalculation.
			BigDecimal cijenaPdv = rs.getBigDecimal("CijenaPDV");
			if (cijenaPdv != null) {
				return decimalToPlainString(cijenaPdv);
			}
		}

		BigDecimal cijena = rs.getBigDecimal("Cijena");
		// Without a VAT system, the stored Cijena is shown as the price unchanged.
		if (cijena == null || !FirmaPostavke.getUSustavuPDV()) {
			return decimalToPlainString(cijena);
		}
		BigDecimal pdv = imaKolonu(rs, "PDV") ? rs.getBigDecimal("PDV") : null;
		BigDecimal pp = imaKolonu(rs, "PP") ? rs.getBigDecimal("PP") : null;
		BigDecimal ukupnaStopa = safeStopa(pdv).add(safeStopa(pp));
		// Rates are percentages: PDV 25 and PP 0 give a multiplier of 1.25000000.
		BigDecimal mnozitelj = BigDecimal.ONE.add(ukupnaStopa.divide(BigDecimal.valueOf(100), 8, RoundingMode.HALF_UP));
		// Example: base 100 times 1.25 gives 125.0000, shown as "125" after trailing zeros are
		// stripped.
		return decimalToPlainString(cijena.multiply(mnozitelj).setScale(4, RoundingMode.HALF_UP));
	}

	/** Prikazuje stvarnu šifru bez znanstvene notacije i bez nastavka ".00". */
	private String procitajSifruZaPrikaz(ResultSet rs, String kolona) throws SQLException {
		// Depending on the column type, the driver may return a BigDecimal, another Number or
		// text, and each case is turned into plain digits.
		Object value = rs.getObject(kolona);
		if (value == null) {
			return "";
		}
		if (value instanceof BigDecimal) {
			return normalizirajSifru(decimalToPlainString((BigDecimal) value));
		}
		if (value instanceof Number) {
			// A Double bar code such as 3.850001E12 goes through its text form to a BigDecimal and
			// is shown as "3850001000000".
			return normalizirajSifru(new BigDecimal(value.toString()).stripTrailingZeros().toPlainString());
		}
		return normalizirajSifru(value.toString());
	}

	private String decimalToPlainString(BigDecimal value) {
		if (value == null) {
			return "";
		}
		// stripTrailingZeros with toPlainString gives 12.5000 as "12.5" and 100.00 as "100", never
		// as "1E+2".
		return value.stripTrailingZeros().toPlainString();
	}

	private String odabranaVrijednost(JComboBox<String> combo) {
		Object value = combo.getSelectedItem();
		// An empty selection gives an empty string, which decimalOrZero turns into 0.
		return (value == null) ? "" : value.toString().trim();
	}

	/**
	 * Dodaje jednostavnu Enter navigaciju bez uvođenja FocusTraversal modela.
	 */
	private void postaviEnterNavigaciju(JComponent... komponente) {
		// Every component except the last links to the next one; components that are neither text
		// fields nor combo boxes get no listener.
		for (int i = 0; i < komponente.length - 1; i++) {
			final JComponent trenutna = komponente[i];
			final JComponent sljedeca = komponente[i + 1];

			if (trenutna instanceof JTextField) {
				((JTextField) trenutna).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						prebaciFokusNa(sljedeca);
					}
				});
			} else if (trenutna instanceof JComboBox<?>) {
				((JComboBox<?>) trenutna).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Dok je popup otvoren fokus ostaje na comboboxu.
						if (((JComboBox<?>) trenutna).isPopupVisible()) {
							// A combo fires its action while the user moves through the open list,
							// so focus moves on only once the popup is closed.
							return;
						}
						prebaciFokusNa(sljedeca);
					}
				});
			}
		}
	}

	private void prebaciFokusNa(JComponent komponenta) {
		// A null component is ignored.
		if (komponenta == null) {
			return;
		}
		komponenta.requestFocusInWindow();
		// Selecting the text makes the next typing replace the old value instead of appending to
		// it.
		if (komponenta instanceof JTextField) {
			((JTextField) komponenta).selectAll();
		}
	}

	private String trim(String value) {
		return (value == null) ? "" : value.trim();
	}

	//Ostavlja samo slova i brojke.
	private String normalizirajSifru(String value) {
		if (value == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		String trimmed = value.trim();
		for (int i = 0; i < trimmed.length(); i++) {
			char ch = trimmed.charAt(i);
			// Character.isLetterOrDigit also accepts non-ASCII letters, so "Š-12 a" becomes
			// "Š12a".
			if (Character.isLetterOrDigit(ch)) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	private boolean isBlank(String value) {
		// Null, empty and whitespace-only text all count as blank.
		return value == null || value.trim().isEmpty();
	}

	//Provjerava može li se unos pročitati kao broj (bar code).
	private boolean isDecimalNumber(String value) {
		try {
			// Blank input counts as a number here, because decimalOrNull returns null for it
			// without throwing; postojiDuplikatSifre relies on that to return false for blank
			// input.
			decimalOrNull(value);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	//Šalje decimalne kolone iz Skladista na nulu umjesto praznih stringova.
	private BigDecimal decimalOrZero(String value) {
		BigDecimal parsed = decimalOrNull(value);
		// Blank text gives zero, but text that is not a number still throws.
		return (parsed == null) ? BigDecimal.ZERO : parsed;
	}

	private BigDecimal decimalOrNull(String value) {
		if (isBlank(value)) {
			return null;
		}
		// Only commas are replaced: "12,5" gives 12.5, while "1.234,5" becomes "1.234.5" and
		// throws NumberFormatException.
		return new BigDecimal(value.trim().replace(",", "."));
	}

	/**
	 * Bruto = osnovica * (1 + (pdv + pp) / 100).
	 * Zato iz cijene s PDV-om dobivamo osnovicu dijeljenjem sa istim koeficijentom.
	 */
	private BigDecimal izracunajOsnovicu(BigDecimal cijenaPdv, BigDecimal pdvStopa, BigDecimal ppStopa) {
		// A zero or null price gives zero at once, without a division.
		if (cijenaPdv == null || BigDecimal.ZERO.compareTo(cijenaPdv) == 0) {
			return BigDecimal.ZERO;
		}
		// Without a VAT system the entered price is already the base.
		if (!FirmaPostavke.getUSustavuPDV()) {
			return cijenaPdv;
		}

		// Null rates count as 0; PDV 25 and PP 3 give a total of 28 and a divisor of 1.28.
		BigDecimal ukupnaStopa = safeStopa(pdvStopa).add(safeStopa(ppStopa));
		BigDecimal djelitelj = BigDecimal.ONE.add(ukupnaStopa.divide(BigDecimal.valueOf(100), 8, RoundingMode.HALF_UP));
		// Example: 125 divided by 1.28 is 97.65625, rounded HALF_UP to four places as 97.6563.
		return cijenaPdv.divide(djelitelj, 4, RoundingMode.HALF_UP);
	}

	private BigDecimal safeStopa(BigDecimal stopa) {
		return (stopa == null) ? BigDecimal.ZERO : stopa;
	}

	private void odaberiSliku() {
		// The chooser starts in the images folder, which is created when it is missing.
		File slikeDir = osigurajFolderSlika();
		JFileChooser chooser = new JFileChooser(slikeDir);
		chooser.setDialogTitle("Odaberi sliku artikla");
		chooser.setFileFilter(new FileNameExtensionFilter("Slike", "jpg", "jpeg", "png", "bmp", "gif", "webp"));

		// A path already in the field is preselected, and its parent folder becomes the starting
		// folder when that folder exists.
		File trenutna = razrijesiSlikuDatoteku(txtPutanjaSlike.getText(), slikeDir);
		if (trenutna != null) {
			if (trenutna.getParentFile() != null && trenutna.getParentFile().isDirectory()) {
				chooser.setCurrentDirectory(trenutna.getParentFile());
			}
			chooser.setSelectedFile(trenutna);
		}

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File odabrana = chooser.getSelectedFile();
			// A file inside the images folder is stored relative to it; any other file is stored
			// with its absolute path.
			txtPutanjaSlike.setText(normalizirajPutanjuSlike(odabrana, slikeDir));
		}
	}

	private File osigurajFolderSlika() {
		try {
			// Refreshes the configured paths before reading the images folder; the result of
			// mkdirs is not checked.
			PutanjeDirektorija.osvjeziPutanje();
			File slikeDir = new File(PutanjeDirektorija.getSlikeFolder());
			if (!slikeDir.exists()) {
				slikeDir.mkdirs();
			}
			return slikeDir;
		} catch (Exception ex) {
			ex.printStackTrace();
			// If the refresh throws, the folder is read again without a refresh and created if
			// missing.
			File fallback = new File(PutanjeDirektorija.getSlikeFolder());
			if (!fallback.exists()) {
				fallback.mkdirs();
			}
			return fallback;
		}
	}

	private File razrijesiSlikuDatoteku(String putanja, File slikeDir) {
		if (isBlank(putanja)) {
			return null;
		}

		File file = new File(trim(putanja));
		// An absolute path is used only when the file exists; otherwise the same file name is
		// looked up in the images folder.
		if (file.isAbsolute()) {
			if (file.isFile()) {
				return file;
			}
			return new File(slikeDir, file.getName());
		}

		// A relative path, as normalizirajPutanjuSlike stores it, is resolved against the images
		// folder.
		return new File(slikeDir, trim(putanja));
	}

	private String normalizirajPutanjuSlike(File file, File slikeDir) {
		if (file == null) {
			return "";
		}

		try {
			// Canonical paths resolve ".." and links first, so with the folder /data/slike a file
			// /data/slike/pice/cola.png is stored as "pice/cola.png".
			Path slikePath = slikeDir.getCanonicalFile().toPath();
			Path filePath = file.getCanonicalFile().toPath();
			if (filePath.startsWith(slikePath)) {
				return slikePath.relativize(filePath).toString().replace("\\", "/");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Backslashes become forward slashes in both results, so a stored path looks the same on
		// every platform.
		return file.getAbsolutePath().replace("\\", "/");
	}

	/** Dodaje kolone koje forma koristi ako ih skladišne tablice nemaju. */
	private void osigurajShemuArtikla() {
		// A failing ALTER (e.g. a missing table) is printed in osigurajKolonu and the remaining
		// columns are still added. A failed connection is only printed, and the form still opens.
		try (Connection con = otvoriKonekciju()) {
			// Twelve independent calls cover three columns in four tables; one failing ALTER does
			// not stop the others.
			osigurajKolonu(con, "SkladisteMP1", "GrupeZaTouch", "INTEGER");
			osigurajKolonu(con, "SkladisteMP2", "GrupeZaTouch", "INTEGER");
			osigurajKolonu(con, "SkladisteVP1", "GrupeZaTouch", "INTEGER");
			osigurajKolonu(con, "SkladisteVP2", "GrupeZaTouch", "INTEGER");
			osigurajKolonu(con, "SkladisteMP1", "PutanjaSlike", "VARCHAR(255)");
			osigurajKolonu(con, "SkladisteMP2", "PutanjaSlike", "VARCHAR(255)");
			osigurajKolonu(con, "SkladisteVP1", "PutanjaSlike", "VARCHAR(255)");
			osigurajKolonu(con, "SkladisteVP2", "PutanjaSlike", "VARCHAR(255)");
			osigurajKolonu(con, "SkladisteMP1", "Opis", "VARCHAR(255)");
			osigurajKolonu(con, "SkladisteMP2", "Opis", "VARCHAR(255)");
			osigurajKolonu(con, "SkladisteVP1", "Opis", "VARCHAR(255)");
			osigurajKolonu(con, "SkladisteVP2", "Opis", "VARCHAR(255)");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void osigurajKolonu(Connection con, String tablica, String kolona, String tip) throws SQLException {
		// A null or blank table name is skipped without any query.
		if (tablica == null || tablica.trim().isEmpty()) {
			return;
		}

		DatabaseMetaData meta = con.getMetaData();
		// An existing column is left alone, so the form can run this on every open and each column
		// is added at most once.
		if (imaKolonu(meta, tablica, kolona)) {
			return;
		}

		try (PreparedStatement ps = con.prepareStatement("ALTER TABLE " + tablica + " ADD COLUMN " + kolona + " " + tip)) {
			ps.executeUpdate();
		} catch (SQLException ex) {
			// A failing ALTER is printed and swallowed, so the caller goes on with the next
			// column.
			ex.printStackTrace();
		}
	}

	private boolean imaKolonu(DatabaseMetaData meta, String tablica, String kolona) throws SQLException {
		try (ResultSet rs = meta.getColumns(null, null, tablica, kolona)) {
			if (rs.next()) {
				return true;
			}
		}
		// A second lookup in upper case covers databases that store unquoted names that way, as
		// getColumns compares its patterns literally.
		try (ResultSet rs = meta.getColumns(null, null, tablica.toUpperCase(), kolona.toUpperCase())) {
			return rs.next();
		}
	}

	/**
	 * Combo item pairing the stored id with the shown label; toString returns the label, which is
	 * what JComboBox displays.
	 */
	private static class IdLabelOpcija {
		final int id;
		final String label;

		IdLabelOpcija(int id, String label) {
			this.id = id;
			this.label = (label == null) ? String.valueOf(id) : label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * A separate type for DA/NE items, used by the three yes-or-no combos.
	 */
	private static class DaNeOpcija extends IdLabelOpcija {
		DaNeOpcija(int id, String label) {
			super(id, label);
		}
	}

	/**
	 * Tax item that also carries its rate as a percentage, read by pripremiVrijednostiZaSpremanje;
	 * a null rate becomes zero.
	 */
	private static class PorezOpcija extends IdLabelOpcija {
		final BigDecimal stopa;

		PorezOpcija(int id, String label, BigDecimal stopa) {
			super(id, label);
			this.stopa = (stopa == null) ? BigDecimal.ZERO : stopa;
		}
	}
}
