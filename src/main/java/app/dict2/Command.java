package app.dict2;

/** A command sent to an engine inside an EngineRequest. */
public interface Command {
}
