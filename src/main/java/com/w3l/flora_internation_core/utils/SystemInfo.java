/*
 * Static helpers that read device and app facts: permission state, Android ID, IMEI, Wi-Fi MAC
 * address, package name, a language code from the system locale, and an advertising ID held in a
 * public field. Android ID is cached in a static field after its first successful read, while the
 * other reads run again on every call. The ID and address reads return an empty string or a fixed
 * placeholder on failure instead of throwing.
 */
package com.w3l.flora_internation_core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class SystemInfo {
    private static String android_id;
    private static String imei;
    /**
     * Written from outside through the public field. getAdvertisingId returns the empty string
     * until something assigns it.
     */
    public static String advertising_id = "";


    public static boolean checkPermission(Context context, String permission) {
        // Checks the permission against this app's own package and returns true only when it is
        // granted.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAdvertisingId() {
        return advertising_id;
    }

    /*
    获取AndroidId
     */
    public static String getAndroidId(Context context) {
        if (android_id != null) return android_id;
        else {
            try {
                // Concatenating with "" turns a null result into the text "null", which is then
                // cached and returned on later calls. On an exception nothing is cached, so the
                // next call tries again.
                android_id = "" + Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return android_id;
        }
    }

    /**
     * 获取 IMEI 码
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        if (imei != null) return imei;
        else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns "" without asking the TelephonyManager when READ_PHONE_STATE is not granted.
            if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            String deviceId;
            try {
                // From Android 10 (API 29, Q) the device id is not read and "" is returned. The
                // same happens when no TelephonyManager is available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || manager == null) {
                    deviceId = "";
                } else {
                    deviceId = manager.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            // A null device id becomes "", so callers never receive null.
            if (deviceId == null)
                return "";
            else
                return deviceId;
        }
    }


    public static String getMac(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface ni : Collections.list(nis)) {
                // Only the interface named wlan0, in any letter case, is read, and other
                // interfaces are skipped.
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macSb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a colon. Bytes 0x0A and
                        // 0x1B build "0A:1B:", and the trailing colon is cut below to give
                        // "0A:1B".
                        macSb.append(String.format("%02X:", b));
                    }
                    if (macSb.length() > 0) {
                        macSb.deleteCharAt(macSb.length() - 1);
                    }
                    return macSb.toString();
                }
            }
        } catch (Exception e) {
        }
        // Returned when no wlan0 interface exists or any lookup throws. A wlan0 without a hardware
        // address gives "" instead.
        return "02:00:00:00:00:00";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // 国际化默认英文；
    // 中国===》中文
    // 中文翻译===》中文
    // 香港台湾===》繁体中文
    // 日本===》日语
    // 韩国===》韩语
    // 泰国===》泰文
    // 巴西===》葡萄牙语
    // 印尼===》印尼语
    public static String getSysLang(Context context) {
        String locale = "en";
        LocaleList sysLocalList = context.getResources().getConfiguration().getLocales();
        // Only the first, preferred locale is read, and later entries in the user's list are
        // ignored.
        Locale sysLocal = sysLocalList.get(0);
        String sysL = sysLocal.getLanguage();
        String sysCountryId = sysLocal.getCountry();

        // Chinese with country CN gives zh-CN. Any other Chinese locale, including zh with HK or
        // with no country at all, gives zh-TW.
        if (sysL.equals("zh") && (sysCountryId.equals("rCN") || sysCountryId.equals("CN"))) {
            locale = "zh-CN";
        }else if (sysL.equals("zh") && !(sysCountryId.equals("CN"))) {
            locale = "zh-TW";
        }else if (sysL.equals("ko") || sysL.equals("rKR") || sysL.equals("kr")) {
            locale = "ko";
        }else if (sysL.equals("th") || sysL.equals("rTH") || sysL.equals("rth")) {
            locale = "th";
        }else if (sysL.equals("ja") || sysL.equals("rJP") || sysL.equals("jp")) {
            locale = "ja";
        }else if (sysL.equals("pt") || sysL.equals("pt-BR")) {
            locale = "pt";
        }else if (sysL.equals("in") || sysL.equals("rID")) {
            // Java reports Indonesian with the legacy language code "in", which is mapped here to
            // the current code id.
            locale = "id";
        }else {
            // Any language not matched above, such as fr or de, falls back to en.
            locale = "en";
        }
        return locale;
    }
}
