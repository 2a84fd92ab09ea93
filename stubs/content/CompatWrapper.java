// Replaces androidx.core.view.ContentInfoCompat: wraps the compat view of a ContentInfo.
package content;

public final class CompatWrapper {
    public CompatWrapper(widget.QueuedCommand compat) {
    }
}
