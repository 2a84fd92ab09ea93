// Replaces okio.Okio's JVM file facade (obfuscated H0.n_2): a = its logger.
package H0;

import java.util.logging.Logger;

public final class n_2 {
    public static final Logger a = Logger.getLogger("okio.Okio");
}
