// Replaces commons-io's IOConsumer.noop() as the proxy streams hold it: a listener that does nothing.
package app.base;

public final class Singleton {
    public static final Singleton INSTANCE = new Singleton();
}
