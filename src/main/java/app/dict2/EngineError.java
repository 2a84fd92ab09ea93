/*
 * Exception that carries an EngineStatus and uses its enum name as the message.
 */
package app.dict2;

public final class EngineError extends Exception {
    public final EngineStatus code;

    public EngineError(final EngineStatus code) {
        super(code.name());
        this.code = code;
    }
}
