/*
 * Builds a fixed-position Swing form for seller details: identifier type and number, VAT status,
 * name, a second identifier field, legal notes, address and contact data. All the work happens in
 * the constructor, which creates each label and input, sets its font and pixel bounds, and adds it
 * to the panel. The ten text fields are kept in private fields. The combo box, check box and text
 * area live only as constructor locals, so after construction only the text fields stay reachable
 * through this object. No method here reads the fields back.
 */
package landenia;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PodaciOProdavatelju extends JPanel {
	/**
	 * Fixes the serialization version identifier, so it is not computed from the class structure;
	 * JPanel is Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private JTextField txtOibProdavatelja1;
	private JTextField txtNazivProdavatelja;
	private JTextField txtProdavatelja2;
	private JTextField txtAderesa;
	private JTextField txtPostanskibroj;
	private JTextField txtGrad;
	private JTextField txtDrzava;
	private JTextField txtKontaktOsobaPR;
	private JTextField txtKontaktTelefonPr;
	private JTextField txtKontaktMailPR;

	public PodaciOProdavatelju() {
		// With a null layout the panel ignores preferred sizes, so each component appears only
		// where its setBounds puts it and keeps that size when the window is resized. The widest
		// rows end at x = 10 + 781 = 791 pixels.
		setLayout(null);
		
		JLabel lblNewLabel = new JLabel("Tip identifikatora prodavatelja:");
		// If Tahoma is not installed, Java maps the name to the default logical font, so the text
		// still shows, only in another face.
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel.setBounds(10, 11, 230, 19);
		add(lblNewLabel);
		
		JLabel lblOib = new JLabel("Identifikator prodavatelja OIB :");
		lblOib.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblOib.setBounds(238, 11, 230, 19);
		add(lblOib);
		
		JCheckBox chckbxNewCheckBox = new JCheckBox("Prodavatelj je u sustavu PDV");
		chckbxNewCheckBox.setFont(new Font("Tahoma", Font.BOLD, 14));
		chckbxNewCheckBox.setBounds(518, 39, 273, 23);
		add(chckbxNewCheckBox);
		
		JComboBox<String> cmbTipIdentifikatoraPR = new JComboBox<>();
		// The list holds a single entry, so "HR OIB" is selected from the start and is the only
		// choice.
		cmbTipIdentifikatoraPR.addItem("HR OIB");
		cmbTipIdentifikatoraPR.setBounds(10, 41, 205, 22);
		add(cmbTipIdentifikatoraPR);
		
		txtOibProdavatelja1 = new JTextField();
		txtOibProdavatelja1.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtOibProdavatelja1.setBounds(248, 41, 205, 20);
		add(txtOibProdavatelja1);
		// Under the null layout the column count only affects preferred width, which is not used;
		// the 205-pixel width from setBounds decides the size.
		txtOibProdavatelja1.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("Naziv prodavatelja :");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel_1.setBounds(10, 95, 336, 14);
		add(lblNewLabel_1);
		
		JLabel lblNewLabel_1_1 = new JLabel("Oib prodavatelja :");
		lblNewLabel_1_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel_1_1.setBounds(371, 97, 336, 14);
		add(lblNewLabel_1_1);
		
		txtNazivProdavatelja = new JTextField();
		txtNazivProdavatelja.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtNazivProdavatelja.setBounds(10, 120, 336, 20);
		add(txtNazivProdavatelja);
		txtNazivProdavatelja.setColumns(10);
		
		// Input under the "Oib prodavatelja :" label; the name field to its left ends at 10 + 336
		// = 346, leaving a 25-pixel gap before x = 371.
		txtProdavatelja2 = new JTextField();
		txtProdavatelja2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtProdavatelja2.setColumns(10);
		txtProdavatelja2.setBounds(371, 122, 205, 20);
		add(txtProdavatelja2);
		
		JLabel lblNewLabel_1_2 = new JLabel("Pravni podaci o prodavatelju :");
		lblNewLabel_1_2.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel_1_2.setBounds(10, 151, 336, 14);
		add(lblNewLabel_1_2);
		
		// Multi-line input for the legal data; it keeps the default font, unlike the Tahoma
		// inputs, and spans the full 781-pixel form width.
		JTextArea txtAReaPravniPodaciProdavatelj = new JTextArea();
		txtAReaPravniPodaciProdavatelj.setBounds(10, 176, 781, 68);
		add(txtAReaPravniPodaciProdavatelj);
		
		JLabel lblNewLabel_1_2_1 = new JLabel("Aderesa");
		lblNewLabel_1_2_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_2_1.setBounds(10, 261, 145, 14);
		add(lblNewLabel_1_2_1);
		
		JLabel lblNewLabel_1_2_1_1 = new JLabel("Poštanski broj");
		lblNewLabel_1_2_1_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_2_1_1.setBounds(333, 263, 106, 14);
		add(lblNewLabel_1_2_1_1);
		
		JLabel lblNewLabel_1_2_1_1_1 = new JLabel("Grad :");
		lblNewLabel_1_2_1_1_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_2_1_1_1.setBounds(470, 261, 106, 14);
		add(lblNewLabel_1_2_1_1_1);
		
		JLabel lblNewLabel_1_2_1_1_2 = new JLabel("Država");
		lblNewLabel_1_2_1_1_2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_2_1_1_2.setBounds(659, 263, 106, 14);
		add(lblNewLabel_1_2_1_1_2);
		
		// Address row: the four inputs sit left to right at x 10, 329, 457 and 644, each under its
		// label from the row above at y 261 to 263.
		txtAderesa = new JTextField();
		txtAderesa.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtAderesa.setBounds(10, 286, 307, 20);
		add(txtAderesa);
		txtAderesa.setColumns(10);
		
		txtPostanskibroj = new JTextField();
		txtPostanskibroj.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtPostanskibroj.setColumns(10);
		txtPostanskibroj.setBounds(329, 288, 91, 20);
		add(txtPostanskibroj);
		
		txtGrad = new JTextField();
		txtGrad.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtGrad.setColumns(10);
		txtGrad.setBounds(457, 286, 177, 20);
		add(txtGrad);
		
		txtDrzava = new JTextField();
		txtDrzava.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtDrzava.setColumns(10);
		txtDrzava.setBounds(644, 288, 91, 20);
		add(txtDrzava);
		
		JLabel lblNewLabel_1_2_1_2 = new JLabel("Kontakt osoba");
		lblNewLabel_1_2_1_2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_2_1_2.setBounds(10, 317, 191, 14);
		add(lblNewLabel_1_2_1_2);
		
		JLabel lblNewLabel_1_2_1_2_1 = new JLabel("Kontakt telefon");
		lblNewLabel_1_2_1_2_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_2_1_2_1.setBounds(229, 317, 191, 14);
		add(lblNewLabel_1_2_1_2_1);
		
		JLabel lblNewLabel_1_2_1_2_2 = new JLabel("Kontakt e-mail");
		lblNewLabel_1_2_1_2_2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1_2_1_2_2.setBounds(457, 317, 191, 14);
		add(lblNewLabel_1_2_1_2_2);
		
		// Contact row; the e-mail field runs from 456 to 456 + 309 = 765, one pixel left of its
		// label at 457.
		txtKontaktOsobaPR = new JTextField();
		txtKontaktOsobaPR.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtKontaktOsobaPR.setBounds(10, 342, 205, 20);
		add(txtKontaktOsobaPR);
		txtKontaktOsobaPR.setColumns(10);
		
		txtKontaktTelefonPr = new JTextField();
		txtKontaktTelefonPr.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtKontaktTelefonPr.setColumns(10);
		txtKontaktTelefonPr.setBounds(229, 342, 205, 20);
		add(txtKontaktTelefonPr);
		
		txtKontaktMailPR = new JTextField();
		txtKontaktMailPR.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtKontaktMailPR.setColumns(10);
		txtKontaktMailPR.setBounds(456, 342, 309, 20);
		add(txtKontaktMailPR);
	}
}
