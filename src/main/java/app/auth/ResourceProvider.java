/*
 * Lazily supplies one of two values for a login activity, chosen by kind. Kind 0 returns the
 * MemberManager from its shared cache. Any other kind returns Resources for a copy of the
 * activity's configuration, with the locale set to the app's resolved UI language.
 */
package app.auth;

import app.keyboard.UiLanguage;

import android.content.res.Configuration;

import com.quickreply.ime.ai.MemberLoginActivity;

import java.util.Locale;

public final class ResourceProvider implements l0.a_2 {
    public final int kind;

    public final MemberLoginActivity activity;

    public ResourceProvider(MemberLoginActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        MemberLoginActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                return MemberManager.cache.get(activity);
            default:
                // Copying the Configuration keeps setLocale from changing the activity's live
                // configuration.
                Configuration configuration = new Configuration(activity.getResources().getConfiguration());
                configuration.setLocale(Locale.forLanguageTag(UiLanguage.resolveLanguage(activity)));
                return activity.createConfigurationContext(configuration).getResources();
        }
    }
}
