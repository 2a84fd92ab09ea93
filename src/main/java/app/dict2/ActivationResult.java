/*
 * The three outcomes an activation request can report, including a refusal for sensitive editors.
 */
package app.dict2;

public enum ActivationResult {
    ACCEPTED,
    ALREADY_ACTIVE,
    BLOCKED_SENSITIVE_EDITOR
}
