/*
 * Builds a fixed-position form of seven reference inputs (order, contract, project, delivery note,
 * offer, receipt and public buyer), plus a button at the bottom right. Each input is a full-width
 * label followed by a text field. The constructor creates, styles and places every component. The
 * text fields are kept in private fields, and nothing in the class reads them afterwards.
 */
package landenia;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Reference extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField txtRefNarudbenica;
	private JTextField txtRFUgovor;
	private JTextField txtRFProjekt;
	private JTextField txtRFOtpremnica;
	private JTextField txtRFPonuda;
	private JTextField txtRFPrimka;
	private JTextField txtRFJavnogNar;

	public Reference() {
		// With no layout manager every component relies on setBounds. The fields all run from x =
		// 10 to 10 + 810 = 820, and each label and field pair sits 56 pixels below the previous
		// one (labels at 11, 67, 123 and so on).
		setLayout(null);
		JLabel lblNewLabel = new JLabel("Referenca za naruđbenicu :");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel.setBounds(10, 11, 810, 14);
		add(lblNewLabel);

		txtRefNarudbenica = new JTextField();
		txtRefNarudbenica.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtRefNarudbenica.setBounds(10, 36, 810, 20);
		add(txtRefNarudbenica);
		txtRefNarudbenica.setColumns(10);

		JLabel lblReferencaZaUgovor = new JLabel("Referenca za ugovor :");
		lblReferencaZaUgovor.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblReferencaZaUgovor.setBounds(10, 67, 810, 14);
		add(lblReferencaZaUgovor);

		txtRFUgovor = new JTextField();
		txtRFUgovor.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtRFUgovor.setColumns(10);
		txtRFUgovor.setBounds(10, 92, 810, 20);
		add(txtRFUgovor);

		JLabel lblNewLabel_1_1 = new JLabel("Referenca na projekt :");
		lblNewLabel_1_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_1.setBounds(10, 123, 810, 14);
		add(lblNewLabel_1_1);

		txtRFProjekt = new JTextField();
		txtRFProjekt.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtRFProjekt.setColumns(10);
		txtRFProjekt.setBounds(10, 148, 810, 20);
		add(txtRFProjekt);

		JLabel lblNewLabel_1_1_1 = new JLabel("Referenca na otpremnicu :");
		lblNewLabel_1_1_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_1_1.setBounds(10, 179, 810, 14);
		add(lblNewLabel_1_1_1);

		txtRFOtpremnica = new JTextField();
		txtRFOtpremnica.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtRFOtpremnica.setColumns(10);
		txtRFOtpremnica.setBounds(10, 204, 810, 20);
		add(txtRFOtpremnica);

		JLabel lblNewLabel_1_1_1_1 = new JLabel("Referenca na ponudu :");
		lblNewLabel_1_1_1_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_1_1_1.setBounds(10, 235, 810, 14);
		add(lblNewLabel_1_1_1_1);

		txtRFPonuda = new JTextField();
		txtRFPonuda.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtRFPonuda.setColumns(10);
		txtRFPonuda.setBounds(10, 260, 810, 20);
		add(txtRFPonuda);

		JLabel lblNewLabel_1_1_1_1_1 = new JLabel("Referenca na primku :");
		lblNewLabel_1_1_1_1_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_1_1_1_1.setBounds(10, 291, 810, 14);
		add(lblNewLabel_1_1_1_1_1);

		txtRFPrimka = new JTextField();
		txtRFPrimka.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtRFPrimka.setColumns(10);
		txtRFPrimka.setBounds(10, 316, 810, 20);
		add(txtRFPrimka);

		JLabel lblNewLabel_1_1_1_1_2 = new JLabel("Referenca javnog naručitelja :");
		lblNewLabel_1_1_1_1_2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_1_1_1_2.setBounds(10, 347, 810, 14);
		add(lblNewLabel_1_1_1_1_2);

		// This field sits 21 pixels under its label at 347, not 25 as in the rows above, so it
		// starts at 368.
		txtRFJavnogNar = new JTextField();
		txtRFJavnogNar.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtRFJavnogNar.setColumns(10);
		txtRFJavnogNar.setBounds(10, 368, 810, 20);
		add(txtRFJavnogNar);
		
		// The button's right edge, 631 + 189 = 820, lines up with the fields; no action listener
		// is attached to it in this constructor.
		JButton btnNewButton = new JButton("New button");
		btnNewButton.setBounds(631, 399, 189, 37);
		add(btnNewButton);
	}
}
