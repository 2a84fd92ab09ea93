/*
 * Checks a phone number and code typed by the user against the code pending in AiState and reports
 * the outcome. The remember-login choice is written to preferences first, so it is kept even when
 * the check fails. A failed code check replaces the pending code with a copy that has one fewer
 * try. A pass clears the pending code, stores the phone and saves the login. The outcome is built
 * into an aiLogin JSON object with an ok flag and a message, and only a pass calls onLoginSuccess
 * and pushState.
 */
package app.keyboard;

import app.auth.AiState;
import app.auth.PendingCode;
import app.dict.DictSupport;

import org.json.JSONObject;

public final class AiLoginAction implements l0.a_2 {
    public final BackupController service;
    public final boolean rememberLogin;
    public final String phone;
    public final String code;

    public AiLoginAction(BackupController service, boolean rememberLogin, String phone, String code) {
        this.service = service;
        this.rememberLogin = rememberLogin;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public final Object a() {
        try {
            String errorMessage;
            BackupController backupController = this.service;
            boolean remember = this.rememberLogin;
            String phoneInput = this.phone;
            String codeInput = this.code;
            backupController.aiState.prefs.edit().putBoolean("remember_login", remember).apply();

            AiState state = backupController.aiState;
            long now = System.currentTimeMillis();
            PendingCode pending = state.pending;
            // A missing pending code or a changed phone fails outside the branch that counts
            // attempts, so neither uses up a try.
            if (pending == null) {
                errorMessage = "请先获取验证码";
            } else if (!DictSupport.normalizePhone(phoneInput).equals(pending.phone)) {
                errorMessage = "手机号变了，请重新获取验证码";
            } else {
                // Tries are checked before age, so a code with no tries left reports that state
                // even when it has also expired.
                if (pending.attemptsLeft <= 0) {
                    errorMessage = "验证码已作废，请重新获取";
                } else if (now - pending.sentAt >= 300000L) {
                    errorMessage = "验证码已过期，请重新获取";
                } else {
                    String trimmedCode = t0.j_2.P0(codeInput).toString();
                    if (trimmedCode.length() == 0) {
                        errorMessage = "请输入验证码";
                    } else if (!trimmedCode.equals(pending.code)) {
                        errorMessage = "验证码不正确";
                    } else {
                        errorMessage = null;
                    }
                }
                // A failed attempt uses up one of the remaining tries.
                if (errorMessage != null) {
                    // Expired, empty and wrong codes all end up here. For example, attemptsLeft 1
                    // becomes 0, and the next try then fails at the tries test even with the right
                    // code.
                    int remaining = pending.attemptsLeft - 1;
                    if (remaining < 0) {
                        remaining = 0;
                    }
                    // The pending code is replaced by a new instance rather than changed in place,
                    // and it keeps the phone, code and sentAt.
                    PendingCode pc = new PendingCode(pending.phone, pending.code, pending.sentAt, remaining);
                    state.pending = pc;
                } else {
                    state.pending = null;
                    state.prefs.edit().putString("phone", pending.phone).apply();
                    // The login is stamped with the same now that was used for the expiry test.
                    state.saveLogin(state.account.phone(), state.currentSession(), now);
                    errorMessage = null;
                }
            }

            JSONObject msg = new JSONObject().put("type", "aiLogin").put("ok", errorMessage == null);
            // On a pass the message is an empty string, never null.
            B0.b.q(msg, "message", errorMessage == null ? "" : errorMessage, "put(...)", backupController);
            if (errorMessage == null) {
                backupController.onLoginSuccess();
                backupController.pushState();
            }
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
