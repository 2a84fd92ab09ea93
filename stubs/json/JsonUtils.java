// Replaces the shrinker's outlined fragments (B0.b) under the renamed name json.JsonUtils; each member hands on to B0.b.
package json;

import org.json.JSONObject;

import app.keyboard.BackupController;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject objectOf(String key1, Object value1, String key2, Object value2) {
        return B0.b.jsonOf(key1, value1, key2, value2);
    }

    public static void putAndSend(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }
}
