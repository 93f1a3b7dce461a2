/*
 * Runs a point-of-sale bill window with a bill table, group and article button panels, and a side
 * panel of text fields for code, quantity, discount and total. An item code goes through Enter to
 * NadjenaSifra. NadjenaSifra either raises the quantity of matching bill rows or, once
 * provjeraSifre finds the code in SkladisteMP1, has PopuniTabluRacuni load it and Ubacivrijednost
 * append it. Popust and KolicinaPopust then rewrite a row's discount and line amount, and
 * IznosUkupno sums column 6 into the total field. The database methods share the conn and stmt
 * fields, and each opens its own connection from KonekcijaFactory.
 */
package kasa;

import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import norriTro.FormatStringa;

import greske.OpisGreskeTxt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import alvitia.JKasa;

import postavke.BlagajnaPostavke;

import lorvoTix.NapraviZaBlagajnuXMl;

public class BlagajnaGoto extends JFrame {


	/**
	 * Static, so every frame shares one bill table. All methods address cells by fixed index,
	 * following the order Ubacivrijednost passes to addRow: 1 code, 4 quantity, 5 price, 6 line
	 * amount, 7 discount, 10 normative, 11 packaging.
	 */
	public static JTable tableRacun;
	JPanel panelArtikli;
	JPanel panelGrupe;

ActionListener listener;
private JPanel contentPane;
private JTextField txtKolicina;
private JTextField txtBrojRacuna;
private JTextField txtDatum;
private JTextField txtDjelatnik;
private JTextField txtSifra;
private JTextField txtIznos;


	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread, and only prints a failure during
		// construction.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					BlagajnaGoto frame = new BlagajnaGoto();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

/**
 * Row that KolicinaPopust updates; -1 means no selection, and it is reset to 0 after each
 * successful update.
 */
int selektiraniRed =(-1);
String DB_URL = Bazedrajveri.getDB_URL();
String USER = Bazedrajveri.getUSER();
String PASS = Bazedrajveri.getPASS();
/**
 * Every database method overwrites these two fields, so they only hold the latest connection and
 * statement.
 */
Connection conn = null;
Statement stmt = null;
int red = 0;
int stupac = 1;
/**
 * While this is false, the scroll listener added in Enter pushes the bill table to its bottom on
 * every scroll change; Enter clears it before each lookup.
 */
boolean micanjemisa = false;
/**
 * Makes sure the scroll listener is attached once, not on every Enter.
 */
boolean skrolSlusacDodan = false;
JScrollPane scrolTablaRacuni;
private JTextField txtPopust;



public BlagajnaGoto() {

		// Driver setup and loading the saved settings must come first, because the frame size is
		// read from those settings just below.
		Bazedrajveri.SetirajDrivere();
		NapraviZaBlagajnuXMl blag = new NapraviZaBlagajnuXMl();
		blag.IniBlagajnaPostavke();
		int VisinaFrame = BlagajnaPostavke.getVisina();
		int SirinaFrame = BlagajnaPostavke.getSirina();
		// The check compares against the size read at startup, not the last saved size, so every
		// resize event that differs from the startup size writes the settings again through blag.
		this.addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {

				int width = getWidth();
				int height = getHeight();
				if (VisinaFrame != height || SirinaFrame != width) {

					BlagajnaPostavke.setVisina(height);
					BlagajnaPostavke.setSirina(width);
					blag.BlagajnaPostavke();

				}
			}

		});

		setTitle(JKasa.getNaslovFramea());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, SirinaFrame, VisinaFrame);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		panelArtikli = new JPanel();
		panelArtikli.setBorder(new LineBorder(new Color(0, 0, 0)));

		panelGrupe = new JPanel();
		panelGrupe.setBorder(new LineBorder(new Color(0, 0, 0)));
		panelGrupe.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
	
			}
		});

		scrolTablaRacuni = new JScrollPane();

		// All twenty columns hold strings, and every cell edit is refused, so the table changes
		// only through setValueAt and addRow.
		DefaultTableModel model = new DefaultTableModel(
				
				new String[] { JKasa.getABCSifra(),"ABCSifra.", JKasa.getArtikl(), JKasa.getJedinicaMjere(),
						JKasa.getKolicina(), JKasa.getCijena(), JKasa.getIznos(),JKasa.getPopust(),
						"PDVINDEX", "POTROŠNJA", "NORMATIV", "AMBALAZA", "PAKIRANJE", "GRUPA","CijenaOsnovica",
						"PpIndex", "PdvOsnovica","PDVIznos", "PotrosnjaOsnovica","potrosnjaIznos"},
				0) {
			private static final long serialVersionUID = -7081434587613897546L;

			@Override
			public boolean isCellEditable(int row, int column) {

				return false;
			}
		};
		tableRacun = new JTable();
		tableRacun.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				

			}
		});
		tableRacun.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tableRacun.setColumnSelectionAllowed(false);
		tableRacun.setCellSelectionEnabled(false);
		tableRacun.setRowSelectionAllowed(true);
		tableRacun.setModel(model);
		tableRacun.setFont(new Font("Serif", Font.BOLD, 15));
		tableRacun.setSize(getMinimumSize());
		scrolTablaRacuni.setViewportView(tableRacun);

		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		txtSifra = new JTextField();
		txtKolicina = new JTextField();
		txtPopust = new JTextField();
		txtIznos = new JTextField();
		// The bill table, group panel and article panel are stacked on the left and the side panel
		// takes the right; the numbers are default sizes and every part can grow.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
						.addGroup(gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(panelArtikli, GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
								.addComponent(panelGrupe, GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
								.addComponent(scrolTablaRacuni))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE).addContainerGap()));
		gl_contentPane.setVerticalGroup(gl_contentPane.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(GroupLayout.Alignment.LEADING, gl_contentPane.createSequentialGroup().addContainerGap()
						.addGroup(gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(panel, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
								.addGroup(gl_contentPane.createSequentialGroup()
										.addComponent(scrolTablaRacuni, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
										.addGap(18)
										.addComponent(panelGrupe, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(panelArtikli, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)))));
		contentPane.setLayout(gl_contentPane);
		
		// Group buttons are filled from the Grupe table when the frame is built.
		UbaciGrupeUPanel("SELECT * FROM Grupe ");

	}

	/**
	 * Adds one button per result row, labelled "ABCSifra-Artikl". A click splits the label on "-"
	 * and sends only the part before the first hyphen to Enter, so a code containing a hyphen is
	 * cut there. The int argument is not read.
	 */
	private void UbaciArtikleUPanel(String Sql, int a) {
		
		try {

			conn = KonekcijaFactory.otvori();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(Sql);

			while (rs.next()) {
				String Sifra = rs.getString("ABCSifra");
				String buttonName = rs.getString("Artikl");
				buttonName = Sifra + "-" + buttonName;
				
				PrilagButton button = new PrilagButton(buttonName,buttonName);
				panelArtikli.add(button);
				button.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						String buttonLabel = button.getText();

						String[] sifra = buttonLabel.split("-");
						String sifra2 = sifra[0];
						BlagajnaGoto.this.Enter(sifra2);

					}
				});

			}
			// Runs only if the loop finishes; an exception skips it and is printed.
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds a 100×20 button to panelGrupe for each Grupe row, labelled "Grupa-Naziv".
	 */
	private void UbaciGrupeUPanel(String Sql) {
		
		try {

			conn = KonekcijaFactory.otvori();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(Sql);
			while (rs.next()) {
				rs.getNString("Grupa");
				String buttonName = rs.getString("Naziv");
				String ID=rs.getString("Grupa");
				buttonName = ID + "-" + buttonName;
				
				// The name and the text are both set to "Grupa-Naziv", so the click reads that
				// text back.
				JButton button = new JButton(buttonName);
				button.setName(buttonName);
				button.setPreferredSize(new Dimension(100, 20));
				panelGrupe.add(button);
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String buttonLabel = button.getText();
						String[] sifra = buttonLabel.split("-");
						String sifra2 = sifra[0];
					}
				});

			}
			// The connection is closed here and again in finally, so it is released even when the
			// query throws.
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException se) {
				se.printStackTrace();
			}
		}

	}

	private void PozivButon(String naziv) {
 
	}
	
	/**
	 * Every non-empty code reaches NadjenaSifra whether or not the bill has rows; an empty code
	 * does nothing.
	 */
	private void Enter(String sifra) {
		micanjemisa = false;
		// keep the bill table scrolled to the last row
		if (!skrolSlusacDodan) {
			skrolSlusacDodan = true;
		this.scrolTablaRacuni.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				 if (micanjemisa==false) {
						// Setting the value to the maximum keeps the newest row in view after each
						// addition.
						e.getAdjustable().setValue(e.getAdjustable().getMaximum());
				 }
			}
		});
		}
			try {

				if ((tableRacun.getRowCount() == 0) && (sifra.length() > 0)) {
					NadjenaSifra(sifra);
				} else {
					if ((tableRacun.getRowCount() > 0) && (sifra.length() > 0)) {
						NadjenaSifra(sifra);
					}
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}

	}

	/**
	 * Queues the focus request so it runs after the current event has been handled.
	 */
	private void FokusirajTxtSifra() {
		// Ovako se fokusira
		EventQueue.invokeLater(() -> txtSifra.requestFocusInWindow());
	}

	/**
	 * Selected row and row count, stored by Popust before it picks which row to update.
	 */
	private int selektiranred;
	private int ZadnjiRed;

	public int getSelektiranred() {
		return selektiranred;
	}

	public void setSelektiranred(int selektiranred) {
		this.selektiranred = selektiranred;
	}

	public int getZadnjiRed() {
		return ZadnjiRed;
	}

	public void setZadnjiRed(int zadnjiRed) {
		ZadnjiRed = zadnjiRed;
	}

	JLabel lblImage;
	Calendar calendar = new GregorianCalendar();

	/**
	 * Scans every bill row for the code in column 1. A matching row whose column 10 is not "2"
	 * gets one more unit and a recomputed line amount, and then Popust reapplies its discount. The
	 * loop does not stop at the first match, so each such row is incremented.
	 */
	public void NadjenaSifra(String SifraTrazena) {

		boolean nadjen = false;
		// provjera sifre
		boolean sifra = provjeraSifre(SifraTrazena);
		int provjerareda = tableRacun.getRowCount();

		try {
			for (int i = 0; i < provjerareda; i++) {
				DecimalFormat df = BlagajnaFunkcije.porezniFormat(".##");
				String vr = (String) tableRacun.getValueAt(i, 1);
				
				String PromjenjiviNormativ = (String) tableRacun.getValueAt(i, 10);

				if (vr.equals(SifraTrazena) && !PromjenjiviNormativ.equals("2")) {
					String kolS = (String) tableRacun.getValueAt(i, 4);
					// Example: quantity "1" parses to 1.0, becomes 2.0 and is stored as "2.0".
					// With price "12,50" the comma becomes a dot, and 25.0 is written through df.
					double kolI = Double.parseDouble(kolS);
					df.format(kolI);
					kolI = kolI + 1;
					df.format(kolI);
					kolS = String.valueOf(kolI);
					tableRacun.setValueAt(kolS, i, 4);
					
					red=i;

					String cijena = (String) tableRacun.getValueAt(red, 5);
					cijena = cijena.replace(",", ".");

					double kolD = (Double) kolI;
					double cijenaD = Double.parseDouble(cijena);
					double iznos = kolD * cijenaD;

					String iznoss = String.valueOf(df.format(iznos));
					tableRacun.setValueAt(iznoss, red, 6);
					txtSifra.setVisible(true);
					txtKolicina.setVisible(false);
					txtSifra.setText(null);
					txtSifra.grabFocus();

					nadjen = true;
				
// Popust works on the selected row, so the updated row is selected for that call, and the user's
// earlier selection (or none) is restored afterwards.
int prethodniRed = tableRacun.getSelectedRow();
tableRacun.setRowSelectionInterval(red, red);
Popust();
if (prethodniRed < 0) {
	tableRacun.clearSelection();
} else {
	tableRacun.setRowSelectionInterval(prethodniRed, prethodniRed);
}
IznosUkupno();
				}
			}

			// ispod ako broj ne postoji u bazi

			if ((nadjen == false) && (sifra == false)) {
				txtSifra.setText("");
			} else if ((nadjen == false) && (sifra == true)) {
				PopuniTabluRacuni(SifraTrazena);
			}

		}

		catch (Exception e) {
			e.printStackTrace();

		}
	}
 
	
	/**
	 * The discount is the txtPopust text, or, if that is blank, column 7 of the selected row or of
	 * the last row when nothing is selected. The chosen row gets that discount, and KolicinaPopust
	 * recomputes its amount from its own quantity before the total is refreshed.
	 */
	private void Popust() {
		try {

			String Pop = txtPopust.getText();
			if (getSelektiranred() < 0) {
				}

			setSelektiranred(tableRacun.getSelectedRow());
			setZadnjiRed(tableRacun.getRowCount());
			int zadnjired = getZadnjiRed();
			int selektiranired = getSelektiranred();

			String kolicinatext = null;

			if (Pop.equals("")) {
				// For example, with three rows and no selection, the discount is read from row 2.
				Pop = (String) tableRacun.getValueAt(selektiranired < 0 ? zadnjired - 1 : selektiranired, 7);
			}

			// za selektirani red navedite kolicinu
			if (selektiranired == 
			
			0) {

				tableRacun.setValueAt(Pop, selektiranired, 7);
				kolicinatext = (String) tableRacun.getValueAt(selektiranired, 4);
				KolicinaPopust(kolicinatext);
				txtSifra.setVisible(true);
				txtSifra.grabFocus();

				txtPopust.setVisible(false);

				IznosUkupno();
				
			}
			if (selektiranired > 0) {
				tableRacun.setValueAt(Pop, selektiranired, 7);
				kolicinatext = (String) tableRacun.getValueAt(selektiranired, 4);

				KolicinaPopust(kolicinatext);
				txtSifra.setVisible(true);
				txtSifra.grabFocus();
				txtPopust.setVisible(false);
				IznosUkupno();
				
				if(selektiranired < 
				
				0) {

					tableRacun.setValueAt(Pop, selektiranired, 7);
					kolicinatext = (String) tableRacun.getValueAt(selektiranired, 4);
					KolicinaPopust(kolicinatext);
					txtSifra.setVisible(true);
					txtSifra.grabFocus();

					txtPopust.setVisible(false);

					IznosUkupno();
					
				}
				txtSifra.setText("");
			}
			else if (zadnjired >= 1 && selektiranired == (-1)) {

				tableRacun.setValueAt(Pop, zadnjired - 1, 7);

				kolicinatext = (String) tableRacun.getValueAt(zadnjired - 1, 4);

				KolicinaPopust(kolicinatext);

				txtSifra.setVisible(true);
				txtSifra.grabFocus();

				txtPopust.setVisible(false);

				IznosUkupno();

			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Sums column 6 over every row, reading commas as decimal points. A cell that is not a number
	 * throws out to the caller, and an empty table gives 0 before formatting.
	 */
	private void IznosUkupno() {
		int brojRedova = tableRacun.getRowCount();
		double iznos = 0;
		String osnova = null;

		for (int i = 0; i < brojRedova; i++) {
			osnova = (String) tableRacun.getValueAt(i, 6);
			osnova = osnova.replace(",", ".");
			double osnovaD = Double.valueOf(osnova);

			iznos = iznos + osnovaD;
		}
		FormatStringa format =new FormatStringa();
		osnova = String.valueOf(iznos);
		osnova = format.UkloniVisakTocaka(osnova);
		txtIznos.setText(osnova);
	}
	
	/**
	 * Returns true only when the SkladisteMP1 query for this ABCSifra has a row. An empty code
	 * returns false without touching the database. Any failure clears and focuses the code field,
	 * logs the stack trace through OpisGreskeTxt and returns false.
	 */
	private Boolean provjeraSifre(String Sifra) {
		String sql;

		boolean postoji =false;
		OpisGreskeTxt LogGreske =  new OpisGreskeTxt();
		
		if (Sifra.length() > 0) {
			try {
				// Provjera sifre u bazi
				String ID = Sifra;
				String OBJEKT ="SkladisteMP1";

				sql = ("SELECT * FROM `" + OBJEKT + "` WHERE ABCSifra = ?");
				Class.forName(Bazedrajveri.getClassForName());
				conn = KonekcijaFactory.otvori();
				PreparedStatement statement = conn.prepareStatement(sql);
				stmt = statement;
				statement.setString(1, ID);
				ResultSet rs = statement.executeQuery();

				// isBeforeFirst is true only when the cursor sits before a first row, meaning the
				// result is not empty.
				if (rs.isBeforeFirst() ) {
					
					postoji = true;
					conn.close();

				} else {
					postoji = false;
			
				}
			} catch (Exception e) {
				 

				txtSifra.setText(null);
				txtSifra.grabFocus();
				StringBuilder sb= new StringBuilder(e.toString());
				for (StackTraceElement ste : e.getStackTrace()) {
					sb.append("\n\tat ");
					sb.append(ste);
				}
				String trace=sb.toString();
				try {
					LogGreske.OpisGreske(trace);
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
				}
				// nothing we can do
				try {
					if (conn != null)
						conn.close();
				} catch (SQLException se) {
					se.printStackTrace();
				}
				
			}
		}
		return postoji;
	}

	/**
	 * Loads each SkladisteMP1 row for the code and appends it with quantity "1", discount "0" and
	 * an amount equal to the formatted CijenaPdv. The code field is cleared before the loop and
	 * after each row, and SQL and other failures are logged with their stack trace.
	 */
	public void PopuniTabluRacuni(String trazenaSifra) {
		OpisGreskeTxt LogGreske =  new OpisGreskeTxt();
		String sql;
		DecimalFormat df = BlagajnaFunkcije.porezniFormat("0.##");
		
		

		try {
			
			String sifra = trazenaSifra; 
			String ObrotoRazduzenja = "SkladisteMP1";

			// The default and the "0" setting both pick SkladisteMP1.
			if (BlagajnaPostavke.getObrotoRazduzenja().equals("0")) {
				ObrotoRazduzenja = "SkladisteMP1";// mp1 obroto
			}
			sql = ("SELECT * from " + ObrotoRazduzenja + " WHERE ABCSifra = ?");
			// STVORI CONNECTION OVDJE //
			Class.forName(Bazedrajveri.getClassForName());
			conn = KonekcijaFactory.otvori();

			PreparedStatement statement  = conn.prepareStatement(sql);
			statement.setString(1, sifra);

			stmt = conn.createStatement();

			ResultSet rs = statement.executeQuery();

			txtSifra.setText(null);

			while (rs.next()) {
				 String ABCSifra = rs.getString("ABCSifra");
				 String Sifra = rs.getString("Sifra");
				 String Naziv = rs.getString("Artikl");
			String JedMj = rs.getString("JedMj");
				 // A new row starts at one unit, so its amount is just the tax-inclusive price,
				 // and the PDV and consumption amounts start at "0".
				 String Kolicina = "1";			
				 double cje = rs.getDouble("CijenaPdv");
				 String Cijena = String.valueOf(df.format(cje));
				 String Iznos=Cijena; 
			 
				 String Popust="0";
				 String PDVIndex= rs.getString("PDVIndex");
				 String Potrosnja= rs.getString("Potrosnja");
				 String Normativ = rs.getString("Normativ");
				 String Ambalaza=rs.getString("Ambalaza");
				 String Pakiranje=rs.getString("Pakiranje");
				 String Grupa=rs.getString("Grupa");
				 String CijenaOsnovica=rs.getString("Cijena");
				 String pdvgrupa=rs.getString("Cijena"); 
				 String PPpostotak=rs.getString("PP");
				 String PDViznos="0"; 
				 String PotrosnjaIznos="0";
				 String promjenjiviNormativ="0";

					// funkcja koja ubacuje vrijednost dohvacenu iz baze
					Ubacivrijednost(Sifra,ABCSifra,Naziv,JedMj,Kolicina,Cijena,Iznos,Popust,PDVIndex,Potrosnja,Normativ,Ambalaza,Pakiranje,Grupa,CijenaOsnovica,
							PPpostotak,pdvgrupa,PDViznos, PotrosnjaIznos,promjenjiviNormativ);
					txtSifra.setText(null);
				}
		 

		} catch (SQLException se) {
			
			StringBuilder sb= new StringBuilder(se.toString());
			for (StackTraceElement ste : se.getStackTrace()) {
				sb.append("\n\tat ");
				sb.append(ste); 
				se.printStackTrace();
			}
			String trace=sb.toString();
			try {
				LogGreske.OpisGreske(trace);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			se.printStackTrace();
		} catch (Exception e) {
			StringBuilder sb= new StringBuilder(e.toString());
			for (StackTraceElement ste : e.getStackTrace()) {
				sb.append("\n\tat ");
				sb.append(ste);
			}
			String trace=sb.toString();
			try {
				LogGreske.OpisGreske(trace);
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
				// nothing we can do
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
	 * Recomputes the target row's line amount as quantity times price minus the discount percent;
	 * the target is the selected row, or the last row when nothing is selected. Example: quantity
	 * 2, price 10 and discount 10 give 20 − 20/100×10 = 18. That result passes through
	 * UkloniVisakTocaka into column 6, and the quantity goes back into column 4 as "2.0".
	 */
	private void KolicinaPopust( String kolicinatext) {
	    try {   	 
	    	selektiraniRed = tableRacun.getSelectedRow();

			if( selektiraniRed == -1 && tableRacun.getRowCount() > 0 && tableRacun.getRowCount() < 2  ) {selektiraniRed=0;}  
	    	if( selektiraniRed== -1 ) {selektiraniRed = tableRacun.getRowCount() - 1;}

	    	if(kolicinatext.length() > 0) {  
				 
				String cijen = (String)tableRacun.getValueAt(selektiraniRed, 5);
				String Ambalaza = (String)tableRacun.getValueAt(selektiraniRed, 11);
				String Popust = (String)tableRacun.getValueAt(selektiraniRed, 7);
				 
				Popust=BlagajnaFunkcije.UkloniZarez(Popust);
				
				try {

					cijen=BlagajnaFunkcije.UkloniZarez(cijen);
					kolicinatext=BlagajnaFunkcije.UkloniZarez(kolicinatext);
				} catch (Exception e) {
					
					txtKolicina.setText("");
					txtKolicina.grabFocus();
						kolicinatext="1" ;
				}
				 
			 
 		double pop=Double.valueOf(Popust);
		double cijena = Double.valueOf(cijen);// promini string u broj
		double kolicina = Double.valueOf(kolicinatext);
						
		double iznos = (kolicina * cijena)-((kolicina * cijena)/100 *pop);
		
		cijen = String.valueOf(iznos);
		FormatStringa formatStr = new FormatStringa();
		cijen=formatStr.UkloniVisakTocaka(cijen);
				
				tableRacun.setValueAt(String.valueOf(kolicina), selektiraniRed, 4);
				tableRacun.setValueAt(String.valueOf(cijen), selektiraniRed, 6);// izračun cijene i iznosa...
				selektiraniRed = 0;
		   	 txtKolicina.setText("");
		   	 
		   	 txtKolicina.setVisible( false);
		   	 
		   	 txtSifra.setVisible( true);
		   	 txtSifra.setText("");
		   	txtSifra.grabFocus();
		   	
				
			}	else {
		   	
		   		// Empty quantity text shows a message instead of changing the row; the total is
		   		// still refreshed afterwards.
		   		JOptionPane.showMessageDialog(null,JKasa.getNisteUnijeliVrijednost());
		   		txtKolicina.setText("");
		   		txtKolicina.setVisible( false);
		   	 
		   	 txtSifra.setVisible( true);
		   	 txtSifra.setText("");
		   	txtSifra.grabFocus();
			

			}
			IznosUkupno();
	    	
	    	}catch(Exception e)  {
	    		e.printStackTrace();
	    }
	     
	}
  /**
   * Appends the twenty values in this order, which sets the column indexes the rest of the class
   * reads, and then refreshes the total.
   */
  public void Ubacivrijednost(String Sifra,String ABCSifra,String Naziv,String JedMj,String Kolicina,String Cijena,String Iznos,
	String Popust,String PDVIndex,	 String Potrosnja,String Normativ, String Ambalaza,String Pakiranje,String Grupa,    String CijenaOsnovica, 
	String PPpostotak,	String pdvgrupa,    String PDViznos,  String PotrosnjaIznos,String promjenjiviNormativ ) {
	
	DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
	 

	model.addRow(new Object[] {Sifra,ABCSifra,Naziv,JedMj,Kolicina,Cijena,Iznos,Popust,PDVIndex,	 Potrosnja, Normativ, Ambalaza,Pakiranje,
			Grupa,    CijenaOsnovica,  PPpostotak,	pdvgrupa,    PDViznos,  PotrosnjaIznos,promjenjiviNormativ });
	
	IznosUkupno();

}

}
