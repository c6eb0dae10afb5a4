/*
 * Collects build, OS and screen values once at construction, with the Android ID and an OAID added
 * later; toKvList(false) leaves those two identifiers out.
 */
package com.tellanix.ghomelog.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tellanix.ghomelog.Kv;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's values that records carry; its identifiers only when the caller may read them.
 */
public class DeviceInfo {
    private final String androidId;
    private final String screen;
    private String oaid = "";

    public DeviceInfo(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel size as width x height, e.g. 1080x2340.
        screen = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public void setOaidKey(String oaid) {
        this.oaid = oaid;
    }

    public List<Kv> toKvList() {
        // The no-argument form includes the identifiers.
        return toKvList(true);
    }

    public List<Kv> toKvList(boolean withDeviceIds) {
        List<Kv> list = new ArrayList<>();
        list.add(new Kv("device_brand", Build.BRAND));
        list.add(new Kv("device_model", Build.MODEL));
        list.add(new Kv("os_version", Build.VERSION.RELEASE));
        list.add(new Kv("screen", screen));
        if (withDeviceIds) {
            // ANDROID_ID can read back null, which is written as an empty value.
            list.add(new Kv("android_id", androidId == null ? "" : androidId));
            // Empty until setOaidKey is called.
            list.add(new Kv("oaid", oaid));
        }
        return list;
    }
}
