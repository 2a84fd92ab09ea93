package app.trace;

/**
 * A source of diagnostic event names (DebugLog.modelSource); names it lists that the recorded
 * events lack are put first in a diagnostics export.
 */
public interface ModelSource {
    Iterable listNames();
}
