// Replaces the shrinker's outlined fragments (B0.b) under the renamed name Format.JsonUtils; each member hands on to B0.b.
package Format;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import app.keyboard.BackupController;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String finish(StringBuilder sb, Object value, String suffix) {
        return B0.b.finish(sb, value, suffix);
    }

    public static String appendWith(StringBuilder sb, Object value, String suffix) {
        return B0.b.finish(sb, value, suffix);
    }

    public static String closeString(StringBuilder sb, Object value, String suffix) {
        return B0.b.finish(sb, value, suffix);
    }

    public static int hashStep(int value, int acc, int multiplier) {
        return B0.b.b(value, acc, multiplier);
    }

    public static int combine(int value, int acc, int multiplier) {
        return B0.b.b(value, acc, multiplier);
    }

    public static int hashCombine(int value, int acc, int multiplier) {
        return B0.b.b(value, acc, multiplier);
    }

    public static int combineHash(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }

    public static int mixHash(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }

    public static JSONObject jsonOf(String key1, Object value1, String key2, Object value2) {
        return B0.b.jsonOf(key1, value1, key2, value2);
    }

    public static void putMessage(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }

    public static void putAndPost(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }

    public static void notifyChanged(Context context, Intent intent, BackupController controller) {
        B0.b.notifyChanged(context, intent, controller);
    }

    public static void sendChange(Context context, Intent intent, BackupController controller) {
        B0.b.notifyChanged(context, intent, controller);
    }

    public static String concat(String first, String second) {
        return B0.b.h(first, second);
    }

    public static String concatInt(int value, String prefix) {
        return B0.b.e(value, prefix);
    }
}
