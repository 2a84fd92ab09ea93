/*
 * Lists three snapshot modes; the constants carry no data.
 */
package app.keyboard;

public enum SnapshotMode {
    FULL_SNAPSHOT,
    TEXT_AROUND_CURSOR,
    NATIVE_ARROWS;

    SnapshotMode() {
    }
}
