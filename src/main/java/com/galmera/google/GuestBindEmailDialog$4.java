package com.galmera.google;

import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.login.LoginResponse;
import com.galmera.google.login.email.GToast;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * The answer to a guest's e-mail bind: on success the bound account is saved and reported as a
 * bind, the dialog closes and its status is told; otherwise the server's message is shown and the
 * dialog stays open.
 */
public final class GuestBindEmailDialog$4 {
    private final GuestBindEmailDialog dialog;
    private final LoginResponse result;

    GuestBindEmailDialog$4(GuestBindEmailDialog dialog, LoginResponse result) {
        this.dialog = dialog;
        this.result = result;
    }

    public static void dispatchResult(GuestBindEmailDialog$4 callback, int code, String msg, Map<String, String> data) {
        GuestBindEmailDialog dialog = callback.dialog;
        if (code != 0) {
            GToast.showToast(dialog.context, msg, false);
            return;
        }
        dialog.dismiss();
        Login.mResultHandler = new SoftReference<>(dialog.handler);
        Login.loginSuccessWithSaveData(dialog.activity(), "email", callback.result);
        if (dialog.bindStatus != null) {
            dialog.bindStatus.onBindSuccess(true);
        }
    }
}
