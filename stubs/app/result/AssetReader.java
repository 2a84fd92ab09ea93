// Replaces androidx.emoji2's DefaultEmojiCompatConfig.create (openFontProvider) under the renamed name
// app.result.AssetReader.
package app.result;

public final class AssetReader {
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
