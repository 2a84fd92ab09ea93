/*
 * One callback class serves two separate jobs, chosen by mode. In mode 0, built with a login
 * activity, it handles the server's answer to a login attempt. A good response is parsed into an
 * AccountSession and installed into MemberManager under that object's lock, but only if the
 * request id still equals loginSeq; the activity then closes. Otherwise the entered code is
 * cleared where needed and an error is shown. In mode 1, built with two longs, it writes a message
 * into the ProtoWriter it receives.
 */
package app.auth;

import android.content.Intent;
import android.widget.EditText;

import app.dict.SpeechHotwordUtilsKt;
import app.membership.SharedCallbacks;
import app.proto.ProtoWriter;

import com.quickreply.ime.SetupActivity;
import com.quickreply.ime.ai.MemberLoginActivity;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class LoginHandler implements Function1 {
    /**
     * 0 handles a login result and 1 writes a message; the constructor that runs decides the
     * value.
     */
    public final int mode;

    public final long requestId;

    /**
     * Holds the login activity in mode 0 and a Long in mode 1, and invoke casts it to match.
     */
    public final Object target;

    public LoginHandler(long j, Long l) {
        this.mode = 1;
        this.requestId = j;
        this.target = l;
    }

    public LoginHandler(MemberLoginActivity activity, long j) {
        this.mode = 0;
        this.target = activity;
        this.requestId = j;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                MemberLoginActivity activity = (MemberLoginActivity) this.target;
                long j = this.requestId;
                ApiResponse resp = (ApiResponse) obj;
                AccountSession result = null;
                JSONObject body;
                // A session is parsed only from a 200 response whose "ok" entry passes the check;
                // anything else, including a null response, leaves result null.
                if (resp != null && resp.code == 200 && m0.g_2.a((body = resp.body).opt("ok"), Boolean.TRUE)) {
                    result = SpeechHotwordUtilsKt.parseSessionAccount(body);
                }
                if (result != null) {
                    MemberManager memberManager = activity.getLoginState();
                    boolean accepted = false;
                    synchronized (memberManager) {
                        String str = memberManager.config.baseUrl;
                        // Only the latest login request may replace the session
                        if (str != null && memberManager.loginSeq == j) {
                            accepted = true;
                            memberManager.loginSeq = 1 + j;
                            Object saved;
                            try {
                                SharedCallbacks quickReplyCallbacks = memberManager.localStore;
                                // The session is stored with the base URL as "origin", and the
                                // MemberManager constructor restores only a stored session whose
                                // origin matches.
                                JSONObject put = result.toJson().put("origin", str);
                                m0.g_2.d(put, "put(...)");
                                quickReplyCallbacks.saveSession(put);
                                saved = app.result.Unit.INSTANCE;
                            } catch (Throwable td) {
                                saved = new app.result.Failure(td);
                            }
                            // If saving failed, the stored copy is deleted so a partial entry is
                            // not restored later, but the in-memory session is still installed.
                            if (saved instanceof app.result.Failure) {
                                memberManager.localStore.deleteSession();
                            }
                            // The reset runs first so that old timers, the old stream and
                            // in-flight tokens are cleared before the forced refreshes and the new
                            // event stream begin.
                            memberManager.resetState(result);
                            memberManager.broadcastMemberState();
                            memberManager.refreshSession(true);
                            memberManager.refreshOrders(true);
                            memberManager.startEventStream();
                        }
                    }
                    // UI work happens outside the lock and only when this response was the one
                    // accepted.
                    if (accepted) {
                        activity.finish();
                        // A missing extra or an empty string means there is no follow-up page to
                        // open.
                        String page = activity.getIntent().getStringExtra("com.quickreply.ime.extra.AFTER_LOGIN_PAGE");
                        if (page == null) {
                            page = "";
                        }
                        if (page.length() != 0) {
                            try {
                                Intent intent = new Intent(activity, SetupActivity.class);
                                intent.putExtra("com.quickreply.ime.extra.SETUP_OPEN_PAGE", page);
                                intent.addFlags(0x30000000);
                                activity.startActivity(intent);
                            } catch (Throwable unused) {
                                // Opening the follow-up page is best effort
                            }
                        }
                        return app.result.Unit.INSTANCE;
                    }
                }
                // When the server asks for a new code, or a parsed session was turned away as
                // stale, the pending token and the typed code are discarded so the user starts
                // over.
                if (m0.g_2.a(resp != null ? resp.errorCode() : null, "request_new") || result != null) {
                    activity.pendingToken = null;
                    EditText editText = activity.codeField;
                    if (editText == null) {
                        m0.g_2.h("code");
                        throw null;
                    }
                    editText.getText().clear();
                }
                String error = null;
                // A parsed but rejected session is reported as "request_new"; a null response
                // gives a null error.
                if (result != null) {
                    error = "request_new";
                } else if (resp != null) {
                    error = resp.errorCode();
                }
                activity.showErrorStatus(error);
                return app.result.Unit.INSTANCE;
            default:
                // Mode 1 writes two top-level varints, then two nested messages, each built in its
                // own ProtoWriter and written as bytes. The first nested message carries the Long
                // held in target.
                ProtoWriter writer = (ProtoWriter) obj;
                m0.g_2.e(writer, "$this$message");
                writer.writeVarint(5L, 1);
                writer.writeVarint(this.requestId, 2);
                ProtoWriter writer2 = new ProtoWriter();
                writer2.writeVarint(3, 1);
                writer2.writeVarint(((Long) this.target).longValue(), 2);
                byte[] nested = writer2.buffer.toByteArray();
                m0.g_2.d(nested, "toByteArray(...)");
                writer.writeBytes(4, nested);
                ProtoWriter writer3 = new ProtoWriter();
                writer3.writeVarint(1L, 1);
                byte[] nested2 = writer3.buffer.toByteArray();
                m0.g_2.d(nested2, "toByteArray(...)");
                writer.writeBytes(7, nested2);
                return app.result.Unit.INSTANCE;
        }
    }
}
