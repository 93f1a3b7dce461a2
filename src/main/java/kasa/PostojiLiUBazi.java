/*
 * Reports whether an article code exists in the stock table named by PostavkeTabli. It returns
 * false for blank input and after any database failure, which is first logged to a file and shown
 * in an error dialog.
 */
package kasa;

import draraDor.KonekcijaFactory;

import greske.OpisGreskeTxt;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JOptionPane;

import postavke.PostavkeTabli;

/**
 * Kasa - provjerava postoji li artikl s unesenom sifrom
 * u tabeli skladista. Ovo je vezana klasa za Kasu.
 */
public final class PostojiLiUBazi {

    private PostojiLiUBazi() {
    }

    public static boolean provjerasifre(String sifra) {
        // A null or blank code returns false without opening a connection.
        if (sifra == null || sifra.trim().isEmpty()) {
            return false;
        }

        String obroto = PostavkeTabli.NazivSkladista();
        // The table name is joined into the SQL and the code is bound as a parameter.
        String sql = "SELECT ABCSifra FROM " + obroto + " WHERE ABCSifra = ?";

        try (Connection conn = KonekcijaFactory.otvori();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            // The trimmed code is bound, so " 123" matches a stored "123".
            ps.setString(1, sifra.trim());
            try (ResultSet rs = ps.executeQuery()) {
                // True when at least one row matches; duplicate codes still give true.
                return rs.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Builds the exception text followed by one "at" line for each stack frame, for the
            // log file.
            StringBuilder sb = new StringBuilder(e.toString());
            for (StackTraceElement ste : e.getStackTrace()) {
                sb.append("\n\tat ").append(ste);
            }
            try {
                OpisGreskeTxt.OpisGreske(sb.toString());
            } catch (IOException logError) {
                // A failed log write is only printed, so the error dialog is still shown.
                logError.printStackTrace();
            }
            JOptionPane.showMessageDialog(null, "Ne mogu provjeriti sifru artikla:\n" + e.getMessage(), "Greska", JOptionPane.ERROR_MESSAGE);
            // A database failure also returns false, so callers cannot tell it apart from a
            // missing code.
            return false;
        }
    }
}
