/*
 * Shows a small window with four toggle buttons, each storing a payment code in BlagajnaPostavke:
 * G, K, T or O. Every button then hides the window. The card button also opens a kartice window,
 * which is created together with this frame. main opens the window on its own on the Swing event
 * thread.
 */
package kasa;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import postavke.BlagajnaPostavke;

public class VrstePlacanja extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					VrstePlacanja frame = new VrstePlacanja();
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public VrstePlacanja() {
		setTitle("Vrste Pla\u010danja");
		// Closing disposes only this window, not the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 336, 469);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, each button keeps the absolute 300×60 bounds set for it. They
		// sit at y 10, 100, 200 and 300 inside the 336×469 frame.
		contentPane.setLayout(null);

		JToggleButton btnGotovina = new JToggleButton("GOTOVINA");
		// An item listener fires on both selection and deselection, so clicking a pressed button
		// again stores the code and hides the window again.
		btnGotovina.addItemListener(e -> {
			btnGotovina.isSelected();
			BlagajnaPostavke.setNaciniPlacanja("G");
			setVisible(false);
		});

		btnGotovina.setFont(new Font("Tahoma", Font.BOLD, 25));
		btnGotovina.setBounds(10, 10, 300, 60);

		JToggleButton btnkartica = new JToggleButton("KARTICA");
		// One kartice window is built per frame and shown again each time a card payment is
		// chosen.
		kartice kar = new kartice();

		btnkartica.setFont(new Font("Tahoma", Font.BOLD, 25));
		btnkartica.setBounds(10, 100, 300, 60);
		btnkartica.addItemListener(e -> {
			btnkartica.isSelected();
			BlagajnaPostavke.setNaciniPlacanja("K");
			kar.setVisible(true);
			kar.setLocationRelativeTo(null);
			setVisible(false);
		});

		JToggleButton btntransakcijski = new JToggleButton("TRANSAKCIJSKI");
		btntransakcijski.setFont(new Font("Tahoma", Font.BOLD, 25));
		btntransakcijski.setBounds(10, 200, 300, 60);
		btntransakcijski.addItemListener(e -> {
			btntransakcijski.isSelected();
			BlagajnaPostavke.setNaciniPlacanja("T");
			setVisible(false);
		});

		JToggleButton btnostalo = new JToggleButton("OSTALO");
		btnostalo.setBounds(10, 300, 300, 60);
		btnostalo.setFont(new Font("Tahoma", Font.BOLD, 25));
		btnostalo.addItemListener(
				e -> {
					btntransakcijski.isSelected();
					BlagajnaPostavke.setNaciniPlacanja("O");
					setVisible(false);
				}

		);
		contentPane.add(btnGotovina);
		contentPane.add(btnkartica);
		contentPane.add(btntransakcijski);
		contentPane.add(btnostalo);

	}
}
