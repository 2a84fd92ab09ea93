// Replaces androidx.appcompat.view.menu.MenuBuilder as the code uses it: a support menu with a root
// (root()), closing (close), and item actions; the Menu calls themselves are left to the concrete menu.
package menu;

import android.view.MenuItem;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MenuBase implements menus.MenuModel {
    public final CopyOnWriteArrayList<MenuPresenterCallback> presenters = new CopyOnWriteArrayList<>();
    public MenuCallback callback;
    public boolean closing;

    public MenuBase root() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        if (this.closing) {
            return;
        }
        this.closing = true;
        for (MenuPresenterCallback presenter : this.presenters) {
            presenter.onCloseMenu(this, allMenusAreClosing);
        }
        this.closing = false;
    }

    @Override
    public void close() {
        close(true);
    }

    /** performItemAction: an enabled item is selected through the menu callback. */
    public boolean performItemAction(MenuItem item, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        boolean handled = this.callback != null && this.callback.onMenuItemSelected(this, item);
        if ((flags & 1) == 0 && !item.hasSubMenu()) {
            close(true);
        }
        return handled;
    }
}
