/*
 * Writes one receipt to an A4 PDF named Primka_<number>.pdf in the given directory, replacing any
 * file of that name, and returns its absolute path. It loads the header and the items from
 * GaltenexRepository, creates the directory if needed, then adds a title block and a six-column
 * item table with a totals row. Writing happens inside try/finally so the document is closed even
 * when adding content fails.
 */
package galtenex;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

import postavke.FirmaPostavke;

class PrimkaPdfExporter {

    private final GaltenexRepository repository = new GaltenexRepository();

    /**
     * Throws IllegalStateException when the receipt does not exist or the directory cannot be
     * created; both checks run before any file is opened.
     */
    String exportirajPrimku(int brojGaltenex, String direktorijPutanja) throws Exception {
        GaltenexRepository.PrimkaZaglavlje zaglavlje = repository.ucitajPrimku(brojGaltenex);
        if (zaglavlje == null) {
            throw new IllegalStateException("Primka nije pronađena.");
        }

        List<GaltenexRepository.StavkaGaltenex> stavke = repository.ucitajStavkeGaltenex(brojGaltenex);
        File direktorij = new File(direktorijPutanja);
        if (!direktorij.exists() && !direktorij.mkdirs()) {
            throw new IllegalStateException("Ne mogu kreirati direktorij za PDF: " + direktorij.getAbsolutePath());
        }

        File pdf = new File(direktorij, "Primka_" + brojGaltenex + ".pdf");
        Document document = new Document(PageSize.A4, 36, 36, 36, 36);
        // The output file is created here, before the try block, so a later failure can leave a
        // partial PDF on disk.
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();

        try {
            // Cp1250 encoding lets the non-embedded Helvetica show Croatian letters such as š and
            // č used in the labels.
            BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA, "Cp1250", false);
            Font naslov = new Font(baseFont, 16, Font.BOLD);
            Font podnaslov = new Font(baseFont, 11, Font.BOLD);
            Font obicni = new Font(baseFont, 10, Font.NORMAL);

            Paragraph pNaslov = new Paragraph("PRIMKA " + brojGaltenex, naslov);
            pNaslov.setAlignment(Element.ALIGN_CENTER);
            document.add(pNaslov);
            document.add(new Paragraph(FirmaPostavke.getNazivFirme(), podnaslov));
            // String concatenation prints a null header field as the text "null".
            document.add(new Paragraph("Dobavljač: " + zaglavlje.dobavljac + " (" + zaglavlje.sifraDobavljaca + ")", obicni));
            document.add(new Paragraph("Datum galtenex: " + formatDatum(zaglavlje.datumGaltenex), obicni));
            document.add(new Paragraph("Datum računa: " + formatDatum(zaglavlje.datumRacuna), obicni));
            document.add(new Paragraph("Broj UF: " + zaglavlje.brojUf + "   Broj računa: " + zaglavlje.brojRacuna, obicni));
            document.add(new Paragraph("Otpremnica: " + zaglavlje.brojOtpremnice, obicni));
            document.add(new Paragraph("Napomena: " + zaglavlje.napomena, obicni));
            document.add(new Paragraph(" "));

            // Widths are relative: they sum to 13.2, so Naziv gets 5/13.2, about 38% of the page
            // width.
            PdfPTable tablica = new PdfPTable(new float[] { 2f, 5f, 1.2f, 1.4f, 1.8f, 1.8f });
            tablica.setWidthPercentage(100);
            dodajHeader(tablica, "Šifra", podnaslov);
            dodajHeader(tablica, "Naziv", podnaslov);
            dodajHeader(tablica, "JM", podnaslov);
            dodajHeader(tablica, "Kol.", podnaslov);
            dodajHeader(tablica, "Cijena", podnaslov);
            dodajHeader(tablica, "Iznos", podnaslov);

            // Running totals for the footer row. Unit prices do not add up, so the price column
            // has no total.
            BigDecimal ukupno = BigDecimal.ZERO;
            BigDecimal ukupnoKol = BigDecimal.ZERO;
            // Each item adds one row of six cells and adds to both totals; e.g. quantities 2 and
            // 1.5 give 3.5, and amounts 7.00 and 4.25 give 11.25.
            for (GaltenexRepository.StavkaGaltenex stavka : stavke) {
                tablica.addCell(cell(stavka.abcSifra, obicni, Element.ALIGN_LEFT));
                tablica.addCell(cell(stavka.artikl, obicni, Element.ALIGN_LEFT));
                tablica.addCell(cell(stavka.jedMj, obicni, Element.ALIGN_CENTER));
                tablica.addCell(cell(plain(stavka.kolicina), obicni, Element.ALIGN_RIGHT));
                tablica.addCell(cell(plain(stavka.fakCijena), obicni, Element.ALIGN_RIGHT));
                tablica.addCell(cell(plain(stavka.getIznos()), obicni, Element.ALIGN_RIGHT));
                ukupno = ukupno.add(stavka.getIznos());
                ukupnoKol = ukupnoKol.add(stavka.kolicina);
            }

            // The footer keeps the six-cell layout: empty Šifra, JM and Cijena cells, the label
            // under Naziv, and totals under Kol. and Iznos.
            tablica.addCell(cell("", obicni, Element.ALIGN_LEFT));
            tablica.addCell(cell("UKUPNO:", podnaslov, Element.ALIGN_RIGHT));
            tablica.addCell(cell("", obicni, Element.ALIGN_CENTER));
            PdfPCell kolCell = cell(plain(ukupnoKol), podnaslov, Element.ALIGN_RIGHT);
            // Only the three total cells get a top border, which draws a rule over the Kol.,
            // Cijena and Iznos columns.
            kolCell.setBorder(Rectangle.TOP);
            tablica.addCell(kolCell);
            PdfPCell cijCell = cell("", podnaslov, Element.ALIGN_RIGHT);
            cijCell.setBorder(Rectangle.TOP);
            tablica.addCell(cijCell);
            PdfPCell iznosCell = cell(plain(ukupno), podnaslov, Element.ALIGN_RIGHT);
            iznosCell.setBorder(Rectangle.TOP);
            tablica.addCell(iznosCell);

            document.add(tablica);
            document.add(new Paragraph(" "));
        }
        finally {
            document.close();
        }

        return pdf.getAbsolutePath();
    }

    /**
     * Header cells are centred with only a bottom border, separating them from the item rows.
     */
    private void dodajHeader(PdfPTable tablica, String tekst, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(tekst, font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(4);
        cell.setBorder(Rectangle.BOTTOM);
        tablica.addCell(cell);
    }

    /**
     * Null text becomes an empty cell; body cells have no border.
     */
    private PdfPCell cell(String tekst, Font font, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(tekst == null ? "" : tekst, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(4);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Includes hours and minutes, unlike the date-only list in the receipts window.
     */
    private String formatDatum(Timestamp value) {
        if (value == null) {
            return "";
        }
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(value);
    }

    /**
     * Same rule as the list window: 100.00 prints as "100" and null as an empty string.
     */
    private String plain(BigDecimal value) {
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }
}
