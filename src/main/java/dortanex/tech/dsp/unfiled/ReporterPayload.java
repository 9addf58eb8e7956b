/*
 * Immutable pair of an id and a free-form extra string, both stored as given without checks.
 */
package dortanex.tech.dsp.unfiled;

public final class ReporterPayload {
    public final String id;
    public final String extra;

    public ReporterPayload(String id, String extra) {
        this.id = id;
        this.extra = extra;
    }
}
