/*
 * Routes the public calls into a RecordSaver obtained from the application context at init. Every
 * entry point checks saver first. The lifecycle hooks tie activity durations to it: resume starts
 * timing the activity in DurationManager, and pause ends all open timings through saver.
 */
package com.tellanix.ghomelog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * The event log's entry points: init names the upload URL and the app's properties, then each
 * event, error and app-info report becomes a record that RecordSaver uploads. Activities are timed
 * from resume to pause through DurationManager. Before init every call is dropped.
 */
public class GalmeRaLog {
    private static RecordSaver saver;

    public static void init(Context context, String url, Map<String, Object> properties) {
        // All four upload URLs take the same value.
        GalmeRaLogConfig.UPLOAD_URL = url;
        GalmeRaLogConfig.GPOP_UPLOAD_URL = url;
        GalmeRaLogConfig.UPLOAD_ERROR_URL_PREFIX = url;
        GalmeRaLogConfig.UPLOAD_URL_ANR = url;
        Context app = context.getApplicationContext();
        // Tracked so the lifecycle callbacks are registered only on the first init; a later init
        // replaces saver and its app info but adds no second listener.
        boolean first = saver == null;
        saver = RecordSaver.getInstance(app);
        saver.setAppInfo(properties);
        // getApplicationContext normally returns the Application; the check keeps any other kind
        // of context from breaking init.
        if (first && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    DurationManager.getInstance().startContext(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // The callback reads the field saver when it fires, so it uses whatever saver
                    // the latest init set.
                    DurationManager.getInstance().endAll(saver);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Records one event (type 1) with its values.
     */
    public static void onEvent(Context context, String eventName, Map<String, Object> values) {
        if (saver != null) {
            // The time stamp is taken at the moment of the call.
            saver.save(1, eventName, System.currentTimeMillis(), null, values);
        }
    }

    public static void setDeviceIdServer(String deviceIdServer) {
        if (saver != null) {
            saver.saveDeviceIdServer(deviceIdServer);
        }
    }

    public static void reportAppInfo(String deviceType, String imei, String oaid) {
        if (saver != null) {
            saver.saveAppInfo(System.currentTimeMillis(), deviceType, imei, oaid);
        }
    }

    public static void reportError(Context context, String error) {
        if (saver != null) {
            // String.valueOf turns a null error into the text null rather than failing.
            saver.saveError(String.valueOf(error), System.currentTimeMillis());
        }
    }
}
