/*
 * One click listener class serves three buttons of the member login screen, chosen by id. Id 0
 * validates the phone field and starts a request carrying the phone, id 1 checks the pending
 * token, phone and SMS code before starting the login request, and any other id closes the
 * activity. Both requests go through activity.runRequest with a background task and a result
 * handler.
 */
package app.auth;

import app.dict.SpeechHotwordUtilsKt;
import app.keyboard.DeferredTask;
import app.keyboard.MultiActionTask;
import app.keyboard.MultiLambda;
import m0.g_2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quickreply.ime.ai.MemberLoginActivity;
import com.quickreply.ime.ai.R;

public final class LoginClickListener implements View.OnClickListener {
    /**
     * Selects the branch taken in onClick: 0, 1, or any other value.
     */
    public final int id;
    public final MemberLoginActivity activity;

    public LoginClickListener(MemberLoginActivity activity, int i) {
        this.id = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                MemberLoginActivity activity = this.activity;
                EditText editText = activity.phoneField;
                if (editText == null) {
                    // An unset field is passed to a helper with its name; if that helper returns,
                    // throw null raises a NullPointerException.
                    g_2.h("phone");
                    throw null;
                }
                // The raw text is reduced by extractFirstCapture; an empty result means no usable
                // phone was found, so the field shows an error and no request is sent.
                String phone = SpeechHotwordUtilsKt.extractFirstCapture(editText.getText().toString());
                if (phone.length() == 0) {
                    TextView textView = activity.phoneField;
                    if (textView != null) {
                        textView.setError(activity.getThemedResources().getString(R.string.phone_invalid_msg));
                        return;
                    } else {
                        g_2.h("phone");
                        throw null;
                    }
                }
                // The task and the handler both receive the normalized phone, never the raw field
                // text.
                activity.runRequest(new DeferredTask(activity, phone, 2), new MultiLambda(activity, phone, 3));
                return;
            }
            case 1: {
                MemberLoginActivity activity = this.activity;
                String token = activity.pendingToken;
                // With no pending token the click does nothing, since no code request has been
                // answered yet.
                if (token != null) {
                    EditText editText = activity.phoneField;
                    if (editText == null) {
                        g_2.h("phone");
                        throw null;
                    }
                    String phone = SpeechHotwordUtilsKt.extractFirstCapture(editText.getText().toString());
                    // The current phone must equal activity.pendingCode; after any mismatch, such
                    // as an edited number, only the "request_new" status is shown.
                    if (!phone.equals(activity.pendingCode)) {
                        activity.showErrorStatus("request_new");
                        return;
                    }
                    EditText codeText = activity.codeField;
                    if (codeText == null) {
                        g_2.h("code");
                        throw null;
                    }
                    String code = codeText.getText().toString();
                    // The code is checked against ApiClient.smsCodePattern before any request; a
                    // failure marks the code field.
                    if (!ApiClient.smsCodePattern.matches(code)) {
                        TextView textView = activity.codeField;
                        if (textView != null) {
                            textView.setError(activity.getThemedResources().getString(R.string.sms_code_invalid_msg));
                            return;
                        } else {
                            g_2.h("code");
                            throw null;
                        }
                    }
                    MemberManager loginState = activity.getLoginState();
                    long loginSeq;
                    // loginSeq is read under the same lock that guards loginState and handed to
                    // LoginHandler along with the request.
                    synchronized (loginState) {
                        loginSeq = loginState.loginSeq;
                    }
                    activity.runRequest(new MultiActionTask(activity, phone, token, code, 2), new LoginHandler(activity, loginSeq));
                    return;
                }
                return;
            }
            default: {
                // Any id other than 0 or 1 closes the login screen.
                this.activity.finish();
                return;
            }
        }
    }
}
