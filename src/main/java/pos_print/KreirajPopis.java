/*
 * Writes an article list for the POS printer as a text file. It starts with a header holding the
 * current date and time and the worker id, then one row per article read from this business unit's
 * stock table, then blank lines and, if the cutter is enabled, one cut escape sequence.
 * kreirajpopisArtikala writes the header and footer and calls podaciRacun in between, so the
 * article rows land after the header and before the feed lines.
 */
package pos_print;

import draraDor.Bazedrajveri;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import postavke.BlagajnaPostavke;
import postavke.PostavkeRadnika;

public class KreirajPopis {
	

	public void kreirajpopisArtikala() throws IOException{
		//klasa koja kreira popis artikala iz baze
		
		PutanjePos putanjepos=new PutanjePos();
		String path=null;
		//putanja se stalno uzima u racun ne treba path
		
		//obrisati stari racun
		PostavkeIspis PosIspi=new PostavkeIspis();
		PosIspi.obrisi(path);
		
		WriteFile pisi = new WriteFile(path);
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		Calendar calendar = new GregorianCalendar();
		String trenutni = sdf.format(calendar.getTime());
		
		pisi.WritetoFile("KNJIGA ŠANKA ");
		pisi.WritetoFile("DATUM:"+trenutni);
		pisi.WritetoFile("KNJIGA ŠANKA "+PostavkeRadnika.getId());
		pisi.WritetoFile("KNJIGA ŠANKA ");
		pisi.WritetoFile("__________________________________________");
		pisi.WritetoFile("==========================================");
		pisi.WritetoFile("Naziv robe                                ");
		pisi.WritetoFile("==========================================");
		
		podaciRacun();
		
		PostavkeIspis noz=new PostavkeIspis();
		// The configured number of empty lines is written before the cut sequence; zero or a
		// negative count writes none.
		int prazniredovi = PostavkeIspis.getBrojPraznihRedova();
		for(int i=0;i<prazniredovi;i++) {
		pisi.WritetoFile("");
		}
		
		if ("Da".equals(PostavkeIspis.getNozDaNe())) {
			String noze= PostavkeIspis.getNoz();
			
			// The setting picks one of four cut sequences from EscSekvence by name; any other name
			// writes no cut sequence.
			switch(noze) {
			case ("NozESCi"):
				pisi.WritetoFile(EscSekvence.getNozESCi());
				break;
			case ("NozEsdo"):
				pisi.WritetoFile(EscSekvence.getNozEsdo());
				break;
			case ("NozESCm"):
				pisi.WritetoFile(EscSekvence.getNozESCm());
				break;
			case ("NozEscV1"):
				pisi.WritetoFile(EscSekvence.getNozEscV1());
				break;
			}
		}
	}
	
	
	

	public void podaciRacun() throws IOException{
		// JDBC database URL and credentials
		  String DB_URL=Bazedrajveri.getDB_URL();
		  String USER=Bazedrajveri.getUSER();
		String PASS=Bazedrajveri.getPASS();
		  
		String table = "SkladisteMP";
		// The table name is SkladisteMP followed by the business unit number, so each unit reads
		// its own stock table.
		table=table+BlagajnaPostavke.getBrojPoslovneJedinice();
		  Connection conn = null;
		  Statement stmt = null;
		  try{   
		      //STEP 2: Register JDBC driver
		   Class.forName(Bazedrajveri.getClassForName());  
		      //STEP 3: Open a connection
		      conn = DriverManager.getConnection(DB_URL, USER, PASS);

		      //STEP 4: Execute a query
		      stmt = conn.createStatement();
		      String sql = "SELECT Artikl  FROM "+table;
		      
		      ResultSet rs = stmt.executeQuery(sql);
		      //STEP 5: Extract data from result set
		      while(rs.next()){
		         //Retrieve by column name
		         String artikl  = rs.getString("Artikl");
		        try {  
		        	PutanjePos pos=new PutanjePos();
		        	// The file is reopened in append mode for every row and closed by
		        	// try-with-resources, so each row is written right after the previous one.
		        	String path=pos.getRacunPosPutanja();
		        	OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path, true));
		        	try (BufferedWriter fbw = new BufferedWriter(writer)) {
		        	int duzina=artikl.length();
		         	// Names are fixed at 16 characters: shorter ones are padded with spaces, e.g.
		         	// "Kava" plus 12 spaces, and longer ones are cut to their first 16.
		         	if (duzina<16) {
		         		fbw.write(artikl);
		         		int razmak = 16 - duzina;
		         		for (int i = 0; razmak > i; i++) {
		         			fbw.write(" ");
		         		}
		        	}
		         	else {
		         		artikl = artikl.substring(0, 16);
		        		fbw.write(artikl);
		         	}
		         	 
		         	fbw.newLine(); 
		         
		        	 // Every article row is followed by an underline row.
		        	 fbw.write("__________________________________________");
		         	fbw.newLine(); 
		         	
		         fbw.close();
		        	}
		        }catch (Exception e) {
		        	e.printStackTrace();
		        	// A failure on one row is logged to the error file with the article name, and
		        	// the loop continues with the next row.
		        	WriteFile pisiGresku = new WriteFile(PutanjePos.getErrorPath());
		        	pisiGresku.WritetoFile("Greška pri ispisu artikla u popis: " + artikl);
				}
		      }     
		   }catch(SQLException se){
		      //Handle errors for JDBC
			   se.printStackTrace();
		     
			String path=PutanjePos.getErrorPath();
			WriteFile pisi = new WriteFile(path);
			 pisi.WritetoFile("Greška pri uzimanju podataka za ispis u popis");
			 JOptionPane.showMessageDialog(null, "Greška pri uzimanju podataka za ispis u popis");
			 // Database errors are written to the error file and shown in a dialog, then the list
			 // is left without article rows.
			 se.printStackTrace();
		   }catch(Exception e){
		      //Handle errors for Class.forName
		      e.printStackTrace();
		   }finally{
		      //finally block used to close resources
		      try{
		         // The statement is closed before the connection; closing a JDBC Statement also
		         // closes its ResultSet.
		         if(stmt!=null)
		            stmt.close();
		      }catch(SQLException se2){
		      }// nothing we can do
		      try{
		         if(conn!=null)
		            conn.close();
		      }catch(SQLException se){
		         se.printStackTrace();
		      }//end finally try
		   }//end try
		   
		}
}
