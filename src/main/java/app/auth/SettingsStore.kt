/*
 * Checks settings JSON into a Snapshot, applies a Snapshot to the keyboard preferences and to
 * PhraseManager's user dictionary, and exports the current state in the same JSON shape. Saving
 * runs under a lock on PhraseManager and writes the dictionary first, then the preferences. If the
 * preference commit fails, both are written back to their earlier values before an exception is
 * thrown. Broadcasts to this package go out only after a successful save. settingsToJson re-runs
 * parseSettings on its own output, so export yields only data that import accepts.
 */
package app.auth

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.dict2.PhraseManager
import org.json.JSONArray
import org.json.JSONObject

object SettingsStore {
    @JvmField
    val themes = setOf("auto", "light", "dark")
    private const val MAX_WORDS = 200
    private const val MAX_WORD_LENGTH = 256
    /**
     * Dictionary codes are 1 to 48 characters drawn only from lowercase a–z and the semicolon.
     */
    val wordPattern = Regex("[a-z;]{1,48}")
    /**
     * Maps each JSON setting name to its SharedPreferences key; both import and export walk this
     * map.
     */
    val settingKeys = mapOf(
        "association" to "association_on",
        "keySound" to "key_sound_on",
        "keyHaptic" to "key_haptic_on",
    )

    /**
     * Throws on the first invalid entry rather than skipping it. A missing dictionary or settings
     * gives JSONException, and bad words, theme or flags give IllegalArgumentException or
     * IllegalStateException. Absent theme and flag keys stay out of the Snapshot, so saving leaves
     * those stored values alone.
     */
    @JvmStatic
    fun parseSettings(obj: JSONObject): Snapshot {
        val words = obj.getJSONArray("dictionary")
        val settings = obj.getJSONObject("settings")
        require(words.length() <= MAX_WORDS)
        val dictionary = List(words.length()) { index ->
            val item = words.getJSONObject(index)
            val text = item.opt("text") as? String ?: error("Invalid word")
            val code = item.opt("code") as? String ?: error("Invalid word code")
            // Text must be non-blank, at most 256 characters, and free of control characters
            // (codes 0–31 and 127).
            require(!text.isBlank() && text.length <= MAX_WORD_LENGTH && text.all { it.code > 31 && it != '\u007f' })
            require(wordPattern.matches(code))
            text to code
        }
        val theme = if (settings.has("theme")) {
            (settings.opt("theme") as? String)
                ?.takeIf { it in themes }
                ?: error("Invalid theme")
        } else {
            null
        }
        // Only keys present in the input appear. Example: {"keySound": true} gives
        // {key_sound_on=true}, while {"keySound": "yes"} throws.
        val booleans = buildMap<String, Boolean>(8) {
            settingKeys.forEach { (jsonKey, preferenceKey) ->
                if (settings.has(jsonKey)) {
                    put(preferenceKey, settings.opt(jsonKey) as? Boolean ?: error("Invalid setting"))
                }
            }
        }
        return Snapshot(ArrayList(dictionary), theme, booleans)
    }

    @JvmStatic
    fun saveSettings(context: Context, snapshot: Snapshot) {
        val preferences = context.getSharedPreferences("quickreply_keyboard", Context.MODE_PRIVATE)
        // Holding the PhraseManager lock makes load, compare and save one step for other code that
        // synchronizes on the same object.
        synchronized(PhraseManager) {
            val current = PhraseManager.loadState(context)
            // The dictionary is rewritten only when the user list differs; every other
            // PhraseManager field is passed back unchanged.
            val dictionaryChanged = current.user != snapshot.dictionary
            if (dictionaryChanged) {
                PhraseManager.saveState(
                    context = context,
                    symbolsEnabled = current.enabled,
                    baseWords = current.items,
                    importedWords = current.imported,
                    userWords = snapshot.dictionary,
                    englishEnabled = current.englishEnabled,
                    symbolRanks = current.symbolRanks,
                    rankAll = current.rankAll,
                    symbolFreqSort = current.symbolFreqSort,
                )
            }
            // previous collects the current value of each key about to be written, or a removal if
            // it is absent, so committing it restores the old preferences.
            val previous = preferences.edit()
            val editor = preferences.edit()
            snapshot.theme?.let { theme ->
                copyPreference(preferences, previous, "theme_mode")
                editor.putString("theme_mode", theme)
            }
            snapshot.booleans.forEach { (key, value) ->
                copyPreference(preferences, previous, key)
                editor.putBoolean(key, value)
            }
            // commit is synchronous and reports failure. On failure the old preferences and then
            // the old user list are written back, the error is thrown, and the broadcasts below
            // are skipped.
            if (!editor.commit()) {
                previous.commit()
                if (dictionaryChanged) {
                    PhraseManager.saveState(
                        context = context,
                        symbolsEnabled = current.enabled,
                        baseWords = current.items,
                        importedWords = current.imported,
                        userWords = current.user,
                        englishEnabled = current.englishEnabled,
                        symbolRanks = current.symbolRanks,
                        rankAll = current.rankAll,
                        symbolFreqSort = current.symbolFreqSort,
                    )
                }
                error("Unable to persist settings")
            }
        }
        context.sendBroadcast(Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED").setPackage(context.packageName))
        context.sendBroadcast(Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(context.packageName))
    }

    /**
     * Copies only Boolean and String values; any other type or a missing key becomes a remove on
     * the target.
     */
    fun copyPreference(source: SharedPreferences, target: SharedPreferences.Editor, key: String) {
        when (val value = source.all[key]) {
            is Boolean -> target.putBoolean(key, value)
            is String -> target.putString(key, value)
            else -> target.remove(key)
        }
    }

    @JvmStatic
    fun settingsToJson(context: Context): JSONObject {
        val preferences = context.getSharedPreferences("quickreply_keyboard", Context.MODE_PRIVATE)
        // An unknown or missing theme exports as auto and missing flags as false, so the output
        // carries every setting.
        val themeValue = preferences.getString("theme_mode", null)?.takeIf { it in themes } ?: "auto"
        val settings = JSONObject().put("theme", themeValue)
        settingKeys.forEach { (jsonKey, preferenceKey) ->
            settings.put(jsonKey, preferences.getBoolean(preferenceKey, false))
        }
        val dictionary = JSONArray()
        PhraseManager.loadState(context).user.forEach { (text, code) ->
            dictionary.put(JSONObject().put("text", text).put("code", code))
        }
        // parseSettings runs only as a check: it throws if the stored state would fail import, for
        // example with more than 200 user words.
        return JSONObject().put("dictionary", dictionary).put("settings", settings).also(::parseSettings)
    }
}
