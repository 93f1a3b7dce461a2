/*
 * Unchecked marker for an error whose message has already been shown in a dialog.
 */
package hr.rentaro;

public class RentaroPrikazanaException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public RentaroPrikazanaException(String message) {
        super(message);
    }
}
