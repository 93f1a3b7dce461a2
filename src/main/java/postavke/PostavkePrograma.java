/*
 * Builds the program-settings window out of absolutely positioned Swing components. A row of
 * buttons opens other settings screens, and most of them hide this frame while doing so. A column
 * of text fields and a check box shows company data read from one FirmaPostavke instance. Those
 * edits reach FirmaPostavke only when Spremi copies every value back, calls
 * XmlFirmaPostavke.spremi() and returns to Izbornik. The two combo boxes work differently: they
 * write the register type and receipt type straight into FirmaPostavke's static setters as soon as
 * an item is selected, with or without Spremi.
 */
package postavke;

import draraDor.BazaDrajverSeting;

import hr.rentaro.podesavanja.PodesavanjaFiskalizacijeForma;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import korisnici.KorisniciPregled;

import login.Izbornik;

import pos_print.PostavkePrinter;

import teya.TeyaSetupForma;

import updater.AplikacijaVerzija;
import updater.LicencaHeartbeatService;
import updater.ProgramIzdanje;
import updater.UpdaterAplikacija;
import updater.UpdaterDnevnik;

public class PostavkePrograma extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField txtNaziv;
	private JTextField txtUlica;
	private JTextField txtkucnibroj;
	private JTextField txtDodatnaOznaka;
	private JTextField txtPostanskiBroj;
	private JTextField txtMjesto;
	private JTextField txtOib;
	private JTextField txtPdvIdBroj;
	private JTextField txtDjelatnost;
	private JTextField txtOznakaDjelatnosti;
	private JTextField txtDirektor;
	private JTextField txtWeb;
	private JTextField txtTelefon;
	private JTextField txtmail;
	private JCheckBox uSustavuPdvCheck;
	private JComboBox cmbVrstaBlagajne;


	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the Swing event thread. Because
		// setLocationRelativeTo(null) runs after setVisible, the frame first appears at its set
		// bounds and then moves to the screen centre.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PostavkePrograma frame = new PostavkePrograma();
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
	public PostavkePrograma() {
		
        // The title shows the version followed by one letter: 'A' when getBazaDriveri() returns 1,
        // and 's' for any other value. For example, a driver value of 2 gives "Verzija <version>
        // s".
        String Verzija = AplikacijaVerzija.getVerzija();
        String Baza = null;
        if (BazaDrajverSeting.getBazaDriveri() == 1) {
            Baza = "A";
            
        } else {
            Baza = "s";
        }
        
        setTitle("Verzija " + Verzija + " " + Baza);

        // fir is the single instance read when the text fields are filled and written back by
        // Spremi. The combo boxes bypass it and call FirmaPostavke's static setters directly.
        FirmaPostavke fir = new FirmaPostavke();
		
		// Closing this window with the title-bar button ends the whole application, not just this
		// screen.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 845, 640);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPane);
		// With a null layout, each component sits exactly where its own setBounds puts it in the
		// 845×640 frame, and nothing reflows when the window is resized.
		contentPane.setLayout(null);
		
		JButton btnPostavkeFiskalizacije = new JButton("POSTAVKE FISKALIZACIJE");
		// Opens a fresh fiscalization form and hides this frame. Unlike the neighbouring buttons,
		// it does not centre the new form.
		btnPostavkeFiskalizacije.addActionListener(ev -> {
			PodesavanjaFiskalizacijeForma fis = new PodesavanjaFiskalizacijeForma();
			fis.setVisible(true);
			setVisible(false);  
		});
		btnPostavkeFiskalizacije.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnPostavkeFiskalizacije.setBounds(0, 11, 206, 23);
		contentPane.add(btnPostavkeFiskalizacije);
		
		// pod is created once along with this frame, so every click on PODACI O BLAGAJNI shows the
		// same PodaciOBlagajni instance with whatever state it kept. Every other button constructs
		// a new form on each click.
		PodaciOBlagajni pod = new PodaciOBlagajni();
		
		JButton btnNewButton_1 = new JButton("PODACI O BLAGAJNI");
		btnNewButton_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnNewButton_1.addActionListener(ev -> {
			pod.setVisible(true);
			pod.setLocationRelativeTo(null);
			PostavkePrograma.this.setVisible(false);
		});
		btnNewButton_1.setBounds(207, 11, 206, 23);
		contentPane.add(btnNewButton_1);
		
		JButton btnPostavkePrinter = new JButton("Printeri Postavke");
		btnPostavkePrinter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PostavkePrinter print = new PostavkePrinter();
				print.setVisible(true);
				print.setLocationRelativeTo(null);
				PostavkePrograma.this.setVisible(false);
			}
		});
		btnPostavkePrinter.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnPostavkePrinter.setBounds(410, 11, 206, 23);
		contentPane.add(btnPostavkePrinter);
		
		JButton btnKorisnici = new JButton("KORISNICI");
		btnKorisnici.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				KorisniciPregled koor = new KorisniciPregled();
				koor.setVisible(true);
				koor.setLocationRelativeTo(null);
				PostavkePrograma.this.setVisible(false);
			}
		});
		btnKorisnici.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnKorisnici.setBounds(613, 11, 206, 23);
		contentPane.add(btnKorisnici);

		JButton btnUpdater = new JButton("NOVA VERZIJA PROGRAMA");
		// Opens UpdaterAplikacija with the argument true. This frame stays visible, which is the
		// only navigation button here that leaves it shown.
		btnUpdater.addActionListener(e -> {
			UpdaterAplikacija updater = new UpdaterAplikacija(true);
			updater.setVisible(true);
			updater.setLocationRelativeTo(null);
		});
		btnUpdater.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnUpdater.setBounds(0, 45, 206, 23);
		// The enabled state and tooltip are decided once, at construction. In the free edition
		// both this button and POSALJI PODATKE are disabled and show a reason, while the paid
		// edition gets a null tooltip, meaning none.
		btnUpdater.setEnabled(!ProgramIzdanje.jeBesplatno());
		btnUpdater.setToolTipText(ProgramIzdanje.jeBesplatno() ? "Nadogradnje nisu dostupne u besplatnoj verziji." : null);
		contentPane.add(btnUpdater);

		JButton btnPosaljiPodatke = new JButton("POSALJI PODATKE");
		// posaljiAkoTrebaForce() is called directly in the listener on the event thread, so the
		// window does not respond until the call returns. On true, the dialog shows the service's
		// last message and file path. On false, it shows that message and the updater log path. An
		// exception is logged through UpdaterDnevnik and shown with its message and the log path.
		btnPosaljiPodatke.addActionListener(e -> {
			try {
				boolean uspjeh = new LicencaHeartbeatService().posaljiAkoTrebaForce();
				if (uspjeh) {
					JOptionPane.showMessageDialog(this,
							LicencaHeartbeatService.getZadnjaPoruka()
									+ "\n\nDatoteka:\n" + LicencaHeartbeatService.getZadnjaPutanja());
				} else {
					JOptionPane.showMessageDialog(this,
							LicencaHeartbeatService.getZadnjaPoruka()
									+ "\n\nLog:\n" + UpdaterDnevnik.putanjaLoga());
				}
			} catch (Exception ex) {
				UpdaterDnevnik.logException("Greska kod rucnog slanja podataka", ex);
				JOptionPane.showMessageDialog(this,
						"Greska kod slanja podataka:\n" + ex.getMessage()
								+ "\n\nLog:\n" + UpdaterDnevnik.putanjaLoga());
			}
		});
		btnPosaljiPodatke.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnPosaljiPodatke.setBounds(207, 45, 206, 23);
		btnPosaljiPodatke.setEnabled(!ProgramIzdanje.jeBesplatno());
		btnPosaljiPodatke.setToolTipText(ProgramIzdanje.jeBesplatno() ? "Slanje podataka nije aktivno u besplatnoj verziji." : null);
		contentPane.add(btnPosaljiPodatke);
		
		JLabel lblNewLabel = new JLabel("NAZIV FIRME");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel.setBounds(10, 79, 153, 14);
		contentPane.add(lblNewLabel);
		
		JLabel lblUlica = new JLabel("ULICA ");
		lblUlica.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblUlica.setBounds(10, 104, 153, 14);
		contentPane.add(lblUlica);
		
		JLabel lblKucniBroj = new JLabel("KUCNI BROJ");
		lblKucniBroj.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblKucniBroj.setBounds(10, 129, 153, 14);
		contentPane.add(lblKucniBroj);
		
		JLabel lblOznaka = new JLabel("DODATNA OZNAKA");
		lblOznaka.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblOznaka.setBounds(10, 154, 153, 14);
		contentPane.add(lblOznaka);
		
		JLabel lblPotanskiBroj = new JLabel("POŠTANSKI BROJ");
		lblPotanskiBroj.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblPotanskiBroj.setBounds(10, 179, 153, 14);
		contentPane.add(lblPotanskiBroj);
		
		JLabel lblMjesto = new JLabel("MJESTO");
		lblMjesto.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblMjesto.setBounds(10, 204, 153, 14);
		contentPane.add(lblMjesto);
		
		JLabel lblOib = new JLabel("OIB");
		lblOib.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblOib.setBounds(10, 229, 153, 14);
		contentPane.add(lblOib);
		
		JLabel lblPdvIdBroj = new JLabel("PDV ID BROJ");
		lblPdvIdBroj.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblPdvIdBroj.setBounds(10, 254, 153, 14);
		contentPane.add(lblPdvIdBroj);
		
		JLabel lblDjelatnost = new JLabel("DJELATNOST");
		lblDjelatnost.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblDjelatnost.setBounds(10, 279, 153, 14);
		contentPane.add(lblDjelatnost);
		
		JLabel lblOznakaDjelatnosti = new JLabel("OZNAKA DJELATNOSTI");
		lblOznakaDjelatnosti.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblOznakaDjelatnosti.setBounds(10, 304, 153, 14);
		contentPane.add(lblOznakaDjelatnosti);
		
		JLabel lblDirektor = new JLabel("DIREKTOR");
		lblDirektor.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblDirektor.setBounds(10, 329, 153, 14);
		contentPane.add(lblDirektor);
		
		JLabel lblUSustavuPdv = new JLabel("U SUSTAVU PDV");
		lblUSustavuPdv.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblUSustavuPdv.setBounds(10, 354, 153, 14);
		contentPane.add(lblUSustavuPdv);
		
		JLabel lblWeb = new JLabel("WEB");
		lblWeb.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblWeb.setBounds(10, 379, 153, 14);
		contentPane.add(lblWeb);
		
		JLabel lblTelefon = new JLabel("TELEFON");
		lblTelefon.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblTelefon.setBounds(10, 404, 153, 14);
		contentPane.add(lblTelefon);
		
		JLabel lblEmail = new JLabel("E-MAIL");
		lblEmail.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblEmail.setBounds(10, 429, 153, 14);
		contentPane.add(lblEmail);
		
		// Enter in each field calls transferFocus() on that same field, so focus goes to
		// whatever the traversal policy places after it.
		txtNaziv = new JTextField();
		txtNaziv.setBounds(179, 79, 327, 20);
		contentPane.add(txtNaziv);
		txtNaziv.setColumns(10);
		txtNaziv.addActionListener(e -> txtNaziv.transferFocus());
		
		txtUlica = new JTextField();
		txtUlica.setColumns(10);
		txtUlica.setBounds(179, 103, 327, 20);
		contentPane.add(txtUlica);
		txtUlica.addActionListener(e -> txtUlica.transferFocus());

		txtkucnibroj = new JTextField();
		txtkucnibroj.setColumns(10);
		txtkucnibroj.setBounds(179, 128, 327, 20);
		contentPane.add(txtkucnibroj);
		txtkucnibroj.addActionListener(e -> txtkucnibroj.transferFocus());

		txtDodatnaOznaka = new JTextField();
		txtDodatnaOznaka.setColumns(10);
		txtDodatnaOznaka.setBounds(179, 153, 327, 20);
		contentPane.add(txtDodatnaOznaka);
		txtDodatnaOznaka.addActionListener(e -> txtDodatnaOznaka.transferFocus());
		
		txtPostanskiBroj = new JTextField();
		txtPostanskiBroj.setColumns(10);
		txtPostanskiBroj.setBounds(179, 178, 327, 20);
		contentPane.add(txtPostanskiBroj);
		txtPostanskiBroj.addActionListener(e -> txtPostanskiBroj.transferFocus());
		
		txtMjesto = new JTextField();
		txtMjesto.setColumns(10);
		txtMjesto.setBounds(179, 203, 327, 20);
		contentPane.add(txtMjesto);
		txtMjesto.addActionListener(e -> txtMjesto.transferFocus());
		
		txtOib = new JTextField();
		txtOib.setColumns(10);
		txtOib.setBounds(179, 228, 327, 20);
		contentPane.add(txtOib);
		txtOib.addActionListener(e -> txtOib.transferFocus());

		txtPdvIdBroj = new JTextField();
		txtPdvIdBroj.setColumns(10);
		txtPdvIdBroj.setBounds(179, 253, 327, 20);
		contentPane.add(txtPdvIdBroj);
		txtPdvIdBroj.addActionListener(e -> txtPdvIdBroj.transferFocus());

		txtDjelatnost = new JTextField();
		txtDjelatnost.setColumns(10);
		txtDjelatnost.setBounds(179, 278, 327, 20);
		contentPane.add(txtDjelatnost);
		txtDjelatnost.addActionListener(e -> txtDjelatnost.transferFocus());
		
		txtOznakaDjelatnosti = new JTextField();
		txtOznakaDjelatnosti.setColumns(10);
		txtOznakaDjelatnosti.setBounds(179, 303, 327, 20);
		contentPane.add(txtOznakaDjelatnosti);
		txtOznakaDjelatnosti.addActionListener(e -> txtOznakaDjelatnosti.transferFocus());
		
		txtDirektor = new JTextField();
		txtDirektor.setColumns(10);
		txtDirektor.setBounds(179, 328, 327, 20);
		contentPane.add(txtDirektor);
		txtDirektor.addActionListener(e -> txtDirektor.transferFocus());
		
		
		// The row at y 353 is left for uSustavuPdvCheck, which is created further down, so the web
		// field starts at y 378.
		txtWeb = new JTextField();
		txtWeb.setColumns(10);
		txtWeb.setBounds(179, 378, 327, 20);
		contentPane.add(txtWeb);
		txtWeb.addActionListener(e -> txtWeb.transferFocus());
		
		txtTelefon = new JTextField();
		txtTelefon.setColumns(10);
		txtTelefon.setBounds(179, 403, 327, 20);
		contentPane.add(txtTelefon);
		txtTelefon.addActionListener(e -> txtTelefon.transferFocus());
		
		txtmail = new JTextField();
		txtmail.setColumns(10);
		txtmail.setBounds(179, 428, 327, 20);
		contentPane.add(txtmail);
		txtmail.addActionListener(e -> txtmail.transferFocus());
		
		// Each field is filled from fir only after all fields exist. If a getter returns null,
		// JTextField.setText(null) simply shows an empty field.
		txtNaziv.setText(fir.getNazivFirme());
		txtUlica.setText(fir.getUlica());
		txtkucnibroj.setText(fir.getKucniBroj());
		txtDodatnaOznaka.setText(fir.getDodatnaOznaka());
		txtPostanskiBroj.setText(fir.getPostanskiBroj());
		txtMjesto.setText(fir.getGrad());
		txtOib.setText(fir.getOib());
		txtPdvIdBroj.setText(fir.getPdvIDBroj());
		txtDjelatnost.setText(fir.getDjelatnost());
		txtOznakaDjelatnosti.setText(fir.getOznakaDjelatnosti());
		txtDirektor.setText(fir.getDirektor());
		txtWeb.setText(fir.getWeb());
		txtTelefon.setText(fir.getTelefon());
		txtmail.setText(fir.getEmail());
		// The check box is placed in the gap left at y 352, and it starts in the state reported by
		// fir.getUSustavuPDV().
		uSustavuPdvCheck = new JCheckBox("Firma je u sustavu PDV-a");
		uSustavuPdvCheck.setFont(new Font("Tahoma", Font.BOLD, 14));
		uSustavuPdvCheck.setBounds(174, 352, 320, 23);
		uSustavuPdvCheck.setSelected(fir.getUSustavuPDV());
		contentPane.add(uSustavuPdvCheck);
		
		JButton btnSpremi = new JButton("Spremi");
		// Copies every field and the check box back into fir in the order they were loaded, with
		// no validation, so empty text is stored as an empty string. XmlFirmaPostavke.spremi()
		// takes no argument and cannot see fir directly, so it can only save what those setters
		// have already placed in shared state. That is why the setters must run first; otherwise
		// the old values would be written.
		btnSpremi.addActionListener(ev -> {  
			fir.setNazivFirme(txtNaziv.getText());
			fir.setUlica(txtUlica.getText());
			fir.setKucniBroj(txtkucnibroj.getText());
			fir.setDodatnaOznaka(txtDodatnaOznaka.getText());
			fir.setPostanskiBroj(txtPostanskiBroj.getText());
			fir.setGrad(txtMjesto.getText());
			fir.setOib(txtOib.getText());
			fir.setPdvIDBroj(txtPdvIdBroj.getText());
			fir.setDjelatnost(txtDjelatnost.getText());
			fir.setOznakaDjelatnosti(txtOznakaDjelatnosti.getText());
			fir.setDirektor(txtDirektor.getText());
			fir.setWeb(txtWeb.getText());
			fir.setTelefon(txtTelefon.getText());
			fir.setEmail(txtmail.getText());
			fir.setUSustavuPDV(uSustavuPdvCheck.isSelected());
			XmlFirmaPostavke.spremi();
			// Each save builds a new Izbornik, and this frame is only hidden, not disposed.
			Izbornik izb = new Izbornik();
			izb.setVisible(true);
			izb.setLocationRelativeTo(null);
			setVisible(false);
		});
		btnSpremi.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnSpremi.setBounds(81, 537, 485, 32);  
		contentPane.add(btnSpremi);

		JLabel lblVrstaBlagajne = new JLabel("VRSTA BLAGAJNE");
		lblVrstaBlagajne.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblVrstaBlagajne.setBounds(10, 454, 153, 14);
		contentPane.add(lblVrstaBlagajne);
		
		// Brza blagajna and MacBrzi are offered only when FirmaPostavke.getVrstaPrograma() is not
		// "0". A null program type would throw NullPointerException at equals.
		JComboBox<String> cmbVrstaBlagajne = new JComboBox<>();
		cmbVrstaBlagajne.addItem("-- ODABERI --");
		cmbVrstaBlagajne.addItem("Touch blagajna");
		cmbVrstaBlagajne.addItem("Tipkovnica");
		
		if(!FirmaPostavke.getVrstaPrograma().equals("0")) {
			cmbVrstaBlagajne.addItem("Brza blagajna");
			cmbVrstaBlagajne.addItem("MacBrzi");	
		}
		
		cmbVrstaBlagajne.setBounds(179, 452, 327, 22);
		// The label text is mapped to a code and stored at once: Touch blagajna gives "1",
		// Tipkovnica "2", Brza blagajna "3" and MacBrzi "4". "-- ODABERI --" matches no case, so
		// the stored value stays as it was. Only SELECTED events act, which ignores the DESELECTED
		// event fired for the previous item. Because the listener is added after the items,
		// selecting the first item during addItem fires nothing. The switch compares labels, so
		// renaming an item also needs its case renamed.
		cmbVrstaBlagajne.addItemListener(e -> {
			if(e.getStateChange() == ItemEvent.SELECTED) {
			String vrsta = e.getItem().toString();
			System.out.println("Vrsta: " + vrsta);
				switch (vrsta) {
				case "Touch blagajna":
					FirmaPostavke.setVrstaBlagajne("1");
					break;
				case "Tipkovnica":
					FirmaPostavke.setVrstaBlagajne("2");
					break;
				case "Brza blagajna":
					FirmaPostavke.setVrstaBlagajne("3");
					break;
					
				case "MacBrzi":
					FirmaPostavke.setVrstaBlagajne("4");
					break;
				}
			}
		});
		contentPane.add(cmbVrstaBlagajne);
		
		JLabel lblVrstaBlagajne_1 = new JLabel("VRSTA BLAGAJNE");
		lblVrstaBlagajne_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblVrstaBlagajne_1.setBounds(10, 487, 153, 14);
		contentPane.add(lblVrstaBlagajne_1);
		
		// The combo box always opens on "-- ODABERI --", whatever receipt type is currently
		// stored. Picking R1 or R2 stores that same label through FirmaPostavke.setVrstaRacuna
		// straight away, and the placeholder leaves the setting unchanged.
		JComboBox cmbVrstaRacuna = new JComboBox<String>();
cmbVrstaRacuna.addItem("-- ODABERI --");
	cmbVrstaRacuna.addItem("R1");
	cmbVrstaRacuna.addItem("R2");
	
cmbVrstaRacuna.setBounds(179, 485, 327, 22);
cmbVrstaRacuna.addItemListener(e -> {  
	if(e.getStateChange() == ItemEvent.SELECTED) {
	String racun = e.getItem().toString();
	System.out.println("ra\u010dun  : " + racun);
		switch (racun) {
		case "R1":
		FirmaPostavke.setVrstaRacuna("R1");
			break;
		case "R2":
			FirmaPostavke.setVrstaRacuna("R2");
			break;
		}
	}
	});
contentPane.add(cmbVrstaRacuna);
		
		JButton btnPromjeniGodinu = new JButton("PROMJENA GODINE");
		btnPromjeniGodinu.addActionListener(e -> {
			// PromjenaGodine, like TeyaSetupForma below, receives this frame as a constructor
			// argument before the frame is hidden. The other forms are built with no argument.
			PromjenaGodine forma = new PromjenaGodine(this);
			forma.setVisible(true);
			forma.setLocationRelativeTo(null);
			setVisible(false);
		});
		btnPromjeniGodinu.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnPromjeniGodinu.setBounds(410, 45, 206, 23);
		contentPane.add(btnPromjeniGodinu);

		JButton btnTeyaPostavke = new JButton("TEYA SETUP");
		btnTeyaPostavke.addActionListener(e -> {
			TeyaSetupForma forma = new TeyaSetupForma(this);
			forma.setVisible(true);
			forma.setLocationRelativeTo(null);
			setVisible(false);
		});
		btnTeyaPostavke.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnTeyaPostavke.setBounds(613, 45, 206, 23);
		contentPane.add(btnTeyaPostavke);

	}
}
