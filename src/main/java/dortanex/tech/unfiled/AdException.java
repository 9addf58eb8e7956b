/*
 * Checked exception that carries an integer error code beside an optional message; without a
 * message, getMessage returns null.
 */
package dortanex.tech.unfiled;

public class AdException extends Exception {
    private final int code;

    public AdException(int code) {
        this.code = code;
    }

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
