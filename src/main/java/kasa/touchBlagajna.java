/*
 * Runs a touch-screen cash register window. Group buttons read from GrupeZaTouch fill a horizontal
 * strip, a click on one reloads the item buttons for that group, and an item click adds a row to
 * the receipt table tableRacun or raises the quantity in an existing row. The keypad types into
 * hidden discount or quantity fields whose visibility acts as the current entry mode, POTVRDI
 * applies them to the selected row, and txtIznos keeps the running total. RAČUN goes through
 * izdajRacun: card authorization for that total, calculation and saving, fiscalization, POS
 * printing, then clearing. The conn field is shared by the database loaders, each of which opens
 * and closes it.
 */
package kasa;

import a4_print.A4RacunDokumentFactory;
import a4_print.IspisA4Dokumenta;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import norriTro.FormatStringa;

import greske.OpisGreskeTxt;

import hr.rentaro.AccessRentaroPostavke;
import hr.rentaro.AccessRacunRepository;
import hr.rentaro.BaksaForma;
import hr.rentaro.RentaroGreske;
import hr.rentaro.NefiskaliziraniDokumentiService;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacije;
import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeServis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import alvitia.JKasa;

import login.Izbornik;

import mail.EmailAttachmentSender;

import pos_print.IspisPos;
import pos_print.NapraviPosRacun;
import pos_print.PosPrinterHelper;
import pos_print.PosPrinterKomande;
import pos_print.PrinterPostavkeSync;

import postavke.BlagajnaPostavke;
import postavke.BrojRacuna;
import postavke.PostavkeRadnika;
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

public class touchBlagajna extends JFrame implements ActionListener {
	/**
	 * Non-editable model with the 21 columns from naziviKolonaZaTablicu. Most code reads the rows
	 * through tableRacun, and setModel below replaces only this field, not the model the table
	 * shows.
	 */
	private DefaultTableModel model;
	double PopustIznos = 0;
	DecimalFormat df = BlagajnaFunkcije.porezniFormat("#.##");
	DecimalFormat df4 = BlagajnaFunkcije.porezniFormat("#.####");
	BlagajnaFunkcije blag = new BlagajnaFunkcije();
	double Pdv0Osnovica = 0;// PDVINDEX[1]
	double Pdv0Iznos = 0;// PDVINDEX[1]
	double Pdv1Osnovica = 0;// PDVINDEX[2]
	double Pdv1Iznos = 0;// PDVINDEX[2]
	double Pdv2Osnovica = 0;// PDVINDEX[3]
	double Pdv2Iznos = 0;// PDVINDEX[3]
	double Pdv3Osnovica = 0;// PDVINDEX[4]
	double Pdv3Iznos = 0;// PDVINDEX[4]
	double Pdv4Osnovica = 0;// PDVINDEX[5]
	private double PotrosnjaOsnovica = 0;// POTROSNJA[0]
	double PotrosnjaIznos = 0;// POTROSNJA[0]
	private double PopustPosto = 0;
	private String cek = "0";
	private String kartica = "0";
	private double PovratnaNaknada = 0;// Povratna naknada
	private String Knjizica = "0";
	private String Izdavac = "0";
	private String ComputerName = "0";
	private String TMP1 = "0";
	private String TMP2 = "0";
	private String SklID = "0";
	private String PJ = "1";
	private String Lokacija = "0";
	private String Paragon = "0";
	private String VrstaSobe = "0";
	private String ImeRadnika = "";
	private String IznosRoba = "0";
	private String IznosUsluga = "0";
	private String SifraKartice = "0";
	private String JIR = "";
	private String ZKI = "";
	private String UUID = "";
	boolean NakDost = false;
	private String OIBKupca = "";
	private String NAzivKupca = "";
	private String AdresaKupca = "";
	String IznosKamate = "0";
	int BrojRata = 0;
	String Ucesce = "0";
	String KamatnaStopa = "0";
	String SifraKupac = "0";
	String Kredit = "0";
	double AmbalazaGlavna;
	/**
	 * Created in ucitajRuntimePostavke and set back to null by postaviDesignPostavke, so it is
	 * null whenever the settings failed to load.
	 */
	OpisGreskeTxt opis;// nemoj koristiti ovaj unutra, samo na pocetku napraviti new i to je to.

	private static final long serialVersionUID = 1L;

	private JPanel contentPane;

	boolean micanjemisa = false;

	/**
	 * Static, so constructing another touchBlagajna replaces the table that every instance and
	 * every static caller sees.
	 */
	public static JTable tableRacun;
	/**
	 * Filled by ucitajRuntimePostavke. A null or empty DB_URL is the signal the constructor uses
	 * to skip the database and show sample buttons, fixed headers and receipt number 1.
	 */
	String DB_URL = "";
	String USER = "";
	String PASS = "";
	/**
	 * Shared connection: DodajArtikleUPanel, DodajGrupeUPanel and PopuniTabluRacuni each assign a
	 * fresh one from KonekcijaFactory.otvori and close it in finally, so it cannot be relied on
	 * between those calls.
	 */
	Connection conn = null;
	Statement stmt = null;

	JPanel panelGrupe;
	JPanel panelArtikli;
	JScrollPane scrolGrupe;
	JScrollPane scrolArtikli;
	private JTextField txtKolicina;
	JTextField txtBrojRacuna;
	private JTextField txtDjelatnik;
	int BrojRedova;
	/**
	 * Row targeted by UnesiKolicinu and KolicinaPopust; -1 means no row has been chosen yet.
	 */
	int selektiraniRed = -1;
	/**
	 * Index of the row NadjenaSifra last matched, used to rewrite that row's amount.
	 */
	int red = 0;
	int stupac = 1;
	JScrollPane scrolTablaRacuni;
	JLabel lblImage;
	Calendar calendar = new GregorianCalendar();
	/**
	 * Holds the selected row for Obrisi, which writes it just before reading it.
	 */
	private int selektiranred;
	/**
	 * Row count taken at the moment of Obrisi; static, so all instances share it.
	 */
	private static int ZadnjiRed;
	private JTextField txtIznos;
	private JTextField txtPopust;
	private JButton btnObriSI;
	private JButton btnPopust;
	private JButton btnKoliina;
	private JButton btnPotvrdi;
	private JButton btnIzlaz;
	private JButton btnBaksa;
	private JButton btnPodaciOKupcu;
	private JButton btnPromjenaPlacanja;
	private JButton btnVrstePlacanja;
	private JPanel panelNum;
	JTextField txtDatum;
	private JButton btnNewButton;
	/**
	 * Number of the last receipt saved by izdajRacun. It is offered first in the print dialog and
	 * passed to the payment-change service, and it stays empty until the first save.
	 */
	private String zadnjiIzdaniBrojRacuna = "";

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// Provjeru pokrecemo prije kreiranja i prikaza forme.
					if (!UpdaterPokretanje.dopustiPokretanjeBlagajne(null)) {
						return;
					}

					touchBlagajna frame = new touchBlagajna();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public touchBlagajna() {
		setTitle("verzija1.0");
		// Must run before the table model and the number fields are built, because DB_URL, set
		// here, decides whether the constructor reads the database or falls back to sample
		// content.
		ucitajRuntimePostavke();

		// Each new register window starts on payment method "G"; izdajRacun restores it after
		// every saved receipt.
		BlagajnaPostavke.setNaciniPlacanja("G");

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Starting bounds only: once the content has a size, the resize listener recomputes all
		// positions from it.
		setBounds(60, 40, 1365, 760);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		setJMenuBar(kreirajIzbornikIspisa());

		scrolTablaRacuni = new JScrollPane();
		scrolTablaRacuni.setBounds(5, 5, 798, 314);
		panelGrupe = new JPanel();
		panelGrupe.setBounds(5, 325, 798, 64);
		panelGrupe.setBorder(new LineBorder(new Color(0, 0, 0)));
		
		panelGrupe.setLayout(new GridLayout(1, 0, 4, 4));// svi gumbi u jednom redu

		scrolGrupe = new JScrollPane(panelGrupe);
		scrolGrupe.setBounds(5, 325, 798, 64);
		// Wheel and arrow steps move the group strip 40 pixels at a time instead of the small
		// default step.
		scrolGrupe.getHorizontalScrollBar().setUnitIncrement(40);

		panelArtikli = new JPanel();
		panelArtikli.setBounds(5, 396, 798, 322);
		panelArtikli.setBorder(new LineBorder(new Color(0, 0, 0)));
		
		panelArtikli.setLayout(new GridLayout(0, 3, 6, 6));// 3 stupca, redova koliko treba

		scrolArtikli = new JScrollPane(panelArtikli);
		scrolArtikli.setBounds(5, 396, 798, 322);
		scrolArtikli.getVerticalScrollBar().setUnitIncrement(40);

		// Dodaj custom listener
		scrolTablaRacuni.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Only records that the wheel was used over the receipt table; nothing else is
				// done with the event here.
				micanjemisa = true;
			}
		});

		model = new DefaultTableModel(naziviKolonaZaTablicu(), 0) {
			private static final long serialVersionUID = -7081434587613897546L;

			public boolean isCellEditable(int row, int col) {

				return false; // Pravi tablicu read only - ali s ovim
								// ostaje reorder i resies colona a ne
								// i edit
			}
		};

		tableRacun = new JTable();
		// This mode is replaced by AUTO_RESIZE_OFF in postaviVidljiveKoloneRacuna a few lines
		// below, so fixed column widths apply.
		tableRacun.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tableRacun.setColumnSelectionAllowed(false);
		tableRacun.setCellSelectionEnabled(false);
		tableRacun.setRowSelectionAllowed(true);
		tableRacun.setModel(model);
		tableRacun.setFont(new Font("Serif", 1, 14));

		tableRacun.setRowHeight(24);
		tableRacun.setSize(getMinimumSize());
		tableRacun.setFillsViewportHeight(true);
		// Must follow setModel, because it addresses columns by index and would fail on an empty
		// column model.
		postaviVidljiveKoloneRacuna();
		scrolTablaRacuni.setColumnHeaderView(tableRacun);
		scrolTablaRacuni.setViewportView(tableRacun);
		

		// Null layout: every child needs explicit bounds, which come from rasporediGlavneKontrole
		// or the fixed designer layout, not from a layout manager.
		contentPane.setLayout(null);

		contentPane.add(scrolArtikli);
		contentPane.add(scrolGrupe);
		contentPane.add(scrolTablaRacuni);

		txtIznos = new JTextField();
		txtIznos.setHorizontalAlignment(SwingConstants.CENTER);
		txtIznos.setFont(new Font("Tahoma", Font.BOLD, 24));
		txtIznos.setBounds(1065, 111, 213, 68);
		contentPane.add(txtIznos);
		txtIznos.setColumns(10);

		txtPopust = new JTextField();
		txtPopust.setHorizontalAlignment(SwingConstants.CENTER);
		txtPopust.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtPopust.setBounds(1259, 5, 75, 31);
		contentPane.add(txtPopust);
		txtPopust.setColumns(10);
		// The visibility of txtPopust and txtKolicina is the entry mode: the keypad, POTVRDI and
		// the two mode buttons all branch on isVisible.
		txtPopust.setVisible(false);

		txtKolicina = new JTextField();
		txtKolicina.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtKolicina.setBounds(859, 84, 75, 31);
		contentPane.add(txtKolicina);
		txtKolicina.setColumns(10);
		txtKolicina.setVisible(false);

		JLabel lblNewLabel = new JLabel("POPUST");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel.setBounds(552, 38, 75, 27);
		lblNewLabel.setVisible(false);
		contentPane.add(lblNewLabel);

		JLabel lblNewLabel_1 = new JLabel("KOLIČINA");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel_1.setBounds(1181, 36, 75, 24);
		lblNewLabel_1.setVisible(false);
		contentPane.add(lblNewLabel_1);

		btnObriSI = new JButton("- OBRIŠI");
		btnObriSI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				Obrisi();
			}
		});
		btnObriSI.setFont(new Font("Tahoma", Font.BOLD, 16));
		TemaBoja.primijeniTouchObrisi(btnObriSI);
		btnObriSI.setBounds(993, 190, 125, 51);
		contentPane.add(btnObriSI);

		btnPopust = new JButton("% POPUST");
		btnPopust.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Empty branch: while quantity entry is open, POPUST does nothing, so through
				// these buttons at most one entry field is visible at a time.
				if (txtKolicina.isVisible()) {
				} else {
					txtPopust.setVisible(true);
					lblNewLabel.setVisible(true);
					txtPopust.grabFocus();
				}
			}
		});

		btnPopust.setFont(new Font("Tahoma", Font.BOLD, 16));
		TemaBoja.primijeniTouchPopust(btnPopust);
		btnPopust.setBounds(993, 239, 125, 51);
		contentPane.add(btnPopust);

		btnKoliina = new JButton("KOLIČINA");

		btnKoliina.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Mirror of the POPUST rule: quantity entry cannot open while discount entry is
				// open.
				if (txtPopust.isVisible()) {
				} else {
					txtKolicina.setVisible(true);
					lblNewLabel_1.setVisible(true);
					txtKolicina.grabFocus();
				}
			}
		});

		btnKoliina.setFont(new Font("Tahoma", Font.BOLD, 16));
		TemaBoja.primijeniTouchKolicina(btnKoliina);
		btnKoliina.setBounds(993, 288, 125, 51);
		contentPane.add(btnKoliina);

		btnPotvrdi = new JButton("POTVRDI");

		btnPotvrdi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Quantity mode needs a selected row; without one only a prompt appears, and the
				// reset at the end still closes the mode.
				if (txtKolicina.isVisible()) {

					try {
						if (tableRacun.getSelectedRow() == -1) {
							JOptionPane.showConfirmDialog(null, "Morate prvo označiti red");
						} else {
							int selectedRowIndex = tableRacun.getSelectedRow();
							if (selectedRowIndex != -1) {
								int modelRowIndex = tableRacun.convertRowIndexToModel(selectedRowIndex); // Opciono: ako
																											// koristiš
																											// sorter
								if (!txtKolicina.getText().trim().isEmpty()) {
									// Raw keypad text such as "2,5" goes into column 4 first;
									// UnesiKolicinu then rewrites the cell from the same text as a
									// number.
									model.setValueAt(txtKolicina.getText(), modelRowIndex, 4);
								}
							}

							// Order matters: UnesiKolicinu changes only the quantity and refreshes
							// the total, then PopustSveukupno recomputes the row amount from
							// quantity, price and discount and refreshes the total again.
							UnesiKolicinu();

							PopustSveukupno();
							tableRacun.clearSelection();

						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				if (txtPopust.isVisible()) {
					try {
						if (tableRacun.getSelectedRow() == -1) {
							JOptionPane.showConfirmDialog(null, "Morate prvo označiti red");
						} else {

							int selectedRowIndex = tableRacun.getSelectedRow();
							if (selectedRowIndex != -1) {
								int modelRowIndex = tableRacun.convertRowIndexToModel(selectedRowIndex); // Opciono: ako
																											// koristiš
																											// sorter
								try {
									// Parsed only to validate. The original text, comma included,
									// is stored in column 7 and parsed again in PopustSveukupno,
									// and invalid input leaves the discount unchanged.
									Double.valueOf(BlagajnaFunkcije.UkloniZarez(txtPopust.getText()));
									model.setValueAt(txtPopust.getText(), modelRowIndex, 7);
								} catch (NumberFormatException nfe) {
									JOptionPane.showMessageDialog(null, JKasa.getNisteUnijeliVrijednost());
								}

							}

							PopustSveukupno();
							tableRacun.clearSelection();

						}
					} catch (Exception e2) {

						e2.printStackTrace();
					}

				}

				// Both modes are closed and cleared whatever happened above, including when no row
				// was selected.
				txtPopust.setVisible(false);
				txtPopust.setText("");
				txtKolicina.setVisible(false);
				txtKolicina.setText("");
				lblNewLabel.setVisible(false);
				lblNewLabel_1.setVisible(false);
				tableRacun.clearSelection();

			}
		});

		btnPotvrdi.setFont(new Font("Tahoma", Font.BOLD, 16));
		TemaBoja.primijeniTouchPotvrdi(btnPotvrdi);
		btnPotvrdi.setBounds(993, 338, 125, 51);
		contentPane.add(btnPotvrdi);

		btnPodaciOKupcu = new JButton("PODACI O KUPCU");
		btnPodaciOKupcu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				PodaciOKupcuForm kup = new PodaciOKupcuForm();
				kup.setVisible(true);
				kup.setLocationRelativeTo(null);

			}
		});
		btnPodaciOKupcu.setFont(new Font("Tahoma", Font.BOLD, 13));
		contentPane.add(btnPodaciOKupcu);

		btnBaksa = new JButton("BAKSA");
		btnBaksa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				otvoriBaksu();
			}
		});
		btnBaksa.setFont(new Font("Tahoma", Font.BOLD, 13));
		contentPane.add(btnBaksa);

		btnVrstePlacanja = new JButton("VRSTE PLAĆANJA");
		btnVrstePlacanja.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				VrstePlacanja vrste = new VrstePlacanja();
				vrste.setVisible(true);
				vrste.setLocationRelativeTo(null);
			}
		});
		btnVrstePlacanja.setFont(new Font("Tahoma", Font.BOLD, 13));
		contentPane.add(btnVrstePlacanja);

		btnPromjenaPlacanja = new JButton("PROMJENA PLACANJA");
		btnPromjenaPlacanja.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// True from the payment-change service means data changed, so the next receipt
				// number and the date are read again.
				if (PromjenaNacinaPlacanjaServis.pokreni(touchBlagajna.this, zadnjiIzdaniBrojRacuna, SkladisnaKarticaRecordId.TOUCH_BLAGAJNA)) {
					osvjeziBrojRacunaNaFormi();
					txtDatum.setText(dohvatiDatumZaPrikazSigurno());
				}
			}
		});
		btnPromjenaPlacanja.setFont(new Font("Tahoma", Font.BOLD, 13));
		contentPane.add(btnPromjenaPlacanja);

		btnIzlaz = new JButton("IZLAZ");

		btnIzlaz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				otvoriIzbornik();
			}
		});
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 13));
		contentPane.add(btnIzlaz);

		panelNum = new JPanel();
		panelNum.setBorder(new LineBorder(new Color(0, 0, 0)));
		panelNum.setBounds(525, 294, 175, 199);
		contentPane.add(panelNum);

		// Created once and captured by the RAČUN listener. It is null without a database, and
		// izdajRacun then uses dohvatiBrojRacunaSigurno for the next number.
		NoviBrojRacuna brojRac = kreirajNoviBrojRacunaSigurno();

		JButton btnRacun = new JButton("RAČUN");
		btnRacun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Keeps the GUI designer from running the issuing path.
				if (jeDesignMode()) {
					return;
				}

				izdajRacun(brojRac);

			}
		});
		TemaBoja.primijeniTouchRacun(btnRacun);
		btnRacun.setFont(new Font("Tahoma", Font.BOLD, 24));
		btnRacun.setBounds(813, 647, 521, 64);
		contentPane.add(btnRacun);

		txtBrojRacuna = new JTextField();
		txtBrojRacuna.setHorizontalAlignment(SwingConstants.CENTER);
		txtBrojRacuna.setFont(new Font("Tahoma", Font.BOLD, 14));
		// Provisional value: it is replaced just below when brojRac exists, and
		// dohvatiNoviRacunSigurno falls back to it if NoviRacun fails.
		txtBrojRacuna.setText(dohvatiBrojRacunaSigurno());
		txtBrojRacuna.setBounds(1034, 35, 137, 38);
		contentPane.add(txtBrojRacuna);
		txtBrojRacuna.setColumns(10);

		if (brojRac != null) {
			txtBrojRacuna.setText(dohvatiNoviRacunSigurno(brojRac));
		}

		txtDatum = new JTextField();
		txtDatum.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtDatum.setText(dohvatiDatumZaPrikazSigurno());
		txtDatum.setBounds(615, 10, 91, 20);
		contentPane.add(txtDatum);
		txtDatum.setColumns(10);

		JLabel lblNewLabel_2 = new JLabel("BROJ RAČUNA");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel_2.setBounds(1034, 9, 117, 27);
		contentPane.add(lblNewLabel_2);

		// DodajGrupeUPanel catches Exception itself, so this fallback only fires for Errors such
		// as a missing class; without a database the sample buttons are used directly.
		if (jeDesignMode() || DB_URL == null || DB_URL.trim().isEmpty()) {
			dodajPrimjerKontroleZaDizajn();
		} else {
			try {
				DodajGrupeUPanel();
			} catch (Throwable ex) {
				dodajPrimjerKontroleZaDizajn();
			}
		}

		// Adds the twelve keypad buttons to panelNum; the layout calls below then size it.
		initUI();
		setMinimumSize(new Dimension(1280, 760));

		if (jeDesignMode()) {
			rasporediKontroleZaDizajn(btnRacun, lblNewLabel, lblNewLabel_1, lblNewLabel_2);
		} else {
			// Relayout on every resize keeps the null-layout controls matched to the content area.
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					rasporediGlavneKontrole(btnRacun, lblNewLabel, lblNewLabel_1, lblNewLabel_2);
				}
			});

			// When contentPane has no size yet this call returns early, and the resize event after
			// showing does the layout.
			rasporediGlavneKontrole(btnRacun, lblNewLabel, lblNewLabel_1, lblNewLabel_2);
		}

	}

	/**
	 * Both items share ispisiRacunNaPrinter and differ only in the printer name from
	 * BlagajnaPostavke and the kind label, which decides whether a PDF path is created.
	 */
	private JMenuBar kreirajIzbornikIspisa() {
		JMenuBar menuBar = new JMenuBar();

		JMenu menuIspis = new JMenu("Ispis");

		JMenuItem ispisA4 = new JMenuItem("Ispis A4");
		ispisA4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ispisiRacunNaPrinter(BlagajnaPostavke.getPrinterA4(), "A4");
			}
		});

		JMenuItem ispisPdf = new JMenuItem("Ispis PDF");
		ispisPdf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ispisiRacunNaPrinter(BlagajnaPostavke.getPrinterPDF(), "PDF");
			}
		});

		menuIspis.add(ispisA4);
		menuIspis.add(ispisPdf);
		menuBar.add(menuIspis);

		return menuBar;
	}

	/**
	 * Aborts silently when the number dialog is cancelled or left blank, and with a message when
	 * the printer name is missing. For "PDF" a target file path is passed; for "A4" the path is
	 * null. Any failure is reported with the root-cause text from opisGreske.
	 */
	private void ispisiRacunNaPrinter(String nazivPrintera, String vrstaIspisa) {
		try {
			String brojRacuna = odaberiBrojRacunaZaIspis();
			if (brojRacuna == null || brojRacuna.trim().isEmpty()) {
				return;
			}

			if (nazivPrintera == null || nazivPrintera.trim().isEmpty()) {
				JOptionPane.showMessageDialog(this,
						"Printer za " + vrstaIspisa + " nije postavljen u BlagajnaPostavke.");
				return;
			}

			A4RacunDokumentFactory a4Factory = new A4RacunDokumentFactory();
			IspisA4Dokumenta a4Ispis = new IspisA4Dokumenta();

			String putanjaPdf = null;
			if ("PDF".equalsIgnoreCase(vrstaIspisa)) {
				putanjaPdf = kreirajPutanjuPdfRacuna(brojRacuna.trim());
			}

			a4Ispis.ispisi(
					a4Factory.kreirajRacun(brojRacuna.trim()),
					nazivPrintera,
					putanjaPdf);

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Greska kod ispisa " + vrstaIspisa + ":\n\n" + opisGreske(ex));
		}
	}

	private String odaberiBrojRacunaZaIspis() {
		// The suggestion is the last receipt this window issued, else the number kept in
		// BrojRacuna.
		String prijedlog = zadnjiIzdaniBrojRacuna;

		if (prijedlog == null || prijedlog.trim().isEmpty()) {
			prijedlog = BrojRacuna.getBrojRacuna();
		}

		String brojRacuna = JOptionPane.showInputDialog(
				this,
				"Unesite broj racuna za ispis:",
				prijedlog);

		// Cancel and blank input both return null, so callers only need to check for null.
		if (brojRacuna == null) {
			return null;
		}

		brojRacuna = brojRacuna.trim();
		return brojRacuna.isEmpty() ? null : brojRacuna;
	}

	/**
	 * Uses the configured A4 folder, else the print folder plus "/A4", and creates missing
	 * folders. Example: number "15" gives the absolute path of R15.pdf in that folder.
	 */
	private String kreirajPutanjuPdfRacuna(String brojRacuna) {
		String folder = PutanjeDirektorija.getRacunA4folder();
		if (folder == null || folder.trim().isEmpty()) {
			folder = PutanjeDirektorija.getPrintFolder() + "/A4";
		}

		File direktorij = new File(folder);
		if (!direktorij.exists()) {
			direktorij.mkdirs();
		}

		return new File(direktorij, "R" + brojRacuna + ".pdf").getAbsolutePath();
	}

	/**
	 * Placeholder buttons without listeners, shown when no database is available.
	 */
	private void dodajPrimjerKontroleZaDizajn() {
		panelGrupe.add(new JButton("1-Grupa"));
		panelGrupe.add(new JButton("2-Grupa"));
		panelArtikli.add(new JButton("001-Artikl"));
		panelArtikli.add(new JButton("002-Artikl"));
		panelArtikli.add(new JButton("003-Artikl"));
	}

	/**
	 * Null without a database or when NoviBrojRacuna cannot be constructed; callers then fall back
	 * to BlagajnaFunkcije.NoviBrojRacuna or "1".
	 */
	private NoviBrojRacuna kreirajNoviBrojRacunaSigurno() {
		if (jeDesignMode() || DB_URL == null || DB_URL.trim().isEmpty()) {
			return null;
		}

		try {
			return new NoviBrojRacuna();
		} catch (Throwable ex) {
			return null;
		}
	}

	/**
	 * Falls back to "1" without a database or on any Throwable from the lookup.
	 */
	private String dohvatiBrojRacunaSigurno() {
		if (jeDesignMode() || DB_URL == null || DB_URL.trim().isEmpty()) {
			return "1";
		}

		try {
			return BlagajnaFunkcije.NoviBrojRacuna();
		} catch (Throwable ex) {
			return "1";
		}
	}

	/**
	 * On failure it returns the number already in the field, so txtBrojRacuna must exist and be
	 * set before this is called.
	 */
	private String dohvatiNoviRacunSigurno(NoviBrojRacuna brojRac) {
		try {
			return brojRac.NoviRacun();
		} catch (Throwable ex) {
			return txtBrojRacuna.getText();
		}
	}

	/**
	 * Reads the next free number afresh, through a new NoviBrojRacuna when possible, so a number
	 * taken elsewhere (a saved tip, a payment change) is not shown again. Blank results leave the
	 * field as it was, and the null check covers calls made before the field exists.
	 */
	private void osvjeziBrojRacunaNaFormi() {
		if (txtBrojRacuna == null) {
			return;
		}

		NoviBrojRacuna brojRac = kreirajNoviBrojRacunaSigurno();
		String noviBroj = brojRac != null ? dohvatiNoviRacunSigurno(brojRac) : dohvatiBrojRacunaSigurno();

		if (noviBroj != null && !noviBroj.trim().isEmpty()) {
			txtBrojRacuna.setText(noviBroj.trim());
		}
	}

	/**
	 * Returns a fixed literal instead of the current date when the designer runs or Vrijeme fails.
	 */
	private String dohvatiDatumZaPrikazSigurno() {
		if (jeDesignMode()) {
			return "22.04.2026";
		}

		try {
			return Vrijeme.DatumZaPrikaz();
		} catch (Throwable ex) {
			return "22.04.2026";
		}
	}

	/**
	 * Issues one receipt from the table rows. naplataOdobrena and racunJeSpremljen record how far
	 * it got, so the catch can tell a failure before saving from a print failure after it, and the
	 * finally clears the table only for a saved receipt.
	 */
	private void izdajRacun(NoviBrojRacuna brojRac) {
		// The number is read once before anything else, so saving, fiscalization and the POS file
		// all use it even though the field is advanced to the next number further down. It is
		// read afresh first: a tip saved meanwhile (BAKSA, form still open) has taken MAX+1.
		osvjeziBrojRacunaNaFormi();
		String brojRacuna = txtBrojRacuna.getText();
		boolean racunJeSpremljen = false;
		boolean naplataOdobrena = false;
		String porukaFiskalizacije = null;

		try {
			// An empty table returns before authorization; the finally then clears nothing.
			if (isTableEmpty(tableRacun)) {
				return;
			}

			// The amount sent for authorization is parsed from the txtIznos text, so the displayed
			// total must be current. A refusal returns with the table and the payment method kept.
			if (!TeyaAutorizacijaPlacanja.autoriziraj(this, brojRacuna, procitajUkupanIznosZaNaplatu())) {
				return;
			}
			naplataOdobrena = true;

			// The stored totals come from KalkulatorRacuna over the table rows, not from txtIznos.
			// If this throws, the catch hands the approved payment to
			// zadrziNaplatuNespremljenogRacuna.
			spremiRacunNovimObracunom(brojRacuna);
			racunJeSpremljen = true;

			zadnjiIzdaniBrojRacuna = brojRacuna;
			// The field moves on to the next number, while the local brojRacuna keeps the one just
			// saved for the steps below.
			txtBrojRacuna.setText(brojRac != null ? brojRac.NoviRacun() : dohvatiBrojRacunaSigurno());
			// Example: receipt "15" sets the shared current number to "15" and the XML name to
			// "15.xml".
			BrojRacuna.setBrojRacuna(brojRacuna);
			BrojRacuna.setBrojRacunaXml(brojRacuna + ".xml");

			// A fiscalization failure does not stop printing. Its message is kept for the final
			// warning, and it is left out when RentaroGreske reports it was already shown.
			try {
				new RentaroKasa().fiskalizirajRacun(brojRacuna);
			} catch (Exception ex) {
				if (!RentaroGreske.vecPrikazana(ex)) {
					porukaFiskalizacije = opisGreske(ex);
				}
			}

			NapraviPosRacun.ZaglavljePosNapravi(brojRacuna);

			// Plain concatenation with no separator, e.g. the POS folder path plus "15.txt", so
			// the configured folder string must end in one; the header writer above and the
			// printer use the same number.
			String putanjaRacunaTxt = PutanjeDirektorija.getRacunFolderPos() + brojRacuna + ".txt";
			IspisPos posispis = new IspisPos();
			posispis.ispisNaPosTermal(putanjaRacunaTxt);

			// Runs after the text is printed; a failure here reaches the catch as a print failure
			// with the receipt already saved.
			odreziPapirAkoTreba();

			if (porukaFiskalizacije != null) {
				JOptionPane.showMessageDialog(
						this,
						"Racun je spremljen i ispisan, ali rentaro nije uspjela.\n\n"
								+ "Broj racuna: " + brojRacuna + "\n"
								+ "Greska: " + porukaFiskalizacije + "\n\n"
								+ "Racun ostaje za naknadnu fiskalizaciju.",
						"Upozorenje",
						JOptionPane.WARNING_MESSAGE);
			}

		} catch (Exception e) {
			// After a save, the message names the receipt and any fiscalization error. Before a
			// save, an approved payment is handed over with its amount and reason, and a general
			// error is shown.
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
					TeyaAutorizacijaPlacanja.zadrziNaplatuNespremljenogRacuna(brojRacuna, procitajUkupanIznosZaNaplatu(), opisGreske(e));
				}
				JOptionPane.showMessageDialog(this, "Greska kod izdavanja racuna:\n\n" + opisGreske(e));
			}
		} finally {
			// The payment method goes back to "G" and the rows are cleared only after a successful
			// save, so a failed attempt keeps the method and the items the cashier picked.
			if (racunJeSpremljen) {
				((DefaultTableModel) tableRacun.getModel()).setRowCount(0);
				txtIznos.setText(null);
				BlagajnaPostavke.setNaciniPlacanja("G");
			}
		}
	}

	/**
	 * With direct printing the receipt text already went to the port, so nothing is sent here.
	 * Otherwise PosPrinterKomande.otvoriLadicuAkoTreba runs, the configured number of blank lines
	 * is fed, and a full cut follows only when getNozDaNE returns 1.
	 */
	private void odreziPapirAkoTreba() throws Exception {
		if (IspisPos.direktniPrint()) {
			return; // the text went to the port
		}
		PrintService printService = PosPrinterHelper.pronadjiPosPrinter();
		PosPrinterKomande.otvoriLadicuAkoTreba(printService);

		PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
		EscPos escpos = new EscPos(printerOutputStream);
		try {

			escpos.feed(BlagajnaPostavke.getPraznihLinija());
			if (BlagajnaPostavke.getNozDaNE() == 1) {
				escpos.cut(EscPos.CutMode.FULL);
			}

		} finally {
			escpos.close();
		}
	}

	/**
	 * Maps the table rows into StavkaRacuna items, calculates them with the program's settings,
	 * and stores the result under the given number with the current time and the TOUCH_BLAGAJNA
	 * record id.
	 */
	private void spremiRacunNovimObracunom(String brojRacuna) throws SQLException {
		List<StavkaRacuna> stavke = TablicaRacunaMapper.izTablice(tableRacun);
		PostavkeObracuna postavkeObracuna = PostavkeObracuna.izPostavkiPrograma();

		ObracunRacuna obracun = new KalkulatorRacuna()
				.obracunaj(stavke, postavkeObracuna);

		new RacunRepository().spremi(
				brojRacuna,
				new Date(),
				obracun,
				postavkeObracuna,
				SkladisnaKarticaRecordId.TOUCH_BLAGAJNA);
	}

	/**
	 * Follows getCause to the innermost exception and returns its message, or its toString when
	 * the message is null or blank. Example: a RuntimeException caused by an SQLException with
	 * message "locked" yields "locked".
	 */
	private String opisGreske(Throwable throwable) {
		Throwable root = throwable;
		while (root.getCause() != null) {
			root = root.getCause();
		}

		String message = root.getMessage();
		return message == null || message.trim().isEmpty() ? root.toString() : message;
	}

	/**
	 * Leaves only after the unfiscalized-document check agrees. dispose does not trigger
	 * EXIT_ON_CLOSE, which reacts only to the window's close button, so the application continues
	 * with the menu.
	 */
	private void otvoriIzbornik() {
		if (!upozoriNaNefiskaliziraneDokumente("izaci iz kase")) {
			return;
		}

		Izbornik izbornik = new Izbornik();
		izbornik.setLocationRelativeTo(this);
		izbornik.setVisible(true);
		dispose();
	}

	private void otvoriBaksu() {
		if (!upozoriNaNefiskaliziraneDokumente("otvoriti formu za baksu")) {
			return;
		}

		BaksaForma forma = new BaksaForma();
		forma.setLocationRelativeTo(this);
		// windowClosed arrives only when BaksaForma is disposed, not when it is just hidden, so
		// the number refresh depends on the form disposing itself.
		forma.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				osvjeziBrojRacunaNaFormi();
			}
		});
		forma.setVisible(true);
	}

	/**
	 * Returns true when nothing is pending, when the cashier answers Yes, or when the check itself
	 * fails (after saying so); No or closing the dialog returns false.
	 */
	private boolean upozoriNaNefiskaliziraneDokumente(String akcija) {
		try {
			NefiskaliziraniDokumentiService.StanjeNefiskalizacije stanje = ucitajStanjeNefiskalizacije();
			if (!stanje.imaZaostalih()) {
				return true;
			}

			String poruka = "Postoje dokumenti koji jos nisu fiskalizirani.\n\n"
					+ stanje.opisZaPoruku()
					+ "\n\nZelis li ipak " + akcija + "?";

			int odgovor = JOptionPane.showConfirmDialog(
					this,
					poruka,
					"Upozorenje",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			return odgovor == JOptionPane.YES_OPTION;
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(
					this,
					"Ne mogu provjeriti ima li nefiskaliziranih racuna ili baksi:\n\n"
							+ opisGreske(ex) + "\n\nNastavljam bez provjere.");
			return true;
		}
	}

	/**
	 * Loads the fiscal settings, creating them when absent, builds the Access settings and
	 * repository from them, and asks the service for the pending state.
	 */
	private NefiskaliziraniDokumentiService.StanjeNefiskalizacije ucitajStanjeNefiskalizacije() throws Exception {
		PodesavanjaFiskalizacije podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
		AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(podesavanja);
		AccessRacunRepository repo = new AccessRacunRepository(postavke);
		return new NefiskaliziraniDokumentiService(repo).procitajStanje();
	}

	/**
	 * Derives all bounds from the content size: a left column for the table, groups and items, and
	 * a right column for the total, keypad and buttons, with 5-pixel gaps.
	 */
	private void rasporediGlavneKontrole(JButton btnRacun, JLabel lblPopust, JLabel lblKolicina,
			JLabel lblBrojRacuna) {
		if (contentPane == null || contentPane.getWidth() <= 0 || contentPane.getHeight() <= 0) {
			return;
		}

		int gap = 5;
		int width = contentPane.getWidth();
		int height = contentPane.getHeight();

		// The right column is width/3+40, held between 360 and 460. Example: width 1355 gives 491,
		// capped to 460; the left is 1355-460-15 = 880, within the cap of max(760, 885).
		int desnaSirina = Math.max(360, Math.min(460, (width / 3) + 40));
		int lijevaSirina = width - desnaSirina - (gap * 3);
		int maksimalnaLijevaSirina = Math.max(760, width - 470);
		lijevaSirina = Math.min(lijevaSirina, maksimalnaLijevaSirina);
		desnaSirina = width - lijevaSirina - (gap * 3);

		// Narrow fallback. Example: width 600 gives right 360 and left 225; since 225 < 320, the
		// left becomes max(220, 600-285-15) = 300 and the right 285.
		if (lijevaSirina < 320) {
			lijevaSirina = Math.max(220, width - 285 - (gap * 3));
			desnaSirina = width - lijevaSirina - (gap * 3);
		}

		int desnoX = gap * 2 + lijevaSirina;
		// Same thresholds as prilagodiDesneKontroleZaSirinu, so sizes and fonts switch to compact
		// together.
		boolean niskaRezolucija = width < 1120 || height < 700;
		int btnRacunVisina = niskaRezolucija ? 48 : 60;
		// RAČUN sits at the bottom with 8 pixels spare, but never above 520 (488 compact).
		// Example: height 700 gives max(520, 632) = 632.
		int dnoY = Math.max(niskaRezolucija ? 488 : 520, height - btnRacunVisina - 8);

		// Must precede izracunajSirinuTablice, since it sets the column widths that sum is taken
		// from.
		prilagodiTablicuZaSirinu(width);

		int preferiranaSirinaTablice = izracunajSirinuTablice();
		// The left column shrinks to the table's needed width. Example: the standard widths sum to
		// 845, giving 885; with 880 available the left stays 880, and the right column takes any
		// pixels saved.
		lijevaSirina = Math.min(lijevaSirina, preferiranaSirinaTablice);
		desnaSirina = width - lijevaSirina - (gap * 3);
		desnoX = gap * 2 + lijevaSirina;

		// The table takes 40% of the height (36% compact), but at least 190 (170). Example: height
		// 700 gives 280.
		int tablicaVisina = Math.max(niskaRezolucija ? 170 : 190,
				(int) (height * (niskaRezolucija ? 0.36 : 0.40)));
		int grupeVisina = niskaRezolucija ? 58 : 66;

		scrolTablaRacuni.setBounds(gap, gap, lijevaSirina, tablicaVisina);
		scrolGrupe.setBounds(gap, tablicaVisina + gap * 2, lijevaSirina, grupeVisina);
		int artikliY = tablicaVisina + grupeVisina + gap * 3;
		// Items fill down to the RAČUN row but keep at least 160 pixels of height.
		scrolArtikli.setBounds(gap, artikliY, lijevaSirina, Math.max(160, dnoY - artikliY - gap));

		prilagodiMrezuArtikala(lijevaSirina);

		int desniRub = desnoX + desnaSirina;
		int zaglavljeY = 8;
		int zaglavljeInputY = 34;
		int datumX = desnoX + 8;
		int brojX = datumX + 118;
		int iznosX = desnoX + 8;
		int iznosSirina = desnaSirina - 16;
		// The entry label and field are anchored to the right edge, 150 and 76 pixels in from it.
		int unosLabelX = desniRub - 150;
		int unosFieldX = desniRub - 76;

		txtDatum.setBounds(datumX, zaglavljeInputY, 104, 30);
		lblBrojRacuna.setBounds(brojX, zaglavljeY, 128, 24);
		txtBrojRacuna.setBounds(brojX, zaglavljeInputY, 130, 34);
		txtIznos.setBounds(iznosX, 74, iznosSirina, niskaRezolucija ? 56 : 62);

		lblPopust.setBounds(unosLabelX, 146, 78, 24);
		txtPopust.setBounds(unosFieldX, 144, 68, 30);
		lblKolicina.setBounds(unosLabelX, 180, 78, 24);
		txtKolicina.setBounds(unosFieldX, 178, 68, 30);

		int desniTop = niskaRezolucija ? 222 : 236;
		int panelNumSirina = niskaRezolucija ? 178 : 192;
		int panelNumVisina = niskaRezolucija ? 198 : 220;
		// Action buttons fill the space beside the keypad and are at least 120 wide; each next one
		// starts 8 pixels below the previous.
		int akcijskiGumbSirina = Math.max(120, desnaSirina - panelNumSirina - 28);
		int akcijskiGumbVisina = niskaRezolucija ? 46 : 50;
		int akcijskiRazmak = akcijskiGumbVisina + 8;
		panelNum.setBounds(desnoX + 8, desniTop, panelNumSirina, panelNumVisina);
		int akcijskiX = desnoX + 16 + panelNumSirina;
		btnObriSI.setBounds(akcijskiX, desniTop, akcijskiGumbSirina, akcijskiGumbVisina);
		btnPopust.setBounds(akcijskiX, desniTop + akcijskiRazmak, akcijskiGumbSirina, akcijskiGumbVisina);
		btnKoliina.setBounds(akcijskiX, desniTop + akcijskiRazmak * 2, akcijskiGumbSirina, akcijskiGumbVisina);
		btnPotvrdi.setBounds(akcijskiX, desniTop + akcijskiRazmak * 3, akcijskiGumbSirina, akcijskiGumbVisina);

		int donjiGumbiY = desniTop + panelNumVisina + 12;
		// Two buttons per row with 8-pixel margins on the left, between and on the right; PROMJENA
		// PLACANJA spans the full row below them.
		int sirinaDonjegGumba = (desnaSirina - 24) / 2;
		int maliGumbVisina = niskaRezolucija ? 42 : 46;
		btnPodaciOKupcu.setBounds(desnoX + 8, donjiGumbiY, sirinaDonjegGumba, maliGumbVisina);
		btnBaksa.setBounds(desnoX + 16 + sirinaDonjegGumba, donjiGumbiY, sirinaDonjegGumba, maliGumbVisina);
		btnVrstePlacanja.setBounds(desnoX + 8, donjiGumbiY + maliGumbVisina + 8, sirinaDonjegGumba, maliGumbVisina);
		btnIzlaz.setBounds(desnoX + 16 + sirinaDonjegGumba, donjiGumbiY + maliGumbVisina + 8, sirinaDonjegGumba,
				maliGumbVisina);
		btnPromjenaPlacanja.setBounds(desnoX + 8, donjiGumbiY + (maliGumbVisina + 8) * 2, desnaSirina - 16,
				Math.max(36, maliGumbVisina - 4));
		btnRacun.setBounds(desnoX, dnoY, desnaSirina, btnRacunVisina);

		// Fonts follow the bounds, so the compact flag matches the sizes just chosen.
		prilagodiDesneKontroleZaSirinu(width, height, btnRacun, lblBrojRacuna);

		scrolTablaRacuni.revalidate();
		tableRacun.doLayout();
	}

	/**
	 * Fixed coordinates for the GUI designer, with both entry fields shown so they can be edited
	 * there.
	 */
	private void rasporediKontroleZaDizajn(JButton btnRacun, JLabel lblPopust, JLabel lblKolicina, JLabel lblBrojRacuna) {
		scrolTablaRacuni.setBounds(5, 5, 760, 270);
		scrolGrupe.setBounds(5, 282, 760, 64);
		scrolArtikli.setBounds(5, 353, 760, 340);

		txtDatum.setBounds(900, 34, 104, 30);
		lblBrojRacuna.setBounds(1012, 8, 135, 24);
		txtBrojRacuna.setBounds(1012, 34, 140, 34);

		lblPopust.setBounds(1188, 72, 80, 24);
		txtPopust.setBounds(1268, 70, 68, 30);
		lblKolicina.setBounds(1188, 106, 80, 24);
		txtKolicina.setBounds(1268, 104, 68, 30);
		lblPopust.setVisible(true);
		txtPopust.setVisible(true);
		lblKolicina.setVisible(true);
		txtKolicina.setVisible(true);

		txtIznos.setBounds(900, 74, 368, 62);
		panelNum.setBounds(900, 236, 192, 220);

		btnObriSI.setBounds(1108, 236, 160, 50);
		btnPopust.setBounds(1108, 294, 160, 50);
		btnKoliina.setBounds(1108, 352, 160, 50);
		btnPotvrdi.setBounds(1108, 410, 160, 50);

		btnPodaciOKupcu.setBounds(900, 476, 180, 46);
		btnBaksa.setBounds(1088, 476, 180, 46);
		btnVrstePlacanja.setBounds(900, 530, 180, 46);
		btnIzlaz.setBounds(1088, 530, 180, 46);
		btnPromjenaPlacanja.setBounds(900, 584, 368, 40);

		btnRacun.setBounds(892, 629, 440, 60);

		// 798 / 190 gives 4 item columns.
		prilagodiMrezuArtikala(798);
		scrolTablaRacuni.revalidate();
		tableRacun.doLayout();
	}

	private void prilagodiMrezuArtikala(int lijevaSirina) {
		// One column per 190 pixels, clamped to 2–6. Example: 880 gives 4; 300 gives 1, raised to
		// 2. The layout is replaced only when the count changes, and the cast relies on
		// panelArtikli keeping a GridLayout.
		int stupci = Math.max(2, Math.min(6, lijevaSirina / 190));
		GridLayout layout = (GridLayout) panelArtikli.getLayout();

		if (layout.getColumns() != stupci) {
			panelArtikli.setLayout(new GridLayout(0, stupci, 6, 6));
		}

		panelArtikli.revalidate();
		panelGrupe.revalidate();
	}

	private int izracunajSirinuTablice() {
		// Sums the current widths of all columns, with hidden ones adding 0, then adds 40 pixels
		// and uses 720 as the floor. Example: compact widths 64+260+52+60+78+88+60 = 662 give 702,
		// raised to 720.
		int sirina = 18;

		for (int i = 0; i < tableRacun.getColumnModel().getColumnCount(); i++) {
			sirina += tableRacun.getColumnModel().getColumn(i).getWidth();
		}

		return Math.max(720, sirina + 22);
	}

	private void prilagodiTablicuZaSirinu(int width) {
		// Compact mode changes only the visible columns' sizes; the hidden ones stay at 0, and
		// AUTO_RESIZE_OFF stays in effect from postaviVidljiveKoloneRacuna.
		if (width < 1120) {
			tableRacun.setFont(new Font("Serif", Font.BOLD, 13));
			tableRacun.setRowHeight(22);

			postaviKolonuVidljivu(0, 58, 64, 78);
			postaviKolonuVidljivu(2, 210, 260, 360);
			postaviKolonuVidljivu(3, 45, 52, 60);
			postaviKolonuVidljivu(4, 52, 60, 72);
			postaviKolonuVidljivu(5, 70, 78, 90);
			postaviKolonuVidljivu(6, 78, 88, 104);
			postaviKolonuVidljivu(7, 54, 60, 72);
		} else {
			tableRacun.setFont(new Font("Serif", Font.BOLD, 14));
			tableRacun.setRowHeight(24);
			postaviVidljiveKoloneRacuna();
		}
	}

	private void prilagodiDesneKontroleZaSirinu(int width, int height, JButton btnRacun, JLabel lblBrojRacuna) {
		boolean kompaktno = width < 1120 || height < 700;
		int fontMali = kompaktno ? 13 : 15;
		int fontSrednji = kompaktno ? 15 : 18;
		int fontVeliki = kompaktno ? 20 : 26;

		txtDatum.setFont(new Font("Tahoma", Font.BOLD, kompaktno ? 12 : 14));
		txtBrojRacuna.setFont(new Font("Tahoma", Font.BOLD, kompaktno ? 12 : 14));
		lblBrojRacuna.setFont(new Font("Tahoma", Font.BOLD, kompaktno ? 12 : 14));
		txtIznos.setFont(new Font("Tahoma", Font.BOLD, fontVeliki));
		txtPopust.setFont(new Font("Tahoma", Font.BOLD, kompaktno ? 12 : 14));
		txtKolicina.setFont(new Font("Tahoma", Font.BOLD, kompaktno ? 12 : 14));

		btnObriSI.setFont(new Font("Tahoma", Font.BOLD, fontSrednji));
		btnPopust.setFont(new Font("Tahoma", Font.BOLD, fontSrednji));
		btnKoliina.setFont(new Font("Tahoma", Font.BOLD, fontSrednji));
		btnPotvrdi.setFont(new Font("Tahoma", Font.BOLD, fontSrednji));

		btnPodaciOKupcu.setFont(new Font("Tahoma", Font.BOLD, fontMali));
		btnBaksa.setFont(new Font("Tahoma", Font.BOLD, fontMali));
		btnVrstePlacanja.setFont(new Font("Tahoma", Font.BOLD, fontMali));
		btnPromjenaPlacanja.setFont(new Font("Tahoma", Font.BOLD, fontMali));
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, fontMali));
		btnRacun.setFont(new Font("Tahoma", Font.BOLD, kompaktno ? 18 : 24));

		// Keypad buttons are found by scanning panelNum's children, so any button added there gets
		// the keypad font too.
		for (Component component : panelNum.getComponents()) {
			if (component instanceof JButton) {
				component.setFont(new Font("Tahoma", Font.BOLD, kompaktno ? 16 : 18));
			}
		}
	}

	/**
	 * Three checks: the Beans design-time flag, designer names on the class path, and designer
	 * classes on the current call stack. The stack walk runs on every call, and the method is
	 * called from many places.
	 */
	private static boolean jeDesignMode() {
		if (Beans.isDesignTime()) {
			return true;
		}

		String classPath = System.getProperty("java.class.path", "").toLowerCase();
		if (classPath.contains("windowbuilder") || classPath.contains("org.eclipse.wb")) {
			return true;
		}

		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			String className = element.getClassName().toLowerCase();
			if (className.contains("windowbuilder") || className.startsWith("org.eclipse.wb")) {
				return true;
			}
		}

		return false;
	}

	private String[] naziviKolonaZaTablicu() {
		// Both arrays hold 21 names in the same order. The indexes used elsewhere (1 code, 4
		// quantity, 5 price, 6 amount, 7 discount, 20 new price) and the value order in
		// Ubacivrijednost depend on it. Only the visible headers come from JKasa.
		if (jeDesignMode() || DB_URL == null || DB_URL.trim().isEmpty()) {
			return new String[] { "Sifra", "ABCSifra.", "Artikl", "JM", "Kolicina", "Cijena", "Iznos", "Popust",
					"PDVINDEX", "POTROSNJA", "NORMATIV", "AMBALAZA", "PAKIRANJE", "GRUPA",
					"CijenaOsnovica", "PpIndex", "PdvOsnovica", "PDVIznos", "PotrosnjaOsnovica", "potrosnjaIznos",
					"nova Cijena" };
		}

		return new String[] { JKasa.getABCSifra(), "ABCSifra.", JKasa.getArtikl(), JKasa.getJedinicaMjere(),
				JKasa.getKolicina(), JKasa.getCijena(), JKasa.getIznos(), JKasa.getPopust(), "PDVINDEX",
				"POTROŠNJA", "NORMATIV", "AMBALAZA", "PAKIRANJE", "GRUPA", "CijenaOsnovica",
				"PpIndex", "PdvOsnovica", "PDVIznos", "PotrosnjaOsnovica", "potrosnjaIznos", "nova Cijena" };
	}

	private void postaviVidljiveKoloneRacuna() {
		// Columns 0 and 2–7 are shown, while 1 and 8 onward get zero widths, so their values stay
		// in the model for matching and saving.
		tableRacun.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		postaviKolonuVidljivu(0, 65, 75, 90);
		postaviKolonuSkrivenu(1);
		postaviKolonuVidljivu(2, 300, 360, 520);
		postaviKolonuVidljivu(3, 55, 60, 70);
		postaviKolonuVidljivu(4, 65, 75, 90);
		postaviKolonuVidljivu(5, 85, 95, 110);
		postaviKolonuVidljivu(6, 95, 105, 125);
		postaviKolonuVidljivu(7, 65, 75, 90);

		for (int i = 8; i < tableRacun.getColumnModel().getColumnCount(); i++) {
			postaviKolonuSkrivenu(i);
		}
	}

	/**
	 * setWidth applies the preferred width at once, so izracunajSirinuTablice sees it before the
	 * table is laid out.
	 */
	private void postaviKolonuVidljivu(int index, int min, int preferred, int max) {
		TableColumn kolona = tableRacun.getColumnModel().getColumn(index);
		kolona.setMinWidth(min);
		kolona.setPreferredWidth(preferred);
		kolona.setMaxWidth(max);
		kolona.setWidth(preferred);
	}

	/**
	 * A zero minimum and maximum keep the column at 0 even when the table resizes.
	 */
	private void postaviKolonuSkrivenu(int index) {
		TableColumn kolona = tableRacun.getColumnModel().getColumn(index);
		kolona.setMinWidth(0);
		kolona.setPreferredWidth(0);
		kolona.setMaxWidth(0);
		kolona.setWidth(0);
	}

	private void ucitajRuntimePostavke() {
		if (jeDesignMode()) {
			postaviDesignPostavke();
			return;
		}

		// Any Throwable in this chain (driver setup, printer XML, worker or connection settings)
		// switches the form to placeholder values, after which DB_URL is empty and the constructor
		// skips its database reads.
		try {

			Bazedrajveri.SetirajDrivere();
			PrinterPostavkeSync.ucitajSveIzXml();
			PJ = BlagajnaPostavke.getBrojPoslovneJedinice();

			ImeRadnika = PostavkeRadnika.getIme() + " " + PostavkeRadnika.getPrezime();
			DB_URL = Bazedrajveri.getDB_URL();
			USER = Bazedrajveri.getUSER();
			PASS = Bazedrajveri.getPASS();
			opis = new OpisGreskeTxt();
		} catch (Throwable ex) {
			// Ako postavke nisu dostupne, forma koristi vrijednosti za prikaz.
			postaviDesignPostavke();
		}
	}

	private void postaviDesignPostavke() {
		PJ = "1";
		ImeRadnika = "Dizajn";
		DB_URL = "";
		USER = "";
		PASS = "";
		opis = null;
	}

	public void DodajArtikleUPanel(String Grupa) {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Group codes come from GrupeZaTouch as text; a non-numeric code makes parseInt throw,
			// and no buttons are added.
			int grupaId = Integer.parseInt(Grupa);
			// The table name comes from settings and is concatenated into the SQL; only the group
			// value is bound as a parameter.
			String tablica = PostavkeTabli.NazivSkladista();

			boolean imaArtikala = false;

			// 🔹 PRVO: GrupeZaTouch
			String sql = "SELECT * FROM " + tablica + " WHERE GrupeZaTouch = ?";

			conn = KonekcijaFactory.otvori();

			st = conn.prepareStatement(sql);
			st.setInt(1, grupaId);

			rs = st.executeQuery();

			while (rs.next()) {

				imaArtikala = true;

				String sifra = rs.getString("ABCSifra");
				String nazivArtikla = rs.getString("Artikl");

				// Each button remembers its item's ABCSifra; a click goes through NadjenaSifra,
				// which increments an existing row or loads a new one.
				JButton button = kreirajTouchGumb(nazivArtikla, new Dimension(170, 72));

				final String finalSifra = sifra;
				button.addActionListener(e -> NadjenaSifra(finalSifra));

				panelArtikli.add(button);
			}

			// Closed here so st and rs can be reused for the fallback query; the finally closes
			// them again, which JDBC treats as a no-op on closed objects.
			rs.close();
			st.close();

			// 🔹 AKO NEMA → kategorija
			if (!imaArtikala) {

				sql = "SELECT * FROM " + tablica + " WHERE Grupa = ?";

				st = conn.prepareStatement(sql);
				st.setInt(1, grupaId);

				rs = st.executeQuery();

				while (rs.next()) {

					String sifra = rs.getString("ABCSifra");
					String nazivArtikla = rs.getString("Artikl");

					JButton button = kreirajTouchGumb(nazivArtikla, new Dimension(170, 72));

					final String finalSifra = sifra;
					button.addActionListener(e -> NadjenaSifra(finalSifra));

					panelArtikli.add(button);
				}

				rs.close();
				st.close();
			}

			// 🔹 REFRESH UI
			panelArtikli.revalidate();
			panelArtikli.repaint();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			zatvoriResurse(rs, st);
		}
	}

	/**
	 * Called from the constructor. Each row becomes a button whose click reloads the item panel
	 * through printaj with that row's Grupa.
	 */
	public void DodajGrupeUPanel() {
		Statement st = null;
		ResultSet rs = null;
		try {

			conn = KonekcijaFactory.otvori();

			st = conn.createStatement();
			rs = st.executeQuery("SELECT * FROM GrupeZaTouch ");

			while (rs.next()) {

				String sifra = rs.getString("Grupa");
				String nazivGrupe = rs.getString("Naziv");

				JButton button = kreirajTouchGumb(nazivGrupe, new Dimension(150, 54));

				// lambda (klik)
				button.addActionListener(e -> printaj(sifra));

				panelGrupe.add(button);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			zatvoriResurse(rs, st);
		}
	}

	/**
	 * Each close has its own try, so a failing ResultSet close still lets the statement and the
	 * shared connection close.
	 */
	private void zatvoriResurse(ResultSet rs, Statement st) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}
		try {
			if (st != null)
				st.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}

	private void printaj(String sifra) {

		// The old item buttons are removed first; otherwise the new group's items would be
		// appended after them.
		panelArtikli.removeAll();
		DodajArtikleUPanel(sifra);

		panelArtikli.revalidate();
		panelArtikli.repaint();
	}

	public int getSelektiranred() {
		return selektiranred;
	}

	public void setSelektiranred(int selektiranred) {

		this.selektiranred = selektiranred;
	}

	public int getZadnjiRed() {
		return ZadnjiRed;
	}

	public static void setZadnjiRed(int zadnjiRed) {

		ZadnjiRed = zadnjiRed;
	}

	/**
	 * Every row whose column 1 equals the code gets quantity + 1 and amount = quantity × price
	 * less the row's discount. Example: "2.0" and "3,50" give "3.0" and 10.5. With no match, a new row is
	 * loaded from the database.
	 */
	public void NadjenaSifra(String SifraTrazena) {
		boolean nadjen = false;
		boolean sifra = false;
		// The row count is taken before the loop; no rows are added inside it, so it stays valid.
		int provjerareda = tableRacun.getRowCount();

		try {
			for (int i = 0; i < provjerareda; i++) {

				DecimalFormat df = BlagajnaFunkcije.porezniFormat(".##");
				String vr = (String) tableRacun.getValueAt(i, 1);

				// Column 1 was stored through formatirajSifruZaPrikaz in PopuniTabluRacuni, so the
				// search code is normalized the same way before comparing, e.g. "12.0" becomes
				// "12".
				if (vr.equals(formatirajSifruZaPrikaz(SifraTrazena))) {
					String kolS = (String) tableRacun.getValueAt(i, 4);// Tu je
					// kolicina
					double kolI = Double.parseDouble(kolS);
					String kol = String.valueOf(df.format(kolI));
					df.format(kolI += 1);
					kolS = String.valueOf(kolI);
					tableRacun.setValueAt(kolS, i, 4);
					red = i;// pamti red gdje je nadjen artikl da promjeni
					// kolicinu i iznos i u tablici i vrati nadjeni=true
					String cijena = (String) tableRacun.getValueAt(red, 5);
					cijena = cijena.replace(",", ".");
					double cijenaD = Double.parseDouble(cijena);
					double pop = Double.parseDouble(BlagajnaFunkcije.UkloniZarez(String.valueOf(tableRacun.getValueAt(red, 7))));
					// Example: quantity 3, price 3.50 and discount 10 give 10.5 - 1.05 = 9.45.
					double iznos = kolI * cijenaD - ((kolI * cijenaD) / 100) * pop;
					String iznoss = String.valueOf(df.format(iznos));
					tableRacun.setValueAt(iznoss, red, 6);

					nadjen = true;
					// The total, packaging included, is refreshed after each matched row.
					IznosUkupno();
				}

			}
			// No matching row: the item is read from the database and appended with quantity 1.
			if (nadjen == false) {
				PopuniTabluRacuni(SifraTrazena);
				return;
			} else if (nadjen == true || sifra == true) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void PopustSveukupno() {
		try {
			// Acts only on a selected row; without a selection nothing is recalculated. The casts
			// require the cells to hold Strings.
			if (tableRacun.getSelectedRow() >= 0) {
				int a = tableRacun.getSelectedRow();
				String Kolicina = (String) tableRacun.getValueAt(a, 4);
				String Cijena = (String) tableRacun.getValueAt(a, 5);
				String Iznos = (String) tableRacun.getValueAt(a, 6);
				String Popust = (String) tableRacun.getValueAt(a, 7);
				Kolicina = BlagajnaFunkcije.UkloniZarez(Kolicina);
				Cijena = BlagajnaFunkcije.UkloniZarez(Cijena);
				Popust = BlagajnaFunkcije.UkloniZarez(Popust);
				double k = Double.valueOf(Kolicina);
				double c = Double.valueOf(Cijena);
				double p = Double.valueOf(Popust);
				// The price less the percentage, times the quantity. Example: price 3.5, discount
				// 10 and quantity 3 give 3.15 × 3 = 9.45, stored as a raw double string without
				// formatting.
				double izno = (c / 100 * (100 - p)) * k;
				Iznos = String.valueOf(izno);
				tableRacun.setValueAt(Iznos, a, 6);
				// cijena s popustom u stupac nova Cijena
				double novacijena = c / 100 * (100 - p);
				// Column 20 gets the discounted unit price, 3.15 in the same example.
				tableRacun.setValueAt(novacijena, a, 20);
				IzracunajIznos();

			}
		} catch (Exception e) {
			// A parse failure of quantity, price or discount shows the message from
			// JKasa.getNisteUnijeliVrijednost.
			JOptionPane.showMessageDialog(null, JKasa.getNisteUnijeliVrijednost());
		}

		try {
			int lastRowIndex = tableRacun.getModel().getRowCount() - 1;
			if (lastRowIndex >= 0) {

				if (tableRacun.getSelectedRow() == -1) {
					Object lastRowValue = tableRacun.getModel().getValueAt(lastRowIndex, 0);
				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Sums column 6 over all rows plus packaging × quantity per row, without rounding, and passes
	 * the text through FormatStringa.UkloniVisakTocaka. Example: amount 9.45, packaging 0.10 and
	 * quantity 3 give 9.75, before any double rounding error.
	 */
	private void IznosUkupno() {
		int a = tableRacun.getRowCount();
		double iznos = 0;
		String osnova = null;
		for (int i = 0; i < a; i++) {
			osnova = (String) tableRacun.getValueAt(i, 6);
			// Commas become points so that Double.valueOf accepts values such as "9,45".
			osnova = osnova.replace(",", ".");
			double osnovaD = Double.valueOf(osnova);
			iznos = iznos + osnovaD;
			// Packaging is charged on top of the amount, as the saved receipt does.
			StavkaRacuna stavka = TablicaRacunaMapper.izRetka(tableRacun, i);
			iznos = iznos + stavka.getAmbalaza().multiply(stavka.getKolicina()).doubleValue();

		}
		FormatStringa formatiraj = new FormatStringa();
		osnova = String.valueOf(iznos);
		osnova = FormatStringa.UkloniVisakTocaka(osnova);
		txtIznos.setText(osnova);

	}

	/**
	 * Appends each item whose ABCSifra equals the code, with quantity "1", an amount equal to
	 * CijenaPdv, discount "0", and column 20 set to that price.
	 */
	public void PopuniTabluRacuni(String sifra) {
		OpisGreskeTxt es1 = new OpisGreskeTxt();

		DecimalFormat df = BlagajnaFunkcije.porezniFormat("0.##");
		try {
			String ObrotoRazduzenja = (PostavkeTabli.NazivSkladista());
			String sql;
			// The table name comes from settings; the code is bound as a parameter.
			sql = "SELECT * FROM " + ObrotoRazduzenja + " WHERE ABCSifra = ?";
			conn = KonekcijaFactory.otvori();
			Class.forName(Bazedrajveri.getClassForName());
			PreparedStatement st = conn.prepareStatement(sql);
			st.setString(1, sifra);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				// Retrieve by column name
				String ABCSifra = rs.getString("ABCSifra");
				String Sifra = rs.getString("Sifra");
				// Both codes are normalized before storing, so NadjenaSifra can match the next
				// click on the same item.
				ABCSifra = formatirajSifruZaPrikaz(ABCSifra);
				Sifra = formatirajSifruZaPrikaz(Sifra);
				String Naziv = rs.getString("Artikl");
				String JedMj = rs.getString("JedMj");
				String Kolicina = "1";
				double cje = rs.getDouble("CijenaPdv");
				String Cijena = String.valueOf(df.format(cje));
				String Iznos = String.valueOf(df.format(cje));
				String Popust = "0";// Popust
				String PDVIndex = rs.getString("PDVIndex");
				String Potrosnja = rs.getString("Potrosnja");
				String Normativ = rs.getString("Normativ");
				String Ambalaza = rs.getString("Ambalaza");
				String Pakiranje = rs.getString("Pakiranje");
				String Grupa = rs.getString("Grupa");
				String CijenaOsnovica = rs.getString("Cijena");
				// The Cijena field fills column 16 as well as column 14.
				String pdvgrupa = rs.getString("Cijena");
				String PPpostotak = rs.getString("PP");

				String PDViznos = "0";
				String PotrosnjaIznos = "0";
				String promjenjiviNormativ = "0";
				String PDV = rs.getString("PDV");

				// The argument order follows the 21 table columns from naziviKolonaZaTablicu.
				Ubacivrijednost(Sifra, ABCSifra, Naziv, JedMj, Kolicina, Cijena, Iznos, Popust, PDVIndex, Potrosnja,
						Normativ, Ambalaza, Pakiranje, Grupa, CijenaOsnovica, PPpostotak, pdvgrupa, PDViznos,
						PotrosnjaIznos, promjenjiviNormativ, Cijena);

			}

		} catch (Exception e) {
			// The full stack trace is written through OpisGreskeTxt; a failure to write it is only
			// printed.
			StringBuilder sb = new StringBuilder(e.toString());
			for (StackTraceElement ste : e.getStackTrace()) {
				sb.append("\n\tat ");
				sb.append(ste);
			}

			String trace = sb.toString();
			try {
				es1.OpisGreske(trace);
			} catch (IOException es) {

				es.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			// finally block used to close resources
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException se2) {
			} // nothing we can do
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException se) {
				se.printStackTrace();
			}
		}
	}

	private void KolicinaPopust(String kolicinatext) {
		try {
			// Targets the selected row, else row 0 when the table has a single row, else the last
			// row. Example: quantity 2, price 5 and discount 20 give amount 10 - 2 = 8 and new
			// price 4 in column 20.
			selektiraniRed = tableRacun.getSelectedRow();// trazi selektirani
			// red
			if (selektiraniRed == -1 && tableRacun.getRowCount() > 0 && tableRacun.getRowCount() < 2) {
				selektiraniRed = 0;
			}
			if (selektiraniRed == -1) {
				selektiraniRed = tableRacun.getRowCount() - 1;
			}
			if (kolicinatext.length() > 0) {

				String cijen = (String) tableRacun.getValueAt(selektiraniRed, 5);
				String Popust = (String) tableRacun.getValueAt(selektiraniRed, 7);
				Popust = BlagajnaFunkcije.UkloniZarez(Popust);
				try {
					cijen = BlagajnaFunkcije.UkloniZarez(cijen);
					kolicinatext = BlagajnaFunkcije.UkloniZarez(kolicinatext);
				} catch (Exception e) {
					txtKolicina.setText("");
					txtKolicina.grabFocus();
					kolicinatext = "1";
				}
				double pop = Double.valueOf(Popust);
				double iznos;
				double cijena = Double.valueOf(cijen);
				double NovaCijena = (cijena / 100 * (100 - pop));
				double kolicina = Double.valueOf(kolicinatext);
				iznos = kolicina * cijena - ((kolicina * cijena) / 100) * pop;
				cijena = cijena - ((kolicina * cijena) / 100) * pop;
				cijen = String.valueOf(iznos);
				cijen = FormatStringa.UkloniVisakTocaka(cijen);
				tableRacun.setValueAt(String.valueOf(kolicina), selektiraniRed, 4);
				tableRacun.setValueAt(String.valueOf(cijen), selektiraniRed, 6);
				tableRacun.setValueAt(String.valueOf(NovaCijena), selektiraniRed, 20);
				selektiraniRed = 0;
				txtKolicina.setText("");
				txtKolicina.setVisible(false);

			} else {
				JOptionPane.showMessageDialog(null, JKasa.getNisteUnijeliVrijednost());
				txtKolicina.setText("");
				txtKolicina.setVisible(false);
			}
			IznosUkupno();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}// kraj popust

	public void Ubacivrijednost(String sifra, String abcSifra, String naziv, String jedMj, String kolicina,
			String cijena, String iznos, String popust, String pdvIndex, String potrosnja, String normativ,
			String ambalaza, String pakiranje, String grupa, String cijenaOsnovica, String ppPostotak,
			String pdvGrupa, String pdvIznos, String potrosnjaIznos, String promjenjiviNormativ, String novaCijena) {

		// Appends one row and refreshes the total, so callers need not call IznosUkupno
		// themselves.
		DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();

		model.addRow(new Object[] { sifra, abcSifra, naziv, jedMj, kolicina, cijena, iznos, popust, pdvIndex,
				potrosnja, normativ, ambalaza, pakiranje, grupa, cijenaOsnovica, ppPostotak, pdvGrupa, pdvIznos,
				potrosnjaIznos, promjenjiviNormativ, novaCijena });

		IznosUkupno();
	}

	private String formatirajSifruZaPrikaz(String sifra) {
		// Null or blank gives "". A group made only of zeros after the last point or comma is
		// dropped, then only letters and digits are kept. Examples: "A-12,00" gives "A12"; "12.50"
		// keeps its decimals and gives "1250"; "12." gives "12".
		if (sifra == null) {
			return "";
		}

		String vrijednost = sifra.trim();
		if (vrijednost.isEmpty()) {
			return "";
		}

		int decimalniZnak = Math.max(vrijednost.lastIndexOf('.'), vrijednost.lastIndexOf(','));
		if (decimalniZnak > -1 && decimalniZnak < vrijednost.length() - 1) {
			String decimalniDio = vrijednost.substring(decimalniZnak + 1);
			if (decimalniDio.matches("0+")) {
				vrijednost = vrijednost.substring(0, decimalniZnak);
			}
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < vrijednost.length(); i++) {
			char znak = vrijednost.charAt(i);
			if (Character.isLetterOrDigit(znak)) {
				sb.append(znak);
			}
		}

		return sb.toString();
	}

	// Ovo služi za onaj pan za stvaranje dugmadi 0-9, znakovi i provjeru pritiska
	private void initUI() {
		// Panel za brojeve

		panelNum.setLayout(new GridLayout(4, 3));

		// Nine digit buttons, then 0, C and comma, fill the 4×3 grid, and each reports its label
		// to actionPerformed. The content pane has a null layout, so the BorderLayout constraint
		// on the add below has no effect and the bounds come from the layout methods.
		for (int i = 1; i <= 9; i++) {
			addButton(panelNum, String.valueOf(i));
		}

		addButton(panelNum, "0");
		addButton(panelNum, "C");
		addButton(panelNum, ",");

		// Dodaj numericki panel
		getContentPane().add(panelNum, BorderLayout.CENTER);
	}

	private JButton kreirajTouchGumb(String tekst, Dimension preferredSize) {
		final JButton button = new JButton();
		button.setPreferredSize(preferredSize);
		button.setMargin(new Insets(2, 4, 2, 4));
		// The original text is kept in the touchText client property because setText may later
		// hold an HTML-wrapped form; each refit after a resize starts from the original again.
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

		// Before the first layout the size is 0, so the preferred size is used instead.
		int width = button.getWidth() > 0 ? button.getWidth() : button.getPreferredSize().width;
		int height = button.getHeight() > 0 ? button.getHeight() : button.getPreferredSize().height;
		// The font starts at a third of the height, clamped to 13–18, and shrinks one point at a
		// time down to 11 until the text fits. Example: a 170×72 button gives 18 points and 158
		// pixels of room.
		int maxFont = Math.max(13, Math.min(18, height / 3));
		int minFont = 11;
		Font font = new Font("Tahoma", Font.BOLD, maxFont);
		FontMetrics fm = button.getFontMetrics(font);
		int dostupnaSirina = Math.max(40, width - 12);

		while (font.getSize() > minFont && fm.stringWidth(tekst) > dostupnaSirina) {
			font = font.deriveFont((float) (font.getSize() - 1));
			fm = button.getFontMetrics(font);
		}

		button.setFont(font);
		if (fm.stringWidth(tekst) <= dostupnaSirina) {
			button.setText(tekst);
		} else {
			// Text that is still too wide at 11 points is wrapped as centered HTML, which lets
			// Swing break it over lines.
			button.setText("<html><center>" + escapeHtml(tekst) + "</center></html>");
		}
	}

	private String escapeHtml(String tekst) {
		if (tekst == null || tekst.isEmpty()) {
			return "";
		}

		// & is replaced first so the entities added for < and > are not escaped a second time.
		return tekst
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	private void addButton(JPanel panelNum, String label) {
		// No action command is set, so the label ("7", "C", ",") is what actionPerformed receives.
		JButton button = new JButton(label);
		button.setFont(new Font("Tahoma", Font.BOLD, 18));
		button.addActionListener(this);
		panelNum.add(button);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// Discount entry wins when both fields are visible, and with neither visible a key press
		// is ignored. Example: "2", "," and "5" in quantity mode yield "2,5".
		switch (command) {
		case "C":
			if (txtPopust.isVisible()) {
				txtPopust.setText("");
			} else if (txtKolicina.isVisible()) {
				txtKolicina.setText("");
			}
			break;
		default:
			if (txtPopust.isVisible()) {
				txtPopust.setText(txtPopust.getText() + command);
			} else if (txtKolicina.isVisible()) {
				txtKolicina.setText(txtKolicina.getText() + command);
			}
			break;
		}

	}

	private void Obrisi() {

		try {
			if (getSelektiranred() < 0) {
			}
			// Removes the selected row (only the first when several are selected) or, with no
			// selection, the last row, then refreshes the total. Example: three rows and no
			// selection remove index 2. An empty table is left unchanged.
			setSelektiranred(tableRacun.getSelectedRow());
			setZadnjiRed(tableRacun.getRowCount());
			int zadnjired = getZadnjiRed();
			int selektiranired = getSelektiranred();
			DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
			if (selektiranired == 0) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getSelektiranred());
				IznosUkupno();
			}
			if (selektiranired > 0) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getSelektiranred());
				IznosUkupno();
				if (selektiranired < 0) {
					((DefaultTableModel) tableRacun.getModel()).removeRow(getZadnjiRed());
					IznosUkupno();
				}
			} else if (zadnjired >= 1 && selektiranired == -1) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getZadnjiRed() - 1);
				IznosUkupno();
			}

		} catch (Exception e2) {
			e2.printStackTrace();

		}

	}// kraj obriši

	/**
	 * Recalculates the total from column 6 plus packaging per row. ukupno itself stays unrounded
	 * and only the text is rounded with ZAOKRUZIVANJE_POREZA, so the field shows the full sum
	 * rounded once. With no rows iznos stays null and the field is emptied.
	 */
	public void IzracunajIznos() throws IOException {
		String iznos = null;
		try {
			// trazi ukupno za racun
			double ukupno = 0;
			int a = tableRacun.getRowCount();
			for (int i = 0; i < a; i++) {

				iznos = (String) tableRacun.getValueAt(i, 6);
				iznos = iznos.replace(",", ".");
				ukupno = ukupno + Double.valueOf(iznos);
				StavkaRacuna stavka = TablicaRacunaMapper.izRetka(tableRacun, i);
				ukupno = ukupno + stavka.getAmbalaza().multiply(stavka.getKolicina()).doubleValue();
				BigDecimal bd = BigDecimal.valueOf(ukupno).setScale(2, BlagajnaFunkcije.ZAOKRUZIVANJE_POREZA);
				double iznosbd = bd.doubleValue();
				iznos = bd.toString();
			}
			txtIznos.setText(iznos);

		} catch (Exception se) {
			StringBuilder sb = new StringBuilder(se.toString());
			for (StackTraceElement ste : se.getStackTrace()) {
				sb.append("\n\tat ");
				sb.append(ste);
			}

			String trace = sb.toString();
			// Shows the stack trace; answering Yes (0) sends the report mail through
			// EmailAttachmentSender.
			int input = JOptionPane.showConfirmDialog(null, "Posalji izvjestaj \n" + trace);
			// 0=yes, 1=no, 2=cancel
			if (input == 0) {
				EmailAttachmentSender.SaljiMail();
			}
			se.printStackTrace();
		}

	}

	private void UnesiKolicinu() {

		try {

			// Writes the typed quantity into the last selected row, or adds 1 when nothing was
			// typed. Example: typing "3" stores "3.0"; empty text on a row holding "2.0" stores
			// "3.0". The row amount in column 6 is not recomputed here; POTVRDI runs
			// PopustSveukupno afterwards for that.
			String kolicinatext = txtKolicina.getText();

			// trazi selektirani red
			int[] selectedRows = tableRacun.getSelectedRows();
			for (int row : selectedRows) {
				selektiraniRed = row;
			}

			// With exactly one row and no target yet, that row is used.
			if (selektiraniRed == -1 && tableRacun.getRowCount() > 0 && tableRacun.getRowCount() < 2) {
				selektiraniRed = 0;
			}

			try {
				kolicinatext = BlagajnaFunkcije.UkloniZarez(kolicinatext);
			} catch (Exception e) {
				// Text that UkloniZarez rejects is treated as quantity 1.
				kolicinatext = "1";
			}

			if (!kolicinatext.isEmpty()) {

				double kolicina;

				kolicina = Double.valueOf(kolicinatext);// kolicina iz txta
				tableRacun.setValueAt(String.valueOf(kolicina), selektiraniRed, 4);

			} else {
				
				kolicinatext = (String) tableRacun.getValueAt(selektiraniRed, 4);
				
				kolicinatext = BlagajnaFunkcije.UkloniZarez(kolicinatext);
				double kolicina = Double.valueOf(kolicinatext);
				kolicina = kolicina + 1;
				tableRacun.setValueAt(String.valueOf(kolicina), selektiraniRed, 4);

				
			}
			kolicinatext = (String) tableRacun.getValueAt(selektiraniRed, 4);
			kolicinatext = BlagajnaFunkcije.UkloniZarez(kolicinatext);
			double kolicina = Double.valueOf(kolicinatext);

			txtKolicina.setText("");
			txtKolicina.setVisible(false);
			IzracunajIznos();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}// kraj kolicine

	@SuppressWarnings("unused")
	private String BigDecimala(double ulaz) {
		BigDecimal bd = BigDecimal.valueOf(ulaz).setScale(2, BlagajnaFunkcije.ZAOKRUZIVANJE_POREZA);
		double iznosbd = bd.doubleValue();
		String iznos = bd.toString();
		return iznos;

	}

	private BigDecimal procitajUkupanIznosZaNaplatu() {
		// Parses the displayed total for payment authorization: "1.234,56" gives 1234.56, "9,75"
		// gives 9.75 and "9.75" stays as it is, while blank or unparsable text gives 0.
		String tekst = txtIznos == null ? "" : txtIznos.getText();
		if (tekst == null) {
			return BigDecimal.ZERO;
		}

		String normalizirano = tekst.trim().replace(" ", "");
		if (normalizirano.contains(",") && normalizirano.contains(".")) {
			normalizirano = normalizirano.replace(".", "").replace(",", ".");
		} else if (normalizirano.contains(",")) {
			normalizirano = normalizirano.replace(",", ".");
		}

		try {
			return new BigDecimal(normalizirano);
		} catch (Exception ex) {
			return BigDecimal.ZERO;
		}
	}

	@Deprecated
	private void IzracunPoArtiklima() {
	}

	/**
	 * Returns the field; setModel replaces only this field, not the model the table shows.
	 */
	public DefaultTableModel getModel() {

		return model;
	}

	public void setModel(DefaultTableModel model) {
		this.model = model;
	}

	private void SpremiRacun() {
	}

	public static boolean isTableEmpty(JTable table) {
		// Counts model rows, so any view filtering would not affect the result.
		return table.getModel().getRowCount() == 0;
	}
}
