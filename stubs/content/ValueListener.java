// Replaces an androidx listener interface whose own name the shrunk build does not show (renamed
// content.ValueListener): SharedCallbacks, the shrinker's merged callback class, implements its one
// method, onScaleChanged, empty; nothing calls it.
package content;

public interface ValueListener {
    void onScaleChanged(int position, float value);
}
