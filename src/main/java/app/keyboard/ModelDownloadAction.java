/*
 * Lists the five outcomes a model download gate can report.
 */
package app.keyboard;

public enum ModelDownloadAction {
    START,
    ASK,
    NO_NETWORK,
    REJECTED,
    STALE
}
