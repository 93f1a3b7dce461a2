/*
 * Shows a fixed-size card-type chooser with five large toggle buttons placed by absolute position.
 * Each button's item listener writes a code from 1 to 5 into a VrstaKartice object created with
 * the frame, then hides the frame. Closing the window also only hides it, leaving the code
 * unchanged.
 */
package kasa;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

public class kartice extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;

	
	/**
	 * Standalone launcher; any exception from building the frame is printed rather than thrown.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					kartice frame = new kartice();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	public kartice() {
		// The frame is hidden, not disposed, on close, so the same instance and its VrstaKartice
		// can be shown again with setVisible(true).
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setBounds(100, 100, 450, 547);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		// Each kartice frame holds its own VrstaKartice; the chosen code is stored there, not
		// returned by the frame.
		VrstaKartice vrsta = new VrstaKartice();
		JToggleButton btnMaestro = new JToggleButton("MAESTRO");
		// An ItemListener fires on selection and on deselection, so clicking an already pressed
		// button again also sets its code and hides the frame. Codes: MAESTRO 1, MASTER CARD 2,
		// VISA 3, AMERIKAN EXPRES 4, DINERS CLUB 5.
		btnMaestro.addItemListener(e -> {
			btnMaestro.isSelected();
		
			vrsta.setVrstaKartice("1");
			setVisible(false);
			
		});
		btnMaestro.setFont(new Font("Tahoma", Font.BOLD, 20));
		btnMaestro.setBounds(10, 11, 414, 92);
		contentPane.add(btnMaestro);
		
		// The toggle buttons are not in a ButtonGroup, so several can stay pressed at once across
		// showings of the frame.
		JToggleButton btnMaster = new JToggleButton("MASTER CARD");
		btnMaster.addItemListener(e -> {
			btnMaestro.isSelected();
			
			vrsta.setVrstaKartice("2");
			setVisible(false);
		});
		btnMaster.setFont(new Font("Tahoma", Font.BOLD, 20));
		btnMaster.setBounds(10, 114, 414, 92);
		contentPane.add(btnMaster);
		
		JToggleButton btnVisa = new JToggleButton(" VISA");
		btnVisa.addItemListener(e -> {
			btnMaestro.isSelected();
			
			vrsta.setVrstaKartice("3");
			setVisible(false);
		});
		btnVisa.setFont(new Font("Tahoma", Font.BOLD, 20));
		btnVisa.setBounds(10, 217, 414, 92);
		contentPane.add(btnVisa);
		
		JToggleButton btnAmerikan = new JToggleButton("AMERIKAN EXPRES");
		btnAmerikan.addItemListener(e -> {
			btnMaestro.isSelected();
			
			vrsta.setVrstaKartice("4");
			setVisible(false);
		});
		btnAmerikan.setFont(new Font("Tahoma", Font.BOLD, 20));
		btnAmerikan.setBounds(10, 314, 414, 92);
		contentPane.add(btnAmerikan);
		
		JToggleButton btnDiners = new JToggleButton("DINERS CLUB");
		btnDiners.addItemListener(e -> {
			btnMaestro.isSelected();
			
			vrsta.setVrstaKartice("5");
			setVisible(false);
		});
		btnDiners.setFont(new Font("Tahoma", Font.BOLD, 20));
		btnDiners.setBounds(10, 405, 414, 92);
		contentPane.add(btnDiners);
		
		
		
		
	}
}
