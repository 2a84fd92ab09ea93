// Replaces androidx.appcompat.view.ActionMode: the support library's action mode, as wrapped by
// actionmode.ActionModeWrapper.
package actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * Unlike androidx ActionMode, there are no tag or title-optional-hint members.
 */
public abstract class ActionModeCallback {
    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public abstract void setCustomView(View view);

    public abstract void invalidate();

    public abstract void finish();

    public abstract Menu getMenu();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();
}
