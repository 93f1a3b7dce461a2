package pos_print;

import java.nio.charset.Charset;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Sends a receipt text file to the serial port named by PostavkeIspis.getPortOdaberi() ("COM1",
 * or a device path such as /dev/ttyS0), encoded in the code page PostavkeIspis.getKodnastranica().
 */
public class PisiRacCom1 {

	/**
	 * Lists the serial ports the system offers on standard output.
	 */
	public void VidiPort() {
		for (SerialPort p : SerialPort.getCommPorts()) {
			System.out.println("Port: " + p.getSystemPortName() + " - " + p.getDescriptivePortName());
		}
	}

	public void IspisNaCom1(String txtPath) {
		String imePorta = PostavkeIspis.getPortOdaberi();
		SerialPort port = SerialPort.getCommPort(imePorta);
		port.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		port.setComPortTimeouts(SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 5000);
		if (!port.openPort()) {
			throw new IllegalStateException("Ne mogu otvoriti port: " + imePorta);
		}
		try {
			byte[] podaci = new CitanjeIzTxt().readTextFile(txtPath).getBytes(Charset.forName(PostavkeIspis.getKodnastranica()));
			if (port.writeBytes(podaci, podaci.length) != podaci.length) {
				throw new IllegalStateException("Ispis na port " + imePorta + " nije potpun");
			}
			// Closing drops what the port has not sent yet: wait for the queue, then for the
			// time the bytes take on the line at 9600 baud (10 bits a byte).
			for (int i = 0; i < 100 && port.bytesAwaitingWrite() > 0; i++) {
				Thread.sleep(50);
			}
			Thread.sleep(100 + podaci.length * 10L * 1000 / 9600);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Ne mogu procitati " + txtPath, e);
		} finally {
			port.closePort();
		}
	}
}
