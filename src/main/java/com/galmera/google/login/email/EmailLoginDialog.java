/*
 * A non-cancelable e-mail login dialog. onCreate binds each button once and hides it unless its
 * Config flag is non-zero. Sending a code or logging in with a password goes through checkCaptcha.
 * It records the pending action, asks /basic/email/init, and then either opens PicCaptchaDialog,
 * which reports back through onDialogDismiss, or calls onDialogDismiss(null) directly.
 * onDialogDismiss then picks the plain or the captcha-checked endpoint. Code login, registration
 * and password reset post straight away. Any successful login or registration closes the dialog
 * and hands the account to Login.
 */
package com.galmera.google.login.email;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.json.JsonUtil;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.login.LoginResponse;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.utils.ResourceHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邮箱登录: the player logs in with e-mail and password or with a code sent to the e-mail,
 * registers, or resets the password; each button shows only when the client config allows it.
 * Before a code is sent or a password checked, the server says (email init) whether a picture
 * captcha must be passed first; its result then goes with the request.
 */
public class EmailLoginDialog extends Dialog implements IEmailDialog {
    /**
     * Every use goes through get(), which returns null once the context has been collected.
     */
    private final SoftReference<Context> context;
    private final GHCApi.ResultHandler handler;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etCode;
    /** The request waiting for the captcha: "code" (send a code) or "password" (log in). */
    private String pending = "";

    public EmailLoginDialog(Context context, GHCApi.ResultHandler handler) {
        super(context, ResourceHelper.getId(context, "R.style.GLCustomDialog"));
        this.context = new SoftReference<>(context);
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = context.get();
        setContentView(ResourceFinder.getLayoutId(ctx, "g_dialog_email_login"));
        setCancelable(false);
        etEmail = findViewById(ResourceFinder.getId(ctx, "et_email"));
        etPassword = findViewById(ResourceFinder.getId(ctx, "et_password"));
        etCode = findViewById(ResourceFinder.getId(ctx, "et_code"));
        // The send-code label serves code login, registration and reset alike, so it shows when
        // any of them is enabled.
        bind("tv_send_code", Config.emailCodeLogin != 0 || Config.emailRegister != 0 || Config.emailResetPwd != 0, v -> checkCaptcha("code"));
        bind("btn_password_login", Config.emailPwdLogin != 0, v -> checkCaptcha("password"));
        // Code login sends the e-mail, device id and code; registration also adds the password.
        bind("btn_code_login", Config.emailCodeLogin != 0, v -> login("/nation/account/emailLogin", params(true, false)));
        bind("tv_register", Config.emailRegister != 0, v -> login("/nation/account/register", params(true, true)));
        bind("tv_reset_password", Config.emailResetPwd != 0, v -> resetPassword());
        bind("iv_close", true, v -> {
            dismiss();
            // Reported after dismiss, with an empty map, so the handler can read the data without
            // a null check.
            handler.handleResult(-10869501, ErrorCode.getErrMsg(-10869501), new HashMap<String, String>());
        });
    }

    private void bind(String id, boolean shown, View.OnClickListener listener) {
        View view = findViewById(ResourceFinder.getId(context.get(), id));
        // A hidden view keeps its listener, and GONE also frees its layout space.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listener);
    }

    /**
     * The e-mail and code are trimmed but the password is sent as typed. For example, params(true,
     * false) gives email, deviceId and code.
     */
    private Map<String, String> params(boolean withCode, boolean withPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("email", etEmail.getText().toString().trim());
        params.put("deviceId", SystemInfo.getDeviceIdAndroidId(context.get()));
        if (withCode) {
            params.put("code", etCode.getText().toString().trim());
        }
        if (withPassword) {
            params.put("password", etPassword.getText().toString());
        }
        return params;
    }

    private void toast(String message) {
        GToast.showToast(context.get(), message, false);
    }

    /** Asks the server whether a captcha comes first, then sends the code or checks the password. */
    private void checkCaptcha(final String what) {
        if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            toast(ResourceFinder.getString(context.get(), "gl_email_empty"));
            return;
        }
        // Recorded before the request because the answer, and any captcha dialog, only come back
        // later.
        pending = what;
        GHomeRequest.emailInit(context.get(), Domain.HOST + "/basic/email/init", params(false, false), new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code != 0) {
                    toast(msg);
                    return;
                }
                // The init answer is JSON text under the "data" key, read one field at a time with
                // JsonUtil.
                String captchaParams = JsonUtil.getValue(data.get("data"), "captchaParams");
                // The captcha is shown only when needPicCaptcha is "1" and captchaParams is
                // non-empty; any other answer skips it.
                if ("1".equals(JsonUtil.getValue(data.get("data"), "needPicCaptcha")) && !TextUtils.isEmpty(captchaParams)) {
                    new PicCaptchaDialog(context.get(), captchaParams, EmailLoginDialog.this).show();
                } else {
                    onDialogDismiss(null);
                }
            }
        });
    }

    /** The captcha's result (null when none was asked); "" stops the pending request. */
    @Override
    public void onDialogDismiss(String result) {
        // "" and null mean different things: "" means the captcha failed, and null means none was
        // asked.
        if ("".equals(result)) {
            toast(ResourceFinder.getString(context.get(), "gl_captcha_failed"));
            return;
        }
        boolean password = "password".equals(pending);
        // A code request sends only the e-mail and the device id; a password login also adds the
        // password.
        Map<String, String> params = params(false, password);
        if (result != null) {
            try {
                // The captcha result must be JSON with a "tyData" object. A missing ticket or
                // randStr becomes "".
                JSONObject tyData = new JSONObject(result).getJSONObject("tyData");
                params.put("ticket", tyData.optString("ticket"));
                params.put("randStr", tyData.optString("randStr"));
            } catch (Exception e) {
                toast(ResourceFinder.getString(context.get(), "gl_captcha_failed"));
                return;
            }
        }
        // The endpoint depends on the action and the captcha. For example, a password login with a
        // captcha result goes to /nation/account/picChecklogin, and a code request without one
        // goes to /basic/email/sendCode.
        if (password) {
            login(result == null ? "/nation/account/login" : "/nation/account/picChecklogin", params);
        } else {
            GHomeRequest.PostSecurity(context.get(), Domain.HOST + (result == null ? "/basic/email/sendCode" : "/basic/email/picCheckSendCode"),
                    params, null, new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String msg, Map<String, String> data) {
                            // Either way this only shows a toast; the dialog stays open so the
                            // code can be typed.
                            toast(code == 0 ? ResourceFinder.getString(context.get(), "gl_email_code_sent") : msg);
                        }
                    }, false);
        }
    }

    /** A login (or a registration, which logs in) whose answer is the account. */
    private void login(String path, Map<String, String> params) {
        // An empty LoginResponse is given to the request, and the success branch reads it as the
        // account.
        final LoginResponse result = new LoginResponse();
        GHomeRequest.PostSecurity(context.get(), Domain.HOST + path, params, result, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code == 0) {
                    dismiss();
                    // Login is given the dialog's handler before loginSuccess runs.
                    Login.mResultHandler = new SoftReference<>(handler);
                    // The context must be an Activity, or this cast throws.
                    Login.loginSuccess((Activity) context.get(), "email", result);
                } else {
                    toast(msg);
                }
            }
        }, false);
    }

    private void resetPassword() {
        // Sends the e-mail, device id, code and new password. Success only shows a toast and
        // leaves the dialog open.
        GHomeRequest.PostSecurity(context.get(), Domain.HOST + "/nation/account/resetPassword", params(true, true), null,
                new GHCApi.ResultHandler() {
                    @Override
                    public void handleResult(int code, String msg, Map<String, String> data) {
                        toast(code == 0 ? ResourceFinder.getString(context.get(), "gl_email_password_reset") : msg);
                    }
                }, false);
    }
}
