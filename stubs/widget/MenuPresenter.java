// Replaces androidx.appcompat.view.menu.BaseMenuPresenter as read: menu = the menu it presents,
// callback = who hears of closes and submenus.
package widget;

public class MenuPresenter {
    public menu.MenuBase menu;
    public menu.MenuPresenterCallback callback;
}
