package app.keyboard;

/** The first-frame probe of the keyboard WebView: armed on show, completed by the first drawn frame. */
public final class RenderProbeState {
    public long token = -1L;
    public long cycle;
    public long pendingCycle = -1L;
    public long completedCycle = -1L;
    public long stamp;
    public long completedStamp;
    public boolean completed;
    public boolean armed;
    public boolean readyOnce;
    public boolean repairTried;
    public int rebuilds;
    public int viewWidth;
    public int viewHeight;
    public int renderedWidth;
    public int renderedHeight;
}
