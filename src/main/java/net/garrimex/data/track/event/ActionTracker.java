/*
 * Decides whether the current user is sampled for event logging and, once they are, sends each log
 * call to ActionHelper, which writes the events to a per-device file. prepareDataSource must run
 * first: it loads the user-id list, the regex and the log limits from a cached settings file, then
 * evaluates targeting. Becoming targeted clears ActionHelper's buffer and writes a starting entry
 * with device and app details. syncTrackMessage stops sampling, copies the event file to a .txt
 * named after the device id, deletes the original and uploads the copy. The size limit and version
 * are static because ActionHelper reads the limit directly.
 */
package net.garrimex.data.track.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;
import java.util.regex.Pattern;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.data.localize.util.LocalizeUtil;
import net.garrimex.data.track.event.utils.ActionHelper;
import net.garrimex.ui.helper.BreakReleaseHelper;
import net.garrimex.ui.cs.action.ActionUtils;
import net.garrimex.utils.DeviceInfoUtil;
import net.garrimex.utils.DeviceUuidFactory;
import net.garrimex.utils.FileUtil;
import net.garrimex.utils.RegexUtil;
import net.garrimex.utils.ToastUtil;
import net.garrimex.utils.UploadFileHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public enum ActionTracker {
    INSTANCE;

    /**
     * Byte cap for the event file, 2 MiB by default (1024 * 1024 * 2 = 2,097,152); a cached
     * "maxSize" replaces it.
     */
    public static long SAMPLING_LOG_SIZE_LIMIT = 1024 * 1024 * 2;
    public static String SAMPLING_LOG_VERSION = "1.0";
    /**
     * Once true it stays true, so updateTargetedStatus returns early; only syncTrackMessage clears
     * it.
     */
    private boolean isTargeted = false;
    private JSONArray targetUserIds = new JSONArray();
    private String matchingRegex = "";

    /** Writes the event to the event file (ActionHelper) while this user is targeted. */
    public void log(int index, Object... args) {
        // Events logged before the user is targeted are dropped, not held for later.
        if (isTargeted) {
            ActionHelper.INSTANCE.logEventInfoFile(index, args);
        }
    }

    private void makeToast(Context context, String msg) {
        if (BreakReleaseHelper.isBreak()) {
            ToastUtil.INSTANCE.makeRawToast(context, msg);
        }
    }

    private void markTargetedAndStartingPoint() {
        isTargeted = true;
        ActionHelper.INSTANCE.reset();
        Context context = GarriMexContext.getInstance().getContext();
        // ActionHelper leaves formattedTime out for index 100, so the wall-clock values here come
        // only from timeZone, which holds Date.toString() with its zone abbreviation.
        log(100,
            "domain", ApiConfig.domain,
            "appId", AppConfig.appId,
            "deviceId", DeviceUuidFactory.id(context),
            "userId", UserSession.userId,
            "deviceInfo", String.format("%s %s %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE),
            "sdkVersion", "5.6.9",
            "originLanguage", AppConfig.originLanguage,
            "countryCode", DeviceInfoUtil.getInstance().getSimCountryIso(),
            "timeZone", new Date().toString()
        );
    }

    /**
     * Any failure reading or parsing the cache is swallowed, keeping earlier values, and targeting
     * is still evaluated.
     */
    public void prepareDataSource() {
        try {
            // use the sync way to prepare the local cached data source.
            String cachedSettings = FileUtil.getContentFromFile(LocalizeUtil.getFileLocation(100));
            if (!TextUtils.isEmpty(cachedSettings)) {
                JSONObject jsonObject = JsonHelper.getJsonObject(cachedSettings);
                targetUserIds = JsonHelper.getJsonArray(jsonObject, "userIds");
                matchingRegex = JsonHelper.optString(jsonObject, "wildcardSamplingUserId");
                SAMPLING_LOG_VERSION = JsonHelper.optString(jsonObject, "version");
                // An absent "maxSize" keeps the current limit as the default.
                SAMPLING_LOG_SIZE_LIMIT = JsonHelper.opt(jsonObject, "maxSize", SAMPLING_LOG_SIZE_LIMIT);
            }
        } catch (Exception ignored) {
        }
        updateTargetedStatus();
    }

    public void syncTrackMessage() {
        // Cleared before the file checks, so sampling stops even when there is nothing to upload;
        // a later updateTargetedStatus can target the user again.
        isTargeted = false;
        Context context = GarriMexContext.getInstance().getContext();
        String cacheLogPath = ActionHelper.INSTANCE.getFilePath(context);
        String fileName = String.format("%s.txt", DeviceUuidFactory.id(context));
        final File cacheLogFile = new File(cacheLogPath);
        if (!cacheLogFile.exists() || cacheLogFile.length() <= 0) {
            makeToast(context, "No logs are found.");
            return;
        }

        // The cache is deleted only once the copy exists and is non-empty, so a failed copy leaves
        // the logs for another attempt.
        final File file = FileUtil.copyAndRenameFile(context, cacheLogPath, fileName);
        if (file != null && file.exists() && file.length() > 0) {
            cacheLogFile.delete();
            makeToast(context, "Uploading log, please be patient...");
            UploadFileHelper.getInstance()
                    .setOnUploadFileListener(new UploadFileHelper.OnUploadFileListener() {
                        @Override
                        public void onFileUploaded(String zipDownloadUrl) {
                            // The uploaded copy is deleted only in the success callback.
                            file.delete();
                            if (BreakReleaseHelper.isBreak()) {
                                ActionUtils.copy(context, zipDownloadUrl);
                            }

                        }
                    }).performUpload(file);
        }
    }

    /**
     * Tries break mode, then the regex, then the encrypted id list; the first match marks the user
     * and stops, and any exception leaves them untargeted.
     */
    public void updateTargetedStatus() {
        if (isTargeted) {
            return;
        }
        try {
            if (BreakReleaseHelper.isBreak()) {
                markTargetedAndStartingPoint();
                return;
            }
            // Pattern.matches needs the whole id to match: "abc.*" accepts "abc123" but not
            // "xabc1".
            if (RegexUtil.isRegexValid(matchingRegex) && Pattern.matches(matchingRegex, UserSession.userId)) {
                markTargetedAndStartingPoint();
                return;
            }
            if (null != targetUserIds) {
                // target ids are compared against the encrypted user id
                String encryptedUserId = CipherUtil.encrypt(UserSession.userId);
                for (int i = 0; i < targetUserIds.length(); i++) {
                    String userId = targetUserIds.optString(i, "");
                    // Case is ignored on both sides; a missing list entry becomes "" through
                    // optString's default.
                    if (TextUtils.equals(userId.toLowerCase(), encryptedUserId.toLowerCase())) {
                        markTargetedAndStartingPoint();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
