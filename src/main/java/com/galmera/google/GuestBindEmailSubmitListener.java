/*
 * Click listener that hands each click and its view to GuestBindEmailDialog.handleSubmitClick for
 * the held dialog instance.
 */
package com.galmera.google;

import android.view.View;

public final class GuestBindEmailSubmitListener implements View.OnClickListener {
    public final GuestBindEmailDialog dialog;

    public GuestBindEmailSubmitListener(GuestBindEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GuestBindEmailDialog.handleSubmitClick(dialog, v);
    }
}
