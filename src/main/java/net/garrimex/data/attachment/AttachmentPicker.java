/*
 * A singleton that runs the pick flow in two steps linked by its fields. pick() stores the
 * listener and the application context, clears the media permissions through GarriMexPermissions,
 * and opens the system content chooser from the fragment. The fragment then passes its activity
 * result to onAttachmentRequestResult. That method classifies the content by MIME type, copies it
 * into the cache directory under its display name and calls the listener. A failed copy ends
 * quietly, with no callback.
 */
package net.garrimex.data.attachment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.garrimex.core.util.permission.GarriMexPermissions;

/**
 * Lets the player pick an image, video or file for a reply; the picked content is copied into the
 * cache folder and handed on with its message type (2 image, 3 video, 5 file).
 */
public enum AttachmentPicker {
    INSTANCE;

    public static final int REQUEST_CODE = 0x6e;
    private OnAttachmentPickedListener listener;
    private Context context;

    public void pick(final Fragment fragment, OnAttachmentPickedListener listener) {
        // Both fields are kept until the result arrives; the application context is held instead
        // of the fragment, so the singleton does not keep the page alive.
        this.listener = listener;
        this.context = fragment.requireContext().getApplicationContext();
        // API 33 and later split storage reading into per-media permissions; older versions ask
        // for the single external storage read permission.
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        GarriMexPermissions.getInstance().request(fragment, permissions, new Runnable() {
            @Override
            public void run() {
                // Any MIME type is allowed, and CATEGORY_OPENABLE limits the choices to content
                // that can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                fragment.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /** The picker's result, as the hosting fragment receives it. */
    public void onAttachmentRequestResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and empty results; it also returns if
        // pick() never ran, because listener is still null then.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || listener == null) {
            return;
        }
        Uri uri = data.getData();
        // An unknown type becomes the text "null", which matches neither prefix, so that content
        // is sent as type 5.
        String type = String.valueOf(context.getContentResolver().getType(uri));
        // For example, "image/png" gives 2, "video/mp4" gives 3 and "application/pdf" gives 5.
        int msgType = type.startsWith("image/") ? 2 : type.startsWith("video/") ? 3 : 5;
        File file = new File(context.getCacheDir(), displayName(uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // REPLACE_EXISTING lets a later pick with the same display name overwrite the earlier
            // cached copy.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // Any failure, including a null stream or an I/O error, drops the pick without calling
            // the listener.
            return;
        }
        listener.onAttachmentPicked(msgType, file);
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getName keeps only the last part of the path, so a display name such as a/b.jpg
                // becomes b.jpg.
                return new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException ignored) {
        }
        // When there is no row or the query fails, it falls back to the Uri's last path segment,
        // or to the text "null" when the Uri has none.
        return String.valueOf(uri.getLastPathSegment());
    }

    public interface OnAttachmentPickedListener {
        void onAttachmentPicked(int msgType, File file);
    }
}
