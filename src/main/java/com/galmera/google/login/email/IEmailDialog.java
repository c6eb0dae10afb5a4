/*
 * Lets the picture captcha hand its result back to the dialog that opened it.
 */
package com.galmera.google.login.email;

/**
 * Told when the picture captcha closes: its result, or "" when it failed or was cancelled.
 */
public interface IEmailDialog {
    void onDialogDismiss(String result);
}
