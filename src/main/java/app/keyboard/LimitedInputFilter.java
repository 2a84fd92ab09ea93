/*
 * An ImportResult carrying a label and a length; the label-only constructor sets length to 0.
 */
package app.keyboard;

import result.ImportResult;

public final class LimitedInputFilter extends ImportResult {

    public final String label;
    public final long length;

    public LimitedInputFilter(long length, String label) {
        super();
        this.label = label;
        this.length = length;
    }

    public LimitedInputFilter(String label) {
        super();
        this.label = label;
        this.length = 0L;
    }
}
