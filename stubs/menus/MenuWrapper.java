// Replaces androidx.appcompat.view.menu.MenuWrapperICS: a platform Menu over a support menu
// (menus.MenuModel); every call is handed on, and support items it returns are wrapped once each
// (menus.MenuItemWrapper).
package menus;

import android.content.Context;

import java.util.IdentityHashMap;
import java.util.Map;

import menuitems.MenuItemModel;

public class MenuWrapper implements android.view.Menu {
    public final Context context;
    public final MenuModel wrapped;
    private final Map<MenuItemModel, MenuItemWrapper> items = new IdentityHashMap<>();

    public MenuWrapper(Context context, MenuModel wrapped) {
        this.context = context;
        this.wrapped = wrapped;
    }

    private android.view.MenuItem wrapItem(android.view.MenuItem item) {
        if (!(item instanceof MenuItemModel)) {
            return item;
        }
        MenuItemWrapper wrapper = this.items.get(item);
        if (wrapper == null) {
            wrapper = new MenuItemWrapper(this.context, (MenuItemModel) item);
            this.items.put((MenuItemModel) item, wrapper);
        }
        return wrapper;
    }

    @Override
    public android.view.MenuItem add(CharSequence p0) {
        return wrapItem(this.wrapped.add(p0));
    }

    @Override
    public android.view.MenuItem add(int p0) {
        return wrapItem(this.wrapped.add(p0));
    }

    @Override
    public android.view.MenuItem add(int p0, int p1, int p2, CharSequence p3) {
        return wrapItem(this.wrapped.add(p0, p1, p2, p3));
    }

    @Override
    public android.view.MenuItem add(int p0, int p1, int p2, int p3) {
        return wrapItem(this.wrapped.add(p0, p1, p2, p3));
    }

    @Override
    public android.view.SubMenu addSubMenu(CharSequence p0) {
        // In this stub the support sub-menu comes back unwrapped, whereas MenuWrapperICS returns
        // it inside its SubMenu wrapper.
        return this.wrapped.addSubMenu(p0);
    }

    @Override
    public android.view.SubMenu addSubMenu(int p0) {
        return this.wrapped.addSubMenu(p0);
    }

    @Override
    public android.view.SubMenu addSubMenu(int p0, int p1, int p2, CharSequence p3) {
        return this.wrapped.addSubMenu(p0, p1, p2, p3);
    }

    @Override
    public android.view.SubMenu addSubMenu(int p0, int p1, int p2, int p3) {
        return this.wrapped.addSubMenu(p0, p1, p2, p3);
    }

    @Override
    public int addIntentOptions(int p0, int p1, int p2, android.content.ComponentName p3, android.content.Intent[] p4, android.content.Intent p5, int p6, android.view.MenuItem[] p7) {
        // In this stub, items are written into the caller's array unwrapped; MenuWrapperICS passes
        // its own array and copies wrapped items back.
        return this.wrapped.addIntentOptions(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void removeItem(int p0) {
        // Cached item wrappers stay in this stub; MenuWrapperICS also drops the wrappers of
        // removed items here, in removeGroup and in clear.
        this.wrapped.removeItem(p0);
    }

    @Override
    public void removeGroup(int p0) {
        this.wrapped.removeGroup(p0);
    }

    @Override
    public void clear() {
        this.wrapped.clear();
    }

    @Override
    public void setGroupCheckable(int p0, boolean p1, boolean p2) {
        this.wrapped.setGroupCheckable(p0, p1, p2);
    }

    @Override
    public void setGroupVisible(int p0, boolean p1) {
        this.wrapped.setGroupVisible(p0, p1);
    }

    @Override
    public void setOptionalIconsVisible(boolean p0) {
        this.wrapped.setOptionalIconsVisible(p0);
    }

    @Override
    public void setGroupEnabled(int p0, boolean p1) {
        this.wrapped.setGroupEnabled(p0, p1);
    }

    @Override
    public boolean hasVisibleItems() {
        return this.wrapped.hasVisibleItems();
    }

    @Override
    public android.view.MenuItem findItem(int p0) {
        return wrapItem(this.wrapped.findItem(p0));
    }

    @Override
    public int size() {
        return this.wrapped.size();
    }

    @Override
    public android.view.MenuItem getItem(int p0) {
        return wrapItem(this.wrapped.getItem(p0));
    }

    @Override
    public void close() {
        this.wrapped.close();
    }

    @Override
    public boolean performShortcut(int p0, android.view.KeyEvent p1, int p2) {
        return this.wrapped.performShortcut(p0, p1, p2);
    }

    @Override
    public boolean isShortcutKey(int p0, android.view.KeyEvent p1) {
        return this.wrapped.isShortcutKey(p0, p1);
    }

    @Override
    public boolean performIdentifierAction(int p0, int p1) {
        return this.wrapped.performIdentifierAction(p0, p1);
    }

    @Override
    public void setQwertyMode(boolean p0) {
        this.wrapped.setQwertyMode(p0);
    }
}
