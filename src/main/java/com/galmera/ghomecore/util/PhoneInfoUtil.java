/*
 * Builds a JSON object from the device's brand, model, Android release, API level, screen size,
 * language, package name and Android ID, and returns it as text.
 */
package com.galmera.ghomecore.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galmera.android.utils.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device description sent when the device is activated.
 */
public class PhoneInfoUtil {

    public static String getInfoJson(Context context) {
        JSONObject info = new JSONObject();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            // Width then height in pixels, for example "1080x2340".
            info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            info.put("language", SystemInfo.getSysLang(context));
            info.put("packageName", SystemInfo.getPackageName(context));
            info.put("androidId", SystemInfo.getAndroidId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
