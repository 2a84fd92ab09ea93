package app.auth;

import org.json.JSONObject;

/**
 * The last AI config that parsed, kept for fetches that fail, and the parser of the "ai" object.
 */
public final class AiConfigCache {
    public static volatile AiConfig cached;

    /**
     * enabled must be a boolean and endpoint, apiKey and model strings; protocol is optional
     * ("openai", "anthropic", or empty to let the endpoint decide). Anything else throws.
     */
    public static AiConfig parse(JSONObject object) {
        Object enabled = object.opt("enabled");
        if (!(enabled instanceof Boolean)) {
            throw new IllegalArgumentException("enabled");
        }
        return new AiConfig((Boolean) enabled, text(object, "endpoint"), text(object, "apiKey"),
                text(object, "model"), object.optString("protocol", ""));
    }

    private static String text(JSONObject object, String name) {
        Object value = object.opt(name);
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(name);
        }
        return (String) value;
    }
}
