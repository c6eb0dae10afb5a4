/*
 * Hosts a listener created by reflection in onCreate and forwards every lifecycle, result and
 * permission callback to it. Each override calls the platform's implementation first and then the
 * listener, so the listener sees the state after the activity has handled the event. Hooks that
 * run before onCreate, or after a failed lookup, reach no listener.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game's activity: it loads SdkActivity by name, as ProxyApplication loads SdkApplication, and
 * forwards each lifecycle call to it. If the lookup fails every hook is skipped.
 */
public class ProxyActivity extends Activity {

    /**
     * Null until onCreate, and it stays null if the class cannot be found or built; every hook
     * checks it.
     */
    ActivityListener sdkActivityListener = null;

    public ActivityListener getActivityListener() {
        try {
            // Each call builds a new instance through the no-argument constructor; a missing class
            // or constructor, or a constructor that throws, is printed and gives null.
            Class<?> clazz = Class.forName("com.unity3d.player.SdkActivity");
            return (ActivityListener) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, so the activity is fully set up before the listener's
        // onCreate receives it.
        sdkActivityListener = getActivityListener();
        if (sdkActivityListener != null) {
            sdkActivityListener.onCreate(this, savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sdkActivityListener != null) {
            sdkActivityListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sdkActivityListener != null) {
            sdkActivityListener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (sdkActivityListener != null) {
            sdkActivityListener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        // onResume is forwarded right after the listener's onCreate and onStart, so it sees the
        // normal create, start, resume order.
        super.onResume();
        if (sdkActivityListener != null) {
            sdkActivityListener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdkActivityListener != null) {
            sdkActivityListener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sdkActivityListener != null) {
            sdkActivityListener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is told last, after the platform's teardown of the activity.
        super.onDestroy();
        if (sdkActivityListener != null) {
            sdkActivityListener.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default before the listener hears of it.
        super.onBackPressed();
        if (sdkActivityListener != null) {
            sdkActivityListener.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The listener writes into the same bundle after the platform has saved the view state.
        super.onSaveInstanceState(outState);
        if (sdkActivityListener != null) {
            sdkActivityListener.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (sdkActivityListener != null) {
            sdkActivityListener.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sdkActivityListener != null) {
            sdkActivityListener.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without a setIntent call here, getIntent keeps the launch intent; the new one reaches
        // the listener only as this argument.
        super.onNewIntent(intent);
        if (sdkActivityListener != null) {
            sdkActivityListener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdkActivityListener != null) {
            sdkActivityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sdkActivityListener != null) {
            sdkActivityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
