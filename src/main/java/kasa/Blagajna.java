/*
 * Runs a point-of-sale receipt screen in Swing. The operator types an article code, the code is
 * looked up in the SkladisteMP1 stock table over JDBC, and each hit either becomes a row of
 * strings in a 21-column read-only table or, unless its normative is "2", raises the quantity of a
 * row already holding that code. Key presses in the code field open the quantity or discount
 * field, set a fixed discount, delete rows or clear the receipt. Quantity and discount changes
 * recompute the row amount in column 6, and IznosUkupno sums that column into the total field.
 * Racun fills the tax and consumption columns 16 to 19 when the firm is in the VAT system, then
 * posts one stock-card insert per row through Spremanje. State is shared through fields: the
 * static table, two selected-row fields, and the conn and stmt fields each lookup opens and closes
 * in turn.
 */
package kasa;

import SqlOsnovni.Spremanje;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;
import draraDor.Vrijeme;

import norriTro.FormatStringa;

import greske.OpisGreskeTxt;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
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
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import alvitia.JKasa;

import calraNix.DizanjeSistema;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.Operater;

import lorvoTix.NapraviZaBlagajnuXMl;

/**
 * The frame reads and writes receipt rows only by fixed column index. The indexes used are 1 code,
 * 4 quantity, 5 price, 6 amount, 7 discount, 8 VAT index, 9 consumption flag, 10 normative, 13
 * group, 14 base price and 16 to 19 computed values. Reordering the model's columns would break
 * every method below.
 */
public class Blagajna extends JFrame {

	/**
	 * Being static, one table is shared by every Blagajna instance, and each constructor call
	 * replaces it with a new JTable.
	 */
	public static JTable tableRacun;
	
	private JPanel contentPane;
	/**
	 * Hidden behind the code field until the keypad + key or the delete button makes it editable;
	 * Enter in it sends the text to KolicinaPopust.
	 */
	private JTextField txtKolicina;
	private JTextField txtBrojRacuna;
	private JTextField txtDatum;
	private JTextField txtDjelatnik;
	private JTextField txtSifra;
	private JTextField txtIznos;
	
	/**
	 * Row targeted by KolicinaPopust and the Insert key; -1 means no selection, and both places
	 * then fall back to the last row.
	 */
	int selektiraniRed = -1;
	
	String DB_URL = Bazedrajveri.getDB_URL();
	String USER = Bazedrajveri.getUSER();
	String PASS = Bazedrajveri.getPASS();
	
	/**
	 * Filled and closed by provjeraSifre and PopuniTabluRacuni in turn; both run on the event
	 * thread one after the other, so one field pair serves both.
	 */
	Connection conn = null;
	Statement stmt = null;
	
	/**
	 * Index of the row NadjenaSifra last incremented.
	 */
	int red = 0;
	int stupac = 1; 	
	
	/**
	 * True after a wheel scroll on the table and false again after Enter. While false, the scroll
	 * listener keeps the view pinned to the newest row.
	 */
	boolean micanjemisa = false;
	/**
	 * Ensures the scrollbar listener is attached only on the first Enter, not once per key press.
	 */
	boolean slusacDodan = false;

	JLabel lblImage;
	
	Calendar calendar = new GregorianCalendar();
	
/*
 * 	pokretanje forme
 */	

	public static void main(String[] args) {
		// Swing components must be built on the event dispatch thread, so the frame is created
		// inside invokeLater.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Blagajna frame = new Blagajna();
					frame.setVisible(true);	
					// A null argument centres the window on the screen.
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public Blagajna() {

		// Drivers are set up and the settings are loaded first, because the frame size is read
		// from BlagajnaPostavke right after these calls.
		Bazedrajveri.SetirajDrivere();

		// Kept so the resize listener can hand the changed size to it.
		NapraviZaBlagajnuXMl blag = new NapraviZaBlagajnuXMl();
		new DizanjeSistema().InicirajBlagajnuPostavke();
		
		// These final copies hold the start-up size and are captured by the listener below.
		final int VisinaFrame = BlagajnaPostavke.getVisina();
		final int SirinaFrame = BlagajnaPostavke.getSirina();

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int sirina = getWidth();
				int visina = getHeight();

				// The check is against the start-up size, not the last saved one. For example, a
				// frame opened at 800x600 and dragged to 900x600 stores 900x600.
				if (VisinaFrame != visina || SirinaFrame != sirina) {

						BlagajnaPostavke.setVisina(visina);
						BlagajnaPostavke.setSirina(sirina);

						// Called after both setters so it sees the new width and height.
						blag.BlagajnaPostavke();
				}
			}
		});
		
		String DB_URL = Bazedrajveri.getDB_URL(), USER = Bazedrajveri.getUSER(), PASS = Bazedrajveri.getPASS();		
	    Connection conn = null;
	    Statement stmt = null;
	    
	    
		setTitle(JKasa.getNaslovFramea());
		// Closing this window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Position is fixed at 100,100; width and height come from the settings read above.
		setBounds(100, 100, SirinaFrame, VisinaFrame);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
	/*
	 * 	Gornji meni
	 */	
		JButton BtnPodaciOkupcu = new JButton(JKasa.getPodaciOkupcu());
		BtnPodaciOkupcu.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A new form is built on every click; F1 in the code field does the same.
				PodaciOKupcuForm kupac = new PodaciOKupcuForm();
				kupac.setVisible(true);
				kupac.setLocationRelativeTo(null);
			}
		});
		BtnPodaciOkupcu.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		JButton BtnVrstePlacanja = new JButton(JKasa.getVrstePlacanja());
		BtnVrstePlacanja.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Flips the payment mode between "0" and "1", shows the card image only in mode
				// "1", and stores the change through a new NapraviZaBlagajnuXMl. Any other stored
				// value leaves both the mode and the image untouched. F2 in the code field runs
				// the same logic.
				if (BlagajnaPostavke.getNaciniPlacanja().equals("1")) {
					BlagajnaPostavke.setNaciniPlacanja("0");
					lblImage.setVisible(false);
					NapraviZaBlagajnuXMl bl = new NapraviZaBlagajnuXMl();
					bl.BlagajnaPostavke();
				} else if (BlagajnaPostavke.getNaciniPlacanja().equals("0")) {
					BlagajnaPostavke.setNaciniPlacanja("1");
					lblImage.setVisible(true);
					NapraviZaBlagajnuXMl bl = new NapraviZaBlagajnuXMl();
					bl.BlagajnaPostavke();
				}
			}
		});
		BtnVrstePlacanja.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		JButton BtnBrojParagona = new JButton (JKasa.getBrojParagona());
		BtnBrojParagona.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		JButton BtnOtpremnica = new JButton(JKasa.getOtpremnica());
		BtnOtpremnica.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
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
		
		JButton BtnObroto = new JButton(JKasa.getObroto());
		BtnObroto.setFont(new Font("Tahoma", Font.PLAIN, 11));
/*
		 *	Iz tabele 
		 */
		JPanel PanelKolicina= new JPanel();
		JPanel PanelRacun = new JPanel();
		PanelRacun.setBorder(new LineBorder(new Color(0, 0, 0)));
		JPanel PanelSifra = new JPanel();
		JPanel PanelIznos = new JPanel();
	/*
		 * Tabela
		 */
		
		JScrollPane scrolTablaRacuni = new JScrollPane();
		scrolTablaRacuni.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				micanjemisa = true;

			}
		});

		// All 21 cells of a row are strings. Columns 16 to 19 are overwritten by Racun with base,
		// VAT and consumption values.
		DefaultTableModel model = new DefaultTableModel(
				new String[]{JKasa.getABCSifra(),
						"ABCSifra.",
						JKasa.getArtikl(),
						JKasa.getJedinicaMjere(),
						JKasa.getKolicina(),
						JKasa.getCijena(),
						JKasa.getIznos(),
						JKasa.getPopust(),
						"PDVINDEX",
						"POTROŠNJA", 
						"NORMATIV", 
						"AMBALAZA", 
						"PAKIRANJE", 
						"GRUPA",
						"CijenaOsnovica",
						"PpIndex",
						"PdvOsnovica",
						"PDVIznos",
						"PotrosnjaOsnovica",
						"potrosnjaIznos",
						"PDV"}, 0) {
					private static final long serialVersionUID = -7081434587613897546L;

					@Override
					public boolean isCellEditable(int row, int column) {
						// Blocks editing by the user only. Setting a cell from code goes through
						// setValueAt, which DefaultTableModel does not check against this method,
						// so every change on the receipt is made by the handlers.
						return false;
					}
				};
				
				tableRacun = new JTable();
				// Focus is sent straight back to the code field so its key shortcuts stay live. A
				// mouse click still changes the selected row, and Delete, Insert and discount
				// entry then act on that row.
				tableRacun.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
						txtSifra.grabFocus();
					}
				});
				tableRacun.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				tableRacun.setColumnSelectionAllowed(false);
				tableRacun.setCellSelectionEnabled(false);
				// Only whole rows are selectable, so getSelectedRow is the single input that
				// decides which row later edits touch.
				tableRacun.setRowSelectionAllowed(true);
				tableRacun.setModel(model);	
				tableRacun.setFont(new Font("Serif", Font.BOLD, 15));
				tableRacun.setSize(getMinimumSize());
 	
		JButton btnObrisi = new JButton(JKasa.getObrisi());
		btnObrisi.setFont(new Font("Tahoma", Font.BOLD, 16));
		// Removes the selected or last row, then opens the quantity field for a new entry.
		btnObrisi.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Obrisi();
				txtKolicina.setVisible(true);
				txtKolicina.setEditable(true);	
			}
		});
		
		JButton button = new JButton(JKasa.getRacun());
		// Posts the receipt to the stock cards and fetches the next receipt number.
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Racun();
			}
		});
		button.setFont(new Font("Tahoma", Font.BOLD, 16));
		
		JButton btnNewButton = new JButton(JKasa.getIzlaz());
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		
/*
		 *	Glavni layout 
		 */
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// Stacks two rows of six buttons, the panel row for receipt data, quantity, code and
		// total, then the table and the bottom buttons. Each maximum of Short.MAX_VALUE lets that
		// part grow with the window.
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addComponent(btnObrisi, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(button, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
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
							.addComponent(PanelIznos, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addComponent(BtnPodaciOkupcu, GroupLayout.PREFERRED_SIZE, 120, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(BtnVrstePlacanja, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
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
							.addComponent(BtnRacunIzZaduznice, GroupLayout.PREFERRED_SIZE, 120, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(BtnIzmjenaStavke, GroupLayout.PREFERRED_SIZE, 120, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(BtnIzmjenaCijene, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(BtnObroto, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)))
					.addContainerGap())
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(BtnPodaciOkupcu)
						.addComponent(BtnVrstePlacanja)
						.addComponent(BtnBrojParagona)
						.addComponent(BtnOtpremnica)
						.addComponent(BtnPredracun)
						.addComponent(BtnPonuda))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(BtnZaduznica)
						.addComponent(BtnUnosStavke)
						.addComponent(BtnRacunIzZaduznice)
						.addComponent(BtnIzmjenaStavke)
						.addComponent(BtnIzmjenaCijene)
						.addComponent(BtnObroto))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING, false)
							.addComponent(PanelRacun, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(PanelKolicina, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
						.addComponent(PanelSifra, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
						.addComponent(PanelIznos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(scrolTablaRacuni, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING, false)
						.addComponent(btnNewButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(button, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(btnObrisi, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE))
					.addContainerGap())
		);
		
		
		/*
		 * 	Iznos
		 */
		txtIznos = new JTextField();
		txtIznos.setHorizontalAlignment(SwingConstants.CENTER);
		// Read-only; IznosUkupno is the only code here that writes it, and Racun reads it.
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
	/*
		 * 	Šifra i logo ispod
		 */
		txtSifra = new JTextField();
		// The code field is the main keyboard interface. Enter looks up the code, F1 opens
		// customer data, F2 flips the payment mode, keypad + edits the quantity, Space clears the
		// receipt, Delete opens the discount field, keypad minus deletes a row and Insert applies
		// a 10 discount.
		txtSifra.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
					switch (keyCode) {

					case KeyEvent.VK_ENTER:
						// Resets the wheel flag so rows added from now on scroll into view again.
						micanjemisa = false;
						if (!slusacDodan) {
						slusacDodan = true;
						// On every scrollbar change, moves the view to the bottom unless the user
						// has scrolled with the wheel since the last Enter.
						scrolTablaRacuni.getVerticalScrollBar().addAdjustmentListener(
								new AdjustmentListener() {
									public void adjustmentValueChanged(AdjustmentEvent e) {
										if (!micanjemisa) {
											e.getAdjustable().setValue(
													e.getAdjustable().getMaximum());
										}
									}
								});
						}

						String sifra = txtSifra.getText();
						
						// Empty input only refocuses the field. Because sifra is then empty,
						// neither lookup branch below runs.
						if (txtSifra.getText().isEmpty()) {
							txtSifra.setText(null);
							txtSifra.grabFocus();
						}
						
						try {
							// Dashes are removed before lookup, so "12-34" is searched as "1234".
							sifra = sifra.replace("-", ""); 
							// Both branches call NadjenaSifra. With an empty table the field is
							// also refocused and the case ends here; otherwise NadjenaSifra
							// handles focus itself.
							if (tableRacun.getRowCount() == 0 && sifra.length() > 0) {		 				
								NadjenaSifra(sifra);
								txtSifra.grabFocus();
								break;	
							}
								
							if (tableRacun.getRowCount() > 0 && sifra.length() > 0) {
								NadjenaSifra(sifra);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
						
					case KeyEvent.VK_F1:
						PodaciOKupcuForm podaci = new PodaciOKupcuForm();
						podaci.setVisible(true);
						podaci.setLocationRelativeTo(null);
						break;
						
					case KeyEvent.VK_F2:
						if (BlagajnaPostavke.getNaciniPlacanja().equals("1")) {
							BlagajnaPostavke.setNaciniPlacanja("0");
							lblImage.setVisible(false);
							NapraviZaBlagajnuXMl bl = new NapraviZaBlagajnuXMl();
							bl.BlagajnaPostavke();
						} else if (BlagajnaPostavke.getNaciniPlacanja().equals("0")) {
							BlagajnaPostavke.setNaciniPlacanja("1");
							lblImage.setVisible(true);
							NapraviZaBlagajnuXMl bl = new NapraviZaBlagajnuXMl();
							bl.BlagajnaPostavke();
						}

						break;

					// Needs at least one row, since rowCount - 1 >= 0 is the same as rowCount >=
					// 1. Swaps the code field for the quantity field, where Enter calls
					// KolicinaPopust.
					case KeyEvent.VK_ADD:
								
						if (tableRacun.getRowCount() -1 >= 0) {
							txtKolicina.setEditable(true);	
							txtKolicina.setEnabled(true);
							txtKolicina.setVisible(true);
							txtKolicina.grabFocus();
							txtKolicina.setText("");
							txtSifra.setVisible(false);
							
								IznosUkupno();
							}
						
						break;
						
					case KeyEvent.VK_SPACE:
						
						if (tableRacun.getRowCount() > 0) {
								}

									DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
									int rowCount = model.getRowCount();
									//Remove rows one by one from the end of the table
									for (int i = rowCount - 1; i >= 0; i--) {
										model.removeRow(i);
									}
									
									txtSifra.grabFocus();
									txtSifra.setText("");
							
						break;
						
					// With rows present, swaps the code field for the discount field; Enter there
					// runs Popust against the selected or last row.
					case KeyEvent.VK_DELETE:
						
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
						
					case KeyEvent.VK_SUBTRACT:
						
						Obrisi();
						
						break;
					
					// Writes discount "10" into column 7 of the target row, then reapplies its
					// quantity so the amount includes the discount. The target is the selected
					// row, otherwise the last row. With no rows the index stays -1, so setValueAt
					// throws and the catch prints the trace.
					case KeyEvent.VK_INSERT:	
						
						try {
							selektiraniRed = tableRacun.getSelectedRow();
							if (selektiraniRed == -1 && tableRacun.getRowCount() > 0 && tableRacun.getRowCount() < 2) {
								selektiraniRed = 0;
							}
							if (selektiraniRed == -1) {
								selektiraniRed = tableRacun.getRowCount() - 1;
							}
							
							tableRacun.setValueAt("10", selektiraniRed, 7);
							
							String kolicinatext = (String) tableRacun
									.getValueAt(selektiraniRed, 4);
							// Worked example: quantity "2", price "10", discount "10" gives 2*10 -
							// 20/100*10 = 18 in column 6.
							KolicinaPopust(kolicinatext);
					
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						break;
					
					}				

				}			
		});
		
		txtSifra.setColumns(10);
		// The image path is relative to the working directory the program is started from.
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

		// Sets the starting visibility from the stored payment mode. Here any value other than "0"
		// shows the image, while the toggles act only on "0" and "1".
		if (BlagajnaPostavke.getNaciniPlacanja().equals("0")) {
			lblImage.setVisible(false);
			
		}else {

			lblImage.setVisible(true);
		}
		
		/*
		 * 	Broj računa, Datum i djelatnik
		 */
		JLabel lblNewLabel = new JLabel(JKasa.getBrojRacunalbl());
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		txtBrojRacuna = new JTextField();
		txtBrojRacuna.setHorizontalAlignment(SwingConstants.CENTER);
		txtBrojRacuna.setEditable(false);
		txtBrojRacuna.setFont(new Font("Tahoma", Font.BOLD, 16));
		txtBrojRacuna.setColumns(10);
		// Taken once at start-up and replaced again at the end of Racun.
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
		// Operator name shown as first name, a space, then last name.
		txtDjelatnik.setText(Operater.getIme() + " " + Operater.getPrezime());
		txtDjelatnik.setEditable(false);
		txtDjelatnik.setColumns(10);
		
		GroupLayout gl_PanelRacun = new GroupLayout(PanelRacun);
		gl_PanelRacun.setHorizontalGroup(
			gl_PanelRacun.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_PanelRacun.createSequentialGroup()
					.addGroup(gl_PanelRacun.createParallelGroup(Alignment.TRAILING)
						.addComponent(lblNewLabel_2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
						.addComponent(lblNewLabel_1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
						.addComponent(lblNewLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_PanelRacun.createParallelGroup(Alignment.LEADING)
						.addComponent(txtDatum, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
						.addComponent(txtBrojRacuna, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
						.addComponent(txtDjelatnik, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE))
					.addContainerGap())
		);
		gl_PanelRacun.setVerticalGroup(
			gl_PanelRacun.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_PanelRacun.createSequentialGroup()
					.addGroup(gl_PanelRacun.createParallelGroup(Alignment.BASELINE)
						.addComponent(txtBrojRacuna, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNewLabel))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_PanelRacun.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNewLabel_1)
						.addComponent(txtDatum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_PanelRacun.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNewLabel_2)
						.addComponent(txtDjelatnik, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(27, Short.MAX_VALUE))
		);
		
		PanelRacun.setLayout(gl_PanelRacun);
		/*
		 * 		Količina
		 */
		JLabel lblkolicina = new JLabel(JKasa.getKolicinalbl());
		
		txtKolicina = new JTextField();
		// Starts read-only; keypad + or the delete button make it editable.
		txtKolicina.setEditable(false);
		txtKolicina.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent arg) {
				int keyCode = arg.getKeyCode();
				switch (keyCode) {
				
					case KeyEvent.VK_ENTER:							
					
						String kolicinatext = txtKolicina.getText();
						// The typed text goes to KolicinaPopust, which picks the selected row, or
						// the last row when nothing is selected.
						KolicinaPopust(kolicinatext);
					
					break;
				
			
				}
				
			}
		});
		txtKolicina.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtKolicina.setColumns(10);
		
		JLabel lblPopust = new JLabel(JKasa.getPopustlbl());
		
		txtPopust = new JTextField();
		// Enter hands over to Popust, which reads this field's text; an empty field reapplies the
		// row's current discount.
		txtPopust.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				switch (keyCode) {
					
					case KeyEvent.VK_ENTER:							
					
						Popust();
					
					break;
							
			}
		}
	});
		// Starts read-only; the Delete key in the code field enables it.
		txtPopust.setEditable(false);
		txtPopust.setColumns(10);
		GroupLayout gl_PanelKolicina = new GroupLayout(PanelKolicina);
		gl_PanelKolicina.setHorizontalGroup(
			gl_PanelKolicina.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_PanelKolicina.createSequentialGroup()
					.addGap(4)
					.addGroup(gl_PanelKolicina.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_PanelKolicina.createSequentialGroup()
							.addComponent(lblPopust, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(txtPopust, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))
						.addGroup(gl_PanelKolicina.createSequentialGroup()
							.addComponent(lblkolicina, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(txtKolicina, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE))))
		);
		gl_PanelKolicina.setVerticalGroup(
			gl_PanelKolicina.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_PanelKolicina.createSequentialGroup()
					.addGroup(gl_PanelKolicina.createParallelGroup(Alignment.BASELINE)
						.addComponent(txtKolicina, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblkolicina))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_PanelKolicina.createParallelGroup(Alignment.BASELINE)
						.addComponent(txtPopust, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblPopust))
					.addContainerGap(61, Short.MAX_VALUE))
		);
		
		scrolTablaRacuni.setColumnHeaderView(tableRacun);
        scrolTablaRacuni.setViewportView(tableRacun);		
        
		PanelKolicina.setLayout(gl_PanelKolicina);
		contentPane.setLayout(gl_contentPane);
		
		// Runs last so the code field gets focus once the frame is shown.
		FokusirajTxtSifra();		
	}
	/*
	 * 	Metode
	 */

	private void FokusirajTxtSifra() {
		// Deferring the request lets pending events, such as the window becoming visible, finish
		// first; requestFocusInWindow has no effect on a component that is not yet displayable.
		EventQueue.invokeLater(() -> {
			txtSifra.requestFocusInWindow();
		});
	}

	/**
	 * Separate from selektiraniRed. Obrisi and Popust use these accessors, while KolicinaPopust
	 * and the Insert key use selektiraniRed.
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
	private JTextField txtPopust;

	/**
	 * Looks up the code in the database first, then scans every row. Each row whose column 1
	 * equals the code and whose column 10 is not "2" gets its quantity raised by one and its
	 * amount set to quantity times price. Rows with normative "2" are never merged, so a code
	 * found only in such rows is appended as a new row.
	 */
	public void NadjenaSifra(String SifraTrazena) {

		boolean nadjen = false;
		// One database query runs on every call, even when the code is already on the receipt.
		boolean sifra = provjeraSifre(SifraTrazena);
		
		int provjerareda = tableRacun.getRowCount();
		try {
		for (int i = 0; i < provjerareda; i++) {
				DecimalFormat df = BlagajnaFunkcije.porezniFormat(".##");
				String vr = (String) tableRacun.getValueAt(i, 1);
				
				String PromjenjiviNormativ = (String) tableRacun.getValueAt(i, 10);
				
				if (vr.equals(SifraTrazena) && !PromjenjiviNormativ.equals("2")) {
				
					String kolS = (String) tableRacun.getValueAt(i, 4);
					double kolI = Double.parseDouble(kolS);

					df.format(kolI);
					kolI = kolI + 1;
					df.format(kolI);
					// The quantity is stored as String.valueOf of a double, so "1" becomes "2.0"
					// after the increment.
					kolS = String.valueOf(kolI);

					tableRacun.setValueAt((kolS), i, 4);
					red = i;
					String cijena = (String) tableRacun.getValueAt(red, 5);
					// A comma in the price is turned into a dot before parsing, so "7,5" times 2.0
					// gives 15.
					cijena = cijena.replace(",", ".");
					double kolD = kolI;
					double cijenaD = Double.parseDouble(cijena);
					double iznos = kolD * cijenaD;
					String iznoss = (String.valueOf(df.format(iznos)));
					tableRacun.setValueAt((iznoss), red, 6);
				
					
					txtSifra.setVisible(true);
					txtKolicina.setVisible(false);
					txtSifra.setText(null);
					txtSifra.grabFocus();

					nadjen = true;
					// Popust reapplies the discount to the selected row, or to the last row when
					// none is selected. Because it recomputes column 6 from quantity, price and
					// discount, a discounted row keeps its discount after the increment.
					Popust();
					IznosUkupno();
				}
			}
			// Not on the receipt and present in stock: a new row is added. Present nowhere: the
			// code field is just cleared.
			if (nadjen == false && sifra == true) {

				PopuniTabluRacuni(SifraTrazena);
			
			} else if (nadjen == false && sifra == false ) {
				txtSifra.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
/*
     * 	Provjera postoji li šifra u skladištu
     */	
    private Boolean provjeraSifre(String Sifra) {
    
    	// Returns true only when SkladisteMP1 holds at least one row with this ABCSifra. An empty
    	// code skips the database and returns false, as does any exception.
    	boolean postoji = false;
    	OpisGreskeTxt e = new OpisGreskeTxt();

    	if (Sifra.length() > 0) {
	        try{
	        	String sql = "SELECT * FROM `SkladisteMP1` WHERE ABCSifra = ?";
	        
	        	// Loads the driver class named in the settings before the connection is opened.
	        	Class.forName(Bazedrajveri.getClassForName());
	        	
	        	conn = KonekcijaFactory.otvori();
	        	
	        	PreparedStatement upit = conn.prepareStatement(sql);
	        	// Kept in the shared field so the finally block can close it.
	        	stmt = upit;
	        	upit.setString(1, Sifra);
		        	
	        	ResultSet rs = upit.executeQuery();	               
	        	
	        	// isBeforeFirst is true only when the result has rows and the cursor has not moved
	        	// yet, so no row needs to be read.
	        	if(rs.isBeforeFirst() == true) { 
	        		postoji = true;
	        		conn.close();
	        	}else {
	        	
	        		postoji = false;
	          }
	        } catch (Exception exc) {
		    	exc.printStackTrace();
		    	// On failure the field is cleared and refocused. The full stack trace is built as
		    	// text and handed to OpisGreske.
		    	txtSifra.setText(null);
				txtSifra.grabFocus();
							
				StringBuilder sb = new StringBuilder(exc.toString());
		        for (StackTraceElement ste : exc.getStackTrace()) {
		          sb.append("\n\tat ");
		          sb.append(ste);
		          
		        }
		        String trace = sb.toString();
		        try {
		        	
		        	e.OpisGreske(trace);
		        } catch (IOException ioException) {
		          ioException.printStackTrace();
		        }
		        exc.printStackTrace();
		        
		    }finally {
		    	
		        // Statement and connection are closed in separate try blocks, so a failure closing
		        // the statement still lets the connection close.
		        try {
		          if (stmt != null) {
		        	  stmt.close();
		          }
		        } catch (SQLException se2) {
		        	
		          se2.printStackTrace();
		        }
		        try {
		          if (conn != null) {
		        	  conn.close();
		          }
		        } catch (SQLException se2) {
		        	
		          se2.printStackTrace();
		        } 
		      }
	} return postoji;
	}
    /*
     * Popuni tablu računa	
     */
	public void PopuniTabluRacuni(String trazenaSifra) {    	  	
		
		OpisGreskeTxt e = new OpisGreskeTxt();
		// The price text is produced by the DecimalFormat that BlagajnaFunkcije.porezniFormat
		// returns for this pattern.
		DecimalFormat df = BlagajnaFunkcije.porezniFormat("0.##");
		
		try {
			String sifra = trazenaSifra;
			String ObrotoRazduzenja = "SkladisteMP1";
			if (BlagajnaPostavke.getObrotoRazduzenja().equals("0")) {
				ObrotoRazduzenja = "SkladisteMP1";
			}
			// Only the code is bound as a parameter; the table name is joined into the SQL text
			// and is SkladisteMP1 whichever way the setting reads.
			String sql = "SELECT * from " + ObrotoRazduzenja + " WHERE ABCSifra = ?";    	
    		
	        	Class.forName(Bazedrajveri.getClassForName());
	        	conn = KonekcijaFactory.otvori();
	        	
	        	PreparedStatement statement = conn.prepareStatement(sql);
	        	statement.setString(1, sifra);
	        	
	        	stmt = conn.createStatement();
	        	
	        	ResultSet rs = statement.executeQuery();
	        	
	        	// Cleared before reading, so the field is empty even when the query returns no
	        	// rows.
	        	txtSifra.setText(null);
			
				// Each matching stock row becomes one receipt row with quantity "1", amount equal
				// to the price and discount "0". A code found in several stock rows adds several
				// receipt rows.
				while(rs.next()){
					
	            //	Dohvatanje preko imena
	            	String ABCSifra = rs.getString("ABCSifra");
	            	// Sifra goes into column 0 and ABCSifra into column 1, the column NadjenaSifra
	            	// compares with later lookups.
	            	String Sifra = rs.getString("Sifra");
	            	String Naziv = rs.getString("Artikl");	                	
	            	String JedMj = rs.getString("JedMj");
	            	String Kolicina = "1";
	            	
	            	double cje = rs.getDouble("CijenaPdv");
	            										
	            	String Cijena = String.valueOf(df.format(cje));
	            	String Iznos =  Cijena;
	                String Popust = "0";	                	
	                String PDVIndex = rs.getString("PDVIndex");
	                String Potrosnja = rs.getString("Potrosnja");
	                // Normativ ends up in column 10; a value of "2" keeps later scans from merging
	                // into this row.
	                String Normativ = rs.getString("Normativ");
	                String Ambalaza = rs.getString("Ambalaza");
	                String Pakiranje = rs.getString("Pakiranje");
	                String Grupa = rs.getString("Grupa");
	                // Cijena fills column 14, the base price Racun taxes. It also fills column 16,
	                // which Racun overwrites.
	                String CijenaOsnovica = rs.getString("Cijena");
	                String pdvgrupa = rs.getString("Cijena");
	                String PPpostotak = rs.getString("PP");
	                String PDViznos = "0";
	                String PotrosnjaIznos = "0";
	                String promjenjiviNormativ = "0";
	                String PDV = rs.getString("PDV");
				
					// Arguments must follow the model's column order, since Ubacivrijednost adds
					// them positionally.
					Ubacivrijednost(Sifra, ABCSifra, Naziv, JedMj, Kolicina, Cijena, Iznos, Popust, PDVIndex, Potrosnja, Normativ, Ambalaza, Pakiranje, Grupa, CijenaOsnovica, 
							PPpostotak, pdvgrupa, PDViznos, PotrosnjaIznos, promjenjiviNormativ, PDV);
					txtSifra.setText(null);
				}
	        } catch (SQLException sqlEx) {

				// The SQL error trace is written through OpisGreske, just as general exceptions
				// are below.
				StringBuilder sb = new StringBuilder(sqlEx.toString());
				for (StackTraceElement ste : sqlEx.getStackTrace()) {
					sb.append("\n\tat ");
					sb.append(ste);
					sqlEx.printStackTrace();
				}
				String trace = sb.toString();
				try {

					e.OpisGreske(trace);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				sqlEx.printStackTrace();

			} catch (Exception exc) {
	        	exc.printStackTrace();
						
				StringBuilder sb = new StringBuilder(exc.toString());
		        for (StackTraceElement ste : exc.getStackTrace()) {
		          sb.append("\n\tat ");
		          sb.append(ste);
		        }
		        
		        String trace = sb.toString();
		        try {
		        	
		        	e.OpisGreske(trace);
		        } catch (IOException ioException) {
		          ioException.printStackTrace();
		        }
		        exc.printStackTrace();
		        
		    }finally {
		    	
		        // Closes statement and connection independently, the same way as in provjeraSifre.
		        try {
		          if (stmt != null) {
		        	  stmt.close();
		          }
		        } catch (SQLException se2) {
		        	
		          se2.printStackTrace();
		        }
		        try {
		          if (conn != null) {
		        	  conn.close();
		          }
		        } catch (SQLException se2) {
		        	
		          se2.printStackTrace();
		        } 
		      }
		}
	
    /*
     * 	Spremanje u tabelu	
     */
    
    public void Ubacivrijednost(String sifra, String abcSifra, String naziv, String jedMj, String kolicina,
                                      String cijena, String iznos, String popust, String pdvIndex, String potrosnja, String normativ, String ambalaza,
                                      String pakiranje, String grupa, String cijenaOsnovica, String ppPostotak, String pdvGrupa, String pdvIznos,
                                      String potrosnjaIznos, String promjenjiviNormativ, String pdv) {
			
            // Every cell must be a String, because all readers cast with (String). Any other type
            // would throw ClassCastException there.
            DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
            model.addRow(new Object[]{sifra, abcSifra, naziv, jedMj, kolicina, cijena, iznos, popust, pdvIndex, potrosnja, normativ,
    				ambalaza, pakiranje, grupa, cijenaOsnovica, ppPostotak, 
    				pdvGrupa, pdvIznos, potrosnjaIznos, promjenjiviNormativ, pdv});
    		
    	// The total is recomputed after each added row.
    	IznosUkupno();

    	}
    private void KolicinaPopust(String kolicinatext) {
		try {
			// Target row: the selected one, otherwise row 0 when there is exactly one row,
			// otherwise the last row. With three rows and no selection that is index 2; with none
			// it stays -1, and reading a cell later throws into the outer catch.
			selektiraniRed = tableRacun.getSelectedRow();
			if (selektiraniRed == -1 && tableRacun.getRowCount() > 0 && tableRacun.getRowCount() < 2) {
				selektiraniRed = 0;
			}
			if (selektiraniRed == -1) {
				selektiraniRed = tableRacun.getRowCount() - 1;
			}
			if (!kolicinatext.isEmpty() && kolicinatext.length() > 0) {
							
				String cijen = (String) tableRacun.getValueAt(selektiraniRed, 5);		
				String Ambalaza = (String) tableRacun.getValueAt(selektiraniRed, 11);
				
				String Popust = (String) tableRacun.getValueAt(selektiraniRed, 7);
				// Discount, price and quantity are normalised by BlagajnaFunkcije.UkloniZarez
				// before parsing.
				Popust = BlagajnaFunkcije.UkloniZarez(Popust);
				
				try {					
					cijen = BlagajnaFunkcije.UkloniZarez(cijen);
					kolicinatext = BlagajnaFunkcije.UkloniZarez(kolicinatext);
					
				}catch (Exception e) {
					e.printStackTrace();
					txtKolicina.setText("");
					txtKolicina.grabFocus();
					kolicinatext = "1";
				}
				
				double pop = Double.valueOf(Popust);
				double cijena = Double.valueOf(cijen);
				double kolicina = Double.valueOf(kolicinatext);
											
				// Amount equals quantity times price minus the discount percent of that product.
				// For example, quantity 3, price 4 and discount 25 gives 12 - 12/100*25 = 9.
				double iznos = (kolicina * cijena) - ((kolicina * cijena) /100 * pop);
				
				cijen = String.valueOf(iznos);
				
				// The amount, now held in cijen, is passed through FormatStringa.UkloniVisakTocaka
				// before it is stored in column 6.
				cijen = FormatStringa.UkloniVisakTocaka(cijen);
				
				// Written back as a double string, so input "3" is stored as "3.0".
				tableRacun.setValueAt(String.valueOf(kolicina), selektiraniRed, 4);
				tableRacun.setValueAt(String.valueOf(cijen), selektiraniRed, 6);
				
							
				selektiraniRed = 0;
				txtKolicina.setText("");
				txtKolicina.setVisible(false);
				txtSifra.setVisible(true);				
				txtSifra.setText("");
				txtSifra.grabFocus();
			} else {
				// Empty input only shows a message and brings the code field back; the row is left
				// unchanged.
				JOptionPane.showMessageDialog(null, JKasa.getNisteUnijeliVrijednost());
				txtKolicina.setText("");
				txtKolicina.setVisible(false);
				txtSifra.setVisible(true);
				txtSifra.setText("");
				txtSifra.grabFocus();

			}
			// Runs after either branch, so the total always follows the last change.
			IznosUkupno();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
    /*
     * 	Ukupno iznos
     */
    
    private void IznosUkupno() {
		
		// Sums column 6 after turning commas into dots, so "15" and "7,5" give 22.5 and an empty
		// table gives 0. A cell that does not parse throws NumberFormatException out to the
		// caller, since nothing is caught here.
		int brojRedova = tableRacun.getRowCount();
		double iznos = 0.0;
		String osnova = null;
		
		for (int i =0; i< brojRedova; i++) {
			
			osnova = (String) tableRacun.getValueAt(i, 6);
			osnova = osnova.replace(",", ".");
			double osnovaD = Double.valueOf(osnova);
			iznos +=osnovaD;
		}
		FormatStringa format = new FormatStringa();
		osnova = String.valueOf(iznos);
		
		// The double total is passed through UkloniVisakTocaka before display.
		osnova = FormatStringa.UkloniVisakTocaka(osnova);
		txtIznos.setText(osnova);
	} 
   /*
     * 	Obrisi	
     */
	private void Obrisi() {
		try {

			if (getSelektiranred() < 0) {
				
			}
			
			// The selection and row count are read fresh on every call, so earlier values in these
			// fields do not matter.
			setSelektiranred(tableRacun.getSelectedRow());
			setZadnjiRed(tableRacun.getRowCount());
			int zadnjired = getZadnjiRed();
			int selektiranired = getSelektiranred();

			DefaultTableModel model = (DefaultTableModel) tableRacun.getModel();
			// A selected row 0 is removed here. The checks below cannot fire as well, because one
			// needs a positive index and the other needs -1.
			if (selektiranired == 0) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getSelektiranred());
				IznosUkupno();
				txtSifra.setText("");
			}

			// A selected row at a positive index is removed. With no selection and at least one
			// row, the last row goes: four rows with nothing selected removes index 3. An empty
			// table removes nothing.
			if (selektiranired > 0) {
				((DefaultTableModel) tableRacun.getModel()).removeRow(getSelektiranred());
				IznosUkupno();
				txtSifra.setText("");
				if (selektiranired < 0) {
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
			e.printStackTrace();
		}
	}
	
	/*
     * 	Popust	
     */
	
	private void Popust() {
		try {
			// Empty text means the discount already in the target row is reapplied.
			String Pop = txtPopust.getText();
			
			if (getSelektiranred() < 0) {
				
			}
			
			setSelektiranred(tableRacun.getSelectedRow());
			setZadnjiRed(tableRacun.getRowCount());
			int zadnjired = getZadnjiRed();
			int selektiranired = getSelektiranred();
			String kolicinatext = null;
				
			if (Pop.equals("")) {
				// Uses the selected row, or the last row when none is selected. For example, four
				// rows with no selection reads column 7 of row 3.
				Pop = (String) tableRacun.getValueAt(selektiranired >= 0 ? selektiranired : zadnjired - 1, 7);
			} 
			try {
				// Only checks the value. If it does not parse, the field is cleared and stays
				// open, and the table is unchanged. The raw text is stored, and KolicinaPopust
				// normalises it when reading.
				Double.valueOf(BlagajnaFunkcije.UkloniZarez(Pop));
			} catch (NumberFormatException nfe) {
				txtPopust.setText("");
				txtPopust.grabFocus();
				return;
			}

			if (selektiranired == 0) {
			
				tableRacun.setValueAt(Pop, selektiranired, 7);
							
				kolicinatext = (String) tableRacun.getValueAt(selektiranired, 4);
				// KolicinaPopust resolves its row again from the same selection, so it recomputes
				// the row just given the discount.
				KolicinaPopust(kolicinatext);
						
				txtSifra.setVisible(true);
				txtSifra.grabFocus();
				// Swaps the discount field back out for the code field.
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
					
				if (selektiranired < 0) {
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
			// With no selection the discount goes to the last row; quantity and amount for it are
			// then recomputed.
			tableRacun.setValueAt(Pop, zadnjired - 1, 7);
						
			kolicinatext = (String) tableRacun.getValueAt(zadnjired - 1, 4);
			KolicinaPopust(kolicinatext);
						
			txtSifra.setVisible(true);
			txtSifra.grabFocus();
			txtPopust.setVisible(false);
						
			IznosUkupno();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
     * 	Racun
     */
	
	private void Racun() {
		
		//Metoda  zajednicke funkcije
		
		DecimalFormat df = BlagajnaFunkcije.porezniFormat("#.##");
		
		// Each stock-card SQL string is executed through spre.Spremi.
		Spremanje spre = new Spremanje();
		// 	Fiskalni broj
		String OsnovniBrojRacuna = txtBrojRacuna.getText();
		// Fiscal number is the receipt number, separator, business unit, separator, register. For
		// example, "15", "/", "1" and "2" give "15/1/2".
		String BrojRacFiskalni = OsnovniBrojRacuna + BlagajnaPostavke.getSeparator() + BlagajnaPostavke.getBrojPoslovneJedinice() + 
				BlagajnaPostavke.getSeparator() + BlagajnaPostavke.getBrojBlagajne();
		String Opis = BlagajnaPostavke.getBrojPoslovneJedinice() + BlagajnaPostavke.getSeparator() + BlagajnaPostavke.getBrojBlagajne() + " " + BrojRacFiskalni;
		
		String UUID = null; 
		String JIR = null;
		String ZKI = null;
	
		//	 Datum	
		Date Datuma = new Date();
		
		String Datum;			
			
		// Driver setting 1 selects the Access date format. The Access SQL below also wraps the
		// date in # delimiters instead of quotes.
		if (BazaDrajverSeting.getBazaDriveri() == 1) {		
			SimpleDateFormat sdfa = new SimpleDateFormat(Vrijeme.getFormatDatumAccess());				
			Datum = sdfa.format(Datuma);	
		}else {		
			SimpleDateFormat sdfm = new SimpleDateFormat(Vrijeme.getFormatDatumMasql());				
			Datum = sdfm.format(Datuma);

		}
		double Ulaz = 0;
		String RecordID = "503";
		Double Izlaz = 0.0;
		
		int BrojRedova = tableRacun.getRowCount();
		
		//	Datum za sat, PDV, Potrošnja	
		String Time = null;
	
			// The time is formatted with the Access hour pattern whichever driver is set.
			SimpleDateFormat sdfT = new SimpleDateFormat(Vrijeme.getFormatSataAccess());  				
			Time = sdfT.format(Datuma);
		double PotrosnjaPostotak = 0;
		
		// Tax columns are computed only for a firm in the VAT system. VAT index "1", "2" or "3"
		// picks getPDV25, getPDV13 or getPDV5; a row with any other index is left untouched.
		if (FirmaPostavke.getUSustavuPDV() == true) {
		
			for (int i = 0; i < BrojRedova; i++) {
				
				String PDV = null;		
			
				String PdvIndex = (String) tableRacun.getValueAt(i, 8);
				String Potrosnjaindex = (String) tableRacun.getValueAt(i, 9);
				String Popust = (String) tableRacun.getValueAt(i, 7);
				Popust = BlagajnaFunkcije.UkloniZarez(Popust);
				
				String Cijenas = (String) tableRacun.getValueAt(i, 8);		
				// Column 14 holds the base price that both VAT and consumption are computed from.
				String PdvOsnovica = (String) tableRacun.getValueAt(i, 14);
				
				String Kolicina = (String) tableRacun.getValueAt(i, 4);
				Kolicina = BlagajnaFunkcije.UkloniZarez(Kolicina);
				double koli = Double.valueOf(Kolicina);
			
				PdvOsnovica = BlagajnaFunkcije.UkloniZarez(PdvOsnovica);
								
				double PdvOsnovica125;
				double Pdv125;
				
				double PotrosnjaOsnovica;
				// A discount text other than "0", such as "0.0", takes the discount branch, which
				// gives the same numbers because it subtracts nothing.
				double popust = Double.valueOf(Popust);
				
				switch (PdvIndex) {
				
					case "1":
						
					 Pdv125 = FirmaPostavke.getPDV25();
					 PotrosnjaPostotak = FirmaPostavke.getPP();
					
					// Discounted base is (base - base/100*discount) * quantity, stored in column
					// 16; VAT is base/100 * rate in column 17. For example, base 10, discount 20,
					// quantity 3 gives 24, and at rate 25 the VAT is 6.
					if (!Popust.equals("0")) {
						
						PdvOsnovica125 = Double.valueOf(PdvOsnovica);						
						PdvOsnovica125 = (PdvOsnovica125 - (PdvOsnovica125/100 * popust)) * koli;
						PdvOsnovica = String.valueOf(PdvOsnovica125);
					
						tableRacun.setValueAt(PdvOsnovica, i, 16);
						Pdv125 = (PdvOsnovica125 /100) * FirmaPostavke.getPDV25();
						PDV = String.valueOf(df.format(Pdv125));
						tableRacun.setValueAt(PDV, i, 17);
						
						//		Potrošnja za artikle koji imaju potrosnju 		
						
						if (Potrosnjaindex.equals("1")) {
							
							String PotrosnjaOsno = (String) tableRacun.getValueAt(i, 14);
							
							PotrosnjaOsno = PotrosnjaOsno.replace(",", ".");
							PotrosnjaOsnovica = Double.valueOf(PotrosnjaOsno);
							double Potrosnjaiznos;
							
							Potrosnjaiznos = ((PotrosnjaOsnovica / 100) * PotrosnjaPostotak) *koli;
							PotrosnjaOsnovica = PotrosnjaOsnovica * koli;
							
							tableRacun.setValueAt(String.valueOf(df.format(PotrosnjaOsnovica)), i, 18);
							tableRacun.setValueAt(String.valueOf(df.format(Potrosnjaiznos)), i, 19);
						}
						
					} else if (Popust.equals("0")) {
						
						// Without a discount the base is simply base times quantity; VAT and
						// consumption then follow the same formulas.
						PdvOsnovica125 = Double.valueOf(PdvOsnovica);						
						PdvOsnovica125 = PdvOsnovica125 * koli;
						PdvOsnovica = String.valueOf(PdvOsnovica125);
					
						tableRacun.setValueAt(PdvOsnovica, i, 16);
						Pdv125 = (PdvOsnovica125 /100) * FirmaPostavke.getPDV25();
						PDV = String.valueOf(df.format(Pdv125));
						tableRacun.setValueAt(PDV, i, 17);
						
						//		Potrošnja za artikle koji imaju potrosnju 		
						
						if (Potrosnjaindex.equals("1")) {
							
							String PotrosnjaOsno = (String) tableRacun.getValueAt(i, 14);
							
							PotrosnjaOsno = PotrosnjaOsno.replace(",", ".");
							PotrosnjaOsnovica = Double.valueOf(PotrosnjaOsno);
							double Potrosnjaiznos;
							
							Potrosnjaiznos = ((PotrosnjaOsnovica / 100) * PotrosnjaPostotak) *koli;
							PotrosnjaOsnovica = PotrosnjaOsnovica * koli;
							
							tableRacun.setValueAt(String.valueOf(df.format(PotrosnjaOsnovica)), i, 18);
							tableRacun.setValueAt(String.valueOf(df.format(Potrosnjaiznos)), i, 19);
						}
					}
					
					break;
					// Kraj case 125		
				case "2":
		
						
					 // Same steps as index "1", with the getPDV13 rate.
					 Pdv125 = FirmaPostavke.getPDV13();
					 PotrosnjaPostotak = FirmaPostavke.getPP();
					
					if (!Popust.equals("0")) {
						
						PdvOsnovica125 = Double.valueOf(PdvOsnovica);					
						PdvOsnovica125 = (PdvOsnovica125 - (PdvOsnovica125/100 * popust)) * koli;
						PdvOsnovica = String.valueOf(PdvOsnovica125);
					
						tableRacun.setValueAt(PdvOsnovica, i, 16);
						Pdv125 = (PdvOsnovica125 /100) * FirmaPostavke.getPDV13();
						PDV = String.valueOf(df.format(Pdv125));
						tableRacun.setValueAt(PDV, i, 17);

						//		Potrošnja za artikle koji imaju potrosnju 		
				
						if (Potrosnjaindex.equals("1")) {
			
							String PotrosnjaOsno = (String) tableRacun.getValueAt(i, 14);
							
							PotrosnjaOsno = PotrosnjaOsno.replace(",", ".");
							PotrosnjaOsnovica = Double.valueOf(PotrosnjaOsno);
							double Potrosnjaiznos;
							
							Potrosnjaiznos = ((PotrosnjaOsnovica / 100) * PotrosnjaPostotak) * koli;
							PotrosnjaOsnovica = PotrosnjaOsnovica * koli;
							
							tableRacun.setValueAt(String.valueOf(df.format(PotrosnjaOsnovica)), i, 18);
							tableRacun.setValueAt(String.valueOf(df.format(Potrosnjaiznos)), i, 19);
						}
					} else if (Popust.equals("0") ) {
						
						PdvOsnovica125 = Double.valueOf(PdvOsnovica);					
						PdvOsnovica125 = PdvOsnovica125 * koli;
						PdvOsnovica = String.valueOf(PdvOsnovica125);
					
						tableRacun.setValueAt(PdvOsnovica, i, 16);
						Pdv125 = (PdvOsnovica125 /100) * FirmaPostavke.getPDV13();
						PDV = String.valueOf(df.format(Pdv125));
						tableRacun.setValueAt(PDV, i, 17);
						
						//		Potrošnja za artikle koji imaju potrosnju 		
					
						if (Potrosnjaindex.equals("1")) {
							
							String PotrosnjaOsno = (String) tableRacun.getValueAt(i, 14);
							
							PotrosnjaOsno = PotrosnjaOsno.replace(",", ".");
							PotrosnjaOsnovica = Double.valueOf(PotrosnjaOsno);
							double Potrosnjaiznos;
							
							Potrosnjaiznos = ((PotrosnjaOsnovica / 100) * PotrosnjaPostotak) * koli;
							PotrosnjaOsnovica = PotrosnjaOsnovica *koli;
							
							tableRacun.setValueAt(String.valueOf(df.format(PotrosnjaOsnovica)), i, 18);
							tableRacun.setValueAt(String.valueOf(df.format(Potrosnjaiznos)), i, 19);
						}
					}
					
					break;
				case "3":
				
					 // Same steps as index "1", with the getPDV5 rate.
					 Pdv125 = FirmaPostavke.getPDV5();
					 PotrosnjaPostotak = FirmaPostavke.getPP();
					
					if (!Popust.equals("0")) {
					
						PdvOsnovica125 = Double.valueOf(PdvOsnovica);						
						PdvOsnovica125 = (PdvOsnovica125 - (PdvOsnovica125/100 * popust)) * koli;
						PdvOsnovica = String.valueOf(PdvOsnovica125);
					
						tableRacun.setValueAt(PdvOsnovica, i, 16);
						Pdv125 = (PdvOsnovica125 /100) * FirmaPostavke.getPDV5();
						PDV = String.valueOf(df.format(Pdv125));
						tableRacun.setValueAt(PDV, i, 17);
						
						//		Potrošnja za artikle koji imaju potrosnju 		
						if(Potrosnjaindex.equals("1")) {
							
							String PotrosnjaOsno = (String) tableRacun.getValueAt(i, 14);
							
							PotrosnjaOsno = PotrosnjaOsno.replace(",", ".");
							PotrosnjaOsnovica = Double.valueOf(PotrosnjaOsno);
							double Potrosnjaiznos;
							
							Potrosnjaiznos = ((PotrosnjaOsnovica / 100) * PotrosnjaPostotak) * koli;
							PotrosnjaOsnovica = PotrosnjaOsnovica * koli;
							
							tableRacun.setValueAt(String.valueOf(df.format(PotrosnjaOsnovica)), i, 18);
							tableRacun.setValueAt(String.valueOf(df.format(Potrosnjaiznos)), i, 19);
						}
					}else if (Popust.equals("0")) {
						
						PdvOsnovica125 = Double.valueOf(PdvOsnovica);						
						PdvOsnovica125 = PdvOsnovica125 * koli;
						PdvOsnovica = String.valueOf(PdvOsnovica125);
					
						tableRacun.setValueAt(PdvOsnovica, i, 16);
						Pdv125 = (PdvOsnovica125 /100) * FirmaPostavke.getPDV5();
						PDV = String.valueOf(df.format(Pdv125));
						tableRacun.setValueAt(PDV, i, 17);
						
						//		Potrošnja za artikle koji imaju potrosnju 		
						
						if (Potrosnjaindex.equals("1")) {
							
							String PotrosnjaOsno = (String) tableRacun.getValueAt(i, 14);
							
							PotrosnjaOsno = PotrosnjaOsno.replace(",", ".");
							PotrosnjaOsnovica = Double.valueOf(PotrosnjaOsno);
							double Potrosnjaiznos;
							
							Potrosnjaiznos = ((PotrosnjaOsnovica / 100) * PotrosnjaPostotak) * koli;
							PotrosnjaOsnovica = PotrosnjaOsnovica * koli;
							
							tableRacun.setValueAt(String.valueOf(df.format(PotrosnjaOsnovica)), i, 18);
							tableRacun.setValueAt(String.valueOf(df.format(Potrosnjaiznos)), i, 19);
						}
					}
					
					break;
				}
				
				if (FirmaPostavke.getUSustavuPDV() == false) {
					
					double PdvOsnovica35;
					
					PdvOsnovica35 = Double.valueOf(PdvOsnovica);						
					PdvOsnovica35 = (PdvOsnovica35 - (PdvOsnovica35/100 * popust)) * koli;
					PdvOsnovica = String.valueOf(PdvOsnovica35);
				
					tableRacun.setValueAt(PdvOsnovica, i, 16);
					double Pdv35 = (PdvOsnovica35 /100) * FirmaPostavke.getPDV5();
					PDV = String.valueOf(df.format(Pdv35));
					tableRacun.setValueAt(PDV, i, 17);
					
					//		Potrošnja za artikle koji imaju potrosnju 		
					
					if (Potrosnjaindex.equals("1")) {
						
						String PotrosnjaOsno = (String) tableRacun.getValueAt(i, 14);
						
						PotrosnjaOsno = PotrosnjaOsno.replace(",", ".");
						PotrosnjaOsnovica = Double.valueOf(PotrosnjaOsno);
						double Potrosnjaiznos;
						
						Potrosnjaiznos = ((PotrosnjaOsnovica / 100) * PotrosnjaPostotak) * koli;
						PotrosnjaOsnovica = PotrosnjaOsnovica * koli;
						
						tableRacun.setValueAt(String.valueOf(df.format(PotrosnjaOsnovica)), i, 18);
						tableRacun.setValueAt(String.valueOf(df.format(Potrosnjaiznos)), i, 19);
					}
				}
			}
		}
		
		/*
		* 		//           Obroto Karice
		*/
		
		try {
			
			// One stock-card insert per receipt row, with RecordID 503, the row's code, the date
			// and the fiscal number as Opis. Ulaz is 0 and Izlaz is the row's quantity.
			int brojStavki = tableRacun.getRowCount();
			
			for(int j = 0; j< brojStavki; j++) {
			
			String AbcSifra = (String) tableRacun.getValueAt(j, 1);
			String Iz = (String) tableRacun.getValueAt(j, 4);
			// Quantity "2,5" becomes 2.5 in Izlaz.
			Iz = Iz.replace(",", ".");
			Izlaz = Double.valueOf(Iz);
			String grupa = (String) tableRacun.getValueAt(j, 13);
			// Group and normative are concatenated unquoted into the SQL, so they must hold
			// numeric text for the insert to parse.
			String Normativ = (String) tableRacun.getValueAt(j, 10);
						
			
			//		Sql skladište kartice lite				
			
			String sqlSklKarticeLite = "INSERT INTO `SklKarticeMP1` (`RecordID`, `ABCSifra`, `Datum`, `Opis`, `Ulaz`, "
					+ "`Izlaz`, `KnjizioBroj`, `IDDjelatnika`, `Grupa`, `Normativ`, `Iznos`, `Cijena`, `CijenaPDV`, `INC`,"
					+ " `Sat`, `Timer`, `Stanje`, `Vrijednost`, `TMP1`, `TMP2`, `Lokacija`, `RDate`, `RTime`, `SifraPartnera`, `StartDate`, `Preostalo`,"
					+ " `Storno`, `GrupaPP`, `PDVIndex`, `Potrosnja`, `StavkaUID`) VALUES ("
					+ RecordID + ", '" + AbcSifra + "', '" + Datum  + "', '" + BrojRacFiskalni + "'," 
		    		+ Ulaz + "," + Izlaz + ", NULL, " + Operater.getOperaterID() + ", " + grupa + ","
					+ Normativ + ", Null, "	+ tableRacun.getValueAt(j, 14) + ", 0, 49866, '1899-12-30 11:07:56', "
					+ "40076.5625, 44, -854, 0, 0, 1,'2022-01-01 00:00:00', '1899-12-30 11:07:56', NULL, NULL, NULL, 0, NULL, NULL, NULL, NULL);";
			
			
			//		Sql skladište kartice acess
			
			String sqlSklKarticeAcess = "INSERT INTO `SklKarticeMP1` (`RecordID`, `ABCSifra`, `Datum`, `Opis`, `Ulaz`, "
					+ "`Izlaz`, `KnjizioBroj`, `IDDjelatnika`, `Grupa`, `Normativ`, `Iznos`, `Cijena`, `CijenaPDV`, `INC`,"
					+ " `Sat`, `Timer`, `Stanje`, `Vrijednost`, `TMP1`, `TMP2`, `Lokacija`, `RDate`, `RTime`, `SifraPartnera`, `StartDate`, `Preostalo`,"
					+ " `Storno`, `GrupaPP`, `PDVIndex`, `Potrosnja`, `StavkaUID`) VALUES ("
					+ RecordID + ", '" + AbcSifra + "', #" + Datum  + "#, '" + BrojRacFiskalni + "', " 
		    		+ Ulaz + "," + Izlaz + ", NULL, " + Operater.getOperaterID() + ", " + grupa + ", "
					+ Normativ + ", Null, "	+ tableRacun.getValueAt(j, 14) + ", 0, 49866, '1899-12-30 11:07:56', "
					+ "40076.5625, 44, -854, 0, 0, 1,'2022-01-01 00:00:00', '1899-12-30 11:07:56', NULL, NULL, NULL, 0, NULL, NULL, NULL, NULL);";
			
			// Driver setting 1 sends the Access variant with #-delimited dates; any other value
			// sends the quoted-date variant.
			if (BazaDrajverSeting.getBazaDriveri() == 1) {
			
							spre.Spremi(sqlSklKarticeAcess);
			}else {			
				
				spre.Spremi(sqlSklKarticeLite);
			}
				
		}
	} catch (Exception e) {
		
		// A failure ends the loop at that row; rows before it have already been handed to Spremi.
		e.printStackTrace();
			}
		
	/*
		//		Sql racun stavke	
	*/
	
	String sqlRacStavke = "INSERT INTO `" + BlagajnaPostavke.getImeTblStavkeRacuni() + "` (`RedBr`, `UID`, `BrojRacuna`, `ABCSifra`, `Artikl`, `JedMj`,"
					+ " `Kol`, `CijenaPDV`, `Iznos`, `Datum`, `PDVIndex`, `Potrosnja`, `Popust`, `Normativ`, `Ambalaza`, `Sat`, `INC`, `IznosPopusta`, "
					+ "`Storno`, `NovaCijena`, `TMP2`, `StavkaID`, `PDV`, `Pakiranje`, `Grupa`, `NacinPlacanja`, `IDDjelatnika`, `CijenaPP`, `UkupnoPP`) VALUES ("
					+ OsnovniBrojRacuna + "," + OsnovniBrojRacuna + "," + OsnovniBrojRacuna + ", '40', 'PELINKOVAC 0,03', "
					+ "'KOM', 1, 7, 7, '2022-01-01 00:00:00', 0, 1, 0, 1, 0, '1899-12-30 11:13:07', 1, 0, 0, 7, NULL, 0, 0, 1, 4, 'G', 10, NULL, NULL);";
			
			//		Sql računi lite
			
			String sqlRacuni = "INSERT INTO `" + BlagajnaPostavke.getImeTblRacuni() + "` (`BrojRacuna`, `UID`, `Datum`, `Iznos`, `Iznos0`, `Iznos1`, `IznosPopusta`,"
					+ " `IznosPDV1`, `IznosPP`, `PDV1`, `PP`, `Cek`, `Kartica`, `IDKupca`, `ImeKupca`, `IDDjelatnika`, `Storno`, "
					+ "`IznosKamate`, `BrojRata`, `Ucesce`, `KamatnaStopa`, `Naziv`, `Adresa`, `Sifra`, `Vrijeme`, `Kredit`, `Ambalaza`, `Iznos2`,"
					+ " `IznosPDV2`, `PDV2`, `Knjizica`, `Izdavac`, `ComputerName`, `TMP1`, `TMP2`, `SklID`, `PJ`, `Lokacija`, `JIR`, `ZKI`, `UUID`, `NakDost`,"
					+ " `PDV3`, `Iznos3`, `IznosPDV3`, `Napomena`, `OIB_djelatnika`, `NacinPlacanja`, `SoldavioPP`, `OsnovicaPP`, `OsnovicaPDV1`, `OsnovicaPDV2`, `OsnovicaPDV3`,"
					+ " `Paragon`, `VrstaSobe`, `ImeDjelatnika`, `OIB_kupca`, `DatumOD`, `DatumDo`, `OznakaDokumenta`, `BrojDokumenta`, `IznosRoba`, `IznosUsluga`, `SifraKartice`) "
					+ "VALUES ("
					+ OsnovniBrojRacuna + ", " + OsnovniBrojRacuna + ", '" + Datum  + "', '" + txtIznos.getText() + "', 150, 0, 0, 0, .61, "
					+ "25, 3, 0, 0, 0, NULL, 10, 0, 0, 0, 0, 0, NULL, NULL, NULL, '" + Time + "', 0, 0, 0, 0, 13, NULL, NULL, NULL, NULL, NULL, 0, 1,"
					+ " NULL, '" + JIR + "', '" + ZKI + "', '" + UUID + "', 0, 5, 0, 0, NULL, '" + Operater.getOIBDjelatnika() +"', '" + BlagajnaPostavke.getNaciniPlacanja() + "', 21, 20.39, 0, 0, 0,"
					+ " NULL, 0, '" + Operater.getIme() + " " + Operater.getPrezime() + "', NULL, NULL, NULL, 0, NULL, 150, 0, NULL);";
			

			//		Sql računi acess
			
			String sqlRacuniAces = "INSERT INTO `" + BlagajnaPostavke.getImeTblRacuni() + "` (`BrojRacuna`, `UID`, `Datum`, `Iznos`, `Iznos0`, `Iznos1`, `IznosPopusta`,"
					+ " `IznosPDV1`, `IznosPP`, `PDV1`, `PP`, `Cek`, `Kartica`, `IDKupca`, `ImeKupca`, `IDDjelatnika`, `Storno`, "
					+ "`IznosKamate`, `BrojRata`, `Ucesce`, `KamatnaStopa`, `Naziv`, `Adresa`, `Sifra`, `Vrijeme`, `Kredit`, `Ambalaza`, `Iznos2`,"
					+ " `IznosPDV2`, `PDV2`, `Knjizica`, `Izdavac`, `ComputerName`, `TMP1`, `TMP2`, `SklID`, `PJ`, `Lokacija`, `JIR`, `ZKI`, `UUID`, `NakDost`,"
					+ " `PDV3`, `Iznos3`, `IznosPDV3`, `Napomena`, `OIB_djelatnika`, `NacinPlacanja`, `SoldavioPP`, `OsnovicaPP`, `OsnovicaPDV1`, `OsnovicaPDV2`, `OsnovicaPDV3`,"
					+ " `Paragon`, `VrstaSobe`, `ImeDjelatnika`, `OIB_kupca`, `DatumOD`, `DatumDo`, `OznakaDokumenta`, `BrojDokumenta`, `IznosRoba`, `IznosUsluga`, `SifraKartice`) "
					+ "VALUES ("
					+ OsnovniBrojRacuna + ", " + OsnovniBrojRacuna + ", #" + Datum  + "#, '" + txtIznos.getText() + "', 150, 0, 0, 0, .61, "
					+ "25, 3, 0, 0, 0, NULL, 10, 0, 0, 0, 0, 0, NULL, NULL, NULL, #" + Time + "#, 0, 0, 0, 0, 13, NULL, NULL, NULL, NULL, NULL, 0, 1,"
					+ " NULL, '" + JIR + "', '" + ZKI + "', '" + UUID + "', 0, 5, 0, 0, NULL, '" + Operater.getOIBDjelatnika() +"', '" + BlagajnaPostavke.getNaciniPlacanja() + "', 21, 20.39, 0, 0, 0,"
					+ " NULL, 0, '" + Operater.getIme() + " " + Operater.getPrezime() + "', NULL, NULL, NULL, 0, NULL, 150, 0, NULL);";
	
		// Fetches the next receipt number; the rows stay in the table until Space clears them.
		txtBrojRacuna.setText(BlagajnaFunkcije.NoviBrojRacuna());
	
	}
}
