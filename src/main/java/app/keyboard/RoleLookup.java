/*
 * Finds the first ModelSpec in a list whose role equals the requested string, or returns null when
 * none matches.
 */
package app.keyboard;

import java.util.Iterator;
import java.util.List;

public final class RoleLookup {
    public final Object roles;

    public RoleLookup(List list) {
        this.roles = list;
    }

    public final ModelSpec findByRole(final String role) {
        Object obj;
        m0.g_2.e(role, "role");
        // roles is held as Object and cast to Iterable on each call; every element must be a
        // ModelSpec with a non-null role, or the cast or the equals call throws.
        Iterator iterator = ((Iterable) this.roles).iterator();
        while (true) {
            if (iterator.hasNext()) {
                obj = iterator.next();
                if (!((ModelSpec) obj).role.equals(role)) {
                    continue;
                }
            } else {
                obj = null;
            }
            return (ModelSpec) obj;
        }
    }
}
