/*
 * Holds date format patterns, the selected and working years, and one Calendar captured when the
 * class loads. Static fields are initialised in declaration order, so patterns built from other
 * fields take the values those fields had at load time. The year getters read a fresh Calendar,
 * while the instance time getters, DatumZaPrikaz, trenutni and the error file name all reflect the
 * load moment.
 */
package draraDor;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Vrijeme {

    //Format datuma za pristup u bazu
    private static String FormatDatumAccess = "yyyy-MM-dd";
    private static String FormatSataAccess = "HH:mm:ss";
    /**
     * Copies the time pattern at load, giving "yyyy-MM-dd HH:mm:ss", so a later
     * setFormatSataAccess does not change it.
     */
    private static String FormatDatumMasql = "yyyy-MM-dd " + Vrijeme.FormatSataAccess;
    //Format datuma za prikaz na ekranu
    private static String FormatDatuma = getFormatDatumAccess();
    private static int GodinaOdabrana = Integer.parseInt(getTekucaGodina());
    static Calendar calendar = new GregorianCalendar();
    /**
     * Working year as a string, starting at the current year. PutanjeDirektorija uses it as the
     * year folder name.
     */
    private static String RadnaGodina = getTekucaGodina();

    public static String getTekucaGodina() {
        return Integer.toString(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
    }

    /**
     * Compares the live current year with the stored working year, both as strings.
     */
    public static boolean jeRadnaGodinaTekuca() {
        return getTekucaGodina().equals(getRadnaGodina());
    }

    public static String getRadnaGodina() {
        return RadnaGodina;
    }

    public static void setRadnaGodina(String RadnaGodina) {
        Vrijeme.RadnaGodina = RadnaGodina;
    }

    public static int godina() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /**
     * Calendar months are zero-based, hence the +1.
     */
    public int mjesec() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int dan() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int sat() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int minute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int sekunde() {
        return calendar.get(Calendar.SECOND);
    }

    public int milis() {
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Must stay below calendar, because static initialisers run in order and calendar is still
     * null before its own line runs.
     */
    public static Date trenutni = calendar.getTime();

    /**
     * Only the day is zero-padded: day 7 gives "07" while month 7 stays "7". The result ends with
     * a dot after the year.
     */
    public static String DatumZaPrikaz() {
        String datum = null;
        String dan;
        String Mjesec = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String Godina = String.valueOf(calendar.get(Calendar.YEAR));
        int Dan = calendar.get(Calendar.DAY_OF_MONTH);
        if (Dan < 10) {
            dan = "0" + String.valueOf(Dan);
        } else {
            dan = String.valueOf(Dan);
        }

        datum = dan + "." + Mjesec + "." + Godina + ".";
        return datum;
    }

    public static String getFormatDatumAccess() {
        return FormatDatumAccess;
    }

    public static void setFormatDatumAccess(String FormatDatumAccess) {
        Vrijeme.FormatDatumAccess = FormatDatumAccess;
    }

    public static String getFormatDatuma() {
        return FormatDatuma;
    }

    public static void setFormatDatuma(String FormatDatuma) {
        Vrijeme.FormatDatuma = FormatDatuma;
    }

    public static String getFormatSataAccess() {
        return FormatSataAccess;
    }

    public static void setFormatSataAccess(String FormatSataAccess) {
        Vrijeme.FormatSataAccess = FormatSataAccess;
    }

    public static String getFormatDatumMasql() {
        return FormatDatumMasql;
    }

    public static void setFormatDatumMasql(String FormatDatumMasql) {
        Vrijeme.FormatDatumMasql = FormatDatumMasql;
    }

    public static int getGodinaOdabrana() {
        return GodinaOdabrana;
    }

    public static void setGodinaOdabrana(int GodinaOdabrana) {
        Vrijeme.GodinaOdabrana = GodinaOdabrana;
    }

    /**
     * Built once at load from the day, month, year, hour, minute and second, joined with no
     * separators or padding, followed by ".txt".
     */
    private static String NazivGreskeTxt = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)))
            + (String.valueOf(calendar.get(Calendar.MONTH) + 1)) + (Vrijeme.godina())
            + (String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))) + (String.valueOf(calendar.get(Calendar.MINUTE)))
            + (String.valueOf(calendar.get(Calendar.SECOND)))
            + ".txt";

    public static String getNazivGreskeTxt() {
        return NazivGreskeTxt;
    }

    public static void setNazivGreskeTxt(String NazivGreskeTxt) {
        Vrijeme.NazivGreskeTxt = NazivGreskeTxt;
    }

}
