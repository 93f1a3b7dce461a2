/*
 * A JButton whose id is one static field, so the latest constructor or setId call sets what getId
 * returns for every instance.
 */
package kasa;

import javax.swing.JButton;

public class PrilagButton extends JButton {

    private static String id;

    public PrilagButton(String text, String id) {
        super(text);
        PrilagButton.id = id;
    }

    public static String getId() {
        return id;
    }

    public void setId(String id) {
        PrilagButton.id = id;
    }

}
