/*
 * A non-cancelable dialog in which a guest binds their account to an e-mail. The send-code label
 * asks the server for a code and then disables itself for a 60-second countdown. The submit button
 * posts the e-mail, password, code and device id. The close icon dismisses the dialog and reports
 * a cancel to the handler. The click listeners are separate classes that are given the dialog, and
 * the static handle methods and dispatchResult take the dialog as an argument and read its fields
 * directly. A successful bind hands the returned account to Login and then tells the IBindStatus.
 */
package com.galmera.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.android.utils.SystemInfo;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.login.LoginResponse;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.google.login.email.GToast;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.utils.ResourceHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 游客绑定邮箱: the guest enters an e-mail, a password and the code sent to that e-mail; the
 * account is then bound to the e-mail (see dispatchResult) and the status is told.
 */
public class GuestBindEmailDialog extends Dialog {

    /** Told when the bind succeeded. */
    public interface IBindStatus {
        /**
         * dispatchResult always passes true.
         */
        void onBindSuccess(boolean firstBind);
    }

    /**
     * Serves both as the dialog's theme context and, through activity(), as an Activity, so it
     * must be an Activity for a successful bind to be handled.
     */
    final Context context;
    /**
     * Receives the cancel result from the close icon and is handed to Login when a bind succeeds.
     */
    final GHCApi.ResultHandler handler;
    final IBindStatus bindStatus;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etCode;

    public GuestBindEmailDialog(Context context, GHCApi.ResultHandler handler, IBindStatus bindStatus) {
        // The theme id is looked up by name at run time rather than through R.
        super(context, ResourceHelper.getId(context, "R.style.GLCustomDialog"));
        this.context = context;
        this.handler = handler;
        this.bindStatus = bindStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(context, "g_dialog_bind_email"));
        // Back presses and outside touches do not close the dialog. It is dismissed by the close
        // icon or by a successful bind.
        setCancelable(false);
        etEmail = findViewById(ResourceFinder.getId(context, "et_email"));
        etPassword = findViewById(ResourceFinder.getId(context, "et_password"));
        etCode = findViewById(ResourceFinder.getId(context, "et_code"));
        TextView sendCode = findViewById(ResourceFinder.getId(context, "tv_send_code"));
        sendCode.setOnClickListener(new GuestBindEmailLabelClickListener(this, sendCode));
        findViewById(ResourceFinder.getId(context, "btn_submit")).setOnClickListener(new GuestBindEmailSubmitListener(this));
        findViewById(ResourceFinder.getId(context, "iv_close")).setOnClickListener(new GuestBindEmailClickListener(this));
    }

    String email() {
        return etEmail.getText().toString().trim();
    }

    /** The close icon: the bind is cancelled. */
    public static void handleClick(GuestBindEmailDialog dialog, View v) {
        dialog.dismiss();
        // The map is empty but never null, so the handler can read it without a check.
        dialog.handler.handleResult(-10869501, ErrorCode.getErrMsg(-10869501), new HashMap<String, String>());
    }

    /** The send-code label: the code goes to the e-mail, and the label counts down a minute. */
    public static void handleLabelClick(final GuestBindEmailDialog dialog, final TextView label, View v) {
        // A code is requested only for a non-empty e-mail; otherwise nothing is sent.
        if (TextUtils.isEmpty(dialog.email())) {
            GToast.showToast(dialog.context, ResourceFinder.getString(dialog.context, "gl_email_empty"), false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", dialog.email());
        GHomeRequest.PostSecurity(dialog.context, Domain.HOST + "/basic/email/sendCode", params, null, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                // A failed send shows the server's message and leaves the label enabled, so the
                // player can try again.
                if (code != 0) {
                    GToast.showToast(dialog.context, msg, false);
                    return;
                }
                // The label's text is saved before the countdown overwrites it, so that onFinish
                // can restore it.
                final CharSequence text = label.getText();
                // Disabled so that no second code can be requested during the minute.
                label.setEnabled(false);
                new CountDownTimer(60000L, 1000L) {
                    @Override
                    public void onTick(long left) {
                        // Shows whole seconds left by integer division; for example, 59999 ms
                        // shows 59.
                        label.setText(String.valueOf(left / 1000));
                    }

                    @Override
                    public void onFinish() {
                        label.setText(text);
                        label.setEnabled(true);
                    }
                }.start();
            }
        }, false);
    }

    /** The submit button: binds the guest's account to the e-mail. */
    public static void handleSubmitClick(GuestBindEmailDialog dialog, View v) {
        Map<String, String> params = new HashMap<>();
        params.put("email", dialog.email());
        // The password is sent as typed, while the e-mail and the code are trimmed.
        params.put("password", dialog.etPassword.getText().toString());
        params.put("code", dialog.etCode.getText().toString().trim());
        params.put("deviceId", SystemInfo.getDeviceIdAndroidId(dialog.context));
        // One empty holder is given to both the request and the result handler, so dispatchResult
        // reads the same object the request was given.
        LoginResponse result = new LoginResponse();
        GHomeRequest.PostSecurity(dialog.context, Domain.HOST + "/nation/account/emailBind", params, result,
                new GuestBindEmailResultHandler(dialog, result), true);
    }

    /**
     * The answer to a guest's e-mail bind: on success the bound account is saved and reported as a
     * bind, the dialog closes and its status is told; otherwise the server's message is shown and the
     * dialog stays open.
     */
    public static void dispatchResult(GuestBindEmailDialog dialog, LoginResponse result, int code, String msg, Map<String, String> data) {
        if (code != 0) {
            GToast.showToast(dialog.context, msg, false);
            return;
        }
        dialog.dismiss();
        // Login.mResultHandler is pointed at the dialog's handler before the account is saved.
        // This makes the game's handler the one Login holds when loginSuccessWithSaveData runs.
        Login.mResultHandler = new SoftReference<>(dialog.handler);
        Login.loginSuccessWithSaveData(dialog.activity(), "email", result);
        // bindStatus may be null; the bind is then reported only through Login.
        if (dialog.bindStatus != null) {
            dialog.bindStatus.onBindSuccess(true);
        }
    }

    Activity activity() {
        // Throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        return (Activity) context;
    }
}
