/*
 * Click listener that hands a tap on the agree button to the PrivacyActivity it was built with,
 * through that class's static onAgreeClicked entry point.
 */
package com.w3l.flora_internation_core.privacy;

import android.view.View;

public final class PrivacyAgreeListener implements View.OnClickListener {
    public final PrivacyActivity activity;

    public PrivacyAgreeListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PrivacyActivity.onAgreeClicked(this.activity, v);
    }
}
