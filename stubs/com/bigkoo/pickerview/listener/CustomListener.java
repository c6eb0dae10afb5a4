package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView (not served): lets the caller bind the views of its own layout.
 */
public interface CustomListener {
    void customLayout(View v);
}
