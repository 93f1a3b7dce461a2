/*
 * Opens the main window: a row of buttons at the top and, below it, one content area that holds
 * five form panels stacked as CardLayout cards. Each button's listener calls show with the same
 * string the matching panel was registered under, so only one form is visible at a time. The first
 * added card is the one shown at start. All five panels are created once in the constructor and
 * kept for the window's life, so text typed in one survives switching away.
 */
package landenia;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UnosERacuna extends JFrame {
	private JPanel panelSadrzaj; // main panel
	private CardLayout cardLayout; // layout for main panel

	public UnosERacuna() {
		setTitle("Aplikacija");
		setSize(900, 600);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
		// menu buttons panel
		JPanel panelGumbi = new JPanel();
		JButton btnPodaciODokumentu = new JButton("Podaci o dokumentu");
		JButton btnPodaciOPlacanju = new JButton("Podaci o plačanju");
		JButton btnPodaciOProdavatelju = new JButton("Podaci o prodavatelju");
		JButton btnPodaciOKupcu = new JButton("Podaci o kupcu");
		JButton btnReference = new JButton("Reference");

		panelGumbi.add(btnPodaciODokumentu);
		panelGumbi.add(btnPodaciOPlacanju);
		panelGumbi.add(btnPodaciOProdavatelju);
		panelGumbi.add(btnPodaciOKupcu);
		panelGumbi.add(btnReference);

		// layout for panels
		cardLayout = new CardLayout();

		// main panel set
		panelSadrzaj = new JPanel(cardLayout);

		// adding panels
		panelSadrzaj.add(new PodaciODokumentu(), "Podaci o dokumentu");
		panelSadrzaj.add(new PodaciOPlacanju(), "Podaci o plačanju");
		panelSadrzaj.add(new PodaciOProdavatelju(), "Podaci o prodavatelju");
		panelSadrzaj.add(new PodaciOKupcu(), "Podaci o kupcu");
		// A card name passed to show must match the one given here exactly, including the "č" in
		// "plačanju"; an unknown name makes show do nothing.
		panelSadrzaj.add(new Reference(), "Reference");

		// btns events to show cards
		btnPodaciODokumentu.addActionListener(e -> cardLayout.show(panelSadrzaj, "Podaci o dokumentu"));
		btnPodaciOPlacanju.addActionListener(e -> cardLayout.show(panelSadrzaj, "Podaci o plačanju"));
		btnPodaciOProdavatelju.addActionListener(e -> cardLayout.show(panelSadrzaj, "Podaci o prodavatelju"));
		btnPodaciOKupcu.addActionListener(e -> cardLayout.show(panelSadrzaj, "Podaci o kupcu"));
		btnReference.addActionListener(e -> cardLayout.show(panelSadrzaj, "Reference"));

		// contentPane set layout BorderLayout
		getContentPane().setLayout(new BorderLayout());

		// adding panels to ContentPanel
		getContentPane().add(panelGumbi, BorderLayout.NORTH);
		getContentPane().add(panelSadrzaj, BorderLayout.CENTER);
	}

	public static void main(String[] args) {
		// Building the frame through invokeLater keeps the Swing work on the event dispatch
		// thread.
		SwingUtilities.invokeLater(() -> new UnosERacuna().setVisible(true));
	}
}
