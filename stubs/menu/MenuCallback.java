// Replaces androidx.appcompat.view.menu.MenuBuilder.Callback.
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemSelected(MenuBase menu, MenuItem item);

    void onMenuItemsChanged(MenuBase menu);
}
