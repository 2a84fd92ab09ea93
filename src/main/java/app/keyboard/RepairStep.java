/*
 * A plain enum of four constants with no fields; ordinals follow declaration order.
 */
package app.keyboard;

public enum RepairStep {
    STALE,
    RETRY_AFTER_REPAIR,
    REBUILD,
    GIVE_UP
}
