/*
 * Builds a plain-text breakdown of a finished invoice calculation and can write it to disk. spremi
 * makes sure the folder named by PutanjeDirektorija exists, builds a file name from the invoice
 * number, and writes the text from napraviTekst as UTF-8. napraviTekst prints a header taken from
 * the settings, then each ObracunStavke in insertion order with its prices, discount, packaging,
 * VAT and consumption-tax lines, and ends with the totals from ObracunRacuna. Every amount passes
 * through format, which rounds half-up to two decimals.
 */
package racuni;

import draraDor.PutanjeDirektorija;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ObracunRacunaTxt {

    private ObracunRacunaTxt() {
    }

    /**
     * Files.write with no options creates the file or truncates it, so saving the same invoice
     * number again replaces the earlier breakdown.
     */
    public static File spremi(String brojRacuna, ObracunRacuna obracun, PostavkeObracuna postavke) throws IOException {
        File folder = new File(PutanjeDirektorija.getRacunFolderPos());

        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The invoice number is sanitised first, so "R 12/3" is written as obracun_R_12_3.txt.
        File file = new File(folder, "obracun_" + siguranNaziv(brojRacuna) + ".txt");
        Files.write(file.toPath(), napraviTekst(brojRacuna, obracun, postavke).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String napraviTekst(String brojRacuna, ObracunRacuna obracun, PostavkeObracuna postavke) {
        StringBuilder sb = new StringBuilder();

        sb.append("Obracun racuna: ").append(brojRacuna).append("\n");
        sb.append("Valuta: ").append(ValutaObracuna.oznaka()).append("\n");
        sb.append("U sustavu PDV: ").append(postavke.isUSustavuPdv() ? "DA" : "NE").append("\n");
        sb.append("Objekt obracunava PP: ").append(postavke.isObracunavaPotrosnju() ? "DA" : "NE").append("\n");
        sb.append("Napomena: PDV i PNP se racunaju po jedinicnom komadu, pa se tek onda mnoze kolicinom. Povratna naknada se vodi posebno.\n\n");

        // red numbers the items from 1 for display only and has no effect on the calculation.
        int red = 1;
        for (ObracunStavke stavka : obracun.getStavke()) {
            sb.append("Stavka ").append(red++).append(": ").append(stavka.getStavka().getNaziv()).append("\n");

            sb.append("  Kolicina: ")
                    .append(format(stavka.getStavka().getKolicina()))
                    .append("\n");

            sb.append("  Jedinicna cijena: ")
                    .append(format(stavka.getJedinicnaCijena()))
                    .append("\n");

            // The right side is the stored bruto, which was rounded on its own, while the factors
            // are printed as they are.
            sb.append("  Ukupno stavka bez popusta: ")
                    .append(format(stavka.getJedinicnaCijena()))
                    .append(" * ")
                    .append(format(stavka.getStavka().getKolicina()))
                    .append(" = ")
                    .append(format(stavka.getBruto()))
                    .append("\n");

            sb.append("  Popust %: ")
                    .append(format(stavka.getStavka().getPopustPosto()))
                    .append("\n");

            sb.append("  Jedinicni popust: ")
                    .append(format(stavka.getJedinicniPopust()))
                    .append("\n");

            sb.append("  Jedinicna cijena nakon popusta (informativno): ")
                    .append(format(stavka.getJedinicnaCijenaNakonPopusta()))
                    .append("\n");

            // This product is computed here from the discounted unit price and the quantity and
            // then rounded by format, rather than read from a stored total.
            sb.append("  Iznos robe nakon popusta: ")
                    .append(format(stavka.getJedinicnaCijenaNakonPopusta()))
                    .append(" * ")
                    .append(format(stavka.getStavka().getKolicina()))
                    .append(" = ")
                    .append(format(stavka.getJedinicnaCijenaNakonPopusta().multiply(stavka.getStavka().getKolicina())))
                    .append("\n");

            sb.append("  Povratna naknada po komadu: ")
                    .append(format(stavka.getAmbalazaJedinicno()))
                    .append("\n");

            // As above, the packaging product is computed here and rounded only by format.
            sb.append("  Povratna naknada ukupno: ")
                    .append(format(stavka.getAmbalazaJedinicno()))
                    .append(" * ")
                    .append(format(stavka.getStavka().getKolicina()))
                    .append(" = ")
                    .append(format(stavka.getAmbalazaJedinicno().multiply(stavka.getStavka().getKolicina())))
                    .append("\n");

            sb.append("  Ukupno stavka za racun: ")
                    .append(format(stavka.getUkupno()))
                    .append("\n");

            sb.append("  PDV stopa: ")
                    .append(format(stavka.getPdvStopa()))
                    .append("%\n");

            // The VAT base and amount are printed only at a positive rate. At a zero rate the
            // goods amount is reported under IznosNePodlOpor or IznosOslobPdv instead.
            if (stavka.getPdvStopa().compareTo(BigDecimal.ZERO) > 0) {
                sb.append("  Osnovica PDV: ")
                        .append(format(stavka.getPdvOsnovica()))
                        .append("\n");

                sb.append("  Iznos PDV: ")
                        .append(format(stavka.getPdvIznos()))
                        .append("\n");
            }

            sb.append("  PP oznaka iz tablice: ")
                    .append(stavka.getStavka().getPotrosnjaOznaka())
                    .append("\n");

            sb.append("  PP ukljucen: ")
                    .append(stavka.getStavka().isPotrosnja() ? "DA" : "NE")
                    .append("\n");

            sb.append("  PP stopa: ")
                    .append(format(stavka.getPotrosnjaStopa()))
                    .append("%\n");

            // This line explains why no consumption tax appears when the item is flagged but the
            // global switch is off.
            if (!postavke.isObracunavaPotrosnju() && stavka.getStavka().isPotrosnja()) {
                sb.append("  PP nije obracunat jer je globalni parametar ObracunPotrosnje iskljucen.\n");
            }

            // This repeats the condition KalkulatorRacuna uses to decide whether consumption tax
            // applies: the global switch is on, the item is flagged, and the effective rate is
            // positive.
            if (postavke.isObracunavaPotrosnju()
                    && stavka.getStavka().isPotrosnja()
                    && stavka.getPotrosnjaStopa().compareTo(BigDecimal.ZERO) > 0) {

                // This branch matches the calculator's combined split. For example, a total of
                // 130.00 at VAT 25 and PP 5 gives a factor of 130 / 130 = 1, so VAT is 25.00, PP
                // is 5.00 and the base is 100.00. With quantity 2, the per-unit PP is 2.50 and the
                // per-unit base is 50.00, both derived from those totals.
                if (postavke.isUSustavuPdv() && stavka.getPdvStopa().compareTo(BigDecimal.ZERO) > 0) {
                    sb.append("  Formula osnovice PDV+PNP po komadu: cijena / ((1 + PNP/100) * (1 + PDV/100)) = ")
                            .append(format(stavka.getPotrosnjaOsnovicaJedinicno()))
                            .append("\n");

                    sb.append("  Formula PNP po komadu: osnovica * ")
                            .append(format(stavka.getPotrosnjaStopa()))
                            .append("% = ")
                            .append(format(stavka.getPotrosnjaIznosJedinicno()))
                            .append("\n");

                    sb.append("  Ukupno PNP: ")
                            .append(format(stavka.getPotrosnjaIznosJedinicno()))
                            .append(" * ")
                            .append(format(stavka.getStavka().getKolicina()))
                            .append(" = ")
                            .append(format(stavka.getPotrosnjaIznos()))
                            .append("\n");
                } else {
                    // Outside the VAT system the PP is taken out of the price per unit. For
                    // example, a price of 10.50 at PP 5 gives 10.50 * 5 / 105 = 0.50, and quantity
                    // 3 gives 1.50. Inside the VAT system at a zero VAT rate, the calculator
                    // computes no consumption tax, so these lines show zeros.
                    sb.append("  Formula PNP po komadu: (")
                            .append(format(stavka.getCijenaZaObracunPotrosnjeJedinicno()))
                            .append(" / (100 + ")
                            .append(format(stavka.getPotrosnjaStopa()))
                            .append(")) * ")
                            .append(format(stavka.getPotrosnjaStopa()))
                            .append(" = ")
                            .append(format(stavka.getPotrosnjaIznosJedinicno()))
                            .append("\n");

                    sb.append("  Ukupno PNP: ")
                            .append(format(stavka.getPotrosnjaIznosJedinicno()))
                            .append(" * ")
                            .append(format(stavka.getStavka().getKolicina()))
                            .append(" = ")
                            .append(format(stavka.getPotrosnjaIznos()))
                            .append("\n");
                }

                sb.append("  Osnovica PNP ukupno: ")
                        .append(format(stavka.getPotrosnjaOsnovica()))
                        .append("\n");

                sb.append("  Iznos PNP: ")
                        .append(format(stavka.getPotrosnjaIznos()))
                        .append("\n");
            }

            sb.append("  IznosOslobPdv: ")
                    .append(format(stavka.getIznosOslobPdv()))
                    .append("\n");

            sb.append("  IznosNePodlOpor: ")
                    .append(format(stavka.getIznosNePodlOpor()))
                    .append("\n");

            sb.append("\n");
        }

        // The invoice total and the total before discount both include packaging, so their
        // difference is the discount alone.
        sb.append("UKUPNO BEZ POPUSTA: ")
                .append(format(obracun.getUkupnoBezPopusta()))
                .append(" ")
                .append(ValutaObracuna.oznaka())
                .append("\n");

        sb.append("Ukupno popust: ")
                .append(format(obracun.getUkupnoPopust()))
                .append("\n");

        sb.append("UKUPNO IZNOS RACUNA: ")
                .append(format(obracun.getUkupno()))
                .append(" ")
                .append(ValutaObracuna.oznaka())
                .append("\n");

        sb.append("Povratna naknada: ")
                .append(format(obracun.getUkupnoAmbalaza()))
                .append("\n");

        sb.append("Ukupno PDV osnovica: ")
                .append(format(obracun.getUkupnoPdvOsnovica()))
                .append("\n");

        sb.append("Ukupno PDV: ")
                .append(format(obracun.getUkupnoPdv()))
                .append("\n");

        sb.append("Ukupno PP osnovica: ")
                .append(format(obracun.getUkupnoPotrosnjaOsnovica()))
                .append("\n");

        sb.append("Ukupno PP: ")
                .append(format(obracun.getUkupnoPotrosnja()))
                .append("\n");

        // The combined tax is VAT plus consumption tax; packaging is not part of it.
        sb.append("UKUPNO POREZ: ")
                .append(format(obracun.getUkupnoPdv().add(obracun.getUkupnoPotrosnja())))
                .append("\n");

        sb.append("Ukupno IznosOslobPdv: ")
                .append(format(obracun.getUkupnoOslobPdv()))
                .append("\n");

        sb.append("Ukupno IznosNePodlOpor: ")
                .append(format(obracun.getUkupnoNePodlOpor()))
                .append("\n");

        return sb.toString();
    }

    /**
     * A null or blank number gives "bez_broja". Otherwise every character outside letters, digits,
     * dot, underscore and hyphen becomes an underscore, so slashes cannot reach the file name.
     */
    private static String siguranNaziv(String brojRacuna) {
        if (brojRacuna == null || brojRacuna.trim().isEmpty()) {
            return "bez_broja";
        }

        return brojRacuna.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * A null value prints as 0.00. Other values are rounded half-up to two decimals, so 2.345
     * prints as 2.35 and a quantity of 3 prints as 3.00.
     */
    private static String format(BigDecimal value) {
        if (value == null) {
            return "0.00";
        }

        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
