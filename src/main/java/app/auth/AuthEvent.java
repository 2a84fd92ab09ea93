/*
 * Builds the panel's events through three static factories that fill only the fields their kind
 * uses and leave the others empty, and turns an event into the JSON object sent to the page.
 */
package app.auth;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the AI reply panel shows next: "loading" while a request runs, "replies" with the replies, or
 * "error" with the message of a failed request.
 */
public final class AuthEvent {
    public final String type;
    public final List<String> replies;
    public final String message;

    public AuthEvent(String type, List<String> replies, String message) {
        this.type = type;
        this.replies = replies;
        this.message = message;
    }

    public static AuthEvent loading() {
        return new AuthEvent("loading", Collections.<String>emptyList(), "");
    }

    public static AuthEvent replies(List<String> replies) {
        return new AuthEvent("replies", replies, "");
    }

    public static AuthEvent error(String message) {
        // A null message becomes "" so toJson always writes a string; loading and error events
        // both carry an empty immutable list.
        return new AuthEvent("error", Collections.<String>emptyList(), message == null ? "" : message);
    }

    public JSONObject toJson() throws JSONException {
        // The replies become a JSON array in list order, so the page sees them in the order they
        // were given.
        return new JSONObject().put("type", this.type).put("replies", new JSONArray(this.replies))
                .put("message", this.message);
    }

    @Override
    public String toString() {
        return "AuthEvent(type=" + this.type + ", replies=" + this.replies + ", message=" + this.message + ")";
    }
}
