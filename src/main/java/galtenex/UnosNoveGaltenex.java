/*
 * Enters or edits the header of a Galtenex receipt in a Swing window, before its items are
 * entered. With no number passed in, the form shows the new number returned by
 * ucitajNoviBrojGaltenex. With a number, it loads that header and fills the fields from it. A
 * supplier code confirmed with Enter is looked up in the repository, and an empty code opens
 * DrarenoGlavna so a supplier can be picked. ULAZ builds a header from the fields, saves it, hides
 * this window and opens UnosStavkiPrimki for the same number. Enter moves focus from field to
 * field, and date and time fields commit their text before focus leaves them.
 */
package galtenex;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DateFormatter;

import drareno.DrarenoGlavna;

public class UnosNoveGaltenex extends JFrame {
	private static final long serialVersionUID = 1L;
	private final GaltenexRepository repository = new GaltenexRepository();
	
	/**
	 * Runs from windowClosed, so it fires on every dispose of this window: Escape, the close
	 * button, a header that is not found, or the items window finishing.
	 */
	private final Runnable onCloseCallback;
	/**
	 * Null means a new receipt; otherwise it is the number whose header ucitajPocetnePodatke
	 * loads.
	 */
	private final Integer brojZaUcitavanje;
	/**
	 * Used only when the items window finishes: if it is a Galtenex, it is shown again and
	 * refreshed instead of a new one being opened.
	 */
	private final JFrame parentFrame;

	private JPanel contentPane;
	private JTextField txtBroj;
	private JTextField txtSifraDobavljaca;
	private JTextField txtDobavljac;
	private JTextField txtBrojUF;
	private JTextField txtbrojRacuna;
	private JTextField txtbrojOtpremnice;
	private JTextField txtNapomena;
	private JTextField txtAkcija;
	private JTextField txtKasaSkonto;
	private JFormattedTextField txtDatumGaltenex;
	private JFormattedTextField txtDatumRacuna;
	private JFormattedTextField txtVrijeme;
	private JButton btnUlazUNovuPrimku;
	
	/**
	 * Both are taken from the loaded header and written back unchanged on save, because no field
	 * edits them; for a new receipt they stay zero.
	 */
	private BigDecimal trenutniUid = BigDecimal.ZERO;
	private BigDecimal trenutniIznos = BigDecimal.ZERO;

	/**
	 * Pokretanje standalone prozora.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UnosNoveGaltenex frame = new UnosNoveGaltenex();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Standalone kontruktor - univarzalni kontruktor.
	 */
	public UnosNoveGaltenex() {
		// With no parent, number or callback, the form starts a new receipt. When the items window
		// closes, a fresh Galtenex window is opened.
		this(null, null, null);
	}

	/**
	 * Opcioni poziv iz glavne forme Galtenex.
	 */
	public UnosNoveGaltenex(JFrame parentFrame, Integer brojZaUcitavanje, Runnable onCloseCallback) {
		this.parentFrame = parentFrame;
		this.brojZaUcitavanje = brojZaUcitavanje;
		this.onCloseCallback = onCloseCallback;

		setTitle("Unos nove galtenex");
		// Disposing the window fires windowClosed, which is where onCloseCallback is run.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 414);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		// Bound with WHEN_IN_FOCUSED_WINDOW, so Escape closes the form whichever field has focus.
		KeyStroke esc = KeyStroke.getKeyStroke("ESCAPE");
		contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
		contentPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		DateFormatter df = new DateFormatter(format);
		// With invalid edits refused and overwrite mode on, each keystroke replaces a character of
		// the dd.MM.yyyy mask instead of inserting one, and any keystroke that would make the text
		// unparsable is rejected.
		df.setAllowsInvalid(false);
		df.setOverwriteMode(true);

		// The time uses a 24-hour HH:mm pattern with the same fixed-mask behaviour as the dates.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		DateFormatter tf = new DateFormatter(timeFormat);
		tf.setAllowsInvalid(false);
		tf.setOverwriteMode(true);

		JLabel lblBrojGaltenex = new JLabel("Broj galtenex");
		lblBrojGaltenex.setBounds(10, 11, 78, 14);
		contentPane.add(lblBrojGaltenex);

		JLabel lblSifraDobavljaca = new JLabel("Sifra dobavljaca");
		lblSifraDobavljaca.setBounds(10, 36, 100, 14);
		contentPane.add(lblSifraDobavljaca);

		JLabel lblDobavljac = new JLabel("Dobavljac");
		lblDobavljac.setBounds(10, 61, 78, 14);
		contentPane.add(lblDobavljac);

		JLabel lblBrojUf = new JLabel("Broj UF");
		lblBrojUf.setBounds(10, 86, 78, 14);
		contentPane.add(lblBrojUf);

		JLabel lblBrojRacuna = new JLabel("Broj racuna");
		lblBrojRacuna.setBounds(10, 111, 78, 14);
		contentPane.add(lblBrojRacuna);

		JLabel lblBrojOtpremnice = new JLabel("Broj otpremnice");
		lblBrojOtpremnice.setBounds(10, 136, 92, 14);
		contentPane.add(lblBrojOtpremnice);

		JLabel lblNapomena = new JLabel("Napomena");
		lblNapomena.setBounds(10, 161, 78, 14);
		contentPane.add(lblNapomena);

		JLabel lblAkcija = new JLabel("Akcija %");
		lblAkcija.setBounds(10, 186, 78, 14);
		contentPane.add(lblAkcija);

		JLabel lblKasaSkonto = new JLabel("Kasa skonto %");
		lblKasaSkonto.setBounds(10, 211, 90, 14);
		contentPane.add(lblKasaSkonto);

		JLabel lblDatumGaltenex = new JLabel("Datum galtenex");
		lblDatumGaltenex.setBounds(10, 236, 90, 14);
		contentPane.add(lblDatumGaltenex);

		JLabel lblDatumRacuna = new JLabel("Datum racuna");
		lblDatumRacuna.setBounds(10, 261, 90, 14);
		contentPane.add(lblDatumRacuna);

		JLabel lblVrijeme = new JLabel("Vrijeme");
		lblVrijeme.setBounds(258, 239, 78, 14);
		contentPane.add(lblVrijeme);

		txtBroj = new JTextField();
		txtBroj.setBounds(98, 8, 326, 20);
		// The number is never typed; it comes only from the repository or from the loaded header.
		txtBroj.setEditable(false);
		txtBroj.setColumns(10);
		contentPane.add(txtBroj);

		txtSifraDobavljaca = new JTextField();
		// Enter here runs the supplier lookup instead of moving focus, which is why
		// enterPrelaziNaSljedecePolje skips this field.
		txtSifraDobavljaca.addActionListener(e -> obradiUnosSifreDobavljaca());
		txtSifraDobavljaca.setColumns(10);
		txtSifraDobavljaca.setBounds(98, 33, 326, 20);
		contentPane.add(txtSifraDobavljaca);

		txtDobavljac = new JTextField();
		txtDobavljac.setColumns(10);
		txtDobavljac.setBounds(98, 58, 326, 20);
		contentPane.add(txtDobavljac);

		txtBrojUF = new JTextField();
		txtBrojUF.setColumns(10);
		txtBrojUF.setBounds(98, 83, 326, 20);
		contentPane.add(txtBrojUF);

		txtbrojRacuna = new JTextField();
		txtbrojRacuna.setColumns(10);
		txtbrojRacuna.setBounds(98, 108, 326, 20);
		contentPane.add(txtbrojRacuna);

		txtbrojOtpremnice = new JTextField();
		txtbrojOtpremnice.setColumns(10);
		txtbrojOtpremnice.setBounds(98, 133, 326, 20);
		contentPane.add(txtbrojOtpremnice);

		txtNapomena = new JTextField();
		txtNapomena.setColumns(10);
		txtNapomena.setBounds(98, 158, 326, 20);
		contentPane.add(txtNapomena);

		txtAkcija = new JTextField();
		txtAkcija.setColumns(10);
		txtAkcija.setBounds(98, 183, 326, 20);
		contentPane.add(txtAkcija);

		txtKasaSkonto = new JTextField();
		txtKasaSkonto.setColumns(10);
		txtKasaSkonto.setBounds(98, 208, 326, 20);
		contentPane.add(txtKasaSkonto);

		txtDatumGaltenex = new JFormattedTextField(df);
		txtDatumGaltenex.setFont(new Font("Tahoma", Font.BOLD, 12));
		txtDatumGaltenex.setColumns(10);
		txtDatumGaltenex.setBounds(98, 233, 78, 20);
		// Dates and time start at the current moment; popuniFormu replaces them when an existing
		// header is loaded.
		txtDatumGaltenex.setValue(new Date());
		txtDatumGaltenex.addActionListener(e -> {
			commitSilently(txtDatumGaltenex);
			txtVrijeme.requestFocusInWindow();
		});
		contentPane.add(txtDatumGaltenex);

		// Each formatted field gets its own DateFormatter instance, because a formatter installs
		// itself into a single field.
		DateFormatter dfRacuna = new DateFormatter(new SimpleDateFormat("dd.MM.yyyy"));
		dfRacuna.setAllowsInvalid(false);
		dfRacuna.setOverwriteMode(true);
		txtDatumRacuna = new JFormattedTextField(dfRacuna);
		txtDatumRacuna.setFont(new Font("Tahoma", Font.BOLD, 12));
		txtDatumRacuna.setColumns(10);
		txtDatumRacuna.setBounds(98, 258, 78, 20);
		txtDatumRacuna.setValue(new Date());
		txtDatumRacuna.addActionListener(e -> {
			commitSilently(txtDatumRacuna);
			btnUlazUNovuPrimku.requestFocusInWindow();
		});
		contentPane.add(txtDatumRacuna);

		txtVrijeme = new JFormattedTextField(tf);
		txtVrijeme.setColumns(10);
		txtVrijeme.setBounds(346, 236, 78, 20);
		txtVrijeme.setValue(new Date());
		txtVrijeme.addActionListener(e -> {
			commitSilently(txtVrijeme);
			txtDatumRacuna.requestFocusInWindow();
		});
		// txtDatumRacuna already exists at this point, so this field can be wired now, while the
		// other two must wait until the button is created.
		poveziEnterNaSljedecePolje(txtVrijeme, txtDatumRacuna);
		contentPane.add(txtVrijeme);

		btnUlazUNovuPrimku = new JButton("ULAZ");
		btnUlazUNovuPrimku.addActionListener(e -> otvoriStavkeGaltenex());
		btnUlazUNovuPrimku.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnUlazUNovuPrimku.setBounds(10, 300, 414, 71);
		contentPane.add(btnUlazUNovuPrimku);

		// odredista fokusa moraju vec postojati
		poveziEnterNaSljedecePolje(txtDatumGaltenex, txtVrijeme);
		poveziEnterNaSljedecePolje(txtDatumRacuna, btnUlazUNovuPrimku);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (onCloseCallback != null) {
					onCloseCallback.run();
				}
			}
		});

		// Loading runs after every field exists, since popuniFormu writes to all of them. The
		// Enter wiring runs last so it covers every text field on the panel.
		ucitajPocetnePodatke();
		enterPrelaziNaSljedecePolje();

	}

	/**
	 * For a new receipt only the number is filled. A missing header shows a message and closes the
	 * form. Any exception is shown, but the window stays open with whatever was already filled.
	 */
	private void ucitajPocetnePodatke() {
		try {
			if (brojZaUcitavanje == null) {
				txtBroj.setText(String.valueOf(repository.ucitajNoviBrojGaltenex()));
				return;
			}

			GaltenexRepository.PrimkaZaglavlje zaglavlje = repository.ucitajPrimku(brojZaUcitavanje);
			if (zaglavlje == null) {
				JOptionPane.showMessageDialog(this, "Primka nije pronadjena.");
				dispose();
				return;

			}
			popuniFormu(zaglavlje);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod ucitavanja galtenex:\n" + ex.getMessage());
		}
	}

	/**
	 * akcija and sconto go through plain, so 5.00 shows as "5". Null timestamps fall back to the
	 * current moment in postaviDatum and postaviVrijeme.
	 */
	private void popuniFormu(GaltenexRepository.PrimkaZaglavlje zaglavlje) {
		trenutniUid = zaglavlje.uid;
		trenutniIznos = zaglavlje.iznos;
		txtBroj.setText(String.valueOf(zaglavlje.broj));
		txtSifraDobavljaca.setText(zaglavlje.sifraDobavljaca);
		txtDobavljac.setText(zaglavlje.dobavljac);
		txtBrojUF.setText(zaglavlje.brojUf);
		txtbrojRacuna.setText(zaglavlje.brojRacuna);
		txtbrojOtpremnice.setText(zaglavlje.brojOtpremnice);
		txtNapomena.setText(zaglavlje.napomena);
		txtAkcija.setText(plain(zaglavlje.akcija));
		txtKasaSkonto.setText(plain(zaglavlje.sconto));
		postaviDatum(txtDatumGaltenex, zaglavlje.datumGaltenex);
		postaviDatum(txtDatumRacuna, zaglavlje.datumRacuna);
		postaviVrijeme(txtVrijeme, zaglavlje.vrijeme);
	}

	/**
	 * A blank code opens the partner picker. An unknown code leaves the text selected so it can be
	 * retyped. A found partner overwrites the code and name, then focus jumps to Broj UF.
	 */
	private void obradiUnosSifreDobavljaca() {
		String sifra = txtSifraDobavljaca.getText().trim();
		if (sifra.isEmpty()) {
			otvoriPartnere();
			return;
		}

		try {
			GaltenexRepository.PartnerPodatak partner = repository.pronadjiPartneraPoSifri(sifra);
			if (partner == null) {
				JOptionPane.showMessageDialog(this, "Partner sa tom sifrom nije pronadjen.");
				txtSifraDobavljaca.requestFocusInWindow();
				txtSifraDobavljaca.selectAll();
				return;
			}

			txtSifraDobavljaca.setText(partner.sifra);
			txtDobavljac.setText(partner.naziv);
			txtBrojUF.requestFocusInWindow();
			txtBrojUF.selectAll();

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod trazenja partnera:\n" + ex.getMessage());
		}

	}

	/**
	 * The listener writes the chosen partner into this form, turning null values into empty
	 * strings, and then moves focus to Broj UF as a direct lookup does.
	 */
	private void otvoriPartnere() {
		DrarenoGlavna part= new DrarenoGlavna(new DrarenoGlavna.Listener() {
			@Override
			public void onPartnerOdabran(String sifra, String naziv) {
				txtSifraDobavljaca.setText(sifra == null ? "" : sifra);
				txtDobavljac.setText(naziv == null ? "" : naziv);
				txtBrojUF.requestFocusInWindow();
				txtBrojUF.selectAll();
			}
		});
		part.setVisible(true);
		part.setLocationRelativeTo(this);
	}

	/**
	 * Validation and parse failures from pripremiZaglavljeIzForme are IllegalStateExceptions and
	 * are caught below, so the message is shown and neither the save nor the items window happens.
	 * The header is saved before the items window opens.
	 */
	private void otvoriStavkeGaltenex() {
		try {
			GaltenexRepository.PrimkaZaglavlje zaglavlje = pripremiZaglavljeIzForme();
			repository.spremiIliAzurirajPrimku(zaglavlje);

			// Parsed again from the same text that pripremiZaglavljeIzForme already parsed, so it
			// matches the saved header's number.
			Integer brojGaltenex = Integer.valueOf(txtBroj.getText().trim());

			// When items are done, control returns to the calling Galtenex window if there is one.
			// Otherwise the callback runs, or, with neither, a new Galtenex window opens.
			UnosStavkiPrimki stav= new UnosStavkiPrimki(brojGaltenex, new Runnable() {
				@Override
				public void run() {
					dispose();
					if (parentFrame instanceof Galtenex) {
						Galtenex galtenex = (Galtenex) parentFrame;
						galtenex.setVisible(true);
						galtenex.osvjeziPodatke();
					} else if (onCloseCallback != null) {
						// The close callback already ran when dispose fired windowClosed.
					} else {
						Galtenex galtenex= new Galtenex();
						galtenex.setVisible(true);
						galtenex.setLocationRelativeTo(null);
					}
				}
			});
			stav.setVisible(true);
			stav.setLocationRelativeTo(this);
			// The form is hidden, not disposed, so windowClosed and the callback wait until the
			// items window's runnable disposes it.
			setVisible(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,"Greska kod spremanja galtenex:\n" + ex.getMessage());
		}
	}

	/**
	 * The supplier code is checked first, then the name; blank text counts as missing. Empty
	 * Akcija or Skonto become zero, and a comma decimal is accepted, so "2,5" becomes 2.5. The
	 * header is always marked not booked.
	 */
	private GaltenexRepository.PrimkaZaglavlje pripremiZaglavljeIzForme() {
		if (txtSifraDobavljaca.getText().trim().isEmpty()) {
			throw new IllegalStateException("Sifra dobavljaca je obavezna.");
		}
		if (txtDobavljac.getText().trim().isEmpty()) {
			throw new IllegalStateException("Naziv dobavljaca je obavezan.");
		}

		GaltenexRepository.PrimkaZaglavlje zaglavlje = new GaltenexRepository.PrimkaZaglavlje();
		zaglavlje.broj = Integer.parseInt(txtBroj.getText().trim());
		zaglavlje.uid = trenutniUid;
		zaglavlje.brojUf = txtBrojUF.getText().trim();
		zaglavlje.brojRacuna = txtbrojRacuna.getText().trim();
		zaglavlje.sifraDobavljaca = txtSifraDobavljaca.getText().trim();
		zaglavlje.dobavljac = txtDobavljac.getText().trim();
		zaglavlje.brojOtpremnice = txtbrojOtpremnice.getText().trim();
		zaglavlje.napomena = txtNapomena.getText().trim();
		zaglavlje.akcija = decimalOrZero(txtAkcija.getText());
		zaglavlje.sconto = decimalOrZero(txtKasaSkonto.getText());
		zaglavlje.iznos = trenutniIznos;
		zaglavlje.datumGaltenex = timestampFromDateAndTime(txtDatumGaltenex.getText(), txtVrijeme.getText());
		// The invoice date is combined with the same time field. vrijeme repeats the Galtenex date
		// plus time, giving it the same value as datumGaltenex.
		zaglavlje.datumRacuna = timestampFromDateAndTime(txtDatumRacuna.getText(), txtVrijeme.getText());
		zaglavlje.vrijeme = timestampFromDateAndTime(txtDatumGaltenex.getText(), txtVrijeme.getText());
		zaglavlje.knjizeno = false;
		return zaglavlje;
	}
	
	/**
	 * Plain text fields pass focus on with transferFocus when Enter is pressed. Formatted fields
	 * are skipped because poveziEnterNaSljedecePolje handles their Enter, and the supplier code is
	 * skipped because Enter there triggers the lookup.
	 */
	private void enterPrelaziNaSljedecePolje() {
	    for (Component c : contentPane.getComponents()) {

	        if (c instanceof JTextField) {
	            JTextField txt = (JTextField) c;

	            // ne diraj sifru dobavljaca i polja za datum i vrijeme
	            if (txt == txtSifraDobavljaca) continue;
	            if (txt instanceof JFormattedTextField) continue;

	            txt.addActionListener(e -> txt.transferFocus());
	        }
	    }
	}
	/**
	 * commitEdit throws when the text cannot be parsed. The exception is swallowed so focus can
	 * still move, and the field's value stays as it was, while the saved header is read from the
	 * text.
	 */
	private void commitSilently(JFormattedTextField field) {
		try {
			field.commitEdit();
		} catch (Exception ignored) {
		}
	}

	private void poveziEnterNaSljedecePolje(JFormattedTextField field, Component next) {
		// With traversal keys disabled, Tab and Shift+Tab reach this field as ordinary key events
		// instead of moving focus.
		field.setFocusTraversalKeysEnabled(false);

		// The action is bound in the field's WHEN_FOCUSED map, and a key listener does the same on
		// keyPressed. Consuming both the press and the release keeps Enter from being handled
		// again elsewhere.
		String key = "ENTER_MOVE_" + field.hashCode();
		field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), key);
		field.getActionMap().put(key, new AbstractAction() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				prebaciFokus(field, next);
			}
		});

		field.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					prebaciFokus(field, next);
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
				}
			}
		});
	}

	/**
	 * The field is committed first so its edit is kept. A null target only commits. The focus
	 * request is deferred until the current key event is finished, and selecting all text in a
	 * text target lets new typing replace it.
	 */
	private void prebaciFokus(JFormattedTextField field, Component next) {
	    commitSilently(field);
	    if (next == null) return;
	    SwingUtilities.invokeLater(() -> {
	        next.requestFocus();
	        next.requestFocusInWindow();
	        if (next instanceof JTextField) {
	        	((JTextField) next).selectAll();
	        }
	    });
	}

	private void postaviDatum(JFormattedTextField field, Timestamp value) {
		// The Timestamp's milliseconds are copied into a plain Date, so the formatter shows the
		// stored moment.
		field.setValue(value == null ? new Date() : new Date(value.getTime()));
	}

	private void postaviVrijeme(JFormattedTextField field, Timestamp value) {
		field.setValue(value == null ? new Date() : new Date(value.getTime()));
	}

	/**
	 * The date and time texts are joined as "dd.MM.yyyy HH:mm" and parsed strictly, so a day of 32
	 * or a month of 13 is rejected instead of rolling over. Any failure becomes an
	 * IllegalStateException, whose message otvoriStavkeGaltenex shows.
	 */
	private Timestamp timestampFromDateAndTime(String datum, String vrijeme) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			format.setLenient(false);
			Date parsed = format.parse(datum.trim() + " " + vrijeme.trim());
			return new Timestamp(parsed.getTime());
		} catch (Exception ex) {
			throw new IllegalStateException("Datum ili vrijeme nisu ispravni.");
		}
	}

	/**
	 * Null or blank gives zero. A comma becomes a point, so "12,50" gives 12.50, while "1.234,5"
	 * becomes "1.234.5", fails to parse and throws IllegalStateException with the original text.
	 */
	private BigDecimal decimalOrZero(String value) {
		if (value == null || value.trim().isEmpty()) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim().replace(",", "."));
		} catch (Exception ex) {
			throw new IllegalStateException("Broj nije ispravan: " + value);
		}
	}

	private String plain(BigDecimal value) {
		// Stripping zeros alone would turn 10.00 into 1E+1; toPlainString then prints it as "10".
		// Null becomes an empty field.
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}
}
