/*
 * Builds and shows the main window. The window's title combines the firm name, the menu heading,
 * the version and a database letter. Its menu bar groups retail, wholesale, e-invoice, VAT-book
 * and settings entries. The frame size comes from EposDimenzije, which is initialised first in the
 * constructor. A resize listener writes each changed size back through the same class and calls
 * Eposdim. Only six menu items get action listeners here: Postavke Programa, the retail
 * SkladišteMP, Lorvador and elbelix items, Izlaz and Osnovne dimenzije.
 */
package beltarex;

import backup.BackupPostavke;

import draraDor.BazaDrajverSeting;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import alvitia.JGlavniIzbornik;

import elbelix.NovaNivelacija;

import lorvador.Lorvador;

import postavke.FirmaPostavke;
import postavke.PostavkePrograma;
import postavke.XmlFirmaPostavke;

import lorvoTix.EposDimenzije;

import obroto.Obroto;

import updater.AplikacijaVerzija;

public class GlavnaBeltarex extends JFrame {

	public  GlavnaBeltarex() {
		EposDimenzije epos = new EposDimenzije();
		// The same epos instance is captured by the resize listener and the Osnovne dimenzije
		// item, so all calls to Eposdim go through this one object.
		epos.IniEposDimenzije();
		// Read once, after IniEposDimenzije; the resize listener compares against the size
		// saved last, not against these startup values.
		int VisinaFrame =  EposDimenzije.getVisina();
		int SirinaFrame =  EposDimenzije.getSirina();
		// Only the height is printed at startup; the width is read but not logged.
		System.out.println(" visina  " + VisinaFrame);
		
		addComponentListener(new ComponentAdapter() {
			// The new size is read from the frame with getWidth and getHeight, not from the event.
			public void componentResized(ComponentEvent e) {
				
					int a = getWidth();
					int b = getHeight();
					System.out.println("glavno  " + a + "  " + b );
					System.out.println("glavno iz eposdim  " + EposDimenzije.getVisina() + "  " + EposDimenzije.getSirina() );
					// Compared with the size saved last, so a resize back to the startup size
					// is stored as well.
					if(EposDimenzije.getVisina() != b ||  EposDimenzije.getSirina() != a)
							{
								// Height goes to Visina and width to Sirina. A drag to 1024 by 700
								// stores 700 and 1024 before Eposdim runs, and a later event at
								// that same size changes nothing.
								EposDimenzije.setVisina(b);
								EposDimenzije.setSirina(a);
								// Any exception from Eposdim is ignored; the values already set in
								// EposDimenzije stay set either way.
								try {
									epos.Eposdim();
								} catch (Exception e1) {
									
								}
							}
			}
		});
		
		// The version string is read once, so the title does not change while the window is open.
		String Verzija = AplikacijaVerzija.getVerzija();
		String Baza = null;
		// A driver setting of 1 gives the suffix A; every other value, including 0 or a negative
		// number, gives s.
		if(BazaDrajverSeting.getBazaDriveri() == 1)
			Baza = "A";
		else
			Baza = "s";
		// Both calls run before setTitle, so anything they set up is in place when
		// FirmaPostavke.getNazivFirme is read.
		XmlFirmaPostavke.ucitajIliKreiraj();
		BackupPostavke.ucitajIliKreiraj();
		// For example, with naziv "X", naslov "Y", version "2" and driver 1, the title is "X  Y
		// Verzija 2 A".
		setTitle(FirmaPostavke.getNazivFirme() + "  " + JGlavniIzbornik.getNaslov() + " Verzija " + Verzija +" " + Baza );
		// The 100,100 position does not last: setLocationRelativeTo(null) below centres the frame
		// on screen. Only the width and height from EposDimenzije remain.
		setBounds(100, 100, SirinaFrame, VisinaFrame);
		// Closing the window ends the whole JVM, the same end result as the Izlaz item.
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
				
                JMenuBar menuBar = new JMenuBar();
                
                JMenu Maloprodaja = new JMenu("Maloprodaja");
                JMenu Veleprodaja = new JMenu("Veleprodaja");
                JMenu Medjuskladisnice = new JMenu("Međuskladišnice");
                JMenu LandeNia = new JMenu("E - Računi");
                JMenu UraIra = new JMenu("URA IRA");
                JMenu Dugotrajna = new JMenu("Dugotrajna imovina");
                JMenu Partnri = new JMenu("Drareno");
                JMenu Postavke = new JMenu("Postavke");
                JMenu NovaVerzija = new JMenu("Nova verzija programa");
                
                JMenuItem Obroto = new JMenuItem("SkladišteMP");
                JMenuItem Lorvador = new JMenuItem("Lorvador");
                JMenuItem Elbelix = new JMenuItem("elbelix");
                JMenuItem Knigapopisa = new JMenuItem("Knjiga popisa");
                JMenuItem PrimiciIIzdaci = new JMenuItem("Knjiga primitaka i izdataka");
                JMenuItem KnjigaPrometa = new JMenuItem("Knjiga prometa");
                JMenuItem Blagajna = new JMenuItem("Blagajna");
                JMenuItem RadniNalozi = new JMenuItem("Radni nalozi");
                JMenuItem Inventura = new JMenuItem("Inventura");
                JMenuItem itemIzlaz = new JMenuItem("Izlaz");
                JMenuItem Dimenzije = new JMenuItem("Osnovne dimenzije");
                
                JMenuItem ObrotoVP = new JMenuItem("SkladišteVP");
                JMenuItem LorvadorVP =  new JMenuItem("Lorvador");
                JMenuItem ElbelixVP =  new JMenuItem("elbelix");
                JMenuItem KnigapopisaVP =  new JMenuItem("Knjiga popisa");
                JMenuItem PonudeVP =  new JMenuItem("Ponude");
                JMenuItem PredracuniVP =  new JMenuItem("Predračuni");
                JMenuItem RacuniVP =  new JMenuItem("Računi");
                JMenuItem OtpremniceVP =  new JMenuItem("Otpremnice");
                JMenuItem PovratniceVP =  new JMenuItem("Povratnice");
                JMenuItem ZapisnikVP =  new JMenuItem("Zapisnik");
                JMenuItem GaltenexVP =  new JMenuItem("Galtenex");
                JMenuItem IzdatniceVP =  new JMenuItem("Izdatnice");
                JMenuItem RadniNaloziVP =  new JMenuItem("Radni nalozi");
                JMenuItem InventuraVP =  new JMenuItem("Inventura");
                JMenuItem E_racuni = new JMenuItem("E-računi");
                JMenuItem OpremniceErac = new JMenuItem("Otpremnice e-računi");
                JMenuItem UraLandeNia = new JMenuItem("Ura e-računi");
                JMenuItem IraERac = new JMenuItem("Ira e-računi");
                
                LandeNia.add(E_racuni);
                LandeNia.add(OpremniceErac);
                LandeNia.add(UraLandeNia);
                LandeNia.add(IraERac);
                
                JMenu ura = new JMenu("URA");
                JMenu ira = new JMenu("IRA");
                
                JMenuItem ObracunPdv = new JMenuItem("Obračun pdva");
                // Add order sets display order, so IRA appears above URA, and Obračun pdva comes
                // last in the URA IRA menu.
                UraIra.add(ira);
                UraIra.add(ura);
                UraIra.add(ObracunPdv);
                
                JMenuItem ISporucena = new JMenuItem("Za isporučena dobra i usluge");
                JMenuItem PrimljenePreduj = new JMenuItem("Za primljene predujmove");
                JMenuItem ZAVlastitapotrosnja = new JMenuItem("Za vlastitu potrošnju");
                JMenuItem ZaIzvezenadibra = new JMenuItem("Za izvezena dobra");
                
                
                ira.add(ISporucena);
                ira.add(PrimljenePreduj);
                ira.add(ZAVlastitapotrosnja);
                ira.add(ZaIzvezenadibra);
                
                JMenuItem PrimljenaDobra = new JMenuItem("Za primljena dobra i usluge");
                JMenuItem DanePreduj = new JMenuItem("Za dane predujmove");
                JMenuItem Vlastitapotrosnja = new JMenuItem("Za vlastitu potrošnju");
                JMenuItem UvezenaDobra = new JMenuItem("Za uvezena dobra");
                JMenuItem NeplaceniR2 = new JMenuItem("Neplaćeni r2 računi");
                JMenuItem PrimljenaUslugeInozemstvo = new JMenuItem("Za primljene usluge inozemnih poduzetnika");
                JMenuItem PDVPrimatelj = new JMenuItem("Za primljene usluge u HR koje obračunava primatelj");
                JMenuItem DobraunutarEU = new JMenuItem("Za stjecanje dobara unutar EU");
                JMenuItem PrimljeUslugeEU = new JMenuItem("Za primljene usluge iz EU");
                JMenuItem PrimljeIzvanEU = new JMenuItem("Za primljene isporuke od poreznih obaveznika bez sjedišta u HR");
                
                
                ura.add(PrimljenaDobra);
                ura.add(DanePreduj);
                ura.add(Vlastitapotrosnja);
                ura.add(UvezenaDobra);
                ura.add(NeplaceniR2);
                ura.add(PrimljenaUslugeInozemstvo);
                ura.add(PDVPrimatelj);
                ura.add(DobraunutarEU);
                ura.add(PrimljeUslugeEU);
                ura.add(PrimljeIzvanEU);
           
                JMenuItem PostavkePrograma = new JMenuItem("Postavke Programa");
                
                Postavke.add(PostavkePrograma);
                
                // Local names such as PostavkePrograma, Obroto and Lorvador match imported
                // classes; in declarations and after new, Java resolves them to the class, not to
                // the menu item.
                PostavkePrograma.addActionListener(e -> 
		        {
		                // A new settings window is created on every click, so repeated clicks open
		                // several independent windows. The same holds for the Obroto and Lorvador
		                // items below.
		                PostavkePrograma postavke1 = new PostavkePrograma();
		                postavke1.setVisible(true);
		                postavke1.setLocationRelativeTo(null);
		        });
                
                Veleprodaja.add(ObrotoVP);
                Veleprodaja.add(LorvadorVP);
                Veleprodaja.add(ElbelixVP);
                Veleprodaja.add(KnigapopisaVP);
                Veleprodaja.add(PonudeVP);
                Veleprodaja.add(PredracuniVP);
                Veleprodaja.add(RacuniVP);
                Veleprodaja.add(OtpremniceVP);
                Veleprodaja.add(PovratniceVP);
                Veleprodaja.add(ZapisnikVP);
                Veleprodaja.add(GaltenexVP);
                Veleprodaja.add(IzdatniceVP);
                Veleprodaja.add(RadniNaloziVP);
                Veleprodaja.add(InventuraVP);
                
                
                Obroto.addActionListener(e -> 
		        {
		                // The window is shown first, then centred, and PopuniTabluBarcod is called
		                // last, after it is already visible.
		                Obroto skl = new Obroto();
		                skl.setVisible(true);
		                skl.setLocationRelativeTo(null);
		                skl.PopuniTabluBarcod();
		        });
                Lorvador.addActionListener(e -> 
	            {
	                    Lorvador skl = new Lorvador();
	                    skl.setVisible(true);
	                    skl.setLocationRelativeTo(null);
	            });
                // The NovaNivelacija window is shown without any positioning call, unlike the
                // other items here.
                Elbelix.addActionListener(e -> new NovaNivelacija().setVisible(true));
                itemIzlaz.addActionListener(e -> 
	            {
	            	// Exits at once with status 0, without going through the frame's close
	            	// handling.
	            	System.exit(0);
	            });
                Dimenzije.addActionListener(e -> 
	            {
	            	// Only the stored values are reset to 800 wide by 600 high before Eposdim
	            	// runs. The frame keeps its current size, so the next resize compares against
	            	// these values.
	            	EposDimenzije.setVisina(600);
	            	EposDimenzije.setSirina(800);
	            	epos.Eposdim();  
	            });
                
               
            	//Menuitem
                Maloprodaja.add(Obroto);
                Maloprodaja.add(Lorvador);
                Maloprodaja.add(Elbelix);
                Maloprodaja.add(Knigapopisa);
                Maloprodaja.add(PrimiciIIzdaci);
                Maloprodaja.add(KnjigaPrometa);
                Maloprodaja.add(Blagajna);
                Maloprodaja.add(RadniNalozi);
                Maloprodaja.add(Inventura);
                Maloprodaja.add(itemIzlaz);
                
                menuBar.add(Maloprodaja);
                menuBar.add(Veleprodaja);
                menuBar.add(Medjuskladisnice);
                menuBar.add(LandeNia);
                menuBar.add(UraIra);
                menuBar.add(Dugotrajna);
                menuBar.add(Partnri);
                menuBar.add(Postavke);
                menuBar.add(NovaVerzija);
                // A JMenuItem added straight to the bar shows as a clickable entry beside the
                // menus rather than inside a drop-down.
                menuBar.add(Dimenzije);
                
                
                setJMenuBar(menuBar);
        // With a null layout, anything added to the content pane needs explicit bounds to be
        // visible.
        getContentPane().setLayout(null);
}
	public static void main(String[] args) {
        // The frame is built and shown on the Swing event thread, so the whole constructor,
        // listener registration included, runs there.
        SwingUtilities.invokeLater(() -> new GlavnaBeltarex().setVisible(true));
}


}
