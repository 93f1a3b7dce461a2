/*
 * Shows the users that are not deleted in a read-only five-column Swing table, and offers actions
 * to add, edit, soft-delete and leave. PopuniTablu reads the Korisnici rows over a connection from
 * KonekcijaFactory and appends each one through Ubacivrijednost. The edit and delete actions both
 * take the ID in column 0 of the selected row from uzmiOdabraniBroj. Delete sets the Obrisano
 * flag, then the model is cleared and loaded again. Add and edit open DodavanjeKorisnik, exit
 * opens PostavkePrograma, and each of them hides this frame.
 */
package korisnici;

import draraDor.KonekcijaFactory;

import greske.OpisGreskeTxt;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import postavke.PostavkePrograma;

import ui.TemaBoja;

public class KorisniciPregled extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private DefaultTableModel model;
	private JTable table;
	private JButton btnDodaj;
	private JButton btnIzmjenaKorisnika;
	private JButton btnBrisanje;
	private JButton btnIzlaz;

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					KorisniciPregled frame = new KorisniciPregled();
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
	public KorisniciPregled() {
		setTitle("Pregled korisnika");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 545, 486);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		// Returning false for every cell keeps the table display-only, so changes go through the
		// other windows and never through the model.
		model = new DefaultTableModel() { private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		model.addColumn("ID");
		model.addColumn("IME");
		model.addColumn("PREZIME");
		model.addColumn("OIB");
		model.addColumn("OVLAST");

		
		table = new JTable(model);
		table.setRowHeight(30);
		table.setFont(new Font("Tahoma", Font.BOLD, 14));
		TemaBoja.primijeniBojeTablice(table);

		JTableHeader header = table.getTableHeader();
		header.setFont(new Font("Tahoma", Font.BOLD, 14));

		DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment(JLabel.CENTER);

		table.getColumnModel().getColumn(0).setCellRenderer(center);
		table.getColumnModel().getColumn(1).setCellRenderer(center);
		table.getColumnModel().getColumn(2).setCellRenderer(center);
		table.getColumnModel().getColumn(3).setCellRenderer(center);
		table.getColumnModel().getColumn(4).setCellRenderer(center);
		// A width of zero for both minimum and maximum hides the OVLAST column while its value
		// stays in the model.
		table.getColumnModel().getColumn(4).setMaxWidth(0);
		table.getColumnModel().getColumn(4).setMinWidth(0);

		DefaultTableCellRenderer right = new DefaultTableCellRenderer();
		right.setHorizontalAlignment(JLabel.RIGHT);
		// This replaces the centred renderer set above for column 4, because the last renderer set
		// on a column is the one used.
		table.getColumnModel().getColumn(4).setCellRenderer(right);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds(10, 11 , 514, 259);
		contentPane.add(scrollPane);
		
		 btnDodaj = new JButton("DODAJ KORISNIKA");
		 btnDodaj.addActionListener(new ActionListener() {
		 	public void actionPerformed(ActionEvent e) {
		 		DodavanjeKorisnik dod = new DodavanjeKorisnik();
		 		dod.setVisible(true);
		 		dod.setLocationRelativeTo(null);
		 		setVisible(false);
		 	}
		 });
		 
	
		 btnDodaj.setFont(new Font("Tahoma", Font.BOLD, 14));
		 btnDodaj.setBounds(10, 281 , 514, 39);
		contentPane.add(btnDodaj);
		
		 btnIzmjenaKorisnika = new JButton("PROMJENA PODATAKA");
		 btnIzmjenaKorisnika.addActionListener(new ActionListener() {
		 	public void actionPerformed(ActionEvent e) {
		 		DodavanjeKorisnik dod = new DodavanjeKorisnik();
		 		dod.setVisible(true);
		 		dod.setLocationRelativeTo(null);
		 		// The static setter receives the selected ID before PopuniKorisnika loads that
		 		// user; with no selection uzmiOdabraniBroj returns null.
		 		DodavanjeKorisnik.setidKorisnik(uzmiOdabraniBroj());
		 		getWarningString();
		 		dod.PopuniKorisnika(String.valueOf(uzmiOdabraniBroj()));
		 		setVisible(false);
		 	}
		 });
		 btnIzmjenaKorisnika.setFont(new Font("Tahoma", Font.BOLD, 14));
		 btnIzmjenaKorisnika.setBounds(10, 321 , 514, 39);
		contentPane.add(btnIzmjenaKorisnika);
		
		btnBrisanje = new JButton("OBRIŠI KORISNIKA");
		btnBrisanje.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The order matters: the flag is set first, then every row is removed, then the
				// rows are loaded again. PopuniTablu only appends, so skipping the clear would
				// list each user twice.
				try {
					ObrisiKorisnika();
					ocistiTablicu();
					PopuniTablu();
				} catch (Exception e1) {
					
				}
			}
		});
		btnBrisanje.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnBrisanje.setBounds(10, 360, 514, 39);
		contentPane.add(btnBrisanje);
		
		btnIzlaz = new JButton("IZLAZ ");
		btnIzlaz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PostavkePrograma pos = new PostavkePrograma();
				pos.setVisible(true);
				pos.setLocationRelativeTo(null);
				setVisible(false);
			}
		});
		btnIzlaz.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnIzlaz.setBounds(10, 400, 514, 39);
		contentPane.add(btnIzlaz);
		
		 // This is queued to run after the constructor returns, when PopuniTablu has already
		 // loaded the rows. It scrolls to the last row and selects it; an empty table gives -1 and
		 // is skipped.
		 SwingUtilities.invokeLater(() -> {
		        int lastRow = table.getRowCount() - 1;
		        if (lastRow >= 0) {
		            table.scrollRectToVisible(table.getCellRect(lastRow, 0, true));
		            table.setRowSelectionInterval(lastRow, lastRow);
		        }
		    });
		
		table.getModel().addTableModelListener(new TableModelListener() {
			 
		    public void tableChanged(TableModelEvent e) {
		    }
		});
		
		PopuniTablu();
	}
	
	/**
	 * Appends rows without removing the old ones, so any refresh must call ocistiTablicu first.
	 * Query errors are written out as text and printed, and the table is left with whatever rows
	 * it had already received.
	 */
	public void PopuniTablu() {
		try{
		    OpisGreskeTxt OG = new OpisGreskeTxt();
		    
		    
		    String Ime = null;
		    String Prezime = null;
		    String Oib = null;
		    String ID = null;
		    String Ovlast = null;
		    try{
		    	String ObrotoRazduzenja = "Korisnici";

		        // Only rows with Obrisano = 0 are selected, so soft-deleted users drop out of the
		        // list.
		        String sql = "SELECT * FROM " + ObrotoRazduzenja + " WHERE Obrisano  = 0";
		        // Try-with-resources closes the result set, then the statement, then the
		        // connection, even when reading a row fails.
		        try (Connection con = otvoriKonekciju();
		        		PreparedStatement ps = con.prepareStatement(sql);
	             ResultSet rs = ps.executeQuery()) {
	            
		        while (rs.next()) {
		        	Ime = rs.getString("Ime");
		        	Prezime = rs.getString("Prezime");
		        	Oib = rs.getString("OIB");
		        	ID = rs.getString("ID");
		        	Ovlast = rs.getString("Ovlast");
		        	
		            // The argument order matches the model's columns ID, IME, PREZIME, OIB,
		            // OVLAST.
		            Ubacivrijednost(ID, Ime, Prezime, Oib, Ovlast);
		            
		            }}
		    		
		    }
		    catch(SQLException se){
		    	// The exception text is followed by one "\n\tat <frame>" line for each stack
		    	// frame, which gives a trace like a printed one for OpisGreskeTxt.OpisGreske.
		    	StringBuilder sb = new StringBuilder(se.toString());
			    for (StackTraceElement ste : se.getStackTrace())
			    {
			        sb.append("\n\tat ");
			        sb.append(ste);
			    }
			    String trace = sb.toString();
			    try {
					OpisGreskeTxt.OpisGreske(trace);
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		
	    		se.printStackTrace();
		    }catch(Exception e){
		    	StringBuilder sb = new StringBuilder(e.toString());
			    for (StackTraceElement ste : e.getStackTrace())
			    {
			        sb.append("\n\tat ");
			        sb.append(ste);
			    }
			    String trace = sb.toString();
			    try {
					OpisGreskeTxt.OpisGreske(trace);
				} catch (IOException e1) {
					
				}
		    	e.printStackTrace();
		    }

		} catch(Throwable oops){
		    // Anything that reaches this point is rethrown unchanged to the caller.
		    throw oops;

		}
	}

    /**
     * Each call opens a new connection, and the try-with-resources blocks that use it close it.
     */
    private Connection otvoriKonekciju() throws Exception {
        return KonekcijaFactory.otvori();
    }
	
	public void Ubacivrijednost(String id,String ime,String prezime,String oib, String ovlast){
        // This is the same model object held in the model field, reached through the table.
        DefaultTableModel model1 = (DefaultTableModel )table.getModel();
        model1.addRow(new Object[]{id,ime,prezime,oib,ovlast});
    }
	
    /**
     * Returns the ID of the selected row, or null when no row is selected. The view row is mapped
     * to its model row so that sorting cannot pick the wrong row. An ID cell holding "7" becomes
     * the Integer 7.
     */
    private Integer uzmiOdabraniBroj() {
        int row = table.getSelectedRow();

        if (row == -1) return null;

        int modelRow = table.convertRowIndexToModel(row);
        return Integer.valueOf(String.valueOf(table.getModel().getValueAt(modelRow, 0)));
    }
    
    private void ObrisiKorisnika() throws Exception {
		
		String sql = null;
		
		 // With ID 7 selected this gives "UPDATE Korisnici SET Obrisano = ? WHERE ID = 7". The row
		 // stays in the database and only its flag changes.
		 sql = "UPDATE Korisnici SET Obrisano = ? WHERE ID = " + uzmiOdabraniBroj();
		
		
		try(Connection con = otvoriKonekciju(); PreparedStatement ps = con.prepareStatement(sql)) {
		
			
		ps.setBoolean(1, true);
		
		// The confirmation appears only when at least one row was updated.
		if (ps.executeUpdate() > 0) {
			JOptionPane.showMessageDialog(null, "Korisnik je Obrisan");
		}
		// This appends the rows again without clearing them first, and the button handler then
		// clears and reloads the table.
		PopuniTablu();
	}catch(Exception e) {
		
		e.printStackTrace();
		JOptionPane.showMessageDialog(null, "Greška pri brisanju korisnika", "Greška", JOptionPane.ERROR_MESSAGE);
	}
	}
    
    /**
     * Rows are removed from index 0 until the model is empty.
     */
    private void ocistiTablicu() {
        while (model.getRowCount() > 0) {
        	model.removeRow(0);
        }
    }

}
