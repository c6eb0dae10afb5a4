/*
 * A singleton that uploads one file at a time. A caller sets a listener, then calls performUpload,
 * which posts a multipart form with the file under part "file" to ApiConfig.uploadFileUrl through
 * GarriMexRequest. The reply's "url" field, or "" on failure, goes to the listener that was set
 * when that upload began. getUploadRequestParams builds the JSON for a message that points at the
 * uploaded URL. Because the listener field is shared, a new listener affects only later uploads,
 * and clearing it silences uploads still in flight.
 */
package net.garrimex.utils;

import java.io.File;

import net.garrimex.common.ApiConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Uploads a file to the help desk server (multipart, part "file") and reports the URL it is kept
 * at, or "" when the upload failed, to the listener set when the upload started.
 */
public final class UploadFileHelper {
    private static final UploadFileHelper INSTANCE = new UploadFileHelper();
    /**
     * Shared by all uploads; setting it to null stops every pending result from being delivered.
     */
    private OnUploadFileListener listener;

    private UploadFileHelper() {
    }

    public static UploadFileHelper getInstance() {
        return INSTANCE;
    }

    /** What a reply with the uploaded file sends. */
    public static JSONObject getUploadRequestParams(int msgType, String url, File file, String refMsgId) {
        // content holds the uploaded URL, fileSize holds the file's length in bytes when this is
        // called, and refMsgId is passed through as given.
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "msgType", msgType);
        JsonHelper.put(params, "content", url);
        JsonHelper.put(params, "fileName", file.getName());
        JsonHelper.put(params, "fileSize", file.length());
        JsonHelper.put(params, "refMsgId", refMsgId);
        return params;
    }

    public UploadFileHelper setOnUploadFileListener(OnUploadFileListener listener) {
        this.listener = listener;
        // Returns this so the calls can be chained:
        // getInstance().setOnUploadFileListener(l).performUpload(f).
        return this;
    }

    public void performUpload(File file) {
        // A later upload's listener does not take this result; none answers once it was cleared.
        final OnUploadFileListener target = listener;
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")))
                .build();
        GarriMexRequest.getInstance().requestPost(ApiConfig.uploadFileUrl, body, new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                // The uploaded file's address is read from the "url" field of the reply's JSON.
                report(target, JsonHelper.optString(JsonHelper.getJsonObject(data), "url"));
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                // Keeps the base callback's failure handling before the empty result is reported.
                super.onFailure(url, code, msg);
                report(target, "");
            }
        });
    }

    private void report(OnUploadFileListener target, String url) {
        // Both must hold: the listener captured at the start must exist, and the shared field must
        // still be set when the answer arrives. Set A, upload, then set B: A gets the result. Set
        // null before the answer: nobody gets it.
        if (target != null && listener != null) {
            target.onFileUploaded(url);
        }
    }

    public interface OnUploadFileListener {
        /**
         * url is "" when the upload failed.
         */
        void onFileUploaded(String url);
    }
}
