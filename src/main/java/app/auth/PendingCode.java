package app.auth;

/**
 * A code issued for the settings page's AI login: the phone it was issued for, the code, when it was
 * sent (currentTimeMillis) and how many wrong tries it still takes.
 */
public final class PendingCode {
    public final String phone;
    public final String code;
    public final long sentAt;
    public final int attemptsLeft;

    public PendingCode(String phone, String code, long sentAt, int attemptsLeft) {
        this.phone = phone;
        this.code = code;
        this.sentAt = sentAt;
        this.attemptsLeft = attemptsLeft;
    }
}
