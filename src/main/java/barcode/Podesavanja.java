/*
 * Builds a Swing settings window for image printing and keeps its values in the static
 * BarcodePrinterPostavke settings. The constructor first loads stored settings from XML and makes
 * sure the XML folder exists. It then lays out combo boxes for the cutter, the printer and the
 * image conversion mode, plus text fields for the image path and the blank-row count. Each combo
 * listener writes its choice into the settings as soon as it is picked. The text fields are copied
 * only when SPREMI is clicked, which also saves to XML and reloads. TESTIRAJ prints the image with
 * the current settings.
 */
package barcode;

import com.github.anastaciocintra.output.PrinterOutputStream;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.print.PrintException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import pos_print.PrinterPostavkeSync;

import printnatermalpos.PrinterService;

public class Podesavanja extends JFrame {

	private JPanel contentPane;
	/**
	 * Both text fields are fields rather than locals because the SPREMI handler reads them at
	 * click time, after the constructor has finished.
	 */
	private JTextField txtBarjpg;
	private JTextField txtPrazniRedovi;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread, then setLocationRelativeTo(null)
		// centres it on screen.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Podesavanja frame = new Podesavanja();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	public Podesavanja() {
		// Loads the saved settings into BarcodePrinterPostavke before any widget is built, so the
		// image path and blank-row fields below start from the stored values.
		PrinterPostavkeSync.ucitajSveIzXml();	
		setFont(new Font("Tahoma", Font.BOLD, 12));
		setTitle("Podesavanja V 2");

		File f = null;
		boolean bool = false;
		f = new File(BarcodePrinterPostavke.getPutanjaXMLfoldera());
		boolean exists=f.exists();
		if(!exists)
		{
			try{
				// mkdir creates only the last folder of the path, so it returns false and the
				// dialog appears when a parent folder is missing; any exception is ignored and
				// construction carries on.
				bool = f.mkdir();
				if(!bool){
					if(!bool){
						JOptionPane.showMessageDialog(null,"direktorij nije napravljen imaju podaci u njemu obrišite ručno ako mislite da treba  "+ f); 
					}
				}
			}
			catch(Exception eek) {}
		}
			
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 478, 382);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, each widget is placed only by the absolute pixel bounds passed to
		// setBounds.
		contentPane.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("IZBOR NOŽA");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel.setBounds(10, 98, 175, 23);
		contentPane.add(lblNewLabel);
		
		
		//COMBO BOX ZA IZBOR NOŽA
		String[] nozevi = { "NozESCi","NozEsdo","NozESCm", "NozEscV1", "Epson"};

		JComboBox comboBox = new JComboBox(nozevi);
		// Clears the default first-item selection before the listener is attached, so the box
		// opens empty and nothing is sent to the printer while the frame is being built.
		comboBox.setSelectedItem(null);
		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// JComboBox fires one event for the item losing selection and one for the new
				// item; only the SELECTED event is handled, so one change sends one write to the
				// printer.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				JComboBox cb = (JComboBox) e.getSource();
				String NozIzabran1 = (String) cb.getSelectedItem();
				// Each entry stores its own name and an escape sequence as the cut sequence; the
				// five fixed items match the five cases one to one, so no default branch is
				// reached.
				switch (NozIzabran1) {
				case "NozESCi":
					BarcodePrinterPostavke.setNozIzabran("NozESCi");
					BarcodePrinterPostavke.setSekvencaNoza("\033" + "i");;
					break;
					
				case "NozEsdo":
					BarcodePrinterPostavke.setNozIzabran("NozEsdo");
					BarcodePrinterPostavke.setSekvencaNoza("\u001bd0");
					break;
					
				case "NozESCm":
					BarcodePrinterPostavke.setNozIzabran("NozESCm");
					BarcodePrinterPostavke.setSekvencaNoza("\033" + "m");
					break;
					
				case "NozEscV1":
					BarcodePrinterPostavke.setNozIzabran("NozEscV1");
					BarcodePrinterPostavke.setSekvencaNoza("\033" + "m");
					break;
					
				case "Epson":
					BarcodePrinterPostavke.setNozIzabran("Epson");
					BarcodePrinterPostavke.setSekvencaNoza("\033" + "i");
					break;
				}

				// Sends the chosen sequence straight to the printer currently stored in the
				// settings, so a pick reaches the device at once, not only after SPREMI.
				PrinterService printerServices = new PrinterService();
				printerServices.printString(BarcodePrinterPostavke.getPrinterIzabrani() , BarcodePrinterPostavke.getSekvencaNoza());

			}
		});

		comboBox.setBounds(195, 101, 192, 20);

		contentPane.add(comboBox);
		
		
		//LABELA PRINTER ZA IZBOR PRINTERA
		JLabel lblNewLabel_1 = new JLabel("IZBOR PRINTER");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel_1.setBounds(10, 64, 175, 23);
		contentPane.add(lblNewLabel_1);
		
		
		//COMBO BOX PRINTER
		String[] printServicesNames = PrinterOutputStream.getListPrintServicesNames();
		JComboBox comboBox_1 = new JComboBox(printServicesNames);
		comboBox_1.setSelectedItem(null);
		comboBox_1.addItemListener(new ItemListener() {
			// There is no SELECTED check here, so this runs on deselection too; getSelectedItem
			// already returns the new choice both times, so the same name is simply stored twice.
			public void itemStateChanged(ItemEvent arg0) {
				JComboBox cb = (JComboBox) arg0.getSource();
				String NozIzabran1 = (String) cb.getSelectedItem();
					BarcodePrinterPostavke.setPrinterIzabrani(NozIzabran1);
			}
		});
		
		comboBox_1.setBounds(195, 67, 192, 20);
		contentPane.add(comboBox_1);
		
		//LABELA PUTANJA SLIKE
		JLabel lblNewLabel_2 = new JLabel("PUTANJA SLIKE");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel_2.setBounds(10, 30, 175, 23);
		contentPane.add(lblNewLabel_2);
		
		
		//UCITAVANJE POSTAVKI PRINTERA IZ XML-a
		try {
			// Re-initialises the printer settings from the XML catalogue; any failure is
			// swallowed, so the window still opens with whatever values are already loaded.
			CitanjeXmlPrinter xml = new CitanjeXmlPrinter();
			xml.InicirajPrinter();
		}
		catch(Exception ee) {
			
		}	
		
		
		txtBarjpg = new JTextField();
		txtBarjpg.setHorizontalAlignment(SwingConstants.CENTER);
		txtBarjpg.setText(BarcodePrinterPostavke.getPutanjaSlike());
		txtBarjpg.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtBarjpg.setBounds(195, 27, 192, 29);
		contentPane.add(txtBarjpg);
		txtBarjpg.setColumns(10);
		
		
		
		
		//BUTTON ZA SPREMANJE POSTAVKI
		
		JButton btnNewButton = new JButton("SPREMI");
		// This is a mouse listener, so the save runs only on a mouse click and not when the button
		// is activated from the keyboard.
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// Only the two text fields are copied here; combo choices are already in the
				// settings because their listeners store them on selection.
				BarcodePrinterPostavke.setPutanjaSlike(txtBarjpg.getText());	
				BarcodePrinterPostavke.setBrojPraznihRedova(txtPrazniRedovi.getText());	
				//spremanje postavki u xml		 	
				SpremanjeXmlIspisSlike sprem = new SpremanjeXmlIspisSlike();
				// Writes every setting to XML, then reads the file back so the in-memory values
				// match what was saved.
				sprem.PrinterPostavke();
				
				//inicijaliziranje vrijednosti iz kataloga xml 
				CitanjeXmlPrinter cit = new CitanjeXmlPrinter();
				cit.InicirajPrinter();
				
			}
		});
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnNewButton.setBounds(10, 261, 416, 37);
		contentPane.add(btnNewButton);
		
		JLabel lblNewLabel_3 = new JLabel("VRSTA PRETVARANJA SLIKE");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_3.setBounds(10, 157, 175, 23);
		contentPane.add(lblNewLabel_3);
		
		String[] redovi = { "Raster","BitImage", "Graphics" };
		JComboBox cmnRaster = new JComboBox(redovi);
		cmnRaster.setSelectedItem(null);
		cmnRaster.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				JComboBox cb = (JComboBox) arg0.getSource();
				String model = (String) cb.getSelectedItem();
				// Like the printer box, this also runs on deselection and receives the newly
				// selected name both times.
				BarcodePrinterPostavke.setModPretvaranja(model);
			}
		});	
	
		cmnRaster.setBounds(195, 159, 192, 20);	
		contentPane.add(cmnRaster);
		
		JLabel lblNewLabel_4 = new JLabel("BROJ PRAZNIH REDOVA");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_4.setBounds(10, 126, 175, 20);
		contentPane.add(lblNewLabel_4);
		
		txtPrazniRedovi = new JTextField();
		// The count is kept as text; PrintajSlikuPos appends two zeros to it and parses the result
		// as a pause in milliseconds.
		txtPrazniRedovi.setText(BarcodePrinterPostavke.getBrojPraznihRedova());
		txtPrazniRedovi.setBounds(195, 126, 47, 20);
		contentPane.add(txtPrazniRedovi);
		txtPrazniRedovi.setColumns(10);
		
		JButton btnTestiraj = new JButton("TESTIRAJ");
		btnTestiraj.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				EscIspisSlikePOs Ispis = new EscIspisSlikePOs();
				
				try {
					// Uses the settings as they stand: text-field edits not yet saved with SPREMI
					// are not applied, and print or I/O errors go only to the stack trace.
					Ispis.printImage();
				} catch (PrintException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		btnTestiraj.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnTestiraj.setBounds(10, 209, 416, 37);
		contentPane.add(btnTestiraj);
	
	
		
		
	}
}
