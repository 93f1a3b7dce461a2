/*
 * Builds a Swing panel for payment data: payment method, currency, due date, billing period start
 * and end, IBAN, reference model, reference number, payment description and free-text payment
 * terms. The constructor positions each label above its input in two rows, then adds a large text
 * area below them. No parsing or validation takes place, so every value stays as raw text in its
 * component.
 */
package landenia;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PodaciOPlacanju extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * The eight single-line fields are kept as fields. The payment-method combo box and the
	 * payment-terms text area are constructor locals.
	 */
	private JTextField txtValuta;
	private JTextField txtDatumdospijeca;
	private JTextField txtObračunskiOD;
	private JTextField txtObračunskiDO;
	private JTextField txtIban;
	private JTextField txtModel;
	private JTextField txtPozivNaBroj;
	private JTextField txtOpisPlacanja;

	/**
	 * Create the panel.
	 */
	public PodaciOPlacanju() {
		// A null layout requires the explicit setBounds used on every component below. Each
		// label's x position is aligned by hand with its input.
		setLayout(null);
		
		JLabel lblNacinPlacanja = new JLabel("Način plačanja");
		lblNacinPlacanja.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNacinPlacanja.setBounds(10, 11, 129, 24);
		add(lblNacinPlacanja);
		
		JLabel lblValuta = new JLabel("Valuta");
		lblValuta.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblValuta.setBounds(182, 11, 63, 24);
		add(lblValuta);
		
		JLabel lblDatumDospijea = new JLabel("Datum dospiječa");
		lblDatumDospijea.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblDatumDospijea.setBounds(271, 11, 129, 24);
		add(lblDatumDospijea);
		
		JLabel lblObraunskiPeriodOd = new JLabel("Obračunski period od:");
		lblObraunskiPeriodOd.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblObraunskiPeriodOd.setBounds(427, 11, 158, 24);
		add(lblObraunskiPeriodOd);
		
		JLabel lblObraunskiPeriodDo = new JLabel("Obračunski period do:");
		lblObraunskiPeriodDo.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblObraunskiPeriodDo.setBounds(595, 11, 206, 24);
		add(lblObraunskiPeriodDo);
		
		// Four payment methods. The first, "GOTOVINA", is selected by default because
		// DefaultComboBoxModel selects the first item added.
		JComboBox<String> cmbNacinPlacanja = new JComboBox<String>();
		cmbNacinPlacanja.addItem("GOTOVINA");
		cmbNacinPlacanja.addItem("KREDITNI TRANSFER");
		cmbNacinPlacanja.addItem("BANKOVNA KARTICA");
		cmbNacinPlacanja.addItem("IZRAVNO TERE\u010cENJE");
		cmbNacinPlacanja.setBounds(10, 45, 166, 22);
		add(cmbNacinPlacanja);
		
		txtValuta = new JTextField();
		txtValuta.setFont(new Font("Tahoma", Font.BOLD, 14));
		// Currency starts as "EUR" but stays an editable free-text field.
		txtValuta.setText("EUR");
		txtValuta.setBounds(182, 46, 55, 20);
		add(txtValuta);
		txtValuta.setColumns(10);
		
		txtDatumdospijeca = new JTextField();
		txtDatumdospijeca.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtDatumdospijeca.setBounds(281, 46, 97, 20);
		add(txtDatumdospijeca);
		txtDatumdospijeca.setColumns(10);
		
		// The period start and end are independent text fields. Nothing checks that the start
		// comes before the end or that either is a valid date.
		txtObračunskiOD = new JTextField();
		txtObračunskiOD.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtObračunskiOD.setColumns(10);
		txtObračunskiOD.setBounds(427, 46, 97, 20);
		add(txtObračunskiOD);
		
		txtObračunskiDO = new JTextField();
		txtObračunskiDO.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtObračunskiDO.setColumns(10);
		txtObračunskiDO.setBounds(595, 46, 97, 20);
		add(txtObračunskiDO);
		
		JLabel lblBrojRaunaiban = new JLabel("Broj računa (IBAN)");
		lblBrojRaunaiban.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblBrojRaunaiban.setBounds(10, 93, 220, 24);
		add(lblBrojRaunaiban);
		
		JLabel lblModel = new JLabel("Model");
		lblModel.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblModel.setBounds(281, 93, 87, 24);
		add(lblModel);
		
		JLabel lblPozivNaBrpj = new JLabel("Poziv na broj");
		lblPozivNaBrpj.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblPozivNaBrpj.setBounds(396, 93, 129, 24);
		add(lblPozivNaBrpj);
		
		JLabel lblOpisPlaanja = new JLabel("Opis plačanja");
		lblOpisPlaanja.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblOpisPlaanja.setBounds(535, 93, 212, 24);
		add(lblOpisPlaanja);
		
		txtIban = new JTextField();
		txtIban.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtIban.setBounds(10, 128, 235, 20);
		add(txtIban);
		txtIban.setColumns(10);
		
		// Model and reference number are kept in separate fields rather than one combined
		// reference string.
		txtModel = new JTextField();
		txtModel.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtModel.setBounds(271, 128, 86, 20);
		add(txtModel);
		txtModel.setColumns(10);
		
		txtPozivNaBroj = new JTextField();
		txtPozivNaBroj.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtPozivNaBroj.setColumns(10);
		txtPozivNaBroj.setBounds(396, 128, 128, 20);
		add(txtPozivNaBroj);
		
		txtOpisPlacanja = new JTextField();
		txtOpisPlacanja.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtOpisPlacanja.setColumns(10);
		txtOpisPlacanja.setBounds(535, 128, 266, 20);
		add(txtOpisPlacanja);
		
		JLabel lblUvijetiPlacanja = new JLabel("Uvijeti plačanja:");
		lblUvijetiPlacanja.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUvijetiPlacanja.setBounds(10, 207, 220, 24);
		add(lblUvijetiPlacanja);
		
		// The payment-terms area has fixed 791×139 bounds and no font set, so it uses the default
		// text-area font.
		JTextArea txtUvijetiPlacanja = new JTextArea();
		txtUvijetiPlacanja.setBounds(10, 242, 791, 139);
		add(txtUvijetiPlacanja);

	}
}
