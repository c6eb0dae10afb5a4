/*
 * Implements the listener hooks by calling this Application's own base methods; appOnCreate has an
 * empty body, and appAttachBaseContext attaches the given context.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;

class SdkApplication extends Application implements ApplicationListener {


    @Override
    public void appAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void appOnCreate() {

    }
}
