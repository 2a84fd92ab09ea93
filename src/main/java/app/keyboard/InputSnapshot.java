package app.keyboard;

/** The editor text read for a refresh: the text, the text after the cursor and whether the selection is collapsed. */
public final class InputSnapshot {
    public final String text;
    public final String after;
    public final boolean collapsed;

    public InputSnapshot(String text, String after, boolean collapsed) {
        this.text = text;
        this.after = after;
        this.collapsed = collapsed;
    }
}
