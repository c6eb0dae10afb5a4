package net.garrimex.core.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.garrimex.core.ui.glide.request.target.SimpleTarget;
import net.garrimex.core.util.concurrent.ApiExecutorFactory;

/**
 * The help desk's image loader: reads an image from its web address or file path off the main
 * thread, decodes it and hands the bitmap to its target on the main thread.
 */
public final class Glide {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private Glide() {
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public Request load(String source) {
        return new Request(source);
    }

    public static final class Request {
        private final String source;

        private Request(String source) {
            this.source = source;
        }

        public Request asBitmap() {
            return this;
        }

        public void into(final SimpleTarget<Bitmap> target) {
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    Exception failure = null;
                    Bitmap bitmap = null;
                    try {
                        bitmap = decode(source);
                    } catch (Exception e) {
                        failure = e;
                    }
                    final Bitmap loaded = bitmap;
                    final Exception error = loaded == null && failure == null ? new IllegalArgumentException("Not an image: " + source) : failure;
                    ApiExecutorFactory.getHandlerExecutor().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded != null) {
                                target.onResourceReady(loaded, null);
                            } else {
                                target.onLoadFailed(error, null);
                            }
                        }
                    });
                }
            });
        }

        private static Bitmap decode(String source) throws Exception {
            if (!source.startsWith("http://") && !source.startsWith("https://")) {
                return BitmapFactory.decodeFile(source);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        }
    }
}
