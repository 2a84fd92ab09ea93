// Replaces kotlin-stdlib statics merged under the renamed name app.result.AssetReader (= X.f):
// ByteStreamsKt.readBytes (readAll), ComparisonsKt.compareBy, and RegexKt's findNext (matchAt), with
// androidx.emoji2's DefaultEmojiCompatConfig.create (openFontProvider).
package app.result;

import java.io.InputStream;
import java.util.Comparator;
import java.util.regex.Matcher;

import kotlin.comparisons.ComparisonsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function1;

public final class AssetReader {
    private AssetReader() {
    }

    public static byte[] readAll(InputStream stream) {
        return ByteStreamsKt.readBytes(stream);
    }

    public static Comparator compareBy(Function1... selectors) {
        return ComparisonsKt.compareBy(selectors);
    }

    public static t0.d_2 matchAt(Matcher matcher, int from, CharSequence input) {
        return X.f.d(matcher, from, input);
    }

    /**
     * androidx.emoji2's DefaultEmojiCompatConfig.create: an emoji font config over the system font
     * provider that answers androidx.content.action.LOAD_EMOJI_FONT, or null when there is none.
     */
    @SuppressWarnings("deprecation")
    public static androidx.emoji2.text.p_2 openFontProvider(android.content.Context context) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        java.util.List<android.content.pm.ResolveInfo> found = pm.queryIntentContentProviders(
                new android.content.Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        for (android.content.pm.ResolveInfo info : found) {
            android.content.pm.ProviderInfo provider = info.providerInfo;
            if (provider == null || provider.applicationInfo == null
                    || (provider.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            try {
                android.content.pm.Signature[] signatures = pm.getPackageInfo(provider.packageName,
                        android.content.pm.PackageManager.GET_SIGNATURES).signatures;
                java.util.List<byte[]> certs = new java.util.ArrayList<>();
                for (android.content.pm.Signature signature : signatures) {
                    certs.add(signature.toByteArray());
                }
                android.provider.FontRequest request = new android.provider.FontRequest(provider.authority,
                        provider.packageName, "emojicompat-emoji-font", java.util.Collections.singletonList(certs));
                return new androidx.emoji2.text.p_2(new androidx.emoji2.text.o_2(context, request, new app.core.FontHelper()));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
