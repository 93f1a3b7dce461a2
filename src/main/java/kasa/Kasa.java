/*
 * A Swing cash-register window in which the operator builds a bill in the table and then issues
 * it. Typed or scanned codes go through obradiUnosSifre to NadjenaSifra, which either raises the
 * quantity of a row already in the table, appends rows from the warehouse table through
 * PopuniTabluRacuni and Ubacivrijednost, or opens the article picker. Quantity and discount edits
 * go through KolicinaPopust, and every change ends in IznosUkupno, which rewrites the total field.
 * Racun then reads that total for payment authorisation, saves the rows through the calculator and
 * repository, tries fiscalisation, prints the POS receipt and clears the table. Every method
 * relies on the fixed column indexes of the shared static table: 1 code, 4 quantity, 5 price, 6
 * amount, 7 discount, 11 packaging.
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

import java.awt.Color;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import alvitia.JKasa;
import alvitia.Jgreske;

import login.Izbornik;

import mail.EmailAttachmentSender;

import calraNix.DizanjeSistema;

import pos_print.IspisPos;
import pos_print.NapraviPosRacun;
import pos_print.PosPrinterHelper;
import pos_print.PosPrinterKomande;
import pos_print.PrinterPostavkeSync;

import postavke.BlagajnaPostavke;
import postavke.BrojRacuna;
import postavke.Operater;
import postavke.PostavkeTabli;

import lorvoTix.NapraviZaBlagajnuXMl;

import racuni.KalkulatorRacuna;
import racuni.ObracunRacuna;
import racuni.PostavkeObracuna;
import racuni.RacunRepository;
import racuni.SkladisnaKarticaRecordId;
import racuni.StavkaRacuna;
import racuni.TablicaRacunaMapper;

import teya.TeyaAutorizacijaPlacanja;

import updater.UpdaterPokretanje;

public class Kasa extends JFrame {
	/**
	 * Static and public so code outside this window can reach the current bill rows; each new Kasa
	 * replaces it. Cells hold Strings, which the methods below cast and parse by column index.
	 */
	public static JTable tableRacun;
	private JPanel contentPane;
	private JTextField txtKolicina;
	private JTextField txtBrojRacuna;
	private JTextField txtDatum;
	private JTextField txtDjelatnik;
	JTextField txtSifra;
	private JTextField txtIznos;
	/**
	 * Number of the last bill saved from this window, empty until the first one; passed to the
	 * payment-change service and offered first when asking which bill to print.
	 */
	private String zadnjiIzdaniBrojRacuna = "";

	/**
	 * Row index used by the Insert key and KolicinaPopust, with -1 for no selection;
	 * KolicinaPopust sets it back to 0 after each applied quantity.
	 */
	int selektiraniRed = -1;

	String DB_URL = Bazedrajveri.getDB_URL();
	String USER = Bazedrajveri.getUSER();
	String PASS = Bazedrajveri.getPASS();
	/**
	 * Reassigned by each lookup that opens a connection and closed again in that method's finally
	 * block, including NadjenaSifra's.
	 */
	Connection conn = null;
	Statement stmt = null;
	/**
	 * Index of the row whose quantity NadjenaSifra last raised.
	 */
	int red = 0;
	int stupac = 1;

	/**
	 * Set true by a mouse-wheel move over the table; while it is false, the scroll-bar listener
	 * keeps the view at the bottom so the newest row stays visible. Each entered code resets it to
	 * false.
	 */
	boolean micanjemisa = false;
	
	/**
	 * Card image beside the code field; it is shown only when the payment method is not "G" and is
	 * hidden again after every saved bill.
	 */
	JLabel lblImage;
	Calendar calendar = new GregorianCalendar();
	private JTextField txtPopust;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Runs on the event thread; if the updater check refuses, no window is created. The frame
		// is centred after it is shown.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					if (!UpdaterPokretanje.dopustiPokretanjeBlagajne(null)) {
						return;
					}
					Kasa frame = new Kasa();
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
	public Kasa() {
		System.out.println("otvaram kasu");
       
       // Drivers and register settings must be loaded before anything below reads
       // BlagajnaPostavke, such as the frame size two lines further down.
       Bazedrajveri.SetirajDrivere();
       NapraviZaBlagajnuXMl blag=new NapraviZaBlagajnuXMl();
       new DizanjeSistema().InicirajBlagajnuPostavke();
       
      
      PrinterPostavkeSync.ucitajSveIzXml();
      // Each new window starts with payment method "G", and the card-image check further down
      // depends on this.
      BlagajnaPostavke.setNaciniPlacanja("G");
		
		// Size captured once at construction, so the resize listener compares each new size with
		// the start size, not with the last saved one.
		int VisinaFrame= BlagajnaPostavke.getVisina();
		int SirinaFrame=BlagajnaPostavke.getSirina();
		
		addComponentListener(new ComponentAdapter() {
			   public void componentResized(ComponentEvent e) {
			     int a=getWidth();
			     int b=getHeight();
			     
			      // Example: a window started at 800x600 and dragged to 1024x700 stores width 1024
			      // and height 700 and saves them through blag, so the next window opens at that
			      // size.
			      if((VisinaFrame!=b )||(SirinaFrame!=a)){
			    	
			    	  BlagajnaPostavke.setVisina(b);
			    	  BlagajnaPostavke.setSirina(a);
			    	      blag.BlagajnaPostavke();
			    	     
			      }
			     
			   }

			 
			});
		
		// Whenever the window regains focus, the code field takes it back so scanner input always
		// lands there.
		addWindowFocusListener(new WindowAdapter() {
		    public void windowGainedFocus(WindowEvent e) {
		        txtSifra.requestFocusInWindow();
		    
		    }
		});

		setTitle("Verzija 1.0");
		// The close button does nothing by itself; the window listener below routes it through
		// otvoriIzbornik, which may refuse when unfiscalised documents exist.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		setBounds(100, 100, SirinaFrame, VisinaFrame);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPane);
		setJMenuBar(kreirajIzbornikIspisa());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				otvoriIzbornik();
			}
		});
		
		

		JButton BtnPodaciOkupcu = new JButton(JKasa.getPodaciOkupcu());
		BtnPodaciOkupcu.addMouseListener(new MouseAdapter() {
			

			@Override
			public void mouseClicked(MouseEvent e) {
				PodaciOKupcuForm forma = new PodaciOKupcuForm();
				// Focus returns to the code field whether the customer form is disposed or closed
				// with its close button.
				forma.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						fokusNaSifru();
					}

					@Override
					public void windowClosing(WindowEvent e) {
						fokusNaSifru();
					}
				});
				forma.setVisible(true);
				forma.setLocationRelativeTo(null);

			}
		});
		BtnPodaciOkupcu.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		
		JButton BtnVrstePlacanja = new JButton(JKasa.getVrstePlacanja());
		BtnVrstePlacanja.addMouseListener(new MouseAdapter() {
			

			@Override
			public void mouseClicked(MouseEvent e) {
				otvoriVrstePlacanja();

			}
		});
		BtnVrstePlacanja.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JButton BtnBrojParagona = new JButton("BAKSA");
		// Opens the BAKSA form only after the unfiscalised-documents check, and refreshes the bill
		// number when that form closes.
		BtnBrojParagona.addMouseListener(new MouseAdapter() {
			

			@Override
			public void mouseClicked(MouseEvent e) {
				otvoriBaksu();
			}
		});
		BtnBrojParagona.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JButton BtnOtpremnica = new JButton("PROMJENA PLACANJA");
		BtnOtpremnica.addMouseListener(new MouseAdapter() {
			

			@Override
			public void mouseClicked(MouseEvent e) {

				// The stock-card record id here must match the one used in spremiRacunNovimObracunom.
				// On success the displayed bill number is refreshed.
				if (PromjenaNacinaPlacanjaServis.pokreni(Kasa.this, zadnjiIzdaniBrojRacuna, SkladisnaKarticaRecordId.KASA_TIPKOVNICA)) {
					txtBrojRacuna.setText(new NoviBrojRacuna().NoviRacun());
					txtSifra.grabFocus();
				}
			
	
			
			}
		});
		BtnOtpremnica.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// The buttons from here to the Izmjena buttons get no listeners in this class.
		JButton BtnPredracun = new JButton(JKasa.getPredracun());
		BtnPredracun.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		
		JButton BtnPonuda = new JButton(JKasa.getPonuda());
		BtnPonuda.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		JButton BtnZaduznica = new JButton(JKasa.getZaduznica());
		BtnZaduznica.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JButton BtnUnosStavke = new JButton(JKasa.getUnosStavke());
		BtnUnosStavke.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JButton BtnRacunIzZaduznice = new JButton(JKasa.getRacunIzZaduznice());
		BtnRacunIzZaduznice.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JButton BtnIzmjenaStavke = new JButton(JKasa.getIzmjenastavke());
		BtnIzmjenaStavke.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		
		JButton BtnIzmjenaCijene = new JButton(JKasa.getIzmjenaCijene());
		BtnIzmjenaCijene.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
	
		
		// Of this group only the payment-change button is shown; the other seven keep their place
		// in the layout but stay hidden.
		BtnOtpremnica.setVisible(true);
		BtnPredracun.setVisible(false);
		BtnPonuda.setVisible(false);
		BtnUnosStavke.setVisible(false);
		BtnZaduznica.setVisible(false);
		BtnRacunIzZaduznice.setVisible(false);
		BtnIzmjenaCijene.setVisible(false);
		BtnIzmjenaStavke.setVisible(false);
		
  // Writes 800x600 into the saved settings without resizing the current frame; setBounds in the
  // constructor reads those values, so the next window opens at that size.
  JButton BtnObroto = new JButton("Fiksna Velicina");
  BtnObroto.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
          // vraća prozor na fiksnu veličinu 800x600
         NapraviZaBlagajnuXMl xml=new  NapraviZaBlagajnuXMl();
          BlagajnaPostavke.setSirina(800);
          BlagajnaPostavke.setVisina(600);         
          xml.BlagajnaPostavke();
          
      
      }
  });
  BtnObroto.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		JPanel PanelKolicina = new JPanel();
		
	
		
		JPanel PanelRacun = new JPanel();
		PanelRacun.setBorder(new LineBorder(new Color(0, 0, 0)));
		JPanel PanelSifra = new JPanel();
		
		
		JPanel PanelIznos = new JPanel();
		
		JScrollPane scrolTablaRacuni = new JScrollPane();
		// Any wheel use marks the table as scrolled by hand, which stops the automatic jump to the
		// bottom until the next code is entered.
		scrolTablaRacuni.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
			micanjemisa=true;
			}
		});
		
		

		// Twenty columns in a fixed order that Ubacivrijednost fills and the other methods read by
		// index. No cell is user-editable, so every change goes through setValueAt in code, which
		// isCellEditable does not block.
		DefaultTableModel model = new DefaultTableModel(
				new String[] { JKasa.getABCSifra(), "ABCSifra.", JKasa.getArtikl(), JKasa.getJedinicaMjere(), JKasa.getKolicina(), JKasa.getCijena(),

						JKasa.getIznos(), JKasa.getPopust(), "PDVINDEX", "POTROŠNJA", "NORMATIV", "AMBALAZA", "PAKIRANJE", "GRUPA", "CijenaOsnovica", "PpIndex", "PdvOsnovica", "PDVIznos", "PotrosnjaOsnovica", "potrosnjaIznos",

				},

				0) {

			private static final long serialVersionUID = -7081434587613897546L;

			@Override

			public boolean isCellEditable(int row, int column) {

				// all cells false

				return false;

			}

		};

		tableRacun = new JTable();
		// The table never keeps keyboard focus; it forwards it to the code field. Rows can still
		// be selected with the mouse, and Obrisi, Popust and KolicinaPopust act on that selection.
		tableRacun.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtSifra.grabFocus();

			}
		});
		tableRacun.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tableRacun.setColumnSelectionAllowed(false);
		tableRacun.setCellSelectionEnabled(false);
		tableRacun.setRowSelectionAllowed(true);

		tableRacun.setModel(model);

		tableRacun.setFont(new Font("Serif", Font.BOLD, 15));

		tableRacun.setSize(this.getMinimumSize());

		// Columns 0, 1 and 8 to 19 are squeezed to zero width, so they carry data for the save and
		// total methods without being visible; column 19 gets only min and max widths.
		tableRacun.getColumnModel().getColumn(0).setWidth(0);
		tableRacun.getColumnModel().getColumn(0).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(0).setMaxWidth(0);
		tableRacun.getColumnModel().getColumn(0).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(1).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(1).setWidth(0);
		tableRacun.getColumnModel().getColumn(1).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(1).setMaxWidth(0);
		tableRacun.getColumnModel().getColumn(2).setPreferredWidth(150);
		tableRacun.getColumnModel().getColumn(3).setPreferredWidth(46);
		tableRacun.getColumnModel().getColumn(4).setPreferredWidth(54);
		tableRacun.getColumnModel().getColumn(5).setPreferredWidth(51);
		tableRacun.getColumnModel().getColumn(6).setPreferredWidth(45);
		tableRacun.getColumnModel().getColumn(7).setPreferredWidth(49);
		tableRacun.getColumnModel().getColumn(8).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(8).setWidth(0);
		tableRacun.getColumnModel().getColumn(8).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(8).setMaxWidth(0);

		tableRacun.getColumnModel().getColumn(9).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(9).setWidth(0);
		tableRacun.getColumnModel().getColumn(9).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(9).setMaxWidth(0);

		tableRacun.getColumnModel().getColumn(10).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(10).setWidth(0);
		tableRacun.getColumnModel().getColumn(10).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(10).setMaxWidth(0);

		tableRacun.getColumnModel().getColumn(11).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(11).setWidth(0);
		tableRacun.getColumnModel().getColumn(11).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(11).setMaxWidth(0);

		tableRacun.getColumnModel().getColumn(12).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(12).setWidth(0);
		tableRacun.getColumnModel().getColumn(12).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(12).setMaxWidth(0);
		tableRacun.getColumnModel().getColumn(13).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(13).setWidth(0);
		tableRacun.getColumnModel().getColumn(13).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(13).setMaxWidth(0);

		tableRacun.getColumnModel().getColumn(14).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(14).setWidth(0);
		tableRacun.getColumnModel().getColumn(14).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(14).setMaxWidth(0);
		tableRacun.getColumnModel().getColumn(15).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(15).setWidth(0);
		tableRacun.getColumnModel().getColumn(15).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(15).setMaxWidth(0);

		tableRacun.getColumnModel().getColumn(16).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(16).setWidth(0);
		tableRacun.getColumnModel().getColumn(16).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(16).setMaxWidth(0);
		tableRacun.getColumnModel().getColumn(17).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(17).setWidth(0);
		tableRacun.getColumnModel().getColumn(17).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(17).setMaxWidth(0);
		tableRacun.getColumnModel().getColumn(18).setPreferredWidth(0);
		tableRacun.getColumnModel().getColumn(18).setWidth(0);
		tableRacun.getColumnModel().getColumn(18).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(18).setMaxWidth(0);

		tableRacun.getColumnModel().getColumn(19).setMinWidth(0);
		tableRacun.getColumnModel().getColumn(19).setMaxWidth(0);
		

		JButton btnObrisi = new JButton(JKasa.getObrisi());
		btnObrisi.setFont(new Font("Tahoma", Font.BOLD, 16));
		// After a deletion the quantity field is shown and made editable, so Enter in it applies a
		// new quantity through KolicinaPopust.
		btnObrisi.addMouseListener(new MouseAdapter() {
		

			@Override
			public void mouseClicked(MouseEvent e) {
				Obrisi();
				txtKolicina.setVisible(true);
				txtKolicina.setEditable(true);
			}
		});
		JButton btnRacun = new JButton(JKasa.getRacun());
		// The boolean result of Racun is ignored here; Racun clears the table itself after a saved
		// bill.
		btnRacun.addMouseListener(new MouseAdapter() {
			

			@Override
			public void mouseClicked(MouseEvent e) {
				Racun();

			}
		});
		btnRacun.setFont(new Font("Tahoma", Font.BOLD, 16));
		JButton btnNewButton = new JButton(JKasa.getIzlaz());
		btnNewButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				otvoriIzbornik();

			}
		});
		
		// Each scroll-bar change snaps back to the maximum unless the wheel was used, so rows
		// added at the end stay in view.
		scrolTablaRacuni.getVerticalScrollBar().addAdjustmentListener(
				  new AdjustmentListener() {
				   
				   public void adjustmentValueChanged(AdjustmentEvent e) {

				     if (!micanjemisa)
				       e.getAdjustable().setValue(e.getAdjustable().getMaximum());

				   }

				  });
		
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		// Layout: two button rows at the top, the bill, quantity, code and total panels, then the
		// table, and the delete, bill and exit buttons at the bottom.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup().addContainerGap()
						.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPane.createSequentialGroup()
										.addComponent(btnObrisi, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(btnRacun, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(btnNewButton, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE))
								.addComponent(scrolTablaRacuni, GroupLayout.DEFAULT_SIZE, 754, Short.MAX_VALUE)
								.addGroup(gl_contentPane.createSequentialGroup()
										.addComponent(PanelRacun, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(PanelKolicina, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(PanelSifra, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(PanelIznos, GroupLayout.PREFERRED_SIZE, 241,
												GroupLayout.PREFERRED_SIZE))
								.addGroup(
										gl_contentPane.createSequentialGroup()
												.addComponent(BtnPodaciOkupcu, GroupLayout.PREFERRED_SIZE, 120, Short.MAX_VALUE)
												.addPreferredGap(ComponentPlacement.RELATED).addComponent(BtnVrstePlacanja,
														GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnBrojParagona, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnOtpremnica, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnPredracun, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnPonuda, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
								.addGroup(gl_contentPane.createSequentialGroup()
										.addComponent(BtnZaduznica, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnUnosStavke, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnRacunIzZaduznice, GroupLayout.PREFERRED_SIZE, 120,Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnIzmjenaStavke, GroupLayout.PREFERRED_SIZE, 120,Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnIzmjenaCijene, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(BtnObroto, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)))
						.addContainerGap()));
		gl_contentPane.setVerticalGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
						.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE).addComponent(BtnPodaciOkupcu)
								.addComponent(BtnVrstePlacanja).addComponent(BtnBrojParagona)
								.addComponent(BtnOtpremnica)
								.addComponent(BtnPredracun).addComponent(BtnPonuda))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(BtnZaduznica).addComponent(BtnUnosStavke).addComponent(BtnRacunIzZaduznice)
								.addComponent(BtnIzmjenaStavke).addComponent(BtnIzmjenaCijene).addComponent(BtnObroto))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING, false)
										.addComponent(PanelRacun, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(PanelKolicina, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
								.addComponent(PanelSifra, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
								.addComponent(PanelIznos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(scrolTablaRacuni, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING, false)
								.addComponent(btnNewButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btnRacun, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btnObrisi, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,34, Short.MAX_VALUE))
						.addContainerGap()));

		   // Read-only total. IznosUkupno writes it, and procitajUkupanIznosZaNaplatu parses it
		   // back as the amount to authorise.
		   txtIznos = new JTextField();
		   txtIznos.setHorizontalAlignment(SwingConstants.CENTER);
		   txtIznos.setEditable(false);
		   txtIznos.setFont(new Font("Tahoma", Font.BOLD, 18));
		   txtIznos.setColumns(10);
		   GroupLayout gl_PanelIznos = new GroupLayout(PanelIznos);
		   gl_PanelIznos.setHorizontalGroup(
		   	gl_PanelIznos.createParallelGroup(Alignment.LEADING)
		   		.addGroup(gl_PanelIznos.createSequentialGroup()
		   			.addComponent(txtIznos, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
		   			.addContainerGap())
		   );
		   gl_PanelIznos.setVerticalGroup(
		   	gl_PanelIznos.createParallelGroup(Alignment.LEADING)
		   		.addGroup(gl_PanelIznos.createSequentialGroup()
		   			.addComponent(txtIznos, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
		   			.addContainerGap())
		   );
		   PanelIznos.setLayout(gl_PanelIznos);
		
		  


		txtSifra = new JTextField();
		// Keyboard dispatch for the code field: Space issues the bill, keypad minus deletes a row,
		// keypad plus edits the quantity, Delete edits the discount, Insert applies a 10 percent
		// discount, and F1 and F2 open the customer and payment forms.
		txtSifra.addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				int a = e.getKeyCode();
				switch (a) {
				
				case KeyEvent.VK_SPACE:

					// Space does nothing on an empty table. On a successful bill the remaining
					// rows are removed and the field emptied; on failure focus returns so the
					// operator can retry.
					if (tableRacun.getRowCount() > 0) {

						if (Racun()) {
							// Pritiskom na space obriši sve redove u tabeli racun
							DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
							int rowCount = model.getRowCount();
							for (int i = rowCount - 1; i >= 0; i--) {
								model.removeRow(i);
							}
							txtSifra.setText("");
						} else {
							txtSifra.grabFocus();
						}
					}
					txtSifra.grabFocus();
					break;
				
				// Keypad minus removes the selected row, or the last one when none is selected.
				case KeyEvent.VK_SUBTRACT:
					Obrisi();

					break;

				case KeyEvent.VK_F1:
					
					// Unlike the customer button, this form gets no close listener, so focus comes
					// back only through the window-focus listener.
					PodaciOKupcuForm podaci=new PodaciOKupcuForm();
					podaci.setVisible(true);
					podaci.setLocationRelativeTo(null);

					break;
			

				case KeyEvent.VK_ADD:
					

					// Switches to quantity entry: the code field is hidden and the quantity field
					// takes focus, and Enter there hands the text to KolicinaPopust.
					if (tableRacun.getRowCount() - 1 >= 0) {
						txtKolicina.setEditable(true);
						txtKolicina.setEnabled(true);
						txtKolicina.setVisible(true);
						txtKolicina.grabFocus();
						txtKolicina.setText("");
				
						txtSifra.setVisible(false);
						IznosUkupno();
					}
					break;

				case KeyEvent.VK_DELETE:
					// Discount entry needs at least one row; otherwise the key is ignored and the
					// code field stays active.
					if (tableRacun.getRowCount() == 0) {
						break;
					}
					txtPopust.setEditable(true);
					txtPopust.setEnabled(true);
					txtPopust.setVisible(true);
					txtPopust.grabFocus();
					txtPopust.setText("");

					txtSifra.setVisible(false);

					break;
					
				case KeyEvent.VK_F2:
					otvoriVrstePlacanja();
					break;

				case KeyEvent.VK_INSERT:
					// popust od 10% na selektirani (ili zadnji) red
					try {
						// Row choice: the selected row, or row 0 when nothing is selected and
						// exactly one row exists, otherwise the last row. Example: three rows and
						// no selection give row 2. On an empty table the index stays -1,
						// setValueAt throws, and the key ends in the error-report branch below.
						selektiraniRed = tableRacun.getSelectedRow();
						if ((selektiraniRed == -1) && (tableRacun.getRowCount() > 0)
								&& (tableRacun.getRowCount() < 2)) {
							selektiraniRed = 0;
						}
						if (selektiraniRed == -1) {
							selektiraniRed = (tableRacun.getRowCount() - 1);
						}

					
						// The discount is written first because KolicinaPopust re-reads column 7
						// of the same row when it recomputes the amount.
						tableRacun.setValueAt("10", selektiraniRed, 7);
						String kolicinatext = (String) tableRacun.getValueAt(selektiraniRed, 4);
						KolicinaPopust(kolicinatext);
					} catch (Exception gr) {
						// Napravi trace za izvjestaj
						 gr.printStackTrace();
				        // The full stack trace goes to the error text file, and the operator is
				        // asked whether to send the report by mail.
				        StringBuilder sb = new StringBuilder(gr.toString());
				        for (StackTraceElement ste : gr.getStackTrace()) {
				            sb.append("\n\tat ").append(ste);
				        }
				        String trace = sb.toString();

				        // Spremi u txt
				        try {
				            OpisGreskeTxt.OpisGreske(trace);
				        } catch (IOException es) {
				            es.printStackTrace();
				        }

				        // Otvori poruku za slanje maila
				        int input = JOptionPane.showConfirmDialog(null,
				                Jgreske.getSlanjeIzvjestaja() + "\n" + trace);
				        if (input == JOptionPane.YES_OPTION) {
				            EmailAttachmentSender.SaljiMail();
				        }
					 gr.printStackTrace();
					}
					break;

				}
			}

		});
		// Enter in the code field runs the lookup; key presses are handled separately above.
		txtSifra.addActionListener(e -> obradiUnosSifre());
		txtSifra.setColumns(10);
		// The image path is relative to the working directory.
		lblImage = new JLabel(new ImageIcon("./slike/kartice.jpg"));
		GroupLayout gl_PanelSifra = new GroupLayout(PanelSifra);
		gl_PanelSifra.setHorizontalGroup(
			gl_PanelSifra.createParallelGroup(Alignment.LEADING)
				.addComponent(txtSifra, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
				.addGroup(gl_PanelSifra.createSequentialGroup()
					.addComponent(lblImage, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
					.addGap(10))
		);
		gl_PanelSifra.setVerticalGroup(
			gl_PanelSifra.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_PanelSifra.createSequentialGroup()
					.addComponent(txtSifra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(lblImage, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
					.addContainerGap())
		);
		PanelSifra.setLayout(gl_PanelSifra);
		// Because the method was set to "G" earlier in this constructor, the card image starts
		// hidden.
		lblImage.setVisible(!"G".equalsIgnoreCase(BlagajnaPostavke.getNaciniPlacanja()));
		
		JLabel lblNewLabel = new JLabel(JKasa.getBrojRacunalbl());
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtBrojRacuna = new JTextField();
		txtBrojRacuna.setHorizontalAlignment(SwingConstants.CENTER);
		txtBrojRacuna.setEditable(false);
		txtBrojRacuna.setFont(new Font("Tahoma", Font.BOLD, 16));
		txtBrojRacuna.setColumns(10);

		// Initial number comes from BlagajnaFunkcije, while later refreshes use NoviBrojRacuna.
		txtBrojRacuna.setText(BlagajnaFunkcije.NoviBrojRacuna());

		JLabel lblNewLabel_1 = new JLabel(JKasa.getDatumLbl());
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtDatum = new JTextField();
		txtDatum.setFont(new Font("Tahoma", Font.BOLD, 12));
		txtDatum.setEditable(false);
		txtDatum.setText(Vrijeme.DatumZaPrikaz());
		txtDatum.setColumns(10);

		JLabel lblNewLabel_2 = new JLabel(JKasa.getDjelatnikl());
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtDjelatnik = new JTextField();
		txtDjelatnik.setText(Operater.getIme() + " " + Operater.getPrezime());
		txtDjelatnik.setEditable(false);
		txtDjelatnik.setColumns(10);
		GroupLayout gl_PanelRacun = new GroupLayout(PanelRacun);
		gl_PanelRacun.setHorizontalGroup(gl_PanelRacun.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_PanelRacun.createSequentialGroup()
						.addGroup(gl_PanelRacun.createParallelGroup(Alignment.TRAILING)
								.addComponent(lblNewLabel_2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 78,
										Short.MAX_VALUE)
								.addComponent(lblNewLabel_1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 78,
										Short.MAX_VALUE)
								.addComponent(lblNewLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_PanelRacun.createParallelGroup(Alignment.LEADING)
								.addComponent(txtDatum, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
								.addComponent(txtBrojRacuna, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
								.addComponent(txtDjelatnik, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE))
						.addContainerGap()));
		gl_PanelRacun.setVerticalGroup(gl_PanelRacun.createParallelGroup(Alignment.LEADING).addGroup(gl_PanelRacun
				.createSequentialGroup()
				.addGroup(gl_PanelRacun.createParallelGroup(Alignment.BASELINE).addComponent(txtBrojRacuna,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblNewLabel))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_PanelRacun.createParallelGroup(Alignment.BASELINE).addComponent(lblNewLabel_1)
						.addComponent(txtDatum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_PanelRacun.createParallelGroup(Alignment.BASELINE).addComponent(lblNewLabel_2)
						.addComponent(txtDjelatnik, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(27, Short.MAX_VALUE)));
		PanelRacun.setLayout(gl_PanelRacun);
		JLabel lblkolicina = new JLabel(JKasa.getKolicinalbl());
		txtKolicina = new JTextField();
		// Starts read-only; keypad plus or the delete button makes it editable.
		txtKolicina.setEditable(false);
		txtKolicina.addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent arg) {
				int a = arg.getKeyCode();
				switch (a) {
				// Enter applies the typed quantity to the chosen row through KolicinaPopust.
				case KeyEvent.VK_ENTER:

					String kolicinatext = txtKolicina.getText();
					KolicinaPopust(kolicinatext);

					break;

				}
			}
		});
		txtKolicina.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtKolicina.setColumns(10);

		JLabel lblPopust = new JLabel(JKasa.getPopustlbl());
		txtPopust = new JTextField();
		txtPopust.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int a = e.getKeyCode();
				switch (a) {
				// Enter applies the typed discount through Popust.
				case KeyEvent.VK_ENTER:
					Popust();

					break;

				}
			}
		});
		txtPopust.setEditable(false);

		txtPopust.setColumns(10);
		GroupLayout gl_PanelKolicina = new GroupLayout(PanelKolicina);
		gl_PanelKolicina.setHorizontalGroup(gl_PanelKolicina.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_PanelKolicina.createSequentialGroup().addGap(4)
						.addGroup(gl_PanelKolicina.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_PanelKolicina.createSequentialGroup()
										.addComponent(lblPopust, GroupLayout.PREFERRED_SIZE, 62,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(txtPopust, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))
								.addGroup(gl_PanelKolicina.createSequentialGroup()
										.addComponent(lblkolicina, GroupLayout.PREFERRED_SIZE, 54,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addComponent(txtKolicina, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)))));
		gl_PanelKolicina.setVerticalGroup(gl_PanelKolicina.createParallelGroup(Alignment.LEADING).addGroup(gl_PanelKolicina
				.createSequentialGroup()
				.addGroup(gl_PanelKolicina.createParallelGroup(Alignment.BASELINE).addComponent(txtKolicina,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblkolicina))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_PanelKolicina.createParallelGroup(Alignment.BASELINE).addComponent(txtPopust,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblPopust))
				.addContainerGap(61, Short.MAX_VALUE)));
		scrolTablaRacuni.setColumnHeaderView(tableRacun);
		scrolTablaRacuni.setViewportView(tableRacun);
		PanelKolicina.setLayout(gl_PanelKolicina);
		contentPane.setLayout(gl_contentPane);

		// Focus is requested through the event queue because the frame is not yet shown while the
		// constructor runs.
		FokusirajTxtSifra();
	}// Konstruktor kraj;

	private void FokusirajTxtSifra() {
		// Queued after the invokeLater task in main, so it runs once setVisible has made the field
		// displayable; requestFocusInWindow fails on a component that is not displayed.
		EventQueue.invokeLater(() -> {
			txtSifra.requestFocusInWindow();

		});
	}

	/**
	 * Accessors for the selection and row-count snapshot used only by Obrisi and Popust, kept
	 * apart from selektiraniRed.
	 */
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

	private int selektiranred;
	private int ZadnjiRed;

	/**
	 * First asks the database whether the code exists, then scans column 1 of every row. Each
	 * matching row, and there may be more than one, gets its quantity raised by one and its amount
	 * recomputed. Only when no row matches is a new row added for a known code, or the article
	 * picker opened with an empty search for an unknown one.
	 */
	public void NadjenaSifra(String SifraTrazena) {

		boolean nadjen = false;
		boolean sifra = PostojiLiUBazi.provjerasifre(SifraTrazena);

		int provjerareda = (tableRacun.getRowCount());

		try {

			for (int i = 0; i < provjerareda; i++) {
				// A fresh format is built for each row; the quantity itself is stored as
				// String.valueOf of the double, so "2.0" becomes "3.0".
				DecimalFormat df = BlagajnaFunkcije.porezniFormat(".##");
				String vr = (String) tableRacun.getValueAt(i, 1);
				String PromjenjiviNormativ = (String) tableRacun.getValueAt(i, 10);

				if (vr.equals(SifraTrazena)) {

					// Logika
					// Uzmimamo koliocinu iz tabele
					// pretvaramo je u string
					// dodajemo vrijednost plus 1
					// ponovo je vracamo u string od int i stavljamo u kolicinu((12.+1=13)
					String kolS = (String) tableRacun.getValueAt(i, 4);
					double kolI = Double.parseDouble(kolS);
					df.format(kolI);
					kolI = kolI + 1;
					df.format(kolI);
					kolS = String.valueOf(kolI);
					tableRacun.setValueAt(kolS, i, 4);
					red = i;

					String cijena = (String) tableRacun.getValueAt(red, 5);
					// Prices may be stored with a decimal comma, which Double.parseDouble rejects,
					// so it is turned into a dot first.
					cijena = cijena.replace(",", ".");

					double kolD = kolI;
					double cijenaD = Double.parseDouble(cijena);

					// The row's discount (column 7) is kept, as when the quantity is typed.
					double pop = Double.parseDouble(BlagajnaFunkcije.UkloniZarez(String.valueOf(tableRacun.getValueAt(red, 7))));
					// Example: quantity 3, price 3,50 and discount 10 give 10.5 minus 1.05, which
					// is 9.45, formatted with the two-decimal pattern before it goes into column
					// 6.
					double iznos = kolD * cijenaD - ((kolD * cijenaD) / 100) * pop;
					String iznoss = String.valueOf(df.format(iznos));
					
					tableRacun.setValueAt(iznoss, red, 6);
					// Returns the form to code entry in case the quantity field was left open.
					txtSifra.setVisible(true);
					txtKolicina.setVisible(false);
					txtSifra.setText(null);
					txtSifra.grabFocus();

					nadjen = true;
					IznosUkupno();
				}

			}

			// Code found in the table: nothing more to do. Not found but present in the database:
			// add a row. Not present anywhere: let the operator search.
			if ((nadjen == false) && (sifra == true)) {

				PopuniTabluRacuni(SifraTrazena);

			} else if ((nadjen == false) && (sifra == false)) {
				
				otvoriOdabirArtikla("");
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			StringBuilder sb = new StringBuilder(e.toString());

			for (StackTraceElement ste : e.getStackTrace()) {
				sb.append("\n\tat ").append(ste);
			}

			String trace = sb.toString(); // ovo će umjesto getMessage() dati puni opis

			// Spremi u txt
			try {
				OpisGreskeTxt.OpisGreske(trace);
			} catch (IOException es) {
				es.printStackTrace();
			}

			// Otvori poruku za slanje maila
			int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja() + "\n" + trace);
			if (input == JOptionPane.YES_OPTION) {

				EmailAttachmentSender.SaljiMail();

			}

			e.printStackTrace();

		} finally {
			// finally block used to close resources
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException se2) {
				se2.printStackTrace();
			}
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException se) {
				se.printStackTrace();
			} // end finally try
		}

	}

	/**
	 * Opens the picker pre-filled with the search text. The picked code is fed back into
	 * NadjenaSifra, so a chosen article gets the same raise-or-add handling as a typed one.
	 */
	private void otvoriOdabirArtikla(String pocetnaPretraga) {
		txtSifra.setText("");
		System.out.println("treba otvoriti obroto frame");
		ObrotoFrame obroto = new ObrotoFrame(this, pocetnaPretraga, odabranaSifra -> {
			NadjenaSifra(odabranaSifra);
			txtSifra.setText("");
			txtSifra.requestFocusInWindow();
		});
		obroto.setVisible(true);
		txtSifra.requestFocusInWindow();
	}

	private void obradiUnosSifre() {
		
		// Entering a code turns automatic scrolling back on, so the new or updated row is brought
		// into view.
		micanjemisa=false;
		String sifra = txtSifra.getText() == null ? "" : txtSifra.getText().trim();
		// A blank entry only clears and refocuses the field.
		if (sifra.isEmpty()) {
			txtSifra.setText("");
			txtSifra.requestFocusInWindow();
			return;
		}
		System.out.println("prije traženja po slovu");
		try {
			// Hyphens are stripped after the blank check. "12-34" becomes "1234", and "-" alone
			// becomes an empty string that still goes on to NadjenaSifra.
			sifra=sifra.replace("-","");
			// Any letter means free text: "kava" opens the picker searching for "kava", while
			// all-digit input is treated as an exact code.
			if (sadrziSlovo(sifra)) {
				System.out.println("treba Tražiti Po slovu");
				otvoriOdabirArtikla(sifra);
			} else {
				System.out.println("nadjena Šifra");
				NadjenaSifra(sifra);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			prikaziGreskuPretrage(e);

		}
	}

	/**
	 * Shows the trace in a 24 by 90 read-only text area inside a scroll pane, with the caret moved
	 * to the start so the exception line shows first.
	 */
	private void prikaziGreskuPretrage(Throwable greska) {
		StringBuilder trace = new StringBuilder(greska.toString());
		for (StackTraceElement element : greska.getStackTrace()) {
			trace.append("\n\tat ").append(element);
		}

		JTextArea detalji = new JTextArea(trace.toString(), 24, 90);
		detalji.setEditable(false);
		detalji.setCaretPosition(0);

		JOptionPane.showMessageDialog(
				this,
				new JScrollPane(detalji),
				"Greska kod pretrage artikla",
				JOptionPane.ERROR_MESSAGE
		);
	}

	/**
	 * Character.isLetter accepts any Unicode letter, so accented letters count and digits and
	 * punctuation do not.
	 */
	private boolean sadrziSlovo(String vrijednost) {
		for (int i = 0; i < vrijednost.length(); i++) {
			if (Character.isLetter(vrijednost.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the warehouse table has at least one row with this ABC code. An empty code
	 * returns false without a query, and a database or driver error returns false after the report
	 * dialog.
	 */
	private Boolean provjeraSifre(String Sifra) {
		boolean a = false;

		OpisGreskeTxt opis = new OpisGreskeTxt();
		

		String ObrotoRazduzenja = PostavkeTabli.NazivSkladista();
		// The table name comes from settings and is concatenated in; only the code value is bound
		// as a parameter.
		String ProvjeraSifre = "SELECT * FROM " + ObrotoRazduzenja + " WHERE ABCSifra = ?";

		if (Sifra.length() > 0) {

			try {
				Class.forName(Bazedrajveri.getClassForName());

				conn = KonekcijaFactory.otvori();
				PreparedStatement ps = conn.prepareStatement(ProvjeraSifre);
				ps.setString(1, Sifra); // zamjenjuje ? u SQL upitu

				ResultSet rs = ps.executeQuery();
				
				// isBeforeFirst is true only when the result set has rows, so this is the
				// existence test without reading a row.
				if(rs.isBeforeFirst()){

						a = true;
						conn.close();
					} 
					else {
						a = false;
					}
				} catch (SQLException se) {
				// Ispisati stack trace u string
		        StringBuilder sb = new StringBuilder(se.toString());

		        for (StackTraceElement ste : se.getStackTrace()) {
		            sb.append("\n\tat ").append(ste);
		        }

		        String trace = sb.toString(); // ovo će umjesto getMessage() dati puni opis

				// Spremi u txt
				try {
					OpisGreskeTxt.OpisGreske(trace);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Otvori poruku za slanje maila
				int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja()+"\n"+trace);
			    // Zero is JOptionPane.YES_OPTION.
			    if (input == 0) {
			    EmailAttachmentSender.SaljiMail();
			    } 
			    
				se.printStackTrace();
			} catch (Exception e) {
		        StringBuilder sb = new StringBuilder(e.toString());

		        for (StackTraceElement ste : e.getStackTrace()) {
		            sb.append("\n\tat ").append(ste);
		        }

		        String trace = sb.toString(); // ovo će umjesto getMessage() dati puni opis

				// Spremi u txt
				try {
					OpisGreskeTxt.OpisGreske(trace);
				} catch (IOException es) {
					es.printStackTrace();
				}
				
				// Otvori poruku za slanje maila
				int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja()+"\n"+trace);
			    if (input == 0) {
			    EmailAttachmentSender.SaljiMail();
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
				} // end finally try
			}

		}
		return a;
	}

	/**
	 * Appends one table row for each warehouse row whose ABC code matches, each with quantity "1",
	 * amount equal to its price and discount "0". An unknown code adds nothing. Errors here go
	 * only to the error file, with no dialog.
	 */
	public void PopuniTabluRacuni(String trazenaSifra) {
		
		OpisGreskeTxt opis = new OpisGreskeTxt();

		 // At most two decimals are kept, so a CijenaPdv of 12.499 is shown as 12.5.
		 DecimalFormat df = BlagajnaFunkcije.porezniFormat("0.##");
		String Naziv = null;
		String Sifra = null;
		String JedMj = null;
		String Kolicina = null;
		String Cijena = null;
		double cje;
		String Iznos = null;
		String Popust = null;

		try {

			String sifra = trazenaSifra;
			String ObrotoRazduzenja = PostavkeTabli.NazivSkladista();
			String sql = "SELECT * FROM " + ObrotoRazduzenja + " WHERE ABCSifra = ?";
			Class.forName(Bazedrajveri.getClassForName());

			conn = KonekcijaFactory.otvori();

			PreparedStatement statement = conn.prepareStatement(sql);
			statement.setString(1, sifra);

			ResultSet rs = statement.executeQuery();

			// The code field is emptied as soon as the query has run, before any row is added.
			txtSifra.setText(null);

			while (rs.next()) {

				String ABCSifra = rs.getString("ABCSifra");
				Sifra = rs.getString("Sifra");
				Naziv = rs.getString("Artikl");

				JedMj = rs.getString("JedMj");
				Kolicina = "1";
				cje = rs.getDouble("CijenaPdv");
				Cijena=String.valueOf(df.format(cje));
				
				Iznos = Cijena;
				Popust = "0";

				String PDVIndex = rs.getString("PDVIndex");
				String Potrosnja = rs.getString("Potrosnja");
				String Normativ = rs.getString("Normativ");
				String Ambalaza = rs.getString("Ambalaza");
				String Pakiranje = rs.getString("Pakiranje");
				String Grupa = rs.getString("Grupa");
				// The "Cijena" column feeds both the base-price column and the column passed as
				// pdvGrupa; the tax and consumption amounts and the variable normative start at
				// "0" for the calculator to fill.
				String CijenaOsnovica = rs.getString("Cijena");
				String pdvgrupa = rs.getString("Cijena");
				String PPpostotak = rs.getString("PP");
				String PDViznos = "0";
				String PotrosnjaIznos = "0";
				String promjenjiviNormativ = "0";

				Ubacivrijednost(Sifra, ABCSifra, Naziv, JedMj, Kolicina, Cijena, Iznos, Popust, PDVIndex, Potrosnja,
						Normativ, Ambalaza, Pakiranje, Grupa, CijenaOsnovica, PPpostotak, pdvgrupa, PDViznos,
						PotrosnjaIznos, promjenjiviNormativ);

				txtSifra.setText(null);

			}
		

		} catch (SQLException se) {
			// Ispisati stack trace u string
	        StringBuilder sb = new StringBuilder(se.toString());

	        for (StackTraceElement ste : se.getStackTrace()) {
	            sb.append("\n\tat ").append(ste);
	        }

	        String trace = sb.toString(); // ovo će umjesto getMessage() dati puni opis

			// Spremi u txt
			try {
				OpisGreskeTxt.OpisGreske(trace);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			se.printStackTrace();
		} catch (Exception e) {
	        StringBuilder sb = new StringBuilder(e.toString());

	        for (StackTraceElement ste : e.getStackTrace()) {
	            sb.append("\n\tat ").append(ste);
	        }

	        String trace = sb.toString(); // ovo će umjesto getMessage() dati puni opis

			// Spremi u txt
			try {
				OpisGreskeTxt.OpisGreske(trace);
			} catch (IOException es) {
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
			} // end finally try
		}

	}

	/**
	 * U ovoj metodi se popunjava tabela računi
	 */

	public void Ubacivrijednost(String sifra, String ABCSifra, String naziv, String jedMj, String kolicina, String cijena,
			String iznos, String popust, String pdvIndex, String potrosnja, String normativ, String ambalaza,
			String pakiranje, String grupa, String cijenaOsnovica, String ppPostotak, String pdvGrupa,
			String pdvIznos, String potrosnjaIznos, String promjenjiviNormativ) {

		// The order of this array is what defines the column indexes used throughout the class;
		// the total is refreshed after every row added.
		DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
		model.addRow(new Object[] { sifra, ABCSifra, naziv, jedMj, kolicina, cijena, iznos, popust, pdvIndex, potrosnja,
				normativ, ambalaza, pakiranje, grupa, cijenaOsnovica, ppPostotak, pdvGrupa, pdvIznos, potrosnjaIznos,
				promjenjiviNormativ });

		IznosUkupno();

	}

	/**
	 * Metoda u kojoj se mijenja količinu
	 */
	

	private void KolicinaPopust(String kolicinatext) {
		
		try {
			
			selektiraniRed = tableRacun.getSelectedRow();
			if ((selektiraniRed == -1) && (tableRacun.getRowCount() > 0) && (tableRacun.getRowCount() < 2)) {
				selektiraniRed = 0;
			}
			if (selektiraniRed == -1) {
			selektiraniRed = (tableRacun.getRowCount() - 1);
			}

			if (kolicinatext.length() > 0) {

				
				String cijen = (String) tableRacun.getValueAt(selektiraniRed, 5);
				String Ambalaza = (String) tableRacun.getValueAt(selektiraniRed, 11);
				String Popust = (String) tableRacun.getValueAt(selektiraniRed, 7);

				

				Popust = BlagajnaFunkcije.UkloniZarez(Popust);
				
				// If UkloniZarez fails on the price or the quantity, the quantity falls back to 1
				// and the price keeps its stored text.
				try{
				cijen = BlagajnaFunkcije.UkloniZarez(cijen);
				
				kolicinatext = BlagajnaFunkcije.UkloniZarez(kolicinatext);
				
				
				}catch(Exception e){
					txtKolicina.setText("");
					txtKolicina.grabFocus();
					kolicinatext="1";
				}
			
				

				double pop = Double.valueOf(Popust);
				double cijena = Double.valueOf(cijen);

				double kolicina = Double.valueOf(kolicinatext);
				// Example: quantity 2, price 5 and discount 10 give 10 minus 1, which is 9. The
				// quantity is stored as "2.0" and the amount goes through UkloniVisakTocaka.
				double iznos = (kolicina*cijena)-(((kolicina*cijena)/100)*pop);
			
				cijen = String.valueOf(iznos);
				cijen = FormatStringa.UkloniVisakTocaka(cijen);

				tableRacun.setValueAt(String.valueOf(kolicina), selektiraniRed, 4);
				tableRacun.setValueAt(String.valueOf(cijen), selektiraniRed, 6);
				// After applying, the input switches back from the quantity field to the code
				// field.
				selektiraniRed = 0;
				txtKolicina.setText("");
				txtKolicina.setVisible(false);
				txtSifra.setVisible(true);
				txtSifra.setText("");
				txtSifra.grabFocus();

			} else {
				JOptionPane.showMessageDialog(null, JKasa.getNisteUnijeliVrijednost());
				txtKolicina.setText("");
				txtKolicina.setVisible(false);
				txtSifra.setVisible(true);
				txtSifra.setText("");
				txtSifra.grabFocus();
				

			}
			IznosUkupno();
		} catch (Exception e) {
	
			e.printStackTrace();
		}

	}


		/**
		 * Sums column 6 over all rows and adds packaging times quantity for each row, read through
		 * the same mapper the save uses. Packaging is therefore not reduced by the row discount.
		 * Example: amounts 9.45 and 3.00 with packaging 0.10 on a quantity of 3 give 12.75. An
		 * empty table gives 0.
		 */
		private void IznosUkupno() {

			int a = tableRacun.getRowCount();
			double iznos = 0;
			String osnova = null;

			for (int i = 0; i < a; i++) {

				osnova = (String) tableRacun.getValueAt(i, 6);
				// Accepts amounts written with either a comma or a dot.
				osnova=osnova.replace(",", ".");
				double osnovaD = Double.valueOf(osnova);
				iznos = iznos + osnovaD;
				// Packaging is charged on top of the amount, as the saved receipt does.
				StavkaRacuna stavka = TablicaRacunaMapper.izRetka(tableRacun, i);
				iznos += stavka.getAmbalaza().multiply(stavka.getKolicina()).doubleValue();

			}
			FormatStringa formatiranje = new FormatStringa();
			osnova=String.valueOf(iznos);
			osnova=FormatStringa.UkloniVisakTocaka(osnova);
			txtIznos.setText(osnova);

		}

	/**
	 * Removes the selected row, or the last row when nothing is selected; with no selection and no
	 * rows nothing happens. Example: three rows and no selection remove index 2. The total is
	 * recomputed after each removal.
	 */
	private void Obrisi() {

		try {
			if (getSelektiranred() < 0) {

			}

			// Selection and row count are captured before removal, because removeRow changes both.
			setSelektiranred(tableRacun.getSelectedRow());
			setZadnjiRed(tableRacun.getRowCount());
			int zadnjired = getZadnjiRed();
			int selektiranired = getSelektiranred();

			DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
			if (selektiranired == 0) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getSelektiranred());
				IznosUkupno();
				txtSifra.setText("");
			}
			

			if (selektiranired >0) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getSelektiranred());
				IznosUkupno();
				txtSifra.setText("");
				
				if (selektiranired <0) {
					((DefaultTableModel) tableRacun.getModel()).removeRow(getZadnjiRed());
					IznosUkupno();
					txtSifra.setText("");
				}
				txtSifra.setText("");
			} else if (zadnjired >= 1 && selektiranired == -1) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getZadnjiRed() - 1);
				IznosUkupno();
				txtSifra.setText("");
				
			}

			
		} catch (Exception e) {
			
			 StringBuilder sb = new StringBuilder(e.toString());

		        for (StackTraceElement ste : e.getStackTrace()) {
		            sb.append("\n\tat ").append(ste);
		        }

		        String trace = sb.toString(); // ovo će umjesto getMessage() dati puni opis

				// Spremi u txt
				try {
					OpisGreskeTxt.OpisGreske(trace);
				} catch (IOException es) {
					es.printStackTrace();
				}
				
				// Otvori poruku za slanje maila
				int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja()+"\n"+trace);
			    if (input == 0) {
			    EmailAttachmentSender.SaljiMail();
			    } 
				e.printStackTrace();
		}

	}

	/**
	 * Writes the typed discount into column 7 of the selected row, or of the last row when nothing
	 * is selected, then recomputes that row through KolicinaPopust using its current quantity. The
	 * text is kept as typed, because KolicinaPopust normalises it before parsing.
	 */
	private void Popust() {
		try{
		
		String Pop = txtPopust.getText();
		if (getSelektiranred() < 0) {

		}

		setSelektiranred(tableRacun.getSelectedRow());
		setZadnjiRed(tableRacun.getRowCount());
		int zadnjired = getZadnjiRed();

		int selektiranired = getSelektiranred();
		String kolicinatext = null;

		// Empty input reapplies the row's current discount. Example: four rows and no selection
		// read row 3's value. On an empty table this read throws and ends in the report branch.
		if(Pop.equals("")){
			Pop=(String) tableRacun.getValueAt(selektiranired >= 0 ? selektiranired : zadnjired - 1,7);
		}
		// Non-numeric input leaves the table as it is and puts the cursor back in an emptied
		// discount field.
		try {
			Double.valueOf(BlagajnaFunkcije.UkloniZarez(Pop));
		} catch (NumberFormatException nfe) {
			txtPopust.setText("");
			txtPopust.grabFocus();
			return;
		}

		
		
		if (selektiranired == 0) {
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
			if (selektiranired <0){
				tableRacun.setValueAt(Pop, selektiranired, 7);

				kolicinatext = (String) tableRacun.getValueAt(selektiranired, 4);
				KolicinaPopust(kolicinatext);
				txtSifra.setVisible(true);
				txtSifra.grabFocus();
				txtPopust.setVisible(false);
				IznosUkupno();
			}
			txtSifra.setText("");
		} else if (zadnjired >= 1 && selektiranired == -1) {
			tableRacun.setValueAt(Pop, zadnjired - 1, 7);

			 kolicinatext = (String) tableRacun.getValueAt(zadnjired - 1, 4);

			KolicinaPopust(kolicinatext);
			txtSifra.setVisible(true);
			txtSifra.grabFocus();
			txtPopust.setVisible(false);
			IznosUkupno();
			
		}
		}catch(Exception e){
			
			
			
			 StringBuilder sb = new StringBuilder(e.toString());

		        for (StackTraceElement ste : e.getStackTrace()) {
		            sb.append("\n\tat ").append(ste);
		        }

		        String trace = sb.toString(); // ovo će umjesto getMessage() dati puni opis

				// Spremi u txt
				try {
					OpisGreskeTxt.OpisGreske(trace);
				} catch (IOException es) {
					es.printStackTrace();
				}
				
				// Otvori poruku za slanje maila
				int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja()+"\n"+trace);
			    if (input == 0) {
			    EmailAttachmentSender.SaljiMail();
			    } 
			
			e.printStackTrace();

		}
	
	
	

	}

	/**
	 * Issues the bill in this order: authorise payment, save, show the next number, fiscalise,
	 * print, cut, clear. It returns true only when all of these get through the POS print. A
	 * refused payment, an empty table or a blank number returns false with nothing saved.
	 */
	private boolean Racun() {
		// Read afresh: a tip saved meanwhile (BAKSA, form still open) has taken MAX+1.
		txtBrojRacuna.setText(new NoviBrojRacuna().NoviRacun());
		String brojRacuna = txtBrojRacuna.getText() == null ? "" : txtBrojRacuna.getText().trim();
		boolean racunJeSpremljen = false;
		boolean naplataOdobrena = false;
		String porukaFiskalizacije = null;

		try {
			if ((tableRacun != null) && (tableRacun.getRowCount() != 0) && !brojRacuna.isEmpty()) {

				// The amount authorised is whatever the total field shows, so IznosUkupno must
				// have run after the last row change.
				if (!TeyaAutorizacijaPlacanja.autoriziraj(this, brojRacuna, procitajUkupanIznosZaNaplatu())) {
					txtSifra.grabFocus();
					return false;
				}
				naplataOdobrena = true;

				// novi račun spremljen za obracun, arhivu i fiskalizaciju
				spremiRacunNovimObracunom(brojRacuna);
				racunJeSpremljen = true;
				zadnjiIzdaniBrojRacuna = brojRacuna;

				// odmah nakon uspješnog spremanja sljedeći račun dobiva novi broj,
				// a BrojRacuna zadržava prethodni broj za POS i fiskalizaciju
				NoviBrojRacuna noviBrojRacuna = new NoviBrojRacuna();
				txtBrojRacuna.setText(noviBrojRacuna.NoviRacun());

				// The static number keeps the issued bill's number for the POS receipt and its XML
				// file name, while the field already shows the next one.
				BrojRacuna.setBrojRacuna(brojRacuna);
				BrojRacuna.setBrojRacunaXml(brojRacuna + ".xml");
				// A fiscalisation failure does not stop printing; its message is kept for later
				// unless the fiscalisation code says it has already shown one.
				try {
					new RentaroKasa().fiskalizirajRacun(brojRacuna);
				} catch (Exception ex) {
					// ako rentaro padne, račun ostaje za naknadnu fiskalizaciju
					if (!RentaroGreske.vecPrikazana(ex)) {
						porukaFiskalizacije = opisGreske(ex);
					}
				}

				NapraviPosRacun.ZaglavljePosNapravi(brojRacuna);
				// The receipt is printed from the text file of this number in the POS folder, for
				// example bill 15 prints the file 15.txt there.
				String putanjaRacunaTxt = PutanjeDirektorija.getRacunFolderPos() + brojRacuna + ".txt";
				new IspisPos().ispisNaPosTermal(putanjaRacunaTxt);
				odreziPapirAkoTreba();

				// očisti tablicu da je spremna za sljedeći račun
				DefaultTableModel modelRacuna = (DefaultTableModel) tableRacun.getModel();
				while (modelRacuna.getRowCount() > 0) {
					modelRacuna.removeRow(0);
				}
				IznosUkupno();
				txtSifra.setText("");
				txtSifra.grabFocus();

				// The fiscalisation warning waits until the table is cleared, so the operator sees
				// it with the window already ready for the next bill.
				if (porukaFiskalizacije != null) {
					JOptionPane.showMessageDialog(this,
							"Racun je spremljen i ispisan, ali rentaro nije uspjela.\n\n"
									+ "Broj racuna: " + brojRacuna + "\n"
									+ "Greska: " + porukaFiskalizacije + "\n\n"
									+ "Racun ostaje za naknadnu fiskalizaciju.");
				}

				return true;
			} else {
				return false;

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
					TeyaAutorizacijaPlacanja.zadrziNaplatuNespremljenogRacuna(brojRacuna, procitajUkupanIznosZaNaplatu(), opisGreske(e));
				}
				JOptionPane.showMessageDialog(this, "Greska kod izdavanja racuna:\n\n" + opisGreske(e));
			}
			return false;
		} finally {
			// After a saved bill, the payment method falls back to "G", the card image is
			// hidden and the rows are cleared, even if printing then failed.
			if (racunJeSpremljen) {
				((DefaultTableModel) tableRacun.getModel()).setRowCount(0);
				IznosUkupno();
				BlagajnaPostavke.setNaciniPlacanja("G");
                if(lblImage!=null){
				lblImage.setVisible(false);
                }
			}
		}
	}

	/**
	 * Menu for reprinting any saved bill on the A4 or the PDF printer named in the settings.
	 */
	private JMenuBar kreirajIzbornikIspisa() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menuIspis = new JMenu("Ispis");

		JMenuItem ispisA4 = new JMenuItem("Ispis A4");
		ispisA4.addActionListener(e -> ispisiRacunNaPrinter(BlagajnaPostavke.getPrinterA4(), "A4"));

		JMenuItem ispisPdf = new JMenuItem("Ispis PDF");
		ispisPdf.addActionListener(e -> ispisiRacunNaPrinter(BlagajnaPostavke.getPrinterPDF(), "PDF"));

		menuIspis.add(ispisA4);
		menuIspis.add(ispisPdf);

		menuBar.add(menuIspis);
		return menuBar;
	}

	/**
	 * Asks for a bill number, then needs a printer name from the settings. Only PDF output gets a
	 * file path; A4 passes null. A cancelled dialog or a blank number stops without a message, and
	 * any failure is shown with its root cause.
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
			a4Ispis.ispisi(a4Factory.kreirajRacun(brojRacuna.trim()), nazivPrintera, putanjaPdf);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Greska kod ispisa " + vrstaIspisa + ":\n\n" + opisGreske(ex));
		}
	}

	/**
	 * Suggests the last number issued in this window, otherwise the one held in BrojRacuna. Cancel
	 * or blank input returns null, and the caller treats that as no print.
	 */
	private String odaberiBrojRacunaZaIspis() {
		String prijedlog = zadnjiIzdaniBrojRacuna;
		if (prijedlog == null || prijedlog.trim().isEmpty()) {
			prijedlog = BrojRacuna.getBrojRacuna();
		}

		String brojRacuna = JOptionPane.showInputDialog(this, "Unesite broj racuna za ispis:", prijedlog);
		if (brojRacuna == null) {
			return null;
		}
		brojRacuna = brojRacuna.trim();
		return brojRacuna.isEmpty() ? null : brojRacuna;
	}

	/**
	 * Uses the configured A4 folder, or the print folder plus "/A4" when that is blank, and
	 * creates it if it is missing. Example: bill "15" gives R15.pdf there as an absolute path.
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
	 * Maps the table rows to items, calculates taxes and totals with the program's settings, and
	 * saves them under this number with the current time and the register's stock-card record id.
	 * An SQLException propagates to Racun, which treats it as not saved.
	 */
	private void spremiRacunNovimObracunom(String brojRacuna) throws SQLException {
		List<StavkaRacuna> stavke = TablicaRacunaMapper.izTablice(tableRacun);
		PostavkeObracuna postavkeObracuna = PostavkeObracuna.izPostavkiPrograma();
		ObracunRacuna obracun = new KalkulatorRacuna().obracunaj(stavke, postavkeObracuna);

		// Stock-card record id of normal bills here. The payment-change button passes the same one.
		int recordIdSkladisneKartice = SkladisnaKarticaRecordId.KASA_TIPKOVNICA;

		new RacunRepository().spremi(brojRacuna, new Date(), obracun, postavkeObracuna, recordIdSkladisneKartice);
	}

	/**
	 * In direct-print mode the port has already received the text, so nothing is done here.
	 * Otherwise the POS printer is looked up, the drawer may be opened, the configured number of
	 * blank lines is fed, and a full cut is made only when the cutter setting is 1. The ESC/POS
	 * stream is closed even if feeding or cutting fails.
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
	 * Walks to the deepest cause and returns its message, or its toString when the message is null
	 * or blank. Example: an SQLException caused by an IOException("timeout") yields "timeout".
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
	 * Turns the shown total into a BigDecimal: spaces are dropped, "1.234,50" becomes 1234.50,
	 * "12,5" becomes 12.5, and a dot-only value is kept. A null or unparseable text gives zero.
	 */
	private BigDecimal procitajUkupanIznosZaNaplatu() {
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
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Focus goes back to the code field when the payment-method form is closed in either way.
	 */
	private void otvoriVrstePlacanja() {
		VrstePlacanja vrstePlacanja = new VrstePlacanja();
		vrstePlacanja.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				fokusNaSifru();
			}

			@Override
			public void windowClosing(WindowEvent e) {
				fokusNaSifru();
			}
		});
		vrstePlacanja.setLocationRelativeTo(this);
		vrstePlacanja.setVisible(true);
	}

	/**
	 * Leaves the register only after the unfiscalised-documents check allows it; the menu opens
	 * first and this window is then disposed.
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
		forma.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// A BAKSA saved from the form may have used the next number, so the shown bill
				// number is read again when the form closes; a failure here is only printed.
				try {
					txtBrojRacuna.setText(new NoviBrojRacuna().NoviRacun());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		forma.setVisible(true);
	}

	/**
	 * Returns true to go on when nothing is waiting, when the operator answers Yes, or when the
	 * check itself fails, which is reported and then ignored.
	 */
	private boolean upozoriNaNefiskaliziraneDokumente(String akcija) {
		try {
			NefiskaliziraniDokumentiService.StanjeNefiskalizacije stanje = ucitajStanjeNefiskalizacije();
			if (!stanje.imaZaostalih()) {
				return true;
			}

			String poruka = "Postoje dokumenti koji jos nisu fiskalizirani.\n\n"
					+ stanje.opisZaPoruku() + "\n\nZelis li ipak " + akcija + "?";
			int odgovor = JOptionPane.showConfirmDialog(this, poruka, "Upozorenje",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			return odgovor == JOptionPane.YES_OPTION;
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Ne mogu provjeriti ima li nefiskaliziranih racuna ili baksi:\n\n" + opisGreske(ex)
							+ "\n\nNastavljam bez provjere.");
			return true;
		}
	}

	private NefiskaliziraniDokumentiService.StanjeNefiskalizacije ucitajStanjeNefiskalizacije() throws Exception {
		// Loads the fiscalisation settings, creating them when absent, and reads the count of
		// waiting documents from the Access-backed bill store.
		PodesavanjaFiskalizacije podesavanja = PodesavanjaFiskalizacijeServis.ucitajIliKreiraj();
		AccessRentaroPostavke postavke = PodesavanjaFiskalizacijeServis.kreirajAccessPostavke(podesavanja);
		AccessRacunRepository repo = new AccessRacunRepository(postavke);
		return new NefiskaliziraniDokumentiService(repo).procitajStanje();
	}

	public void fokusNaSifru() {
		// Deferred so it runs after the closing window has given up focus.
		SwingUtilities.invokeLater(() -> txtSifra.requestFocusInWindow());
	}
	

}
