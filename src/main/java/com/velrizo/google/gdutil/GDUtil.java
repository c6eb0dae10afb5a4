/*
 * Gathers device, app and locale attributes into one static string map and returns them as a JSON
 * string. init must run first: it keeps a soft reference to the activity, loads flags from the
 * assets JSON into deviceConfigInfo, and fills the map with values that stay fixed for the run,
 * most of them gated by their flag. getDeviceInfo then refreshes the user id, local time, network
 * type and language through the stored activity and serializes the whole map. Every helper writes
 * into the same static map, so a repeated call overwrites a key with the newest value.
 */
package com.velrizo.google.gdutil;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GDUtil {

    /**
     * Log tag used when readJson prints the loaded configuration.
     */
    public static final String TAG = "GHome.GDUtil";

    /**
     * Collected values keyed by report field name; every helper writes here and getDeviceInfo
     * serializes the map whole, so a key set once stays until overwritten.
     */
    private static final Map<String, String> dInfoMap = new HashMap<>();

    /**
     * Starts as a default instance so flag checks work even when the config asset cannot be read;
     * readJson replaces it with the parsed asset.
     */
    private static GDeviceConfigInfo deviceConfigInfo = new GDeviceConfigInfo();

    /**
     * Activity软引用
     */
    private static SoftReference<Activity> activityContext;


    /**
     * app运行开始id
     * @param context
     */
    private static void getAppRunStartId(Context context){
        // A fresh random UUID hashed to 32 hex chars gives a new id on every init call, unlike the
        // trace id, which is reused once stored.
        String data = UUID.randomUUID().toString();
        String md5_result = MD5Util.md5(data);
        String runStartId = "Android_GDUtil_AppRunStartId_" + md5_result;

        // Pattern gives text such as 2022-09-30T11:50:34+0800; getAppTraceId, getInstallTime and
        // getLocalTime use the same pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = dateFormat.format(new Date());

        // Persisted to preferences as well as placed in the map, together with the time it was
        // set.
        SharedPreferencesUtil.setSharedPreferences(context,"GDUtil_AppRunStartId",runStartId);
        SharedPreferencesUtil.setSharedPreferences(context,"GDUtil_AppRunStartIdSetTime",formattedDate);
        dInfoMap.put("app_run_start_id", runStartId);
        dInfoMap.put("app_run_start_id_set_time", formattedDate);
    }

    /**
     * 获取应用追踪ID
     * @param context
     */
    private static void getAppTraceId(Context context){
        // Runs only when init finds no stored trace id, so after the first run the same id is
        // reused.
        String data = UUID.randomUUID().toString();
        String md5_result = MD5Util.md5(data);
        String traceId = "Android_GDUtil_AppTraceId_" + md5_result;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = dateFormat.format(new Date());
        SharedPreferencesUtil.setSharedPreferences(context,"GDUtil_AppTraceId",traceId);
        SharedPreferencesUtil.setSharedPreferences(context,"GDUtil_AppTraceIdSetTime",formattedDate);
        dInfoMap.put("app_trace_id", traceId);
        dInfoMap.put("app_trace_id_set_time", formattedDate);
    }

    /**
     * 获取所有的build信息
     */
    private static void getBuildInfo(Activity activity){
        // Each field is added only when its flag is true; a key whose flag is false is absent from
        // the JSON rather than empty.
        if (deviceConfigInfo.android_id){
            String mAndroidID = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
            dInfoMap.put("android_id", mAndroidID);
        }
        if (deviceConfigInfo.system_version_release){
            dInfoMap.put("system_version_release", Build.VERSION.RELEASE);
        }
        if (deviceConfigInfo.system_version_sdk_int){
            dInfoMap.put("system_version_sdk_int",String.valueOf(Build.VERSION.SDK_INT));
        }
        if (deviceConfigInfo.android_board){
            dInfoMap.put("android_board", Build.BOARD);
        }
        if (deviceConfigInfo.android_bootloader){
            dInfoMap.put("android_bootloader",Build.BOOTLOADER);
        }
        if (deviceConfigInfo.android_brand){
            dInfoMap.put("android_brand",Build.BRAND);
        }
        if (deviceConfigInfo.android_device){
            dInfoMap.put("android_device",Build.DEVICE);
        }
        if (deviceConfigInfo.android_display){
            dInfoMap.put("android_display",Build.DISPLAY);
        }
        if (deviceConfigInfo.android_fingerprint){
            dInfoMap.put("android_fingerprint",Build.FINGERPRINT);
        }
        if (deviceConfigInfo.android_hardware){
            dInfoMap.put("android_hardware",Build.HARDWARE);
        }
        if (deviceConfigInfo.android_manufacturer){
            dInfoMap.put("android_manufacturer", Build.MANUFACTURER);
        }
        if (deviceConfigInfo.android_model){
            dInfoMap.put("android_model",Build.MODEL);
        }
        if (deviceConfigInfo.android_product){
            dInfoMap.put("android_product",Build.PRODUCT);
        }

        if (deviceConfigInfo.android_supported_abis){
            // Arrays.toString gives the bracketed list form, e.g. "[arm64-v8a, armeabi-v7a]".
            dInfoMap.put("android_supported_abis", Arrays.toString(Build.SUPPORTED_ABIS));
        }
        if (deviceConfigInfo.android_tags){
            dInfoMap.put("android_tags", Build.TAGS);
        }
    }

    /**
     * 获取运营商
     * @param activity
     */
    private static void getCarrier(Activity activity){
        // Without a ready SIM the key is still written, with an empty string.
        String operatorName = "";
        if (hasSim(activity)){
            TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the numeric MCC+MNC code, not a display name.
            operatorName = tm.getSimOperator();
        }
        dInfoMap.put("device_carrier", operatorName);
    }

    /**
     * 获取国家代码
     * @param activity
     */
    private static void getCountryCode(Activity activity){
        TelephonyManager telephonyManager=(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service skips both country keys.
        if (telephonyManager == null){
            return;
        }
        if (hasSim(activity)){
            // The SIM country needs a ready SIM and its flag; the network country needs only its
            // flag.
            if (deviceConfigInfo.android_sim_country_iso){
                String mSimCountryCode = telephonyManager.getSimCountryIso();
                dInfoMap.put("android_sim_country_iso",mSimCountryCode);
            }
        }
        if (deviceConfigInfo.android_network_country_iso){
            String mNetworkCountryCode = telephonyManager.getNetworkCountryIso();
            dInfoMap.put("android_network_country_iso", mNetworkCountryCode);
        }
    }

    /**
     * 获取设备类型
     * @param
     */
    private static void getDType(Activity activity){
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

       // Pixels divided by dots per inch give each side in inches and the diagonal follows by
       // Pythagoras; e.g. 1080x2340 at 400 dpi gives 2.7 and 5.85 inches, a diagonal of about
       // 6.44, so "phone".
       double xdpi = displayMetrics.xdpi;

        double ydpi = displayMetrics.ydpi;

        double width = displayMetrics.widthPixels/xdpi;

        double height = displayMetrics.heightPixels/ydpi;

        double size = Math.sqrt(Math.pow(width,2)+Math.pow(height,2));

        // The 7-inch threshold is inclusive.
        if (size>=7.0){
            dInfoMap.put("device_type", "tablet");
        }else {
            dInfoMap.put("device_type", "phone");
        }
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        // Needs activityContext from init; these values are re-read on each call, while the init
        // values are returned as stored.
        if (deviceConfigInfo.ghome_userid){
            getGHomeUserId(activityContext.get());
        }
        if (deviceConfigInfo.system_local_time){
            getLocalTime();
        }

        if (deviceConfigInfo.network_type){
            getNetworkType(activityContext.get());
        }
        // Runs on every call; which language keys it writes is decided by flags inside
        // getSysLanguage.
        getSysLanguage(activityContext.get());
        // All map values are strings, so every JSON field is a string.
        return new JSONObject(dInfoMap).toString();
    }

    /**
     * 获取硬盘的空间大小
     *
     */
    private static void getDiskSize(){
        // Total capacity of the data partition, not free space: block size times block count, e.g.
        // 4096 × 30,000,000 = 122,880,000,000 bytes.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize = statFs.getBlockSizeLong();
        long blocks = statFs.getBlockCountLong();
        dInfoMap.put("hardware_disk_size",String.valueOf(blockSize*blocks));
    }


    /**
     *  获取GHome渠道及版本信息
     */
    private static void getGHomeChannelMsg(Context context){
        if (deviceConfigInfo.ghome_channel_id_main){
            // An empty string is stored when the preference is not set.
            dInfoMap.put("ghome_channel_id_main", SharedPreferencesUtil.getSharedPreferencesValue(context, "GHome_SDK_Enging", ""));
        }

        if (deviceConfigInfo.ghome_sdk_version){
            dInfoMap.put("ghome_sdk_version", SharedPreferencesUtil.getSharedPreferencesValue(context, "GHome_SDK_Version", ""));
        }
        // A NameNotFoundException is only printed, leaving the app version and package name keys
        // unset.
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (deviceConfigInfo.app_version){
                dInfoMap.put("app_version", versionName);
            }

            String name =  context.getPackageManager().getPackageInfo(context.getPackageName(),0).packageName;
            if (deviceConfigInfo.android_package_name){
                dInfoMap.put("android_package_name",name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * GHome 用户主体账号ID
     * @param context
     */
    private static void getGHomeUserId(Context context){
        dInfoMap.put("ghome_userid", SharedPreferencesUtil.getSharedPreferencesValue(context, "GHome_SDK_UserId", ""));
    }


    /**
     * 获取app安装时间,格式例:"2022-09-30T11:50:34+0800"
     * @param activity
     */
    private static void getInstallTime(Activity activity){
        // If the package name key was never set, get returns null and "".equals(null) is false, so
        // the lookup still runs; only an empty stored name skips it.
        if (!"".equals(dInfoMap.get("android_package_name"))){
            try {
                PackageInfo packageInfo = activity.getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(activity.getPackageName(),0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                // firstInstallTime is epoch milliseconds, which SimpleDateFormat.format accepts as
                // a Number.
                String installTime = sdf.format(packageInfo.firstInstallTime);
                dInfoMap.put("app_install_time", installTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前本地时间
     */
    private static void getLocalTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String time = sdf.format(new Date());
        dInfoMap.put("system_local_time", time);
    }

    /**
     * 获取当前网络状态
     * @param activity
     */
    private static void getNetworkType(Activity activity){
        // Stays empty when the permission is missing or no network is connected or connecting.
        String type = "";
        // The lookup runs only when the permission is granted.
        if (!isPermissionMissing(activity, Manifest.permission.ACCESS_NETWORK_STATE)){
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()){
                // Stores the numeric ConnectivityManager type as text, e.g. "1" for Wi-Fi and "0"
                // for mobile.
                type = String.valueOf(activeNetworkInfo.getType());
            }
        }
        dInfoMap.put("network_type", type);
    }

    /**
     * 获取RAM的大小
     * @param activity
     */
    private static void getRamSize(Activity activity){
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Total RAM in bytes, stored under the hardware_rom_size key that the matching flag in
        // init gates.
        long ram_total = memoryInfo.totalMem;
        dInfoMap.put("hardware_rom_size", String.valueOf(ram_total));
    }

    /**
     * 获取屏幕的宽高
     * @param activity
     */
    private static void getScreenParams(Activity activity){
        Resources resources = activity.getResources();
        if (deviceConfigInfo.screen_width){
            dInfoMap.put("screen_width", String.valueOf(resources.getDisplayMetrics().widthPixels));
        }
        if (deviceConfigInfo.screen_height){
            dInfoMap.put("screen_height",String.valueOf(resources.getDisplayMetrics().heightPixels));
        }

    }

    /**
     * 获取系统语言
     * @param activity
     */
    private static void getSysLanguage(Activity activity){
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();

        // Takes the highest-priority locale; Configuration.getLocales needs API level 24.
        Locale mLocale = configuration.getLocales().get(0);
        if (deviceConfigInfo.device_country){
            dInfoMap.put("device_country", mLocale.getCountry());
        }
        if (deviceConfigInfo.system_language){
            dInfoMap.put("system_language", mLocale.getLanguage());
        }
        if (deviceConfigInfo.system_language_process){
            // Dropping the last "_" segment turns "en_US" into "en" and "zh_CN_#Hans" into
            // "zh_CN".
            String allLanguage = mLocale.toString();
            // 没有"_"时(如只有语言的locale)保留完整字符串
            int separatorIndex = allLanguage.lastIndexOf("_");
            dInfoMap.put("system_language_process", separatorIndex < 0 ? allLanguage : allLanguage.substring(0,separatorIndex));
        }
    }

    /**
     * 获取和当前标准时间的偏移时间
     */
    private static void getZoneOffset(){
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // The raw offset ignores daylight saving, and HOURS.convert truncates, so +5:30 gives "5"
        // and -3:30 gives "-3".
        int mGMTOffset = mTimeZone.getRawOffset();
        String offSet = String.valueOf(TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS));
        dInfoMap.put("zone_offset",offSet);
    }

    /**
     * 判断手机是否有sim卡
     * @param activity
     * @return
     */
    private static boolean hasSim(Activity activity){
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only SIM_STATE_READY counts; absent, locked or unknown states are treated as no SIM.
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * readJson must come first so the flags below are loaded, and getGHomeChannelMsg must precede
     * getInstallTime, which reads the package name key. A second call generates a new run start id
     * and overwrites keys but never removes keys whose flags were turned off.
     */
    public static void init(Activity activity,String appId) {
        activityContext = new SoftReference<>(activity);
        // 读取本地json设备配置文件
        readJson(activity);
        if (deviceConfigInfo.ghome_app_id){
            dInfoMap.put("ghome_app_id", appId);
        }
        String traceId = SharedPreferencesUtil.getSharedPreferencesValue(activity, "GDUtil_AppTraceId", "");
        // On reuse only app_trace_id is written; app_trace_id_set_time appears only in a run that
        // generated the id.
        if (traceId == null || traceId.equals("")){
            getAppTraceId(activity);
        }else {
            dInfoMap.put("app_trace_id", SharedPreferencesUtil.getSharedPreferencesValue(activity,"GDUtil_AppTraceId",""));
        }
        getAppRunStartId(activity);
        getGHomeChannelMsg(activity);
        // Install time is gated by the android_id flag, not by a flag of its own.
        if (deviceConfigInfo.android_id){
            getInstallTime(activity);
        }
        if (deviceConfigInfo.device_carrier){
            getCarrier(activity);
        }
        getCountryCode(activity);
        getBuildInfo(activity);
        if (deviceConfigInfo.device_type){
            getDType(activity);
        }
        if (deviceConfigInfo.hardware_disk_size){
            getDiskSize();
        }
        if (deviceConfigInfo.hardware_rom_size){
            getRamSize(activity);
        }
        getScreenParams(activity);
        if (deviceConfigInfo.zone_offset){
            getZoneOffset();
        }
        if (deviceConfigInfo.device_os){
            dInfoMap.put("device_os", "Android");
        }
    }

    private static boolean isPermissionMissing(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lines are joined without newlines, which JSON parsing tolerates; on any exception, such as a
     * missing asset or bad JSON, deviceConfigInfo keeps its previous value.
     */
    public static void readJson(Activity activity){
        // 读取json文件，返回一个字符串
        try {
            InputStreamReader is = new InputStreamReader(activity.getAssets().open("ghome_device_config.json"), StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(is);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            is.close();
            deviceConfigInfo = new Gson().fromJson(sb.toString(), GDeviceConfigInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,"GDutiful.deviceConfigInfo=" + deviceConfigInfo.toString());
    }
}
