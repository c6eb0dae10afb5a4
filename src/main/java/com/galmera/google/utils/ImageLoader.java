/*
 * Shows a remote picture in an ImageView. A cached bitmap is set at once on the calling thread.
 * Otherwise a new thread downloads and decodes the URL and posts the bitmap back to the view's
 * thread.
 */
package com.galmera.google.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a picture from a URL on a worker thread and shows it in an ImageView; with cache, each URL
 * is fetched once per process.
 */
public class ImageLoader {
    /**
     * Guarded by its own lock. Entries are only ever added, so a cached URL keeps its bitmap for
     * the life of the process.
     */
    private static final Map<String, Bitmap> CACHE = new HashMap<>();

    public static void showImage(Context context, final ImageView imageView, final String url, final boolean cache) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (CACHE) {
            if (cache && CACHE.containsKey(url)) {
                imageView.setImageBitmap(CACHE.get(url));
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        // A stream that does not decode is neither cached nor shown, so the next
                        // call tries again.
                        return;
                    }
                    if (cache) {
                        synchronized (CACHE) {
                            CACHE.put(url, bitmap);
                        }
                    }
                    // The view must be updated on its own thread, so the bitmap is posted to it.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Network and read errors are printed, and the view keeps its old picture.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
