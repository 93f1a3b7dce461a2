/*
 * Collects the fields of a new levelling header: a number, a note, a description picked from three
 * fixed texts and a date. The button hands them as raw text to a StavkeElbelix window and hides
 * this one. Nothing is parsed, checked or saved here.
 */
package elbelix;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class NovaNivelacija extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * Date field, beside the Datum label.
	 */
	private JTextField textField;
	/**
	 * Number field, beside the "Broj elbelix" label.
	 */
	private JTextField textField_1;
	/**
	 * Note field, beside the Napomena label.
	 */
	private JTextField textField_2;

	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					NovaNivelacija frame = new NovaNivelacija();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	public NovaNivelacija() {
		setTitle("NovaNivelacija");
		// EXIT_ON_CLOSE ends the whole JVM when this window closes, not only the window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("Broj elbelix :");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel.setBounds(10, 27, 99, 22);
		contentPane.add(lblNewLabel);
		
		JLabel lblNapomena = new JLabel("Napomena :");
		lblNapomena.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNapomena.setBounds(10, 60, 99, 22);
		contentPane.add(lblNapomena);
		
		JLabel lblOpis = new JLabel("Opis :");
		lblOpis.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblOpis.setBounds(10, 93, 99, 22);
		contentPane.add(lblOpis);
		
		JLabel lblDatum = new JLabel("Datum :");
		lblDatum.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblDatum.setBounds(10, 126, 99, 22);
		contentPane.add(lblDatum);
		
		textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.PLAIN, 14));
		textField.setBounds(121, 129, 86, 20);
		contentPane.add(textField);
		textField.setColumns(10);
		
		// Only a label; the 400 it shows matches the RecordID that ElbelixRepository writes for
		// headers.
		JLabel lblRecordid = new JLabel("RECORDID=400");
		lblRecordid.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblRecordid.setBounds(262, 126, 162, 22);
		contentPane.add(lblRecordid);
		
		textField_1 = new JTextField();
		textField_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		textField_1.setColumns(10);
		textField_1.setBounds(119, 30, 86, 20);
		contentPane.add(textField_1);
		
		textField_2 = new JTextField();
		textField_2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		textField_2.setColumns(10);
		textField_2.setBounds(119, 63, 290, 20);
		contentPane.add(textField_2);
		
		// The index passed on below comes from the position of these items, so reordering them
		// changes the ids sent.
		JComboBox<String> cmbOpis = new JComboBox<String>();
		cmbOpis.addItem("ZAPISNIK O SNJIŽENJU CIJENA");
		cmbOpis.addItem("ZAPISNIK O POVEĆANJU CIJENA");
		cmbOpis.addItem("ZAPISNIK O PROMJENI CIJENA");
		cmbOpis.setFont(new Font("Tahoma", Font.PLAIN, 14));
		cmbOpis.setBounds(119, 95, 290, 22);
		contentPane.add(cmbOpis);
		
		JButton btnStavkenivelacije = new JButton("STAVKE ELBELIX >>");
		btnStavkenivelacije.addActionListener(e ->{
			// The description id is the combo index plus one, so the three texts map to 1, 2 and
			// 3, e.g. the increase text at index 1 sends 2; field texts go on as typed, empty ones
			// included.
			StavkeElbelix stav = new StavkeElbelix(textField_1.getText(), textField_2.getText(), (String) cmbOpis.getSelectedItem(), cmbOpis.getSelectedIndex() + 1, textField.getText());
			stav.setVisible(true);
			stav.setLocationRelativeTo(null);
			// The frame is only hidden, not disposed, so it stays alive with its typed values.
			setVisible(false);
		
		});
		btnStavkenivelacije.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnStavkenivelacije.setBounds(10, 182, 414, 40);
		contentPane.add(btnStavkenivelacije);
	}
}
