/*
 * Runs a touch-screen ordering window. The constructor first prepares the image folder and a
 * column in the GrupeZaTouch table. It then builds the Swing layout, loads the display groups from
 * GrupeZaTouch and opens the first group. Clicking a group card reloads the item grid from the
 * stock table, filtered by that group. Clicking an item card adds the item to an in-memory basket
 * keyed by its ABC code, and every basket change goes through osvjeziKosaricu, which rebuilds the
 * basket rows and rewrites the item count and both total fields. A CardLayout switches the right
 * side between the item grid and the order review, whose payment buttons only show instruction
 * dialogs.
 */
package restoran;

import draraDor.KonekcijaFactory;
import draraDor.PutanjeDirektorija;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import postavke.PostavkeTabli;

/**
 * Runs every database query synchronously inside constructors and click handlers, so the window
 * waits until each query returns.
 */
public class Mac extends JFrame {

	private static final long serialVersionUID = 1L;
    private static final Color BIJELA    = Color.WHITE;
    private static final Color CRNA      = Color.BLACK;
	private static final Color CRVENA    = new Color(198, 40, 40);
	private static final String CARD_ARTIKLI = "artikli";
	private static final String CARD_NAPLATA = "naplata";

	/**
	 * Always prints two decimals, e.g. 3.5 becomes "3.50", using the default locale's decimal
	 * separator.
	 */
	private final DecimalFormat novacFormat = new DecimalFormat("0.00");
	/**
	 * Keys are ABC codes, so repeated clicks on one item grow a single row. Insertion order is
	 * kept, so rows appear in the order items were first added.
	 */
	private final Map<String, StavkaKosarice> kosarica = new LinkedHashMap<>();
	/**
	 * Filled by ucitajGrupe and read by the constructor to pick the first group to open.
	 */
	private final List<GrupaKioska> grupe = new ArrayList<>();

	private JPanel contentPane;
	private JPanel panelGrupe;
	private JPanel panelArtikli;
	private JPanel panelKosarica;
	private JPanel panelDesneKartice;
	private JPanel panelArtikliGrid;
	private JPanel panelNaplataKartica;
	private JTextField txtUkupno;
	private JTextField txtUkupnoNaplata;
	private JLabel lblBrojStavki;
	private JScrollPane scrollArtikli;
	private JScrollPane scrollKosarica;
	private CardLayout cardLayout;
	private File slikeDir;
	/**
	 * Compared against each group card's "grupaId" client property to decide which card gets the
	 * highlight background.
	 */
	private String aktivnaGrupa = "";

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Mac frame = new Mac();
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
	public Mac() {
		// The order matters: slikeDir must be set before any card resolves its image, the
		// PutanjaSlike column must exist before ucitajGrupe selects it, and the panels must exist
		// before loading fills them.
		osigurajFolderSlika();
		osigurajShemuGrupa();
		inicijalizirajFormu();

		ucitajGrupe();
		if (!grupe.isEmpty()) {
			otvoriGrupu(grupe.get(0).id);
		}
		// Runs even with an empty basket so the count label, both totals and the empty-basket
		// message are set from the start.
		osvjeziKosaricu();
	}

	private void inicijalizirajFormu() {
        setTitle("Restoran kiosk");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        Dimension ekran = Toolkit.getDefaultToolkit().getScreenSize();
        // Clamps the width to 980..1280 from the screen width minus 80. For example, a 1920 screen
        // gives 1840, capped to 1280, and a 1024 screen gives 944, raised to 980.
        int sirina = Math.min(1280, Math.max(980, ekran.width - 80));
        // The height is clamped the same way to 1200..1760, so a 1080 screen gives 1000, raised to
        // 1200, and the window can be taller than the screen.
        int visina = Math.min(1760, Math.max(1200, ekran.height - 80));
        setBounds(40, 20, sirina, visina);
        setMinimumSize(new Dimension(920, 1180));

        contentPane = new JPanel(new BorderLayout());
        contentPane.setBackground(BIJELA);
        setContentPane(contentPane);

        panelGrupe = new JPanel();
        panelGrupe.setBackground(BIJELA);
        panelGrupe.setLayout(new BoxLayout(panelGrupe, BoxLayout.Y_AXIS));

        JScrollPane scrollGrupe = new JScrollPane(panelGrupe);
        scrollGrupe.setBorder(new MatteBorder(0, 0, 0, 1, CRNA));
        // Only the 285 width counts here, because the WEST region of BorderLayout stretches the
        // height to the container's.
        scrollGrupe.setPreferredSize(new Dimension(285, 0));
        scrollGrupe.getVerticalScrollBar().setUnitIncrement(30);
        contentPane.add(scrollGrupe, BorderLayout.WEST);

        JPanel desniPanel = new JPanel(new BorderLayout());
        desniPanel.setBackground(BIJELA);
        contentPane.add(desniPanel, BorderLayout.CENTER);

        JPanel gornjaTraka = new JPanel(new BorderLayout());
        gornjaTraka.setBackground(BIJELA);
        gornjaTraka.setBorder(new MatteBorder(0, 0, 1, 0, CRNA));
        gornjaTraka.setPreferredSize(new Dimension(0, 86));
        desniPanel.add(gornjaTraka, BorderLayout.NORTH);

        lblBrojStavki = new JLabel("0 artikala");
        lblBrojStavki.setFont(new Font("Tahoma", Font.BOLD, 24));
        lblBrojStavki.setBorder(new EmptyBorder(0, 24, 0, 0));
                gornjaTraka.add(lblBrojStavki, BorderLayout.WEST);

        txtUkupno = new JTextField("0.00 EUR");
        txtUkupno.setEditable(false);
        txtUkupno.setHorizontalAlignment(SwingConstants.CENTER);
        txtUkupno.setFont(new Font("Tahoma", Font.BOLD, 30));
        txtUkupno.setBackground(CRVENA);
        txtUkupno.setForeground(Color.WHITE);
                txtUkupno.setBorder(BorderFactory.createCompoundBorder(
                        new MatteBorder(14, 14, 14, 14, BIJELA),
                BorderFactory.createLineBorder(CRVENA, 2)));
        txtUkupno.setPreferredSize(new Dimension(300, 70));
        gornjaTraka.add(txtUkupno, BorderLayout.EAST);

        cardLayout = new CardLayout();
        panelDesneKartice = new JPanel(cardLayout);
        panelDesneKartice.setBackground(BIJELA);
        desniPanel.add(panelDesneKartice, BorderLayout.CENTER);

		panelArtikli = new JPanel(new BorderLayout());
		panelArtikli.setBackground(BIJELA);
		panelDesneKartice.add(panelArtikli, CARD_ARTIKLI);

        // Zero rows lets the grid add rows as cards arrive. The two-column count is only a start,
        // since prilagodiGridArtikala replaces it on resize and whenever a group opens.
        panelArtikliGrid = new JPanel(new GridLayout(0, 2, 18, 18));
        panelArtikliGrid.setBackground(BIJELA);
        panelArtikliGrid.setBorder(new EmptyBorder(18, 18, 18, 18));

        scrollArtikli = new JScrollPane(panelArtikliGrid);
        scrollArtikli.setBorder(null);
        scrollArtikli.getVerticalScrollBar().setUnitIncrement(32);
        panelArtikli.add(scrollArtikli, BorderLayout.CENTER);

        JButton btnNaplata = new JButton("NAPLATA");
        btnNaplata.setFont(new Font("Tahoma", Font.BOLD, 28));
        btnNaplata.setBackground(CRNA);
        btnNaplata.setForeground(Color.WHITE);
        btnNaplata.setFocusPainted(false);
        btnNaplata.setBorder(new MatteBorder(1, 0, 0, 0, CRNA));
        btnNaplata.setPreferredSize(new Dimension(0, 92));
        // Goes through otvoriNaplatu, which refuses to switch cards while the basket is empty.
        btnNaplata.addActionListener(e -> otvoriNaplatu());
        panelArtikli.add(btnNaplata, BorderLayout.SOUTH);

		panelNaplataKartica = new JPanel(new BorderLayout());
		panelNaplataKartica.setBackground(BIJELA);
		panelDesneKartice.add(panelNaplataKartica, CARD_NAPLATA);

		JPanel vrhNaplata = new JPanel(new BorderLayout());
		vrhNaplata.setBackground(BIJELA);
		vrhNaplata.setBorder(new MatteBorder(0, 0, 1, 0, CRNA));
		vrhNaplata.setPreferredSize(new Dimension(0, 86));
		panelNaplataKartica.add(vrhNaplata, BorderLayout.NORTH);

		JButton btnNatrag = new JButton("NATRAG");
		btnNatrag.setFont(new Font("Tahoma", Font.BOLD, 22));
		btnNatrag.setFocusPainted(false);
		btnNatrag.setBackground(BIJELA);
		btnNatrag.setBorder(new EmptyBorder(0, 20, 0, 20));
		// Only switches cards, so the basket and the current group are kept.
		btnNatrag.addActionListener(e -> cardLayout.show(panelDesneKartice, CARD_ARTIKLI));
		vrhNaplata.add(btnNatrag, BorderLayout.WEST);

		JLabel lblNaplata = new JLabel("Pregled narudzbe", SwingConstants.CENTER);
		lblNaplata.setFont(new Font("Tahoma", Font.BOLD, 28));
		vrhNaplata.add(lblNaplata, BorderLayout.CENTER);

		txtUkupnoNaplata = new JTextField("0.00 EUR");
		txtUkupnoNaplata.setEditable(false);
		txtUkupnoNaplata.setHorizontalAlignment(SwingConstants.CENTER);
		txtUkupnoNaplata.setFont(new Font("Tahoma", Font.BOLD, 30));
		txtUkupnoNaplata.setBackground(CRVENA);
		txtUkupnoNaplata.setForeground(Color.WHITE);
		txtUkupnoNaplata.setBorder(BorderFactory.createCompoundBorder(
			new MatteBorder(14, 14, 14, 14, BIJELA),
			BorderFactory.createLineBorder(CRVENA, 2)));
		txtUkupnoNaplata.setPreferredSize(new Dimension(300, 70));
		vrhNaplata.add(txtUkupnoNaplata, BorderLayout.EAST);

		panelKosarica = new JPanel();
		panelKosarica.setBackground(BIJELA);
		panelKosarica.setLayout(new BoxLayout(panelKosarica, BoxLayout.Y_AXIS));

		scrollKosarica = new JScrollPane(panelKosarica);
		scrollKosarica.setBorder(null);
		scrollKosarica.getVerticalScrollBar().setUnitIncrement(32);
		panelNaplataKartica.add(scrollKosarica, BorderLayout.CENTER);

		// A single-column grid gives the two payment buttons equal halves of the 210-pixel strip.
		JPanel dnoNaplata = new JPanel(new GridLayout(0, 1, 0, 0));
		dnoNaplata.setBackground(BIJELA);
		dnoNaplata.setBorder(new MatteBorder(1, 0, 0, 0, CRNA));
		dnoNaplata.setPreferredSize(new Dimension(0, 210));
		panelNaplataKartica.add(dnoNaplata, BorderLayout.SOUTH);

		JButton btnBlagajna = new JButton("NAPLATA NA BLAGAJNI");
		btnBlagajna.setFont(new Font("Tahoma", Font.BOLD, 26));
		btnBlagajna.setBackground(CRNA);
		btnBlagajna.setForeground(Color.WHITE);
		btnBlagajna.setFocusPainted(false);
		btnBlagajna.setBorder(new MatteBorder(0, 0, 1, 0, BIJELA));
		btnBlagajna.addActionListener(e -> prikaziUputuZaBlagajnu());
		dnoNaplata.add(btnBlagajna);

		JButton btnKartica = new JButton("PLACANJE OVDJE KARTICOM");
		btnKartica.setFont(new Font("Tahoma", Font.BOLD, 26));
		btnKartica.setBackground(Color.WHITE);
		btnKartica.setForeground(CRNA);
		btnKartica.setFocusPainted(false);
		btnKartica.setBorder(new MatteBorder(0, 0, 0, 0, CRNA));
		btnKartica.addActionListener(e -> prikaziUputuZaKarticu());
		dnoNaplata.add(btnKartica);

		// Recomputes the item column count whenever the window size changes.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				prilagodiGridArtikala();
			}
		});
	}

	private void ucitajGrupe() {
		// Clears both the list and the panel so that a repeat call does not duplicate cards.
		grupe.clear();
        panelGrupe.removeAll();

		String sql = "SELECT Grupa, Naziv, PutanjaSlike FROM GrupeZaTouch ORDER BY Grupa";
		try (Connection con = KonekcijaFactory.otvori();
			 Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery(sql)) {
			// If reading fails partway, the exception is only printed and the groups already read
			// are still shown.
			while (rs.next()) {
                GrupaKioska grupa = new GrupaKioska();
                grupa.id = siguranTekst(rs.getString("Grupa"));
                grupa.naziv = siguranTekst(rs.getString("Naziv"));
                grupa.putanjaSlike = siguranTekst(rs.getString("PutanjaSlike"));
                grupe.add(grupa);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (grupe.isEmpty()) {
            JLabel prazno = new JLabel("Nema definiranih touch grupa u GrupeZaTouch.", SwingConstants.CENTER);
            prazno.setFont(new Font("Tahoma", Font.BOLD, 20));
            prazno.setBorder(new EmptyBorder(40, 20, 40, 20));
            panelGrupe.add(prazno);
        } else {
            for (GrupaKioska grupa : grupe) {
                panelGrupe.add(kreirajKarticuGrupe(grupa));
            }
        }

        // Fills the leftover height below the cards, which are capped at 210 pixels each, so they
        // stay packed at the top.
        panelGrupe.add(Box.createVerticalGlue());
        panelGrupe.revalidate();
        panelGrupe.repaint();
    }

	private void otvoriGrupu(String grupaId) {
		// A null id becomes "". ucitajArtikleGrupe then returns nothing, and the "no items" label
		// is shown.
		aktivnaGrupa = grupaId == null ? "" : grupaId.trim();
        panelArtikliGrid.removeAll();

        List<ArtiklKioska> artikli = ucitajArtikleGrupe(aktivnaGrupa);
        if (artikli.isEmpty()) {
            JLabel prazno = new JLabel("Nema artikala za odabranu grupu.", SwingConstants.CENTER);
            prazno.setFont(new Font("Tahoma", Font.BOLD, 24));
            prazno.setBorder(new EmptyBorder(40, 20, 40, 20));
            panelArtikliGrid.add(prazno);
        } else {
            for (ArtiklKioska artikl : artikli) {
                panelArtikliGrid.add(kreirajKarticuArtikla(artikl));
            }
        }

		// Must run after aktivnaGrupa is assigned, because the highlight compares each card
		// against it.
		oznaciAktivnuGrupu();
		prilagodiGridArtikala();
		panelArtikliGrid.revalidate();
		panelArtikliGrid.repaint();
		// Scrolls back to the top so a newly opened group does not keep the previous group's
		// scroll position.
		scrollArtikli.getVerticalScrollBar().setValue(0);
		// Switches back to the item grid even if the order review card was showing.
		cardLayout.show(panelDesneKartice, CARD_ARTIKLI);
	}

	private List<ArtiklKioska> ucitajArtikleGrupe(String grupaId) {
        List<ArtiklKioska> rezultat = new ArrayList<>();
        if (grupaId == null || grupaId.trim().isEmpty()) {
            return rezultat;
        }

		// The table name is concatenated into the SQL because JDBC parameters can only bind
		// values. The group value is bound with setString below.
		String tablica = PostavkeTabli.NazivSkladista();

		String sql = "SELECT ABCSifra, Artikl, Opis, JedMj, CijenaPdv, Grupa, GrupeZaTouch, PutanjaSlike "
				+ "FROM " + tablica + " "
				+ "WHERE GrupeZaTouch = ? "
                + "ORDER BY Artikl";

        try (Connection con = KonekcijaFactory.otvori();
             PreparedStatement ps = con.prepareStatement(sql)) {
            // The id is bound exactly as passed. otvoriGrupu has already trimmed it.
            ps.setString(1, grupaId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rezultat.add(ucitajArtiklIzReda(rs));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rezultat;
    }

    /**
     * Every text column goes through siguranTekst, so a null value becomes "". The price is read
     * with getObject so that numeric or text column types can both be converted by toBigDecimal.
     */
    private ArtiklKioska ucitajArtiklIzReda(ResultSet rs) throws Exception {
        ArtiklKioska artikl = new ArtiklKioska();
        artikl.abcSifra = siguranTekst(rs.getString("ABCSifra"));
        artikl.naziv = siguranTekst(rs.getString("Artikl"));
        artikl.opis = siguranTekst(rs.getString("Opis"));
        artikl.jedMj = siguranTekst(rs.getString("JedMj"));
        artikl.cijena = toBigDecimal(rs.getObject("CijenaPdv"));
        artikl.grupa = siguranTekst(rs.getString("Grupa"));
        artikl.grupaPrikaza = siguranTekst(rs.getString("GrupeZaTouch"));
        artikl.putanjaSlike = siguranTekst(rs.getString("PutanjaSlike"));
        return artikl;
    }

	private JPanel kreirajKarticuGrupe(GrupaKioska grupa) {
        JPanel kartica = new JPanel(new BorderLayout(0, 10));
        kartica.setBackground(BIJELA);
        kartica.setBorder(new MatteBorder(0, 0, 1, 0, CRNA));
        // The maximum height keeps BoxLayout from stretching the group cards beyond 210 pixels
        // when the panel is taller than their total.
        kartica.setMaximumSize(new Dimension(Integer.MAX_VALUE, 210));
        kartica.setPreferredSize(new Dimension(260, 210));
        kartica.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        JLabel slika = new JLabel(ucitajIkonu(grupa.putanjaSlike, grupa.naziv, 120, 110));
        slika.setHorizontalAlignment(SwingConstants.CENTER);
        slika.setBorder(new EmptyBorder(16, 12, 0, 12));
        kartica.add(slika, BorderLayout.NORTH);

        JPanel opis = new JPanel();
        opis.setBackground(BIJELA);
        opis.setLayout(new BoxLayout(opis, BoxLayout.Y_AXIS));
        opis.setBorder(new EmptyBorder(0, 12, 14, 12));

        JLabel oznaka = new JLabel("GRUPA", SwingConstants.CENTER);
        oznaka.setAlignmentX(Component.CENTER_ALIGNMENT);
        oznaka.setFont(new Font("Tahoma", Font.BOLD, 14));
        oznaka.setForeground(new Color(90, 90, 90));
        opis.add(oznaka);
        opis.add(Box.createVerticalStrut(6));

        // The HTML div wraps long names at 180 pixels. escapeHtml keeps characters such as < or &
        // in a name from being read as markup.
        JLabel naziv = new JLabel("<html><div style='text-align:center;width:180px'>"
                + escapeHtml(grupa.naziv) + "</div></html>", SwingConstants.CENTER);
        naziv.setAlignmentX(Component.CENTER_ALIGNMENT);
        naziv.setFont(new Font("Tahoma", Font.BOLD, 22));
        opis.add(naziv);
        kartica.add(opis, BorderLayout.CENTER);

		MouseAdapter klik = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                otvoriGrupu(grupa.id);
            }
        };
        // Tags the card with its group id. oznaciAktivnuGrupu reads this tag to find the active
        // card.
        kartica.putClientProperty("grupaId", grupa.id);
        // Runs after all children are added, because registrirajKlik only attaches the listener to
        // children present at that moment.
        registrirajKlik(kartica, klik);
        return kartica;
    }

	private JPanel kreirajKarticuArtikla(ArtiklKioska artikl) {
        JPanel kartica = new JPanel(new BorderLayout(0, 12));
        kartica.setBackground(BIJELA);
        kartica.setBorder(BorderFactory.createCompoundBorder(
                new MatteBorder(0, 0, 1, 0, CRNA),
                new EmptyBorder(12, 12, 12, 12)));
        kartica.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        JLabel slika = new JLabel(ucitajIkonu(artikl.putanjaSlike, artikl.naziv, 320, 240));
        slika.setHorizontalAlignment(SwingConstants.CENTER);
        kartica.add(slika, BorderLayout.NORTH);

        JPanel opis = new JPanel();
        opis.setBackground(BIJELA);
        opis.setLayout(new BoxLayout(opis, BoxLayout.Y_AXIS));

        JLabel oznaka = new JLabel("ARTIKL", SwingConstants.CENTER);
        oznaka.setAlignmentX(Component.CENTER_ALIGNMENT);
        oznaka.setFont(new Font("Tahoma", Font.BOLD, 15));
        oznaka.setForeground(new Color(90, 90, 90));
        opis.add(oznaka);
        opis.add(Box.createVerticalStrut(6));

        JLabel naziv = new JLabel("<html><center>" + escapeHtml(artikl.naziv) + "</center></html>", SwingConstants.CENTER);
        naziv.setAlignmentX(Component.CENTER_ALIGNMENT);
        naziv.setFont(new Font("Tahoma", Font.BOLD, 24));
        opis.add(naziv);

        // A description appears only when it is non-blank after trimming. Otherwise the name is
        // followed directly by the price.
        if (!siguranTekst(artikl.opis).isEmpty()) {
            opis.add(Box.createVerticalStrut(6));
            JLabel opisLabel = new JLabel("<html><div style='text-align:center;width:280px'>" + escapeHtml(artikl.opis) + "</div></html>", SwingConstants.CENTER);
            opisLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
            opisLabel.setFont(new Font("Tahoma", Font.PLAIN, 16));
            opisLabel.setForeground(new Color(85, 85, 85));
            opis.add(opisLabel);
        }

        opis.add(Box.createVerticalStrut(8));
        JLabel cijena = new JLabel(formatNovca(artikl.cijena) + " EUR", SwingConstants.CENTER);
        cijena.setAlignmentX(Component.CENTER_ALIGNMENT);
        cijena.setFont(new Font("Tahoma", Font.BOLD, 22));
        cijena.setForeground(CRVENA);
        opis.add(cijena);
        kartica.add(opis, BorderLayout.CENTER);

		MouseAdapter klik = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                dodajArtiklUKosaricu(artikl);
            }
        };
        registrirajKlik(kartica, klik);
        return kartica;
    }

	private void dodajArtiklUKosaricu(ArtiklKioska artikl) {
        // On the first click the item is stored at quantity 0 and then incremented to 1. Later
        // clicks on the same ABC code raise it to 2, 3 and so on, keeping the item object and
        // price from the first click.
        StavkaKosarice stavka = kosarica.get(artikl.abcSifra);
        if (stavka == null) {
            stavka = new StavkaKosarice();
            stavka.artikl = artikl;
            stavka.kolicina = 0;
            kosarica.put(artikl.abcSifra, stavka);
        }
        stavka.kolicina++;
        osvjeziKosaricu();
    }

	private void promijeniKolicinu(String abcSifra, int delta) {
        StavkaKosarice stavka = kosarica.get(abcSifra);
        // An unknown code returns without refreshing, so nothing on screen changes.
        if (stavka == null) {
            return;
        }
        stavka.kolicina += delta;
        // A quantity of 1 with delta -1 drops to 0 and removes the row. The next refresh then
        // shows the empty message if no rows remain.
        if (stavka.kolicina <= 0) {
            kosarica.remove(abcSifra);
        }
        osvjeziKosaricu();
    }

	private void osvjeziKosaricu() {
        panelKosarica.removeAll();

        if (kosarica.isEmpty()) {
            JLabel prazno = new JLabel("Kosarica je prazna.", SwingConstants.CENTER);
            prazno.setFont(new Font("Tahoma", Font.BOLD, 24));
            prazno.setBorder(new EmptyBorder(40, 20, 40, 20));
            panelKosarica.add(prazno);
        } else {
            for (StavkaKosarice stavka : kosarica.values()) {
                panelKosarica.add(kreirajRedKosarice(stavka));
            }
        }

        panelKosarica.add(Box.createVerticalGlue());
        panelKosarica.revalidate();
        panelKosarica.repaint();

        // Totals are recomputed from scratch on every call. For example, 2 × 3.50 and 1 × 1.20
        // give "3 artikala" and 8.20 EUR.
        int ukupnoStavki = 0;
        BigDecimal ukupno = BigDecimal.ZERO;
        for (StavkaKosarice stavka : kosarica.values()) {
            ukupnoStavki += stavka.kolicina;
            ukupno = ukupno.add(stavka.ukupno());
        }

		lblBrojStavki.setText(ukupnoStavki + " artikala");
		String ukupnoTekst = formatNovca(ukupno) + " EUR";
		txtUkupno.setText(ukupnoTekst);
		// Both total fields get the same text, so the item card and the order review always agree.
		txtUkupnoNaplata.setText(ukupnoTekst);
	}

    private JPanel kreirajRedKosarice(StavkaKosarice stavka) {
        JPanel red = new JPanel(new BorderLayout(12, 0));
        red.setBackground(BIJELA);
        red.setBorder(new MatteBorder(0, 0, 1, 0, CRNA));
        red.setMaximumSize(new Dimension(Integer.MAX_VALUE, 120));
        red.setPreferredSize(new Dimension(600, 120));

        JLabel naziv = new JLabel("<html><div style='width:430px'>" + escapeHtml(stavka.artikl.naziv) + "</div></html>");
        naziv.setFont(new Font("Tahoma", Font.BOLD, 24));
        naziv.setBorder(new EmptyBorder(0, 18, 0, 0));
        red.add(naziv, BorderLayout.WEST);

        // A 1×4 grid gives equal widths to the minus button, the quantity, the plus button and the
        // line total.
        JPanel kontrola = new JPanel(new GridLayout(1, 4, 12, 0));
        kontrola.setBackground(BIJELA);
        kontrola.setBorder(new EmptyBorder(20, 0, 20, 18));

        JButton minus = kreirajMaliGumb("-");
        // The handlers look the row up again by ABC code rather than holding the row object, so a
        // click after the row is removed finds nothing and does nothing.
        minus.addActionListener(e -> promijeniKolicinu(stavka.artikl.abcSifra, -1));
        kontrola.add(minus);

        JLabel kolicina = new JLabel(String.valueOf(stavka.kolicina), SwingConstants.CENTER);
        kolicina.setFont(new Font("Tahoma", Font.BOLD, 24));
        kontrola.add(kolicina);

        JButton plus = kreirajMaliGumb("+");
        plus.addActionListener(e -> promijeniKolicinu(stavka.artikl.abcSifra, 1));
        kontrola.add(plus);

        JLabel ukupno = new JLabel(formatNovca(stavka.ukupno()) + " EUR", SwingConstants.RIGHT);
        ukupno.setFont(new Font("Tahoma", Font.BOLD, 24));
        ukupno.setForeground(CRVENA);
        kontrola.add(ukupno);

        red.add(kontrola, BorderLayout.CENTER);
        return red;
    }

    private JButton kreirajMaliGumb(String tekst) {
        JButton button = new JButton(tekst);
        button.setFont(new Font("Tahoma", Font.BOLD, 22));
        button.setFocusPainted(false);
        button.setBackground(BIJELA);
        button.setBorder(BorderFactory.createLineBorder(CRNA, 2));
        return button;
    }

	private void otvoriNaplatu() {
		// With an empty basket, a message is shown and the item grid stays visible.
		if (kosarica.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Kosarica je prazna.");
			return;
		}
		cardLayout.show(panelDesneKartice, CARD_NAPLATA);
	}

	private void prikaziUputuZaBlagajnu() {
		if (kosarica.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Kosarica je prazna.");
			return;
		}
		// Only informs the customer; the basket is neither cleared nor saved.
		JOptionPane.showMessageDialog(this,
			"Narudzba je spremna za blagajnu.\n\nOperater na blagajni treba preuzeti stavke i dovrsiti naplatu.",
			"Naplata na blagajni",
			JOptionPane.INFORMATION_MESSAGE);
	}

	private void prikaziUputuZaKarticu() {
		if (kosarica.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Kosarica je prazna.");
			return;
		}
		// Only shows the steps in a dialog; no terminal is contacted and the basket is left as it
		// is.
		JOptionPane.showMessageDialog(this,
			"Za placanje karticom:\n\n"
				+ "1. Provjerite narudzbu na ekranu.\n"
				+ "2. Pridite terminalu.\n"
				+ "3. Prislonite ili umetnite karticu.\n"
				+ "4. Pricekajte potvrdu placanja.\n\n"
				+ "Ovaj ekran je spreman za kasnije spajanje na stvarnu Teya naplatu.",
			"Placanje karticom",
			JOptionPane.INFORMATION_MESSAGE);
	}

    private void prilagodiGridArtikala() {
        // Before the first layout the viewport width is 0, so the width of the surrounding panel
        // is used instead.
        int sirinaViewporta = scrollArtikli.getViewport().getWidth();
        if (sirinaViewporta <= 0) {
            sirinaViewporta = panelArtikli.getWidth();
        }
        // Allows one column per 300 pixels, clamped to 2..4. For example, 950 gives 3, 500 gives 1
        // raised to 2, 1500 gives 5 capped at 4, and a width of 0 gives 2.
        int stupci = Math.max(2, Math.min(4, sirinaViewporta / 300));
        GridLayout layout = (GridLayout) panelArtikliGrid.getLayout();
        // The layout is replaced only when the column count changes, so ordinary resizes do not
        // trigger a relayout every time.
        if (layout.getColumns() != stupci) {
            panelArtikliGrid.setLayout(new GridLayout(0, stupci, 18, 18));
            panelArtikliGrid.revalidate();
            panelArtikliGrid.repaint();
        }
    }

    private void oznaciAktivnuGrupu() {
        for (Component component : panelGrupe.getComponents()) {
            // Skips the glue filler and the "no groups" label. Only group cards are JPanels here.
            if (!(component instanceof JPanel)) {
                continue;
            }
            JPanel panel = (JPanel) component;
            Object grupaRaw = panel.getClientProperty("grupaId");
            String grupaId = grupaRaw == null ? "" : grupaRaw.toString();
            if (grupaId.equals(aktivnaGrupa)) {
                panel.setBackground(new Color(245, 245, 245));
            } else {
                panel.setBackground(BIJELA);
            }
        }
    }

    private void registrirajKlik(JPanel panel, MouseAdapter klik) {
        panel.addMouseListener(klik);
        // Only direct children get the listener: the image label and the text panel. Labels nested
        // inside the text panel get none.
        for (Component component : panel.getComponents()) {
            component.addMouseListener(klik);
        }
    }

    private ImageIcon ucitajIkonu(String putanja, String tekst, int sirina, int visina) {
        BufferedImage image = null;
        File file = razrijesiSliku(putanja);
        // A missing file, a read exception, or a null from ImageIO for an unsupported format all
        // lead to the generated image below.
        if (file != null && file.isFile()) {
            try {
                image = ImageIO.read(file);
            } catch (Exception ex) {
                // fall back to placeholder image
            }
        }
        if (image == null) {
            image = kreirajPlaceholderSliku(tekst, sirina, visina);
        }
        // Scales to exactly the requested size without keeping the aspect ratio, so a 640×240
        // picture in a 320×240 item slot is squeezed horizontally.
        Image scaled = image.getScaledInstance(sirina, visina, Image.SCALE_SMOOTH);
        return new ImageIcon(scaled);
    }

    private File razrijesiSliku(String putanja) {
        // A blank path gives null, and ucitajIkonu then draws the generated image.
        if (putanja == null || putanja.trim().isEmpty()) {
            return null;
        }
        String trimmed = putanja.trim();
		File file = new File(trimmed);
        // An existing absolute file is used as is. If it is missing, its bare file name is looked
        // for in slikeDir, so a missing C:\x\burger.png becomes slikeDir/burger.png.
        if (file.isAbsolute()) {
            if (file.isFile()) {
                return file;
            }
            return new File(slikeDir, file.getName());
        }
        // Relative paths are always resolved under slikeDir.
        return new File(slikeDir, trimmed);
    }

    private BufferedImage kreirajPlaceholderSliku(String tekst, int sirina, int visina) {
        BufferedImage image = new BufferedImage(sirina, visina, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(245, 245, 245));
            g.fillRect(0, 0, sirina, visina);
            g.setColor(CRNA);
            g.drawRect(0, 0, sirina - 1, visina - 1);
            // The font size is one tenth of the height with a minimum of 18. An item image of 240
            // gets 24, and a group image of 110 gets 18.
            g.setFont(new Font("Tahoma", Font.BOLD, Math.max(18, visina / 10)));
            String prikaz = (tekst == null || tekst.trim().isEmpty()) ? "Nema slike" : tekst.trim();
            // Text longer than 18 characters is cut to its first 18 followed by "...", to limit
            // how far it runs past the image.
            if (prikaz.length() > 18) {
                prikaz = prikaz.substring(0, 18) + "...";
            }
            nacrtajCentriraniTekst(g, prikaz, sirina, visina);
        } finally {
            g.dispose();
        }
        return image;
    }

    private void nacrtajCentriraniTekst(Graphics2D g, String tekst, int sirina, int visina) {
        FontMetrics fm = g.getFontMetrics();
        // The left edge is clamped to 12, so text wider than the image starts near the left border
        // instead of at a negative x.
        int x = Math.max(12, (sirina - fm.stringWidth(tekst)) / 2);
        // The baseline sits at the vertical centre of the line height plus the ascent. For a
        // 240-high image and a 29-pixel line with ascent 23, that gives 105 + 23 = 128.
        int y = ((visina - fm.getHeight()) / 2) + fm.getAscent();
        g.drawString(tekst, x, y);
    }

    private void osigurajFolderSlika() {
        try {
			// The paths are refreshed before the image folder is read. mkdirs then creates any
			// missing parent folders.
			PutanjeDirektorija.osvjeziPutanje();
			slikeDir = new File(PutanjeDirektorija.getSlikeFolder());
            if (!slikeDir.exists()) {
                slikeDir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
			slikeDir = new File(PutanjeDirektorija.getSlikeFolder());
            if (!slikeDir.exists()) {
                slikeDir.mkdirs();
            }
        }
    }

    private void osigurajShemuGrupa() {
        try (Connection con = KonekcijaFactory.otvori()) {
            DatabaseMetaData meta = con.getMetaData();
            boolean postoji = false;
            // Asks the JDBC metadata whether GrupeZaTouch already has a PutanjaSlike column; any
            // returned row counts as yes.
            try (ResultSet rs = meta.getColumns(null, null, "GrupeZaTouch", "PutanjaSlike")) {
                postoji = rs.next();
            }
            if (!postoji) {
                // The column is added only when absent, so later start-ups skip the ALTER. Any
                // failure is only printed, and the constructor continues.
                try (PreparedStatement ps = con.prepareStatement("ALTER TABLE GrupeZaTouch ADD COLUMN PutanjaSlike VARCHAR(255)")) {
                    ps.executeUpdate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            // Every result is rounded half-up to two decimals, e.g. 12.345 becomes 12.35.
            return ((BigDecimal) value).setScale(2, RoundingMode.HALF_UP);
        }
        if (value instanceof Number) {
            // Other number types go through double, so a Float 0.1 becomes 0.10000000149... and
            // then rounds to 0.10.
            return BigDecimal.valueOf(((Number) value).doubleValue()).setScale(2, RoundingMode.HALF_UP);
        }
        try {
            // A decimal comma is accepted: "4,5" becomes "4.5" and then 4.50. Text that still
            // cannot be parsed falls to the catch and becomes zero.
            String tekst = value.toString().trim().replace(",", ".");
            if (tekst.isEmpty()) {
                return BigDecimal.ZERO;
            }
            return new BigDecimal(tekst).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception ex) {
            return BigDecimal.ZERO;
        }
    }

    private String formatNovca(BigDecimal iznos) {
        // A null amount prints as "0.00".
        return novacFormat.format(iznos == null ? BigDecimal.ZERO : iznos);
    }

    private String siguranTekst(String vrijednost) {
        // Turns null into "" and trims, so callers can test isEmpty without a null check.
        return vrijednost == null ? "" : vrijednost.trim();
    }

    private String escapeHtml(String tekst) {
        // The ampersand is replaced first. Otherwise the & in the &lt; and &gt; produced next
        // would be escaped a second time, giving &amp;lt;.
        return siguranTekst(tekst)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    private static final class GrupaKioska {
        /**
         * Read from the Grupa column of GrupeZaTouch. Items are matched on this value through
         * their own GrupeZaTouch column.
         */
        private String id;
        private String naziv;
        private String putanjaSlike;
    }

    private static final class ArtiklKioska {
        private String abcSifra;
        private String naziv;
        private String opis;
        private String jedMj;
        private String grupa;
        private String grupaPrikaza;
        private String putanjaSlike;
        /**
         * Starts at zero, so an item built without a price totals to 0.00.
         */
        private BigDecimal cijena = BigDecimal.ZERO;
    }

    private static final class StavkaKosarice {
        private ArtiklKioska artikl;
        private int kolicina;

        private BigDecimal ukupno() {
            // Rounded to two decimals, e.g. 3.50 × 3 = 10.50, which is the value osvjeziKosaricu
            // adds into the basket total.
            return artikl.cijena.multiply(BigDecimal.valueOf(kolicina)).setScale(2, RoundingMode.HALF_UP);
        }
    }
}
