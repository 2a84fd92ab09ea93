package app.dict2;

/**
 * Lifecycle phase of an engine event. QuickReplyEngine reads the ordinals: 0 loading, 1 ready,
 * 2 closed, 3 error.
 */
public enum EngineState {
    LOADING,
    READY,
    CLOSED,
    ERROR
}
