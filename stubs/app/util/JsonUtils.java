// Replaces the shrinker's outlined fragments (B0.b) under the renamed name app.util.JsonUtils; each member hands on to B0.b.
package app.util;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import app.keyboard.BackupController;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static int c(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }

    public static int combineHash(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }

    public static String k(StringBuilder sb, Object value, String suffix) {
        return B0.b.finish(sb, value, suffix);
    }

    public static String appendClose(StringBuilder sb, Object value, String suffix) {
        return B0.b.finish(sb, value, suffix);
    }

    public static String appendClosing(StringBuilder sb, Object value, String suffix) {
        return B0.b.finish(sb, value, suffix);
    }

    public static String joinStrings(String first, String second) {
        return B0.b.h(first, second);
    }

    public static String wrapText(String first, String second, String third) {
        return B0.b.i(first, second, third);
    }

    public static String formatCode(int value, String prefix) {
        return B0.b.e(value, prefix);
    }

    public static JSONObject jsonOf(String key1, Object value1, String key2, Object value2) {
        return B0.b.jsonOf(key1, value1, key2, value2);
    }

    public static JSONObject mapOf(String key1, Object value1, String key2, Object value2) {
        return B0.b.jsonOf(key1, value1, key2, value2);
    }

    public static JSONObject objectOf(String key1, Object value1, String key2, Object value2) {
        return B0.b.jsonOf(key1, value1, key2, value2);
    }

    public static void putJsonField(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }

    public static void putAndSend(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }

    public static void broadcast(Context context, Intent intent, BackupController controller) {
        B0.b.notifyChanged(context, intent, controller);
    }

    public static void sendBroadcast(Context context, Intent intent, BackupController controller) {
        B0.b.notifyChanged(context, intent, controller);
    }

    public static void sendBroadcastSafe(Context context, Intent intent, BackupController controller) {
        B0.b.notifyChanged(context, intent, controller);
    }
}
