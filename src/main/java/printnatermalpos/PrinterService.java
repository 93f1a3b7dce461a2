package printnatermalpos;

import pos_print.PrintPosVarijablestari;

/**
 * The raw POS printer service under the name its callers use: printString (text in the set code
 * page) and printBytes (ESC/POS bytes as given) come from PrintPosVarijablestari.
 */
public class PrinterService extends PrintPosVarijablestari {
}
