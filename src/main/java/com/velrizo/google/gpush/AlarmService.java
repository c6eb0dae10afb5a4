/*
 * Posts the notification an alarm fires for. The alarm's intent carries an encoded NotifyObject
 * under KEY_NOTIFY, which is decoded and handed to NotificationUtil.notifyByAlarmByReceiver.
 */
package com.velrizo.google.gpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

public class AlarmService extends Service {
    public AlarmService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can receive a null intent, which leaves nothing to decode.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String notify = intent.getStringExtra("KEY_NOTIFY");
        if (notify == null || notify.trim().length() == 0) {
            return super.onStartCommand(intent, flags, startId);
        }

        try {
            NotificationUtil.notifyByAlarmByReceiver(this, NotifyObject.from(notify));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
