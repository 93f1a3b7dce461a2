/*
 * Builds a Swing panel for entering buyer details: customer code, identifier type and value,
 * business unit, name, buyer OIB, address, postal code, town, country and e-mail. Two buttons at
 * the bottom are meant for checking the buyer against outside registers. As in the other panels,
 * the constructor lays everything out at absolute coordinates and attaches no behaviour, so the
 * entered values live only in the text fields.
 */
package landenia;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PodaciOKupcu extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * The ten text fields are kept as fields. The identifier-type combo box and both buttons are
	 * constructor locals.
	 */
	private JTextField txtSifraKupca;
	private JTextField txtOibKupca1;
	private JTextField txtPoslovnaJEdinicaKupca;
	private JTextField txtNazivKupca;
	private JTextField txtOibKupca2;
	private JTextField txtAdersaKupca;
	private JTextField txtPostanskiBrojKupca;
	private JTextField txtMjestoKupca;
	private JTextField txtDrzavaKupca;
	private JTextField txtEmailKupca;

	/**
	 * Create the panel.
	 */
	public PodaciOKupcu() {
		// An absolute layout: each component's position and size come only from its setBounds
		// call.
		setLayout(null);
		
		JLabel lblSifraKupca = new JLabel("Sifra kupca");
		lblSifraKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblSifraKupca.setBounds(10, 11, 82, 14);
		add(lblSifraKupca);
		
		JLabel lblTipIdentifikatoraKupca = new JLabel("Tip identifikatora kupca");
		lblTipIdentifikatoraKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblTipIdentifikatoraKupca.setBounds(102, 13, 143, 14);
		add(lblTipIdentifikatoraKupca);
		
		JLabel lblIdentifikatorKupcaOib = new JLabel("Identifikator kupca OIB:");
		lblIdentifikatorKupcaOib.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblIdentifikatorKupcaOib.setBounds(270, 13, 231, 14);
		add(lblIdentifikatorKupcaOib);
		
		JLabel lblPoslovnaJedinicaKupca = new JLabel("Poslovna jedinica kupca (HR99) :");
		lblPoslovnaJedinicaKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblPoslovnaJedinicaKupca.setBounds(511, 13, 285, 14);
		add(lblPoslovnaJedinicaKupca);
		
		// The first few text fields get no setFont call and use the look-and-feel default, while
		// the fields from txtNazivKupca onward use Tahoma 14.
		txtSifraKupca = new JTextField();
		txtSifraKupca.setBounds(10, 39, 86, 20);
		add(txtSifraKupca);
		txtSifraKupca.setColumns(10);
		
		// Holds a single entry, "HR OIB", which is selected from the start, so the identifier type
		// is fixed unless more items are added.
		JComboBox<String> cmbIdentifikatorKupca = new JComboBox<String>();
		cmbIdentifikatorKupca.addItem("HR OIB");
		cmbIdentifikatorKupca.setBounds(102, 38, 143, 22);
		add(cmbIdentifikatorKupca);
		
		// txtOibKupca1 (next to the identifier type) and txtOibKupca2 (under "OIB kupca:") are
		// separate fields. Neither fills or checks the other, so the two can hold different
		// values.
		txtOibKupca1 = new JTextField();
		txtOibKupca1.setColumns(10);
		txtOibKupca1.setBounds(270, 38, 186, 20);
		add(txtOibKupca1);
		
		txtPoslovnaJEdinicaKupca = new JTextField();
		txtPoslovnaJEdinicaKupca.setColumns(10);
		txtPoslovnaJEdinicaKupca.setBounds(511, 38, 214, 20);
		add(txtPoslovnaJEdinicaKupca);
		
		JLabel lblNazivKupca = new JLabel("Naziv kupca :");
		lblNazivKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNazivKupca.setBounds(10, 90, 235, 14);
		add(lblNazivKupca);
		
		JLabel lblOibKupca = new JLabel("OIB kupca:");
		lblOibKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblOibKupca.setBounds(327, 92, 398, 14);
		add(lblOibKupca);
		
		txtNazivKupca = new JTextField();
		txtNazivKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtNazivKupca.setBounds(10, 115, 308, 20);
		add(txtNazivKupca);
		txtNazivKupca.setColumns(10);
		
		txtOibKupca2 = new JTextField();
		txtOibKupca2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtOibKupca2.setColumns(10);
		txtOibKupca2.setBounds(327, 117, 308, 20);
		add(txtOibKupca2);
		
		JLabel lblAderesa = new JLabel("Aderesa :");
		lblAderesa.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblAderesa.setBounds(10, 171, 235, 14);
		add(lblAderesa);
		
		JLabel lblPotanskiBroj = new JLabel("Poštanski broj :");
		lblPotanskiBroj.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblPotanskiBroj.setBounds(327, 173, 102, 14);
		add(lblPotanskiBroj);
		
		JLabel lblMjestoKupca = new JLabel("Mjesto :");
		lblMjestoKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblMjestoKupca.setBounds(439, 173, 174, 14);
		add(lblMjestoKupca);
		
		JLabel lblDrzavaKupca = new JLabel("Država kupca");
		lblDrzavaKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblDrzavaKupca.setBounds(658, 173, 103, 14);
		add(lblDrzavaKupca);
		
		txtAdersaKupca = new JTextField();
		txtAdersaKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtAdersaKupca.setBounds(10, 196, 308, 20);
		add(txtAdersaKupca);
		txtAdersaKupca.setColumns(10);
		
		txtPostanskiBrojKupca = new JTextField();
		txtPostanskiBrojKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtPostanskiBrojKupca.setColumns(10);
		txtPostanskiBrojKupca.setBounds(327, 198, 103, 20);
		add(txtPostanskiBrojKupca);
		
		txtMjestoKupca = new JTextField();
		txtMjestoKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtMjestoKupca.setColumns(10);
		txtMjestoKupca.setBounds(439, 196, 103, 20);
		add(txtMjestoKupca);
		
		txtDrzavaKupca = new JTextField();
		// The country field is pre-filled with "HR" and shown in bold. It is still editable, and
		// it is the only field in this panel with a starting value.
		txtDrzavaKupca.setText("HR");
		txtDrzavaKupca.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtDrzavaKupca.setColumns(10);
		txtDrzavaKupca.setBounds(658, 198, 103, 20);
		add(txtDrzavaKupca);
		
		JLabel lblEmailKupca = new JLabel("E-mail kupca :");
		lblEmailKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblEmailKupca.setBounds(10, 241, 235, 14);
		add(lblEmailKupca);
		
		txtEmailKupca = new JTextField();
		txtEmailKupca.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtEmailKupca.setColumns(10);
		txtEmailKupca.setBounds(10, 265, 308, 20);
		add(txtEmailKupca);
		
		// The two buttons sit in the bottom row next to the e-mail field at y 266. They are
		// created without action listeners, so clicking them runs nothing from this class.
		JButton btnProvjeriKupcaAMS = new JButton("Provjeri kupca u AMS");
		btnProvjeriKupcaAMS.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnProvjeriKupcaAMS.setBounds(340, 266, 214, 23);
		add(btnProvjeriKupcaAMS);
		
		JButton btnProvjeriKupcaFina = new JButton("Provjeri kupca u Fina registru");
		btnProvjeriKupcaFina.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnProvjeriKupcaFina.setBounds(564, 266, 245, 23);
		add(btnProvjeriKupcaFina);

	}
}
