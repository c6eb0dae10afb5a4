/*
 * Base of the bottom chat panels. It lays its children out vertically and keeps the bot step and
 * listener given by setBottomViewEventListener for subclasses. Its onClick is called by subclasses
 * from their own button handlers.
 */
package net.garrimex.ui.cs.bottom;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.ui.cs.IServiceEventListener;
import net.garrimex.utils.SoftInputUtil;

/**
 * A bottom panel of the chat that answers a bot step and sends to its listener.
 */
public class BottomBaseView extends LinearLayout implements View.OnClickListener {
    protected RPAStep mStep;
    protected IServiceEventListener mListener;

    public BottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Closes the keyboard on any tap of the panel's buttons. */
    @Override
    public void onClick(View view) {
        SoftInputUtil.hideSoftInput(getContext(), this);
    }

    public void setBottomViewEventListener(Bundle bundle, RPAStep step, IServiceEventListener listener) {
        // Until this is called, mStep and mListener are null, and a subclass that sends before
        // then must check for null.
        this.mStep = step;
        this.mListener = listener;
    }
}
