/*
 * Reads the host app's label and versionName through the PackageManager, checks for a connected
 * network and opens a URL in whatever app handles ACTION_VIEW. Every method is static, takes the
 * caller's Context and keeps no state.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Facts about the hosting app and the device's network.
 */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The app's versionName, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent from the package, so null is turned into "" like the
            // not-found case.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when a network is connected; else tells the player so and returns false. */
    public static boolean validateNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // The failed check shows the toast itself, so callers only need to stop when false comes
        // back.
        ToastUtil.INSTANCE.makeRawToast(context, "No network connection");
        return false;
    }

    public static void openWithBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when the context is not an Activity, because starting an activity from any other
        // context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
