package app.update;

/** A value of a canonical JSON manifest: JsonString, JsonNumber, JsonArray or JsonObject. */
public abstract class DegradeState {
}
