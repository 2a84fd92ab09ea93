// Replaces an androidx listener interface whose own name the shrunk build does not show (renamed
// content.ItemListener): SharedCallbacks, the shrinker's merged callback class, implements its one
// method, setCurrentItem, empty; nothing calls it.
package content;

public interface ItemListener {
    void setCurrentItem(int position);
}
