// Replaces B0.b, the shrinker's outlined code fragments (no library class): hash steps of data-class
// hashCode, string concatenations, and "put a field, check it, send the event" / "broadcast a change
// to this package, then push the page's state" sequences of the settings page. The decompiled code
// calls the same outlines under other names too (once the readable-named JsonUtils classes): those
// names stand below, after the originals, each handing on to its original.
package B0;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.keyboard.BackupController;

public final class b {
    private b() {
    }

    /** (acc + hash(value)) * multiplier, one step of a data class's hashCode. */
    public static int b(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int c(int acc, int multiplier, String value) {
        return (acc + value.hashCode()) * multiplier;
    }

    public static String e(int value, String prefix) {
        return prefix + value;
    }

    public static String h(String first, String second) {
        return first + second;
    }

    public static String i(String first, String second, String third) {
        return first + second + third;
    }

    public static String finish(StringBuilder sb, Object value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static JSONObject jsonOf(String key1, Object value1, String key2, Object value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Puts key/value into event, checks the result as Kotlin does, and sends it to the page. */
    public static void q(JSONObject event, String key, Object value, String expression, BackupController host) {
        JSONObject put;
        try {
            put = event.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        m0.g_2.d(put, expression);
        host.sendEvent(put);
    }

    /** Broadcasts intent to this package only, then pushes the settings page's state. */
    public static void notifyChanged(Context context, Intent intent, BackupController controller) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        controller.pushState();
    }

    /** (acc + hash(value)) * multiplier for a float value. */
    public static int combine(int acc, int multiplier, float value) {
        return (acc + Float.hashCode(value)) * multiplier;
    }

    // Other names of b(value, acc, multiplier).
    public static int hashStep(int value, int acc, int multiplier) {
        return b(value, acc, multiplier);
    }

    public static int combine(int value, int acc, int multiplier) {
        return b(value, acc, multiplier);
    }

    public static int hashCombine(int value, int acc, int multiplier) {
        return b(value, acc, multiplier);
    }

    public static int mixHash(int value, int acc, int multiplier) {
        return b(value, acc, multiplier);
    }

    // Other names of c(acc, multiplier, value).
    public static int combineHash(int acc, int multiplier, String value) {
        return c(acc, multiplier, value);
    }

    public static int mixHash(int acc, int multiplier, String value) {
        return c(acc, multiplier, value);
    }

    public static int mixHashString(int acc, int multiplier, String value) {
        return c(acc, multiplier, value);
    }

    // Other names of e, h and i.
    public static String concatInt(int value, String prefix) {
        return e(value, prefix);
    }

    public static String formatCode(int value, String prefix) {
        return e(value, prefix);
    }

    public static String prefixed(int value, String prefix) {
        return e(value, prefix);
    }

    public static String concat(String first, String second) {
        return h(first, second);
    }

    public static String joinStrings(String first, String second) {
        return h(first, second);
    }

    public static String concat3(String first, String second, String third) {
        return i(first, second, third);
    }

    public static String format(String first, String second, String third) {
        return i(first, second, third);
    }

    public static String wrapText(String first, String second, String third) {
        return i(first, second, third);
    }

    // Other names of finish.
    public static String k(StringBuilder sb, Object value, String suffix) {
        return finish(sb, value, suffix);
    }

    public static String appendWith(StringBuilder sb, Object value, String suffix) {
        return finish(sb, value, suffix);
    }

    public static String closeString(StringBuilder sb, Object value, String suffix) {
        return finish(sb, value, suffix);
    }

    public static String appendClose(StringBuilder sb, Object value, String suffix) {
        return finish(sb, value, suffix);
    }

    public static String appendClosing(StringBuilder sb, Object value, String suffix) {
        return finish(sb, value, suffix);
    }

    // Other names of jsonOf.
    public static JSONObject mapOf(String key1, Object value1, String key2, Object value2) {
        return jsonOf(key1, value1, key2, value2);
    }

    public static JSONObject objectOf(String key1, Object value1, String key2, Object value2) {
        return jsonOf(key1, value1, key2, value2);
    }

    public static JSONObject errorObject(String key1, Object value1, String key2, Object value2) {
        return jsonOf(key1, value1, key2, value2);
    }

    public static JSONObject jsonObject(String key1, Object value1, String key2, Object value2) {
        return jsonOf(key1, value1, key2, value2);
    }

    // Other names of q.
    public static void putMessage(JSONObject event, String key, Object value, String expression, BackupController host) {
        q(event, key, value, expression, host);
    }

    public static void putAndPost(JSONObject event, String key, Object value, String expression, BackupController host) {
        q(event, key, value, expression, host);
    }

    public static void putJsonField(JSONObject event, String key, Object value, String expression, BackupController host) {
        q(event, key, value, expression, host);
    }

    public static void putAndSend(JSONObject event, String key, Object value, String expression, BackupController host) {
        q(event, key, value, expression, host);
    }

    public static void replyError(JSONObject event, String key, Object value, String expression, BackupController host) {
        q(event, key, value, expression, host);
    }

    public static void putField(JSONObject event, String key, Object value, String expression, BackupController host) {
        q(event, key, value, expression, host);
    }

    // Other names of notifyChanged.
    public static void sendChange(Context context, Intent intent, BackupController controller) {
        notifyChanged(context, intent, controller);
    }

    public static void broadcast(Context context, Intent intent, BackupController controller) {
        notifyChanged(context, intent, controller);
    }

    public static void sendBroadcast(Context context, Intent intent, BackupController controller) {
        notifyChanged(context, intent, controller);
    }

    public static void sendBroadcastSafe(Context context, Intent intent, BackupController controller) {
        notifyChanged(context, intent, controller);
    }
}
