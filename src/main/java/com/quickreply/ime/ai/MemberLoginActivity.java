/*
 * Builds a sign-in form in code and drives it from a few fields. pendingToken decides whether the
 * code field and login button are usable, busy blocks new requests and input while one runs, and
 * cooldownEndTime controls the send button. LoginClickListener kinds 0, 1 and 2 back the send,
 * login and close buttons. Requests go through runRequest onto a single-thread executor, and
 * updateUi must be called after any change to those fields so the widgets match them. onDestroy
 * stops the countdown and the executor.
 */
package com.quickreply.ime.ai;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.auth.ConstrainedLinearLayout;
import app.auth.LoginClickListener;
import app.auth.MemberManager;
import app.auth.ResourceProvider;
import app.auth.ThemePalette;
import app.keyboard.DispatchTask;
import app.keyboard.TaskRunnable;
import app.result.SynchronizedLazy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

/**
 * SMS sign-in: the phone number gets a code (POST /v1/sms/send), the code is checked
 * (POST /v1/sms/verify) and the session handed to the MemberManager (LoginHandler). One request
 * runs at a time, off the main thread; its answer comes back on the handler.
 */
public final class MemberLoginActivity extends Activity {
    public static int DEFAULT_FLAG;
    public static int INIT_MARKER;

    public EditText phoneField;
    public EditText codeField;
    // challengeId of the code last sent, and the phone it was sent to
    public String pendingToken;
    public String pendingCode;
    // elapsedRealtime until which no new code may be asked for
    public long cooldownEndTime;
    /**
     * Set by runRequest before a request starts. While it is true, runRequest returns at once and
     * updateUi disables the phone field, code field, login button and send button.
     */
    public boolean busy;
    public ThemePalette palette;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read only through getLoginState and getThemedResources, which cast the getValue result.
     */
    private final SynchronizedLazy loginState = new SynchronizedLazy(new ResourceProvider(this, 0));
    private final SynchronizedLazy themedResources = new SynchronizedLazy(new ResourceProvider(this, 1));
    /**
     * A single thread, so queued requests run one after another in submission order. shutdownNow
     * in onDestroy drops queued tasks and attempts to interrupt the running one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posted by updateButtons to refresh the countdown, and removed in onDestroy.
     */
    private final DispatchTask ticker = new DispatchTask(3, this);
    private Button sendButton;
    private Button loginButton;
    private TextView statusView;

    public final MemberManager getLoginState() {
        return (MemberManager) this.loginState.getValue();
    }

    public final MemberManager getViewModel() {
        // Another name for getLoginState, returning the same object.
        return getLoginState();
    }

    public final Resources getThemedResources() {
        return (Resources) this.themedResources.getValue();
    }

    public final int dpToPx(int dp) {
        // Rounds to the nearest pixel. For example, 16 dp at density 2.625 gives 42 px, and at
        // density 1.5 gives 24 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night bits of the configuration pick the palette, so the form follows the system
        // theme in effect at creation.
        boolean dark = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        this.palette = new ThemePalette(dark);
        // Texts come from the themed resources, while dpToPx measures with plain getResources.
        Resources res = getThemedResources();
        int pad = dpToPx(16);

        ConstrainedLinearLayout content = new ConstrainedLinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(this.palette.colorCard);

        TextView title = new TextView(this);
        title.setText(res.getString(R.string.login_title));
        title.setTextSize(20f);
        title.setTextColor(this.palette.colorOnSurface);
        content.addView(title);

        this.phoneField = new EditText(this);
        this.phoneField.setHint(res.getString(R.string.login_phone_hint));
        this.phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        this.phoneField.setTextColor(this.palette.colorOnSurface);
        content.addView(this.phoneField);

        LinearLayout codeRow = new LinearLayout(this);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        this.codeField = new EditText(this);
        this.codeField.setHint(res.getString(R.string.login_code_hint));
        this.codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code field takes number input of at most six characters.
        this.codeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.codeField.setTextColor(this.palette.colorOnSurface);
        // Zero width with weight 1 lets the code field take whatever width the send button leaves
        // in the row.
        codeRow.addView(this.codeField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // The send button's text is set by updateButtons, through the updateUi call at the end of
        // onCreate.
        this.sendButton = new Button(this);
        this.sendButton.setOnClickListener(new LoginClickListener(this, 0));
        codeRow.addView(this.sendButton);
        content.addView(codeRow);

        this.loginButton = new Button(this);
        this.loginButton.setText(res.getString(R.string.login_submit));
        this.loginButton.setOnClickListener(new LoginClickListener(this, 1));
        content.addView(this.loginButton);

        this.statusView = new TextView(this);
        // Hidden until setStatus first shows it; nothing in this class hides it again.
        this.statusView.setVisibility(View.GONE);
        content.addView(this.statusView);

        Button close = new Button(this);
        close.setText(res.getString(R.string.login_close));
        close.setOnClickListener(new LoginClickListener(this, 2));
        content.addView(close);

        ScrollView root = new ScrollView(this);
        root.setBackgroundColor(this.palette.colorSurface);
        root.setFillViewport(true);
        LinearLayout center = new LinearLayout(this);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        center.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(center);
        setContentView(root);
        // Applies the starting state: there is no pendingToken yet, so the code field and login
        // button start disabled.
        updateUi();
    }

    @Override
    protected void onDestroy() {
        // Removing the ticker stops the countdown from touching views after the activity is
        // destroyed.
        this.handler.removeCallbacks(this.ticker);
        this.executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Runs the request off the main thread (TaskRunnable kind 7); the callback gets its response,
     * null when it failed, on the handler (kind 8). Ignored while another request runs.
     */
    public final void runRequest(l0.a_2 request, Function1 callback) {
        if (this.busy) {
            return;
        }
        // busy is set before the task is queued, so a second tap that reaches here finds it true
        // and is dropped.
        this.busy = true;
        setStatus(R.string.login_waiting, this.palette.colorSecondaryText);
        updateUi();
        this.executor.execute(new TaskRunnable(request, this, callback, 7));
    }

    public final void setStatus(int resId, int color) {
        // The text is looked up in the themed resources on every call, and the view is made
        // visible.
        this.statusView.setText(getThemedResources().getString(resId));
        this.statusView.setTextColor(color);
        this.statusView.setVisibility(View.VISIBLE);
    }

    /** Shows the message for a server error code; null means no answer came. */
    public final void showErrorStatus(String code) {
        int resId;
        if (code == null) {
            resId = R.string.login_network_error;
        } else {
            // For example, "invalid_code" shows login_code_wrong, and any code not listed here
            // shows login_failed. Every case uses the warning colour.
            switch (code) {
                case "request_new":
                    resId = R.string.login_request_new;
                    break;
                case "rate_limited":
                    resId = R.string.login_rate_limited;
                    break;
                case "invalid_code":
                    resId = R.string.login_code_wrong;
                    break;
                case "invalid_phone":
                    resId = R.string.phone_invalid_msg;
                    break;
                default:
                    resId = R.string.login_failed;
                    break;
            }
        }
        setStatus(resId, this.palette.colorWarning);
    }

    public final void updateUi() {
        // challenged means a code has been sent; only then can a code be typed and submitted.
        boolean challenged = this.pendingToken != null;
        this.phoneField.setEnabled(!this.busy);
        this.codeField.setEnabled(!this.busy && challenged);
        this.loginButton.setEnabled(!this.busy && challenged);
        updateButtons();
    }

    /** The send button counts the cooldown down, once a second, while it lasts. */
    public final void updateButtons() {
        // Removing the ticker before re-posting it keeps at most one tick pending.
        this.handler.removeCallbacks(this.ticker);
        long remaining = this.cooldownEndTime - SystemClock.elapsedRealtime();
        if (remaining > 0L) {
            // Rounds the seconds up. With 1500 ms left it shows 2 and ticks again in 1000 ms; with
            // 500 ms left it shows 1 and ticks in 500 ms; at 0 or below the normal text returns.
            this.sendButton.setText(getThemedResources().getString(R.string.login_resend_in, (remaining + 999L) / 1000L));
            this.sendButton.setEnabled(false);
            // Math.min makes the last tick land when the cooldown ends instead of up to a second
            // later.
            this.handler.postDelayed(this.ticker, Math.min(remaining, 1000L));
        } else {
            this.sendButton.setText(getThemedResources().getString(R.string.login_send_code));
            // After the cooldown, the button still stays disabled while a request runs.
            this.sendButton.setEnabled(!this.busy);
        }
    }
}
