/*
 * Selects one table row and scrolls it into view on the Swing event thread. One method picks the
 * last visible row. The other picks the row whose model column holds the largest integer, and
 * falls back to the last row.
 */
package ui;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TablicaScrollHelper {

    private TablicaScrollHelper() {
    }

    public static void oznaciZadnjiRed(JTable table) {
        if (table == null) {
            return;
        }

        // The work is queued on the event thread, so rows added just before this call are already
        // counted when the selection is made.
        SwingUtilities.invokeLater(() -> {
            int rowCount = table.getRowCount();
            if (rowCount <= 0) {
                return;
            }

            // With 5 rows the selection becomes view row 4, and the rectangle of its first cell is
            // scrolled into view.
            int lastRow = rowCount - 1;
            table.getSelectionModel().setSelectionInterval(lastRow, lastRow);
            table.scrollRectToVisible(table.getCellRect(lastRow, 0, true));
        });
    }

    /**
     * Scans model rows rather than view rows, so sorting does not change which row wins.
     */
    public static void oznaciNajveciBroj(JTable table, int modelColumn) {
        if (table == null) {
            return;
        }

        SwingUtilities.invokeLater(() -> {
            if (table.getModel().getRowCount() <= 0) {
                return;
            }

            int najboljiModelRow = -1;
            long najveciBroj = Long.MIN_VALUE;

            for (int modelRow = 0; modelRow < table.getModel().getRowCount(); modelRow++) {
                Object value = table.getModel().getValueAt(modelRow, modelColumn);
                if (value == null) {
                    continue;
                }

                try {
                    // Values are trimmed and parsed as long, so " 42 " counts as 42; non-numeric
                    // text and nulls are skipped.
                    long broj = Long.parseLong(value.toString().trim());
                    // Because of >=, a tie goes to the later row: for values 7, 9, 9 the third row
                    // is chosen.
                    if (broj >= najveciBroj) {
                        najveciBroj = broj;
                        najboljiModelRow = modelRow;
                    }
                } catch (Exception ignored) {
                    // Vrijednost koja nije broj se preskače.
                }
            }

            // No row held a number, so the last visible row is marked instead.
            if (najboljiModelRow < 0) {
                oznaciZadnjiRed(table);
                return;
            }

            // A filtered-out model row has no view index and gives -1, which also falls back to
            // the last row.
            int viewRow = table.convertRowIndexToView(najboljiModelRow);
            if (viewRow < 0) {
                oznaciZadnjiRed(table);
                return;
            }

            table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
            table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
        });
    }
}
