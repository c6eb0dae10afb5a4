/*
 * Holds one lazily created OkHttpClient shared by every caller of getInstance. Whichever
 * getInstance call comes first decides its form. Called without a Context, the client gets fixed
 * timeouts only; called with one, it also gets a disk cache in the app cache directory, sized from
 * the storage volume. setInstance lets a caller supply its own client, but only before one has
 * been created.
 */
package com.galmera.android.utils.net;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientInstance {

    /**
     * Timeouts are 10 s to connect, 5 s to read and 20 s to write, and both client variants use
     * all three.
     */
    static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10000; // 10 seconds
    static final int DEFAULT_READ_TIMEOUT_MILLIS = 5 * 1000; //5 seconds
    static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 20 * 1000; // 20 seconds

    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; //5MB

    private static OkHttpClient instance;

    /**
     * Takes 2% of the total size of the volume that holds dir, then clamps it to between 5 and 50
     * MiB. For example, 16 GiB gives about 328 MiB, cut to 50 MiB, and 100 MiB gives 2 MiB, raised
     * to 5 MiB. If StatFs rejects the path, the 5 MiB minimum is used.
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = (long)statFs.getBlockCount() * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    private static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "okHttpCache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    private static OkHttpClient defaultOkHttpClient () {
        return new OkHttpClient().newBuilder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();
    }

    private static OkHttpClient defaultOkHttpClient(Context context) {
        OkHttpClient defaultClient = new OkHttpClient();
        File cacheDir = createDefaultCacheDir(context);
        OkHttpClient defaultOkHttpClient = defaultClient.newBuilder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .cache(new Cache(cacheDir, calculateDiskCacheSize(cacheDir)))
                .build();
        return defaultOkHttpClient;
    }

    public static OkHttpClient getInstance() {
        if (instance == null) {
            instance = defaultOkHttpClient();
        }
        return instance;
    }

    /**
     * The context matters only on the first call. Once a client exists, this returns it unchanged,
     * whether or not it has a cache.
     */
    public static OkHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = defaultOkHttpClient(context);
        }
        return instance;
    }

    /**
     * Throws IllegalStateException once any client exists, including one created by getInstance.
     */
    public static void setInstance(OkHttpClient instance) {
        if (OkHttpClientInstance.instance != null) {
            throw new IllegalStateException("instance has already been initialized.");
        } else {
            OkHttpClientInstance.instance = instance;
        }
    }
}
