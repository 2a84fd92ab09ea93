package app.dict2;

/** Synchronous answer of a CommandHandler: EmptyResponse or a RejectedResult. */
public interface EngineResponse {
}
