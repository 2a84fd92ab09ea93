// Replaces androidx.appcompat.view.menu.CascadingMenuPopup.CascadingMenuInfo: one open menu of a
// cascade.
package menu;

public class MenuEntry {
    public final MenuBase menu;
    public final int position;

    public MenuEntry(MenuBase menu, int position) {
        this.menu = menu;
        this.position = position;
    }
}
