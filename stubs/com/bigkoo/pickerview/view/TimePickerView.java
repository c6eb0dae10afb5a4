package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView (not served): a date picker made of Android's own DatePicker,
 * placed in the view with id "timepicker" of the caller's layout and shown over the activity's
 * content. returnData hands the picked day to the listener.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final View root;
    private final DatePicker datePicker;

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          Calendar date, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        root = LayoutInflater.from(context).inflate(layoutRes, null);
        datePicker = new DatePicker(context);
        if (start != null && end != null) {
            datePicker.setMinDate(start.getTimeInMillis());
            datePicker.setMaxDate(end.getTimeInMillis());
        }
        if (date != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        int holder = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
        ViewGroup container = holder == 0 ? null : (ViewGroup) root.findViewById(holder);
        (container != null ? container : (ViewGroup) root).addView(datePicker);
        if (customListener != null) {
            customListener.customLayout(root);
        }
    }

    public void show() {
        if (root.getParent() == null && context instanceof Activity) {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(root);
        }
    }

    public void dismiss() {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public void returnData() {
        Calendar picked = Calendar.getInstance();
        // The Date handed back always has the clock at 0:00:00, unlike Android-PickerView, whose
        // returnData also reads hours, minutes and seconds from its wheels when they are shown.
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        Date date = picked.getTime();
        listener.onTimeSelect(date, root);
    }
}
