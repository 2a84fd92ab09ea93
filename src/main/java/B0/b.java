// B0.b, the shrinker's outlines of the app's own code (no library class): hash steps of data-class
// hashCode, string concatenations, and "put a field, check it, send the event" / "broadcast a change
// to this package, then push the page's state" sequences of the settings page.
package B0;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.keyboard.BackupController;

public final class b {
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
}
