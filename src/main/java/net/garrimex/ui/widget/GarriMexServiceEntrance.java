/*
 * A GarriMexButton labelled with the "contact us" string that hands a bundle to an FAQ flow
 * listener while the page's fragment is attached.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import net.garrimex.ui.faq.BaseFaqFragment;
import net.garrimex.utils.ResResolver;

/**
 * The button that takes the player from an FAQ article to customer service.
 */
public class GarriMexServiceEntrance extends GarriMexButton {

    public GarriMexServiceEntrance(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(ResResolver.getString("garrimex_contact_us"));
    }

    /** Nothing happens once the page has left its activity, or without a listener. */
    public void onIntentToCustomerService(Bundle bundle, BaseFaqFragment.OnFaqFlowListener listener, Fragment fragment) {
        // The listener is tested first, so a null fragment throws only when a listener is given.
        if (listener != null && fragment.isAdded()) {
            listener.onIntentToCustomerService(bundle);
        }
    }
}
