/*
 * Gets a video's first frame for the chat. getImageForVideo queues the work on a private
 * single-thread executor. saveFirstFrame decodes the frame with MediaMetadataRetriever and writes
 * it as a JPEG into the cache folder. The resulting path is then posted back to the listener on
 * the UI thread. Frames are cached per URL, so a second request for the same video decodes
 * nothing.
 */
package net.garrimex.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.garrimex.config.GarriMexContext;
import net.garrimex.core.util.concurrent.ApiExecutorFactory;

/**
 * Video frames for the chat: the first frame of a video, saved as a JPEG in the cache folder.
 */
public final class MediaUtils {
    /**
     * A single worker thread, so extractions run one at a time in the order they were asked for.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private MediaUtils() {
    }

    /** Reads the frame off the main thread and hands its path back on it; "" when none was read. */
    public static void getImageForVideo(final String videoUrl, final OnLoadVideoImageListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // "" here means that no frame was made.
                final String path = saveFirstFrame(videoUrl);
                ApiExecutorFactory.getHandlerExecutor().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadImage(path);
                    }
                });
            }
        });
    }

    private static String saveFirstFrame(String videoUrl) {
        // The file name comes from the URL's hash code in hex, so the same URL always maps to the
        // same file.
        File frame = new File(GarriMexContext.getInstance().getContext().getCacheDir(), "frame_" + Integer.toHexString(videoUrl.hashCode()) + ".jpg");
        // length is 0 for a missing file, so only a file that already has content is reused.
        if (frame.length() > 0) {
            return frame.getPath();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoUrl.startsWith("http")) {
                // Addresses starting with http use the overload that takes request headers, here
                // an empty map.
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            Bitmap bitmap = retriever.getFrameAtTime(0);
            // getFrameAtTime gives null when no frame could be decoded.
            if (bitmap == null) {
                return "";
            }
            // try-with-resources closes the file even when compress throws.
            try (OutputStream out = new FileOutputStream(frame)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return frame.getPath();
        } catch (Exception e) {
            return "";
        } finally {
            // release runs on every path, and its own exceptions are swallowed so they cannot
            // replace the return value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Receives the frame's file path, or "" when no frame was made.
     */
    public interface OnLoadVideoImageListener {
        void onLoadImage(String pathToLoadImage);
    }
}
