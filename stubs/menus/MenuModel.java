// Replaces androidx.core.internal.view.SupportMenu: a Menu of the support library.
package menus;

public interface MenuModel extends android.view.Menu {
}
