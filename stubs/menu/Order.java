// Replaces androidx.appcompat.view.menu.SubMenuBuilder: a menu opened from item of parent; its root is
// the parent's root.
package menu;

import android.view.MenuItem;

public abstract class Order extends MenuBase {
    public MenuBase parent;
    public MenuItem item;

    @Override
    public MenuBase root() {
        return this.parent.root();
    }
}
