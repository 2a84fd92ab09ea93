// Replaces androidx.core.internal.view.SupportMenuItem: a MenuItem of the support library.
package menuitems;

public interface MenuItemModel extends android.view.MenuItem {
}
