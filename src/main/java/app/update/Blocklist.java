package app.update;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The capabilities this app's keyboard bridge provides. A keyboard page (built-in or updated)
 * that requires one not listed here is not taken as ready (EngineStateUpdater).
 */
public final class Blocklist {
    public static final Set<String> ids = Collections.unmodifiableSet(new LinkedHashSet<>(java.util.Arrays.asList(
            "panel-compose-v1")));
}
