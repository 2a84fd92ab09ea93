// Replaces androidx.appcompat.app.AppCompatDelegateImpl.AutoNightModeManager: onChange, told by the
// receiver of the time/power-save broadcasts, re-applies the night mode.
package app.compat;

public abstract class NightModeManager {
    public abstract void onChange();
}
