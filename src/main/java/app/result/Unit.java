/*
 * Marker value with one shared instance and a fixed string form.
 */
package app.result;

public final class Unit
{
    public static final Unit INSTANCE;
    
    static {
        INSTANCE = new Unit();
    }
    
    public final String toString() {
        return "kotlin.Unit";
    }
}
