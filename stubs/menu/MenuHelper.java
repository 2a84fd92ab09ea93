// Replaces androidx.appcompat.view.menu.CascadingMenuPopup as its hover callback reads it: handler =
// the submenu handler, entries = the open menus (menu.MenuEntry), shouldCloseImmediately while a
// deeper menu is closed from a hover.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MenuHelper {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<MenuEntry> entries = new ArrayList<>();
    public boolean shouldCloseImmediately;
}
