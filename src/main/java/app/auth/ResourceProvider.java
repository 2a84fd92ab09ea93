package app.auth;

import app.keyboard.UiLanguage;

import android.content.res.Configuration;

import com.quickreply.ime.ai.MemberLoginActivity;

import java.util.Locale;

/**
 * Kind 0 returns the MemberManager cached for the activity. Any other kind returns Resources
 * localized to the language UiLanguage resolves.
 */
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
                int i2 = MemberLoginActivity.DEFAULT_FLAG;
                return MemberManager.cache.get(activity);
            default:
                int i3 = MemberLoginActivity.DEFAULT_FLAG;
                // A copy, so the activity's own configuration is left unchanged.
                Configuration configuration = new Configuration(activity.getResources().getConfiguration());
                configuration.setLocale(Locale.forLanguageTag(UiLanguage.resolveLanguage(activity)));
                return activity.createConfigurationContext(configuration).getResources();
        }
    }
}
