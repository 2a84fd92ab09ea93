// Replaces the androidx listener of a value at a position that the shared callbacks implement (empty
// there): onScaleChanged.
package content;

public interface ValueListener {
    void onScaleChanged(int position, float value);
}
