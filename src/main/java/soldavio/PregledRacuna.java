/*
 * A Swing window that shows one saved bill and lets the user reprint it, issue a storno, or run a
 * Teya card refund. PopuniTabluStavke loads the item rows into the table and into stavkeRacuna in
 * the same order, then calls PopuniRacun, which fills the header fields and the fields for the
 * storno flag, payment method and card type. A storno is a new bill made of the shown items with
 * negated quantities. The storno and refund-storno paths set static data in PodaciORacunu and
 * BlagajnaPostavke before saving and clear or restore it in finally. After saving, they fiscalise
 * and print the new bill, then reload the window with it through prikaziRacun.
 */
package soldavio;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;

import greske.OpisGreskeTxt;

import hr.rentaro.RentaroGreske;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import kasa.BlagajnaFunkcije;
import kasa.RentaroKasa;
import kasa.PodaciORacunu;
import kasa.VrstaKartice;

import pos_print.IspisPos;
import pos_print.NapraviPosRacun;
import pos_print.PosPrinterHelper;

import postavke.BlagajnaPostavke;
import postavke.BrojRacuna;

import racuni.KalkulatorRacuna;
import racuni.ObracunRacuna;
import racuni.PostavkeObracuna;
import racuni.RacunRepository;
import racuni.StavkaRacuna;

import teya.TeyaPostavke;
import teya.TeyaRefundResult;
import teya.TeyaTerminalServiceFactory;
import teya.TeyaTransakcijeRepository;

import ui.TemaBoja;

public class PregledRacuna extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField txtBrojRacuna;
	private DefaultTableModel model;
	private JTable table;
	private JTextField txtDatum;
	private JTextField txtIznos;
	private JTextField txtNaziv;
	private JTextField txtAderesa;
	private JTextField txtOib;
	
	
	/**
	 * Parallel to the table rows: index i here and row i in the model describe the same item.
	 * Storno and partial refund read items from this list rather than from the table cells.
	 */
	private final List<StavkaRacuna> stavkeRacuna = new ArrayList<StavkaRacuna>();
	/**
	 * Not shown in any field. It is kept only so storno can pass the buyer's place on to
	 * PodaciORacunu.
	 */
	private String mjestoKupca = "";
	/**
	 * Read from the Storno column in PopuniRacun. A true value makes the storno button refuse to
	 * act.
	 */
	private boolean trenutnoPrikazaniRacunJeStorno = false;
	/**
	 * Upper-cased payment code from odrediNacinPlacanjaRacuna. "K" is required for a Teya refund,
	 * and a plain storno reuses this code for the new bill.
	 */
	private String trenutnoPrikazanoPlacanje = "";
	/**
	 * Card type code from SifraKartice. It is handed to VrstaKartice before a storno or refund
	 * storno is saved.
	 */
	private String trenutnaVrstaKartice = "";

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		
		// Builds and shows the frame on the event dispatch thread. A failure in the constructor is
		// only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PregledRacuna frame = new PregledRacuna();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public PregledRacuna() {
		// Closing with the window button ends the whole JVM, whereas the IZLAZ button only hides
		// the frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 912, 491);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPane);
		// With a null layout every component below is placed by absolute pixel bounds. A resized
		// window does not move them.
		contentPane.setLayout(null);

		JLabel lblNewLabel = new JLabel("Datum i vrijeme:");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel.setBounds(10, 11, 120, 14);
		contentPane.add(lblNewLabel);

		JLabel lblNewLabel_2 = new JLabel("BROJ RAČUNA:");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_2.setBounds(10, 43, 96, 20);
		contentPane.add(lblNewLabel_2);

		txtBrojRacuna = new JTextField();
		txtBrojRacuna.setEditable(false);
		txtBrojRacuna.setBounds(116, 45, 106, 20);
		contentPane.add(txtBrojRacuna);
		txtBrojRacuna.setColumns(10);

		// Makes every cell read-only, so the table only displays the bill.
		model=new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
                return false;//This causes all cells to be not editable
            }
		};
		// The order of these six columns must match the array order built in Ubacivrijednost.
		model.addColumn("Šifra");
		model.addColumn("ARTIKL");
		model.addColumn("JED.MJ.");
		model.addColumn("KOLIČINA");
			model.addColumn("CIJENA");
			model.addColumn("IZNOS");
		
		table = new JTable(model);
		table.setRowHeight(30);
		table.setFont(new Font("Tahoma", Font.BOLD, 14));
		TemaBoja.primijeniBojeTablice(table);
		
		JTableHeader header = table.getTableHeader();
		header.setFont(new Font("Tahoma", Font.BOLD, 14));
		DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment( JLabel.CENTER );
		table.getColumnModel().getColumn( 0 ).setCellRenderer( center );
		table.getColumnModel().getColumn( 0 ).setMaxWidth( 35 );
		table.getColumnModel().getColumn( 1 ).setCellRenderer( center );
		table.getColumnModel().getColumn( 1 ).setMaxWidth( 450 );
		table.getColumnModel().getColumn( 2 ).setCellRenderer( center );
		table.getColumnModel().getColumn( 2 ).setMaxWidth( 100 );
		table.getColumnModel().getColumn( 3 ).setCellRenderer( center );
		table.getColumnModel().getColumn( 3 ).setMaxWidth( 100 );
		table.getColumnModel().getColumn( 4 ).setCellRenderer( center );
		table.getColumnModel().getColumn( 4 ).setMaxWidth( 100 );
		table.getColumnModel().getColumn( 5 ).setCellRenderer( center );
		table.getColumnModel().getColumn( 5 ).setMaxWidth( 100 );

		// This renderer replaces the centred one set on column 4 above, so prices align right
		// while the other columns stay centred.
		DefaultTableCellRenderer right = new DefaultTableCellRenderer();
		right.setHorizontalAlignment( JLabel.RIGHT );
		table.getColumnModel().getColumn( 4 ).setCellRenderer( right );

	
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds(10, 97, 876, 303);
		contentPane.add(scrollPane);

		JButton btnIspisi = new JButton("ISPIŠI RAČUN");
		btnIspisi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
			// Builds the receipt text for the shown bill number. If that fails, the method returns
			// before printing and shows the root-cause message.
			try {
				NapraviPosRacun.ZaglavljePosNapravi(txtBrojRacuna.getText());;
				
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(PregledRacuna.this,
						"Greska kod izrade racuna za ispis:\n\n" + opisGreske(e1),
						"Ispis racuna", JOptionPane.ERROR_MESSAGE);
				return;
			}
			 // The print reads the file named by the bill number in the POS folder. For bill 123
			 // that is the folder path followed by "123.txt".
			 String putanjaRacunaTxt=PutanjeDirektorija.getRacunFolderPos()+txtBrojRacuna.getText()+".txt";
				IspisPos posispis=new IspisPos();
				posispis.ispisNaPosTermal(putanjaRacunaTxt);
			
			try {
				// A failure to feed or cut is only logged, because the receipt text has already
				// been sent.
				odreziPapirAkoTreba();;
				
			} catch (Exception e1) {
				
				e1.printStackTrace();
			}
							

			}
				
		});
		btnIspisi.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIspisi.setBounds(10, 400, 235, 41);
		contentPane.add(btnIspisi);


		JButton btnStornirajRacun = new JButton("STORNIRAJ RAČUN");
		// The storno runs only when a bill is loaded, the bill is not itself a storno, and the
		// user confirms. The trimmed bill number is passed on.
		btnStornirajRacun.addActionListener(ev -> {
			if (txtBrojRacuna.getText().trim().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Račun nije odabran.");
				return;
			}
			if (trenutnoPrikazaniRacunJeStorno) {
				JOptionPane.showMessageDialog(this, "Stornirani racun se ne moze ponovno stornirati.");
				return;
			}
			int odgovor = JOptionPane.showConfirmDialog(this,
					"Storno će spremiti novi minus račun za broj " + txtBrojRacuna.getText() + ".\n\nNastaviti?",
					"Storno računa", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (odgovor != JOptionPane.YES_OPTION) {
				return;
			}
			StornirajRacun(txtBrojRacuna.getText().trim());
		});
		btnStornirajRacun.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnStornirajRacun.setBounds(330, 400, 235, 41);
		contentPane.add(btnStornirajRacun);
		JButton btnRefund = new JButton("TEYA REFUND");
		btnRefund.addActionListener(ev -> pokreniTeyaRefund());
		btnRefund.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnRefund.setBounds(570, 400, 155, 41);
		contentPane.add(btnRefund);
		JButton btnNewButton_1_1 = new JButton("IZLAZ");
		btnNewButton_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only hides the frame. Its fields and loaded bill stay in memory.
				PregledRacuna.this.setVisible(false);
			}
		});
		btnNewButton_1_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnNewButton_1_1.setBounds(731, 400, 155, 41);
		contentPane.add(btnNewButton_1_1);

		txtDatum = new JTextField();
		txtDatum.setEditable(false);
		txtDatum.setBounds(116, 10, 106, 20);
		contentPane.add(txtDatum);
		txtDatum.setColumns(10);

		txtIznos = new JTextField();
		txtIznos.setEditable(false);
		txtIznos.setFont(new Font("Tahoma", Font.BOLD, 16));
		txtIznos.setBounds(266, 10, 162, 53);
		contentPane.add(txtIznos);
		txtIznos.setColumns(10);

		txtNaziv = new JTextField();
		txtNaziv.setEditable(false);
		txtNaziv.setBounds(503, 10, 363, 20);
		contentPane.add(txtNaziv);
		txtNaziv.setColumns(10);

		txtAderesa = new JTextField();
		txtAderesa.setEditable(false);
		txtAderesa.setColumns(10);
		txtAderesa.setBounds(503, 28, 363, 20);
		contentPane.add(txtAderesa);

		txtOib = new JTextField();
		txtOib.setEditable(false);
		txtOib.setColumns(10);
		txtOib.setBounds(503, 45, 363, 20);
		contentPane.add(txtOib);

	}
	
	/**
	 * Each query opens a new connection and repeats driver setup and class loading. Callers close
	 * it through try-with-resources.
	 */
	private Connection otvoriKonekciju() throws Exception {
		Bazedrajveri.SetirajDrivere();
		Class.forName(Bazedrajveri.getClassForName());
		return KonekcijaFactory.otvori();
	}

	/**
	 * Appends one row of already formatted strings. Callers must keep stavkeRacuna in step with
	 * it.
	 */
	public void Ubacivrijednost(String sifra, String artikl, String jedinicaMjere, String kolicina,
			String cijena, String iznos) {

		    
		    DefaultTableModel model = (DefaultTableModel)table.getModel();

		    model.addRow(new Object [] {sifra,artikl,jedinicaMjere,kolicina,cijena,iznos});
		}
	
/**
 * Loads the items of one bill into the table and stavkeRacuna, then loads the header. Any
 * exception is written to the error file via OpisGreskeTxt and printed, never shown to the user.
 * The table then keeps whatever rows were added before the failure, and the header is not loaded.
 */
public void PopuniTabluStavke(Integer brojRacuna) {
		
		
		new OpisGreskeTxt();
		try {
		
			stavkeRacuna.clear();
			DefaultTableModel  model = (DefaultTableModel) table.getModel();
			// Both the list and the model are emptied first, so reloading does not duplicate rows.
			model.setRowCount(0);
		
			 String ObrotoRazduzenja=BlagajnaPostavke.getImeTblstavkeRacuni();
			
			// The table name comes from settings and is concatenated, while the bill number is
			// bound as a parameter. ORDER BY RedBr keeps the rows in bill order.
			String sql = "SELECT * FROM " + ObrotoRazduzenja + " WHERE BrojRacuna  = ? ORDER BY RedBr";
			try (Connection con = otvoriKonekciju();
					PreparedStatement ps = con.prepareStatement(sql)) {
				ps.setInt(1, brojRacuna);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						StavkaRacuna stavka = mapirajStavkuRacuna(rs);
						stavkeRacuna.add(stavka);
						// The IZNOS column shows the stored Iznos value. It is not recomputed from
						// quantity and price. Decimals are shown without trailing zeros.
						Ubacivrijednost(stavka.getAbcSifra(), stavka.getNaziv(),
								stavka.getJedinicaMjere(), formatirajDecimal(stavka.getKolicina()),
								formatirajDecimal(stavka.getCijenaPdv()),
								formatirajDecimal(nulaAkoNull(rs.getBigDecimal("Iznos"))));
					}
				}
			}
		    
			// Reached only when the item load succeeded, so an item error also leaves the header
			// fields untouched.
			PopuniRacun(brojRacuna);
		} catch (SQLException se) {
			// The trace text is toString followed by "\n\tat " and each stack frame. Causes are
			// not included.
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
			se.printStackTrace();
			// Handle errors for JDBC
		} catch (Exception e) {
			// Same logging as for SQLException, except that a failure to write the error file is
			// ignored here.
			StringBuilder sb = new StringBuilder(e.toString());
			for (StackTraceElement ste : e.getStackTrace()) {
			    sb.append("\n\tat ");
			    sb.append(ste);
			}
			String trace = sb.toString();
			try {
				OpisGreskeTxt.OpisGreske(trace);
			} catch (IOException e1) {
			}
			e.printStackTrace();
		}
		

		
	}

	/**
	 * Reads the header rows for the bill number and sets the text fields and the fields for buyer
	 * place, storno flag, payment and card type from each row. If several rows match, the last one
	 * wins. If none match, all of them keep their previous values. Errors are logged the same way
	 * as in PopuniTabluStavke.
	 */
	public void PopuniRacun(Integer brojRacuna) {
		
		new OpisGreskeTxt();
		String Datum = null;
		String kupac = null;
		String Aderesa = null;
		String oibKupca = null;
		String Iznos = null;

		try {
		
			// Day.month.year only, so the time of day is not displayed.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			

			String ObrotoRazduzenja=BlagajnaPostavke.getImeTblRacuni();
			String sql = "SELECT * FROM " + ObrotoRazduzenja + " WHERE BrojRacuna  = ?";
			
			try (Connection con = otvoriKonekciju();
					PreparedStatement ps = con.prepareStatement(sql)) {
				ps.setInt(1, brojRacuna);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Datum = formatirajDatumZaTablicu(rs, sdf);
						kupac = procitajTekstAkoPostoji(rs, "Naziv");
						Aderesa = procitajTekstAkoPostoji(rs, "Adresa");
						oibKupca = procitajTekstAkoPostoji(rs, "OIB_kupca");
						mjestoKupca = procitajTekstAkoPostoji(rs, "Mjesto_kupca");
						trenutnoPrikazaniRacunJeStorno = procitajBoolean(rs, "Storno");
						trenutnoPrikazanoPlacanje = odrediNacinPlacanjaRacuna(rs);
						trenutnaVrstaKartice = procitajTekstAkoPostoji(rs, "SifraKartice");
						String.format(Datum);
						// Shown as the raw database string, without the formatting used for the
						// item columns.
						Iznos = rs.getString("Iznos");


						txtDatum.setText(Datum);
						// Filled from the parameter. The storno and refund buttons check this
						// field to see whether a bill is loaded.
						txtBrojRacuna.setText(String.valueOf(brojRacuna));
						txtIznos.setText(Iznos);
						txtNaziv.setText(kupac);
						txtAderesa.setText(Aderesa);
						txtOib.setText(oibKupca);
					}
				}
			}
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
			se.printStackTrace();
			// Handle errors for JDBC
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder(e.toString());
			for (StackTraceElement ste : e.getStackTrace()) {
			    sb.append("\n\tat ");
			    sb.append(ste);
			}
			String trace = sb.toString();
			try {
				OpisGreskeTxt.OpisGreske(trace);
			} catch (IOException e1) {
			}
			e.printStackTrace();
		}
		
	}
	
	

/**
 * Returns an empty string when Datum is null or empty, otherwise the date formatted with sdf.
 */
private String formatirajDatumZaTablicu(ResultSet rs, SimpleDateFormat sdf) throws SQLException {
	Timestamp datum = procitajTimestampSigurno(rs, "Datum");
	if (datum == null) {
		return "";
	}
	return sdf.format(datum);
}

/**
 * Falls back to conversion when the driver cannot return the column as a Timestamp. Accepted
 * inputs are a Timestamp or Date object, a number taken as epoch milliseconds, digit text taken as
 * milliseconds, or JDBC timestamp text with a 'T' separator turned into a space. Null or blank
 * gives null, and anything else rethrows the driver's original exception.
 */
private Timestamp procitajTimestampSigurno(ResultSet rs, String column) throws SQLException {
	try {
		return rs.getTimestamp(column);
	} catch (SQLException ex) {
		Object value = rs.getObject(column);
		if (value == null) {
			return null;
		}
		if (value instanceof Timestamp) {
			return (Timestamp) value;
		}
		// java.util.Date also covers java.sql.Date, so date-only columns convert to midnight
		// timestamps.
		if (value instanceof Date) {
			return new Timestamp(((Date) value).getTime());
		}
		if (value instanceof Number) {
			return new Timestamp(((Number) value).longValue());
		}

		String text = value.toString().trim();
		if (text.isEmpty()) {
			return null;
		}

		try {
			// Digit-only text is treated as epoch milliseconds before the date-text format is
			// tried.
			return new Timestamp(Long.parseLong(text));
		} catch (NumberFormatException e) {
			try {
				return Timestamp.valueOf(text.replace('T', ' '));
			} catch (IllegalArgumentException e1) {
				throw ex;
			}
		}
	}
}
	
/**
 * Finishes a spooled print. With direct printing it does nothing. Otherwise it opens an ESC/POS
 * stream to the POS printer found by PosPrinterHelper, feeds the configured number of empty lines,
 * and makes a full cut when the knife setting is 1. The stream is closed in finally even if
 * feeding or cutting throws.
 */
private void odreziPapirAkoTreba() throws Exception {
	if (IspisPos.direktniPrint()) {
		return; // the text went to the port
	}
	
	PrintService printService = PosPrinterHelper.pronadjiPosPrinter();
	PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
	EscPos escpos = new EscPos(printerOutputStream);
	try {
		if (BlagajnaPostavke.getLadicaDaNe() == 1) {
		}
		escpos.feed(BlagajnaPostavke.getPraznihLinija());
		if (BlagajnaPostavke.getNozDaNE() == 1) {
			escpos.cut(EscPos.CutMode.FULL);
		}
	} finally {
		escpos.close();
	}
}

/**
 * Storno is saved as a new bill made of the shown items with negated quantities. Fiscalisation
 * failure does not stop printing. Its message is shown after the bill is displayed, unless
 * RentaroGreske reports it was already shown.
 */
private void StornirajRacun(String brojRac) {
	// The new number is fetched first. It is used for saving, fiscalising, the receipt file name
	// and the final reload.
	String brojRacuna = BlagajnaFunkcije.NoviBrojRacuna();
	boolean racunJeSpremljen = false;
	// Remembered so the payment setting can be restored if saving fails.
	String prethodniNacinPlacanja = BlagajnaPostavke.getNaciniPlacanja();
	try {
		// With no loaded items nothing is saved, but finally still clears the storno data and
		// restores the payment setting.
		if (stavkeRacuna.isEmpty()) {
			return;
		}
		// Puts storno flags and buyer data into PodaciORacunu for the steps below. Finally clears
		// them on every exit.
		pripremiPodatkeZaStorno(brojRac);
		// The storno is booked, fiscalised and printed with the original bill's payment method
		// and card type.
		BlagajnaPostavke.setNaciniPlacanja(trenutnoPrikazanoPlacanje);
		new VrstaKartice().setVrstaKartice(trenutnaVrstaKartice);
		// Minus items are built from stavkeRacuna, the bill currently shown. A stale list would
		// storno the wrong items.
		spremiRacunNovimObracunom(brojRacuna, pripremiMinusStavke());
		racunJeSpremljen = true;
		// Set only after the save succeeded, and before fiscalisation and receipt building.
		BrojRacuna.setBrojRacuna(brojRacuna);
		BrojRacuna.setBrojRacunaXml(brojRacuna + ".xml");
		String porukaFiskalizacije = null;
		// A fiscalisation error does not stop printing. Its text is kept for a warning unless
		// RentaroGreske says it was already shown.
		try {
			new RentaroKasa().fiskalizirajRacun(brojRacuna);
		} catch (Exception ex) {
			if (!RentaroGreske.vecPrikazana(ex)) {
				porukaFiskalizacije = RentaroGreske.opis(ex);
			}
		}
		
		NapraviPosRacun.ZaglavljePosNapravi(brojRacuna);
		String putanjaRacunaTxt = PutanjeDirektorija.getRacunFolderPos() + brojRacuna + ".txt";
		IspisPos posispis = new IspisPos();
		posispis.ispisNaPosTermal(putanjaRacunaTxt);
		odreziPapirAkoTreba();
		// Reloads the window with the new minus bill. This also sets the storno flag from that
		// bill's Storno column.
		prikaziRacun(Integer.valueOf(brojRacuna));
		if (porukaFiskalizacije != null) {
			JOptionPane.showMessageDialog(this,
					"Racun je spremljen i ispisan, ali rentaro nije uspjela.\n\n"
							+ "Broj racuna: " + brojRacuna + "\n"
							+ "Greska: " + porukaFiskalizacije + "\n\n"
							+ "Racun ostaje za naknadnu fiskalizaciju.",
					"Upozorenje", JOptionPane.WARNING_MESSAGE);
		}
	} catch (Exception e) {
		// Any other failure, such as saving, building the receipt or printing, ends with one
		// generic message.
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, "Greska kod izdavanja racuna:\n\ngreska kod storniranja");
		return;
	} finally {
		PodaciORacunu.ocistiStornoPodatke();
		// After a successful save the payment setting becomes "G". If the save never happened, the
		// previous value is put back.
		BlagajnaPostavke.setNaciniPlacanja(racunJeSpremljen ? "G" : prethodniNacinPlacanja);
	}
}

/**
 * Totals are computed by KalkulatorRacuna from the program's current settings and saved with the
 * current time. The new bill's totals therefore do not come from the original bill's stored
 * amounts.
 */
private void spremiRacunNovimObracunom(String brojRacuna, List<StavkaRacuna> stavke) throws SQLException {
	PostavkeObracuna postavkeObracuna = PostavkeObracuna.izPostavkiPrograma();
	ObracunRacuna obracun = new KalkulatorRacuna().obracunaj(stavke, postavkeObracuna);
	new RacunRepository().spremi(brojRacuna, new Date(), obracun, postavkeObracuna,501);
}

/**
 * Maps one item row into a StavkaRacuna. Missing or null text columns become "", and null numbers
 * become zero. Both code fields come from ABCSifra. The stored Ambalaza is a line total, so it is
 * turned into a per-unit value.
 */
private StavkaRacuna mapirajStavkuRacuna(ResultSet rs) throws SQLException {
	StavkaRacuna stavka = new StavkaRacuna();
	BigDecimal kolicina = nulaAkoNull(rs.getBigDecimal("Kol"));
	BigDecimal ukupnaAmbalaza = nulaAkoNull(rs.getBigDecimal("Ambalaza"));

	stavka.setSifra(procitajTekstAkoPostoji(rs, "ABCSifra"));
	stavka.setAbcSifra(procitajTekstAkoPostoji(rs, "ABCSifra"));
	stavka.setNaziv(procitajTekstAkoPostoji(rs, "Artikl"));
	stavka.setJedinicaMjere(procitajTekstAkoPostoji(rs, "JedMj"));
	stavka.setKolicina(kolicina);
	stavka.setCijenaPdv(nulaAkoNull(rs.getBigDecimal("CijenaPDV")));
	stavka.setPopustPosto(nulaAkoNull(rs.getBigDecimal("Popust")));
	stavka.setPdvIndex(procitajTekstAkoPostoji(rs, "PDVIndex"));
	stavka.setPotrosnja(procitajBoolean(rs, "Potrosnja"));
	stavka.setNormativ(procitajTekstAkoPostoji(rs, "Normativ"));
	// For example, Ambalaza 1.50 with Kol 3 gives a per-unit value of 0.5000.
	stavka.setAmbalaza(izracunajJedinicnuAmbalazu(ukupnaAmbalaza, kolicina));
	stavka.setPakiranje(procitajTekstAkoPostoji(rs, "Pakiranje"));
	stavka.setGrupa(procitajTekstAkoPostoji(rs, "Grupa"));
	return stavka;
}

/**
 * Negates every item of the shown bill, for a full storno or the full-bill refund option.
 */
private List<StavkaRacuna> pripremiMinusStavke() {
	return pripremiMinusStavke(stavkeRacuna);
}

/**
 * Builds new item objects that copy every field and negate only the quantity, so Kol 2 becomes -2.
 * The source list and its items are not modified.
 */
private List<StavkaRacuna> pripremiMinusStavke(List<StavkaRacuna> izvorneStavke) {
	List<StavkaRacuna> rezultat = new ArrayList<>();
	for (StavkaRacuna original : izvorneStavke) {
		StavkaRacuna storno = new StavkaRacuna();
		storno.setSifra(original.getSifra());
		storno.setAbcSifra(original.getAbcSifra());
		storno.setNaziv(original.getNaziv());
		storno.setJedinicaMjere(original.getJedinicaMjere());
		storno.setKolicina(original.getKolicina().negate());
		storno.setCijenaPdv(original.getCijenaPdv());
		storno.setPopustPosto(original.getPopustPosto());
		storno.setPdvIndex(original.getPdvIndex());
		storno.setPotrosnja(original.isPotrosnja());
		storno.setPotrosnjaOznaka(original.getPotrosnjaOznaka());
		storno.setPotrosnjaPosto(original.getPotrosnjaPosto());
		storno.setNormativ(original.getNormativ());
		storno.setAmbalaza(original.getAmbalaza());
		storno.setPakiranje(original.getPakiranje());
		storno.setGrupa(original.getGrupa());
		storno.setCijenaOsnovica(original.getCijenaOsnovica());
		rezultat.add(storno);
	}
	return rezultat;
}

/**
 * Sets storno flag 1, the original bill number and refund flag false, plus buyer data from the
 * fields. The R1 flag is set to 1 when any buyer value is non-blank and is never set to 0 here.
 */
private void pripremiPodatkeZaStorno(String brojOriginalnogRacuna) {
	PodaciORacunu.setStornoRacun(1);
	PodaciORacunu.setBrojStorniranogRacuna(brojOriginalnogRacuna);
	PodaciORacunu.setRefundStorno(false);
	PodaciORacunu.setNAzivKupca(txtNaziv.getText());
	PodaciORacunu.setAdresaKupca(txtAderesa.getText());
	PodaciORacunu.setMjestoKupca(mjestoKupca);
	PodaciORacunu.setOIBKupca(txtOib.getText());
	if (!txtNaziv.getText().trim().isEmpty() || !txtAderesa.getText().trim().isEmpty()
			|| !txtOib.getText().trim().isEmpty() || !mjestoKupca.trim().isEmpty()) {
		PodaciORacunu.setR1Racun(1);
	}
}

/**
 * Divides to 4 decimals with HALF_UP. A null input or zero quantity returns zero instead of
 * throwing ArithmeticException.
 */
private BigDecimal izracunajJedinicnuAmbalazu(BigDecimal ukupnaAmbalaza, BigDecimal kolicina) {
	if (ukupnaAmbalaza == null || kolicina == null || kolicina.compareTo(BigDecimal.ZERO) == 0) {
		return BigDecimal.ZERO;
	}
	return ukupnaAmbalaza.divide(kolicina, 4, java.math.RoundingMode.HALF_UP);
}

/**
 * A missing column raises SQLException, which, like a null value, gives an empty string. Other
 * values are trimmed.
 */
private String procitajTekstAkoPostoji(ResultSet rs, String column) throws SQLException {
	try {
		String value = rs.getString(column);
		return value == null ? "" : value.trim();
	} catch (SQLException ex) {
		return "";
	}
}

/**
 * True for a Boolean true, any non-zero number, or the text "1", "true" or "da" in any case.
 * Everything else, including a missing column, is false.
 */
private boolean procitajBoolean(ResultSet rs, String column) {
	try {
		Object value = rs.getObject(column);
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		String text = value.toString().trim();
		return "1".equals(text) || "true".equalsIgnoreCase(text) || "da".equalsIgnoreCase(text);
	} catch (SQLException ex) {
		return false;
	}
}

private BigDecimal nulaAkoNull(BigDecimal value) {
	return value == null ? BigDecimal.ZERO : value;
}

/**
 * Drops trailing zeros and avoids exponent notation: 2.500 becomes "2.5", and 10.00 becomes "10"
 * rather than "1E+1".
 */
private String formatirajDecimal(BigDecimal value) {
	return nulaAkoNull(value).stripTrailingZeros().toPlainString();
}

/**
 * Clears every field and the state fields before loading, so values from the previous bill cannot
 * remain when the new bill has no header row.
 */
private void prikaziRacun(Integer brojRacuna) {
	DefaultTableModel model = (DefaultTableModel) table.getModel();
	model.setRowCount(0);
	stavkeRacuna.clear();
	txtDatum.setText("");
	txtBrojRacuna.setText("");
	txtIznos.setText("");
	txtNaziv.setText("");
	txtAderesa.setText("");
	txtOib.setText("");
	mjestoKupca = "";
	trenutnoPrikazaniRacunJeStorno = false;
	trenutnoPrikazanoPlacanje = "";
	trenutnaVrstaKartice = "";
	PopuniTabluStavke(brojRacuna);
	osvjeziTablicu();
}

/**
 * Selects the first row when there is one. After a reload, the refund dialog therefore offers the
 * first item as the partial-refund option.
 */
private void osvjeziTablicu() {
	((DefaultTableModel) table.getModel()).fireTableDataChanged();
	table.clearSelection();
	if (table.getRowCount() > 0) {
		table.setRowSelectionInterval(0, 0);
	}
	table.revalidate();
	table.repaint();
}

/**
 * Only card bills (payment "K", any case) qualify. The flow collects data in a dialog, asks the
 * terminal for the refund, stores the result, shows it, and on success offers a refund storno. An
 * exception in any step, including the storno, ends in one error dialog with the root-cause
 * message.
 */
private void pokreniTeyaRefund() {
	if (txtBrojRacuna.getText().trim().isEmpty()) {
		JOptionPane.showMessageDialog(this, "Račun nije odabran.");
		return;
	}
	if (!"K".equalsIgnoreCase(trenutnoPrikazanoPlacanje)) {
		JOptionPane.showMessageDialog(this, "Teya refund je moguć samo za račune plaćene karticom (K).");
		return;
	}
	try {
		RefundPodaci podaci = prikupiRefundPodatke();
		if (podaci == null) {
			return;
		}
		// Captured before the terminal call, so the stored request and response times surround it.
		Date vrijemeZahtjeva = new Date();
		
		TeyaRefundResult rezultat = TeyaTerminalServiceFactory.kreiraj()
				.pokreniPovrat(podaci.gatewayPaymentId, podaci.iznos, podaci.valuta);
		// The result is stored whether or not the refund succeeded.
		TeyaTransakcijeRepository.spremiRefundRezultat(podaci.brojRacuna, podaci.iznos, podaci.gatewayPaymentId,
				rezultat, vrijemeZahtjeva, new Date());
		JOptionPane.showMessageDialog(this, opisRefundRezultata(podaci, rezultat),
				rezultat.jeUspjesno() ? "Teya refund" : "Teya refund rezultat",
				rezultat.jeUspjesno() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
		if (rezultat.jeUspjesno()) {
			ponudiIzdavanjeRefundStorna(podaci);
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		JOptionPane.showMessageDialog(this, "Refund nije uspio:\n\n" + opisGreske(ex), "Teya refund", JOptionPane.ERROR_MESSAGE);
	}
}

/**
 * Picks the payment code in this order: NacinPlacanja, then Placanje, then a positive Kartica
 * amount meaning "K". Otherwise it returns "". For example, with both text columns empty or
 * missing and Kartica 25.00, the result is "K".
 */
private String odrediNacinPlacanjaRacuna(ResultSet rs) throws SQLException {
	String nacinPlacanja = procitajTekstAkoPostoji(rs, "NacinPlacanja");
	if (!nacinPlacanja.isEmpty()) {
		return nacinPlacanja.trim().toUpperCase();
	}
	String placanje = procitajTekstAkoPostoji(rs, "Placanje");
	if (!placanje.isEmpty()) {
		return placanje.trim().toUpperCase();
	}
	try {
		BigDecimal kartica = rs.getBigDecimal("Kartica");
		if (kartica == null || kartica.compareTo(BigDecimal.ZERO) <= 0) {
			return "";
		}
		return "K";
	} catch (SQLException e) {
		return "";
	}
}
/**
 * Offers the whole bill, and also the selected row's item when one is selected, as refund options.
 * It prefills the bill number, the gateway id from the last approved payment, and a read-only
 * currency. It returns null on cancel and throws IllegalStateException when the id cannot be found
 * or the amount is not positive.
 */
private RefundPodaci prikupiRefundPodatke() throws Exception {
	TeyaTransakcijeRepository.RefundPlacanjeInfo zadnje =
			TeyaTransakcijeRepository.nadjiZadnjeOdobrenoPlacanje(txtBrojRacuna.getText().trim());
	JTextField brojRacunaField = new JTextField(txtBrojRacuna.getText().trim(), 18);
	JTextField gatewayPaymentIdField = new JTextField(zadnje == null ? "" : zadnje.getGatewayPaymentId(), 28);
	JTextField valutaField = new JTextField(
			zadnje != null && zadnje.getValuta() != null && !zadnje.getValuta().trim().isEmpty()
					? zadnje.getValuta()
					: TeyaPostavke.getValuta(),
			8);
	valutaField.setEditable(false);
	StavkaRacuna odabranaStavka = procitajOdabranuStavku();
	List<RefundOpcija> opcije = new ArrayList<>();
	// The label and amount both come from procitajIznosZaRefund. The amount is parsed to 2
	// decimals and carries the negated items of the whole shown bill.
	opcije.add(new RefundOpcija("Cijeli račun - " + procitajIznosZaRefund(zadnje) + " " + valutaField.getText().trim(),
			parsirajDecimal(procitajIznosZaRefund(zadnje)), pripremiMinusStavke(), true));
	if (odabranaStavka != null) {
		BigDecimal iznosStavke = izracunajIznosStavke(odabranaStavka);
		opcije.add(new RefundOpcija("Odabrana stavka - " + odabranaStavka.getNaziv() + " - "
				+ formatirajNovac(iznosStavke) + " " + valutaField.getText().trim(),
				iznosStavke, pripremiMinusStavke(Collections.singletonList(odabranaStavka)), false));
	}
	JComboBox<RefundOpcija> opcijaCombo = new JComboBox<>(opcije.toArray(new RefundOpcija[0]));
	// Starts with the first option's amount, matching the combo box's initial selection.
	JTextField iznosField = new JTextField(formatirajNovac(opcije.get(0).iznos), 12);
	iznosField.setEditable(false);
	// Keeps the read-only amount field in step with the chosen option.
	opcijaCombo.addActionListener(e -> {
		RefundOpcija odabrana = (RefundOpcija) opcijaCombo.getSelectedItem();
		if (odabrana != null) {
			iznosField.setText(formatirajNovac(odabrana.iznos));
		}
	});
	JPanel panel = new JPanel(null);
	// Preferred panel height is 210 pixels with a selected item and 185 without one.
	panel.setPreferredSize(new Dimension(460, odabranaStavka == null ? 185 : 210));
	JLabel lblBroj = new JLabel("Broj računa:");
	lblBroj.setBounds(10, 10, 120, 24);
	panel.add(lblBroj);
	brojRacunaField.setBounds(150, 10, 280, 24);
	panel.add(brojRacunaField);
	JLabel lblGateway = new JLabel("GatewayPaymentId:");
	lblGateway.setBounds(10, 45, 130, 24);
	panel.add(lblGateway);
	gatewayPaymentIdField.setBounds(150, 45, 280, 24);
	panel.add(gatewayPaymentIdField);
	JLabel lblOpcija = new JLabel("Vrsta refunda:");
	lblOpcija.setBounds(10, 80, 120, 24);
	panel.add(lblOpcija);
	opcijaCombo.setBounds(150, 80, 280, 24);
	panel.add(opcijaCombo);
	JLabel lblIznos = new JLabel("Iznos povrata:");
	lblIznos.setBounds(10, 115, 120, 24);
	panel.add(lblIznos);
	iznosField.setBounds(150, 115, 120, 24);
	panel.add(iznosField);
	JLabel lblValuta = new JLabel("Valuta:");
	lblValuta.setBounds(280, 115, 60, 24);
	panel.add(lblValuta);
	valutaField.setBounds(340, 115, 90, 24);
	panel.add(valutaField);
	if (odabranaStavka == null) {
		JLabel lblInfo = new JLabel("Za djelomični refund označi stavku u tablici računa.");
		lblInfo.setBounds(10, 150, 430, 24);
		panel.add(lblInfo);
	}
	int odgovor = JOptionPane.showConfirmDialog(this, panel, "Teya refund", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE);
	if (odgovor != JOptionPane.OK_OPTION) {
		return null;
	}
	// The bill number may have been edited in the dialog. It drives the fallback lookup and ends
	// up in RefundPodaci, while the amount and items come from the chosen option built from the
	// shown bill.
	String brojRacuna = brojRacunaField.getText().trim();
	String gatewayPaymentId = gatewayPaymentIdField.getText().trim();
	String valuta = valutaField.getText().trim().toUpperCase();
	RefundOpcija odabranaOpcija = (RefundOpcija) opcijaCombo.getSelectedItem();
	if (odabranaOpcija == null) {
		throw new IllegalStateException("Nije odabrana vrsta refunda.");
	}
	BigDecimal iznos = odabranaOpcija.iznos;
	// When the id field was cleared, the last approved payment is looked up again, this time by
	// the bill number as typed.
	if (gatewayPaymentId.isEmpty()) {
		TeyaTransakcijeRepository.RefundPlacanjeInfo poRacunu =
				TeyaTransakcijeRepository.nadjiZadnjeOdobrenoPlacanje(brojRacuna);
		if (poRacunu != null) {
			gatewayPaymentId = poRacunu.getGatewayPaymentId();
			if (valuta.isEmpty()) {
				valuta = poRacunu.getValuta();
			}
		}
	}
	if (gatewayPaymentId.isEmpty()) {
		throw new IllegalStateException("Nije pronađen GatewayPaymentId za odabrani račun.");
	}
	// For example, with no payment record and an empty total, the amount is "0.00" and is rejected
	// here.
	if (iznos.compareTo(BigDecimal.ZERO) <= 0) {
		throw new IllegalStateException("Iznos povrata mora biti veći od nule.");
	}
	if (valuta.isEmpty()) {
		valuta = TeyaPostavke.getValuta();
	}
	return new RefundPodaci(brojRacuna, gatewayPaymentId, iznos, valuta, odabranaOpcija.stavkeZaStorno,
			odabranaOpcija.puniRacun);
}

/**
 * Uses the stored payment amount rounded to 2 decimals. Otherwise it uses the shown total with a
 * comma turned into a dot, so "12,5" gives "12.5" and an empty total gives "0.00".
 */
private String procitajIznosZaRefund(TeyaTransakcijeRepository.RefundPlacanjeInfo zadnje) {
	if (zadnje != null && zadnje.getIznos() != null) {
		return zadnje.getIznos().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}
	String tekst = txtIznos.getText() == null ? "" : txtIznos.getText().trim().replace(",", ".");
	return tekst.isEmpty() ? "0.00" : tekst;
}

/**
 * The row index maps to stavkeRacuna only because both are filled in the same order and the table
 * has no sorter. An out-of-range row gives null.
 */
private StavkaRacuna procitajOdabranuStavku() {
	int odabraniRed = table.getSelectedRow();
	if (odabraniRed < 0 || odabraniRed >= stavkeRacuna.size()) {
		return null;
	}
	return stavkeRacuna.get(odabraniRed);
}

/**
 * Computes a single item's total with the calculator and current settings, not from the stored
 * Iznos column.
 */
private BigDecimal izracunajIznosStavke(StavkaRacuna stavka) {
	if (stavka == null) {
		return BigDecimal.ZERO.setScale(2, java.math.RoundingMode.HALF_UP);
	}
	ObracunRacuna obracun = new KalkulatorRacuna().obracunaj(Collections.singletonList(stavka),
			PostavkeObracuna.izPostavkiPrograma());
	return obracun.getUkupno();
}

/**
 * Null counts as zero. For example, 3.456 becomes "3.46".
 */
private String formatirajNovac(BigDecimal iznos) {
	return (iznos == null ? BigDecimal.ZERO : iznos).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
}

/**
 * For example, "7,5" gives 7.50 and blank text gives zero. Unparseable text throws
 * IllegalStateException containing the input.
 */
private BigDecimal parsirajDecimal(String tekst) {
	String vrijednost = tekst == null ? "" : tekst.trim().replace(",", ".");
	if (vrijednost.isEmpty()) {
		return BigDecimal.ZERO;
	}
	try {
		return new BigDecimal(vrijednost).setScale(2, java.math.RoundingMode.HALF_UP);
	} catch (Exception ex) {
		throw new IllegalStateException("Iznos nije ispravan: " + tekst);
	}
}

/**
 * Builds the result text from the status, bill, amount, type and payment id. Refund id and message
 * lines are added only when they are non-blank.
 */
private String opisRefundRezultata(RefundPodaci podaci, TeyaRefundResult rezultat) {
	StringBuilder sb = new StringBuilder();
	sb.append("Refund status: ").append(rezultat.getStatus().name());
	sb.append("\nRačun: ").append(podaci.brojRacuna);
	sb.append("\nIznos: ").append(podaci.iznos.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()).append(" ").append(podaci.valuta);
	sb.append("\nVrsta: ").append(podaci.puniRacun ? "cijeli račun" : "odabrana stavka");
	sb.append("\nGatewayPaymentId: ").append(podaci.gatewayPaymentId);
	if (rezultat.getGatewayRefundId() != null && !rezultat.getGatewayRefundId().trim().isEmpty()) {
		sb.append("\nGatewayRefundId: ").append(rezultat.getGatewayRefundId());
	}
	if (rezultat.getPoruka() != null && !rezultat.getPoruka().trim().isEmpty()) {
		sb.append("\nPoruka: ").append(rezultat.getPoruka().trim());
	}
	return sb.toString();
}

/**
 * Walks to the deepest cause and returns its message, or its toString when the message is null or
 * blank.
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
 * Answering No leaves the approved refund without a storno bill.
 */
private void ponudiIzdavanjeRefundStorna(RefundPodaci podaci) throws Exception {
	String pitanje = podaci.puniRacun
			? "Refund je odobren. Želiš li odmah izdati storno računa?"
			: "Refund je odobren. Želiš li odmah izdati storno za odabranu stavku?";
	int odgovor = JOptionPane.showConfirmDialog(this, pitanje, "Refund storno", JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);
	if (odgovor == JOptionPane.YES_OPTION) {
		izdajRefundStorno(podaci);
	}
}

/**
 * Works like StornirajRacun, with these differences. The items come from RefundPodaci (the whole
 * bill or one item), the payment is forced to "K", the refund flag is set, and two copies are
 * printed. The previous payment setting is always restored. Errors before or during saving
 * propagate to pokreniTeyaRefund.
 */
private void izdajRefundStorno(RefundPodaci podaci) throws Exception {
	String brojNovogRacuna = BlagajnaFunkcije.NoviBrojRacuna();
	String prethodniNacinPlacanja = BlagajnaPostavke.getNaciniPlacanja();
	boolean racunJeSpremljen = false;
	try {
		// A missing or empty item list throws before anything is saved. Finally still clears the
		// storno data.
		if (podaci == null || podaci.stavkeZaStorno == null || podaci.stavkeZaStorno.isEmpty()) {
			throw new IllegalStateException("Nema stavki za storno nakon refunda.");
		}
		pripremiPodatkeZaStorno(podaci.brojRacuna);
		// Must follow pripremiPodatkeZaStorno, which sets this flag to false.
		PodaciORacunu.setRefundStorno(true);
		BlagajnaPostavke.setNaciniPlacanja("K");
		new VrstaKartice().setVrstaKartice(trenutnaVrstaKartice);
		spremiRacunNovimObracunom(brojNovogRacuna, podaci.stavkeZaStorno);
		racunJeSpremljen = true;
		BrojRacuna.setBrojRacuna(brojNovogRacuna);
		BrojRacuna.setBrojRacunaXml(brojNovogRacuna + ".xml");
		String porukaFiskalizacije = null;
		String porukaIspisa = null;
		// A fiscalisation error is only recorded, so printing still happens.
		try {
			new RentaroKasa().fiskalizirajRacun(brojNovogRacuna);
		} catch (Exception ex) {
			if (!RentaroGreske.vecPrikazana(ex)) {
				porukaFiskalizacije = RentaroGreske.opis(ex);
			}
		}
		// A print failure is not the refund's: the refund and its storno stand, as at the register.
		try {
			isprintajRefundPotvrduDvaput(brojNovogRacuna);
		} catch (Exception ex) {
			ex.printStackTrace();
			porukaIspisa = opisGreske(ex);
		}
		// Reloads the window with the new refund storno bill before any warning is shown.
		prikaziRacun(Integer.valueOf(brojNovogRacuna));
		// A print failure message also carries a fiscalisation failure when both occurred.
		// Otherwise only the fiscalisation warning is shown.
		if (porukaIspisa != null) {
			JOptionPane.showMessageDialog(this,
					"Refund je proveden i refund storno račun je spremljen, ali ispis nije uspio.\n\n"
							+ "Broj računa: " + brojNovogRacuna + "\n"
							+ "Greška ispisa: " + porukaIspisa
							+ (porukaFiskalizacije == null ? "" : "\n\nRentaro također nije uspjela:\n"
									+ porukaFiskalizacije + "\n\nRačun ostaje za naknadnu fiskalizaciju."),
					"Upozorenje", JOptionPane.WARNING_MESSAGE);
		} else if (porukaFiskalizacije != null) {
			JOptionPane.showMessageDialog(this,
					"Refund storno račun je spremljen i ispisan, ali rentaro nije uspjela.\n\n"
							+ "Broj računa: " + brojNovogRacuna + "\n"
							+ "Greška: " + porukaFiskalizacije + "\n\n"
							+ "Račun ostaje za naknadnu fiskalizaciju.",
					"Upozorenje", JOptionPane.WARNING_MESSAGE);
		}
	} finally {
		PodaciORacunu.ocistiStornoPodatke();
		BlagajnaPostavke.setNaciniPlacanja(prethodniNacinPlacanja);
		// When the save did not happen, only the current table is refreshed and the shown bill
		// stays.
		if (!racunJeSpremljen) {
			osvjeziTablicu();
		}
	}
}

/**
 * Builds the receipt file once and prints that same file twice, with a feed and optional cut after
 * each copy.
 */
private void isprintajRefundPotvrduDvaput(String brojRacuna) throws Exception {
	NapraviPosRacun.ZaglavljePosNapravi(brojRacuna);
	String putanjaRacunaTxt = PutanjeDirektorija.getRacunFolderPos() + brojRacuna + ".txt";
	IspisPos posispis = new IspisPos();
	posispis.ispisNaPosTermal(putanjaRacunaTxt);
	odreziPapirAkoTreba();
	posispis.ispisNaPosTermal(putanjaRacunaTxt);
	odreziPapirAkoTreba();
}

/**
 * Immutable input for the terminal call and the refund storno. Nulls become "", zero or an empty
 * list, the currency is upper-cased, and the items are copied into a new list.
 */
private static final class RefundPodaci {
	private final String brojRacuna;
	private final String gatewayPaymentId;
	private final BigDecimal iznos;
	private final String valuta;
	private final java.util.List<StavkaRacuna> stavkeZaStorno;
	private final boolean puniRacun;

	private RefundPodaci(String brojRacuna, String gatewayPaymentId, BigDecimal iznos, String valuta,
											 java.util.List<StavkaRacuna> stavkeZaStorno, boolean puniRacun) {
		this.brojRacuna = brojRacuna == null ? "" : brojRacuna.trim();
		this.gatewayPaymentId = gatewayPaymentId == null ? "" : gatewayPaymentId.trim();
		this.iznos = iznos == null ? BigDecimal.ZERO : iznos;
		this.valuta = valuta == null ? "" : valuta.trim().toUpperCase();
		this.stavkeZaStorno = stavkeZaStorno == null ? Collections.emptyList() : new ArrayList<>(stavkeZaStorno);
		this.puniRacun = puniRacun;
	}
}

/**
 * One combo box entry: a label, an amount scaled to 2 decimals, the items to storno, and whether
 * it covers the whole bill.
 */
private static final class RefundOpcija {
	private final String oznaka;
	private final BigDecimal iznos;
	private final java.util.List<StavkaRacuna> stavkeZaStorno;
	private final boolean puniRacun;

	private RefundOpcija(String oznaka, BigDecimal iznos, java.util.List<StavkaRacuna> stavkeZaStorno, boolean puniRacun) {
		this.oznaka = oznaka == null ? "" : oznaka;
		this.iznos = iznos == null ? BigDecimal.ZERO : iznos.setScale(2, java.math.RoundingMode.HALF_UP);
		this.stavkeZaStorno = stavkeZaStorno == null ? Collections.emptyList() : new ArrayList<>(stavkeZaStorno);
		this.puniRacun = puniRacun;
	}

	/**
	 * JComboBox displays the item through toString, so the label is what the user sees.
	 */
	@Override
	public String toString() {
		return oznaka;
	}
}

}
