/*
 * Collects device and locale identifiers as plain strings for callers that describe the device.
 * Each getter is static and independent of the others. The telephony getters first check
 * READ_PHONE_STATE through checkPermission. They fall back to an empty string when that permission
 * is missing, when the platform is Android 10 or newer, or when the read fails. The remaining
 * getters map configuration values, interface addresses or stored preferences to fixed labels or
 * strings.
 */
package com.galmera.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galmera.ghomecore.config.Config;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SystemInfo {
    /**
     * Shared mutable value that getAdvertisingId returns unchanged; it stays empty until some
     * caller assigns it.
     */
    public static String advertising_id = "";
    /**
     * 检查权限
     *
     * @param context ;
     * @param str     权限
     * @return true:成功   false:失败
     */
    public static boolean checkPermission(Context context, String str) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // The check is made against this app's own package name, so it reflects only the
        // permissions granted to the calling app.
        boolean permission = (PackageManager.PERMISSION_GRANTED
                == packageManager.checkPermission(str, packageName));
        return permission;
    }

    /**
     * 获取 Android ID
     *
     * @param context ;
     * @return Android ID
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getAdvertisingId() {
        return advertising_id;
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (SystemInfo.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            String dev_id = "";
            try {
                // From Android 10 (Q) on, the method returns "" without calling the telephony API
                // at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return "";
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && tm != null) {
                    // If tm is null, dev_id keeps its initial "", so the result is empty rather
                    // than null.
                    dev_id = ImeiReader.readImei(tm);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            // A null IMEI is mapped to "", so every return path of this method yields a non-null
            // string.
            if (dev_id == null) {
                return "";
            }
            return dev_id;
        }
        return "";
    }


    public static String getSimId(Context context) {
        String simNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (SystemInfo.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // As in getImei, Android 10 and newer short-circuit to "" before any SIM serial is
                // read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return "";
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && tm != null) {
                    simNumber = tm.getSimSerialNumber();
                }
            }
            // Together with the catch, this keeps the result non-null: an exception leaves the
            // initial "" in place.
            if (simNumber == null) {
                simNumber = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simNumber;
    }

    public static String getDeviceId(Context context) {
        // Returns the value stored in preferences under Config.DEVICEIDSERC, or "" when nothing is
        // stored; no hardware identifier is read here.
        return SharedPreferencesUtil.getSharedPreferencesValue(context, Config.DEVICEIDSERC,
                "");
    }

    public static String getDeviceIdAndroidId(Context context) {
        // Despite the name, this returns getDeviceId's stored value rather than the settings
        // Android ID.
        return getDeviceId(context);
    }

    /**
     * 获取包名
     *
     * @param context ;
     * @return 包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceType(Context context) {
        String deviceType = null;
        // The checks run in priority order: the Play HPE_EXPERIENCE feature wins over TV mode, and
        // TV mode wins over screen size.
        if (context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")) {
            deviceType = "pc";
        } else {
            // Only the UI mode type bits are kept, so night-mode flags in uiMode don't affect the
            // comparison.
            int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
            if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
                deviceType = "tv";
            } else {
                // Only the screen size bits are kept; an undefined size matches neither branch,
                // which leaves deviceType null.
                int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (size == Configuration.SCREENLAYOUT_SIZE_SMALL || size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    deviceType = "phone";
                } else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    deviceType = "tablet";
                }
            }
        }

        return deviceType;
    }

    public static String getDeviceName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // On devices with that feature this returns null rather than a model name, matching
        // getDeviceType's "pc" case.
        return packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE") ? null : Build.MODEL;
    }

    public static String getMac(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is used; all others are
                // skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface with no hardware address yields "", which is distinct from the
                // fixed fallback below.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon; for example, bytes
                    // 0x0A and 0x1B give "0A:1B:".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon, so "0A:1B:" becomes "0A:1B".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ignored) {
        }
        // Fixed fallback used when no wlan0 interface exists or when enumerating the interfaces
        // throws.
        return "02:00:00:00:00:00";
    }

    public static String getSysLang(Context context) {
        // Only the first, highest-priority locale in the configuration list is considered.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String s = locale.getLanguage();
        String country = locale.getCountry();
        // Chinese is split by country: zh with CN gives "zh-CN", and zh with any other country,
        // such as TW or HK, gives "zh-TW".
        if (s.equals("zh") && (country.equals("rCN") || country.equals("CN"))) {
            s = "zh-CN";
        } else if (s.equals("zh")) {
            s = "zh-TW";
        } else if (s.equals("ko") || s.equals("rKR") || s.equals("kr")) {
            s = "ko";
        } else if (s.equals("th") || s.equals("rTH") || s.equals("rth")) {
            s = "th";
        } else if (s.equals("ja") || s.equals("rJP") || s.equals("jp")) {
            s = "ja";
        } else if (s.equals("pt") || s.equals("pt-BR")) {
            s = "pt";
        } else if (s.equals("in") || s.equals("rID")) {
            s = "id";
        } else if (s.equals("it") || s.equals("it-CH")) {
            s = "it";
        } else if (s.equals("fr") || s.equals("fr-FR")) {
            s = "fr";
        } else if (s.equals("de") || s.equals("de-DE")) {
            s = "de";
        } else {
            s = "en";
        }
        return s;
    }
}
