/*
 * Immutable pair of a status and a message, with value equality over both fields; the constructor
 * checks only message.
 */
package app.auth;

public final class BackupResult {
    public final String status;

    public final String message;

    public BackupResult(String str, String str2) {
        m0.g_2.e(str2, "message");
        this.status = str;
        this.message = str2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackupResult)) {
            return false;
        }
        BackupResult backupResult = (BackupResult) obj;
        if (!m0.g_2.a(this.status, backupResult.status)) {
            return false;
        }
        if (!m0.g_2.a(this.message, backupResult.message)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is status times 31 plus message, using the same two fields that equals
        // compares.
        return this.message.hashCode() + (this.status.hashCode() * 31);
    }

    public final String toString() {
        return "BackupResult(status=" + this.status + ", message=" + this.message + ")";
    }
}
