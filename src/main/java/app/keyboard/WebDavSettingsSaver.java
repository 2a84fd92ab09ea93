/*
 * Saves WebDAV backup settings and then starts a connection test. a() checks the length limits
 * first. If they pass, the URL, user, password and sanitised subdirectory are committed to the
 * webdav_backup preferences and testConnection runs; otherwise a "save" failure with TOO_LONG is
 * sent and nothing is stored.
 */
package app.keyboard;

import android.content.SharedPreferences;

import R.WebDavClient;

public final class WebDavSettingsSaver implements l0.a_2 {
    public final String url;
    public final String user;
    public final String password;
    public final BackupController service;
    public final String subdir;

    public WebDavSettingsSaver(String str, String str2, String str3, BackupController assistantService, String str4) {
        this.url = str;
        this.user = str2;
        this.password = str3;
        this.service = assistantService;
        this.subdir = str4;
    }

    @Override
    public final Object a() {
        BackupController assistantService = this.service;
        // All three limits must hold; for example, a 600-character URL saves nothing.
        if (this.url.length() <= 512 && this.user.length() <= 128 && this.password.length() <= 256) {
            // The password is stored exactly as given, while url and user first go through the
            // same P0 call.
            SharedPreferences.Editor editor = assistantService.activity.getSharedPreferences("webdav_backup", 0).edit().putString("url", t0.j_2.P0(this.url).toString()).putString("user", t0.j_2.P0(this.user).toString()).putString("password", this.password);
            // commit writes synchronously, so the values are stored before the test starts.
            editor.putString("subdir", WebDavClient.sanitizePath(this.subdir)).commit();
            assistantService.testConnection("test", new KeyboardActionTask(assistantService, 6));
        } else {
            BackupController.sendWebDavResultDefault(assistantService, "save", false, "TOO_LONG", 8);
        }
        return app.result.Unit.INSTANCE;
    }
}
