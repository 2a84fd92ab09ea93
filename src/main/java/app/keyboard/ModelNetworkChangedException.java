package app.keyboard;

import java.io.IOException;

/**
 * Thrown when the network a model request was bound to is no longer usable.
 */
public final class ModelNetworkChangedException extends IOException {

    /**
     * The fixed message MODEL_NETWORK_CHANGED is the same for every instance. Being an
     * IOException, it travels the ordinary I/O failure paths.
     */
    public ModelNetworkChangedException() {
        super("MODEL_NETWORK_CHANGED");
    }
}
