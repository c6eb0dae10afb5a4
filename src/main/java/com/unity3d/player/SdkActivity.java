/*
 * Routes activity lifecycle, intent, result and permission callbacks to the GHome singleton and,
 * for some events, to GShare, GPush and the Firebase messaging forwarding service. onCreate stores
 * the activity that every later callback passes on, so it must run first. The window focus state
 * is tracked so that a resume after the window lost focus replays a focus-gained event.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrizo.google.gpush.GPush;
import com.velrizo.google.gshare.GShare;
import com.velrizo.sdk.GHome;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.messaging.MessageForwardingService;

public class SdkActivity implements ActivityListener {
    private Activity activity;
    private ConsentInformation consentInformation;
    /**
     * Starts at -1 before any focus event, then holds 1 for focused and 0 for unfocused.
     */
    private int m_focusState = -1;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        GHome.getInstance().create(this.activity);
        GShare.init(this.activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {
        GHome.getInstance().start(activity);
    }

    @Override
    public void onRestart() {
        GHome.getInstance().restart(activity);
    }

    @Override
    public void onResume() {
        GHome.getInstance().resume(activity);
        // Runs only when the window last lost focus; the initial -1 skips this, so a resume before
        // any focus event changes nothing.
        if (m_focusState == 0) {
            onWindowFocusChanged(true);
        }
    }

    @Override
    public void onPause() {
        GHome.getInstance().pause(activity);
    }

    @Override
    public void onStop() {
        GHome.getInstance().stop(activity);
    }

    @Override
    public void onDestroy() {
        GHome.getInstance().destrory(activity,null);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    @Override
    public void onWindowFocusChanged(boolean focus) {
        this.m_focusState = focus ? 1 : 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Copies the new intent's extras and data into a message-receive intent and queues it on
        // the Firebase forwarding service before GHome sees the intent.
        Intent pushIntent = new Intent(activity, MessageForwardingService.class);
        pushIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        pushIntent.putExtras(intent);
        pushIntent.setData(intent.getData());
        MessageForwardingService.enqueueWork(activity, pushIntent);
        GHome.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true result means GHome has taken the result, so neither its general handler nor
        // GShare runs.
        if (GHome.getInstance().handleActivityResult(requestCode,resultCode,data)) {
            return;
        }
        GHome.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        GShare.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GPush.onRequestPermissionResult(requestCode, permissions, grantResults);
        GHome.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
