/*
 * A frame that collects the customer's name, street address and OIB. On Spremi it writes them into
 * the static fields of PodaciORacunu, sets the R1 flag to 1 and closes. Enter moves focus down the
 * chain from name to address to OIB to Spremi, and Enter or a mouse click on Spremi saves. The
 * first time the OIB field gains focus, a warning about legal-entity customers is shown once for
 * each frame instance. Izlaz and the title-bar close button dispose the frame without touching
 * PodaciORacunu, so the earlier values remain.
 */
package kasa;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;

import alvitia.JKasa;

import ogranicenja.LimitOib;

public class PodaciOKupcuForm extends JFrame {
	private JPanel contentPane;
	private JTextField txtNazivKupca;
	private JLabel lblAderesa;
	private JTextField txtAderesa;
	private JLabel lblOib;
	private JTextField txtOib;
	private JButton btnIzlaz;
	private JButton btnSpremi;
	/**
	 * Set on the first OIB focus so that the warning is not shown again each time the field
	 * regains focus.
	 */
	private boolean upozorenjeOibPrikazano;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event thread, centred on the screen.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PodaciOKupcuForm frame = new PodaciOKupcuForm();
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
	public PodaciOKupcuForm() {
		setTitle(JKasa.getPodaciOkupcu());
		// Closing through the title bar only disposes this frame, the same as Izlaz and Spremi.
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		// Fixed starting bounds; the GroupLayout below places the components inside them.
		setBounds(100, 100, 450, 222);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		JLabel lblNazivKupca = new JLabel(JKasa.getNazivKupac());
		lblNazivKupca.setFont(new Font("Tahoma", Font.BOLD, 12));

		txtNazivKupca = new JTextField();
		txtNazivKupca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int kod;
				kod = e.getKeyCode();
				switch (kod) {
				case KeyEvent.VK_ENTER:
					// Enter moves to the address field; other keys reach the text field as usual.
					txtAderesa.grabFocus();
					break;
				}

			}
		});
		txtNazivKupca.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtNazivKupca.setColumns(10);

		lblAderesa = new JLabel(JKasa.getUlicaiBroj());
		lblAderesa.setFont(new Font("Tahoma", Font.BOLD, 12));

		txtAderesa = new JTextField();
		txtAderesa.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int kod;
				kod = e.getKeyCode();
				switch (kod) {
				case KeyEvent.VK_ENTER:
					// Enter moves on to the OIB field.
					txtOib.grabFocus();
					break;
				}
			}
		});
		txtAderesa.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtAderesa.setColumns(10);

		lblOib = new JLabel(JKasa.getOibKupca());
		lblOib.setFont(new Font("Tahoma", Font.BOLD, 12));

		txtOib = new JTextField();
		((AbstractDocument) txtOib.getDocument()).setDocumentFilter(new LimitOib(11));
		txtOib.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (upozorenjeOibPrikazano) {
					return;
				}
				// The flag is set before the modal dialog opens, so the focus change caused by the
				// dialog cannot show the warning a second time.
				upozorenjeOibPrikazano = true;
				javax.swing.JOptionPane.showMessageDialog(PodaciOKupcuForm.this,
						"Ako je kupac firma, ne smije se izdati transakcijski račun iz blagajne.\n"
								+ "Za pravne osobe jedino plaćanje je gotovina i kartica.",
						"Upozorenje", javax.swing.JOptionPane.WARNING_MESSAGE);
			}
		});
		txtOib.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int kod;
				kod = e.getKeyCode();
				switch (kod) {
				case KeyEvent.VK_ENTER:
					// Enter in the OIB field only moves focus to Spremi and does not save; a
					// second Enter on the button saves.
					btnSpremi.grabFocus();
					break;
				}
			}

		});
		txtOib.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtOib.setColumns(10);

		btnIzlaz = new JButton(JKasa.getIzlaz());
		// Izlaz closes the frame both on Enter while it has focus and on a mouse click.
		btnIzlaz.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int kod;
				kod = e.getKeyCode();
				switch (kod) {
				case KeyEvent.VK_ENTER:
					dispose();
					break;
				}
			}
		});
		btnIzlaz.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				dispose();
			}
		});
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 12));

		btnSpremi = new JButton(JKasa.getSpremi());
		// Saving is wired to a mouse click and to Enter while the button has focus, not to an
		// action listener.
		btnSpremi.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				SpremiPodatkeOkupcu();
			}
		});
		btnSpremi.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int kod;
				kod = e.getKeyCode();
				switch (kod) {
				case KeyEvent.VK_ENTER:
					SpremiPodatkeOkupcu();
					break;
				}

			}
		});
		btnSpremi.setFont(new Font("Tahoma", Font.BOLD, 12));
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane
				.setHorizontalGroup(
						gl_contentPane
								.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPane.createSequentialGroup().addContainerGap()
										.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
												.addGroup(gl_contentPane.createSequentialGroup()
														.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
																.addComponent(lblOib, GroupLayout.DEFAULT_SIZE, 102,
																		Short.MAX_VALUE)
																.addComponent(lblAderesa, Alignment.LEADING,
																		GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
																.addComponent(lblNazivKupca, Alignment.LEADING,
																		GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE))
														.addGap(18)
														.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
																.addComponent(txtOib, GroupLayout.DEFAULT_SIZE, 284,
																		Short.MAX_VALUE)
																.addComponent(txtAderesa, GroupLayout.DEFAULT_SIZE,
																		284, Short.MAX_VALUE)
																.addComponent(txtNazivKupca, GroupLayout.DEFAULT_SIZE,
																		284, Short.MAX_VALUE)))
												.addGroup(gl_contentPane.createSequentialGroup()
														.addComponent(btnSpremi, GroupLayout.DEFAULT_SIZE, 190,
																Short.MAX_VALUE)
														.addPreferredGap(ComponentPlacement.UNRELATED)
														.addComponent(btnIzlaz, GroupLayout.DEFAULT_SIZE, 204,
																Short.MAX_VALUE)))
										.addContainerGap()));
		gl_contentPane
				.setVerticalGroup(
						gl_contentPane.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPane.createSequentialGroup().addContainerGap()
										.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
												.addComponent(lblNazivKupca).addComponent(txtNazivKupca,
														GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
												.addComponent(lblAderesa).addComponent(txtAderesa,
														GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
												.addComponent(txtOib, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(lblOib))
										.addGap(21)
										.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
												.addComponent(btnSpremi, GroupLayout.PREFERRED_SIZE, 33,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(btnIzlaz, GroupLayout.PREFERRED_SIZE, 33,
														GroupLayout.PREFERRED_SIZE))
										.addContainerGap()));
		contentPane.setLayout(gl_contentPane);
	}

	/**
	 * The three texts are stored exactly as typed, untrimmed, so an empty field stores an empty
	 * string. MjestoKupca is not set here and keeps whatever value it held before.
	 */
	private void SpremiPodatkeOkupcu() {
		PodaciORacunu.setNAzivKupca(txtNazivKupca.getText());
		PodaciORacunu.setAdresaKupca(txtAderesa.getText());
		PodaciORacunu.setOIBKupca(txtOib.getText());

		// Setting R1Racun to 1 marks the receipt as carrying customer data; the flag and the
		// fields stay set until ocistiPodatkeKupca resets them.
		PodaciORacunu.setR1Racun(1);
		dispose();
	}

}
