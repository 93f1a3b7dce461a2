/*
 * Provides a form for editing the cash-register settings held in the static fields of
 * BlagajnaPostavke. The constructor calls DizanjeSistema.InicirajBlagajnuPostavke and then fills
 * seventeen text fields from the BlagajnaPostavke getters. SPREMI validates the button count and
 * the quick-payment code before anything is written, copies every trimmed field back through the
 * setters, calls NapraviZaBlagajnuXMl.BlagajnaPostavke, runs the initialisation again and reports
 * success. IZLAZ opens PostavkePrograma and disposes this frame. Layout is absolute: each label
 * sits in one row and its text field sits in the same row.
 */
package postavke;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import calraNix.DizanjeSistema;

import lorvoTix.NapraviZaBlagajnuXMl;

public class PodaciOBlagajni extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField txtNaziv;
	private JTextField txtUlica;
	private JTextField txtMjesto;
	private JTextField txtVlasnik;
	private JTextField txtSeparator;
	private JTextField txtBrojPoslovne;
	private JTextField txtBrojBlagajne;
	private JTextField txtRacunnaziv;
	private JTextField txtTablaRacuni;
	private JTextField txtTablaStavke;
	private JTextField txtPoruka;
	private JTextField txtPolog;
	private JTextField txtTelefon;
	private JTextField txtDodatno;
	private JTextField txtOznakaPoslovnogProstora;
	private JTextField txtBrojButtona;
	private JTextField txtNacinPlacanjaBrzaBlagajna;

	/**
	 * Builds the frame on the event thread; setLocationRelativeTo(null) centres it on screen after
	 * it is shown.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PodaciOBlagajni frame = new PodaciOBlagajni();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public PodaciOBlagajni() {
		// Runs before ucitajPolja at the end of the constructor, so the fields show whatever
		// BlagajnaPostavke holds after this call.
		new DizanjeSistema().InicirajBlagajnuPostavke();

		setTitle("Blagajna postavke");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 804, 685);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// A null layout means every component needs explicit bounds, which dodajLabel and
		// dodajTextField set.
		contentPane.setLayout(null);
		setContentPane(contentPane);

		// Rows are 32 pixels apart, starting at y=11, so the seventeenth row is at 11 + 16*32 =
		// 523.
		dodajLabel("NAZIV", 10, 11);
		dodajLabel("ULICA I BROJ", 10, 43);
		dodajLabel("MJESTO", 10, 75);
		dodajLabel("DODATNO", 10, 107);
		dodajLabel("VLASNIK", 10, 139);
		dodajLabel("TELEFON", 10, 171);
		dodajLabel("SEPARATOR", 10, 203);
		dodajLabel("BROJ POSLOVNE JED.", 10, 235);
		dodajLabel("BROJ BLAGAJNE", 10, 267);
		dodajLabel("NAZIV RACUNA", 10, 299);
		dodajLabel("TABLICA RACUNI", 10, 331);
		dodajLabel("TABLICA STAVKE", 10, 363);
		dodajLabel("PORUKA NA RACUNU", 10, 395);
		dodajLabel("POLOG", 10, 427);
		dodajLabel("OZNAKA PROSTORA", 10, 459);
		dodajLabel("BRZA BLAGAJNA GUMBI", 10, 491);
		dodajLabel("BRZA NAPLATA G/K/O", 10, 523);

		// Each text field sits 2 pixels below its label, at x=176, so its right edge at 176 + 585
		// = 761 lines up with the IZLAZ button's right edge at 391 + 370.
		txtNaziv = dodajTextField(176, 13);
		txtUlica = dodajTextField(176, 45);
		txtMjesto = dodajTextField(176, 77);
		txtDodatno = dodajTextField(176, 109);
		txtVlasnik = dodajTextField(176, 141);
		txtTelefon = dodajTextField(176, 173);
		txtSeparator = dodajTextField(176, 205);
		txtBrojPoslovne = dodajTextField(176, 237);
		txtBrojBlagajne = dodajTextField(176, 269);
		txtRacunnaziv = dodajTextField(176, 301);
		txtTablaRacuni = dodajTextField(176, 333);
		txtTablaStavke = dodajTextField(176, 365);
		txtPoruka = dodajTextField(176, 397);
		txtPolog = dodajTextField(176, 429);
		txtOznakaPoslovnogProstora = dodajTextField(176, 461);
		txtBrojButtona = dodajTextField(176, 493);
		txtNacinPlacanjaBrzaBlagajna = dodajTextField(176, 525);

		JButton btnSpremi = new JButton("SPREMI");
		btnSpremi.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnSpremi.setBounds(10, 585, 370, 40);
		btnSpremi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				spremiPostavke();
			}
		});
		contentPane.add(btnSpremi);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzlaz.setBounds(391, 585, 370, 40);
		btnIzlaz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Returns to the main settings window instead of leaving the program, discarding
				// any unsaved edits.
				PostavkePrograma pos = new PostavkePrograma();
				pos.setVisible(true);
				pos.setLocationRelativeTo(null);
				dispose();
			}
		});
		contentPane.add(btnIzlaz);

		ucitajPolja();
	}

	private void ucitajPolja() {
		txtNaziv.setText(BlagajnaPostavke.getNaziv());
		txtUlica.setText(BlagajnaPostavke.getUlicaIBroj());
		txtMjesto.setText(BlagajnaPostavke.getMjesto());
		txtDodatno.setText(BlagajnaPostavke.getDodatno());
		txtVlasnik.setText(BlagajnaPostavke.getVlasnik());
		txtTelefon.setText(BlagajnaPostavke.getTelefon());
		txtSeparator.setText(BlagajnaPostavke.getSeparator());
		txtBrojPoslovne.setText(BlagajnaPostavke.getBrojPoslovneJedinice());
		txtBrojBlagajne.setText(BlagajnaPostavke.getBrojBlagajne());
		txtRacunnaziv.setText(BlagajnaPostavke.getNazivDokumenta());
		txtTablaRacuni.setText(BlagajnaPostavke.getImeTblRacuni());
		txtTablaStavke.setText(BlagajnaPostavke.getImeTblStavkeRacuni());
		txtPoruka.setText(BlagajnaPostavke.getPorukaRacun());
		txtPolog.setText(BlagajnaPostavke.getPolog());
		txtOznakaPoslovnogProstora.setText(BlagajnaPostavke.getOznakaPoslovnogProstora());
		// The button count is an int in BlagajnaPostavke, so it is shown as text here and parsed
		// back in spremiPostavke.
		txtBrojButtona.setText(String.valueOf(BlagajnaPostavke.getBrojButtona()));
		txtNacinPlacanjaBrzaBlagajna.setText(BlagajnaPostavke.getNacinPlacanjaBrzaBlagajna());
	}

	/**
	 * Any exception, from validation, parsing or the save calls, is caught below and shown in a
	 * message box with its message.
	 */
	private void spremiPostavke() {
		try {
			// Text that is not a number, such as "abc" or an empty field, makes parseInt throw
			// NumberFormatException before any setter runs.
			int brojButtona = Integer.parseInt(txtBrojButtona.getText().trim());

			// Zero or negative counts are rejected, so a value of "0" shows the message "Broj
			// buttona mora biti veci od 0.".
			if (brojButtona < 1) {
				throw new IllegalArgumentException("Broj buttona mora biti veci od 0.");
			}

			// Input is trimmed and upper-cased, so " k " is accepted and stored as "K"; anything
			// other than G, K or O is rejected.
			String nacinBrzeBlagajne = txtNacinPlacanjaBrzaBlagajna.getText().trim().toUpperCase();
			if (!"G".equals(nacinBrzeBlagajne) && !"K".equals(nacinBrzeBlagajne)
					&& !"O".equals(nacinBrzeBlagajne)) {
				throw new IllegalArgumentException("Brza naplata mora biti G, K ili O.");
			}

			// Both checks above run before this point, so rejected input leaves BlagajnaPostavke
			// unchanged; if a later call throws, these setters have already taken effect.
			BlagajnaPostavke.setNaziv(txtNaziv.getText().trim());
			BlagajnaPostavke.setUlicaIBroj(txtUlica.getText().trim());
			BlagajnaPostavke.setMjesto(txtMjesto.getText().trim());
			BlagajnaPostavke.setDodatno(txtDodatno.getText().trim());
			BlagajnaPostavke.setVlasnik(txtVlasnik.getText().trim());
			BlagajnaPostavke.setTelefon(txtTelefon.getText().trim());
			BlagajnaPostavke.setSeparator(txtSeparator.getText().trim());
			BlagajnaPostavke.setBrojPoslovneJedinice(txtBrojPoslovne.getText().trim());
			BlagajnaPostavke.setBrojBlagajne(txtBrojBlagajne.getText().trim());
			BlagajnaPostavke.setNazivDokumenta(txtRacunnaziv.getText().trim());
			BlagajnaPostavke.setImeTblRacuni(txtTablaRacuni.getText().trim());
			BlagajnaPostavke.setImeTblstavkeRacuni(txtTablaStavke.getText().trim());
			BlagajnaPostavke.setPorukaRacun(txtPoruka.getText().trim());
			BlagajnaPostavke.setPolog(txtPolog.getText().trim());
			BlagajnaPostavke.setOznakaPoslovnogProstora(txtOznakaPoslovnogProstora.getText().trim());
			BlagajnaPostavke.setBrojButtona(brojButtona);
			BlagajnaPostavke.setNacinPlacanjaBrzaBlagajna(nacinBrzeBlagajne);

			// Runs after all setters, so it works from the newly stored values, and the
			// initialisation that follows runs again with them.
			new NapraviZaBlagajnuXMl().BlagajnaPostavke();
			new DizanjeSistema().InicirajBlagajnuPostavke();

			JOptionPane.showMessageDialog(this, "Podaci o blagajni su spremljeni u XML.");

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greška kod spremanja podataka o blagajni:\n" + ex.getMessage());
		}
	}

	private void dodajLabel(String tekst, int x, int y) {
		JLabel label = new JLabel(tekst);
		label.setFont(new Font("Tahoma", Font.PLAIN, 14));
		// Labels are 153 pixels wide, which leaves a 13-pixel gap before the text fields that
		// start at x=176.
		label.setBounds(x, y, 153, 21);
		contentPane.add(label);
	}

	private JTextField dodajTextField(int x, int y) {
		JTextField textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.BOLD, 14));
		textField.setBounds(x, y, 585, 20);
		contentPane.add(textField);
		textField.setColumns(10);
		return textField;
	}
}
