// Replaces okhttp3.RequestBody.Companion (obfuscated u0.b): c(mask, bytes) = create(bytes) with no
// media type, whole array.
package u0;

public final class b {
    public static t_2 c(int mask, byte[] content) {
        return new t_2(okhttp3.RequestBody.create(content, null, 0, content.length));
    }
}
