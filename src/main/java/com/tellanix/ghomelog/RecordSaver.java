/*
 * Builds log records as three key-value groups (app info, device info, event fields), serializes
 * them with ToString.of and hands them to a background executor. In cache mode, addRecord writes
 * normal records into a current file named by a random UUID. That file's name, record count and
 * first-record time are kept in SharedPreferences, so a restart resumes the same file. Once the
 * count reaches MAX_REPORT_SIZE or five minutes pass since its first record, the file name is
 * appended to a comma-separated ready list and a new file begins. Errors and ANRs each get a file
 * and a ready list of their own. setAppInfo must run before save, saveAppInfo or
 * saveDeviceIdServer, since appInfo starts null.
 */
package com.tellanix.ghomelog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tellanix.ghomelog.model.AppInfo;
import com.tellanix.ghomelog.model.DeviceInfo;
import com.tellanix.ghomelog.model.MiscInfo;
import com.tellanix.ghomelog.util.ExecutorUtil;
import com.tellanix.ghomelog.util.GalmeRaClientLog;
import com.tellanix.ghomelog.util.MD5;
import com.tellanix.ghomelog.util.NetworkChecker;
import com.tellanix.ghomelog.util.SPUtils;
import com.tellanix.ghomelog.util.TimeHelper;
import com.tellanix.ghomelog.util.ToString;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 保存数据到本地文件，包括用户行为、crash信息和anr信息.
 *
 */
public class RecordSaver {
    /**
     * Preference keys for the current file's name, first-record time and count; the ready lists
     * use literal keys in the finish methods.
     */
    private static final String CUR_RECORD_FILE_NAME = "CUR_RECORD_FILE_NAME_GLOG";
    private static final String CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP = "CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP";
    private static final String CUR_RECORD_FILE_RECORD_COUNT = "CUR_RECORD_FILE_RECORD_COUNT";
    /**
     * Guards only the first creation of the singleton.
     */
    private static final Object lock = new Object();
    private static volatile RecordSaver instance;
    /**
     * Held weakly; every method that needs a context returns early, dropping its work, once this
     * is cleared.
     */
    private final WeakReference<Context> context;
    private final DeviceInfo deviceInfo;
    private AppInfo appInfo;
    private String curRecordFileName;
    /**
     * -1 means the current file holds no counted record yet, which also disables the time test in
     * curRecordFileCanReport.
     */
    private long curRecordFileFirstRecordTimeStamp = -1;
    private int curRecordFileRecordCount = 0;
    /**
     * True while a delayed report thread sleeps, so startThreadToReport does not start another;
     * cleared in that thread's finally block.
     */
    volatile boolean hasSchedule = false;
    /**
     * Read once at construction and sent only with apiStatic events.
     */
    public String netType = "";

    // 添加私有构造函数,防止被外部实例化
    private RecordSaver(Context context) {
        // 防止内存泄露,通过弱引用保存context
        this.context = new WeakReference<>(context);
        deviceInfo = new DeviceInfo(this.context.get());
        netType = NetworkChecker.getNetTypeName(this.context.get());
        SharedPreferences sp = SPUtils.getGAgentSP(this.context.get());
        // A stored name means an earlier run left a file open, so its state is resumed instead of
        // starting fresh.
        if (sp.contains(CUR_RECORD_FILE_NAME)) {
            curRecordFileFirstRecordTimeStamp = sp.getLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
            curRecordFileName = sp.getString(CUR_RECORD_FILE_NAME, "");
            curRecordFileRecordCount = sp.getInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            // The fresh name is written with -1 and 0 through apply, which saves asynchronously.
            curRecordFileName = genNewFileName();
            editor.putString(CUR_RECORD_FILE_NAME, curRecordFileName);
            editor.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
            editor.putInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
            editor.apply();
        }
    }
    
    /**
     * 获取唯一实例
     */
    public static RecordSaver getInstance(Context context) {
        // Double-checked locking on the volatile field; the context argument only matters on the
        // first call, and later calls ignore it.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecordSaver(context);
                }
            }
        }
        return instance;
    }

    /**
     * 记录一条事件数据.
     *
     * @param recordType 数据类型
     * @param eventName  事件名
     */
    public void save(int recordType, String eventName, long timestamp, String recordStrExtra) {
        // An extraTimeStamp of -1 leaves out the duration pair; a null map adds no custom pairs.
        save(recordType, eventName, timestamp, recordStrExtra, -1, null);
    }

    public void save(int recordType, String eventName, long timestamp, String recordStrExtra, long extraTimeStamp) {
        save(recordType, eventName, timestamp, recordStrExtra, extraTimeStamp, null);
    }

    public void save(int recordType, String eventName, long timestamp, String recordStrExtra, long extraTimeStamp, Map<String, Object> map) {
        // Device id details are allowed unless a caller passes false.
        save(recordType, eventName, timestamp, recordStrExtra, extraTimeStamp, map, true);
    }

    public void save(int recordType, String eventName, long timestamp, String recordStrExtra, long extraTimeStamp, Map<String, Object> map, boolean canGetDeviceIdInfo) {
        Log.d("RecordSaver", "eventName: " + eventName + ", canGetDeviceIdInfo: " + canGetDeviceIdInfo);
        // Throws if setAppInfo has not been called, as appInfo is still null.
        List<Kv> appInfoKv = appInfo.toKvList();
        List<Kv> deviceInfoKv = deviceInfo.toKvList(canGetDeviceIdInfo);
        List<Kv> eventKv = new ArrayList<>();
        eventKv.add(new Kv("event_name", eventName));
        // 检查eventName是否"apiStatic"
        if ("apiStatic".equals(eventName)) {
            eventKv.add(new Kv("net_type", netType));
        }
        // A span that DurationManager timed carries its length in ms, and an activity's its id.
        if (extraTimeStamp >= 0) {
            // Zero passes this test, so a zero duration is still recorded.
            eventKv.add(new Kv("duration", extraTimeStamp));
        }
        if (recordStrExtra != null) {
            eventKv.add(new Kv("ctx_id", recordStrExtra));
        }
        if (null != map) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                // Null values become empty strings; a key equal to a fixed one such as event_name
                // adds a second pair rather than replacing it.
                Object value = entry.getValue() == null ? "" : entry.getValue();
                eventKv.add(new Kv(key, value));
            }
        }
        // The groups are serialized in app, device, event order.
        addRecordAsync(recordType, ToString.of(appInfoKv, deviceInfoKv, eventKv));
    }

    public void save(int recordType, String eventName, long timestamp, String recordStrExtra, Map<String, Object> map) {
        save(recordType, eventName, timestamp, recordStrExtra, -1, map);
    }

    public void save(int recordType, String eventName, long timestamp, String recordStrExtra, Map<String, Object> map, boolean canGetDeviceIdInfo) {
        save(recordType, eventName, timestamp, recordStrExtra, -1, map, canGetDeviceIdInfo);
    }

    public void saveError(String crashInfo, long timeStamp) {
        // Errors use record type 4, which addRecord routes to its own error file.
        List<Kv> kvList = createSystemKv(4, "Error", timeStamp);
        kvList.add(new Kv("crashinfo", crashInfo));
        // Identical crash text yields the same digest.
        kvList.add(new Kv("crashmd5", MD5.digest(crashInfo)));
        // Device and event groups are empty; the system fields and crash text fill the first slot.
        addRecordAsync(4, ToString.of(kvList, new ArrayList<Kv>(0), new ArrayList<Kv>(0)));
    }

    public void saveError(Throwable throwable, long timeStamp) {
        saveError(ToString.of(throwable), timeStamp);
    }

    public void saveAppInfo(long extraTimeStamp, String deviceType, String imei, String oaid) {
        // Type 2 is written to the current file by addRecord but never counted or used to trigger
        // upload.
        List<Kv> systemKvList = createSystemKv(2, "AppInfo", extraTimeStamp);
        appInfo.setPhoneMd5(deviceType, imei, oaid);
        // Unlike save, the groups here go system, device, then app.
        addRecordAsync(2, ToString.of(systemKvList, deviceInfo.toKvList(), appInfo.toKvList()));
    }

    public void saveDeviceIdServer(String deviceIdServer) {
        // Only updates appInfo; no record is written.
        appInfo.setDeviceIdServer(deviceIdServer);
    }

    public void saveOaid(String oaidStr) {
        // Stored both in the global config field and on deviceInfo.
        GalmeRaLogConfig.OAID_STR = oaidStr;
        deviceInfo.setOaidKey(oaidStr);
    }

    /**
     * 运行在子线程中，不会阻塞主线程.
     */
    private void addRecordAsync(final int recordType, final String recordStrExtra) {
        Context context = this.context.get();
        if (null == context) {
            return;
        }
        // With caching on, records go to disk and are batched; with it off, each is uploaded at
        // once with an empty third argument.
        if (GalmeRaLogConfig.IS_CACHE) {
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    addRecord(recordType, recordStrExtra);
                }
            });
        } else {
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    UploadManager.getInstance(RecordSaver.this.context.get()).doUpload(GalmeRaLogConfig.UPLOAD_URL, recordType, "", recordStrExtra);
                }
            });

        }
        // Independent of IS_CACHE, test mode also copies each record to a file and a second upload
        // endpoint.
        if(GalmeRaLogConfig.IS_GPOP_TEST) {
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    FileHelper.writeFileSD(RecordSaver.this.context.get(), "GPOPGUIDLog.txt", recordStrExtra);
                    UploadManager.getInstance(RecordSaver.this.context.get()).doUpload(GalmeRaLogConfig.GPOP_UPLOAD_URL, recordType, "", recordStrExtra);
                }
            });
        }
    }

    private void addRecord(int recordType, String recordStrExtra) {
        Context context = this.context.get();
        if (null == context) {
            return;
        }
        GalmeRaClientLog.d("GalmeRaLogConfig", "addRecord: "+recordStrExtra );
        // 666 marks an ordinary record; 4 maps to 1 (error) and 14 to 2 (ANR).
        int errorType = 666;
        // 4: 错误日志, 14: ANR日志
        switch (recordType) {
            case 4:
                errorType = 1;
                break;
            case 14:
                errorType = 2;
                break;
        }

        // The regex replacement turns each single quote into the four characters \x27, so it's
        // becomes it\x27s.
        String replaceRecordStrExtra = recordStrExtra.replaceAll("'", "\\\\x27");
        // An error or ANR goes to a file of its own, which is then queued for upload.
        String errorFileName = genNewFileName();
        File errorFile = new File(errorType == 2 ? FileHelper.getAnrRecordDir(context) : FileHelper.getErrorRecordDir(context), errorFileName);
        // Ordinary records go into the current file in the record directory; errors and ANRs into
        // their new file.
        FileHelper.saveRecord(replaceRecordStrExtra, errorType == 666 ? new File(FileHelper.getRecordDir(context), curRecordFileName) : errorFile);


        // Error and ANR files are listed for upload right away and skip the count and timer below.
        if (errorType == 1) {
            finishErrorRecordFile(errorFileName);
            return;
        } else if (errorType == 2) {
            finishAnrRecordFile(errorFileName);
            return;
        }
        // 这些类型的数据不计入当前记录文件，也不触发上报
        if (recordType == 2 || recordType == 3 || recordType == 5 || recordType == 6) {
            return;
        }

        // Post-increment: only when the count was 0 (now 1) is the first-record time stamped.
        if (this.curRecordFileRecordCount++ == 0) {
            this.curRecordFileFirstRecordTimeStamp = new Date().getTime();
        }
        // Rolling over resets state itself; otherwise the new count is committed and a delayed
        // report armed.
        if (curRecordFileCanReport()) {
            finishCurRecordFileAndCreateNewOne();
        } else {
            saveCurState();
            startThreadToReport();
        }
        // Upload checks run after every counted record, whether or not the file rolled over.
        UploadManager um = UploadManager.getInstance(context);
        um.uploadRecordsIfNeeded();
        um.uploadErrorRecordsIfNeeded();
        um.uploadAnrRecordsIfNeeded();
    }

    private void saveCurState() {
        Context context = this.context.get();
        if (null == context) {
            return;
        }
        SharedPreferences.Editor sp = SPUtils.getEditor(context);
        sp.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, curRecordFileFirstRecordTimeStamp);
        sp.putInt(CUR_RECORD_FILE_RECORD_COUNT, curRecordFileRecordCount);
        // commit writes synchronously, unlike the apply calls elsewhere.
        sp.commit();
    }

    // 记录数达到上限，或距第一条记录已满5分钟
    private boolean curRecordFileCanReport() {
        // For example, a first record at time T makes this true at T+300000 ms even if the count
        // is below the limit.
        return this.curRecordFileRecordCount >= GalmeRaLogConfig.MAX_REPORT_SIZE || (curRecordFileFirstRecordTimeStamp > 0 && (new Date().getTime() - curRecordFileFirstRecordTimeStamp) >= 300000L);
    }

    /**
     * Package-private so TimerReportTask can close the file when the delay ends.
     */
    final void finishCurRecordFileAndCreateNewOne() {
        Context context = this.context.get();
        if (null == context) {
            return;
        }
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        String canReportFilesStr = sp.getString("CAN_REPORT_FILES", "");
        // Appends with a comma only if the list already has entries: empty becomes a, then a,b.
        canReportFilesStr += (TextUtils.isEmpty(canReportFilesStr) ? "" : ",") + curRecordFileName;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CAN_REPORT_FILES", canReportFilesStr);
        // Memory state is reset before the preferences are saved, so the next record starts the
        // new file.
        this.curRecordFileRecordCount = 0;
        this.curRecordFileFirstRecordTimeStamp = -1;
        this.curRecordFileName = genNewFileName();
        editor.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
        editor.putInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
        editor.putString(CUR_RECORD_FILE_NAME, curRecordFileName);
        editor.apply();
    }

    /**
     * Same list pattern as the normal file, under CAN_REPORT_ERROR_FILES; an empty name is
     * ignored.
     */
    private void finishErrorRecordFile(String errorFileName) {
        Context context = this.context.get();
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(errorFileName)) {
            return;
        }
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        String canReportFilesStr = sp.getString("CAN_REPORT_ERROR_FILES", "");
        canReportFilesStr += (TextUtils.isEmpty(canReportFilesStr) ? "" : ",") + errorFileName;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CAN_REPORT_ERROR_FILES", canReportFilesStr);
        editor.apply();
    }

    /**
     * Like finishErrorRecordFile, but for the ANR list.
     */
    private void finishAnrRecordFile(String anrFileName) {
        Context context = this.context.get();
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(anrFileName)) {
            return;
        }
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        String canReportFilesStr = sp.getString("CAN_REPORT_ANR_FILES", "");
        canReportFilesStr += (TextUtils.isEmpty(canReportFilesStr) ? "" : ",") + anrFileName;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CAN_REPORT_ANR_FILES", canReportFilesStr);
        editor.apply();
    }

    private String genNewFileName() {
        // A random UUID string names each record file.
        return UUID.randomUUID().toString();
    }

    /**
     * Builds the system fields: the time as ISO 8601 and as a time string, plus OS name and
     * release; country and time zone are added only while the context is alive.
     */
    private List<Kv> createDeviceInfoKv(int type, String eventName, long timeStamp, String crashMd5, long numAppAvailableLocalSpace) {
        List<Kv> kvList = new ArrayList<>();
        kvList.add(new Kv("timestamp", TimeHelper.getISO8601Timestamp(timeStamp)));
        kvList.add(new Kv("event_time", TimeHelper.longToTimeString(timeStamp)));
        kvList.add(new Kv("os_name", "Android"));
        kvList.add(new Kv("os_version", Build.VERSION.RELEASE));

        Context context = this.context.get();
        if (null == context) {
            return kvList;
        }
        // Country is element 0 of the array MiscInfo returns.
        kvList.add(new Kv("os_country", MiscInfo.getCountryAndLanguage(context)[0]));
        kvList.add(new Kv("os_timezone", MiscInfo.getTimeZone(context)));
        return kvList;
    }

    private List<Kv> createSystemKv(int type, String eventName, long timeStamp) {
        // Passes null and -1 for the crash digest and local space.
        return createDeviceInfoKv(type, eventName, timeStamp, null, -1);

    }

    private void startThreadToReport() {
        final Context ctx = this.context.get();
        if (null == ctx) {
            return;
        }
        // Skipped while a report is already scheduled.
        if (!hasSchedule) {
            hasSchedule = true;
            // Runs on its own thread rather than through ExecutorUtil.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // 延时后结束当前记录文件并上报
                        Thread.sleep(300000L);
                        // After the sleep the current file is closed and uploads are checked, even
                        // if few records arrived.
                        new TimerReportTask(RecordSaver.this, ctx).run();
                    } catch (Exception e) {
                        Log.e("GalmeRaLog", "", e);
                    } finally {
                        // Cleared even when the report throws, so later records can schedule
                        // again.
                        hasSchedule = false;
                    }
                }
            }.start();
        }
    }

    public void setAppInfo(Map<String, ?> properties) {
        // Replaces appInfo on each call; later records use the new one.
        appInfo = new AppInfo(properties);
    }

}
