// Replaces androidx.appcompat.view.menu.MenuPresenter.Callback.
package menu;

public interface MenuPresenterCallback {
    void onCloseMenu(MenuBase menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBase subMenu);
}
