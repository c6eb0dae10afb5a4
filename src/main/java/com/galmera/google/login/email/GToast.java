/*
 * Shows a single short, centred toast built from the "g_ghome_toast" layout, with the text placed
 * in its "toast_show" view. The last toast is kept in a static field so that each call cancels the
 * previous one before showing a new one. On request, the toast is shifted left by half the system
 * navigation bar height. Two further helpers read display metrics through an activity's window
 * manager.
 */
package com.galmera.google.login.email;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galmera.android.utils.log.Log;
import com.w3l.flora_internation_core.utils.ResourceFinder;

public class GToast extends Toast {
    private static final String TAG = "GHome-GToast";
    /**
     * The most recently shown toast, shared by all callers and replaced on every showToast call.
     */
    private static GToast gToast;

    public GToast(Context context) {
        super(context);
    }

    private static void cancelToast(){
        if (gToast != null) {
            gToast.cancel();
        }
    }



    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public static void showToast(final Context context, final CharSequence text, boolean jbMargin) {

        // The application context is used so the toast and its inflated view do not keep a
        // reference to the caller's activity.
        final Context appContext = context.getApplicationContext();
        // Cancelling first stops rapid calls from queueing toasts one after another.
        cancelToast();
        gToast = new GToast(appContext);

        LayoutInflater inflater = LayoutInflater.from(appContext);
        View layout = inflater.inflate(ResourceFinder.getLayoutId(appContext, "g_ghome_toast"), null);
        TextView textView = layout.findViewById(ResourceFinder.getId(appContext, "toast_show"));
        textView.setText(text);
        gToast.setView(layout);
        int marginFloat = 0;
        if (jbMargin) {
            // Half the bar height: a 96 px bar gives 48, which becomes an x offset of -48 and
            // moves the toast left. When jbMargin is false the offset stays 0.
            marginFloat = getNavigationBarHeight(appContext) / 2;
        }
        Log.debug(TAG, "" + marginFloat);
        // The y offset of 70 moves the toast below the exact centre.
        gToast.setGravity(Gravity.CENTER, -marginFloat, 70);
        gToast.setDuration(Toast.LENGTH_SHORT);
        gToast.show();
    }

    public static int getNavigationBarHeight(Context context){
        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension by name. An id of 0 means the
        // resource is absent, and the height then stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId != 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getRealHeight(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including areas taken by system bars, unlike
        // the getMetrics call in getHeight.
        display.getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
