package app.dict2;

/**
 * Why an engine mode was degraded; carried in DegradeState.reason.
 */
public enum FailureReason {
    WARMUP_TIMEOUT,
    QUEUE_OVERFLOW,
    ENGINE_FACTORY_FAILED,
    ENGINE_INIT_FAILED,
    ENGINE_DATA_MISMATCH,
    ENGINE_RUNTIME_FAILED
}
