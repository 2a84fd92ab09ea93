// Replaces app.web.JsonMessages, another readable name of the shrinker's outline B0.b.q: put a
// field into a page event, check it, and send the event to the settings page.
package app.web;

import org.json.JSONObject;

import app.keyboard.BackupController;

public final class JsonMessages {
    private JsonMessages() {
    }

    public static void putAndPost(JSONObject event, String key, Object value, String expression, BackupController host) {
        B0.b.q(event, key, value, expression, host);
    }
}
