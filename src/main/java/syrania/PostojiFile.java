/*
 * Reports whether a file or directory exists at the given path by checking it through
 * java.io.File.
 */
package syrania;

import java.io.File;

public class PostojiFile {

    public static boolean Postoji(String filePath) {
        
        boolean Postoji = false;
        
        File file = new File(filePath);
        
        if (file.exists()) {
            
            Postoji = true;
        } else {
            Postoji = false;
        }
        
        return Postoji;
    }
}
