/*
 * Declares the activity callbacks that ProxyActivity forwards, each called after the platform's
 * own handling has run.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity hooks that the game's activity (ProxyActivity) forwards to the class it loads by
 * name.
 */
public interface ActivityListener {
    /**
     * The only hook that receives the hosting activity, so an implementation has to keep it here
     * to use it in later calls.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Called after the activity's default back handling.
     */
    void onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean focus);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
