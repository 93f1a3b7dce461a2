package pos_print;

import a4_print.A4TekstDokument;
import a4_print.IspisA4Dokumenta;

import com.github.anastaciocintra.output.PrinterOutputStream;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import alvitia.JezikPrintPos;

import postavke.BlagajnaPostavke;
import postavke.PostavkePrograma;

public class PostavkePrinter extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel contentPane;

	private JTextField txtBrojPraznihLinija;

	private JComboBox<String> cmbModPrintanja;
	private JComboBox<String> cmbPosPrinter;
	private JComboBox<String> cmbPort;
	private JComboBox<String> cmbNozDaNe;
	private JComboBox<String> cmbNoz;
	private JComboBox<String> cmbLadicaDaNe;
	private JComboBox<String> cmbLadica;
	private JComboBox<String> cmbSirinaPapira;
	private JComboBox<String> cmbA4Printer;
	private JComboBox<String> cmbPdfPrinter;
	private JComboBox<String> cmbKodnaStranica;
	/**
	 * Stays false until napuniKontrole has filled every combo. Picking a knife or drawer entry
	 * sends bytes to the POS printer at once, so this flag keeps that from happening while the
	 * form is being filled.
	 */
	private boolean aktivniLiveTestSekvenci = false;

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PostavkePrinter frame = new PostavkePrinter();
					frame.setLocationRelativeTo(null);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The XML must be loaded first, because napuniKontrole reads the loaded values.
	 */
	public PostavkePrinter() {
		ucitajSvePostavke();

		initUi();
		napuniKontrole();
		// Listeners are attached only after the combos hold their models, so filling the form
		// sends nothing to the printer.
		spojiLiveTestSekvenci();
	}

	private void ucitajSvePostavke() {
		PrinterPostavkeSync.ucitajSveIzXml();
	}

	private void initUi() {
		setTitle(JezikPrintPos.getNaslovPostavkePrint());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		setBounds(100, 100, 860, 560);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
		contentPane.setLayout(null);
		setContentPane(contentPane);

		JLabel lblPosNaslov = new JLabel(JezikPrintPos.getPostavkePosPrinter());
		lblPosNaslov.setHorizontalAlignment(SwingConstants.CENTER);
		lblPosNaslov.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblPosNaslov.setBounds(10, 11, 360, 28);
		contentPane.add(lblPosNaslov);

		JLabel lblA4Naslov = new JLabel("POSTAVKE A4 / PDF");
		lblA4Naslov.setHorizontalAlignment(SwingConstants.CENTER);
		lblA4Naslov.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblA4Naslov.setBounds(430, 11, 380, 28);
		contentPane.add(lblA4Naslov);

		int lijevoLabel = 10;
		int lijevoCombo = 160;
		int desnoLabel = 430;
		int desnoCombo = 590;
		int y = 55;
		int h = 24;
		int gap = 32;

		contentPane.add(napraviLabel(JezikPrintPos.getModPrintanja(), lijevoLabel, y));
		cmbModPrintanja = new JComboBox<String>();
		cmbModPrintanja.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbModPrintanja);
		y += gap;

		contentPane.add(napraviLabel(JezikPrintPos.getIzaberiPrinter(), lijevoLabel, y));
		cmbPosPrinter = new JComboBox<String>();
		cmbPosPrinter.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbPosPrinter);
		y += gap;

		contentPane.add(napraviLabel(JezikPrintPos.getIzaberiPort(), lijevoLabel, y));
		cmbPort = new JComboBox<String>();
		// Editable, so a port that is not in the list can be typed in.
		cmbPort.setEditable(true);
		cmbPort.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbPort);
		y += gap;

		contentPane.add(napraviLabel(JezikPrintPos.getNozUkljucen(), lijevoLabel, y));
		cmbNozDaNe = new JComboBox<String>();
		cmbNozDaNe.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbNozDaNe);
		y += gap;

		contentPane.add(napraviLabel("IZABERI NOZ", lijevoLabel, y));
		cmbNoz = new JComboBox<String>();
		cmbNoz.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbNoz);
		y += gap;

		contentPane.add(napraviLabel("LADICA", lijevoLabel, y));
		cmbLadica = new JComboBox<String>();
		cmbLadica.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbLadica);
		y += gap;

		contentPane.add(napraviLabel(JezikPrintPos.getLadicaUklucena(), lijevoLabel, y));
		cmbLadicaDaNe = new JComboBox<String>();
		cmbLadicaDaNe.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbLadicaDaNe);
		y += gap;

		contentPane.add(napraviLabel(JezikPrintPos.getBrojPraznihLinija(), lijevoLabel, y));
		txtBrojPraznihLinija = new JTextField();
		txtBrojPraznihLinija.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(txtBrojPraznihLinija);
		y += gap;

		contentPane.add(napraviLabel(JezikPrintPos.getSirinaPapira(), lijevoLabel, y));
		cmbSirinaPapira = new JComboBox<String>();
		cmbSirinaPapira.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbSirinaPapira);
		y += gap;

		contentPane.add(napraviLabel(JezikPrintPos.getIzaberiCodnuStranicu(), lijevoLabel, y));
		cmbKodnaStranica = new JComboBox<String>();
		cmbKodnaStranica.setBounds(lijevoCombo, y, 190, h);
		contentPane.add(cmbKodnaStranica);

		int ay = 55;

		contentPane.add(napraviLabel("A4 printer", desnoLabel, ay));
		cmbA4Printer = new JComboBox<String>();
		cmbA4Printer.setBounds(desnoCombo, ay, 220, h);
		contentPane.add(cmbA4Printer);
		ay += gap;

		contentPane.add(napraviLabel("PDF printer", desnoLabel, ay));
		cmbPdfPrinter = new JComboBox<String>();
		cmbPdfPrinter.setBounds(desnoCombo, ay, 220, h);
		contentPane.add(cmbPdfPrinter);

		JButton btnSpremi = new JButton("SPREMI POSTAVKE");
		btnSpremi.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnSpremi.setBounds(10, 445, 260, 38);
		btnSpremi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				spremiPostavke();
			}
		});
		contentPane.add(btnSpremi);

		JButton btnTestPos = new JButton("TEST POS");
		btnTestPos.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnTestPos.setBounds(290, 445, 180, 38);
		btnTestPos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testirajPosIspis();
			}
		});
		contentPane.add(btnTestPos);

		JButton btnTestA4 = new JButton("TEST A4");
		btnTestA4.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnTestA4.setBounds(490, 445, 150, 38);
		btnTestA4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testirajA4Ispis();
			}
		});
		contentPane.add(btnTestA4);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnIzlaz.setBounds(660, 445, 150, 38);
		btnIzlaz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the main settings window without saving. Values applied by live tests stay
				// in memory.
				PostavkePrograma prog = new PostavkePrograma();
				prog.setVisible(true);
				prog.setLocationRelativeTo(null);
				dispose();
			}
		});
		contentPane.add(btnIzlaz);
	}

	private JLabel napraviLabel(String tekst, int x, int y) {
		JLabel label = new JLabel(tekst);
		label.setFont(new Font("Tahoma", Font.PLAIN, 12));
		label.setBounds(x, y, 145, 20);
		return label;
	}

	private void napuniKontrole() {
		postaviModel(cmbModPrintanja,
				kreirajOpcije(PostavkeIspis.getModPrintanja(), JezikPrintPos.getIzaborPrinter(), JezikPrintPos.getDirektniPrint()),
				PostavkeIspis.getModPrintanja());

		postaviModel(cmbPosPrinter,
				ucitajPrintere(PostavkeIspis.getPosIzabraniPrinter()),
				PostavkeIspis.getPosIzabraniPrinter());

		postaviModel(cmbPort,
				kreirajOpcije(PostavkeIspis.getPortOdaberi(), "COM1", "COM2", "COM3", "COM4", "LPT1", "LPT2", "LPT3", "/dev/usb/lp0", "/dev/ttyS0", "/dev/ttyUSB0"),
				PostavkeIspis.getPortOdaberi());

		postaviModel(cmbNozDaNe,
				kreirajOpcije(PostavkeIspis.getNozDaNe(), JezikPrintPos.getDa(), JezikPrintPos.getNe(), "Da", "Ne"),
				PostavkeIspis.getNozDaNe());

		postaviModel(cmbNoz,
				kreirajOpcije(PostavkeIspis.getNoz(), "NozESCi", "NozEsdo", "NozESCm", "NozEscV1", "Epson"),
				PostavkeIspis.getNoz());

		postaviModel(cmbLadica,
				kreirajOpcije(PostavkeIspis.getLadicaIzabrana(), "LadicaBel", "LadicaEscp1", "LadicaESCp", "LadicaESCpNULdd", "LadicaESCp0dd", "LadicaESCpSohdd", "LadicaESCp1dd"),
				PostavkeIspis.getLadicaIzabrana());

		postaviModel(cmbLadicaDaNe,
				kreirajOpcije(PostavkeIspis.getLadicaDaNe(), JezikPrintPos.getDa(), JezikPrintPos.getNe(), "Da", "Ne"),
				PostavkeIspis.getLadicaDaNe());

		txtBrojPraznihLinija.setText(String.valueOf(PostavkeIspis.getBrojPraznihRedova()));

		postaviModel(cmbSirinaPapira,
				kreirajOpcije(String.valueOf(PostavkeIspis.getSirinaPapira()), "58", "76", "80"),
				String.valueOf(PostavkeIspis.getSirinaPapira()));

		postaviModel(cmbKodnaStranica,
				kreirajOpcije(PostavkeIspis.getKodnastranica(), "cp437", "cp852", "cp1250", "UTF-8"),
				PostavkeIspis.getKodnastranica());

		// BlagajnaPostavke has priority. PostavkeIspis is used only when the first store has no A4
		// printer.
		String a4Printer = praznoAkoNull(BlagajnaPostavke.getPrinterA4());
		if (a4Printer.isEmpty()) {
			a4Printer = praznoAkoNull(PostavkeIspis.getA4IzabraniPrinter());
		}
		postaviModel(cmbA4Printer,
				ucitajPrintere(a4Printer),
				a4Printer);

		String pdfPrinter = praznoAkoNull(BlagajnaPostavke.getPrinterPDF());
		postaviModel(cmbPdfPrinter,
				ucitajPrintere(pdfPrinter),
				pdfPrinter);


		// Live knife and drawer sends start only from here, after all stored values are shown.
		aktivniLiveTestSekvenci = true;
	}

	private void spremiPostavke() {
		try {
			PostavkeIspis.setModPrintanja(vrijednost(cmbModPrintanja));
			PostavkeIspis.setPosIzabraniPrinter(vrijednost(cmbPosPrinter));
			PostavkeIspis.setPortOdaberi(vrijednost(cmbPort));
			PostavkeIspis.setNozDaNe(vrijednost(cmbNozDaNe));
			PostavkeIspis.setNoz(vrijednost(cmbNoz));
			PostavkeIspis.setLadicaIzabrana(vrijednost(cmbLadica));
			PostavkeIspis.setLadicaDaNe(vrijednost(cmbLadicaDaNe));
			// Setters run in order, so a parse failure here or on the next line leaves the earlier
			// values changed in memory. The XML file is not written in that case.
			PostavkeIspis.setBrojPraznihRedova(Integer.parseInt(txtBrojPraznihLinija.getText().trim()));
			PostavkeIspis.setSirinaPapira(Integer.parseInt(vrijednost(cmbSirinaPapira)));
			PostavkeIspis.setKodnastranica(vrijednost(cmbKodnaStranica));

			String a4Printer = vrijednost(cmbA4Printer);
			String pdfPrinter = vrijednost(cmbPdfPrinter);
			// The A4 printer is written to both stores, so the fallback used when loading finds
			// the same value.
			PostavkeIspis.setA4IzabraniPrinter(a4Printer);
			BlagajnaPostavke.setPrinterA4(a4Printer);
			BlagajnaPostavke.setPrinterPDF(pdfPrinter);
			// BlagajnaPostavke keeps the width as text, while PostavkeIspis keeps it as an int.
			BlagajnaPostavke.setSirinaPapira(vrijednost(cmbSirinaPapira));
			// Yes or no is stored as 1 or 0. jeDa decides which.
			BlagajnaPostavke.setNozDaNE(jeDa(vrijednost(cmbNozDaNe)) ? 1 : 0);
			BlagajnaPostavke.setLadicaDaNe(jeDa(vrijednost(cmbLadicaDaNe)) ? 1 : 0);

			// The drawer bytes are stored as text. An unknown name passes an empty array.
			BlagajnaPostavke.setESC_Ladica(PosPrinterKomande.uTekstualniOblik(sekvencaLadice(vrijednost(cmbLadica))));
			postaviSekvencuNoza(vrijednost(cmbNoz));

			PrinterPostavkeSync.spremiSveUXml();

			JOptionPane.showMessageDialog(this, "Postavke printera su spremljene.");
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Broj praznih linija mora biti broj.");
			txtBrojPraznihLinija.requestFocusInWindow();
			txtBrojPraznihLinija.selectAll();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Greska kod spremanja postavki:\n" + ex.getMessage());
		}
	}

	private void testirajPosIspis() {
		try {
			// The test file is always written as UTF-8, whatever code page is selected. Its
			// contents come from the stored settings, not from the form, so unsaved changes do not
			// appear in it.
			Files.write(Path.of(PutanjePos.getTesttxt()), kreirajTestPosRetke().getBytes(StandardCharsets.UTF_8));
			// The mode is compared with the localized direct-print label. Any other value takes
			// the IspisPos path.
			if (JezikPrintPos.getDirektniPrint().equals(PostavkeIspis.getModPrintanja())) {
				new IzborIspisaPort().ispisi(PutanjePos.getTesttxt());
			} else {
				new IspisPos().ispisNaPosTermal(PutanjePos.getTesttxt());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Test POS ispisa nije uspio:\n" + ex.getMessage());
		}
	}

	/**
	 * Printer names and paper width come from the form. The POS printer and code page come from
	 * the stored settings. Only PrinterException is caught here.
	 */
	private void testirajA4Ispis() {
		try {
			String a4Printer = vrijednost(cmbA4Printer);
			List<String> retci = new ArrayList<String>();
			retci.add("Test A4 ispisa");
			retci.add("");
			retci.add("POS printer: " + praznoAkoNull(PostavkeIspis.getPosIzabraniPrinter()));
			retci.add("A4 printer: " + praznoAkoNull(a4Printer));
			retci.add("PDF printer: " + praznoAkoNull(vrijednost(cmbPdfPrinter)));
			retci.add("Kodna stranica: " + praznoAkoNull(PostavkeIspis.getKodnastranica()));
			retci.add("Sirina papira POS: " + praznoAkoNull(vrijednost(cmbSirinaPapira)));
			retci.add("");
			retci.add("Ako se ovo uredno ispisalo, A4 put radi.");
			new IspisA4Dokumenta().ispisi(new A4TekstDokument("TEST A4", retci), a4Printer);
		} catch (PrinterException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Test A4 ispisa nije uspio:\n" + ex.getMessage());
		}
	}

	private String kreirajTestPosRetke() {
		StringBuilder sb = new StringBuilder();
		sb.append("TEST POS ISPISA").append("\n");
		sb.append("------------------------------").append("\n");
		sb.append("Printer: ").append(praznoAkoNull(PostavkeIspis.getPosIzabraniPrinter())).append("\n");
		sb.append("Kodna stranica: ").append(praznoAkoNull(PostavkeIspis.getKodnastranica())).append("\n");
		sb.append("Sirina: ").append(PostavkeIspis.getSirinaPapira()).append("\n");
		sb.append("Noz: ").append(praznoAkoNull(PostavkeIspis.getNoz())).append("\n");
		sb.append("Ladica: ").append(praznoAkoNull(PostavkeIspis.getLadicaIzabrana())).append("\n");
		sb.append("\n");
		// Diacritics show whether the chosen code page prints these characters correctly.
		sb.append("CĆŽŠĐ cczzssdj").append("\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * A name with no branch leaves the previously stored knife sequence unchanged.
	 */
	private void postaviSekvencuNoza(String noz) {
		if ("NozESCi".equals(noz) || "Epson".equals(noz)) {
			PostavkeIspis.setSekvencaNoza("\u001bi");
		} else if ("NozEsdo".equals(noz)) {
			PostavkeIspis.setSekvencaNoza("\u001bd0");
		} else if ("NozESCm".equals(noz)) {
			PostavkeIspis.setSekvencaNoza("\u001bm");
		} else if ("NozEscV1".equals(noz)) {
			PostavkeIspis.setSekvencaNoza("\u001dV\u0001");
		}
	}

	private void spojiLiveTestSekvenci() {
		cmbNoz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!aktivniLiveTestSekvenci) {
					return;
				}
				testirajOdabranuSekvencu(true);
			}
		});

		cmbLadica.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!aktivniLiveTestSekvenci) {
					return;
				}
				testirajOdabranuSekvencu(false);
			}
		});
	}

	/**
	 * Copies the form into the in-memory settings, then writes raw bytes straight to the named
	 * print service. This skips both the print mode and the port. None of it is written to XML
	 * until spremiPostavke runs.
	 */
	private void testirajOdabranuSekvencu(boolean noz) {
		try {
			osvjeziRuntimePostavkeIzForme();

			String nazivPrintera = vrijednost(cmbPosPrinter);
			if (nazivPrintera.isEmpty()) {
				throw new IllegalStateException("Nije odabran POS printer.");
			}

			// An unknown or blank name gives an empty array, which is reported here instead of
			// being sent.
			byte[] sekvenca = noz ? sekvencaNoza(vrijednost(cmbNoz)) : sekvencaLadice(vrijednost(cmbLadica));
			if (sekvenca.length == 0) {
				throw new IllegalStateException("Nema definirane sekvence za odabranu vrijednost.");
			}

			posaljiSiroveBajtoveDirektno(nazivPrintera, sekvenca);
		} catch (Exception ex) {
			ex.printStackTrace();
			String vrsta = noz ? "noz" : "ladicu";
			JOptionPane.showMessageDialog(this, "Ne mogu odmah poslati sekvencu za " + vrsta + ":\n" + ex.getMessage());
		}
	}

	/**
	 * Changes only the in-memory settings. Leaving through IZLAZ keeps them for this run but does
	 * not save them to XML.
	 */
	private void osvjeziRuntimePostavkeIzForme() {
		PostavkeIspis.setPosIzabraniPrinter(vrijednost(cmbPosPrinter));
		PostavkeIspis.setKodnastranica(vrijednost(cmbKodnaStranica));
		PostavkeIspis.setNoz(vrijednost(cmbNoz));
		PostavkeIspis.setLadicaIzabrana(vrijednost(cmbLadica));
		BlagajnaPostavke.setESC_Ladica(PosPrinterKomande.uTekstualniOblik(sekvencaLadice(vrijednost(cmbLadica))));
		postaviSekvencuNoza(vrijednost(cmbNoz));
	}

	private byte[] sekvencaNoza(String naziv) {
		if ("NozESCi".equals(naziv) || "Epson".equals(naziv)) {
			return new byte[] { 0x1B, 'i' };
		}
		if ("NozEsdo".equals(naziv)) {
			return new byte[] { 0x1B, 'd', 0x00 };
		}
		if ("NozESCm".equals(naziv)) {
			return new byte[] { 0x1B, 'm' };
		}
		if ("NozEscV1".equals(naziv)) {
			return new byte[] { 0x1D, 'V', 0x01 };
		}
		return new byte[0];
	}

	/**
	 * Several names map to the same bytes. Every name offered in cmbLadica needs a branch here,
	 * otherwise selecting it yields an empty array.
	 */
	private byte[] sekvencaLadice(String naziv) {
		if ("LadicaBel".equals(naziv)) {
			return new byte[] { 0x07 };
		}
		if ("LadicaEscp1".equals(naziv)) {
			// byte is signed, so (byte) 250 is stored as -6 but is still written to the stream as
			// 250.
			return new byte[] { 0x1B, 'p', 0x01, 25, (byte) 250 };
		}
		if ("LadicaESCp".equals(naziv)) {
			return new byte[] { 0x1B, 'p', 0x00, 25, (byte) 250 };
		}
		if ("LadicaESCpNULdd".equals(naziv)) {
			return new byte[] { 0x1B, 'p', 0x00, 25, (byte) 250 };
		}
		if ("LadicaESCp0dd".equals(naziv)) {
			return new byte[] { 0x1B, 'p', 0x00, 25, (byte) 250 };
		}
		if ("LadicaESCpSohdd".equals(naziv)) {
			return new byte[] { 0x1B, 'p', 0x01, 25, (byte) 250 };
		}
		if ("LadicaESCp1dd".equals(naziv)) {
			return new byte[] { 0x1B, 'p', 0x01, 25, (byte) 250 };
		}
		return new byte[0];
	}

	/**
	 * try-with-resources closes the stream after the flush, even if the write fails.
	 */
	private void posaljiSiroveBajtoveDirektno(String nazivPrintera, byte[] sekvenca) throws Exception {
		PrintService printService = PosPrinterHelper.pronadjiPrinter(nazivPrintera);
		try (PrinterOutputStream printerOutputStream =
				new PrinterOutputStream(printService)) {
			printerOutputStream.write(sekvenca);
			printerOutputStream.flush();
		}
	}

	/**
	 * Accepts "Da" or the localized yes, ignoring case, or exactly "1". Anything else, including
	 * empty, counts as no.
	 */
	private boolean jeDa(String vrijednost) {
		return "Da".equalsIgnoreCase(vrijednost)
				|| JezikPrintPos.getDa().equalsIgnoreCase(vrijednost)
				|| "1".equals(vrijednost);
	}

	/**
	 * kreirajOpcije and ucitajPrintere put the stored value first. If setSelectedItem finds no
	 * exact match, for example because of surrounding spaces, the first item stays selected.
	 */
	private void postaviModel(JComboBox<String> combo, String[] opcije, String trazenaVrijednost) {
		combo.setModel(new DefaultComboBoxModel<String>(opcije));
		if (trazenaVrijednost != null && !trazenaVrijednost.trim().isEmpty()) {
			combo.setSelectedItem(trazenaVrijednost);
		} else if (combo.getItemCount() > 0) {
			combo.setSelectedIndex(0);
		}
	}

	/**
	 * Blanks are dropped, values are trimmed, and duplicates are removed with the first occurrence
	 * kept. For example, stored "cp852" gives [cp852, cp437, cp1250, UTF-8]. If every input is
	 * blank, the result is an empty array.
	 */
	private String[] kreirajOpcije(String primarnaVrijednost, String... dodatneVrijednosti) {
		Set<String> vrijednosti = new LinkedHashSet<String>();
		if (primarnaVrijednost != null && !primarnaVrijednost.trim().isEmpty()) {
			vrijednosti.add(primarnaVrijednost.trim());
		}
		if (dodatneVrijednosti != null) {
			for (String vrijednost : dodatneVrijednosti) {
				if (vrijednost != null && !vrijednost.trim().isEmpty()) {
					vrijednosti.add(vrijednost.trim());
				}
			}
		}
		return vrijednosti.toArray(new String[vrijednosti.size()]);
	}

	/**
	 * The current printer is kept even when it is not installed. The empty placeholder means the
	 * combo is never empty when no printers are found.
	 */
	private String[] ucitajPrintere(String trenutnoOdabraniPrinter) {
		Set<String> printeri = new LinkedHashSet<String>();
		if (trenutnoOdabraniPrinter != null && !trenutnoOdabraniPrinter.trim().isEmpty()) {
			printeri.add(trenutnoOdabraniPrinter.trim());
		}
		// Null flavor and null attributes return every installed print service.
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService printer : printServices) {
			printeri.add(printer.getName());
		}
		if (printeri.isEmpty()) {
			printeri.add("");
		}
		return printeri.toArray(new String[printeri.size()]);
	}

	/**
	 * An empty combo gives "", never null.
	 */
	private String vrijednost(JComboBox<String> combo) {
		Object odabrano = combo.getSelectedItem();
		return odabrano == null ? "" : odabrano.toString().trim();
	}

	/**
	 * Trims as well, so values padded with spaces compare and print without the padding.
	 */
	private String praznoAkoNull(String vrijednost) {
		return vrijednost == null ? "" : vrijednost.trim();
	}
}
