/*
 * Type with no methods, implemented here by AcceptCommand, CommandWrapper, LiteralCommand and
 * ModeCommand so they can be handled as one type.
 */
package app.dict2;

public interface EngineCommand {
}
