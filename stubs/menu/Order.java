// Replaces androidx.appcompat.view.menu.SubMenuBuilder: a menu opened from item of parent; its root is
// the parent's root.
package menu;

import android.view.MenuItem;

public abstract class Order extends MenuBase {
    public final MenuBase parent;
    public final MenuItem item;

    public Order(MenuBase parent, MenuItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public MenuBase root() {
        return this.parent.root();
    }
}
