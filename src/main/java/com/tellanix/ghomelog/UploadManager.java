/*
 * Sends stored error, ANR and general event records to HTTP endpoints as JSON arrays. The public
 * uploadXIfNeeded methods pass a state code to upload, which lists the files for that state and
 * calls doUpload on each one. doUpload reads the file, stamps every element with local_timestamp,
 * POSTs it, and on HTTP 200 deletes the file and its preference entry. The public doUpload
 * overload posts a report string it is given; on failure it starts a Timer that calls
 * doUploadForRetry up to six times. One singleton holds a weak Context and the isUploading flag
 * that these paths share.
 */
package com.tellanix.ghomelog;

import android.content.Context;
import android.util.Log;

import com.tellanix.ghomelog.util.GalmeRaClientLog;
import com.tellanix.ghomelog.util.NetworkChecker;
import com.tellanix.ghomelog.util.TimeHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use for Upload AnrRecord/ErrorRecord/Record
 */
public class UploadManager {
    /**
     * Held weakly so the manager does not keep the Context alive; once it is collected, upload
     * returns early and successful uploads skip file removal.
     */
    private final WeakReference<Context> context;

    /**
     * Double-checked locking on the volatile instance; only the Context from the first call is
     * kept, and Context arguments on later calls are ignored.
     */
    public static UploadManager getInstance(Context context) {
        if (UploadManager.instance == null) {
            synchronized (UploadManager.lock) {
                if (UploadManager.instance == null) {
                    UploadManager.instance = new UploadManager(context);
                }
            }
        }
        return UploadManager.instance;
    }

    private UploadManager(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * upload one record file of the given state
     *
     * @param frontState        frontState (1 = error, 2 = anr, 666 = record)
     * @param eventRecordSPName sp name, is the record file name
     */
    private void doUpload(int frontState, String eventRecordSPName) {
        HttpURLConnection connection = null;
        try {
            //create url
            URL url;
            // States 666 and any unrecognised value both map to UPLOAD_URL, so only 1 and 2 get
            // their own endpoints.
            switch (frontState) {
                case 1:
                    url = new URL(GalmeRaLogConfig.UPLOAD_ERROR_URL_PREFIX);
                    break;
                case 2:
                    url = new URL(GalmeRaLogConfig.UPLOAD_URL_ANR);
                    break;
                case 666:
                    url = new URL(GalmeRaLogConfig.UPLOAD_URL);
                    break;
                default:
                    url = new URL(GalmeRaLogConfig.UPLOAD_URL);
                    break;
            }

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // UPLOAD_WRITE_TIMEOUT (10000 ms) is used as the connect timeout; the read timeout is
            // 1000 ms.
            connection.setConnectTimeout(UploadManager.UPLOAD_WRITE_TIMEOUT);
            connection.setReadTimeout(UploadManager.UPLOAD_READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);


            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            //read the record file
            String reportContent = getReportContent(frontState, eventRecordSPName);
            //covert local_timestamp
            reportContent = writeLocalTime(reportContent);
            GalmeRaClientLog.d(
                    "GalmeRaLogConfig",
                    "reportContent: " + reportContent);

            OutputStream os = connection.getOutputStream();
            // No charset is given, so the writer encodes with the platform default charset.
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.write(reportContent);
            osw.flush();
            osw.close();

            GalmeRaClientLog.d(
                    "GalmeRaLog", "upload returned:" + connection.getResponseCode());
            // The response code is read several times; HttpURLConnection makes the request once
            // and returns the stored code on later calls.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                GalmeRaClientLog.d("GalmeRaLog", "upload success");
                //delete file and clear cache sp
                if (context.get() != null)
                    FileHelper.removeRecordFilesAndClearSp(context.get(), frontState, eventRecordSPName);
            } else {
                // On a non-200 response the record file is left in place, and no retry is
                // scheduled from this path.
                GalmeRaClientLog.w(
                        "GalmeRaLog",
                        "upload fail code :"
                                + connection.getResponseCode()
                                + "response message: "
                                + connection.getResponseMessage());
            }

            if (os != null) os.close();
        } catch (IOException e) {
            // An IOException, including a failed connection, is only printed, so the caller's loop
            // moves on to the next file.
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * do retry upload
     * @param reportUrl upload url
     * @param reportContent report content
     * @return whether upload successful
     */
    final boolean doUploadForRetry(String reportUrl, String reportContent) {
        HttpURLConnection connection = null;
        boolean uploadResult = false;
        try {
            //create url
            URL url = new URL(reportUrl);

            //http client
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(UploadManager.UPLOAD_WRITE_TIMEOUT);
            connection.setReadTimeout(UploadManager.UPLOAD_READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);


            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");


            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            // The caller passes a bare report, so it is wrapped here to make a one-element JSON
            // array.
            reportContent = "[" + reportContent + "]";
            GalmeRaClientLog.d(
                    "GalmeRaLogConfig",
                    "uploadRecord: " + reportContent);

            // getBytes() with no argument also uses the platform default charset.
            bos.write(reportContent.getBytes());
            bos.flush();
            bos.close();

            GalmeRaClientLog.d(
                    "GalmeRaLog", "upload returned:" + connection.getResponseCode());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                GalmeRaClientLog.d("GalmeRaLog", "upload success 200");
                uploadResult = true;
            } else {
                GalmeRaClientLog.w(
                        "GalmeRaLog",
                        "upload fail:" + connection.getResponseCode());
            }

            if (os != null) os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
            // Clears the flag shared with upload, whether or not this attempt succeeded.
            isUploading = false;
        }

        return uploadResult;
    }

    /**
     * get report content
     * @param frontState state
     * @param eventRecordSPName sp name
     * @return report content
     * @throws IOException io exception
     */
    private String getReportContent(int frontState, String eventRecordSPName) throws IOException {
        // If the Context is gone, or the state is not 1, 2 or 666, reportsFile stays null and is
        // still passed on to the reader.
        Context context_local = context.get();
        File reportsFile = null;

        if (context_local != null) {
            if (frontState == 1) {
                reportsFile = new File(FileHelper.getErrorRecordDir(context_local), eventRecordSPName);
            } else if (frontState == 2) {
                reportsFile = new File(FileHelper.getAnrRecordDir(context_local), eventRecordSPName);
            } else if (frontState == 666) {
                reportsFile = new File(FileHelper.getRecordDir(context_local), eventRecordSPName);
            }
        }

        return writeWithoutFirstLineFirstChar(reportsFile);
    }

    /** individually upload per record file */
    private void upload(int frontState) {

        // The flag is a plain field, not volatile, so the check and the later set are not atomic
        // across threads.
        if (isUploading || NetworkChecker.isOffline(context.get())) {
            Log.e("GalmeRaLog", "UploadManager->upload isUploading|offline return");
            return;
        }

        Context context_local = context.get();
        if (context_local == null) {
            return;
        } else {
            List<String> filesFiltered =
                    FileHelper.getCanUploadExistsFile(context_local, frontState);
            // With no files to send, the flag is never set.
            if (filesFiltered.size() == 0) {
                return;
            }

            // Set before the loop and cleared after it, success or failure, so a later upload call
            // is not blocked.
            isUploading = true;
            try {
                for (String eventRecordSPName : filesFiltered) {
                    doUpload(frontState, eventRecordSPName);
                }
            } finally {
                isUploading = false;
            }
        }
    }

    /** copy the lines of a file to the writer */
    private void write(OutputStreamWriter writer, File srcFile) throws IOException {
        FileInputStream fis = new FileInputStream(srcFile);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        String readLine;
        while ((readLine = br.readLine()) != null) {
            writer.write(readLine);
        }
        br.close();
        fis.close();
    }

    /** get report from event record file */
    private String writeWithoutFirstLineFirstChar(File srcFile) throws IOException {
        FileInputStream fis = new FileInputStream(srcFile);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));

        String readLine;
        StringBuilder sb = new StringBuilder();
        boolean isFirstLine = true;
        while ((readLine = br.readLine()) != null) {
            if (isFirstLine) {
                readLine = readLine.substring(1);
                isFirstLine = false;
            }
            sb.append(readLine);
        }
        // Logs the whole joined content between two marker lines.
        GalmeRaClientLog.d("GalmeRaLogConfig", "-------------------------111");
        GalmeRaClientLog.d("GalmeRaLogConfig", sb.toString());
        GalmeRaClientLog.d("GalmeRaLogConfig", "-------------------------222");
        br.close();
        fis.close();
        String content = sb.toString();
        content = "[" + content + "]";
        return content;
    }

    /** upload just one record file */
    public void doUpload(
            final String reportUrl, final int frontState,
            final String eventRecordSPName, final String report) {
        HttpURLConnection connection = null;
        try {
            //create url
            URL url = new URL(reportUrl);

            //http client
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(UploadManager.UPLOAD_WRITE_TIMEOUT);
            connection.setReadTimeout(UploadManager.UPLOAD_READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);


            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");


            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            String content = "[" + report + "]";
            //append local_timeStamp
            content = writeLocalTime(content);
            GalmeRaClientLog.d(
                    "GalmeRaLogConfig",
                    "uploadRecord: " + content);

            bos.write(content.getBytes());
            bos.flush();
            bos.close();

            GalmeRaClientLog.d(
                    "GalmeRaLog",
                    "url: " + url + ", upload returned:"
                            + connection.getResponseCode());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                GalmeRaClientLog.d("GalmeRaLog", "upload success 200");

                if (context.get() != null) {
                    FileHelper.removeRecordFilesAndClearSp(context.get(), frontState, eventRecordSPName);
                }
            } else {
                GalmeRaClientLog.d(
                        "GalmeRaLog",
                        "upload fail:" + connection.getResponseCode());
                // The retry sends the original report, without the local_timestamp added above.
                doUploadRetry(reportUrl, report);
            }

            if (os != null) os.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("GalmeRaLog",
                    e.getMessage() == null ? "exception message null" : e.getMessage());
            doUploadRetry(reportUrl, report);
        } finally {
            if (connection != null) connection.disconnect();
            // Runs even when a retry was just scheduled, so the flag is already false while the
            // retries run.
            isUploading = false;
        }
    }

    /** retry up to 6 times, every 10 seconds, until an upload succeeds */
    private void doUploadRetry(final String reportUrl, final String reportContent) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // A one-element array lets the counter be changed inside run(); it persists between
            // runs because the same TimerTask instance is reused.
            private final int[] retryCount = {0};

            @Override
            public void run() {
                if ((retryCount[0] < 6)) {
                    Log.d("GalmeRaLog",
                            "doUploadRetry start111: " + retryCount[0]);
                    boolean result = doUploadForRetry(reportUrl, reportContent);
                    if (result) {
                        Log.d("GalmeRaLog",
                                "doUploadRetry start222");
                        // Cancelling stops further runs and ends the Timer's thread.
                        timer.cancel();
                        return;
                    }
                }

                if (++retryCount[0] >= 6) {
                    timer.cancel();
                }
            }
        }, 0, 10000);
    }

    /** append local time to report content */
    private String writeLocalTime(String reportContentInput) {
        JSONArray jsonArray = new JSONArray();
        String result = "";
        try {
            JSONArray arrayContent = new JSONArray(reportContentInput);

            for (int i = 0; i < arrayContent.length(); i++) {
                Object item = arrayContent.get(i);
                // Reparsing from toString() produces a new object, so the parsed input array is
                // never modified.
                JSONObject newObj = new JSONObject(item.toString());

                long currentTimestamp = new Date().getTime();
                newObj.put("local_timestamp", TimeHelper.getISO8601Timestamp(currentTimestamp));

                jsonArray.put(newObj);
            }
            result = jsonArray.toString();
        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    /** upload Anr */
    public void uploadAnrRecordsIfNeeded() {
        upload(2);
    }

    /** upload error */
    public void uploadErrorRecordsIfNeeded() {
        upload(1);
    }

    /** upload Record, not include error,anr what=666 */
    public void uploadRecordsIfNeeded() {
        // 666 is the state code that getReportContent and doUpload map to the general record
        // directory and UPLOAD_URL.
        upload(666);
    }

    private static volatile UploadManager instance;
    /**
     * Set only by upload and cleared by upload, doUploadForRetry and the public doUpload, so any
     * of these can free a pending upload.
     */
    private boolean isUploading;
    /** read timeout */
    private static final int UPLOAD_READ_TIMEOUT = 1000;
    /** write timeout */
    private static final int UPLOAD_WRITE_TIMEOUT = 10000;

    /**
     * Monitor used only for creating the singleton.
     */
    private static final Object lock = new Object();
}
