/*
 * Stateless singleton implementation of ModelLocation, reached through INSTANCE.
 */
package app.keyboard;

public final class DefaultInstance implements ModelLocation {
    public static final DefaultInstance INSTANCE = new DefaultInstance();
}
