// Replaces androidx.appcompat.widget.Toolbar's menu callbacks (the ActionMenuView menu-builder callback
// and item-click listener): onMenuItemsChanged hands on to the toolbar's own menu callback; a
// selected item makes the owner's menu host invalidate the menu (owner.controller.update()).
package widget;

public class SpeedTester implements Task {
    public Owner owner;

    public void onMenuItemsChanged(menu.MenuBase menu) {
        if (this.owner.menuCallback != null) {
            this.owner.menuCallback.onMenuItemsChanged(menu);
        }
    }

    public static class Owner {
        public Controller controller;
        public menu.MenuCallback menuCallback;
    }

    /** androidx.core.view.MenuHostHelper: update = invalidate the menu. */
    public static class Controller {
        public Runnable onInvalidateMenu;

        public void update() {
            this.onInvalidateMenu.run();
        }
    }
}
