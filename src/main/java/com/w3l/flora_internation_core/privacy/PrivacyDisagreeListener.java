/*
 * Click listener that hands a tap on the disagree button to the PrivacyActivity it was built with,
 * through that class's static onDisagreeClicked entry point.
 */
package com.w3l.flora_internation_core.privacy;

import android.view.View;

public final class PrivacyDisagreeListener implements View.OnClickListener {
    public final PrivacyActivity activity;

    public PrivacyDisagreeListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PrivacyActivity.onDisagreeClicked(this.activity, v);
    }
}
