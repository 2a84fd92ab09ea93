/*
 * Enumerates three choices and carries no data beyond their names.
 */
package app.dict2;

public enum EnterAction {

    CONVERT,
    KEEP,
    OPEN;

    EnterAction() {
    }
}
