/*
 * Shows a form with fourteen prefilled text fields and one button. On a click, each field's text
 * goes through PrviNizproba together with a length set for that field, and the results are joined
 * with a newline after each one. The joined text and an output path in the temporary folder are
 * then passed to NapraviPdf417.Napravi2D. zamjeniSlova handles character mapping and Popuniprazno
 * handles fixed-width padding; PrviNizproba calls both.
 */
package barcode;

import draraDor.PutanjeDirektorija;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class popunjavanjeHuba extends JFrame {

	private JPanel contentPane;
	/**
	 * One field per line of the joined text, read in index order from 0 to 13 by the button
	 * handler.
	 */
	private JTextField textField_0;
	private JTextField textField_1;
	private JTextField textField_2;
	private JTextField textField_3;
	private JTextField textField_4;
	private JTextField textField_5;
	private JTextField textField_6;
	private JTextField textField_7;
	private JTextField textField_8;
	private JTextField textField_9;
	private JTextField textField_10;
	private JTextField textField_11;
	private JTextField textField_12;
	private JTextField textField_13;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					popunjavanjeHuba frame = new popunjavanjeHuba();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Chains ten String.replace calls, one for each upper- and lower-case form of Ć, Č, Đ, Š and
	 * Ž, mapping it to its Unicode escape form; each call works on the previous call's result, and
	 * every other character passes through unchanged.
	 */
	private String zamjeniSlova(String Hub) {
		String prvi = Hub.replace("Ć", "\u0106");
		String drugi = prvi.replace("ć", "\u0107");
		String treci = drugi.replace("Č", "\u010C");
		String cetvrti = treci.replace("č", "\u010D");
		String peti = cetvrti.replace("Đ", "\u0110");
		String sesti = peti.replace("đ", "\u0111");
		String sedmi = sesti.replace("Š", "\u0160");
		String osmi = sedmi.replace("š", "\u0161");
		String deveti = osmi.replace("Ž", "\u017D");
		String givenString = deveti.replace("ž", "\u017E");
		return givenString;

	}
	
	/**
	 * Brings a string to exactly duzina characters: a shorter one gets trailing spaces, a longer
	 * one is cut to its first duzina characters, and one of equal length is returned as is. For
	 * example, "HRK" with 5 gives "HRK  ", and "HRVHUB30" with 7 gives "HRVHUB3". A negative
	 * duzina makes substring throw.
	 */
	private String Popuniprazno(String Ulazni, int duzina) {

		int a = Ulazni.length();
		int b = duzina - a;
		if (b > 0) {
			for (int i = 0; i < b; i++) {
				Ulazni = Ulazni + " ";

			}
		}
		else if(a>duzina)
		{
			Ulazni= Ulazni.substring(0, duzina);
			
		}
		// Logs the new length next to the original length to standard output.
		System.out.println(Ulazni.length() + "razlika   " + a);

		return Ulazni;

	}
	public String PrviNizproba(String Ulazni, int duzina) 
	{
		zamjeniSlova(Ulazni);
		Popuniprazno(Ulazni, duzina);	
		return Ulazni;
	}

	public popunjavanjeHuba() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 500, 547);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		// Every field starts with a sample value, so a click with no typing still produces a full
		// fourteen-line text.
		textField_0 = new JTextField();
		textField_0.setText("HRVHUB30");
		textField_0.setBounds(50, 11, 223, 20);
		contentPane.add(textField_0);
		textField_0.setColumns(10);

		textField_1 = new JTextField();
		textField_1.setText("HRK");
		textField_1.setBounds(48, 42, 225, 20);
		contentPane.add(textField_1);
		textField_1.setColumns(10);

		textField_2 = new JTextField();
		textField_2.setText("000000000008000");
		textField_2.setBounds(50, 73, 223, 20);
		contentPane.add(textField_2);
		textField_2.setColumns(10);

		textField_3 = new JTextField();
		textField_3.setText("MARKOVIĆ ANA");
		textField_3.setBounds(48, 104, 225, 20);
		contentPane.add(textField_3);
		textField_3.setColumns(10);

		textField_4 = new JTextField();
		textField_4.setText("ULICA PRIMJERA  12");
		textField_4.setBounds(50, 135, 223, 20);
		contentPane.add(textField_4);
		textField_4.setColumns(10);

		textField_5 = new JTextField();
		textField_5.setText("PRIMJEROVO");
		textField_5.setBounds(50, 165, 223, 20);
		contentPane.add(textField_5);
		textField_5.setColumns(10);

		textField_6 = new JTextField();
		textField_6.setText("HRVATSKA RADIOTELEVIZIJA");
		textField_6.setBounds(50, 196, 223, 20);
		contentPane.add(textField_6);
		textField_6.setColumns(10);

		textField_7 = new JTextField();
		textField_7.setText("PRISAVLJE 3");
		textField_7.setBounds(50, 227, 223, 20);
		contentPane.add(textField_7);
		textField_7.setColumns(10);

		textField_8 = new JTextField();
		textField_8.setText("10000 ZAGREB");
		textField_8.setBounds(50, 258, 223, 20);
		contentPane.add(textField_8);
		textField_8.setColumns(10);

		textField_9 = new JTextField();
		textField_9.setText("HR6223600001500016178");
		textField_9.setBounds(50, 289, 223, 20);
		contentPane.add(textField_9);
		textField_9.setColumns(10);

		textField_10 = new JTextField();
		textField_10.setText("HR01");
		textField_10.setBounds(50, 320, 223, 20);
		contentPane.add(textField_10);
		textField_10.setColumns(10);

		textField_11 = new JTextField();
		textField_11.setText("1234567890-201910-1");
		textField_11.setBounds(50, 347, 223, 20);
		contentPane.add(textField_11);
		textField_11.setColumns(10);

		textField_12 = new JTextField();
		textField_12.setText("OTHR");
		textField_12.setBounds(48, 378, 223, 20);
		contentPane.add(textField_12);
		textField_12.setColumns(10);

		textField_13 = new JTextField();
		textField_13.setText("MJESEČNA PRISTOJBA ZA:10/2019");
		textField_13.setBounds(50, 409, 223, 20);
		contentPane.add(textField_13);
		textField_13.setColumns(10);

		JButton btnNewButton = new JButton("New button");
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				
				// Hub is built fresh on every click, so earlier clicks leave nothing behind in it.
				String Hub = "";
				NapraviPdf417 nap = new NapraviPdf417();

			

				// The number is the length passed to PrviNizproba for that field; '\n' follows
				// every field, including the last, so the text ends with a newline.
				Hub += PrviNizproba(textField_0.getText(), 7) + '\n';
				Hub += PrviNizproba(textField_1.getText(), 2) + '\n';
				Hub += PrviNizproba(textField_2.getText(), 14) + '\n';
				Hub += PrviNizproba(textField_3.getText(), 29) + '\n';
				Hub += PrviNizproba(textField_4.getText(), 26) + '\n';
				Hub += PrviNizproba(textField_5.getText(), 26) + '\n';
				Hub += PrviNizproba(textField_6.getText(), 24) + '\n';
				Hub += PrviNizproba(textField_7.getText(), 24) + '\n';
				Hub += PrviNizproba(textField_8.getText(), 26) + '\n';
				Hub += PrviNizproba(textField_9.getText(), 20) + '\n';
				Hub += PrviNizproba(textField_10.getText(), 3) + '\n';
				Hub += PrviNizproba(textField_11.getText(), 21) + '\n';
				Hub += PrviNizproba(textField_12.getText(), 3) + '\n';
				Hub += PrviNizproba(textField_13.getText(), 34) + '\n';			

				// The output file name is fixed, so every click targets the same path in the
				// temporary folder.
				nap.Napravi2D(Hub, PutanjeDirektorija.getPrivremeniFolder() + "barcodIzForme2.jpg");
			}
		});
		btnNewButton.setBounds(50, 440, 376, 41);
		contentPane.add(btnNewButton);
	}
}
