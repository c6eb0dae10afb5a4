/*
 * Apple bind callback for a GuestUpgradeDialog: on success it passes the firstBind flag to
 * GuestUpgradeDialog.dismissWhenShowing with the held dialog.
 */
package com.galmera.google;

import com.galmera.google.login.AppleLoginDialog;

public final class GuestUpgradeAppleBindStatus implements AppleLoginDialog.IBindStatus {
    public final GuestUpgradeDialog dialog;

    public GuestUpgradeAppleBindStatus(GuestUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onBindSuccess(boolean firstBind) {
        GuestUpgradeDialog.dismissWhenShowing(this.dialog, firstBind);
    }
}
