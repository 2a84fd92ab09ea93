package app.work;

/** A background job's outcome: code 0 carries its payload, any other code is a failure status. */
public final class TaskResult {
    public final Object payload;
    public final int code;

    public TaskResult(Object payload, int code) {
        this.payload = payload;
        this.code = code;
    }
}
