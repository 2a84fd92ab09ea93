package app.keyboard;

/** What a failed render probe does next; RenderProbeTask2 dispatches on the order. */
public enum WebViewRepairStep {
    STALE,
    RETRY_AFTER_REPAIR,
    REBUILD,
    GIVE_UP
}
