// Replaces a class of merged one-argument lambdas (shrunk name P.j_2, kotlin Function1). Kind 22, the
// one the code builds, URL-encodes one path segment in UTF-8, as WebDavClient encodes file names.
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
            return URLEncoder.encode((String) segment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
