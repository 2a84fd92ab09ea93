// Replaces androidx.appcompat.view.menu.MenuItemWrapperICS: a platform MenuItem over a support menu
// item (menuitems.MenuItemModel); every call is handed on, and calls that return the item return this
// wrapper.
package menus;

import android.content.Context;

import menuitems.MenuItemModel;

public class MenuItemWrapper implements android.view.MenuItem {
    public final Context context;
    public final MenuItemModel wrapped;

    public MenuItemWrapper(Context context, MenuItemModel wrapped) {
        this.context = context;
        this.wrapped = wrapped;
    }

    /**
     * AppCompat's MenuItemWrapperICS returns this from every setter; here only a result identical
     * to the wrapped item becomes this, and any other object is returned as is.
     */
    private android.view.MenuItem wrapItem(android.view.MenuItem result) {
        return result == this.wrapped ? this : result;
    }

    @Override
    public int getItemId() {
        return this.wrapped.getItemId();
    }

    @Override
    public int getGroupId() {
        return this.wrapped.getGroupId();
    }

    @Override
    public int getOrder() {
        return this.wrapped.getOrder();
    }

    @Override
    public android.view.MenuItem setTitle(CharSequence p0) {
        return wrapItem(this.wrapped.setTitle(p0));
    }

    @Override
    public android.view.MenuItem setTitle(int p0) {
        return wrapItem(this.wrapped.setTitle(p0));
    }

    @Override
    public CharSequence getTitle() {
        return this.wrapped.getTitle();
    }

    @Override
    public android.view.MenuItem setTitleCondensed(CharSequence p0) {
        return wrapItem(this.wrapped.setTitleCondensed(p0));
    }

    @Override
    public CharSequence getTitleCondensed() {
        return this.wrapped.getTitleCondensed();
    }

    @Override
    public android.view.MenuItem setIcon(android.graphics.drawable.Drawable p0) {
        return wrapItem(this.wrapped.setIcon(p0));
    }

    @Override
    public android.view.MenuItem setIcon(int p0) {
        return wrapItem(this.wrapped.setIcon(p0));
    }

    @Override
    public android.graphics.drawable.Drawable getIcon() {
        return this.wrapped.getIcon();
    }

    @Override
    public android.view.MenuItem setIntent(android.content.Intent p0) {
        return wrapItem(this.wrapped.setIntent(p0));
    }

    @Override
    public android.content.Intent getIntent() {
        return this.wrapped.getIntent();
    }

    @Override
    public android.view.MenuItem setShortcut(char p0, char p1) {
        return wrapItem(this.wrapped.setShortcut(p0, p1));
    }

    @Override
    public android.view.MenuItem setNumericShortcut(char p0) {
        return wrapItem(this.wrapped.setNumericShortcut(p0));
    }

    @Override
    public char getNumericShortcut() {
        return this.wrapped.getNumericShortcut();
    }

    @Override
    public android.view.MenuItem setAlphabeticShortcut(char p0) {
        return wrapItem(this.wrapped.setAlphabeticShortcut(p0));
    }

    @Override
    public char getAlphabeticShortcut() {
        return this.wrapped.getAlphabeticShortcut();
    }

    @Override
    public android.view.MenuItem setCheckable(boolean p0) {
        return wrapItem(this.wrapped.setCheckable(p0));
    }

    @Override
    public boolean isCheckable() {
        return this.wrapped.isCheckable();
    }

    @Override
    public android.view.MenuItem setChecked(boolean p0) {
        return wrapItem(this.wrapped.setChecked(p0));
    }

    @Override
    public boolean isChecked() {
        return this.wrapped.isChecked();
    }

    @Override
    public android.view.MenuItem setVisible(boolean p0) {
        return wrapItem(this.wrapped.setVisible(p0));
    }

    @Override
    public boolean isVisible() {
        return this.wrapped.isVisible();
    }

    @Override
    public android.view.MenuItem setEnabled(boolean p0) {
        return wrapItem(this.wrapped.setEnabled(p0));
    }

    @Override
    public boolean isEnabled() {
        return this.wrapped.isEnabled();
    }

    @Override
    public boolean hasSubMenu() {
        return this.wrapped.hasSubMenu();
    }

    @Override
    public android.view.SubMenu getSubMenu() {
        // The library wraps the submenu in a support SubMenu wrapper; this stub returns the
        // wrapped item's submenu unwrapped.
        return this.wrapped.getSubMenu();
    }

    @Override
    public android.view.MenuItem setOnMenuItemClickListener(android.view.MenuItem.OnMenuItemClickListener p0) {
        // The library wraps the listener so it receives this wrapper; here the listener is handed
        // on unwrapped.
        return wrapItem(this.wrapped.setOnMenuItemClickListener(p0));
    }

    @Override
    public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
        return this.wrapped.getMenuInfo();
    }

    @Override
    public void setShowAsAction(int p0) {
        this.wrapped.setShowAsAction(p0);
    }

    @Override
    public android.view.MenuItem setShowAsActionFlags(int p0) {
        return wrapItem(this.wrapped.setShowAsActionFlags(p0));
    }

    @Override
    public android.view.MenuItem setActionView(android.view.View p0) {
        return wrapItem(this.wrapped.setActionView(p0));
    }

    @Override
    public android.view.MenuItem setActionView(int p0) {
        return wrapItem(this.wrapped.setActionView(p0));
    }

    @Override
    public android.view.View getActionView() {
        return this.wrapped.getActionView();
    }

    @Override
    public android.view.MenuItem setActionProvider(android.view.ActionProvider p0) {
        // The library wraps the provider in its support ActionProvider adapter and unwraps it in
        // getActionProvider; this stub passes it straight through.
        return wrapItem(this.wrapped.setActionProvider(p0));
    }

    @Override
    public android.view.ActionProvider getActionProvider() {
        return this.wrapped.getActionProvider();
    }

    @Override
    public boolean expandActionView() {
        return this.wrapped.expandActionView();
    }

    @Override
    public boolean collapseActionView() {
        return this.wrapped.collapseActionView();
    }

    @Override
    public boolean isActionViewExpanded() {
        return this.wrapped.isActionViewExpanded();
    }

    @Override
    public android.view.MenuItem setOnActionExpandListener(android.view.MenuItem.OnActionExpandListener p0) {
        return wrapItem(this.wrapped.setOnActionExpandListener(p0));
    }
}
