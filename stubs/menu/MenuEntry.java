// Replaces androidx.appcompat.view.menu.CascadingMenuPopup.CascadingMenuInfo: one open menu of a
// cascade.
package menu;

public class MenuEntry {
    public MenuBase menu;
}
