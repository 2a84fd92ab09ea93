// Replaces androidx.appcompat.widget.Toolbar's menu callbacks (the ActionMenuView menu-builder callback
// and item-click listener): onMenuItemsChanged hands on to the toolbar's own menu callback; a
// selected item makes the owner's menu host invalidate the menu (owner.controller.update()).
package widget;

public class SpeedTester implements Task {
    public final Owner owner;

    public SpeedTester(Owner owner) {
        this.owner = owner;
    }

    public void onMenuItemsChanged(menu.MenuBase menu) {
        if (this.owner.menuCallback != null) {
            this.owner.menuCallback.onMenuItemsChanged(menu);
        }
    }

    public static class Owner {
        public final Controller controller;
        public menu.MenuCallback menuCallback;

        public Owner(Controller controller) {
            this.controller = controller;
        }
    }

    /** androidx.core.view.MenuHostHelper: update = invalidate the menu. */
    public static class Controller {
        private final Runnable onInvalidateMenu;

        public Controller(Runnable onInvalidateMenu) {
            this.onInvalidateMenu = onInvalidateMenu;
        }

        public void update() {
            this.onInvalidateMenu.run();
        }
    }
}
