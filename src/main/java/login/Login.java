/*
 * Runs the login window and checks a user name and password against the Korisnici table before
 * opening the main menu. The constructor loads company and work-year settings, prepares
 * directories, offers to open a new year, starts update synchronisation, and then builds the form.
 * Enter in the password field and the ULAZ button both call ProvjeriLogin. ProvjeriLogin first
 * clears the active user held in Operater and PostavkeRadnika, then verifies the password through
 * LozinkaSigurnost and the Obrisano flag. On success it fills both holders and hands over to
 * Izbornik. Errors are written through OpisGreskeTxt, and the user is asked whether to send a
 * report by mail.
 */
package login;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import greske.OpisGreskeTxt;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import alvitia.Jgreske;

import launcher.JvmSigurniPokretac;

import mail.EmailAttachmentSender;

import postavke.NovaGodinaSqliteServis;
import postavke.Operater;
import postavke.PostavkeRadnika;
import postavke.RadnaGodinaPostavke;
import postavke.XmlFirmaPostavke;

import updater.AplikacijaVerzija;
import updater.UpdaterPokretanje;

import ixtelin.PostavkeFormaVirtual;
import ixtelin.VirtualKeyboard;

public class Login extends JFrame {

	private JPanel contentPane;
	private JTextField txtKorisnik;
	private JPasswordField txtPass;
	private JButton btnTest;
	private JButton btnNewButton;
	

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// When osiguraj returns true, main stops here without creating any window.
		if (JvmSigurniPokretac.osiguraj(Login.class.getName(), args)) {
			return;
		}
		// The frame is built on the event dispatch thread. Input events are handled only after
		// this Runnable finishes, so SetirajDrivere has run before any login attempt can reach
		// ProvjeriLogin.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// The constructor calls inicijaliziraj again, so it runs twice on a normal
					// start.
					UpdaterPokretanje.inicijaliziraj();
					Login frame = new Login();
					frame.setVisible(true);
					// setBounds in the constructor places the frame at 100,100. This call then
					// centres it on screen.
					frame.setLocationRelativeTo(null);
					Bazedrajveri.SetirajDrivere();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	
public Login() {
		
		XmlFirmaPostavke.ucitajIliKreiraj();
		String Verzija=AplikacijaVerzija.getVerzija();
        String Baza = null;
        
        // A value of 1 gives the suffix "A" and any other value gives "s", so the title reads
        // "Verzija <version> A" or "Verzija <version> s".
        if (BazaDrajverSeting.getBazaDriveri()==1){
        	Baza="A";
        	
        }else{
        	Baza="s";
        }
		setTitle("Verzija "+Verzija+" "+Baza);
		// Settings and directories are prepared before the new-year check, which receives this
		// frame even though its components are not built yet.
		RadnaGodinaPostavke.ucitajIliKreiraj();
		InicijalizacijaDirektorija.osigurajDirektorije();
		NovaGodinaSqliteServis.provjeriINudiOtvaranjeNoveGodine(this);
		UpdaterPokretanje.inicijaliziraj();
		UpdaterPokretanje.pokreniTihuSinkronizaciju();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 347);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		setContentPane(contentPane);
		
		
		JLabel lblNewLabel = new JLabel("USER :");
		lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		txtKorisnik = new JTextField();
		txtKorisnik.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
                final int tipka = ke.getKeyCode();
                
                switch (tipka) {
               
                case (KeyEvent.VK_ENTER):{
                    // An empty user field keeps the focus, so Enter moves to the password field
                    // only after something has been typed.
                    if(txtKorisnik.getText().length()>0){
                        txtPass.grabFocus();
                       
                    }
                }
                break;
              
                    
                }
			}
		});
		
		
		txtKorisnik.setColumns(10);
		
		
		JLabel lblNewLabel_1 = new JLabel("PASS :");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.RIGHT);
		
		txtPass = new JPasswordField();
		txtPass.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent ev) {
				
			}
		});
		
		txtPass.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
                final int tipka = ke.getKeyCode();
                String user;
                String pass;
                char [] sifrapass;
                switch (tipka) {
               
                // Enter submits the form. The button handler at 188 repeats these steps exactly.
                case (KeyEvent.VK_ENTER):{
                	sifrapass=txtPass.getPassword();
        			pass=String.valueOf(sifrapass);
                    // An empty password does nothing. Otherwise both fields are cleared and focus
                    // returns to the user field after every attempt, whether it succeeded or
                    // failed.
                    if(pass.length()>0){
                    	user=txtKorisnik.getText();
                    ProvjeriLogin(user, pass);
                    txtKorisnik.setText("");
                    txtPass.setText("");
                    txtKorisnik.grabFocus();
                		
                    }
                }
                break;
              
                    
                }
			}
		});
		txtPass.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		
		btnTest = new JButton("ULAZ");
		btnTest.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnTest.addActionListener(ev -> {
			char [] sifrapass;
			sifrapass=txtPass.getPassword();
			String pass=String.valueOf(sifrapass);
		   if(pass.length()>0){
			   String user = txtKorisnik.getText();
			   ProvjeriLogin(user, pass);
			   txtKorisnik.setText("");
			   txtPass.setText("");
			   txtKorisnik.grabFocus();
		   }
			});
				
		
		
		///// Virtualna tipkovnica
		
		JToggleButton btnNewButton = new JToggleButton("⌨ Tipkovnica");
		// This local toggle, not the field of the same name, is the one added to the layout. Its
		// selected state decides both whether the keyboard is visible and which label the toggle
		// shows.
		btnNewButton.addActionListener(ev -> {
			if (btnNewButton.isSelected()) { 
				VirtualKeyboard.show();
				btnNewButton.setText("✖ Zatvori");
			} else {
				VirtualKeyboard.hide();
				btnNewButton.setText("⌨ Tipkovnica");
			}
		});
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		
		
		JButton btnPodesiTipkovnicu = new JButton("IZABERI TIPKOVNICU");
		btnPodesiTipkovnicu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// A new settings window opens on each click. Earlier ones are not closed.
				PostavkeFormaVirtual tip=new PostavkeFormaVirtual();
				tip.setVisible(true);
				tip.setLocationRelativeTo(null);
			}
		});
		btnPodesiTipkovnicu.setFont(new Font("Tahoma", Font.BOLD, 12));
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
						.addGroup(Alignment.LEADING, gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addComponent(btnPodesiTipkovnicu, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE))
						.addGroup(Alignment.LEADING, gl_contentPane.createSequentialGroup()
							.addGap(37)
							.addComponent(btnTest, GroupLayout.PREFERRED_SIZE, 341, GroupLayout.PREFERRED_SIZE))
						.addGroup(Alignment.LEADING, gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPane.createSequentialGroup()
									.addGap(16)
									.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
										.addComponent(lblNewLabel_1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
										.addComponent(lblNewLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE))
									.addGap(18)
									.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
										.addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
										.addComponent(txtKorisnik, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE))
									.addGap(96))
								.addComponent(btnNewButton, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE))))
						.addContainerGap())
		);
		// From top to bottom the form shows the keyboard-choice button, the keyboard toggle, the
		// user row, the password row and ULAZ. Each label is offset by 5 so it lines up with its
		// field.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addComponent(btnPodesiTipkovnicu, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(btnNewButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGap(5)
							.addComponent(lblNewLabel, GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE))
						.addComponent(txtKorisnik, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(18)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGap(5)
							.addComponent(lblNewLabel_1, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE))
						.addComponent(txtPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnTest, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE))
		);
		contentPane.setLayout(gl_contentPane);

		// The focus request is queued, so it runs after main's Runnable has made the frame
		// visible. requestFocusInWindow has no effect on a window that is not yet shown.
		FokusirajTxtKorisnik();
	}

	/**
	 * Every outcome except success ends in a dialog: a wrong-credentials message, or an error
	 * trace with an offer to mail a report. On success the menu opens and the login frame is
	 * hidden.
	 */
	public void ProvjeriLogin(String user, String pass) {
		OpisGreskeTxt GreskaLoga;
		GreskaLoga = new OpisGreskeTxt();
		try {
			// The active user is cleared first, so a failed or crashing attempt never leaves the
			// previous user logged in.
			resetAktivnogKorisnika();
			Class.forName (Bazedrajveri.getClassForName());
			try (Connection conn = KonekcijaFactory.otvori()) {
				// The query below names SifraHash, so the column is made sure to exist before the
				// select is prepared.
				KorisnikLozinkaSpremiste.osigurajStupac(conn);
				String sql = "SELECT Id,Ime,Prezime,OIB,AliasName,Sifra,SifraHash,Ovlast FROM Korisnici WHERE AliasName = ?";
				try (PreparedStatement ps = conn.prepareStatement(sql)) {
					// A null name is looked up as "", and surrounding spaces are removed, so " ana
					// " matches the alias "ana".
					ps.setString(1, user == null ? "" : user.trim());
					try (ResultSet rs = ps.executeQuery()) {
						// Only the first row with this alias is checked. Any further rows with the
						// same alias are ignored.
						if (rs.next()) {
							int id = rs.getInt("ID");
							String pas = KorisnikLozinkaSpremiste.procitajLozinku(rs);
							String Ime = rs.getString("Ime");
							String Prezime = rs.getString("Prezime");
							String oib = rs.getString("OIB");
							int Ovlast = rs.getInt("Ovlast");

							// A correct password for a row marked Obrisano falls through to the
							// same message as a wrong password. The return skips that message.
							if (LozinkaSigurnost.provjeri(pass, pas) && !obrisan(conn, id)) {
								postaviAktivnogKorisnika(id, Ime, Prezime, oib, Ovlast);
								ProvjeraID();
								return;
							}
						}
					}
				}
			}
			// This is reached when no row matched, the password did not verify, or the user is
			// marked deleted.
			JOptionPane.showMessageDialog(this, "Pogresan korisnik ili lozinka.");
		} catch (SQLException se) {
			// The trace text is the exception followed by one "\n\tat " line per stack frame. The
			// same text is logged and shown in the confirm dialog.
			StringBuilder sb = new StringBuilder(se.toString());
	        for (StackTraceElement ste : se.getStackTrace()) {
	        	
	            sb.append("\n\tat ");
	            sb.append(ste);
	        }
	        String trace = sb.toString();
			
			try {
				GreskaLoga.OpisGreske(trace);
			} catch (IOException e) {
				e.printStackTrace();
			}	
			int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja()+"\n"+trace);
			if (input ==0) //0 ove su funkcije GA-da, NE-ne, UREDU-cancel
			{
				EmailAttachmentSender.SaljiMail();
				
			}
			
			se.printStackTrace();
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder(e.toString());
	        for (StackTraceElement ste : e.getStackTrace()) {
	        	
	            sb.append("\n\tat ");
	            sb.append(ste);
	        }
	        String trace = sb.toString();
			
			try {
				GreskaLoga.OpisGreske(trace);
			} catch (IOException es) {
				es.printStackTrace();
			}	
			int input = JOptionPane.showConfirmDialog(null, Jgreske.getSlanjeIzvjestaja()+"\n"+trace);
			if (input ==0) //0 ove su funkcije GA-da, NE-ne, UREDU-cancel
			{
				EmailAttachmentSender.SaljiMail();
				
			}
			e.printStackTrace();
		}
	}

	/** KORISNICI > OBRIŠI only sets Obrisano: such a user is refused like a wrong password. */
	private boolean obrisan(Connection conn, int id) throws SQLException {
		// A missing row gives false. A NULL Obrisano also reads as false, because getBoolean
		// returns false for SQL NULL.
		try (PreparedStatement ps = conn.prepareStatement("SELECT Obrisano FROM Korisnici WHERE ID = ?")) {
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getBoolean(1);
			}
		}
	}

	/**
	 * The same five values go into both static holders, so code reading either one sees the same
	 * user.
	 */
	private void postaviAktivnogKorisnika(int id, String ime, String prezime, String oib, int ovlast) {
		Operater.setOperaterID(id);
		Operater.setOvlast(ovlast);
		Operater.setIme(ime);
		Operater.setPrezime(prezime);
		Operater.setOIBDjelatnika(oib);

		PostavkeRadnika.setId(id);
		PostavkeRadnika.setOvlast(ovlast);
		PostavkeRadnika.setIme(ime);
		PostavkeRadnika.setPrezime(prezime);
		PostavkeRadnika.setOIBDjelatnika(oib);
	}

	/**
	 * An id of 0 and empty texts mark "no user". ProvjeraID relies on the id being greater than 0.
	 */
	private void resetAktivnogKorisnika() {
		Operater.setOperaterID(0);
		Operater.setOvlast(0);
		Operater.setIme("");
		Operater.setPrezime("");
		Operater.setOIBDjelatnika("");

		PostavkeRadnika.setId(0);
		PostavkeRadnika.setOvlast(0);
		PostavkeRadnika.setIme("");
		PostavkeRadnika.setPrezime("");
		PostavkeRadnika.setOIBDjelatnika("");
	}

	
	/**
	 * Opens the menu only for a positive operator id. The login frame is hidden, not disposed.
	 */
	private void ProvjeraID()
	{
		if (Operater.getOperaterID() > 0) {
			Izbornik izb = new Izbornik();
			izb.setVisible(true);
			izb.setLocationRelativeTo(null);
			this.setVisible(false);
		}
	}
	private void FokusirajTxtKorisnik() {
		EventQueue.invokeLater(() -> txtKorisnik.requestFocusInWindow());
	}
	
}
