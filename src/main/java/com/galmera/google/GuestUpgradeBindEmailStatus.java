/*
 * Email bind callback for a GuestUpgradeDialog that passes each success and its firstBind flag to
 * GuestUpgradeDialog.dismissIfShowing.
 */
package com.galmera.google;

public final class GuestUpgradeBindEmailStatus implements GuestBindEmailDialog.IBindStatus {
    public final GuestUpgradeDialog dialog;

    public GuestUpgradeBindEmailStatus(GuestUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onBindSuccess(boolean firstBind) {
        GuestUpgradeDialog.dismissIfShowing(this.dialog, firstBind);
    }
}
