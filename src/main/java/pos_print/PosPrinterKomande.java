/*
 * Writes a drawer sequence from BlagajnaPostavke to a printer, and converts such sequences between
 * semicolon-separated decimal text and bytes. uTekstualniOblik always prints values 0 to 255, and
 * parsirajSekvencu turns that text back into the same bytes.
 */
package pos_print;

import com.github.anastaciocintra.output.PrinterOutputStream;

import java.io.ByteArrayOutputStream;

import javax.print.PrintService;

import postavke.BlagajnaPostavke;

public final class PosPrinterKomande {

    private PosPrinterKomande() {
    }

    /**
     * Does nothing unless getLadicaDaNe() is exactly 1 and the parsed sequence is non-empty. A new
     * stream is opened on each call and closed by try-with-resources.
     */
    public static void otvoriLadicuAkoTreba(PrintService printService) throws Exception {
        if (BlagajnaPostavke.getLadicaDaNe() != 1) {
            return;
        }

        byte[] sekvenca = parsirajSekvencu(BlagajnaPostavke.getESC_Ladica());
        if (sekvenca.length == 0) {
            return;
        }

        try (PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService)) {
            printerOutputStream.write(sekvenca);
            printerOutputStream.flush();
        }
    }

    public static byte[] parsirajSekvencu(String sekvenca) {
        if (sekvenca == null || sekvenca.trim().isEmpty()) {
            return new byte[0];
        }

        String[] dijelovi = sekvenca.split(";");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (String dio : dijelovi) {
            String broj = dio == null ? "" : dio.trim();
            if (broj.isEmpty()) {
                continue;
            }
            try {
                // Only the low byte is kept, so "300" becomes 44 and "-1" becomes byte 0xFF;
                // non-numeric parts are skipped silently, so "27;x;112" yields {27, 112}.
                output.write((byte) Integer.parseInt(broj));
            } catch (NumberFormatException ignored) {
            }
        }
        return output.toByteArray();
    }

    public static String uTekstualniOblik(byte[] sekvenca) {
        if (sekvenca == null || sekvenca.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : sekvenca) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            // Masking prints bytes as 0 to 255, so byte -1 becomes "255" and the text parses back
            // to the same byte.
            sb.append(b & 0xff);
        }
        return sb.toString();
    }
}
