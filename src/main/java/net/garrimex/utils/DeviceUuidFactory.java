/*
 * Returns the same random UUID string on every call after the first, stored under the key
 * "device_uuid". The id lasts until the app's data is cleared.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id for this installation, made once and kept in the preferences file "garrimex_device".
 */
public final class DeviceUuidFactory {

    private DeviceUuidFactory() {
    }

    /**
     * Synchronized so that two threads calling before the first write cannot each make a different
     * id. apply updates the in-memory preferences at once and writes to disk later.
     */
    public static synchronized String id(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("garrimex_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", id).apply();
        }
        return id;
    }
}
