package app.keyboard;

/** Timestamps of one keyboard page load; -1 marks one not yet recorded. */
public final class PageLoadStats {
    public long startedAt = -1L;
    public long readyAt = -1L;
    public long firstFrameAt = -1L;
    public boolean readyLogged;
    public boolean frameLogged;
    public int retryCount;
}
