package app.keyboard;

/** A view's expected size against the size last applied to it. */
public final class LayoutState {
    public boolean visible;
    public int expectedWidth;
    public int expectedHeight;
    public int appliedWidth;
    public int appliedHeight;
}
