/*
 * Immutable holder for an ad error message, read through getMessage.
 */
package dortanex.tech.dsp.unfiled;

public final class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
