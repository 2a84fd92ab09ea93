// Replaces the shrinker's outlined fragments (B0.b) under the renamed name app.format.JsonUtils; each member hands on to B0.b.
package app.format;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import app.keyboard.BackupController;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String prefixed(int value, String prefix) {
        return B0.b.e(value, prefix);
    }

    public static String formatCode(int value, String prefix) {
        return B0.b.e(value, prefix);
    }

    public static String concat(String first, String second) {
        return B0.b.h(first, second);
    }

    public static String concat3(String first, String second, String third) {
        return B0.b.i(first, second, third);
    }

    public static String format(String first, String second, String third) {
        return B0.b.i(first, second, third);
    }

    public static JSONObject errorObject(String key1, Object value1, String key2, Object value2) {
        return B0.b.jsonOf(key1, value1, key2, value2);
    }

    public static JSONObject jsonObject(String key1, Object value1, String key2, Object value2) {
        return B0.b.jsonOf(key1, value1, key2, value2);
    }

    public static void replyError(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }

    public static void putField(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }

    public static void notifyChanged(Context context, Intent intent, BackupController controller) {
        B0.b.notifyChanged(context, intent, controller);
    }

    public static void broadcast(Context context, Intent intent, BackupController controller) {
        B0.b.notifyChanged(context, intent, controller);
    }
}
