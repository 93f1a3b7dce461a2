package barcode;

import java.util.HashMap;

import printnatermalpos.PrinterService;

/**
 * Klasa za ispis QR koda
 */
public class IspisQrOnPosPrinter {

    private static byte VelicinaQrCoda;
    private static byte ModelQrcoda;
    private static byte KorekcijaQRCoda;

    public static void main(String[] args) {
        try {
            IspisQrOnPosPrinter ispis = new IspisQrOnPosPrinter();
            ispis.IspisiNaPrinter("BIXOLON SRP-350III", "BEGIN:VCARD\r\n" //
                    + "VERSION:3.0\r\n" //
                    + "REV:2024-10-13T15:50:17.017Z\r\n" //
                    + "N;CHARSET=utf-8:;;;;\r\n" //
                    + "FN;CHARSET=utf-8:\r\n" //
                    + "ORG;CHARSET=utf-8:Primjer tvrtka\r\n" //
                    + "TITLE;CHARSET=utf-8:Servis i prodaja\r\n" //
                    + "NOTE;CHARSET=utf-8:\r\n" //
                    + "LOGO;VALUE=uri:\r\n" //
                    + "ADR;WORK;POSTAL;CHARSET=utf-8:;1 Primjerna ulica ;;Primjergrad;;10000;Hrvatska\r\n" //
                    + "URL:https://www.primjer.example\r\n" //
                    + "TEL;000000000:+385000000000\r\n" //
                    + "EMAIL;INTERNET:info@primjer.example\r\n" //
                    + "END:VCARD", "4", "2", "2");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ispis na printer
     *
     * @param Printer naziv printera
     * @param text sadrzaj QR koda
     * @param velicina velicina modula ("1" - "7")
     * @param model model QR koda ("1" - "3")
     * @param korekcija razina korekcije ("1" - "4")
     */
    public void IspisiNaPrinter(String Printer, String text, String velicina, String model, String korekcija) {
        try {
            setVelicinaQrCoda(velicina);
            setModelQrcoda(model);
            setKorekcijaQRCoda(korekcija);
            String content = text;

            byte[] byteArray = qrCodeIspisNaPos(text);
            String Ljevo = "\u001Ba\u0000";//<ESC>,a,<flag>
            String center = "\u001Ba\u0001";//<ESC>,a,<flag>
            String Desno = "\u001Ba\u0002";//<ESC>,a,<flag>
            PrinterService printerService = new PrinterService();
            printerService.printString(Printer, center);
            printerService.printBytes(Printer, byteArray);
            printerService.printString(Printer, Ljevo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Slaganje ESC/POS komandi za ispis QR koda
     *
     * @param content sadrzaj QR koda
     * @return niz bajtova sa svim komandama
     */
    private byte[] qrCodeIspisNaPos(String content) {

        getVelicinaQrCoda();
        HashMap commands = new HashMap();
        String[] commandSequence = {"model", "size", "error", "store", "content", "print"};

        int contentLen = content.getBytes().length;
        int resultLen = 0;
        byte[] command = {0};

        /* QR Code: Select the model */
        command = new byte[]{0x1d, 0x28, 0x6b, 0x04, 0x00, 0x31, 0x41, getModelQrcoda(), 0x00};        //<Function 165>
        commands.put("model", command);
        resultLen += command.length;

        /* QR Code: Set the size of module */
        command = new byte[]{0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, getVelicinaQrCoda()};    //<Function 167>
        commands.put("size", command);
        resultLen += command.length;

        /* QR Code: Select the error correction level */
        command = new byte[]{0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, getKorekcijaQRCoda()};    //<Function 169>
        commands.put("error", command);
        resultLen += command.length;

        /* QR Code: Store the data in the symbol storage area */
        /* Hex      1D          28          6B          pL          pH          cn(49->31)  fn(80->50) m        d1...dk */
        /* ASCII    GS          (           k                                                                            */
        /* pL pH = size of parameter  number of bytes of  m, fn and data = k+3 */
        int storeLen = contentLen + 3; //k = contentLen + 3
        byte store_pL = (byte) (storeLen % 256);
        byte store_pH = (byte) (storeLen / 256);

        command = new byte[]{0x1d, 0x28, 0x6b, store_pL, store_pH, 0x31, 0x50, 0x30};    //<Function 180>
        commands.put("store", command);
        resultLen += command.length;

        /* QR Code: Store the data in the symbol storage area */
        command = content.getBytes();
        commands.put("content", command);
        resultLen += command.length;

        /* QR Code: Print the symbol data in the symbol storage area */
        /* Hex      1D          28          6B          pL          pH          cn(49->31)  fn(81->51) m        */
        /* ASCII    GS          (           k                                                                   */
        command = new byte[]{0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x51, 0x30};    //<Function 181>
        commands.put("print", command);
        resultLen += command.length;

        /* copy command sequence into an array */
        int cnt = 0;
        int commandLen = 0;
        byte result[] = new byte[resultLen];
        for (String currCommand : commandSequence) {
            command = (byte[]) commands.get(currCommand);
            commandLen = command.length;
            System.arraycopy(command, 0, result, cnt, commandLen);
            cnt += commandLen;
        }
        return result;
    }

    /**
     * Velicina QR koda
     */
    public static byte getVelicinaQrCoda() {
        return VelicinaQrCoda;
    }

    /**
     * Postavljanje velicine QR koda
     *
     * @param velicina velicina modula ("1" - "7")
     */
    public static void setVelicinaQrCoda(String velicina) {
        switch (velicina) {
            case "1":
                VelicinaQrCoda = 0x01;
                break;
            case "2":
                VelicinaQrCoda = 0x02;
                break;
            case "3":
                VelicinaQrCoda = 0x03;
                break;
            case "4":
                VelicinaQrCoda = 0x04;
                break;
            case "5":
                VelicinaQrCoda = 0x05;
                break;
            case "6":
                VelicinaQrCoda = 0x06;
                break;
            case "7":
                VelicinaQrCoda = 0x07;
                break;
            default:
                break;
        }
    }

    /**
     * Model QR koda
     */
    public static byte getModelQrcoda() {
        return ModelQrcoda;
    }

    /**
     * Postavljanje modela QR koda
     *
     * @param mod model ("1" - "3")
     */
    public static void setModelQrcoda(String mod) {
        switch (mod) {
            case "1":
                ModelQrcoda = 0x31;
                break;
            case "2":
                ModelQrcoda = 0x32;
                break;
            case "3":
                ModelQrcoda = 0x33;
                break;
            default:
                break;
        }
    }

    /**
     * QR kod korekcija
     */
    public static byte getKorekcijaQRCoda() {
        return KorekcijaQRCoda;
    }

    /**
     * Postavljanje QR koda korekcije
     *
     * @param Korekcija razina korekcije ("1" - "4")
     */
    public static void setKorekcijaQRCoda(String Korekcija) {
        switch (Korekcija) {
            case "1":
                KorekcijaQRCoda = 0x30;
                break;
            case "2":
                KorekcijaQRCoda = 0x31;
                break;
            case "3":
                KorekcijaQRCoda = 0x32;
                break;
            case "4":
                KorekcijaQRCoda = 0x33;
                break;
            default:
                break;
        }
    }
}
