/*
 * Main menu window shown after login. The constructor loads company and backup settings,
 * initialises register settings and builds a title from the version and a one-letter database
 * marker. It then lays out buttons that open the register, turnover, Obroto, Galtenex and settings
 * windows, or log out or exit. The register button asks the updater for permission and then opens
 * one of four register windows, chosen by the register type string. Exit runs through a backup
 * dialog, and a Backup menu lets the user change the backup folder.
 */
package login;

import backup.BackupIzlazDialog;
import backup.BackupPostavke;
import backup.BackupRezultat;
import backup.BackupServis;
import calraNix.DizanjeSistema;

import draraDor.BazaDrajverSeting;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import alvitia.JGlavniIzbornik;
import alvitia.JKasa;

import kasa.BrzaBlagajna;
import kasa.Kasa;
import kasa.touchBlagajna;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.Operater;
import postavke.PostavkePrograma;
import postavke.XmlFirmaPostavke;

import galtenex.Galtenex;

import soldavio.SoldavioDatum;

import restoran.Mac;

import obroto.Obroto;

import updater.AplikacijaVerzija;
import updater.UpdaterPokretanje;

/**
 * Most buttons hide this frame and open another window. Galtenex and logout dispose it instead.
 */
public class Izbornik extends JFrame {

	private JPanel contentPane;
	private JTextField txtInfoIzbornik;
	private JButton btnObroto;
        private JButton btnGaltenex;
	private JButton btnPostavke;
	private JButton btnIzlaz;
        /**
         * Disabled menu item used only as a label for the current backup folder.
         * `osvjeziBackupPutanjuMenu` keeps it up to date.
         */
        private JMenuItem menuBackupPutanjaInfo;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built on the event dispatch thread. It is centred after being made visible.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Izbornik frame = new Izbornik();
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
	public Izbornik() {
                
                String Verzija = AplikacijaVerzija.getVerzija();
                String Baza = null;
                // Title suffix: "A" only for driver setting 1, and "s" for every other value,
                // including 3.
                if(BazaDrajverSeting.getBazaDriveri() == 1){
                Baza = "A";
                }else {
                Baza = "s";
                }
                
                // Both settings must be loaded before kreirajMenuBar runs, because it reads the
                // backup folder for its info item; the register's name is read below.
                XmlFirmaPostavke.ucitajIliKreiraj();
        	BackupPostavke.ucitajIliKreiraj();
        	new DizanjeSistema().InicirajBlagajnuPostavke();
    
		setTitle(JGlavniIzbornik.getNaslov() +" Verzija " + Verzija +" " + Baza);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 510, 620);
                setJMenuBar(kreirajMenuBar());
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		txtInfoIzbornik = new JTextField(BlagajnaPostavke.getNaziv());
		txtInfoIzbornik.setHorizontalAlignment(SwingConstants.CENTER);
		txtInfoIzbornik.setFont(new Font("Tahoma", Font.BOLD, 20));
		txtInfoIzbornik.setColumns(10);
		
		JButton btnBlagajna = new JButton(JGlavniIzbornik.getBlagajna());
		// Every click constructs all four register windows before the type is checked, so each
		// constructor runs, but only the window matching "1" to "4" is shown. Any other value
		// leaves the menu visible and opens nothing.
		btnBlagajna.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {

					// Updater može zabraniti pokretanje blagajne.
					if (!UpdaterPokretanje.dopustiPokretanjeBlagajne(Izbornik.this)) {
						return;
					}

					touchBlagajna blag=new touchBlagajna();	
					Kasa kasa1 = new Kasa();
                                        BrzaBlagajna brza = new BrzaBlagajna();	
                                        Mac res = new Mac();

                                        //  Touch
					if (FirmaPostavke.getVrstaBlagajne().equals("1")) {

						blag.setVisible(true);
						blag.setLocationRelativeTo(null);
						setVisible(false);
					}

                                        //  Kasa
					if (FirmaPostavke.getVrstaBlagajne().equals("2")) {
						
						kasa1.setVisible(true);
						kasa1.setLocationRelativeTo(null);
						setVisible(false);
					}

                                        //  Brza
					if (FirmaPostavke.getVrstaBlagajne().equals("3")) {
						
						brza.setVisible(true);
						brza.setLocationRelativeTo(null);
						setVisible(false);
					}

                                        // Restoran
					if (FirmaPostavke.getVrstaBlagajne().equals("4")) {
						
						res.setVisible(true);
						res.setLocationRelativeTo(null);
						setVisible(false);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		btnBlagajna.setFont(new Font("Tahoma", Font.BOLD, 18));
		
		JButton btnPregledPrometa = new JButton(JGlavniIzbornik.getPregledPrometa());
		// Turnover view. The menu is hidden, not disposed.
		btnPregledPrometa.addActionListener(e -> {
			
			SoldavioDatum blag=new SoldavioDatum();	
			blag.setVisible(true);
			blag.setLocationRelativeTo(null);
			setVisible(false);
		});
		btnPregledPrometa.setFont(new Font("Tahoma", Font.BOLD, 18));
		
		btnObroto = new JButton(JGlavniIzbornik.getObroto());
		btnObroto.addActionListener(e -> {
			
		Obroto blag=new Obroto();	
		blag.setVisible(true);
		blag.setLocationRelativeTo(null);
                // Called only after the window is shown and centred.
                blag.PopuniTabluBarcod();
		setVisible(false);
		});
		btnObroto.setFont(new Font("Tahoma", Font.BOLD, 18));
                
                btnGaltenex = new JButton(JGlavniIzbornik.getGaltenex());
                btnGaltenex.addActionListener(e -> {
		// Unlike the other buttons, Galtenex and logout dispose this frame instead of hiding it.
		Galtenex prim=new Galtenex();      
                prim.setLocationRelativeTo(null);
		prim.setVisible(true);
                dispose();    
                });

		btnGaltenex.setFont(new Font("Tahoma", Font.BOLD, 18));
                
		btnPostavke = new JButton(JGlavniIzbornik.getPostavke());
		btnPostavke.addActionListener(e -> {
			
		PostavkePrograma blag=new PostavkePrograma();	
		blag.setVisible(true);
		blag.setLocationRelativeTo(null);
		setVisible(false);
		});
                
			// Program type "0" hides Galtenex entirely, while the authority check below only
			// disables it.
			if (FirmaPostavke.getVrstaPrograma().equals("0")) {

				btnGaltenex.setVisible(false);
			} 
                        
		btnPostavke.setFont(new Font("Tahoma", Font.BOLD, 18));
		
		btnIzlaz = new JButton(JGlavniIzbornik.getIzlaz());
		btnIzlaz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				obradiIzlaz();
			}
		});
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 18));
		
		// Logout opens a new `Login` window and disposes this frame. `dispose` does not trigger
		// `EXIT_ON_CLOSE`, so the program keeps running.
		JButton btnNewButton = new JButton(JKasa.getOdjava());
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			Login log=new Login();	
			log.setVisible(true);
			log.setLocationRelativeTo(null);
			dispose();
			} 
		});
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 18));
		// Galtenex is laid out last, below Izlaz, with a larger gap before it.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// Every component shares one stretchable column, so all buttons grow to the frame's width.
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addComponent(txtInfoIzbornik, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
				.addComponent(btnBlagajna, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
				.addComponent(btnPregledPrometa, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
				.addComponent(btnObroto, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
				.addComponent(btnPostavke, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
                                .addComponent(btnNewButton, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
				.addComponent(btnIzlaz, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
				.addComponent(btnGaltenex, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
		);
		// Stacks the parts top to bottom at fixed heights: 72 for the info field, 60 for each
		// button, and 53 for Odjava. Izlaz sits just 1 pixel below Odjava.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addComponent(txtInfoIzbornik, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnBlagajna, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnPregledPrometa, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnObroto, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnPostavke, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnNewButton, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                        .addGap(1)
                                        .addComponent(btnIzlaz, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(btnGaltenex, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)                                   
					.addContainerGap(90, Short.MAX_VALUE))
		);
		contentPane.setLayout(gl_contentPane);
		
		// Only authority 999 keeps Galtenex, Postavke and Obroto enabled. Blagajna, Pregled
		// prometa, Odjava and Izlaz stay available to every operator.
		if(Operater.getOvlast() != 999) {
			btnGaltenex.setEnabled(false);
			btnPostavke.setEnabled(false);
			btnObroto.setEnabled(false);
		}
	}

/**
 * The info item is assigned to its field before `osvjeziBackupPutanjuMenu` runs, so it shows the
 * folder loaded in the constructor.
 */
private JMenuBar kreirajMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    JMenu menuBackup = new JMenu("Backup");

    JMenuItem odaberiMjesto = new JMenuItem("Odaberi mjesto backupa...");
    odaberiMjesto.addActionListener(e -> odaberiMjestoBackupa());
    menuBackup.add(odaberiMjesto);

    menuBackupPutanjaInfo = new JMenuItem();
    menuBackupPutanjaInfo.setEnabled(false);
    menuBackup.add(menuBackupPutanjaInfo);
    osvjeziBackupPutanjuMenu();

    menuBar.add(menuBackup);
    return menuBar;
}

private void odaberiMjestoBackupa() {
    // The chooser opens at the current backup folder and allows only directories.
    JFileChooser chooser = new JFileChooser(BackupPostavke.getDirektorijBackupa());
    chooser.setDialogTitle("Odaberite mjesto za backup");
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);

    int odabir = chooser.showOpenDialog(this);
    // Cancelling, or getting no selection, leaves the settings unchanged.
    if (odabir != JFileChooser.APPROVE_OPTION) {
        return;
    }

    File odabraniDirektorij = chooser.getSelectedFile();
    if (odabraniDirektorij == null) {
        return;
    }

    // Novi cilj za backup spremamo odmah.
    BackupPostavke.setDirektorijBackupa(odabraniDirektorij.getAbsolutePath());
    BackupPostavke.spremi();
    osvjeziBackupPutanjuMenu();

    // Shows the value read back from `BackupPostavke`, not the chooser's own path.
    JOptionPane.showMessageDialog(
            this,
            "Nova lokacija backupa je spremljena:\n" + BackupPostavke.getDirektorijBackupa()
    );
}

private void osvjeziBackupPutanjuMenu() {
    // The guard makes the call a no-op if it runs before the menu item exists.
    if (menuBackupPutanjaInfo != null) {
        menuBackupPutanjaInfo.setText("Trenutna lokacija: " + BackupPostavke.getDirektorijBackupa());
    }
}

private void obradiIzlaz() {
    // Pri pritisku na Izlaz pitamo radi li se backup prije zatvaranja programa.
    BackupIzlazDialog dialog = new BackupIzlazDialog(this, BackupPostavke.getDirektorijBackupa());
    int odluka = dialog.prikazi();
    // Refreshed after the dialog closes, so the label matches whatever `BackupPostavke` now holds.
    osvjeziBackupPutanjuMenu();

    // 0 = izlaz bez backupa
    if (odluka == 0) {
        System.exit(0);
        return;
    }

    try {
        // On success the program exits after showing the zip path and any notes.
        BackupRezultat rezultat = BackupServis.napraviBackup();

        StringBuilder poruka = new StringBuilder();
        poruka.append("Backup je uspješno napravljen:\n");
        poruka.append(rezultat.getZipDatoteka().getAbsolutePath());

        if (rezultat.imaNapomena()) {
            poruka.append("\n\nNapomene:");
            for (String napomena : rezultat.getNapomene()) {
                poruka.append("\n- ").append(napomena);
            }
        }

        JOptionPane.showMessageDialog(this, poruka.toString());
        System.exit(0);

    } catch (Exception ex) {
        ex.printStackTrace();

        // A null exception message shows as "null" in the text. "Yes" exits without a backup.
        // "No", or closing the dialog, returns to the menu.
        int izbor = JOptionPane.showConfirmDialog(
                this,
                "Backup nije uspio:\n"
                        + ex.getMessage()
                        + "\n\nŽelite li ipak izaći bez backupa?",
                "Greška kod backupa",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE
        );

        if (izbor == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }
}
}
