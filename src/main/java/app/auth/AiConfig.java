package app.auth;

/**
 * The AI reply settings the server hands out under "ai" of /v1/ai/config.
 */
public final class AiConfig {
    public final boolean enabled;
    public final String endpoint;
    public final String apiKey;
    public final String model;
    public final String protocol;

    public AiConfig(boolean enabled, String endpoint, String apiKey, String model, String protocol) {
        this.enabled = enabled;
        this.endpoint = endpoint;
        this.apiKey = apiKey;
        this.model = model;
        this.protocol = protocol;
    }
}
