package app.keyboard;

/** Rebuild count and first-draw and page timings of the keyboard WebView's current generation. */
public final class KeyboardStats {
    public int rebuildCount;
    public int generation;
    public long firstDrawAt = -1L;
    public long pageStartAt = -1L;
    public long pageFinishAt = -1L;
    public boolean pageFinished;
    public boolean firstDrawn;
    public int callCount;
}
