// Replaces the runnable CascadingMenuPopup posts on hover (androidx.appcompat): closes the next
// menu of the cascade at once, then opens the hovered item's submenu.
package menu;

public final class PostAction implements Runnable {
    public final app.membership.SharedCallbacks owner;
    public final MenuEntry next;
    public final MenuShowState item;
    public final MenuBase menu;

    public PostAction(app.membership.SharedCallbacks owner, MenuEntry next, MenuShowState item, MenuBase menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        MenuHelper helper = (MenuHelper) this.owner.target;
        if (this.next != null) {
            helper.shouldCloseImmediately = true;
            this.next.menu.close(false);
            helper.shouldCloseImmediately = false;
        }
        if (this.item.isEnabled() && this.item.hasSubMenu()) {
            this.menu.performItemAction(this.item, 4);
        }
    }
}
