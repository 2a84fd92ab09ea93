/*
 * Reads and writes a custom-key SharedPreferences store and turns the stored key layout into a
 * short count text. One constructor takes a preferences object directly. The other opens the
 * "quickreply_custom_keys" file in private mode from the activity's application context.
 * getSummary parses the stored "json" string and counts keys across its rows.
 */
package app.keyboard;

import android.content.SharedPreferences;

import com.quickreply.ime.SetupActivity;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dict.DictSupport;
import kotlin.sequences.SequencesKt;

public final class CustomKeyStore {
    public final SharedPreferences prefs;

    public CustomKeyStore(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    public CustomKeyStore(SetupActivity setupActivity) {
        this.prefs = setupActivity.getApplicationContext().getSharedPreferences("quickreply_custom_keys", 0);
    }

    public boolean isEnabled() {
        // A missing flag reads as enabled.
        return this.prefs.getBoolean("enabled", true);
    }

    public void putValue(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        this.prefs.edit().putString(key, value).apply();
    }

    public String getSummary(SetupActivity setupActivity) {
        String json = "";
        String stored = this.prefs.getString("json", "");
        if (stored != null) {
            json = stored;
        }
        String summary = DictSupport.localize(setupActivity, "\u672a\u5b9a\u5236", "No custom keys");
        // An empty string, a parse error or a missing "rows" array all return the uncustomized
        // text, but an empty rows array still reports 0 keys. For rows of 10 and 9 keys, the count
        // is 19.
        if (json.length() != 0) {
            JSONArray rows;
            try {
                rows = new JSONObject(json).optJSONArray("rows");
            } catch (Throwable e) {
                rows = null;
            }
            if (rows != null) {
                // Add up the keys of every row yielded by the row sequence.
                Iterator rowIterator = SequencesKt.iterator(new CustomKeyRows(rows, null));
                int count = 0;
                while (rowIterator.hasNext()) {
                    count += ((JSONArray) rowIterator.next()).length();
                }
                return DictSupport.localize(setupActivity, "\u5df2\u5b9a\u5236 " + count + " \u4e2a\u952e", count + " custom keys");
            }
        }
        return summary;
    }
}
