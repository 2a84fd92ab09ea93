/*
 * Mutable holder for one boolean that starts false until assigned.
 */
package app.dict2;

public final class ToggleFlag {
    public boolean enabled;
}
