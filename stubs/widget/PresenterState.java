// Replaces androidx.appcompat.widget.MenuItemHoverListener: hover enter / exit on a menu item
// (scheduleShow / cancelShow of the submenu).
package widget;

public interface PresenterState {
    void scheduleShow(menu.MenuBase menu, menu.MenuShowState item);

    void cancelShow(menu.MenuBase menu, menu.MenuShowState item);
}
