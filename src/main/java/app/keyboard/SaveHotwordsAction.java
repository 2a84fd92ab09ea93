/*
 * Validates and saves hotword settings: a block of hotword text plus two flags. The text is parsed
 * line by line, and a parse error produces an asrNote message carrying the error while leaving
 * stored settings untouched. On success the flags and the text rebuilt from the parsed entries are
 * written together. An asrNote event with a localized confirmation and the saved text is then
 * sent, and pushState follows.
 */
package app.keyboard;

import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SaveHotwordsAction implements l0.a_2 {
    public final String hotwords;
    public final BackupController service;
    public final boolean stripFinalPeriod;
    public final boolean asrNumberItn;

    public SaveHotwordsAction(String hotwords, BackupController service, boolean stripFinalPeriod, boolean asrNumberItn) {
        this.hotwords = hotwords;
        this.service = service;
        this.stripFinalPeriod = stripFinalPeriod;
        this.asrNumberItn = asrNumberItn;
    }

    @Override
    public final Object a() {
        try {
            BackupController backupController = this.service;
            List lines = t0.j_2.z0(this.hotwords);
            ArrayList arrayList;
            try {
                // IllegalArgumentException ends the action before any preference write, so the two
                // flags change only when the hotwords parse.
                arrayList = SpeechHotwordUtilsKt.parseHotwordLines(lines);
            } catch (IllegalArgumentException e) {
                JSONObject put2 = new JSONObject().put("type", "asrNote");
                String message = e.getMessage();
                // A null exception message falls back to a fixed default text.
                B0.b.q(put2, "message", message == null ? "热词格式有误，未保存" : message, "put(...)", backupController);
                return app.result.Unit.INSTANCE;
            }

            boolean stripPeriod = this.stripFinalPeriod;
            boolean numberItn = this.asrNumberItn;
            // joined comes from the parsed entries, not the raw input, and the same string is both
            // stored and echoed back in the event.
            String joined = Y.m_2.p0(arrayList, "\n", null, new TextLambda(15), 30);
            backupController.prefs().edit()
                .putBoolean("strip_final_period", stripPeriod)
                .putBoolean("asr_number_itn", numberItn)
                .putString("hotwords", joined)
                .commit();
            JSONObject put = new JSONObject().put("type", "asrNote")
                .put("message", DictSupport.localize(backupController.activity, "已保存", "Saved"))
                .put("hotwords", joined);
            m0.g_2.d(put, "put(...)");
            backupController.sendEvent(put);
            backupController.pushState();
            return app.result.Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
