/*
 * Result codes for engine operations: success, a stale stamp or revision, an invalid command,
 * paging limits, empty composing text, engine failures and a refused delete.
 */
package app.dict2;

public enum EngineStatus {
    OK,
    STALE_STAMP,
    STALE_REVISION,
    INVALID_COMMAND,
    PAGE_BOUNDARY,
    EMPTY_COMPOSING,
    ENGINE_INIT_FAILED,
    ENGINE_DATA_MISMATCH,
    ENGINE_RUNTIME_FAILED,
    ENGINE_CLOSED,
    NOT_DELETABLE
}
