/*
 * A singleton gate between an action and the runtime permissions it needs. request() either runs
 * the action at once or stores it and asks through the fragment. The fragment must then forward
 * its permission result to onRequestPermissionsResult, which runs the stored action only when
 * every permission was granted. A new request replaces any action still waiting.
 */
package net.garrimex.core.util.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for runtime permissions on behalf of a fragment and runs the pending action once all of
 * them are granted. One request is pending at a time.
 */
public final class GarriMexPermissions {
    private static final int REQUEST_CODE = 0x6d;
    private static final GarriMexPermissions INSTANCE = new GarriMexPermissions();
    /**
     * A single slot for the waiting action, so only the latest request can run.
     */
    private Runnable pending;

    private GarriMexPermissions() {
    }

    public static GarriMexPermissions getInstance() {
        return INSTANCE;
    }

    /** Runs the action now when every permission is held, else asks and keeps it pending. */
    public void request(Fragment fragment, String[] permissions, Runnable onGranted) {
        for (String permission : permissions) {
            // One missing permission is enough to ask for the whole array again, including
            // permissions already held.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                pending = onGranted;
                fragment.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        onGranted.run();
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        Runnable action = pending;
        // Cleared before the checks, so a denied or cancelled request drops the action and a
        // repeated result cannot run it twice.
        pending = null;
        // An empty results array means the request was interrupted; it is treated like a denial.
        if (action == null || grantResults.length == 0) {
            return;
        }
        // All or nothing: results of {GRANTED, DENIED} run nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        action.run();
    }

    /** Drops the pending action. */
    public void recycle() {
        pending = null;
    }
}
