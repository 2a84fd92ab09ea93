/*
 * Membership data from the server plus the local elapsedRealtime reading taken when it was parsed.
 * remainingMillis projects the server-side remaining time forward from that reading, so the result
 * does not depend on the device's wall clock.
 */
package app.auth;

public final class Membership2 {
    public final boolean active;

    public final long expiresAt;

    public final Z.c_2 benefits;

    public final long serverTime;

    public final long cachedAt;

    public Membership2(boolean z, long j, Z.c_2 c_2, long j2, long j3) {
        this.active = z;
        this.expiresAt = j;
        this.benefits = c_2;
        this.serverTime = j2;
        this.cachedAt = j3;
    }

    public final boolean isActiveAt(long j) {
        if (remainingMillis(j) > 0) {
            return true;
        }
        return false;
    }

    /**
     * With expiresAt 10000, serverTime 4000, cachedAt 500 and j 2500, the result is 6000 - 2000 =
     * 4000 ms. An inactive membership, or one past its expiry, gives 0.
     */
    public final long remainingMillis(long j) {
        if (!this.active) {
            return 0L;
        }
        long j2 = this.expiresAt - this.serverTime;
        long j3 = j - this.cachedAt;
        // A j earlier than cachedAt counts as no time elapsed, so the remaining time can never
        // grow past its starting value.
        if (j3 < 0) {
            j3 = 0;
        }
        long j4 = j2 - j3;
        if (j4 < 0) {
            return 0L;
        }
        return j4;
    }
}
