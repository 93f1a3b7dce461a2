package pos_print;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;

/**
 * Test helper: a raw CUPS queue of its own whose socket device is this test's sink, so the test
 * reads the bytes a POS printer would get. Without a running CUPS scheduler (lpstat -r) the test
 * is skipped. Create it before the first javax.print lookup of the JVM.
 */
public final class PosRedZaTest implements AutoCloseable {

	public final String naziv;
	private final ServerSocket sink;
	private final ByteArrayOutputStream primljeno = new ByteArrayOutputStream();

	private PosRedZaTest(String naziv) throws Exception {
		this.naziv = naziv;
		sink = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread prijem = new Thread(this::primaj, "sink-" + naziv);
		prijem.setDaemon(true);
		prijem.start();
		if (pokreni("lpadmin", "-p", naziv, "-v", "socket://127.0.0.1:" + sink.getLocalPort(), "-E") != 0) {
			sink.close();
			throw new IllegalStateException("lpadmin nije napravio red " + naziv);
		}
	}

	/** A raw queue: the bytes (ESC/POS, or the PostScript of an A4 page) reach the sink as sent. */
	public static PosRedZaTest otvori(String prefiks) throws Exception {
		Assumptions.assumeTrue(cupsRadi(), "CUPS scheduler ne radi na ovom racunalu");
		return new PosRedZaTest(prefiks + ProcessHandle.current().pid());
	}

	public static boolean cupsRadi() {
		try {
			Process p = new ProcessBuilder("lpstat", "-r").redirectErrorStream(true).start();
			String izlaz = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0 && !izlaz.contains("not running");
		} catch (Exception e) {
			return false;
		}
	}

	private static int pokreni(String... naredba) throws Exception {
		Process p = new ProcessBuilder(naredba).inheritIO().start();
		return p.waitFor(30, TimeUnit.SECONDS) ? p.exitValue() : -1;
	}

	private void primaj() {
		while (!sink.isClosed()) {
			try (Socket s = sink.accept(); InputStream in = s.getInputStream()) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					synchronized (primljeno) {
						primljeno.write(buf, 0, n);
					}
				}
			} catch (Exception e) {
				// sink closed
			}
		}
	}

	public byte[] bajtovi() {
		synchronized (primljeno) {
			return primljeno.toByteArray();
		}
	}

	/** Waits up to 30 s until the received bytes hold trazeno, then returns all of them. */
	public byte[] cekaj(byte[] trazeno) throws InterruptedException {
		long kraj = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < kraj) {
			if (indexOf(bajtovi(), trazeno, 0) >= 0) {
				break;
			}
			Thread.sleep(100);
		}
		return bajtovi();
	}

	public static int indexOf(byte[] u, byte[] trazeno, int od) {
		outer: for (int i = Math.max(od, 0); i <= u.length - trazeno.length; i++) {
			for (int j = 0; j < trazeno.length; j++) {
				if (u[i + j] != trazeno[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	@Override
	public void close() throws Exception {
		pokreni("lpadmin", "-x", naziv);
		sink.close();
	}
}
