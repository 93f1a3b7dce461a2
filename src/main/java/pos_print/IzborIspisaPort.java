package pos_print;

public class IzborIspisaPort {

	// klasa koja iz postavki uzima koji vrati port
	// klasa koja kontrolira Lpt ili Com

	public void ispisi(String path) {
		PostavkeIspis portdisla = new PostavkeIspis();
		PisiRacCom1 ispis = new PisiRacCom1();
		String port = PostavkeIspis.getPortOdaberi();
		// COM1 to COM4 all go through IspisNaCom1. Any other value prints nothing, and a null port
		// throws NullPointerException at the switch.
		switch (port) {
		case "COM1":
			ispis.VidiPort();
			ispis.IspisNaCom1(path);
			break;
		case "COM2":
			ispis.VidiPort();
			ispis.IspisNaCom1(path);
			break;
		case "COM3":
			ispis.VidiPort();
			ispis.IspisNaCom1(path);
			break;
		case "COM4":
			ispis.VidiPort();
			ispis.IspisNaCom1(path);
			break;
		case "Lpt1":
		case "LPT1":
			ispis.VidiPort();
			lpt paralel = new lpt();
			paralel.ispisLpt(null, path);
			break;

		}
	}

}
