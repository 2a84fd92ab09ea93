/*
 * Voice input states, each paired with a label string; QuickReplyBridgeAction moves the service
 * between them.
 */
package app.keyboard;

public enum ServiceState {
    IDLE("idle"),
    LOADING("loading"),
    LISTENING("listening"),
    STOPPING("stopping"),
    NEEDS_MODEL("needsModel"),
    DOWNLOADING("downloading"),
    ERROR("error");

    public final String label;

    ServiceState(String label) {
        this.label = label;
    }
}
