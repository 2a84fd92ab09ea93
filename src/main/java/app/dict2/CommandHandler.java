/*
 * Declares one method that turns an engine request and a one-argument function into a response.
 */
package app.dict2;

import kotlin.jvm.functions.Function1;

public interface CommandHandler {

    public abstract EngineResponse handle(EngineRequest request, Function1 function1);
}
