package printnatermalpos;

/**
 * Thermal printer marker created by the scratch main pos_print.proba; the printing itself goes
 * through pos_print.IspisPos.
 */
public class PrinterTermalni {
}
