// Replaces the androidx listener of an item position that the shared callbacks implement (empty there):
// setCurrentItem.
package content;

public interface ItemListener {
    void setCurrentItem(int position);
}
