package app.keyboard;

import android.content.SharedPreferences;

/** Writes the keyboard updater's own state keys (keyboard_update preferences). */
public final class UpdateStateEditor {
    public final SharedPreferences prefs;

    public UpdateStateEditor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
