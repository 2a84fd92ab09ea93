/*
 * Picks how to capture editor text for an InputConnection and sequence number;
 * DictionaryImportRewriter and VariantToken reuse its fields as lock, counter and version map.
 */
package app.keyboard;

import android.view.inputmethod.InputConnection;

public final class SnapshotModeChooser {
    public Object nativeConnection;
    public long snapshotSeq;
    public Object textConnection;

    public SnapshotMode chooseSnapshotMode(InputConnection inputConnection, long sequence) {
        if (this.textConnection == inputConnection) {
            return SnapshotMode.TEXT_AROUND_CURSOR;
        }
        // The text connection always wins; the native connection gets NATIVE_ARROWS only for a
        // sequence older than snapshotSeq, e.g. 5 against 7, else FULL_SNAPSHOT.
        return (this.nativeConnection != inputConnection || sequence >= this.snapshotSeq) ? SnapshotMode.FULL_SNAPSHOT : SnapshotMode.NATIVE_ARROWS;
    }
}
