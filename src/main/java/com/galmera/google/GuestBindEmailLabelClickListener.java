/*
 * Click listener bound to one dialog and one TextView label; each click calls
 * GuestBindEmailDialog.handleLabelClick with both of them and the clicked view.
 */
package com.galmera.google;

import android.view.View;
import android.widget.TextView;

public final class GuestBindEmailLabelClickListener implements View.OnClickListener {
    public final GuestBindEmailDialog dialog;
    public final TextView label;

    public GuestBindEmailLabelClickListener(GuestBindEmailDialog dialog, TextView label) {
        this.dialog = dialog;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        GuestBindEmailDialog.handleLabelClick(dialog, label, v);
    }
}
