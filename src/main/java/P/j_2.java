// P.j_2, the shrinker's class of the app's merged one-argument lambdas (kotlin Function1). Kind 22, the
// one the code builds, is WebDavClient's path-segment encoder (folder segments and file names): one segment
// URL-encoded in UTF-8, a space as %20.
package P;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.jvm.functions.Function1;

public final class j_2 implements Function1 {
    public final int kind;

    public j_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object segment) {
        try {
            return URLEncoder.encode((String) segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
