package app.image;

/**
 * The payload of DispatchTask kind 11, a task that does nothing with it; no member of it is used.
 */
public final class SynchronousExecutor {
}
