/*
 * Builds a Swing panel that collects header data for an invoice document: document type, document
 * code and business process type from three combo boxes, then number, operator, place, date, time,
 * VAT date, two checkboxes and a free-text note. All the work happens in the constructor, which
 * places every component at fixed pixel coordinates in four bands from top to bottom. The panel
 * holds no logic, validation or listeners of its own. Each value stays in its Swing component
 * until something else reads it.
 */
package landenia;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PodaciODokumentu extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Only the eight text fields are kept as fields. The three combo boxes, the two checkboxes and
	 * the note area are constructor locals, so after construction they can be reached only through
	 * the panel's child components, not by name.
	 */
	private JTextField txtBrojRacuna;
	private JTextField txtNazivOperatera;
	private JTextField txtOiboperatera;
	private JTextField txtMjestoIzdavanjaRacuna;
	private JTextField txtDatumIzdavanja;
	private JTextField txtVrijemeIzdavanja;
	private JTextField txtDatumPdv;
	private JTextField txtmjestoIzdavanja;

	/**
	 * Create the panel.
	 */
	public PodaciODokumentu() {
		// A null layout means absolute positioning, so each component needs an explicit setBounds
		// call. Without it a component keeps a zero size and does not appear. Moving one component
		// means adjusting its label's coordinates by hand as well.
		setLayout(null);
		
		// Top band: labels at y 11 and combo boxes at y 39. Each label sits roughly above the
		// control it names.
		JLabel lblTipDokumenta = new JLabel("Tip dokumenta");
		lblTipDokumenta.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblTipDokumenta.setBounds(10, 11, 204, 23);
		add(lblTipDokumenta);
		
		JLabel lblKodTipaDokumenta = new JLabel("Kod tipa dokumenta");
		lblKodTipaDokumenta.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblKodTipaDokumenta.setBounds(264, 11, 236, 23);
		add(lblKodTipaDokumenta);
		
		JLabel lblTipPoslovnogPtocesa = new JLabel("Tip poslovnog ptocesa");
		lblTipPoslovnogPtocesa.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblTipPoslovnogPtocesa.setBounds(591, 12, 273, 23);
		add(lblTipPoslovnogPtocesa);
		
		// DefaultComboBoxModel selects the first item added while nothing is selected, so this box
		// starts on "380 - Račun" without any setSelectedItem call.
		JComboBox<String> cmbTipDokumenta = new JComboBox<String>();
		cmbTipDokumenta.addItem("380 - Račun");
		cmbTipDokumenta.addItem("381 - Odobrenje/storno");
		cmbTipDokumenta.setFont(new Font("Tahoma", Font.BOLD, 14));
		cmbTipDokumenta.setBounds(10, 39, 204, 22);
		add(cmbTipDokumenta);
		
		// Each entry carries its code before " - " and its description after it. Anything reading
		// the selection gets the whole string and must split it to get the code. The default
		// selection is the first entry, "82 - Račun za mjerne usluge".
		JComboBox<String> btnCodDokumenta = new JComboBox<String>();
		btnCodDokumenta.addItem("82 - Račun za mjerne usluge");
		btnCodDokumenta.addItem("326 - Parcijalni račun");
		btnCodDokumenta.addItem("308 - Komercijalni račun");
		btnCodDokumenta.addItem("381 - Odobrenje");
		btnCodDokumenta.addItem("383 - Terečenje");
		btnCodDokumenta.addItem("384 - Korektivni račun");
		btnCodDokumenta.addItem("386 - Račun za predujam");
		btnCodDokumenta.addItem("394 - Račun za leasing");
		btnCodDokumenta.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnCodDokumenta.setBounds(237, 39, 236, 22);
		add(btnCodDokumenta);
		
		// Process entries run P1 to P12 and then P99. A few entries have trailing spaces or a
		// double space after the dash, so a reader that splits on " - " and trims will still see
		// the same codes. The box is 373 px wide, which is narrower than the longer descriptions.
		JComboBox<String> btnTipPoslovnogPtocesa = new JComboBox<String>();
		btnTipPoslovnogPtocesa.addItem("P1 - Račun prema narudžbenici, na temelju postojećeg ugovora.");
		btnTipPoslovnogPtocesa.addItem("P2 - Periodični račun na temelju ugovora (npr. mjesečni najam, struja, internet). ");
		btnTipPoslovnogPtocesa.addItem("P3 - Račun prema samostalnoj narudžbenici, bez ugovora");
		btnTipPoslovnogPtocesa.addItem("P4 - Račun za primljeni predujam");
		btnTipPoslovnogPtocesa.addItem("P5 - Plaćanje na licu mjesta");
		btnTipPoslovnogPtocesa.addItem("P6 - Plaćanje prije isporuke na temelju narudžbenice");
		btnTipPoslovnogPtocesa.addItem("P7 - Račun koji se veže na izdanu otpremnicu");
		btnTipPoslovnogPtocesa.addItem("P8 - Račun koji se veže na otpremnicu i primku");
		btnTipPoslovnogPtocesa.addItem("P9 - Odobrenje ili negativno fakturiranje");
		btnTipPoslovnogPtocesa.addItem("P10 -  Korektivni račun (storniranje ili ispravak greške na računu)");
		btnTipPoslovnogPtocesa.addItem("P11 - Parcijalni i završni račun ");
		btnTipPoslovnogPtocesa.addItem("P12 - Samoizdavanje računa ");
		btnTipPoslovnogPtocesa.addItem("P99 - Proces definiran od strane kupca");
		btnTipPoslovnogPtocesa.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnTipPoslovnogPtocesa.setBounds(483, 39, 373, 22);
		add(btnTipPoslovnogPtocesa);
		
		// Second band: labels at y 92–93 and the matching text fields at y 117–118, sharing the
		// same x positions.
		JLabel lblBrojDokumenta = new JLabel("Broj dokumenta");
		lblBrojDokumenta.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblBrojDokumenta.setBounds(10, 92, 145, 14);
		add(lblBrojDokumenta);
		
		JLabel lblNazivOperatera = new JLabel("Naziv operatera");
		lblNazivOperatera.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNazivOperatera.setBounds(143, 93, 145, 14);
		add(lblNazivOperatera);
		
		JLabel lblOibOperatera = new JLabel("OIB operatera");
		lblOibOperatera.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblOibOperatera.setBounds(407, 92, 145, 14);
		add(lblOibOperatera);
		
		JLabel lblMjestoIzdavanjaRacuna = new JLabel("Mjesto izdavanja računa");
		lblMjestoIzdavanjaRacuna.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblMjestoIzdavanjaRacuna.setBounds(582, 93, 145, 14);
		add(lblMjestoIzdavanjaRacuna);
		
		// setColumns only changes the field's preferred width, which a null layout ignores. The
		// 120 px from setBounds is what sets the visible width, and the same holds for every field
		// in this panel.
		txtBrojRacuna = new JTextField();
		txtBrojRacuna.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtBrojRacuna.setBounds(10, 117, 120, 20);
		add(txtBrojRacuna);
		txtBrojRacuna.setColumns(10);
		
		txtNazivOperatera = new JTextField();
		txtNazivOperatera.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtNazivOperatera.setColumns(10);
		txtNazivOperatera.setBounds(143, 117, 260, 20);
		add(txtNazivOperatera);
		
		txtOiboperatera = new JTextField();
		txtOiboperatera.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtOiboperatera.setColumns(10);
		txtOiboperatera.setBounds(407, 117, 145, 20);
		add(txtOiboperatera);
		
		txtMjestoIzdavanjaRacuna = new JTextField();
		txtMjestoIzdavanjaRacuna.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtMjestoIzdavanjaRacuna.setColumns(10);
		txtMjestoIzdavanjaRacuna.setBounds(582, 118, 222, 20);
		add(txtMjestoIzdavanjaRacuna);
		
		// Third band: date, time, VAT date and place-of-issue labels at y 163, with their fields
		// at y 197. The date and time fields are plain text, so no format is enforced on what is
		// typed.
		JLabel lblDatumIzdavanja = new JLabel("Datum izdavanja:");
		lblDatumIzdavanja.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblDatumIzdavanja.setBounds(10, 163, 120, 23);
		add(lblDatumIzdavanja);
		
		JLabel lblVrijemeIzdavanja = new JLabel("Vrijeme izdavanja");
		lblVrijemeIzdavanja.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblVrijemeIzdavanja.setBounds(143, 163, 120, 23);
		add(lblVrijemeIzdavanja);
		
		JLabel lblDatumPdv = new JLabel("Datum na koji PDV postaje važeći");
		lblDatumPdv.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblDatumPdv.setBounds(273, 163, 279, 23);
		add(lblDatumPdv);
		
		JLabel lblMjestoIzdavanjaDokumenta = new JLabel("Mjesto izdavanja dokumenta");
		lblMjestoIzdavanjaDokumenta.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblMjestoIzdavanjaDokumenta.setBounds(591, 163, 213, 23);
		add(lblMjestoIzdavanjaDokumenta);
		
		txtDatumIzdavanja = new JTextField();
		txtDatumIzdavanja.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtDatumIzdavanja.setBounds(10, 197, 120, 20);
		add(txtDatumIzdavanja);
		txtDatumIzdavanja.setColumns(10);
		
		txtVrijemeIzdavanja = new JTextField();
		txtVrijemeIzdavanja.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtVrijemeIzdavanja.setColumns(10);
		txtVrijemeIzdavanja.setBounds(143, 197, 120, 20);
		add(txtVrijemeIzdavanja);
		
		txtDatumPdv = new JTextField();
		txtDatumPdv.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtDatumPdv.setColumns(10);
		txtDatumPdv.setBounds(272, 197, 120, 20);
		add(txtDatumPdv);
		
		// This is a separate field from txtMjestoIzdavanjaRacuna in the second band. The two hold
		// independent text, and neither copies the other.
		txtmjestoIzdavanja = new JTextField();
		txtmjestoIzdavanja.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtmjestoIzdavanja.setColumns(10);
		txtmjestoIzdavanja.setBounds(591, 197, 213, 20);
		add(txtmjestoIzdavanja);
		
		// The checkbox states are read only through the components themselves. Both start
		// unchecked, and nothing here ties one to the other.
		JCheckBox chkPDV = new JCheckBox("PDV je obračunat po naplačenom računu");
		chkPDV.setFont(new Font("Tahoma", Font.BOLD, 14));
		chkPDV.setBounds(6, 224, 546, 23);
		add(chkPDV);
		
		JCheckBox chkKopija = new JCheckBox("Kopija (korekcija postoječeg dokumenta)");
		chkKopija.setFont(new Font("Tahoma", Font.BOLD, 14));
		chkKopija.setBounds(6, 251, 546, 23);
		add(chkKopija);
		
		JLabel lblNapomena = new JLabel("Napomena");
		lblNapomena.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNapomena.setBounds(10, 281, 120, 23);
		add(lblNapomena);
		
		// The note area is added straight to the panel with fixed 794×113 bounds and the default
		// text-area font. It is the only input in this panel without the Tahoma font set.
		JTextArea txtNapomena = new JTextArea();
		txtNapomena.setBounds(10, 315, 794, 113);
		add(txtNapomena);

	}
}
