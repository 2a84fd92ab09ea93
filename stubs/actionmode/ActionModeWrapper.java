// Replaces androidx.appcompat.view.SupportActionModeWrapper: a platform ActionMode over a support
// action mode (wrappedMode); its menu is handed out as a platform Menu (menus.MenuWrapper).
package actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import menus.MenuModel;
import menus.MenuWrapper;

/**
 * Unlike androidx, tag and title-optional calls are not forwarded; they use the platform
 * ActionMode's own fields.
 */
public class ActionModeWrapper extends ActionMode {
    public final Context context;
    public final ActionModeCallback wrappedMode;

    public ActionModeWrapper(Context context, ActionModeCallback wrappedMode) {
        this.context = context;
        this.wrappedMode = wrappedMode;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.wrappedMode.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        this.wrappedMode.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.wrappedMode.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        this.wrappedMode.setSubtitle(resId);
    }

    @Override
    public void setCustomView(View view) {
        this.wrappedMode.setCustomView(view);
    }

    @Override
    public void invalidate() {
        this.wrappedMode.invalidate();
    }

    @Override
    public void finish() {
        this.wrappedMode.finish();
    }

    @Override
    public Menu getMenu() {
        Menu menu = this.wrappedMode.getMenu();
        // A menu that is not a MenuModel comes back unwrapped; androidx wraps every menu.
        return menu instanceof MenuModel ? new MenuWrapper(this.context, (MenuModel) menu) : menu;
    }

    @Override
    public CharSequence getTitle() {
        return this.wrappedMode.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return this.wrappedMode.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return this.wrappedMode.getCustomView();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return this.wrappedMode.getMenuInflater();
    }
}
