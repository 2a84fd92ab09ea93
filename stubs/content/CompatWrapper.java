// Replaces androidx.core.view.ContentInfoCompat: wraps the compat view of a ContentInfo.
package content;

import android.content.ClipData;
import android.view.ContentInfo;

public final class CompatWrapper {
    public final widget.QueuedCommand compat;

    public CompatWrapper(widget.QueuedCommand compat) {
        this.compat = compat;
    }

    public ClipData getClip() {
        return this.compat.getClip();
    }

    public int getSource() {
        return this.compat.getSource();
    }

    public int getFlags() {
        return this.compat.getFlags();
    }

    public ContentInfo toContentInfo() {
        return this.compat.getContentInfo();
    }

    @Override
    public String toString() {
        return this.compat.toString();
    }
}
