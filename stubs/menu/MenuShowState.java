// Replaces androidx.appcompat.view.menu.MenuItemImpl as a hovered item of a cascading menu.
package menu;

public interface MenuShowState extends menuitems.MenuItemModel {
}
