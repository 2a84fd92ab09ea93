/*
 * Immutable snapshot of membership state: a link flag, sync state, active flag, expiry, benefit
 * list and session message, with value equality over those six fields. The confirmed flag is
 * computed once from syncState in the constructor, so it can stay out of equals and hashCode and
 * still agree with them.
 */
package app.auth;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;


public final class MemberSnapshot {

    public final List benefits;
    public final long expiresAt;
    public final boolean linked;
    public final String sessionMessage;
    public final String syncState;
    public final boolean active;
    // A fresh membership record is at hand (state "ready").
    public final boolean confirmed;

    /**
     * Only syncState and sessionMessage are null-checked here. hasAiReply and hashCode both
     * dereference benefits, so callers must pass a non-null list.
     */
    public MemberSnapshot(boolean z, String str, boolean z2, long j, List list, String str2) {
        Intrinsics.checkNotNullParameter(str, "syncState");
        Intrinsics.checkNotNullParameter(str2, "sessionMessage");
        this.linked = z;
        this.syncState = str;
        this.confirmed = "ready".equals(str);
        this.active = z2;
        this.expiresAt = j;
        this.benefits = list;
        this.sessionMessage = str2;
    }

    /**
     * Both conditions are needed: an inactive member with "ai_reply" listed gets false, and so
     * does an active one without it.
     */
    public final boolean hasAiReply() {
        if (!this.active || !this.benefits.contains("ai_reply")) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemberSnapshot)) {
            return false;
        }
        MemberSnapshot memberSnapshot = (MemberSnapshot) obj;
        // benefits is compared with List equality, so two snapshots with the same benefits in a
        // different order are not equal.
        if (this.linked != memberSnapshot.linked) {
            return false;
        }
        if (!Intrinsics.areEqual(this.syncState, memberSnapshot.syncState)) {
            return false;
        }
        if (this.active != memberSnapshot.active) {
            return false;
        }
        if (this.expiresAt != memberSnapshot.expiresAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.benefits, memberSnapshot.benefits)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionMessage, memberSnapshot.sessionMessage)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, so equal snapshots hash alike.
        return this.sessionMessage.hashCode() + ((this.benefits.hashCode() + ((Long.hashCode(this.expiresAt) + ((Boolean.hashCode(this.active) + B0.b.c(Boolean.hashCode(this.linked) * 31, 31, this.syncState)) * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("MemberSnapshot(linked=");
        sb.append(this.linked);
        sb.append(", syncState=");
        sb.append(this.syncState);
        sb.append(", active=");
        sb.append(this.active);
        sb.append(", expiresAt=");
        sb.append(this.expiresAt);
        sb.append(", benefits=");
        sb.append(this.benefits);
        sb.append(", sessionMessage=");
        sb.append(this.sessionMessage);
        sb.append(')');
        return sb.toString();
    }
}
