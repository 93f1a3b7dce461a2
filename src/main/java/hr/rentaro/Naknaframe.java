/*
 * A small launcher window whose three buttons call the main methods of Naknadna, Echo and
 * BaksaForma directly, in the same JVM and on the Swing event thread.
 */
package hr.rentaro;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class Naknaframe extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;

	public static void main(String[] args) {
		// Creates and shows the frame on the Swing event thread; construction errors are only
		// printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Naknaframe frame = new Naknaframe();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public Naknaframe() {
		// Closing this window ends the whole JVM, including anything started from its buttons.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, every component needs explicit bounds, which is why each button
		// below calls setBounds.
		contentPane.setLayout(null);
		
		JButton btnNewButton = new JButton("naknadna rentaro");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on the event thread, so this window does not respond until the batch and
				// its modal dialogs finish.
				Naknadna.main(new String[] {});
			}
		});
		btnNewButton.setBounds(63, 83, 183, 23);
		contentPane.add(btnNewButton);
		
		JButton btnNewButton_1 = new JButton("echo");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Echo.main(new String[] {});
			}
		});
		btnNewButton_1.setBounds(63, 117, 183, 23);
		contentPane.add(btnNewButton_1);
		
		JButton btnNewButton_2 = new JButton("bak\u0161a");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BaksaForma.main(new String[] {});
			}
		});
		btnNewButton_2.setBounds(63, 153, 183, 23);
		contentPane.add(btnNewButton_2);
	}
}
