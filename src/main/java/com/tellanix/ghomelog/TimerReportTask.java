/*
 * Timed report step: closes RecordSaver's current record file into the ready list, then asks
 * UploadManager to check normal, error and ANR uploads.
 */
package com.tellanix.ghomelog;

import android.content.Context;
import android.util.Log;

class TimerReportTask implements Runnable {
    private final RecordSaver recordSaver;
    private final Context ctx;

    TimerReportTask(RecordSaver recordSaver, Context ctx) {
        this.recordSaver = recordSaver;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        Log.d("GalmeRaLog", "timer DO UPLOAD!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Closing first puts the file into the ready list before the checks.
        recordSaver.finishCurRecordFileAndCreateNewOne();
        UploadManager um = UploadManager.getInstance(ctx);
        um.uploadRecordsIfNeeded();
        um.uploadErrorRecordsIfNeeded();
        um.uploadAnrRecordsIfNeeded();
    }

}
