/*
 * Turns a date-time string into a day.month.year date string, accepting either the ISO form with a
 * T or a space-separated form with six fraction digits. main only prints the current time.
 */
package vrijeme;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CurrentDateTimeExample {
    public static void main(String[] args) {
        // Get the current date and time
        LocalDateTime now = LocalDateTime.now();
        System.out.println("Current Date and Time: " + now);
    }

    public static String FormatirajDatumZASpremanjeUBazu()  {
            
        // LocalDateTime.toString yields the ISO form containing T, so this overload always takes
        // the ISO branch below.
        return  FormatirajDatumZASpremanjeUBazu(LocalDateTime.now()+"");
    }
    
    public static String FormatirajDatumZASpremanjeUBazu(String Datum)  {
        String originalDateTime;        
       
        // Parsiranje originalnog datuma i vremena
         DateTimeFormatter inputFormat;
         originalDateTime=Datum;        
        if (Datum.contains("T")) {
             // ISO format s 'T' između datuma i vremena
             inputFormat = DateTimeFormatter.ISO_LOCAL_DATE_TIME ;
        }else{
             // Without a T, the input must match this pattern exactly, including six fraction
             // digits, or parse throws DateTimeParseException.
             inputFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");
        }
        
        LocalDateTime dateTime = LocalDateTime.parse(originalDateTime, inputFormat);

        // Definisanje formata za ispis samo datuma
        DateTimeFormatter outputFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        // The time-of-day part is dropped; only day, month and four-digit year remain.
        String formattedDate = dateTime.format(outputFormat);
        
        System.out.println(formattedDate+"kkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk");
       return formattedDate;
    }
}
