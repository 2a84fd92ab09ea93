/*
 * Update state with one shared instance and no data.
 */
package app.update;

public final class Unavailable implements State
{
    public static final Unavailable INSTANCE;
    
    static {
        INSTANCE = new Unavailable();
    }
}
