/*
 * Builds a plain-text POS report from a SoldavioPdfExporter.PodaciIzvjestaja, writes it row by row
 * to a .txt file in the POS receipt folder, sends that file to the thermal printer and then feeds
 * and, if set, cuts the paper. Every row is shaped by the padding and truncation helpers to one
 * width taken from FormatIspisa.brojKolona(), so the columns line up for that printer. All text
 * passes through safe first, which turns null into an empty string and swaps a few Unicode dashes
 * and non-breaking spaces. The two tax recap sections appear only when
 * FirmaPostavke.getUSustavuPDV() is true.
 */
package soldavio;

import pos_print.FormatIspisa;

import postavke.FirmaPostavke;

class SoldavioPosExporter {

    /**
     * Rows go into one list in printed order and are written only after the whole report is
     * assembled; the absolute file path is returned so the caller can find the printed copy.
     */
    String ispisiNaPos(SoldavioPdfExporter.PodaciIzvjestaja podaci) throws Exception {
        java.io.File direktorij = new java.io.File(draraDor.PutanjeDirektorija.getRacunFolderPos());
        if (!direktorij.exists()) {
            direktorij.mkdirs();
        }

        // Dots are stripped from both dates through safeFile, so the name has the form
        // SOLDAVIO_<from>_<to>.txt and a repeated range reuses the same file name.
        String naziv = "SOLDAVIO_" + safeFile(podaci.datumOd) + "_" + safeFile(podaci.datumDo) + ".txt";
        java.io.File txt = new java.io.File(direktorij, naziv);

        int sirina = FormatIspisa.brojKolona();
        java.util.List<String> redovi = new java.util.ArrayList<>();

        redovi.add(center(safe(podaci.nazivFirme), sirina));
        // Address, place and OIB lines are left out when empty, so a firm without them gets a
        // shorter header.
        if (!safe(podaci.adresaFirme).isEmpty()) redovi.add(skiniNaSirinu(safe(podaci.adresaFirme), sirina));
        if (!safe(podaci.mjestoFirme).isEmpty()) redovi.add(skiniNaSirinu(safe(podaci.mjestoFirme), sirina));
        if (!safe(podaci.oibFirme).isEmpty()) redovi.add(skiniNaSirinu("OIB: " + safe(podaci.oibFirme), sirina));

        redovi.add(center("SOLDAVIO " + safe(podaci.serija), sirina));
        redovi.add(crtaJednako(sirina));
        redovi.add(skiniNaSirinu("Operater: " + safe(podaci.operator), sirina));
        redovi.add(skiniNaSirinu("Od: " + safe(podaci.datumOd), sirina));
        redovi.add(skiniNaSirinu("Do: " + safe(podaci.datumDo), sirina));
        redovi.add(skiniNaSirinu("Racuni: " + safe(podaci.brojRacunaOd) + "-" + safe(podaci.brojRacunaDo), sirina));
        redovi.add(crtaMinus(sirina));

        redovi.add(center("DNEVNI SOLDAVIO", sirina));
        redovi.add(formatirajCetiriKolone("Datum", "Soldavio", "PDV", "PP", sirina));
        redovi.add(crtaMinus(sirina));
        // One four-column row per daily entry, in the list's order; an empty list leaves only the
        // header row between the rules.
        for (SoldavioPdfExporter.DnevniRedPrometa red : podaci.dnevniRedovi) {
            redovi.add(formatirajCetiriKolone(red.datum, red.soldavio, red.pdv, red.pnp, sirina));
        }
        redovi.add(crtaJednako(sirina));

        redovi.add(linijaDva("Ukupno soldavio", podaci.ukupnoSoldavio, sirina));
        redovi.add(linijaDva("Ukupno popust", podaci.ukupnoPopust, sirina));
        redovi.add(crtaMinus(sirina));
        redovi.add(linijaDva("UKUPNI SOLDAVIO ZA PDV 0%:", podaci.ukupnoSoldavioNula, sirina));
        redovi.add(linijaDva("UKUPNI SOLDAVIO ZA PDV 5%:", podaci.ukupnoSoldavioPet, sirina));
        redovi.add(linijaDva("UKUPNI SOLDAVIO ZA PDV 13%:", podaci.ukupnoSoldavioTrinaest, sirina));
        redovi.add(linijaDva("UKUPNI SOLDAVIO ZA PDV 25%:", podaci.ukupnoSoldavioDvajstPet, sirina));

        // Both tax recap blocks depend on the same setting, so a firm outside the VAT system gets
        // neither the rate recap nor the card recap.
        if (FirmaPostavke.getUSustavuPDV()) {
            redovi.add(crtaMinus(sirina));
            redovi.add(center("REKAPITULACIJA PO POREZNIM STOPAMA", sirina));
            redovi.add(crtaMinus(sirina));
            redovi.add(formatirajTriKolone("Porez", "Osnovica", "Iznos poreza", sirina));
            redovi.add(crtaMinus(sirina));
            redovi.add(formatirajTriKolone("PP 3%", podaci.osnovicaPp, podaci.porezPp, sirina));
            redovi.add(formatirajTriKolone("PDV 5%", podaci.osnovicaPet, podaci.porezPet, sirina));
            redovi.add(formatirajTriKolone("PDV 13%", podaci.osnovicaTrinaest, podaci.porezTrinaest, sirina));
            redovi.add(formatirajTriKolone("PDV 25%", podaci.osnovicaDvajstPet, podaci.porezDvajstPet, sirina));
            redovi.add(crtaMinus(sirina));
            redovi.add(linijaDva("UKUPNO POREZ (EUR):", podaci.ukupanPorez, sirina));
        }

        redovi.add(crtaMinus(sirina));
        redovi.add(center("PREGLED PROMETA PO NACINU PLACANJA", sirina));
        redovi.add(linijaDva("Gotovina", podaci.ukupnoGotovina, sirina));
        redovi.add(linijaDva("Kartice", podaci.ukupnoKartice, sirina));
        redovi.add(linijaDva("Refund", podaci.ukupnoRefund, sirina));
        redovi.add(linijaDva("Kartice-refund", podaci.ukupnoKarticeNeto, sirina));
        redovi.add(linijaDva("Trans. racun", podaci.ukupnoTransakcijski, sirina));
        redovi.add(linijaDva("Ostalo", podaci.ukupnoOstalo, sirina));
        redovi.add(crtaMinus(sirina));
        redovi.add(linijaDva("Bezgotovinski soldavio ukupno", podaci.ukupnoBezgotovinsko, sirina));

        if (FirmaPostavke.getUSustavuPDV()) {
            redovi.add(crtaMinus(sirina));
            redovi.add(center("REKAP. PO POREZNIM KARTICAMA", sirina));
            redovi.add(crtaMinus(sirina));
            redovi.add(formatirajTriKolone("Porez", "Soldavio", "Iznos poreza", sirina));
            redovi.add(crtaMinus(sirina));
            redovi.add(formatirajTriKolone("PP 3%", podaci.karticeSoldavioPp, podaci.karticePorezPp, sirina));
            redovi.add(formatirajTriKolone("PDV 5%", podaci.karticeSoldavioPet, podaci.karticePorezPet, sirina));
            redovi.add(formatirajTriKolone("PDV 13%", podaci.karticeSoldavioTrinaest, podaci.karticePorezTrinaest, sirina));
            redovi.add(formatirajTriKolone("PDV 25%", podaci.karticeSoldavioDvajstPet, podaci.karticePorezDvajstPet, sirina));
            redovi.add(crtaMinus(sirina));
        }

        // When the card tax recap was skipped, this title follows the cashless total directly with
        // no rule between them.
        redovi.add(center("SOLDAVIO PO KARTICAMA", sirina));
        redovi.add(crtaMinus(sirina));
        for (java.util.Map.Entry<String, String> entry : podaci.rekapitulacijaPoKarticama.entrySet()) {
            redovi.add(linijaDva(entry.getKey(), entry.getValue(), sirina));
        }

        // The tips block, its rules and its total are left out entirely when the map is empty.
        if (!podaci.napojnicePoDjelatnicima.isEmpty()) {
            redovi.add(crtaMinus(sirina));
            redovi.add(center("NAPOJNICE PO DJELATNIKU", sirina));
            redovi.add(crtaMinus(sirina));
            for (java.util.Map.Entry<String, String> entry : podaci.napojnicePoDjelatnicima.entrySet()) {
                redovi.add(linijaDva(entry.getKey(), entry.getValue(), sirina));
            }
            redovi.add(crtaMinus(sirina));
            redovi.add(linijaDva("Ukupno napojnice", podaci.ukupnoNapojnice, sirina));
        }

        redovi.add(crtaJednako(sirina));

        // The file must be complete before IspisPos reads it, and the feed and cut run only after
        // that print call returns, so the cut comes below the report.
        zapisiRedove(txt.getAbsolutePath(), redovi);
        new pos_print.IspisPos().ispisNaPosTermal(txt.getAbsolutePath());
        odreziPapirAkoTreba();
        return txt.getAbsolutePath();
    }

    /**
     * Opens its own output stream to the printer found by PosPrinterHelper, separate from the text
     * print. Feeds getPraznihLinija blank lines and makes a full cut only when getNozDaNE is 1;
     * close sits in finally so the stream is released even if feed or cut throws.
     */
    private void odreziPapirAkoTreba() throws Exception {
        com.github.anastaciocintra.output.PrinterOutputStream printerOutputStream =
                new com.github.anastaciocintra.output.PrinterOutputStream(pos_print.PosPrinterHelper.pronadjiPosPrinter());
        com.github.anastaciocintra.escpos.EscPos escpos = new com.github.anastaciocintra.escpos.EscPos(printerOutputStream);
        try {
            escpos.feed(postavke.BlagajnaPostavke.getPraznihLinija());
            if (postavke.BlagajnaPostavke.getNozDaNE() == 1) {
                escpos.cut(com.github.anastaciocintra.escpos.EscPos.CutMode.FULL);
            }
        } finally {
            escpos.close();
        }
    }

    /**
     * Puts a label on the left and a value flush right within sirina. With sirina 32 and value
     * "12,50": maxLijevo is max(8, 32-5-1) = 26, the label is cut to 26, spaces fill to 27 and the
     * value ends at column 32. With a 30-character value maxLijevo stays at 8, no padding is
     * added, and the 38-character result is truncated to 32, cutting into the value.
     */
    private String linijaDva(String lijevo, String desno, int sirina) {
        String l = safe(lijevo);
        String d = safe(desno);
        int maxLijevo = Math.max(8, sirina - d.length() - 1);
        if (l.length() > maxLijevo) {
            l = l.substring(0, maxLijevo);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(l);
        while (sb.length() < (sirina - d.length())) {
            sb.append(' ');
        }
        sb.append(d);
        return skiniNaSirinu(sb.toString(), sirina);
    }

    /**
     * Splits sirina into thirds with minimum widths: 32 gives columns of 10, 10 and 12, and 48
     * gives 16 each. The first column is left aligned and the other two right aligned, so the
     * amounts line up at the right edge.
     */
    private String formatirajTriKolone(String lijevo, String sredina, String desno, int sirina) {
        int lijevoSirina = Math.max(10, sirina / 3);
        int sredinaSirina = Math.max(8, sirina / 3);
        int desnoSirina = Math.max(10, sirina - lijevoSirina - sredinaSirina);
        return fit(lijevo, lijevoSirina, false)
                + fit(sredina, sredinaSirina, true)
                + fit(desno, desnoSirina, true);
    }

    /**
     * The first column takes a third and the rest is shared out: for sirina 32, w1 is 10, w2 is
     * max(6, 22/3) = 7, w3 is max(6, 15/2) = 7 and w4 takes the remaining 8, so the row is exactly
     * 32 wide.
     */
    private String formatirajCetiriKolone(String c1, String c2, String c3, String c4, int sirina) {
        int w1 = Math.max(10, sirina / 3);
        int w2 = Math.max(6, (sirina - w1) / 3);
        int w3 = Math.max(6, (sirina - w1 - w2) / 2);
        int w4 = Math.max(6, sirina - w1 - w2 - w3);
        return fit(c1, w1, false) + fit(c2, w2, true) + fit(c3, w3, true) + fit(c4, w4, true);
    }

    /**
     * Truncates first, then pads with String.format, so the result is exactly width characters
     * whichever way it is aligned.
     */
    private String fit(String text, int width, boolean rightAlign) {
        String value = safe(text);
        if (value.length() > width) {
            value = value.substring(0, width);
        }
        String format = rightAlign ? "%" + width + "s" : "%-" + width + "s";
        return String.format(format, value);
    }

    /**
     * Only truncates; shorter text comes back unpadded.
     */
    private String skiniNaSirinu(String tekst, int sirina) {
        String vrijednost = safe(tekst);
        if (vrijednost.length() <= sirina) {
            return vrijednost;
        }
        return vrijednost.substring(0, sirina);
    }

    private String crtaMinus(int sirina) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sirina; i++) {
            sb.append('-');
        }
        return sb.toString();
    }

    private String crtaJednako(int sirina) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sirina; i++) {
            sb.append('=');
        }
        return sb.toString();
    }

    /**
     * Null becomes an empty string; the minus sign, en dash and em dash become '-', a non-breaking
     * space becomes an ordinary space, and every other character is kept.
     */
    private String safe(String value) {
        if (value == null) {
            return "";
        }
        return value
                .replace('\u2212', '-')
                .replace('\u2013', '-')
                .replace('\u2014', '-')
                .replace('\u00A0', ' ');
    }

    /**
     * Removes every dot after safe; used only to build the file name.
     */
    private String safeFile(String value) {
        return safe(value).replace(".", "");
    }

    private String center(String text, int width) {
        return pos_print.WriteFile.centerText(safe(text), width);
    }

    /**
     * Writes an empty string through a writer created with false before any row, then appends each
     * row in list order through a second writer created with true, one call per row.
     */
    private void zapisiRedove(String putanja, java.util.List<String> redovi) throws Exception {
        pos_print.WriteFile cisti = new pos_print.WriteFile(putanja, false);
        cisti.WritetoFile("");
        pos_print.WriteFile append = new pos_print.WriteFile(putanja, true);
        for (String red : redovi) {
            append.WritetoFile(red);
        }
    }
}
