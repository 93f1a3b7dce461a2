/*
 * Shows a small form with start and end date fields in dd.MM.yyyy format, both set to today at
 * first. The PREGLEDAJ SOLDAVIO button, or Enter in the end field, commits both fields and opens
 * SoldavioTabela for the range, then disposes the form; an empty end date means the range is just
 * the start day. ESC opens the menu instead, and PROMJENA GODINE opens a PromjenaGodine dialog
 * owned by this frame.
 */
package soldavio;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DateFormatter;

import login.Izbornik;
import postavke.PromjenaGodine;

/**
 * Date-range form that opens SoldavioTabela for the chosen days.
 */
public class SoldavioDatum extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JFormattedTextField textFieldPocetni;
	private JFormattedTextField txtdatunzavrsni;
	private JButton btnSoldavio;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					SoldavioDatum frame = new SoldavioDatum();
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
	public SoldavioDatum() {
		setTitle("Pregled Prometa");
		// Closing the window with the title-bar button ends the whole application, unlike ESC,
		// which goes back to the menu.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 345, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, every component is placed by the absolute setBounds values
		// below.
		contentPane.setLayout(null);
		
		// ESC returns to the main menu, as IZLAZ of SoldavioTabela does, and fires from any
		// focused child component.
		KeyStroke esc = KeyStroke.getKeyStroke("ESCAPE");
		contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
		contentPane.getActionMap().put("ESCAPE", new AbstractAction() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		        Izbornik izb = new Izbornik();
		        izb.setVisible(true);
		        izb.setLocationRelativeTo(null);
		        SoldavioDatum.this.dispose(); // zatvori formu
		    }
		});
		
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		// create the formatter
		DateFormatter df = new DateFormatter(format);
		// Keystrokes that would make the text unparseable are rejected. Overwrite mode makes typed
		// digits replace characters in place, keeping the dots where they are.
		df.setAllowsInvalid(false);
		df.setOverwriteMode(true);
		textFieldPocetni = new JFormattedTextField(df);
		textFieldPocetni.setFont(new Font("Tahoma", Font.BOLD, 14));
		textFieldPocetni.setValue(new Date());
		textFieldPocetni.setBounds(212, 27, 97, 31);
		contentPane.add(textFieldPocetni);
		textFieldPocetni.setColumns(10);
		
		// The end field gets its own formatter and SimpleDateFormat instead of sharing df.
		DateFormatter df2 = new DateFormatter(new SimpleDateFormat("dd.MM.yyyy"));
		df2.setAllowsInvalid(false);
		df2.setOverwriteMode(true);
		txtdatunzavrsni = new JFormattedTextField(df2);
		txtdatunzavrsni.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtdatunzavrsni.setBounds(212, 76, 97, 31);
		txtdatunzavrsni.setValue(new Date());
		contentPane.add(txtdatunzavrsni);
		txtdatunzavrsni.setColumns(10);
		
		// Enter in the start field moves focus to the end field.
		textFieldPocetni.addActionListener(e -> txtdatunzavrsni.requestFocus());

		
		JLabel lblNewLabel = new JLabel("Početni datum");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel.setBounds(53, 27, 149, 24);
		contentPane.add(lblNewLabel);
		
		JLabel lblZavrniDatum = new JLabel("Završni datum");
		lblZavrniDatum.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblZavrniDatum.setBounds(53, 76, 149, 24);
		contentPane.add(lblZavrniDatum);
		
		btnSoldavio = new JButton("PREGLEDAJ SOLDAVIO");
		btnSoldavio.addActionListener(ev -> {
		    try {
		        // commitEdit turns the typed text into the field's value. A failed parse is
		        // ignored, so the last valid value, today's date at first, is used.
		        txtdatunzavrsni.commitEdit();
		        textFieldPocetni.commitEdit();
		    } catch (Exception ex) {
		        // ignorisi exception
		    }

		    Date datumOd = (Date) textFieldPocetni.getValue();
		    Date datumDo;

		    // A blank end field falls back to the start date, which gives a one-day range.
		    if (txtdatunzavrsni.getValue() == null || txtdatunzavrsni.getText().trim().isEmpty())
		        datumDo = datumOd; // ako je prazan, postavi isti datum
		    else
		        datumDo = (Date) txtdatunzavrsni.getValue();

		    // otvaranje table
		    new SoldavioTabela(datumOd, datumDo).setVisible(true);

		    // zatvaranje forme datum
		    this.dispose();
		});

		btnSoldavio.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnSoldavio.setBounds(10, 118, 309, 60);
		contentPane.add(btnSoldavio);
		
		JButton btnPromjenaGodine = new JButton("PROMJENA GODINE");
		btnPromjenaGodine.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnPromjenaGodine.setBounds(10, 188, 309, 55);
		// The dialog is centred on this frame, and the frame is hidden rather than disposed, so
		// the object stays available as the dialog's owner.
		btnPromjenaGodine.addActionListener(e -> {
		    PromjenaGodine forma = new PromjenaGodine(this);
		    forma.setLocationRelativeTo(this); // centrira dijalog u odnosu na roditelja
		    forma.setVisible(true);
		    this.setVisible(false);
		});

		contentPane.add(btnPromjenaGodine);
		
		// Na pritisak Enter u početnom datumu
		textFieldPocetni.addActionListener(e -> txtdatunzavrsni.requestFocus());

		// Na pritisak Enter u završnom datumu – direktno otvori tabelu
		txtdatunzavrsni.addActionListener(e -> {
		    // Enter here does the same as the PREGLEDAJ SOLDAVIO button.
		    try {
		        // Same commit, default and open sequence as the PREGLEDAJ SOLDAVIO button, so the
		        // two paths give the same range for the same input.
		        txtdatunzavrsni.commitEdit();
		        textFieldPocetni.commitEdit();
		    } catch (Exception ex) {}

		    Date datumOd = (Date) textFieldPocetni.getValue();
		    Date datumDo;

		    if (txtdatunzavrsni.getValue() == null || txtdatunzavrsni.getText().trim().isEmpty())
		        datumDo = datumOd;
		    else
		        datumDo = (Date) txtdatunzavrsni.getValue();

		    // otvaranje table
		    new SoldavioTabela(datumOd, datumDo).setVisible(true);

		    // zatvaranje forme datum
		    this.dispose();
		});


	}
}
