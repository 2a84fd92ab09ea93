package app.update;

/** A package body over the size limit; nothing kept. */
public final class TooLargeResult {
    public static final TooLargeResult INSTANCE = new TooLargeResult();
}
