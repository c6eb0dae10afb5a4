/*
 * Forwards application lifecycle events to a listener that is created by reflection when the
 * application attaches its base context. The listener is looked up once in attachBaseContext and
 * kept in a field, so onCreate and onTerminate can only reach it after that step has run. If the
 * class cannot be found or created, the field stays null and every forwarded callback is skipped.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class ProxyApplication extends Application {

    ApplicationListener sdkApplicationListener = null;
    private String TAG = "ProxyApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sdkApplicationListener = getApplicationListener();
        if (sdkApplicationListener != null){
            sdkApplicationListener.appAttachBaseContext(base);
        }
    }

    public ApplicationListener getApplicationListener() {
        try {
            // The class needs a no-argument constructor this package can reach; otherwise the
            // lookup falls through to return null.
            Class clazz = Class.forName("com.unity3d.player.SdkApplication");
            return (ApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate: ");
        if (sdkApplicationListener != null){
            sdkApplicationListener.appOnCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (sdkApplicationListener != null){
            sdkApplicationListener.onTerminate();
        }
    }
}
