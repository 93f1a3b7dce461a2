/*
 * A Swing window that lets the user switch the working year to one for which a database file
 * exists in the business unit folder. The choices come from file names of the form firmNNNN.mdb or
 * firmNNNN.db, filtered by the active driver setting and listed newest first. On confirmation the
 * folder is scanned again and the year is applied and saved through RadnaGodinaPostavke.
 * Directories are then ensured, the user is informed and the window is disposed. Closing the
 * window in either way shows the parent frame again when one was given.
 */
package postavke;

import draraDor.BazaDrajverSeting;
import draraDor.PutanjeDirektorija;
import draraDor.Vrijeme;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import login.InicijalizacijaDirektorija;

public class PromjenaGodine extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Case-insensitive, so "firm2024.MDB" matches with group 1 = "2024" and group 2 = "MDB"; names
	 * such as "firm24.mdb" or "firm2024.mdb.bak" are ignored.
	 */
	private static final Pattern GODINA_BAZE = Pattern.compile("^firm(\\d{4})\\.(mdb|db)$", Pattern.CASE_INSENSITIVE);
	private JPanel contentPane;
	private JComboBox<String> cmbGodina;
	/**
	 * Null when opened through the no-argument constructor, in which case closing shows nothing
	 * else.
	 */
	private final JFrame parent;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PromjenaGodine frame = new PromjenaGodine();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public PromjenaGodine() {
		this(null);
	}

	public PromjenaGodine(JFrame parent) {
		this.parent = parent;
		setTitle("Promjena godine");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		// windowClosed runs after dispose(), so it fires both for the close box (DISPOSE_ON_CLOSE)
		// and after a successful change in promijeniGodinu.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				prikaziParentAkoTreba();
			}
		});

		cmbGodina = new JComboBox<>();
		cmbGodina.setBounds(101, 87, 236, 22);
		contentPane.add(cmbGodina);

		JLabel lblNewLabel = new JLabel("IZABERI GODINU");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblNewLabel.setBounds(106, 62, 231, 14);
		contentPane.add(lblNewLabel);

		JButton btnPromjenaGodine = new JButton("PROMJENI GODINU");
		btnPromjenaGodine.addActionListener(e -> promijeniGodinu());
		btnPromjenaGodine.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnPromjenaGodine.setBounds(10, 143, 414, 60);
		contentPane.add(btnPromjenaGodine);

		popuniGodine();
	}

	private void popuniGodine() {
		cmbGodina.removeAllItems();
		Set<String> godine = pronadiGodineIzBaza();
		for (String godina : godine) {
			cmbGodina.addItem(godina);
		}
		// Keeps the current working year selected when its file exists; otherwise the combo stays
		// on the first added item, which is the newest year.
		if (godine.contains(Vrijeme.getRadnaGodina())) {
			cmbGodina.setSelectedItem(Vrijeme.getRadnaGodina());
		}
	}

	private Set<String> pronadiGodineIzBaza() {
		// Reverse order puts the newest year first, and the set collapses duplicates: firm2024.mdb
		// and firm2024.db both yield a single "2024".
		Set<String> godine = new TreeSet<>(Collections.reverseOrder());
		File direktorij = new File(PutanjeDirektorija.getPoslovnaJedinica());
		File[] datoteke = direktorij.listFiles();
		// listFiles returns null when the path is not a readable directory, so the list is simply
		// left empty.
		if (datoteke == null) {
			return godine;
		}
		for (File datoteka : datoteke) {
			Matcher matcher = GODINA_BAZE.matcher(datoteka.getName());
			if (matcher.matches() && odgovaraAktivnomDriveru(matcher.group(2))) {
				godine.add(matcher.group(1));
			}
		}
		return godine;
	}

	/**
	 * Driver 1 accepts only mdb files and driver 3 only db files; any other setting accepts both
	 * extensions.
	 */
	private boolean odgovaraAktivnomDriveru(String nastavak) {
		if (BazaDrajverSeting.getBazaDriveri() == 1) {
			return "mdb".equalsIgnoreCase(nastavak);
		}
		if (BazaDrajverSeting.getBazaDriveri() == 3) {
			return "db".equalsIgnoreCase(nastavak);
		}
		return true;
	}

	private void promijeniGodinu() {
		Object odabrano = cmbGodina.getSelectedItem();
		if (odabrano == null) {
			JOptionPane.showMessageDialog(this, "Nije odabrana godina.");
			return;
		}
		String godina = odabrano.toString().trim();
		// The folder is rescanned rather than trusting the combo, so a file removed while the
		// window was open is rejected.
		if (!pronadiGodineIzBaza().contains(godina)) {
			JOptionPane.showMessageDialog(this, "Baza za odabranu godinu ne postoji u folderu "
					+ PutanjeDirektorija.getPoslovnaJedinica() + ".", "Promjena godine", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The year is applied before directories are ensured, so that step runs with the newly set
		// year.
		RadnaGodinaPostavke.spremiIRazvjezi(godina);
		InicijalizacijaDirektorija.osigurajDirektorije();

		String poruka = "Radna godina je promijenjena na " + godina + ".";
		if (!Vrijeme.jeRadnaGodinaTekuca()) {
			poruka += "\n\nBlagajna se nece otvarati dok odabrana godina nije tekuca godina "
					+ Vrijeme.getTekucaGodina() + ".";
		}
		JOptionPane.showMessageDialog(this, poruka);
		dispose();
	}

	private void prikaziParentAkoTreba() {
		if (parent != null) {
			parent.setVisible(true);
			parent.setLocationRelativeTo(null);
		}
	}
}
