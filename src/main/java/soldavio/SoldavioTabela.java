/*
 * Loads the receipts for a date range into a table, totals them and exports those totals.
 * ucitajPodatke queries the receipts table and sorts each row into running sums: by VAT rate, by
 * payment method, by card label, by day and, for tip receipts, by employee. It then fills the
 * JTable and the side text fields and copies the sums into the ukupno and kartice fields.
 * kreirajPdfPodatke reads those fields and maps, so the PDF and POS exports show the figures of
 * the most recent completed load. The fiscalisation buttons call ucitajPodatke again afterwards so
 * the JIR column and the totals refresh.
 */
package soldavio;

import draraDor.BazaDrajverSeting;
import draraDor.Bazedrajveri;
import draraDor.KonekcijaFactory;

import hr.rentaro.RentaroGreske;
import hr.rentaro.Naknadna;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import kasa.RentaroKasa;

import login.Izbornik;

import postavke.BlagajnaPostavke;
import postavke.FirmaPostavke;
import postavke.Operater;

import ui.TablicaScrollHelper;

public class SoldavioTabela extends JFrame {

    private JTable table;
    private JTextField txtSaldo;
	private JTextField txtPolog;
	private JTextField txtUkupnoSoldavio;
	private JTextField txtUkupnoPorez;
	private JTextField txtSoldavioPP;
	private JTextField txtGotovina;
	private JTextField txtSoldavioOstalo;
	private JTextField txtSoldavioKartice;
	private JTextField txtSoldavioRefund;
	private JTextField txtSoldavioKarticeNeto;
	private JTextField txtSoldavioTransakcijski;
	private JTextField txtOsnovicaNula;
	private JTextField txtOsnovica5;
	private JTextField txtOsnovica13;
	private JTextField txtOsnovica25;
	private JTextField txtPdv5;
	private JTextField txtPdv13;
	private JTextField txtPdv25;
	private JTextField txtPP3;
	private JTextField txtUkupnoNapojnice;
	private JTextField txtPdfDirektorij;

	private Date datumOd;
	private Date datumDo;
	
	/**
	 * Net card takings keyed by card label, in the order the labels first appear in the query
	 * result. Refunds sit under their own "Refund" key with negative amounts, so the values add up
	 * to card sales minus refunds.
	 */
	private final Map<String, BigDecimal> soldavioPoKarticama = new LinkedHashMap<>();
	/**
	 * Tip totals keyed by the employee display name that procitajDjelatnikaRacuna returns. Two IDs
	 * that resolve to the same name share one entry.
	 */
	private final Map<String, BigDecimal> napojnicePoDjelatnicima = new LinkedHashMap<>();
	/**
	 * Per-day totals keyed by the dd.MM.yyyy string. Rows arrive ordered by Datum, so insertion
	 * order gives ascending days for the daily rows of the exports.
	 */
	private final Map<String, DnevniSoldavio> dnevniPrometi = new LinkedHashMap<>();
	/**
	 * Maps an employee ID to its "Ime Prezime" from korisnici, with empty strings stored for IDs
	 * that were not found. It is never cleared, so it lasts as long as the window and spans
	 * reloads.
	 */
	private final Map<Integer, String> djelatnikCache = new HashMap<>();	
	/**
	 * Formats every figure with two decimals and digit grouping in the default locale's symbols,
	 * so 1234.5 becomes 1,234.50 under an English locale.
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

	/**
	 * Snapshot totals copied at the end of ucitajPodatke and read by kreirajPdfPodatke. A load
	 * that throws while reading rows never reaches their assignments, so they keep the previous
	 * values.
	 */
	private BigDecimal ukupnoPopust = BigDecimal.ZERO;
	private BigDecimal ukupnoPnp = BigDecimal.ZERO;
	private BigDecimal ukupnoPdv = BigDecimal.ZERO;
	private BigDecimal ukupnoSoldavio = BigDecimal.ZERO;
	private BigDecimal ukupnoSoldavioNula = BigDecimal.ZERO;
	private BigDecimal ukupnoSoldavioPet = BigDecimal.ZERO;
	private BigDecimal ukupnoSoldavioTrinaest = BigDecimal.ZERO;
	private BigDecimal ukupnoSoldavioDvajstPet = BigDecimal.ZERO;
	/**
	 * These bases come from the OsnovicaPP and OsnovicaPDV columns and are added straight into the
	 * fields inside the row loop, unlike the local sums. That is why they are saved in stareSume
	 * and put back when a load fails.
	 */
	private BigDecimal ukupnoOsnovicaPp = BigDecimal.ZERO;
	private BigDecimal ukupnoOsnovicaPet = BigDecimal.ZERO;
	private BigDecimal ukupnoOsnovicaTrinaest = BigDecimal.ZERO;
	private BigDecimal ukupnoOsnovicaDvajstPet = BigDecimal.ZERO;
	private BigDecimal ukupnoPorezPp = BigDecimal.ZERO;
	private BigDecimal ukupnoPorezPet = BigDecimal.ZERO;
	private BigDecimal ukupnoPorezTrinaest = BigDecimal.ZERO;
	private BigDecimal ukupnoPorezDvajstPet = BigDecimal.ZERO;
	private BigDecimal ukupnoGotovina = BigDecimal.ZERO;
	private BigDecimal ukupnoKartice = BigDecimal.ZERO;
	private BigDecimal ukupnoRefund = BigDecimal.ZERO;
	private BigDecimal ukupnoKarticeNeto = BigDecimal.ZERO;
	private BigDecimal ukupnoTransakcijski = BigDecimal.ZERO;
	private BigDecimal ukupnoOstalo = BigDecimal.ZERO;
	/**
	 * Card-only sums by rate for card receipts that are not refunds. They are filled row by row
	 * during the loop and are also rolled back from stareSume on failure.
	 */
	private BigDecimal karticeSoldavioPp = BigDecimal.ZERO;
	private BigDecimal karticeSoldavioPet = BigDecimal.ZERO;
	private BigDecimal karticeSoldavioTrinaest = BigDecimal.ZERO;
	private BigDecimal karticeSoldavioDvajstPet = BigDecimal.ZERO;
	private BigDecimal karticePorezPp = BigDecimal.ZERO;
	private BigDecimal karticePorezPet = BigDecimal.ZERO;
	private BigDecimal karticePorezTrinaest = BigDecimal.ZERO;
	private BigDecimal karticePorezDvajstPet = BigDecimal.ZERO;
	/**
	 * Sum of the absolute refund amounts on card receipts, so it is never negative.
	 */
	private BigDecimal refundKartice = BigDecimal.ZERO;

	
    /**
     * The dates are kept in fields because kreirajPdfPodatke prints them. The constructor ends
     * with a first load for this range.
     */
    public SoldavioTabela(Date datumOd, Date datumDo) {
    
    	this.datumOd = datumOd;
    	this.datumDo = datumDo;
        setTitle("Soldavio po datumu");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(838, 602);
        setLocationRelativeTo(null);
        // With no layout manager every component needs explicit setBounds; a component added
        // without bounds has zero size and does not show.
        getContentPane().setLayout(null);

        // Runs before any SoldavioXmlPostavke getter below, including the read that fills the
        // hidden PDF path field.
        SoldavioXmlPostavke.ucitajIliKreiraj();
        
        // ================= TABLICA =================
        
        table = new JTable();
        // ucitajPodatke replaces this table's model on each successful load. If the first load
        // fails, the table keeps this empty default DefaultTableModel, which the cast in
        // kreirajPdfPodatke still accepts.
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBounds(10, 35, 548, 392);
        getContentPane().add(scrollPane);
        
        
        JButton btnFiskaliziraj = new JButton("RENTARO SVIH RAČUNA");
        // Runs the bulk late-fiscalisation entry point, then reloads the same date range after
        // Naknadna.main returns so new JIRs and totals appear.
        btnFiskaliziraj.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		Naknadna.main(new String[]{});
        	    ucitajPodatke(datumOd, datumDo);
        		
        	}
        });
        btnFiskaliziraj.setFont(new Font("Tahoma", Font.PLAIN, 11));
        btnFiskaliziraj.setBounds(10, 5, 180, 23);
        getContentPane().add(btnFiskaliziraj);
  
        
        JLabel lblNewLabel = new JLabel("SALDO :");
        lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblNewLabel.setBounds(568, 5, 61, 14);
        getContentPane().add(lblNewLabel);

        
        // ================= SALDO =================

        txtSaldo = new JTextField();
        txtSaldo.setBounds(686, 2, 90, 20);
        getContentPane().add(txtSaldo);
        txtSaldo.setColumns(10);
        
        JLabel lblNewLabel_1 = new JLabel("POLOG :");
        lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblNewLabel_1.setBounds(568, 25, 61, 14);
        getContentPane().add(lblNewLabel_1);
        
        txtPolog = new JTextField();
        txtPolog.setBounds(686, 25, 86, 20);
        getContentPane().add(txtPolog);
        // Only shows the setting. The saldo computation reads BlagajnaPostavke.getPolog() again,
        // so typing here does not change the saldo.
        txtPolog.setText(BlagajnaPostavke.getPolog());
        txtPolog.setColumns(10);
        
        JLabel lblNewLabel_2 = new JLabel("UKUPNO SOLDAVIO :");
        lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblNewLabel_2.setBounds(568, 50, 95, 14);
        getContentPane().add(lblNewLabel_2);
        
        txtUkupnoSoldavio = new JTextField();
        txtUkupnoSoldavio.setBounds(686, 48, 86, 20);
        getContentPane().add(txtUkupnoSoldavio);
        txtUkupnoSoldavio.setColumns(10);
        
        JLabel lblNewLabel_3 = new JLabel("UKUPNO POREZ :");
        lblNewLabel_3.setBounds(568, 75, 95, 14);
        getContentPane().add(lblNewLabel_3);
        
        txtUkupnoPorez = new JTextField();
        txtUkupnoPorez.setBounds(686, 70, 86, 20);
        getContentPane().add(txtUkupnoPorez);
        txtUkupnoPorez.setColumns(10);
        
        JLabel lblNewLabel_4 = new JLabel("SOLDAVIO PP:");
        lblNewLabel_4.setBounds(568, 100, 95, 14);
        getContentPane().add(lblNewLabel_4);
        
        txtSoldavioPP = new JTextField();
        txtSoldavioPP.setBounds(686, 95, 86, 20);
        getContentPane().add(txtSoldavioPP);
        txtSoldavioPP.setColumns(10);
        
        JLabel lblNewLabel_5 = new JLabel("SOLDAVIO GOTOVINA :");
        lblNewLabel_5.setBounds(568, 120, 118, 14);
        getContentPane().add(lblNewLabel_5);
        
        txtGotovina = new JTextField();
        txtGotovina.setBounds(686, 120, 86, 20);
        getContentPane().add(txtGotovina);
        txtGotovina.setColumns(10);
        
        JLabel lblNewLabel_6 = new JLabel("SOLDAVIO OSTALO :");
        lblNewLabel_6.setBounds(568, 145, 118, 14);
        getContentPane().add(lblNewLabel_6);
        
        txtSoldavioOstalo = new JTextField();
        txtSoldavioOstalo.setBounds(686, 145, 86, 20);
        getContentPane().add(txtSoldavioOstalo);
        txtSoldavioOstalo.setColumns(10);
        
        JLabel lblNewLabel_7 = new JLabel("SOLDAVIO KARTICE:");
        lblNewLabel_7.setBounds(568, 175, 118, 14);
        getContentPane().add(lblNewLabel_7);
        
        txtSoldavioKartice = new JTextField();
        txtSoldavioKartice.setBounds(686, 170, 86, 20);
        getContentPane().add(txtSoldavioKartice);
        txtSoldavioKartice.setColumns(10);
        
        JLabel lblRefund = new JLabel("REFUND:");
        lblRefund.setBounds(568, 197, 118, 14);
        getContentPane().add(lblRefund);

        txtSoldavioRefund = new JTextField();
        txtSoldavioRefund.setBounds(686, 195, 86, 20);
        getContentPane().add(txtSoldavioRefund);
        txtSoldavioRefund.setColumns(10);

        JLabel lblKarticeNeto = new JLabel("KARTICE - REFUND:");
        lblKarticeNeto.setBounds(568, 222, 118, 14);
        getContentPane().add(lblKarticeNeto);

        txtSoldavioKarticeNeto = new JTextField();
        txtSoldavioKarticeNeto.setBounds(686, 220, 86, 20);
        getContentPane().add(txtSoldavioKarticeNeto);
        txtSoldavioKarticeNeto.setColumns(10);
        
        JLabel lblNewLabel_8 = new JLabel(" TRANSAKCIJSKI :");
        lblNewLabel_8.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblNewLabel_8.setBounds(568, 247, 118, 14);
        getContentPane().add(lblNewLabel_8);
        
        txtSoldavioTransakcijski = new JTextField();
        txtSoldavioTransakcijski.setBounds(686, 245, 86, 20);
        getContentPane().add(txtSoldavioTransakcijski);
        txtSoldavioTransakcijski.setColumns(10);
        
        
        JLabel lblNewLabel_9 = new JLabel("SOLDAVIO 0%");
        lblNewLabel_9.setBounds(568, 270, 118, 14);
        getContentPane().add(lblNewLabel_9);
        
        txtOsnovicaNula = new JTextField();
        txtOsnovicaNula.setBounds(686, 270, 86, 20);
        getContentPane().add(txtOsnovicaNula);
        txtOsnovicaNula.setColumns(10);
        
        JLabel lblNewLabel_10 = new JLabel("SOLDAVIO 5%");
        lblNewLabel_10.setBounds(568, 295, 118, 14);
        getContentPane().add(lblNewLabel_10);
        
        txtOsnovica5 = new JTextField();
        txtOsnovica5.setBounds(686, 295, 86, 20);
        getContentPane().add(txtOsnovica5);
        txtOsnovica5.setColumns(10);
        
        JLabel lblNewLabel_11 = new JLabel("SOLDAVIO 13%");
        lblNewLabel_11.setBounds(568, 320, 118, 14);
        getContentPane().add(lblNewLabel_11);
        
        txtOsnovica13 = new JTextField();
        txtOsnovica13.setBounds(686, 320, 86, 20);
        getContentPane().add(txtOsnovica13);
        txtOsnovica13.setColumns(10);
        
        JLabel lblNewLabel_12 = new JLabel("SOLDAVIO 25%");
        lblNewLabel_12.setBounds(568, 345, 118, 14);
        getContentPane().add(lblNewLabel_12);
        
        txtOsnovica25 = new JTextField();
        txtOsnovica25.setBounds(686, 345, 86, 20);
        getContentPane().add(txtOsnovica25);
        txtOsnovica25.setColumns(10);
        
        JLabel lblNewLabel_13 = new JLabel("PDV 5 %");
        lblNewLabel_13.setBounds(568, 366, 118, 14);
        getContentPane().add(lblNewLabel_13);
        
        JLabel lblNewLabel_13_1 = new JLabel("PDV 13 %");
        lblNewLabel_13_1.setBounds(568, 386, 118, 14);
        getContentPane().add(lblNewLabel_13_1);
        
        JLabel lblNewLabel_13_2 = new JLabel("PDV 25 %");
        lblNewLabel_13_2.setBounds(568, 406, 118, 14);
        getContentPane().add(lblNewLabel_13_2);
        
        JLabel lblNewLabel_13_3 = new JLabel("IZNOS PP 3%");
        lblNewLabel_13_3.setBounds(568, 426, 118, 14);
        getContentPane().add(lblNewLabel_13_3);

        JLabel lblUkupnoNapojnice = new JLabel("UK. NAPOJNICE:");
        lblUkupnoNapojnice.setBounds(568, 446, 118, 14);
        getContentPane().add(lblUkupnoNapojnice);
        
        txtPdv5 = new JTextField();
        txtPdv5.setColumns(10);
        txtPdv5.setBounds(686, 363, 86, 20);
        getContentPane().add(txtPdv5);
        
        txtPdv13 = new JTextField();
        txtPdv13.setColumns(10);
        txtPdv13.setBounds(686, 383, 86, 20);
        getContentPane().add(txtPdv13);
        
        txtPdv25 = new JTextField();
        txtPdv25.setColumns(10);
        txtPdv25.setBounds(686, 403, 86, 20);
        getContentPane().add(txtPdv25);
        
        txtPP3 = new JTextField();
        txtPP3.setColumns(10);
        txtPP3.setBounds(686, 423, 86, 20);
        getContentPane().add(txtPP3);
        
        JButton btnFiskalizirajJedan = new JButton("FISKALIZIRAJ JEDAN RAČUN");
        // Column 0 holds the receipt number and column 2 the JIR, in the column order set in
        // ucitajPodatke. Both reads here depend on that order.
        btnFiskalizirajJedan.addActionListener(ev -> {
            int viewRow = table.getSelectedRow();
            if (viewRow == -1) {
                JOptionPane.showMessageDialog(this, "Nije odabran račun!");
                return;
            }
            // Converting the view index to the model index keeps the correct receipt if the view
            // is ever sorted or filtered.
            int modelRow = table.convertRowIndexToModel(viewRow);
            String jir = null;
            // A null JIR cell makes toString throw; the exception is swallowed and jir stays null.
            // A receipt with no JIR therefore goes on to fiscalisation, the same as one with a
            // blank JIR.
            try { jir = table.getModel().getValueAt(modelRow, 2).toString(); } catch (Exception ignore) {}
            if (jir != null && !jir.trim().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Račun je već fiskaliziran.\nJIR: " + jir);
                return;
            }
            String brojRacuna = table.getModel().getValueAt(modelRow, 0).toString();
            try {
                // A receipt without a JIR is a late delivery, as in RENTARO SVIH RAČUNA.
                new RentaroKasa().fiskalizirajRacunNaknadno(brojRacuna);
                JOptionPane.showMessageDialog(this, "Račun " + brojRacuna + " fiskaliziran.");
                // osvježi prikaz
                ucitajPodatke(datumOd, datumDo);
            } catch (Exception ex) {
				// When RentaroGreske.vecPrikazana returns true for this exception, the handler
				// returns without a second dialog. Otherwise the message is shown here.
				if (RentaroGreske.vecPrikazana(ex)) return;
                JOptionPane.showMessageDialog(this, "Greška: " + ex.getMessage(), "Greška", JOptionPane.ERROR_MESSAGE);
            }
        });

		        btnFiskalizirajJedan.setFont(new Font("Tahoma", Font.PLAIN, 14));
		        btnFiskalizirajJedan.setBounds(189, 5, 180, 23);
		        getContentPane().add(btnFiskalizirajJedan);
        
				JButton btnIspisPdf = new JButton("ISPIS NA PDF");
				btnIspisPdf.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ispisiSoldavioUPdfSaOdabirom();
					}
				});
				btnIspisPdf.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnIspisPdf.setBounds(369, 5, 180, 23);
		getContentPane().add(btnIspisPdf);
        
        txtUkupnoNapojnice = new JTextField();
        txtUkupnoNapojnice.setColumns(10);
        txtUkupnoNapojnice.setBounds(686, 443, 86, 20);
        getContentPane().add(txtUkupnoNapojnice);

		JLabel lblPdfDirektorij = new JLabel("PDF direktorij:");
		lblPdfDirektorij.setBounds(10, 438, 90, 20);
		// The label, the path field and the ODABERI button are added hidden. The path field still
		// carries the chosen directory between exports and is read by odaberiPdfDirektorij and
		// pripremiPdfDirektorij.
		lblPdfDirektorij.setVisible(false);
		getContentPane().add(lblPdfDirektorij);

		txtPdfDirektorij = new JTextField();
		txtPdfDirektorij.setBounds(100, 438, 500, 22);
		txtPdfDirektorij.setColumns(10);
		// Filled from the settings, so an export uses the saved directory until a new one is
		// picked.
		txtPdfDirektorij.setText(SoldavioXmlPostavke.getPdfDirektorij());
		txtPdfDirektorij.setVisible(false);
		getContentPane().add(txtPdfDirektorij);

		JButton btnOdaberiPdfLokaciju = new JButton("ODABERI");
		btnOdaberiPdfLokaciju.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				odaberiPdfDirektorij();
			}
		});
		btnOdaberiPdfLokaciju.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnOdaberiPdfLokaciju.setBounds(610, 438, 85, 22);
		btnOdaberiPdfLokaciju.setVisible(false);
		getContentPane().add(btnOdaberiPdfLokaciju);

		// POS printing builds the same report data as the PDF export.
		JButton btnIspisPrometa = new JButton("ISPIS NA POS");
		btnIspisPrometa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ispisiSoldavioNaPos();
			}
		});
		btnIspisPrometa.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIspisPrometa.setBounds(10, 470, 190, 67);
		getContentPane().add(btnIspisPrometa);

        JButton btnPregledRacuna = new JButton("PREGLED RAČUNA");
        btnPregledRacuna.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		PregledRacuna rac = new PregledRacuna();
        		// uzmiOdabraniBroj gives null when no row is selected, and that null is passed on
        		// as it is.
        		rac.PopuniTabluStavke(uzmiOdabraniBroj());
        		rac.setVisible(true);
        		rac.setLocationRelativeTo(null);
        	}
        });
        btnPregledRacuna.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnPregledRacuna.setBounds(204, 470, 190, 67);
        getContentPane().add(btnPregledRacuna);

		JButton btnPregledPoGrupama = new JButton("PREGLED PO GRUPAMA");
		btnPregledPoGrupama.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The group view gets this window as owner and the same date range, not the rows
				// of this table.
				PregledPoGrupama pregled = new PregledPoGrupama(SoldavioTabela.this, datumOd, datumDo);
				pregled.setVisible(true);
				pregled.setLocationRelativeTo(SoldavioTabela.this);
			}
		});
		btnPregledPoGrupama.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnPregledPoGrupama.setBounds(396, 470, 190, 67);
		getContentPane().add(btnPregledPoGrupama);

		JButton btnIzlaz = new JButton("IZLAZ");
		btnIzlaz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		// Opens the main menu, then disposes this frame. Closing with the window button only
		// disposes the frame (DISPOSE_ON_CLOSE) and opens no menu.
		Izbornik izb = new Izbornik();
		izb.setVisible(true);
		izb.setLocationRelativeTo(null);
		// The window is disposed here while a new menu is opened.
		SoldavioTabela.this.dispose();
			}
		});
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzlaz.setBounds(592, 470, 190, 67);
		getContentPane().add(btnIzlaz);
        
        // ================= UČITAJ PODATKE =================

        ucitajPodatke(datumOd, datumDo);
		        // Selecting the last, latest-dated row is queued on the event thread, so it runs
		        // after the constructor finishes. With no rows lastRow is -1 and nothing is
		        // selected.
		        SwingUtilities.invokeLater(() -> {
		            int lastRow = table.getRowCount() - 1;
		            if (lastRow >= 0) {
		                table.scrollRectToVisible(table.getCellRect(lastRow, 0, true));
		                table.setRowSelectionInterval(lastRow, lastRow);
		            }
		        });
    }

    /**
     * Reloads the receipts dated from datumOd to the end of datumDo and rebuilds every sum, in
     * three phases. First it snapshots the current maps and sums; then it clears and refills them
     * while reading rows; then it publishes the text fields, the ukupno fields and the new table
     * model. Any exception restores the snapshot and shows the error together with its stack
     * trace.
     */
    private void ucitajPodatke(Date datumOd, Date datumDo) {
            String sql = "";

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

			// Driver setup runs on every load, before the connection is opened.
			Bazedrajveri.SetirajDrivere();

            // The table name comes from the settings and is concatenated into the SQL; the dates
            // are bound as parameters 1 and 2. The upper bound is exclusive, and the date shift
            // below accounts for that.
            sql = "SELECT * FROM " + BlagajnaPostavke.getImeTblRacuni() + " " +
                    "WHERE Datum >= ? AND Datum < ? ";

            	// The operator filter here and ps.setInt(3, ...) below use the same Ovlast check.
            	// The two must stay in step, or parameter 3 would be missing or not expected. With
            	// Ovlast 999 no employee filter is added.
            	if (Operater.getOvlast()!=999) {
                sql += "AND IDDjelatnika = ? ";
            	System.out.println("operater nema ovlast" + Operater.getOvlast());       				
                }
                // Ordering by Datum then BrojRacuna fixes the day order of dnevniPrometi. It also
                // fixes the first and last receipt numbers that kreirajPdfPodatke reads from the
                // first and last rows.
                sql += "ORDER BY Datum, BrojRacuna";

        // These copies are taken before the try so the catch can restore them, and the
        // LinkedHashMap copies keep entry order. After the clear below, new DnevniSoldavio objects
        // are created, so the copied ones are not changed by the new load.
        Map<String, BigDecimal> staraKartice = new LinkedHashMap<>(soldavioPoKarticama);
        Map<String, BigDecimal> stareNapojnice = new LinkedHashMap<>(napojnicePoDjelatnicima);
        Map<String, DnevniSoldavio> stariDnevni = new LinkedHashMap<>(dnevniPrometi);
        // The index order must match the restore in the catch. Index 0 is refundKartice, 1 to 4
        // the PP, 5%, 13% and 25% bases, 5 to 8 the card sales and 9 to 12 the card taxes.
        // BigDecimal is immutable, so holding the references is enough.
        BigDecimal[] stareSume = {refundKartice, ukupnoOsnovicaPp, ukupnoOsnovicaPet, ukupnoOsnovicaTrinaest,
                ukupnoOsnovicaDvajstPet, karticeSoldavioPp, karticeSoldavioPet, karticeSoldavioTrinaest,
                karticeSoldavioDvajstPet, karticePorezPp, karticePorezPet, karticePorezTrinaest, karticePorezDvajstPet};

        // The connection and the statement are closed on both the success and the failure path.
        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement(sql)) {

            // Adds one day to datumDo to form the exclusive bound. With datumDo at 00:00 of the
            // 5th, rows up to but not including 00:00 of the 6th are read, so the whole last day
            // is included. If datumDo carries a time of day, the bound is that time on the next
            // day.
            Calendar cal = Calendar.getInstance();
            cal.setTime(datumDo);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            postaviDatumParametre(ps, datumOd, cal.getTime());
        	if (Operater.getOvlast()!=999) {
                ps.setInt(3, Operater.getOperaterID());
            	System.out.println("operater nema ovlast" + Operater.getOvlast());                
                }
            ResultSet rs = ps.executeQuery();

            // A fresh model is built for each load and installed only after every row has been
            // read.
            DefaultTableModel model = new DefaultTableModel();

            // ================= KOLONE TABLICE =================

            model.addColumn("Broj računa");
            model.addColumn("Datum");
            model.addColumn("JIR");
            model.addColumn("UUID");
            model.addColumn("Iznos");
            model.addColumn("Djelatnik");

            // These sums are local and reach the fields only after the loop.
            BigDecimal sumaUkupnoSoldavio = BigDecimal.ZERO;
            BigDecimal sumaUkupnoPorez = BigDecimal.ZERO;

            BigDecimal sumaOsnovica0 = BigDecimal.ZERO;
            BigDecimal sumaOsnovica25 = BigDecimal.ZERO;
            BigDecimal sumaOsnovica13 = BigDecimal.ZERO;
            BigDecimal sumaOsnovica5 = BigDecimal.ZERO;

            BigDecimal sumaPdv25 = BigDecimal.ZERO;
            BigDecimal sumaPdv13 = BigDecimal.ZERO;
            BigDecimal sumaPdv5 = BigDecimal.ZERO;

            BigDecimal sumaPP   = BigDecimal.ZERO;
            BigDecimal sumaPP3  = BigDecimal.ZERO;


            // BigDecimal za sve novčane kolone
            BigDecimal sumaGotovina = BigDecimal.ZERO;
            BigDecimal sumaKartice = BigDecimal.ZERO;
            BigDecimal sumaTransakcijski = BigDecimal.ZERO;
            BigDecimal sumaOstalo = BigDecimal.ZERO;

        	 // Clearing happens only after the query has run, so a failing query leaves the maps
        	 // intact. From here on, a failure depends on the snapshot restore.
        	 soldavioPoKarticama.clear();
             napojnicePoDjelatnicima.clear();
             dnevniPrometi.clear();
             refundKartice = BigDecimal.ZERO;
             ukupnoOsnovicaPp = BigDecimal.ZERO;
             ukupnoOsnovicaPet = BigDecimal.ZERO;
             ukupnoOsnovicaTrinaest = BigDecimal.ZERO;
             ukupnoOsnovicaDvajstPet = BigDecimal.ZERO;
             karticeSoldavioPp = BigDecimal.ZERO;
             karticeSoldavioPet = BigDecimal.ZERO;
             karticeSoldavioTrinaest = BigDecimal.ZERO;
             karticeSoldavioDvajstPet = BigDecimal.ZERO;
             karticePorezPp = BigDecimal.ZERO;
             karticePorezPet = BigDecimal.ZERO;
             karticePorezTrinaest = BigDecimal.ZERO;
             karticePorezDvajstPet = BigDecimal.ZERO;

        	while (rs.next()) {

                    // ===== čitanje vrijednosti (uvijek prvo) =====

                    BigDecimal iznos = nulaAkoJeNull(rs.getBigDecimal("Iznos"));
                    // NULL columns read as zero, so a receipt with no amount at some rate adds
                    // nothing to that rate.
                    BigDecimal popust = nulaAkoJeNull(rs.getBigDecimal("IznosPopusta"));
                    BigDecimal iznos0 = nulaAkoJeNull(rs.getBigDecimal("Iznos0"));
                    BigDecimal iznos1 = nulaAkoJeNull(rs.getBigDecimal("Iznos1"));
                    BigDecimal iznos2 = nulaAkoJeNull(rs.getBigDecimal("Iznos2"));
                    BigDecimal iznos3 = nulaAkoJeNull(rs.getBigDecimal("Iznos3"));
                    BigDecimal pdv25 = nulaAkoJeNull(rs.getBigDecimal("IznosPDV1"));
                    BigDecimal pdv13 = nulaAkoJeNull(rs.getBigDecimal("IznosPDV2"));
                    BigDecimal pdv5 = nulaAkoJeNull(rs.getBigDecimal("IznosPDV3"));
                    BigDecimal PP = nulaAkoJeNull(rs.getBigDecimal("SoldavioPP"));
                    BigDecimal pp3 = nulaAkoJeNull(rs.getBigDecimal("IznosPP"));
                    BigDecimal osnovicaPp = nulaAkoJeNull(rs.getBigDecimal("OsnovicaPP"));
                    BigDecimal osnovicaPdv25 = nulaAkoJeNull(rs.getBigDecimal("OsnovicaPDV1"));
                    BigDecimal osnovicaPdv13 = nulaAkoJeNull(rs.getBigDecimal("OsnovicaPDV2"));
                    BigDecimal osnovicaPdv5 = nulaAkoJeNull(rs.getBigDecimal("OsnovicaPDV3"));
                    // The daily pdv is the three VAT amounts without IznosPP; the PP tax goes to
                    // the day's pnp instead. For example, 25.00 + 6.50 + 0.50 gives a pdv of
                    // 32.00.
                    BigDecimal pdvUkupno = pdv25.add(pdv13).add(pdv5);
                    String datumKljuj = formatirajDatumZaTablicu(rs, sdf);
                    evidentirajDnevniSoldavio(datumKljuj, popust, pp3, pdvUkupno, iznos);


                    sumaUkupnoSoldavio = sumaUkupnoSoldavio.add(iznos);
                    // Unlike the daily pdv, the total tax includes pp3. With the amounts above and
                    // an IznosPP of 3.00, it grows by 35.00.
                    sumaUkupnoPorez = sumaUkupnoPorez.add(pdv25).add(pdv13).add(pdv5).add(pp3);


                    sumaOsnovica0 = sumaOsnovica0.add(iznos0);
                    // Iznos1 goes to the 25% sum, Iznos2 to 13% and Iznos3 to 5%. IznosPDV1-3,
                    // OsnovicaPDV1-3 and the card sums below use the same column-to-rate pairing.
                    sumaOsnovica25 = sumaOsnovica25.add(iznos1);
                    sumaOsnovica13 = sumaOsnovica13.add(iznos2);
                    sumaOsnovica5 = sumaOsnovica5.add(iznos3);

                    sumaPdv25 =sumaPdv25.add(pdv25);
                    sumaPdv13 = sumaPdv13.add(pdv13);
                    sumaPdv5 = sumaPdv5.add(pdv5);
                    sumaPP = sumaPP.add(PP);
                    sumaPP3 = sumaPP3.add(pp3);
                    // These bases are written straight into instance fields, which is why they are
                    // part of the rollback snapshot.
                    ukupnoOsnovicaPp = ukupnoOsnovicaPp.add(osnovicaPp);
                    ukupnoOsnovicaDvajstPet = ukupnoOsnovicaDvajstPet.add(osnovicaPdv25);
                    ukupnoOsnovicaTrinaest = ukupnoOsnovicaTrinaest.add(osnovicaPdv13);
                    ukupnoOsnovicaPet = ukupnoOsnovicaPet.add(osnovicaPdv5);

                    String nacinPlacanja = rs.getString("NacinPlacanja");
                    String napomenaRacuna = procitajTekstAkoPostoji(rs, "Napomena");
                    // A missing Napomena gives an empty string, so the contains check below never
                    // meets null.
                    boolean racunNapojnice = jeRacunNapojnice(rs);

                    // After trimming and upper-casing, " k" still counts as card. A null payment
                    // method matches no letter and falls through to Ostalo.
                    if (nacinPlacanja != null) {
                        nacinPlacanja = nacinPlacanja.trim().toUpperCase();
                    }

                    // A row is a refund only when all three hold: Storno reads as true, the method
                    // is K, and Napomena contains REFUND in any letter case. A storno card receipt
                    // without that word counts as an ordinary card sale, with its stored sign.
                    boolean refundRacun =
                            procitajBoolean(rs, "Storno") &&
                            "K".equals(nacinPlacanja) &&
                            napomenaRacuna.toUpperCase().contains("REFUND");

                    // Tip receipts are recorded per employee in addition to, not instead of, the
                    // normal totals. Their amount still enters the soldavio and payment-method sums
                    // below.
                    if (racunNapojnice) {
                        evidentirajNapojnicuPoDjelatniku(con, rs, iznos);
                    }

                    if ("G".equals(nacinPlacanja)) {
                        sumaGotovina = sumaGotovina.add(iznos);
                    } else if ("K".equals(nacinPlacanja)) {
                        // Refund rows never enter sumaKartice or the per-rate card sums. Their
                        // absolute value goes to refundKartice, and its negative to the "Refund"
                        // entry of the per-card map, so the stored sign does not matter and the
                        // per-card total is card sales minus refunds.
                        if (refundRacun) {
                            BigDecimal refundIznos = iznos.abs();
                            refundKartice = refundKartice.add(refundIznos);
                            evidentirajSoldavioPoKartici("Refund", refundIznos.negate());
                        } else {
                            // The card label comes from SifraKartice or Ucesce through
                            // procitajOznakuKartice.
                            sumaKartice = sumaKartice.add(iznos);
                            evidentirajSoldavioPoKartici(rs, iznos);

                            // PP is the SoldavioPP amount and pp3 is IznosPP, the same pairing as
                            // in the sums over all receipts.
                            karticeSoldavioPp     = karticeSoldavioPp.add(PP);
                            karticeSoldavioPet    = karticeSoldavioPet.add(iznos3);
                            karticeSoldavioTrinaest = karticeSoldavioTrinaest.add(iznos2);
                            karticeSoldavioDvajstPet = karticeSoldavioDvajstPet.add(iznos1);

                            karticePorezPp      = karticePorezPp.add(pp3);
                            karticePorezPet     = karticePorezPet.add(pdv5);
                            karticePorezTrinaest = karticePorezTrinaest.add(pdv13);
                            karticePorezDvajstPet = karticePorezDvajstPet.add(pdv25);

                        }
                    } else if ("T".equals(nacinPlacanja)) {
                        sumaTransakcijski = sumaTransakcijski.add(iznos);
                    } else if ("O".equals(nacinPlacanja)) {
                        // Receipts marked "O" and receipts with unrecognised methods go to the
                        // same sum.
                        sumaOstalo = sumaOstalo.add(iznos);
                    } else {
                        // Ako je nepoznatih vrijednosti, stavi u "Ostalo"
                        sumaOstalo = sumaOstalo.add(iznos);
                    }

                    // ===== redak u tablici =====
        				

        			model.addRow(new Object[]{
            				rs.getString("BrojRacuna"),
            				formatirajDatumZaTablicu(rs, sdf),
            				rs.getString("jir"),
            				rs.getString("UUID"),
            				rs.getBigDecimal("Iznos"),
            				procitajDjelatnikaRacuna(con, rs)
            		});
        			
        			  }

        			// saldo = polog + ukupni soldavio
        			BigDecimal pologBD = toBigDecimal(BlagajnaPostavke.getPolog());
        			// For example, a polog setting of "150,50" and a soldavio of 1000.00 give a
        			// saldo of 1150.50. An unparsable polog gives a saldo of 1000.00.
        			pologBD = pologBD.add(sumaUkupnoSoldavio);
        			System.out.println(sumaUkupnoSoldavio);
        			
            // ===== ispis u TextFields =====
                    
        			txtUkupnoSoldavio.setText(decimalFormat.format(sumaUkupnoSoldavio));
        			txtUkupnoPorez.setText(decimalFormat.format(sumaUkupnoPorez));
        			txtOsnovicaNula.setText(decimalFormat.format(sumaOsnovica0));
        			txtOsnovica25.setText(decimalFormat.format(sumaOsnovica25));
        			txtOsnovica13.setText(decimalFormat.format(sumaOsnovica13));
        			txtOsnovica5.setText(decimalFormat.format(sumaOsnovica5));
        			txtPdv25.setText(decimalFormat.format(sumaPdv25));
        			txtPdv13.setText(decimalFormat.format(sumaPdv13));
        			txtPdv5.setText(decimalFormat.format(sumaPdv5));
        			txtPP3.setText(decimalFormat.format(sumaPP3));
        			txtSoldavioPP.setText(decimalFormat.format(sumaPP));
        			txtGotovina.setText(decimalFormat.format(sumaGotovina));
        			// The net card figure is gross card sales minus refunds. For example, sales of
        			// 100.00 and a refund row of -20.00 give 100.00, 20.00 and 80.00.
        			// sumaUkupnoSoldavio still adds the refund row with its stored sign.
        			BigDecimal karticeNeto = sumaKartice.subtract(refundKartice);
        			txtSoldavioKartice.setText(decimalFormat.format(sumaKartice));
        			txtSoldavioRefund.setText(decimalFormat.format(refundKartice));
        			txtSoldavioKarticeNeto.setText(decimalFormat.format(karticeNeto));
        			txtSoldavioTransakcijski.setText(decimalFormat.format(sumaTransakcijski));
        			txtSoldavioOstalo.setText(decimalFormat.format(sumaOstalo));
        			// Computed from the tip map that was just refilled.
        			txtUkupnoNapojnice.setText(decimalFormat.format(zbrojNapojnica()));
        			txtSaldo.setText(decimalFormat.format((pologBD)));


                // ===== ukupni iznosi za ispis =====
                ukupnoPopust = sumaIzDnevnih(redVrsta.POPUST);
                // Popust, PNP and PDV totals are summed back from the day map, which received the
                // same values row by row.
                ukupnoPnp = sumaIzDnevnih(redVrsta.PNP);
                ukupnoPdv = sumaIzDnevnih(redVrsta.PDV);
                // ukupnoSoldavio is taken from the running sum rather than from dnevniPrometi. Both
                // add the same Iznos values, so they agree.
                ukupnoSoldavio = sumaUkupnoSoldavio;
                // The ukupnoSoldavio fields hold the gross per-rate amounts Iznos0-3, while the
                // ukupnoOsnovica fields come from the Osnovica columns. The report gets both sets.
                ukupnoSoldavioNula = sumaOsnovica0;
                ukupnoSoldavioDvajstPet = sumaOsnovica25;
                ukupnoSoldavioTrinaest = sumaOsnovica13;
                ukupnoSoldavioPet = sumaOsnovica5;
                ukupnoPorezPp = sumaPP3;
                ukupnoPorezDvajstPet = sumaPdv25;
                ukupnoPorezTrinaest = sumaPdv13;
                ukupnoPorezPet = sumaPdv5;
                ukupnoGotovina = sumaGotovina;
                ukupnoKartice = sumaKartice;
                ukupnoRefund = refundKartice;
                ukupnoKarticeNeto = karticeNeto;
                ukupnoTransakcijski = sumaTransakcijski;
                ukupnoOstalo = sumaOstalo;
                // The table model and the ukupno fields are only replaced after every row has been
                // read. If an exception occurs mid-read, the table keeps the previous load, and the
                // maps and card/base sums are put back to that load in the catch below.
                table.setModel(model);

        } catch (Exception e) {
        	  // Restores the maps and the row-loop sums to the previous load, so the exports keep
        	  // matching the table, which is not replaced on failure. The text fields and ukupno
        	  // fields are written only after the loop, so a failure while reading rows leaves
        	  // them as they were.
        	  soldavioPoKarticama.clear();
        	  soldavioPoKarticama.putAll(staraKartice);
        	  napojnicePoDjelatnicima.clear();
        	  napojnicePoDjelatnicima.putAll(stareNapojnice);
        	  dnevniPrometi.clear();
        	  dnevniPrometi.putAll(stariDnevni);
        	  refundKartice = stareSume[0];
        	  ukupnoOsnovicaPp = stareSume[1];
        	  ukupnoOsnovicaPet = stareSume[2];
        	  ukupnoOsnovicaTrinaest = stareSume[3];
        	  ukupnoOsnovicaDvajstPet = stareSume[4];
        	  karticeSoldavioPp = stareSume[5];
        	  karticeSoldavioPet = stareSume[6];
        	  karticeSoldavioTrinaest = stareSume[7];
        	  karticeSoldavioDvajstPet = stareSume[8];
        	  karticePorezPp = stareSume[9];
        	  karticePorezPet = stareSume[10];
        	  karticePorezTrinaest = stareSume[11];
        	  karticePorezDvajstPet = stareSume[12];
        	  e.printStackTrace();
        	  // The dialog shows the message and the full stack trace that stackTrace renders.
        	  JOptionPane.showMessageDialog(
        	      this,
        	      "Greška kod učitavanja podataka:\n" + e.getMessage() + "\n\n" + stackTrace(e),
        	      "Greška",
        	      JOptionPane.ERROR_MESSAGE
        	  );
            

        } 
        // Runs after both success and failure.
        table.revalidate();
                      table.repaint();
        // Marks the last row after every load, including the reloads the fiscalisation buttons
        // trigger.
        TablicaScrollHelper.oznaciZadnjiRed(table);
    }

    /**
     * The shared null-to-zero guard used for every column and map value.
     */
    private BigDecimal nulaAkoJeNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * Parameters 1 and 2 are the range bounds. For SQLite they are bound as yyyy-MM-dd HH:mm:ss
     * text, which compares correctly as strings because every part is zero-padded. Other databases
     * get Timestamps.
     */
    private void postaviDatumParametre(PreparedStatement ps, Date datumOd, Date datumDoPlusJedanDan) throws SQLException {
        if (jeSqliteAktivan()) {
            SimpleDateFormat sqliteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ps.setString(1, sqliteFormat.format(datumOd));
            ps.setString(2, sqliteFormat.format(datumDoPlusJedanDan));
        } else {
            ps.setTimestamp(1, new Timestamp(datumOd.getTime()));
            ps.setTimestamp(2, new Timestamp(datumDoPlusJedanDan.getTime()));
        }
    }

    /**
     * A driver setting of 3 returns true at once. Otherwise the connection URL decides, with a
     * case-insensitive check, and a null URL means false.
     */
    private boolean jeSqliteAktivan() {
        if (BazaDrajverSeting.getBazaDriveri() == 3) {
            return true;
        }

        String url = Bazedrajveri.getDB_URL();
        return url != null && url.toLowerCase().contains("sqlite");
    }


    /**
     * A comma is read as the decimal point, so "150,50" becomes 150.50. Blank or unparsable text,
     * including text with thousands separators, counts as zero, and the saldo then equals the
     * soldavio alone.
     */
    private BigDecimal toBigDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }

        try {
            return new BigDecimal(value.replace(",", "."));
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns an empty string for a missing date; evidentirajDnevniSoldavio then files that row
     * under "(bez datuma)".
     */
    private String formatirajDatumZaTablicu(ResultSet rs, SimpleDateFormat sdf) throws SQLException {
        Timestamp datum = procitajTimestampSigurno(rs, "Datum");
        if (datum == null) {
            return "";
        }
        return sdf.format(datum);
    }

    /**
     * Reads a timestamp column even when the driver cannot convert it. Only when getTimestamp
     * throws does it look at the raw value, trying in turn a Timestamp, a java.util.Date, a number
     * of epoch milliseconds, numeric text, then JDBC timestamp text. If none of these works, the
     * original SQLException is rethrown and the load fails.
     */
    private Timestamp procitajTimestampSigurno(ResultSet rs, String column) throws SQLException {
        try {
            return rs.getTimestamp(column);
        } catch (SQLException ex) {
            Object value = rs.getObject(column);
            if (value == null) {
                return null;
            }

            if (value instanceof Timestamp) {
                return (Timestamp) value;
            }

            if (value instanceof Date) {
                return new Timestamp(((Date) value).getTime());
            }

            // A Number is taken as milliseconds since the epoch, truncated to a long.
            if (value instanceof Number) {
                return new Timestamp(((Number) value).longValue());
            }

            String text = value.toString().trim();
            if (text.isEmpty()) {
                return null;
            }

            try {
                return new Timestamp(Long.parseLong(text));
            } catch (NumberFormatException ignore) {
                // Nije broj timestampa, pokušavamo parsirati kao standardni datum/vrijeme.
            }

            try {
                // Timestamp.valueOf needs both a date and a time, so date-only text fails and
                // reaches the rethrow. Replacing 'T' lets ISO-style yyyy-MM-ddTHH:mm:ss text
                // parse.
                return Timestamp.valueOf(text.replace('T', ' '));
            } catch (IllegalArgumentException ignore) {
                throw ex;
            }
        }
    }


    /**
     * Tries three sources for the name, in order: a non-blank ImeDjelatnika column, then korisnici
     * looked up by IDDjelatnika, then the logged-in operator's name. The last step means a receipt
     * with no resolvable employee is listed under the current operator.
     */
    private String procitajDjelatnikaRacuna(Connection con, ResultSet rs) throws SQLException {
        String imeDjelatnika = procitajTekstAkoPostoji(rs, "ImeDjelatnika");
        if (!imeDjelatnika.isEmpty()) {
            return imeDjelatnika;
        }

        // A missing IDDjelatnika column yields 0, which the lookup treats as no ID.
        int idDjelatnika = 0;
        try {
            idDjelatnika = rs.getInt("IDDjelatnika");
        } catch (SQLException ex) {
            idDjelatnika = 0;
        }

        String nazivIzKorisnika = procitajDjelatnikaIzKorisnika(con, idDjelatnika);
        if (!nazivIzKorisnika.isEmpty()) {
            return nazivIzKorisnika;
        }

        return Operater.getIme() + " " + Operater.getPrezime();
    }

    /**
     * IDs of 0 or less return an empty string without a query. Otherwise the cache is checked
     * first, and both found names and misses (no row or an SQL error) are cached, so each ID is
     * queried at most once per window.
     */
    private String procitajDjelatnikaIzKorisnika(Connection con, int idDjelatnika) {
        if (idDjelatnika <= 0) {
            return "";
        }

        if (djelatnikCache.containsKey(idDjelatnika)) {
            return djelatnikCache.get(idDjelatnika);
        }

        String sql = "SELECT Ime, Prezime FROM korisnici WHERE Id = ?";
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setInt(1, idDjelatnika);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    String ime = procitajTekstAkoPostoji(rs, "Ime");
                    String prezime = procitajTekstAkoPostoji(rs, "Prezime");
                    // The trim removes the joining space when one part is empty, so a user with
                    // only Ime set gives just that name.
                    String puniNaziv = (ime + " " + prezime).trim();
                    djelatnikCache.put(idDjelatnika, puniNaziv);
                    return puniNaziv;
                }
            }
        } catch (SQLException ignore) {
            // Ako tabela korisnici nije dostupna, vraćamo prazno.
        }

        djelatnikCache.put(idDjelatnika, "");
        return "";
    }

    /**
     * A missing column and a NULL both give an empty string, and values come back trimmed, so
     * callers only test isEmpty().
     */
    private String procitajTekstAkoPostoji(ResultSet rs, String kolona) {
        try {
            String value = rs.getString(kolona);
            return value == null ? "" : value.trim();
        } catch (SQLException ex) {
            return "";
        }
    }

    /**
     * Accepts a Boolean, a number whose integer part is non-zero, or the text "1", "true" or "da"
     * in any case. A missing column or a NULL counts as false.
     */
    private boolean procitajBoolean(ResultSet rs, String kolona) {
        try {
            Object value = rs.getObject(kolona);
            if (value == null) {
                return false;
            }
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String text = value.toString().trim();
            return "1".equals(text) || "true".equalsIgnoreCase(text) || "da".equalsIgnoreCase(text);
        } catch (SQLException ex) {
            return false;
        }
    }

	/**
	 * Zero amounts are dropped before the label lookup, so a zero card receipt adds no label
	 * entry.
	 */
	private void evidentirajSoldavioPoKartici(ResultSet rs, BigDecimal iznos) {
		if (iznos == null || BigDecimal.ZERO.compareTo(iznos) == 0) {
			return;
        }

		String oznakaKartice = procitajOznakuKartice(rs);
		evidentirajSoldavioPoKartici(oznakaKartice, iznos);
    }

	/**
	 * Merges the amount into the per-card map. A new label gets its entry at the end, which keeps
	 * the first-seen order.
	 */
	private void evidentirajSoldavioPoKartici(String oznakaKartice, BigDecimal iznos) {
		if (iznos == null || BigDecimal.ZERO.compareTo(iznos) == 0) {
            return;
        }

        BigDecimal postojeci = soldavioPoKarticama.get(oznakaKartice);
        if (postojeci == null) {
            postojeci = BigDecimal.ZERO;
        }
        soldavioPoKarticama.put(oznakaKartice, postojeci.add(iznos));
    }

	/**
	 * The employee is resolved by the same chain as the table's Djelatnik column, and an empty
	 * result becomes "Nepoznati djelatnik". Zero amounts are skipped.
	 */
	private void evidentirajNapojnicuPoDjelatniku(Connection con, ResultSet rs, BigDecimal iznos) throws SQLException {
		if (iznos == null || BigDecimal.ZERO.compareTo(iznos) == 0) {
            return;
        }

        String djelatnik = procitajDjelatnikaRacuna(con, rs);
        if (djelatnik == null || djelatnik.trim().isEmpty()) {
            djelatnik = "Nepoznati djelatnik";
        }

        BigDecimal postojeci = napojnicePoDjelatnicima.get(djelatnik);
        if (postojeci == null) {
            postojeci = BigDecimal.ZERO;
        }
        napojnicePoDjelatnicima.put(djelatnik, postojeci.add(iznos));
    }

    /**
     * VezniRacBaksa marks a tip receipt when it is a non-zero number, or text that is neither
     * blank nor "0". A missing column means the receipt is not a tip.
     */
    private boolean jeRacunNapojnice(ResultSet rs) {
        try {
            Object value = rs.getObject("VezniRacBaksa");
            if (value == null) {
                return false;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String text = value.toString().trim();
            return !text.isEmpty() && !"0".equals(text);
        } catch (SQLException ex) {
            return false;
        }
    }

	/**
	 * Creates one DnevniSoldavio per date key on first use, then adds each argument after
	 * replacing null with zero.
	 */
	private void evidentirajDnevniSoldavio(String datum, BigDecimal popust, BigDecimal pnp, BigDecimal pdv, BigDecimal soldavio1) {
		String kljuc = datum == null || datum.trim().isEmpty() ? "(bez datuma)" : datum;
		DnevniSoldavio dnevni = dnevniPrometi.get(kljuc);
		if (dnevni == null) {
			dnevni = new DnevniSoldavio(kljuc);
			dnevniPrometi.put(kljuc, dnevni);
        }

		dnevni.popust = dnevni.popust.add(nulaAkoJeNull(popust));
		dnevni.pnp = dnevni.pnp.add(nulaAkoJeNull(pnp));
		dnevni.pdv = dnevni.pdv.add(nulaAkoJeNull(pdv));
		dnevni.soldavio = dnevni.soldavio.add(nulaAkoJeNull(soldavio1));
    }

	/**
	 * Feeds the on-screen tip total; kreirajPdfPodatke sums the map again itself.
	 */
	private BigDecimal zbrojNapojnica() {
		BigDecimal ukupno = BigDecimal.ZERO;
		for (BigDecimal iznos : napojnicePoDjelatnicima.values()) {
			ukupno = ukupno.add(nulaAkoJeNull(iznos));
        }
		return ukupno;
    }

	/**
	 * Reads SifraKartice first and falls back to Ucesce when SifraKartice is blank or an all-zero
	 * number such as "0" or "0,00". Numeric codes are normalised, so "2.00", "2.0" and "2" share
	 * one label. An unreadable Ucesce column gives "Nedefinirana kartica".
	 */
	private String procitajOznakuKartice(ResultSet rs) {
        try {
			// RacunRepository writes the card type to SifraKartice, SpremiRacun to Ucesce.
			String tekst = procitajTekstAkoPostoji(rs, "SifraKartice");
			if (tekst.isEmpty() || tekst.matches("0+([.,]0*)?")) {
				Object vrijednost = rs.getObject("Ucesce");
				tekst = vrijednost == null ? "" : vrijednost.toString().trim();
			}
			if (tekst.isEmpty()) {
				return "Nedefinirana kartica";
			}
			// normalizira numeričke zapise (npr. "2.00" -> "2")
			try {
				// Text that is not a number fails to parse and is kept as it is, so "X" ends up as
				// "Kartica X". toPlainString keeps "10" as "10" after stripping zeros.
				tekst = new BigDecimal(tekst).stripTrailingZeros().toPlainString();
			} catch (Exception ignore) {}
			// Card codes 1 to 5 map to fixed card names. Any other value, numeric or not, is
			// listed as "Kartica " followed by the value, so unknown codes still get their own
			// line.
			if ("1".equals(tekst)) {
				return "Maestro";
			}
			if ("2".equals(tekst)) {
				return "MasterCard";
			}
			if ("3".equals(tekst)) {
				return "Visa";
			}
			if ("4".equals(tekst)) {
				return "American";
			}
			if ("5".equals(tekst)) {
				return "Diners";
			}
			return "Kartica " + tekst;
        } catch (SQLException e) {
			return "Nedefinirana kartica";
        }
    }

	/**
	 * Asks for a directory first, then exports. Cancelling the chooser does not stop the export,
	 * because pripremiPdfDirektorij then returns the path already in the field, or the default
	 * when the field is blank.
	 */
	private void ispisiSoldavioUPdfSaOdabirom() {
        try {
			String direktorij = odaberiPdfDirektorijZaSpremanje();
			// Only a blank path returns early without exporting.
			if (direktorij == null || direktorij.trim().isEmpty()) {
				return;
			}

            SoldavioPdfExporter.PodaciIzvjestaja podaci = kreirajPdfPodatke();
            SoldavioPdfExporter exporter = new SoldavioPdfExporter();
			exporter.exportiraj(podaci, direktorij);
        } catch (Exception ex) {
            ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Greška kod izrade PDF-a:\n" + ex.getMessage(),
                    "Greška",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

	/**
	 * Errors are shown in a dialog, and the window stays open.
	 */
	private void ispisiSoldavioNaPos() {
        try {
            new SoldavioPosExporter().ispisiNaPos(kreirajPdfPodatke());
        } catch (Exception ex) {
            ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Greška kod ispisa na POS:\n" + ex.getMessage(),
                    "Greška",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

	/**
	 * The chooser updates the field and the settings only when a choice is approved. The returned
	 * path is whatever the field holds afterwards.
	 */
	private String odaberiPdfDirektorijZaSpremanje() {
        odaberiPdfDirektorij();
        return pripremiPdfDirektorij();
    }

    /**
     * Builds the report once and sends it to both the PDF exporter and the POS printer, using the
     * stored directory without a chooser. Both calls share one try, so a PDF failure skips the POS
     * print.
     */
    private void ispisiSoldavioUPdf() {
        try {
            SoldavioPdfExporter.PodaciIzvjestaja podaci = kreirajPdfPodatke();
            SoldavioPdfExporter exporter = new SoldavioPdfExporter();
            String direktorij = pripremiPdfDirektorij();
            exporter.exportiraj(podaci, direktorij);
            new SoldavioPosExporter().ispisiNaPos(podaci);
        } catch (Exception ex) {
            ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Greška kod izrade PDF-a:\n" + ex.getMessage(),
                    "Greška",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Starts the chooser in the directory from the field when it exists on disk, otherwise in the
     * saved settings directory if that exists. An approved choice is written to the field and
     * saved at once.
     */
    private void odaberiPdfDirektorij() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Odaberi direktorij za PDF prometa");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        File trenutni = new File(tekst(txtPdfDirektorij.getText()).trim());
        if (trenutni.exists()) {
            chooser.setCurrentDirectory(trenutni);
            chooser.setSelectedFile(trenutni);
        } else {
            File zadani = new File(SoldavioXmlPostavke.getPdfDirektorij());
            if (zadani.exists()) {
                chooser.setCurrentDirectory(zadani);
                chooser.setSelectedFile(zadani);
            }
        }

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File odabrani = chooser.getSelectedFile();
            if (odabrani != null) {
                txtPdfDirektorij.setText(odabrani.getAbsolutePath());
                spremiPdfDirektorij(odabrani.getAbsolutePath());
            }
        }
    }

    /**
     * A blank field falls back to the settings' default directory, which is then also shown in the
     * field. The path is saved every time, even when it has not changed.
     */
    private String pripremiPdfDirektorij() {
        String direktorij = tekst(txtPdfDirektorij.getText()).trim();
        if (direktorij.isEmpty()) {
            direktorij = SoldavioXmlPostavke.zadaniPdfDirektorij();
            txtPdfDirektorij.setText(direktorij);
        }

        spremiPdfDirektorij(direktorij);
        return direktorij;
    }

    /**
     * The setter runs before spremi, so the saved settings contain the new path.
     */
    private void spremiPdfDirektorij(String direktorij) {
        SoldavioXmlPostavke.setPdfDirektorij(direktorij);
        SoldavioXmlPostavke.spremi();
    }

    /**
     * Gathers everything the exporters print: company and operator details, the date range, the
     * series, the receipt-number range, the daily rows and all totals, each formatted with
     * decimalFormat. It reads only instance state and the current table model, so it reflects the
     * last completed load.
     */
    private SoldavioPdfExporter.PodaciIzvjestaja kreirajPdfPodatke() {
        SoldavioPdfExporter.PodaciIzvjestaja podaci = new SoldavioPdfExporter.PodaciIzvjestaja();

        podaci.nazivFirme = FirmaPostavke.getNazivFirme();
        podaci.adresaFirme = sastaviAdresuFirme();
        podaci.mjestoFirme = sastaviMjestoFirme();
        podaci.oibFirme = FirmaPostavke.getOib();
        podaci.ziroRacun = FirmaPostavke.getZiroRacun();

        podaci.operator = Operater.getIme() + " " + Operater.getPrezime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        podaci.datumOd = datumOd == null ? "" : sdf.format(datumOd);
        podaci.datumDo = datumDo == null ? "" : sdf.format(datumDo);

        // The series is the business-premises label, the separator and the register number.
        podaci.serija = odrediSerijuIspisa();

        // Rows are in Datum, BrojRacuna order, so the first and last rows give the range of
        // receipt numbers. With no rows, both fields are left unset here.
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        if (model.getRowCount() > 0) {
            podaci.brojRacunaOd = tekst(model.getValueAt(0, 0));
            podaci.brojRacunaDo = tekst(model.getValueAt(model.getRowCount() - 1, 0));
        }

        for (DnevniSoldavio dnevni : dnevniPrometi.values()) {
            SoldavioPdfExporter.DnevniRedPrometa red = new SoldavioPdfExporter.DnevniRedPrometa();
            red.datum = dnevni.datum;
            red.popust = decimalFormat.format(dnevni.popust);
            red.pnp = decimalFormat.format(dnevni.pnp);
            red.pdv = decimalFormat.format(dnevni.pdv);
            red.soldavio = decimalFormat.format(dnevni.soldavio);
            podaci.dnevniRedovi.add(red);
        }

        podaci.ukupnoPopust = decimalFormat.format(ukupnoPopust);
        podaci.ukupnoPnp = decimalFormat.format(ukupnoPnp);
        podaci.ukupnoPdv = decimalFormat.format(ukupnoPdv);
        podaci.ukupnoSoldavio = decimalFormat.format(ukupnoSoldavio);

        podaci.ukupnoSoldavioNula = decimalFormat.format(ukupnoSoldavioNula);
        podaci.ukupnoSoldavioPet = decimalFormat.format(ukupnoSoldavioPet);
        podaci.ukupnoSoldavioTrinaest = decimalFormat.format(ukupnoSoldavioTrinaest);
        podaci.ukupnoSoldavioDvajstPet = decimalFormat.format(ukupnoSoldavioDvajstPet);
        // The PP amount is taken from the text already shown on screen, so it carries the same
        // formatting as the other figures.
        podaci.ukupnoSoldavioPp = txtSoldavioPP.getText();
        podaci.ukupnoGotovina = decimalFormat.format(ukupnoGotovina);
        podaci.ukupnoKartice = decimalFormat.format(ukupnoKartice);
        podaci.ukupnoRefund = decimalFormat.format(ukupnoRefund);
        podaci.ukupnoKarticeNeto = decimalFormat.format(ukupnoKarticeNeto);
        podaci.ukupnoTransakcijski = decimalFormat.format(ukupnoTransakcijski);
        podaci.ukupnoOstalo = decimalFormat.format(ukupnoOstalo);
        // The non-cash total uses the net card figure. Card sales of 100.00, refunds of 20.00,
        // transfers of 30.00 and other payments of 10.00 give 80.00 + 30.00 + 10.00 = 120.00.
        podaci.ukupnoBezgotovinsko = decimalFormat.format(ukupnoKarticeNeto.add(ukupnoTransakcijski).add(ukupnoOstalo));

        podaci.osnovicaPp = decimalFormat.format(ukupnoOsnovicaPp);
        podaci.osnovicaPet = decimalFormat.format(ukupnoOsnovicaPet);
        podaci.osnovicaTrinaest = decimalFormat.format(ukupnoOsnovicaTrinaest);
        podaci.osnovicaDvajstPet = decimalFormat.format(ukupnoOsnovicaDvajstPet);

        podaci.porezPp = decimalFormat.format(ukupnoPorezPp);
        podaci.porezPet = decimalFormat.format(ukupnoPorezPet);
        podaci.porezTrinaest = decimalFormat.format(ukupnoPorezTrinaest);
        podaci.porezDvajstPet = decimalFormat.format(ukupnoPorezDvajstPet);

        // The total base adds the 5%, 13% and 25% bases; the PP base is already inside them. The
        // 0% amount (Iznos0) is not part of it.
        podaci.ukupnaOsnovica = decimalFormat.format(
            ukupnoOsnovicaPet
                .add(ukupnoOsnovicaTrinaest)
                .add(ukupnoOsnovicaDvajstPet)
        );

        // Unlike the total base, the total tax includes the PP tax. A PP tax of 3.00 and 5%, 13%
        // and 25% taxes of 1.00, 2.00 and 25.00 give 31.00.
        podaci.ukupanPorez = decimalFormat.format(
            ukupnoPorezPp
                .add(ukupnoPorezPet)
                .add(ukupnoPorezTrinaest)
                .add(ukupnoPorezDvajstPet)
        );

        podaci.karticeSoldavioPp = decimalFormat.format(karticeSoldavioPp);
        podaci.karticeSoldavioPet = decimalFormat.format(karticeSoldavioPet);
        podaci.karticeSoldavioTrinaest = decimalFormat.format(karticeSoldavioTrinaest);
        podaci.karticeSoldavioDvajstPet = decimalFormat.format(karticeSoldavioDvajstPet);

        podaci.karticePorezPp = decimalFormat.format(karticePorezPp);
        podaci.karticePorezPet = decimalFormat.format(karticePorezPet);
        podaci.karticePorezTrinaest = decimalFormat.format(karticePorezTrinaest);
        podaci.karticePorezDvajstPet = decimalFormat.format(karticePorezDvajstPet);

        // The card total adds the per-rate card amounts, including the card SoldavioPP amount;
        // refunds are not part of it.
        podaci.karticeUkupnoSoldavio = decimalFormat.format(
            karticeSoldavioPp
                .add(karticeSoldavioPet)
                .add(karticeSoldavioTrinaest)
                .add(karticeSoldavioDvajstPet)
        );

        // The per-card map is copied in its entry order, including the negative Refund entry.
        for (Map.Entry<String, BigDecimal> entry : soldavioPoKarticama.entrySet()) {
            podaci.rekapitulacijaPoKarticama.put(entry.getKey(), decimalFormat.format(entry.getValue()));
        }

        // The tip total is computed again from the map rather than read from the on-screen field.
        BigDecimal ukupnoNapojnice = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> entry : napojnicePoDjelatnicima.entrySet()) {
            podaci.napojnicePoDjelatnicima.put(entry.getKey(), decimalFormat.format(entry.getValue()));
            ukupnoNapojnice = ukupnoNapojnice.add(entry.getValue());
        }
        podaci.ukupnoNapojnice = decimalFormat.format(ukupnoNapojnice);

        return podaci;
    }


    /**
     * Joins the street, the house number and any supplement that is neither blank nor "0" with
     * single spaces, skipping blank parts.
     */
    private String sastaviAdresuFirme() {
        StringBuilder sb = new StringBuilder();
        dodajDio(sb, FirmaPostavke.getUlica());
        dodajDio(sb, FirmaPostavke.getKucniBroj());

        String dodatna = FirmaPostavke.getDodatnaOznaka();
        if (dodatna != null && !dodatna.trim().isEmpty() && !"0".equals(dodatna.trim())) {
            dodajDio(sb, dodatna);
        }

        return sb.toString().trim();
    }

    /**
     * The postal code comes before the city, separated by one space.
     */
    private String sastaviMjestoFirme() {
        StringBuilder sb = new StringBuilder();
        dodajDio(sb, FirmaPostavke.getPostanskiBroj());
        dodajDio(sb, FirmaPostavke.getGrad());
        return sb.toString().trim();
    }

    /**
     * The separator defaults to "/" when blank, so premises "P1" and register "2" give "P1/2".
     */
    private String odrediSerijuIspisa() {
        String separator = BlagajnaPostavke.getSeparator();
        if (separator == null || separator.trim().isEmpty()) {
            separator = "/";
        }
        return tekst(BlagajnaPostavke.getOznakaPoslovnogProstora()) + separator + tekst(BlagajnaPostavke.getBrojBlagajne());
    }

    /**
     * A space is added only between non-empty parts, so the result has no leading or doubled
     * spaces.
     */
    private void dodajDio(StringBuilder sb, String dio) {
        if (dio == null || dio.trim().isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(' ');
        }
        sb.append(dio.trim());
    }

    /**
     * A null-safe toString used for table cells and settings values.
     */
    private String tekst(Object vrijednost) {
        return vrijednost == null ? "" : vrijednost.toString();
    }

    /**
     * Adds up one column of the day map. There is no soldavio option, because that total comes
     * from the running sum instead.
     */
    private BigDecimal sumaIzDnevnih(redVrsta vrsta) {
        BigDecimal suma = BigDecimal.ZERO;
        for (DnevniSoldavio dnevni : dnevniPrometi.values()) {
            if (vrsta == redVrsta.POPUST) {
                suma = suma.add(dnevni.popust);
            } else if (vrsta == redVrsta.PNP) {
                suma = suma.add(dnevni.pnp);
            } else if (vrsta == redVrsta.PDV) {
                suma = suma.add(dnevni.pdv);
            }
        }
        return suma;
    }

    /**
     * Running totals for one day; datum is the key the entry was created under.
     */
    private static class DnevniSoldavio {
        private final String datum;
        private BigDecimal popust = BigDecimal.ZERO;
        private BigDecimal pnp = BigDecimal.ZERO;
        private BigDecimal pdv = BigDecimal.ZERO;
        private BigDecimal soldavio = BigDecimal.ZERO;

        private DnevniSoldavio(String datum) {
            this.datum = datum;
        }
    }

    /**
     * Chooses which DnevniSoldavio field sumaIzDnevnih adds.
     */
    private enum redVrsta {
        POPUST, PNP, PDV
    }
	/**
	 * Returns the receipt number of the selected row as an Integer, or null when nothing is
	 * selected. A number that is not a plain integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private Integer uzmiOdabraniBroj() {
		
		int row = table.getSelectedRow();

	    if (row == -1) return null;

	    // indeks retka iz prikaza pretvara se u indeks modela
	    int modelRow = table.convertRowIndexToModel(row);

	    return Integer.valueOf(String.valueOf(table.getModel().getValueAt(modelRow, 0)));
	}
	
	/**
	 * Renders the full stack trace into a String for the error dialog.
	 */
	private String stackTrace(Throwable throwable) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    throwable.printStackTrace(pw);
	    pw.flush();
	    return sw.toString();
	}

}
