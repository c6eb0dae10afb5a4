package com.dralanix.uniwebview;

import android.view.View;
import android.widget.TextView;

/**
 * Keeps the label view so LabelCopier.copy can act on it when clicked.
 */
public final class CopyLabelListener implements View.OnClickListener { public final LabelCopier owner; public final TextView label; public CopyLabelListener(LabelCopier owner, TextView label) { this.owner = owner; this.label = label; }  @Override public final void onClick(View view) { LabelCopier.copy(this.owner, this.label, view); }
}
