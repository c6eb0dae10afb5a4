/*
 * Keeps record files in three directories of the app's internal files, picked by frontState: 1 for
 * errors, 2 for ANRs and anything else for ordinary records. saveRecord appends lines. The
 * preference key for the same frontState holds the list of files ready to upload.
 * getCanUploadExistsFile filters that list to files still on disk, and removeRecordFilesAndClearSp
 * shrinks it after an upload.
 */
package com.tellanix.ghomelog;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellanix.ghomelog.util.SPUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Record files: each record is a line ",{...}" appended to its file; the names of files that are
 * ready to upload are kept, comma-separated, in the log's preferences.
 */
public class FileHelper {

    private static File dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The directory is created on every lookup, so callers can write without checking; mkdirs
        // returns false when it already exists, and that result is ignored.
        dir.mkdirs();
        return dir;
    }

    public static File getRecordDir(Context context) {
        return dir(context, "glog_record");
    }

    public static File getErrorRecordDir(Context context) {
        return dir(context, "glog_error");
    }

    public static File getAnrRecordDir(Context context) {
        return dir(context, "glog_anr");
    }

    public static void saveRecord(String record, File file) {
        // Each call adds one line; the file is opened in append mode and closed again for every
        // record.
        append(file, "," + record + "\n");
    }

    /** Appends text to a file of the app's external storage. */
    public static void writeFileSD(Context context, String fileName, String content) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            append(new File(dir, fileName), content + "\n");
        }
    }

    private static void append(File file, String text) {
        // Append mode keeps earlier records; on an IO failure the stack trace is printed and the
        // text is lost.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String spKey(int frontState) {
        return frontState == 1 ? "CAN_REPORT_ERROR_FILES" : frontState == 2 ? "CAN_REPORT_ANR_FILES" : "CAN_REPORT_FILES";
    }

    private static File dirOf(Context context, int frontState) {
        return frontState == 1 ? getErrorRecordDir(context) : frontState == 2 ? getAnrRecordDir(context) : getRecordDir(context);
    }

    /** Deletes an uploaded file and takes its name off the list. */
    public static synchronized void removeRecordFilesAndClearSp(Context context, int frontState, String fileName) {
        new File(dirOf(context, frontState), fileName).delete();
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        List<String> rest = new ArrayList<>();
        // An empty preference splits into one empty name, which the isEmpty check skips. For the
        // list a,b,c and fileName b the stored value becomes a,c, and every duplicate of fileName
        // is removed too.
        for (String name : sp.getString(spKey(frontState), "").split(",")) {
            if (!name.isEmpty() && !name.equals(fileName)) {
                rest.add(name);
            }
        }
        sp.edit().putString(spKey(frontState), String.join(",", rest)).apply();
    }

    /** The listed files of that kind that still exist. */
    public static List<String> getCanUploadExistsFile(Context context, int frontState) {
        List<String> files = new ArrayList<>();
        for (String name : SPUtils.getGAgentSP(context).getString(spKey(frontState), "").split(",")) {
            // Names whose file is gone are left out of the result but stay in the preference.
            if (!name.isEmpty() && new File(dirOf(context, frontState), name).exists()) {
                files.add(name);
            }
        }
        return files;
    }
}
