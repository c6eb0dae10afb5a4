/*
 * Click listener that forwards each click, with the clicked view, to
 * GuestBindEmailDialog.handleClick for the dialog it holds.
 */
package com.galmera.google;

import android.view.View;

public final class GuestBindEmailClickListener implements View.OnClickListener {
    public final GuestBindEmailDialog dialog;

    public GuestBindEmailClickListener(GuestBindEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GuestBindEmailDialog.handleClick(dialog, v);
    }
}
