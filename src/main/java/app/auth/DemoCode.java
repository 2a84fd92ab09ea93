package app.auth;

/**
 * The last code made on the device for the AI login, which the settings page shows, since no SMS
 * is sent.
 */
public final class DemoCode {
    public String code = "";
}
